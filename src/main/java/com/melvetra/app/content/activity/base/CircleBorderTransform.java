/*
 * A Glide bitmap transformation that crops the image to a centred square and draws it as a circle
 * inside a solid ring. The whole circle is filled with borderColor, then the image is drawn over
 * it with a radius smaller by borderRadius. Equality, hashCode and the disk cache key all depend
 * on both settings, so Glide caches each colour and radius pair separately.
 */
package com.melvetra.app.content.activity.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransformation {

    private static final String ID = "com.melvetra.app.content.activity.base.CircleBorderTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private int borderColor = Color.WHITE;
    private int borderRadius = 20;

    /**
     * Fluent setter; set both values before handing the transform to Glide, since they feed the
     * cache key.
     */
    public CircleBorderTransform borderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public CircleBorderTransform borderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());

        // Centre crop offsets: for a 300x200 image, size is 200, x is 50 and y is 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = Bitmap.createBitmap(size, size, toTransform.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;

        Paint mBorderPaint = new Paint();
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setAntiAlias(true);

        canvas.drawCircle(r, r, r, mBorderPaint);
        // For size 200 and the default 20, the ring fills radius 100 and the image fills radius
        // 80, leaving a 20-pixel border.
        canvas.drawCircle(r, r, r-borderRadius, paint);

        // Bitmap.createBitmap can return the source itself when the crop covers it whole, and the
        // source must not be recycled here.
        if (squared != toTransform) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal and share one cache key when their colour and radius match.
        return o instanceof CircleBorderTransform
                && ((CircleBorderTransform) o).borderColor == borderColor
                && ((CircleBorderTransform) o).borderRadius == borderRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * (31 * borderColor + borderRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: colour then radius, each a big-endian int, appended after the class
        // identifier.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderColor).putInt(borderRadius).array());
    }
}
