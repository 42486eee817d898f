/*
 * Turns a server reply into a redirect action type, a popup type, a message and an icon. When the
 * reply names an SMS provider, it also builds the SMS verification data for the popup.
 * getHelperData does not set paymentData, paymentComeFrom or privatePhotoUserPkey, so these keep
 * their field defaults until a caller assigns them.
 */
package com.melvetra.app.content.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupOrRedirectData {
    public PopupPaymentData paymentData;
    public int redirectActionType;
    public int showPopupType;
    public String message;
    public String icon;
    public int paymentComeFrom = 2;
    public String privatePhotoUserPkey = "";
    public PopupSmsData smsData;

    /**
     * smsData stays null unless the reply has an "smsProvider" key, so callers must check it
     * before use.
     */
    public static PopupOrRedirectData getHelperData(JSONObject jObj) throws JSONException {
        PopupOrRedirectData popupOrRedirectData = new PopupOrRedirectData();
        popupOrRedirectData.redirectActionType = jObj.optInt("redirectActionType", 0);
        // The JSON key "showPopUpType" fills the showPopupType field.
        popupOrRedirectData.showPopupType = jObj.optInt("showPopUpType", 0);
        popupOrRedirectData.message = jObj.optString("message", "");
        popupOrRedirectData.icon = jObj.optString("icon", "");

        if (jObj.has("smsProvider")) {
            popupOrRedirectData.smsData = new PopupSmsData();
            popupOrRedirectData.smsData.userCountry = jObj.optString("userCountry", "");
            // The reply's "content" is stored as the SMS description.
            popupOrRedirectData.smsData.desc = jObj.optString("content", "");
            popupOrRedirectData.smsData.smsProvider = jObj.optString("smsProvider", "");
            popupOrRedirectData.smsData.phoneCountryCodeArrayList = new ArrayList<>();
            popupOrRedirectData.smsData.showHaveCodeBtn = jObj.optBoolean("showHaveCodeBtn", false);

            JSONArray jsonArr = jObj.optJSONArray("countryCodeList");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    // getJSONObject throws when an element is not an object, and the exception
                    // reaches the caller, so no data is returned.
                    // PhoneCountryCode.convertFromJsonString instead catches the exception and
                    // returns a partial list.
                    JSONObject itemObj = jsonArr.getJSONObject(i);
                    popupOrRedirectData.smsData.phoneCountryCodeArrayList.add(new PhoneCountryCode(itemObj));
                }
            }
        }
        return popupOrRedirectData;
    }
}
