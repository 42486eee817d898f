/*
 * Drives one step of a photo verification flow: it asks PhotoVerificationRequest for the step's
 * content on creation, shows a spinner until the delegate callback arrives, then fills the icon,
 * photo, description, reminder, instruction, button and gift views from that content. The verify
 * button either opens an upload alert (popup type 3 with a message) or moves the hosting
 * PhotoVerificationActivity to its next page. The alert's upload button calls checkPermission, and
 * permissionGranted opens the ImagePicker. Picked files come back through onActivityResult and go
 * into a queue that is uploaded one file at a time through WebViewRequest, with didUploadPhoto
 * starting the next file. After a batch with at least one success, the content and the member's
 * photo list are reloaded.
 */
package com.melvetra.app.content.activity.photoVerification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PhotoVerificationContent;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.PhotoVerificationRequest;
import com.melvetra.app.request.webView.request.WebViewRequest;

import java.io.File;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * Besides the verification content, it receives upload results from WebViewRequest, picker events
 * from ImagePicker and the photo list from PhotoRequest, so all three delegates point back to this
 * fragment.
 */
public class PhotoVerificationMessageFragment extends BaseFragment implements
        PhotoVerificationRequest.Delegate, ImagePicker.ImagePickerListener, WebViewRequest.WebViewRequestDelegate, PhotoRequest.Delegate {

    private LayoutInflater inflater;
    private View view;
    private Context context;

    private LinearLayout contentView;
    private ScrollView scrollView;

    private RelativeLayout progressBar;
    private TextView tvUploading;

    private TextView tvTitle;

    private ImageView ivPhoto;
    private ImageView ivIcon;
    private RelativeLayout photoContainer;
    private TextView tvDesc;
    private LinearLayout viewReminder;
    private TextView tvReminder;
    private CardView btnVerify;

    private LinearLayout viewGift;
    private TextView tvGiftTitle;
    private ImageView ivGiftIcon;
    private LinearLayout viewGiftFunctions;

    private TextView tvVerify;
    private TextView tvInstruction;
    private RelativeLayout ryInstruction;

    /**
     * Time of the last accepted verify-button tap, from SystemClock.elapsedRealtime, used to drop
     * taps that come within 1000 ms of it.
     */
    private long mLastClickTime = 0;

    PhotoVerificationRequest photoVerificationRequest;

    private PhotoVerificationContent verificationContent;

    private ImagePicker mPicker;
    /**
     * Files still waiting to be uploaded in the current batch; doUploadNextProfileImage takes them
     * from index 0 until the list is empty.
     */
    private ArrayList<File> mPickerFiles;
    private boolean mUploadMultiplePhoto;
    private File mUploadingFile;
    /**
     * Batch tallies: success and failure are reset in uploadPhotos, and the approved and
     * unapproved counts grow in didUploadPhoto according to the server's approval status.
     */
    private int mUploadFailureCount, mUploadSuccessCount, mUploadApprovedCount, mUploadUnApprovedCount;
    /**
     * Distinct failure reasons for the batch, with no duplicates, joined into the toast shown once
     * the queue is empty.
     */
    private ArrayList<String> mUploadFailureReason;
    /**
     * Largest batch allowed; it is given to the picker as canSelectFileCount, and uploadPhotos
     * rejects longer lists with an alert.
     */
    private static final int SELECT_FILE_LIMIT = 10;
    /**
     * Becomes true after a batch with at least one success; the content callback then shows the
     * upload alert again for popup type 3, or advances the page for popup type 0.
     */
    private boolean isUploadedPhoto = false;
    private WebViewRequest _webViewRequest;
    private PhotoRequest photoRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_photo_verification_message, container, false);
        context = getActivity();

        // The views must be looked up first, because initView and setListener use them, and
        // initVar must create photoVerificationRequest before the getContent call below.
        findViewById();
        initVar();
        initView();
        setListener();

        // The answer arrives in didPhotoVerificationRequest_GetContentFinished or
        // didPhotoVerificationRequest_Error, and the spinner shown by initView stays up until
        // then.
        photoVerificationRequest.getContent();

        return view;
    }

    private void findViewById() {

        progressBar = view.findViewById(R.id.progressBar);
        tvUploading = view.findViewById(R.id.tvUploading);
        scrollView = view.findViewById(R.id.scrollView);
        contentView = view.findViewById(R.id.contentView);
        tvTitle = view.findViewById(R.id.tvTitle);
        photoContainer = view.findViewById(R.id.photoContainer);
        ivPhoto = view.findViewById(R.id.ivPhoto);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvDesc = view.findViewById(R.id.tvDesc);
        viewReminder = view.findViewById(R.id.viewReminder);
        tvReminder = view.findViewById(R.id.tvReminder);
        btnVerify = view.findViewById(R.id.btnVerify);

        viewGift = view.findViewById(R.id.viewGift);
        tvGiftTitle = view.findViewById(R.id.tvGiftTitle);
        ivGiftIcon = view.findViewById(R.id.ivGiftIcon);
        viewGiftFunctions = view.findViewById(R.id.viewGiftFunctions);

        tvVerify = view.findViewById(R.id.tvVerify);
        tvInstruction = view.findViewById(R.id.tvInstruction);
        ryInstruction = view.findViewById(R.id.ryInstruction);
    }

    private void initVar() {
        // Creates the three request objects and the picker, all of which report back to this
        // fragment as their delegate.
        photoVerificationRequest = new PhotoVerificationRequest(context, this);
        _webViewRequest = new WebViewRequest(this, context);
        photoRequest = new PhotoRequest(context);
        photoRequest.mDelegate = this;
        initPicker();
    }

    private void setListener(){
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce: with a tap accepted at 5000 ms, a tap at 5600 ms gives 600 < 1000 and
                // is ignored. Taps ignored this way, or while the camera view is showing, leave
                // mLastClickTime unchanged.
                if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }else{
                    // Casts the host to PhotoVerificationActivity and ignores the tap while that
                    // activity's camera view is up.
                    if(getActivity() != null && ((PhotoVerificationActivity) getActivity()).isCameraViewShow){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }

                // Popup type 3 with a non-empty message means the user must upload a photo first;
                // in every other case the button moves to the next page, but only when the context
                // is a PhotoVerificationActivity.
                if(verificationContent != null && verificationContent.getShowPopUpType() == 3
                        && !TextUtils.isEmpty(verificationContent.getMessage())){
                    showUploadPhotoAlert();
                }else if(context instanceof PhotoVerificationActivity){
                    ((PhotoVerificationActivity) context).toNextPage();
                }
            }
        });

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The check waits 100 ms so that the scroll view's height reflects the new layout.
                // Once the content is at least as tall as the scroll view, centered gravity is
                // switched to TOP so that the content starts at the top of the scrollable area.
                // The gravity test makes the change happen once, and nothing switches it back to
                // CENTER.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Expects contentView's layout params to be FrameLayout.LayoutParams,
                        // which is what ScrollView, a FrameLayout subclass, gives its child.
                        FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();

                        if(v.getHeight() >= scrollView.getHeight() && contentViewLayoutParams.gravity == Gravity.CENTER) {
                            contentViewLayoutParams.gravity = Gravity.TOP;
                            v.setLayoutParams(contentViewLayoutParams);
                            contentView.invalidate();
                        }
                    }
                }, 100);
            }
        });
    }

    private void initView(){
        // Hides the scroll view behind the spinner until the first content callback calls
        // showProgressBar(false).
        showProgressBar(true);
    }

    private void showUploadPhotoAlert(){
        // The cancel button has no listener, so it only closes the alert; the upload button starts
        // the permission check, which leads to permissionGranted and the picker.
        new AppAlertView(context)
                .setTitle(R.string.Activity_Msg_Alert_Title)
                .addMessage(verificationContent.getMessage())
                .addButton(R.string.general_cancel, null)
                .addButton(R.string.photo_manage_upload_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermission(context);
                    }
                })
                .show((Activity) context);
    }

    /**
     * Switches between full loading, with the spinner shown and the content hidden, and content
     * shown. Hiding the spinner also hides the "uploading" text that showUploadingProgressBar may
     * have shown.
     */
    private void showProgressBar(boolean isShow){
        if(isShow){
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            scrollView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tvUploading.setVisibility(View.GONE);
        }
    }

    /**
     * Overlays the spinner and, if asked, the uploading text without hiding the scroll view; used
     * while the picker or an upload is active.
     */
    private void showUploadingProgressBar(boolean isShow, boolean isShowText){
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvUploading.setVisibility(isShowText ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs verificationContent to be set, which the success path of the content callback does
     * just before calling this. The method is also re-run after each reload that follows an
     * upload, so each section sets both of its visibility states.
     */
    private void dataToView(){

        tvTitle.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(verificationContent.getIcon())){
            ivIcon.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(AppGlobal.getPhotoUrl(verificationContent.getIcon()))
                    .into(ivIcon);
        }else{
            ivIcon.setVisibility(View.GONE);
        }

        // Copies the inner instruction and instruction photo to the activity only when they are
        // non-empty, so values stored by an earlier load are kept when a later load leaves them
        // empty.
        if (!TextUtils.isEmpty(verificationContent.getInnerInstruction())){
            ((PhotoVerificationActivity)getActivity()).InnerInstruction = verificationContent.getInnerInstruction();
        }
        if(!TextUtils.isEmpty(verificationContent.getInstructionPhoto())){
            ((PhotoVerificationActivity)getActivity()).InstructionPhoto = verificationContent.getInstructionPhoto();
        }

        // The content's own photo takes priority over the instruction photo. The container is
        // INVISIBLE rather than GONE so it keeps its space, and it becomes visible only in
        // onResourceReady; after a failed load it stays invisible. Returning false lets Glide set
        // the drawable itself.
        if(!TextUtils.isEmpty(verificationContent.getPhoto())){
            photoContainer.setVisibility(View.INVISIBLE);
            String imageUrl = verificationContent.getPhoto();
            Glide.with(context)
                    .load(AppGlobal.getPhotoUrl(imageUrl))
                    .placeholder(GeneralHelper.getTransparentHolder())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            photoContainer.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(ivPhoto);
        }else if (!TextUtils.isEmpty(verificationContent.getInstructionPhoto())){
            photoContainer.setVisibility(View.INVISIBLE);
            Glide.with(context)
                    .load(AppGlobal.getPhotoUrl(((PhotoVerificationActivity)getActivity()).InstructionPhoto))
                    .placeholder(GeneralHelper.getTransparentHolder())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            photoContainer.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(ivPhoto);
        }
        else{
            photoContainer.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(verificationContent.getDesc())){
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(verificationContent.getDesc());

            // Without a reminder, the description takes the row's remaining weight and is centered
            // horizontally.
            if(TextUtils.isEmpty(verificationContent.getReminder())){
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                textParams.weight = 1f;
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                tvDesc.setLayoutParams(textParams);
                tvDesc.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }else{
            tvDesc.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(verificationContent.getReminder())){
            viewReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(verificationContent.getReminder());
        }else{
            viewReminder.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(verificationContent.getButtonStr())){
            btnVerify.setVisibility(View.VISIBLE);
            tvVerify.setText(verificationContent.getButtonStr());
        }
        else{
            btnVerify.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(verificationContent.getInstruction())){
            // When the content has its own photo, that photo is shown instead of the instruction
            // text.
            if (verificationContent.getPhoto().length()>0){
                ryInstruction.setVisibility(View.GONE);
            }else {
                ryInstruction.setVisibility(View.VISIBLE);
                tvInstruction.setText(verificationContent.getInstruction());
            }
        }
        else{
            ryInstruction.setVisibility(View.GONE);
        }

        if(verificationContent.isShowGift()){
            viewGift.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(verificationContent.getGiftTitle())) {
                tvGiftTitle.setVisibility(View.VISIBLE);
                tvGiftTitle.setText(verificationContent.getGiftTitle());
            }
            else {
                tvGiftTitle.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(verificationContent.getGiftIcon())) {
                ivGiftIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(verificationContent.getGiftIcon()))
                        .into(ivGiftIcon);
            }
            else {
                ivGiftIcon.setVisibility(View.GONE);
            }

            // Clears earlier rows first, because dataToView runs again after each reload; without
            // this, the gift functions would be listed twice.
            viewGiftFunctions.removeAllViews();
            if(verificationContent.getGiftFunctions().size() > 0){

                for(int i = 0; i < verificationContent.getGiftFunctions().size(); i++){

                    // Inflated with no parent, so the item's root layout parameters are not
                    // applied, and addView uses the container's default parameters.
                    View giftView = inflater.inflate(R.layout.item_photo_verification_function, null);
                    TextView tvGiftFunction = giftView.findViewById(R.id.tvGiftFunction);
                    tvGiftFunction.setText(verificationContent.getGiftFunctions().get(i));

                    viewGiftFunctions.addView(giftView);
                }
            }
        }else{
            viewGift.setVisibility(View.GONE);
        }
    }

    private void initPicker() {
        // Caps the picker at SELECT_FILE_LIMIT files and sends its choose and cancel events to
        // this fragment.
        mPicker = new ImagePicker();

        mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
        mPicker.mListener = this;
    }

    private void showPhotoPicker() {
        if (mPicker == null) {
            initPicker();
        }
        // Creates the picker lazily if it is missing, then shows its chooser titled with the
        // upload string, using request code 0.
        mPicker.showAlertPicker((AppCompatActivity)context, this, 0, context.getResources().getString(R.string.photo_manage_upload_photo));
    }

    /**
     * A null list does nothing. With the limit of 10, a list of 12 files closes the spinner and
     * shows the exceed alert with 10 filled in. An empty list just hides the spinner. Any other
     * list resets the success and failure tallies and starts the queue.
     */
    public void uploadPhotos(ArrayList<File> photoFiles){
        if (photoFiles != null){
            if (photoFiles.size() > mPicker.canSelectFileCount){
                showUploadingProgressBar(false, false);
                new AppAlertView(getContext())
                        .setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(String.format(getString(R.string.photo_upload_exceed_count), mPicker.canSelectFileCount))
                        .addButton(R.string.general_confirm, null)
                        .show(getActivity());

                return;
            }

            if (photoFiles.size() > 0){
                mPickerFiles = photoFiles;
                mUploadSuccessCount = 0;
                mUploadFailureCount = 0;
                mUploadFailureReason = new ArrayList<String>();
                doUploadNextProfileImage();
            }else{
                showUploadingProgressBar(false, false);
            }
        }
    }

    /**
     * Each call uploads one file. Files that fail locally re-enter this method at once, while
     * files sent to the server wait for didUploadPhoto. When the queue is empty, it reports the
     * batch: for example, 3 files with 1 bad format and 2 uploaded give a toast of "1" plus the
     * partial-failure text and the reason in brackets, followed by the reload.
     */
    private void doUploadNextProfileImage() {
        if (mPickerFiles.size() != 0) {
            mUploadMultiplePhoto = true;

            mUploadingFile = mPickerFiles.remove(0);
            doUploadProfileImage(mUploadingFile);
        } else {
            if (mUploadFailureCount > 0) {
                String alertMsg = "";
                if (mUploadSuccessCount > 0) {
                    alertMsg = mUploadFailureCount + context.getResources().getString(R.string.photo_upload_file_fail_part);
                } else {
                    showUploadingProgressBar(false, false);
                    alertMsg = context.getResources().getString(R.string.photo_upload_file_fail);
                }

                if (mUploadFailureReason.size() > 0) {
                    alertMsg += "(" + TextUtils.join(", ", mUploadFailureReason) + ")";
                }

                Toast toast = Toast.makeText(context, alertMsg, Toast.LENGTH_LONG);
                toast.show();
            }

            if (mUploadSuccessCount > 0) {
                doFinishedUploadPhoto();
            }
            mUploadMultiplePhoto = false;
        }
    }

    private void doUploadProfileImage(File file) {
        if (file.exists()) {
            // The extension check is case-insensitive after trimming, so "IMG_01.JPG" passes and
            // "scan.heic" is counted as a wrong-format failure.
            if( !(file.getPath().trim().toLowerCase().endsWith(".jpg")
                    || file.getPath().trim().toLowerCase().endsWith(".jpeg")
                    || file.getPath().trim().toLowerCase().endsWith(".png")
                    || file.getPath().trim().toLowerCase().endsWith(".gif")) ) {
                String fileFormatReason = context.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                if (!mUploadFailureReason.contains(fileFormatReason)) {
                    mUploadFailureReason.add(fileFormatReason);
                }
                mUploadFailureCount++;
                doUploadNextProfileImage();
            } else {
                // Reads the largest allowed photo edge from the "ImageResizeSetting" preferences,
                // falling back to -1 when it has not been stored.
                SharedPreferences setting = context.getSharedPreferences("ImageResizeSetting", 0);
                int maxEdge = setting.getInt("maxPhotoEdgeSize",-1);

                Object bitmap = ImagePicker.resizeImageWithSize(file, maxEdge);
                int rotation = ImagePicker.getRotationFromFile(context, Uri.fromFile(file));

                // A file that cannot be decoded into a bitmap is counted as wrong format, like a
                // bad extension. Otherwise the upload runs as "register_photo" with the file's
                // rotation, and its result comes back in didUploadPhoto.
                if (bitmap != null) {
                    _webViewRequest.doUploadPhoto(bitmap, "", "register_photo", rotation);
                } else {
                    String fileFormatReason = context.getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                    if(!mUploadFailureReason.contains(fileFormatReason)) {
                        mUploadFailureReason.add(fileFormatReason);
                    }
                    mUploadFailureCount++;
                    doUploadNextProfileImage();
                }
            }
        } else {
            // A missing file adds the not-found reason once per batch, counts as a failure and
            // moves on to the next file.
            String fileNotFoundReason = context.getResources().getString(R.string.photo_upload_failure_reason_file_not_found);
            if(!mUploadFailureReason.contains(fileNotFoundReason)) {
                mUploadFailureReason.add(fileNotFoundReason);
            }
            mUploadFailureCount++;
            doUploadNextProfileImage();
        }
    }

    public void doFinishedUploadPhoto(){
        // The flag must be set before getContent so that the content callback can show the upload
        // alert or advance the page. Loading the photo list updates the cached main photo in
        // didPhotoRequest_GetListFinished.
        isUploadedPhoto = true;
        photoVerificationRequest.getContent();
        photoRequest.getPhotoList(AppGlobal.mMember().mPkey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the camera started by ImagePicker
        if (requestCode == ImagePicker.RequestCode_Camera){
            // A cancelled camera closes the spinner shown by didImagePickerChooseCamera. The
            // result is still passed to the picker, and uploadPhotos ignores a null list.
            if(resultCode == Activity.RESULT_CANCELED) showUploadingProgressBar(false, false);

            // Rebuilds the picker with the same limit and listener as initPicker when the field is
            // null at this point.
            if (mPicker == null){
                mPicker = new ImagePicker();
                mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
                mPicker.mListener = this;
            }

            ArrayList<File> photoFiles = mPicker.onActivityResult((AppCompatActivity) getActivity(), requestCode, resultCode, data);
            uploadPhotos(photoFiles);

        }else if(ImagePicker.isPickerResult(requestCode)) {

            // Gallery results go through the picker library's callback: picked files enter the
            // same upload queue, errors show their message in a toast, and cancelling restores the
            // content view.
            mPicker.getPicker(requestCode, getActivity())
                    .handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {

                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    ArrayList<File> photoFiles = mPicker.getPhotoFiles(imageFiles);
                    uploadPhotos(photoFiles);
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    Toast toast = Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                public void onCanceled(MediaSource source) {
                    showProgressBar(false);
                }
            });
        }
    }

    @Override
    public void didImagePickerChooseCamera(ImagePicker picker) {
        // While the user is choosing from the camera or the album, the spinner covers the screen
        // without the uploading text; didImagePickerCancelled removes it.
        showUploadingProgressBar(true, false);
    }

    @Override
    public void didImagePickerChooseAlbum(ImagePicker picker) {
        showUploadingProgressBar(true, false);
    }

    @Override
    public void didImagePickerCancelled(ImagePicker picker) {
        showUploadingProgressBar(false, false);
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Runs once the base fragment reports the permission as granted, and opens the photo
        // picker.
        showPhotoPicker();
    }

    @Override
    public void didPhotoVerificationRequest_GetContentFinished(boolean success, int verificationState, String message, PhotoVerificationContent content) {

        // Whether a message is shown depends on the popup type. Type 3 shows the upload alert, and
        // only after an upload in this fragment, so the first load stays quiet. Any other type
        // shows the message in a plain confirm alert. This happens even when success is false.
        if(message != null && !TextUtils.isEmpty(message)) {
            if(content.getShowPopUpType() == 3) {
                if(isUploadedPhoto) {
                    showUploadPhotoAlert();
                }
            } else {
                new AppAlertView(context)
                        .setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(message)
                        .addButton(R.string.general_confirm, null)
                        .show((Activity) context);
            }
        }

        // Only a successful result replaces verificationContent and is drawn on screen. Popup type
        // 0 after an upload means verification can go on, so the activity moves to its next page.
        if (success) {
            verificationContent = content;
            showProgressBar(false);
            dataToView();

            if(content.getShowPopUpType() == 0 && isUploadedPhoto) {
                if(context instanceof PhotoVerificationActivity){
                    ((PhotoVerificationActivity) context).toNextPage();
                }
            }
        }
    }

    @Override
    public void didPhotoVerificationRequest_Error(PhotoVerificationRequest request, int function_type, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // Unless the error forces a re-login, it shows the error text, and confirming closes the
        // hosting activity, because the step cannot work without its content.
        if (!GeneralHelper.isForceReLogin(context, errorType, connectionResponseCode)) {
            AppGlobal.showAlertConfirmOnly(context,
                                           AppGlobal.showErrorMeesageWithType(context, message, errorType, this, request, function_type, connectionResponseCode),
                                           view -> {
                                               if (getActivity() != null) {
                                                   getActivity().finish();
                                               }
            });
        }
    }

    @Override
    public void didUploadPhoto(WebViewRequest webview, int webRequestStatus, String statusMessage, int approvalStatus) {
        // Status 0 marks a failed upload: the server's message is added once as a reason. Any
        // other status is a success, split by approvalStatus, where 0 counts as unapproved. Both
        // paths then continue with the next queued file.
        if (webRequestStatus == 0) {
            if (mUploadFailureReason == null) {
                mUploadFailureReason = new ArrayList<String>();
            }
            if (!mUploadFailureReason.contains(statusMessage)) {
                mUploadFailureReason.add(statusMessage);
            }
            mUploadFailureCount++;
            doUploadNextProfileImage();
        } else {
            if (approvalStatus == 0) {
                mUploadUnApprovedCount++;
            } else {
                mUploadApprovedCount++;
            }
            mUploadSuccessCount++;
            doUploadNextProfileImage();
        }
    }

    /**
     * This callback and the ones below are part of WebViewRequest's delegate and have no effect on
     * this screen.
     */
    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest webView, int requestType) {

    }

    @Override
    public void didRequestAppStatus(WebViewRequest request, int statusType, String message) {

    }

    @Override
    public void didRequestSocialMediaLogin(WebViewRequest webRequest, int loginTye, boolean isRegister, TokenInfo token, int statusType, String message) {

    }

    @Override
    public void didTokenError(boolean isMissingToken) {

    }

    @Override
    public void didPhotoRequest_GetListFinished(ArrayList<Photo> photosList) {
        int i;
        for (i = 0; i < photosList.size(); i++) {
            if (photosList.get(i).mMainPhoto == true) {
                AppGlobal.mMember().mPhoto = photosList.get(i).mPhotoURL.replace("_s1.", "_s2.");
                Member.SaveProfile(context, AppGlobal.mMember());
                return;
            }
        }
        AppGlobal.mMember().mPhoto = "";
        Member.SaveProfile(context, AppGlobal.mMember());
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int function_type, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int defaultPhotoRemainingCount, String photoPkey) {

    }
}
