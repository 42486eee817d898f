/*
 * Grid fragment that shows the DataLoader's cached matched-member list and keeps it current.
 * willBeDisplayed registers the fragment as a loader delegate, then reloads, requests or shows the
 * cache. The loader's finish, fail and refresh callbacks copy the cache into mDataset, which the
 * adapter holds by reference. Scrolling near the end appends a null spinner row and asks for the
 * next page. Pull-to-refresh and chat pushes clear the cache and request again. The owner must
 * call registerGCMListener and removeGCMListener around the visible period.
 */
package com.melvetra.app.content.activity.matchedMember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.databinding.FragmentChatMatchedMemberListBinding;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.app.request.ChatRequest;
import com.melvetra.app.request.DataLoader;

import java.util.ArrayList;

/**
 * The members who liked the user back, in a grid (page 1 of the yes/no pager, and the matched
 * list screen). The list comes from DataLoader key "ChatListing_MatchedMember", which loads
 * /api/YesNo/GetMatchedUserList page by page; a chat push reloads it. Blurred members need VIP:
 * the lock bar and a tap on them open the VIP offer.
 */
public class ChatMatchedMemberListFragment extends BaseFragment implements DataLoader.DataLoaderDelegate {

    /**
     * Cache key in the shared DataLoader.
     */
    private static final String DataKey_MatchedMember = "ChatListing_MatchedMember";

    private static final String ARG_LISTING_TYPE = "listingType";
    private static final int COLUMNS = 3;
    /**
     * How close to the end, in items, the next page is asked for. With 30 items it triggers once
     * the last visible position reaches 24.
     */
    private static final int LOAD_MORE_THRESHOLD = 6;
    /**
     * The "comeFrom" value passed to PaymentPlanActivity.
     */
    private static final int PAYMENT_COME_FROM_MATCHED = 15;
    /**
     * 50 retries at 100 ms each give up after about 5 seconds.
     */
    private static final int MAX_DISPLAY_RETRIES = 50;

    private Context mContext;
    private FragmentChatMatchedMemberListBinding mBinding;
    private ChatMatchedMemberListAdapter mAdapter;
    /**
     * This same instance is given to the adapter. It is cleared and refilled, never replaced.
     */
    private final ArrayList<Member> mDataset = new ArrayList<>();
    /**
     * Copy of the loader's data from the last display. Its list reference is compared with the
     * loader's to spot new pages, and its page flags gate loadMore.
     */
    private DataObject mDataDict;
    private String mDataKey = DataKey_MatchedMember;
    private String mListingType = ChatRequest.ChatListingType_Matched;
    private boolean mIsViewLoaded = false;
    /**
     * Makes the next finished load be shown even if the list reference has not changed.
     */
    private boolean mIsManualRefresh = false;
    private boolean mIsLoadingMore = false;
    private int mDisplayRetries = 0;
    private GCMListener mGcmListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * listingType is the ChatRequest listing type of the list (4, the matched members).
     */
    public static ChatMatchedMemberListFragment newInstance(int listingType) {
        ChatMatchedMemberListFragment fragment = new ChatMatchedMemberListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LISTING_TYPE, listingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default is the matched type parsed from its string. The int is stored back as a
            // string, for example 4 becomes "4", because the comparisons and the adapter use
            // strings.
            mListingType = String.valueOf(getArguments().getInt(ARG_LISTING_TYPE, Integer.parseInt(ChatRequest.ChatListingType_Matched)));
        }
        // Only the matched listing exists for this screen; another type gets its own cache key.
        if (!ChatRequest.ChatListingType_Matched.equals(mListingType)) {
            // For example, type 5 would use "ChatListing_MatchedMember_5".
            mDataKey = DataKey_MatchedMember + "_" + mListingType;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentChatMatchedMemberListBinding.inflate(inflater, container, false);
        // onAttach normally sets the context already.
        if (mContext == null) {
            mContext = getContext();
        }
        initView();
        // Set only after initView, so willBeDisplayed keeps retrying until the adapter and the
        // listeners exist.
        mIsViewLoaded = true;
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside a pager only the page in view loads; on its own screen the fragment is always
        // in view.
        if (getUserVisibleHint()) {
            willBeDisplayed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the view exists and the fragment is resumed. Otherwise onResume does it.
        if (isVisibleToUser && mIsViewLoaded && isResumed()) {
            willBeDisplayed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops loader callbacks and pending display retries. Nulling the binding makes any late
        // callback return early.
        DataLoader.SharedLoader(mContext).removeDelegate(this);
        mHandler.removeCallbacksAndMessages(null);
        mIsViewLoaded = false;
        mBinding = null;
    }

    private void initView() {
        mBinding.matchedLogo.setImageResource(AppGlobal.getImageResourseID(mContext,
                "matched_listing_" + getResources().getString(R.string.language_name), R.drawable.matched_listing_tc));

        RecyclerView recyclerView = mBinding.fragmentRecyclerView;
        recyclerView.setHasFixedSize(false);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The empty row and the load-more spinner take the whole width.
                if (mDataset.size() == 0 || position >= mDataset.size() || mDataset.get(position) == null) {
                    return COLUMNS;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Reacts only to downward scrolls, and never while a page is loading, before the
                // first data arrives, or after the last page.
                if (dy <= 0 || mIsLoadingMore || mDataDict == null || mDataDict.mIsLastPage || mDataDict.mIsRequesting) {
                    return;
                }
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - LOAD_MORE_THRESHOLD) {
                    loadMore();
                }
            }
        });

