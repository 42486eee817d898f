/*
 * Posts a device token to the server's UpdateDeviceToken endpoint and turns the reply into one of
 * two Delegate callbacks. UpdateDeviceToken builds the form body and picks postRequest or
 * postRequestWithAuth from whether TokenHelper has a selected token. The connection later calls
 * didConnectionFinished or didConnectionFailed on this object, and both read the request type back
 * from the ETUrlConnection. Both callbacks need mContext for the fallback failure message.
 * mDelegate must be set before the reply arrives, or the outcome is dropped.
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

/**
 * Registers the push (FCM) token of this device with the server.
 */
public class DeviceRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    /**
     * Stored as the connection's connectionType so the callbacks know which call replied; it is
     * the only type this class sends.
     */
    public static final int DeviceRequestType_UpdateDeviceToken = 1;

    private Context mContext;
    public Delegate mDelegate;

    public DeviceRequest(Context context) {
        mContext = context;
    }

    public interface Delegate {
        void didDeviceRequest_UpdateDeviceTokenFinished(DeviceRequest request, String fromServer);

        void didDeviceRequest_Error(DeviceRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    /**
     * Sent with auth when a token is stored, so the device is tied to the member; before sign-in
     * it is sent plain.
     */
    public void UpdateDeviceToken(String token, Context context) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("deviceToken", token);

        String url = AppGlobal.Server_Api + "/api/Device/UpdateDeviceToken";
        // The context passed in wins over the one given to the constructor; a null argument falls
        // back to mContext.
        if (TokenHelper.getSelected_TokenInfo(context != null ? context : mContext) != null) {
            postRequestWithAuth(url, postKeyValuePairs, DeviceRequestType_UpdateDeviceToken);
        } else {
            postRequest(url, postKeyValuePairs, DeviceRequestType_UpdateDeviceToken);
        }
    }

    //region ETConnectionListener

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnDict) {
        int iRequestType = ((ETUrlConnection) connection).connectionType;
        // Default text for the error callback, kept when the reply has no resultDict or parsing
        // throws.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            // Only result "1" counts as success. Any other result, a missing resultDict or a
            // JSONException falls through to the error callback below, with the server's message
            // (or the default) and DataReturnZero.
            if (returnDict != null && returnDict.has("resultDict")) {
                JSONObject jsonResultDict = returnDict.getJSONObject("resultDict");
                String result = jsonResultDict.optString("result", "");
                message = jsonResultDict.optString("message", "");

                if (result.equals("1")) {
                    switch (iRequestType) {
                        case DeviceRequestType_UpdateDeviceToken:
                            if (mDelegate != null) {
                                mDelegate.didDeviceRequest_UpdateDeviceTokenFinished(this, message);
                            }
                            return;
                        default:
                            // A success for any other request type ends here without any delegate
                            // callback.
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            mDelegate.didDeviceRequest_Error(this, iRequestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int iRequestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mDelegate != null) {
            mDelegate.didDeviceRequest_Error(this, iRequestType, message, errorType, connection.connectionResponseCode);
        }
    }

    //endregion
}
