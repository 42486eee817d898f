package com.melvetra.app.content.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.ChatRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.MemberRequest;
import com.melvetra.app.request.NoticeRequest;
import com.melvetra.app.request.YesNoRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps the unread badges current. While sStopReloadBadge is false (it is set after login and on
 * return to the app, and cleared again on pause) the unread counts of chat, yes/no matches,
 * browse records and notices are asked every RELOAD_INTERVAL_MS, and each registered delegate is
 * told which badge changed (didBadgeReloaded) and when new chat messages arrived
 * (didReceiveNewMessage).
 */
public class BadgeReloadHelper {

    /**
     * True stops the polling; it starts true so nothing is asked before a login.
     */
    public static boolean sStopReloadBadge = true;

    public int mChatUnreadCount = 0;
    /**
     * Dating conversations with unread messages, counted on the cached dating chat listing.
     */
    public int mChatUnreadDatingMsgCount = 0;

    public interface BadgeReloadHelperDelegate {
        /**
         * whichTag: 1 chat, 2 browse records, 3 dating chats, 4 notices, 5 yes/no matches.
         */
        void didBadgeReloaded(int whichTag);

        /**
         * The chat unread count went up to chatCount.
         */
        void didReceiveNewMessage(int chatCount);
    }

    private static final int TAG_CHAT = 1;
    private static final int TAG_BROWSE_RECORD = 2;
    private static final int TAG_DATING_CHAT = 3;
    private static final int TAG_NOTICE = 4;
    private static final int TAG_YESNO = 5;

    private static final long RELOAD_INTERVAL_MS = 30 * 1000;
    private static final long CHECK_INTERVAL_MS = 5 * 1000;

    private static BadgeReloadHelper sBadgeReloadHelper;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<BadgeReloadHelperDelegate> mDelegates = new ArrayList<>();
    private final ChatRequest mChatRequest;
    private final YesNoRequest mYesNoRequest;
    private final MemberRequest mMemberRequest;
    private final NoticeRequest mNoticeRequest;

    private long mLastReloadTime = 0;
    private long mLastTickTime = -1;
    private boolean mReloadNow = false;
    private boolean mIsChatCountLoaded = false;
    private int mBrowseRecordUnreadCount = 0;
    private int mUnreadMatchedCount = 0;

    public static synchronized BadgeReloadHelper SharedHelper(Context context) {
        if (sBadgeReloadHelper == null) {
            Context appContext = context != null ? context.getApplicationContext() : MyApplication.getApplication();
            sBadgeReloadHelper = new BadgeReloadHelper(appContext != null ? appContext : context);
        }
        sBadgeReloadHelper.ensureReloadTaskScheduled();
        return sBadgeReloadHelper;
    }

    /**
     * The shared helper; created with the application context if nobody made it yet.
     */
    public static BadgeReloadHelper SharedHelper() {
        return SharedHelper(MyApplication.getApplication());
    }

    private BadgeReloadHelper(Context context) {
        mContext = context;

        mChatRequest = new ChatRequest(mContext);
        mChatRequest.mUnreadDelegate = new ChatRequest.UnreadCountDelegate() {
            @Override
            public void didChatRequest_UnreadCountFinished(int num) {
                didChatUnreadCountLoaded(num);
            }

            @Override
            public void didChatRequest_Error(ChatRequest chatRequest, ETConnection connection, int connectionType, String errorMessage, int redirectActionType, int showPopUpTYpe, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData) {
                // Polling errors are not shown; the next round asks again.
            }
        };

        mYesNoRequest = new YesNoRequest(mContext);
        mYesNoRequest.mDelegate = new YesNoRequest.Delegate() {
            @Override
            public void didYesNoRequest_UnreadCountFinished(int numNewInteractions, int numUnreadChats, int numUnreadLikeMe, int numUnreadMatched) {
                if (numUnreadMatched != mUnreadMatchedCount) {
                    mUnreadMatchedCount = numUnreadMatched;
                    notifyBadgeReloaded(TAG_YESNO);
                }
            }

            @Override
            public void didYesNoRequest_Error(YesNoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData) {
            }
        };

        mMemberRequest = new MemberRequest(mContext);
        mMemberRequest.mUnreadDelegate = new MemberRequest.BrowseRecordUnreadCountDelegate() {
            @Override
            public void didMemberRequest_BrowseRecordUnreadCountFinished(int unreadCount) {
                if (unreadCount != mBrowseRecordUnreadCount) {
                    mBrowseRecordUnreadCount = unreadCount;
                    notifyBadgeReloaded(TAG_BROWSE_RECORD);
                }
            }

            @Override
            public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
            }
        };

        mNoticeRequest = new NoticeRequest(mContext);
        mNoticeRequest.mUnreadDelegate = new NoticeRequest.UnreadCountDelegate() {
            @Override
            public void didNoticeRequest_UnreadCountFinished(int count) {
                // The notice centre listing carries the unread count for its badge.
                DataObject notices = DataLoader.SharedLoader(mContext).getDataWithKey("BlogListing_Notice");
                if (notices.mTotalNoticeNum != count) {
                    notices.mTotalNoticeNum = count;
                    notifyBadgeReloaded(TAG_NOTICE);
                }
            }

            @Override
            public void didNoticeRequest_Error(NoticeRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
            }
        };

