/*
 * Holds one sticker read from a JSON object: missing string keys stay null, a missing seq becomes
 * 0, and toString joins all four fields in parentheses.
 */
package com.melvetra.app.content.module;

import org.json.JSONObject;

public class Sticker {
	public String pkey;
	public String category;
	public Integer seq;
	public String	image;

	public Sticker(JSONObject jObject){
		pkey = jObject.optString("pkey", null);
		category = jObject.optString("category", null);
		seq = jObject.optInt("seq", 0);
		image = jObject.optString("image", null);
	}

	@Override
	public String toString() {
		return "(" + pkey + " : " + category + " : " + seq + " : " + image +  ")";
	}

}
