/*
 * Stores the install referrer from the store's broadcast in private preferences: the decoded
 * string and each UTM parameter found in it. sendCampaignTrackingEvent later reads those
 * preferences to tag an analytics event. UTM_PARAMS maps each query key to its analytics parameter
 * name, and both methods walk it in the same order.
 */
package com.melvetra.app.framework.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Keeps the install campaign that the store hands over with the INSTALL_REFERRER broadcast (a
 * query string such as "utm_source=x&utm_medium=y&utm_campaign=z") and tags analytics events with
 * it.
 */
public class MyCampaignTrackingReceiver extends BroadcastReceiver {

    private static final String TAG = "CampaignTracking";
    private static final String PREFS_NAME = "CampaignTracking";
    private static final String KEY_REFERRER = "referrer";

    private static final String[][] UTM_PARAMS = {
            {"utm_source", FirebaseAnalytics.Param.SOURCE},
            {"utm_medium", FirebaseAnalytics.Param.MEDIUM},
            {"utm_campaign", FirebaseAnalytics.Param.CAMPAIGN},
            {"utm_term", FirebaseAnalytics.Param.TERM},
            {"utm_content", FirebaseAnalytics.Param.CONTENT},
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        try {
            // Decoding first turns escaped separators such as %26 and %3D back into & and =, so
            // queryValue can split on them. If decoding fails, the raw string is kept.
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "Referrer kept undecoded", e);
        }
        SharedPreferences.Editor editor = prefs(context).edit().putString(KEY_REFERRER, referrer);
        for (String[] param : UTM_PARAMS) {
            String value = queryValue(referrer, param[0]);
            if (value != null) {
                editor.putString(param[0], value);
            } else {
                // Keys absent from this referrer are removed, so values from an earlier referrer
                // do not linger.
                editor.remove(param[0]);
            }
        }
        editor.apply();
    }

    /**
     * Logs "campaign_<event>" with the stored campaign's source, medium, campaign, term and
     * content (those that were given).
     */
    public static void sendCampaignTrackingEvent(Context context, String event) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        Bundle params = new Bundle();
        for (String[] param : UTM_PARAMS) {
            String value = prefs.getString(param[0], null);
            if (!TextUtils.isEmpty(value)) {
                // Each stored value goes under the analytics name from the second column. Empty
                // values are left out.
                params.putString(param[1], truncate(value));
            }
        }
        String referrer = prefs.getString(KEY_REFERRER, null);
        if (!TextUtils.isEmpty(referrer)) {
            params.putString("referrer", truncate(referrer));
        }
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName(event), params);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot log campaign event " + event, e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String queryValue(String query, String name) {
        // For example, "utm_source=x&utm_medium=" gives "x" for utm_source and null for
        // utm_medium, because an empty value counts as absent.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // Keys and values are trimmed, so " utm_source = x " still matches and yields "x".
            if (key.trim().equals(name)) {
                String value = eq >= 0 ? pair.substring(eq + 1).trim() : "";
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    // Analytics event names: letters, digits and underscores, starting with a letter, at most 40.
    private static String eventName(String event) {
        // Every character outside letters, digits and the underscore becomes an underscore; for
        // example, "sign up!" gives "campaign_sign_up_". The "campaign_" prefix guarantees a
        // leading letter.
        String name = ("campaign_" + event).replaceAll("[^A-Za-z0-9_]", "_");
        return name.length() > 40 ? name.substring(0, 40) : name;
    }

    // Analytics parameter values are limited to 100 characters.
    private static String truncate(String value) {
        return value.length() > 100 ? value.substring(0, 100) : value;
    }
}
