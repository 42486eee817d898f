/*
 * Puts the stored install referrer and its two timestamps into a request's key-value list through
 * addValue, which also starts readReferrerOnce while the preferences lack the done flag.
 * readReferrerOnce connects an InstallReferrerClient. Its setup callback passes an OK result to
 * saveReferrer, which writes the values and the flag together, and a not-supported result to
 * markDone, which writes the flag alone; then it ends the connection. The static sReadStarted flag
 * and the stored flag together decide when a connection is tried: at most once per process, and in
 * every process until the flag is saved.
 */
package com.melvetra.app.content.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.melvetra.app.framework.connection.ETKeyValuePairList;

/**
 * Reads the store's install referrer once, keeps it in SharedPreferences, and adds it to the
 * login and re-open requests. The first read is asynchronous, so the values go out from the
 * request after it has completed. Where the store service is missing nothing is added, and the
 * read is tried again on the next launch.
 */
public class InstallReferrerHelper {
    private static final String TAG = "InstallReferrerHelper";

    private static final String PREFS_NAME = "InstallReferrer";
    /**
     * Set only by saveReferrer and markDone; while it is false every addValue call asks
     * readReferrerOnce to try.
     */
    private static final String PREF_DONE = "referrerRead";

    /**
     * These three names serve both as preference keys and as the request parameter names.
     */
    private static final String KEY_INSTALL_REFERRER = "installReferrer";
    private static final String KEY_REFERRER_CLICK_TIMESTAMP = "referrerClickTimestamp";
    private static final String KEY_INSTALL_BEGIN_TIMESTAMP = "installBeginTimestamp";

    // One attempt per process.
    private static boolean sReadStarted = false;

    public static void addValue(Context context, ETKeyValuePairList entries) {
        if (context == null || entries == null) {
            return;
        }
        // The application context is used when there is one, because the listener handed to the
        // client keeps this context until its callback runs.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The read is asynchronous, so this call still sees the old, possibly empty, values below;
        // only an addValue after a successful callback finds them.
        if (!sp.getBoolean(PREF_DONE, false)) {
            readReferrerOnce(appContext);
        }

        String referrer = sp.getString(KEY_INSTALL_REFERRER, "");
        // Nothing is added without a referrer, and a referrer the caller already put in the list
        // is neither replaced nor followed by the timestamps.
        if (TextUtils.isEmpty(referrer) || entries.contains(KEY_INSTALL_REFERRER)) {
            return;
        }
        entries.add(KEY_INSTALL_REFERRER, referrer);
        // Timestamps are the seconds values of ReferrerDetails; 0, which is also the default when
        // none was stored, means unknown and is skipped.
        long clickTimestamp = sp.getLong(KEY_REFERRER_CLICK_TIMESTAMP, 0);
        if (clickTimestamp > 0 && !entries.contains(KEY_REFERRER_CLICK_TIMESTAMP)) {
            entries.add(KEY_REFERRER_CLICK_TIMESTAMP, clickTimestamp);
        }
        long installBeginTimestamp = sp.getLong(KEY_INSTALL_BEGIN_TIMESTAMP, 0);
        if (installBeginTimestamp > 0 && !entries.contains(KEY_INSTALL_BEGIN_TIMESTAMP)) {
            entries.add(KEY_INSTALL_BEGIN_TIMESTAMP, installBeginTimestamp);
        }
    }

    private static synchronized void readReferrerOnce(final Context appContext) {
        if (sReadStarted) {
            return;
        }
        // Set before anything can fail, so an unavailable client or a failed connection is not
        // tried again until the next process.
        sReadStarted = true;

        final InstallReferrerClient client;
        try {
            client = InstallReferrerClient.newBuilder(appContext).build();
        } catch (RuntimeException e) {
            Log.w(TAG, "Install referrer client not available: " + e);
            return;
        }
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            saveReferrer(appContext, client);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // This store will never have it: stop asking.
                            markDone(appContext);
                            break;
                        default:
                            // Service missing or busy: tried again on the next launch.
                            Log.i(TAG, "Install referrer unavailable: " + responseCode);
                            break;
                    }
                    // Every response code ends the connection; for OK this happens only after
                    // saveReferrer has read the details.
                    endConnection(client);
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Only logged: a disconnect neither retries nor ends the client, and the done
                    // flag stays as it was.
                    Log.i(TAG, "Install referrer service disconnected");
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "Install referrer read failed: " + e);
            endConnection(client);
        }
    }

    private static void saveReferrer(Context appContext, InstallReferrerClient client) {
        try {
            // Runs inside the OK callback while the connection is open; null details or a failing
            // call leave the done flag unset, so the next launch tries again.
            ReferrerDetails details = client.getInstallReferrer();
            if (details == null) {
                return;
            }
            SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // A null referrer is stored as an empty string together with the done flag, so
            // addValue sends nothing and no further read is attempted.
            editor.putString(KEY_INSTALL_REFERRER, details.getInstallReferrer() != null ? details.getInstallReferrer() : "");
            editor.putLong(KEY_REFERRER_CLICK_TIMESTAMP, details.getReferrerClickTimestampSeconds());
            editor.putLong(KEY_INSTALL_BEGIN_TIMESTAMP, details.getInstallBeginTimestampSeconds());
            editor.putBoolean(PREF_DONE, true);
            editor.apply();
        } catch (RemoteException e) {
            Log.w(TAG, "Install referrer read failed: " + e);
        } catch (RuntimeException e) {
            Log.w(TAG, "Install referrer read failed: " + e);
        }
    }

    private static void markDone(Context appContext) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_DONE, true).apply();
    }

    private static void endConnection(InstallReferrerClient client) {
        try {
            client.endConnection();
        } catch (RuntimeException e) {
            Log.w(TAG, "Install referrer end failed: " + e);
        }
    }
}
