/*
 * Builds authenticated POST requests for chat endpoints under AppGlobal.Server_Api and turns each
 * JSON reply into a call on one of three listener interfaces. Each request method fills an
 * ETKeyValuePairList and tags the post with a ChatRequestType code. didConnectionFinished reads
 * that code back from the ETUrlConnection, collects the shared error and popup fields from
 * resultDict, and handles the two right-check types first. On a result of "1" it dispatches by
 * code and returns; anything else falls through to an error callback. Callers assign the public
 * delegate fields before a reply arrives, and a reply is dropped if the matching field is null.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopupData;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Chat;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.StickerCategory;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Type codes passed as the last argument of every post call and compared with
     * ETUrlConnection.connectionType in both callbacks, so each value must stay distinct.
     */
    public static final int ChatRequestType_GetMemberList = 1;
    public static final int ChatRequestType_GetDetailConversation = 2;
    public static final int ChatRequestType_AddMsg = 3;
    public static final int ChatRequestType_RemoveConversation = 4;
    public static final int ChatRequestType_UnreadCount = 5;
    public static final int ChatRequestType_GetPreviousConversation = 6;
    public static final int ChatRequestType_ReadAllMsg = 7;
    public static final int ChatRequestType_AddPhoto = 8;
    public static final int ChatRequestType_CheckUploadPhotoRight = 9;
    public static final int ChatRequestType_UseSuperMsg = 10;
    public static final int ChatRequestType_CheckRight = 11;
    public static final int ChatRequestType_ReadSuperMsg = 12;
    public static final int ChatRequestType_HidesSuperMsgPrompt = 13;

    // match;
    public final static String ChatListingType_Matched = "4";
    /**
     * showType values for getChatList. Only ChatListingType_Matched changes the endpoint; the
     * others are sent unchanged as the showType field.
     */
    public final static String ChatListingType_Dating = "7";

    public final static String ChatListingType_Favourite = "5";

    public final static String ChatListingType_SendReceived = "3";

    /**
     * Values for the type field of addMsg. On success the AddMsg branch reads this field back from
     * the request parameters and uses "text" when it is absent.
     */
    public final static String ChatMessageType_Text = "text";
    public final static String ChatMessageType_Image = "image";
    public final static String ChatMessageType_Sticker = "sticker";

    /**
     * The value sent for this constant is contact_reply.
     */
    public final static String ChatMessageType_Contact = "contact_reply";


    /**
     * Status passed to didChatRequest_CheckUploadRight. The parser maps a result of exactly "1" to
     * PhotoRightStatus_HasRight and every other result to PhotoRightStatus_NoRight.
     */
    public final static int PhotoRightStatus_HasRight = 1;
    public final static int PhotoRightStatus_NoRight = 0;
    public final static int PhotoRightStatus_IsRequesting = -1;


    /**
     * Used only to load string resources: the default connection-failure message and the fallback
     * reply-option labels.
     */
    private Context mContext;
    /**
     * Main listener. In both callbacks it takes priority for errors and for the unread count, and
     * most success results go only to it.
     */
    public Delegate mDelegate;

    /**
     * Gets the unread count and errors only while mDelegate is null.
     */
    public UnreadCountDelegate mUnreadDelegate;

    /**
     * The only receiver of ReadAllMsg and ReadSuperMsg success. It gets errors only when both
     * other delegate fields are null.
     */
    public ChatMemberListDelegate mChatMemberListDelegate;


    /**
     * Only the context is set here; callers assign the delegate fields afterwards.
     */
    public ChatRequest(Context context) {
        mContext = context;
    }


    /**
     * The image object goes under the key "type". localKey is read back from the request
     * parameters on success, so the listener can match the reply to its local photo. The degree
     * goes in the query string, not the body; for example, 90 gives
     * "...UploadPhotoWithDegree?rotateDegree=90".
     */
    public void AddPhoto(Object photoImg, String localKey, int degree){

        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("type", photoImg);
        params.add("localKey", localKey);


        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/UploadPhotoWithDegree?rotateDegree=" + degree, params, ChatRequestType_AddPhoto);
    }


    /**
     * pkey is sent as randomKey and lastMsgTime as the paging cursor. The reply is parsed in the
     * GetPreviousConversation branch.
     */
    public void getChatPreviousConversation(String pkey , String lastMsgTime){

        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("randomKey", pkey);
        params.add("lastMsgTime",lastMsgTime);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/LoadPreviousMsg", params, ChatRequestType_GetPreviousConversation);
    }

    /**
     * All four values are sent as given, with no checks. The reply may also carry photo and
     * sticker right results, which are reported after the conversation.
     */
    public void getChatDetailConversation(String randomKey, String isGetLatest ,String date, String fromYesNo){

        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("randomKey", randomKey);
        params.add("isGetLatest", isGetLatest);
        params.add("date", date);
        params.add("fromYesNo",fromYesNo);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/Listing", params, ChatRequestType_GetDetailConversation);
    }

    /**
     * The overloads chain down to the five-argument version. They pass "" for firstShowTime and
     * page, "" for randomKey (so it is omitted) and -1 for recordPerPage (so it is also omitted).
     */
    public void getChatList(String showType){
        getChatList(showType, "", "");
    }

    public void getChatList(String showType, String firstShowTime, String page){
        getChatList( showType,  firstShowTime,  page,"");
    }

    public void getChatList(String showType, String firstShowTime, String page, String randomKey){
        getChatList( showType,  firstShowTime,  page,  randomKey, -1);
    }

    /**
     * Unlike every other request here, both member-list posts use the no-retry variant. randomKey
     * must not be null, because isEmpty is called on it.
     */
    public void getChatList(String showType, String firstShowTime, String page, String randomKey, int recordPerPage){
        ETKeyValuePairList params = new ETKeyValuePairList();

        // The matched listing uses its own endpoint with an empty parameter list, so
        // firstShowTime, page, randomKey and recordPerPage are ignored. Its reply is still parsed
        // as ChatRequestType_GetMemberList.
        if(ChatListingType_Matched.equals(showType)){
            postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/YesNo/GetMatchedUserList", params, ChatRequestType_GetMemberList);
            return;
        }


        // -1 means "omit". Zero and above are sent, so recordPerPage 0 is posted as 0.
        if (recordPerPage >= 0) {
            params.add("recordPerPage", recordPerPage);
        }

        params.add("showType", showType);
        params.add("firstShowTime", firstShowTime);
        params.add("page", page);

        // An empty randomKey is omitted rather than sent as an empty field.
        if (!randomKey.isEmpty()) {
            params.add("randomKey", randomKey);
        }


        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Chat/MemberListing", params, ChatRequestType_GetMemberList);
    }

    /**
     * The reply's message string goes to didChatRequest_RemoveConversationFinished.
     */
    public void removeConversation(String userKey){
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("userKey", userKey);

        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/RemoveMember", params, ChatRequestType_RemoveConversation);
    }

    /**
     * userKey is sent as randomKey and localId as localKey. The success handler reads localKey
     * back from the request parameters to tell the listener which local message was stored.
     */
    public void addMsg(String userKey, String message, String SystemMsg, String localId, String msgType, boolean isSuperMsg) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("randomKey", userKey);

        params.add("localKey", localId);
        // text image contact_reply
        params.add("type", msgType);

        // The flag is sent as the text "True" or "False", not as a boolean.
        params.add("IsSuperMsg", isSuperMsg ? "True" : "False");

        // Exactly one of the two text fields is sent, and message wins. For example, message "hi"
        // with SystemMsg "x" sends only message=hi, while message "" or null with SystemMsg "x"
        // sends only SystemMsg=x.
        if (message == null || message.isEmpty()) {
            params.add("SystemMsg", SystemMsg);
        } else {
            params.add("message", message);
        }
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/Add", params, ChatRequestType_AddMsg);
    }

    /**
     * Sends the message as an ordinary one, with IsSuperMsg set to "False".
     */
    public void addMsg(String userKey, String message, String SystemMsg, String localId, String msgType) {
        addMsg( userKey,  message,  SystemMsg,  localId,  msgType, false);
    }

    /**
     * On success the count goes to mDelegate if it is set, otherwise to mUnreadDelegate. Never
     * both.
     */
    public void getUnreadCount(){
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/GetUnreadCount", params, ChatRequestType_UnreadCount);
    }

    /**
     * On success only mChatMemberListDelegate is notified.
     */
    public void readAllMsg(){
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/ReadAllMsg", params, ChatRequestType_ReadAllMsg);
    }


    /**
     * The reply is handled before the result check, so the listener gets a status whether or not
     * the result is "1". A network failure is reported as NoRight with action -1 instead of as an
     * error.
     */
    public void checkUploadPhotoRight(){
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/CheckUploadPhotoRight", params, ChatRequestType_CheckUploadPhotoRight);
    }

    /**
     * The reply's message string goes to didChatReqeust_UseSuperMsg on mDelegate.
     */
    public void useSuperMsg() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/UseSuperMsg", params, ChatRequestType_UseSuperMsg);
    }

    /**
     * The reply may contain nested checkUploadPhotoRight and checkStickerRight objects. Each is
     * reported through its own callback.
     */
    public void checkRight(String randomKey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("randomKey", randomKey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/CheckRight", params, ChatRequestType_CheckRight);

    }


    /**
     * The key is read back from the request parameters on success and handed to
     * mChatMemberListDelegate with the reply message.
     */
    public void readSuperMsg(String messageKey) {

        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("messageKey", messageKey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/ReadSuperMsg", params, ChatRequestType_ReadSuperMsg);

    }

    /**
     * On success mDelegate receives the reply message.
     */
    public void hidesSuperMsgPrompt() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Chat/hidesupermsgprompt", params, ChatRequestType_HidesSuperMsgPrompt);
    }


    /**
     * Handles every reply that arrived. Right-check codes are reported first. Success with result
     * "1" is dispatched by type code and returns early. A missing resultDict, any other result, or
     * a JSONException all reach the error routing at the end with whatever fields were gathered so
     * far.
     */
    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int connectionType = ((ETUrlConnection)connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        // Extra values filled from resultDict. They go to the detail and previous-page callbacks
        // and to every error callback.
        Map<String, Object> otherData = new HashMap<>();
        int redirectActionType = 0;
        int showPopUpType = 0;
        // This list is appended to, not replaced. For a CheckRight reply with 2 outer entries and
        // 3 nested entries, the listener gets all 5.
        ArrayList<PhoneCountryCode> countryCodeArrayList = new ArrayList<>();

        String userCountry = "";
        String content = "";
        String smsProvider = "";
        String iconURL = "";
        boolean showHaveCodeBtn = false;

        try {
            if(returnedJson.has("resultDict")){
                JSONObject jsonResult = returnedJson.getJSONObject("resultDict");
                String result = jsonResult.optString("result", "");
                // Once resultDict exists, a missing message becomes "", so the localized default
                // is no longer shown.
                message = jsonResult.optString("message", "");

                redirectActionType = jsonResult.optInt("redirectActionType", 0);
                showPopUpType = jsonResult.optInt("showPopUpType", 0);
                JSONArray jsonArray = jsonResult.optJSONArray("countryCodeList");
                if(jsonArray != null){
                    for(int i=0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        countryCodeArrayList.add(new PhoneCountryCode(obj));
                    }
                }

                userCountry = jsonResult.optString("userCountry", "");
                content = jsonResult.optString("content", "");
                smsProvider = jsonResult.optString("smsProvider", "");
                iconURL = jsonResult.optString("icon", "");

                showHaveCodeBtn = jsonResult.optBoolean("showHaveCodeBtn", false);

                // A dialog object adds popup data plus fixed redirect and popup-type values under
                // the EXTRA_ keys, so listeners can show it from otherData.
                if (jsonResult.has("dialog")) {
                    PurchaseQuotaPopupData data = new PurchaseQuotaPopupData(jsonResult.optJSONObject("dialog"));
                    otherData.put("EXTRA_PurchaseQuotaPopupData", data);
                    otherData.put("EXTRA_RedirectActionType", 0);
                    otherData.put("EXTRA_ShowPopupType", 14);
                }
                // Both alert values are copied as raw JSON values, with no type conversion.
                if (jsonResult.has("activateSuperMsgAlert")) {
                    otherData.put("activateSuperMsgAlert", jsonResult.get("activateSuperMsgAlert"));
                }

                if (jsonResult.has("deactivateSuperMsgAlert")) {
                    otherData.put("deactivateSuperMsgAlert", jsonResult.get("deactivateSuperMsgAlert"));
                }

                // The nested object overrides result, message, redirectActionType and the phone
                // fields, but not iconURL or showPopUpType, which keep the outer values. There is
                // no return after this branch: if the nested result is not "1", the listener also
                // gets an error callback. If it is "1", the switch has no case for this code and
                // simply returns.
                if(((ETUrlConnection)connection).connectionType == ChatRequestType_CheckRight){
                    JSONObject rightJson = jsonResult.optJSONObject("checkUploadPhotoRight");
                    if(rightJson != null){

                        result = rightJson.optString("result", "");
                        message = rightJson.optString("message", "");

                        redirectActionType = rightJson.optInt("redirectActionType", 0);
                        userCountry = rightJson.optString("userCountry", "");
                        content = rightJson.optString("content", "");
                        smsProvider = rightJson.optString("smsProvider", "");
                        showHaveCodeBtn = rightJson.optBoolean("showHaveCodeBtn", false);
                        int defaultPlanNum = rightJson.optInt("defaultPlanNum", 0);

                        JSONArray jsonArray2 = rightJson.optJSONArray("countryCodeList");
                        if(jsonArray2 != null){
                            for(int i=0; i < jsonArray2.length(); i++) {
                                JSONObject obj = jsonArray2.getJSONObject(i);
                                countryCodeArrayList.add(new PhoneCountryCode(obj));

                            }
                        }


                        if(mDelegate != null){
                            mDelegate.didChatRequest_CheckUploadRight(this, result.equals("1") ? PhotoRightStatus_HasRight : PhotoRightStatus_NoRight, redirectActionType, message, defaultPlanNum, countryCodeArrayList, userCountry, content,  smsProvider,  iconURL, showHaveCodeBtn);
                        }
                    }

                    // Sticker rights are reported separately from photo rights, so one reply can
                    // trigger both callbacks.
                    JSONObject checkStickerRight = jsonResult.optJSONObject("checkStickerRight");
                    if(checkStickerRight != null){
                        if(mDelegate != null){
                            mDelegate.didChatRequest_CheckStickerRight(this, checkStickerRight.optString("message", ""),StickerCategory.getStickerCategories(checkStickerRight.optJSONArray("stickers")), checkStickerRight.optBoolean("isShowCategory", false));
                        }
                    }

                }
                else if(((ETUrlConnection)connection).connectionType == ChatRequestType_CheckUploadPhotoRight){
                    // The outer result is reported as the photo right. The return skips both the
                    // switch and the error routing, whatever the result.
                    int defaultPlanNum = jsonResult.optInt("defaultPlanNum", 0);
                    if(mDelegate != null){
                        mDelegate.didChatRequest_CheckUploadRight(this,  result.equals("1") ? PhotoRightStatus_HasRight : PhotoRightStatus_NoRight, redirectActionType, message, defaultPlanNum, countryCodeArrayList, userCountry, content,  smsProvider,  iconURL, showHaveCodeBtn);
                    }
                    return;
                }

                // Only the exact string "1" counts as success. Anything else, including a missing
                // result (which becomes ""), goes to error routing.
                if(result.equals("1")){
                    int resultType = connectionType;

                    switch(resultType){
                        case ChatRequestType_GetMemberList:

                            // getJSONArray throws if memberDatas is missing. The catch then
                            // reports an error carrying the message already read.
                            jsonArray = jsonResult.getJSONArray("memberDatas");
                            JSONArray randomMemberDatas = jsonResult.optJSONArray("randomMemberDatas");
                            String firstShowTime = jsonResult.optString("firstShowTime", "");

                            // A missing lastPage counts as the last page here. The conversation
                            // branches default it to false.
                            boolean isLastPage = jsonResult.optBoolean("lastPage", true);
                            String tipsIcon = jsonResult.optString("tipsIcon", "");
                            String tipsContent = jsonResult.optString("tipsContent", "");

                            ArrayList<Member> tmpMemberList = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Member tmpMember = new Member(obj);
                                // Members whose parsed mName is null are left out of both lists.
                                if(tmpMember.mName != null){
                                    tmpMemberList.add(tmpMember);
                                }
                            }

                            ArrayList<Member> randomMemberList = new ArrayList<>();
                            if(randomMemberDatas != null){
                                for (int i = 0; i < randomMemberDatas.length(); i++) {
                                    JSONObject obj = randomMemberDatas.getJSONObject(i);
                                    Member tmpMember = new Member(obj);
                                    if (tmpMember.mName != null) {
                                        randomMemberList.add(tmpMember);
                                    }
                                }
                            }

                            if(mDelegate != null){
                                mDelegate.didChatRequest_GetMemberListFinished(this, tmpMemberList, randomMemberList, firstShowTime, isLastPage, message, jsonResult.optBoolean("isEmptyMemberList", false), tipsIcon, tipsContent);
                            }

                            break;
                        case ChatRequestType_GetDetailConversation:

                            // chatDatas is required; its absence throws and ends in the error
                            // callback.
                            jsonArray = jsonResult.getJSONArray("chatDatas");
                            boolean isLastPage2 = jsonResult.optBoolean("lastPage", false);
                            boolean canUseBlock = jsonResult.optBoolean("canUseBlock", false);
                            boolean showHeartSymbol = jsonResult.optBoolean("showHeartSymbol", false);
                            boolean showVIPAlert = jsonResult.optBoolean("showVIPAlert", false);
                            boolean showSuperMsg = jsonResult.optBoolean("showSuperMsg", false);
                            boolean showStickerIcon = jsonResult.optBoolean("showStickerIcon", false);

                            // When the reply omits a label, the three contact-reply option labels
                            // fall back to localized strings.
                            String replyContactOption1 = jsonResult.optString("replyContactOption1", mContext.getResources().getString(R.string.chat_dating_reply_option_yes));
                            String replyContactOption2 = jsonResult.optString("replyContactOption2", mContext.getResources().getString(R.string.chat_dating_reply_option_no));
                            String replyContactOption3 = jsonResult.optString("replyContactOption3", mContext.getResources().getString(R.string.chat_dating_reply_option_wait));

                            String bottomTips = jsonResult.optString("bottomTips", "");

                            ArrayList<Chat> tmpChatList = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Chat tmpChat = new Chat(obj);
                                // Chats lacking either mPkey or mMessage are skipped.
                                if(tmpChat.mPkey != null && tmpChat.mMessage != null){
                                    tmpChatList.add(tmpChat);
                                }
                            }

                            // If memberProfile is absent, optJSONObject gives null, and that null
                            // is what the Member constructor receives.
                            Member member = new Member(jsonResult.optJSONObject("memberProfile"));

                            if(mDelegate != null){
                                mDelegate.didChatRequest_GetDetailConversationFinished(tmpChatList, isLastPage2, jsonResult.optString("tips", ""), canUseBlock, showHeartSymbol, showVIPAlert, replyContactOption1, replyContactOption2, replyContactOption3, showSuperMsg, showStickerIcon, otherData, member, bottomTips);
                            }

                            // Nested right results are reported after the conversation callback.
                            // Unlike the CheckRight branch, iconURL here comes from the nested
                            // icon field.
                            JSONObject rightJson = jsonResult.optJSONObject("checkUploadPhotoRight");
                            if(rightJson != null) {
                                result = rightJson.optString("result", "");
                                message = rightJson.optString("message", "");

                                redirectActionType = rightJson.optInt("redirectActionType", 0);
                                userCountry = rightJson.optString("userCountry", "");
                                showHaveCodeBtn = rightJson.optBoolean("showHaveCodeBtn", false);
                                content = rightJson.optString("content", "");
                                smsProvider = rightJson.optString("smsProvider", "");
                                iconURL = rightJson.optString("icon", "");
                                int defaultPlanNum = rightJson.optInt("defaultPlanNum", 0);
                                JSONArray jsonArray2 = rightJson.optJSONArray("countryCodeList");
                                if (jsonArray2 != null) {
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject obj = jsonArray2.getJSONObject(i);
                                        countryCodeArrayList.add(new PhoneCountryCode(obj));
                                    }
                                }

                                if (mDelegate != null) {
                                    mDelegate.didChatRequest_CheckUploadRight(this, result.equals("1") ? PhotoRightStatus_HasRight : PhotoRightStatus_NoRight, redirectActionType, message, defaultPlanNum, countryCodeArrayList, userCountry, content, smsProvider, iconURL, showHaveCodeBtn);
                                }
                            }

                            // The sticker right is reported independently of the photo right
                            // above.
                            JSONObject stickerJson = jsonResult.optJSONObject("checkStickerRight");
                            if(stickerJson != null){
                                if (mDelegate != null) {
                                    mDelegate.didChatRequest_CheckStickerRight(this, stickerJson.optString("message", ""), StickerCategory.getStickerCategories(stickerJson.optJSONArray("stickers")), stickerJson.optBoolean("isShowCategory", false));
                                }
                            }

                            break;
                        case ChatRequestType_AddMsg:
                            // showVIPAlert and cannotSentExcessMax default to false when the reply
                            // leaves them out.
                            boolean showVIPAlert2 = jsonResult.optBoolean("showVIPAlert", false);
                            boolean cannotSentExcessMax = jsonResult.optBoolean("cannotSentExcessMax", false);
                            String type = "text";
                            // The message type and localKey come from the sent request parameters,
                            // not from the reply. That is how addMsg's localId reaches the
                            // listener.
                            if(((ETUrlConnection) connection).keyPairValues.contains("type")){
                                type = (String) ((ETUrlConnection) connection).keyPairValues.get("type").value;
                            }

                            if(mDelegate != null){
                                mDelegate.didChatRequest_AddMsgFinished(showVIPAlert2,cannotSentExcessMax, ((ETUrlConnection) connection).keyPairValues.get("localKey").value.toString(), type);
                            }
                            break;
                        case ChatRequestType_RemoveConversation:

                            if(mDelegate != null){
                                mDelegate.didChatRequest_RemoveConversationFinished(message);
                            }

                            break;
                        case ChatRequestType_UnreadCount:
                            // mDelegate has priority and the method returns after notifying it.
                            // With both mDelegate and mUnreadDelegate set, only mDelegate sees the
                            // count.
                            int totalUnreadCount =jsonResult.optInt("totalUnreadCount", 0);

                            if(mDelegate != null){

                                mDelegate.didChatRequest_UnreadCountFinished(totalUnreadCount);
                                return;
                            }

                            if(mUnreadDelegate != null){
                                mUnreadDelegate.didChatRequest_UnreadCountFinished(totalUnreadCount);
                            }

                            break;
                        case ChatRequestType_GetPreviousConversation:

                            // Parsed and filtered the same way as the detail conversation's
                            // chatDatas.
                            jsonArray = jsonResult.getJSONArray("chatDatas");
                            boolean isLastPage3 = jsonResult.optBoolean("lastPage", false);

                            tmpChatList = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Chat tmpChat = new Chat(obj);
                                if(tmpChat.mPkey != null && tmpChat.mMessage != null){
                                    tmpChatList.add(tmpChat);
                                }
                            }

                            if(mDelegate != null){
                                // An empty page is always reported as the last page. For example,
                                // 0 chats with lastPage false is passed on as true.
                                mDelegate.didChatRequest_GetPreviousConversationFinished(tmpChatList, tmpChatList.size() == 0 ? true : isLastPage3, otherData);
                            }

                            break;

                        case ChatRequestType_ReadAllMsg:

                            // The reply message is forwarded only when mChatMemberListDelegate is
                            // set; otherwise the success is dropped.
                            if(mChatMemberListDelegate != null){
                                mChatMemberListDelegate.didChatRequest_ReadAllMsgFinished(message);
                            }

                            break;

                        case ChatRequestType_AddPhoto:

                            if (mDelegate != null) {
                                // The reply's message field is passed as the first argument, next
                                // to the localKey read from the request parameters.
                                String msgKey = jsonResult.optString("message", "");
                                mDelegate.didChatRequest_AddPhotoFinished(msgKey, ((ETUrlConnection) connection).keyPairValues.get("localKey").value.toString());
                            }

                            break;
                        case ChatRequestType_UseSuperMsg:
                            if(mDelegate != null){
                                mDelegate.didChatReqeust_UseSuperMsg(this, message);
                            }
                            break;

                        case ChatRequestType_ReadSuperMsg:
                            // Stays null if the request carried no messageKey. The lookup runs
                            // only when mChatMemberListDelegate is set.
                            String messageKey = null;

                            if (mChatMemberListDelegate != null) {
                                if (((ETUrlConnection) connection).keyPairValues.contains("messageKey")) {
                                    messageKey = (String) ((ETUrlConnection) connection).keyPairValues.get("messageKey").value;
                                }
                                mChatMemberListDelegate.didChatRequest_ReadSuperMsg(this, message, messageKey);
                            }
                            break;

                        case ChatRequestType_HidesSuperMsgPrompt:
                            if (mDelegate != null) {
                                mDelegate.didChatRequest_HidesSuperMsgPrompt(this, message);
                            }
                            break;

                    }
                    // a successful result is never reported as an error
                    return;
                }
            }


        } catch (JSONException e) {
            // After printing the trace, control reaches the error routing below with the fields
            // parsed before the exception.
            e.printStackTrace();
        }


        // Exactly one delegate receives the error, in the order mDelegate, then mUnreadDelegate,
        // then mChatMemberListDelegate. Every reply-level failure uses DataReturnZero, whatever
        // the real cause.
        if(mDelegate != null){
            mDelegate.didChatRequest_Error(this, connection, connectionType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode, countryCodeArrayList, userCountry, content, smsProvider, otherData, iconURL, showHaveCodeBtn);
        }
        else if(mUnreadDelegate != null){
            // The two narrower listeners get no country-code, content or icon data, only
            // otherData.
            mUnreadDelegate.didChatRequest_Error(this, connection, connectionType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode, otherData);
        }
        else if(mChatMemberListDelegate != null){
            mChatMemberListDelegate.didChatRequest_Error(this, connection, connectionType, message, redirectActionType, showPopUpType, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode, otherData);
        }
    }

    /**
     * Transport failures always carry the localized default message, with zero redirect and popup
     * values. The same delegate priority as didConnectionFinished applies.
     */
    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {

        int connectionType = ((ETUrlConnection)connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        if(mDelegate != null){

            // Only with mDelegate set is a failed photo-right check turned into a NoRight status
            // with action -1. Through the other delegates it becomes a plain error.
            if (((ETUrlConnection) connection).connectionType == ChatRequestType_CheckUploadPhotoRight) {
                mDelegate.didChatRequest_CheckUploadRight(this, PhotoRightStatus_NoRight, -1, message, 0, new ArrayList<PhoneCountryCode>(), "", null, "", "", false);
                return;
            }

            // content and otherData are passed as null here, so implementations must handle null
            // in both.
            mDelegate.didChatRequest_Error(this, connection, connectionType, message, 0, 0, errorType, connection.connectionResponseCode, new ArrayList<PhoneCountryCode>(), "", null, "", null, "", false);
        }
        else if(mUnreadDelegate != null) {
            // Here otherData is null, while didConnectionFinished always passes a map.
            mUnreadDelegate.didChatRequest_Error(this, connection, connectionType, message, 0, 0, errorType, connection.connectionResponseCode, null);
        }
        else if(mChatMemberListDelegate != null) {
            mChatMemberListDelegate.didChatRequest_Error(this, connection, connectionType, message, 0, 0, errorType, connection.connectionResponseCode, null);
        }
    }





    /**
     * Only didChatRequest_Error must be implemented; every other method is a default no-op, so
     * implementers override just the results they need.
     */
    public interface Delegate {
        void didChatRequest_Error(ChatRequest chatRequest, ETConnection connection, int connectionType, String errorMessage, int redirectActionType, int showPopUpTYpe, ETConnection.ConnectionErrorType errorType, int responseCode, ArrayList<PhoneCountryCode> selectionArray, String userCountryCode, String content, String smsContent, Map<String, Object> otherData, String iconURL, boolean showHaveCodeBtn);

        default void didChatRequest_GetMemberListFinished(ChatRequest chatRequest, ArrayList<Member> members, ArrayList<Member> randomMembers, String firstShowTime, boolean lastPage, String tipsMessage, boolean isEmptyMemberList, String tipsIcon, String tipsContent) {
        }

        ;

        default void didChatRequest_GetDetailConversationFinished(ArrayList<Chat> chatList, boolean lastPage, String tips, boolean isCanUseBlock, boolean showHeartSymbol, boolean showVIPAlert, String replyContactOption1, String replyContactOption2, String replyContactOption3, boolean showSuperMsg, boolean showStickerIcon, Map<String, Object> otherData, Member member, String bottomTips) {
        }

        ;

        default void didChatRequest_GetPreviousConversationFinished(ArrayList<Chat> chatList, boolean lastPage, Map<String, Object> otherData) {
        }

        ;

        default void didChatRequest_RemoveConversationFinished(String message) {
        }

        ;


        default void didChatRequest_AddMsgFinished(boolean showVIPAlert, boolean cannotSentExcessMax, String id,  String type) {
        }

        ;

        default void  didChatRequest_UnreadCountFinished(int num) {
        }

        default void didChatRequest_CheckUploadRight(ChatRequest chatRequest, int hasRight, int action, String message, int defaultPlanNum, ArrayList<PhoneCountryCode> selectionArray, String userCountryCode, String content, String smsContent, String iconURL, boolean showHaveCodeBtn) {}

        default void didChatRequest_AddPhotoFinished(String message, String localKey) {}

        default  void didChatReqeust_UseSuperMsg(ChatRequest chatRequesst, String message) {}

        default void didChatRequest_CheckStickerRight(ChatRequest chatRequesst, String message, ArrayList<StickerCategory> stickers, boolean isShowCategory) {
        }

        default void didChatRequest_HidesSuperMsgPrompt(ChatRequest chatRequest, String message) {
        }

    }

    /**
     * Both methods are abstract. The error method is reached only when mDelegate is null.
     */
    public interface UnreadCountDelegate {
        void  didChatRequest_UnreadCountFinished(int num);

        void didChatRequest_Error(ChatRequest chatRequest, ETConnection connection, int connectionType, String errorMessage, int redirectActionType, int showPopUpTYpe, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData);


    }

    /**
     * Both result methods and the error method must be implemented. The error method is reached
     * only when mDelegate and mUnreadDelegate are both null.
     */
    public interface ChatMemberListDelegate {

        void didChatRequest_Error(ChatRequest chatRequest, ETConnection connection, int connectionType, String errorMessage, int redirectActionType, int showPopUpTYpe, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData);

        void didChatRequest_ReadAllMsgFinished(String message);
        void didChatRequest_ReadSuperMsg(ChatRequest chatRequest, String message, String messageKey);

    }




}
