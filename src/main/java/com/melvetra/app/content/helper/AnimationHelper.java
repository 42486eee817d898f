/*
 * Plays fixed enter and exit transitions for activities and alpha fades for view groups. The
 * intent methods find the activity behind any context and override the pending transition, so they
 * must run right after the start call. The finish methods finish the activity if needed and then
 * set its exit transition.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;

/**
 * Activity transitions and view fades shared by the screens. Popup-style screens slide in from
 * the bottom and slide back down when they close.
 */
public class AnimationHelper {

    /**
     * Call right after startActivity/startActivityForResult for a popup-style screen: it enters
     * from the bottom while the current screen stays in place.
     */
    public static void intentDialogAnimation(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.overridePendingTransition(R.anim.bottom_to_top, 0);
        }
    }

    /**
     * Call right after startActivity: the new screen enters from the bottom while the current one
     * leaves through the top.
     */
    public static void intentExistSlideTopEnterSlideBottom(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.overridePendingTransition(R.anim.bottom_to_top, R.anim.slide_out_to_top);
        }
    }

    /**
     * Closes the screen (unless it is already finishing) sliding it down.
     */
    public static void finishExitSlideDown(AppCompatActivity activity) {
        finishWithTransition(activity, R.anim.top_to_bottom);
    }

    /**
     * Closes the screen (unless it is already finishing) fading it out.
     */
    public static void finishExitFadeOut(AppCompatActivity activity) {
        finishWithTransition(activity, R.anim.fade_out);
    }

    /**
     * Closes the screen (unless it is already finishing) sliding it out through the top.
     */
    public static void finishExitSlideTop(AppCompatActivity activity) {
        finishWithTransition(activity, R.anim.slide_out_to_top);
    }

    /**
     * Shows the view and fades it in. Nothing happens when it is already shown.
     */
    public static void animateFadeIn(ViewGroup view, int duration) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Cancels a fade-out that is still running, so the fade-in starts from fully transparent.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // A negative duration becomes 0, which shows the view at once.
        fadeIn.setDuration(Math.max(0, duration));
        view.startAnimation(fadeIn);
    }

    /**
     * Hides the view (GONE) at once; the fade-out keeps drawing it until the animation ends.
     */
    public static void animateFadeOut(ViewGroup view, int duration) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Stops a running fade-in so the fade-out starts from full opacity.
        view.clearAnimation();
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(Math.max(0, duration));
        view.startAnimation(fadeOut);
        view.setVisibility(View.GONE);
    }

    private static void finishWithTransition(Activity activity, int exitAnim) {
        if (activity == null) {
            return;
        }
        // Callers usually call finish() (or super.finish() inside their own finish()) first;
        // finishing again would re-enter an overridden finish().
        if (!activity.isFinishing()) {
            activity.finish();
        }
        // Runs after finish, as overridePendingTransition requires; enter animation 0 means the
        // screen beneath appears without animation.
        activity.overridePendingTransition(0, exitAnim);
    }

    /**
     * Unwraps context wrappers until an Activity is found; for example, a ContextThemeWrapper
     * around an activity gives that activity. An application context ends the chain and yields
     * null, so no transition is set.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
