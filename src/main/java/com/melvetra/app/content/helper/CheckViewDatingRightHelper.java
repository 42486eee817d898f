/*
 * Keeps one process-wide copy of the member's dating-view right, filled from the callbacks of a
 * DatingEventRequest. getSharedHelper creates the single instance, remembers the latest activity
 * for alerts and starts a check whenever the logged-in member differs from the one last checked.
 * Screens register delegates and may call showAlertMessage at any time; if no answer has arrived
 * yet, the call is parked in mShowAlertAfterLoad and then either replayed from
 * didCheckViewDatingRight or ended with an error alert in didDatingEventError. mIsRequesting lets
 * only one request run at a time.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;

import java.util.ArrayList;

/**
 * Holds the member's right to see every dating event (/api/Dating/CheckViewDatingRight). The
 * right is loaded when the helper is first used (and again for another member), and after
 * reloadRight; each finished check is reported to the delegates with
 * didCheckViewDatingRightSuccess. showAlertMessage explains a missing right with the server's
 * text and redirect (VIP page etc.).
 */
public class CheckViewDatingRightHelper implements DatingEventRequest.Delegate {

    /**
     * Every registered delegate hears every result and every alert close, not only the ones it
     * triggered.
     */
    public interface CheckViewDatingRightHelperDelegate {
        /**
         * The no-right alert was closed without a new check.
         */
        default void didCheckViewDatingRightCancel() {
        }

        /**
         * A check finished; hasRight and getViewAllDatingMsg hold the new values.
         */
        void didCheckViewDatingRightSuccess();
    }

    // Payment source of the dating screens.
    private static final int PAYMENT_COME_FROM_DATING = 10;

    /**
     * Created lazily and never reset, so it outlives activities and member changes.
     */
    private static CheckViewDatingRightHelper sHelper;

    /**
     * Stays false until a check answers, and is reset to false when another member is detected.
     */
    public boolean hasRight = false;

    /**
     * Replaced by each getSharedHelper call that passes a non-null activity. It can point to a
     * finished activity, which is why currentActivity checks it before use.
     */
    private Activity mActivity;
    private final DatingEventRequest mRequest;
    private final ArrayList<CheckViewDatingRightHelperDelegate> mDelegates = new ArrayList<>();

    /**
     * Set by reloadRight and cleared by either callback. While it is true, further reloads and
     * member checks are skipped.
     */
    private boolean mIsRequesting = false;
    /**
     * True once any answer has arrived; an error leaves it as it was.
     */
    private boolean mIsLoaded = false;
    // Member the last check was made for, so another login checks again.
    private String mCheckedMemberPkey = null;
    private String mMessage = "";
    /**
     * A value of 0 means no redirect, and showAlertMessage then uses a plain alert.
     */
    private int mRedirectActionType = 0;
    private String mViewAllDating = null;
    private String mUseSearch = null;

    // showAlertMessage called before the right was known: the alert follows the check.
    private boolean mShowAlertAfterLoad = false;
    /**
     * Picks the text of the deferred alert; it is read when the check returns.
     */
    private boolean mPendingIsSearch = false;

    /**
     * The activity (if not null) is used for the alerts that follow.
     */
    public static CheckViewDatingRightHelper getSharedHelper(Activity activity) {
        if (sHelper == null) {
            sHelper = new CheckViewDatingRightHelper(activity);
        }
        if (activity != null) {
            sHelper.mActivity = activity;
        }
        // Runs on every call, so a change of login is noticed the next time any screen asks for
        // the helper.
        sHelper.checkForCurrentMember();
        return sHelper;
    }

    private CheckViewDatingRightHelper(Activity activity) {
        // The request is always given an application-level context rather than the activity
        // itself.
        Context context = activity != null ? activity.getApplicationContext() : MyApplication.getApplication();
        mActivity = activity;
        mRequest = new DatingEventRequest(context);
        mRequest.mDelegate = this;
    }

    /**
     * Nothing happens while a request is in flight; the member is compared again on the next
     * getSharedHelper call. For example, after member A was checked and member B logs in, hasRight
     * and mIsLoaded are cleared and B is checked. The very first check, when mCheckedMemberPkey is
     * null, simply loads.
     */
    private void checkForCurrentMember() {
        String memberPkey = AppGlobal.mMember().mPkey;
        if (!mIsRequesting && !TextUtils.isEmpty(memberPkey) && !memberPkey.equals(mCheckedMemberPkey)) {
            if (mCheckedMemberPkey != null) {
                // Another member: the old answer no longer applies.
                hasRight = false;
                mIsLoaded = false;
            }
            reloadRight();
        }
    }

