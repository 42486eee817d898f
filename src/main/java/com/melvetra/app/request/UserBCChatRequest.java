/*
 * Posts the broadcast greeting calls with auth and turns each JSON reply into one callback on
 * mDelegate or mCheckHasRightDelegate. Each public method posts to its endpoint tagged with a
 * UserBCChatRequestType_* value. didConnectionFinished reads the tag back and parses only the
 * fields that type uses. For every reply with a resultDict, the SMS verification block and any
 * quota dialog are parsed before the result is checked, but they reach the caller only through the
 * error callback. Failed results, parse errors and network failures all pass through reportError,
 * which picks the delegate.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopupData;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.content.module.UserBCChat;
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

/**
 * The member's broadcast greeting ("UserBCChat"): its setting, the template list, saving it, the
 * fill-in popup check and the right to use it. Check-has-right results go to
 * mCheckHasRightDelegate when it is set; everything else goes to mDelegate.
 */
public class UserBCChatRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * These are the tags the reply handler switches on. A success reply with an unlisted tag
     * returns without any callback.
     */
    public static final int UserBCChatRequestType_GetSetting = 1;
    public static final int UserBCChatRequestType_GetTemplates = 2;
    public static final int UserBCChatRequestType_UpdateDetail = 3;
    public static final int UserBCChatRequestType_FillContentPopUp = 4;
    public static final int UserBCChatRequestType_CheckHasRight = 5;
    public static final int UserBCChatRequestType_SendNoRecordBCMsg = 6;

    private Context mContext;
    public Delegate mDelegate;
    /**
     * This is a separate listener for the right check, so a screen can use it without implementing
     * the full Delegate. When it is null, a check-has-right success is dropped and its errors go
     * to mDelegate.
     */
    public CheckHasRightDelegate mCheckHasRightDelegate;

    public UserBCChatRequest(Context context) {
        mContext = context;
    }

    public void getSetting() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // Sent with an empty parameter list, so only the auth identifies the member.
        postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/GetSetting", params, UserBCChatRequestType_GetSetting);
    }

    public void getTemplates() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/GetTemplates", params, UserBCChatRequestType_GetTemplates);
    }

    /**
     * comeFrom is one of UserBCChat.FROM_* as text; templateKey "0" means no template.
     */
    public void updateDetail(String comeFrom, String customMessage, String templateKey, boolean usedByYesNo, boolean usedByUserBCChat, boolean showSelectMessage) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("comeFrom", comeFrom);
        // A null message is sent as an empty string. The template key and the three booleans are
        // added as given.
        params.add("customMessage", customMessage == null ? "" : customMessage);
        params.add("templateKey", templateKey);
        params.add("usedByYesNo", usedByYesNo);
        params.add("usedByUserBCChat", usedByUserBCChat);
        params.add("showSelectMessage", showSelectMessage);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/UpdateDetail", params, UserBCChatRequestType_UpdateDetail);
    }

    public void fillContentPopUp(String comeFrom) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("comeFrom", comeFrom);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/FillContentPopUp", params, UserBCChatRequestType_FillContentPopUp);
    }

    public void checkHasRight() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // Only the reply to this call is routed to mCheckHasRightDelegate.
        postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/CheckHasRight", params, UserBCChatRequestType_CheckHasRight);
    }

    /**
     * A first message with the template to each member of randomKeys (a comma list).
     */
    public void sendNoRecordBCMsg(String randomKeys, String templateKey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("randomKeys", randomKeys);
        params.add("templateKey", templateKey);
        // randomKeys is sent unchanged; nothing here splits or checks the comma list.
        postRequestWithAuth(AppGlobal.Server_Api + "/api/UserBCChat/SendNoRecordBCMsg", params, UserBCChatRequestType_SendNoRecordBCMsg);
    }

    /**
     * The SMS verification block of a reply, as the redirect handlers expect it.
     */
    private static SMSVerifyInfo parseSmsVerifyInfo(JSONObject resultDict) throws JSONException {
        // Fills the same fields that the SMSVerifyInfo(JSONObject) constructor reads, taking them
        // directly from resultDict.
        SMSVerifyInfo info = new SMSVerifyInfo();
        info.userCountry = resultDict.optString("userCountry", "");
        info.desc = resultDict.optString("content", "");
        info.smsProvider = resultDict.optString("smsProvider", "");
        info.iconURL = resultDict.optString("icon", "");
        info.showHaveCodeBtn = resultDict.optBoolean("showHaveCodeBtn", false);
        ArrayList<PhoneCountryCode> countryCodes = new ArrayList<>();
        JSONArray array = resultDict.optJSONArray("countryCodeList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an item that is not an object, where the SMSVerifyInfo
                // constructor skips such an item. The exception reaches the catch in
                // didConnectionFinished.
                countryCodes.add(new PhoneCountryCode(array.getJSONObject(i)));
            }
        }
        // The list is replaced rather than appended to, so the info holds only this reply's
        // countries.
        info.phoneCountryCodeArrayList = countryCodes;
        return info;
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // This stays the localized failure text only when no resultDict arrives. Otherwise the
        // server's message replaces it, or an empty string if the key is missing.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        int redirectActionType = 0;
        int showPopUpType = 0;
        Map<String, Object> otherData = new HashMap<>();
        // This stays null when there is no resultDict or the SMS block fails to parse. Errors from
        // such replies, and from network failures, carry no SMS info.
        SMSVerifyInfo smsVerifyInfo = null;

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);
                // This is parsed before the result check, even for success replies. A malformed
                // country list therefore sends a result "1" reply down the error path.
                smsVerifyInfo = parseSmsVerifyInfo(resultDict);
                // A quota dialog is stored in otherData under the EXTRA_ keys, with a fixed
                // redirect type 0 and popup type 14. The redirectActionType and showPopUpType
                // variables are left as read. Only the mDelegate error callback receives
                // otherData.
                if (resultDict.optJSONObject("dialog") != null) {
                    otherData.put("EXTRA_PurchaseQuotaPopupData", new PurchaseQuotaPopupData(resultDict.optJSONObject("dialog")));
                    otherData.put("EXTRA_RedirectActionType", 0);
                    otherData.put("EXTRA_ShowPopupType", 14);
                }

                if (result.equals("1")) {
                    switch (requestType) {
                        case UserBCChatRequestType_GetSetting: {
                            // The fields may also come wrapped in a "userBCChat" object.
                            JSONObject data = resultDict.optJSONObject("userBCChat");
                            // Example: a reply carrying a "userBCChat" object builds the greeting
                            // from that object, while a flat reply builds it from resultDict
                            // itself.
                            UserBCChat userBCChat = new UserBCChat(data != null ? data : resultDict);
                            if (mDelegate != null) {
                                mDelegate.didUserBCChatRequest_GetSettingFinished(userBCChat);
                            }
                            return;
                        }
                        case UserBCChatRequestType_GetTemplates: {
                            // A missing templateDatas gives an empty Templates rather than null.
                            JSONArray templates = resultDict.optJSONArray("templateDatas");
                            if (mDelegate != null) {
                                mDelegate.didUserBCChatRequest_GetTemplatesFinished(new UserBCChat.Templates(templates != null ? templates : new JSONArray()));
                            }
                            return;
                        }
                        case UserBCChatRequestType_UpdateDetail:
                            if (mDelegate != null) {
                                mDelegate.didUserBCChatRequest_UpdateDetailFinished(message);
                            }
                            return;
                        case UserBCChatRequestType_FillContentPopUp: {
                            JSONObject data = resultDict.optJSONObject("userBCChat");
                            UserBCChat userBCChat = new UserBCChat(data != null ? data : resultDict);
                            // Both flags default to false. They are stored on the greeting and
                            // also passed as separate arguments, so callers can read either.
                            boolean notShowSelectMessage = resultDict.optBoolean("notShowSelectMessage", false);
                            boolean showFillContentPopUp = resultDict.optBoolean("showFillContentPopUp", false);
                            userBCChat.mNotShowSelectMessage = notShowSelectMessage;
                            userBCChat.mShowFillContentPopUp = showFillContentPopUp;
                            if (mDelegate != null) {
                                mDelegate.didUserBCChatRequest_FillContentPopUpFinished(userBCChat, notShowSelectMessage, showFillContentPopUp);
                            }
                            return;
                        }
                        case UserBCChatRequestType_CheckHasRight:
                            if (mCheckHasRightDelegate != null) {
                                // A reply that omits hasRight reads as false.
                                mCheckHasRightDelegate.didUserBCChatRequest_CheckHasRightFinished(resultDict.optBoolean("hasRight", false));
                            }
                            return;
                        case UserBCChatRequestType_SendNoRecordBCMsg:
                            if (mDelegate != null) {
                                mDelegate.didUserBCChatRequest_SendNoRecordBCMsgFinished(message);
                            }
                            return;
                        default:
                            // For an unlisted type the reply is dropped without a callback, even
                            // though the server reported success.
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // The stack trace is printed, and the reply continues to the error report with
            // whatever was parsed before the exception.
            e.printStackTrace();
        }

        // Reached for a missing resultDict, a result other than "1" or a parse error.
        // DataReturnZero tells the caller that the connection itself worked.
        reportError(connection, requestType, message, redirectActionType, showPopUpType,
                ETConnection.ConnectionErrorType.DataReturnZero, otherData, smsVerifyInfo);
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        // A network failure carries no server fields, so otherData is empty and the SMS info is
        // null.
        reportError(connection, requestType, message, 0, 0, errorType, new HashMap<String, Object>(), null);
    }

    /**
     * A check-has-right error goes to mCheckHasRightDelegate when it is set, otherwise every error
     * goes to mDelegate.
     */
    private void reportError(ETConnection connection, int requestType, String message, int redirectActionType, int showPopUpType,
                             ETConnection.ConnectionErrorType errorType, Map<String, Object> otherData, SMSVerifyInfo smsVerifyInfo) {
        // The check-has-right listener's error method takes no redirect type, popup type or
        // otherData. A quota dialog on that call therefore reaches a caller only when
        // mCheckHasRightDelegate is null and mDelegate takes the error.
        if (requestType == UserBCChatRequestType_CheckHasRight && mCheckHasRightDelegate != null) {
            mCheckHasRightDelegate.didUserBCChatRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode, smsVerifyInfo);
        } else if (mDelegate != null) {
            mDelegate.didUserBCChatRequest_Error(this, requestType, message, redirectActionType, showPopUpType, errorType,
                    connection.connectionResponseCode, otherData, smsVerifyInfo);
        }
    }

    /**
     * Only the error callback is required.
     */
    public interface Delegate {
        /**
         * This is the only required method. otherData holds the EXTRA_ quota entries when the
         * reply had a dialog. smsVerifyInfo is null for a missing resultDict, a failed SMS parse
         * or a network failure.
         */
        void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData, SMSVerifyInfo smsVerifyInfo);

        default void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) {
        }

        default void didUserBCChatRequest_GetTemplatesFinished(UserBCChat.Templates templates) {
        }

        default void didUserBCChatRequest_UpdateDetailFinished(String message) {
        }

        /**
         * showFillContentPopUp true asks the caller to open the greeting screen.
         */
        default void didUserBCChatRequest_FillContentPopUpFinished(UserBCChat userBCChat, boolean notShowSelectMessage, boolean showFillContentPopUp) {
        }

        default void didUserBCChatRequest_SendNoRecordBCMsgFinished(String message) {
        }
    }

    /**
     * Both methods are abstract, so an implementer must handle errors as well as the answer.
     */
    public interface CheckHasRightDelegate {
        /**
         * Called only for result "1". isHasRight is false when the reply omits hasRight.
         */
        void didUserBCChatRequest_CheckHasRightFinished(boolean isHasRight);

        void didUserBCChatRequest_Error(UserBCChatRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode, SMSVerifyInfo smsVerifyInfo);
    }
}
