/*
 * Posts the feedback form and reports the reply through a two-method delegate. add sends content
 * and comeFrom. The reply counts as success only when resultDict.result is "1". Anything else,
 * including a missing resultDict or a network failure, goes to didUserCommentRequest_Error.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import org.json.JSONObject;

/**
 * Sends the feedback form (UserCommentActivity) to the server. It is posted with auth when a
 * token is stored and plain otherwise, as the form is also offered before sign-in.
 */
public class UserCommentRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    private final Context mContext;
    public Delegate mDelegate;

    public UserCommentRequest(Context context) {
        mContext = context;
    }

    /**
     * Both methods are abstract. Errors carry no request type because this class posts only one
     * kind of call.
     */
    public interface Delegate {
        void didUserCommentRequest_AddFinished(String message);

        void didUserCommentRequest_Error(String message, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    public void add(String content, String comeFrom) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("content", content);
        // A null comeFrom is sent as an empty string; content is sent as given.
        params.add("comeFrom", comeFrom == null ? "" : comeFrom);
        String url = AppGlobal.Server_Api + "/api/UserComment/Add";
        if (TokenHelper.getSelected_TokenInfo(mContext) != null) {
            // The type tag 1 is never read back, since replies here are not routed by type.
            postRequestWithAuth(url, params, 1);
        } else {
            postRequest(url, params, 1);
        }
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        JSONObject resultDict = returnedJson == null ? null : returnedJson.optJSONObject("resultDict");
        // Example: a reply without resultDict gives the localized failure text, while one with
        // resultDict but no message gives an empty string.
        String message = resultDict == null ? mContext.getString(R.string.Connection_Fail_Message) : resultDict.optString("message", "");
        // The message is worked out first, but without a delegate the reply is simply dropped.
        if (mDelegate == null) {
            return;
        }
        if (resultDict != null && "1".equals(resultDict.optString("result"))) {
            mDelegate.didUserCommentRequest_AddFinished(message);
        } else {
            // DataReturnZero marks a reply that arrived but was not a success, including one with
            // no resultDict.
            mDelegate.didUserCommentRequest_Error(message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        if (mDelegate != null) {
            mDelegate.didUserCommentRequest_Error(mContext.getString(R.string.Connection_Fail_Message), errorType, connection.connectionResponseCode);
        }
    }
}
