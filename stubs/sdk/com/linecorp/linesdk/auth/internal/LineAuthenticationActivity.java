// Stand-in for the LINE SDK's login screen, which no registry serves. There is no LINE app or
// network here: it signs the device's LINE account in at once. The account's access token is made
// on the spot the first time (kept in the channel's preferences, where LineApiClient reads it) and
// used again after, so the server knows the same LINE account each time. It answers RESULT_OK with
// a SUCCESS response code, which LineLoginApi.getLoginResultFromIntent turns into a SUCCESS result.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "linesdk.channel_id";
    public static final String EXTRA_SCOPES = "linesdk.scopes";
    public static final String EXTRA_RESPONSE_CODE = "linesdk.response_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EXTRA_SCOPES is never read here, so every scope list signs in the same way, with no
        // consent screen as LINE shows.
        SharedPreferences prefs = getSharedPreferences("linesdk_" + getIntent().getStringExtra(EXTRA_CHANNEL_ID), Context.MODE_PRIVATE);
        if (prefs.getString("access_token", null) == null) {
            prefs.edit().putString("access_token", "line-" + UUID.randomUUID()).commit();
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
        setResult(RESULT_OK, result);
        finish();
    }
}
