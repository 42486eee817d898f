/*
 * Turns server PopupOrRedirectData into UI, chosen first by redirectActionType and then by
 * showPopupType: a payment-plan redirect, a photo-verification prompt, an SMS verification screen,
 * or a dating-invite flow. show needs a live Activity and falls back to the application's current
 * one. It returns true when a branch took the data and false otherwise, so callers can show their
 * own fallback. The optional ActivityResultHelper.Callback acts as a completion signal. Actions 1
 * and 4 call it with (0, 0, null), the SMS branch hands it to the started screen, and the dating
 * branch reports RequestCode_Create_Dating.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.accountkit.AccountKitLoginResult;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.dating.DatingCreateActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DatingEventRequest;
import com.melvetra.app.request.PhoneVerificationRequest;

import java.util.HashMap;

public class PopupOrRedirectHelper {

    /**
     * Request codes for screens started from show: RequestCode_PurchaseVIP tags the payment plan
     * and RequestCode_BuyPoint the SMS screen.
     */
    public final static int RequestCode_BuyPoint = 100;
    public final static int RequestCode_PurchaseQuota= 101;
    public final static int RequestCode_PurchaseVIP= 102;
    public final static int RequestCode_RequestSMS= 103;

    /**
     * Sent to the callback as the request code of the dating flow, on success and on error.
     * DatingCreateActivity itself is started with code 1000.
     */
    public final static int RequestCode_Create_Dating = 104;

    /**
     * Same as the four-argument form with skipAlert false.
     */
    public static boolean show(Activity activity, PopupOrRedirectData popupData, final ActivityResultHelper.Callback callBack) {
        return show(activity, popupData, false, callBack);

    }

    /**
     * skipAlert matters only for redirect action 1. The photo-verification and dating branches
     * show their alert whenever a message exists.
     */
    public static boolean show(Activity activity, PopupOrRedirectData popupData, boolean skipAlert, final ActivityResultHelper.Callback callBack) {

        // A null or destroyed activity is replaced by MyApplication's current activity. If that is
        // null, or popupData is null, the call returns false and shows nothing.
        if (activity == null) {
            activity = MyApplication.getApplication().mCurrentActivity;
        }

        if(activity != null && activity.isDestroyed()){
            activity = MyApplication.getApplication().mCurrentActivity;
        }

        if (activity == null) {
            return false;
        }
        if(popupData == null){
            return false;
        }

        // redirect action 1: payment plan
        if(popupData.redirectActionType == 1){
            // redirectActionType is tested before showPopupType, so popup type 21 is reached only
            // when the action type is not 1, 4 or 3. For example, action 3 with type 21 takes the
            // SMS branch, and without smsData returns false.
            final Activity clickActivity = activity;

            View.OnClickListener paymentListener = v -> {

                // Skips the launch when PaymentPlanActivity is already in front, so a second one
                // is not started on top of it.
                if (MyApplication.getApplication().mCurrentActivity instanceof PaymentPlanActivity) {
                    return;
                }

                {
                    Intent intent = new Intent(clickActivity, PaymentPlanActivity.class);
                    intent.putExtra("comeFrom", popupData.paymentComeFrom);
                    // Started with a null callback, so the payment page's own result is not passed
                    // to callBack.
                    ActivityResultHelper.init(clickActivity).startForResult(intent, RequestCode_PurchaseVIP, null);
                    AnimationHelper.intentDialogAnimation(clickActivity);
                }
            };
            // With a message and skipAlert false, the user chooses between cancel and the payment
            // page. Otherwise the page opens at once with a null view, which the listener never
            // reads.
            if (!TextUtils.isEmpty(popupData.message) && !skipAlert) {

                new AppAlertView(activity).setTitle(R.string.Activity_Msg_Alert_Title).addMessage(popupData.message).addButton(R.string.general_cancel, (btnView) -> {
                    if(callBack!=null){
                        callBack.onActivityResult(0, 0, null);
                    }
                }).addButton(R.string.alert_update_confirm_now, paymentListener).show();

            } else {
                paymentListener.onClick(null);
            }
            // Fires immediately, whatever the user later taps. If the alert is shown, cancel calls
            // callBack again.
            if (callBack != null) {
                callBack.onActivityResult(0, 0, null);
            }
            return true;
        // redirect action 4: photo verification
        }else if(popupData.redirectActionType == 4 ){
            // Without a message this branch shows nothing, but it still reports completion and
            // returns true.
            if (!TextUtils.isEmpty(popupData.message)) {
                AppAlertView appAlertView = new AppAlertView(activity);
                appAlertView.setTitle(activity.getResources().getString(R.string.Activity_Msg_Alert_Title));
                appAlertView.addMessage(popupData.message);
                View.OnClickListener photoVerificationListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The intent is built from the clicked view's context, so this listener
                        // needs a non-null view.
                        Intent intent = new Intent(v.getContext(), PhotoVerificationActivity.class);
                        v.getContext().startActivity(intent);
                    }
                };
                appAlertView.addButton(R.string.general_confirm, photoVerificationListener);
                View.OnClickListener cancelListenerListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appAlertView.dismiss();
                        if (callBack != null) {
                            callBack.onActivityResult(0, 0, null);
                        }
                    }
                };
                appAlertView.addButton(R.string.general_cancel, cancelListenerListener);

                // Both the cancel button and this dismiss listener call callBack.
                PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (callBack != null) {
                            callBack.onActivityResult(0, 0, null);
                        }
                    }
                };
                appAlertView.setOnDismissListener(dismissListener);
                appAlertView.show();
            }
            // Also runs right after the alert is shown, before any button is tapped.
            if (callBack != null) {
                callBack.onActivityResult(0, 0, null);
            }
            return true;
        }
        // redirect action 3: SMS verification
        else if(popupData.redirectActionType == 3){

            final Activity finalActivity = activity;
            ActivityResultHelper.Callback smsCallback = new ActivityResultHelper.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if(callBack!=null){
                        callBack.onActivityResult(requestCode, resultCode, data);
                    }

                    PhoneVerificationRequest.Delegate mDelegate = new PhoneVerificationRequest.Delegate() {
                        @Override
                        public void didPhoneVerificationRequest_VerifyCodeFinished(boolean isSuccess, int errorState, String message) {
                            if (!TextUtils.isEmpty(message)) {
                                new AppAlertView(finalActivity).setTitle(isSuccess ? R.string.sms_code_verify_success_title : R.string.Activity_Msg_Alert_Title).addMessage(message).addButton(R.string.general_confirm, null).show();
                            }
                            if(callBack!=null){
                                callBack.onActivityResult_Processing(false);
                            }
                        }

                        @Override
                        public void didPhoneVerificationRequest_Error(PhoneVerificationRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
                            if(!GeneralHelper.isForceReLogin(finalActivity, errorType, connectionResponseCode) ){
                                AppGlobal.showAlertConfirmOnly(finalActivity, AppGlobal.showErrorMeesageWithType(finalActivity, errorMsg, errorType, this, request, requestType, connectionResponseCode), null);
                            }
                            if(callBack!=null){
                                callBack.onActivityResult_Processing(false);
                            }
                        }
                    };

                    AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                    String toastMessage;
                    if (loginResult.getError() != null) {
                        toastMessage = loginResult.getError().getErrorType().getMessage();
                    } else if (loginResult.wasCancelled()) {
                        toastMessage = null;
                    } else {
                        if(callBack!=null){
                            callBack.onActivityResult_Processing(true);
                        }
                        final String authorizationCode = loginResult.getAccessToken().getToken();
                        PhoneVerificationRequest request = new PhoneVerificationRequest(finalActivity);
                        request.mDelegate = mDelegate;
                        request.verifyCode(authorizationCode, "AccountKit");

                        toastMessage=null;
                    }

                    if(toastMessage!=null){
                        Toast.makeText(finalActivity, toastMessage, Toast.LENGTH_LONG).show();
                    }
                }
            };

            // Only with smsData does this branch open SmsBasicActivity and return true. Without it
            // the else-if chain ends and show returns false. The screen's result goes straight to
            // callBack under RequestCode_BuyPoint.
            if(popupData.smsData!=null){
                Intent smsIntent = new Intent(activity, SmsBasicActivity.class);
                smsIntent.putParcelableArrayListExtra("countryCodeArrayList", popupData.smsData.phoneCountryCodeArrayList);
                smsIntent.putExtra("userCountry", popupData.smsData.userCountry);
                smsIntent.putExtra("desc", popupData.smsData.desc);
                smsIntent.putExtra("function", popupData.smsData.smsFunction);
                smsIntent.putExtra("provider", popupData.smsData.smsProvider);
                smsIntent.putExtra("iconURLL", popupData.icon);
                smsIntent.putExtra("showHaveCodeBtn", popupData.smsData.showHaveCodeBtn);

                ActivityResultHelper.init(activity).startForResult(smsIntent, RequestCode_BuyPoint, callBack);
                return true;
            }
        }
        // popup type 21: create a dating event for the private photo owner
        else if(popupData.showPopupType == 21){

            final Activity clickActivity = activity;

                // Fetches the invite creation options first and opens DatingCreateActivity only
                // after they arrive. The options are stored in the static tempCreateInfo before
                // the launch, and privatePhotoUserPkey is passed as userPkey.
                View.OnClickListener createDatingListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DatingEventRequest request = new DatingEventRequest(clickActivity);
                        request.mDelegate = new DatingEventRequest.Delegate() {
                            @Override
                            public void didGetCreateOption(DatingEventRequest request, HashMap<String, Object> resultDict) {
                                DatingCreateActivity.tempCreateInfo = resultDict;

                                Intent intent = new Intent(clickActivity, DatingCreateActivity.class);
                                intent.putExtra("isPopup", true);
                                intent.putExtra("userPkey", popupData.privatePhotoUserPkey);
                                // Plain startActivityForResult with code 1000, so the result goes
                                // to clickActivity's own onActivityResult, not to callBack.
                                clickActivity.startActivityForResult(intent, 1000);
                                AnimationHelper.intentDialogAnimation(clickActivity);

                                if(callBack!=null){
                                    // Result 1 is sent as soon as the screen is launched, not when
                                    // it closes.
                                    callBack.onActivityResult(RequestCode_Create_Dating, 1, null);
                                }

                            }

                            @Override
                            public void didDatingEventError(DatingEventRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData mRedirectData, int redirectAction) {
                                // An empty errorMsg shows no alert, but callBack still gets
                                // RESULT_CANCELED.
                                if(!TextUtils.isEmpty(errorMsg)){
                                    AppGlobal.showAlertConfirmOnly(clickActivity, AppGlobal.showErrorMeesageWithType(clickActivity, errorMsg, errorType, this, request, requestType, connectionResponseCode), null);

                                }
                                if(callBack!=null){
                                    callBack.onActivityResult(RequestCode_Create_Dating, Activity.RESULT_CANCELED, null);
                                }

                            }
                        };
                        request.requestGetCreateOption("invite");
                    }
                };
                    // With a message, the flow waits for the confirm button; without one it starts
                    // at once. Either way the branch returns true while the options request is
                    // still pending.
                    if (!TextUtils.isEmpty(popupData.message) ) {

                        new AppAlertView(activity).setTitle(R.string.Activity_Msg_Alert_Title).addMessage(popupData.message).addButton(R.string.general_confirm, createDatingListener).show();



                    } else {
                        createDatingListener.onClick(null);
                    }

                    return true;
        }

        // Reached for any unmatched type and for action type 3 without smsData.
        return false;
    }

}
