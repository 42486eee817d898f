/*
 * Builds and sends one badge broadcast per call. It names the app's launcher activity, because
 * launchers badge the icon of that component, and it carries the clamped count. Every failure ends
 * in a log line, not an exception.
 */
package com.melvetra.app.framework.gcm.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sets the unread count shown on the launcher icon through the badge broadcast that launchers
 * supporting badges listen to. 0 clears the badge. Launchers without badge support simply ignore
 * it; failures are logged and never thrown.
 */
public class ShortcutBadger {

    private static final String TAG = "ShortcutBadger";
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent or component, there is no icon to badge, so nothing is sent.
            ComponentName component = launch != null ? launch.getComponent() : null;
            if (component == null) {
                Log.w(TAG, "No launcher activity, badge not set");
                return;
            }
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            // Negative counts are clamped, so -3 is sent as 0 and clears the badge.
            intent.putExtra("badge_count", Math.max(0, count));
            intent.putExtra("badge_count_package_name", component.getPackageName());
            intent.putExtra("badge_count_class_name", component.getClassName());
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "Badge not set", e);
        }
    }
}
