/*
 * Parses a sticker category and its list of Sticker entries from JSON, and getStickerCategories
 * turns a whole JSON array into categories in array order. Each category builds its content list
 * from the nested content array.
 */
package com.melvetra.app.content.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCategory {
	public String pkey;
	public String title;
	public Integer seq;
	public String	image;
	public String point;
	public int		type;
	public ArrayList<Sticker> content;
	/**
	 * Never set from JSON, so every parsed category starts unselected.
	 */
	public boolean isSelected = false;

	public StickerCategory(JSONObject jObject){
		pkey = jObject.optString("pkey", null);
		title = jObject.optString("title", null);
		seq = jObject.optInt("seq", 0);
		image = jObject.optString("image", null);
		point = jObject.optString("point", null);
		type = jObject.optInt("type", 0);
		// content is never null: it stays empty when the content key is missing or is not an
		// array.
		content = new ArrayList<>();
		final JSONArray jArray = jObject.optJSONArray("content");
		if (jArray != null){
			for (int i = 0; i < jArray.length(); i++){
				// A JSONException on one element is printed and that element skipped, so the rest
				// still load.
				try {
					final JSONObject jObj = jArray.getJSONObject(i);
					if (jObj != null){
						content.add(new Sticker(jObj));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static ArrayList<StickerCategory> getStickerCategories(JSONArray categories) {
		ArrayList<StickerCategory> stickerCategores = new ArrayList<>();
		// A null array yields an empty list rather than null.
		if(categories!=null) {
			for (int i = 0; i < categories.length(); i++) {
				StickerCategory stickerCategory = new StickerCategory(categories.optJSONObject(i));
				stickerCategores.add(stickerCategory);
			}
		}
		return stickerCategores;
	}

	@Override
	public String toString() {
		return "(" + pkey + " : " + title + " : " + seq + " : " + image + " : " + point + " : " + type +  ")";
	}

}
