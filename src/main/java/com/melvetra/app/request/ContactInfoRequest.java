/*
 * Sends one contact-detail request and turns the JSON reply into one of two Delegate callbacks.
 * requestContact posts three parameters with authentication and tags the connection with request
 * type 1. When the reply arrives, didConnectionFinished reads contactType and option back from
 * that connection's own parameter list, so each callback describes the request that produced it. A
 * resultDict whose result is "1" goes to the success callback. Any other reply, a missing
 * resultDict or a JSON error falls through to didContactInfoRequest_Error with DataReturnZero, and
 * a failed connection reaches the same callback with zeroed defaults.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopupData;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks another member for one of their contact details. A refusal can redirect to the VIP page
 * (1), to SMS verification (3, with the SMS block) or to the purchase-quota popup (dialog).
 */
public class ContactInfoRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Tag sent with the connection and read back as connectionType; only this value can lead to
     * the success callback.
     */
    public static final int ContactInfoRequestType_RequestContact = 1;

    private Context mContext;
    /**
     * Set by the caller after construction; every callback checks it for null, so with no delegate
     * the result is simply dropped.
     */
    public Delegate mDelegate;

    public ContactInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * contactType names the contact field asked for; randomKey is the member asked.
     */
    public void requestContact(String contactType, String randomKey, int option) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("contactType", contactType);
        params.add("randomKey", randomKey);
        // Stored as an int and read back through toString and parseInt in both listeners.
        params.add("option", option);
        // The last argument becomes the connection's connectionType, which both listener methods
        // read.
        postRequestWithAuth(AppGlobal.Server_Api + "/api/ContactInfo/RequestContact", params, ContactInfoRequestType_RequestContact);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        // Assumes every connection handed to this listener is an ETUrlConnection.
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Generic failure text used when no resultDict arrives; once resultDict is present it is
        // replaced by the server message, or "" when that is missing.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        String type = requestValue(connection, "contactType");
        // A missing or non-numeric option becomes 0 through parseInt.
        int option = parseInt(requestValue(connection, "option"));
        // These defaults are what the error callback receives for any field the reply leaves out.
        int position = 0;
        int redirectActionType = 0;
        int showPopUpType = 0;
        String countryCode = "";
        boolean canEditCountryCode = false;
        ArrayList<PhoneCountryCode> countryCodeArrayList = new ArrayList<>();
        String userCountry = "";
        String content = "";
        String smsProvider = "";
        String iconURL = "";
        PurchaseQuotaPopupData popupData = null;
        Map<String, Object> otherData = new HashMap<>();

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                position = resultDict.optInt("position", 0);
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);
                countryCode = resultDict.optString("countryCode", "");
                canEditCountryCode = resultDict.optBoolean("canEditCountryCode", false);
                userCountry = resultDict.optString("userCountry", "");
                content = resultDict.optString("content", "");
                smsProvider = resultDict.optString("smsProvider", "");
                iconURL = resultDict.optString("icon", "");

                // Optional list. A non-object element throws JSONException, and the error callback
                // then runs with the entries parsed so far.
                JSONArray jsonArray = resultDict.optJSONArray("countryCodeList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        countryCodeArrayList.add(new PhoneCountryCode(jsonArray.getJSONObject(i)));
                    }
                }

                // The popup data goes to both callbacks; the error path hands it to the quota
                // popup helper through otherData.
                if (resultDict.has("dialog")) {
                    popupData = new PurchaseQuotaPopupData(resultDict.optJSONObject("dialog"));
                    otherData.put("EXTRA_PurchaseQuotaPopupData", popupData);
                    otherData.put("EXTRA_RedirectActionType", redirectActionType);
                    otherData.put("EXTRA_ShowPopupType", showPopUpType);
                }

                // Any other result, for example "0", skips this branch and reaches the error
                // callback with all the parsed values.
                if (result.equals("1") && requestType == ContactInfoRequestType_RequestContact) {
                    if (mDelegate != null) {
                        mDelegate.didContactInfoRequest_AskForContactFinishe(message, type, position, redirectActionType, showPopUpType, countryCodeArrayList, userCountry, content, smsProvider, popupData, iconURL);
                    }
                    // Returning here keeps the error callback below from also firing for a
                    // successful reply.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // The error type is always DataReturnZero on this path, although the connection itself
            // succeeded; delegates can tell a server refusal from a transport failure this way.
            mDelegate.didContactInfoRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode,
                    redirectActionType, showPopUpType, type, position, option, countryCode, canEditCountryCode,
                    countryCodeArrayList, userCountry, content, smsProvider, otherData, iconURL);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            // Nothing was parsed, so zeros and empty values fill the redirect, popup and SMS
            // arguments.
            mDelegate.didContactInfoRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode,
                    0, 0, requestValue(connection, "contactType"), 0, parseInt(requestValue(connection, "option")), "", false,
                    new ArrayList<PhoneCountryCode>(), "", "", "", new HashMap<String, Object>(), "");
        }
    }

    /**
     * Reads back a parameter the request was sent with; returns "" when the list is null, the key
     * is absent or its value is null.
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
     * "" or non-numeric text gives 0; for example "2" gives 2.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only the error callback is abstract.
     */
    public interface Delegate {
        /**
         * desc receives the reply's content field, and otherData holds the dialog popup data and
         * its two action types when a dialog came back.
         */
        void didContactInfoRequest_Error(ContactInfoRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode,
                                         int redirectActionType, int showPopUpType, String type, int position, int option, String countryCode, boolean canEditCountryCode,
                                         ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc, String smsProvider,
                                         Map<String, Object> otherData, String iconURL);

        /**
         * type is the contact type asked for; redirectActionType 3 means SMS verification comes
         * first, with the SMS block arguments.
         */
        default void didContactInfoRequest_AskForContactFinishe(String message, String type, int position, int redirectActionType, int showPopUpType,
                                                               ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc,
                                                               String smsProvider, PurchaseQuotaPopupData popupData, String iconURL) {
        }
    }
}
