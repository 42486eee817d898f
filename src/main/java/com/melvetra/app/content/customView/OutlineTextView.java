/*
 * Draws text with an outline by painting it twice in onDraw: first stroked in the stroke color,
 * then filled in the normal text color on top. The stroke color, the stroke width in dp and a
 * minimum text size come from XML attributes, with the current text color, zero and the current
 * text size as defaults. resizeTextSize scales the text size by screen height with that minimum as
 * a floor.
 */
package com.melvetra.app.content.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvetra.app.R;

public class OutlineTextView extends TextView {
    private final int DEFAULT_STROKE_WIDTH = 0;
    private int _strokeColor;
    private float _strokeWidth;
    private float _textMinSizeWidth;
    private Context mContext;

    public OutlineTextView(Context context) {
        this(context, null);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView);
            // Reads the styleable entries by raw index: 1 is the stroke color, 2 the stroke width
            // and 0 the minimum text size.
            _strokeColor = a.getColor(1, this.getCurrentTextColor());
            _strokeWidth = a.getFloat(2, DEFAULT_STROKE_WIDTH);
            _textMinSizeWidth = a.getFloat(0, this.getTextSize());

            a.recycle();
        } else {
            _strokeColor = this.getCurrentTextColor();
            _strokeWidth = DEFAULT_STROKE_WIDTH;
            _textMinSizeWidth = this.getTextSize();
        }

        // Both the XML value and the default are treated as dp and converted once here, so
        // _strokeWidth is stored in pixels from this point on.
        _strokeWidth = dpToPx(context, _strokeWidth);
    }

    /**
     * Sets the text size in pixels to the current size times the screen height divided by 1776,
     * but never below _textMinSizeWidth. For example, a 40 px text on a screen 888 px tall scales
     * to 20 px, and with a 30 px minimum it becomes 30 px.
     */
    private void resizeTextSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float displayMetricsHeight = ((float)size.y)/(1776f);
        float restoreSize = this.getTextSize();
        restoreSize *= displayMetricsHeight;

        if (restoreSize < _textMinSizeWidth) {
            restoreSize = _textMinSizeWidth;
        } else {
            restoreSize = this.getTextSize();
            restoreSize *= displayMetricsHeight;
        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, restoreSize);
    }

    public void setStrokeColor(int color) {
        _strokeColor = color;
    }

    /**
     * Stores the value as given and applies no dp conversion, so the caller must pass pixels to
     * match the constructor's result.
     */
    public void setStrokeWidth(float width) {
           _strokeWidth = width;
    }

    /**
     * The stroke pass draws first so the fill pass covers the inner half of the stroke, leaving
     * only the outer rim visible as the outline. The paint is reset to width 0 and FILL before the
     * second pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int restoreColor = this.getTextColors().getDefaultColor();

        setTextColor(_strokeColor);
        getPaint().setStrokeWidth(_strokeWidth);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        setTextColor(restoreColor);
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 2 dp at
        // density 2.75 gives 5.5 + 0.5 = 6.
        return (int) ((dp * density) + 0.5f);
    }

    public int spToPx(float sp) {
        return (int) ((sp * mContext.getResources().getDisplayMetrics().scaledDensity) + 0.5);
    }
}
