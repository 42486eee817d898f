/*
 * Builds authenticated requests for member listings, profiles, profile edits, browse records,
 * promo codes, deep links and the daily promote popup, and turns their JSON replies into
 * callbacks. Each request method fills an ETKeyValuePairList and posts it through a base-class
 * helper, tagged with one of the MemberRequestType constants. didConnectionFinished and
 * didConnectionFailed read that tag back to pick a parsing branch. They then notify one of five
 * independently settable delegate fields, so a caller must set its delegate before issuing the
 * request. showDailyPromote can skip the network and feed cached login data straight into the same
 * parser.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.module.BrowseRecordPopup;
import com.melvetra.app.content.module.FreeVip;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.UnlockPromoQuota;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can serve screens with different needs. Success callbacks go to the delegate field
 * tied to each request type. Error callbacks go only to the first non-null delegate, with
 * mDelegate checked first.
 */
public class MemberRequest
	extends ConnectionBase
	implements ETConnection.ETConnectionListener
{

	/**
	 * These values are stored as the connection's connectionType and compared again in
	 * didConnectionFinished, so each must stay unique. Browse record listings reuse
	 * MemberRequestType_GetMemberList rather than a type of their own.
	 */
	public final static int 	MemberRequestType_GetMemberList		= 1;
	public final static int 	MemberRequestType_GetMemberDetail	= 2;
	public final static int 	MemberRequestType_GetBrowseRecordList	= 3;
	public final static int 	MemberRequestType_GetFavouriteList	= 4;
	public final static int 	MemberRequestType_GetMemberEdit		= 5;

	public final static int 	MemberRequestType_UpdateMemberDetail	= 6;
	public final static int 	MemberRequestType_BrowseRecordUnreadCount	= 7;
	public final static int 	MemberRequestType_BrowseRecordUpdateReadFlag	= 8;
	public final static int 	MemberRequestType_ShowDailyPromote	= 9;
	public final static int 	MemberRequestType_UpdateListingType	= 10;
	public final static int 	MemberRequestType_GetNoBrowseRecordListing	= 11;
	public final static int 	MemberRequestType_CheckDeepLink	= 12;
	public final static int 	MemberRequestType_CheckChangeAppLogoRight	= 13;
	public final static int 	MemberRequestType_UpdatePromoCode	= 14;
	public final static int 	MemberRequestType_GetLatestPromoCode	= 15;

	public final static String BrowseRecordResultCode_Success = "1";
	public final static String BrowseRecordResultCode_UploadPhoto = "2";
	public final static String BrowseRecordResultCode_UpdateProfile = "3";
	public final static String BrowseRecordResultCode_BecomeVIP = "4";
	public final static String BrowseRecordResultCode_PromoCode = "5";
	public final static String BrowseRecordResultCode_PromoCM = "6";
	public final static String BrowseRecordResultCode_PromoCode_BecomeVIP = "7";


	/**
	 * Every callback except didMemberRequest_Error has an empty default body, so an implementer
	 * overrides only the results it cares about but must always handle errors.
	 */
	public interface Delegate
	{
		default void didMemberRequest_GetMemberListFinished(MemberRequest member, ArrayList<Member> memberDatas, String firstShowTime, String totalCount, boolean lastPage, String message, String result, String viewType, boolean isEmptyMemberList, boolean showSearchButton, boolean restrictedView, BrowseRecordPopup appPopup, BrowseRecordPopup.BrowseRecordRestrictedViewData browseRecordRestrictedViewData) {};
		default void didMemberRequest_GetMemberDetailFinished(Member member, int type) {};
		default void didMemberRequest_BrowseRecordUnreadCountFinished(int unreadCount) {};
		default void didMemberRequest_BrowseRecordUpdateUnreadFinished(String pKey) {};
		
		default void didMemberRequest_UpdateListingTypeFinished(MemberRequest member) {};
		default void didMemberRequest_CheckDeepLinkFinished(boolean isValid, String title, String content, String icon) {};
		default void didMemberRequest_CheckChangeAppLogoRightFinished() {};
		
		void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode);

		default void didMemberRequest_ShowDailyPromoteFinished(int showPopUpType,ArrayList<Member> memberDatas, String title, String description, String iconURL, String submitText, String signInMethod, int enableSetting, boolean lockPopup, String discountImageUrl,String slideUrl1,String slideUrl2,JSONArray actionArray,FreeVip freeVip){};
	}
	/**
	 * When set, this delegate takes precedence over mEditDelegate for member details, over
	 * mUnreadDelegate for unread counts, and over every other delegate for errors.
	 */
	public Delegate											mDelegate;


	/**
	 * Receives member detail or edit results only while mDelegate is null.
	 */
	public interface MemberEditDelegate {
		public void didMemberRequest_GetMemberDetailFinished(Member member, int type);
		public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode);
	}
	public MemberRequest.MemberEditDelegate mEditDelegate;

	public interface UpdateMemberDetailDelegate {
		public void didMemberRequest_UpdateMemberDetailFinished();
		public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode);
	}
	/**
	 * Notified only for MemberRequestType_UpdateMemberDetail results with status "1", and for
	 * errors when mDelegate is null.
	 */
	public MemberRequest.UpdateMemberDetailDelegate mUpdateDelegate;

	public interface BrowseRecordUnreadCountDelegate {
		public void didMemberRequest_BrowseRecordUnreadCountFinished(int unreadCount);
		public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode);
	}
	/**
	 * Receives the unread count only while mDelegate is null.
	 */
	public MemberRequest.BrowseRecordUnreadCountDelegate mUnreadDelegate;
	
	/**
	 * Serves both updatePromoCode and getLatestPromoCode. Its error callback is the last fallback
	 * in the error chain.
	 */
	public interface UpdatePromoCodeDelegate {

		default void didMemberRequest_UpdatePromoCodeFinished(String result, String message) {
		};

		public void didMemberRequest_UpdatePromoCodeFinished_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode);

		default void didMemberRequest_GetLatestPromoCodeFinished(String promoCode, String message, String codeToShare, String promoCodeShareMessage) {
		};
	}
	public MemberRequest.UpdatePromoCodeDelegate mUpdatePromoDelegate;
	/**
	 * Used to resolve the generic failure string, to load saved search criteria and to reach
	 * AccountHelper. It must be non-null before any request or callback runs.
	 */
	private Context  mContext;
	public MemberRequest(Context mContext) {
		this.mContext = mContext;
	}

    /**
     * Defaults to the profile view, so the reply is tagged MemberRequestType_GetMemberDetail.
     */
    public void getMemberDetail(String memberKey)
	{
		getMemberDetail(memberKey, true);
	}

	/**
	 * Both modes hit the same endpoint and differ only in the viewmode flag and the tag. True
	 * parses with new Member(data), while false tags the request as
	 * MemberRequestType_GetMemberEdit and parses with new Member(data, true).
	 */
	public void getMemberDetail(String memberKey, boolean memberProfile)
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		kvpl.add("randomKey", memberKey);
		kvpl.add("viewmode",memberProfile);
		postRequestWithAuth( AppGlobal.Server_Api + "/api/Member/Get", kvpl , (memberProfile ? MemberRequestType_GetMemberDetail : MemberRequestType_GetMemberEdit));
	}

	/**
	 * When isSearch is true, the stored search criteria are appended after Type and the full
	 * payload is logged. This request uses the no-retry post variant.
	 */
	public void getMemberList(String type, boolean isSearch)
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		kvpl.add("Type", type);
		if (isSearch) {
			kvpl.addAll(SearchMember.getSharedSearchCriteria(mContext));
			Log.d("Search","Member List Search :"+kvpl.toJSONString());
		}

		postRequestWithAuthAndNoRetry( AppGlobal.Server_Api + "/api/Member/Listing", kvpl , MemberRequestType_GetMemberList);
	}

	public void updateMemberDetail(String field, String value)
	{
		updateMemberDetail ( new String[][] { new String[] {field, value} });
	}

	/**
	 * Each row must hold at least a field and a value, or indexing [1] throws. A null or
	 * whitespace-only value is sent as the literal "[EMPTY]"; for example, {"nickname", "  "}
	 * posts nickname=[EMPTY]. Other values are sent untrimmed. An empty array still posts a
	 * request with no fields.
	 */
	public void updateMemberDetail(String[][] data)
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		for (int i=0;i<data.length;i++) {
			String field = data[i][0];
			String value = data[i][1];
			kvpl.add(field, (value != null && !value.trim().isEmpty()) ? data[i][1] : "[EMPTY]");
		}

		postRequestWithAuth( AppGlobal.Server_Api + "/api/Manage/Edit", kvpl , MemberRequestType_UpdateMemberDetail);

	}
	
	/**
	 * The reply is handled before the status check, so the promo delegate hears every parsed
	 * reply, including status "0".
	 */
	public void updatePromoCode(String promoCode)
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		
		kvpl.add("promoCode", promoCode);
		postRequestWithAuth( AppGlobal.Server_Api + "/api/Manage/UpdatePromoCode", kvpl , MemberRequestType_UpdatePromoCode);

	}

	/**
	 * Sends no parameters; the server identifies the member from the authenticated request.
	 */
	public void getLatestPromoCode()
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		
		postRequestWithAuth( AppGlobal.Server_Api + "/api/Manage/GetLastPromoCode", kvpl , MemberRequestType_GetLatestPromoCode);

	}

	/**
	 * Because of the shared tag, results arrive through didMemberRequest_GetMemberListFinished. A
	 * caller that also loads plain member lists cannot tell the two apart from the callback alone.
	 */
	public void getBrowseRecordList(String firstShowTime, String page, int actionType)
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		kvpl.add("firstShowTime", firstShowTime);
		kvpl.add("page", page);
		kvpl.add("actionType", actionType);

		// Parsed like the member list
		postRequestWithAuthAndNoRetry( AppGlobal.Server_Api + "/api/BrowseRecord/Listing", kvpl , MemberRequestType_GetMemberList);
	}

	public void getBrowseRecordUnreadCount()
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		postRequestWithAuth( AppGlobal.Server_Api + "/api/BrowseRecord/GetUnreadCount", kvpl , MemberRequestType_BrowseRecordUnreadCount);
	}

	/**
	 * pKeys is sent unchanged under "pkey". On success, mDelegate receives the server's message
	 * string in the pKey parameter, not these keys.
	 */
	public void updateBrowseRecordReadFlag(String pKeys)
	{

		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		kvpl.add("pkey", pKeys);
		postRequestWithAuth( AppGlobal.Server_Api + "/api/BrowseRecord/UpdateReadFlag", kvpl , MemberRequestType_BrowseRecordUpdateReadFlag);
	}

	public void getNoBrowseRecordListing()
	{
		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		postRequestWithAuth( AppGlobal.Server_Api + "/api/Member/NoBrowseRecordListing", kvpl , MemberRequestType_GetNoBrowseRecordListing);
	}

	/**
	 * The cached data is read and then cleared before it is used, so one login result drives at
	 * most one popup. If it is present, the delegate is called synchronously, before this method
	 * returns.
	 */
	public void showDailyPromote()
	{
		//check data if login or not
		JSONObject getData = AccountHelper.SharedHelper(mContext).getAfterLoginDataWithResultDict(AccountHelper.Type_showDailyPromote);
		AccountHelper.SharedHelper(mContext).clearAfterLoginDataWithType(AccountHelper.Type_showDailyPromote);
		// The getClass() comparison accepts only a plain JSONObject and rejects subclasses.
		if(getData!=null && getData.getClass().equals(JSONObject.class)){
			// This connection only carries the type tag, because didConnectionFinished reads
			// connectionType to choose the ShowDailyPromote branch. The cached object must itself
			// contain resultDict, or the error path runs.
			ETUrlConnection connection = new ETUrlConnection(null);
			connection.connectionType = MemberRequestType_ShowDailyPromote;
			didConnectionFinished(connection, getData);
		}else{
			ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
			postRequestWithAuth( AppGlobal.Server_Api + "/api/Member/ShowDailyPromote", kvpl , MemberRequestType_ShowDailyPromote);
		}
	}

	public void updateListingType(String type)
	{

		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		kvpl.add("viewType", type);
		// This request uses the no-retry post variant.
		postRequestWithAuthAndNoRetry( AppGlobal.Server_Api + "/api/General/UpdateListingViewType", kvpl , MemberRequestType_UpdateListingType);
	}

	public void checkDeepLink(String link)
	{

		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		// A null or empty link is left out entirely, but the request is still sent.
		if (!TextUtils.isEmpty(link)) {
			kvpl.add("link", link);
		}
		postRequestWithAuthAndNoRetry( AppGlobal.Server_Api + "/api/Member/CheckDeepLink", kvpl , MemberRequestType_CheckDeepLink);
	}

	public void checkChangeAppLogoRight()
	{

		ETKeyValuePairList 	kvpl 	= new ETKeyValuePairList();
		postRequestWithAuth( AppGlobal.Server_Api + "/api/Member/CheckChangeAppLogoRight", kvpl , MemberRequestType_CheckChangeAppLogoRight);
	}

	/**
	 * message starts as the generic failure text and statusString starts as "0". A reply without
	 * resultDict, or a JSONException, therefore reaches the error dispatch at the end with that
	 * text. Every success branch returns early; falling out of the switch means failure.
	 */
	@Override
	public void didConnectionFinished(ETConnection connection, JSONObject responseData)
	{
		String message = "";
		int type = ((ETUrlConnection)connection).connectionType;
		ArrayList<Member> memberList = null;
		Member member = null;
		String firstShowTime = "";
		String totalCount = "0";
		boolean lastPage = false;
		String viewType = "";

		message 	= mContext.getResources().getString(R.string.Connection_Fail_Message);
		String statusString = "0";
		try 
		{
			if(responseData.has("resultDict")) {
				JSONObject resultDict = responseData.getJSONObject("resultDict");

				JSONArray memberDatas;

				// A missing result becomes "", which is not "0". Such a reply enters the success
				// switch, where branches that need "1" break to the error path.
				statusString= resultDict.optString("result","");
				// From here on, errors carry the server's message, even an empty one, instead of
				// the generic text.
				message = resultDict.optString("message","");

				//UNLOCK PROMO CP POPUP
				if(type == MemberRequest.MemberRequestType_UpdatePromoCode) {
					AppGlobal.unlockPromoQuota = new UnlockPromoQuota(resultDict, "setting");
					if (mUpdatePromoDelegate != null) {
						mUpdatePromoDelegate.didMemberRequest_UpdatePromoCodeFinished(statusString, message);
					}
					return;
				}
				else if (!statusString.equals("0")) {
					switch(type)
					{
						case MemberRequestType_GetMemberList:
						{
							if (!statusString.equals("0")) {
								// getJSONArray throws if memberDatas is absent. The exception is
								// caught below and reported as an error that carries the server
								// message.
								memberDatas = resultDict.getJSONArray("memberDatas");
								totalCount = resultDict.optString("total", "0");
								firstShowTime = resultDict.optString("firstShowTime", "");
								lastPage = resultDict.optBoolean("lastPage",false);
								viewType= resultDict.optString("listingViewType","");
								boolean showSearchButton= resultDict.optBoolean("showSearchButton",false);
								boolean restrictedView= resultDict.optBoolean("restrictedView",false);
								JSONObject restrictedViewData= resultDict.optJSONObject("restrictedViewData");
								BrowseRecordPopup.BrowseRecordRestrictedViewData bRRVData = null;
								// restrictedViewData is optional; when it is absent, the delegate
								// receives null.
								if (restrictedViewData != null) {
									bRRVData = new BrowseRecordPopup.BrowseRecordRestrictedViewData(restrictedViewData);
								}

								memberList = new ArrayList<Member>();
								Member tmp_member;
								for (int i = 0; i < memberDatas.length(); i++) {
									JSONObject memberData = memberDatas.getJSONObject(i);
									tmp_member = new Member(memberData);
									memberList.add(tmp_member);
								}
								BrowseRecordPopup bP =  null;
								if(resultDict.has("popUp")){
									bP = new BrowseRecordPopup(resultDict.optJSONObject("popUp"));
								}
								boolean isEmptyMemberList = resultDict.optBoolean("isEmptyMemberList",false);
								if (mDelegate != null)
									mDelegate.didMemberRequest_GetMemberListFinished(this, memberList, firstShowTime, totalCount, lastPage, message, statusString,viewType,isEmptyMemberList,showSearchButton,restrictedView, bP, bRRVData);
								// Returns even when mDelegate is null, so the listing result is
								// then silently dropped rather than routed to another delegate.
								return;
							}
							break;

						}
						case MemberRequestType_GetMemberDetail:
						case MemberRequestType_GetMemberEdit:
							if (statusString.equals("1")) { // Success
								// memberData may arrive as an array, in which case element 0 is
								// used, or as a single object. An empty array yields a null
								// memberData passed to the Member constructor.
								JSONArray memberDatasArray = resultDict.optJSONArray("memberData");
								JSONObject memberData = null;
								if (memberDatasArray == null) {
									memberData = resultDict.optJSONObject("memberData");
								} else {
									memberData = memberDatasArray.optJSONObject(0);
								}

								// Edit
								if (type == MemberRequestType_GetMemberDetail) {
									member = new Member(memberData);
								} else {
									member = new Member(memberData, true);
								}

								// Finished
								if (mDelegate != null) {
									mDelegate.didMemberRequest_GetMemberDetailFinished(member, type);
								} else if (mEditDelegate != null) {
									mEditDelegate.didMemberRequest_GetMemberDetailFinished(member, type);
								}
								return;
							} else { // Fail
							}
							break;

						case MemberRequestType_UpdateMemberDetail:
							// Only "1" counts as success here; any other non-zero result falls
							// through to the error dispatch.
							if (statusString.equals("1")) { // Success
								if (mUpdateDelegate != null) {
									mUpdateDelegate.didMemberRequest_UpdateMemberDetailFinished();
								}
								return;
							}
							break;

						case MemberRequestType_BrowseRecordUnreadCount:
							// A missing totalUnreadCount is reported as 0.
							if (statusString.equals("1")) {
								if (mDelegate != null)
									mDelegate.didMemberRequest_BrowseRecordUnreadCountFinished(resultDict.optInt("totalUnreadCount",0));
								else if (mUnreadDelegate != null)
									mUnreadDelegate.didMemberRequest_BrowseRecordUnreadCountFinished(resultDict.optInt("totalUnreadCount",0));
								return;
							}
							break;

						case MemberRequestType_BrowseRecordUpdateReadFlag:
							if (statusString.equals("1")) {
								if (mDelegate != null)
									mDelegate.didMemberRequest_BrowseRecordUpdateUnreadFinished(message);
								return;
							}
							break;
						case MemberRequestType_ShowDailyPromote:
							if (statusString.equals("1")) {
								// memberDatas, showPopUpType and image come from resultDict, but
								// the remaining popup fields are read from the top-level
								// responseData. A reply therefore needs both levels.
								memberDatas = resultDict.optJSONArray("memberDatas");
								int showPopUpType = resultDict.optInt("showPopUpType",0);
								String discountImageLink =  resultDict.optString("image","");
								ArrayList<Member> memberDataList =  new ArrayList<Member>();
								if(memberDatas!=null){
									for (int i=0;i<memberDatas.length();i++){
										JSONObject memberJsonObject = memberDatas.getJSONObject(i);
										Member member1 = new Member(memberJsonObject);
										memberDataList.add(member1);
									}
								}

								String slideUrl1 = responseData.optString("content1", "");
								String slideUrl2 = responseData.optString("content2", "");
								String title="";
								String description="";
								String iconURL="";
								String submitText = "";
								String signInMethod="";
								title = responseData.optString("header","");
								description = responseData.optString("content","");
								submitText = responseData.optString("button","");
								iconURL = responseData.optString("icon","");
								signInMethod = responseData.optString("signInMethod","");
								int enableSetting = responseData.optInt("enableSetting", 0);
								boolean lockPopup = responseData.optBoolean("lockPopup",false);
								// getJSONArray throws when "actions" is missing, sending an
								// otherwise valid popup to the error path.
								JSONArray actionArray = responseData.getJSONArray("actions");
								//retrieve free vip data
								FreeVip freeVip = new FreeVip(responseData);
								if (mDelegate != null)
									mDelegate.didMemberRequest_ShowDailyPromoteFinished(showPopUpType,memberDataList,title,description,iconURL,submitText,signInMethod,enableSetting,lockPopup,discountImageLink,slideUrl1,slideUrl2,actionArray,freeVip);
								return;
							}
							break;
						case MemberRequestType_UpdateListingType:
							if (statusString.equals("1")) {
								if (mDelegate != null)
									mDelegate.didMemberRequest_UpdateListingTypeFinished(this);
								return;
							}
							break;
						case MemberRequestType_CheckDeepLink:
							// Any non-zero status is treated as a valid link, reported with null
							// title, content and icon.
							message = resultDict.optString("message", "");
							if (mDelegate != null)
								mDelegate.didMemberRequest_CheckDeepLinkFinished(true, null, null, null);
							return;
						case MemberRequestType_CheckChangeAppLogoRight :
							message = resultDict.optString("message", "");
							if (mDelegate != null)
								mDelegate.didMemberRequest_CheckChangeAppLogoRightFinished();
							return;
						case MemberRequestType_GetLatestPromoCode:
							// optString returns "" for missing keys, so the delegate receives
							// empty strings rather than nulls. The branch returns whatever the
							// status and whether a delegate exists.
							if (mUpdatePromoDelegate != null) {
								String getPromoCode = resultDict.optString("promoCode") != null ? resultDict.optString("promoCode") : "";
								String getMessage = resultDict.optString("promoCodePopupMessage") != null ? resultDict.optString("promoCodePopupMessage") : "";

								String getSharePromoCode = resultDict.optString("codeToShare") != null ? resultDict.optString("codeToShare") : "";;
								String getSharedMessage = resultDict.optString("promoCodeShareMessage") != null ? resultDict.optString("promoCodeShareMessage") : "";

								mUpdatePromoDelegate.didMemberRequest_GetLatestPromoCodeFinished(getPromoCode, getMessage, getSharePromoCode, getSharedMessage);
							}

							return;

					}
				} else {
					// With status "0", only the deep link check succeeds, reported as invalid with
					// its header, content and icon. Every other type falls to the error dispatch.
					switch(type){
						case MemberRequestType_CheckDeepLink:
							String title = resultDict.optString("header", "");
							String content = resultDict.optString("content", "");
							String icon = resultDict.optString("icon", "");


							if (mDelegate != null)
								mDelegate.didMemberRequest_CheckDeepLinkFinished(false, title, content, icon);
							return;
						default:

							break;
					}
				}

			}
		} catch (JSONException e){
			// Parsing errors are only logged here; control continues to the error dispatch below.
			e.printStackTrace();
			
		}
		//Show Error message
		if (mDelegate != null)
			mDelegate.didMemberRequest_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		else if (mUpdateDelegate != null) {
			// The chain stops at the first non-null delegate, and each error is reported as
			// DataReturnZero with the connection's response code.
			mUpdateDelegate.didMemberRequest_UpdateMemberDetail_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		} else if (mEditDelegate != null) {
			mEditDelegate.didMemberRequest_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		} else if (mUnreadDelegate != null) {
			mUnreadDelegate.didMemberRequest_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		} else if (mUpdatePromoDelegate != null) {
			mUpdatePromoDelegate.didMemberRequest_UpdatePromoCodeFinished_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		}
	}

	/**
	 * Handles failures where no usable response was received. The message is always the generic
	 * failure string, and the delegate order matches didConnectionFinished.
	 */
	@Override
	public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType connectionErrorType)
	{
		int type = ((ETUrlConnection)connection).connectionType;
		String message = "";
		message 	= mContext.getResources().getString(R.string.Connection_Fail_Message);
		//Show Error message
		if (mDelegate != null)
			mDelegate.didMemberRequest_Error(this, type, message, connectionErrorType, connection.connectionResponseCode);
		else if (mUpdateDelegate != null) {
			mUpdateDelegate.didMemberRequest_UpdateMemberDetail_Error(this, type, message, connectionErrorType, connection.connectionResponseCode);
		} else if (mEditDelegate != null) {
			mEditDelegate.didMemberRequest_Error(this, type, message, connectionErrorType, connection.connectionResponseCode);
		} else if (mUnreadDelegate != null) {
			mUnreadDelegate.didMemberRequest_Error(this, type, message, connectionErrorType, connection.connectionResponseCode);
		} else if (mUpdatePromoDelegate != null) {
			// The promo delegate is passed DataReturnZero rather than the connectionErrorType
			// received by this method.
			mUpdatePromoDelegate.didMemberRequest_UpdatePromoCodeFinished_Error(this, type, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
		}
	}
}
