/*
 * Keeps one DataObject per listing key in a process-wide singleton and loads the listings page by
 * page. Every public request, preload and reload path ends in requestWithKey. It picks a load
 * method by key prefix, and that method wires a one-off request delegate back to onPageLoaded or
 * onLoadFailed through a LoadTarget that remembers which DataObject the page belongs to. Clearing
 * or replacing a key's entry makes any running answer stale, so that answer is dropped. Delegates
 * are told only on the main thread, and mErrorBackup lets a failed first-page reload put the
 * previous list back.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.BrowseRecordPopup;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Notice;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.connection.ETConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared cache of the paged listings, one DataObject per key. The request*WithKey methods load
 * the next page of a key through the matching request class and fill its DataObject; every
 * registered DataLoaderDelegate is then told the key on the main thread. Keys and endpoints:
 * ChatListing_AllMember / _DatingMember (Chat/MemberListing), MemberListing_ListingRecord /
 * _MenuRecord (BrowseRecord/Listing), DatingEventListing / DatingEvent_JoinedListing
 * (Dating/Listing), DatingEventOwn (Dating/GetMyDating), PhotoListing_AllMemberPrivate
 * (Photo/PrivatePhotoListing), BlogListing_Notice (Blog/NoticeListing), other BlogListing_* keys
 * (Blog/Listing) and YesNoListing_Default (YesNo/Listing).
 */
public class DataLoader {

    /**
     * Callbacks arrive for every key, so implementers compare the key with their own.
     */
    public interface DataLoaderDelegate {
        /**
         * A load of this key ended; also sent after a failed load so screens can stop their
         * spinners (didDataLoadFail follows then).
         */
        void didDataLoadFininsh(String key);

        /**
         * The data of this key was dropped and should be requested again from page 1.
         */
        void didDataLoadRefresh(String key);

        /**
         * Always sent right after didDataLoadFininsh for the same key.
         */
        void didDataLoadFail(String key);
    }

    private static final String TAG = "DataLoader";

    /**
     * Keys matched exactly; every other key is routed by its prefix in requestWithKey and
     * isKnownKey.
     */
    private static final String KEY_CHAT_ALL = "ChatListing_AllMember";
    private static final String KEY_CHAT_DATING = "ChatListing_DatingMember";
    private static final String KEY_BROWSE_LISTING = "MemberListing_ListingRecord";
    private static final String KEY_BROWSE_MENU = "MemberListing_MenuRecord";
    private static final String KEY_DATING_ALL = "DatingEventListing";
    private static final String KEY_DATING_JOINED = "DatingEvent_JoinedListing";
    private static final String KEY_DATING_OWN = "DatingEventOwn";
    private static final String KEY_PHOTO_PRIVATE = "PhotoListing_AllMemberPrivate";
    private static final String KEY_BLOG_NOTICE = "BlogListing_Notice";
    private static final String KEY_YESNO = "YesNoListing_Default";

    // Other-data lists kept beside mListingData.
    private static final String OTHER_RANDOM_MEMBERS = "randomMemberDatas";
    /**
     * Stored through setOtherListingData: chat page 1 sets the random members, yes/no pages
     * accumulate dating events, and the frequency is a one-element list.
     */
    private static final String OTHER_DATING_EVENTS = "datingData";
    private static final String OTHER_YESNO_SEARCH_FREQUENCY = "yesnoSearchFrequency";

    // actionType of BrowseRecord/Listing for the full list and the side-menu preview.
    private static final int BROWSE_ACTION_LISTING = 0;
    private static final int BROWSE_ACTION_MENU = 1;

    // Seconds after which a shown listing is reloaded by getOtherData.
    private static final long EXPIRE_CHAT_SECONDS = 60;
    /**
     * getOtherData uses 60 seconds for keys starting with "ChatListing" and 300 seconds for all
     * other keys.
     */
    private static final long EXPIRE_OTHER_SECONDS = 300;

    /**
     * A retriable failure gets one more attempt 1500 ms later; a second failure is reported.
     */
    private static final int MAX_LOAD_RETRY = 1;
    private static final long RETRY_DELAY_MS = 1500;
    /**
     * At most one toast or re-login prompt per 3000 ms; for example, two keys failing one second
     * apart show only one toast.
     */
    private static final long ERROR_NOTICE_INTERVAL_MS = 3000;

    /**
     * Created lazily by SharedLoader; clearListingType acts only if it already exists.
     */
    private static DataLoader sDataLoader;

