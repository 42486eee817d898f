/*
 * Checks whether the user may upload private photos, uploads photos, and reports photos, all on
 * behalf of one Android context. Request callbacks become alerts and Delegate calls. The upload
 * right is fetched through PhotoRequest and cached in rightStatus. openCreateView and
 * hasUploadPrivatePhotoRight read that cache, and when the right is missing they pass the redirect
 * data saved from a failed check to PopupOrRedirectHelper. Uploads go through WebViewRequest and
 * end in didUploadPhoto. Reports pick a reason in TypeSelectionActivity, are sent through
 * ReportUserRequest and end in the didReportUserRequest callbacks.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogAddActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.ReportUserRequest;
import com.melvetra.app.request.webView.request.WebViewRequest;

import java.io.File;

public class PhotoHelper implements PhotoRequest.Delegate, WebViewRequest.WebViewRequestDelegate, ReportUserRequest.Delegate {

    private PhotoRequest photoRequest;
    /**
     * Redirect data kept from a failed right check (request type 10). It stays null when the check
     * finishes with no right. In that case PopupOrRedirectHelper.show returns false for it, and
     * hasUploadPrivatePhotoRight returns false without any alert.
     */
    private PopupOrRedirectData redirectData;
    private WebViewRequest webViewRequest;
    private ReportUserRequest reportUserRequest;

    private Context mContext;

    /**
     * True while a right check is in flight. It stops checkUploadPrivatePhotoRight from sending a
     * second request and makes openCreateView poll. Both the finished callback and the type-10
     * error callback clear it.
     */
    private boolean isCheckingPrivatePhotoRight = false;

    private final static int NO_RIGHT = 0;
    private final static int HAS_RIGHT = 1;
    private final static int PENDING_CHECK = 2;
    /**
     * Cached upload right: PENDING_CHECK until a check ends, then HAS_RIGHT or NO_RIGHT. It is
     * never set back to PENDING_CHECK, so only a new instance from getSharedHelper starts over.
     */
    private int rightStatus = PENDING_CHECK;

    /**
     * Single instance shared by every caller of getSharedHelper. When a caller passes a context
     * that differs by reference, it is replaced and its cached right is lost.
     */
    private static PhotoHelper sphotoHelper;

    /**
     * A new instance is created whenever a caller passes a different context, so each caller's own context is used.
     * Each call replaces mDelegate, so only the latest caller gets callbacks.
     */
    public static PhotoHelper getSharedHelper(Context context, Delegate sdelegate){
        if (sphotoHelper == null || sphotoHelper.mContext != context) {
            sphotoHelper = new PhotoHelper(context);
        }
        sphotoHelper.mDelegate = sdelegate;
        return sphotoHelper;
    }

    /**
     * Each request object is built on the same context and reports back to this instance, which
     * turns results into alerts on mContext.
     */
    public PhotoHelper(Context context) {
        this.mContext = context;
        photoRequest = new PhotoRequest(context);
        photoRequest.mDelegate = this;

        webViewRequest = new WebViewRequest(this, context);

        reportUserRequest = new ReportUserRequest(context);
        reportUserRequest.mDelegate = this;

    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    public interface Delegate {
        default void uploadedPhoto(boolean isSuccess){}
        default void reportedPhoto(boolean isSuccess){}
        default void onReportPhotoChooseReasonCallback(Photo mphoto){

        }
        default void hideLoading(){

        }

    }

    /**
     * Public and may be null; each call site checks it before use.
     */
    public Delegate mDelegate;

    /**
     * The answer arrives later, either in didPhotoRequest_CheckUploadPrivatePhotoRightFinished or
     * in didPhotoRequest_Error with request type 10.
     */
    public void checkUploadPrivatePhotoRight() {

        if (!isCheckingPrivatePhotoRight) {
            isCheckingPrivatePhotoRight = true;
            photoRequest.checkUploadPrivatePhotoRight();
        }
    }

    /**
     * Returns true only for a cached HAS_RIGHT. For PENDING_CHECK or NO_RIGHT it returns false
     * after trying to show the redirect. The cast requires mContext to be an Activity.
     */
    public boolean hasUploadPrivatePhotoRight(){

        if (rightStatus == HAS_RIGHT) {
            return true;
        } else {
            // skipAlert is true, so for redirect action type 1 the payment plan opens without
            // PopupOrRedirectHelper's own alert. show then returns true, which suppresses the
            // fallback alert below.
            boolean isPaymentActivityVisible = PopupOrRedirectHelper.show((Activity) mContext, redirectData, true, null);

            // Fallback when show did not take the data, for example an action type none of its
            // branches match. The server message is then shown as a plain alert.
            if(!isPaymentActivityVisible && redirectData != null && redirectData.message!=null && !redirectData.message.isEmpty()){
                AppGlobal.showAlertConfirmOnly(mContext, redirectData.message, null);
            }

        }

        return false;
    }

    /**
     * If no check has run and none is running, this call only starts one, so a later call is
     * needed to open anything. If a check is running, the method calls itself again every 200 ms.
     * Once the check is done, BlogAddActivity opens with type 1, but only if
     * hasUploadPrivatePhotoRight passes.
     */
    public void openCreateView(){
        if (rightStatus == PENDING_CHECK && !isCheckingPrivatePhotoRight) {

            checkUploadPrivatePhotoRight();
        } else if (isCheckingPrivatePhotoRight) {

            // new Handler() binds to the calling thread's Looper, so this path needs a thread that
            // has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCreateView();
                }
            }, 200);
        } else {
            if (hasUploadPrivatePhotoRight()) {
                Intent intent = new Intent(mContext, BlogAddActivity.class);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Validates the file locally, then starts an upload whose result arrives in didUploadPhoto.
     * Any local failure shows a non-cancelable alert and calls hideLoading, and no upload is sent.
     */
    public void doUploadImage(File file, boolean ynPrivatePhoto){
        String errorMsg = "";
        if (file.exists()) {
            // The extension test is case-insensitive on the trimmed path: "A.JPG" passes, "a.webp"
            // fails. A failing file over 1024 * 1000 * 10 = 10,240,000 bytes, e.g. 12,000,000,
            // gets the 10 MB message instead of the format message.
            if (!(file.getPath().trim().toLowerCase().endsWith(".jpg") || file.getPath().trim().toLowerCase().endsWith(".jpeg") || file.getPath().trim().toLowerCase().endsWith(".png") || file.getPath().trim().toLowerCase().endsWith(".gif"))) {
                errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                if (file.length() > (1024 * 1000 * 10)) {
                    errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_more_than_10mb_faild);
                }
            } else {
                // The resize gets a limit of 1024 * 1000 = 1,024,000, and a null result is
                // reported as a format error. The rotation is read from the original file and sent
                // with the data.
                Object data = ImagePicker.resizeImageWithSize(file, 1024 * 1000);
                int orientation = ImagePicker.getRotationFromFile(mContext, Uri.fromFile(file));
                if (data == null) {
                    errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                } else {
                    webViewRequest.doUploadPhoto(data, "", "profile_photo", orientation, ynPrivatePhoto);
                }
            }
        } else {
            errorMsg = mContext.getResources().getString(R.string.photo_upload_failure_reason_file_not_found);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AppAlertView appAlertView = new AppAlertView(mContext);
            appAlertView.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            appAlertView.addMessage(errorMsg);
            appAlertView.addButton(mContext.getResources().getString(R.string.general_confirm), null);
            appAlertView.setCancelable(false);
            appAlertView.show();

            if(mDelegate!=null){
                mDelegate.hideLoading();
            }
        }
    }


    /**
     * Opens the report reason selection, then reports the photo owner and removes the photo from the cached list.
     */
    public void reportPhoto(Photo mphoto,final String mListDataKey, Activity activity){
        Intent reasonIntent = new Intent(mContext, TypeSelectionActivity.class);
        // Lowercased, so the type name sent is "reportblogreason".
        reasonIntent.putExtra("typeName", "reportBlogReason".toLowerCase());
        reasonIntent.putExtra("typeTitle", mContext.getResources().getString(R.string.member_profile_block_reason));
        // The picker's result comes back through ActivityResultHelper on the given activity with
        // request code 0. Nothing happens unless the result is RESULT_OK, and data is then used
        // without a null check.
        ActivityResultHelper.init(activity).startForResult(reasonIntent, 0, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    String reason = "";
                    if (data.hasExtra("typeKey")) {
                        reason = data.getStringExtra("typeKey");
                    }

                    // The server's answer to this report arrives later, in
                    // didReportUserRequest_AddFinished or didReportUserRequest_Error.
                    reportUserRequest.addReportUser(mphoto.mUserPKey, reason);

                    // Drops the reported photo from the cached listing under mListDataKey,
                    // matching by mPkey. A missing entry or listing leaves the cache as it is.
                    DataObject mData = DataLoader.SharedLoader(mContext).getDataWithKey(mListDataKey);
                    if(mData!=null && mData.mListingData != null){
                        for(Object object : mData.mListingData){
                            if(object instanceof Photo){
                                Photo tempPhoto = (Photo)object;
                                if(tempPhoto.mPkey.equals(mphoto.mPkey)){
                                    // Only the first match is removed, and the loop exits at once
                                    // rather than continuing over the list it just changed.
                                    mData.mListingData.remove(tempPhoto);
                                    break;
                                }
                            }
                        }
                    }

                    // Fires right after the request is sent, before the server replies.
                    if(mDelegate!=null){
                        mDelegate.onReportPhotoChooseReasonCallback(mphoto);
                    }
                }
            }
        });

    }

    /**
     * resultCode 0 means failure: an alert appears only if the server sent a message, and
     * uploadedPhoto(false) fires at once. Any other code means success: the server message or the
     * default success text is shown, and uploadedPhoto(true) fires only when the confirm button is
     * clicked.
     */
    @Override
    public void didUploadPhoto(WebViewRequest request, int resultCode,String responseMessage, int  ynShowPremiumPage) {
        if (resultCode == 0) {
            if (!TextUtils.isEmpty(responseMessage)) {
                AppAlertView appAlertView = new AppAlertView(mContext);
                appAlertView.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
                appAlertView.addMessage(responseMessage);
                appAlertView.addButton(mContext.getResources().getString(R.string.general_confirm), null);
                appAlertView.show();
            }
            if(mDelegate!=null){
                mDelegate.uploadedPhoto(false);
            }
        } else {
            String message = mContext.getResources().getString(R.string.blog_add_private_photo_success_alert);;
            if (!TextUtils.isEmpty(responseMessage)) {
                message = responseMessage;
            }

            AppAlertView appAlertView = new AppAlertView(mContext);
            appAlertView.setTitle(mContext.getResources().getString(R.string.Activity_Msg_Alert_Title));
            appAlertView.addMessage(message);
            appAlertView.addButton(mContext.getResources().getString(R.string.general_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDelegate!=null){
                        mDelegate.uploadedPhoto(true);
                    }
                }
            });
            appAlertView.show();
        }
    }

    /**
     * hasRight false caches NO_RIGHT, while redirectData keeps whatever it held before.
     */
    @Override
    public void didPhotoRequest_CheckUploadPrivatePhotoRightFinished(boolean hasRight) {
        isCheckingPrivatePhotoRight = false;

        rightStatus = hasRight ? HAS_RIGHT : NO_RIGHT;
    }

    /**
     * For request types other than 10, the passed redirect data only gets paymentComeFrom 1 and is
     * not kept.
     */
    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int position,String pkey) {
        // request type 10: checking the right to upload private photos
        if (requestType != 10) {
            if(popupOrRedirectData!=null){
                popupOrRedirectData.paymentComeFrom = 1;
            }

        } else {

            // A failed check counts as no right, so openCreateView stops polling. The stored data
            // gets paymentComeFrom 17, which PopupOrRedirectHelper sends to PaymentPlanActivity as
            // the comeFrom extra. If no data is passed, the earlier redirectData stays.
            isCheckingPrivatePhotoRight = false;

            rightStatus = NO_RIGHT;

            if(popupOrRedirectData!=null){

                redirectData = popupOrRedirectData;
                redirectData.paymentComeFrom = 17;


            }
        }
    }

    /**
     * An empty server message falls back to the local success string, and reportedPhoto(true)
     * follows the alert.
     */
    @Override
    public void didReportUserRequest_AddFinished(String message, String reportReason) {
        String showMessage = message;
        if (TextUtils.isEmpty(message)) {
            showMessage = mContext.getResources().getString(R.string.photo_report_private_success);
        }
        AppAlertView appAlertView = new AppAlertView(mContext);
        appAlertView.setTitle(R.string.Activity_Msg_Alert_Title).addMessage(showMessage).addButton(R.string.general_confirm, null).show();

        if(mDelegate!=null){
            mDelegate.reportedPhoto(true);
        }
    }

    @Override
    public void didReportUserRequest_RemoveFinished(String message) {

    }

    /**
     * When a forced re-login is detected, nothing else happens here. Otherwise the delegate gets
     * reportedPhoto(false) before the error alert is built.
     */
    @Override
    public void didReportUserRequest_Error(ReportUserRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        if(!GeneralHelper.isForceReLogin(mContext, errorType, connectionResponseCode) ){
            if(mDelegate!=null){
                mDelegate.reportedPhoto(false);
            }
            AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, errorMsg, errorType, this, request, requestType, connectionResponseCode), null);
        }
    }
}
