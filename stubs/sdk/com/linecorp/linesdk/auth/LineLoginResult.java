// Stand-in for the LINE SDK's login result, which no registry serves.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;

/**
 * Only the response code is carried here, while the LINE SDK's result also gives the profile,
 * credential and error data.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;

    public LineLoginResult(LineApiResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }
}
