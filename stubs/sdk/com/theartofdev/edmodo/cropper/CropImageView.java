// Stand-in for Android-Image-Cropper's CropImageView, which no registry serves. It shows a bitmap
// fitted in a child ImageView, draws the crop rectangle (in bitmap pixels) over it, moves the
// rectangle when dragged, and cuts the bitmap to it in getCroppedImage().
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {
    private final ImageView imageView;
    private final Matrix imageMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private boolean dragging;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap and resets the crop rectangle to the middle 80% of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            int dx = bitmap.getWidth() / 10, dy = bitmap.getHeight() / 10;
            cropRect.set(dx, dy, bitmap.getWidth() - dx, bitmap.getHeight() - dy);
        } else {
            cropRect.setEmpty();
        }
        updateMatrix();
    }

    /** The crop rectangle in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    public void setCropRect(Rect rect) {
        cropRect.set(rect);
        if (bitmap != null && !cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.setEmpty();
        }
        invalidate();
    }

    /** The bitmap cut to the crop rectangle, or null with no bitmap or an empty rectangle. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        imageMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        imageView.setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only a border is drawn here, while Android-Image-Cropper's view also dims the image
        // outside the crop window and can draw guidelines.
        if (bitmap != null && !cropRect.isEmpty()) {
            RectF onScreen = new RectF(cropRect);
            imageMatrix.mapRect(onScreen);
            canvas.drawRect(onScreen, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null || cropRect.isEmpty()) {
                    return false;
                }
                RectF onScreen = new RectF(cropRect);
                imageMatrix.mapRect(onScreen);
                dragging = onScreen.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float scale = imageMatrix.mapRadius(1f);
                    int dx = Math.round((event.getX() - lastX) / scale);
                    int dy = Math.round((event.getY() - lastY) / scale);
                    if (dx != 0 || dy != 0) {
                        moveCropRect(dx, dy);
                        lastX += dx * scale;
                        lastY += dy * scale;
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    /**
     * The rectangle can only be moved here, never resized, while the library's view also resizes
     * it by its corners and edges.
     */
    private void moveCropRect(int dx, int dy) {
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
        invalidate();
    }
}
