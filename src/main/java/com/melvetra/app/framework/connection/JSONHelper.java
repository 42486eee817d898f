package com.melvetra.app.framework.connection;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is to make the json get value more handy.
 */
public class JSONHelper {

	/**
	 * Get value for the key, if key do now exist, return defValue
	 * 
	 * @param key
	 *            , the key for the data.
	 * @param defValue
	 *            , the value return if the key don't exist in the database.
	 * @return return an object store the value return, can use to store
	 *         JSONArray or JSONObject return.
	 */
	public static Object get(JSONObject jObject, String key, Object defValue) {
		// A key mapped to JSON null still counts as present, so the JSONObject.NULL sentinel comes
		// back instead of defValue. In all getters a value that can't be read as the asked type
		// also yields defValue; the JSONException is only printed, never rethrown.
		if (jObject != null && jObject.has(key)) {
			try {
				return jObject.get(key);
			} catch (JSONException e) {
				// JSON format error
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Get value for the key, if key do now exist, return defValue
	 * 
	 * @param key
	 *            , the key for the data.
	 * @param defValue
	 *            , the value return if the key don't exist in the database.
	 * @return return a String that stored with the key, if the key don't exist,
	 *         return defValue.
	 */
	public static String getString(JSONObject jObject, String key, String defValue) {
		if (jObject != null && jObject.has(key)) {
			try {
				return jObject.getString(key);
			} catch (JSONException e) {
				// JSON format error
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Get value for the key, if key do now exist, return defValue
	 * 
	 * @param key
	 *            , the key for the data.
	 * @param defValue
	 *            , the value return if the key don't exist in the database.
	 * @return return a int that stored with the key, if the key don't exist,
	 *         return defValue.
	 */
	public static int getInt(JSONObject jObject, String key, int defValue) {
		if (jObject != null && jObject.has(key)) {
			try {
				return jObject.getInt(key);
			} catch (JSONException e) {
				// JSON format error
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Get value for the key, if key do now exist, return defValue
	 * 
	 * @param key
	 *            , the key for the data.
	 * @param defValue
	 *            , the value return if the key don't exist in the database.
	 * @return return a boolean that stored with the key, if the key don't exist,
	 *         return defValue.
	 */
	public static boolean getBoolean(JSONObject jObject, String key, boolean defValue) {
		if (jObject != null && jObject.has(key)) {
			try {
				return jObject.getBoolean(key);
			} catch (JSONException e) {
				// JSON format error
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Get value for the key, if key do now exist, return defValue
     *
	 * @return return a JSONObject, if the key don't exist, return defValue.
	 */
	public static JSONObject getJSONObject(JSONObject jObject, String key, JSONObject defValue) {
		if (jObject != null && jObject.has(key)) {
			try {
				return jObject.getJSONObject(key);
			} catch (JSONException e) {
				// JSON format error
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Get value for the key, if key do now exist, return defValue
     *
	 * @return return a JSONArray, if the key don't exist, return defValue.
	 */
	public static JSONArray getJSONArray(JSONObject jObject, String key, JSONArray defValue) {
		if (jObject != null && jObject.has(key)) {
			try {
				return jObject.getJSONArray(key);
			} catch (JSONException e) {
				// JSON format error
				e.printStackTrace();
			}
		}

		return defValue;
	}

	/**
	 * Check whether the key exists.
	 * 
	 * @param key
	 *            , the key for the data.
	 * @return return true if the key is exist in the data, otherwise return false
	 */
	public static boolean has(JSONObject jObject, String key) {
		return (jObject != null && jObject.has(key));
	}
	
	/**
	 * Returns a new array without the element and leaves jArray as it is. An index outside
	 * 0..length-1 throws IndexOutOfBoundsException from the list.
	 */
	public static JSONArray remove(JSONArray jArray, int index){
		Log.d("JSONHelper", "Before remove(): " + jArray.length());
		ArrayList<Object> arrayList = changeToArrayList(jArray);
		// index is an int, so the positional remove overload is used, not remove(Object).
		arrayList.remove(index);
		JSONArray newJsonArray = new JSONArray(arrayList);
		Log.d("JSONHelper", "After remove(): " + newJsonArray.length());
		
		return newJsonArray;
	}
	
	/**
	 * Copies elements in order. If reading one fails, copying stops and the elements read so far
	 * are returned.
	 */
	private static ArrayList<Object> changeToArrayList(JSONArray jArray){
		ArrayList<Object> arrayList = new ArrayList<Object>();
		
		try {
			for(int i = 0; i < jArray.length(); i++){
				arrayList.add(jArray.get(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arrayList;
	}
}
