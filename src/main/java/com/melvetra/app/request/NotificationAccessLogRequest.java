/*
 * Sends one notification-access log entry to the server and reports the outcome to an optional
 * delegate. Add posts the type, with authorization only when a selected token exists. The
 * connection callbacks then read the reply's resultDict. A result of "1" for the Add type triggers
 * the success callback. A missing resultDict, a non-"1" result or a JSON error ends in the error
 * callback with DataReturnZero. Transport failures report the localized connection-failure message
 * instead.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAccessLogRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    public static final int NotificationAccessLogRequestType_Add = 1;

    /**
     * Needed both to look up the selected token in Add and to load the failure string in
     * didConnectionFailed, so it must not be null.
     */
    private Context mContext = null;
    /**
     * Optional listener; every call site checks for null, so outcomes are silently dropped while
     * it is unset.
     */
    public Delegate mDelegate;

    public NotificationAccessLogRequest(Context context) {
        mContext = context;
    }

    public void Add(String notificationType) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("notificationType", notificationType);

        // With no selected token the same endpoint and body are posted through the plain request
        // instead of the authorized one.
        if (TokenHelper.getSelected_TokenInfo(mContext) != null) {
            postRequestWithAuth(AppGlobal.Server_Api + "/api/NotificationAccessLog/Add", postKeyValuePairs, NotificationAccessLogRequestType_Add);
        } else {
            postRequest(AppGlobal.Server_Api + "/api/NotificationAccessLog/Add", postKeyValuePairs, NotificationAccessLogRequestType_Add);
        }
    }


    public interface Delegate {
        void didNotificationAccessLogRequest_AddFinished (String message);

        void didNotificationAccessLogRequest_Error (NotificationAccessLogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType);
    }

    //region ETConnectionListener

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnDict) {
        int iRequestType = ((ETUrlConnection)connection).connectionType;

        // Defaults let the error callback always receive values: with no resultDict it gets
        // message "" and both redirect and popup types 0.
        JSONObject	jsonResultDict	= null;
        String		result		    = "";
        String		message		    = "";
        int redirectActionType      = 0;
        int showPopUpType           = 0;

        try {
            if (returnDict.has("resultDict")) {
                jsonResultDict = returnDict.getJSONObject("resultDict");
                result		= jsonResultDict.optString("result", "");
                message     = jsonResultDict.optString("message", "");
                redirectActionType = jsonResultDict.optInt("redirectActionType", 0);
                showPopUpType = jsonResultDict.optInt("showPopUpType", 0);

                // Only the exact string "1" counts as success; "0", "true" or an absent result all
                // reach the error callback below.
                if (result.equals("1")) {
                    switch (iRequestType) {
                        case NotificationAccessLogRequestType_Add:
                        {
                            if (mDelegate != null) {
                                mDelegate.didNotificationAccessLogRequest_AddFinished(message);
                            }
                            return;
                        }
                        // A success reply for an unrecognised request type is ignored without any
                        // error callback.
                        default:
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // Thrown when resultDict is not an object; the error callback still fires, carrying
            // the defaults.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didNotificationAccessLogRequest_Error(this, iRequestType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int iRequestType	= ((ETUrlConnection)connection).connectionType;
        // Transport failures carry no server fields, so redirect and popup types are passed as 0.
        String message		= mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mDelegate != null) {
            mDelegate.didNotificationAccessLogRequest_Error(this, iRequestType, message, 0, 0, errorType);
        }
    }

    //endregion
}
