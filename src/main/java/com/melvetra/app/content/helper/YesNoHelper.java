/*
 * Queues a user's yes/no clicks on members and sends them to the server through a YesNoRequest,
 * either one click per request or as a comma-joined batch that goes out after a size or time
 * threshold. Before queuing, a click is checked against a cached right status (server-reported
 * daily count and limit); while that status is unknown, the helper requests it and retries the
 * click every second. Server answers come back through the delegate callbacks, which pop queue
 * heads, update the daily count, notify registered YesNoHelperDelegate listeners and may open
 * chat, payment, photo-upload or matched-member screens. The activities it starts are launched
 * from the Activity last passed to setCurrentActivity. Matched-member popups are throttled by a
 * last-shown timestamp stored in SharedPreferences.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.Quota.PopupOrRedirectHelper;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopup;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.chat.ChatRecommendActivity;
import com.melvetra.app.content.activity.managephoto.UploadPhotoActivity;
import com.melvetra.app.content.activity.matchedMember.ChatMatchedMemberListActivity;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.dialog.CouponDialog;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.UserBCChat;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.Connectivity;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;
import com.melvetra.app.request.YesNoRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself in the constructor as the delegate of both request objects, so every server
 * response for yes/no clicks, rights and broadcast-chat popups lands in the callbacks below.
 */
public class YesNoHelper implements YesNoRequest.Delegate, UserBCChatRequest.Delegate {
    private Context mContext;
    private Activity mActivity;

    /**
     * Listeners told when a click is refused or its single-click request finishes; addDelegate
     * keeps each listener at most once.
     */
    private ArrayList<YesNoHelperDelegate> mDelegates;

    /**
     * Single-click queue in send order; while mIsQueueRequesting is true its head is the member
     * whose request is in flight, and each response callback assumes that head is the member it
     * answers.
     */
    private ArrayList<Member> mMemberQueue;
    /**
     * Gets one pkey per granted click; nothing in this class removes entries.
     */
    public ArrayList<String> mAddedMembers;
    private Map<Member, Boolean> mYesNoQueue;
    private Map<Member, Boolean> mFromQueue;
    private boolean mIsQueueRequesting;
    private boolean mIsListQueueRequesting;

    /**
     * Pending batch entries; once a batch is sent they move to the Sent collections and stay there
     * until the batch response, so getClickedYesCount still counts them.
     */
    private ArrayList<Member> mMemberListQueue;
    private Map<Member, Boolean> mYesNoListQueue;
    private ArrayList<Member> mSentMemberListQueue;
    private Map<Member, Boolean> mSentYesNoListQueue;

    private boolean mHasScheduleSendYesNo = false;
    /**
     * Epoch milliseconds of the first click added to an empty batch; 0 means no batch timing is
     * running.
     */
    private long mSendYesNoDate = 0;

    private boolean mIsCheckedRight;
    private boolean mIsRightRequesting;
    private boolean mIsUserHasRight;
    /**
     * -1 means no daily limit, as tested in getRightStatus.
     */
    private int mMaxDailyLimitClickForNonVIP;
    private int mNumAlreadyClickToday;
    private String mBecomeVIPToUseUnlimitedYesNo;
    private String mRightMessage;

    /**
     * Decides, when both queues run empty, whether sendNext asks BadgeReloadHelper to reload now
     * or only arms this flag for the next empty pass.
     */
    private boolean mIsReloadUnread;

    private boolean mShowChatRecommendPopup;

    private ArrayList<Intent> mChatRecommendIntentQueue;
    private static final String kLastShowTimeMatchedPopup = "kLastShowTimeMatchedPopup";
    /**
     * Seconds, not milliseconds; every use multiplies by 1000 where a delay is needed.
     */
    private static final int timeIntervalShowMatchedPopup = 10;
    private int mShowPopUpType;
    private int mRedirectActionType;
    private Map<String, Object> mOtherData;
    private int mclickNoShowPopUpType;
    private int mclickYesShowPopUpType;

    private static YesNoHelper sYesNoHelper;

