/*
 * Keeps the server's option lists and named settings in one process-wide instance and mirrors them
 * to a single JSON string in private preferences. The add methods normalize names to trimmed lower
 * case, change the maps under the instance lock and then call save. save first runs loadIfNeeded,
 * so entries saved by an earlier process are merged rather than lost, and then writes the whole
 * snapshot. Readers use the same normalization, so "Gender" and " gender " find one list.
 * SharedBuildType creates the instance lazily and tries loading again on each call until an
 * application context exists.
 */
package com.melvetra.app.content.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melvetra.app.content.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The server-sent built-in lists and settings of the after-login reply (appTypeList).
 *
 * Option lists ("types") come from localizedSelection items {"type", "key", "value"}: per type,
 * option key -> display text in server order (e.g. Gender: male -> "Male"). Other values
 * (timerInterval.chatPage, contactEmails.support, pointItem, showDailyPromote, ...) are kept by
 * name. Type names and value names are matched case-insensitively. Everything is also saved to
 * preferences, so a restarted process still has the lists before the next after-login.
 */
public class AppBuildInType {
    private static final String TAG = "AppBuildInType";
    private static final String PREFS_NAME = "AppBuildInType";
    private static final String PREFS_KEY = "data";

    private static AppBuildInType sSharedBuildType;

    /** lower-case type name -> (option key -> display text) */
    private final LinkedHashMap<String, LinkedHashMap<String, String>> mTypes = new LinkedHashMap<>();
    /** lower-case value name -> String, JSONObject or JSONArray */
    private final HashMap<String, Object> mOthers = new HashMap<>();
    /**
     * Set only once an application context was found, so a call made before the application exists
     * tries loading again later; the saved string is read at most once per process.
     */
    private boolean mLoaded = false;

    public static synchronized AppBuildInType SharedBuildType() {
        if (sSharedBuildType == null) {
            sSharedBuildType = new AppBuildInType();
        }
        sSharedBuildType.loadIfNeeded();
        return sSharedBuildType;
    }

    // region Adding

