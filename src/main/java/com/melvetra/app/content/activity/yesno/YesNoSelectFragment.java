/*
 * Hosts two pages in a NonSwipeableViewPager: a YesNoFragment at page 0 and a
 * ChatMatchedMemberListFragment at page 1. It routes menu actions and lifecycle calls to those
 * pages. The yes/no menu item toggles yesNoShowType between 1 and 2, reports the new list type
 * through YesNoHelper and tells YesNoFragment to switch. The matched item flips between the two
 * pages. ViewPagerAdapter keeps yesNoFragment and chatMatchedFragment pointing at the instances
 * the fragment manager actually uses. The pager and both references exist only after onCreateView
 * has run initList, and willBeDisplayed, refresh and the GCM methods depend on them.
 */
package com.melvetra.app.content.activity.yesno;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.NonSwipeableViewPager;
import com.melvetra.app.content.activity.matchedMember.ChatMatchedMemberListFragment;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.YesNoHelper;

import java.util.ArrayList;

public class YesNoSelectFragment extends BaseFragment {

    private MenuItem mYesNoMenuItem;
    private int mMatchedIconResId;
    private Context mContext;
    private View view;

    /**
     * Set from the arguments in onCreateView, and flipped between 1 and 2 by the yes/no menu item.
     * It decides the menu icon and the list type sent through YesNoHelper.
     */
    private int yesNoShowType;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private YesNoFragment yesNoFragment;
    private ChatMatchedMemberListFragment chatMatchedFragment;

    private NonSwipeableViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public static YesNoSelectFragment newInstance(int index, int yesNoShowType) {
        YesNoSelectFragment fragment = new YesNoSelectFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("yesNoShowType", yesNoShowType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yesno, container, false);
        mContext = getAppCompatActivty();

        if (getArguments() != null) {
            // With arguments present but no key, the type is 0, which shows the ic_cardview icon
            // and toggles to 1. With no arguments at all, the type is 1.
            yesNoShowType = getArguments().getInt("yesNoShowType", 0);
        }
        else {
            yesNoShowType = 1;
        }

        initList(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_yesno, menu);
        mYesNoMenuItem = menu.findItem(R.id.action_yesno);
        // Type 1 shows ic_gridview; any other value shows ic_cardview. changeYesNoType uses the
        // same pairing after a toggle.
        if( yesNoShowType == 1 )
            mYesNoMenuItem.setIcon(R.drawable.ic_gridview);
        else
            mYesNoMenuItem.setIcon(R.drawable.ic_cardview);
        // mMatchedIconResId is set in initList, which runs in onCreateView. It stays 0, and the
        // icon stays as defined in the menu, if the menu is built before that.
        if (mMatchedIconResId != 0) {
            menu.findItem(R.id.action_matched).setIcon(mMatchedIconResId);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_yesno) {
            // Type 1 becomes 2, and any other value, including 0, becomes 1. The menu icon is then
            // updated inside changeYesNoType.
            if( yesNoShowType == 1 )
                yesNoShowType = 2;
            else
                yesNoShowType = 1;

            changeYesNoType(yesNoShowType);
            return true;
        }
        if (item.getItemId() == R.id.action_matched) {
            // Page 1 (the matched members) and back.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() == 1 ? 0 : 1, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initList(View view) {
        mViewPager = view.findViewById(R.id.pager);
        // The adapter is built on the activity's support fragment manager, not this fragment's
        // child manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getAppCompatActivty().getSupportFragmentManager());
        // With two pages and a limit of 1, the page not shown is kept alive next to the current
        // one.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);

        // The drawable name is built from the language_name string, with
        // R.drawable.matched_listing_tc passed as the fallback ID.
        String resName = "matched_listing_" + getResources().getString(R.string.language_name);
        mMatchedIconResId = AppGlobal.getImageResourseID(getContext(), resName, R.drawable.matched_listing_tc);
    }

    /**
     * Needs the menu to exist, because mYesNoMenuItem is set only in onCreateOptionsMenu. Type 2
     * sends list type 1; any other type sends 0.
     */
    public void changeYesNoType(int showType) {
        if (showType == 2) {
            YesNoHelper.getSharedHelper(mContext).sendListType(1); //card view
            mYesNoMenuItem.setIcon(R.drawable.ic_cardview);
        }
        else {
            YesNoHelper.getSharedHelper(mContext).sendListType(0); //grid view
            mYesNoMenuItem.setIcon(R.drawable.ic_gridview);
        }

        yesNoFragment.changeShowingType(showType);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void willBeDisplayed() {
        super.willBeDisplayed();
        // A null pager means onCreateView has not run yet, so nothing is forwarded.
        if (mViewPager != null) {
            if( mViewPager.getCurrentItem() == 1 )
                chatMatchedFragment.willBeDisplayed();
            else
                yesNoFragment.willBeDisplayed();
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        if ( mViewPager != null ){
            // The hidden signal goes to both pages, whichever one is current.
            yesNoFragment.willBeHidden();
            chatMatchedFragment.willBeHidden();
        }
    }

    @Override
    public void refresh() {
        // There is no null check here, so this needs initList to have run first. Only the current
        // page is refreshed.
        if( mViewPager.getCurrentItem() == 1 )
            chatMatchedFragment.refresh();
        else
            yesNoFragment.refresh();
    }

    /**
     * The GCM listener calls go to the matched-member page only.
     */
    public void registerGCMListener(){
        chatMatchedFragment.registerGCMListener();
    }

    public void removeGCMListener(){
        chatMatchedFragment.removeGCMListener();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

            // Building both fragments here also sets the outer yesNoFragment and
            // chatMatchedFragment fields. The add order fixes page 0 as yes/no and page 1 as
            // matched members.
            fragments.clear();
            yesNoFragment = YesNoFragment.newInstance(2, yesNoShowType);
            fragments.add(yesNoFragment);
            chatMatchedFragment = ChatMatchedMemberListFragment.newInstance(4);
            fragments.add(chatMatchedFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment that already exists in the manager, such as
            // after a restore, instead of calling getItem. Storing that instance keeps the list
            // and the outer fields pointing at the fragment that is actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0)
                yesNoFragment = (YesNoFragment) fragment;
            else
                chatMatchedFragment = (ChatMatchedMemberListFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
