/*
 * Holds one access token, described by the keys token_type, access_token, refresh_token and
 * expires_in, together with the time it was created, and decides whether it has expired. It is
 * built from JSON and turned back into the same keys by toMap and toJSONString. It is kept in a
 * private shared-preferences file under a fixed key prefix plus a caller-chosen filter. The stored
 * CreateDate, in epoch milliseconds, lets a token loaded later keep its original start time for
 * the expiry check.
 */
package com.melvetra.app.framework.connection.authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
    public String mTokenType;
    public String mAccessToken;
    public String mRefreshToken;
    public String mAccessToken_expires;
    /**
     * Start of the token's lifetime; the expires_in seconds are counted from here.
     */
    private Calendar mCreateDate;

    public TokenInfo(String data) throws JSONException {
        this();
        setTokenInfo(data);
    }

    public TokenInfo(JSONObject data) throws JSONException {
        this();
        setTokenInfo(data);
    }

    public TokenInfo() {
        updateCreateDate();
    }


    public void updateCreateDate() {
        mCreateDate = Calendar.getInstance();
    }

    public boolean isExpire() {
        return this.isExpire(0);
    }
    /**
     * Example: a token created at 10:00 with expires_in "3600" and a buffer of 3600 has an end
     * time of 10:00, so it reads as expired from 10:00 on; with a buffer of 0 the end is 11:00. A
     * null or non-numeric expires_in, or a null buffer, throws; the error is logged and the token
     * counts as expired.
     */
    public boolean isExpire(Integer bufferTime) {
        try {
            Calendar endDatetime = Calendar.getInstance();
            Long currentTime = Calendar.getInstance().getTimeInMillis();

            endDatetime.setTimeInMillis(mCreateDate.getTimeInMillis());
            endDatetime.add(Calendar.SECOND, Integer.parseInt(mAccessToken_expires) - bufferTime);

            Long endTime = endDatetime.getTimeInMillis();

            return endTime < currentTime;

        } catch (Exception e) {
            Log.e(TokenInfo.class.getSimpleName(), "Can't convert expire time:" + e);
            Log.e(TokenInfo.class.getSimpleName(), "Current Info:" + this.toMap());
        }
        return true;
    }

    public String authorizationString() {
        return mTokenType + " " + mAccessToken;
    }

    public void setTokenInfo(String data) throws JSONException {
        JSONObject jObject = new JSONObject(data);
        setTokenInfo(jObject);
    }

    public void setTokenInfo(JSONObject data) throws JSONException {
        // A null object leaves every field and the creation date unchanged.
        if (data != null) {
            // optString with a null fallback leaves a field null when its key is missing.
            mTokenType = data.optString("token_type", null);
            mAccessToken = data.optString("access_token", null);
            mRefreshToken = data.optString("refresh_token", null);
            mAccessToken_expires = data.optString("expires_in", null);

            mCreateDate = Calendar.getInstance();

            // Keep the current time unless a saved creation time is present
            if (!data.optString("CreateDate", "0").equals("0")) {
                // The value is the epoch-millisecond string written by toMap. A non-numeric value
                // throws NumberFormatException out to the caller.
                mCreateDate.setTimeInMillis(Long.parseLong(data.optString("CreateDate", "0")));
            }
        }
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token_type", mTokenType);
        map.put("access_token", mAccessToken);
        map.put("refresh_token", mRefreshToken);
        map.put("expires_in", mAccessToken_expires);
        map.put("CreateDate", "" + mCreateDate.getTimeInMillis());
        return map;
    }

    public String toJSONString() {
        JSONObject jObject = new JSONObject(toMap());
        return jObject.toString();
    }

    /******************** Shared Preferences Function ***********************/
    public static final String TOKEN_PREFS_NAME = "AccessTokenPrefs";
    public static final String TOKEN_KEY = "SavedAccessToken_";

    public static void ClearToken(Context c, String filter) {
        // Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory values at once and writes
        // them to disk in the background.
        SharedPreferences settings = c.getSharedPreferences(TOKEN_PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.remove(TOKEN_KEY + filter);
        editor.apply();
    }

    public static void SaveToken(Context c, String filter, TokenInfo tokenInfo) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TOKEN_KEY + filter, tokenInfo.toJSONString());
        editor.apply();
    }

    public static TokenInfo LoadToken(Context c, String filter) {
        SharedPreferences settings = c.getSharedPreferences(TOKEN_PREFS_NAME, 0);
        // Any failure to build the token is logged and returns null, which TokenHelper treats as
        // no token at all.
        String data = settings.getString(TOKEN_KEY + filter, "");
        TokenInfo tokenInfo = null;
        try {
            tokenInfo = new TokenInfo(data);
        } catch (Exception e) {
            Log.e("MemberProfile", "LoadProfileError:" + e);
        }
        return tokenInfo;
    }
    /******************** Shared Preferences Function ***********************/
}
