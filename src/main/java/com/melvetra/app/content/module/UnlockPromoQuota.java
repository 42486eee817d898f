/*
 * Holds the settings of an unlock promotion popup read from JSON. Each JSON-read field falls back
 * to 0 or an empty string when its key is missing, so these strings are never null after parsing.
 */
package com.melvetra.app.content.module;

import org.json.JSONObject;

public class UnlockPromoQuota {
    public int showPopUpType = 0;
    public int unlockQuota = 0;
    public String unlockPopupPhoto1 = "";
    public String unlockPopupPhoto2 = "";
    public String comeFrom = "";
    public String title = "";
    public String description = "";

    public UnlockPromoQuota(JSONObject jsonObject, String comeFrom) {
        this.showPopUpType = jsonObject.optInt("showPopUpType", 0);
        this.unlockQuota = jsonObject.optInt("unlockQuota", 0);
        this.unlockPopupPhoto1 = jsonObject.optString("unlockPopupPhoto1", "");
        this.unlockPopupPhoto2 = jsonObject.optString("unlockPopupPhoto2", "");
        this.description = jsonObject.optString("description", "");
        this.title = jsonObject.optString("title", "");
        // comeFrom comes from the caller, not from the JSON, and is stored as given, even if null.
        this.comeFrom = comeFrom;
    }
}
