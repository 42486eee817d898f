/*
 * Holds message-template settings read from a JSON object, plus a nested Templates type that turns
 * a JSON array of pkey/message pairs into an ordered key list and a lookup map. The JSON
 * constructor fills only the custom message, template key, approval status and three flags. The
 * other two flags and templates keep their defaults unless a caller sets them.
 */
package com.melvetra.app.content.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBCChat {
    public final static int FROM_SETTING = -1;
    public final static int FROM_YESNO = 0;
    public final static int FROM_MEMBER_LIST = 1;
    public final static int FROM_DAILY_PROMOTE = 2;
    public String mCustomMessage;
    public String mTemplateKey;
    public boolean mUsedByUserBCChat;
    public boolean mUsedByYesNo;
    public String mApprovalStatus;
    public boolean mAutoSelectFirstMsg;
    public boolean mShowFillContentPopUp;
    public boolean mNotShowSelectMessage;
    public UserBCChat.Templates templates;

    public UserBCChat(JSONObject jObject) throws JSONException {
        // A null object leaves every field at its default, null strings and false flags, instead
        // of failing.
        if (jObject == null) {
            return;
        }
        mCustomMessage = jObject.optString("customMessage", null);
        mTemplateKey = jObject.optString("templateKey", null);
        mUsedByUserBCChat = jObject.optBoolean("usedByUserBCChat", false);
        mUsedByYesNo = jObject.optBoolean("usedByYesNo", false);
        mApprovalStatus = jObject.optString("approvalStatus", null);
        mAutoSelectFirstMsg = jObject.optBoolean("autoSelectFirstMsg", false);
    }

    /**
     * Leaves every field at its default for callers that fill them in directly.
     */
    public UserBCChat() {
    }

    public static class Templates {
        public Map<String, String> datas;
        public ArrayList<String> keys;

        public Templates(JSONArray jArray) {
            keys = new ArrayList<>();
            datas = new HashMap<>();
            // keys keeps array order while datas maps each key to its message; a repeated pkey is
            // added to keys twice, but the map keeps only the last message.
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    // get(...).toString() turns any JSON value into text, so a numeric pkey like
                    // 12 becomes "12".
                    String key = jArray.getJSONObject(i).get("pkey").toString();
                    String message = jArray.getJSONObject(i).get("message").toString();
                    keys.add(key);
                    datas.put(key, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
