/*
 * Opens the system page where the user lets this app draw over other apps, falls back to the app
 * details page, and only logs if neither exists; one lazily created instance is shared and it
 * keeps no state.
 */
package com.melvetra.app.framework.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Sends the user to the system setting that lets this app draw over other apps (the permission
 * the store's purchase overlay may need).
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";
    private static FloatWindowManager sInstance;

    private FloatWindowManager() {
    }

    /**
     * Synchronized so two threads calling at once can't each create an instance; the first call
     * creates it and every later call returns the same one.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    /**
     * Opens the overlay-permission page for this app, or its app details page when the device has
     * no such page.
     */
    public void gotToSetting(Context context) {
        if (context == null) {
            return;
        }
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        // Starting an activity from a non-Activity context such as a Service or the Application
        // throws unless FLAG_ACTIVITY_NEW_TASK is set; an Activity context keeps the page in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No overlay permission page, opening app details", e);
            // Uses the same package URI, so the fallback still opens this app's own page.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(details);
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "No settings page available", e2);
            }
        }
    }
}
