/*
 * Pages horizontally between full-width child screens: measure and layout place each visible child
 * one pager width further right, and the horizontal scroll position decides which screen shows.
 * Touches pass through onInterceptTouchEvent and onTouchEvent, which sort the gesture with
 * checkStartDrag, follow the finger with scrollTo and hand the release to settleAfterDrag.
 * snapToScreen starts the Scroller, and mScrollStep advances it once per frame until finishScroll
 * moves mNextScreen into mCurrentScreen and reports the end. The touch state, the two screen
 * indexes and mSilentScroll are shared by all these paths, and scrolls made while mSilentScroll is
 * set never reach the listener.
 */
package com.melvetra.app.content.activity.member.Component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Lays its visible children out side by side as full-width screens and pages between them by
 * horizontal swipes or setCurrentScreen. Children that are GONE are not screens, so screen
 * indexes follow the visible children in order. With a non-exact height the pager is as tall as
 * the current screen.
 *
 * mOnScrollChangeListener hears the scroll position (in screens, e.g. 1.5 halfway between the
 * second and the third) while the pager moves by a swipe or an animated setCurrentScreen, and the
 * screen it settles on. Jumps without animation are silent; their callers update their own
 * indicators.
 */
public class HorizontalPager extends ViewGroup {

    public interface OnScrollListener {
        void onScrollChanged(View view, float position);

        void onScrollEnded(View view, int position);
    }

    public OnScrollListener mOnScrollChangeListener;

    /**
     * Value of mNextScreen when no snap is pending; finishScroll treats it as nothing to commit or
     * report.
     */
    private static final int INVALID_SCREEN = -1;
    /**
     * Snap time in milliseconds for each screen crossed, capped by MAX_SNAP_DURATION: a
     * three-screen jump asks for 1200 and gets 600.
     */
    private static final int SNAP_DURATION_PER_SCREEN = 400;
    private static final int MAX_SNAP_DURATION = 600;

    /**
     * REST means no direction decided yet, HORIZONTAL that the pager owns the drag, VERTICAL that
     * the move was judged vertical and is ignored until the next down.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_HORIZONTAL = 1;
    private static final int TOUCH_STATE_VERTICAL = 2;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /**
     * Index among visible children only; during an animated snap it already holds the target, set
     * in snapToScreen.
     */
    private int mCurrentScreen = 0;
    private int mNextScreen = INVALID_SCREEN;
    /**
     * Stays true until a layout with a non-zero width; until then setCurrentScreen only stores the
     * index, and onLayout scrolls to it.
     */
    private boolean mFirstLayout = true;
    /**
     * Set only around scrollTo calls made by the code, so onScrollChanged does not report jumps or
     * layout corrections.
     */
    private boolean mSilentScroll = false;

