/*
 * Collects request parameters in one ordered list. The typed add overloads all wrap their value in
 * an ETKeyValuePair and append it. Lookups scan for the first matching key, and iteration hands
 * the pairs to senders in insertion order. toJSONString runs each value through toJSONValue, which
 * keeps JSON-native types and describes or stringifies the rest, to build a log string.
 */
package com.melvetra.app.framework.connection;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered request parameters. Pairs are kept in the order they are added and a key may occur more
 * than once; get and contains look at the first pair with the key. Values keep their own type, so
 * a reader can cast get(key).value back to what was added (String, Integer, Boolean, Long ...).
 */
public class ETKeyValuePairList implements Iterable<ETKeyValuePair> {

    /**
     * This is the only store for the pairs. iterator() exposes it directly, so removing through
     * that iterator changes this list.
     */
    private final ArrayList<ETKeyValuePair> mPairs = new ArrayList<ETKeyValuePair>();

    public ETKeyValuePairList() {
    }

    public void add(String key, String value) {
        mPairs.add(new ETKeyValuePair(key, value));
    }

    public void add(String key, boolean value) {
        mPairs.add(new ETKeyValuePair(key, value));
    }

    public void add(String key, int value) {
        mPairs.add(new ETKeyValuePair(key, value));
    }

    public void add(String key, long value) {
        mPairs.add(new ETKeyValuePair(key, value));
    }

    /**
     * Bitmap and File values are kept as they are; ConnectionBase then posts the list as
     * multipart.
     */
    public void add(String key, Object value) {
        mPairs.add(new ETKeyValuePair(key, value));
    }

    /**
     * Appends every pair of the other list, in its order. A null list adds nothing.
     */
    public void addAll(ETKeyValuePairList list) {
        if (list == null) {
            return;
        }
        // Copied first so that adding a list to itself does not loop.
        ArrayList<ETKeyValuePair> others = new ArrayList<ETKeyValuePair>(list.mPairs);
        for (ETKeyValuePair pair : others) {
            // Each pair is re-created, so reassigning key or value on a pair in one list does not
            // show in the other; the value objects themselves are shared.
            mPairs.add(new ETKeyValuePair(pair.key, pair.value));
        }
    }

    public boolean contains(String key) {
        return indexOf(key) >= 0;
    }

    /**
     * Returns the first pair with this key, or null when there is none.
     */
    public ETKeyValuePair get(String key) {
        int index = indexOf(key);
        return index >= 0 ? mPairs.get(index) : null;
    }

    /**
     * The pairs as one JSON object, for logging. A repeated key becomes an array; Bitmap and File
     * values are described rather than encoded.
     */
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        for (ETKeyValuePair pair : mPairs) {
            // JSON object names cannot be null, so pairs without a key are left out of the log
            // string.
            if (pair.key == null) {
                continue;
            }
            try {
                // accumulate turns a repeated key into an array: adding id=1 and then id=2 gives
                // {"id":[1,2]}.
                jsonObject.accumulate(pair.key, toJSONValue(pair.value));
            } catch (JSONException e) {
                // A value the JSON object rejects is logged and skipped, and the remaining pairs
                // are still written.
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    @Override
    public Iterator<ETKeyValuePair> iterator() {
        return mPairs.iterator();
    }

    @Override
    public String toString() {
        return mPairs.toString();
    }

    private int indexOf(String key) {
        for (int i = 0; i < mPairs.size(); i++) {
            String pairKey = mPairs.get(i).key;
            // The comparison is null-safe, so a pair added with a null key is found by get(null)
            // or contains(null).
            if (pairKey == null ? key == null : pairKey.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private static Object toJSONValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            return "<Bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + ">";
        } else if (value instanceof File) {
            return "<File " + ((File) value).getName() + ">";
        } else if (value instanceof String || value instanceof Boolean || value instanceof Integer
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        // Any other type is written as its text; for example, a Float 1.5 becomes the string
        // "1.5".
        return String.valueOf(value);
    }
}
