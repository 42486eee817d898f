/*
 * Shows one photo in a crop view and uploads the chosen rectangle. http(s) addresses load through
 * Glide at full size; other URIs are decoded on a worker thread, downsampled and turned by the
 * file's recorded rotation. The saved rectangle may arrive before or after the image, so it waits
 * in mPendingCrop until onImageLoaded. mScale converts between shown-bitmap and full-size pixels
 * in both directions: applyCrop divides by it and saveCrop multiplies by it.
 */
package com.melvetra.app.content.activity.managephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.databinding.ActivityCropPhotoBinding;
import com.melvetra.app.framework.ImagePicker.ImagePicker;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhotoRequest;

import java.io.InputStream;

/**
 * Crops one of the member's photos. Extras: imageUri (a local copy of the large photo, or a URL)
 * and photoKey. The saved rectangle is preloaded from /api/Photo/GetCropData; confirm sends the
 * rectangle, in pixels of the full-size image, to /api/Photo/Cropper and returns RESULT_OK once
 * the server stored it.
 */
public class CropPhotoActivity extends AppCompatActivity implements PhotoRequest.Delegate {

    /** Longest edge decoded from a local file; the crop is scaled back to the full size. */
    private static final int MAX_DECODE_EDGE = 2048;

    private ActivityCropPhotoBinding mBinding;
    private PhotoRequest mPhotoRequest;

    private String mPhotoKey = "";
    /** Full-size pixels per shown bitmap pixel. */
    private float mScale = 1f;
    /**
     * Degrees applied to a local bitmap, sent with the crop. Always 0 for http(s) images.
     */
    private int mRotation = 0;
    /**
     * Gates the confirm item and decides whether a saved crop is applied now or kept as pending.
     */
    private boolean mImageLoaded = false;
    /**
     * Blocks a second upload until the cropper request answers, either way.
     */
    private boolean mIsSaving = false;
    /** Saved crop (full-size pixels) that arrived before the image. */
    private Rect mPendingCrop;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityCropPhotoBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar(mBinding.myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mBinding.myToolbarTitle.setText(R.string.photo_manage_option_crop);

        String imageUri = getIntent().getStringExtra("imageUri");
        String photoKey = getIntent().getStringExtra("photoKey");
        mPhotoKey = photoKey != null ? photoKey : "";

        mPhotoRequest = new PhotoRequest(this);
        mPhotoRequest.mDelegate = this;

        // Without both extras there is nothing to crop: an alert is shown, then the screen closes
        // as cancelled.
        if (TextUtils.isEmpty(imageUri) || mPhotoKey.isEmpty()) {
            showLoadFailed();
            return;
        }

        // The image load and the crop-data request run at the same time, and either may finish
        // first.
        loadImage(imageUri);
        mPhotoRequest.getCropData(mPhotoKey);
    }

