package com.melvetra.app.content.activity.photoVerification;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.customView.CameraPreview;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.databinding.FragmentCustomCameraBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhotoVerificationRequest;

/**
 * Photo verification in two pages. Page 1 is PhotoVerificationMessageFragment (instructions, and
 * an upload of a profile photo when the server asks for one); it fills InnerInstruction and
 * InstructionPhoto and calls toNextPage(). Page 2 is the selfie camera: the member copies the
 * instruction pose, takes a picture, and confirms; the picture goes to
 * /api/PhotoVerification/UploadPhoto with its rotation. The server's verdict is shown, and
 * RESULT_OK is returned once it accepted the upload.
 */
public class PhotoVerificationActivity extends AppCompatActivity implements PhotoVerificationRequest.Delegate {

    /** Instruction text shown on the camera page. */
    public String InnerInstruction = "";
    /** Example photo (URL) shown on the camera page. */
    public String InstructionPhoto = "";
    /** True while the camera page is in front; the message page ignores its button then. */
    public boolean isCameraViewShow = false;

    private static final int RequestCode_CameraPermission = 3001;
    private static final String kMessageFragmentTag = "PhotoVerificationMessageFragment";
    private static final int kDefaultMaxEdge = 1280;

    private FrameLayout mMessageContainer;
    private FrameLayout mCameraContainer;
    private FragmentCustomCameraBinding mCameraBinding;

    private Camera mCamera;
    private int mCameraId = -1;
    private CameraPreview mCameraPreview;
    private Bitmap mCapturedBitmap;
    private int mCapturedRotation = 0;
    private boolean mIsTakingPicture = false;
    private boolean mIsUploading = false;

    private PhotoVerificationRequest mUploadRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_verification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mMessageContainer = findViewById(R.id.flVerificationMessage);
        mCameraContainer = findViewById(R.id.flVerificationCamera);

        mUploadRequest = new PhotoVerificationRequest(this, this);

