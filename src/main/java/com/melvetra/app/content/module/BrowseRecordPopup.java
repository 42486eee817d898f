/*
 * Wraps the popup's nested resultDict object as a FreeVip; the inner view-data class reads icon
 * and text, defaulting to empty, and redirectActionType, defaulting to 0.
 */
package com.melvetra.app.content.module;

import org.json.JSONObject;

public class BrowseRecordPopup {
    public FreeVip freeVip;
    
    public BrowseRecordPopup(JSONObject jsonObject) {
    	freeVip = new FreeVip(jsonObject.optJSONObject("resultDict"));
    }
    
    public static class BrowseRecordRestrictedViewData {
    	public String icon;
    	public String text;
    	public int redirectActionType;

    	public BrowseRecordRestrictedViewData(JSONObject jsonObject) {
    		icon = jsonObject.optString("icon", "");
    		text = jsonObject.optString("text", "");
    		redirectActionType = jsonObject.optInt("redirectActionType", 0);
    	}
    }
}
