/*
 * Static helpers that read and write one app-wide SharedPreferences file named by PreferenceTag.
 * It is opened in mode 0 (private) from whatever Context is passed, and each call looks it up
 * again instead of keeping a reference. The setters, clearPref and clearAllPref all use commit(),
 * so every write finishes on the calling thread before returning. Getters fall back to fixed
 * defaults when a key is absent.
 */
package com.melvetra.app.content.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    /**
     * Changing this name points every call at a different file, so values saved under the old name
     * would no longer be read.
     */
    private static final String PreferenceTag = "MyApp";

    /**
     * Saved values are keyed by these strings, so renaming a constant leaves data saved under the
     * old key unreachable.
     */
    public static final String PreferenceKey_UserKey = "userKey";
    public static final String PreferenceKey_SharePrivatePhotoCode = "SharePrivatePhotoCode";
    public static final String PreferenceKey_UseGridView = "useGridView";
    public static final String PreferenceKey_YnShowMainPhotoOnly = "ynShowMainPhotoOnly";
    public static final String PreferenceKey_ShowPrivatePhoto = "showPrivatePhoto";

    public static final String PreferenceKey_ShowSharePrivatePhoto = "showSharePrivatePhoto";
    public static final String PreferenceKey_HideDatingMsg = "hideDatingMsg";
    public static final String PreferenceKey_CanUsePhotoLike = "canUsePhotoLike";

    public static final String PreferenceKey_FbDeferredDeepLink = "facebookDeferredDeepLink";
    public static final String PreferenceKey_IsHideSexyBlog = "isHideSexyBlog";

    public static void setPref(Context mContext, String key, String value) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() blocks until the write completes; its boolean success result is dropped here,
        // as in the other writers.
        editor.commit();
    }

    public static void setPref(Context mContext, String key, int value) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPref(Context mContext, String key, long value) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setPref(Context mContext, String key, boolean value) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPref(Context mContext, String key, float value) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * A missing key yields an empty string, not null; the three-argument form takes another
     * default.
     */
    public static String getStringPref(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getString(key, "");
    }

    public static String getStringPref(Context mContext, String key, String defaultValue) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getString(key, defaultValue);
    }

    /**
     * A missing key reads as 0, as in getLongPref with 0L. Reading a key stored under another type
     * throws ClassCastException, as with any SharedPreferences getter.
     */
    public static int getIntPref(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getInt(key, 0);
    }

    public static int getIntPref(Context mContext, String key, int defaultValue) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getInt(key, defaultValue);
    }

    public static long getLongPref(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getLong(key, 0L);
    }

    /**
     * Unlike the other one-argument getters, this defaults to true, so an unset flag reads as
     * enabled; pass false explicitly where needed.
     */
    public static boolean getBooleanPref(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getBoolean(key, true);
    }

    public static boolean getBooleanPref(Context mContext, String key, boolean defaultValue) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * Removes only this key, so the next get returns its default.
     */
    public static void clearPref(Context mContext, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key in the file, including the user key and all stored flags.
     */
    public static void clearAllPref(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PreferenceTag, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void myClearAlllPref(Context mContext) {
    }
}
