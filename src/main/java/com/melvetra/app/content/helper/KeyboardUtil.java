/*
 * Registers one global-layout listener on the root view of a list and, on each layout pass,
 * compares the window's visible display frame height with the last one seen. The first usable
 * height is only recorded and reported through CallBack.init; each later difference goes to
 * onHeightChange and becomes the new baseline. add owns the single hook held in mRootView and
 * mLayoutListener, remove clears it, and an attach-state listener on the list calls remove when
 * the list is detached.
 */
package com.melvetra.app.content.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches the visible height of the window that holds a list and reports how much it changed,
 * which is how the soft keyboard opening or closing shows up. A positive height means the visible
 * area shrank by that many pixels (keyboard shown or grown), a negative one that it grew back.
 */
public class KeyboardUtil {

    private View mRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * -1 means no height measured yet; add resets it, so every new hook starts with an init call.
     */
    private int mLastVisibleHeight = -1;

    public KeyboardUtil() {
    }

    /**
     * Hooks the list's window; init() is called once when the first measurement is taken. The
     * hook is removed when the list leaves its window. Calling add again replaces the old hook.
     */
    public void add(RecyclerView recyclerView, CallBack callBack) {
        if (recyclerView == null || callBack == null) {
            return;
        }
        // Only one hook exists per instance, so the previous listener is taken off its observer
        // first.
        remove();

        mRootView = recyclerView.getRootView();
        mLastVisibleHeight = -1;
        mLayoutListener = () -> {
            if (mRootView == null) {
                return;
            }
            Rect visible = new Rect();
            mRootView.getWindowVisibleDisplayFrame(visible);
            int visibleHeight = visible.height();
            // A frame of zero height is ignored: it neither sets the baseline nor reports a
            // change.
            if (visibleHeight <= 0) {
                return;
            }
            if (mLastVisibleHeight < 0) {
                mLastVisibleHeight = visibleHeight;
                callBack.init();
                return;
            }
            // Example: a baseline of 2000 and a new height of 1200 reports 800, and going back to
            // 2000 reports -800. Layout passes with an unchanged height report nothing.
            int change = mLastVisibleHeight - visibleHeight;
            if (change != 0) {
                mLastVisibleHeight = visibleHeight;
                callBack.onHeightChange(change);
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        // The listener this call installed, kept so the detach handler can tell whether it is
        // still the current one.
        final ViewTreeObserver.OnGlobalLayoutListener hooked = mLayoutListener;

        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                // If add was called again since, a newer hook owns the fields, and the old list's
                // detach must not remove it.
                if (mLayoutListener == hooked) {
                    remove();
                }
            }
        });
    }

    private void remove() {
        if (mRootView != null && mLayoutListener != null) {
            ViewTreeObserver observer = mRootView.getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws when a listener is removed from
            // it, so removal is skipped then; the fields are cleared either way.
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mRootView = null;
        mLayoutListener = null;
    }

    public interface CallBack {
        /**
         * Called once, when the first visible height is known.
         */
        void init();

        /**
         * height: previous visible height minus the new one, in pixels.
         */
        void onHeightChange(int height);
    }
}
