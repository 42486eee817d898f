/*
 * Pins the current group's header over the top of a vertical list. On each draw pass onDrawOver
 * finds the adapter position of the first visible row and asks the listener for that row's header.
 * It then inflates or reuses one detached header view, binds it, and measures it at the list's
 * width. getChildInContact looks for the row under the header's bottom edge: if that row is
 * another header, moveHeader shifts the drawn copy up by the overlap, otherwise drawHeader paints
 * it at the top. The cached view and its measured height are shared between these steps, so
 * fixLayoutSize must run before the contact check.
 */
package com.melvetra.app.content.customView;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the group that is at the top of a vertical RecyclerView over the list, so
 * it stays in view while the group's rows scroll under it; the next group's header pushes it up
 * as it arrives. The adapter says which rows are headers and binds the drawn copy through
 * StickyHeaderInterface.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    public interface StickyHeaderInterface {
        /**
         * The position of the header of the group itemPosition belongs to, or -1 for none.
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * Layout resource for the drawn copy; a value different from the previous call makes
         * getHeaderViewForItem inflate a new view.
         */
        int getHeaderLayout(int headerPosition);

        /**
         * Called on every draw pass on the one shared view, so it has to set every field it shows
         * or values from another group stay visible.
         */
        void bindHeaderData(View header, int headerPosition);

        /**
         * Decides whether a row, on reaching the pinned copy's bottom edge, pushes it up.
         */
        boolean isHeader(int itemPosition);
    }

    private final StickyHeaderInterface mListener;
    /**
     * The single detached header view, reused for every group whose header uses the same layout
     * id.
     */
    private View mHeaderView;
    /**
     * Layout id mHeaderView was inflated from; the first call always inflates because mHeaderView
     * is still null.
     */
    private int mHeaderLayoutId = 0;
    /**
     * Measured height of the drawn copy, written by fixLayoutSize and read by getChildInContact in
     * the same pass.
     */
    private int mStickyHeaderHeight;

    public HeaderItemDecoration(@NonNull StickyHeaderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // getChildAt(0) is the first row in layout order, taken as the row at the top; an empty
        // list draws nothing.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        // A row with no adapter position (being removed or not yet bound) leaves nothing pinned
        // for this frame.
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        if (headerPosition < 0) {
            return;
        }

        // The view is bound before it is measured, because its height can depend on the bound data
        // and the contact check needs that height.
        View header = getHeaderViewForItem(headerPosition, parent);
        fixLayoutSize(parent, header);

        // The copy is laid out at top 0, so its bottom equals its height and marks the line where
        // the next row touches it.
        int contactPoint = header.getBottom();
        View childInContact = getChildInContact(parent, contactPoint, headerPosition);
        if (childInContact != null) {
            int contactPosition = parent.getChildAdapterPosition(childInContact);
            // Only another header pushes; an ordinary row under the edge just scrolls beneath the
            // pinned copy.
            if (contactPosition != RecyclerView.NO_POSITION && mListener.isHeader(contactPosition)) {
                moveHeader(c, header, childInContact);
                return;
            }
        }
        drawHeader(c, header);
    }

    private View getHeaderViewForItem(int headerPosition, RecyclerView parent) {
        int layoutResId = mListener.getHeaderLayout(headerPosition);
        if (mHeaderView == null || layoutResId != mHeaderLayoutId) {
            mHeaderView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            mHeaderLayoutId = layoutResId;
        }
        mListener.bindHeaderData(mHeaderView, headerPosition);
        return mHeaderView;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Example: a 60px header and the next header's top at 40 give a shift of -20, so the copy
        // is drawn from -20 to 40 and its bottom stays flush with the arriving header.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * The row under the bottom edge of the drawn header, skipping the row of that header itself.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint, int currentHeaderPos) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int heightTolerance = 0;
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (currentHeaderPos != position && mListener.isHeader(position)) {
                // For another header the tolerance is the pinned copy's height minus the row's own
                // height, so its bottom is compared as if it were as tall as the copy; a 40px row
                // under a 60px copy counts 20px lower.
                heightTolerance = mStickyHeaderHeight - child.getHeight();
            }
            // The tolerance applies only to rows whose top is below the list's top edge; a row
            // already partly scrolled off uses its real bottom.
            int childBottomPosition = child.getTop() > 0 ? child.getBottom() + heightTolerance : child.getBottom();
            // A row is in contact when it spans the contact line, top at or above it and bottom
            // below it; the first such row in child order wins.
            if (childBottomPosition > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * The header copy is not attached to the RecyclerView, so it is measured and laid out here at
     * the list's width.
     */
    private void fixLayoutSize(ViewGroup parent, View view) {
        // Width is exact at the list's width and height unbounded, so the header wraps its content
        // vertically; getChildMeasureSpec subtracts the list's padding.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Without layout params the copy falls back to match_parent width and wrap_content height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);

        view.measure(childWidthSpec, childHeightSpec);
        mStickyHeaderHeight = view.getMeasuredHeight();
        // Laid out at the origin, which drawHeader and moveHeader rely on when they translate the
        // canvas.
        view.layout(0, 0, view.getMeasuredWidth(), mStickyHeaderHeight);
    }
}
