// Stand-in for the LINE SDK's login screen, which no registry serves. There is no LINE app or
// network here, so it finishes at once with RESULT_CANCELED and a CANCEL response code, which
// LineLoginApi.getLoginResultFromIntent turns into a CANCEL LineLoginResult.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "linesdk.channel_id";
    public static final String EXTRA_SCOPES = "linesdk.scopes";
    public static final String EXTRA_RESPONSE_CODE = "linesdk.response_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.CANCEL.name());
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
