/*
 * Holds the settings for cancelling a recurring payment: an action code, a message, a URL and a
 * subscription type. The values are read from a JSON object or passed in directly, and are exposed
 * through read-only getters.
 */
package com.melvetra.app.content.ViewModule;

import org.json.JSONObject;

public class PaymentCancelRecurring {
    int action = 0;
    String message = "";
    String url ="";
    int subscriptionType = 0;

    /**
     * Missing JSON keys fall back to 0 for the two codes and to an empty string for the texts, so
     * no field starts out null.
     */
    public PaymentCancelRecurring(JSONObject jsonObject){
        this.action = jsonObject.optInt("cancelRecurringAction",0);
        this.message = jsonObject.optString("cancelRecurringMessage","");
        this.url = jsonObject.optString("cancelRecurringUrl","");
        this.subscriptionType = jsonObject.optInt("subscriptionType",0);
    }

    public PaymentCancelRecurring(int action, String message, String url, int subscriptionType) {
        this.action = action;
        this.message = message;
        this.url = url;
        this.subscriptionType = subscriptionType;
    }

    public int getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }
}