        ensureReloadTaskScheduled();
    }

    /**
     * Checks every CHECK_INTERVAL_MS whether a reload is due, so a stop or restart of the polling
     * takes effect within seconds.
     */
    private final Runnable mReloadTask = new Runnable() {
        @Override
        public void run() {
            mLastTickTime = SystemClock.uptimeMillis();
            reloadIfDue();
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Starts the check loop, or starts it again when its pending run was dropped (e.g. the main
     * queue was cleared).
     */
    private void ensureReloadTaskScheduled() {
        long now = SystemClock.uptimeMillis();
        if (mLastTickTime < 0 || Math.abs(now - mLastTickTime) > 3 * CHECK_INTERVAL_MS) {
            mLastTickTime = now;
            mHandler.removeCallbacks(mReloadTask);
            mHandler.postDelayed(mReloadTask, CHECK_INTERVAL_MS);
        }
    }

    private void reloadIfDue() {
        if (sStopReloadBadge) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mReloadNow || now - mLastReloadTime >= RELOAD_INTERVAL_MS) {
            mReloadNow = false;
            mLastReloadTime = now;
            reloadBadge();
        }
    }

    private void reloadBadge() {
        mChatRequest.getUnreadCount();
        mYesNoRequest.getUnreadCount();
        mMemberRequest.getBrowseRecordUnreadCount();
        mNoticeRequest.getUnreadCount();
        updateDatingUnreadCount();
    }

    /**
     * Asks the counts at once (e.g. after yes/no clicks were sent), or at the next check if
     * polling is stopped now.
     */
    public void setReloadNow() {
        mReloadNow = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reloadIfDue();
            }
        });
    }

    public void addDelegate(BadgeReloadHelperDelegate delegate) {
        if (delegate != null && !mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    private void notifyBadgeReloaded(int whichTag) {
        for (BadgeReloadHelperDelegate delegate : new ArrayList<>(mDelegates)) {
            delegate.didBadgeReloaded(whichTag);
        }
    }

    private void didChatUnreadCountLoaded(int count) {
        int previous = mChatUnreadCount;
        mChatUnreadCount = count;
        if (mIsChatCountLoaded && count > previous) {
            // New messages: the chat listings are reloaded, the open one at once.
            DataLoader loader = DataLoader.SharedLoader(mContext);
            for (String key : new String[]{"ChatListing_AllMember", "ChatListing_DatingMember"}) {
                DataObject data = loader.getDataWithKey(key);
                if (data.mIsLoaded && !data.mIsRequesting) {
                    loader.callBackRefresh(key);
                    loader.requestChatListing(key);
                } else if (!data.mIsRequesting) {
                    data.mReloadNow = true;
                }
            }
            for (BadgeReloadHelperDelegate delegate : new ArrayList<>(mDelegates)) {
                delegate.didReceiveNewMessage(count);
            }
        }
        mIsChatCountLoaded = true;
        notifyBadgeReloaded(TAG_CHAT);
    }

    /**
     * Counts the dating conversations with unread messages in the cached dating chat listing.
     */
    private void updateDatingUnreadCount() {
        DataObject data = DataLoader.SharedLoader(mContext).getDataWithKey("ChatListing_DatingMember");
        int count = 0;
        if (data.mListingData != null) {
            for (Object item : data.mListingData) {
                if (item instanceof Member && ((Member) item).unreadEmailNum > 0) {
                    count++;
                }
            }
        }
        if (count != mChatUnreadDatingMsgCount) {
            mChatUnreadDatingMsgCount = count;
            notifyBadgeReloaded(TAG_DATING_CHAT);
        }
    }

    /**
     * Marks browse records as read on the server. With isUpdateAll false only records still
     * flagged unread are sent; at most count records from the start of the list are used. The
     * keys go out as [{'pkey':'a'},{'pkey':'b'}]. On success the records are flagged read
     * locally and the badge is lowered.
     */
    public void updateBrowseRecordUnreadFlag(ArrayList members, int count, boolean isUpdateAll, final MemberRequest.Delegate delegate) {
        if (members == null) {
            return;
        }
        final ArrayList<Member> sent = new ArrayList<>();
        StringBuilder pkeys = new StringBuilder();
        int limit = Math.min(count, members.size());
        for (int i = 0; i < limit; i++) {
            Object item = members.get(i);
            if (!(item instanceof Member)) {
                continue;
            }
            Member member = (Member) item;
            if (member.mPkey == null || (!isUpdateAll && !member.mIsUnreadRecord)) {
                continue;
            }
            pkeys.append(pkeys.length() == 0 ? "" : ",").append("{'pkey':'").append(member.mPkey).append("'}");
            sent.add(member);
        }
        if (sent.isEmpty()) {
            return;
        }

        MemberRequest request = new MemberRequest(mContext);
        request.mDelegate = new MemberRequest.Delegate() {
            @Override
            public void didMemberRequest_BrowseRecordUpdateUnreadFinished(String pKey) {
                int cleared = 0;
                for (Member member : sent) {
                    if (member.mIsUnreadRecord) {
                        member.mIsUnreadRecord = false;
                        cleared++;
                    }
                }
                mBrowseRecordUnreadCount = Math.max(0, mBrowseRecordUnreadCount - cleared);
                notifyBadgeReloaded(TAG_BROWSE_RECORD);
                if (delegate != null) {
                    delegate.didMemberRequest_BrowseRecordUpdateUnreadFinished(pKey);
                }
            }

            @Override
            public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
                if (delegate != null) {
                    delegate.didMemberRequest_Error(member, type, message, connectionErrorType, statusCode);
                }
            }
        };
        request.updateBrowseRecordReadFlag("[" + pkeys + "]");
    }
}
