/*
 * Posts a refresh token to the page set in TokenHelper and reports the outcome to a Delegate: a
 * new TokenInfo on success, or an error code on failure. An empty or "n/a" refresh token fails at
 * once without a network call, and the delegate is then called synchronously. A reply containing
 * access_token succeeds, and one containing error counts as invalid. Everything else, including
 * transport failures and exceptions, counts as a general error.
 */
package com.melvetra.app.framework.connection.authorization;

import android.graphics.Bitmap;

import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import org.json.JSONObject;

public class TokenRefreshRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    public static final int TokenRefreshRequestType_RefreshToken    = 0;
    /**
     * Invalid makes TokenHelper clear the saved token; Error only counts toward retries.
     */
    public static final int TokeRefreshRequestError_Error           = 0;
    public static final int TokenRefreshRequestError_Invalid        = 1;

    public TokenRefreshRequest.Delegate mDelegate;

    public void doRefreshToken(TokenInfo tokenInfo) {
        if (tokenInfo.mRefreshToken.length() == 0 || tokenInfo.mRefreshToken.equalsIgnoreCase("n/a")) {
            mDelegate.didTokenRefreshFail(TokenRefreshRequestError_Invalid);
        } else {

            ETKeyValuePairList postData = new ETKeyValuePairList();

            postData.add("refresh_token", tokenInfo.mRefreshToken);
            postData.add("grant_type", "refresh_token");

            // The form body carries grant_type=refresh_token, and the reply returns through
            // didConnectionFinished tagged with type 0.
            postRequest(TokenHelper.AppRefreshTokenAPIPage, postData, TokenRefreshRequestType_RefreshToken);
        }

    }


    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject jObject) {
        int requestType = ((ETUrlConnection)connection).connectionType;
        switch (requestType) {
            case TokenRefreshRequestType_RefreshToken:
                try {
                    if (jObject.has("access_token")) {
                        // The new token takes the current time as its creation time, unless the
                        // reply carries CreateDate.
                        TokenInfo tokenInfo = new TokenInfo(jObject);

                        mDelegate.didTokenRefreshFinish(tokenInfo);
                    } else if (jObject.has("error")) {
                        mDelegate.didTokenRefreshFail(TokenRefreshRequestError_Invalid);
                    } else {
                        mDelegate.didTokenRefreshFail(TokeRefreshRequestError_Error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDelegate.didTokenRefreshFail(TokeRefreshRequestError_Error);
                }


                break;
        }
    }

    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap image) {
        // Not used
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Transport failures are reported as a general error, not as invalid, so the saved token
        // is kept.
        mDelegate.didTokenRefreshFail(TokeRefreshRequestError_Error);
    }

    /******************* Delegate **********************/
    public interface Delegate {
        void didTokenRefreshFinish(TokenInfo tokenInfo);
        void didTokenRefreshFail(int failType);
    }
}