    /**
     * Lazily creates one instance from the first context passed; contexts passed later are
     * ignored.
     */
    public static YesNoHelper getSharedHelper(Context context) {
        if (sYesNoHelper == null)
            sYesNoHelper = new YesNoHelper(context);
        return sYesNoHelper;
    }

    public YesNoHelper(Context context) {
        mContext = context;
        mYesNoRequest = new YesNoRequest(mContext);
        mYesNoRequest.mDelegate = this;

        mUserBCChatRequest = new UserBCChatRequest(mContext);
        mUserBCChatRequest.mDelegate = this;

        mDelegates = new ArrayList<>();

        mMemberQueue = new ArrayList<>();
        mAddedMembers = new ArrayList<>();
        mYesNoQueue = new HashMap<>();
        mFromQueue = new HashMap<>();
        mMemberListQueue = new ArrayList<>();
        mYesNoListQueue = new HashMap<>();
        mSentMemberListQueue = new ArrayList<>();
        mSentYesNoListQueue = new HashMap<>();

        mChatRecommendIntentQueue = new ArrayList<>();

        // The no-argument Handler is tied to the looper of the thread that builds the helper, so
        // the delayed retries and popup runnables run on that thread.
        mHandle = new Handler();
    }

    private Handler mHandle;

    public void addDelegate(YesNoHelperDelegate delegate) {
        if (!mDelegates.contains(delegate))
            mDelegates.add(delegate);
    }

    public void removeDelegate(YesNoHelperDelegate delegate) {
        if (mDelegates.contains(delegate))
            mDelegates.remove(delegate);
    }

    public void setCurrentActivity(Activity currentActivity) {
        mActivity = currentActivity;
    }

    /**
     * Lists pkeys still queued, single-click entries first and then batch entries; the
     * single-click head is included even while its request is in flight, but a batch already sent
     * is not.
     */
    public ArrayList<String> getAddedMemberPkeys() {
        ArrayList<String> addedMembers = new ArrayList<>();
        for (Member member : mMemberQueue) {
            addedMembers.add(member.mPkey);
        }
        for (Member member : mMemberListQueue) {
            addedMembers.add(member.mPkey);
        }
        return addedMembers;
    }

    private void sendNext() {
        sendNext(true);
    }

    /**
     * Single clicks take priority: a batch is only considered when no single-click request can be
     * started. Example with the defaults 5 and 5: three batch entries whose first was added 2 s
     * ago give secDiff -2 > -5, so the send is scheduled; at the fifth entry or after 5 s it is
     * sent at once. The timer path passes false so a timer firing on empty queues never triggers
     * the badge reload.
     */
    private void sendNext(boolean runZeroMemberOperation) {
        if (!mIsQueueRequesting && mMemberQueue.size() > 0) {
            mIsQueueRequesting = true;
            Member member = mMemberQueue.get(0);
            Boolean isYes = mYesNoQueue.get(member);
            Boolean isFrom = mFromQueue.get(member);
            mYesNoRequest.ClickYesNo(isYes, member.mPkey, isFrom);
        }
        else if (!mIsListQueueRequesting && mMemberListQueue.size() > 0) {
            long secDiff = (mSendYesNoDate - System.currentTimeMillis()) / 1000;
            if (mMemberListQueue.size() < AppBuildInType.SharedBuildType().getIntegerValue("yesNoMaxInQueue", 5) && secDiff > -AppBuildInType.SharedBuildType().getIntegerValue("yesNoSendInterval", 5))
                scheduleSendYesNoList();
            else
                sendYesNoListImmediately();
        }
        else if (mMemberQueue.size() == 0 && mMemberListQueue.size() == 0 && runZeroMemberOperation) {
            // The first empty pass only arms the flag; a later empty pass performs the reload.
            if (mIsReloadUnread) {
                BadgeReloadHelper.SharedHelper().setReloadNow();
            } else {
                mIsReloadUnread = true;
            }
        }
    }

