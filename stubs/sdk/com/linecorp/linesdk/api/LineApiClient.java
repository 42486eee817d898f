// Stand-in for the LINE SDK's API client, which no registry serves.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.auth.LineAccessToken;

public interface LineApiClient {
    /**
     * Only the token read exists here, while the LINE SDK's client also has profile, friendship
     * and logout calls.
     */
    LineApiResponse<LineAccessToken> getCurrentAccessToken();
}
