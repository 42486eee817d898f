/*
 * Shows one blog listing, paged and with pull-to-refresh, backed by a shared DataLoader cache
 * entry whose key is picked from the "index", "userKey" and "type" arguments. onCreateView runs
 * initVar, which chooses the key and registers the notification and report observers, and then
 * initListView, which wires the RecyclerView, the load-more scroll listener and the swipe refresh.
 * onResume and willBeDisplayed poll every 100 ms until the view exists. They then register with
 * the loader, reconcile the local DataObject snapshot with the loader's current object, and either
 * request data or draw it. Loader, BlogHelper, notification and report callbacks then update
 * mDataset, which is the list handed to the adapter.
 */
package com.melvetra.app.content.activity.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.member.Notification.NotificationInfoHandler;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.BlogHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.ReportUserRequest;

import java.util.ArrayList;

public class BlogListingFragment extends BaseFragment implements DataLoader.DataLoaderDelegate, BlogHelper.Delegate, NotificationCenter.Notifiable, ReportHelper.ReportHelperDelegate {

    /**
     * Request code for BlogDetailViewActivity; onActivityResult gives it no handling of its own
     * and only passes it on to super.
     */
    private static final int REQUEST_CODE_BLOG_DETAIL = 100;
    private Context mContext;
    private BlogListingAdapter mAdapter;
    /**
     * Rows the adapter draws, refilled in place by showMemberData. A trailing null element is the
     * load-more spinner row: onLoadMore appends it and dismissLoadMoreProgressBar removes it.
     */
    private ArrayList<Blog> mDataset = new ArrayList<>();
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    /**
     * Local clone of the loader's DataObject for mDataKey. It is compared with the loader's
     * current object to decide whether to replace the rows and whether to scroll back to the top.
     */
    private DataObject mDataDict;
    /**
     * Set at the end of onCreateView; onResume and willBeDisplayed keep rescheduling themselves
     * until it is true.
     */
    private boolean mIsViewLoaded = false;
    private boolean isReferrerDialogClosed = true;
    /**
     * Cache key used for every DataLoader call. initVar overwrites it, except when userKey is
     * empty and blogType is neither 1 nor 2, where this default stays.
     */
    private String mDataKey = "BlogListing_AllMember";
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private int index;
    private String userKey;
    private int blogType; // 1 public 2 private
    /**
     * Makes didDataLoadFininsh redraw even when the snapshot is already loaded and only page 1
     * arrived. refresh, reloads and reports set it, and didDataLoadFininsh clears it after
     * drawing.
     */
    private boolean isManualRefresh = false;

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
        YesNoHelper.getSharedHelper(getContext()).setCurrentActivity(getActivity());
        // Until onCreateView has finished, the whole method, including super.onResume and
        // setCurrentActivity, is re-run after 100 ms, with no limit on retries.
        if (!mIsViewLoaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            }, 100);
        } else {
            willBeDisplayed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Delegates are removed here rather than in onDestroy, so a fragment without a view gets
        // no loader or report callbacks. The ReportHelper delegate is added in initVar.
        NotificationCenter.singelton().removeObserver(this);
        DataLoader.SharedLoader(mContext).removeDelegate(this);
        ReportHelper.getSharedHelper(getContext()).removeDelegate(this);

    }

    /**
     * Arguments are stored under "index", "userKey" and "type" and read back in initVar when the
     * view is created.
     */
    public static BlogListingFragment newInstance(int index, String userKey, int blogType) {
        BlogListingFragment fragment = new BlogListingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("userKey", userKey);
        bundle.putInt("type", blogType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blog_listing, container, false);
        // initVar must set mDataKey before any listener or loader call uses it. mIsViewLoaded is
        // set last so the pollers in onResume and willBeDisplayed continue only once both setup
        // steps are done.
        initVar();
        initListView(view);
        mIsViewLoaded = true;
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the promo-code result touches fragment state; every other request code just falls
        // through to super.
        if (requestCode == NotificationInfoHandler.View_PROMO_CODE) {
            isReferrerDialogClosed = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initVar() {
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BLOG_LIKE_ADDED, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BLOG_REMOVED, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.IMAGE_LIKE_ADDED, this);
        // Paired with the removal in onDestroyView, so each created view registers once for report
        // callbacks.
        ReportHelper.getSharedHelper(getContext()).addDelegate(this);

        // With no arguments, index stays 0, userKey stays null and blogType stays 0;
        // TextUtils.isEmpty treats null as empty, so the all-member branch is taken.
        if(getArguments() != null){
            this.index = getArguments().getInt("index", 0);
            this.userKey = getArguments().getString("userKey", "");
            this.blogType = getArguments().getInt("type", 0);
        }
        // Example: userKey "abc" that is not the current member's mRandomKey, with blogType 2,
        // gives "BlogListing_MemberPrivate__abc"; the current member's own key with blogType 0
        // gives "BlogListing_MySelf".
        if(TextUtils.isEmpty(userKey)){
            if(this.blogType == 1){
                this.mDataKey = "BlogListing_AllMember";
            } else if(this.blogType == 2){
                this.mDataKey = "BlogListing_AllMemberPrivate";
            }
        }else {
            if(userKey.equals(AppGlobal.mMember().mRandomKey)){
                if(this.blogType == 1){
                    this.mDataKey = "BlogListing_MySelfPublic";
                }else if(this.blogType == 2){
                    this.mDataKey = "BlogListing_MySelfPrivate";
                }else{
                    this.mDataKey = "BlogListing_MySelf";
                }
            }else {
                if(this.blogType == 1){
                    this.mDataKey = "BlogListing_MemberPublic__" + this.userKey;
                }else if(this.blogType == 2){
                    this.mDataKey = "BlogListing_MemberPrivate__" + this.userKey;
                }else{
                    this.mDataKey = "BlogListing_Member__" + this.userKey;
                }
            }
        }
    }

    private void initListView(View view) {
        //init listing data
        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            @Override
            public void onLoadMore(int page, String firstShowTime) {
                // Skips the call while the loader is already fetching this key. Otherwise it
                // appends the null spinner row, announces it at the last index and asks the loader
                // for the next page of the same key.
                if (mDataDict.mIsRequesting) {
                    return;
                }
                mDataset.add(null);
                mAdapter.notifyItemInserted(mDataset.size() - 1);
                DataLoader.SharedLoader(BlogListingFragment.this.getContext()).requestBlogMemberListingWithKey(mDataKey);
            }

            @Override
            public void onPreloadLoadMore(int firstShownPosition, int lastShownPosition, int skip, int limit) {
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the loader refuses a refresh, the spinner is stopped at once. Otherwise the
                // old data is kept for error use before refresh() clears the key, so this order
                // has to stay.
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
        // Same 100 ms polling as onResume, until the view exists.
        if (!mIsViewLoaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
        } else {
            super.willBeDisplayed();
            // Registers as loader delegate on every display; the only removal is in onDestroyView.
            DataLoader.SharedLoader(mContext).addDelegate(this);
            DataObject tempData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
            // mReloadNow is set after a row is removed or reported. It is consumed here: the flag
            // is cleared, a manual refresh is marked so didDataLoadFininsh redraws, and the key is
            // reloaded. mDataDict is then assigned the loader's object directly, without the
            // clone() used in the other branches.
            if (tempData.mReloadNow) {
                tempData.mReloadNow = false;
                isManualRefresh = true;
                DataLoader.SharedLoader(getContext()).reloadDataWithKey(getContext(), mDataKey);
                mDataDict = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
            } else {
                DataLoader.SharedLoader(mContext).getOtherData(mDataKey);
                // mDisableReload is set before opening a profile or blog detail, so while it is
                // set the old snapshot and scroll position are left as they were.
                if (!DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey).mDisableReload) {
                    // The snapshot is replaced when none exists yet or the loader has finished
                    // loading. If the first-show time changed (for example "t1" to "t2"), the
                    // listing is a new set, so the list jumps to position 0 before the clone
                    // replaces the snapshot.
                    if (mDataDict == null || tempData.mIsLoaded == true) {
                        if (mDataDict != null && recyclerView != null) {
                            //check need scroll to top
                            if (!mDataDict.mFirstShowTime.equals(tempData.mFirstShowTime)) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                //go to top
                                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        }
                        mDataDict = (DataObject) tempData.clone(); //update data
                    }
                }
            }
            // Makes sure mDataDict is non-null for the rest of the method, even when the reload
            // branch was skipped.
            if (mDataDict == null) {
                mDataDict = (DataObject) tempData.clone();
            }
            mDataDict.mIsUsing = true;
            // There are three cases. While a request is running, only the overlay is shown and the
            // load callback will draw. If nothing is loaded and it is not the last page, the
            // overlay is shown and a fetch starts. Otherwise the overlay is hidden and the cached
            // rows are drawn.
            if (mDataDict.mIsRequesting) {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            } else if (!mDataDict.mIsLoaded && !mDataDict.mIsLastPage) {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                DataLoader.SharedLoader(mContext).requestBlogMemberListingWithKey(mDataKey);
            } else {
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                showMemberData();
            }
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
    }

    @Override
    public void refresh() {
        // Clears this key's cached entry and then requests it again, marking the result as a
        // manual refresh so didDataLoadFininsh redraws.
        DataLoader.SharedLoader(mContext).clearDataWithKey(mDataKey);
        DataLoader.SharedLoader(mContext).requestBlogMemberListingWithKey(mDataKey);
        this.isManualRefresh = true;
    }

    @Override
    public void goToTop() {
        // Reads the argument again instead of the index field; with the default 0 the check
        // passes, and only a negative index disables scrolling.
        if (getArguments().getInt("index", 0) >= 0) {
            if (recyclerView != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //go to top
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
    }


    /**
     * Removes only a trailing null. The notify position is the size after removal, which is the
     * removed index: size 11 with null at 10 becomes size 10, and removal at 10 is announced.
     */
    private void dismissLoadMoreProgressBar() {
        if (mDataset != null && mAdapter != null && mDataset.size() > 0) {
            if (mDataset.get(mDataset.size() - 1) == null) {
                mDataset.remove(mDataset.size() - 1);
                mAdapter.notifyItemRemoved(mDataset.size());
            }
        }
    }

    /**
     * Linear scan that skips the null spinner row and returns the first match, or -1 when the blog
     * is not listed.
     */
    private int getPosByBlogPkey(String blogPkey){
        for(int i = 0; i < mDataset.size(); i++){
            if(mDataset.get(i) != null && mDataset.get(i).mPkey.equals(blogPkey))
                return i;
        }
        return -1;
    }

    /**
     * Finds only the first row by that author, so ReportHelperAddFinish removes one row directly
     * and relies on refresh for the rest.
     */
    private int getPosByMemberPkey(String memberKey){
        for(int i = 0; i < mDataset.size(); i++){
            if(mDataset.get(i) != null && mDataset.get(i).mUserPKey.equals(memberKey))
                return i;
        }
        return -1;
    }

    public void showMemberData() {
        // Until the fragment is attached, the call is retried every 100 ms with no limit.
        if (!isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMemberData();
                }
            }, 100);
            return;
        }
        DataObject tempData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        // The snapshot is replaced only when the loader has finished and is idle. The reset below
        // limits mDisableReload to the first draw after returning.
        if (!tempData.mDisableReload) { // show last loading photo when come back from photo detail
            if (mDataDict == null || (tempData.mIsLoaded == true && tempData.mIsRequesting == false)) {
                mDataDict = (DataObject) tempData.clone(); //update data
            }
        }
        tempData.mDisableReload = false;
        // The scroll listener gets the first-show time and last-page flag of the snapshot being
        // drawn, for its next onLoadMore.
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;
        // Refills the same list in place, because the adapter was built around it; the spinner row
        // from load-more is dropped by clear().
        mDataset.clear();
        mDataset.addAll(mDataDict.mListingData);
        dismissLoadMoreProgressBar();
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and its delegate are created on the first draw only; later draws just notify
        // it of the changed rows.
        if (mAdapter == null) {
            mAdapter = new BlogListingAdapter(mContext, mDataset);
            mAdapter.setDelegateListener(new BlogListingAdapter.Delegate() {
                @Override
                public void onMemberPhotoPressed(Blog blog) {
                    // Tapping the photo on the member's own blog does nothing. For other blogs,
                    // mDisableReload keeps the list as it is when the user returns from the
                    // profile.
                    if(!blog.isSelfBlog()){
                        DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey).mDisableReload = true;
                        MemberProfileActivity.setTempMemberData(blog);
                        Intent openView = new Intent(getContext(), MemberProfileActivity.class);
                        openView.putExtra("userKey", blog.mUserPKey);
                        openView.putExtra("randomKey", blog.mRandomKey);
                        openView.putExtra("profilePhoto", blog.mPhoto);
                        startActivity(openView);
                    }
                }

                @Override
                public void onBlogPhotoPressed(Blog blog, int position) {
                    // On the member's own blog, this opens the like list (type 1). A hidden blog
                    // goes to the payment screen. Otherwise the detail screen receives clones of
                    // every non-null row, with the tapped position.
                    if(blog.isSelfBlog()){
                        Intent openView = new Intent(mContext, LikeListActivity.class);
                        openView.putExtra("content", blog);
                        openView.putExtra("type", 1);
                        startActivity(openView);
                    }else {
                        if(blog.mIsHide){
                            onLockPressed(blog);
                        }else{
                            ArrayList<Blog> copy = new ArrayList();
                            for (int i = 0; i < mDataset.size(); i++) {
                                Blog cBlog = mDataset.get(i);
                                if(cBlog != null){
                                    copy.add((Blog) cBlog.clone());
                                }
                            }
                            DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey).mDisableReload = true;
                            Intent openView = new Intent(mContext, BlogDetailViewActivity.class);
                            openView.putParcelableArrayListExtra("content", copy);
                            openView.putExtra("position", position);
                            startActivityForResult(openView, REQUEST_CODE_BLOG_DETAIL);
                        }
                    }
                }

                @Override
                public void onLikePressed(Blog blog) {
                    if(blog.isSelfBlog()){
                        Intent openView = new Intent(mContext, LikeListActivity.class);
                        openView.putExtra("content", blog);
                        openView.putExtra("type", 1);
                        startActivity(openView);
                    } else {
                        // Optimistic like: the flag and count change and the list redraws before
                        // the request; likedBlog undoes this on failure. A type of "blog", in any
                        // case, goes to likeBlog, and any other type goes to likePhoto.
                        if (!blog.mIsHide && !blog.isLiked()) {
                            blog.setLiked(true);
                            blog.mLikeNum++;
                            mAdapter.notifyDataSetChanged();
                            if (blog.mType.equalsIgnoreCase("blog")) {
                                BlogHelper.getSharedHelper(mContext, BlogListingFragment.this).likeBlog(blog);
                            } else {
                                BlogHelper.getSharedHelper(mContext, BlogListingFragment.this).likePhoto(blog);
                            }
                        }
                    }
                }

                @Override
                public void onRemovePressed(Blog blog) {
                    BlogHelper.getSharedHelper(mContext, BlogListingFragment.this).removeBlog(blog);
                }

                @Override
                public void onLockPressed(Blog blog) {
                    // Opens the payment plan screen as a popup with dialog animation; the comeFrom
                    // value is passed as it stands.
                    Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                    intent.putExtra("isPopup", true);
                    intent.putExtra("comeFrom", 13);
                    startActivity(intent);
                    AnimationHelper.intentDialogAnimation(mContext);
                }

                @Override
                public void onReportPressed(Blog blog) {
                    // The cast requires mContext, the context received in onAttach, to be an
                    // Activity.
                    BlogHelper.getSharedHelper(mContext, BlogListingFragment.this).reportBlog(blog, mDataKey, (Activity)mContext);
                }

                @Override
                public void setEmptyViewContent(ImageView ivBackgroundIcon,TextView tvContent, Button btnAction) {
                    // With an empty userKey, the all-member texts are shown and the button is
                    // hidden. Any non-empty userKey shows the self texts with a create button for
                    // the matching type; blogType 0 sets no text in either branch.
                    if(TextUtils.isEmpty(userKey)){
                        if(blogType == 1){
                            tvContent.setText(mContext.getResources().getString(R.string.blog_empty_all_listing_public));
                        }else if(blogType == 2){
                            tvContent.setText(mContext.getResources().getString(R.string.blog_empty_all_listing_private));
                        }
                        btnAction.setVisibility(View.GONE);
                    }else {
                        if(blogType == 1){
                            tvContent.setText(mContext.getResources().getString(R.string.blog_empty_self_listing_public));
                            btnAction.setText(mContext.getResources().getString(R.string.blog_add_public));
                        }else if(blogType == 2){
                            tvContent.setText(mContext.getResources().getString(R.string.blog_empty_self_listing_private));
                            btnAction.setText(mContext.getResources().getString(R.string.blog_add_private));
                        }
                        btnAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BlogHelper.getSharedHelper(mContext, BlogListingFragment.this).openCreateView();
                            }
                        });
                        btnAction.setVisibility(View.VISIBLE);
                    }
                }
            });
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mRecyclerViewScrollListener != null) {
            mRecyclerViewScrollListener.setLoaded();
        }
        // Ends both spinners after drawing, whichever path triggered the draw.
        swipeRefreshLayout.setRefreshing(false);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public void didDataLoadFininsh(String type) {
        DataObject tempData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        // Only callbacks for this fragment's key are handled. It redraws when the snapshot was not
        // yet loaded, when a page after the first arrived (for example mCurrentPage 2 from
        // load-more), or after a manual refresh.
        if (type.equalsIgnoreCase(mDataKey)) {
            if (!mDataDict.mIsLoaded || tempData.mCurrentPage > 1 || isManualRefresh) {
                showMemberData();
                this.isManualRefresh = false;
                if (mRecyclerViewScrollListener != null) {
                    mRecyclerViewScrollListener.onPreloadLoadMore(13, 13 + RecyclerViewScrollListener.preloadImageSize, 0, 0);
                }
            }
        }
    }

    @Override
    public void didDataLoadFail(String type) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void didDataLoadRefresh(final String dataKey) {
        // Callbacks for other keys, or arriving while the fragment is detached, are ignored. The
        // overlay is shown through runOnUiThread, while refresh() runs on the calling thread.
        if(!isAdded())
            return;
        if(!dataKey.equalsIgnoreCase(mDataKey))
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            }
        });
        refresh();
    }

    @Override
    public void createdBlog(boolean success) {

    }

    @Override
    public void removedBlog(boolean success, String blogkey) {
        // On success, the row is removed and the key is flagged so the next willBeDisplayed
        // reloads it. When the last row is gone, a full notify follows the single removal.
        if(success){
            int pos = getPosByBlogPkey(blogkey);
            if(pos >= 0){
                mAdapter.removeItem(pos);
                DataLoader.SharedLoader(mContext).getDataWithKey(mDataKey).mReloadNow = true;
                if (mDataset.size() == 0) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void reportedBlog(boolean success) {

    }

    @Override
    public void likedBlog(boolean success, String blogKey) {
        // Rolls back the optimistic like from onLikePressed, but only if the row is still marked
        // liked, so the count is not lowered twice.
        if (!success) {
            int pos = getPosByBlogPkey(blogKey);
            if (pos >= 0) {
                Blog tempBlog = mDataset.get(pos);
                if (tempBlog.isLiked()) {
                    tempBlog.setLiked(false);
                    tempBlog.mLikeNum--;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    @Override
    public void onReportBlogChooseReasonCallback(Blog blog) {
        // A blog reported with a reason is removed and flagged for reload, in the same way as a
        // successful removal.
        int pos = getPosByBlogPkey(blog.mPkey);
        if(pos >= 0){
            mAdapter.removeItem(pos);
            DataLoader.SharedLoader(mContext).getDataWithKey(mDataKey).mReloadNow = true;
            if (mDataset.size() == 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        // Like notifications carry the blog's pkey as a String; the first matching row is marked
        // liked, and the adapter is notified even when no row matched.
        switch (notify.getId()) {
            case BLOG_LIKE_ADDED:
            case IMAGE_LIKE_ADDED:
                if (notify.getInfo() instanceof String) {
                    if (mDataset != null) {
                        String blogPkey = (String) notify.getInfo();
                        if (!TextUtils.isEmpty(blogPkey)) {
                            for (Blog blog: mDataset) {
                                if(blog != null && blog.mPkey.equals(blogPkey)){
                                    blog.setLikeAndChangeNum(true);
                                    break;
                                }
                            }
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case BLOG_REMOVED:
                // Removal notifications carry the Blog itself and reuse the removedBlog success
                // path.
                if (notify.getInfo() instanceof Blog) {
                    if (mDataset != null) {
                        Blog blog = (Blog) notify.getInfo();
                        removedBlog(true, blog.mPkey);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void ReportHelperAddFinish(String message, String reason, String ReportUserKey) {
        // Removes the first row by the reported member at once, then refreshes the whole listing,
        // which is what clears any further rows by that member.
        int pos = getPosByMemberPkey(ReportUserKey);
        if(pos >= 0){
            mAdapter.removeItem(pos);
            if (mDataset.size() == 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
        this.isManualRefresh = true;
        refresh();
    }

    @Override
    public void ReportHelperRemoveFinish(String message, String ReportUserKey) {

    }

    @Override
    public void ReportHelperError(ReportUserRequest request, int type, String message, ETConnection.ConnectionErrorType errorType, int errorCode) {

    }
}
