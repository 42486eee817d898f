/*
 * Tracks whether the user changed this app's notification permission on the system settings
 * screen. pushToAppNotificationSetting saves the current permission and a flag before opening that
 * screen. onActivityResume runs on every resume; it compares the saved value with the live one,
 * logs an event when they differ and clears the flag, so one visit logs at most one event. All
 * methods work through the application context and one private preferences file, and with no
 * application object nothing is read or written.
 */
package com.melvetra.app.content.global;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.melvetra.app.content.MyApplication;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * Sends the user to this app's system notification settings and notices, when the app comes back,
 * whether notifications were switched on or off there. The state lives in its own preferences file,
 * cleared at logout.
 */
public class AppNotificationSetting {
    /**
     * Name of the private preferences file; clearSharedPreferences wipes all three keys below at
     * once.
     */
    private static final String PREFS_NAME = "AppNotificationSetting";
    private static final String KEY_PUSHED = "pushedToSetting";
    private static final String KEY_ENABLED_BEFORE = "enabledBeforePush";
    private static final String KEY_LAST_ENABLED = "lastKnownEnabled";

    public static void clearSharedPreferences() {
        Context context = getContext();
        if (context != null) {
            getPrefs(context).edit().clear().apply();
        }
    }

    /**
     * Called on every activity resume. Records the current notification permission and, after a
     * visit to the settings screen, logs whether the user changed it there.
     */
    public static void onActivityResume() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = getPrefs(context);
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        SharedPreferences.Editor edit = prefs.edit();
        if (prefs.getBoolean(KEY_PUSHED, false)) {
            // The current value is the default, so a missing saved value counts as unchanged and
            // logs nothing.
            boolean before = prefs.getBoolean(KEY_ENABLED_BEFORE, enabled);
            // The flag is cleared on the first resume after the visit, whatever the outcome, so
            // later resumes don't compare again.
            edit.putBoolean(KEY_PUSHED, false);
            if (before != enabled) {
                AppPixel.LogEvent(context, enabled ? "AppNotificationEnabled" : "AppNotificationDisabled");
            }
        }
        // Written on every resume, flagged or not, in the same apply as the flag reset.
        edit.putBoolean(KEY_LAST_ENABLED, enabled);
        edit.apply();
    }

    /**
     * Opens the system screen for this app's notifications (Android 8+), or the app details screen
     * on older systems or where that screen is missing.
     */
    public static void pushToAppNotificationSetting(Activity activity) {
        // With no activity given, the application's current activity is used; without either,
        // nothing is saved or opened.
        if (activity == null) {
            activity = MyApplication.getApplication() != null ? MyApplication.getApplication().mCurrentActivity : null;
        }
        if (activity == null) {
            return;
        }
        // Saved before startActivity so the value is already in place when the app resumes from
        // the settings screen.
        getPrefs(activity).edit()
                .putBoolean(KEY_PUSHED, true)
                .putBoolean(KEY_ENABLED_BEFORE, NotificationManagerCompat.from(activity).areNotificationsEnabled())
                .apply();

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(details);
            } catch (ActivityNotFoundException ignored) {
                // No settings screen could open, so the flag is dropped and the next ordinary
                // resume is not treated as a return from settings.
                getPrefs(activity).edit().putBoolean(KEY_PUSHED, false).apply();
            }
        }
    }

    private static Context getContext() {
        return MyApplication.getApplication();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
