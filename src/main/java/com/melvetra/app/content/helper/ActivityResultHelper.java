/*
 * Delivers an activity result to a per-call callback instead of the activity's onActivityResult.
 * startForResult picks a live activity, then finds or adds a headless fragment under FRAGMENT_TAG.
 * The fragment stores the callback by request code and starts the intent itself; when the result
 * arrives it removes the callback and calls it. If no fragment can be attached, the intent is
 * started from the activity and the result goes to its own onActivityResult, so the callback is
 * never called. Androidx and framework fragments follow the same steps.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvetra.app.content.MyApplication;

import java.util.ArrayList;

/**
 * Starts an activity for a result and hands the result to a callback instead of the starting
 * activity's onActivityResult. A small headless fragment is added to the starting activity; it
 * starts the intent and receives the result. FragmentActivities get an androidx fragment, other
 * activities a framework fragment.
 */
public class ActivityResultHelper {

    private static final String TAG = "ActivityResultHelper";
    /**
     * Both fragment kinds use this tag, so each activity holds at most one result fragment, found
     * again on later calls.
     */
    private static final String FRAGMENT_TAG = "com.melvetra.app.ActivityResultHelper";

    /**
     * May be null or already finished; startForResult then falls back to the application's current
     * activity.
     */
    private final Activity mActivity;

    private ActivityResultHelper(Activity activity) {
        mActivity = activity;
    }

    public static ActivityResultHelper init(Activity activity) {
        return new ActivityResultHelper(activity);
    }

    /**
     * With a null callback the intent is started from the activity itself, so its own
     * onActivityResult receives the result as with startActivityForResult.
     */
    public void startForResult(Intent intent, int requestCode, Callback callback) {
        Activity activity = mActivity;
        // A finishing or destroyed activity can't start the intent or receive its result, so the
        // current foreground activity takes its place.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = MyApplication.getApplication() != null ? MyApplication.getApplication().mCurrentActivity : null;
        }
        if (activity == null || intent == null) {
            Log.e(TAG, "No activity to start the intent from");
            return;
        }

        if (callback == null) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }

        // FragmentActivities use the support fragment manager; other activities only have the
        // deprecated framework manager.
        if (activity instanceof FragmentActivity) {
            ResultFragment fragment = getResultFragment((FragmentActivity) activity);
            if (fragment != null) {
                fragment.start(intent, requestCode, callback);
                return;
            }
        } else {
            PlainResultFragment fragment = getPlainResultFragment(activity);
            if (fragment != null) {
                fragment.start(intent, requestCode, callback);
                return;
            }
        }

        // The fragment could not be attached (e.g. state already saved): start directly; the
        // result then goes to the activity's own onActivityResult.
        Log.w(TAG, "Result fragment unavailable, starting without callback");
        activity.startActivityForResult(intent, requestCode);
    }

    private static ResultFragment getResultFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A null return tells startForResult to fall back to a direct start.
        if (fm.isDestroyed()) {
            return null;
        }
        Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
        // An existing, attached fragment is reused, so callbacks from earlier calls stay with it.
        if (existing instanceof ResultFragment && existing.isAdded()) {
            return (ResultFragment) existing;
        }
        // After the state is saved no new fragment is added; the caller then starts the intent
        // directly.
        if (fm.isStateSaved()) {
            return null;
        }
        ResultFragment fragment = new ResultFragment();
        try {
            // commitNow attaches the fragment synchronously, so start() usually finds it added and
            // starts the intent at once.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // E.g. called while the fragment manager runs transactions: add it later; the start
            // waits for the fragment to be created.
            try {
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            } catch (IllegalStateException e2) {
                Log.e(TAG, "Cannot add result fragment", e2);
                return null;
            }
        }
        return fragment;
    }

    @SuppressWarnings("deprecation")
    private static PlainResultFragment getPlainResultFragment(Activity activity) {
        // Same steps as getResultFragment, on the framework fragment manager.
        android.app.FragmentManager fm = activity.getFragmentManager();
        if (fm.isDestroyed()) {
            return null;
        }
        android.app.Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof PlainResultFragment && existing.isAdded()) {
            return (PlainResultFragment) existing;
        }
        if (fm.isStateSaved()) {
            return null;
        }
        PlainResultFragment fragment = new PlainResultFragment();
        try {
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            try {
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            } catch (IllegalStateException e2) {
                Log.e(TAG, "Cannot add result fragment", e2);
                return null;
            }
        }
        return fragment;
    }

    /**
     * Implemented by callers of startForResult; requestCode is the one passed there, and data may
     * be null.
     */
    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Told while a follow-up step of the result is being processed (true) and when it ends.
         */
        default void onActivityResult_Processing(boolean isProcessing) {
        }
    }

    /**
     * Headless androidx fragment; must stay public with a no-argument constructor so the
     * fragment manager can recreate it.
     */
    public static class ResultFragment extends Fragment {
        /**
         * Callbacks keyed by request code; a second start with the same code replaces the first
         * callback.
         */
        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        /**
         * Intents and their codes are queued in matching order while the fragment is not yet
         * added, then replayed in onCreate.
         */
        private final ArrayList<Intent> mPendingIntents = new ArrayList<>();
        private final ArrayList<Integer> mPendingCodes = new ArrayList<>();

        public ResultFragment() {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the callback map across configuration changes, since
            // callbacks can't be stored in a Bundle.
            setRetainInstance(true);
            // Replays the starts queued before the fragment was attached, in queue order, then
            // empties both queues.
            for (int i = 0; i < mPendingIntents.size(); i++) {
                startActivityForResult(mPendingIntents.get(i), mPendingCodes.get(i));
            }
            mPendingIntents.clear();
            mPendingCodes.clear();
        }

        @SuppressWarnings("deprecation")
        void start(Intent intent, int requestCode, Callback callback) {
            // Stored before the start so the result can find it whether the intent starts now or
            // from the queue.
            mCallbacks.put(requestCode, callback);
            if (isAdded()) {
                startActivityForResult(intent, requestCode);
            } else {
                mPendingIntents.add(intent);
                mPendingCodes.add(requestCode);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The callback is removed before it runs, so each one fires at most once; a result
            // with no stored callback only reaches super.
            Callback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Headless framework fragment for activities that are not FragmentActivities.
     */
    @SuppressWarnings("deprecation")
    public static class PlainResultFragment extends android.app.Fragment {
        /**
         * Same queues and callback map as ResultFragment, for framework fragments.
         */
        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        private final ArrayList<Intent> mPendingIntents = new ArrayList<>();
        private final ArrayList<Integer> mPendingCodes = new ArrayList<>();

        public PlainResultFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained for the same reason as ResultFragment; the queued starts are replayed in
            // order.
            setRetainInstance(true);
            for (int i = 0; i < mPendingIntents.size(); i++) {
                startActivityForResult(mPendingIntents.get(i), mPendingCodes.get(i));
            }
            mPendingIntents.clear();
            mPendingCodes.clear();
        }

        void start(Intent intent, int requestCode, Callback callback) {
            mCallbacks.put(requestCode, callback);
            if (isAdded()) {
                startActivityForResult(intent, requestCode);
            } else {
                mPendingIntents.add(intent);
                mPendingCodes.add(requestCode);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
