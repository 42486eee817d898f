// Stand-in for Google's AdWords conversion tracking SDK, which no registry serves. There is no ad
// service here: a conversion is only recorded in the app's SharedPreferences (so a non-repeatable
// one is recorded once) and logged; nothing is sent over the network.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdWordsConversionReporter {
    private static final String TAG = "AdWordsConversion";
    private static final String PREFS = "adwords_conversions";

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = conversionId + "/" + label;
        if (!isRepeatable && prefs.contains(key)) {
            Log.d(TAG, "Conversion " + key + " was already recorded; not repeatable");
            return;
        }
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        Log.i(TAG, "Recorded conversion " + key + " value=" + value + " (not sent: no ad service here)");
    }
}
