/*
 * Lets the user pick one image and post it either as a general blog entry with text or as a
 * private photo, depending on the "type" intent extra read at startup. onCreate binds views, reads
 * the mode, applies mode-specific labels and registers two notification observers, then wires the
 * listeners. The image picker result arrives in onActivityResult, which stores the file in
 * imageFile and previews it. In private mode the file is handed straight to
 * UploadPhotoWithDescActivity. The submit button sends general posts through BlogHelper, whose
 * delegate callbacks and notifications clear the shared isRequesting/progress state.
 */
package com.melvetra.app.content.activity.blog;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.member.photoManage.UploadPhotoWithDescActivity;
import com.melvetra.app.content.helper.BlogHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PhotoHelper;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.Pixel.AppPixel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * The activity acts as the picker listener, as the BlogHelper and PhotoHelper delegate, and as a
 * NotificationCenter observer, so results of uploads and dialogs all come back through methods of
 * this one class.
 */
public class BlogAddActivity extends AppCompatActivity implements
        ImagePicker.ImagePickerListener,
        BlogHelper.Delegate,
        PhotoHelper.Delegate,
        NotificationCenter.Notifiable {

    private TextView tvAlbum;
    private ImageView ivBlogPhoto;
    private TextView tvHint;

    private LinearLayout progress_layout;

    private AppCompatEditText etBlogContent;
    /**
     * The single chosen image, null until the picker or camera returns one; submit reads it, and
     * general mode passes it to createBlog even if still null.
     */
    private File imageFile;
    private Object fileData;
    private AppCompatButton btnSubmit;

    private LinearLayout viewBottom;
    private ConstraintLayout viewTop;

    private String mTempImageUrlError;
    private Menu mMenu;
    private TextView my_toolbar_title;
    private ImagePicker mPicker;
    private int defaultTypeIndex = 0; // 0代表一般相簿 1代表私房
    /**
     * Guards the submit button against repeated taps: set before a request starts, cleared by
     * hideLoading, uploadedPhoto, the HIDE_PHOTO_TYPE_DIALOG_LOADING notification, or a private
     * submit with no image.
     */
    private boolean isRequesting = false;
    private TextView tvBlogDesc;
    /**
     * Passed to the picker as canSelectFileCount, and only the first returned file is ever used.
     */
    private static final int SELECT_FILE_LIMIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        my_toolbar_title = findViewById(R.id.my_toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Views must be bound and the mode read before initView, which uses both; listeners are
        // attached last, once the views exist.
        findViewById();
        initVar();
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "BlogAddActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observers added in initView so notifications no longer reach a destroyed
        // activity.
        NotificationCenter.singelton().removeObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mPicker is otherwise only built in selectImage, so it is created here with the same
        // settings if this instance has none yet, because both result branches below call into it.
        if (mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // Resets the application's ignore-reopen flag 100 ms later on the main thread, for every
        // request code, not only picker ones.
        handler.postDelayed(() -> MyApplication.getApplication().setIgnoreReopen(false), 100);
        if (requestCode == ImagePicker.RequestCode_Camera) {
            ArrayList<File> listFile = mPicker.onActivityResult(
                    BlogAddActivity.this,
                    requestCode,
                    resultCode,
                    data
            );
            // An empty or null list, for instance after the camera was cancelled, leaves the
            // previous imageFile and preview untouched.
            if (listFile != null && listFile.size() > 0) {
                File _file = listFile.get(0);
                this.imageFile = _file;
                loadImageFileToView(this.imageFile);
                // In private mode the image is not kept here: it is wrapped as a single Photo with
                // an empty description and sent to the description screen, and this activity
                // finishes.
                if (defaultTypeIndex == 1) {
                    ArrayList<Photo> photoList = new ArrayList<>();
                    Photo photo = new Photo();
                    photo.mPhotoURL = _file.getAbsolutePath();
                    photo.mDesc = "";
                    photoList.add(photo);
                    Intent dataIntent = new Intent(BlogAddActivity.this, UploadPhotoWithDescActivity.class);
                    dataIntent.putExtra("isPrivatePhoto", true);
                    dataIntent.putExtra("isPrivateBlog", true);
                    dataIntent.putExtra("photos", photoList);
                    startActivity(dataIntent);
                    finish();
                }
            }
        } else if (ImagePicker.isPickerResult(requestCode)) {
            mPicker.getPicker(requestCode, this).handleActivityResult(
                    requestCode,
                    resultCode,
                    data,
                    this,
                    new DefaultCallback() {
                        @Override
                        public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                            ArrayList<File> files = mPicker.getPhotoFiles(imageFiles);
                            if (files.size() > 0) {
                                File _file = files.get(0);
                                imageFile = _file;
                                loadImageFileToView(imageFile);
                                // Same private-mode hand-off as the camera branch, so either
                                // source ends this screen once an image is chosen.
                                if (defaultTypeIndex == 1) {
                                    ArrayList<Photo> photoList = new ArrayList<>();
                                    Photo photo = new Photo();
                                    photo.mPhotoURL = imageFile.getAbsolutePath();
                                    photo.mDesc = "";
                                    photoList.add(photo);
                                    Intent dataIntent = new Intent(BlogAddActivity.this, UploadPhotoWithDescActivity.class);
                                    dataIntent.putExtra("isPrivatePhoto", true);
                                    dataIntent.putExtra("isPrivateBlog", true);
                                    dataIntent.putExtra("photos", photoList);
                                    startActivity(dataIntent);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onImagePickerError(Throwable error, MediaSource source) {
                            Toast.makeText(BlogAddActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCanceled(MediaSource source) {

                        }
                    });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void findViewById() {
        viewTop = findViewById(R.id.viewTop);
        tvAlbum = findViewById(R.id.tvAlbum);
        ivBlogPhoto = findViewById(R.id.ivBlogPhoto);
        tvHint = findViewById(R.id.tvHint);
        viewBottom = findViewById(R.id.viewBottom);
        tvBlogDesc = findViewById(R.id.tvBlogDesc);
        etBlogContent = findViewById(R.id.etBlogContent);
        btnSubmit = findViewById(R.id.btnSubmit);
        progress_layout = findViewById(R.id.progress_layout);
    }

    private void initVar() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Missing intent extra falls back to 0, the general album mode.
            defaultTypeIndex = intent.getIntExtra("type", 0);
        }
    }

    private void initView() {
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC, this);
        // Any value other than 0 takes the private layout: the hint shows and the bottom content
        // area is hidden.
        if (defaultTypeIndex == 0) {
            // 一般相簿
            my_toolbar_title.setText(getResources().getString(R.string.blog_add_title));
            tvHint.setVisibility(View.GONE);
            viewBottom.setVisibility(View.VISIBLE);
        } else {
            // 私密照片
            my_toolbar_title.setText(getResources().getString(R.string.blog_add_private_photo));
            tvHint.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.GONE);
        }
        reloadView(defaultTypeIndex);
    }

    /**
     * Only 0 and 1 set these labels; for any other value they keep the texts from the layout.
     */
    private void reloadView(int defaultTypeIndex) {
        if (defaultTypeIndex == 0) {
            // 一般相簿
            tvAlbum.setText(getResources().getString(R.string.general_photo));
            etBlogContent.setHint(getResources().getString(R.string.blog_add_public_content_hint));
            tvBlogDesc.setText(getResources().getString(R.string.blog_add_public_content_title));
        } else if (defaultTypeIndex == 1) {
            // 私密照片
            tvAlbum.setText(getResources().getString(R.string.blog_add_private_photo_title));
            etBlogContent.setHint(getResources().getString(R.string.blog_add_private_content_hint));
            tvBlogDesc.setText(getResources().getString(R.string.blog_add_private_content_title));
        }
    }

    private void showProgress(boolean show) {
        progress_layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setListener() {
        ivBlogPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before any work so a second tap during the request does nothing.
                if (!isRequesting) {
                    isRequesting = true;
                    showProgress(true);
                    if (defaultTypeIndex == 0) {
                        // 一般相簿
                        String content = etBlogContent.getText().toString().trim();
                        // The outcome comes back through createdBlog, which hides the progress and
                        // finishes on success.
                        BlogHelper.getSharedHelper(BlogAddActivity.this, BlogAddActivity.this).createBlog(imageFile, content, false);
                    } else {
                        // 私密相簿
                        if (imageFile != null) {
                            ArrayList<Photo> photoList = new ArrayList<>();
                            Photo photo = new Photo();
                            photo.mPhotoURL = imageFile.getAbsolutePath();
                            photo.mDesc = "";
                            photoList.add(photo);
                            Intent intent = new Intent(BlogAddActivity.this, UploadPhotoWithDescActivity.class);
                            intent.putExtra("isPrivatePhoto", true);
                            intent.putExtra("isPrivateBlog", true);
                            intent.putExtra("photos", photoList);
                            startActivity(intent);
                        } else {
                            // Without an image there is nothing to send, so the guard and progress
                            // are reset at once and the user can tap again.
                            isRequesting = false;
                            showProgress(false);
                        }
                    }
                }
            }
        });
    }

    private void selectImage() {
        if (mPicker == null) {
            mPicker = new ImagePicker();
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT;
            mPicker.mListener = this;
        }
        String dialogTitle = getResources().getString(R.string.photo_manage_upload_photo);
        mPicker.showAlertPicker(BlogAddActivity.this, 0, dialogTitle);
    }

    private void loadImageFileToView(File imageFile) {
        // The 15 dp corner radius is converted to pixels for the current screen density before
        // being handed to the transformation.
        int radius = GeneralHelper.convertDp2Px(this, 15.0);
        int margin = 0;
        List<Transformation> transformations = new ArrayList<>();
        // Cropping comes first so the rounded corners are cut on the final cropped bitmap rather
        // than on the original image shape.
        transformations.add(new CenterCrop());
        transformations.add(new RoundedCornersTransformation(radius, margin));
        MultiTransformation multiTransformation = new MultiTransformation(transformations);
        Glide
                .with(this)
                .load(imageFile)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(ivBlogPhoto);
    }

    // region BlogHelper.Delegate
    @Override
    public void createdBlog(boolean success) {
        // Progress is hidden and the guard cleared whether or not creation succeeded, so a failed
        // post can be retried.
        hideLoading();
        if (success) {
            finish();
        }
    }

    // endregion

    // region PhotoHelper.Delegate

    @Override
    public void hideLoading() {
        showProgress(false);
        isRequesting = false;
    }

    @Override
    public void uploadedPhoto(boolean isSuccess) {
        // Only the request guard is cleared here; the progress view is left as it is.
        isRequesting = false;
        if (isSuccess) {
            finish();
        }
    }
    // endregion

    @Override
    public void didImagePickerCancelled(ImagePicker imagePicker) {

    }

    @Override
    public void didImagePickerChooseAlbum(ImagePicker imagePicker) {

    }

    @Override
    public void didImagePickerChooseCamera(ImagePicker imagePicker) {

    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {
        // Clears the loading state for a private submit, whose upload happens on the description
        // screen.
        if (notify.getId() == NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING) {
            this.progress_layout.setVisibility(View.GONE);
            this.isRequesting = false;
        } else if (notify.getId() == NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC) {
            // Closes this screen when the description screen signals a return, so the user does
            // not land back on the add form.
            BlogAddActivity.this.finish();
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup pins fontScale to 1, so text here ignores the system font size
        // setting; with a system scale of 1.3 the configuration is rewritten to 1 before the
        // Resources are returned.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // The update only runs when the scale differs, so repeated calls after the first cost only
        // a comparison.
        if (config.fontScale != (float) 1) {
            config.fontScale = (float) 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
