// Stand-in for the MaskableFrameLayout library, which no registry serves. With a mask set through
// setMask(), its children are drawn into an offscreen layer and kept only where the mask drawable
// is opaque (PorterDuff DST_IN); with no mask it draws like a plain FrameLayout.
package com.christophesmet.android.views.maskableframelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Mask attributes set in the layout XML are not read here; only setMask() sets a mask. The
     * library also takes a mask drawable and a PorterDuff mode from XML attributes.
     */
    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (mask == null || w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int count = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        // The mask is drawn in its own layer, which is merged back with DST_IN.
        canvas.saveLayer(0, 0, w, h, maskPaint);
        mask.setBounds(0, 0, w, h);
        mask.draw(canvas);
        canvas.restoreToCount(count);
    }
}
