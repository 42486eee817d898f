/*
 * Drives notification and account settings for a host activity. It launches child screens with
 * request codes and reads their results back through onActivityResult, which the host must
 * forward. It then sends the chosen value to the server through a MemberRequest. Each pending
 * interval sits in its own field, with -999 meaning nothing is pending, and the MemberRequest
 * success and error callbacks use those fields to decide which value of the global member to write
 * or drop. On success the global member is updated and saved with Member.SaveProfile; on error the
 * pending value is cleared and an alert is shown unless a forced re-login takes over.
 */
package com.melvetra.app.content.activity.member.Notification;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.edit.ChangeEmailActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.setting.EnableAppPasswordActivity;
import com.melvetra.app.content.activity.setting.PaymentRecordListActivity;
import com.melvetra.app.content.activity.setting.RemoveAccPopupActivity;
import com.melvetra.app.content.dialog.ReferrerDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.AccountRequest;
import com.melvetra.app.request.MemberRequest;

/**
 * Keeps the host activity and the pending values between the result that starts an update and the
 * callback that ends it, so the same instance must receive both, and it is the delegate of both
 * requests it creates.
 */
public class NotificationInfoHandler implements MemberRequest.UpdateMemberDetailDelegate, AccountRequest.Delegate {

    /** ActionCode **/
    public static final int CHANGE_RECEIVE_NOTIFICATION_REQUEST = 0;
    /**
     * Codes 0 to 6 are both the editNotificationType arguments and the request codes returned to
     * onActivityResult, which handles only these seven.
     */
    public static final int CHANGE_CHAT_NOTIFICATION_REQUEST = 1;
    public static final int CHANGE_YN_NOTIFICATION_REQUEST = 2;
    public static final int CHANGE_MEMBER_BROWSE_NOTIFICATION_REQUEST = 3;
    public static final int CHANGE_BLOG_LIKE_NOTIFICATION_REQUEST = 4;
    public static final int CHANGE_PHOTO_LIKE_NOTIFICATION_REQUEST = 5;
    public static final int CHANGE_OTHER_NOTIFICATION_REQUEST = 6;
    /**
     * Codes 204 to 208 are used only by action(); they stay apart from 0 to 6 because every
     * request code comes back through the same onActivityResult, which ignores these.
     */
    public static final int CHANGE_ACCOUNT_EMAIL = 204;
    public static final int CHANGE_ACCOUNT_STATE = 205;
    public static final int View_ACCOUNT_PAYMENT_HISTORY = 206;
    public static final int View_ENABLE_APP_PASSWORD = 207;
    public static final int View_PROMO_CODE = 208;

    /**
     * Sends every settings change made here; its update delegate is this handler, so replies
     * arrive in the callbacks below.
     */
    private MemberRequest memberRequest;
    private AccountRequest accountRequest;

    /**
     * Local copy of the email subscription choice, written to the global member after every
     * successful update, not only after email changes.
     */
    private boolean receiveEmail;

    /**
     * -999 marks no pending update; a larger value is the interval that was sent and still awaits
     * the reply. An interval of -999 or below could not be told apart from nothing pending.
     */
    private int receiveEmailNotifyInterval = -999;
    private int receiveNotifyMsgInterval = -999;
    private int receiveBrowseNotifyInterval = -999;
    private int receiveYNNotifyInterval = -999;
    private int receiveBlogLikeNotifyInterval = -999;
    private int receivePhotoLikeNotifyInterval = -999;

    private AppCompatActivity activity;
    /**
     * Wires itself as delegate of both requests, and seeds receiveEmail from the global member so
     * that a later interval update writes the unchanged subscription back.
     */
    public NotificationInfoHandler(AppCompatActivity activity) {
        this.activity = activity;
        this.memberRequest = new MemberRequest(activity);
        this.memberRequest.mUpdateDelegate = this;
        accountRequest = new AccountRequest(activity);
        accountRequest.mDelegate = this;
        this.receiveEmail = AppGlobal.mMember().mSubscribeEDM;
    }

