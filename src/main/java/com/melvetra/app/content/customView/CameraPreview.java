/*
 * Shows a live camera preview on a surface and sizes the preview and picture to fit the view. The
 * constructor reads the camera's supported sizes and registers this view for surface callbacks.
 * When the surface is created, the preview is bound and started. Each size change stops the
 * preview, picks the closest preview and picture sizes with getOptimalPreviewSize, applies them,
 * resizes the view and restarts the preview. Face detection is started after each start of the
 * preview, and only when the camera reports it can detect at least one face.
 */
package com.melvetra.app.content.customView;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

/**
 * Holds the Camera given by its creator and never opens or releases it itself; a null camera
 * leaves the size lists null and makes surfaceCreated do nothing.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private String TAG = CameraPreview.class.getSimpleName();
    private SurfaceHolder mHolder;
    private Camera mCamera;

    /**
     * Filled once in the constructor and reused on every surface change, so they reflect the
     * camera's parameters as they were at construction.
     */
    private List<Camera.Size> mSupportedPreviewSizes;
    private List<Camera.Size> mSupportedPictureSizes;
    private Camera.Size mPreviewSize;
    private Camera.Size mPictureSize;

    /**
     * Becomes true after the first surface change that completes without an exception, so the
     * picture size is fixed at that first fit, and later changes only adjust the preview size.
     */
    private Boolean hasSetPictureSize = false;

    /**
     * The supported sizes are logged one line each under the tags mSupportedPreviewSizes and
     * mSupportedPictureSizes, which helps when comparing the sizes chosen later against what the
     * device offers.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        if(mCamera != null) {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mSupportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
            for(Camera.Size size : mSupportedPreviewSizes) {
                Log.d("mSupportedPreviewSizes", "Width:" + size.width + " Height:" + size.height);
            }
            for(Camera.Size size : mSupportedPictureSizes) {
                Log.d("mSupportedPictureSizes", "Width:" + size.width + " Height:" + size.height);
            }
        }

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Binds the preview to the new surface before starting it, because the camera needs a display
     * target first; an IOException is only logged, and the preview then stays off until the next
     * surface change.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            startFaceDetection();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Does nothing, so the preview is not stopped and the Camera is not released when the surface
     * goes away.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Called with the surface's new width and height; any exception while applying sizes is caught
     * on its own, so the preview is restarted even when the new parameters could not be applied.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here
        try {
            // The picture size is chosen by the same ratio-and-height rules as the preview,
            // measured against the view's w and h rather than any capture target.
            mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, w, h);
            mPictureSize = getOptimalPreviewSize(mSupportedPictureSizes, w, h);
            Log.d("LayoutSize", "Width:" + w + " Height:" + h);
            Log.d("mPreviewSize", "Width:" + mPreviewSize.width + " Height:" + mPreviewSize.height);
            Log.d("mPictureSize", "Width:" + mPictureSize.width + " Height:" + mPictureSize.height);

            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            if (!hasSetPictureSize) {
                parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
            }
            mCamera.setParameters(parameters);

            int previewHeight = mPreviewSize.width, previewWidth = mPreviewSize.height;
            int previewandlayoutHeightbiggerthanWidth = mPreviewSize.width, previewandlayoutWidthbiggerthanHeight = mPreviewSize.height;
            int previewbiggerthanlayoutHeight = mPreviewSize.width, previewbiggerthanlayoutWidth = mPreviewSize.height;
            int shorter  = mPreviewSize.width >= mPreviewSize.height ? mPreviewSize.height : mPreviewSize.width;
            int longer  = mPreviewSize.width >= mPreviewSize.height ? mPreviewSize.width : mPreviewSize.height;

            // Scaled preview size against the layout; the result is currently not applied
            float shorterSide = shorter;
            float longerSide = longer;
            float heightScale = h / longerSide;
            if ((int) Math.floor(longerSide * (w / shorterSide)) > h) {
                Math.floor(shorterSide * heightScale);
            }

            // Reached only when every step above succeeded, so a failed first attempt still lets
            // the next surface change set the picture size.
            hasSetPictureSize = true;
            // Fixes the view to exactly the size the surface reported, using FrameLayout
            // parameters.
            setLayoutParams(new FrameLayout.LayoutParams(w, h));
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera parameters: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // start preview with new settings
        try {
            // Re-binds the holder before starting again, because the preview was stopped above and
            // may have a new size.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            startFaceDetection();
        } catch (Exception e){
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    public void startFaceDetection(){
        // Try starting Face Detection
        if (isSupportFaceDetection()) {
            // start face detection only *after* preview has started
            mCamera.startFaceDetection();
        }
    }

    public boolean isSupportFaceDetection(){
        // Reads the camera parameters on every call; a null camera counts as unsupported, so
        // startFaceDetection does nothing in that case.
        return mCamera != null && mCamera.getParameters().getMaxNumDetectedFaces() > 0;
    }

    /**
     * Returns null for a null list. The first pass keeps only sizes whose width/height or
     * height/width is within 0.1 of w/h. Among those it skips sizes whose sides are both shorter
     * than h, and picks the height closest to h, with the first one winning a tie. For example,
     * with w=1080 and h=1920 the target is 0.5625. A 1920x1080 size matches through its inverse
     * ratio and is kept with a difference of 840. A 1280x720 size is skipped because both of its
     * sides are below 1920.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;

        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;

        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            double ratio2 = (double) size.height / size.width;
            if (!(Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE || Math.abs(ratio2 - targetRatio) <= ASPECT_TOLERANCE)) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff){
                if (size.height < targetHeight && size.width < targetHeight ){
                    continue;
                }

                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The fallback ignores the aspect ratio and the both-sides-short rule and simply takes
            // the height nearest h, so any non-empty list yields a size.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
