// Stand-in for Facebook Account Kit's access token, which no registry serves (the SDK was retired);
// holds the token string a finished phone login hands back.
package com.facebook.accountkit;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
