/*
 * Posts the two store-comment calls with the member's token, each tagged with a type constant that
 * comes back on the ETUrlConnection. A successful GetContent reply reaches the delegate as an
 * AppStoreComment built from resultDict, and a successful Add as its message. Anything else goes
 * to the single error callback, which also carries the server's redirect and pop-up codes and the
 * connection itself.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.AppStoreComment;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store-comment reward: the texts of the three-step screen, and sending the name the comment
 * was written under.
 */
public class AppStoreCommentRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * ShareCommentActivity closes itself on an error of type 1.
     */
    public static final int AppStoreCommentRequestType_GetContent = 1;
    public static final int AppStoreCommentRequestType_Add = 2;

    /**
     * Used only to load the default failure text.
     */
    private Context mContext;
    public Delegate mDelegate;

    public AppStoreCommentRequest(Context context) {
        mContext = context;
    }

    public void getContent() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/AppStoreComment/GetContent", params, AppStoreCommentRequestType_GetContent);
    }

    public void add(String name) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // The success callback receives only resultDict's message for this call.
        params.add("name", name);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/AppStoreComment/Add", params, AppStoreCommentRequestType_Add);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        // These start at 0, so a missing resultDict reports no redirect or pop-up.
        int redirectActionType = 0;
        int showPopUpType = 0;

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                // getJSONObject throws when resultDict is not an object, and the catch turns that
                // into the error callback.
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                // These are read before the result check, so a refused request can still pass its
                // redirect and pop-up codes to the delegate; a missing key gives 0.
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);

                // Any result other than "1" skips the switch and is reported through the error
                // callback with the server's message.
                if (result.equals("1")) {
                    switch (requestType) {
                        case AppStoreCommentRequestType_GetContent:
                            // The screen's texts are the keys of resultDict itself.
                            if (mDelegate != null) {
                                mDelegate.didAppStoreCommentRequest_GetContentFinished(new AppStoreComment(resultDict));
                            }
                            return;
                        case AppStoreCommentRequestType_Add:
                            if (mDelegate != null) {
                                mDelegate.didAppStoreCommentRequest_AddFinished(message);
                            }
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the values read before it stay in the error report.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // Every unsuccessful reply ends here with DataReturnZero, and so does a success for a
            // type the switch doesn't list.
            mDelegate.didAppStoreCommentRequest_Error(this, (ETUrlConnection) connection, requestType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            // A transport failure has no reply, so the redirect and pop-up codes are 0 and the
            // text is the default.
            mDelegate.didAppStoreCommentRequest_Error(this, (ETUrlConnection) connection, requestType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
    }

    /**
     * Only the error callback is abstract.
     */
    public interface Delegate {
        void didAppStoreCommentRequest_Error(AppStoreCommentRequest request, ETUrlConnection connection, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode);

        default void didAppStoreCommentRequest_GetContentFinished(AppStoreComment content) {
        }

        default void didAppStoreCommentRequest_AddFinished(String message) {
        }
    }
}