    private final Context mContext;
    /**
     * Delegate notifications, expiry refreshes and delayed retries all run through this
     * main-looper handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * isStale compares object identity against this map, so entries are replaced rather than
     * reset.
     */
    private final Map<String, DataObject> mDataDict = new HashMap<>();
    // Copies taken by keepOldDataForErrorUse, put back when the reload fails.
    private final Map<String, DataObject> mErrorBackup = new HashMap<>();
    private final ArrayList<DataLoaderDelegate> mDelegates = new ArrayList<>();
    /**
     * Filled at login by setPreloadDataKey and reused by clearAndReloadAllPreloadData.
     */
    private final ArrayList<String> mPreloadKeys = new ArrayList<>();
    /**
     * Starts at 0, so the first error always passes the interval check.
     */
    private long mLastErrorNoticeTime = 0;

    /**
     * Synchronized so two first callers cannot build two loaders; the context matters only on the
     * first call.
     */
    public static synchronized DataLoader SharedLoader(Context context) {
        if (sDataLoader == null) {
            // A detached fragment may pass null; the application context serves as well.
            Context appContext = context != null ? context.getApplicationContext() : MyApplication.getApplication();
            // If no application context is available, the passed context is kept instead.
            sDataLoader = new DataLoader(appContext != null ? appContext : context);
        }
        return sDataLoader;
    }

    /**
     * Drops every cached listing (on logout), so the next member starts empty.
     */
    public static void clearListingType() {
        // Delegates stay registered and are not told; running loads become stale because their
        // entries are gone.
        DataLoader loader = sDataLoader;
        if (loader != null) {
            loader.mDataDict.clear();
            loader.mErrorBackup.clear();
            loader.mPreloadKeys.clear();
        }
    }

    private DataLoader(Context context) {
        mContext = context;
    }

    //region Delegates

