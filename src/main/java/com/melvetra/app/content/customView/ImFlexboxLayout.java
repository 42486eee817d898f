/*
 * Lays out a chat bubble by hand. onMeasure measures the message and time children, reads the
 * message TextView's text Layout to find where its last line ends, and picks one of three
 * arrangements, which it stores in mArrangement. onLayout reads that field to place the time, so
 * it relies on onMeasure having run first. Extra children are stacked below whatever height the
 * first two used. Every child must carry MarginLayoutParams, which the generateLayoutParams
 * overrides supply and checkLayoutParams enforces.
 */
package com.melvetra.app.content.customView;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Chat bubble content: the first child is the message text, the second the time label. The time
 * sits at the end of the message's last line when that line leaves room for it (beside a
 * one-line message the bubble just grows), otherwise on its own line below, aligned to the end.
 * Any further children are stacked below those two.
 */
public class ImFlexboxLayout extends ViewGroup {

    /**
     * Codes stored in mArrangement: time beside a one-line message, time in the free end of a
     * multi-line message's last line, or time on its own row below.
     */
    private static final int ARRANGE_BESIDE = 0;
    private static final int ARRANGE_LAST_LINE = 1;
    private static final int ARRANGE_BELOW = 2;

    /**
     * Written by onMeasure whenever the message or the time is visible; onLayout only reads it.
     */
    private int mArrangement = ARRANGE_BELOW;

    public ImFlexboxLayout(Context context) {
        super(context);
    }

    public ImFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A GONE child counts as absent, so a hidden time label leaves the message as the only child.
     */
    private View visibleChild(int index) {
        View child = index < getChildCount() ? getChildAt(index) : null;
        return child != null && child.getVisibility() != GONE ? child : null;
    }

