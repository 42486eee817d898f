/*
 * Two authenticated calls for a store-rating reward, each tagged with a request type that the
 * shared response handlers read back from the ETUrlConnection. getCodeOrCM's success callback
 * yields code, cm and cmPkey. saveGoogleUserName takes a promo code, CM text and CM key matching
 * those three, plus the store user name. Both replies pass through didConnectionFinished, which
 * calls the matching success callback only for result "1"; otherwise it calls the single error
 * callback, as didConnectionFailed also does.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store-rating reward: fetches the member's promo code or CM text, then sends the store user
 * name the rating was given under.
 */
public class GiveScoreRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public static final int GiveScoreRequestType_GetCodeOrCM = 1;
    public static final int GiveScoreRequestType_SaveGoogleUserName = 2;

    private Context mContext;
    public Delegate mDelegate;

    public GiveScoreRequest(Context context) {
        mContext = context;
    }

    /**
     * Sends an empty parameter list through postRequestWithAuth; the reply arrives in
     * didConnectionFinished tagged as GetCodeOrCM.
     */
    public void getCodeOrCM() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/GiveScore/GetCodeOrCM", params, GiveScoreRequestType_GetCodeOrCM);
    }

    public void saveGoogleUserName(String promoCode, String promoCM, String promoCMPkey, String googleUserName) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("promoCode", promoCode);
        params.add("promoCM", promoCM);
        params.add("promoCMPkey", promoCMPkey);
        params.add("googleUserName", googleUserName);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/GiveScore/SaveGoogleUserName", params, GiveScoreRequestType_SaveGoogleUserName);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Fallback message for the error callback; it is replaced by the server's message once
        // resultDict is read, even if that message is empty.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");

                // Any result other than "1", including a missing result (read as ""), goes to the
                // error callback with the server's message.
                if (result.equals("1")) {
                    switch (requestType) {
                        case GiveScoreRequestType_GetCodeOrCM:
                            if (mDelegate != null) {
                                // A missing code, cm or cmPkey arrives as an empty string, so the
                                // delegate cannot tell an absent value from an empty one.
                                mDelegate.didGiveScoreRequest_GetCodeOrCMFinished(resultDict.optString("code", ""), resultDict.optString("cm", ""), resultDict.optString("cmPkey", ""));
                            }
                            return;
                        case GiveScoreRequestType_SaveGoogleUserName:
                            if (mDelegate != null) {
                                mDelegate.didGiveScoreRequest_SaveGoogleUserNameFinished();
                            }
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for a non-success result, a reply without resultDict, a JSONException, or a
        // success whose request type matches neither case; errorType is always DataReturnZero
        // here.
        if (mDelegate != null) {
            mDelegate.didGiveScoreRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Transport failures keep the local fallback message and pass on the connection's own
        // errorType and response code.
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            mDelegate.didGiveScoreRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }

    /**
     * Only the error callback is abstract.
     */
    public interface Delegate {
        void didGiveScoreRequest_Error(GiveScoreRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);

        /**
         * Empty defaults let a screen that uses only one of the two calls implement just the error
         * callback and that one success method.
         */
        default void didGiveScoreRequest_GetCodeOrCMFinished(String code, String cm, String cmPkey) {
        }

        default void didGiveScoreRequest_SaveGoogleUserNameFinished() {
        }
    }
}
