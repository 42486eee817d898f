/*
 * Shows one member listing, stored in the shared DataLoader under mDataKey, as a three-column
 * staggered grid. The flow is willBeDisplayed, then a DataLoader request, then the
 * didDataLoadFininsh callback, then showMemberData, which copies the listing into mDataset and
 * updates the adapter, the scroll listener and the lock overlay. Scrolling near the end asks for
 * the next page through the same key and preloads photos. Pull-to-refresh and the
 * didDataLoadRefresh callback both clear the key's data and request it again. A lock overlay,
 * shown when the data marks the view restricted, sends taps to either a free-VIP offer or the
 * payment plan screen.
 */
package com.melvetra.app.content.activity.browserecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.yesno.YesNoGridAdapter;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.global.GifDrawableImageViewTarget;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.GlideHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.MemberRequest;

import java.util.ArrayList;

/**
 * Implements DataLoaderDelegate so the loader can call back with a data key. Each callback acts
 * only when that key matches mDataKey, ignoring case.
 */
public class BrowserRecordListFragment extends BaseFragment implements DataLoader.DataLoaderDelegate {

    private View view;
    private Context mContext;
    /**
     * Shared data object fetched from DataLoader in willBeDisplayed and showMemberData. The lock
     * click handler, onLoadMore and updateBrowseRecordReadFlag read it without a null check, so
     * they rely on willBeDisplayed having run.
     */
    private DataObject mDataDict;
    /**
     * List handed to the adapter constructor. showMemberData refills it with clear and addAll
     * instead of assigning a new list.
     */
    private ArrayList<Member> mDataset = new ArrayList<Member>();
    /**
     * Text the adapter's empty view shows through setEmptyViewContent. It is recomputed on every
     * showMemberData.
     */
    private String emptyMsg = "";
    private RecyclerView recyclerView;
    private BrowserRecordListAdapter mAdapter;
    private YesNoGridAdapter mGridAdapter;
    private GridLayoutManager layoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout notifyCountLayout;
    /**
     * Gate for willBeDisplayed. It is set only after onCreateView has finished building the list.
     */
    private boolean mIsViewLoaded = false;
    /**
     * Key for every DataLoader request, clear and lookup made by this fragment, and the filter
     * applied to incoming callbacks.
     */
    private String mDataKey = "MemberListing_ListingRecord";

    private ArrayList<Member> memberArrayList = new ArrayList<>();
    private FrameLayout fl_view;

    private RelativeLayout viewLock;
    private LinearLayout viewLockContent;
    private ImageView ivLock;
    private TextView tvLock;

    /**
     * Keeps the free-VIP popup in showMemberData to at most one showing per fragment instance.
     */
    private boolean showFreeVipInStart;

    public BrowserRecordListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Add this line to tell the framework that this Fragment has menu options.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment BrowserRecordListFragment.
     */
    public static BrowserRecordListFragment newInstance(int index) {
        // Stores the index under "index", which goToTop reads back with a default of 0.
        BrowserRecordListFragment fragment = new BrowserRecordListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_browser_record_list, container, false);

        // The hosting activity, used as the context for starting activities, transition animations
        // and Glide loads.
        mContext = getAppCompatActivty();

        viewLock = view.findViewById(R.id.viewLock);
        viewLockContent = view.findViewById(R.id.viewLockContent);
        ivLock = view.findViewById(R.id.ivLock);
        tvLock = view.findViewById(R.id.tvLock);

