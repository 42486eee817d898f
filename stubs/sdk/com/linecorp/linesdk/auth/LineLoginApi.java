// Stand-in for the LINE SDK's login entry point, which no registry serves. The login Intent opens
// LineAuthenticationActivity with the channel id and scope codes; the result Intent's response
// code becomes a LineLoginResult (a missing result counts as INTERNAL_ERROR).
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import java.util.List;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        List<com.linecorp.linesdk.Scope> scopes = params.getScopes();
        String[] codes = new String[scopes.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = scopes.get(i).getCode();
        }
        Intent intent = new Intent(context, LineAuthenticationActivity.class);
        intent.putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(LineAuthenticationActivity.EXTRA_SCOPES, codes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String code = intent == null ? null : intent.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE);
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR);
        }
        try {
            return new LineLoginResult(LineApiResponseCode.valueOf(code));
        } catch (IllegalArgumentException e) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR);
        }
    }
}