        if (getSupportFragmentManager().findFragmentByTag(kMessageFragmentTag) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flVerificationMessage, new PhotoVerificationMessageFragment(), kMessageFragmentTag)
                    .commit();
        }
    }

    /**
     * Moves from the instructions to the camera page, asking for the camera permission first.
     */
    public void toNextPage() {
        if (isCameraViewShow) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showCameraView();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RequestCode_CameraPermission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RequestCode_CameraPermission) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCameraView();
        } else {
            boolean canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            AppGlobal.showAlertConfirmOnly(this,
                    getString(canAskAgain ? R.string.permission_camera_info : R.string.permission_camera_force), null);
        }
    }

    private void showCameraView() {
        if (mCameraBinding == null) {
            mCameraBinding = FragmentCustomCameraBinding.inflate(getLayoutInflater(), mCameraContainer, true);
            mCameraBinding.btnCapture.setOnClickListener(v -> takePicture());
            mCameraBinding.btnCaptureInside.setOnClickListener(v -> takePicture());
            mCameraBinding.btnCancel.setOnClickListener(v -> retake());
            mCameraBinding.btnConfirm.setOnClickListener(v -> upload());
            // Swallows taps while the upload runs.
            mCameraBinding.progressLayout.setOnClickListener(v -> { });
        }

        if (TextUtils.isEmpty(InnerInstruction)) {
            mCameraBinding.tvTips.setVisibility(View.GONE);
        } else {
            mCameraBinding.tvTips.setVisibility(View.VISIBLE);
            mCameraBinding.tvTips.setText(InnerInstruction);
        }
        if (TextUtils.isEmpty(InstructionPhoto)) {
            mCameraBinding.photoDemo.setVisibility(View.GONE);
        } else {
            mCameraBinding.photoDemo.setVisibility(View.VISIBLE);
            Glide.with(this).load(AppGlobal.getPhotoUrl(InstructionPhoto)).into(mCameraBinding.photoDemo);
        }
        mCameraBinding.progressLayout.setVisibility(View.GONE);

        isCameraViewShow = true;
        mMessageContainer.setVisibility(View.GONE);
        mCameraContainer.setVisibility(View.VISIBLE);
        mCapturedBitmap = null;
        showPreviewState();
        openCamera();
    }

    private void hideCameraView() {
        releaseCamera();
        isCameraViewShow = false;
        mCapturedBitmap = null;
        mCameraContainer.setVisibility(View.GONE);
        mMessageContainer.setVisibility(View.VISIBLE);
    }

    private void showPreviewState() {
        mCameraBinding.cameraPreviewContainer.setVisibility(View.VISIBLE);
        mCameraBinding.cameraPreview.setVisibility(View.VISIBLE);
        mCameraBinding.btnCapture.setVisibility(View.VISIBLE);
        mCameraBinding.btnCaptureInside.setVisibility(View.VISIBLE);
        mCameraBinding.capturedImageContainer.setVisibility(View.GONE);
        mCameraBinding.ivCapturedImage.setVisibility(View.GONE);
        mCameraBinding.actionContainer.setVisibility(View.GONE);
        mCameraBinding.btnCancel.setVisibility(View.GONE);
        mCameraBinding.btnConfirm.setVisibility(View.GONE);
    }

    private void showCapturedState(Bitmap shown) {
        mCameraBinding.ivCapturedImage.setImageBitmap(shown);
        mCameraBinding.capturedImageContainer.setVisibility(View.VISIBLE);
        mCameraBinding.ivCapturedImage.setVisibility(View.VISIBLE);
        mCameraBinding.actionContainer.setVisibility(View.VISIBLE);
        mCameraBinding.btnCancel.setVisibility(View.VISIBLE);
        mCameraBinding.btnConfirm.setVisibility(View.VISIBLE);
        mCameraBinding.cameraPreviewContainer.setVisibility(View.GONE);
        mCameraBinding.cameraPreview.setVisibility(View.GONE);
        mCameraBinding.btnCapture.setVisibility(View.GONE);
        mCameraBinding.btnCaptureInside.setVisibility(View.GONE);
    }

    private void showCameraAlert(int messageRes) {
        mCameraBinding.tvCameraAlert.setText(messageRes);
        mCameraBinding.viewCameraAlert.setVisibility(View.VISIBLE);
        mCameraBinding.tvCameraAlert.setVisibility(View.VISIBLE);
        mCameraBinding.btnCapture.setVisibility(View.GONE);
        mCameraBinding.btnCaptureInside.setVisibility(View.GONE);
    }

    private void openCamera() {
        releaseCamera();
        mCameraBinding.viewCameraAlert.setVisibility(View.GONE);
        mCameraBinding.tvCameraAlert.setVisibility(View.GONE);

        // A selfie: the front camera, or the first camera when there is none.
        int cameraId = -1;
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0 && count > 0) {
            cameraId = 0;
        }

        try {
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            showCameraAlert(R.string.photo_verification_camera_unavailable);
            return;
        }
        mCameraId = cameraId;
        try {
            mCamera.setDisplayOrientation(displayOrientation());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        mCameraPreview = new CameraPreview(this, mCamera);
        mCameraBinding.cameraPreview.removeAllViews();
        mCameraBinding.cameraPreview.addView(mCameraPreview);
    }

    private void releaseCamera() {
        // The preview goes first, so it gets no surface callbacks for a released camera.
        if (mCameraBinding != null) {
            mCameraBinding.cameraPreview.removeAllViews();
        }
        mCameraPreview = null;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // The preview was not running.
            }
            mCamera.release();
            mCamera = null;
        }
        mIsTakingPicture = false;
    }

    private int displayDegrees() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (mCameraId >= 0) {
            try {
                Camera.getCameraInfo(mCameraId, info);
            } catch (RuntimeException e) {
                info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                info.orientation = 90;
            }
        } else {
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }
        return info;
    }

    private int displayOrientation() {
        Camera.CameraInfo info = cameraInfo();
        int degrees = displayDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Clockwise rotation that turns the saved picture upright. */
    private int pictureRotation() {
        Camera.CameraInfo info = cameraInfo();
        int degrees = (360 - displayDegrees()) % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - degrees + 360) % 360;
        }
        return (info.orientation + degrees) % 360;
    }

    private void takePicture() {
        if (mCamera == null || mIsTakingPicture || mIsUploading) {
            return;
        }
        mIsTakingPicture = true;
        try {
            mCamera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
        } catch (RuntimeException e) {
            mIsTakingPicture = false;
            showCameraAlert(R.string.photo_verification_camera_unavailable);
        }
    }

    private void onPictureTaken(byte[] data) {
        mIsTakingPicture = false;
        Bitmap bitmap = data != null ? decodeScaled(data) : null;
        if (bitmap == null) {
            AppGlobal.showAlertConfirmOnly(this, getString(R.string.photo_verification_capture_failed), null);
            retake();
            return;
        }
        mCapturedBitmap = bitmap;
        mCapturedRotation = pictureRotation();

        Bitmap shown = bitmap;
        if (mCapturedRotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mCapturedRotation);
            shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        showCapturedState(shown);
    }

    private Bitmap decodeScaled(byte[] data) {
        SharedPreferences setting = getSharedPreferences("ImageResizeSetting", 0);
        int maxEdge = setting.getInt("maxPhotoEdgeSize", -1);
        if (maxEdge <= 0) {
            maxEdge = kDefaultMaxEdge;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxEdge || bounds.outHeight / (sample * 2) >= maxEdge) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void retake() {
        if (mIsUploading || mCameraBinding == null) {
            return;
        }
        mCapturedBitmap = null;
        showPreviewState();
        if (mCamera == null) {
            openCamera();
        } else {
            try {
                mCamera.startPreview();
            } catch (RuntimeException e) {
                openCamera();
            }
        }
    }

    private void upload() {
        if (mIsUploading || mCapturedBitmap == null) {
            return;
        }
        mIsUploading = true;
        mCameraBinding.progressLayout.setVisibility(View.VISIBLE);
        String localKey = String.valueOf(System.currentTimeMillis());
        mUploadRequest.uploadImage(mCapturedBitmap, localKey, mCapturedRotation);
    }

    @Override
    public void didPhotoVerificationRequest_UploadImageFinished(boolean isSuccess, int errorState, String successMessage, String localKey) {
        mIsUploading = false;
        if (mCameraBinding != null) {
            mCameraBinding.progressLayout.setVisibility(View.GONE);
        }
        AppAlertView alert = new AppAlertView(this);
        alert.setTitle(R.string.Activity_Msg_Alert_Title);
        if (isSuccess) {
            alert.addMessage(TextUtils.isEmpty(successMessage) ? getString(R.string.photo_verification_upload_success) : successMessage);
            alert.addButton(R.string.general_confirm, v -> {
                releaseCamera();
                setResult(RESULT_OK);
                finish();
            });
        } else {
            alert.addMessage(TextUtils.isEmpty(successMessage) ? getString(R.string.photo_verification_upload_failed) : successMessage);
            alert.addButton(R.string.general_confirm, v -> retake());
        }
        alert.setCancelable(false);
        alert.show(this);
    }

    @Override
    public void didPhotoVerificationRequest_Error(PhotoVerificationRequest request, int connectionType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        mIsUploading = false;
        if (mCameraBinding != null) {
            mCameraBinding.progressLayout.setVisibility(View.GONE);
        }
        if (GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode)) {
            return;
        }
        String text = AppGlobal.showErrorMeesageWithType(this, errorMessage, errorType, this, request, connectionType, connectionResponseCode);
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PhotoVerificationActivity");
        if (isCameraViewShow && mCapturedBitmap == null && mCamera == null && mCameraBinding != null) {
            showPreviewState();
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCapturedBitmap == null) {
            releaseCamera();
        } else if (mCamera != null) {
            // Keep the picture on screen; the camera is reopened on retake.
            if (mCameraBinding != null) {
                mCameraBinding.cameraPreview.removeAllViews();
            }
            mCameraPreview = null;
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public void onBackPressed() {
        if (mIsUploading) {
            return;
        }
        if (isCameraViewShow) {
            hideCameraView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