    public void addDelegate(DataLoaderDelegate delegate) {
        // Null and duplicate registrations are ignored, so each delegate gets one call per event.
        if (delegate != null && !mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    public void removeDelegate(DataLoaderDelegate delegate) {
        // Removing itself inside a callback is allowed because notifyDelegates iterates over a
        // copy.
        mDelegates.remove(delegate);
    }

    private interface DelegateCall {
        void call(DataLoaderDelegate delegate);
    }

    /**
     * Runs on the main thread over a copy, so a delegate may remove itself from its callback.
     */
    private void notifyDelegates(final DelegateCall call) {
        // Off the main thread, the whole notification is reposted to the main handler and this
        // call returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDelegates(call);
                }
            });
            return;
        }
        for (DataLoaderDelegate delegate : new ArrayList<>(mDelegates)) {
            // Skips delegates that an earlier delegate in the same pass has removed.
            if (mDelegates.contains(delegate)) {
                call.call(delegate);
            }
        }
    }

    private void notifyFinish(final String key) {
        notifyDelegates(delegate -> delegate.didDataLoadFininsh(key));
    }

    private void notifyRefresh(final String key) {
        notifyDelegates(delegate -> delegate.didDataLoadRefresh(key));
    }

    private void notifyFail(final String key) {
        notifyDelegates(delegate -> delegate.didDataLoadFail(key));
    }

    //endregion

    //region Cache

    /**
     * Never null: an unknown key gets a new empty DataObject.
     */
    public DataObject getDataWithKey(String key) {
        // Even a read creates and stores the entry, so a load started later fills this same
        // object.
        DataObject data = mDataDict.get(key);
        if (data == null) {
            data = new DataObject();
            mDataDict.put(key, data);
        }
        return data;
    }

    /**
     * Replaces the key's data with an empty object; a load still running for the old object is
     * ignored when it answers.
     */
    public void clearDataWithKey(String key) {
        // A new object rather than a reset of the old one, so the LoadTarget holding the old
        // object becomes stale.
        mDataDict.put(key, new DataObject());
    }

    /**
     * Keeps a copy of the loaded data, put back if the reload that follows fails.
     */
    public void keepOldDataForErrorUse(String key) {
        DataObject current = mDataDict.get(key);
        // Only loaded data is kept; there is nothing to restore for a key that never finished a
        // page.
        if (current != null && current.mIsLoaded) {
            DataObject backup = (DataObject) current.clone();
            // The rows are copied into a separate ArrayList, so the backup keeps them even if the
            // live list is replaced or changed.
            backup.mListingData = new ArrayList(current.mListingData);
            // A restored backup must not look busy, or requestWithKey would refuse to load it
            // again.
            backup.mIsRequesting = false;
            mErrorBackup.put(key, backup);
        }
    }

    public boolean canRefresh(String key) {
        // Like getDataWithKey, this creates the entry if it is absent.
        return !getDataWithKey(key).mIsRequesting;
    }

    /**
     * Clears the key and loads its first page.
     */
    public void reloadDataWithKey(Context context, String key) {
        // Clearing first replaces the entry, so a load still running for the old object is ignored
        // when it answers.
        clearDataWithKey(key);
        requestWithKey(key);
    }

    /**
     * Called when a listing is shown again: data older than the key's interval is dropped and the
     * delegates are asked to reload it.
     */
    public void getOtherData(final String key) {
        DataObject data = mDataDict.get(key);
        // Nothing to refresh for a key that was never loaded, has no finished page yet, or is
        // loading now.
        if (data == null || !data.mIsLoaded || data.mIsRequesting) {
            return;
        }
        // For example, "ChatListing_AllMember" expires after 60 seconds and "BlogListing_Notice"
        // after 300.
        long interval = key.startsWith("ChatListing") ? EXPIRE_CHAT_SECONDS : EXPIRE_OTHER_SECONDS;
        if (data.isExpireWithInterval(interval)) {
            // Posted, so the screen finishes showing the cached page first.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the state may have changed before the posted runnable
                    // runs; mDisableReload lets a screen opt out.
                    DataObject current = mDataDict.get(key);
                    if (current != null && current.mIsLoaded && !current.mIsRequesting && !current.mDisableReload) {
                        keepOldDataForErrorUse(key);
                        // The data itself stays in place here; the screens start the reload in
                        // their refresh callback.
                        notifyRefresh(key);
                    }
                }
            });
        }
    }

    /**
     * Drops the key's data and tells its screens to reload it.
     */
    public void callBackRefresh(String key) {
        DataObject data = mDataDict.get(key);
        // A page already loading is left alone, and no refresh is sent.
        if (data != null && data.mIsRequesting) {
            return;
        }
        // The backup must be taken before clearing, because clearing replaces the entry and there
        // would be nothing left to copy.
        keepOldDataForErrorUse(key);
        clearDataWithKey(key);
        notifyRefresh(key);
    }

    /**
     * Marks a dating event joined in the cached listing of the key. For the yes/no listing a null
     * event removes its dating events (no join chance left); for other keys it flags a reload.
     */
    public void updateIsJoin(String key, DatingEvent datingEvent) {
        DataObject data = getDataWithKey(key);
        // Yes/no keys keep their events in the other-data list beside the members; other keys hold
        // the events in the listing itself.
        ArrayList list = key.startsWith("YesNoListing") ? data.getOtherListingData(OTHER_DATING_EVENTS) : data.mListingData;
        if (datingEvent == null) {
            if (key.startsWith("YesNoListing")) {
                if (list != null) {
                    list.clear();
                }
            } else {
                // Other keys only get the mReloadNow flag, which the screens read.
                data.mReloadNow = true;
            }
            return;
        }
        // Nothing can be matched without a list or an event key.
        if (list == null || datingEvent.datingPkey == null) {
            return;
        }
        for (Object item : list) {
            // The match ignores case, and every matching row is updated, duplicates included.
            if (item instanceof DatingEvent && datingEvent.datingPkey.equalsIgnoreCase(((DatingEvent) item).datingPkey)) {
                ((DatingEvent) item).isJoinedRecord = true;
                ((DatingEvent) item).isJoinedRecordTemp = false;
            }
        }
    }

    /**
     * After a chat opened from a notification, both chat listings reload when shown next.
     */
    public void reloadChatMemberListingOnResume() {
        // Creates the entries if they are absent, so the flag is already set before the first
        // load.
        getDataWithKey(KEY_CHAT_ALL).mReloadNow = true;
        getDataWithKey(KEY_CHAT_DATING).mReloadNow = true;
    }

    /**
     * After a purchase every listing may look different: all are dropped, the preload keys load
     * again and the dating view right is checked again.
     */
    public void clearAndReloadAllPreloadData() {
        // The keys are copied before clearing, so each old key can still be announced.
        ArrayList<String> keys = new ArrayList<>(mDataDict.keySet());
        mDataDict.clear();
        mErrorBackup.clear();
        for (String key : keys) {
            // Every screen on an old key gets a refresh call, even though its data is already
            // gone.
            notifyRefresh(key);
        }
        // When no login preload has run yet, only the two chat keys are used.
        if (mPreloadKeys.isEmpty()) {
            mPreloadKeys.addAll(defaultPreloadKeys());
        }
        for (String key : new ArrayList<>(mPreloadKeys)) {
            DataObject data = getDataWithKey(key);
            // A refresh handler may already have started a key during the notifications above;
            // this check keeps that key from being requested twice.
            if (!data.mIsRequesting && !data.mIsLoaded) {
                requestWithKey(key);
            }
        }
        // The helper receives a null context.
        CheckViewDatingRightHelper.getSharedHelper(null).reloadRight();
    }

    /**
     * Called after login: starts loading the listings the server asks to preload
     * (appTypeList.appPreLoadPage, keys separated by commas) plus both chat listings, which the
     * badges read.
     */
    public void setPreloadDataKey() {
        // Rebuilt on every call, so the server's list replaces any earlier one.
        mPreloadKeys.clear();
        mPreloadKeys.addAll(defaultPreloadKeys());
        String preloadPages = AppBuildInType.SharedBuildType().getStringValue("appPreLoadPage", "");
        if (!TextUtils.isEmpty(preloadPages)) {
            // Splits on runs of commas, pipes, semicolons or whitespace. For example,
            // "BlogListing_Notice, YesNoListing_Default" gives two keys; unknown prefixes and
            // duplicates are skipped.
            for (String page : preloadPages.split("[,|;\\s]+")) {
                String key = page.trim();
                if (isKnownKey(key) && !mPreloadKeys.contains(key)) {
                    mPreloadKeys.add(key);
                }
            }
        }
        for (String key : new ArrayList<>(mPreloadKeys)) {
            DataObject data = getDataWithKey(key);
            // Keys that are already loading or already loaded are not requested again.
            if (!data.mIsRequesting && !data.mIsLoaded) {
                requestWithKey(key);
            }
        }
    }

    private static ArrayList<String> defaultPreloadKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add(KEY_CHAT_ALL);
        keys.add(KEY_CHAT_DATING);
        return keys;
    }

    private static boolean isKnownKey(String key) {
        // The plain "DatingEvent" prefix covers DatingEventListing, DatingEvent_JoinedListing and
        // DatingEventOwn.
        return key.startsWith("ChatListing_") || key.startsWith("MemberListing_") || key.startsWith("DatingEvent")
                || key.startsWith("PhotoListing_") || key.startsWith("BlogListing_") || key.startsWith("YesNoListing_");
    }

    //endregion

    //region Requests

    public void requestChatListing(String key) {
        // These methods all go to requestWithKey; the method name does not restrict which key may
        // be passed.
        requestWithKey(key);
    }

    public void requestMemberListingWithKey(String key) {
        requestWithKey(key);
    }

    public void requestBlogMemberListingWithKey(String key) {
        requestWithKey(key);
    }

    public void requestPhotoListingWithKey(String key) {
        requestWithKey(key);
    }

    public void requestDatingEventListingWithKey(String key) {
        requestWithKey(key);
    }

    /**
     * Loads the next page of the key, unless one is already loading or the last page is in.
     * Every request method routes here, so the key alone picks the endpoint.
     */
    private void requestWithKey(String key) {
        // A null key is ignored silently, and no delegate callback follows.
        if (key == null) {
            return;
        }
        DataObject data = getDataWithKey(key);
        // In these cases no request is sent and no delegate callback follows.
        if (data.mIsRequesting || (data.mIsLoaded && data.mIsLastPage)) {
            return;
        }
        data.mIsRequesting = true;
        // The page after the last loaded one; for example, after page 2 has loaded, page 3 is
        // asked for.
        int page = data.mCurrentPage + 1;
        // Page 1 sends an empty firstShowTime; later pages send back the value stored from earlier
        // replies.
        String firstShowTime = page == 1 || data.mFirstShowTime == null ? "" : data.mFirstShowTime;
        LoadTarget target = new LoadTarget(key, data, page);

        // Order matters: KEY_BLOG_NOTICE is tested before the BlogListing prefix, or it would be
        // sent to Blog/Listing.
        if (key.startsWith("ChatListing")) {
            loadChatListing(target, firstShowTime);
        } else if (key.startsWith("MemberListing")) {
            loadMemberListing(target, firstShowTime);
        } else if (key.startsWith("DatingEvent")) {
            loadDatingListing(target, firstShowTime);
        } else if (key.startsWith("PhotoListing")) {
            loadPhotoListing(target, firstShowTime);
        } else if (key.equals(KEY_BLOG_NOTICE)) {
            loadNoticeListing(target, firstShowTime);
        } else if (key.startsWith("BlogListing")) {
            loadBlogListing(target, firstShowTime);
        } else if (key.startsWith("YesNoListing")) {
            loadYesNoListing(target, firstShowTime);
        } else {
            // The failure is posted, so the callbacks arrive after this call returns, as with a
            // real load; its null error type is never retried.
            Log.w(TAG, "No listing for key " + key);
            final LoadTarget unknown = target;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadFailed(unknown, null, null, 0);
                }
            });
        }
    }

    /**
     * One page load: the key, the DataObject it fills and the page number.
     */
    private static class LoadTarget {
        final String key;
        final DataObject data;
        final int page;

        LoadTarget(String key, DataObject data, int page) {
            this.key = key;
            this.data = data;
            this.page = page;
        }
    }

    /**
     * True when the key was cleared or replaced while the page was loading.
     */
    private boolean isStale(LoadTarget target) {
        // Compares references: a cleared or replaced key maps to a different object.
        return mDataDict.get(target.key) != target.data;
    }

    /**
     * Puts a loaded page into the target. Page 1 replaces the list; later pages append to a new
     * list, so copies taken by the screens keep their rows.
     */
    private void onPageLoaded(LoadTarget target, ArrayList<?> items, String firstShowTime, boolean isLastPage) {
        if (isStale(target)) {
            return;
        }
        DataObject data = target.data;
        // A fresh list on every page, with earlier rows copied in only for pages after the first.
        ArrayList list = new ArrayList();
        if (target.page > 1 && data.mListingData != null) {
            list.addAll(data.mListingData);
        }
        if (items != null) {
            list.addAll(items);
        }
        data.mListingData = list;
        if (!TextUtils.isEmpty(firstShowTime) || target.page == 1) {
            // A later page with an empty firstShowTime keeps the stored one; page 1 always
            // overwrites it, even with "".
            data.mFirstShowTime = firstShowTime == null ? "" : firstShowTime;
        }
        // An empty later page also ends the paging.
        data.mIsLastPage = isLastPage || (target.page > 1 && (items == null || items.isEmpty()));
        data.mCurrentPage = target.page;
        data.mIsLoaded = true;
        data.mIsRequesting = false;
        data.mRetryCount = 0;
        // isExpireWithInterval is called on this object after a successful page; mFirstLoadDate is
        // set only on page 1.
        data.mReloadTime = System.currentTimeMillis();
        if (target.page == 1) {
            data.mFirstLoadDate = data.mReloadTime;
        }
        // A successful page makes the kept copy unnecessary.
        mErrorBackup.remove(target.key);
        notifyFinish(target.key);
    }

    /**
     * A failed page: transport errors are retried once; after that the copy kept for errors comes
     * back, the screens are told (finish, then fail) and the user sees the reason.
     */
    private void onLoadFailed(final LoadTarget target, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        if (isStale(target)) {
            return;
        }
        DataObject data = target.data;
        // Token errors are never retried; they lead to the re-login helper instead.
        boolean isTokenError = errorType == ETConnection.ConnectionErrorType.TokenMissing
                || errorType == ETConnection.ConnectionErrorType.TokenRefreshError;
        // A null error type, a server answer (DataReturnZero) and NoNetwork are not retried
        // either.
        boolean canRetry = errorType != null && !isTokenError
                && errorType != ETConnection.ConnectionErrorType.DataReturnZero
                && errorType != ETConnection.ConnectionErrorType.NoNetwork;
        if (canRetry && data.mRetryCount < MAX_LOAD_RETRY) {
            data.mRetryCount++;
            // Stays "requesting" during the wait, so the screens do not start a second load.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag lets requestWithKey accept the key; because mCurrentPage
                    // did not change, the same page is asked for again.
                    if (!isStale(target) && target.data.mIsRequesting) {
                        target.data.mIsRequesting = false;
                        requestWithKey(target.key);
                    }
                }
            }, RETRY_DELAY_MS);
            return;
        }

        data.mIsRequesting = false;
        data.mRetryCount = 0;
        DataObject backup = mErrorBackup.remove(target.key);
        // The backup is restored only when a first page failed on an entry with nothing loaded, as
        // after a refresh cleared it.
        if (backup != null && target.page == 1 && !data.mIsLoaded) {
            backup.mReloadNow = false;
            // The restored object replaces target.data, so any later answer for this target is
            // stale.
            mDataDict.put(target.key, backup);
        }

        long now = System.currentTimeMillis();
        if (now - mLastErrorNoticeTime > ERROR_NOTICE_INTERVAL_MS) {
            if (isTokenError) {
                mLastErrorNoticeTime = now;
                GeneralHelper.isForceReLogin(mContext, errorType, responseCode);
            } else if (!mDelegates.isEmpty()) {
                // Only while a listing screen is shown; a failed background preload stays quiet.
                mLastErrorNoticeTime = now;
                String text = !TextUtils.isEmpty(message) ? message : mContext.getResources().getString(R.string.Connection_Fail_Message);
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        }

        // Finish comes first so screens stop their spinners, then the failure follows.
        notifyFinish(target.key);
        notifyFail(target.key);
    }

    private void loadChatListing(final LoadTarget target, String firstShowTime) {
        // Send/received is the default. Substrings pick the other types, tested in this order, so
        // a key containing both "Dating" and "Matched" gets the dating type.
        String showType = ChatRequest.ChatListingType_SendReceived;
        if (target.key.contains("Dating")) {
            showType = ChatRequest.ChatListingType_Dating;
        } else if (target.key.contains("Favourite")) {
            showType = ChatRequest.ChatListingType_Favourite;
        } else if (target.key.contains("Matched")) {
            showType = ChatRequest.ChatListingType_Matched;
        }
        ChatRequest request = new ChatRequest(mContext);
        request.mDelegate = new ChatRequest.Delegate() {
            @Override
            public void didChatRequest_GetMemberListFinished(ChatRequest chatRequest, ArrayList<Member> members, ArrayList<Member> randomMembers, String firstShowTime, boolean lastPage, String tipsMessage, boolean isEmptyMemberList, String tipsIcon, String tipsContent) {
                if (isStale(target)) {
                    return;
                }
                DataObject data = target.data;
                data.mMessage = tipsMessage == null ? "" : tipsMessage;
                // tipsContent is preferred; without it, the tips fall back to the message.
                data.mTips = !TextUtils.isEmpty(tipsContent) ? tipsContent : data.mMessage;
                data.mTipsIcon = tipsIcon == null ? "" : tipsIcon;
                // The empty flag and the random members come only from page 1.
                if (target.page == 1) {
                    data.mIsEmptyList = isEmptyMemberList;
                    data.setOtherListingData(OTHER_RANDOM_MEMBERS, randomMembers != null ? randomMembers : new ArrayList<Member>());
                }
                onPageLoaded(target, members, firstShowTime, lastPage);
            }

            @Override
            public void didChatRequest_Error(ChatRequest chatRequest, ETConnection connection, int connectionType, String errorMessage, int redirectActionType, int showPopUpTYpe, ETConnection.ConnectionErrorType errorType, int responseCode, ArrayList<PhoneCountryCode> selectionArray, String userCountryCode, String content, String smsContent, Map<String, Object> otherData, String iconURL, boolean showHaveCodeBtn) {
                onLoadFailed(target, errorMessage, errorType, responseCode);
            }
        };
        request.getChatList(showType, firstShowTime, String.valueOf(target.page));
    }

    private void loadMemberListing(final LoadTarget target, String firstShowTime) {
        MemberRequest request = new MemberRequest(mContext);
        request.mDelegate = new MemberRequest.Delegate() {
            @Override
            public void didMemberRequest_GetMemberListFinished(MemberRequest member, ArrayList<Member> memberDatas, String firstShowTime, String totalCount, boolean lastPage, String message, String result, String viewType, boolean isEmptyMemberList, boolean showSearchButton, boolean restrictedView, BrowseRecordPopup appPopup, BrowseRecordPopup.BrowseRecordRestrictedViewData browseRecordRestrictedViewData) {
                if (isStale(target)) {
                    return;
                }
                DataObject data = target.data;
                // Null values become "0" or "" so the screens never read null here.
                data.mTotal = totalCount == null ? "0" : totalCount;
                data.mMessage = message == null ? "" : message;
                data.mBrowseRecordResultCode = result == null ? "0" : result;
                data.mListingType = viewType == null ? "" : viewType;
                data.mIsEmptyList = isEmptyMemberList;
                data.mShowSearchButton = showSearchButton;
                data.mRestrictedView = restrictedView;
                data.restrictedViewData = browseRecordRestrictedViewData;
                if (appPopup != null) {
                    data.freeVip = appPopup.freeVip;
                }
                onPageLoaded(target, memberDatas, firstShowTime, lastPage);
            }

            @Override
            public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
                onLoadFailed(target, message, connectionErrorType, statusCode);
            }
        };
        // The two browse keys differ only in the actionType sent.
        if (target.key.equals(KEY_BROWSE_LISTING)) {
            request.getBrowseRecordList(firstShowTime, String.valueOf(target.page), BROWSE_ACTION_LISTING);
        } else if (target.key.equals(KEY_BROWSE_MENU)) {
            request.getBrowseRecordList(firstShowTime, String.valueOf(target.page), BROWSE_ACTION_MENU);
        } else {
            // Member search listings: "MemberListing_<Type>" with the stored search criteria.
            String type = target.key.substring("MemberListing".length());
            if (type.startsWith("_")) {
                type = type.substring(1);
            }
            request.getMemberList(type, true);
        }
    }

    private void loadDatingListing(final LoadTarget target, String firstShowTime) {
        DatingEventRequest request = new DatingEventRequest(mContext);
        request.mDelegate = new DatingEventRequest.Delegate() {
            @Override
            public void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {
                fillDatingData(resultDict);
            }

            @Override
            public void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> resultDict) {
                fillDatingData(resultDict);
            }

            private void fillDatingData(HashMap<String, Object> resultDict) {
                if (isStale(target)) {
                    return;
                }
                DataObject data = target.data;
                data.mMessage = stringValue(resultDict.get("message"), "");
                // Stored as text; a missing total becomes "0".
                data.mTotal = String.valueOf(resultDict.get("total") != null ? resultDict.get("total") : 0);
                data.mIsEmptyList = booleanValue(resultDict.get("isEmptyMemberList"), false);
                data.mEmptyMessage = stringValue(resultDict.get("emptyMsg"), "");
                // Defaults to true, unlike the other flags.
                data.mIsShowEmptyButton = booleanValue(resultDict.get("showBtn"), true);
                data.mRestrictedView = booleanValue(resultDict.get("restrictedView"), false);
                ArrayList<DatingEvent> events = new ArrayList<>();
                Object list = resultDict.get("datingData");
                // Only DatingEvent elements are kept; anything else in the list is skipped.
                if (list instanceof ArrayList) {
                    for (Object item : (ArrayList) list) {
                        if (item instanceof DatingEvent) {
                            // A restricted listing shows other members' events blurred.
                            ((DatingEvent) item).isBlur = data.mRestrictedView && !target.key.equals(KEY_DATING_OWN);
                            events.add((DatingEvent) item);
                        }
                    }
                }
                // lastPage defaults to true, so a reply without it stops the paging.
                onPageLoaded(target, events, stringValue(resultDict.get("firstShowTime"), ""), booleanValue(resultDict.get("lastPage"), true));
            }

            @Override
            public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int datingReplyPosition) {
                // The request may report one failure twice; the second finds the target idle.
                if (!isStale(target) && target.data.mIsRequesting) {
                    onLoadFailed(target, message, errorType, connectionResponseCode);
                }
            }
        };
        String page = String.valueOf(target.page);
        if (target.key.equals(KEY_DATING_OWN)) {
            request.requestGetOwnDating(firstShowTime, page);
        } else if (target.key.equals(KEY_DATING_JOINED)) {
            // The joined listing sends an empty filter; the full listing sends the current search
            // filter.
            request.requestGetDatingEventList(firstShowTime, page, DatingEventRequest.kDatingEvent_ActionType_Joined, new LinkedHashMap<String, String>());
        } else {
            request.requestGetDatingEventList(firstShowTime, page, DatingEventRequest.kDatingEvent_ActionType_All, DatingEvent.DatingSearchInfo.currentSearchFilter.toMap());
        }
    }

    private void loadPhotoListing(final LoadTarget target, String firstShowTime) {
        PhotoRequest request = new PhotoRequest(mContext);
        request.mDelegate = new PhotoRequest.Delegate() {
            @Override
            public void didPhotoRequest_GetPrivatePhotoListFinished(PhotoRequest request, ArrayList<Photo> photoList, String firstShowTime, boolean isLastPage, String keyList) {
                if (isStale(target)) {
                    return;
                }
                // Kept so the next page can send it back.
                target.data.mKeyList = keyList == null ? "" : keyList;
                onPageLoaded(target, photoList, firstShowTime, isLastPage);
            }

            @Override
            public void didPhotoRequest_Error(PhotoRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData addInfoData, int position, String photoPkey) {
                onLoadFailed(target, errorMessage, errorType, connectionResponseCode);
            }
        };
        // keyList from the previous page is sent back for the following ones.
        request.getPrivatePhotoList(firstShowTime, String.valueOf(target.page), target.page == 1 ? "" : target.data.mKeyList);
    }

    private void loadNoticeListing(final LoadTarget target, String firstShowTime) {
        NoticeRequest request = new NoticeRequest(mContext);
        request.mDelegate = new NoticeRequest.Delegate() {
            @Override
            public void didNoticeRequest_GetListFinished(NoticeRequest request, ArrayList<Notice> alNoticeList, String firstShowTime, boolean isLastPage) {
                // onPageLoaded makes the stale check itself, so none is needed here.
                onPageLoaded(target, alNoticeList, firstShowTime, isLastPage);
            }

            @Override
            public void didNoticeRequest_Error(NoticeRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
                onLoadFailed(target, message, errorType, responseCode);
            }
        };
        request.getList(firstShowTime, String.valueOf(target.page));
    }

    /**
     * BlogListing_AllMember[Private], BlogListing_MySelf[Public|Private] and
     * BlogListing_Member[Public|Private]__<randomKey>.
     */
    private void loadBlogListing(final LoadTarget target, String firstShowTime) {
        // For example, "BlogListing_MemberPublic__abc" gives userKey "abc" and the public type,
        // "BlogListing_MySelf" gives the current member's key and the all type, and
        // "BlogListing_AllMember" gives "" and the all type.
        String key = target.key;
        String body = key.substring("BlogListing_".length());
        String userKey = "";
        int separator = body.indexOf("__");
        if (separator >= 0) {
            userKey = body.substring(separator + 2);
            body = body.substring(0, separator);
        } else if (body.startsWith("MySelf")) {
            userKey = AppGlobal.mMember().mRandomKey;
        }
        int type;
        if (body.endsWith("Private")) {
            type = BlogRequest.BlogListType_Private;
        } else if (body.endsWith("Public")) {
            type = BlogRequest.BlogListType_Public;
        } else {
            type = BlogRequest.BlogListType_All;
        }

        BlogRequest request = new BlogRequest(mContext);
        request.mDelegate = new BlogRequest.Delegate() {
            @Override
            public void didBlogRequest_GetListFinished(BlogRequest request, ArrayList<Blog> blogList, String firstShowTime, boolean isLastPage, boolean isEmptyList, String message) {
                if (isStale(target)) {
                    return;
                }
                target.data.mMessage = message == null ? "" : message;
                if (target.page == 1) {
                    target.data.mIsEmptyList = isEmptyList;
                }
                onPageLoaded(target, blogList, firstShowTime, isLastPage);
            }

            @Override
            public void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectData, String blogPkey) {
                onLoadFailed(target, message, errorType, responseCode);
            }
        };
        request.getBlogList(firstShowTime, String.valueOf(target.page), userKey, type);
    }

    private void loadYesNoListing(final LoadTarget target, String firstShowTime) {
        final YesNoRequest request = new YesNoRequest(mContext);
        request.mDelegate = new YesNoRequest.Delegate() {
            @Override
            public void didYesNoRequest_GetListFinished(YesNoRequest yesNoRequest, ArrayList<Member> memberList, ArrayList<DatingEvent> eventList, int yesnoSearchFrequency, String listingTip, boolean showEditFilterButton) {
                if (isStale(target)) {
                    return;
                }
                DataObject data = target.data;
                data.mTips = listingTip == null ? "" : listingTip;
                data.mShowSearchButton = showEditFilterButton;
                ArrayList<Object> events = new ArrayList<>();
                // Events accumulate across pages like the member list does; page 1 starts over.
                if (target.page > 1) {
                    ArrayList previous = data.getOtherListingData(OTHER_DATING_EVENTS);
                    if (previous != null) {
                        events.addAll(previous);
                    }
                }
                if (eventList != null) {
                    events.addAll(eventList);
                }
                data.setOtherListingData(OTHER_DATING_EVENTS, events);
                ArrayList<Object> frequency = new ArrayList<>();
                // Wrapped in a one-element list, since the other-data store holds lists.
                frequency.add(yesnoSearchFrequency);
                data.setOtherListingData(OTHER_YESNO_SEARCH_FREQUENCY, frequency);
                // Only page 1 can set the flag; every later page resets it to false.
                data.mIsEmptyList = target.page == 1 && (memberList == null || memberList.isEmpty());
                // The paging values come from fields of the request, not from the callback
                // arguments.
                onPageLoaded(target, memberList, yesNoRequest.mListFirstShowTime, yesNoRequest.mListIsLastPage);
            }

            @Override
            public void didYesNoRequest_Error(YesNoRequest yesNoRequest, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData) {
                onLoadFailed(target, message, errorType, responseCode);
            }
        };
        request.getList(firstShowTime, String.valueOf(target.page));
    }

    private static String stringValue(Object value, String fallback) {
        // Any non-null value is turned into text with toString.
        return value != null ? value.toString() : fallback;
    }

    private static boolean booleanValue(Object value, boolean fallback) {
        // Only a Boolean object counts; the text "true" gives the fallback.
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    //endregion
}
