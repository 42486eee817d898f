/*
 * Persists pending chat rows per member key in private SharedPreferences, as one JSON array string
 * stored under chatDetail_ plus the key. Every public method reads the whole array, builds a new
 * one and writes it back, so add, get and remove are synchronized on the class to keep one
 * read-modify-write in this process from overwriting another. A row added twice with the same
 * local key is kept once, and an empty array deletes the preference entry.
 */
package com.melvetra.app.content.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melvetra.app.content.module.Chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the messages of a conversation that have not reached the server yet (text and image rows
 * built on this device), per member key, so that they survive leaving the chat. Each row is
 * stored as Chat.toJSONString() in a JSON array and read back with new Chat(JSONObject); rows are
 * matched by their local key (mLocalKey).
 */
public class ChatDetailStorageHelper {

    private static final String TAG = "ChatDetailStorage";
    private static final String PREFS_NAME = "ChatDetailStorage";
    private static final String KEY_PREFIX = "chatDetail_";

    /**
     * Returns without doing anything for a null context, an empty member key or a null chat. The
     * array is rebuilt without any row that shares the chat's local key, and then the chat is
     * appended, so a re-added row moves to the end: rows A,B,C with B added again become A,C,B. A
     * chat whose mLocalKey is null matches nothing and is always appended.
     */
    public static synchronized void addChatDetail(Context context, String memberKey, Chat chat) {
        if (context == null || TextUtils.isEmpty(memberKey) || chat == null) {
            return;
        }
        JSONArray stored = read(context, memberKey);
        JSONArray updated = new JSONArray();
        // A row with the same local key is replaced, so re-adding a row does not duplicate it.
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            if (item != null && !sameLocalKey(item, chat)) {
                updated.put(item);
            }
        }
        // If the chat cannot be turned into JSON, the method returns before write and storage
        // stays as it was.
        try {
            updated.put(new JSONObject(chat.toJSONString()));
        } catch (JSONException e) {
            Log.e(TAG, "Cannot store chat row", e);
            return;
        }
        write(context, memberKey, updated);
    }

    /**
     * Never returns null. Rows that are not JSON objects, or that new Chat rejects, are skipped,
     * so the list can be shorter than the stored array.
     */
    public static synchronized ArrayList<Chat> getChatsDetail(Context context, String memberKey) {
        ArrayList<Chat> chats = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(memberKey)) {
            return chats;
        }
        JSONArray stored = read(context, memberKey);
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                Chat chat = new Chat(item);
                // A stored row is never in the middle of sending after a reload.
                chat.mSending = false;
                chats.add(chat);
            } catch (JSONException e) {
                Log.e(TAG, "Skipping unreadable chat row", e);
            }
        }
        return chats;
    }

    /**
     * Matching needs a local key. Storage is rewritten only when a row was actually dropped, so
     * removing an unknown row writes nothing, and removing the last row deletes the whole entry
     * through write.
     */
    public static synchronized void removeChatDetail(Context context, String memberKey, Chat chat) {
        if (context == null || TextUtils.isEmpty(memberKey) || chat == null || chat.mLocalKey == null) {
            return;
        }
        JSONArray stored = read(context, memberKey);
        JSONArray updated = new JSONArray();
        boolean removed = false;
        for (int i = 0; i < stored.length(); i++) {
            JSONObject item = stored.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (sameLocalKey(item, chat)) {
                removed = true;
            } else {
                updated.put(item);
            }
        }
        if (removed) {
            write(context, memberKey, updated);
        }
    }

    /**
     * Rows without a local key never match, so they are neither replaced by addChatDetail nor
     * removed by removeChatDetail.
     */
    private static boolean sameLocalKey(JSONObject item, Chat chat) {
        String localKey = item.optString("mLocalKey", null);
        return localKey != null && chat.mLocalKey != null && localKey.equals(chat.mLocalKey);
    }

    /**
     * Missing or corrupt data gives an empty array, and the next write then overwrites the corrupt
     * string.
     */
    private static JSONArray read(Context context, String memberKey) {
        String json = prefs(context).getString(KEY_PREFIX + memberKey, null);
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            Log.e(TAG, "Discarding unreadable chat storage for " + memberKey, e);
            return new JSONArray();
        }
    }

    /**
     * apply() updates the in-memory preferences at once and saves to disk in the background, so a
     * read straight after a write already sees the new rows.
     */
    private static void write(Context context, String memberKey, JSONArray rows) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (rows.length() == 0) {
            editor.remove(KEY_PREFIX + memberKey);
        } else {
            editor.putString(KEY_PREFIX + memberKey, rows.toString());
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
