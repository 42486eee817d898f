/*
 * Two stateless static helpers around the app's notification permission: one reads whether the
 * system allows notifications, and the other sends the user to the settings screen where that can
 * be changed. isNotificationEnabled can be checked first, and pushToDeviceNotificationSetting used
 * when it returns false.
 */
package com.melvetra.app.framework.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

/**
 * The device-level notification switch of this app.
 */
public class NotificationsUtils {

    private static final String TAG = "NotificationsUtils";

    /**
     * Whether the system lets this app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            // A null context is reported as disabled rather than throwing.
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system page of this app's notification settings (the app details page where that
     * page does not exist).
     */
    public static void pushToDeviceNotificationSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        String packageName = activity.getPackageName();
        Intent intent;
        // From Android 8.0 (O) the public action and package extra are used; below that, the
        // intent is built from the raw action string with the package name and the app's uid as
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // If no activity resolves the first intent, the app details page is tried; if that fails
        // too, only an error is logged and the method returns normally, so callers never see the
        // exception.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No notification settings page, opening app details", e);
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null));
            try {
                activity.startActivity(details);
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "No settings page available", e2);
            }
        }
    }
}
