/*
 * Gates outgoing requests on a stored access token. Each request is started, held until a refresh
 * completes, or cancelled, depending on whether the token is missing, expired or close to expiry.
 * The token lives in the static Selected_TokenInfo, which is loaded lazily from shared preferences
 * and saved again after each successful refresh. Only one refresh runs at a time, guarded by
 * mIsRefreshing; requests queued meanwhile are started by didTokenRefreshFinish or cancelled by
 * didTokenRefreshFail. init must run first, because mContext is used to load, save and clear the
 * token.
 */
package com.melvetra.app.framework.connection.authorization;

import android.content.Context;

import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.LogInfo;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ConnectionThread;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

public class TokenHelper implements TokenRefreshRequest.Delegate {
    private static final String SAVE_TOKEN_KEY = "Default";
    /**
     * With the limit at zero, mRetryCount >= REFRESH_RETRY_COUNT holds on every failure, so the
     * first failed refresh cancels the queue and no retry is sent.
     */
    private static final int REFRESH_RETRY_COUNT = 0;

    public static TokenInfo Selected_TokenInfo;
    public static TokenHelper SharedTokenHelper;
    /**
     * Page that TokenRefreshRequest posts to; it is set by init.
     */
    public static String AppRefreshTokenAPIPage = "";

    private Context mContext;

    public static TokenHelper sharedHelper() {
        if (SharedTokenHelper == null) {
            SharedTokenHelper = new TokenHelper();
        }
        return SharedTokenHelper;
    }

    private TokenRefreshRequest mTrRequest = new TokenRefreshRequest();
    private ArrayList<RequestData> mRequestQueue;
    private boolean mIsRefreshing;
    private int mRetryCount;

    public TokenHelper() {
        mTrRequest.mDelegate = this;
        mRequestQueue = new ArrayList<RequestData>();
    }

    public void init(Context context, String refreshTokenAPIPage) {
        // Keeping the application context means the static singleton holds no shorter-lived
        // context.
        mContext = context.getApplicationContext();
        AppRefreshTokenAPIPage = refreshTokenAPIPage;
    }


    public static TokenInfo getSelected_TokenInfo(Context context) {
        // The token is loaded from preferences only while nothing is cached. If the saved entry is
        // absent or unreadable, LoadToken returns null, and the next call tries loading again.
        if (Selected_TokenInfo == null) {
            if (context == null) {
                context = MyApplication.getApplication();
            }
            if (context != null) {
                LoadSelectedToken(context);
            }
        }

        return Selected_TokenInfo;
    }

    public void checkTokenAndPostRequest(ConnectionBase request, ETConnection connection) {
        RequestData requestData = new RequestData(request, connection);

        if (getSelected_TokenInfo(mContext) == null) {
            // Token Missing ,cancel Request
            requestData.cancelRequest(ETConnection.ConnectionErrorType.TokenMissing);
        } else if (getSelected_TokenInfo(mContext).isExpire()) {
            // Token Expier ,Do refresh. Queued first, as a refresh can end synchronously.
            mRequestQueue.add(requestData);
            refreshSelectedTokenInfo();
        } else if (getSelected_TokenInfo(mContext).isExpire(60 * 60)) {
            // Token expire in one Hour, Do refresh
            refreshSelectedTokenInfo();
            // The token expires within 3600 seconds but still works, so the request starts now
            // without being queued while the refresh runs.
            requestData.startRequest();
        } else {
            // Token is still valid, start connection
            requestData.startRequest();
        }
    }

    public void refreshSelectedTokenInfo() {
        // A second call during a refresh returns at once. Any request its caller queued is served
        // when the running refresh ends.
        if (mIsRefreshing) {
            return;
        }

        mRetryCount = 0;
        mIsRefreshing = true;
        mTrRequest.doRefreshToken(getSelected_TokenInfo(mContext));
    }

    @Override
    public void didTokenRefreshFinish(TokenInfo tokenInfo) {
        Selected_TokenInfo = tokenInfo;
        SaveSelectedToken(mContext);

        // Start connections in queue
        for (RequestData requestData : mRequestQueue) {
            requestData.startRequest();
        }
        mRequestQueue.clear();

        // Clearing the flag lets the next expired check start a new refresh.
        mIsRefreshing = false;
    }

    @Override
    public void didTokenRefreshFail(int errorType) {
        // An invalid result deletes the stored token. Later requests then find it missing and are
        // cancelled with TokenMissing instead of triggering another refresh.
        if (errorType == TokenRefreshRequest.TokenRefreshRequestError_Invalid) {
            // Break count clear ,and clear access token
            ClearSavedToken(mContext);
            mRetryCount = 0;

        } else {
            mRetryCount++;
        }

        // Try to refresh again or cancel request
        if (mRetryCount >= REFRESH_RETRY_COUNT) {
            for (RequestData postData : mRequestQueue) {
                postData.cancelRequest(ETConnection.ConnectionErrorType.TokenRefreshError);
            }
            mRequestQueue.clear();
            mIsRefreshing = false;
        } else {
            mTrRequest.doRefreshToken(getSelected_TokenInfo(mContext));
        }
    }


    public static void SaveSelectedToken(Context context) {
        if (Selected_TokenInfo != null) {
            LogInfo.SetServerToken(Selected_TokenInfo);
            TokenInfo.SaveToken(context, SAVE_TOKEN_KEY, Selected_TokenInfo);
        }
    }

    public static void LoadSelectedToken(Context context) {
        Selected_TokenInfo = TokenInfo.LoadToken(context, SAVE_TOKEN_KEY);
    }

    public static void ClearSavedToken(Context context) {
        Selected_TokenInfo = null;
        TokenInfo.ClearToken(context, SAVE_TOKEN_KEY);
    }

    class RequestData {
        private ConnectionBase mRequest;
        private ETConnection mConnection;

        public RequestData(ConnectionBase request, ETConnection connection) {
            this.mRequest = request;
            this.mConnection = connection;
        }


        public void startRequest() {
            ConnectionThread.runConnectionInNewThread(mRequest, mConnection);
        }

        /**
         * Marks the connection with the error and runs its finish step directly, so the request
         * ends without ever being started on a ConnectionThread.
         */
        public void cancelRequest(ETConnection.ConnectionErrorType errorType) {
            ((ETUrlConnection)mConnection).connectionErrorType = errorType;
            ((ETUrlConnection)mConnection).didMessageFinished();
        }
    }
}