    private void loadImage(String imageUri) {
        Uri uri = Uri.parse(imageUri);
        // The scheme is lower-cased, so "HTTPS" also goes to Glide. content and file URIs are read
        // through the content resolver.
        String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
        if (scheme.equals("http") || scheme.equals("https")) {
            // Loading at original size keeps shown and full-size pixels equal, hence scale 1 and
            // rotation 0 in onResourceReady.
            Glide.with(this)
                    .asBitmap()
                    .load(imageUri)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            onImageLoaded(resource, 1f, 0);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            showLoadFailed();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
            return;
        }

        // Decoding runs off the main thread. Results return through mMainHandler.
        new Thread(() -> {
            Bitmap bitmap = null;
            float scale = 1f;
            int rotation = 0;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // The first pass reads only the dimensions. The stream is opened again for the
                // pixels because this pass used it up.
                bounds.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                int sample = 1;
                // The sample doubles while half the sampled edge still reaches 2048. For
                // 5000×3000, 2500 ≥ 2048 gives 2, then 1250 and 750 stop it, so the decode is
                // about 2500×1500.
                while (bounds.outWidth / (sample * 2) >= MAX_DECODE_EDGE || bounds.outHeight / (sample * 2) >= MAX_DECODE_EDGE) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap != null) {
                    // Only file: URIs are checked for rotation. Content URIs keep 0.
                    if ("file".equalsIgnoreCase(uri.getScheme())) {
                        rotation = ImagePicker.getRotationFromFile(this, uri);
                    }
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    // The bounds describe the unturned image, so a 90° or 270° turn swaps width
                    // and height. For 6000×4000 at 90° with sample 2, the bitmap is 2000×3000,
                    // fullWidth is 4000 and the scale is 2.
                    int fullWidth = (rotation == 90 || rotation == 270) ? bounds.outHeight : bounds.outWidth;
                    // A zero width falls back to a scale of 1 instead of dividing by zero.
                    scale = bitmap.getWidth() > 0 && fullWidth > 0 ? (float) fullWidth / bitmap.getWidth() : 1f;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            final Bitmap result = bitmap;
            final float finalScale = scale;
            final int finalRotation = rotation;
            mMainHandler.post(() -> {
                // The thread may finish after the screen is gone, so its result is dropped then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (result == null) {
                    showLoadFailed();
                } else {
                    onImageLoaded(result, finalScale, finalRotation);
                }
            });
        }).start();
    }

    private void onImageLoaded(Bitmap bitmap, float scale, int rotation) {
        mScale = scale;
        mRotation = rotation;
        mImageLoaded = true;
        mBinding.cropImageView.setImageBitmap(bitmap);
        // A saved crop that arrived first is applied now, once the scale is known.
        if (mPendingCrop != null) {
            applyCrop(mPendingCrop);
            mPendingCrop = null;
        }
        // Rebuilds the menu, so the confirm item becomes enabled.
        invalidateOptionsMenu();
    }

    /** rect in full-size pixels. */
    private void applyCrop(Rect rect) {
        // Full-size pixels are divided by the scale. At scale 2, (100,200,900,1000) becomes
        // (50,100,450,500).
        Rect shown = new Rect(
                Math.round(rect.left / mScale),
                Math.round(rect.top / mScale),
                Math.round(rect.right / mScale),
                Math.round(rect.bottom / mScale));
        // A rectangle that collapses to zero width or height is ignored, and the view keeps its
        // default.
        if (shown.width() > 0 && shown.height() > 0) {
            mBinding.cropImageView.setCropRect(shown);
        }
    }

    private void showLoadFailed() {
        // The screen closes as cancelled only after the user confirms the alert.
        AppGlobal.showAlertConfirmOnly(this, getString(R.string.crop_photo_load_failed), v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void saveCrop() {
        if (!mImageLoaded || mIsSaving) {
            return;
        }
        Rect rect = mBinding.cropImageView.getCropRect();
        // An empty selection is refused with a toast, and nothing is sent.
        if (rect == null || rect.isEmpty()) {
            Toast.makeText(this, R.string.crop_photo_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        mIsSaving = true;
        // Shown pixels are multiplied back to full size. At scale 2, left 50 is sent as x 100.
        String x = String.valueOf(Math.round(rect.left * mScale));
        String y = String.valueOf(Math.round(rect.top * mScale));
        String w = String.valueOf(Math.round(rect.width() * mScale));
        String h = String.valueOf(Math.round(rect.height() * mScale));
        mPhotoRequest.cropper(mPhotoKey, x, y, w, h, String.valueOf(mRotation));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type_select, menu);
        MenuItem confirm = menu.findItem(R.id.action_confirm);
        if (confirm != null) {
            // The enabled state follows mImageLoaded each time invalidateOptionsMenu rebuilds the
            // menu.
            confirm.setEnabled(mImageLoaded);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (itemId == R.id.action_confirm) {
            saveCrop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "CropPhotoActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhotoRequest != null) {
            mPhotoRequest.mDelegate = null;
        }
    }

    @Override
    public void didPhotoRequest_GetCropDataFinished(String crop_x, String crop_y, String crop_w, String crop_h) {
        try {
            // Any missing value leaves the default rectangle.
            if (crop_x == null || crop_y == null || crop_w == null || crop_h == null) {
                return;
            }
            // Values are parsed as decimals and rounded, so "120.6" becomes 121.
            int x = (int) Math.round(Double.parseDouble(crop_x));
            int y = (int) Math.round(Double.parseDouble(crop_y));
            int w = (int) Math.round(Double.parseDouble(crop_w));
            int h = (int) Math.round(Double.parseDouble(crop_h));
            if (w <= 0 || h <= 0) {
                return;
            }
            // The server gives origin and size, while Rect takes edges.
            Rect rect = new Rect(x, y, x + w, y + h);
            // Before the image is shown the scale is not known yet, so the rectangle waits.
            if (mImageLoaded) {
                applyCrop(rect);
            } else {
                mPendingCrop = rect;
            }
        } catch (NumberFormatException e) {
            // No usable saved crop: the default rectangle stays.
        }
    }

    @Override
    public void didPhotoRequest_CropperFinished(String successMessage) {
        // Any answer from the cropper counts as stored. The message is optional.
        mIsSaving = false;
        if (!TextUtils.isEmpty(successMessage)) {
            Toast.makeText(this, successMessage, Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode,
                                      PopupOrRedirectData addInfoData, int position, String photoPkey) {
        // Crop-data errors never show an alert.
        if (connectionType == PhotoRequest.PhotoRequestType_GetCropData) {
            // Without saved crop data the default rectangle is used.
            if (errorType == ETConnection.ConnectionErrorType.TokenMissing || errorType == ETConnection.ConnectionErrorType.TokenRefreshError) {
                // Only token errors are passed on, so an expired login still leads to signing in
                // again.
                GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode);
            }
            return;
        }
        // A failed upload re-enables confirm, so the user can retry.
        mIsSaving = false;
        if (GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode)) {
            return;
        }
        // The error text is chosen from the message, error type and response code, then shown with
        // a single confirm button.
        String text = AppGlobal.showErrorMeesageWithType(this, errorMessage, errorType, this, request, connectionType, connectionResponseCode);
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }
}
