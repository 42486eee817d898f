/*
 * Keeps the raw response JSON and its result and message strings, which stay empty when the JSON
 * is null or lacks those keys.
 */
package com.melvetra.app.content.module;

import org.json.JSONObject;

public class AppResultBase {
	
	public JSONObject originResult;
	
	public String result;
	public String message;

	public AppResultBase(JSONObject resultDict) {
		result = "";
		message = "";
		originResult = resultDict;
		try{
			result = resultDict.optString("result", "");
			message = resultDict.optString("message", "");
		}catch(Exception e){
			
		}
	}

}
