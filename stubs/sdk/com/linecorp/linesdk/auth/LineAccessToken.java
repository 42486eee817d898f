// Stand-in for the LINE SDK's access token, which no registry serves.
package com.linecorp.linesdk.auth;

/**
 * Only the token text is kept here, while the LINE SDK's access token also gives its expiry and
 * issue time.
 */
public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
