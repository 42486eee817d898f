/*
 * Sends four kinds of POST calls to the app server and turns each JSON reply into a typed callback
 * on a delegate. Each request method builds a key-value list and posts it through ConnectionBase,
 * tagged with one of the four type constants. The reply handlers read that tag back from the
 * connection's connectionType and switch on it to parse the "resultDict" object, where a result of
 * "1" means success. mDelegate must be set before a reply arrives; while it is null, no callback
 * is made for that reply.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.InstallReferrerHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.framework.notification.NotificationsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own connection listener, so one instance can have several calls in flight, told
 * apart only by the type tag each call carries.
 */
public class GroupedApiRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
	/**
	 * Tag values passed to the post calls and switched on in didConnectionFinished, so each must
	 * stay distinct.
	 */
	public static final int GroupedApiRequestType_AfterLogin = 1;
	public static final int GroupedApiRequestType_Reopen = 2;
	public static final int GroupedApiRequestType_GetMemberProfile = 3;
	public static final int GroupedApiRequestType_CheckAutoLogin = 4;

	private Context mContext;
	/**
	 * Set by the caller after construction; every callback below is skipped while this is null.
	 */
	public Delegate mDelegate;

	public GroupedApiRequest(Context context) {
		mContext = context;
	}

	/**
	 * Only the error callback has no default body, so an implementer must handle errors and may
	 * ignore any success callbacks it does not need.
	 */
	public interface Delegate {
		default void didGroupedApiRequestAfterLoginFinished(boolean isSuccess, String _message, JSONObject data){}
		default void didGroupedApiRequestReopenFinished(boolean isSuccess, String _message, JSONObject data){}
		default void didGroupedApiRequestGetMemberProfileFinished(String _message,
		                                                        Member memberView, Member memberEdit,
		                                                        ArrayList<Blog> blogs, ArrayList<Photo> photos,
		                                                        Member contactInfo, DatingEvent latestDating,
		                                                        boolean canUseBlock, boolean showDateMemberNow, boolean hasShowDateMemberNow){}
		default void didGroupedApiRequestCheckAutoLogin(String _message, TokenInfo autoLoginTokenInfo){}
		void didGroupedApiRequestError(GroupedApiRequest request, int groupedApiRequestType, String message, ETConnection.ConnectionErrorType connectionErrorType, int responseCode);
	}

	/**
	 * Sends the install referrer values, the stored deferred deep link when there is one, the
	 * version as "action", and the auto-login flag and current notification permission as
	 * "true"/"false" strings.
	 */
	public void requestAfterLoginWithDeviceToken(String deviceToken, int memberActiveVersion, boolean isAutoLogin) {
		String apiString = AppGlobal.Server_Api + "/api/Account/AfterLogin";

		ETKeyValuePairList entries = new ETKeyValuePairList();
		InstallReferrerHelper.addValue(mContext, entries);
		// The preference is read twice; fbReferrer is added only when it is non-empty, so the
		// server never gets an empty value.
		if(!TextUtils.isEmpty(Pref.getStringPref(mContext, "facebookDeferredDeepLink"))){
			entries.add("fbReferrer", Pref.getStringPref(mContext, "facebookDeferredDeepLink"));
		}
		entries.add("action", memberActiveVersion);
		entries.add("isAutoLogin", String.valueOf(isAutoLogin));
		entries.add("deviceToken", deviceToken);
		entries.add("enablePhoneNotification", String.valueOf(NotificationsUtils.isNotificationEnabled(mContext)));

		this.postRequestWithAuth(apiString, entries, GroupedApiRequestType_AfterLogin);
	}

	/**
	 * Same fields as the after-login call except the auto-login flag.
	 */
	public void doReOpenWithDeviceToken(String deviceToken, int memberActiveVersion) {
		String apiString = AppGlobal.Server_Api + "/api/General/ReOpen";

		ETKeyValuePairList entries = new ETKeyValuePairList();
		InstallReferrerHelper.addValue(mContext, entries);
		if(!TextUtils.isEmpty(Pref.getStringPref(mContext, "facebookDeferredDeepLink"))){
			entries.add("fbReferrer", Pref.getStringPref(mContext, "facebookDeferredDeepLink"));
		}
		entries.add("action", memberActiveVersion);
		entries.add("deviceToken", deviceToken);
		entries.add("enablePhoneNotification", String.valueOf(NotificationsUtils.isNotificationEnabled(mContext)));

		this.postRequestWithAuth(apiString, entries, GroupedApiRequestType_Reopen);
	}

	/**
	 * Passes an empty share code, so no "code" field is sent.
	 */
	public void doGetMemberProfile(String randomKey) {
		doGetMemberProfile(randomKey, "", false);
	}

	/**
	 * Always sends randomKey; "code" is added only when shareCode is neither null nor empty, since
	 * TextUtils.isEmpty treats both as empty.
	 */
	public void doGetMemberProfile(String randomKey, String shareCode, boolean fromPrivatePhotoLink) {
		String apiString = AppGlobal.Server_Api + "/api/Member/GetProfile";

		ETKeyValuePairList entries = new ETKeyValuePairList();
		entries.add("randomKey", randomKey);

		if (!TextUtils.isEmpty(shareCode))
			entries.add("code", shareCode);

		this.postRequestWithAuth(apiString, entries, GroupedApiRequestType_GetMemberProfile);
	}

	/**
	 * Uses the passed context rather than mContext, and picks an authorized post when a token is
	 * stored, otherwise a plain post.
	 */
	public void doCheckAutoLogin(String deviceToken, Context context) {
		String apiString = AppGlobal.Server_Api + "/api/Account/CheckAutoLogin";

		ETKeyValuePairList entries = new ETKeyValuePairList();
		InstallReferrerHelper.addValue(context, entries);
		entries.add("deviceToken", deviceToken);

		TokenInfo tokenInfo = TokenHelper.getSelected_TokenInfo(context);
		if (tokenInfo != null) {
			this.postRequestWithAuth(apiString, entries, GroupedApiRequestType_CheckAutoLogin);
		} else {
			// memberPkey goes only with the plain post, and only when the global login key is
			// non-empty.
			if(AppGlobal.LoginUserPkey.length() > 0) {
				entries.add("memberPkey", AppGlobal.LoginUserPkey);
			}
			this.postRequest(apiString, entries, GroupedApiRequestType_CheckAutoLogin);
		}
	}


	/** ******************************* ETConnectionListener ******************************* \**/
	@Override
	public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType connectionErrorType) {
		// The type tag comes from the connection, so the error callback names which of the four
		// calls failed; the message is always the fixed localized failure text.
		int groupedApiRequestType = ((ETUrlConnection) connection).connectionType;
		String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

		if (mDelegate != null) {
			mDelegate.didGroupedApiRequestError(this, groupedApiRequestType, message, connectionErrorType, connection.connectionResponseCode);
		}
	}

	@Override
	public void didConnectionFinished(ETConnection connection, JSONObject response) {
		int groupedApiRequestType = ((ETUrlConnection) connection).connectionType;
		// This default survives only if reading "resultDict" throws; after the next lines it holds
		// the server's message, or "" when absent.
		String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

		try {
			JSONObject resultDict = response.getJSONObject("resultDict");
			// A missing result becomes "", which fails the case-insensitive comparison with "1".
			String result = resultDict.optString("result", "");
			message = resultDict.optString("message", "");

			switch (groupedApiRequestType) {
				case GroupedApiRequestType_AfterLogin: {
					if (mDelegate != null) {
						// A failed result still arrives here with isSuccess false, not through the
						// error callback; returning skips that callback below.
						mDelegate.didGroupedApiRequestAfterLoginFinished(result.equalsIgnoreCase("1"), message, resultDict);
						return;
					}
					break;
				}
				case GroupedApiRequestType_Reopen: {
					if (mDelegate != null) {
						mDelegate.didGroupedApiRequestReopenFinished(result.equalsIgnoreCase("1"), message, resultDict);
						return;
					}
				}
				case GroupedApiRequestType_GetMemberProfile: {
					// Anything other than "1" breaks out of the switch, so the delegate gets the
					// error callback with DataReturnZero and the server's message.
					if (mDelegate != null && result.equalsIgnoreCase("1")) {
						JSONObject memberProfileViewJsonObject = resultDict.optJSONObject("memberProfileView");
						JSONObject memberProfileEditJsonObject = resultDict.optJSONObject("memberProfileEdit");
						JSONObject blogListingJsonObject = resultDict.optJSONObject("blogListing");
						JSONObject latestDatingJsonObject = resultDict.optJSONObject("latestDating");
						JSONObject photoListingJsonObject = resultDict.optJSONObject("photoListing");
						JSONObject contactInfoJsonObject = resultDict.optJSONObject("contactInfo");

						// canUseBlock defaults to true when absent, while has() lets the delegate
						// tell a missing showDateMemberNow apart from a false one.
						boolean canUseBlock = resultDict.optBoolean("canUseBlock", true);
						boolean showDateMemberNow = resultDict.optBoolean("showDateMemberNow", false);
						boolean hasShowDateMemberNowValue = resultDict.has("showDateMemberNow");

						Member contactInfoDatas = null, memberView = null, memberEdit = null;
						DatingEvent latestDatings = null;
						JSONArray blogDatas = null, photoDatas = null;

						if(contactInfoJsonObject != null)
							contactInfoDatas = new Member(contactInfoJsonObject.optJSONObject("contactData"));
						// Display contacts are attached only when a contactInfo object existed and
						// yielded a Member.
						if(contactInfoDatas != null)
							contactInfoDatas.mArDisplayContact = contactInfoJsonObject.optJSONArray("arDisplayContact");
						if(memberProfileViewJsonObject != null)
							memberView = new Member(memberProfileViewJsonObject.optJSONObject("memberData"));
						if(memberProfileEditJsonObject != null)
							memberEdit = new Member(memberProfileEditJsonObject.optJSONObject("memberData"), true);

						if(latestDatingJsonObject != null) {
							JSONObject datingDatas = latestDatingJsonObject.optJSONObject("datingData");
							if (datingDatas != null)
								latestDatings = new DatingEvent(datingDatas);
						}

						// getJSONArray throws when blogDatas is present but not an array; the
						// JSONException is caught below and turns into the error callback.
						if(blogListingJsonObject != null && blogListingJsonObject.has("blogDatas"))
							blogDatas = blogListingJsonObject.getJSONArray("blogDatas");
						ArrayList<Blog> blogDatasArray = new ArrayList<>();
						if (blogDatas != null) {
							for (int i = 0; i < blogDatas.length(); i++)
								blogDatasArray.add(new Blog(blogDatas.getJSONObject(i)));
						}


						if(photoListingJsonObject != null && photoListingJsonObject.has("photoDatas"))
							photoDatas = photoListingJsonObject.getJSONArray("photoDatas");
						ArrayList<Photo> photoDatasArray = new ArrayList<>();
						if (photoDatas != null) {
							for (int i = 0; i < photoDatas.length(); i++) {
								JSONObject photoDataJObj = photoDatas.getJSONObject(i);
								Photo photo = new Photo(photoDataJObj);

								// Photos with a null or blank URL are dropped; three entries where
								// one URL is "  " give a list of two.
								if(photo.mPhotoURL != null && !photo.mPhotoURL.trim().isEmpty())
									photoDatasArray.add(photo);
							}
						}

						// Both lists are always non-null but may be empty; the Member and
						// DatingEvent arguments may be null when their sections were absent.
						mDelegate.didGroupedApiRequestGetMemberProfileFinished(message, memberView, memberEdit, blogDatasArray,
																			   photoDatasArray, contactInfoDatas, latestDatings,
																			   canUseBlock, showDateMemberNow, hasShowDateMemberNowValue);
						return;
					}
					break;
				}
				case GroupedApiRequestType_CheckAutoLogin: {
					if (mDelegate != null) {
						// autoLoginTokenInfo
						TokenInfo autoLoginTokenInfo = null;
						// A token is built only when hasLogin is true, and it is cleared again if
						// the access or refresh token is empty, so the delegate sees null both for
						// no login and for incomplete tokens.
						if(resultDict.has("checkHasLogin")) {
							JSONObject checkHasLogin = resultDict.optJSONObject("checkHasLogin");
							if(checkHasLogin.has("hasLogin") && checkHasLogin.optBoolean("hasLogin", false)) {
								autoLoginTokenInfo = new TokenInfo();
								autoLoginTokenInfo.mAccessToken = checkHasLogin.optString("access_token", "");
								autoLoginTokenInfo.mTokenType = checkHasLogin.optString("token_type", "");
								// expires_in is kept as the string the server sent.
								autoLoginTokenInfo.mAccessToken_expires = checkHasLogin.optString("expires_in", "");
								autoLoginTokenInfo.mRefreshToken = checkHasLogin.optString("refresh_token", "");

								if(autoLoginTokenInfo.mAccessToken == null || autoLoginTokenInfo.mAccessToken.length() == 0 ||
										autoLoginTokenInfo.mRefreshToken == null || autoLoginTokenInfo.mRefreshToken.length() == 0)
									autoLoginTokenInfo = null;
							}
						}

						mDelegate.didGroupedApiRequestCheckAutoLogin(message, autoLoginTokenInfo);
						return;
					}
				}
			}

		} catch (JSONException e) {
			// Parse failures are only printed; control then reaches the error callback below.
			e.printStackTrace();
		}

		if (mDelegate != null) {
			// Reached after a break (a profile result other than "1") or a parse error, reporting
			// DataReturnZero with whatever message had been read.
			mDelegate.didGroupedApiRequestError(this, groupedApiRequestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		}
	}
	/** ******************************* ETConnectionListener ******************************* **/

}