        mAdapter = new ChatMatchedMemberListAdapter(mContext, mDataset, mListingType);
        mAdapter.setDelegateListener(new ChatMatchedMemberListAdapter.Delegate() {
            @Override
            public void setEmptyViewContent(View emptyView) {
                if (emptyView instanceof TextView) {
                    ((TextView) emptyView).setText(R.string.g8_matched_empty);
                }
            }

            @Override
            public void onItemClick(View v, int position) {
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(mAdapter);

        mBinding.sl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mBinding.sl.setOnRefreshListener(() -> {
            // When no refresh is allowed, no load will call back, so the spinner is stopped here.
            // The old data is kept before refresh() clears the key.
            if (DataLoader.SharedLoader(mContext).canRefresh(mDataKey)) {
                DataLoader.SharedLoader(mContext).keepOldDataForErrorUse(mDataKey);
                refresh();
            } else {
                mBinding.sl.setRefreshing(false);
            }
        });

        // The lock bar stays hidden until updateLockView finds a blurred member.
        mBinding.viewLock.setOnClickListener(v -> showVipOffer());
        mBinding.viewLock.setVisibility(View.GONE);
    }

    //region Display

    @Override
    public void willBeDisplayed() {
        if (!mIsViewLoaded) {
            // The pager may announce the page before its view exists; it is tried again for a
            // few seconds.
            if (mDisplayRetries++ < MAX_DISPLAY_RETRIES) {
                // Retries every 100 ms, counting each try until MAX_DISPLAY_RETRIES.
                mHandler.postDelayed(this::willBeDisplayed, 100);
            }
            return;
        }
        // Reset, so a later announcement gets its full set of retries again.
        mDisplayRetries = 0;
        if (mBinding == null || !isAdded()) {
            return;
        }
        super.willBeDisplayed();
        DataLoader loader = DataLoader.SharedLoader(mContext);
        // Added on each display, and removed in willBeHidden and onDestroyView.
        loader.addDelegate(this);

        DataObject current = loader.getDataWithKey(mDataKey);
        // mReloadNow is one-shot and is cleared before the reload. The manual flag makes the
        // result be shown even if the list reference matches.
        if (current.mReloadNow) {
            current.mReloadNow = false;
            mIsManualRefresh = true;
            loader.reloadDataWithKey(mContext, mDataKey);
        } else {
            loader.getOtherData(mDataKey);
        }

        // Read again because the reload or getOtherData may have changed the state. A running
        // request shows the spinner only when nothing is on screen. Data never loaded is
        // requested. Loaded data is shown at once.
        current = loader.getDataWithKey(mDataKey);
        if (current.mIsRequesting) {
            showProgress(mDataset.isEmpty());
        } else if (!current.mIsLoaded) {
            showProgress(true);
            loader.requestChatListing(mDataKey);
        } else {
            showMemberData();
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
        if (mContext != null) {
            DataLoader.SharedLoader(mContext).removeDelegate(this);
        }
    }

    @Override
    public void refresh() {
        if (mContext == null) {
            return;
        }
        // The flag forces the result to be shown. Adding the delegate lets a push-triggered
        // refresh deliver even while the page is hidden. The key is cleared before the request is
        // made.
        mIsManualRefresh = true;
        DataLoader.SharedLoader(mContext).addDelegate(this);
        DataLoader.SharedLoader(mContext).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(mContext).requestChatListing(mDataKey);
    }

    @Override
    public void goToTop() {
        if (mBinding != null) {
            mBinding.fragmentRecyclerView.scrollToPosition(0);
        }
    }

    private void loadMore() {
        // The flag stops the scroll listener from adding a second spinner row before this page
        // returns.
        mIsLoadingMore = true;
        // A null row is the spinner until the page arrives.
        mDataset.add(null);
        mAdapter.notifyItemInserted(mDataset.size() - 1);
        DataLoader.SharedLoader(mContext).requestChatListing(mDataKey);
    }

    private void dismissLoadMoreRow() {
        if (!mDataset.isEmpty() && mDataset.get(mDataset.size() - 1) == null) {
            mDataset.remove(mDataset.size() - 1);
            // After the removal, size() is the index the spinner had.
            mAdapter.notifyItemRemoved(mDataset.size());
        }
        mIsLoadingMore = false;
    }

    /**
     * Shows a copy of the loader's data: its list is shared with the loader's cache.
     */
    private void showMemberData() {
        if (mBinding == null || !isAdded()) {
            return;
        }
        DataObject current = DataLoader.SharedLoader(mContext).getDataWithKey(mDataKey);
        // Worked out before mDataDict is replaced. The first display or page 1 scrolls to the top,
        // and later pages keep the scroll position.
        boolean firstPage = mDataDict == null || current.mCurrentPage <= 1;
        mDataDict = (DataObject) current.clone();

        mDataset.clear();
        if (mDataDict.mListingData != null) {
            // Only Member entries are copied. Clearing first drops the null spinner row, and
            // entries of other types are skipped.
            for (Object item : mDataDict.mListingData) {
                if (item instanceof Member) {
                    mDataset.add((Member) item);
                }
            }
        }
        mIsLoadingMore = false;
        // The whole list was rebuilt, so item-level notifications would not match.
        mAdapter.notifyDataSetChanged();
        if (firstPage) {
            mBinding.fragmentRecyclerView.scrollToPosition(0);
        }

        updateLockView();
        showProgress(false);
        mBinding.sl.setRefreshing(false);
    }

    /**
     * Blurred members are hidden behind VIP; the bar explains it with the server's tip when it
     * sends one.
     */
    private void updateLockView() {
        boolean hasBlurred = false;
        for (Member member : mDataset) {
            if (member != null && member.isBlur) {
                hasBlurred = true;
                break;
            }
        }
        if (!hasBlurred) {
            mBinding.viewLock.setVisibility(View.GONE);
            return;
        }
        mBinding.viewLock.setVisibility(View.VISIBLE);
        mBinding.tvTitle.setText(R.string.g8_matched_lock_title);
        // Uses the server's tip when present, otherwise the default text.
        mBinding.tvDesc.setText(!TextUtils.isEmpty(mDataDict.mTips) ? mDataDict.mTips : getString(R.string.g8_matched_lock_desc));
    }

    private void showVipOffer() {
        Intent intent = new Intent(mContext, PaymentPlanActivity.class);
        // The extras "isPopup" and "comeFrom" go to PaymentPlanActivity, and the dialog animation
        // is applied after it starts.
        intent.putExtra("isPopup", true);
        intent.putExtra("comeFrom", PAYMENT_COME_FROM_MATCHED);
        startActivity(intent);
        AnimationHelper.intentDialogAnimation(mContext);
    }

    private void showProgress(boolean show) {
        if (mBinding == null) {
            return;
        }
        mBinding.sl.setRefreshing(show);
    }

    //endregion

    //region DataLoader

    @Override
    public void didDataLoadFininsh(String key) {
        // Keys match case-insensitively. Other keys are ignored, and so is any load after the view
        // is gone.
        if (!mDataKey.equalsIgnoreCase(key) || mBinding == null) {
            return;
        }
        DataObject current = DataLoader.SharedLoader(mContext).getDataWithKey(mDataKey);
        if (!current.mIsLoaded) {
            // A failed load: drop the spinners and keep what is shown.
            dismissLoadMoreRow();
            showProgress(false);
            return;
        }
        // Every loaded page brings a new list, so a list not shown yet means new rows.
        if (mDataDict == null || mIsManualRefresh || current.mListingData != mDataDict.mListingData) {
            mIsManualRefresh = false;
            showMemberData();
        }
    }

    @Override
    public void didDataLoadRefresh(String key) {
        if (isAdded() && mDataKey.equalsIgnoreCase(key)) {
            // The loader asked for a refresh, so the spinner shows at once and the key is cleared
            // and requested.
            showProgress(true);
            refresh();
        }
    }

    @Override
    public void didDataLoadFail(String key) {
        // Unlike a finished load, a failure does not need the binding, because dismissLoadMoreRow
        // and showProgress work on the dataset and check the binding.
        if (mDataKey.equalsIgnoreCase(key)) {
            dismissLoadMoreRow();
            showProgress(false);
        }
    }

    //endregion

    //region Push

    public void registerGCMListener() {
        // Created once and reused, so removeListener is given the same object that was added.
        if (mGcmListener == null) {
            mGcmListener = new GCMListener();
        }
        MyFcmListenerService.addListener(mGcmListener);
    }

    public void removeGCMListener() {
        if (mGcmListener != null) {
            MyFcmListenerService.removeListener(mGcmListener);
        }
    }

    /**
     * A chat push may come from a new match, so the list is loaded again (unless a load is
     * already running).
     */
    private class GCMListener implements MyFcmListenerService.PlayServiceGCMReceiverListener {
        @Override
        public void didPlayServiceReceiverReceiveMessage(Bundle data) {
            // Only bundles carrying an "isChatNotification" key, whatever its value, are handled,
            // and only while the fragment is attached.
            if (data == null || !data.containsKey("isChatNotification") || !isAdded() || mContext == null) {
                return;
            }
            // When the loader does not allow a refresh, the push is ignored and no new request is
            // made.
            if (DataLoader.SharedLoader(mContext).canRefresh(mDataKey)) {
                refresh();
            }
        }
    }

    //endregion
}
