/*
 * Records a masked form of the current access token and its expiry text as Crashlytics custom
 * keys, and writes them to the debug log in debug builds only; SetServerToken is the only writer
 * of sServerToken.
 */
package com.melvetra.app.content.global;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvetra.app.BuildConfig;
import com.melvetra.app.framework.connection.authorization.TokenInfo;

/**
 * Context for logs and crash reports. Only a masked form of the token goes into crash reports, so
 * a report never carries a usable credential.
 */
public class LogInfo {
    private static final String TAG = "LogInfo";
    /**
     * Empty until a token is saved, and empty again after a null one.
     */
    private static String sServerToken = "";

    /**
     * Called whenever a token is saved. A null token clears the recorded value.
     */
    public static void SetServerToken(TokenInfo tokenInfo) {
        sServerToken = tokenInfo == null ? "" : mask(tokenInfo.mAccessToken);
        // A null token and a missing expiry both give an empty string, so the custom key is always
        // overwritten.
        String expiresIn = tokenInfo == null || tokenInfo.mAccessToken_expires == null ? "" : tokenInfo.mAccessToken_expires;
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "server token " + sServerToken + " expires_in " + expiresIn);
        }
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKey("server_token", sServerToken);
            crashlytics.setCustomKey("server_token_expires_in", expiresIn);
        } catch (Exception e) {
            // Crashlytics is not initialised (e.g. no FirebaseApp in tests); logging is optional.
            Log.w(TAG, "crash report key not set: " + e);
        }
    }

    /**
     * Keeps the last 6 characters, e.g. "abcdefghij" gives "...efghij".
     */
    private static String mask(String token) {
        if (token == null || token.isEmpty()) {
            return "";
        }
        // A token of six characters or fewer yields just "...", e.g. "abc" gives "...", so no
        // character of a short token is kept.
        return token.length() <= 6 ? "..." : "..." + token.substring(token.length() - 6);
    }
}
