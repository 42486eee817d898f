/*
 * Wraps the server's dating-event endpoints. Each request method packs its arguments into an
 * ETKeyValuePairList, builds a URL under AppGlobal.Server_Api and posts it with
 * postRequestWithAuth, tagged with one of the kRequestType constants. Replies come back through
 * the ETConnectionListener methods. These read that tag and the posted pairs off the
 * ETUrlConnection to choose which Delegate method to call. A reply succeeds only when
 * resultDict.result is "1"; other results, parse exceptions and connection failures go to
 * didDatingEventError. Set mDelegate before replies arrive, because the JSON and failure callbacks
 * return at once while it is null.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.DatingEvent.DatingBeforeJoinInfo;
import com.melvetra.app.content.module.DatingEvent.DatingEventCreateInfo;
import com.melvetra.app.content.module.DatingEvent.DatingTemplateMsgInfo;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETConnection.ConnectionErrorType;
import com.melvetra.app.framework.connection.ETConnection.ETConnectionListener;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatingEventRequest extends ConnectionBase implements ETConnectionListener
{
    public static final String kGetDatingTypeListAction_Create = "create";
    public static final String kGetDatingTypeListAction_Edit = "edit";
    public static final String kGetDatingTypeListAction_Invite = "invite";
    /**
     * Compared with the connection's connectionType in both reply callbacks to choose a handler,
     * and passed as requestType to didDatingEventError, so each value must stay distinct.
     */
    public static final int kRequestType_GetCreateOption = 1;
    public static final int kRequestType_CreateDatingEvent = 2;
    public static final int kRequestType_JoinEvent = 3;
    public static final int kRequestType_GetDatingEventDetail = 4;
    public static final int kRequestType_DeleteDatingEvent = 5;
    public static final int kRequestType_EditDatingEvent = 6;
    public static final int kRequestType_GetAllEventListing = 7;
    public static final int kRequestType_GetSelfEventListing = 8;
    public static final int kRequestType_BeforeJoinEvent = 9;
    public static final int kRequestType_GetTemplateMsg = 10;
    public static final int kRequestType_EditTemplateMsg = 11;
    public static final int kRequestType_DatingClickNo = 12;
    public static final int kRequestType_CheckHasRight = 13;
    public static final int kRequestType_CheckViewDatingRight = 14;
    public static final int kRequestType_DatingInvite = 15;
    public static final int kRequestType_DatingReply = 16;

    public static final String kDatingEvent_ActionType_All = "0";
    public static final String kDatingEvent_ActionType_Joined = "1";
    
    /**
     * Kept from the constructor; the failure path loads its string from the application resources
     * instead.
     */
    private Context mContext;
    
    public DatingEventRequest(Context input_context)
    {
        this.mContext = input_context;
    }
    
    /**
     * Every method has an empty default body, so a listener overrides only the outcomes it needs
     * and the rest are dropped without effect.
     */
    public interface Delegate
    {
        default void didBeforeJoinEvent(DatingEventRequest request, String datingPkey, boolean exceedMaxJoinDatingChance, DatingBeforeJoinInfo info){}
        
        default void didCheckHasRightFinished(boolean hasRight){}
        
        default void didEditTemplateMsg(DatingEventRequest request, String message){}
        
        default void didDatingClickNo(DatingEventRequest request, String datingPkey, boolean exceedMaxJoinDatingChance){}
        
        default void didCreateDatingEvent(DatingEventRequest request, String datingPkey){}
        
        /**
         * Short error form; the longer overload forwards here, so a listener that overrides only
         * this one still receives every error, without the dating key and the chance flag.
         */
        default void didDatingEventError(DatingEventRequest request, int requestType, String message, ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int datingReplyPosition){}
        
        /**
         * Called whenever the posted datingPkey value is non-null. Its default drops datingPkey
         * and exceedMaxJoinDatingChance and calls the seven-argument form; override this one to
         * receive them.
         */
        default void didDatingEventError(DatingEventRequest request, int requestType, String message, ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, String datingPkey, boolean exceedMaxJoinDatingChance, int datingReplyPosition){
            this.didDatingEventError(request, requestType, message, errorType, connectionResponseCode, popupOrRedirectData, datingReplyPosition);
        }
        
        default void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> resultDict){}
        
        default void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> resultDict){}
        
        default void didGetTemplateMsg(DatingEventRequest request, DatingTemplateMsgInfo msgInfo){}
        
        /**
         * hasRight is true when result is "1"; viewAllDatingString and useSearch are null when the
         * server omits those fields.
         */
        default void didCheckViewDatingRight(DatingEventRequest request, boolean hasRight, String message, int mTowhereId, String viewAllDatingString, String useSearch){}
        
        /**
         * position is the apiKeyIndexPosition that requestDatingReply posted, so the caller can
         * match the reply to the value it passed in.
         */
        default void didDatingReply(DatingEventRequest request, String message, int position, int towhereId, int showPopupType, ArrayList<PhoneCountryCode> countryCodeArr, String defaultCountry, String phoneNumber, String smsProvider, boolean showHaveCodeBtn){};
        
        /**
         * Receives the result string as isCallSuccess, which is "1" whenever this is called,
         * showPopUpType as isNeedShowHelper and redirectActionType as helperActionType.
         */
        default void didRequestDatingInvite(DatingEventRequest request, String isCallSuccess, String message, int isNeedShowHelper, int helperActionType, PopupOrRedirectData helperData){};
        
        default void didGetCreateOption(DatingEventRequest request, HashMap<String, Object> resultDict){}
        
        /**
         * datingPkey is the value posted with the join request, read back from the connection
         * rather than from the reply.
         */
        default void didJoinDatingEvent(DatingEventRequest request, String datingPkey, boolean exceedMaxJoinDatingChance){}
        
        default void didDeleteDatingEvent(DatingEventRequest request, String datingPkey){
        }
        
        default void didEditDatingEvent(DatingEventRequest request){}
    }
    
    /**
     * Receives every outcome; while it is null, replies and failures are discarded without
     * parsing.
     */
    public Delegate mDelegate = null;
    /**
     * Posts the three fixed fields, then appends each searchValueMap entry as its own field.
     */
    public void requestGetDatingEventList(String first_show_time, String page, String actionType, Map<String, String> searchValueMap)
    {
        ETKeyValuePairList data = new ETKeyValuePairList();
        
        data.add("firstShowTime", first_show_time);
        data.add("page", page);
        data.add("actionType", actionType);
        
        // Iterating a null map throws before anything is posted; pass an empty map when there are
        // no filters.
        for(Map.Entry<String, String> valueMap : searchValueMap.entrySet())
        {
            data.add(valueMap.getKey(), valueMap.getValue());
        }
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Listing";
        // This request type later selects the kRequestType_GetAllEventListing case in
        // didConnectionFinished.
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_GetAllEventListing);
    }
    
    /**
     * Like the general listing but posted to GetMyDating with no action type or filters; handled
     * by the kRequestType_GetSelfEventListing case.
     */
    public void requestGetOwnDating(String first_show_time, String page)
    {
        ETKeyValuePairList data = new ETKeyValuePairList();
        
        data.add("firstShowTime", first_show_time);
        data.add("page", page);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/GetMyDating";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_GetSelfEventListing);
    }
    
    /**
     * The action string is posted unchanged; the reply is turned into a map by
     * DatingEvent.getListTypeResult before didGetCreateOption is called.
     */
    public void requestGetCreateOption(String action)
    {
        ETKeyValuePairList data = new ETKeyValuePairList();
        
        data.add("action", action);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/GetDatingTypeList";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_GetCreateOption);
    }
    
    /**
     * Sends the location, event and time IDs from info plus the isInvite flag. Content is omitted
     * when it is null or empty. No datingPkey is posted, so the new key is taken from the reply's
     * datingPkey field.
     */
    public void requestCreateDatingEvent(DatingEventCreateInfo info, boolean isInvite)
    {
        ETKeyValuePairList data = new ETKeyValuePairList();
        
        data.add("location", info.locationID);
        data.add("eventID", info.eventID);
        data.add("time", info.timeID);
        data.add("isInvite", isInvite);
        if (!TextUtils.isEmpty( info.content))
        {
            data.add("content", info.content);
        }
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Create";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_CreateDatingEvent);
    }
    
    /**
     * Argument names and field names differ: randomKey is posted as toUser and btnActionParam as
     * RandomKey. datingPkey keeps its own name so the reply handlers can read it back for
     * didJoinDatingEvent or the error callback.
     */
    public void requestJoinDatingEvent(String datingPkey, String randomKey, String templateKey, String replyMsg, String btnActionParam)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("datingPkey", datingPkey);
        data.add("toUser", randomKey);
        data.add("TemplateKey", templateKey);
        data.add("Message", replyMsg);
        data.add("RandomKey",btnActionParam); 
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Join";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_JoinEvent);
    }
    
    /**
     * The posted datingPkey is the value that didDeleteDatingEvent later reports.
     */
    public void requestDeleteDatingEvent(String datingPkey)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("datingPkey", datingPkey);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Delete";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_DeleteDatingEvent);
    }
    
    /**
     * Unlike create, edit sends info.datingPkey and encodes the two flags as "1"/"0" strings, e.g.
     * privateDating true gives PrivateDating=1; content is again omitted when empty.
     */
    public void requestEditDatingEvent(DatingEventCreateInfo info)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("datingPkey", info.datingPkey);
        data.add("location", info.locationID);
        data.add("eventID", info.eventID);
        data.add("time", info.timeID);
        if (!TextUtils.isEmpty(info.content))
        {
            data.add("content", info.content);
        }
        data.add("PrivateDating", info.privateDating?"1":"0");
        data.add("systemInvite", info.systemInvite?"1":"0");
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Edit";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_EditDatingEvent);
    }
    
    /**
     * Posts the same datingPkey and toUser pair as the join call; the reply is wrapped in
     * DatingBeforeJoinInfo and passed with the exceedMaxJoinDatingChance flag.
     */
    public void requestBeforeJoinEvent(String datingPkey, String randomKey)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("datingPkey", datingPkey);
        data.add("toUser", randomKey);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/BeforeJoin";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_BeforeJoinEvent);
    }
    
    /**
     * No fields are posted; the empty list still goes through the authorised post.
     */
    public void requestGetTemplateMsg()
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        String _url = AppGlobal.Server_Api + "/api/Dating/GetTemplateMsg";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_GetTemplateMsg);
    }
    
    /**
     * Uses the same TemplateKey and Message field names as requestJoinDatingEvent.
     */
    public void requestEditTemplateMsg(String templateKey, String templateMsg)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("TemplateKey", templateKey);
        data.add("Message", templateMsg);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/EditTemplateMsg";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_EditTemplateMsg);
    }
    
    public void requestDatingClickNo(String datingPkey)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("datingPkey", datingPkey);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/ClickNo";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_DatingClickNo);
    }
    
    /**
     * On success only the hasRight field is passed on, false when absent; a result other than "1"
     * reaches didDatingEventError instead of didCheckHasRightFinished.
     */
    public void checkHasRight()
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        String _url = AppGlobal.Server_Api + "/api/Dating/CheckHasRight";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_CheckHasRight);
    }
    
    /**
     * The reply is handled before the result check, so a result other than "1" still reaches
     * didCheckViewDatingRight with hasRight false, unless parsing throws first.
     */
    public void requestCheckViewDatingRight()
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        String _url = AppGlobal.Server_Api + "/api/Dating/CheckViewDatingRight";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_CheckViewDatingRight);
    }
    
    /**
     * Posts only userPkey; on success that posted value is set on the helper data as
     * privatePhotoUserPkey.
     */
    public void requestDatingInvite(String userPkey)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("userPkey", userPkey);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Invite";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_DatingInvite);
    }
    
    /**
     * Same endpoint and request type; datingPkey is added only when non-empty, so an empty key
     * behaves like the one-argument overload.
     */
    public void requestDatingInvite(String userPkey, String datingPkey)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("userPkey", userPkey);
        if (!TextUtils.isEmpty(datingPkey)) {
            data.add("datingPkey", datingPkey);
        }
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Invite";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_DatingInvite);
    }
    
    /**
     * ReplyPkey is randomKey with every "_option" substring removed, e.g. "r12_option" becomes
     * "r12". position is posted as apiKeyIndexPosition and read back as an int when the reply
     * arrives, so the same value reaches didDatingReply or the error callback.
     */
    public void requestDatingReply(int status, String randomKey, int position)
    {
        ETKeyValuePairList data = new ETKeyValuePairList() ;
        
        data.add("Answer", status);
        data.add("ReplyPkey", randomKey.replace("_option", ""));
        data.add("apiKeyIndexPosition", position);
        
        String _url = AppGlobal.Server_Api + "/api/Dating/Reply";
        this.postRequestWithAuth(_url, data, DatingEventRequest.kRequestType_DatingReply);
    }
    
    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject result)
    {
        // Without a listener nothing is parsed.
        if(mDelegate == null)
            return;
        
        // The cast expects every connection reporting here to be an ETUrlConnection; the posted
        // pairs and the request tag are read from it.
        ETUrlConnection _connection = (ETUrlConnection)connection;
        ETKeyValuePair keypair = (_connection.keyPairValues!=null) ? _connection.keyPairValues.get("datingPkey") : null;
        // A request that posted no datingPkey gets "0" here, so datingPkey is null only when the
        // pair exists with a null value; the error paths below therefore normally use the
        // nine-argument callback.
        String datingPkey = keypair != null ? (String)keypair.value : "0";
        int requestType = _connection.connectionType;
        String datingPkeyString = null;
        int towhereId = 0;
        int showPopupType = 0;
        // -1 means no reply position for every request except kRequestType_DatingReply.
        int datingReplyPosition = -1;
        boolean exceedMaxJoinDatingChance = false;
        String message="";
        PopupOrRedirectData helperData = null;
        ArrayList<PhoneCountryCode> countryCodeArr = new ArrayList<PhoneCountryCode>();
        
        try
        {
            // getJSONObject throws when resultDict is missing or is not an object, sending control
            // to the catch block with the defaults above.
            JSONObject resultDict = result.getJSONObject("resultDict");
            String _result = resultDict.optString("result","");
            message = resultDict.optString("message","");
            // redirectActionType and showPopUpType default to 0 when absent.
            towhereId =  resultDict.optInt("redirectActionType",0);
            showPopupType = resultDict.optInt("showPopUpType", 0);
            // Forwarded by the join, click-no and before-join callbacks and by the nine-argument
            // error callback.
            exceedMaxJoinDatingChance = resultDict.optBoolean("exceedMaxJoinDatingChance", false);
            String viewAllDatingString = ""; 
            String useSearchString = "";
            String defaultCountry = "";
            String phoneNumber = "";
            String smsProvider = "";
            boolean showHaveCodeBtn = false;
            
            // Built from every reply whatever the request type, then handed to the error callbacks
            // and the invite callback.
            helperData = PopupOrRedirectData.getHelperData(resultDict);
            // Set on each parsed reply before dispatch, so every callback that receives helperData
            // sees paymentComeFrom 10.
            helperData.paymentComeFrom = 10;
            
            // Countries are parsed for every reply, but only didDatingReply uses the list; a
            // missing array leaves it empty, and a non-object element throws into the catch block.
            JSONArray countryCodeArray = resultDict.optJSONArray("countryCodeList");
            if(countryCodeArray != null){
                for(int index=0;index<countryCodeArray.length();index++){
                    JSONObject dic = countryCodeArray.getJSONObject(index);
                    PhoneCountryCode phooCountryCode = new PhoneCountryCode(dic);
                    countryCodeArr.add(phooCountryCode);
                }
            }
            
            // These four fields are also read for every request but are forwarded only by
            // didDatingReply; phoneNumber comes from the generic content field.
            defaultCountry =  resultDict.optString("userCountry","");
            phoneNumber = resultDict.optString("content", "");
            smsProvider = resultDict.optString("smsProvider", "");
            showHaveCodeBtn = resultDict.optBoolean("showHaveCodeBtn", false);
            
            // Handled ahead of the success check and returns, so this request never reaches the
            // switch or the DataReturnZero branch; e.g. result "0" gives didCheckViewDatingRight
            // with hasRight false.
            if(requestType == DatingEventRequest.kRequestType_CheckViewDatingRight){
                
                viewAllDatingString = resultDict.optString("viewAllDating",null);
                useSearchString = resultDict.optString("useSearch",null);
                
                mDelegate.didCheckViewDatingRight(this, _result.equalsIgnoreCase("1"), message, towhereId,viewAllDatingString,useSearchString);
                return;
            }
            
            // Read before the success branch so the position reaches both didDatingReply and the
            // error callbacks; the cast expects the int that requestDatingReply added.
            if(requestType == DatingEventRequest.kRequestType_DatingReply){
                ETKeyValuePair keyValuePair = _connection.keyPairValues.get("apiKeyIndexPosition");
                datingReplyPosition = keyValuePair != null ? (int)keyValuePair.value : -1;
            }
            
            // Only "1" counts as success; a missing result becomes "" and falls to the error
            // branch.
            if(_result.equalsIgnoreCase("1"))
            {
                // There is no default case, so a success for a request type with no case here
                // calls no delegate method.
                switch (requestType) {
                    case kRequestType_CheckHasRight:
                    {
                        mDelegate.didCheckHasRightFinished(resultDict.optBoolean("hasRight", false));
                        break;
                    }
                    case kRequestType_DatingReply:
                    {
                        mDelegate.didDatingReply(this, message, datingReplyPosition, towhereId, showPopupType, countryCodeArr, defaultCountry, phoneNumber, smsProvider, showHaveCodeBtn);
                        break;
                    }
                    case kRequestType_DatingInvite:
                    {
                        // The invited user's key comes from the posted userPkey pair, not from the
                        // reply.
                        helperData.privatePhotoUserPkey = _connection.keyPairValues.get("userPkey").value.toString();
                        mDelegate.didRequestDatingInvite(this, _result, message, showPopupType, towhereId, helperData);
                        break;
                    }
                    case kRequestType_EditTemplateMsg:
                    {
                        mDelegate.didEditTemplateMsg(this, message);
                        break;
                    }
                    case kRequestType_DatingClickNo:
                    {
                        mDelegate.didDatingClickNo(this, datingPkey, exceedMaxJoinDatingChance);
                        break;
                    }
                    case kRequestType_BeforeJoinEvent:
                    {
                        mDelegate.didBeforeJoinEvent(this, datingPkey, exceedMaxJoinDatingChance, new DatingBeforeJoinInfo(resultDict));
                        break;
                    }
                    case kRequestType_GetTemplateMsg:
                    {
                        mDelegate.didGetTemplateMsg(this, new DatingTemplateMsgInfo(resultDict));
                        break;
                    }
                    case kRequestType_CreateDatingEvent:
                    {
                        // optString without a fallback gives an empty string when the reply has no
                        // datingPkey.
                        datingPkeyString = resultDict.optString("datingPkey");
                        mDelegate.didCreateDatingEvent(this, datingPkeyString);
                        break;
                    }
                    case kRequestType_GetCreateOption:
                    {
                        mDelegate.didGetCreateOption(this, DatingEvent.getListTypeResult(resultDict));
                        break;
                    }
                    case kRequestType_JoinEvent:
                    {
                        mDelegate.didJoinDatingEvent(this, datingPkey, exceedMaxJoinDatingChance);
                        break;
                    }
                    case kRequestType_DeleteDatingEvent:
                    {
                        mDelegate.didDeleteDatingEvent(this, datingPkey);
                        break;
                    }
                    case kRequestType_EditDatingEvent:
                    {
                        mDelegate.didEditDatingEvent(this);
                        break;
                    }
                    case kRequestType_GetAllEventListing:
                    {
                        // Copies the listing fields into a plain map with defaults: lastPage and
                        // showBtn true, the other flags false, total 0, strings empty. datingData
                        // is added only when present, so consumers must handle its absence; e.g. a
                        // reply with neither lastPage nor datingData gives lastPage true and no
                        // list entry.
                        HashMap<String, Object> resultDict2 = new HashMap<String, Object>();
                        resultDict2.put("firstShowTime", resultDict.optString("firstShowTime",""));
                        resultDict2.put("lastPage", resultDict.optBoolean("lastPage",true));
                        resultDict2.put("isEmptyMemberList", resultDict.optBoolean("isEmptyMemberList",false));
                        resultDict2.put("message", resultDict.optString("message",""));
                        resultDict2.put("total", resultDict.optInt("total", 0));
                        resultDict2.put("emptyMsg", resultDict.optString("emptyMsg",""));
                        resultDict2.put("showBtn", resultDict.optBoolean("showBtn",true));
                        resultDict2.put("restrictedView", resultDict.optBoolean("restrictedView",false));
                        if(resultDict.has("datingData"))
                            resultDict2.put("datingData", DatingEvent.getList(resultDict.optJSONArray("datingData")));
                        
                        mDelegate.didGetAllEventListing(this, resultDict2);
                        break;
                    }
                    case kRequestType_GetSelfEventListing:
                    {
                        // Same reshaping as the general listing, without emptyMsg, showBtn and
                        // restrictedView.
                        HashMap<String, Object> resultDict2 = new HashMap<String, Object>();
                        resultDict2.put("firstShowTime", resultDict.optString("firstShowTime",""));
                        resultDict2.put("lastPage", resultDict.optBoolean("lastPage",true));
                        resultDict2.put("isEmptyMemberList", resultDict.optBoolean("isEmptyMemberList",false));
                        resultDict2.put("message", resultDict.optString("message",""));
                        resultDict2.put("total", resultDict.optInt("total", 0));
                        if(resultDict.has("datingData"))
                            resultDict2.put("datingData", DatingEvent.getList(resultDict.optJSONArray("datingData")));
                        
                        
                        mDelegate.didGetSelfEventListing(this, resultDict2);
                        break;
                    }
                }
            }else{
                
                // Reached for any result other than "1". Because datingPkey defaults to "0", this
                // branch is the usual one. It attaches the posted userPkey, which only the invite
                // requests add, then reports DataReturnZero with the server's message.
                if(datingPkey != null){
                    if(_connection.keyPairValues.get("userPkey") != null){
                        helperData.privatePhotoUserPkey = _connection.keyPairValues.get("userPkey").value.toString();
                    }
                    mDelegate.didDatingEventError(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode,helperData,datingPkey,exceedMaxJoinDatingChance,datingReplyPosition);
                }else{
                    // Reached only when the posted datingPkey pair held a null value.
                    mDelegate.didDatingEventError(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode,helperData,datingReplyPosition);

                }
               
            }
        }catch(Exception ex)
        {
            // An exception from parsing or from a delegate callback inside the try lands here.
            // Values parsed before it are passed on and the rest keep their defaults, so
            // helperData may still be null and message empty.
            // The error is reported once, with the invited user's key attached when helper data exists.
            if(datingPkey != null){
                // This check on helperData is what the error branch above does not need, because
                // there getHelperData has already returned.
                if(helperData != null && _connection.keyPairValues.get("userPkey") != null){
                    helperData.privatePhotoUserPkey = _connection.keyPairValues.get("userPkey").value.toString();
                }
                mDelegate.didDatingEventError(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode,helperData,datingPkey,exceedMaxJoinDatingChance,datingReplyPosition);
            }else{
                mDelegate.didDatingEventError(this, requestType, message, ConnectionErrorType.DataReturnZero, connection.connectionResponseCode,helperData,datingReplyPosition);

            }
           
        }
    }
    /**
     * Image results are ignored; no delegate method is called.
     */
    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap result)
    {
        
    }
    /**
     * Transport failure: no reply is parsed, so helperData is null, the chance flag false and the
     * position -1, even for a reply request.
     */
    @Override
    public void didConnectionFailed(ETConnection connection, ConnectionErrorType errorType)
    {
        if(mDelegate == null)
            return;
        
        ETUrlConnection _connection = (ETUrlConnection)connection;
        ETKeyValuePair keypair = _connection.keyPairValues.get("datingPkey");
        // Unlike the success path, a missing datingPkey gives null here, so requests that posted
        // none go through the seven-argument error callback.
        String datingPkey = keypair != null ? (String)keypair.value : null;
        int requestType = _connection.connectionType;
        Resources resource = MyApplication.getApplication().getResources();
        // The message is the app's fixed connection-failure string, loaded from the application's
        // resources rather than from the stored context.
        String message = resource.getString(R.string.Connection_Fail_Message);
        if (datingPkey != null) {
            mDelegate.didDatingEventError(this, requestType, message, errorType, connection.connectionResponseCode,null,datingPkey,false,-1);

        }else{
            mDelegate.didDatingEventError(this, requestType, message, errorType, connection.connectionResponseCode,null,-1);
        }
    }
    
}
