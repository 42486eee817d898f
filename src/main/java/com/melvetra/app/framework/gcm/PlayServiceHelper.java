/*
 * Keeps the push token valid across app updates. It shares a preferences file with
 * MyFcmListenerService, which writes the token and the versionCode it was stored under. initHelper
 * clears a token from another version and then asks Firebase for the current one, whose answer
 * goes through MyFcmListenerService.onNewToken. loadGCMRegistrationID returns the stored token
 * only when its version matches the running app.
 */
package com.melvetra.app.framework.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melvetra.app.framework.fcm.MyFcmListenerService;

/**
 * Holds the device's push token. initHelper asks Firebase Messaging for it and
 * MyFcmListenerService.onNewToken stores it; until one arrives (or when the request fails) the
 * token is "". A token stored by another app version is dropped, as push tokens may change with
 * an update.
 */
public class PlayServiceHelper {

    private static final String TAG = "PlayServiceHelper";
    // MyFcmListenerService writes the same preferences.
    private static final String PREFS_NAME = "PlayServiceHelper";
    private static final String KEY_TOKEN = "registration_id";
    private static final String KEY_APP_VERSION = "appVersion";

    public static void initHelper(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        // Integer.MIN_VALUE means no version has been stored yet, as on a first run, so nothing is
        // cleared.
        int storedVersion = prefs.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = appVersion(context);
        if (storedVersion != Integer.MIN_VALUE && storedVersion != currentVersion) {
            Log.i(TAG, "App version changed, dropping the stored push token");
            // The new version is saved along with the removal, so the check does not fire again
            // before a new token arrives.
            prefs.edit().remove(KEY_TOKEN).putInt(KEY_APP_VERSION, currentVersion).apply();
        }
        // The token arrives asynchronously. A caller that reads loadGCMRegistrationID right after
        // this call may still get "".
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> MyFcmListenerService.onNewToken(context, token))
                .addOnFailureListener(e -> Log.w(TAG, "No push token: " + e.getMessage()));
    }

    /**
     * The stored push token, or "" when there is none (or it belongs to another app version).
     */
    public static String loadGCMRegistrationID(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, "");
        if (token == null || token.isEmpty()) {
            return "";
        }
        int storedVersion = prefs.getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
        // For example, a token stored under version 41 reads as "" in version 42 until onNewToken
        // stores it again.
        if (storedVersion != appVersion(context)) {
            return "";
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static int appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // 0 is the same fallback MyFcmListenerService uses when storing, so both sides agree
            // when the package info cannot be read.
            return 0;
        }
    }
}
