/*
 * Hosts a two-page ViewPager with a SelectorContentView as its tab strip. Page 0 is a
 * BlogListingFragment for the userKey taken from the arguments, and page 1 is one for the current
 * member's random key. onCreateView reads the arguments and then builds the tabs, the pages and
 * the adapter. The fragments list is shared by the adapter, the page listener, willBeDisplayed and
 * refresh, so those rely on initTabTabLayout having filled it. Tab taps move the pager, pager
 * drags move the tab indicator, and each page selection tells every page whether it is shown or
 * hidden.
 */
package com.melvetra.app.content.activity.blog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.request.DatingEventRequest;

import java.util.ArrayList;

public class BlogSecondTabViewContainerFragment extends BaseFragment {
    SelectorContentView mTabLayout;
    public ViewPager mViewPager;
    private LinearLayout progress_layout;
    private DatingEventRequest mDatingEventRequest;
    private FragmentPagerAdapter mPagerAdapter;
    private int index;
    private String userKey;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Stores index and userKey in the argument bundle, which the framework keeps across fragment
     * recreation; initVar reads them back in onCreateView.
     */
    public static BlogSecondTabViewContainerFragment newInstance(int index, String userKey) {
        BlogSecondTabViewContainerFragment blogViewPagerFragment = new BlogSecondTabViewContainerFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("userKey", userKey);
        blogViewPagerFragment.setArguments(args);
        return blogViewPagerFragment;
    }

    public BlogSecondTabViewContainerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void willBeDisplayed() {
        // While the fragment is not yet added, this re-posts itself every 250 ms, calling super
        // again on each try; once added, it forwards the call to the page the pager is showing.
        super.willBeDisplayed();

        // retry later until the fragment is added
        if (isAdded() == false) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 250);
        }else {
            if (mViewPager != null) {
                // The pager's current item is used directly as an index into fragments, which
                // holds pages in pager order.
                BaseFragment fragment = fragments.get(mViewPager.getCurrentItem());
                fragment.willBeDisplayed();
            }
        }
    }

    @Override
    public void refresh() {
        // Assumes onCreateView has already run, because mViewPager and the fragments list are only
        // set up there.
        BaseFragment fragment = fragments.get(mViewPager.getCurrentItem());
        fragment.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_second_tab_view_container, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (SelectorContentView) view.findViewById(R.id.tablayout);
        progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        // initVar must run first so that userKey is set before the first page is built from it.
        initVar();
        initTabTabLayout();
        return view;
    }

    private void initVar() {
        if (getArguments() != null) {
            // Missing keys fall back to 0 and an empty string; with no arguments at all, index
            // stays 0 and userKey stays null.
            index = getArguments().getInt("index", 0);
            userKey = getArguments().getString("userKey", "");
        }
    }

    private void initTabTabLayout() {
        if (!isAdded()) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabTabLayout();
                }
            }, 200);
        }

        mTabLayout.addItem(getActivity().getResources().getString(R.string.blog_tab_all));
        mTabLayout.addItem(getActivity().getResources().getString(R.string.blog_tab_self));
        // Tab indexes map one-to-one onto pager positions, so tab 1 shows page 1.
        mTabLayout.delegate = new SelectorContentView.SelectorContentViewDelegate() {
            @Override
            public void didSelectorContentViewSelected(SelectorContentView tabLayout, int tab) {
                mViewPager.setCurrentItem(tab);
            }
        };

        // Clearing first keeps exactly two pages, in the same order as the two tab items added
        // above.
        fragments.clear();
        fragments.add(BlogListingFragment.newInstance(0, userKey, 1));
        fragments.add(BlogListingFragment.newInstance(1, AppGlobal.mMember().mRandomKey, 1));

        // The adapter hands back the instances held in fragments rather than building new ones,
        // and puts any instance it reattaches back into fragments.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
           }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the child FragmentManager already holds for this
                // position if there is one, for example after recreation. Writing it back keeps
                // fragments pointing at the live instance that willBeDisplayed, refresh and
                // onPageSelected call.
                BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        // With only two pages, a limit of 2 keeps both pages alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Passes the fractional position: dragging 40% of the way from page 0 gives 0.4,
                // so the indicator follows the finger.
                mTabLayout.setSelected(i + v);
            }

            @Override
            public void onPageSelected(int i) {
                // Every page is told its state: the selected index gets willBeDisplayed and all
                // others get willBeHidden.
                for (int a = 0; a < fragments.size(); a++) {
                    BaseFragment fragment = fragments.get(a);

                    if (a == i) {
                        fragment.willBeDisplayed();
                    } else {
                        fragment.willBeHidden();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Returns -1 until onCreateView has created the tab view.
     */
    public int getSelectedIndex(){
        if(this.mTabLayout!=null)
            return this.mTabLayout.getSelectedIndex();
        return -1;
    }

}