    /**
     * The cast holds because checkLayoutParams accepts only MarginLayoutParams.
     */
    private static int horizontalMargins(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private static int verticalMargins(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // An UNSPECIFIED width allows any arrangement; half of Integer.MAX_VALUE keeps sums such
        // as lastLineEnd + timeWidth from overflowing.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : Math.max(0, widthSize - paddingH);

        View message = visibleChild(0);
        View time = visibleChild(1);

        int contentWidth = 0;
        int contentHeight = 0;

        int messageWidth = 0;
        int messageHeight = 0;
        if (message != null) {
            // Both children are measured against the whole spec with no width used, so each may
            // take the full width; the fit is decided afterwards from the sums.
            measureChildWithMargins(message, widthMeasureSpec, 0, heightMeasureSpec, 0);
            messageWidth = message.getMeasuredWidth() + horizontalMargins(message);
            messageHeight = message.getMeasuredHeight() + verticalMargins(message);
        }
        int timeWidth = 0;
        int timeHeight = 0;
        if (time != null) {
            measureChildWithMargins(time, widthMeasureSpec, 0, heightMeasureSpec, 0);
            timeWidth = time.getMeasuredWidth() + horizontalMargins(time);
            timeHeight = time.getMeasuredHeight() + verticalMargins(time);
        }

        if (message != null && time != null) {
            int lineCount = 1;
            // For a message that is not a TextView, or whose text layout is not built yet, the
            // message counts as one line ending at its full width including margins.
            int lastLineEnd = messageWidth;
            if (message instanceof TextView) {
                TextView textView = (TextView) message;
                Layout layout = textView.getLayout();
                if (layout != null && layout.getLineCount() > 0) {
                    lineCount = layout.getLineCount();
                    MarginLayoutParams lp = (MarginLayoutParams) message.getLayoutParams();
                    // The last line's end in bubble coordinates: left margin, then the TextView's
                    // left padding including drawables, then the rendered width of the last line
                    // rounded up.
                    lastLineEnd = lp.leftMargin + textView.getTotalPaddingLeft()
                            + (int) Math.ceil(layout.getLineWidth(lineCount - 1));
                }
            }
            // Example with 300 available: a one-line message 180 wide and a 60-wide time fit
            // beside each other (240). For a three-line message whose last line ends at 120, the
            // time goes at that line's end (180 ≤ 300). If the last line ends at 260, the time
            // goes below.
            if (lineCount <= 1 && messageWidth + timeWidth <= available) {
                mArrangement = ARRANGE_BESIDE;
                contentWidth = messageWidth + timeWidth;
                contentHeight = Math.max(messageHeight, timeHeight);
            } else if (lineCount > 1 && lastLineEnd + timeWidth <= available) {
                mArrangement = ARRANGE_LAST_LINE;
                // The bubble stays as wide as the message unless the last line plus the time
                // reaches further.
                contentWidth = Math.max(messageWidth, lastLineEnd + timeWidth);
                contentHeight = Math.max(messageHeight, timeHeight);
            } else {
                mArrangement = ARRANGE_BELOW;
                contentWidth = Math.max(messageWidth, timeWidth);
                contentHeight = messageHeight + timeHeight;
            }
        } else if (message != null || time != null) {
            // With only one of the two, that child alone sets the size; a lone time is then placed
            // at the top by onLayout.
            View only = message != null ? message : time;
            mArrangement = ARRANGE_BELOW;
            contentWidth = only.getMeasuredWidth() + horizontalMargins(only);
            contentHeight = only.getMeasuredHeight() + verticalMargins(only);
        }

        for (int i = 2; i < getChildCount(); i++) {
            View extra = visibleChild(i);
            if (extra == null) {
                continue;
            }
            // Extra children are given the height already used, so their measure spec is reduced
            // by it.
            measureChildWithMargins(extra, widthMeasureSpec, 0, heightMeasureSpec, contentHeight);
            contentWidth = Math.max(contentWidth, extra.getMeasuredWidth() + horizontalMargins(extra));
            contentHeight += extra.getMeasuredHeight() + verticalMargins(extra);
        }

        // resolveSize keeps within an EXACTLY or AT_MOST spec from the parent and uses the content
        // size otherwise.
        int width = resolveSize(Math.max(contentWidth + paddingH, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + paddingV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // Right edge in the view's own coordinates; the time is aligned to it.
        int right = (r - l) - getPaddingRight();
        int top = getPaddingTop();

        View message = visibleChild(0);
        View time = visibleChild(1);
        int bottom = top;

        if (message != null) {
            MarginLayoutParams lp = (MarginLayoutParams) message.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            message.layout(childLeft, childTop, childLeft + message.getMeasuredWidth(), childTop + message.getMeasuredHeight());
            // bottom tracks the lowest edge used so far, including bottom margins, and later
            // children are placed under it.
            bottom = childTop + message.getMeasuredHeight() + lp.bottomMargin;
        }
        if (time != null) {
            MarginLayoutParams lp = (MarginLayoutParams) time.getLayoutParams();
            int timeRight = right - lp.rightMargin;
            int timeBottom;
            if (message == null || mArrangement == ARRANGE_BELOW) {
                // Below the message, or at the top padding when there is no message, the time
                // starts after its own top margin.
                timeBottom = bottom + lp.topMargin + time.getMeasuredHeight();
            } else {
                // Beside the text: aligned with the bottom of its last line.
                timeBottom = Math.max(bottom, top + lp.topMargin + time.getMeasuredHeight() + lp.bottomMargin) - lp.bottomMargin;
            }
            // Example: a message whose box ends at 100 and a 20-tall time with no margins give
            // timeBottom = max(100, top + 20) = 100, so the time ends level with the last line at
            // the right edge.
            time.layout(timeRight - time.getMeasuredWidth(), timeBottom - time.getMeasuredHeight(), timeRight, timeBottom);
            // Keeps bottom under the time, which matters when the time is taller than a short
            // message.
            bottom = Math.max(bottom, timeBottom + lp.bottomMargin);
        }
        for (int i = 2; i < getChildCount(); i++) {
            View extra = visibleChild(i);
            if (extra == null) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) extra.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            // Extras start under the previous child at the left padding, stacked top to bottom.
            int childTop = bottom + lp.topMargin;
            extra.layout(childLeft, childTop, childLeft + extra.getMeasuredWidth(), childTop + extra.getMeasuredHeight());
            bottom = childTop + extra.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    /**
     * Children get MarginLayoutParams however they are added, so the casts in the margin helpers
     * and in onLayout hold.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    /**
     * Params of any other type are rejected here, which makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams).
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