    private int mTouchState = TOUCH_STATE_REST;
    private float mDownX;
    private float mDownY;
    private float mLastMotionX;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * One animation frame: moves to the Scroller's current offset and posts itself again; once
     * computeScrollOffset returns false the animation is over and finishScroll commits and reports
     * the target.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            } else {
                finishScroll();
            }
        }
    };

    public HorizontalPager(Context context) {
        this(context, null);
    }

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is four times the system minimum, so only a clearly fast release
        // moves a screen by direction; slower ones go to the nearest screen.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    //region Screens

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Out-of-range screens are clamped. Without animation the pager jumps at once (or, before its
     * first layout, when it is laid out).
     */
    public void setCurrentScreen(int currentScreen, boolean animate) {
        int screen = clampScreen(currentScreen);
        int width = getScreenWidth();
        // Animation needs a real width and a finished first layout; without them the code below
        // stores the screen and jumps or waits for layout.
        if (animate && width > 0 && !mFirstLayout) {
            if (screen == mCurrentScreen && mScroller.isFinished() && getScrollX() == screen * width) {
                // Already resting there: nothing moves, so nothing is reported.
                return;
            }
            snapToScreen(screen, SNAP_DURATION_PER_SCREEN);
            return;
        }
        // A jump cancels any running snap, and clearing mNextScreen keeps a later finishScroll
        // from committing a stale target.
        abortScroll();
        mNextScreen = INVALID_SCREEN;
        boolean changed = screen != mCurrentScreen;
        mCurrentScreen = screen;
        if (width > 0 && !mFirstLayout) {
            mSilentScroll = true;
            scrollTo(screen * width, 0);
            mSilentScroll = false;
        }
        // A different screen can have a different height, so measuring is redone.
        if (changed) {
            requestLayout();
        }
    }

    /**
     * Counts only children that are not GONE, computed on every call, so visibility changes count
     * at once.
     */
    private int getScreenCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    private View getScreenAt(int screen) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (index == screen) {
                return child;
            }
            index++;
        }
        return null;
    }

    /**
     * With no visible children only negatives are raised to 0, so an index set before children
     * exist is kept; with four screens 3 stays 3, with two it becomes 1.
     */
    private int clampScreen(int screen) {
        int count = getScreenCount();
        if (count == 0) {
            return Math.max(0, screen);
        }
        return Math.max(0, Math.min(screen, count - 1));
    }

    private int getScreenWidth() {
        return getWidth();
    }

    private void snapToScreen(int screen, int durationPerScreen) {
        screen = clampScreen(screen);
        int width = getScreenWidth();
        abortScroll();
        mNextScreen = screen;
        // Distance from the current scroll position to the target screen's left edge; when it is 0
        // finishScroll runs at once, so the end is still reported.
        int dx = screen * width - getScrollX();
        if (dx == 0) {
            finishScroll();
            return;
        }
        // Screens crossed, rounded and at least 1: width 1000 and dx -1500 give 1.5, rounded to 2,
        // so 800 ms, cut to 600.
        int screensMoved = Math.max(1, Math.round(Math.abs(dx) / (float) Math.max(width, 1)));
        int duration = Math.min(MAX_SNAP_DURATION, durationPerScreen * screensMoved);
        if (screen != mCurrentScreen) {
            // Both screens take part while moving, so the height follows the taller one.
            mCurrentScreen = screen;
            requestLayout();
        }
        // The Scroller only computes positions; posting mScrollStep starts the frame loop that
        // applies them.
        mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
        postOnAnimation(mScrollStep);
    }

    private void abortScroll() {
        // Removing the queued frame first keeps it from calling finishScroll for an animation that
        // was stopped.
        removeCallbacks(mScrollStep);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private void finishScroll() {
        // Without a pending target nothing is committed, which also keeps a second call from
        // reporting the end twice.
        if (mNextScreen == INVALID_SCREEN) {
            return;
        }
        mCurrentScreen = mNextScreen;
        mNextScreen = INVALID_SCREEN;
        // While moving, onMeasure counted both screens, so the height goes back to the settled
        // screen alone.
        requestLayout();
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollEnded(this, mCurrentScreen);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getScreenWidth();
        if (!mSilentScroll && mOnScrollChangeListener != null && width > 0) {
            // Position in screens: width 1080 and scrollX 1620 report 1.5.
            mOnScrollChangeListener.onScrollChanged(this, l / (float) width);
        }
    }

    //endregion

    //region Measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int currentHeight = 0;
        int screen = 0;
        // scrollingTo is the pending target or the current screen; scrollingFrom is the screen
        // nearest the scroll position while the Scroller runs, and otherwise the same screen.
        int scrollingTo = mNextScreen != INVALID_SCREEN ? mNextScreen : mCurrentScreen;
        int scrollingFrom = mScroller.isFinished() ? scrollingTo : Math.round(getScrollX() / (float) Math.max(getWidth(), 1));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each screen is as wide as the pager minus padding and its own margins, never below
            // 0; its height comes from its own layout height within the pager's height spec.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, widthSize - horizontalPadding - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    verticalPadding + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // Only the one or two screens in play count toward a wrap-content height.
            if (screen == scrollingTo || screen == scrollingFrom) {
                currentHeight = Math.max(currentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            screen++;
        }

        int height;
        // An exact height is used as given; otherwise the content height plus padding, limited by
        // the maximum for AT_MOST.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = currentHeight + verticalPadding;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        // The width always takes the spec size, whatever its mode.
        setMeasuredDimension(widthSize, Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Screen n starts n full pager widths to the right, which matches the n * width scroll
            // targets used everywhere else.
            int childLeft = left + getPaddingLeft() + lp.leftMargin;
            int childTop = getPaddingTop() + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += width;
        }

        mCurrentScreen = clampScreen(mCurrentScreen);
        // Skipped while a snap runs or a drag owns the pager, so layout never fights a scroll in
        // progress.
        if (width > 0 && mScroller.isFinished() && mTouchState != TOUCH_STATE_HORIZONTAL) {
            // Keeps the current screen in view after the first layout, a size change or a
            // screen becoming visible or gone.
            int target = mCurrentScreen * width;
            if (getScrollX() != target) {
                mSilentScroll = true;
                scrollTo(target, 0);
                mSilentScroll = false;
            }
        }
        // Cleared only by a layout with a real width, so a zero-width pass does not end the
        // waiting state.
        if (width > 0) {
            mFirstLayout = false;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params fill the width and wrap their height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
     * Measure and layout cast every child's params to MarginLayoutParams, so only those are
     * accepted.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    //endregion

    //region Touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        int action = ev.getActionMasked();
        // Once the drag is horizontal, every move is taken from the children without further
        // checks.
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_HORIZONTAL) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                if (!mScroller.isFinished()) {
                    // Catching a moving pager stops it under the finger.
                    abortScroll();
                    mTouchState = TOUCH_STATE_HORIZONTAL;
                } else {
                    mTouchState = TOUCH_STATE_REST;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_HORIZONTAL) {
                    // A gesture that ends while still intercepting, such as a caught animation
                    // released without moving, settles to the nearest screen with no velocity.
                    settleAfterDrag(0);
                }
                mTouchState = TOUCH_STATE_REST;
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return mTouchState == TOUCH_STATE_HORIZONTAL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                if (!mScroller.isFinished()) {
                    abortScroll();
                    mTouchState = TOUCH_STATE_HORIZONTAL;
                }
                // Taking the down keeps later moves coming here even when no child handles
                // touches.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_REST) {
                    checkStartDrag(ev);
                }
                if (mTouchState == TOUCH_STATE_HORIZONTAL) {
                    int index = ev.findPointerIndex(mActivePointerId);
                    if (index < 0) {
                        index = 0;
                    }
                    float x = ev.getX(index);
                    // A finger moving left gives a positive deltaX and scrolls right; the result
                    // stays within 0 and (count - 1) * width, so three 1000 px screens allow 0 to
                    // 2000.
                    int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    int maxScroll = Math.max(0, (getScreenCount() - 1) * getScreenWidth());
                    int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                    scrollTo(target, 0);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int upIndex = ev.getActionIndex();
                if (ev.getPointerId(upIndex) == mActivePointerId) {
                    // When the tracked pointer lifts, the other of the first two pointers takes
                    // over, and mLastMotionX moves to it so the scroll does not jump.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    mLastMotionX = ev.getX(newIndex);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_HORIZONTAL) {
                    int velocity = 0;
                    if (mVelocityTracker != null) {
                        // Velocity in pixels per second, capped at the system maximum fling
                        // velocity.
                        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                        velocity = (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    }
                    settleAfterDrag(velocity);
                }
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_HORIZONTAL) {
                    settleAfterDrag(0);
                }
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    /**
     * A move past the touch slop decides the gesture: mostly sideways pages, mostly up or down is
     * left to the scrolling parent.
     */
    private void checkStartDrag(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return;
        }
        float x = ev.getX(index);
        float y = ev.getY(index);
        float dx = Math.abs(x - mDownX);
        float dy = Math.abs(y - mDownY);
        // Horizontal needs the sideways distance to pass the slop and to exceed the vertical
        // distance.
        if (dx > mTouchSlop && dx > dy) {
            mTouchState = TOUCH_STATE_HORIZONTAL;
            mLastMotionX = x;
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops the parent from taking over the drag once the pager has claimed it.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (dy > mTouchSlop) {
            // The vertical state lasts until the next down, so onInterceptTouchEvent keeps
            // returning false for this gesture.
            mTouchState = TOUCH_STATE_VERTICAL;
        }
    }

    /**
     * A fast fling goes one screen in its direction; otherwise the nearest screen wins.
     */
    private void settleAfterDrag(int velocityX) {
        int width = getScreenWidth();
        if (width <= 0) {
            return;
        }
        int screen;
        // Positive velocity means the finger moved right, toward lower screens: at position 1.3 a
        // fast right fling gives 1, a fast left fling gives 2, and a slow release rounds to 1.
        float position = getScrollX() / (float) width;
        if (velocityX > mMinFlingVelocity) {
            screen = (int) Math.floor(position);
        } else if (velocityX < -mMinFlingVelocity) {
            screen = (int) Math.ceil(position);
        } else {
            screen = Math.round(position);
        }
        snapToScreen(screen, SNAP_DURATION_PER_SCREEN);
    }

    /**
     * The tracker is created on the first event and released on up or cancel, so each gesture
     * starts with an empty history.
     */
    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frame callbacks stop here, so a pending target is committed directly, without
        // finishScroll and without the listener.
        abortScroll();
        if (mNextScreen != INVALID_SCREEN) {
            mCurrentScreen = mNextScreen;
            mNextScreen = INVALID_SCREEN;
        }
        super.onDetachedFromWindow();
    }

    //endregion
}
