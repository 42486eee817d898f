/*
 * Lets the user collect up to ten local images, give each a description, and upload them one at a
 * time. onCreate reads the mode flags and the starting photo list from the intent, and the adapter
 * uses that same list, so picker results and deletions change it in place and then refresh the
 * adapter. The send button empties the list from the front through doUploadNextImage, moving each
 * photo into cachedPhoto. doUploadImage either records a failure and moves on, or starts an upload
 * whose callback, didUploadPhoto, counts the result and continues the chain. When the list is
 * empty, any failure puts the cached photos back, and any success moves on to registration or
 * closes the screen.
 */
package com.melvetra.app.content.activity.member.photoManage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.member.infoManage.RegistrationInfoActivity;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.request.webView.request.WebViewRequest;

import java.io.File;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class UploadPhotoWithDescActivity extends AppCompatActivity implements UploadPhotoWithDescAdapter.Delegate, ImagePicker.ImagePickerListener, WebViewRequest.WebViewRequestDelegate
{
    private RecyclerView mRecyclerView;
    private View viewLine;
    private ScrollView mScrollView;
    private TextView tvToolBar, tvUploadTitle, tvPrivateHint, tvUploadButton;
    private CardView mCvButton, cvUpload;
    private LinearLayout viewLoading;

    private UploadPhotoWithDescAdapter mAdapter;
    private ArrayList<Photo> dataset = new ArrayList<>();
    private AppAlertView myAlertView;
    private ImagePicker mPicker;

    /**
     * SELECT_FILE_LIMIT caps the list at 10 photos. The two counters are reset each time the send
     * button is pressed and grow by one for each photo processed in that pass.
     */
    private int SELECT_FILE_LIMIT = 10, mUploadSuccessCount, mUploadFailureCount;
    /**
     * Holds the file that doUploadImage is currently checking or sending.
     */
    private File mUploadingFile;
    private WebViewRequest _webViewRequest;
    private boolean isRegister, isPrivatePhoto, isPrivateBlog;
    /**
     * Each distinct failure message is kept only once, and the list is joined into the final
     * toast.
     */
    private ArrayList<String> mUploadFailureReason = new ArrayList<>();

    /**
     * Photos taken off dataset during the current upload pass, kept so they can be put back if any
     * upload fails.
     */
    private ArrayList<Photo> cachedPhoto = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo_with_desc);

        if (getIntent() != null)
        {
            isRegister = getIntent().getBooleanExtra("isRegister", false);
            isPrivatePhoto = getIntent().getBooleanExtra("isPrivatePhoto", false);
            isPrivateBlog = getIntent().getBooleanExtra("isPrivateBlog", false);
            // The adapter is built on this same list object, so later changes here must be
            // followed by a notify call.
            dataset = getIntent().getParcelableArrayListExtra("photos");
        }

        if (mPicker == null)
        {
            mPicker = new ImagePicker();
            // Remaining picker slots, never below zero. For example, 7 photos gives 3 slots and 12
            // photos gives 0.
            mPicker.canSelectFileCount = SELECT_FILE_LIMIT - dataset.size() < 0 ? 0 : SELECT_FILE_LIMIT - dataset.size();
            mPicker.mListener = this;
        }

        _webViewRequest = new WebViewRequest(this,this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // In registration mode the up arrow is hidden, which matches onBackPressed ignoring the
        // back key.
        actionBar.setDisplayHomeAsUpEnabled(!isRegister);
        actionBar.setDisplayShowTitleEnabled(false); //remove label text

        tvToolBar = (TextView) findViewById(R.id.my_toolbar_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mCvButton = (CardView) findViewById(R.id.cvButton);
        mScrollView = (ScrollView)findViewById(R.id.scrollView);
        tvUploadTitle = (TextView)findViewById(R.id.tvUploadTitle);
        cvUpload = (CardView)findViewById(R.id.cvUpload);
        tvPrivateHint = (TextView)findViewById(R.id.tvPrivateHint);
        tvUploadButton = (TextView)findViewById(R.id.tvUploadButton);
        viewLoading = (LinearLayout)findViewById(R.id.progress_layout);
        viewLine = findViewById(R.id.viewLine);

        // The top margin of the divider is smaller when the private hint is shown above it, so it
        // is set here for each mode.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)viewLine.getLayoutParams();

        if (isPrivatePhoto)
        {
            tvToolBar.setText(getResources().getString(R.string.uploadPhoto_desc_private_photo_title));
            tvUploadTitle.setText(getResources().getString(R.string.uploadPhoto_desc_upload_private_photo));
            tvPrivateHint.setVisibility(View.VISIBLE);
            layoutParams1.setMargins(layoutParams1.leftMargin, (int) getResources().getDimension(R.dimen._5sdp),
                    layoutParams1.rightMargin, layoutParams1.bottomMargin);
        }else
        {
            tvPrivateHint.setVisibility(View.GONE);
            layoutParams1.setMargins(layoutParams1.leftMargin, (int) getResources().getDimension(R.dimen._14sdp),
                    layoutParams1.rightMargin, layoutParams1.bottomMargin);
        }

        viewLine.setLayoutParams(layoutParams1);

        if (isPrivateBlog)
            mCvButton.setCardBackgroundColor(getResources().getColor(R.color.upload_photo_private_blog_button));

        if (isRegister)
            tvUploadButton.setText(getResources().getString(R.string.welcomepage_next));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UploadPhotoWithDescAdapter(this, dataset);
        mAdapter.delegate = this;
        mRecyclerView.setAdapter(mAdapter);

        // Opens the picker only while the list is under the limit; otherwise it shows the limit
        // alert. The null check stops alerts from stacking, and the dismiss listener clears the
        // field so the next alert can appear.
        cvUpload.setOnClickListener((v -> {
            if(dataset.size() < SELECT_FILE_LIMIT)
            {
                mPicker.showAlertPicker(this, 0, getResources().getString(R.string.photo_manage_upload_photo));
            }
            else
            {
                if (myAlertView == null)
                {
                    myAlertView = new AppAlertView(this);
                    myAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                    myAlertView.addMessage(getResources().getString(R.string.uploadPhoto_desc_max_limit, SELECT_FILE_LIMIT));
                    myAlertView.addButton(R.string.general_confirm, null);
                    myAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override public void onDismiss()
                        {
                            myAlertView = null;
                        }
                    });
                    myAlertView.showV2(this);
                }
            }
        }));

        mCvButton.setOnClickListener((v -> {
            // Counters and reasons are reset so the result of this pass does not include earlier
            // presses.
            mUploadFailureCount = 0;
            mUploadSuccessCount = 0;
            mUploadFailureReason.clear();
            if (!isRegister)
            {
                // Outside registration the chain always starts, even with an empty list.
                // doUploadNextImage then finds zero successes and zero failures and shows the "no
                // photo" alert.
                doUploadNextImage();
                return;
            }
            if (dataset.size() > 0) {
                doUploadNextImage();
            }else
            {
                // In registration mode an empty list skips uploading and goes straight to the
                // registration info screen.
                startActivity(new Intent(this, RegistrationInfoActivity.class));
            }
        }));

        // Walks the whole view tree so that touching anywhere except a text box hides the
        // keyboard.
        setupUI(findViewById(R.id.parentLayout));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppPixel.setScreenName(this, "UploadPhotoWithDesc");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING, null);
    }

    @Override
    public void onBackPressed()
    {
        // Do nothing if register
        if(!isRegister)
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, the application's ignore-reopen flag is cleared 100 ms later on the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> MyApplication.getApplication().setIgnoreReopen(false), 100);

        // Camera results are read through mPicker directly. Other picker request codes go through
        // the picker library's result handler with a callback. Any other request code is ignored.
        if (requestCode == ImagePicker.RequestCode_Camera) {
            ArrayList<File> file = mPicker.onActivityResult(this, requestCode, resultCode, data);
            onActivityUploadPhoto(file);
        } else {
            if (ImagePicker.isPickerResult(requestCode)) {
                mPicker.getPicker(requestCode, this).handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                        ArrayList<File> photoFiles = UploadPhotoWithDescActivity.this.mPicker.getPhotoFiles(imageFiles);

                        onActivityUploadPhoto(photoFiles);
                    }

                    @Override
                    public void onImagePickerError(Throwable error, MediaSource source) {
                        Toast.makeText(UploadPhotoWithDescActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled(MediaSource source) {
                    }
                });
            }
        }
    }

    /**
     * Adds the picked files only if all of them fit. For example, with 8 photos there are 2 slots,
     * so picking 3 files shows the limit alert and adds none. A null list is ignored.
     */
    private void onActivityUploadPhoto(ArrayList<File> file)
    {
        if (file != null)
        {
            if(file.size() > mPicker.canSelectFileCount)
            {
                if (myAlertView == null) {
                    myAlertView = new AppAlertView(this)
                            .setTitle(R.string.Activity_Msg_Alert_Title)
                            .addMessage(String.format(getResources().getString(R.string.uploadPhoto_desc_max_limit), SELECT_FILE_LIMIT))
                            .addButton(R.string.general_confirm, null);
                    myAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    myAlertView = null;
                                }
                            });
                    myAlertView.showV2(this);
                }
            }else
            {
                if (file.size() > 0)
                {
                    Photo item;
                    for (int i = 0; i < file.size(); i++)
                    {
                        item = new Photo();
                        item.mPhotoURL = file.get(i).getAbsolutePath();
                        // New entries start with an empty description, which the user fills in
                        // through the adapter's text field.
                        item.mDesc = "";

                        dataset.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Slots are recalculated after adding, so the next picker session allows only
                    // what is left.
                    mPicker.canSelectFileCount = SELECT_FILE_LIMIT - dataset.size() < 0 ? 0 : SELECT_FILE_LIMIT - dataset.size();
                }
            }
        }
    }

    public void setupUI(View view)
    {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText))
        {
            view.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(getCurrentFocus() != null)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // Returning false leaves the touch unconsumed, so the view's own handlers
                    // still get it.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Asks for confirmation before removing the tapped photo. The position comes from the
     * adapter's bind time, so it is checked against the current list size before removing.
     */
    @Override
    public void onPhotoClicked(int position)
    {
        if (myAlertView == null)
        {
            myAlertView = new AppAlertView(this);
            myAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            myAlertView.addMessage(getResources().getString(R.string.uploadPhoto_desc_delete));
            myAlertView.addButton(R.string.general_cancel, null);
            myAlertView.addButton(R.string.general_confirm, (v -> {
                if (position > -1 && position < dataset.size())
                {
                    dataset.remove(position);
                    mAdapter.notifyDataSetChanged();

                    // Removing one photo frees one slot for the picker.
                    mPicker.canSelectFileCount = SELECT_FILE_LIMIT - dataset.size();
                }
            }));
            myAlertView.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override public void onDismiss() {
                    myAlertView = null;
                }
            });
            myAlertView.showV2(this);
        }
    }

    /**
     * Checks one photo and either uploads it or counts a failure. Each failure path adds its
     * reason once and calls doUploadNextImage right away. The upload path shows the loading view
     * and waits for didUploadPhoto to continue.
     */
    private void doUploadImage(Photo object)
    {
        mUploadingFile = new File(object.mPhotoURL);

        if (!mUploadingFile.exists())
        {
            String msg = getResources().getString(R.string.photo_upload_failure_reason_file_not_found);
            if (!mUploadFailureReason.contains(msg))
            {
                mUploadFailureReason.add(msg);
            }

            mUploadFailureCount +=1;
            doUploadNextImage();
        }
        else
        {
            // The extension check trims whitespace and ignores case, so "A.JPG " passes. Any other
            // extension is counted as a failure.
            if (!mUploadingFile.getPath().trim().toLowerCase().endsWith(".jpg")
                    && !mUploadingFile.getPath().trim().toLowerCase().endsWith(".jpeg")
                    && !mUploadingFile.getPath().trim().toLowerCase().endsWith(".png")
                    && !mUploadingFile.getPath().trim().toLowerCase().endsWith(".gif"))
            {
                String wrongFormat = getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                // For a file with an unaccepted extension, a size over 10240000 bytes reports the
                // size message instead of the format message.
                if (mUploadingFile.length() > 10240000)
                {
                    wrongFormat = getResources().getString(R.string.photo_upload_failure_reason_file_more_than_10mb_faild);
                }

                if (!mUploadFailureReason.contains(wrongFormat))
                {
                    mUploadFailureReason.add(wrongFormat);
                }
                mUploadFailureCount +=1;
                doUploadNextImage();
            }
            else
            {
                // The image is resized toward 1024000, and the rotation is read from the original
                // file's Uri. A null resize result is reported as a wrong format.
                Object resizedFile = ImagePicker.resizeImageWithSize(mUploadingFile, 1024000);
                Uri photoUri = Uri.fromFile(mUploadingFile);
                int rotation = ImagePicker.getRotationFromFile(this, photoUri);

                if (resizedFile == null)
                {
                    String wrongFormat = getResources().getString(R.string.photo_upload_failure_reason_file_wrong_format);
                    if (!mUploadFailureReason.contains(wrongFormat)) {
                        mUploadFailureReason.add(wrongFormat);
                    }

                    mUploadFailureCount +=1;
                    doUploadNextImage();
                }
                else {
                    viewLoading.setVisibility(View.VISIBLE);
                    // The description entered in the adapter travels with the upload, along with
                    // the rotation and the private flag.
                    _webViewRequest.doUploadPhoto(resizedFile, object.mDesc, "register_photo", rotation, isPrivatePhoto);
                }
            }
        }
    }

    /**
     * Failures in doUploadImage call back here at once, so a run of failed photos nests calls, one
     * level per photo. The chain ends only when dataset is empty.
     */
    private void doUploadNextImage()
    {
        if(dataset.size() != 0)
        {
            Photo object = dataset.remove(0);
            // Only the first row is removed, and this notify call keeps the shared list and the
            // RecyclerView in step.
            mAdapter.notifyItemRemoved(0);
            cachedPhoto.add(object);
            doUploadImage(object);
        }else
        {
            // With failures, the message depends on whether anything succeeded. For example, 2
            // failures and 1 success give "2" plus the partial-failure text, then the reasons in
            // parentheses.
            if (mUploadFailureCount > 0)
            {
                String msg;
                if (mUploadSuccessCount > 0)
                    msg = mUploadFailureCount + getResources().getString(R.string.photo_upload_file_fail_part);
                else
                    msg = getResources().getString(R.string.photo_upload_file_fail);

                if (mUploadFailureReason.size() > 0)
                    msg += "(" + TextUtils.join(", ", mUploadFailureReason) + ")";

                viewLoading.setVisibility(View.GONE);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                // Every photo taken in this pass goes back, in its original order, because dataset
                // is empty at this point.
                dataset.addAll(cachedPhoto);
                mAdapter.notifyDataSetChanged();
                cachedPhoto.clear();
            }
            // Any success counts as done. Registration mode opens the info screen; otherwise
            // listeners are notified and the screen closes.
            if (mUploadSuccessCount > 0)
            {
                cachedPhoto.clear();
                if (isRegister)
                {
                    startActivity(new Intent(getApplicationContext(), RegistrationInfoActivity.class));
                }
                else
                {
                    if (!isPrivateBlog)
                    {
                        // PHOTO_UPDATED is not posted in private-blog mode; the back notification
                        // is posted in both modes.
                        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.PHOTO_UPDATED, null);
                    }
                    NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC, null);
                    finish();
                }
            }

            // Both counters are zero only when the list was already empty when the button was
            // pressed.
            if (mUploadSuccessCount == 0 && mUploadFailureCount == 0 && myAlertView == null)
            {
                myAlertView = new AppAlertView(this);
                myAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                myAlertView.addMessage(getResources().getString(R.string.uploadPhoto_desc_no_photo));
                myAlertView.addButton(getResources().getString(R.string.general_confirm), null);
                myAlertView.setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override public void onDismiss() {
                        myAlertView = null;
                    }
                });
                myAlertView.showV2(this);
            }
        }
    }

    /**
     * An errorCode of 0 is counted as a failure, with errorDesc as the reason, and any other code
     * as a success. Either way the chain moves on to the next photo.
     */
    @Override
    public void didUploadPhoto(WebViewRequest request, int errorCode, String errorDesc, int approvalStatus)
    {
        if (errorCode == 0)
        {
            if (mUploadFailureReason == null)
            {
                mUploadFailureReason = new ArrayList<>();
            }

            if (!mUploadFailureReason.contains(errorDesc))
            {
                mUploadFailureReason.add(errorDesc);
            }

            mUploadFailureCount +=1;

            doUploadNextImage();
        }
        else
        {
            mUploadSuccessCount += 1;
            doUploadNextImage();
        }
    }

    /**
     * Forces the font scale back to 1 on every call, so the layout text ignores the system
     * font-size setting.
     */
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1)
        {
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void didImagePickerChooseCamera(ImagePicker picker)
    {

    }

    @Override
    public void didImagePickerChooseAlbum(ImagePicker picker)
    {

    }

    @Override
    public void didImagePickerCancelled(ImagePicker picker)
    {

    }
}
