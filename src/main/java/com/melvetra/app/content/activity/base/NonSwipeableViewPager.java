/*
 * Returns false from every input hook so the ViewPager never starts a drag: onInterceptTouchEvent
 * leaves touches with the children, onTouchEvent declines whatever reaches the pager, and
 * executeKeyEvent drops keyboard paging.
 */
package com.melvetra.app.content.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only through setCurrentItem; touch swipes are ignored and pass
 * on to the page content.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no child handled are declined, so they go back up to the parent instead of
        // scrolling the pager.
        return false;
    }

    @Override
    public boolean executeKeyEvent(android.view.KeyEvent event) {
        // Arrow keys would page as well; only code switches pages here.
        return false;
    }
}