    /**
     * Builds two parallel comma-joined strings in queue order; for A (yes) then B (no) it sends
     * keys "A,B" and results "true,false". It does not check mIsListQueueRequesting itself;
     * sendNext makes that check before calling it.
     */
    public void sendYesNoListImmediately() {
        if (mMemberListQueue.size() > 0) {
            mIsListQueueRequesting = true;
            String key = "";
            String listingResult = "";
            for (int i = 0; i < mMemberListQueue.size(); i++) {
                key = key + ((key == "") ? "" : ",") + mMemberListQueue.get(i).mPkey;
                listingResult = listingResult + ((listingResult == "") ? "" : ",") + mYesNoListQueue.get(mMemberListQueue.get(i)).toString();
                // Copies go to the Sent collections so the yes clicks in this batch keep counting
                // toward the limit until the response adds them to mNumAlreadyClickToday.
                mSentMemberListQueue.add(mMemberListQueue.get(i));
                mSentYesNoListQueue.put(mMemberListQueue.get(i), mYesNoListQueue.get(mMemberListQueue.get(i)));
            }
            mMemberListQueue.clear();
            mYesNoListQueue.clear();
            // Resetting the start time lets the next batch entry start a fresh interval.
            mSendYesNoDate = 0;
            mYesNoRequest.ClickYesNoList(listingResult, key);
        }
    }

