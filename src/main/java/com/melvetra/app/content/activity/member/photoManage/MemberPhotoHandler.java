/*
 * Drives a member's photo management: picking new photos from camera or album, sending them on to
 * an upload screen, and acting on existing photos (set as main, crop, make private, delete)
 * through server requests. The host activity forwards its onActivityResult here, and picker
 * results flow through onActivityUploadPhoto, which checks the count, resets the tallies and calls
 * doUploadNextImage. Server replies come back through the PhotoRequest and WebViewRequest delegate
 * callbacks, which update the shared photoDatas list, the saved member profile and the delegate's
 * progress and reload hooks. updateingPos carries a list position from a menu action to the reply
 * that uses it.
 */
package com.melvetra.app.content.activity.member.photoManage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.managephoto.CropPhotoActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.alertview.AppAlertViewVertical;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.webView.request.WebViewRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class MemberPhotoHandler implements ImagePicker.ImagePickerListener, PhotoRequest.Delegate, WebViewRequest.WebViewRequestDelegate {
    /**
     * Hooks the host screen implements: showViewProgress toggles its busy indicator,
     * reloadMemberPhoto and reloadRecyclerView redraw after data changes, and uploadPhotoFinished
     * signals the end of a batch.
     */
    public interface MemberPhotoHandlerDelegate{
        void reloadMemberPhoto();
        void reloadRecyclerView();
        void showViewProgress(boolean visible);
        void uploadPhotoFinished();
    }

    /**
     * Most callbacks call this without a null check, so it needs to be assigned before any picker
     * choice or server reply arrives.
     */
    public MemberPhotoHandlerDelegate delegate;
    /**
     * Passed on to the upload screen as the "isRegister" extra.
     */
    public boolean isRegister;
    /**
     * Replaced in place on each list refresh and indexed by updateingPos when a set-main reply
     * comes back.
     */
    public ArrayList<Photo> photoDatas = new ArrayList();
    public AppCompatActivity activity;

    private PhotoRequest mPhotoRequest;
    private WebViewRequest _webViewRequest;

    private ImagePicker mPicker;
    /**
     * Copied into the picker's canSelectFileCount; a pick with more files than this is rejected
     * with an alert.
     */
    private int SELECT_FILE_LIMIT=10;
    private ArrayList<File> mPickerFiles;
    /**
     * Set by uploadPhoto and forwarded both to the upload screen and to doUploadPhoto.
     */
    private boolean isPrivate; // private photo

    /**
     * -1 means nothing is pending; set to a list position before setMainPhoto or removePhoto and
     * reset to -1 by the set-main reply, a list refresh or an error.
     */
    private int updateingPos = -1;
    /**
     * Per-batch tallies, zeroed in onActivityUploadPhoto and read when doUploadNextImage finds no
     * files left.
     */
    private int mUploadSuccessCount;
    private int mUploadFailureCount;
    private int mUploadUnApprovedCount;
    private int mUploadApprovedCount;
    /**
     * Lets onActivityResult tell the crop screen's result apart from picker results.
     */
    private static int requestCode_CropActivity = 10003;

    /**
     * Holds distinct failure texts, later joined into the batch's toast.
     */
    private ArrayList<String> mUploadFailureReason = new ArrayList<>();
    /**
     * Together with the key below, this gates startCropImageActivity so only the photo whose crop
     * button was tapped opens the crop screen, and only once.
     */
    private boolean mCropPhotoIsSelected;
    private String mCropPhotoSelectedPkey;
    /**
     * Registers this instance as delegate of both request objects, so their replies land in the
     * callbacks below.
     */
    public MemberPhotoHandler(AppCompatActivity _activity){
        activity = _activity;
        mPhotoRequest = new PhotoRequest(activity);
        mPhotoRequest.mDelegate = this;
        _webViewRequest = new WebViewRequest(this, activity);
    }

    /**
     * The host activity must forward its results here; crop results are handled and returned
     * first, then camera and album results go to the picker.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // crop photo
        if(requestCode == requestCode_CropActivity){
            if (resultCode == AppCompatActivity.RESULT_OK) {
                delegate.reloadMemberPhoto();
            }
            delegate.showViewProgress(false);

            return;
        }

        // Same lazy setup as selectImage, so a picker result can still be handled when this
        // instance has not shown the picker itself.
        if(mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }

        // Resets the application's ignore-reopen flag on the main thread 100 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> MyApplication.getApplication().setIgnoreReopen(false), 100);

        // A camera result is turned into files directly by the picker; other picker codes go
        // through the library's handleActivityResult callback.
        if(requestCode == ImagePicker.RequestCode_Camera){
            onActivityUploadPhoto(mPicker.onActivityResult(activity, requestCode, resultCode, data));
        } else if(ImagePicker.isPickerResult(requestCode)){
            mPicker.getPicker(requestCode, activity).handleActivityResult(requestCode, resultCode, data,activity, new DefaultCallback() {
                @Override
                public void onMediaFilesPicked(MediaFile[] mediaFiles, MediaSource mediaSource) {
                    ArrayList<File> array = mPicker.getPhotoFiles(mediaFiles);
                    onActivityUploadPhoto(array);
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    delegate.showViewProgress(false);

                    // Some error handling
                    Toast.makeText(activity, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCanceled(MediaSource source) {
                    delegate.showViewProgress(false);
                }
            });
        }
    }


    /**
     * A null list does nothing; an empty one only hides progress. Example: 12 files with a limit
     * of 10 hide progress, show an alert naming 10, and upload nothing.
     */
    private void onActivityUploadPhoto(ArrayList<File> files){
        if(files != null){
            if(files.size() > mPicker.canSelectFileCount){
                delegate.showViewProgress(false);

                String tmpString = String.format(activity.getString(R.string.photo_upload_exceed_count), mPicker.canSelectFileCount);
                new AppAlertView(activity)
                        .setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(tmpString)
                        .addButton(R.string.general_confirm, null)
                        .showV2(activity);
                return;
            }

            if(files.size() > 0){
                delegate.showViewProgress(true);
                mPickerFiles = files;

                // Zeroing before each batch makes the final toast count only this batch's files.
                mUploadSuccessCount = 0;
                mUploadFailureCount = 0;
                mUploadUnApprovedCount = 0;
                mUploadApprovedCount = 0;
                mUploadFailureReason = new ArrayList<>();
                doUploadNextImage();
            } else {
                delegate.showViewProgress(false);
            }
        }
    }

    /**
     * The view argument is not used; only the privacy flag is kept for the batch.
     */
    public void uploadPhoto(View v, boolean isPrivate) {
        this.isPrivate = isPrivate;
        startUploadPhoto();
    }
    public void uploadPhoto(View v) {
        uploadPhoto(v, false);
    }
    private void startUploadPhoto() {
        // With no selected token the user is told and logged out, and the picker is never shown.
        if (TokenHelper.getSelected_TokenInfo(activity) == null) {
            Toast.makeText(activity, R.string.syncToServerError, Toast.LENGTH_LONG).show();
            // logout
            AccountHelper.SharedHelper(activity).doLogout(activity);
            return;
        }

        selectImage();
    }
    /**
     * Called from the crop button's background thread; the key match is case-insensitive, and
     * clearing the flag first keeps a repeat call from opening a second crop screen. A null URI is
     * sent as an empty string.
     */
    private void startCropImageActivity(Uri imageUri, String photoKey) {
        if(mCropPhotoIsSelected && mCropPhotoSelectedPkey.equalsIgnoreCase(photoKey)){
            mCropPhotoIsSelected = false;
            Intent intent = new Intent(activity, CropPhotoActivity.class);
            intent.putExtra("imageUri", imageUri == null ? "" : imageUri.toString());
            intent.putExtra("photoKey", photoKey);

            activity.startActivityForResult(intent, requestCode_CropActivity);
        }
    }
    private void selectImage(){
        if(mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }

        mPicker.showAlertPicker(activity, 0, activity.getString(R.string.photo_manage_upload_photo));
    }
    /**
     * Builds a list menu of actions for one photo; a non-null myalertview means a menu is already
     * open, so a second tap is ignored until the dismiss listener clears it.
     */
    public void imageAction(int position, Photo mPhoto){
        if(myalertview != null){
            return;
        }

        // Title by status: null or any value other than "" and "0" keeps approved, "" gives
        // waiting for approval, "0" gives unapproved.
        String title = activity.getString(R.string.photo_manage_approved);
        if(mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.isEmpty()){
            title = activity.getString(R.string.photo_manage_waiting_for_approve);
        }
        if(mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.equals("0")){
            title = activity.getString(R.string.photo_manage_unapproved);
        }

        myalertview = new AppAlertViewVertical(activity);
        myalertview.setTitle(title);
        // Set as main
        if(mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.equals("1") && !mPhoto.mMainPhoto && !mPhoto.mIsPrivate) {
            myalertview.addButton(R.string.photo_manage_option_set_as_main, view -> {
                AppAlertView alert = new AppAlertView(activity)
                        .setTitle(R.string.photo_manage_set_as_main_alert_title)
                        .addMessage(R.string.photo_manage_set_as_main_msg)
                        .addButton(R.string.general_cancel, null)
                        .addButton(R.string.general_confirm, view1 -> {
                            // The position is stored so didPhotoRequest_SetMainPhotoFinished knows
                            // which entry to mark as main.
                            updateingPos = position;
                            mPhotoRequest.setMainPhoto(mPhoto.mPkey);
                        });

                alert.show();
            });
        }

        // Crop
        if(mPhoto.mCanCrop){
            myalertview.addButton(R.string.photo_manage_option_crop, view -> {
                // The download runs on a new thread because Android rejects network access on the
                // main thread. The URL swaps "_s2." for "_s1.", e.g. "a_s2.jpg" becomes
                // "a_s1.jpg".
                new Thread(() -> {
                    mPhoto.reloadFlag = true;
                    mCropPhotoIsSelected = true;
                    mCropPhotoSelectedPkey = mPhoto.mPkey;

                    String cropPhotoUrl = mPhoto.mPhotoURL.replace("_s2.", "_s1.");
                    Uri cropUri = downloadFileFromURL(AppGlobal.getPhotoUrl(cropPhotoUrl));
                    startCropImageActivity(cropUri, mPhoto.mPkey);
                }).start();
            });
        }

        // Private photo
        if(mPhoto.mCanSetPrivate && !mPhoto.mIsPrivate){
            myalertview.addButton(R.string.photo_manage_to_private, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AppAlertView(activity)
                            .setTitle(activity.getString(R.string.photo_manage_alert_title_to_private))
                            .addMessage(R.string.photo_manage_alert_msg_to_private)
                            .addButton(R.string.general_cancel, null)
                            .addButton(R.string.general_confirm, view1 -> {
                                delegate.showViewProgress(true);
                                mPhotoRequest.setPrivateStatus(mPhoto.mPkey, true);
                            })
                            .show();
                }
            });
        }

        myalertview.addButton(R.string.photo_manage_option_delete, view -> {
            AppAlertView alert = new AppAlertView(activity)
                    .setTitle(R.string.photo_manage_option_delete)
                    .addMessage(R.string.photo_manage_delete_photo_alert_msg)
                    .addButton(R.string.general_cancel, null)
                    .addButton(R.string.general_confirm, view1 -> {
                        // The entry is removed and the grid redrawn before the server call; the
                        // remove reply then refetches the full list. Out-of-range positions do
                        // nothing.
                        if (position > -1 && position < photoDatas.size()) {
                            photoDatas.remove(position);
                            if (delegate != null) {
                                delegate.reloadRecyclerView();
                            }
                            updateingPos = position;
                            mPhotoRequest.removePhoto(mPhoto.mPkey);
                        }
                    });
            alert.show();
        });

        // Clearing the field here is what lets imageAction open a new menu.
        myalertview.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myalertview = null;
            }
        });

        myalertview.addButton(R.string.general_cancel, null);
        myalertview.setIsList(true);
        myalertview.show();
    }
    /**
     * Each rejected file records its reason once, counts a failure and moves on through
     * doUploadNextImage; accepted files are resized and sent, with the reply arriving in
     * didUploadPhoto.
     */
    private void doUploadImage(File file) {
        if (file.exists()) {
            if (!file.getPath().trim().toLowerCase().endsWith(".jpg") &&
                    !file.getPath().trim().toLowerCase().endsWith(".jpeg") &&
                    !file.getPath().trim().toLowerCase().endsWith(".png") &&
                    !file.getPath().trim().toLowerCase().endsWith(".gif")) {

                // only jpg, jpeg, png and gif are allowed
                String reason = activity.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                // Checked only for files already rejected by extension; the limit works out to 10
                // * 1024 * 1000 = 10,240,000 bytes.
                if(file.length() > 10 * 1024 * 1000){
                    reason = activity.getResources().getString(R.string.photo_upload_failure_reason_file_more_than_10mb_faild);
                }

                if (!mUploadFailureReason.contains(reason)) {
                    mUploadFailureReason.add(reason);
                }

                mUploadFailureCount++;
                doUploadNextImage();
                return;
            } else {
                // Resized against 1024 * 1000 = 1,024,000; a null result counts as a wrong-format
                // failure below.
                Object resizedBitmap = ImagePicker.resizeImageWithSize(file, 1024 * 1000);
                int rotation = ImagePicker.getRotationFromFile(activity, Uri.fromFile(file));

                if (resizedBitmap == null) {
                    String reason = activity.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                    if (!mUploadFailureReason.contains(reason)) {
                        mUploadFailureReason.add(reason);
                    }

                    mUploadFailureCount++;
                    doUploadNextImage();
                    return;
                }

                _webViewRequest.doUploadPhoto(resizedBitmap, "", "register_photo", rotation, isPrivate);
            }
        } else {
            String reason = activity.getResources().getString(R.string.photo_upload_failure_reason_file_not_found);
            if (!mUploadFailureReason.contains(reason)) {
                mUploadFailureReason.add(reason);
            }

            mUploadFailureCount++;
            doUploadNextImage();
            return;
        }
    }
    /**
     * Once mPickerFiles is empty the batch is summed up; otherwise the files are handed to the
     * upload screen as Photo entries.
     */
    private void doUploadNextImage() {

        if (mPickerFiles.size() == 0) {
            // Example: 2 failures, 3 successes, reasons A and B give "2" plus the partial-failure
            // text plus "(A, B)". With no success, progress is hidden here and the full-failure
            // text is used.
            if (mUploadFailureCount > 0) {
                String message;
                if (mUploadSuccessCount > 0) {
                    message = mUploadFailureCount + activity.getResources().getString(R.string.photo_upload_file_fail_part);
                } else {
                    delegate.showViewProgress(false);
                    message = activity.getResources().getString(R.string.photo_upload_file_fail);
                }

                if (mUploadFailureReason.size() > 0) {
                    message += "(" + TextUtils.join(", ", mUploadFailureReason) + ")";
                }

                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            // Any success triggers the list refresh and the delegate's finish hook.
            if (mUploadSuccessCount > 0) {
                doFinishedUploadPhoto();
            }
            return;
        }

        // Each file becomes a Photo carrying its absolute path and an empty description for the
        // upload screen to fill in.
        ArrayList<Photo> photos = new ArrayList<>();
        for(int i=0; i<mPickerFiles.size(); i++){
            Photo photo = new Photo();
            photo.mPhotoURL = mPickerFiles.get(i).getAbsolutePath();
            photo.mDesc = "";
            photos.add(photo);
        }


        Intent intent = new Intent(activity, UploadPhotoWithDescActivity.class);
        intent.putExtra("photos", photos);
        intent.putExtra("isPrivatePhoto", isPrivate);
        intent.putExtra("isRegister", isRegister);
        activity.startActivity(intent);
    }

    private String getFileExt(String strFile) {
        return getFileExt(strFile, "");
    }

    /**
     * Returns the last dot-separated piece of the trimmed string, e.g. "photo_s1.png" gives "png";
     * null, blank or dotless input returns the default.
     */
    private String getFileExt(String strFile, String defExtName) {
        String fileExt = defExtName;
        if (strFile != null && !strFile.trim().isEmpty() && strFile.contains(".")) {
            String[] strArray = strFile.trim().split(Pattern.quote("."));
            fileExt = strArray[strArray.length - 1].trim();
        }
        return fileExt;
    }
    /**
     * Checks for HTTP 200, then opens a second stream on the URL and copies it in 1 KB chunks to a
     * timestamp-named file in the app's external Pictures folder, using the URL's extension or
     * "jpg".
     */
    private Uri downloadFileFromURL(String urlString) {
        String path = "";
        try {
            URL url = new URL(urlString);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.connect();

            // A non-200 response returns null with the crop flag still set, so the crop screen
            // opens with an empty imageUri.
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                c.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Create a new file, specifying the path, and the filename
                // which we want to save the file as.
                path = activity.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + System.currentTimeMillis() + "." + getFileExt(urlString, "jpg");

                // Output stream to write file
                OutputStream output = new FileOutputStream(path);

                byte[] buffer = new byte[1024];
                int len;

                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                // Close streams
                output.flush();
                output.close();
                input.close();

                return Uri.fromFile(new File(path));
            }
        }  catch (final Exception e) {
            // Clearing the flag keeps startCropImageActivity from opening the crop screen after a
            // failed download.
            mCropPhotoIsSelected = false;
        }

        return null;
    }
    /**
     * The server list is refetched except on the registration photo screen; the delegate is
     * notified either way.
     */
    public void doFinishedUploadPhoto(){
        if(!(activity instanceof RegistrationPhotoActivity)){
            mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
        }

        if(delegate != null){
            delegate.uploadPhotoFinished();
        }
    }
    @Override
    public void didImagePickerChooseCamera(ImagePicker picker) {
        // Progress stays on until a picker result, error or cancel hides it.
        delegate.showViewProgress(true);
    }

    @Override
    public void didImagePickerChooseAlbum(ImagePicker picker) {
        delegate.showViewProgress(true);
    }

    @Override
    public void didImagePickerCancelled(ImagePicker picker) {
        delegate.showViewProgress(false);
    }

    /*---- update photo start ----*/
    /** Upload Photos using WebView Request **/
    @Override
    public void didUploadPhoto(WebViewRequest sender, int statusType, String message, int approvedStatus) {
        // statusType 0 is a failure whose message joins the reasons once; every reply, failed or
        // not, advances through doUploadNextImage.
        if (statusType == 0) {
            // upload failure with message
            if (mUploadFailureReason == null) {
                mUploadFailureReason = new ArrayList<String>();
            }

            if (!mUploadFailureReason.contains(message)) {
                mUploadFailureReason.add(message);
            }

            mUploadFailureCount += 1;
            doUploadNextImage();
            return;
        }

        // An approvedStatus of 0 counts as unapproved; any other value counts as approved.
        if (approvedStatus == 0) {
            mUploadUnApprovedCount += 1;
        } else {
            mUploadApprovedCount += 1;
        }

        mUploadSuccessCount += 1;
        doUploadNextImage();
    }
    /*---- update photo end ----*/

    /** Get Photo List from Server **/
    @Override
    public void didPhotoRequest_GetListFinished(ArrayList<Photo> photoList) {
        // A null list only hides progress. Clearing and refilling keeps the same list object, so
        // any holder of this reference sees the new contents.
        delegate.showViewProgress(false);

        if (photoList != null) {
            photoDatas.clear();
            photoDatas.addAll(photoList);
            delegate.reloadMemberPhoto();


            updateingPos = -1;

            // The first main photo's "_s1." URL is saved on the member profile; with no main photo
            // the profile photo is saved as an empty string.
            boolean found = false;
            for (int i=0; i<photoDatas.size(); i++) {
                if (photoDatas.get(i) != null && photoDatas.get(i).mMainPhoto) {
                    found = true;
                    AppGlobal.mMember().mPhoto = photoDatas.get(i).mPhotoURL.replace("_s2.","_s1.");
                    Member.SaveProfile(activity, AppGlobal.mMember());
                    break;
                }
            }

            if(!found){
                AppGlobal.mMember().mPhoto = "";
                Member.SaveProfile(activity, AppGlobal.mMember());
            }

            delegate.reloadMemberPhoto();
        }
    }
    /** Delete Photo from Server **/
    @Override
    public void didPhotoRequest_RemoveFinished(String message) {
        // The list is refetched on every remove reply; the message is shown unless it is null, the
        // text "null" or blank.
        mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);

        if(message != null && !message.equals("null") && !message.trim().isEmpty()){
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
    /** Set main photo to server **/
    @Override
    public void didPhotoRequest_SetMainPhotoFinished(String message) {
        // Only a pending position is applied: every photo is unmarked, that entry marked as main,
        // and its "_s1." URL saved to the profile.
        if (updateingPos > -1) {
            for (int i=0; i<photoDatas.size(); i++) {
                if(photoDatas.get(i) != null) {
                    photoDatas.get(i).mMainPhoto = false;
                }
            }

            photoDatas.get(updateingPos).mMainPhoto = true;
            AppGlobal.mMember().mPhoto = photoDatas.get(updateingPos).mPhotoURL.replace("_s2.", "_s1.");
            Member.SaveProfile(activity, AppGlobal.mMember());

            updateingPos = -1;

            delegate.reloadMemberPhoto();
        }

        if(message != null && !message.equals("null") && !message.trim().isEmpty()){
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The open action menu, or null; imageAction uses it to block a second menu.
     */
    private AppAlertViewVertical myalertview;
    /** set private photo **/
    @Override
    public void didPhotoRequest_SetPrivateStatusFinished(String pkey, String message) {
        delegate.showViewProgress(false);

        // Marks the first photo with the matching key as private, then redraws the grid; a
        // non-empty message is shown in a confirm-only alert.
        for (Photo photo : photoDatas){
            if(photo.mPkey.equals(pkey)){
                photo.mIsPrivate = true;
                break;
            }
        }

        delegate.reloadRecyclerView();
        if(!TextUtils.isEmpty(message)){
            AppGlobal.showAlertConfirmOnly(activity, message, null);
        }

    }
    @Override
    public void didTokenError(boolean isMissingToken) {

    }
    @Override
    public void didPhotoRequest_Error(PhotoRequest sender, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectData, int currentRetryCount, String uriString) {
        // Progress is always hidden; the rest runs only when the error does not force a re-login,
        // dropping any pending position and showing the message.
        delegate.showViewProgress(false);

        if (!GeneralHelper.isForceReLogin(activity, errorType, responseCode)) {
            if (updateingPos > -1) {
                updateingPos = -1;
            }

            String tmpMsg = AppGlobal.showErrorMeesageWithType(activity, errorMessage, errorType, this, sender, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(activity,tmpMsg, null);

            // reload member photo for request type 9
            if(requestType == 9){
                delegate.reloadMemberPhoto();
            }
        }
    }
}
