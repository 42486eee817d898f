/*
 * Shows one keyed listing of dating events from the shared DataLoader in a two-column staggered
 * grid, with pull-to-refresh, paging on scroll and a lock overlay for restricted listings. Each
 * time the screen is displayed, willBeDisplayed registers as a loader delegate and then forces a
 * reload, reuses the cached entry or requests a page. showMemberData copies a cloned snapshot of
 * the loader entry into the list the adapter draws from. Loader callbacks then drive later
 * redraws. Joining takes two round trips: a tap sends a before-join request, its reply opens a
 * confirm step that sends the real join, and the join reply marks the event joined and flags other
 * listings for reload. Errors and user reports update the same list in place.
 */
package com.melvetra.app.content.activity.dating;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.dating.popup.DatingInfoPopup;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.global.GifDrawableImageViewTarget;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;
import com.melvetra.app.request.ReportUserRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as delegate for the loader, the event request, the report helper and the view-rights
 * helper, and observes REFRESH_LISTING. Registration happens in onCreateView and willBeDisplayed,
 * while onDestroyView unregisters from DataLoader and ReportHelper.
 */
public class DatingListingOtherFragment  extends BaseFragment implements DataLoader.DataLoaderDelegate, DatingEventRequest.Delegate, ReportHelper.ReportHelperDelegate,CheckViewDatingRightHelper.CheckViewDatingRightHelperDelegate, NotificationCenter.Notifiable{
    private View view;
    private RelativeLayout viewLock;
    private LinearLayout viewLockContent;
    private RecyclerView recyclerView;
    private DatingListingOtherAdapter mAdapter;
    /**
     * Rows shown by the adapter. A null entry is the load-more placeholder appended while the next
     * page is fetched, so every lookup below skips nulls.
     */
    private ArrayList<DatingEvent> mDataset ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private DatingEventRequest mDatingEventRequest;
    private Context mContext;
    /**
     * Cloned snapshot of the loader entry for mDataKey. It is replaced only when the shared entry
     * is loaded or the snapshot is still null, so a half-finished request does not blank the list.
     */
    private DataObject mDataDict;
    /**
     * Set at the end of onCreateView. onResume and willBeDisplayed poll every 100 ms until it is
     * true, because they touch views created there.
     */
    private boolean mIsViewLoaded;
    /**
     * Guards the lock overlay: while a show or hide animation runs, further show or hide calls are
     * ignored.
     */
    private boolean isViewLockAnimating;
    private ImageView ivLock;
    /**
     * Forces the next didDataLoadFininsh to redraw even when the snapshot already counts as
     * loaded. It is set by refresh and by a forced reload in willBeDisplayed.
     */
    private boolean isManualRefresh;
    /**
     * Selects which DataLoader entry this fragment reads. The default "DatingEventListing" also
     * selects the search-style text and action of the empty view.
     */
    private String mDataKey;
    /**
     * Copied from the snapshot in showMemberData. When true, the scroll listener slides the lock
     * overlay in at the end of the list.
     */
    private boolean mRestrictedView;
    /**
     * True once the overlay has been shown for reaching the end. It is cleared only when a hide
     * animation completes, so repeated scroll events at the bottom do not re-run the show
     * animation.
     */
    private boolean showPopup;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared YesNoHelper at the hosting activity on every resume, even before the
        // view exists.
        YesNoHelper.getSharedHelper(getContext()).setCurrentActivity(getActivity());
        // Before onCreateView has run, this re-invokes onResume every 100 ms instead of showing
        // data, since willBeDisplayed needs the inflated views.
        if(!mIsViewLoaded){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            }, 100);
            return;
        }
        willBeDisplayed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loader and report callbacks from reaching this fragment after its views are gone;
        // both callbacks touch view, recyclerView or mAdapter.
        DataLoader.SharedLoader(mContext).removeDelegate(this);
        ReportHelper.getSharedHelper(getContext()).removeDelegate(this);
    }

    public DatingListingOtherFragment() {
        mDataset = new ArrayList<>();
        mIsViewLoaded = false;
        isViewLockAnimating = false;
        mDataKey = "DatingEventListing";
        mRestrictedView = false;
        
    }

    /**
     * Stores the tab index in the arguments; goToTop reads it back with 0 as the default.
     */
    public static DatingListingOtherFragment newInstance(int index) {
        DatingListingOtherFragment f = new DatingListingOtherFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as newInstance(int) but reads a different loader entry. The key is assigned straight to
     * the field, not through the arguments bundle.
     */
    public static DatingListingOtherFragment newInstance(int index,String datakey){
        DatingListingOtherFragment f = newInstance(index);
        f.mDataKey = datakey;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dating_listing_other, container, false);
        // The context is cast to Activity here, so the fragment must be attached to an activity
        // before its view is created.
        CheckViewDatingRightHelper.getSharedHelper((Activity) getContext()).addDelegate(this);
        ReportHelper.getSharedHelper(getContext()).addDelegate(this);
        viewLock = view.findViewById(R.id.viewLock);
        viewLockContent = view.findViewById(R.id.viewLockContent);
        ivLock = view.findViewById(R.id.ivLock);
        // Tapping the lock content opens the payment plan screen as a popup with a dialog-style
        // transition.
        viewLockContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, PaymentPlanActivity.class);
                i.putExtra("isPopup", true);
                i.putExtra("comeFrom", 10);
                mContext.startActivity(i);
                AnimationHelper.intentDialogAnimation(mContext);
            }
        });
        initListView(view);
        // Flipped only after initListView, so the polling in onResume and willBeDisplayed always
        // finds the recycler, scroll listener and refresh layout in place.
        mIsViewLoaded = true;
        return view;
    }

    @Override
    public void didCheckViewDatingRightSuccess() {
        // Replaces the layout's lock text only when the helper supplies a non-empty message.
        if(!TextUtils.isEmpty(CheckViewDatingRightHelper.getSharedHelper((Activity) getContext()).getViewAllDatingMsg()))
            ((TextView) view.findViewById(R.id.tvLock)).setText(CheckViewDatingRightHelper.getSharedHelper((Activity) getContext()).getViewAllDatingMsg());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the overlay's hide path at start, so it ends up GONE until a restricted listing is
        // scrolled to its end.
        hideLockView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }



    private void initListView (final View view) {
       
        // The spinner stays up until showMemberData or an error callback hides it.
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
         recyclerView = view.findViewById(R.id.fragment_recycler_view);
        recyclerView.setHasFixedSize(false);
        // Two columns. showMemberData swaps to a LinearLayoutManager when the list is empty and
        // back to this same instance otherwise.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mDatingEventRequest = new DatingEventRequest(getContext());
        // Only before-join and join requests go through this object; its replies arrive in the
        // DatingEventRequest.Delegate methods below.
        mDatingEventRequest.mDelegate = this;

        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            public void onLoadMore(int current_page, String firstShowTime) {
                // Drops the page request while the snapshot says one is in flight, so fast
                // scrolling cannot queue duplicates.
                if (mDataDict.mIsRequesting) {
                    return;
                }
                // Appends a null placeholder row as the loading footer before asking the loader
                // for the next page of this key.
                mDataset.add(null);
                mAdapter.notifyItemInserted(mDataset.size() - 1);
                DataLoader.SharedLoader(getContext()).requestDatingEventListingWithKey(mDataKey);
            }

            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                if (mRestrictedView) {
                    // The end is reached when the rows seen cover the total. With first 8 and
                    // visible 4 out of 12, 12 == 12 and the overlay slides in once; scrolling back
                    // to 6 + 4 = 10 < 12 hides it.
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (showPopup == false) {
                            showPopup = true;
                            showLockView();
                        }
                    } else if (showPopup == true) {
                        hideLockView();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView,dx,dy);
            }
            @Override
            public void onPreloadLoadMore(int StartIndex1, int EndIndex1, int StartIndex2, int EndIndex2){

            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        swipeRefreshLayout = view.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes only if the loader allows it, and the old data is kept for
                // error use before refresh clears the entry. Otherwise the spinner is stopped at
                // once.
                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
    @Override
    public void willBeDisplayed() {
        // Polls every 100 ms until the view exists, since everything below uses view and
        // recyclerView.
        if(!mIsViewLoaded){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            },100);
            return;
        }
        super.willBeDisplayed();
        // Registers on each display, so loader and REFRESH_LISTING callbacks begin only once the
        // fragment has been shown.
        DataLoader.SharedLoader(mContext).addDelegate(this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.REFRESH_LISTING, this);
        DataObject dataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        // A changed search or a reload flag set elsewhere, such as by didJoinDatingEvent or the
        // empty-view button, forces a full reload. Both flags are cleared first so the reload runs
        // once.
        if(DatingEvent.DatingSearchInfo.SearchInfo_InfoChange || dataDict.mReloadNow){
            DatingEvent.DatingSearchInfo.SearchInfo_InfoChange = false;
            dataDict.mReloadNow = false;
            isManualRefresh = true;
            DataLoader.SharedLoader(getContext()).reloadDataWithKey(getContext(), mDataKey);
            // In this branch the snapshot is taken from getDataWithKey without cloning.
            mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        } else {
            DataLoader.SharedLoader(getContext()).getOtherData(mDataKey);
            // Otherwise the snapshot is refreshed only when none exists yet or the shared entry is
            // loaded. A different first-show time between old and new snapshot scrolls the grid
            // back to the top.
            if(mDataDict == null  || dataDict.mIsLoaded){
                if(mDataDict != null && recyclerView != null && !mDataDict.mFirstShowTime.equals(dataDict.mFirstShowTime)){
                    if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
                        StaggeredGridLayoutManager layoutManager1 = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                        layoutManager1.scrollToPositionWithOffset(0,0);
                    }

                }
                mDataDict = (DataObject) dataDict.clone();
            }
        }
        // Then one of three paths runs: if a request is running, the spinner is kept; if data is
        // loaded or the last page was reached, it is drawn; if there is nothing yet, page one is
        // requested.
        mDataDict.mIsUsing = true;
        if(mDataDict.mIsRequesting){
            view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }else{
            if (mDataDict.mIsLoaded || mDataDict.mIsLastPage){
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                showMemberData();
            }else {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                DataLoader.SharedLoader(mContext).requestDatingEventListingWithKey(mDataKey);
            }
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
    }

    @Override
    public void refresh() {
        // Clears the cached entry and asks for it again. isManualRefresh makes didDataLoadFininsh
        // redraw even though the previous snapshot was loaded.
        isManualRefresh = true;
        DataLoader.SharedLoader(mContext).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(mContext).requestDatingEventListingWithKey(mDataKey);
    }

    @Override
    public void goToTop() {
        // Both manager types are handled because showMemberData switches to a linear layout for an
        // empty list.
        int index = getArguments().getInt("index", 0);
        if (index >= 0 && recyclerView !=null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(0,0);
            } else if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0,0);
            }
        }
    }

    private void dismissLoadMoreProgressBar() {
        // Removes the loading footer only if the last row is the null placeholder. With 11 rows
        // and null at index 10, the list drops to 10 rows and position 10 is reported removed.
        if (mDataset != null && mAdapter != null && mDataset.size() > 0) {
            if (mDataset.get(mDataset.size() - 1) == null) {
                mDataset.remove(mDataset.size() - 1);
                mAdapter.notifyItemRemoved(mDataset.size());
            }
        }
    }

    /**
     * Returns the position of the first event whose key matches ignoring case. It returns -1 when
     * none matches or the list is null, and skips placeholders.
     */
    public int getPositionWithPkey(String pkey){
        int pos = -1;
        if(mDataset != null){
            for(DatingEvent mem:mDataset){
                if(mem == null){
                    continue;
                }
                if(mem.datingPkey.equalsIgnoreCase(pkey)){
                    pos = mDataset.indexOf(mem);
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * A -1 from getPositionWithPkey yields null. Otherwise a holder is returned only if that row
     * is currently laid out.
     */
    public RecyclerView.ViewHolder getViewHolderWithPosition(int pos){
        if(pos == -1){
            return null;
        }
        return recyclerView.findViewHolderForAdapterPosition(pos);
    }

    private void showLockView(){
        // Slides the overlay up by its own height over 500 ms and plays the lock image. Calls made
        // while any overlay animation runs are ignored, so a running hide also blocks a show.
        if(!isViewLockAnimating){
            isViewLockAnimating = true;
            viewLock.setVisibility(View.VISIBLE);
            Log.d("Debug","ShowView animation");
            Glide.with(this)
                    .load(R.drawable.lock)
                    .into(new GifDrawableImageViewTarget(ivLock, 1, false));
            viewLock.animate().translationY(-viewLock.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    viewLock.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isViewLockAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled show still leaves the overlay visible and releases the guard.
                    viewLock.setVisibility(View.VISIBLE);
                    isViewLockAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        // The notification's info is an event key. The first matching row is marked joined and the
        // whole list redrawn.
        if (notify.getId() == NotificationCenter.NotificationID.REFRESH_LISTING) {
            String pkey = (String) notify.getInfo();
            DatingEvent event = null;
            for (DatingEvent mem : mDataset) {
                if (mem != null && mem.datingPkey.equalsIgnoreCase(pkey)) {
                    event = mem;
                    break;
                }
            }
            if (event != null) {
                event.isJoinedRecord = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Mirror of showLockView, sliding down by the overlay height. Only a completed hide resets
     * showPopup; a cancelled one leaves it set.
     */
    private void hideLockView() {
        if (!isViewLockAnimating) {
            Log.d("Debug","HideView animation");
            isViewLockAnimating = true;
            viewLock.animate().translationY(viewLock.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewLock.setVisibility(View.GONE);
                    isViewLockAnimating = false;
                    showPopup = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    viewLock.setVisibility(View.GONE);
                    isViewLockAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void showMemberData (){
        // Until the fragment is added, retries every 100 ms rather than touch views or the
        // context.
        if( !this.isAdded()){
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMemberData();
                }
            }, 100);
            return;
        }
        DataObject newData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        // The snapshot is replaced only if absent, or if the shared entry is loaded and idle. A
        // redraw during a running request therefore reuses the last complete data.
        if(mDataDict == null || (newData.mIsLoaded && !newData.mIsRequesting)){
            mDataDict = (DataObject) newData.clone();
        }
        // The scroll listener takes its first-show time and last-page flag from the same snapshot
        // that supplies the rows.
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;
        // mDataset is cleared and refilled in place, keeping the same list object that was handed
        // to the adapter's constructor.
        mDataset.clear();
        mDataset.addAll(mDataDict.mListingData);
        mRestrictedView = mDataDict.mRestrictedView;
        dismissLoadMoreProgressBar();
        // An empty listing gets a single-column linear layout; any rows switch back to the
        // two-column grid kept in layoutManager.
        if(mDataDict.mListingData.size() <= 0){
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }else{
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter and its delegate are built once; later calls only pass the current
        // restricted flag and redraw.
        if (mAdapter == null) {
            mAdapter = new DatingListingOtherAdapter(getContext(), mDataset,mRestrictedView);
            mAdapter.setDelegateListener(new DatingListingOtherAdapter.Delegate() {
                @Override
                public void onMemberPhotoPressed(DatingEvent member) {
                    // Blurred events show the view-rights alert instead of opening the profile.
                    if (member.isBlur) {
                        CheckViewDatingRightHelper.getSharedHelper(getActivity()).showAlertMessage(false);
                    } else {
                        // The event is also handed over through a static holder on the profile
                        // screen, in addition to the intent extras.
                        MemberProfileActivity.setTempMemberData(member);
                        Intent
                        nextActivity = new Intent(getContext(), MemberProfileActivity.class);
                        nextActivity.putExtra("userKey", member.userPkey);
                        nextActivity.putExtra("randomKey", member.mRandomKey);
                        nextActivity.putExtra("profilePhoto", member.photo);
                        nextActivity.putExtra("datingEvent", member);
                        getActivity().startActivity(nextActivity);
                    }
                }
                @Override
                public void onJoinDatingEventPressed(DatingEvent datingEvent) {
                    if (datingEvent.isBlur) {
                        CheckViewDatingRightHelper.getSharedHelper(getActivity()).showAlertMessage(false);
                    } else {
                        // An already joined event opens the chat with the event's owner, with
                        // request code 0. Otherwise isJoinedRecordTemp marks a join as in flight,
                        // so repeated taps send one before-join request until a reply or error
                        // clears it.
                        if (datingEvent.isJoinedRecord) {
                            Intent i = new Intent(getActivity(), ChatDetailActivity.class);
                            i.putExtra("memberKey", datingEvent.userPkey);
                            i.putExtra("memberPhoto", datingEvent.photo);
                            i.putExtra("memberName", datingEvent.name);
                            i.putExtra("memberAge", datingEvent.age);
                            i.putExtra("memberLocation", datingEvent.location);
                            i.putExtra("randomKey", datingEvent.mRandomKey);
                            getActivity().startActivityForResult(i, 0);
                        } else if(!datingEvent.isJoinedRecordTemp){
                            datingEvent.isJoinedRecordTemp = true;
                            mDatingEventRequest.requestBeforeJoinEvent(datingEvent.datingPkey,datingEvent.userPkey);

                        }

                    }
                }

                @Override
                public void onInfoPopupShown(DatingEvent datingEvent) {
                    Intent i = new Intent(getActivity(), DatingInfoPopup.class);
                    i.putExtra("datingEvent", datingEvent);
                    getActivity().startActivity(i);
                    AnimationHelper.intentDialogAnimation(getActivity());
                }

                @Override
                public void setEmptyViewContent(ImageView imgMood, TextView content, Button button) {
                    // Only the default key shows the search action; any other key shows the
                    // joined-event action.
                    if (mDataKey.equalsIgnoreCase("DatingEventListing")) {
                        button.setText(R.string.DatingEvent_Empty_Action_SearchEvent);
                    } else {
                        button.setText(R.string.DatingEvent_Empty_Action_JoinedEvent);
                    }
                    if (!TextUtils.isEmpty(mDataDict.mEmptyMessage)) {
                        content.setText(mDataDict.mEmptyMessage);
                    }
                    button.setVisibility(mDataDict.mIsShowEmptyButton ? View.VISIBLE : View.GONE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On the default key the button only switches the dating view. On
                            // other keys it also clears saved search criteria and flags the
                            // default listing to reload when next shown.
                            if (mDataKey.equalsIgnoreCase("DatingEventListing")) {
                                MainContentActivity.showDatingView(0, false, true);
                            } else {
                                DatingEvent.DatingSearchInfo.clear(getContext());
                                DataLoader.SharedLoader(getContext()).getDataWithKey("DatingEventListing").mReloadNow = true;
                                MainContentActivity.showDatingView(0, false, false);
                            }
                        }
                    });
                }
            });
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setRestrictedView(mRestrictedView);
            mAdapter.notifyDataSetChanged();
        }
        if (mRecyclerViewScrollListener != null) {
            // Lets the scroll listener accept the next load-more, then stops both the pull spinner
            // and the progress layout.
            mRecyclerViewScrollListener.setLoaded();
        }
        swipeRefreshLayout.setRefreshing(false);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public void didDataLoadFininsh(String key) {
        // The entry is fetched before the key test, but callbacks for other keys return without
        // effect.
        DataObject dataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        if(!key.equalsIgnoreCase(mDataKey)){
            return;
        }
        // Redraws only for a first load, a later page (page 2 or above), or a manual refresh. A
        // page-1 load over an already loaded snapshot is not redrawn here.
        if(!mDataDict.mIsLoaded || dataDict.mCurrentPage > 1 || isManualRefresh){
            showMemberData();
            isManualRefresh = false;
            if(mRecyclerViewScrollListener != null){
                // Passes the listener's preload hook a range from row 13 to 13 plus
                // preloadImageSize, with the second range empty.
                mRecyclerViewScrollListener.onPreloadLoadMore(13,13 + RecyclerViewScrollListener.preloadImageSize,0,0);
            }
        }
    }

    @Override
    public void didDataLoadRefresh(String key) {
        // Ignored when detached or for another key. Otherwise the spinner is shown through
        // runOnUiThread before refresh clears and re-requests the entry.
        if(!this.isAdded()){
            return;
        }
        if(!key.equalsIgnoreCase(mDataKey)){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            }
        });
        refresh();
    }

    /**
     * A failed load changes nothing in this fragment.
     */
    @Override
    public void didDataLoadFail(String key) {

    }
    
    /**
     * Listing, create, delete and edit replies are left empty, since this screen sends only
     * before-join and join requests.
     */
    @Override
    public void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {
        
    }

    @Override
    public void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didGetCreateOption(DatingEventRequest request, HashMap<String, Object> resultDict) {

    }

    @Override
    public void didCreateDatingEvent(DatingEventRequest request, String pkey) {

    }

    @Override
    public void didDeleteDatingEvent(DatingEventRequest request, String pkey) {

    }
    @Override
    public void didEditDatingEvent(DatingEventRequest request) {

    }

    @Override
    public void didDatingClickNo(DatingEventRequest request,String pKey,boolean exceedMaxJoinDatingChance) {
        // Only when the join limit was exceeded does this pass null to updateIsJoin for
        // "YesNoListing_Default"; the event key plays no part.
        if(exceedMaxJoinDatingChance){
            DataLoader.SharedLoader(getContext()).updateIsJoin("YesNoListing_Default",null);
        }
    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest request,String pKey, boolean exceedMaxJoinDatingChance) {

        DatingEvent tempData = null;
        // Marks the first row with the joined key and redraws only that cell. The matched event is
        // then passed to updateIsJoin for "YesNoListing_Default".
        for(DatingEvent mem : mDataset){
            if(mem != null && mem.datingPkey.equalsIgnoreCase(pKey)){
                mem.isJoinedRecord = true;
                tempData = mem;
                mAdapter.notifyItemChanged(mDataset.indexOf(mem));
                break;
            }
        }
        if(tempData != null) {
            DataLoader.SharedLoader(getContext()).updateIsJoin("YesNoListing_Default", tempData);
        }

        if(exceedMaxJoinDatingChance){
            DataLoader.SharedLoader(getContext()).updateIsJoin("YesNoListing_Default",null);
        }
        
        // Sets mReloadNow on three other loader entries. In this class that flag makes
        // willBeDisplayed reload an entry instead of reusing it.
        DataLoader.SharedLoader(getContext()).getDataWithKey("ChatListing_AllMember").mReloadNow = true;
        DataLoader.SharedLoader(getContext()).getDataWithKey("ChatListing_DatingMember").mReloadNow= true;
        DataLoader.SharedLoader(getContext()).getDataWithKey("DatingEvent_JoinedListing").mReloadNow= true;

        MainContentActivity.UpdateChatDataImmediately();

        // Show the join alert only once
        boolean dating_alert = getContext().getSharedPreferences("melvetra", Context.MODE_PRIVATE).getBoolean("ShowDatingAlert", true);
        // The preference defaults to true and is written false right after the alert is shown, so
        // later joins skip it.
        if (dating_alert) {

            final AppAlertView alert = new AppAlertView(getActivity());

            alert.setTitle(getActivity().getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(getActivity().getResources().getString(R.string.dating_joinevent_alert));
            alert.addButton(R.string.general_confirm, null);

            alert.show();

            SharedPreferences.Editor edt = getContext().getSharedPreferences("melvetra", Context.MODE_PRIVATE).edit();
            edt.putBoolean("ShowDatingAlert", false);
            edt.apply();
        }

    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String content , ETConnection.ConnectionErrorType errorType,int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int tag) {

        // Hides the spinner first. The callback re-shows it only while a helper-started activity
        // result is processing.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onActivityResult_Processing(boolean isStart) {
                view.findViewById(R.id.progress_layout).setVisibility(isStart ? View.VISIBLE : View.GONE);
            }
        };

        boolean popupOrRedirectFlag = PopupOrRedirectHelper.show(getActivity(),popupOrRedirectData,callback);
        // A generic alert appears only when the popup or redirect helper showed nothing and the
        // error text is non-empty.
        if (!popupOrRedirectFlag && content != null && !content.isEmpty()) {
            AppGlobal.showAlertConfirmOnly(getContext(), AppGlobal.showErrorMeesageWithType(getContext(), content, errorType,this, request, requestType,connectionResponseCode), null);
        }
    }

    @Override
    public void didBeforeJoinEvent(DatingEventRequest request, String pKey,boolean exceedMaxJoinDatingChance,final DatingEvent.DatingBeforeJoinInfo info) {

        // Applies the join-limit handling first, the same way a decline reply does.
        didDatingClickNo(request, pKey, exceedMaxJoinDatingChance);

        // Attaches the matching row to info and clears its in-flight flag before the confirm step.
        // With no match, info keeps whatever event it already held.
        for(DatingEvent mem : mDataset){
            if(mem != null && mem.datingPkey.equalsIgnoreCase(pKey)){
                info.datingEvent = mem;
                info.datingEvent.isJoinedRecordTemp = false;
                break;
            }
        }
        if(info.datingEvent != null){
            info.runJoinEvent(getActivity(), new DatingEvent.DatingBeforeJoinInfo.OnRunBeforeJoin() {
                @Override
                public void didClickJoinButton(DatingEvent.DatingBeforeJoinInfo info) {
                    // Confirming sets the in-flight flag again and sends the real join with the
                    // chosen message template and the event's random key. Cancelling leaves the
                    // flag cleared, so the row can be tapped again.
                    info.datingEvent.isJoinedRecordTemp = true;
                    mDatingEventRequest.requestJoinDatingEvent(info.datingEvent.datingPkey,info.datingEvent.userPkey, info.templateKey, info.messageTemplate, info.datingEvent.mRandomKey);
                }

                @Override
                public void didClickCancelButton(DatingEvent.DatingBeforeJoinInfo info) {

                }
            });
        }
    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String content , ETConnection.ConnectionErrorType errorType,int connectionResponseCode , PopupOrRedirectData popupOrRedirectData, String pkey, boolean exceedMaxJoinDatingChance, int tag) {
        // Shows the error through the shorter overload first, then repairs row state.
        didDatingEventError(request, requestType, content, errorType, connectionResponseCode, popupOrRedirectData,tag);


        // For request type 9 the join-limit handling also runs, with no key.
        if(requestType == 9){
            didDatingClickNo(request,null, exceedMaxJoinDatingChance);
        }

        // The first row with the failed key loses its in-flight flag, and for request type 3 its
        // joined mark too; then that cell is redrawn.
        for(DatingEvent mem : mDataset){
            if(mem != null && mem.datingPkey.equalsIgnoreCase(pkey)){
                if(requestType == 3){
                    mem.isJoinedRecord = false;
                }
                mem.isJoinedRecordTemp = false;
                mAdapter.notifyItemChanged(mDataset.indexOf(mem));
                break;
            }
        }
    }

    // ==========================================================================================//
    // > ReportHelperDelegate
    // ==========================================================================================//
    @Override
    public void ReportHelperAddFinish(String message, String reason, String ReportUserKey) {

        // Drops the first row owned by the reported user right away, then refresh clears and
        // refetches the entry. refresh sets isManualRefresh back to true, so the reloaded list is
        // drawn.
        if (mDataset != null){
            for(int i = 0;i < mDataset.size() ; i++){
                if (mDataset.get(i) != null && mDataset.get(i).userPkey.equals(ReportUserKey)){
                    mDataset.remove(i);
                    break;
                }
            }
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        isManualRefresh = false;
        refresh();

    }

    /**
     * Unreporting and report errors cause no change to this listing.
     */
    @Override
    public void ReportHelperRemoveFinish(String message, String ReportUserKey) {

    }

    @Override
    public void ReportHelperError(ReportUserRequest request, int requestType, String content, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {

    }
}
