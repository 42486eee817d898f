/*
 * Holds the settings for an SMS verification popup: the country code list, user country,
 * description, provider, function name and a flag for the have-code button. Every field has a
 * non-null default, so an instance made with the empty constructor can be used as is.
 */
package com.melvetra.app.content.module;

import java.util.ArrayList;

public class PopupSmsData {
    public ArrayList<PhoneCountryCode> phoneCountryCodeArrayList = new ArrayList<>();
    public String userCountry = "";
    public String desc = "";
    public String smsProvider = "";
    public String smsFunction = "VerifyPhone";
    public boolean showHaveCodeBtn = false;

    public PopupSmsData() {

    }

    /**
     * Stores the given list itself rather than a copy, keeps smsFunction as "VerifyPhone" and sets
     * showHaveCodeBtn to false.
     */
    public PopupSmsData(ArrayList<PhoneCountryCode> phoneCountryCodeArrayList, String userCountry, String desc, String smsProvider) {
        this.phoneCountryCodeArrayList = phoneCountryCodeArrayList;
        this.userCountry = userCountry;
        this.desc = desc;
        this.smsProvider = smsProvider;
        this.showHaveCodeBtn = false;
    }
}