    /**
     * Only one timer is pending at a time; extra calls while it waits do nothing. A full queue
     * goes through sendNext, which sends at once unless a request blocks it.
     */
    private void scheduleSendYesNoList() {
        if (mMemberListQueue.size() >= AppBuildInType.SharedBuildType().getIntegerValue("yesNoMaxInQueue", 5)) {
            sendNext();
            return;
        }
        if (!mHasScheduleSendYesNo) {
            mHasScheduleSendYesNo = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHasScheduleSendYesNo = false;
                    // Clears the flag first so sendNext may schedule a new timer if the batch
                    // still has to wait.
                    sendNext(false);
                }
            }, AppBuildInType.SharedBuildType().getIntegerValue("yesNoSendInterval", 5) * 1000);
        }
    }

    public void addYesNo(final Member member, final Boolean isYes, final Boolean isFrom) {
        // Plain single-click send without badge reload arming.
        addYesNo(member, isYes, isFrom, false, false);
    }

    /**
     * A member already waiting in either queue is ignored. On Granted the click is queued; on
     * Decline listeners get a failure and a message or no-network alert is shown; while the status
     * is still unknown a right check is started and the same call is retried every second until a
     * status arrives.
     */
    public void addYesNo(final Member member, final Boolean isYes, final Boolean isFrom, final Boolean scheduleToSend, boolean isReloadUnread) {
        if (member != null && !mMemberQueue.contains(member) && !mMemberListQueue.contains(member)) {
            int status = getRightStatus();

            // Set before the status test, so a retried call restores the value that
            // checkYesNoRight() overwrote with true.
            mIsReloadUnread = isReloadUnread;

            if (status == YesNoHelper.kCheckRightStatus_Granted) {
                mAddedMembers.add(member.mPkey);
                if (scheduleToSend) {
                    mMemberListQueue.add(member);
                    mYesNoListQueue.put(member, isYes);
                    if (mSendYesNoDate == 0) {
                        mSendYesNoDate = System.currentTimeMillis();
                    }

                    // Checks the size threshold and otherwise starts the batch timer.
                    scheduleSendYesNoList();
                } else {
                    mMemberQueue.add(member);
                    mYesNoQueue.put(member, isYes);
                    mFromQueue.put(member, isFrom);
                    sendNext();
                }

            } else if (status == YesNoHelper.kCheckRightStatus_Decline) {

                for (YesNoHelperDelegate delegate : mDelegates) {
                    delegate.YesNoHelperAddYesNoFail(member.mPkey);
                }

                if (Connectivity.isNetworkConnected(mContext)) {
                    showNoRightMessage();
                } else {
                    AppGlobal.showAlertConfirmOnly(mContext, mContext.getResources().getString(R.string.NoNetwork_Error), null);
                }
            } else {
                // Without ignoreQueueRequesting this only sends a request when no click request is
                // in flight and the batch queue is empty; otherwise the one-second retries keep
                // polling until the queues allow it.
                checkYesNoRight();
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addYesNo(member, isYes, isFrom, scheduleToSend, isReloadUnread);
                    }
                }, 1000);
            }
        }
    }

    public void getUnreadMatchedUserList() {
        // The answer arrives in didYesNoRequest_GetUnreadMatchedUserListFinished.
        mYesNoRequest.getUnreadMatchedUserList();
    }

    public void clearAllYesNo() {
        // Only the single-click queue is cleared; the batch queues and mFromQueue keep their
        // entries. A member whose request is in flight stays at the head until its response.
        Member inFlight = (mIsQueueRequesting && mMemberQueue.size() > 0) ? mMemberQueue.get(0) : null;
        mMemberQueue.clear();;
        mYesNoQueue.clear();
        if (inFlight != null)
            mMemberQueue.add(inFlight);
    }

    /**
     * ignoreQueueRequesting forces the request even while clicks are in flight or batched; the
     * result arrives in didYesNoRequest_CheckYesNoRight or in the error callback with requestType
     * 5.
     */
    public void checkYesNoRight(boolean ignoreQueueRequesting, boolean isReloadUnread) {

        mIsReloadUnread = isReloadUnread;

        if ((!mIsQueueRequesting && !mIsListQueueRequesting && mMemberListQueue.size() == 0) || ignoreQueueRequesting) {
            mIsRightRequesting = true;
            mYesNoRequest.requestCheckYesNoRight();
        }
    }

    public void checkYesNoRight() {
        checkYesNoRight(false, true);
    }

    /**
     * Unknown until the first right response. Example: limit 20, 18 clicked today and 2 yes clicks
     * still queued gives 20, which is not below 20, so the status is Decline; a limit of -1 grants
     * regardless of the count.
     */
    public int getRightStatus() {
        if (mIsCheckedRight) {
            if (mIsUserHasRight && (mMaxDailyLimitClickForNonVIP == -1 || getClickedYesCount() < mMaxDailyLimitClickForNonVIP)) {
                return kCheckRightStatus_Granted;
            } else {
                return kCheckRightStatus_Decline;
            }
        }
        return kCheckRightStatus_Requesting;
    }

    /**
     * Left uses the yes-click popup type and right the no-click type; only type 3 yields false.
     */
    public boolean getPhotoPermission(boolean isLeft) {
        if (isLeft) {
            return !(mclickYesShowPopUpType == 3);
        } else {
            return !(mclickNoShowPopUpType == 3);
        }
    }

    /**
     * Adds to the server-reported count every pending yes in the single queue, the waiting batch
     * and the sent batch; each entry is counted once because it leaves its queue when its response
     * adds it to mNumAlreadyClickToday.
     */
    private int getClickedYesCount() {
        int clickedYesCount = mNumAlreadyClickToday;

        for (Member member : mMemberQueue) {
            if (mYesNoQueue.containsKey(member)) {
                if (mYesNoQueue.get(member)) {
                    clickedYesCount += 1;
                }
            }
        }
        for (Member member : mMemberListQueue) {
            if (mYesNoListQueue.containsKey(member)) {
                if (mYesNoListQueue.get(member)) {
                    clickedYesCount += 1;
                }
            }
        }
        for (Member member : mSentMemberListQueue) {
            if (mSentYesNoListQueue.containsKey(member)) {
                if (mSentYesNoListQueue.get(member)) {
                    clickedYesCount += 1;
                }
            }
        }

        return clickedYesCount;
    }

    /**
     * Tries the shared popup helper with redirect action 0 first; only if it shows nothing does
     * this fall through to the photo-upload screen for type 3, a cancel/become-VIP alert for type
     * 10, or a second helper attempt with mRedirectActionType and finally a one-button alert. The
     * VIP text replaces the right message when it is non-empty.
     */
    public void showNoRightMessage() {
        if (PopupOrRedirectHelper.show(mActivity, 0, mShowPopUpType, mOtherData, null) == false) {
            if (this.mShowPopUpType == 3) {
                this.showPopUpWithType(mActivity, 3);
            } else {
                String message = mRightMessage;
                if (mBecomeVIPToUseUnlimitedYesNo != null && mBecomeVIPToUseUnlimitedYesNo.length() > 0) {
                    message = mBecomeVIPToUseUnlimitedYesNo;
                }
                if (this.mShowPopUpType == 10) {
                    AppAlertView alert = new AppAlertView(mActivity);
                    alert.setTitle(R.string.yes_no_check_right_alert_title);
                    alert.addMessage(message);
                    alert.addButton(R.string.general_cancel, null);
                    alert.addButton(R.string.yes_no_alert_become_vip_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPayment("");
                        }
                    });
                    alert.show();
                } else if (PopupOrRedirectHelper.show(mActivity, mRedirectActionType, mShowPopUpType, mOtherData, null) == false) {
                    AppAlertView alert = new AppAlertView(mActivity);
                    alert.setTitle(R.string.yes_no_check_right_alert_title);
                    alert.addMessage(message);
                    alert.addButton(R.string.yes_no_check_right_alert_confirm, null);
                    alert.show();
                }
            }
        }
    }

    /**
     * Opens the payment plan screen with comeFrom 2; the only caller passes an empty description.
     */
    private void showPayment(String msg) {
        Intent intent = new Intent(mActivity, PaymentPlanActivity.class);
        intent.putExtra("desc", msg);
        intent.putExtra("comeFrom", 2);
        mActivity.startActivity(intent);
        AnimationHelper.intentDialogAnimation(mActivity);
    }

    /**
     * Only type 3 has a screen; any other type does nothing.
     */
    public void showPopUpWithType(Activity activity, int type) {
        if (type == 3) {
            Intent intent = new Intent(activity, UploadPhotoActivity.class);
            intent.putExtra("isPopup", true);
            activity.startActivity(intent);
            AnimationHelper.intentDialogAnimation(activity);
        }
    }

    /**
     * Clearing mIsCheckedRight makes getRightStatus report Requesting, so the next addYesNo
     * fetches the rights again; the redirect action, per-click popup types and mOtherData keep
     * their values.
     */
    public void resetRightInfo() {
        mRightMessage = "";
        mNumAlreadyClickToday = 0;
        mMaxDailyLimitClickForNonVIP = 0;
        mBecomeVIPToUseUnlimitedYesNo = "";
        mIsCheckedRight = false;
        mIsUserHasRight = false;
        mIsRightRequesting = false;
        mShowPopUpType = 0;
    }

    @Override
    public void didYesNoRequest_GetListFinished(YesNoRequest request, ArrayList<Member> memberList, ArrayList<DatingEvent> eventList, int yesnoSearchFrequency, String listingTip, boolean showEditFilterButton) {
    }

    /**
     * Only clears the flag set when a click response carried popup type 7; the counts themselves
     * are not used here.
     */
    @Override
    public void didYesNoRequest_UnreadCountFinished(int numNewInteractions, int numUnreadChats, int numUnreadLikeMe, int numUnreadMatched) {
        if (mShowChatRecommendPopup) {
            mShowChatRecommendPopup = false;
        }
    }

    /**
     * Values returned by getRightStatus and tested in addYesNo.
     */
    public static final int kCheckRightStatus_Requesting = 0;
    public static final int kCheckRightStatus_Granted = 1;
    public static final int kCheckRightStatus_Decline = 2;

    public static final boolean UserPhotoStats_Granted = true;
    public static final boolean UserPhotoStats_Decline = false;

    /**
     * Handles the response for the head of the single-click queue. A chat result opens
     * ChatDetailActivity with the member's details; otherwise the member is marked liked and popup
     * type 6 fetches broadcast-chat content, type 7 requests unread counts, and any other type
     * goes to the shared popup helper.
     */
    @Override
    public void didYesNoRequest_ClickYesNoFinished(boolean isChat, int showPopUpType, int unreadNmber, ArrayList<Member> unreadUserList, boolean isUnreadListMember, Map<String, Object> otherData) {
        Member member = mMemberQueue.get(0);
        if (isChat) {
            Intent intent = new Intent(mActivity, ChatDetailActivity.class);
            intent.putExtra("randomKey", member.mRandomKey);
            intent.putExtra("fromYesNo", true);
            intent.putExtra("memberKey", member.mPkey);
            intent.putExtra("randomKey", member.mRandomKey);
            intent.putExtra("memberPhoto", member.mPhoto);
            intent.putExtra("memberName", member.mName);
            intent.putExtra("memberAge", member.mAge);
            intent.putExtra("memberLocation", member.mLocation);
            intent.putExtra("memberIndustry", member.mIndustry);
            intent.putExtra("isBlocked", member.mIsBlocked);
            mActivity.startActivity(intent);

        } else {
            member.mIsLiked = true;
            if (showPopUpType == 6) {
                mUserBCChatRequest.fillContentPopUp(String.valueOf(0));
            } else if (showPopUpType == 7) {
                mShowChatRecommendPopup = true;
                mYesNoRequest.getUnreadCount();
            } else {
                PopupOrRedirectHelper.show(mActivity, 0, showPopUpType, otherData, null);
            }
        }

        if (unreadNmber > 0) {
            // Shown after the chat or popup has been started, so the matched popup is queued
            // behind it by the throttling in showUnreadMatchedPopup.
            showUnreadMatchedPopup(unreadNmber, unreadUserList, isUnreadListMember);
        }

        for (YesNoHelperDelegate delegate : mDelegates) {
            delegate.YesNoHelperAddYesNoFinished(isChat, member.mPkey);
        }

        // The click counts only if it is a yes whose entry is still queued; clearAllYesNo may have
        // removed it while the request was in flight.
        if (mYesNoQueue.containsKey(member) && mYesNoQueue.get(member))
            mNumAlreadyClickToday += 1;
        // Removing the head and clearing the flag before sendNext lets the next queued click go
        // out in order.
        mYesNoQueue.remove(member);
        mMemberQueue.remove(0);
        mIsQueueRequesting = false;
        sendNext();
    }

    @Override
    public void didYesNoRequest_ClickYesNoListFinished(boolean isChat, int showPopUpType, int unreadNmber, ArrayList<Member> unreadUserList, boolean isUnreadListMember, Map<String, Object> otherData) {

        if (showPopUpType == 6) {
            mUserBCChatRequest.fillContentPopUp(String.valueOf(0));
        } else if (showPopUpType == 7) {
            mShowChatRecommendPopup = true;
            mYesNoRequest.getUnreadCount();
        } else {
            PopupOrRedirectHelper.show(mActivity, 0, showPopUpType, otherData, null);
        }

        if (unreadNmber > 0) {
            showUnreadMatchedPopup(unreadNmber, unreadUserList, isUnreadListMember);
        }

        for (Member member : mSentMemberListQueue) {
            if (mSentYesNoListQueue.containsKey(member)) {
                if (mSentYesNoListQueue.get(member))
                    mNumAlreadyClickToday += 1;
            }
        }
        mSentMemberListQueue.clear();
        mSentYesNoListQueue.clear();
        mIsListQueueRequesting = false;
        checkYesNoRight(true, true);
    }

    @Override
    public void didYesNoRequest_GetUnreadMatchedUserListFinished(int unreadNmber, ArrayList<Member> unreadUserList, boolean isUnreadListMember) {
        if (unreadNmber > 0) {
            showUnreadMatchedPopup(unreadNmber, unreadUserList, isUnreadListMember);
        }
    }

    /**
     * Drops waiting recommendation intents; a runnable already posted finds the queue empty and
     * does nothing.
     */
    public void clearUnreadMatchedPopupQueue() {
        mChatRecommendIntentQueue.clear();
    }

    /**
     * Skipped while the matched-member list is open or current, or when the list is empty. An
     * intent is only considered when none is waiting, so a later call during the wait is dropped.
     * Example: last shown 4 s ago gives timeDiff 4, so the runnable is posted after 6000 ms and
     * the intent is queued. The immediate path does not update the stored show time.
     */
    public void showUnreadMatchedPopup(int unreadNmber, final ArrayList<Member> unreadUserList, boolean isUnreadListMember) {
        if (ChatMatchedMemberListActivity.isActivityShown == false) {
            if (unreadUserList != null && unreadUserList.size() > 0 && showMatchedPopupViewValidation()) {
                Intent intent = new Intent(mActivity, ChatRecommendActivity.class);
                intent.putParcelableArrayListExtra("memberList", unreadUserList);
                intent.putExtra("canSentMsg", isUnreadListMember);
                intent.putExtra("totalUnreadMatchedRecord", unreadNmber);

                if (mChatRecommendIntentQueue.size() <= 0) {
                    long timeDiff = getMatchedPopupViewTimeDiff();

                    // When the interval has passed but a blocking screen is current, the computed
                    // delay is zero or negative and the runnable runs on the next loop pass, then
                    // repeats every 10 s.
                    if (timeDiff >= timeIntervalShowMatchedPopup && waitToShowMatchedPopupViewValidation()) {
                        mActivity.startActivity(intent);
                        AnimationHelper.intentDialogAnimation(MyApplication.getApplication().mCurrentActivity);
                    } else {
                        // timeDiff is in seconds, the delay in milliseconds
                        mHandle.postDelayed(matchedPopupRunnable, (timeIntervalShowMatchedPopup - timeDiff) * 1000);
                        mChatRecommendIntentQueue.add(intent);
                    }
                }
            }
        }
    }

    /**
     * Shows the first waiting intent when 10 s have passed and no blocking screen is current,
     * storing the show time so the next one waits another interval; while intents remain it
     * reposts itself every 10 s.
     */
    private Runnable matchedPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (getMatchedPopupViewTimeDiff() >= timeIntervalShowMatchedPopup) {
                if (mChatRecommendIntentQueue.size() > 0 && showMatchedPopupViewValidation() && waitToShowMatchedPopupViewValidation()) {
                    SharedPreferences prefs = mActivity.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
                    Date today = new Date();
                    prefs.edit().putLong(kLastShowTimeMatchedPopup, today.getTime()).apply();
                    Intent intent = mChatRecommendIntentQueue.remove(0);
                    mActivity.startActivity(intent);
                    MyApplication.getApplication().mCurrentActivity.overridePendingTransition(R.anim.top_to_bottom, R.anim.bottom_to_top);
                }
            }
            if (mChatRecommendIntentQueue.size() > 0) {
                mHandle.postDelayed(matchedPopupRunnable, timeIntervalShowMatchedPopup * 1000);
            }
        }
    };

    /**
     * Stores the current time as the last show, so the runnable posted here passes its 10 s check
     * when it fires unless another show updates the time first.
     */
    public void showNextUnreadMatchedPopup() {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
        Date today = new Date();
        prefs.edit().putLong(kLastShowTimeMatchedPopup, today.getTime()).apply();
        if (mChatRecommendIntentQueue.size() > 0) {
            mHandle.postDelayed(matchedPopupRunnable, 1000 * timeIntervalShowMatchedPopup);
        }
    }

    /**
     * Prevents stacking the recommendation popup over the matched-member list.
     */
    private boolean showMatchedPopupViewValidation() {
        if (MyApplication.getApplication().mCurrentActivity instanceof ChatMatchedMemberListActivity) {
            return false;
        }
        return true;
    }

    /**
     * Defers the popup while a payment, coin, quota, coupon or recommendation screen is current.
     */
    private boolean waitToShowMatchedPopupViewValidation() {
        if (MyApplication.getApplication().mCurrentActivity instanceof PaymentPlanActivity) {
            return false;
        }
        if (MyApplication.getApplication().mCurrentActivity instanceof PaymentCoinsActivity) {
            return false;
        }
        if (MyApplication.getApplication().mCurrentActivity instanceof PurchaseQuotaPopup) {
            return false;
        }
        if (MyApplication.getApplication().mCurrentActivity instanceof CouponDialog) {
            return false;
        }
        if (MyApplication.getApplication().mCurrentActivity instanceof ChatRecommendActivity) {
            return false;
        }
        return true;
    }

    /**
     * Whole seconds since the stored last show; with no stored value the default 0 makes the
     * difference very large, so the first popup is not delayed.
     */
    private long getMatchedPopupViewTimeDiff() {
        SharedPreferences prefs = mActivity.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
        long lastDate = prefs.getLong(kLastShowTimeMatchedPopup, 0);
        Date today = new Date();
        long diff = today.getTime() - lastDate;
        return diff / 1000;
    }

    public void sendListType(int type) {
        // Forwards the listing type to the server; no callback here handles the result.
        mYesNoRequest.requestSaveListingType(type);
    }

    /**
     * This class calls only YesNoHelperAddYesNoFail (refused click or single-click error) and
     * YesNoHelperAddYesNoFinished (single-click success).
     */
    public interface YesNoHelperDelegate {
        void YesNoHelperAddYesNo(String userKey);
        void YesNoHelperAddYesNoFail(String userKey);
        void YesNoHelperAddYesNoFinished(Boolean isChat, String memberKey);
    }

    private YesNoRequest mYesNoRequest;

    /**
     * A successful answer always marks the right as held; whether clicks pass is then decided by
     * the count and limit in getRightStatus. mRedirectActionType is not updated here. sendNext
     * resumes any queued clicks, or when both queues are empty runs the badge-reload logic.
     */
    @Override
    public void didYesNoRequest_CheckYesNoRight(String rightMessage, int numAlreadyClickToday, int maxDailyLimitClickForNonVIP, String becomeVIPToUseUnlimitedYesNo, int showPopUpType, int clickYesPopUpType, int clickNoPopUpType, Map<String, Object> otherData) {
        mIsRightRequesting = false;
        mIsCheckedRight = true;
        mIsUserHasRight = true;
        mNumAlreadyClickToday = numAlreadyClickToday;
        mMaxDailyLimitClickForNonVIP = maxDailyLimitClickForNonVIP;
        mBecomeVIPToUseUnlimitedYesNo = becomeVIPToUseUnlimitedYesNo;
        mRightMessage = rightMessage;
        mShowPopUpType = showPopUpType;
        mclickYesShowPopUpType = clickYesPopUpType;
        mclickNoShowPopUpType = clickNoPopUpType;
        mOtherData = otherData;

        sendNext();
    }

    @Override
    public void didYesNoRequest_Error(YesNoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, Map<String, Object> otherData) {
        // requestType 5 is the right-check request: the status becomes Decline with count and
        // limit -1, and the early return skips the popup helper at the end.
        if (requestType == 5) {
            mIsRightRequesting = false;
            mIsCheckedRight = true;
            mIsUserHasRight = false;
            mNumAlreadyClickToday = -1;
            mMaxDailyLimitClickForNonVIP = -1;
            mRightMessage = message;
            mBecomeVIPToUseUnlimitedYesNo = "";
            mShowPopUpType = showPopUpType;
            mRedirectActionType = redirectActionType;
            return;
        } else if (requestType == 6) {
            mSentMemberListQueue.clear();
            mSentYesNoListQueue.clear();
            mIsListQueueRequesting = false;
            sendNext();
        } else if (requestType == 2) {
            Member member = mMemberQueue.get(0);
            for (YesNoHelperDelegate delegate : mDelegates) {
                delegate.YesNoHelperAddYesNoFail(member.mPkey);
            }
            mYesNoQueue.remove(member);
            mMemberQueue.remove(0);
            mIsQueueRequesting = false;
            sendNext();
        }

        // Reached by every request type except 5, including types with no branch above.
        PopupOrRedirectHelper.show(mActivity, redirectActionType, showPopUpType, otherData, null);
    }

    private UserBCChatRequest mUserBCChatRequest;

    @Override
    public void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBCChat, boolean isShowBCPopUp, boolean showBCInfoPopUp) {
        // Opens the broadcast-chat screen only when the response asks for the info popup and that
        // screen is not already shown.
        if (showBCInfoPopUp && UserBCChatActivity.isActivityShown == false) {
            Intent intent = new Intent(mContext, UserBCChatActivity.class);
            intent.putExtra("comeFrom", String.valueOf(0));
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, Map<String, Object> otherData, SMSVerifyInfo smsVerifyInfo) {
        // The error alert is skipped when GeneralHelper decides the error needs a forced re-login.
        if (!GeneralHelper.isForceReLogin(mActivity, errorType, connectionResponseCode)) {
            AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, YesNoHelper.this, request, requestType, connectionResponseCode), null);
        }
    }
}
