/*
 * Describes a coupon button: whether it is shown, its message, and its background and text colours
 * as strings. Values come from a JSON object, from explicit arguments, or from the no-argument
 * constructor, which hides the button. Setters allow later changes, and the two colour getters
 * substitute fixed defaults when no colour was given.
 */
package com.melvetra.app.content.ViewModule;

import android.text.TextUtils;

import org.json.JSONObject;

public class PaymentCouponButtonConfig {
    private boolean isShow = false;
    private String message = "";
    private String bgColor = "";
    private String textColor = "";
    /**
     * These fallback colours are returned by the getters when no colour is stored, while the
     * stored fields stay empty.
     */
    private static final String defaultBgColor = "#23688E";
    private static final String defaultTextColor = "#FFFFFF";

    public PaymentCouponButtonConfig(boolean isShow, String message, String bgColor, String textColor) {
        this.isShow = isShow;
        this.message = message;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public PaymentCouponButtonConfig() {
        this.isShow = false;
        this.message = "";
        this.bgColor = "";
        this.textColor = "";
    }

    /**
     * Each missing key leaves the button hidden or the text empty, and empty colours resolve to
     * the defaults on read.
     */
    public PaymentCouponButtonConfig(JSONObject jsonObject) {
        this.isShow = jsonObject.optBoolean("showCoupon", false);
        this.message = jsonObject.optString("couponMsg", "");
        this.bgColor = jsonObject.optString("couponBGColor", "");
        this.textColor = jsonObject.optString("couponTextColor", "");
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBgColor() {
        // TextUtils.isEmpty treats null and the empty string alike, so a null passed to a
        // constructor or setter also yields the default.
        if (TextUtils.isEmpty(bgColor)) return defaultBgColor;
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        if (TextUtils.isEmpty(textColor)) return defaultTextColor;
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
