/*
 * Both touch entry points follow the same guard: each delegates to ViewPager, and if that throws
 * IllegalArgumentException it logs a warning and reports the event as not handled. The pager then
 * keeps working for the next gesture instead of taking the browser down.
 */
package com.melvetra.app.framework.imageBrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photo pages. A pinch that ends with one pointer lifted can leave the
 * pager with a pointer index that no longer exists, and the framework then throws
 * IllegalArgumentException ("pointerIndex out of range"); those events are dropped instead of
 * crashing the browser.
 */
public class ImageBrowserViewPager extends ViewPager {

    private static final String TAG = "ImageBrowserViewPager";

    public ImageBrowserViewPager(Context context) {
        super(context);
    }

    public ImageBrowserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Ignored touch event during pinch zoom", e);
            // Returning false from interception means the pager does not take the event, so it
            // continues to the child page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Ignored touch event during pinch zoom", e);
            // Any other IllegalArgumentException raised here is swallowed the same way, so the
            // warning log is the only trace of it.
            return false;
        }
    }
}
