// Stand-in for the LINE SDK's API client builder, which no registry serves. The client it builds
// reads the channel's access token that LineAuthenticationActivity stored in SharedPreferences;
// with no stored login it answers a failed response with null data.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineAccessToken;

public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.channelId = channelId;
    }

    public LineApiClient build() {
        final SharedPreferences prefs = context.getSharedPreferences("linesdk_" + channelId, Context.MODE_PRIVATE);
        return new LineApiClient() {
            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                String token = prefs.getString("access_token", null);
                if (token == null) {
                    return new LineApiResponse<>(LineApiResponseCode.INTERNAL_ERROR, null);
                }
                return new LineApiResponse<>(LineApiResponseCode.SUCCESS, new LineAccessToken(token));
            }
        };
    }
}
