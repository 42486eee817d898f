/*
 * Parses a configuration response into nested sections for culture, sign-in, auto-login and a web
 * view, each an inner object that also reads its own result and message through AppResultBase.
 * Each section catches its own errors, so a missing or malformed key leaves that section's fields
 * empty or null instead of stopping later sections. The sign-in section and its SMS part can
 * persist their values to the private "MyApp" SharedPreferences file.
 */
package com.melvetra.app.content.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetra.app.framework.connection.authorization.TokenInfo;

import org.json.JSONObject;

public class AppConfig extends AppResultBase {
	
	public AppCulture appCulture;
	public AppSignInInfo appSignInInfo;
	public AppAutoLogin appAutoLogin;
	public AppShowWebView appShowWebView;
	

	public AppConfig(JSONObject resultDict) {
		super(resultDict);
		try{
			appCulture = new AppCulture(resultDict.optJSONObject("culture"));
			appSignInInfo = new AppSignInInfo(resultDict.optJSONObject("signInInfo"));
			appAutoLogin = new AppAutoLogin(resultDict.optJSONObject("autoLogin"));
			appShowWebView = new AppShowWebView(resultDict.optJSONObject("showWebView"));
		}catch(Exception e){
			
		}
	}
	
	
	
	
	public class AppCulture extends AppResultBase{
		public String culture;

		public AppCulture(JSONObject resultDict) {
			super(resultDict);
			culture = "";
			try{
				culture = resultDict.optString("culture");
			}catch(Exception e){
				culture = "";
			}
		}
		
	}
	
	public class AppSignInInfo extends AppResultBase{
		public String signInMethod;
		public AppSmsInfo smsInfo;

		public AppSignInInfo(JSONObject resultDict) {
			super(resultDict);
			try{
				signInMethod = resultDict.optString("signInMethod", "");
				// The SMS settings sit one level deeper under smsInfo.resultDict; if smsInfo is
				// absent the chained call throws, the catch absorbs it and smsInfo stays null
				// while signInMethod is already set.
				smsInfo = new AppSmsInfo(resultDict.optJSONObject("smsInfo").optJSONObject("resultDict"));
			}catch(Exception e){
				
			}
		}
		
		/**
		 * commit writes synchronously; this expects smsInfo to be non-null, so call it only when
		 * the smsInfo section parsed.
		 */
		public void SaveToSharedPreferences(Context context){
			SharedPreferences sharedPref = context.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("signInMethod", this.signInMethod);
	        editor.commit();
	        this.smsInfo.SaveToSharedPreferences(context);
		}
		
		
		
	}
	
	public class AppSmsInfo extends AppResultBase{
		public String countryCodeJsonArray;
		public boolean showHaveCodeBtn;
		public String userCountry;
		public String desc;
		public String smsProvider;

		public AppSmsInfo(JSONObject resultDict) {
			super(resultDict);
			
			// These two get defaults before the try so they are defined even for a null
			// resultDict, where the other three strings stay null.
			countryCodeJsonArray = "";
			showHaveCodeBtn = false;
			
			try{
				userCountry = resultDict.optString("userCountry", "");
				desc = resultDict.optString("content", "");
				smsProvider = resultDict.optString("smsProvider", "");
				countryCodeJsonArray = resultDict.optString("countryCodeList", "");
				showHaveCodeBtn = resultDict.optBoolean("showHaveCodeBtn", false);
			}catch(Exception e){
				
			}
		}
		
		/**
		 * desc, read from the JSON key content, is saved as smsDesc and showHaveCodeBtn as
		 * smsShowHaveCodeBtn, so readers of these preferences must use those keys.
		 */
		public void SaveToSharedPreferences(Context context){
			SharedPreferences sharedPref = context.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putString("countryCodeList", this.countryCodeJsonArray);
	        editor.putString("smsProvider", this.smsProvider);
	        editor.putString("userCountry", this.userCountry);
	        editor.putString("smsDesc", this.desc);
	        editor.putBoolean("smsShowHaveCodeBtn", this.showHaveCodeBtn);
	        editor.commit();
		}
		
	}
	
	public class AppAutoLogin extends AppResultBase{
		public AppCheckHasLogin appCheckHasLogin;

		public AppAutoLogin(JSONObject resultDict) {
			super(resultDict);
			try{
				appCheckHasLogin = new AppCheckHasLogin(resultDict.optJSONObject("checkHasLogin"));
			}catch(Exception e){
				
			}
		}
		
	}
	
	public class AppCheckHasLogin extends AppResultBase{
		public boolean hasLogin = false;
		public TokenInfo accessToken = null;

		public AppCheckHasLogin(JSONObject resultDict) {
			super(resultDict);
			try{
				hasLogin = resultDict.optBoolean("hasLogin");
				// A token is built only when hasLogin is true and is dropped unless both
				// access_token and refresh_token are non-empty; hasLogin true with an empty
				// refresh_token leaves accessToken null, so check accessToken rather than hasLogin
				// alone.
				if(hasLogin){
					accessToken = new TokenInfo();
					accessToken.mAccessToken = resultDict.optString("access_token", "");
					accessToken.mTokenType = resultDict.optString("token_type", "");
					accessToken.mAccessToken_expires = resultDict.optString("expires_in", "");
					accessToken.mRefreshToken = resultDict.optString("refresh_token", "");
					if(accessToken.mAccessToken == null || accessToken.mAccessToken.length() == 0 || accessToken.mRefreshToken == null || accessToken.mRefreshToken.length() == 0){
						accessToken = null;
					}
				}
			}catch(Exception e){
				
			}
		}
		
	}
	
	public class AppShowWebView extends AppResultBase{
		
		public String webViewTitle;
		public String webViewURL;
		
		public AppShowWebView(JSONObject resultDict) {
			super(resultDict);
			try{
				webViewTitle = resultDict.optString("webViewTitle", "");
				webViewURL = resultDict.optString("webViewURL", "");
				
			}catch(Exception e){
				
			}
		}
		
	}
	
	
}
