/*
 * An Android screen for managing and uploading the signed-in member's profile photos. It runs
 * either as a full-screen photo grid or as a dialog-style upload prompt, chosen by the "isPopup"
 * extra and switched again when the photo list comes back. In grid mode PhotoRequest loads the
 * list, and its delegate callback fills a three-column RecyclerView; tapping a photo offers
 * set-as-main, crop and delete. Picked files arrive in onActivityResult from either the camera
 * path or the easyphotopicker callback, and onActivityUploadPhoto hands them to
 * UploadPhotoWithDescActivity. WebViewRequest upload results update shared success, failure and
 * approval counters, and doFinishedUploadPhoto then either reloads the grid or closes the popup.
 */
package com.melvetra.app.content.activity.managephoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.photoManage.UploadPhotoWithDescActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.alertview.AppAlertViewVertical;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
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

/**
 * Implements four callback interfaces; the PhotoRequest, upload, picker and notification callbacks
 * do work, while the token, social-login, app-status and device-token callbacks further down are
 * empty.
 */
public class UploadPhotoActivity extends AppCompatActivity implements PhotoRequest.Delegate,
        WebViewRequest.WebViewRequestDelegate, ImagePicker.ImagePickerListener, NotificationCenter.Notifiable {

    /**
     * Per-screen request whose delegate is this activity; it is created in onCreate in grid mode,
     * or in doFinishedUploadPhoto when still null, and its answers arrive in the didPhotoRequest_
     * methods below.
     */
    private PhotoRequest mPhotoRequest;
    /**
     * Static so it outlives this instance; it is non-null only while a popup-mode refresh started
     * by doFinishedUploadPhoto is pending, which keeps a second finished batch from sending
     * another request.
     */
    private static PhotoRequest sPhotoRequest = null;

    private MemberPhotoAdapter mMemberPhotoAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Backing list for the grid; after a load, indexes 0 and 1 hold null placeholders and real
     * photos start at index 2.
     */
    private ArrayList<Photo> mDataset = new ArrayList<>();
    /**
     * -1 means no set-main or delete is pending; while it holds a position, item clicks are
     * ignored, and didPhotoRequest_SetMainPhotoFinished uses it to find the new main photo. List
     * reloads and errors reset it.
     */
    private int updateingPos = -1;

    private ImagePicker mPicker;
    /**
     * Copied into the picker's canSelectFileCount; onActivityUploadPhoto rejects any batch larger
     * than this with an alert instead of uploading part of it.
     */
    private int SELECT_FILE_LIMIT = 10;
    /**
     * Files of the current batch; doUploadNextImage treats an empty list as the end of the batch
     * and shows the summary.
     */
    private ArrayList<File> mPickerFiles;
    private File mUploadingFile;
    /**
     * The tallies are reset together in onActivityUploadPhoto; didUploadPhoto raises either the
     * approved or the unapproved count along with the success count, so those two add up to the
     * success count.
     */
    private int mUploadSuccessCount;
    private int mUploadFailureCount;
    /**
     * Distinct failure reasons; each string is added only if not already present, then joined into
     * the failure toast.
     */
    private ArrayList<String> mUploadFailureReason;
    private int mUploadUnApprovedCount;
    private int mUploadApprovedCount;
    private boolean mUploadMultiplePhoto;
    /**
     * onActivityResult checks this code first and returns, so crop results never reach the picker
     * handling.
     */
    private int requestCode_CropActivity = 1001;
    WebViewRequest _webViewRequest;

    /**
     * A background tap closes the popup only when this and mCanAction are both true; it starts
     * false.
     */
    private boolean mCanBackgroundBack = false;
    /**
     * Gate for upload starts and background taps; onStart sets it true, at once in grid mode or
     * after mDelayActionTime milliseconds in popup mode.
     */
    private boolean mCanAction = false;
    private int mDelayActionTime = 500;

    /**
     * Set by the crop button before the download; startCropImageActivity launches only while it is
     * true and the key matches, then clears it, so one selection opens the crop screen at most
     * once. A failed download also clears it.
     */
    private boolean mCropPhotoIsSelected;
    private String mCropPhotoSelectedPkey;

    @Override
    protected void onStart() {
        super.onStart();

        // Popup example: with mDelayActionTime at 500, taps on upload or the background within
        // half a second of onStart are ignored. mCanAction is never set back to false, so only the
        // first start waits.
        if (getIntent().hasExtra("isPopup") && getIntent().getBooleanExtra("isPopup", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanAction = true;
                }
            }, mDelayActionTime);
        } else {
            mCanAction = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each setup method applies its theme and inflates this layout again before looking up
        // views, so the views used later come from that second inflation.
        setContentView(R.layout.activity_photo_manage);

        // Intent params
        Intent intent = getIntent();
        // isPopup is read here but the setup methods also assign it, and
        // didPhotoRequest_GetListFinished can switch modes later.
        isPopup = intent.getBooleanExtra("isPopup", false);
        isReload = intent.getBooleanExtra("isReload", false);

        if (isPopup) {
            setupPopUpView();
        } else {
            setupNormalView();
            // The loading view stays up until didPhotoRequest_GetListFinished, which builds the
            // grid or, for an empty list, switches to the popup prompt.
            showProgress(true);
            mPhotoRequest = new PhotoRequest(this);
            mPhotoRequest.mDelegate = this;
            mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
        }

        // Used by doUploadImage; its upload results come back through didUploadPhoto.
        _webViewRequest = new WebViewRequest(this, this);

        // 攔截點擊，避免載入中點到底下的畫面
        mProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Both observers are removed in onDestroy; the first hides the loading view and the second
        // closes the screen through finishAct.
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar Up button goes through finishAct so the main-screen hook and the yes/no
            // check run as on every other exit.
            finishAct();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(UploadPhotoActivity.this, "UploadPhotoActivity");
        // Redraws the grid each time the screen returns, for example after
        // UploadPhotoWithDescActivity closes.
        if (mMemberPhotoAdapter != null) mMemberPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.singelton().removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Crop results return before super.onActivityResult is reached; an OK result only redraws
        // the grid.
        if (requestCode == requestCode_CropActivity) {
            if (resultCode == Activity.RESULT_OK) {
                mMemberPhotoAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Created here as in selectImage when missing, so results can be handled even if
        // selectImage did not run on this instance.
        if (mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = UploadPhotoActivity.this;
        }

        // The camera request code is parsed by ImagePicker itself. Other picker codes go through the
        // easyphotopicker callback. Both paths end in onActivityUploadPhoto.
        if (requestCode == ImagePicker.RequestCode_Camera) {
            ArrayList<File> _pickerFiles = mPicker.onActivityResult(this, requestCode, resultCode, data);
            onActivityUploadPhoto(_pickerFiles);
        } else {
            if (ImagePicker.isPickerResult(requestCode)) {

                // The easyphotopicker callback converts the picked MediaFile array into Files and
                // joins the same path as the camera result.
                mPicker.getPicker(requestCode, this).handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                        ArrayList<File> _pickerFiles = mPicker.getPhotoFiles(imageFiles);
                        onActivityUploadPhoto(_pickerFiles);
                    }

                    @Override
                    public void onImagePickerError(Throwable error, MediaSource source) {
                        (UploadPhotoActivity.this).showProgress(false);
                        // Error and cancel hide the loading view that didImagePickerChooseCamera
                        // or didImagePickerChooseAlbum showed.
                        Toast.makeText(UploadPhotoActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled(MediaSource source) {
                        (UploadPhotoActivity.this).showProgress(false);
                    }
                });
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null list is ignored. With the limit at 10, picking 12 files shows an alert naming 10 and
     * uploads nothing; zero files just hides the loading view.
     */
    private void onActivityUploadPhoto(ArrayList<File> _pickerFiles) {
        if (_pickerFiles != null) {
            if (_pickerFiles.size() > mPicker.canSelectFileCount) {
                showProgress(false);

                AppAlertView _view = new AppAlertView(UploadPhotoActivity.this);
                _view.setTitle(R.string.Activity_Msg_Alert_Title);
                _view.addMessage(String.format(getResources().getString(R.string.photo_upload_exceed_count), mPicker.canSelectFileCount));
                _view.addButton(R.string.general_confirm, null);
                _view.show(UploadPhotoActivity.this);

                return;
            }

            if (_pickerFiles.size() > 0) {
                // The second argument also shows the uploading text under the spinner.
                showProgress(true, true);
                mPickerFiles = _pickerFiles;
                // Tallies and reasons restart for every batch, so the summary in doUploadNextImage
                // covers only this pick.
                mUploadSuccessCount = 0;
                mUploadFailureCount = 0;
                mUploadUnApprovedCount = 0;
                mUploadApprovedCount = 0;
                mUploadFailureReason = new ArrayList<>();
                doUploadNextImage();
            } else {
                showProgress(false);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In popup mode any key closes the screen and the event is reported as not handled.
        if (isPopup) {
            finishAct();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------------------------------------------------------------------------------------
    // UI part
    private boolean isPopup = false;
    private boolean isReload = false;
    private View mProgressView;
    private TextView tvUploading;
    private ImageView ivUploadIcon;
    private Button mBtnClose;
    private Button mBtnUploadPhoto;
    private LinearLayout popup_bg, upload_photo_layout;
    /**
     * Collects the views after each setContentView; it must run after inflation, because views
     * from an earlier inflation are replaced.
     */
    private void findViewById() {
        mProgressView = findViewById(R.id.upload_progress);
        tvUploading = findViewById(R.id.tvUploading);
        upload_photo_layout = findViewById(R.id.upload_photo_layout);
        popup_bg = findViewById(R.id.popup_bg);
        ivUploadIcon = findViewById(R.id.ivUploadIcon);
        mBtnClose = findViewById(R.id.btnClose);
        mBtnUploadPhoto = findViewById(R.id.btnUploadPhoto);
        recyclerView = findViewById(R.id.member_photo_recycler_view);
    }

    private void setupNormalView() {
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_photo_manage);
        isPopup = false;
        // Both modes fill the screen; grid mode clears FLAG_FULLSCREEN, so switching from the
        // popup to the grid removes it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        findViewById();

        popup_bg.setVisibility(View.GONE);
        upload_photo_layout.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(false);
        // Three columns where position 0 takes a full row and every other item one cell; positions
        // 1–3 form the second row, 4–6 the third.
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupPopUpView() {
        setTheme(R.style.Theme_ActivityDialog);
        setContentView(R.layout.activity_photo_manage);
        isPopup = true;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById();

        upload_photo_layout.setVisibility(View.GONE);
        popup_bg.setVisibility(View.VISIBLE);
        // The popup shows a picture icon with close and upload buttons in place of the grid.
        ivUploadIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_picture));

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAct();
            }
        });

        mBtnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto(view);
            }
        });

        popup_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the popup on a background tap only when both flags allow it.
                if (mCanAction && mCanBackgroundBack) finishAct();
            }
        });
    }

    /**
     * Tells the main screen to show its unlock-photo popup, runs the yes/no check, then finishes;
     * the slide-down exit animation is applied after finish() in popup mode only.
     */
    private void finishAct() {
        MainContentActivity.sMainContentActivity.callShowUnlockPhotoPopup();

        YesNoHelper.getSharedHelper(this).checkYesNoRight();

        this.finish();
        if (isPopup) AnimationHelper.finishExitSlideDown(this);
    }

    /**
     * Public with a View argument so it can serve as a click handler; the adapter calls it with
     * null.
     */
    public void uploadPhoto(View view) {
        startUploadPhoto();
    }

    /**
     * Returns the stored "IsFirstClickAddPhoto" flag from the "MyApp" preferences, false when it
     * was never written.
     */
    private boolean checkIsNotFirstClickAddPhoto() {
        SharedPreferences sharedPreferences = getSharedPreferences("MyApp", 0);
        return sharedPreferences.getBoolean("IsFirstClickAddPhoto", false);
    }

    private void startUploadPhoto() {
        // Ignored until mCanAction is set; without a selected token the user sees a sync error and
        // is logged out instead of seeing the picker.
        if (mCanAction) {
            if (TokenHelper.getSelected_TokenInfo(this) != null) {
                selectImage();
            } else {
                Toast.makeText(this, R.string.syncToServerError, Toast.LENGTH_LONG).show();
                AccountHelper.SharedHelper(this).doLogout(this);
            }
        }
    }

    private void startCropImageActivity(Uri imageUri, String photoKey) {
        // Runs on the download thread started in imageAction; a null Uri is passed on as an empty
        // string.
        if (mCropPhotoIsSelected && mCropPhotoSelectedPkey.equalsIgnoreCase(photoKey)) {
            mCropPhotoIsSelected = false;

            Intent mIntent = new Intent(getApplicationContext(), CropPhotoActivity.class);
            mIntent.putExtra("imageUri", imageUri != null ? imageUri.toString() : "");
            mIntent.putExtra("photoKey", photoKey);
            startActivityForResult(mIntent, requestCode_CropActivity);
        }
    }

    private void selectImage() {
        if (mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = UploadPhotoActivity.this;
        }
        // The user's choice is reported through didImagePickerChooseCamera,
        // didImagePickerChooseAlbum or didImagePickerCancelled, and the files through
        // onActivityResult.
        mPicker.showAlertPicker(this, 0, getResources().getString(R.string.photo_manage_upload_photo));
    }

    private void imageAction(final int position, final Photo mPhoto) {
        // Title by approval status: null or "1" shows approved, an empty string shows waiting, "0"
        // shows unapproved. For status "1" on a photo that is not main, the list offers
        // set-as-main, crop if mCanCrop, delete and cancel.
        String _statusStr = getResources().getString(R.string.photo_manage_approved);
        if (mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.isEmpty()) {
            _statusStr = getResources().getString(R.string.photo_manage_waiting_for_approve);
        }
        if (mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.equals("0")) {
            _statusStr = getResources().getString(R.string.photo_manage_unapproved);
        }

        final AppAlertViewVertical _view = new AppAlertViewVertical(UploadPhotoActivity.this);
        _view.setTitle(_statusStr);

        if (mPhoto.mApprovalStatus != null && mPhoto.mApprovalStatus.equals("1") && !mPhoto.mMainPhoto) {
            _view.addButton(R.string.photo_manage_option_set_as_main, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppAlertView _view1 = new AppAlertView(UploadPhotoActivity.this);
                    _view1.setTitle(R.string.photo_manage_set_as_main_alert_title).addMessage(R.string.photo_manage_set_as_main_msg).addButton(R.string.general_cancel, null);
                    _view1.addButton(R.string.general_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recorded before the request so the finished callback knows which
                            // item to mark, and so item clicks stay blocked until it answers.
                            updateingPos = position;
                            mPhotoRequest.setMainPhoto(mPhoto.mPkey);
                        }
                    });
                    _view1.show();
                }
            });
        }

        if (mPhoto.mCanCrop) {
            _view.addButton(R.string.photo_manage_option_crop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download is network I/O, so it runs on a new thread; the flag and key
                    // are set first so startCropImageActivity accepts this photo.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Swaps the "_s2." segment for "_s1.", e.g. "abc_s2.jpg" becomes
                            // "abc_s1.jpg"; AppGlobal.getPhotoUrl then builds the full URL.
                            String newPhotoUrl = mPhoto.mPhotoURL.replace("_s2.", "_s1.");
                            mCropPhotoIsSelected = true;
                            mCropPhotoSelectedPkey = mPhoto.mPkey;
                            Uri mUri = downloadFileFromURL(AppGlobal.getPhotoUrl(newPhotoUrl));
                            startCropImageActivity(mUri, mPhoto.mPkey);
                        }
                    }).start();
                }
            });
        }

        _view.addButton(R.string.photo_manage_option_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlertView _view1 = new AppAlertView(UploadPhotoActivity.this);
                _view1.setTitle(R.string.photo_manage_option_delete).addMessage(R.string.photo_manage_delete_photo_alert_msg).addButton(R.string.general_cancel, null);
                _view1.addButton(R.string.general_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete also records the position, which blocks item clicks until the
                        // list reloads in didPhotoRequest_RemoveFinished.
                        updateingPos = position;
                        mPhotoRequest.removePhoto(mPhoto.mPkey);
                    }
                });
                _view1.show();
            }
        });

        _view.addButton(R.string.general_cancel, null);
        _view.setIsList(true);
        _view.show();
    }

    private String getFileExt(String strFile) {
        return getFileExt(strFile, "");
    }

    /**
     * Returns the trimmed text after the last dot, e.g. "b_s1.jpg" gives "jpg"; null, blank or
     * dotless names give defaultValue. The dot is quoted because split takes a regex, and trailing
     * empty parts are dropped, so "name." gives "name".
     */
    private String getFileExt(String fileName, String defaultValue) {
        if (fileName == null || fileName.trim().isEmpty() || fileName.indexOf(".") < 0) return defaultValue;
        final String[] fileNames = fileName.trim().split(Pattern.quote("."));
        String lastItem = fileNames[fileNames.length - 1];
        return lastItem.trim();
    }

    /**
     * Checks the lowercased path ending, not the content. "IMG.HEIC" of 12,000,000 bytes fails the
     * extension test and, being over 10240000 bytes, is reported with the 10MB reason; each
     * failure counts and moves to the next step.
     */
    private void doUploadImage(File mFile) {
        if (mFile.exists()) {
            String ext = mFile.getPath().trim().toLowerCase();
            if (!(ext.endsWith(".jpg") ||
                    ext.endsWith(".jpeg") ||
                    ext.endsWith(".png") ||
                    ext.endsWith(".gif"))
            ) {
                // 如果不是支援的圖片格式，錯誤訊息改變
                String _resString = getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);

                // 如果超過10MB，錯誤訊息改變
                if (mFile.length() > 10240000) {
                    _resString = getResources().getString(R.string.photo_upload_failure_reason_file_more_than_10mb_faild);
                }

                if (!mUploadFailureReason.contains(_resString)) mUploadFailureReason.add(_resString);

                mUploadFailureCount++;
                doUploadNextImage();
                return;
            }
            
            // Resizes with 1024000 as the size argument; a null result counts as a wrong format.
            // The file's rotation is sent with the upload, whose answer arrives in didUploadPhoto.
            Object result = ImagePicker.resizeImageWithSize(mFile, 1024000);
            int orientation = ImagePicker.getRotationFromFile(this, Uri.fromFile(mFile));
            if (result == null) {
                // 如果圖片格式錯誤
                String _resString = getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                if (!mUploadFailureReason.contains(_resString)) mUploadFailureReason.add(_resString);

                mUploadFailureCount++;
                doUploadNextImage();
            } else {
                _webViewRequest.doUploadPhoto(result, "", "register_photo", orientation);
            }
        } else {
            // 如果檔案不存在
            String _resString = getResources().getString(R.string.photo_upload_failure_reason_file_not_found);
            if (!mUploadFailureReason.contains(_resString)) mUploadFailureReason.add(_resString);

            mUploadFailureCount++;
            doUploadNextImage();
        }

    }

    /**
     * An empty batch ends it: 2 failures with 3 successes shows "2" plus the partial-failure text,
     * while all failures hide the loading view and show the general failure text; reasons follow
     * in parentheses, joined by ", ".
     */
    private void doUploadNextImage() {

        if (mPickerFiles.size() == 0) {
            // 如果圖片上傳失敗
            if (mUploadFailureCount > 0) {
                String _tmpStr;
                if (mUploadSuccessCount > 0) {
                    _tmpStr = mUploadFailureCount + getResources().getString(R.string.photo_upload_file_fail_part);
                } else {
                    showProgress(false);
                    _tmpStr = getResources().getString(R.string.photo_upload_file_fail);
                }

                // 附上失敗原因
                if (mUploadFailureReason.size() > 0) {
                    _tmpStr += ("(" + TextUtils.join(", ", mUploadFailureReason) + ")");
                }

                Toast.makeText(this, _tmpStr, Toast.LENGTH_LONG).show();
            }

            // 圖片上傳成功後的動作
            if (mUploadSuccessCount > 0) {
                // Any success moves on to doFinishedUploadPhoto, which reloads the grid or closes
                // the popup.
                doFinishedUploadPhoto();
            }

            mUploadMultiplePhoto = false;


        } else {

            // With files pending, each path becomes a Photo with an empty description, and the
            // list goes to UploadPhotoWithDescActivity as the "photos" extra.
            ArrayList<Photo> mImgArray = new ArrayList<>();

            for (int i = 0; i < mPickerFiles.size(); i++) {
                Photo mImg = new Photo();
                mImg.mPhotoURL = mPickerFiles.get(i).getAbsolutePath();
                mImg.mDesc = "";
                mImgArray.add(mImg);
            }

            Intent mIntent = new Intent(UploadPhotoActivity.this, UploadPhotoWithDescActivity.class);
            mIntent.putExtra("photos", mImgArray);
            startActivity(mIntent);
        }
    }

    /**
     * Continues only on HTTP 200 and saves the body into the app's external Pictures folder, named
     * by the current milliseconds plus the URL's extension (default "jpg"). Any exception clears
     * the crop flag and returns null; a non-200 answer returns null with the flag left set.
     */
    private Uri downloadFileFromURL(String fileURLString) {
        try {
            URL fileURL = new URL(fileURLString);
            HttpURLConnection urlConnection = (HttpURLConnection) fileURL.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                urlConnection.getContentLength();
                InputStream input = new BufferedInputStream(fileURL.openStream(), 8192);

                String mTargetFileFullName = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis() + "." + getFileExt(fileURLString, "jpg");
                OutputStream output = new FileOutputStream(mTargetFileFullName);

                // Copies in 1024-byte chunks until read returns -1.
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                File f = new File(mTargetFileFullName);
                return Uri.fromFile(f);
            }
        } catch (Exception e) {
            mCropPhotoIsSelected = false;
        }
        return null;
    }

    public void doFinishedUploadPhoto() {
        // Popup mode without isReload closes the screen instead of reloading the grid. The static
        // request is created and sent when none is pending, and is cleared when it answers. It
        // refreshes the stored main photo and the main screen's navigation header.
        if (isPopup && !isReload) {
            if (sPhotoRequest == null) {
                sPhotoRequest = new PhotoRequest(this);
                // Uses the first photo marked main: it stores that photo's "_s1." URL on the
                // global member and refreshes the main screen's header, without saving the
                // profile; both callbacks clear the static field.
                sPhotoRequest.mDelegate = new PhotoRequest.Delegate() {
                    @Override
                    public void didPhotoRequest_GetListFinished(ArrayList<Photo> result) {
                        sPhotoRequest = null;
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i) != null && result.get(i).mMainPhoto) { // 如果正在使用中，更換大頭照
                                AppGlobal.mMember().mPhoto = result.get(i).mPhotoURL.replace("_s2.", "_s1.");

                                // 更新主頁的大頭照
                                if (MainContentActivity.sMainContentActivity != null) {
                                    MainContentActivity.sMainContentActivity.setNavHeaderInformation();
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    public void didPhotoRequest_Error(PhotoRequest request, int connectionID, String message, ETConnection.ConnectionErrorType errorType, int behaviorType, PopupOrRedirectData data, int type, String photoKey) {
                        sPhotoRequest = null;
                    }
                };
                sPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
            }

            // With unapproved uploads the alert cannot be dismissed by back. 1 unapproved and 2
            // approved shows "1" plus the partial text and confirm closes the screen; 2 unapproved
            // and none approved shows an empty message and confirm leaves the screen open.
            if (mUploadUnApprovedCount > 0) {

                showProgress(false);
                AppAlertView _view = new AppAlertView(this);
                _view.setTitle(getResources().getString(R.string.photo_manage_unapproved));
                String _tmpStr = "";
                if (mUploadApprovedCount > 0)
                    _tmpStr = mUploadUnApprovedCount + getResources().getString(R.string.photo_upload_file_unapproved_part) + "\n";
                _view.setCancelable(false);
                _view.addMessage(_tmpStr);
                _view.addButton(R.string.general_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mUploadApprovedCount > 0) {
                            finishAct();
                        }
                    }
                });
                _view.show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.photo_upload_success), Toast.LENGTH_LONG).show();
                finishAct();
            }
        } else {
            // Grid mode reloads the list; didPhotoRequest_GetListFinished rebuilds the grid from
            // it.
            if (mPhotoRequest == null) {
                mPhotoRequest = new PhotoRequest(this);
                mPhotoRequest.mDelegate = this;
            }
            mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);
        }
    }

    private void showProgress(final boolean show) {
        showProgress(show, false);
    }

    /**
     * Visibility is set at once and again when the alpha animation over config_shortAnimTime ends,
     * so the final state matches show.
     */
    private void showProgress(final boolean show, boolean isPhoto) {
        int _shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(_shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        tvUploading.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
    }

    @Override
    public void didImagePickerChooseCamera(ImagePicker picker) {
        showProgress(true);
    }

    @Override
    public void didImagePickerChooseAlbum(ImagePicker picker) {
        showProgress(true);
    }

    @Override
    public void didImagePickerCancelled(ImagePicker picker) {
        showProgress(false);
    }

    @Override
    public void didUploadPhoto(WebViewRequest request, int status, String message, int approvalStatus) {
        // Status 0 is a failure whose message becomes a reason; the reason list is created if
        // missing. approvalStatus 0 counts as unapproved and any other value as approved, and
        // either way the next step runs.
        if (status == 0) {
            if (mUploadFailureReason == null) mUploadFailureReason = new ArrayList<>();
            if (!mUploadFailureReason.contains(message)) mUploadFailureReason.add(message);
            mUploadFailureCount++;

            doUploadNextImage();
            return;
        }
        if (approvalStatus == 0) {
            mUploadUnApprovedCount++;
        } else {
            mUploadApprovedCount++;
        }
        mUploadSuccessCount++;

        doUploadNextImage();
    }


    @Override
    public void didPhotoRequest_GetListFinished(final ArrayList<Photo> result) {
        showProgress(false);
        // A null or empty list switches to the popup prompt. Otherwise two nulls are inserted at
        // the front of the received list, e.g. 3 photos give [null, null, p1, p2, p3]: position 0
        // is the full-width header, position 1 the upload cell, photos sit at 2–4.
        if (result != null && result.size() > 0) {
            setupNormalView();

            result.add(0, null);
            result.add(0, null);
            mDataset.clear();
            for (int i = 0; i < result.size(); i++)
                mDataset.add(result.get(i));

            // The adapter is built once; later loads reattach it and redraw.
            if (mMemberPhotoAdapter == null) {
                mMemberPhotoAdapter = new MemberPhotoAdapter(this, mDataset);
                mMemberPhotoAdapter.setDelegateListener(new MemberPhotoAdapter.Delegate() {
                    @Override
                    public void onItemClick(View view, final int pos) {
                        if (updateingPos == -1) {
                            // Positions 0 and 1 are the placeholders, so they open the picker
                            // instead of the photo options.
                            if (pos <= 1) {
                                uploadPhoto(null);
                                return;
                            }
                            imageAction(pos, mDataset.get(pos));
                        }
                    }

                    @Override
                    public void onHeaderClick(View view) {
                        uploadPhoto(null);
                    }
                });
                recyclerView.setAdapter(mMemberPhotoAdapter);
            } else {
                recyclerView.setAdapter(mMemberPhotoAdapter);
                mMemberPhotoAdapter.notifyDataSetChanged();
            }

            // Stores the "_s1." URL of the first main photo on the global member and saves the
            // profile; with no main photo an empty string is saved.
            updateingPos = -1;
            for (int i = 0; i < mDataset.size(); i++) {
                if (mDataset.get(i) != null && mDataset.get(i).mMainPhoto) { // 找出有使用中的 item
                    AppGlobal.mMember().mPhoto = mDataset.get(i).mPhotoURL.replace("_s2.", "_s1.");
                    Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());
                    return;
                }
            }
            AppGlobal.mMember().mPhoto = "";
            Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());
        } else {
            setupPopUpView();
        }
    }

    @Override
    public void didPhotoRequest_RemoveFinished(String message) {
        // Reloading the list also resets updateingPos and rebuilds the grid; the message is shown
        // only when non-empty and not the text "null".
        mPhotoRequest.getPhotoList(AppGlobal.mMember().mPkey);

        if (message != null && !message.equals("null") && !message.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void didPhotoRequest_SetMainPhotoFinished(String message) {
        // Marks only the recorded position as main, then stores and saves its "_s1." URL; without
        // a recorded position only the message is handled.
        if (updateingPos > -1) {
            for (int i = 0; i < mDataset.size(); i++) {
                if (mDataset.get(i) != null)
                    mDataset.get(i).mMainPhoto = false;
            }

            mDataset.get(updateingPos).mMainPhoto = true;
            mMemberPhotoAdapter.notifyDataSetChanged();
            AppGlobal.mMember().mPhoto = mDataset.get(updateingPos).mPhotoURL.replace("_s2.", "_s1.");
            Member.SaveProfile(UploadPhotoActivity.this, AppGlobal.mMember());
            updateingPos = -1;
        }

        if (message != null && !message.equals("null") && !message.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void didPhotoRequest_Error(final PhotoRequest request, final int requestType, final String message, final ETConnection.ConnectionErrorType errorType, final int connectionResponseCode,
                                      PopupOrRedirectData err, int errorId, String photoKey) {
        showProgress(false);

        // When GeneralHelper.isForceReLogin returns true nothing more happens here; otherwise the
        // pending position is cleared and an error alert built by AppGlobal is shown.
        if (!GeneralHelper.isForceReLogin(UploadPhotoActivity.this, errorType, connectionResponseCode)) {
            if (updateingPos > -1) {
                updateingPos = -1;
            }
            AppGlobal.showAlertConfirmOnly(UploadPhotoActivity.this, AppGlobal.showErrorMeesageWithType(UploadPhotoActivity.this, message, errorType, UploadPhotoActivity.this, request, requestType, connectionResponseCode), null);
        }
    }

    @Override // NotificationCenter
    public void onNotification(NotificationCenter.Notification notify) {
        // HIDE_PHOTO_TYPE_DIALOG_LOADING hides the loading view;
        // BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC closes this screen.
        if (notify.getId() == NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING) {
            showProgress(false);
        } else if (notify.getId() == NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC) {
            finishAct();
        }
    }

    @Override
    public void didTokenError(boolean isMissingToken) {

    }

    @Override
    public void didRequestSocialMediaLogin(WebViewRequest request, int connectionTag, boolean result, TokenInfo tokenInfo, int errorCode, String errorMessage) {

    }

    @Override
    public void didRequestAppStatus(WebViewRequest request, int status, String errorCode) {

    }

    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest request, int status) {

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1) {//non-default font size
            configuration.fontScale = 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }
}
