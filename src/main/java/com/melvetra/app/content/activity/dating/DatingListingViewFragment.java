/*
 * Shows three dating listing pages in a ViewPager with a tab selector, and adds a menu action that
 * fetches create options from the server before opening the create screen. onCreateView builds the
 * tabs and pages. Page changes, and the parent's willBeDisplayed and refresh calls, are passed to
 * whichever child page is current, and the other pages are told they are hidden. The add action
 * sets isRequesting and sends the request; didGetCreateOption or didDatingEventError then hides
 * the progress layout and either opens DatingCreateActivity or shows an error. Results from the
 * create and search screens switch the pager to the matching page and notify that page.
 */
package com.melvetra.app.content.activity.dating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class DatingListingViewFragment extends BaseFragment implements DatingEventRequest.Delegate{
    /**
     * These codes tell the two screens apart in onActivityResult: a create result moves to page 1
     * and a search result moves to page 0.
     */
    private static final int RequestCode_CreateDating = 1000;
    private static final int RequestCode_SearchDating = 1001;
    /**
     * Blocks a second create-option request while one is pending. It is cleared when the
     * already-have-dating alert is dismissed, when the request fails, or in onResume.
     */
    private boolean isRequesting;

    /**
     * Tab titles in page order; index i here names the page at index i in fragments, both in the
     * selector and in getPageTitle.
     */
    private ArrayList<String> mFragmentTitls = new ArrayList<String>();
    private FragmentPagerAdapter mPagerAdapter;

    private DatingEventRequest mDatingEventRequest;

    /**
     * Pages in a fixed order: 0 is all listings (cache key "DatingEventListing"), 1 is the user's
     * own events, 2 is joined events (cache key "DatingEvent_JoinedListing"). Code below addresses
     * them by these indexes.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    SelectorContentView mTabLayout;
    public ViewPager mViewPager;
    private LinearLayout progress_layout;

    /**
     * The index is stored under "index" in the arguments, but no code in this class reads it back.
     */
    public static DatingListingViewFragment newInstance(int index) {
        DatingListingViewFragment f = new DatingListingViewFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }
    /**
     * Enabling the options menu is what makes onCreateOptionsMenu run and add the create action.
     */
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_dating_event_create, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_add:
                // The flag is set before the request goes out, so further taps are ignored until a
                // callback or onResume clears it.
                if(!isRequesting){
                    isRequesting = true;
                    requestCreateOption();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One request object is created on first use and then reused. The delegate is set again on
     * each call so results come back here. The progress layout stays visible until
     * didGetCreateOption or didDatingEventError hides it, so this method needs onCreateView to
     * have run first.
     */
    public void requestCreateOption(){
        if(mDatingEventRequest == null){
            mDatingEventRequest = new DatingEventRequest(getContext());
        }
        mDatingEventRequest.mDelegate = this;
        mDatingEventRequest.requestGetCreateOption("create");
        progress_layout.setVisibility(View.VISIBLE);
    }

    public void requestSearchOption(){
        startActivityForResult(new Intent(getActivity(), DatingSearchActivity.class), RequestCode_SearchDating);
    }

    @Override
    public void willBeDisplayed() {
        super.willBeDisplayed();
        // While the fragment is not attached, the call is rescheduled every 250 ms. There is no
        // retry limit.
        if(!isAdded()){
            // not attached yet, try again shortly
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    willBeDisplayed();
                }
            }, 250);
            return;
        }

        // mViewPager is null before onCreateView, and in that case nothing is forwarded. Positions
        // 1 and 2 go to their own page, and any other position goes to page 0.
        if(mViewPager != null){
            if(mViewPager.getCurrentItem() == 1){
                ((BaseFragment)fragments.get(1)).willBeDisplayed();
            }else if(mViewPager.getCurrentItem() == 2){
                ((BaseFragment)fragments.get(2)).willBeDisplayed();
            }else{
                ((BaseFragment)fragments.get(0)).willBeDisplayed();
            }
        }
    }

    @Override
    public void refresh() {
        // Unlike willBeDisplayed, there is no null check here, so onCreateView must already have
        // run.
        if(mViewPager.getCurrentItem() == 1){
            ((BaseFragment)fragments.get(1)).refresh();
        }else if(mViewPager.getCurrentItem() == 2){
            ((BaseFragment)fragments.get(2)).refresh();
        }else{
            ((BaseFragment)fragments.get(0)).refresh();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RequestCode_CreateDating){
            if(resultCode == Activity.RESULT_OK){
                // The self page is notified directly because setCurrentItem fires onPageSelected
                // only when the page actually changes; if the pager is already on page 1, no
                // notification would come.
                mViewPager.setCurrentItem(1);
                ((BaseFragment)fragments.get(1)).willBeDisplayed();
            }
        }else if(requestCode == RequestCode_SearchDating){
            if(resultCode == Activity.RESULT_OK){
                // The cached all-listings data is removed, using the same key that page 0 was
                // created with, before page 0 is shown and notified.
                DataLoader.SharedLoader(getActivity()).clearDataWithKey("DatingEventListing");
                mViewPager.setCurrentItem(0);
                ((BaseFragment)fragments.get(0)).willBeDisplayed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dating_listing_view, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (SelectorContentView) view.findViewById(R.id.tablayout);
        progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        initTabTabLayout();
        return view;
    }

    private void initTabTabLayout(){
        if(!isAdded()){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initTabTabLayout();
                }
            }, 200);
        }
        mFragmentTitls.clear();
        mFragmentTitls.add(getActivity().getResources().getString(R.string.dating_view_tab_1));
        mFragmentTitls.add(getActivity().getResources().getString(R.string.dating_view_tab_2));
        mFragmentTitls.add(getActivity().getResources().getString(R.string.dating_view_tab_3));

        for(int i=0;i<mFragmentTitls.size();i++) {
            mTabLayout.addItem(mFragmentTitls.get(i));
        }

        // A tab tap moves the pager, and in turn the pager's scrolling moves the selector through
        // onPageScrolled.
        mTabLayout.delegate = new SelectorContentView.SelectorContentViewDelegate(){
            public void didSelectorContentViewSelected(SelectorContentView selectorContentView, int position){
                mViewPager.setCurrentItem(position);
            }
        };

        // Pages are created only once per fragment instance, so a recreated view reuses the same
        // child fragment objects.
        if(fragments.isEmpty()) {
            fragments.add(DatingListingOtherFragment.newInstance(0, "DatingEventListing"));
            fragments.add(DatingListingSelfFragment.newInstance(1));
            fragments.add(DatingListingOtherFragment.newInstance(2, "DatingEvent_JoinedListing"));
        }

        // The adapter uses the activity's support fragment manager rather than this fragment's
        // child manager.
        mPagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentTitls.get(position);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 covers every page, so the pager keeps all three page fragments alive and
        // the index-based calls here always reach a created page.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position plus offset gives a fractional position for the selector to follow
                // while dragging; for example, halfway from page 0 to page 1 gives 0.5.
                mTabLayout.setSelected(position + positionOffset);
            }

            public void onPageSelected(int position) {
                // Exactly one page is told it is displayed and the other two are told they are
                // hidden. Any position other than 1 or 2 counts as page 0.
                if(position == 1){
                    ((BaseFragment)fragments.get(0)).willBeHidden();
                    ((BaseFragment)fragments.get(1)).willBeDisplayed();
                    ((BaseFragment)fragments.get(2)).willBeHidden();
                }else if(position == 2){
                    ((BaseFragment)fragments.get(0)).willBeHidden();
                    ((BaseFragment)fragments.get(1)).willBeHidden();
                    ((BaseFragment)fragments.get(2)).willBeDisplayed();
                }else{
                    ((BaseFragment)fragments.get(0)).willBeDisplayed();
                    ((BaseFragment)fragments.get(1)).willBeHidden();
                    ((BaseFragment)fragments.get(2)).willBeHidden();
                }
            }
        });
    }

    @Override
    public void didGetCreateOption(DatingEventRequest request, final HashMap<String, Object> resultDict) {
        progress_layout.setVisibility(View.GONE);

        // The value is cast and unboxed, so the result must hold "alreadyHaveDating" as a Boolean.
        if((boolean)resultDict.get("alreadyHaveDating")){
            AppAlertView view = new AppAlertView(getContext());
            view.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            view.addMessage(getResources().getString(R.string.dating_create_hasDating));
            view.addButton(getResources().getString(R.string.general_cancel), null);
            view.addButton(getResources().getString(R.string.general_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result dictionary reaches the create screen through a static field,
                    // which must be set before the activity starts. Cancel only closes the alert.
                    DatingCreateActivity.tempCreateInfo = resultDict;
                    Intent intent = new Intent(getActivity(),DatingCreateActivity.class);
                    startActivityForResult(intent, RequestCode_CreateDating);
                }
            });
            view.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    // Dismissing the alert by either button lets the add action run again.
                    isRequesting = false;
                }
            });
            // The alert cannot be cancelled, so the user must choose one of the two buttons.
            view.setCancelable(false);
            view.setCanFocusable(false);
            view.show();
        }else{
            // Without an existing dating the create screen opens at once. isRequesting stays true
            // here until onResume clears it when the user returns.
            DatingCreateActivity.tempCreateInfo = resultDict;
            startActivityForResult(new Intent(getActivity(),DatingCreateActivity.class), RequestCode_CreateDating);
        }
    }

    @Override
    public void didCreateDatingEvent(DatingEventRequest request, String datingPkey) {
    }

    @Override
    public void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didEditDatingEvent(DatingEventRequest request) {

    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest request, String userKey, boolean exceedMaxRequests) {

    }

    @Override
    public void didDeleteDatingEvent(DatingEventRequest request, String datingKey) {

    }

    @Override
    public void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData data, int errorCode) {
        progress_layout.setVisibility(View.GONE);
        // Clearing the flag on error lets the user tap add again.
        isRequesting = false;

        // While the helper is processing, the callback only toggles the progress layout; it
        // ignores any result.
        ActivityResultHelper.Callback callback= new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult_Processing(boolean processing) {
                progress_layout.setVisibility(processing ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        };

        // When the helper shows no popup or redirect, a non-empty error message is turned into
        // display text by AppGlobal and shown in an alert with only a confirm button.
        if(!PopupOrRedirectHelper.show(getActivity(), data, callback)) {
            if (errorMsg != null && !errorMsg.isEmpty()) {
                String tmpErrorMsg = AppGlobal.showErrorMeesageWithType(getContext(), errorMsg, errorType, this, request, requestType, responseCode);
                AppGlobal.showAlertConfirmOnly(getContext(), tmpErrorMsg, null);
            }
        }
    }

    public void onResume(){
        super.onResume();
        // Returning from DatingCreateActivity comes back through onResume, which resets the flag
        // that the successful create path leaves set.
        isRequesting = false;
    }
}
