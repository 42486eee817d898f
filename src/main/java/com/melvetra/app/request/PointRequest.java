/*
 * Posts a point purchase for the signed-in member and turns the server's JSON reply into one
 * delegate callback. pointPurchase sends the item and record keys tagged with
 * PointRequestType_PointPurchase. didConnectionFinished reads that tag back from the connection.
 * On result "1" it updates the stored member's point balance and then reports success. Any other
 * reply, a JSON parse error or a network failure ends in didPointRequest_Error, so a set delegate
 * gets exactly one callback per reply.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spends points (coins) on an item, e.g. a sticker category. The purchase counts only when the
 * server confirms it.
 */
public class PointRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * This is the only request type and the tag the reply handler checks, so a success reply
     * carrying any other tag is reported as an error.
     */
    public static final int PointRequestType_PointPurchase = 1;

    private Context mContext;
    /**
     * The caller sets this before posting. When it is null, replies are still parsed and the
     * balance still saved, but no callback fires.
     */
    public Delegate mDelegate;

    public PointRequest(Context context) {
        mContext = context;
    }

    /**
     * pointItemId comes from the after-login pointItem list; recordKey is what is bought (the
     * sticker category pkey).
     */
    public void pointPurchase(String pointItemId, String recordKey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("pointItemId", pointItemId);
        params.add("recordKey", recordKey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Point/Purchase", params, PointRequestType_PointPurchase);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // This stays the localized failure text only when no resultDict arrives. Once resultDict
        // exists, the server's message replaces it, and a missing message key gives an empty
        // string.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        // Both values stay 0 unless the reply carries them. They are passed unchanged to the error
        // callback for the caller's redirect or popup handling.
        int redirectActionType = 0;
        int showPopUpType = 0;

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                // 13 = not enough coins: the caller opens the coin purchase.
                showPopUpType = resultDict.optInt("showPopUpType", 0);

                if (result.equals("1") && requestType == PointRequestType_PointPurchase) {
                    String recordKey = resultDict.optString("recordKey", "");
                    if (TextUtils.isEmpty(recordKey)) {
                        recordKey = requestValue(connection, "recordKey");
                    }
                    // Keep the balance the server reports after the purchase.
                    if (resultDict.has("remainingPoint")) {
                        Member member = AppGlobal.mMember();
                        if (member != null) {
                            // The member returned by AppGlobal.mMember() is changed and then
                            // handed to Member.SaveProfile. When no member is loaded, the reported
                            // balance is ignored.
                            member.remainingPoint = resultDict.optString("remainingPoint", member.remainingPoint);
                            Member.SaveProfile(mContext, member);
                        }
                    }
                    if (mDelegate != null) {
                        mDelegate.didPointRequest_PointPurchaseFinished(message, recordKey);
                    }
                    // Returning here skips the shared error dispatch below.
                    return;
                }
            }
        } catch (JSONException e) {
            // A parse error falls through to the error callback with DataReturnZero and whatever
            // message had been read so far.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // This is also reached for a result other than "1". DataReturnZero marks that the
            // connection worked but the reply was not a success.
            mDelegate.didPointRequest_Error(this, requestType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // A transport failure carries no server data, so the redirect and popup types are 0 and
        // the localized failure text is used.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            mDelegate.didPointRequest_Error(this, requestType, message, 0, 0, errorType, connection.connectionResponseCode);
        }
    }

    /**
     * Looks up a parameter this request was posted with, read back from the connection. It returns
     * an empty string when the connection kept no parameters, lacks the key or holds a null value,
     * so callers never get null.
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
        void didPointRequest_Error(PointRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode);

        /**
         * recordKey is the item that became usable.
         */
        default void didPointRequest_PointPurchaseFinished(String message, String recordKey) {
        }
    }
}
