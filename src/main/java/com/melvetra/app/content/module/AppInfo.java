/*
 * Parses an app-info response into a status section and a URL section, and getStatusType turns the
 * status flags into one of the App_Status constants. A null response leaves both sections null,
 * while a present response with missing sections still yields section objects holding empty
 * defaults.
 */
package com.melvetra.app.content.module;

import org.json.JSONObject;

public class AppInfo extends AppResultBase {

	public AppStatus appStatus;
	public AppUrls appUrls;

	public AppInfo(JSONObject resultDict) {
		super(resultDict);
		appStatus = null;
		appUrls = null;
		try{
			if(resultDict != null){
				appStatus = new AppStatus(resultDict.optJSONObject("appStatus"));
				appUrls = new AppUrls(resultDict.optJSONObject("appUrl"));
			}
		}catch(Exception e){
			
		}
	}
	
	public class AppStatus extends AppResultBase{
		
		public static final int App_Status_NotReady = -1;
		public static final int App_Status_Ready = 0;
		public static final int App_Status_ForceUpdate = 1;
		public static final int App_Status_CanUpdate = 2;
		public static final int App_Status_Maintenance = 3;
		public static final int App_Status_Error = 4;
		public static final int App_Status_CannotUseApp = 5;
		
		public boolean maintenance;
		public String forceUpdate;
		public String forceUpdateURL;
		public UseAppRights useAppRights;

		public AppStatus(JSONObject resultDict) {
			super(resultDict);
			maintenance = false;
			forceUpdate = "";
			forceUpdateURL = "";
			useAppRights = null;
			try{
				if(resultDict != null){
					maintenance = resultDict.optBoolean("maintenance", false);
					forceUpdate = resultDict.optString("forceUpdate", "");
					forceUpdateURL = resultDict.optString("forceUpdateURL", "");
					// UseAppRights dereferences its argument directly, so an absent useAppRights
					// object throws here, is caught, and leaves useAppRights null while the fields
					// above keep their parsed values.
					useAppRights = new UseAppRights(resultDict.optJSONObject("useAppRights"));
				}
			}catch(Exception e){
				
			}
		}
		
		/**
		 * Requires result "1", then maintenance takes precedence over any update flag; result "1",
		 * maintenance false and forceUpdate "2" gives App_Status_CanUpdate, and any forceUpdate
		 * other than "1" or "2" gives App_Status_Ready.
		 */
		public int getStatusType(){
			if(result.equals("1")){
				if(maintenance){
					return App_Status_Maintenance;
				}else{
					if(forceUpdate.equals("1")){
						return App_Status_ForceUpdate;
					}else if(forceUpdate.equals("2")){
						return App_Status_CanUpdate;
					}else{
						return App_Status_Ready;
					}
				}
			}else{
				return App_Status_NotReady;
			}
		}
		
		public class UseAppRights{
			public boolean canUseApp;
			public String reConnectInterval;

			public UseAppRights(JSONObject jsonObject) {
				canUseApp = true;
				reConnectInterval = "0";
				
				// The starting values are replaced unconditionally: a missing canUseApp reads as
				// false and a missing reConnectInterval as an empty string.
				canUseApp = jsonObject.optBoolean("canUseApp");
				reConnectInterval = jsonObject.optString("reConnectInterval");
			}
		}
		
	}
	
	public class AppUrls extends AppResultBase{
		public String apiurl;
		public String webViewURL;

		public AppUrls(JSONObject resultDict) {
			super(resultDict);
			apiurl = "";
			webViewURL = "";
			try{
				if(resultDict != null){
					apiurl = resultDict.optString("apiurl", "");
					webViewURL = resultDict.optString("webViewURL", "");
				}
			}catch(Exception e){
				
			}
		}
		
	}

}
