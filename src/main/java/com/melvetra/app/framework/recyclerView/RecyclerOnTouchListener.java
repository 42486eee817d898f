/*
 * Reports the first finger going down on a view to a listener, and returns false so the view still
 * handles the touch itself.
 */
package com.melvetra.app.framework.recyclerView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells the listener when a touch starts on the view (e.g. the empty part of a list). The touch
 * is not consumed, so scrolling and clicks go on as usual.
 */
public class RecyclerOnTouchListener implements View.OnTouchListener {

    private final OnTouchListener mListener;

    public RecyclerOnTouchListener(Context context, OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked strips the pointer index and only ACTION_DOWN matches, so extra fingers
        // (ACTION_POINTER_DOWN) are not reported.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onTouch(view);
        }
        return false;
    }

    public interface OnTouchListener {
        void onTouch(View view);
    }
}
