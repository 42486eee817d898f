/*
 * Turns taps on RecyclerView rows into callbacks. Each touch event goes through a gesture detector
 * that flags only a completed single tap, and the row under that event's position is reported
 * together with its adapter position.
 */
package com.melvetra.app.framework.recyclerView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps on the rows of a RecyclerView. The touch is never taken from the rows, so
 * their own click handling and scrolling keep working.
 */
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event
                // that ends a tap, which is the only event the listener acts on.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector.onTouchEvent(e) && child != null && mListener != null) {
            // The position can be RecyclerView.NO_POSITION when the row is being removed or the
            // data changed before the next layout.
            mListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