    /**
     * Replaces the lists of every type named in the array; types not in it are kept.
     */
    public void addLocalizedSelection(JSONArray items) {
        if (items == null) {
            return;
        }
        // Items are parsed into a separate map first, so each type named in the array gets a whole
        // new list instead of being merged with its old options; the lock is held only for the
        // final putAll.
        LinkedHashMap<String, LinkedHashMap<String, String>> parsed = new LinkedHashMap<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = item.optString("type", "");
            String key = item.optString("key", "");
            // An item without a type, or with a missing or null key, is skipped, while an empty
            // string key is kept. A null value becomes "" rather than the text "null".
            if (type.isEmpty() || item.isNull("key")) {
                continue;
            }
            String value = item.isNull("value") ? "" : item.optString("value", "");
            LinkedHashMap<String, String> options = parsed.get(normalize(type));
            if (options == null) {
                options = new LinkedHashMap<>();
                parsed.put(normalize(type), options);
            }
            // A repeated key in one type overwrites the earlier text but keeps its first position,
            // e.g. male, female, male gives two options in the order male, female.
            options.put(key, value);
        }
        synchronized (this) {
            mTypes.putAll(parsed);
        }
        save();
    }

    /**
     * Stores a single value, e.g. addType("appPreLoadPage", "yesno").
     */
    public void addType(String name, String value) {
        if (name == null) {
            return;
        }
        synchronized (this) {
            mOthers.put(normalize(name), value == null ? "" : value);
        }
        save();
    }

    /**
     * Stores an option list (key -> display text) built by the app, e.g. the dating locations.
     */
    public void addType(String type, Map<String, String> options) {
        if (type == null) {
            return;
        }
        // The map is copied so later changes to the caller's map do not reach the stored list. A
        // null map stores an empty list, which still makes the type known, so getMapValue then
        // returns an empty map rather than its default.
        LinkedHashMap<String, String> copy = new LinkedHashMap<>();
        if (options != null) {
            copy.putAll(options);
        }
        synchronized (this) {
            mTypes.put(normalize(type), copy);
        }
        save();
    }

    /**
     * Stores a whole object under a name, e.g. the cached showDailyPromote section. A null object
     * removes the name.
     */
    public void addType(String name, JSONObject value) {
        if (name == null) {
            return;
        }
        synchronized (this) {
            if (value == null) {
                mOthers.remove(normalize(name));
            } else {
                mOthers.put(normalize(name), value);
            }
        }
        save();
    }

    /**
     * Stores an array under a name, e.g. pointItem [{id, name}].
     */
    public void addOtherType(String name, JSONArray value) {
        if (name == null) {
            return;
        }
        synchronized (this) {
            if (value == null) {
                mOthers.remove(normalize(name));
            } else {
                mOthers.put(normalize(name), value);
            }
        }
        save();
    }

    /**
     * Merges every key/value of the object, e.g. timerInterval {"chatPage": "15"} makes
     * getIntegerValue("chatPage", ...) return 15.
     */
    public void addOtherType(JSONObject values) {
        if (values == null) {
            return;
        }
        synchronized (this) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = values.opt(key);
                // JSON null removes the name, objects and arrays are stored as they are, and every
                // other value is stored as text: 15 becomes "15", true becomes "true" and 15.5
                // becomes "15.5".
                if (value == null || value == JSONObject.NULL) {
                    mOthers.remove(normalize(key));
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                    mOthers.put(normalize(key), value);
                } else {
                    mOthers.put(normalize(key), String.valueOf(value));
                }
            }
        }
        save();
    }

    // endregion

    // region Reading values

    /**
     * The named value as an int; the default when it is missing or not a whole number.
     */
    public int getIntegerValue(String name, int defaultValue) {
        String value = getRawString(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Whole numbers parse directly. "15.7" fails here, and the double fallback cuts it to
            // 15. A value too large for int, such as "3000000000", is clamped by the double-to-int
            // cast to Integer.MAX_VALUE.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /**
     * The named value as text; the default when it is missing or empty.
     */
    public String getStringValue(String name, String defaultValue) {
        // A stored JSONObject or JSONArray comes back as its JSON text here, because getRawString
        // uses String.valueOf.
        String value = getRawString(name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * A copy of a type's options (key -> display text, in server order), or the default when the
     * type is unknown.
     */
    public HashMap<String, String> getMapValue(String type, HashMap<String, String> defaultValue) {
        LinkedHashMap<String, String> options = getOptionMap(type);
        if (options == null) {
            return defaultValue;
        }
        // The copy is a LinkedHashMap, so a caller iterating the returned HashMap still sees
        // server order, and changes to it do not touch the stored list.
        return new LinkedHashMap<>(options);
    }

    /**
     * The options of a type in display order (key -> display text); empty when the type is
     * unknown. Used by the selection screen.
     */
    public LinkedHashMap<String, String> getOptions(String type) {
        LinkedHashMap<String, String> options = getOptionMap(type);
        // Returns a fresh map on every call, so the caller may modify what it gets.
        return options == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(options);
    }

    /**
     * The display text of one option key, or the default when the type or key is unknown.
     */
    public String getValueByTypeAndKey(String type, String key, String defaultValue) {
        String value = findValue(type, key);
        return value == null ? defaultValue : value;
    }

    /**
     * The display text of one option key. Text that is not a key of the type (for instance a value
     * that already is display text) is returned unchanged; null gives "".
     */
    public String getStringValueByKeyWithType(String type, String key) {
        if (key == null) {
            return "";
        }
        String value = findValue(type, key);
        // Falling back to the key itself lets callers pass either a stored key or text that
        // already is display text: "taipei" gives "Taipei", while "Taipei City", which is not a
        // key, comes back as it is.
        return value == null ? key : value;
    }

    /**
     * The display texts of several option keys joined by the separator, e.g. keys {"taipei",
     * "tainan"} give "Taipei, Tainan". Unknown keys are left out.
     */
    public String getStringValueByKeyArrayWithType(String type, String[] keys, String separator) {
        if (keys == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Keys are trimmed before lookup, so the parts of "taipei, tainan" split on commas
            // still match. A key whose display text is empty is skipped like an unknown one, so no
            // doubled separator appears.
            String value = findValue(type, key == null ? null : key.trim());
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // A null separator joins the texts with nothing between them.
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * The id of the point item with this name (pointItem [{id, name}]), e.g. "Stickers"; "" when
     * there is none.
     */
    public String getPointItemIdByName(String name) {
        Object items;
        synchronized (this) {
            items = mOthers.get(normalize("pointItem"));
        }
        if (!(items instanceof JSONArray) || name == null) {
            return "";
        }
        JSONArray arr = (JSONArray) items;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null && name.equalsIgnoreCase(item.optString("name", ""))) {
                // The name match ignores case. When the matching item has no "id", its "pkey" is
                // used, and with neither the result is "".
                return item.optString("id", item.optString("pkey", ""));
            }
        }
        return "";
    }

    // endregion

    // region Private helpers

    private static String normalize(String name) {
        // Every map key goes through this, so " Gender" and "gender" are one entry. Locale.ROOT
        // keeps lower-casing the same whatever the device language, e.g. for the Turkish dotted
        // and dotless I.
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    private synchronized LinkedHashMap<String, String> getOptionMap(String type) {
        return mTypes.get(normalize(type));
    }

    /**
     * Exact key first, then a case-insensitive match; null when not found.
     */
    private synchronized String findValue(String type, String key) {
        LinkedHashMap<String, String> options = mTypes.get(normalize(type));
        if (options == null || key == null) {
            return null;
        }
        if (options.containsKey(key)) {
            return options.get(key);
        }
        for (Map.Entry<String, String> entry : options.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private synchronized String getRawString(String name) {
        Object value = mOthers.get(normalize(name));
        return value == null ? null : String.valueOf(value);
    }

    private static Context appContext() {
        return MyApplication.getApplication();
    }

    private synchronized void loadIfNeeded() {
        if (mLoaded) {
            return;
        }
        Context context = appContext();
        if (context == null) {
            return;
        }
        // The instance is marked loaded before parsing, so an unreadable saved string is logged
        // once and not parsed again on every call.
        mLoaded = true;
        String data = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY, "");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(data);
            JSONObject types = root.optJSONObject("types");
            if (types != null) {
                Iterator<String> typeNames = types.keys();
                while (typeNames.hasNext()) {
                    String type = typeNames.next();
                    // Only types not added in this process yet; fresh data wins over saved data.
                    if (mTypes.containsKey(type)) {
                        continue;
                    }
                    JSONArray options = types.optJSONArray(type);
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    // Each option was saved as a two-element [key, text] array; anything else is
                    // dropped.
                    for (int i = 0; options != null && i < options.length(); i++) {
                        JSONArray pair = options.optJSONArray(i);
                        if (pair != null && pair.length() == 2) {
                            map.put(pair.optString(0), pair.optString(1));
                        }
                    }
                    mTypes.put(type, map);
                }
            }
            JSONObject others = root.optJSONObject("others");
            if (others != null) {
                Iterator<String> names = others.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // Names already set in this process are kept; only missing ones are taken from
                    // the saved data.
                    if (!mOthers.containsKey(name)) {
                        // Saved values come back as String, JSONObject or JSONArray, the same
                        // kinds the add methods store.
                        mOthers.put(name, others.get(name));
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure keeps whatever was loaded before it, and the next save overwrites
            // the unreadable string.
            Log.e(TAG, "saved build types unreadable: " + e);
        }
    }

    private void save() {
        Context context = appContext();
        if (context == null) {
            return;
        }
        // Merges what an earlier process saved before overwriting it.
        loadIfNeeded();
        String data;
        // The JSON snapshot is built under the lock, so no add can change the maps in the middle
        // of the copy. The preferences write happens after the lock is released, and apply writes
        // to disk in the background.
        synchronized (this) {
            try {
                JSONObject types = new JSONObject();
                for (Map.Entry<String, LinkedHashMap<String, String>> type : mTypes.entrySet()) {
                    // Pairs in an array keep the server order, which a JSON object would not promise.
                    JSONArray options = new JSONArray();
                    for (Map.Entry<String, String> option : type.getValue().entrySet()) {
                        options.put(new JSONArray().put(option.getKey()).put(option.getValue()));
                    }
                    types.put(type.getKey(), options);
                }
                JSONObject others = new JSONObject();
                for (Map.Entry<String, Object> other : mOthers.entrySet()) {
                    others.put(other.getKey(), other.getValue());
                }
                data = new JSONObject().put("types", types).put("others", others).toString();
            } catch (JSONException e) {
                Log.e(TAG, "build types not saved: " + e);
                // On failure nothing is written, so the previously saved string stays.
                return;
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_KEY, data).apply();
    }

    // endregion
}
