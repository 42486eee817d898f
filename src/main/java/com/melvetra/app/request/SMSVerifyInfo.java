/*
 * Holds SMS verification details read from a server reply as public, mutable fields. Every field
 * has an empty default, so readers never see a null string or a null country list.
 */
package com.melvetra.app.request;

import com.melvetra.app.content.module.PhoneCountryCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SMS verification screen needs when a reply redirects there (redirectActionType 3):
 * the country list, the member's country, the description, the SMS provider and the icon.
 */
public class SMSVerifyInfo {
    public ArrayList<PhoneCountryCode> phoneCountryCodeArrayList = new ArrayList<>();
    public String userCountry = "";
    public String desc = "";
    public String smsProvider = "";
    public String iconURL = "";
    public boolean showHaveCodeBtn = false;

    /**
     * Leaves every field at its default. Reply parsers can then fill the public fields one by one.
     */
    public SMSVerifyInfo() {
    }

    /**
     * Reads the SMS block of a resultDict (userCountry, content, smsProvider, icon,
     * showHaveCodeBtn, countryCodeList). Missing keys keep the defaults; list items that are not
     * objects are skipped.
     */
    public SMSVerifyInfo(JSONObject json) {
        if (json == null) {
            // A null object keeps all defaults, including an empty country list.
            return;
        }
        userCountry = json.optString("userCountry", "");
        desc = json.optString("content", "");
        smsProvider = json.optString("smsProvider", "");
        iconURL = json.optString("icon", "");
        showHaveCodeBtn = json.optBoolean("showHaveCodeBtn", false);
        JSONArray list = json.optJSONArray("countryCodeList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject gives null for an item that is not an object, which is how such
                // items are skipped without an exception.
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    phoneCountryCodeArrayList.add(new PhoneCountryCode(item));
                }
            }
        }
    }
}