    /**
     * Codes that match no branch do nothing. Each branch passes its own constant as the request
     * code, so the result for that screen comes back under the same code.
     */
    public void action(int actionType){
        if(actionType == CHANGE_ACCOUNT_EMAIL) {
            Intent nextIntent = new Intent(activity, ChangeEmailActivity.class);
            activity.startActivityForResult(nextIntent, CHANGE_ACCOUNT_EMAIL);
        } else if(actionType == CHANGE_ACCOUNT_STATE) {
            Intent nextIntent = new Intent(activity, RemoveAccPopupActivity.class);
            activity.startActivityForResult(nextIntent, CHANGE_ACCOUNT_STATE);
            AnimationHelper.intentDialogAnimation(activity);
        } else if(actionType == View_ACCOUNT_PAYMENT_HISTORY) {
            Intent nextIntent = new Intent(activity, PaymentRecordListActivity.class);
            activity.startActivityForResult(nextIntent, View_ACCOUNT_PAYMENT_HISTORY);
        } else if(actionType == View_ENABLE_APP_PASSWORD) {
            Intent nextIntent = new Intent(activity, EnableAppPasswordActivity.class);
            // Started without a result, so onActivityResult never sees this code.
            activity.startActivity(nextIntent);
        } else if(actionType == View_PROMO_CODE) {
            Intent nextIntent = new Intent(activity, ReferrerDialog.class);
            activity.startActivityForResult(nextIntent, View_PROMO_CODE);
            AnimationHelper.intentDialogAnimation(activity);
        }
    }