    /**
     * Duplicates are ignored. Delegates are held strongly until removeDelegate removes them.
     */
    public void addDelegate(CheckViewDatingRightHelperDelegate delegate) {
        if (delegate != null && !mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    public void removeDelegate(CheckViewDatingRightHelperDelegate delegate) {
        mDelegates.remove(delegate);
    }

    /**
     * Asks the server again, e.g. after the member created or deleted a dating event.
     */
    public void reloadRight() {
        // A call made while a check is running is dropped. Its caller still hears the running
        // check's result, because all delegates are notified.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        // Recorded before the answer arrives, so checkForCurrentMember does not start another
        // check for the same member in the meantime.
        mCheckedMemberPkey = AppGlobal.mMember().mPkey;
        mRequest.requestCheckViewDatingRight();
    }

    /**
     * The server's text for the lock panel of a restricted listing (may be null).
     */
    public CharSequence getViewAllDatingMsg() {
        // A string containing '<' is treated as HTML; any other value is returned unchanged.
        if (mViewAllDating != null && mViewAllDating.contains("<")) {
            return Html.fromHtml(mViewAllDating, Html.FROM_HTML_MODE_LEGACY);
        }
        return mViewAllDating;
    }

    /**
     * Explains the missing right: isSearch picks the server's search text. With a redirect the
     * shared PopupOrRedirectHelper shows it (VIP page, phone or photo verification); otherwise a
     * plain alert. Closing it tells the delegates didCheckViewDatingRightCancel.
     */
    public void showAlertMessage(boolean isSearch) {
        // Only the latest parked call is kept: two calls before the answer produce one alert that
        // uses the last isSearch.
        if (!mIsLoaded) {
            mShowAlertAfterLoad = true;
            mPendingIsSearch = isSearch;
            reloadRight();
            return;
        }
        // The right was granted in the meantime, so no alert is shown and delegates get the
        // success callback instead.
        if (hasRight) {
            // The screen showed stale (blurred) data: the listing reloads when shown again.
            DataLoader.SharedLoader(MyApplication.getApplication()).getDataWithKey("DatingEventListing").mReloadNow = true;
            notifySuccess();
            return;
        }

        // Without a live activity no alert can be shown, so delegates are told the alert was
        // closed.
        Activity activity = currentActivity();
        if (activity == null) {
            notifyCancel();
            return;
        }
        // When isSearch is true and the server sent a search text, that text is used. Otherwise
        // the general message is used, and the built-in string if both are empty.
        String message = isSearch && !TextUtils.isEmpty(mUseSearch) ? mUseSearch : mMessage;
        if (TextUtils.isEmpty(message)) {
            message = activity.getResources().getString(R.string.g4_dating_view_right_message);
        }

        if (mRedirectActionType != 0) {
            PopupOrRedirectData data = new PopupOrRedirectData();
            data.redirectActionType = mRedirectActionType;
            data.message = message;
            data.paymentComeFrom = PAYMENT_COME_FROM_DATING;
            // The one-element array is a final flag the anonymous callback can flip, so delegates
            // are told only once even if the callback fires more than once.
            final boolean[] isReported = {false};
            boolean isShown = PopupOrRedirectHelper.show(activity, data, new ActivityResultHelper.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    if (!isReported[0]) {
                        isReported[0] = true;
                        notifyCancel();
                    }
                }
            });
            // If the redirect helper does not show anything, the method falls through to the plain
            // alert.
            if (isShown) {
                return;
            }
        }

        AppAlertView alertView = new AppAlertView(activity);
        alertView.setTitle(R.string.Activity_Msg_Alert_Title);
        alertView.addMessage(message);
        alertView.addButton(R.string.general_confirm, null);
        alertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyCancel();
            }
        });
        alertView.show();
    }

    /**
     * Prefers the remembered activity while it is alive; otherwise it uses the application's
     * current activity, which can also be null.
     */
    private Activity currentActivity() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            return mActivity;
        }
        return MyApplication.getApplication() != null ? MyApplication.getApplication().mCurrentActivity : null;
    }

    /**
     * Loops over a copy, so a delegate can add or remove delegates inside its callback without
     * breaking the loop.
     */
    private void notifySuccess() {
        for (CheckViewDatingRightHelperDelegate delegate : new ArrayList<>(mDelegates)) {
            delegate.didCheckViewDatingRightSuccess();
        }
    }

    private void notifyCancel() {
        for (CheckViewDatingRightHelperDelegate delegate : new ArrayList<>(mDelegates)) {
            delegate.didCheckViewDatingRightCancel();
        }
    }

    /**
     * Stores all server values and clears the in-flight flag before notifying anyone, so a
     * delegate can call reloadRight or showAlertMessage from its callback.
     */
    @Override
    public void didCheckViewDatingRight(DatingEventRequest request, boolean hasRight, String message, int mTowhereId, String viewAllDatingString, String useSearch) {
        boolean wasLoaded = mIsLoaded;
        boolean changed = this.hasRight != hasRight;
        mIsRequesting = false;
        mIsLoaded = true;
        this.hasRight = hasRight;
        mMessage = message == null ? "" : message;
        mRedirectActionType = mTowhereId;
        mViewAllDating = viewAllDatingString;
        mUseSearch = useSearch;

        // The listing is marked for reload only when an earlier answer existed and the right
        // changed; the first answer leaves it alone.
        if (wasLoaded && changed) {
            // Events were blurred (or not) for the old right.
            DataLoader.SharedLoader(MyApplication.getApplication()).getDataWithKey("DatingEventListing").mReloadNow = true;
        }

        // For a parked alert with no right, showAlertMessage now finds mIsLoaded true and shows
        // the alert, and delegates later get cancel instead of success. With the right granted,
        // success is sent.
        if (mShowAlertAfterLoad) {
            mShowAlertAfterLoad = false;
            if (!hasRight) {
                showAlertMessage(mPendingIsSearch);
                return;
            }
        }
        notifySuccess();
    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int datingReplyPosition) {
        // The same request object serves other dating calls, and their errors are ignored here.
        if (requestType != DatingEventRequest.kRequestType_CheckViewDatingRight) {
            return;
        }
        // mIsLoaded and the cached values stay as they were. When no alert is waiting, delegates
        // hear nothing about the failure.
        mIsRequesting = false;
        if (mShowAlertAfterLoad) {
            // The member asked for the alert: show why the check failed.
            mShowAlertAfterLoad = false;
            Activity activity = currentActivity();
            // No error alert is shown when GeneralHelper.isForceReLogin reports true, but
            // delegates are still told cancel.
            if (activity != null && !GeneralHelper.isForceReLogin(activity, errorType, connectionResponseCode)) {
                AppGlobal.showAlertConfirmOnly(activity, AppGlobal.showErrorMeesageWithType(activity, message, errorType, this, request, requestType, connectionResponseCode), null);
            }
            notifyCancel();
        }
    }
}
