/*
 * Posts the block/report and unblock calls for a member with auth and routes each JSON reply by
 * the request type read back from the connection. Both methods send userKey, and add also sends
 * reason. On result "1" each type gets its own success callback. Any other result, a missing
 * resultDict, a parse error or a network failure goes to didReportUserRequest_Error instead.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocks or reports a member (add) and unblocks one (remove).
 */
public class ReportUserRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * These are the request type tags the reply handler switches on. A success reply whose tag
     * matches neither falls through to the error callback.
     */
    public static final int ReportUserRequestType_Add = 1;
    public static final int ReportUserRequestType_Remove = 2;

    private Context mContext;
    /**
     * When this is null, replies are still parsed but nothing is reported.
     */
    public Delegate mDelegate;

    public ReportUserRequest(Context context) {
        mContext = context;
    }

    /**
     * reason is a key of the reportuserreason / reportblogreason types; "0" is a plain block
     * from the chat menu, "999" "not suitable" from the profile.
     */
    public void addReportUser(String userKey, String reason) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("userKey", userKey);
        params.add("reason", reason);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/ReportUser/Add", params, ReportUserRequestType_Add);
    }

    public void removeReportUser(String userKey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("userKey", userKey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/ReportUser/Remove", params, ReportUserRequestType_Remove);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // This stays the localized failure text only when no resultDict arrives. Otherwise the
        // server's message replaces it, or an empty string if the key is missing.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");

                if (result.equals("1")) {
                    switch (requestType) {
                        case ReportUserRequestType_Add: {
                            // The reason decides the caller's next step, so the one sent is used
                            // when the reply does not echo it.
                            String reason = resultDict.optString("reason", "");
                            if (TextUtils.isEmpty(reason)) {
                                // Example: addReportUser(key, "999") answered by a reply without
                                // reason passes "999" to didReportUserRequest_AddFinished.
                                reason = requestValue(connection, "reason");
                            }
                            if (mDelegate != null) {
                                mDelegate.didReportUserRequest_AddFinished(message, reason);
                            }
                            return;
                        }
                        // Remove sends only userKey, so only the server's message is passed on.
                        case ReportUserRequestType_Remove:
                            if (mDelegate != null) {
                                mDelegate.didReportUserRequest_RemoveFinished(message);
                            }
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error falls through to the error callback with the message read so far.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // No redirect or popup type is read from the reply for this class. The delegate gets
            // only the message, DataReturnZero and the HTTP response code.
            mDelegate.didReportUserRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // A transport failure always reports the localized failure text together with the
        // connection's own error type.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            mDelegate.didReportUserRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }

    /**
     * Returns a posted parameter as text. It gives an empty string when the parameter list, the
     * key or its value is missing.
     */
    private static String requestValue(ETConnection connection, String key) {
        ETKeyValuePairList params = ((ETUrlConnection) connection).keyPairValues;
        if (params != null && params.contains(key)) {
            ETKeyValuePair pair = params.get(key);
            if (pair != null && pair.value != null) {
                return pair.value.toString();
            }
        }
        return "";
    }

    /**
     * Only the error callback is abstract.
     */
    public interface Delegate {
        /**
         * This is the only method an implementer must write. It receives the request itself so one
         * delegate can tell several requests apart.
         */
        void didReportUserRequest_Error(ReportUserRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);

        default void didReportUserRequest_AddFinished(String message, String reason) {
        }

        default void didReportUserRequest_RemoveFinished(String message) {
        }
    }
}