        // Tapping the lock opens the free-VIP offer only when restrictedViewData exists, its
        // redirectActionType is 6 and freeVip is non-null. Every other case opens
        // PaymentPlanActivity as a popup with comeFrom 12. For example, restrictedViewData being
        // null leads straight to the payment plan.
        viewLockContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mDataDict.restrictedViewData!=null){
                    if(mDataDict.restrictedViewData.redirectActionType == 6){
                        if(mDataDict.freeVip!=null){
                            GeneralHelper.showFreeVip(mContext, mDataDict.freeVip);
                        }else {
                            Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                            intent.putExtra("isPopup",true);
                            intent.putExtra("comeFrom", 12);
                            mContext.startActivity(intent);
                            AnimationHelper.intentDialogAnimation(mContext);
                        }
                    }else {
                        Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                        intent.putExtra("isPopup",true);
                        intent.putExtra("comeFrom", 12);
                        mContext.startActivity(intent);
                        AnimationHelper.intentDialogAnimation(mContext);
                    }
                }else {
                    Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                    intent.putExtra("isPopup",true);
                    intent.putExtra("comeFrom", 12);
                    mContext.startActivity(intent);
                    AnimationHelper.intentDialogAnimation(mContext);
                }

            }
        });

        // Default lock image. showMemberData replaces it with restrictedViewData's icon when that
        // data is present.
        Glide.with(mContext).load(R.drawable.lock).into(new GifDrawableImageViewTarget(ivLock, 1, true));

        // initBrowserRecordList ends by calling willBeDisplayed while mIsViewLoaded is still
        // false, so that call schedules a retry 100 ms later. The flag set just below lets that
        // retry proceed.
        initBrowserRecordList(view);

        // Indicate that the view has been inflated
        mIsViewLoaded = true;

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    private void initBrowserRecordList(View view){

        (view.findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_view);
        recyclerView.setHasFixedSize(false);

        // goToTop and showMemberData cast getLayoutManager() to StaggeredGridLayoutManager, so
        // switching to another manager type would throw a ClassCastException there.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext(), true) {

            @Override
            public void onLoadMore(int current_page, String firstShowTime) {

                // Stop already requesting
                if(mDataDict.mIsRequesting){
                    return;
                }

                // Call more page update service
                DataLoader.SharedLoader(getContext()).requestMemberListingWithKey(mDataKey);
            }

            // Negative bounds are clamped to 0 so the loops start inside the list. Both ranges are
            // inclusive, and indices past the end or null entries are skipped. For example, the
            // call from didDataLoadFininsh with (13, 13+n, 0, 0) preloads items 13 through 13+n
            // plus item 0.
            @Override
            public void onPreloadLoadMore(int topLastVisiblePos, int topMaxPos, int bottomLastVisiblePos, int bottomMaxPos) {

                if (topLastVisiblePos < 0){
                    topLastVisiblePos = 0;
                }

                if (topMaxPos < 0){
                    topMaxPos = 0;
                }

                if (bottomLastVisiblePos < 0){
                    bottomLastVisiblePos = 0;
                }

                if (bottomMaxPos < 0){
                    bottomMaxPos = 0;
                }

                // Pending preloads from an earlier scroll position are dropped before the new
                // ranges are queued.
                GlideHelper.cancelPreloadImage(getContext());

                // Preload the images of the given ranges to glide asynchronously
                if (mDataset != null) {

                    for (int i = topLastVisiblePos; i <= topMaxPos; i++) {

                        if (i < mDataset.size() && mDataset.get(i) != null) {
                            String imageUrl = AppGlobal.getPhotoUrl(mDataset.get(i).mPhoto);

                            // getContext() returns null once the fragment is detached, and no
                            // preload is started in that case.
                            if (getContext() != null) {
                                GlideHelper.preloadImage(getContext(), imageUrl);
                            }
                        }
                    }

                    for (int i = bottomLastVisiblePos; i <= bottomMaxPos; i++) {

                        if (i < mDataset.size() && mDataset.get(i) != null) {
                            String imageUrl = AppGlobal.getPhotoUrl(mDataset.get(i).mPhoto);

                            if (getContext() != null) {
                                GlideHelper.preloadImage(getContext(), imageUrl);
                            }
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        // Sets the background color of the refresh indicator
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // Sets the colors used in the refresh animation
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light
        );
        // Set the on refresh listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // When the loader refuses a refresh for this key, no request will follow to end the
            // spinner, so it is stopped here. Otherwise the old data is kept for error use first,
            // and showMemberData stops the spinner when the new data arrives.
            @Override
            public void onRefresh() {

                if (DataLoader.SharedLoader(getContext()).canRefresh(mDataKey)) {
                    DataLoader.SharedLoader(getContext()).keepOldDataForErrorUse(mDataKey);
                    refresh();
                }
                else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        willBeDisplayed();
    }

    /**
     * Polls every 100 ms until the view exists, then registers as delegate, clears and fetches the
     * key's data, and picks one of three paths. If a request is in flight, it only shows progress
     * and waits for the callback. If nothing is loaded and this is not the last page, it requests.
     * Otherwise it displays what is cached.
     */
    @Override
    public void willBeDisplayed() {

        if (!mIsViewLoaded) {

            // The fragment is being loaded at this moment.
            // Wait for it to be loaded successfully before calling willBeDisplayed()

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);

            return;
        }

        super.willBeDisplayed();

        // Add delegate protocol
        DataLoader.SharedLoader(getContext()).addDelegate(this);

        // Clear the data initialize variables
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);

        // Get member list data
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        mDataDict.mIsUsing = true;

        // If data is requesting, wait on loading status until finish
        if (mDataDict.mIsRequesting) {
            (view.findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
        }
        else {

            // If data is not loaded by server, send request immediately
            if (!mDataDict.mIsLoaded && !mDataDict.mIsLastPage) {
                (view.findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
                DataLoader.SharedLoader(getContext()).requestMemberListingWithKey(mDataKey);
            }
            // If data is already loaded by server and global variables, just display found data
            else {
                (view.findViewById(R.id.progress_layout)).setVisibility(View.GONE);
                showMemberData();
            }
        }

        // fl_view is looked up in the activity, not in this fragment's view, and is made visible
        // on every display. This needs getActivity() to be non-null.
        fl_view = (FrameLayout) getActivity().findViewById(R.id.fl_view);
        fl_view.setVisibility(View.VISIBLE);
    }

    /**
     * Unregistering stops loader callbacks while the fragment is hidden. willBeDisplayed registers
     * it again.
     */
    @Override
    public void willBeHidden() {
        super.willBeHidden();

        // Remove delegate protocol
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears unread flags on a different key's data ("MemberListing_MenuRecord") before this
        // fragment unregisters.
        updateLocalReadFlag();

        // Remove delegate protocol
        DataLoader.SharedLoader(getContext()).removeDelegate(this);
    }

    /**
     * Clears first so the request starts from fresh state. The result arrives through
     * didDataLoadFininsh, and when it reports page 1, showMemberData scrolls to the top and does a
     * full adapter reset.
     */
    @Override
    public void refresh() {
        // Clear the data initialize variables
        DataLoader.SharedLoader(getContext()).clearDataWithKey(mDataKey);

        // Call refresh data service
        DataLoader.SharedLoader(getContext()).requestMemberListingWithKey(mDataKey);
    }

    /**
     * Relies on arguments set by newInstance, since getArguments() is used without a null check.
     * Any non-negative index, including the default 0, scrolls to the top.
     */
    @Override
    public void goToTop() {

        Bundle extra = getArguments();
        int index = extra.getInt("index", 0);

        if (index >= 0 && recyclerView != null) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0 , 0);
        }
    }

    /**
     * A trailing null entry is the load-more placeholder. For example, with size 21 and null at
     * index 20, removing it leaves size 20, and notifyItemRemoved(20) points at the old last
     * position. Because showMemberData calls this after refilling mDataset, it removes a null only
     * if mListingData itself ended with one.
     */
    private void dismissLoadMoreProgressBar() {

        // Remove the progress bar at the end of the page when load more is finished
        if (mDataset != null && mAdapter != null && mDataset.size() > 0) {

            if (mDataset.get(mDataset.size() - 1) == null) {

                mDataset.remove(mDataset.size() - 1);

                mAdapter.notifyItemRemoved(mDataset.size());
            }
        }
    }

    /**
     * Sends the whole listing and its size, with false, to BadgeReloadHelper. Both delegate
     * callbacks are empty, so the outcome is not acted on. showMemberData calls this 200 ms after
     * each display.
     */
    public void updateBrowseRecordReadFlag() {

        if (mDataDict.mListingData != null) {

            BadgeReloadHelper.SharedHelper().updateBrowseRecordUnreadFlag(
                mDataDict.mListingData, mDataDict.mListingData.size(), false, new MemberRequest.Delegate() {

                    @Override
                    public void didMemberRequest_Error(MemberRequest request, int typeId, String responseString, ETConnection.ConnectionErrorType errorType, int connectionReponseCode) {

                    }

                    @Override
                    public void didMemberRequest_BrowseRecordUpdateUnreadFinished(String recordPkeyString) {

                    }
                }
            );
        }
    }

    /**
     * Only changes in-memory Member objects and sends no request. The cast assumes every listing
     * entry is a Member.
     */
    private void updateLocalReadFlag() {

        DataObject localData = DataLoader.SharedLoader(getContext()).getDataWithKey("MemberListing_MenuRecord");
        if (localData != null) {

            if (localData.mListingData != null && localData.mListingData.size() > 0) {
                for(int j = 0; j < localData.mListingData.size(); j ++){

                    Member member = (Member) localData.mListingData.get(j);
                    if (member != null) {
                        if (member.mIsUnreadRecord) {
                            member.mIsUnreadRecord = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Retries every 100 ms until the fragment is added. It then rebuilds the displayed list from
     * the loader's data for mDataKey.
     */
    public void showMemberData() {

        // If the fragment is not added yet, try again shortly
        if (!isAdded()) {

            // The fragment is being loaded at this moment.
            // Wait for it to be loaded successfully before calling showMemberData()

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMemberData();
                }
            }, 100);

            return;
        }

        // Get member list data
        mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);

        // Decide if it is the last page of member list data
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        // The scroll listener uses these values to decide whether onLoadMore may still fire.
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;

        // The free-VIP popup is shown on the first display whose data carries freeVip, and never
        // again for this instance.
        if(mDataDict.freeVip!=null && !showFreeVipInStart){

            showFreeVipInStart = true;
            GeneralHelper.showFreeVip(getContext(),mDataDict.freeVip);
        }

        if(mDataDict.restrictedViewData!=null){
            Glide.with(mContext).load(mDataDict.restrictedViewData.icon).into(new GifDrawableImageViewTarget(ivLock, 1, true));
            tvLock.setText(mDataDict.restrictedViewData.text);
        }



        // The old size, taken before clearing, is the start of the appended range. For example, 20
        // items before and 40 after on page 2 gives notifyItemRangeInserted(20, 20).
        int startIndex = mDataset.size();

        mDataset.clear();
        mDataset.addAll(mDataDict.mListingData);
        // Page 1 means a fresh or refreshed listing, so the grid returns to the top.
        if (mDataDict.mCurrentPage == 1) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0 , 0);
        }



        // Display error message when data list is empty
        if(mDataset != null && mDataset.size() != 0 || mDataDict.mMessage == null || mDataDict.mMessage.isEmpty()) {
            emptyMsg = "";
        }
        else {
            emptyMsg = mDataDict.mMessage;
        }

        // Remove the progress bar at the end of the page when load more is finished
        dismissLoadMoreProgressBar();

        // The adapter is built once and receives freeVip only at creation. Later displays only
        // notify it of changes.
        if (mAdapter == null) {

            mAdapter = new BrowserRecordListAdapter(getContext(), mDataset ,mDataDict.freeVip);
            mAdapter.setDelegateListener(new BrowserRecordListAdapter.Delegate() {
                @Override
                public void setEmptyViewContent(View contentView) {

                    ((TextView)contentView).setText(emptyMsg);
                }

                @Override
                public void onItemClick(View view, int position) {
                    // The member object is handed to the profile screen through a static setter
                    // before launch, while the extras carry its keys and list position.
                    MemberProfileActivity.setTempMemberData(mAdapter.mDataset.get(position));
                    Intent intent = new Intent(view.getContext(), MemberProfileActivity.class);

                    intent.putExtra("randomKey", mAdapter.mDataset.get(position).mRandomKey);
                    intent.putExtra("userKey",mAdapter.mDataset.get(position).mPkey);
                    intent.putExtra("position",position);

                    view.getContext().startActivity(intent);

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            recyclerView.setAdapter(mAdapter);
        }
        else {

            try {
                // A full reset is used for page 1, or when the list did not grow after a refresh
                // or shrink. Otherwise only the appended range is announced. Any exception during
                // notification falls back to a full reset.
                if (mDataDict.mCurrentPage == 1 || mDataset.size() <= startIndex) {
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    mAdapter.notifyItemRangeInserted(startIndex, mDataset.size() - startIndex);
                }
            }
            catch (Exception ex) {
                mAdapter.notifyDataSetChanged();
            }
        }

        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.setLoaded();
        }

        // Ends the pull-to-refresh spinner, whether or not a swipe started it.
        swipeRefreshLayout.setRefreshing(false);

        (view.findViewById(R.id.progress_layout)).setVisibility(View.GONE);

        // Update member browse record read flag after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBrowseRecordReadFlag();
            }
        }, 200);

        // The lock overlay is shown or hidden on every display according to mRestrictedView.
        if (mDataDict.mRestrictedView) {
            showLockView();
        }
        else {
            hideLockView();
        }
    }

    private void showLockView() {
        viewLock.setVisibility(View.VISIBLE);
    }

    private void hideLockView() {
        viewLock.setVisibility(View.GONE);
    }

    /**
     * After the list is shown, this preloads photos from index 13 onward plus item 0 through the
     * listener's clamped, bounds-checked preload.
     */
    @Override
    public void didDataLoadFininsh(String dataKey) {

        if (dataKey.equalsIgnoreCase(mDataKey)) {

            showMemberData();

            // Preload the images following the first visible items
            if (mRecyclerViewScrollListener != null) {
                mRecyclerViewScrollListener.onPreloadLoadMore(
                        13,
                        13+ RecyclerViewScrollListener.preloadImageSize,
                        0,
                        0
                );
            }
        }
    }

    /**
     * Runs only while the fragment is added. The loading message and progress view are posted to
     * the UI thread, then refresh() clears the key's data and requests it again.
     */
    @Override
    public void didDataLoadRefresh(String dataKey) {

        // Only the registered fragment will receive the data refresh finished callback
        if (isAdded() && dataKey.equalsIgnoreCase(mDataKey)) {

            // Show replacing old data with new data if the server refreshes data instead of load more data
            getAppCompatActivty().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Display message that it is refreshing data
                    ((TextView) view.findViewById(R.id.tvLoadingMsg)).setText(getResources().getString(R.string.base_string_received_notificaiton));
                    (view.findViewById(R.id.progress_layout)).setVisibility(View.VISIBLE);
                }
            });

            // Do the refresh instead the load more
            refresh();
        }
    }

    /**
     * Failures for any key are ignored here, and no view state is changed.
     */
    @Override
    public void didDataLoadFail(String dataKey) {

    }
}