    /**
     * Passes the setting name, its current value as text and a localized title to
     * TypeSelectionActivity. A requestType outside 0 to 6 matches no case, and the screen still
     * starts, with no extras.
     */
    public void editNotificationType(int requestType){
        Intent nextIntent = new Intent(activity, TypeSelectionActivity.class);
        switch (requestType){
            case CHANGE_RECEIVE_NOTIFICATION_REQUEST:
                nextIntent.putExtra("typeName", "receiveemail");
                // The boolean travels as the text true or false, and the result is read back with
                // Boolean.parseBoolean.
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mSubscribeEDM));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_receive_email));
                break;
            case CHANGE_CHAT_NOTIFICATION_REQUEST:
                nextIntent.putExtra("typeName", "appnotifymsginterval");
                // The chat entry shows the global member's mReceiveEmailNotifyInterval, the same
                // field that a successful result for this code later updates.
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveEmailNotifyInterval));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_chat_notification));
                break;
            case CHANGE_YN_NOTIFICATION_REQUEST:
                // Every interval setting shares this typeName; only typeKey and typeTitle tell
                // them apart.
                nextIntent.putExtra("typeName", "appnotifymsginterval");
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveYNNotifyInterval));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_matched_notification));
                break;
            case CHANGE_MEMBER_BROWSE_NOTIFICATION_REQUEST:
                nextIntent.putExtra("typeName", "appnotifymsginterval");
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveBrowseNotifyInterval));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_menu_content_1_3_1));
                break;
            case CHANGE_BLOG_LIKE_NOTIFICATION_REQUEST:
                nextIntent.putExtra("typeName", "appnotifymsginterval");
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveBlogLikeNotifyInterval));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_menu_content_1_3_2));
                break;
            case CHANGE_PHOTO_LIKE_NOTIFICATION_REQUEST:
                nextIntent.putExtra("typeName", "appnotifymsginterval");
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceivePhotoLikeNotifyInterval));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_menu_content_1_3_3));
                break;
            case CHANGE_OTHER_NOTIFICATION_REQUEST:
                nextIntent.putExtra("typeName", "appnotifymsginterval");
                nextIntent.putExtra("typeKey", String.valueOf(AppGlobal.mMember().mReceiveNotifyMsgInterval));
                nextIntent.putExtra("typeTitle", this.activity.getResources().getString(R.string.setting_other_notification));
                break;

        }
        // requestType doubles as the request code, so onActivityResult can tell which setting the
        // returned value belongs to.
        this.activity.startActivityForResult(nextIntent, requestType);
    }

    /**
     * Only resultCode -1, the value of Activity.RESULT_OK, is handled, and only for codes 0 to 6;
     * cancelled screens and codes 204 to 208 fall through untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == -1){
            switch (requestCode) {
                case CHANGE_RECEIVE_NOTIFICATION_REQUEST:
                    // Both typeVal and typeKey must be present and non-empty, though only typeKey
                    // is used as the value sent.
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        // Stored before the request goes out, so the success callback can copy it
                        // to the global member and the error callback can restore it. The email
                        // change has no pending-request check.
                        this.receiveEmail = Boolean.parseBoolean(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("subscribeEDM", data.getStringExtra("typeKey"));
                    }
                    break;
                case CHANGE_CHAT_NOTIFICATION_REQUEST:
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        // While the email, message, browse or YN interval awaits a reply, a new
                        // change is refused with a try-later alert and nothing is sent; the
                        // blog-like and photo-like fields are not part of this check.
                        if(this.receiveEmailNotifyInterval > -999 || this.receiveNotifyMsgInterval > -999 || this.receiveBrowseNotifyInterval > -999 || this.receiveYNNotifyInterval > -999){
                            AppAlertView alert = new AppAlertView(this.activity);
                            alert.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(R.string.Connection_Fail_Message_TryLater).addButton(R.string.general_confirm, null);
                            alert.show();
                            return;
                        }
                        // typeKey must be decimal integer text, or Integer.parseInt throws.
                        // Setting the field before sending is what tells the callbacks which
                        // setting the reply is for: typeKey "30" leaves receiveEmailNotifyInterval
                        // at 30 until the reply arrives.
                        this.receiveEmailNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("receiveEmailNotifyInterval", data.getStringExtra("typeKey"));
                    }
                    break;
                case CHANGE_YN_NOTIFICATION_REQUEST:
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        if(this.receiveEmailNotifyInterval > -999 || this.receiveNotifyMsgInterval > -999 || this.receiveBrowseNotifyInterval > -999 || this.receiveYNNotifyInterval > -999){
                            AppAlertView alert = new AppAlertView(this.activity);
                            alert.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(R.string.Connection_Fail_Message_TryLater).addButton(R.string.general_confirm, null);
                            alert.show();
                            return;
                        }
                        // Held in its own field so the success callback writes it to
                        // mReceiveYNNotifyInterval.
                        this.receiveYNNotifyInterval= Integer.parseInt(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("receiveYNNotifyInterval", data.getStringExtra("typeKey"));
                    }
                    break;
                case CHANGE_MEMBER_BROWSE_NOTIFICATION_REQUEST:
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        if(this.receiveEmailNotifyInterval > -999 || this.receiveNotifyMsgInterval > -999 || this.receiveBrowseNotifyInterval > -999 || this.receiveYNNotifyInterval > -999){
                            AppAlertView alert = new AppAlertView(this.activity);
                            alert.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(R.string.Connection_Fail_Message_TryLater).addButton(R.string.general_confirm, null);
                            alert.show();
                            return;
                        }
                        // Held in its own field so the success callback writes it to
                        // mReceiveBrowseNotifyInterval.
                        this.receiveBrowseNotifyInterval= Integer.parseInt(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("receiveBrowseNotifyInterval", data.getStringExtra("typeKey"));
                    }
                    break;
                case CHANGE_BLOG_LIKE_NOTIFICATION_REQUEST:
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        if(this.receiveEmailNotifyInterval > -999 || this.receiveNotifyMsgInterval > -999 || this.receiveBrowseNotifyInterval > -999 || this.receiveYNNotifyInterval > -999){
                            AppAlertView alert = new AppAlertView(this.activity);
                            alert.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(R.string.Connection_Fail_Message_TryLater).addButton(R.string.general_confirm, null);
                            alert.show();
                            return;
                        }
                        // Held in its own field so the success callback writes it to
                        // mReceiveBlogLikeNotifyInterval.
                        this.receiveBlogLikeNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("receiveBlogLikeNotifyInterval", data.getStringExtra("typeKey"));
                    }
                    break;
                case CHANGE_PHOTO_LIKE_NOTIFICATION_REQUEST:
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        if(this.receiveEmailNotifyInterval > -999 || this.receiveNotifyMsgInterval > -999 || this.receiveBrowseNotifyInterval > -999 || this.receiveYNNotifyInterval > -999){
                            AppAlertView alert = new AppAlertView(this.activity);
                            alert.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(R.string.Connection_Fail_Message_TryLater).addButton(R.string.general_confirm, null);
                            alert.show();
                            return;
                        }
                        // Held in its own field so the success callback writes it to
                        // mReceivePhotoLikeNotifyInterval.
                        this.receivePhotoLikeNotifyInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("receivePhotoLikeNotifyInterval", data.getStringExtra("typeKey"));
                    }
                    break;
                case CHANGE_OTHER_NOTIFICATION_REQUEST:
                    if (data.hasExtra("typeVal") && data.hasExtra("typeKey") &&
                            !data.getStringExtra("typeVal").isEmpty() && !data.getStringExtra("typeKey").isEmpty()) {
                        if(this.receiveEmailNotifyInterval > -999 || this.receiveNotifyMsgInterval > -999 || this.receiveBrowseNotifyInterval > -999 || this.receiveYNNotifyInterval > -999){
                            AppAlertView alert = new AppAlertView(this.activity);
                            alert.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(R.string.Connection_Fail_Message_TryLater).addButton(R.string.general_confirm, null);
                            alert.show();
                            return;
                        }
                        // Held in receiveNotifyMsgInterval, which the success callback writes to
                        // mReceiveNotifyMsgInterval.
                        this.receiveNotifyMsgInterval = Integer.parseInt(data.getStringExtra("typeKey"));
                        this.memberRequest.updateMemberDetail("receiveNotifyMsgInterval", data.getStringExtra("typeKey"));
                    }
                    break;

            }
        }
    }

    ///////////////////////////////////////
    //// Member Request Delegate Method ////
    ///////////////////////////////////////
    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        // The else-if chain applies only the first pending field in this order, then resets it to
        // -999. A pending chat value of 30 becomes mReceiveEmailNotifyInterval 30 on the global
        // member, and the local field returns to -999.
        if(this.receiveEmailNotifyInterval > -999){
            AppGlobal.mMember().mReceiveEmailNotifyInterval = this.receiveEmailNotifyInterval;
            this.receiveEmailNotifyInterval = -999;
        } else if(this.receiveNotifyMsgInterval > -999){
            AppGlobal.mMember().mReceiveNotifyMsgInterval = this.receiveNotifyMsgInterval;
            this.receiveNotifyMsgInterval = -999;
        } else if(this.receiveBrowseNotifyInterval > -999){
            AppGlobal.mMember().mReceiveBrowseNotifyInterval = this.receiveBrowseNotifyInterval;
            this.receiveBrowseNotifyInterval = -999;
        } else if(this.receiveYNNotifyInterval > -999){
            AppGlobal.mMember().mReceiveYNNotifyInterval = this.receiveYNNotifyInterval;
            this.receiveYNNotifyInterval = -999;
        } else if(this.receiveBlogLikeNotifyInterval > -999){
            AppGlobal.mMember().mReceiveBlogLikeNotifyInterval = this.receiveBlogLikeNotifyInterval;
            this.receiveBlogLikeNotifyInterval = -999;
        } else if(this.receivePhotoLikeNotifyInterval > -999){
            AppGlobal.mMember().mReceivePhotoLikeNotifyInterval = this.receivePhotoLikeNotifyInterval;
            this.receivePhotoLikeNotifyInterval = -999;
        }
        // Runs after every success, whichever setting was sent, so receiveEmail must always hold
        // the intended subscription value by this point.
        AppGlobal.mMember().mSubscribeEDM = this.receiveEmail;
        // Saves the whole global member, including any interval applied above.
        Member.SaveProfile(this.activity, AppGlobal.mMember());
    }

    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int actionCode, String error, ETConnection.ConnectionErrorType errorType, int responseCode) {
        // Drops the first pending interval in the same order the success callback uses, leaving
        // the global member unchanged.
        if(this.receiveEmailNotifyInterval > -999) {
            this.receiveEmailNotifyInterval = -999;
        } else if(this.receiveNotifyMsgInterval > -999) {
            this.receiveNotifyMsgInterval = -999;
        } else if(this.receiveBrowseNotifyInterval > -999) {
            this.receiveBrowseNotifyInterval = -999;
        } else if(this.receiveYNNotifyInterval > -999) {
            this.receiveYNNotifyInterval = -999;
        } else if(this.receiveBlogLikeNotifyInterval > -999) {
            this.receiveBlogLikeNotifyInterval = -999;
        } else if(this.receivePhotoLikeNotifyInterval > -999) {
            this.receivePhotoLikeNotifyInterval = -999;
        } else {
            // With no interval pending, the failed change is taken to be the email choice, so the
            // local copy is reset from the global member.
            this.receiveEmail = AppGlobal.mMember().mSubscribeEDM;
        }
        // A forced re-login ends the handling here with no alert; the pending state has already
        // been cleared above.
        if(GeneralHelper.isForceReLogin(this.activity, errorType, responseCode)){
            return;
        }

        // Builds the text shown in a one-button confirm alert from the error, its type and the
        // response code, passing this handler, the request and actionCode along as well.
        String t = AppGlobal.showErrorMeesageWithType(this.activity, error, errorType, this, request, actionCode, responseCode);
        AppGlobal.showAlertConfirmOnly(this.activity, t, null);
    }

    ///////////////////////////////////////
    //// Account Request Delegate Method ////
    ///////////////////////////////////////
    @Override
    public void didAccountRequest_RemoveAccFinished(String successMessage) {
        // A finished account removal ends the session through AccountHelper's logout, run on the
        // host activity.
        AccountHelper.SharedHelper(this.activity).doLogout(this.activity);
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int actionCode, String error, ETConnection.ConnectionErrorType errorType, int responseCode) {
        // Same forced re-login check and alert as the member error path, but no pending
        // notification state is touched here.
        if(GeneralHelper.isForceReLogin(this.activity, errorType, responseCode)){
            return;
        }

        String t = AppGlobal.showErrorMeesageWithType(this.activity, error, errorType, this, request, actionCode, responseCode);
        AppGlobal.showAlertConfirmOnly(this.activity, t, null);
    }


}
