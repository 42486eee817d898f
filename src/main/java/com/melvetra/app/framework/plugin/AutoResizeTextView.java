/*
 * Shrinks the font one pixel at a time until the widest line or word fits the width left after
 * compound padding. Every fit starts again from mMaxTextSize, so the text grows back when space
 * widens. Fitting runs on text change, on width change and on each measure pass with a bounded
 * width. The result is written through the superclass setter while mResizing is set, so it is not
 * taken as a new maximum.
 */
package com.melvetra.app.framework.plugin;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text shrinks until it fits the available width: a single-line view (maxLines 1)
 * until its longest line fits, a multi-line view until its longest word fits so that no word is
 * broken. The size set in the layout (or by setTextSize) is the largest it uses; it never goes
 * below MIN_TEXT_SIZE_SP.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;
    private static final float STEP_PX = 1f;

    private float mMaxTextSize;
    private float mMinTextSize;
    private boolean mResizing;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxTextSize = getTextSize();
        // The floor is given in sp and converted to pixels once, so it follows the user's font
        // scale; for example, 8sp at a scaled density of 2 gives a 16px floor.
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only sizes set from outside become the new ceiling; requestLayout makes onMeasure fit
        // again from it.
        if (!mResizing) {
            mMaxTextSize = getTextSize();
            requestLayout();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout getWidth() is 0, so fitText returns at once and the fit happens in
        // onMeasure.
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit to fit into. The fit runs before super.onMeasure so
        // that the measured size uses the new text size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            fitText(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fitText(int viewWidth) {
        if (mMaxTextSize <= 0) {
            // Called by the super constructor before init().
            return;
        }
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (available <= 0 || text == null || text.length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        boolean singleLine = getMaxLines() == 1;
        // Each pass measures the whole text. Starting at 40px with a 16px floor, it runs at most
        // 24 times. Math.max clamps the last step to the floor, so from 17px with a 16.5px floor
        // the size becomes 16.5px, not 16px.
        while (size > mMinTextSize && widest(paint, text, singleLine) > available) {
            size = Math.max(mMinTextSize, size - STEP_PX);
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            mResizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mResizing = false;
        }
    }

    /**
     * Width of the widest line (single-line) or of the widest word (multi-line).
     */
    private static float widest(TextPaint paint, CharSequence text, boolean singleLine) {
        float widest = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            // The length check comes first, so charAt is never read past the end, and the final
            // index closes the last segment. In multi-line mode, "ab cd\nefg" measures "ab", "cd"
            // and "efg"; single-line measures "ab cd" and "efg".
            boolean end = i == text.length() || text.charAt(i) == '\n'
                    || (!singleLine && Character.isWhitespace(text.charAt(i)));
            if (end) {
                // Consecutive separators leave empty segments, which are skipped.
                if (i > start) {
                    widest = Math.max(widest, paint.measureText(text, start, i));
                }
                start = i + 1;
            }
        }
        return widest;
    }
}
