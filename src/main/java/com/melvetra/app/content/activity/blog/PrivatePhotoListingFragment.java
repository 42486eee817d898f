/*
 * Shows a paged, pull-to-refresh list of private photos. The photos are grouped under header rows
 * and loaded through the shared DataLoader entry for mDataKey. onResume and willBeDisplayed wait
 * until the view is built, register with the loader, clone its DataObject into mDataDict and then
 * either draw or request data. showMemberData flattens that snapshot into mDataset, adding a
 * header each time the title and owner key change. Adapter callbacks lead to the image browser,
 * the profile screen, an unlock confirmation or payment plans, likes, dating invites and reports.
 * Request delegates then patch rows in place; the loader flags mReloadNow, mDisableReload and
 * mIsScrollToTop tie this fragment to other screens.
 */
package com.melvetra.app.content.activity.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.base.RecyclerViewScrollListener;
import com.melvetra.app.content.activity.managephoto.MemberPhotoFragment;
import com.melvetra.app.content.activity.member.Notification.NotificationInfoHandler;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PhotoHelper;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.imageBrowser.ImageBrowserActivity;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.ReportUserRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivatePhotoListingFragment extends BaseFragment implements DataLoader.DataLoaderDelegate, NotificationCenter.Notifiable, PhotoRequest.Delegate,
        PhotoHelper.Delegate, DatingEventRequest.Delegate, ReportHelper.ReportHelperDelegate {
    private static final int REQUEST_CODE_PHOTO_DETAIL          = 100;
    /**
     * Separator between a photo's title and its owner's user key; the joined string is the header
     * key that groups rows in showMemberData and onMainPhotoPressed.
     */
    public static final String UniqueKeySplit = "#/--/#";
    private Context                             mContext;
    /**
     * The fragment's own clone of the loader's DataObject; rows are built from this snapshot, so
     * the live entry can change without moving the visible list until a new clone is taken.
     */
    private DataObject                          mDataDict;
    private LinearLayoutManager                 layoutManager;
    private View view;
    private RecyclerView recyclerView;
    private RecyclerViewScrollListener mRecyclerViewScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Adapter rows in display order: header Photo rows, real photos, and, while a next page loads,
     * a trailing null placeholder. Indexes here are adapter positions.
     */
    private ArrayList<Photo> mDataset = new ArrayList<>();
    private PrivatePhotoListingAdapter mAdapter;

    /**
     * Header key to the index of the header row last added for it; it is not cleared when
     * showMemberData rebuilds, so older entries stay until the same key is written again.
     */
    private HashMap<String,Integer> headerPosMap = new HashMap();

    /**
     * Set only at the end of onCreateView; onResume and willBeDisplayed poll every 100 ms until it
     * is true, because both touch view and recyclerView.
     */
    private boolean mIsViewLoaded               = false;
    private boolean isReferrerDialogClosed = true;

    /**
     * Key of the shared DataLoader entry; every load, refresh and loader callback filter in this
     * class uses it.
     */
    private String mDataKey = "PhotoListing_AllMemberPrivate";

    private int index;
    private String userKey;
    private AppAlertView appAlertView;
    private PhotoRequest mPhotoRequest;
    /**
     * Read once from preferences in initVar and handed to both the adapter and the image browser.
     */
    private boolean canUsePhotoLike;

    private DatingEventRequest mDatingRequest;

    /**
     * Makes didDataLoadFininsh redraw even when the snapshot already counts as loaded; refresh and
     * the reload branch of willBeDisplayed set it, and a redraw clears it.
     */
    private boolean isManualRefresh = false;

    private boolean isRequesting = false;

    /**
     * Set when the lock tap opens the payment screen, so repeated taps launch it once; onResume
     * resets it.
     */
    private boolean showPayment = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstance);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points the shared YesNoHelper at the hosting activity on every resume.
        YesNoHelper.getSharedHelper(getContext()).setCurrentActivity(getActivity());
        showPayment = false;
        // Before onCreateView has finished, this reschedules itself every 100 ms; the rest of
        // onResume runs once the view exists.
        if (!mIsViewLoaded) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onResume();
                }
            }, 100);
        } else {
            // MemberPhotoFragment's two static lists are read in parallel: the key at i pairs with
            // the URL at i. Clearing them afterwards applies each unlock once.
            for (int i = 0; i < MemberPhotoFragment.unlockPhotoPkey.size(); i++) {
                refreshUnlockPhoto(MemberPhotoFragment.unlockPhotoPkey.get(i),MemberPhotoFragment.unlockPhoto.get(i));
            }

            MemberPhotoFragment.unlockPhotoPkey.clear();
            MemberPhotoFragment.unlockPhoto.clear();
            // Continues with the normal display path, which may reload or redraw.
            willBeDisplayed();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        // Undoes the registrations made in initVar and willBeDisplayed, so a destroyed
        // view gets no more callbacks.
        NotificationCenter.singelton().removeObserver(this);
        DataLoader.SharedLoader(mContext).removeDelegate(this);
        ReportHelper.getSharedHelper(getContext()).removeDelegate(this);
    }

    /**
     * initVar reads "index" and "userKey" back from these arguments; goToTop reads "index".
     */
    public static PrivatePhotoListingFragment newInstance(int tabIndex, String userKey, int request_code) {
        PrivatePhotoListingFragment fragment = new PrivatePhotoListingFragment();
        Bundle args = new Bundle();
        args.putInt("index", tabIndex);
        args.putString("userKey", userKey);
        args.putInt("type", request_code);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_private_photo_listing, parent, false);

        // initVar must run before initListView, and the flag is set only after both, so polled
        // callbacks find the requests, listeners and recyclerView ready.
        initVar();

        initListView(view);

        mIsViewLoaded = true;

        return view;
    }

    private void initVar() {
        // Both requests report back to this fragment through their delegate fields.
        mPhotoRequest = new PhotoRequest(mContext);
        mPhotoRequest.mDelegate = this;

        mDatingRequest = new DatingEventRequest(mContext);
        mDatingRequest.mDelegate = this;

        // onDestroyView removes both of these registrations.
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.IMAGE_LIKE_ADDED,this);
        ReportHelper.getSharedHelper(getContext()).addDelegate(this);

        // With no arguments, index stays 0 and userKey stays null.
        if ( getArguments() != null ) {
            index = getArguments().getInt("index", 0);
            userKey = getArguments().getString("userKey", "");
        }

        // The default is false when the preference was never stored.
        canUsePhotoLike = Pref.getBooleanPref(getContext(),"canUsePhotoLike",false);
    }

    private void initListView(View v) {
        // The overlay stays visible until showMemberData or a request callback hides it.
        v.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        recyclerView = v.findViewById(R.id.fragment_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // Paging hook; its firstShowTime and isLastPage are fed from mDataDict in showMemberData,
        // and setLoaded re-arms it after each draw.
        mRecyclerViewScrollListener = new RecyclerViewScrollListener(getContext()) {
            @Override
            public void onPreloadLoadMore(int startFirstVisibleItemIndex, int endFirstVisibleItemIndex, int startLastVisibleItemIndex, int endLastVisibleItemIndex) {
            }

            @Override
            public void onLoadMore(int totalItemsCount, String firstShowTime) {
                // Disable 2nd page calling both 2 endless scrolling
                if (mDataDict.mIsRequesting) {
                    return;
                }

                // Start load more from given count
                mDataset.add(null);
                mAdapter.notifyItemInserted(mDataset.size() - 1);

                // The next page comes back through didDataLoadFininsh, where mCurrentPage greater
                // than 1 forces a redraw.
                DataLoader.SharedLoader(getContext()).requestPhotoListingWithKey(mDataKey);
            }
        };
        recyclerView.addOnScrollListener(mRecyclerViewScrollListener);
        
        swipeRefreshLayout = v.findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the loader refuses a refresh, only the spinner is stopped. Otherwise the
                // old data is kept aside for error use before refresh clears the entry.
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
        if (!mIsViewLoaded) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 100);
        } else {
            super.willBeDisplayed();

            // Registers each time the page is shown, so loader callbacks reach this fragment.
            DataLoader.SharedLoader(mContext).addDelegate(this);

            DataObject mData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
            // Another screen flagged this entry for reload. The flag is cleared and a redraw is
            // forced, and the scroll-to-top flag is carried over because the entry is fetched
            // again after reloadDataWithKey.
            if (mData.mReloadNow) {
                boolean isScrollToTop = mData.mIsScrollToTop;
                mData.mReloadNow = false;
                isManualRefresh = true;
                DataLoader.SharedLoader(getContext()).reloadDataWithKey(getContext(),mDataKey);

                mData = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);

                mDataDict = mData;
                if (mDataDict!= null) {
                    mDataDict.mIsScrollToTop = isScrollToTop;
                }
            } else {
                // Without a reload flag, a new clone is taken only if reload is not disabled and
                // either there is no snapshot yet or the loader's entry is loaded.
                DataLoader.SharedLoader(mContext).getOtherData(mDataKey);
                if (!DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey).mDisableReload) {
                    if (mDataDict == null || mData.mIsLoaded)
                    {
                        // A changed first show time means a different listing, so the list jumps
                        // back to the first row.
                        if (mDataDict!=null && recyclerView!=null && !mDataDict.mFirstShowTime.equals(mData.mFirstShowTime)) {
                            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }
                        mDataDict = (DataObject)mData.clone();
                    }
                }
            }
            // Guarantees a non-null snapshot for the checks below.
            if (mDataDict == null) {
                mDataDict = (DataObject)mData.clone();
            }
            // Marks the snapshot as being in use by a visible page.
            mDataDict.mIsUsing = true;

            // There are three cases: a request in flight waits for its callback with the spinner;
            // loaded or last-page data is drawn at once; anything else starts the first request.
            if ( mDataDict.mIsRequesting) {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);;
            } else if (mDataDict.mIsLoaded || mDataDict.mIsLastPage) {
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);;
                this.showMemberData();
            }else {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);;
                DataLoader.SharedLoader(mContext).requestPhotoListingWithKey(mDataKey);
            }
        }
    }

    @Override
    public void willBeHidden() {
        super.willBeHidden();
    }

    @Override
    public void refresh() {
        // Clearing before requesting makes the loader fetch from page one; isManualRefresh then
        // makes the answer redraw even though the snapshot is already loaded.
        DataLoader.SharedLoader(mContext).clearDataWithKey(mDataKey);

        DataLoader.SharedLoader(mContext).requestPhotoListingWithKey(mDataKey);
        isManualRefresh = true;
    }

    @Override
    public void goToTop() {
        // scrollToPositionWithOffset with offset 0 puts row 0 at the top without a smooth scroll.
        if ( getArguments().getInt("index", 0) >= 0 && recyclerView != null ) {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    //------------------
    // Find POS Methods
    //------------------

    // Search the photos by photo key in array list
    // Return first matching index or (-1) not found matching index
    private int getPosByBlogPkey(String pkey) {

        // Null placeholders and rows with an empty key never match; the first match wins.
        for ( int c=0; c<mDataset.size(); c++) {

            if (mDataset.get(c) != null && !TextUtils.isEmpty(mDataset.get(c).mPkey)&& mDataset.get(c).mPkey.equals(pkey) ) {

                return c;
            }
        }

        return -1;
    }

    //-------------------
    // Datasource method
    //-------------------
    private void dismissLoadMoreProgressBar() {
        // Only a trailing null row is removed.
        if ( mDataset!= null && mAdapter != null && mDataset.size() > 0 ) {

            if ( mDataset.get(mDataset.size() - 1) == null ) {

                mDataset.remove(mDataset.size() - 1);
                // After the removal the size equals the removed index: with 11 rows, index 10 goes
                // and notifyItemRemoved gets 10.
                mAdapter.notifyItemRemoved(mDataset.size());//remove progress item
            }
        }
    }

    // Reload all data in dataObject
    public void showMemberData() {
        // Retries every 100 ms until the fragment is attached, because the steps below need its
        // context and resources.
        if (!isAdded()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMemberData();
                }
            }, 100);
            return;
        }

        DataObject mDataObject = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);

        // mDisableReload is set before opening the browser or a profile, so coming back keeps the
        // same snapshot. It is cleared right after, so it skips one rebuild only.
        if (!mDataObject.mDisableReload && (mDataDict == null || (mDataObject.mIsLoaded && !mDataObject.mIsRequesting))) {
            mDataDict = (DataObject) mDataObject.clone();
        }
        mDataObject.mDisableReload = false;

        // Paging state for the scroll listener comes from the snapshot just chosen.
        mRecyclerViewScrollListener.firstShowTime = mDataDict.mFirstShowTime;
        mRecyclerViewScrollListener.isLastPage = mDataDict.mIsLastPage;

        mDataset.clear();
        String preHeaderUnique = "";
        // A header is inserted whenever a photo's key differs from the previous photo's. For
        // A(t1,u1), B(t1,u1), C(no title), the rows are header t1+split+u1, A, B, the untitled
        // header, C. Since preHeaderUnique starts empty, untitled photos at the very start get no
        // header.
        for (int c = 0; c < mDataDict.mListingData.size(); c++) {
            Photo photo = (Photo) mDataDict.mListingData.get(c);
            String headerUnique = "";
            if (!TextUtils.isEmpty(photo.mTitle)) {
                headerUnique = photo.mTitle+UniqueKeySplit+photo.mUserPKey;
            }
            if (!headerUnique.equalsIgnoreCase(preHeaderUnique)) {
                if (TextUtils.isEmpty(photo.mTitle)) {
                    if (photo.mIsHide) {
                        // A male member gets the _female title string and any other member the
                        // _male one; the last argument is 2 for these untitled headers and 1 for
                        // titled ones.
                        mDataset.add(new Photo(true, mContext.getResources().getString(AppGlobal.mMember().isMale()?R.string.private_photo_more_unlock_title_female:R.string.private_photo_more_unlock_title_male),2));
                    } else {
                        mDataset.add(new Photo(true, mContext.getResources().getString(AppGlobal.mMember().isMale()?R.string.private_photo_more_title_female:R.string.private_photo_more_title_male),2));
                    }
                } else {
                    mDataset.add(new Photo(true, headerUnique,1));
                }

                // Records where this header sits; onMainPhotoPressed looks keys up here.
                headerPosMap.put(headerUnique,mDataset.size()-1);

                preHeaderUnique = headerUnique;
            }

            mDataset.add(photo);
        }

        // Remove loading item
        this.dismissLoadMoreProgressBar();

        // Setup listview with member data resource
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created once with its delegate; later draws reuse it, reattach it if the
        // recycler lost it, and send a full change notice.
        if (mAdapter == null) {

            mAdapter = new PrivatePhotoListingAdapter(mContext, mDataset,canUsePhotoLike);

            mAdapter.setDelegateListener(new PrivatePhotoListingAdapter.Delegate() {
                @Override
                public void onMainPhotoPressed(Photo photo, final int position) {
                    // Taps on the member's own photos do nothing.
                    if (!photo.isSelfPhoto()) {
                        if (photo.mIsHide) {
                            this.onLockPressed(photo);
                        } else {
                            // Keeps the current snapshot when this page shows again after the
                            // browser closes.
                            DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey).mDisableReload = true;
                            ArrayList<Photo> photoArrayList = new ArrayList<>();

                            //Get Cliched position
                            int pos = mDataset.indexOf(photo);

                            //Find header pos by photo
                            int headerPos = -1;
                            try {
                                String headerUnique = photo.mTitle;
                                if (!TextUtils.isEmpty(headerUnique)) {
                                    headerUnique = photo.mTitle + UniqueKeySplit + photo.mUserPKey;
                                }
                                headerPos = headerPosMap.get(headerUnique);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // One key may head several runs, so the nearest header above the photo
                            // starts its group.
                            headerPos = -1;
                            for (int i = pos - 1; i >= 0; i--) {
                                if (mDataset.get(i) != null && mDataset.get(i).isHeader) {
                                    headerPos = i;
                                    break;
                                }
                            }

                            //If have header pos is actual pos
                            if (headerPos >= 0) {
                                // Converts the dataset index into an index within the group. With
                                // a header at 4 and the photo at 7, pos becomes 7 - 5 = 2, the
                                // third photo in the list sent to the browser.
                                pos -= headerPos + 1;
                            }

                            //Create same header item list
                            for (int i = headerPos + 1; i < mDataset.size(); i++) {
                                Photo itemPhoto = mDataset.get(i);
                                if (itemPhoto != null && itemPhoto.isHeader) {
                                    break;
                                }
                                if (itemPhoto != null) {
                                    photoArrayList.add(itemPhoto);
                                }
                            }

                            Intent intent = new Intent(getContext(),ImageBrowserActivity.class);           // intent to imageBrowser activity
                            // The browser receives only this group's photos plus the start
                            // position within them.
                            intent.putParcelableArrayListExtra("photoUrlArrayList",photoArrayList);
                            intent.putExtra("position", pos);
                            intent.putExtra("showLike",canUsePhotoLike);
                            mContext.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onMemberPhotoPressed(Photo photo) {
                    if (!photo.isSelfPhoto()) {
                        //Save data Keep Return
                        DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey).mDisableReload = true;
                        // Go to MemberProfileActivity with clicked member data
                        MemberProfileActivity.setTempMemberData(photo);
                        // The profile screen gets the owner's keys and profile photo; the full
                        // Photo is handed over statically just above.
                        Intent intent = new Intent(getContext(),MemberProfileActivity.class);
                        intent.putExtra("userKey", photo.mUserPKey);
                        intent.putExtra("randomKey", photo.mRandomKey);
                        intent.putExtra("profilePhoto", photo.mUserPhoto);
                        startActivity(intent);
                    }
                }

                @Override
                public void onRemovePressed(Photo member) {

                }

                @Override
                public void onReportPressed(Photo photo) {
                    // The chosen reason comes back through onReportPhotoChooseReasonCallback,
                    // which removes the row.
                    PhotoHelper.getSharedHelper(mContext, PrivatePhotoListingFragment.this).reportPhoto(photo, mDataKey, (Activity) mContext);
                }

                @Override
                public void onLockPressed(Photo photo) {
                    // With quota left, a confirmation opens. The null check keeps at most one
                    // dialog open, and its dismiss listener clears the field so the next tap can
                    // open a new one.
                    if (AppGlobal.unlockQuotaLeft > 0) {
                        if (appAlertView == null) {
                            appAlertView = new AppAlertView(getContext());
                            appAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                            // The text names the opposite gender: a female member sees the male
                            // word and any other member the female word.
                            String remainLockTime = getResources().getString(R.string.promo_code_remainder, String.valueOf(AppGlobal.unlockQuotaLeft), AppGlobal.mMember().isFemale() ? getResources().getString(R.string.general_male) : getResources().getString(R.string.general_female));
                            SpannableString spannableString = new SpannableString(remainLockTime);
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.promo_code_desc)), remainLockTime.length() - 18, remainLockTime.length() - 16, 0);
                            appAlertView.addMessage(spannableString);
                            appAlertView.addButton(getResources().getString(R.string.general_cancel), null);
                            // Confirming starts the unlock; success arrives in
                            // didPhotoRequest_UnlockPrivatePhoto, which reveals the row.
                            appAlertView.addButton(getResources().getString(R.string.general_confirm), view -> mPhotoRequest.unlockPrivatePhoto(photo.mPkey));
                            appAlertView.setCancelable(false);
                            appAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    appAlertView = null;
                                }
                            });
                            appAlertView.show();
                        }
                    } else {
                        // Without quota, the payment plans open as a popup, at most once until the
                        // next onResume.
                        if (!showPayment) {
                            showPayment = true;
                            Intent intent = new Intent(mContext, PaymentPlanActivity.class);
                            intent.putExtra("isPopup", true);
                            intent.putExtra("comeFrom", 13);
                            startActivity(intent);
                            AnimationHelper.intentDialogAnimation(mContext);
                        }
                    }
                }

                @Override
                public void onLikePressed(Photo photo, int pos) {
                    if (!photo.isSelfPhoto()) {
                        if (!photo.mIsHide) {
                            // The like is shown at once, before the server answers. pos goes with
                            // the request so didPhotoRequest_Error can undo the change at that
                            // row.
                            if (!photo.mUserLiked) {
                                photo.mUserLiked = true;
                                photo.mLikeNum++;
                                mAdapter.notifyDataSetChanged();
                                mPhotoRequest.addPhotoLike(photo.mPkey,pos);
                            }
                        }
                    }
                }

                @Override
                public void onDatingNowPressed(String memberKey) {
                    // isRequesting blocks duplicate invites. It is cleared when the alert closes,
                    // 1 s after the popup/redirect callback, or at once when neither is shown.
                    if (!isRequesting) {
                        isRequesting = true;
                        view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);;
                        // The outcome arrives in didRequestDatingInvite or didDatingEventError,
                        // which hide the spinner.
                        mDatingRequest.requestDatingInvite(memberKey);
                    }
                }

                @Override
                public void setEmptyViewContent(ImageView ivBackgroundIcon, TextView tvContent, Button btnAction) {
                    // Sets the text of the adapter's empty view and hides its action button.
                    tvContent.setText(mContext.getResources().getString(R.string.blog_empty_all_listing_private));
                    btnAction.setVisibility(View.GONE);
                }
            });

            recyclerView.setAdapter(mAdapter);
        } else {
            if (recyclerView.getAdapter() != mAdapter) {
                recyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
        
        // Reset paging state after showing the data.
        if (mRecyclerViewScrollListener != null)
            mRecyclerViewScrollListener.setLoaded();


        // The flag is cleared on both the snapshot and the live entry, so the jump happens once.
        if ( mDataDict.mIsScrollToTop ) {

            mDataDict.mIsScrollToTop = false;
            mDataObject.mIsScrollToTop = false;							// reset the flag
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

        // Ends both the pull-to-refresh spinner and the full-screen overlay after every draw.
        swipeRefreshLayout.setRefreshing(false);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);;
    }

    private void refreshUnlockPhoto(String pkey, String url) {
        // An empty key is ignored. Keys are compared case-insensitively and only the first
        // matching row is revealed and given the new URL.
        if (!TextUtils.isEmpty(pkey)) {
            for (int i = 0; i < mDataset.size(); i++) {
                if (mDataset.get(i) != null && pkey.equalsIgnoreCase(mDataset.get(i).mPkey)) {
                    mDataset.get(i).mIsHide = false;
                    mDataset.get(i).mPhotoURL = url;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    //--------------------------
    // Listing Data Loader Call
    //--------------------------
    @Override
    public void didDataLoadFininsh(String dataKey) {

        // Update data Object if the object have changed
        if (!dataKey.equalsIgnoreCase(mDataKey)) {
            return;
        }
        DataObject mDataObject = DataLoader.SharedLoader(getContext()).getDataWithKey(mDataKey);
        // Redraws when the snapshot was not loaded yet, a later page arrived, or a refresh was
        // forced; otherwise a first-page result for data already shown is ignored.
        if (!mDataDict.mIsLoaded || mDataObject.mCurrentPage > 1 || isManualRefresh) {
            this.showMemberData();
            isManualRefresh = false;
            if (mRecyclerViewScrollListener != null) {
                int previewCount = RecyclerViewScrollListener.preloadImageSize;
                int firstMostVisibleItemPosition = 13;
                mRecyclerViewScrollListener.onPreloadLoadMore(firstMostVisibleItemPosition,firstMostVisibleItemPosition+previewCount,0,0);
            }
        }
    }


    @Override
    public void didDataLoadFail(String dataKey) {
    }

    @Override
    public void didDataLoadRefresh(String dataKey) {
        // When the fragment is not added or the date Key is wrong, don't refresh data
        if (!isAdded() || !dataKey.equalsIgnoreCase(mDataKey)) {
            return;
        }

        // runOnUiThread puts the overlay change on the main thread before refresh clears and
        // re-requests the entry.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);;
            }
        });
        this.refresh();
    }

    @Override
    public void didRequestDatingInvite(DatingEventRequest request, String resultCode, String message, int showPopupType, int redirectActionType, PopupOrRedirectData popupOrRedirectData) {
        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(() -> isRequesting = false,1000);
            }
        };
        // show reports whether a popup or redirect was displayed. If it was, its callback releases
        // the spinner and flag; if not, a message alert or an immediate release does.
        boolean isPopupShown = PopupOrRedirectHelper.show((Activity) mContext, popupOrRedirectData, callback);
        if (!isPopupShown && !TextUtils.isEmpty(message)) {
            String title = mContext.getResources().getString(R.string.Activity_Msg_Alert_Title);
            AppAlertView appAlertView = new AppAlertView(mContext);
            appAlertView.setTitle(title);
            appAlertView.addMessage(message);
            appAlertView.addButton(mContext.getResources().getString(R.string.general_confirm), null);
            appAlertView.setCancelable(false);
            appAlertView.show();
            appAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isRequesting = false;
                }
            });
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        } else if (!isPopupShown) {
            isRequesting = false;
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
        // Flags both chat listing entries for reload; in this file, mReloadNow is what makes
        // willBeDisplayed reload an entry.
        DataObject allMember = DataLoader.SharedLoader(getContext()).getDataWithKey("ChatListing_AllMember");
        DataObject datingMember = DataLoader.SharedLoader(getContext()).getDataWithKey("ChatListing_DatingMember");
        if (allMember != null) {
            allMember.mReloadNow = true;
        }
        if (datingMember != null) {
            datingMember.mReloadNow = true;
        }
    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int requestId) {
        // Same three outcomes as a successful invite, but the chat listings are not flagged.
        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(() -> isRequesting = false,1000);
            }
        };
        boolean isPopupShown = PopupOrRedirectHelper.show((Activity) mContext, popupOrRedirectData, callback);
        if (!isPopupShown && !TextUtils.isEmpty(message)) {
            String title = mContext.getResources().getString(R.string.Activity_Msg_Alert_Title);
            AppAlertView appAlertView = new AppAlertView(mContext);
            appAlertView.setTitle(title);
            appAlertView.addMessage(message);
            appAlertView.addButton(mContext.getResources().getString(R.string.general_confirm), null);
            appAlertView.setCancelable(false);
            appAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isRequesting = false;
                }
            });
            appAlertView.show();
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        } else if (!isPopupShown) {
            isRequesting = false;
            view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void didPhotoRequest_AddLikeFinished(String message, String photoPkey) {
        // The like count already changed when the user tapped, so only a server message is shown
        // here.
        if (!TextUtils.isEmpty(message)) {
            AppAlertView appAlertView = new AppAlertView(mContext);
            appAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            appAlertView.addMessage(message);
            appAlertView.addButton(R.string.general_confirm, null);
            appAlertView.show();
        }
    }

    @Override
    public void didPhotoRequest_UnlockPrivatePhoto(String unlockedPhotoPkey, String photoURL) {
        // Also reached from onResume for unlocks made on MemberPhotoFragment.
        refreshUnlockPhoto(unlockedPhotoPkey,photoURL);
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData,int photoPos, String unlockedPhotoPkey) {
        // Does nothing more when GeneralHelper reports a forced re-login for this error.
        if (!GeneralHelper.isForceReLogin(mContext,errorType,connectionResponseCode)) {
            // Roll back the optimistic like when the add-like request fails
            if (requestType == 7 && mDataset!=null && photoPos >=0 && photoPos < mDataset.size())
            {
                Photo currentPhoto = mDataset.get(photoPos);
                currentPhoto.mUserLiked = false;
                currentPhoto.mLikeNum--;
                mAdapter.notifyDataSetChanged();
            }
            ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                }
            };
            // The generic alert appears only when no popup or redirect was shown and the message
            // is non-empty.
            if (!PopupOrRedirectHelper.show((Activity) mContext, popupOrRedirectData, true, callback) && message != null && !message.isEmpty()) {
                AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, connectionResponseCode), null);
            }
        }
    }

    // Report Photo Callback
    @Override
    public void reportedPhoto(boolean isSuccessful) {

    }

    //---------------------
    // getActivityForResult
    //---------------------

    // Once the sub activity go back to this activity, will run once.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the promo code request code; any other result is ignored.
        if (requestCode == NotificationInfoHandler.View_PROMO_CODE) {
            isReferrerDialogClosed = true;
        }
    }

    //----------------
    // Report Methods
    //----------------

    // PhotoHelper callback after a report reason is chosen; removes the reported photo
    @Override
    public void onReportPhotoChooseReasonCallback(Photo photo) {

        // Remove the reported photo, and its header if no photo is left under it
        int pos = this.getPosByBlogPkey(photo.mPkey);
        // The checks read mDataset after removeItem, so they rely on the removal showing up there.
        // With a header at 3, the photo at 4 and the next header at 5, removing 4 leaves a header
        // at 4, so the empty header at 3 goes too.
        if ( pos >= 0 ) {
            mAdapter.removeItem(pos);
            if (pos > 0 && mDataset.get(pos - 1).isHeader) {
                if (pos >= mDataset.size() || mDataset.get(pos).isHeader)
                {
                    mAdapter.removeItem(pos - 1);
                }
            }
            // A full notify when the last row goes, so the adapter redraws in its empty state.
            if (mDataset.size() == 0 )
            {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //---------------------------
    // Notifiable Delegate Method
    //---------------------------
    @Override
    public void onNotification(NotificationCenter.Notification notification) {
        // The info is a photo key; the first row with that key is marked liked, and the adapter is
        // notified even when no row matches.
        switch (notification.getId()) {
            case IMAGE_LIKE_ADDED: {
                if (notification.getInfo() instanceof String && mDataset != null) {
                    String likePkey = (String) notification.getInfo();
                    if (!TextUtils.isEmpty(likePkey)) {

                        for (Photo photo : mDataset) {
                            if (photo != null && !TextUtils.isEmpty(photo.mPkey) && photo.mPkey.equals(likePkey)) {
                                photo.setLikeAndChangeNum(true);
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
        }
    }

    // Search the photos by member key in array list
    // Return first matching index or (-1) not found matching index
    private int getPosByMemberPkey(String memberPkey) {

        // Null and header rows are skipped; only the first photo of that member is found.
        for ( int c=0; c<mDataset.size(); c++) {

            if ( mDataset.get(c) != null && !mDataset.get(c).isHeader && mDataset.get(c).mUserPKey.equals(memberPkey) ) {

                return c;
            }
        }

        return -1;
    }

    /**
     * Report User Callback
     */
    // Add Report User finish function
    @Override
    public void ReportHelperAddFinish(String message, String reason,String ReportUserKey) {

        // Remove the reported member's photo
        int pos = this.getPosByMemberPkey(ReportUserKey);
        // Only the first photo of the reported member is removed at once. refresh then reloads the
        // whole list and sets isManualRefresh back to true, so the reload redraws.
        if ( pos >= 0 ) {
            mAdapter.removeItem(pos);
            if (mDataset.size() == 0 )
            {
                mAdapter.notifyDataSetChanged();
            }
        }
        isManualRefresh = false;
        this.refresh();
    }

    // Report User Error function
    @Override
    public void ReportHelperError(ReportUserRequest request, int requestCode, String message, ETConnection.ConnectionErrorType errorType, int connectType) {

    }

    // Report User Remove function
    @Override
    public void ReportHelperRemoveFinish(String message, String ReportUserKey) {
    }
}
