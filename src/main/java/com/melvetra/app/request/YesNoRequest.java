/*
 * Posts the yes/no matching calls with auth and dispatches each JSON reply by the
 * YesNoRequestType_* tag read back from the connection. A listing reply stores its paging values
 * in package fields before calling back, so the list callback can read them. Single and batched
 * click replies share one parser and differ only in which callback fires. Every non-success
 * outcome, including a network failure, ends in didYesNoRequest_Error with otherData, which holds
 * a quota dialog when the reply had one.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopupData;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.Member;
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
 * Yes/no matching calls: the card listing (used by DataLoader), single and batched clicks, the
 * daily click right, unread counts and the saved listing type. Responses are routed by the
 * YesNoRequestType_* value carried by the connection.
 */
public class YesNoRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * These are the tags didConnectionFinished switches on. For SaveListingType, and for any
     * unlisted tag, a success reply returns without a callback.
     */
    public static final int YesNoRequestType_GetList = 1;
    public static final int YesNoRequestType_Click = 2;
    public static final int YesNoRequestType_GetUnreadMatchedUserList = 3;
    public static final int YesNoRequestType_UnreadCount = 4;
    public static final int YesNoRequestType_CheckRight = 5;
    public static final int YesNoRequestType_ClickList = 6;
    public static final int YesNoRequestType_SaveListingType = 7;

    private Context mContext;
    /**
     * When this is null, replies are parsed and the paging fields still updated, but nothing is
     * reported.
     */
    public Delegate mDelegate;

    // Paging values of the last listing reply; DataLoader reads them in the list callback.
    String mListFirstShowTime = "";
    /**
     * Only a success listing reply overwrites both paging fields, so a failed page leaves the
     * previous values in place.
     */
    boolean mListIsLastPage = false;

    public YesNoRequest(Context context) {
        mContext = context;
    }

    /**
     * Loads one page of cards with the stored yes/no search criteria. Package-private: only
     * DataLoader pages this listing.
     */
    void getList(String firstShowTime, String page) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("firstShowTime", firstShowTime);
        params.add("page", page);
        // The shared search criteria are appended after firstShowTime and page, so each page is
        // filtered by the criteria stored at the moment of the call.
        params.addAll(SearchMember.getSharedSearchCriteria(mContext));
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/YesNo/Listing", params, YesNoRequestType_GetList);
    }

    public void ClickYesNo(Boolean isYes, String memberPkey, Boolean isFrom) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("userKey", memberPkey);
        // A null isYes or isFrom is sent as false.
        params.add("isYes", isYes != null && isYes);
        params.add("isFrom", isFrom != null && isFrom);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/YesNo/Click", params, YesNoRequestType_Click);
    }

    /**
     * results ("true,false,...") and memberPkeys ("a,b,...") pair up by position.
     */
    public void ClickYesNoList(String results, String memberPkeys) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // Both strings are sent unchanged, and nothing here checks that they hold the same number
        // of entries. Example: results "true,false" with memberPkeys "a,b" pairs a with yes and b
        // with no.
        params.add("userKeys", memberPkeys);
        params.add("results", results);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/YesNo/ClickList", params, YesNoRequestType_ClickList);
    }

    public void getUnreadMatchedUserList() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/YesNo/GetUnreadMatchedUserList", params, YesNoRequestType_GetUnreadMatchedUserList);
    }

    /**
     * Sent with no parameters; the answer comes back through didYesNoRequest_CheckYesNoRight or
     * the error callback.
     */
    public void requestCheckYesNoRight() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/YesNo/CheckRight", params, YesNoRequestType_CheckRight);
    }

    public void getUnreadCount() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/YesNo/GetUnreadCount", params, YesNoRequestType_UnreadCount);
    }

    /**
     * type: 0 cards, 1 grid.
     */
    public void requestSaveListingType(int type) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // Example: requestSaveListingType(1) sends listingType 1, the grid.
        params.add("listingType", type);
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/YesNo/SaveListingType", params, YesNoRequestType_SaveListingType);
    }

    /**
     * Builds a Member from each array entry and drops those whose mName is null. A null array
     * gives an empty list. getJSONObject throws for an entry that is not an object, which sends
     * the whole reply to the error callback.
     */
    private static ArrayList<Member> parseMembers(JSONArray array) throws JSONException {
        ArrayList<Member> members = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Member member = new Member(array.getJSONObject(i));
                if (member.mName != null) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        // This is the tag the request was posted with, read back from the connection to choose the
        // parser.
        int requestType = ((ETUrlConnection) connection).connectionType;
        // This stays the localized failure text only when no resultDict arrives. Otherwise the
        // server's message replaces it, or an empty string if that key is missing.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        int redirectActionType = 0;
        int showPopUpType = 0;
        // Always non-null, so callbacks can read it without a check. It stays empty when the reply
        // has no dialog.
        Map<String, Object> otherData = new HashMap<>();

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);

                // A quota dialog goes into otherData for both outcomes, in the shape the quota
                // popup helper reads (as ChatRequest does).
                if (resultDict.optJSONObject("dialog") != null) {
                    // The fixed redirect type 0 and popup type 14 are stored next to the dialog
                    // data. The redirectActionType and showPopUpType passed to callbacks still
                    // come from the reply.
                    otherData.put("EXTRA_PurchaseQuotaPopupData", new PurchaseQuotaPopupData(resultDict.optJSONObject("dialog")));
                    otherData.put("EXTRA_RedirectActionType", 0);
                    otherData.put("EXTRA_ShowPopupType", 14);
                }

                if (result.equals("1")) {
                    switch (requestType) {
                        case YesNoRequestType_GetList: {
                            ArrayList<Member> members = parseMembers(resultDict.optJSONArray("memberDatas"));
                            ArrayList<DatingEvent> events = DatingEvent.getList(resultDict.optJSONArray("datingData"));
                            // Written before the delegate call, so values read inside the list
                            // callback belong to this page.
                            mListFirstShowTime = resultDict.optString("firstShowTime", "");
                            // Without lastPage, an empty page ends the listing.
                            mListIsLastPage = resultDict.optBoolean("lastPage", members.isEmpty());
                            if (mDelegate != null) {
                                mDelegate.didYesNoRequest_GetListFinished(this, members, events,
                                        resultDict.optInt("yesnoSearchFrequency", 0),
                                        resultDict.optString("listingTip", ""),
                                        resultDict.optBoolean("showEditFilterButton", false));
                            }
                            return;
                        }
                        case YesNoRequestType_Click:
                        case YesNoRequestType_ClickList: {
                            // When the keys are missing, isChat is false, unreadNumber is 0, the
                            // unread list is empty and isUnreadListMember is false.
                            boolean isChat = resultDict.optBoolean("isChat", false);
                            int unreadNumber = resultDict.optInt("unreadNumber", 0);
                            ArrayList<Member> unreadUserList = parseMembers(resultDict.optJSONArray("unreadUserList"));
                            boolean isUnreadListMember = resultDict.optBoolean("isUnreadListMember", false);
                            if (mDelegate != null) {
                                // One shared parse feeds both callbacks; only the tag decides
                                // which one fires.
                                if (requestType == YesNoRequestType_Click) {
                                    mDelegate.didYesNoRequest_ClickYesNoFinished(isChat, showPopUpType, unreadNumber, unreadUserList, isUnreadListMember, otherData);
                                } else {
                                    mDelegate.didYesNoRequest_ClickYesNoListFinished(isChat, showPopUpType, unreadNumber, unreadUserList, isUnreadListMember, otherData);
                                }
                            }
                            return;
                        }
                        case YesNoRequestType_GetUnreadMatchedUserList: {
                            if (mDelegate != null) {
                                mDelegate.didYesNoRequest_GetUnreadMatchedUserListFinished(
                                        resultDict.optInt("unreadNumber", 0),
                                        parseMembers(resultDict.optJSONArray("unreadUserList")),
                                        resultDict.optBoolean("isUnreadListMember", false));
                            }
                            return;
                        }
                        case YesNoRequestType_CheckRight: {
                            if (mDelegate != null) {
                                // Every field has a default, -1 for the daily cap and 0 or empty
                                // for the rest, so a sparse success reply still produces a
                                // callback.
                                mDelegate.didYesNoRequest_CheckYesNoRight(message,
                                        resultDict.optInt("numAlreadyClickToday", 0),
                                        resultDict.optInt("maxDailyLimitClickForNonVIP", -1),
                                        resultDict.optString("becomeVIPToUseUnlimitedYesNo", ""),
                                        showPopUpType,
                                        resultDict.optInt("clickYesPopUpType", 0),
                                        resultDict.optInt("clickNoPopUpType", 0),
                                        otherData);
                            }
                            return;
                        }
                        case YesNoRequestType_UnreadCount: {
                            if (mDelegate != null) {
                                mDelegate.didYesNoRequest_UnreadCountFinished(
                                        resultDict.optInt("numNewInteractions", 0),
                                        resultDict.optInt("numUnreadChats", 0),
                                        resultDict.optInt("numUnreadLikeMe", 0),
                                        resultDict.optInt("numUnreadMatched", 0));
                            }
                            return;
                        }
                        default:
                            // SaveListingType has no success callback.
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // Prints the stack trace and falls through to the error callback with the fields read
            // before the exception.
            e.printStackTrace();
        }

        // No resultDict, a result other than "1" or a parse error. For CheckRight this means "no
        // right", with the popup fields kept for the denial message.
        if (mDelegate != null) {
            // The redirect and popup types and otherData read from the reply are passed along, so
            // a denial can still show the server's popup.
            mDelegate.didYesNoRequest_Error(this, requestType, message, redirectActionType, showPopUpType,
                    ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode, otherData);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            // A network failure reports the localized failure text, zero redirect and popup types
            // and an empty otherData.
            mDelegate.didYesNoRequest_Error(this, requestType, message, 0, 0, errorType,
                    connection.connectionResponseCode, new HashMap<String, Object>());
        }
    }

    /**
     * Only the error callback is required.
     */
    public interface Delegate {
        /**
         * This is the only method an implementer must write. It gets the request so one delegate
         * can serve several requests.
         */
        void didYesNoRequest_Error(YesNoRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData);

        /**
         * memberList has already dropped members without a name. eventList is built by
         * DatingEvent.getList from datingData.
         */
        default void didYesNoRequest_GetListFinished(YesNoRequest request, ArrayList<Member> memberList, ArrayList<DatingEvent> eventList, int yesnoSearchFrequency, String listingTip, boolean showEditFilterButton) {
        }

        default void didYesNoRequest_ClickYesNoFinished(boolean isChat, int showPopUpType, int unreadNumber, ArrayList<Member> unreadUserList, boolean isUnreadListMember, Map<String, Object> otherData) {
        }

        default void didYesNoRequest_ClickYesNoListFinished(boolean isChat, int showPopUpType, int unreadNumber, ArrayList<Member> unreadUserList, boolean isUnreadListMember, Map<String, Object> otherData) {
        }

        default void didYesNoRequest_GetUnreadMatchedUserListFinished(int unreadNumber, ArrayList<Member> unreadUserList, boolean isUnreadListMember) {
        }

        /**
         * maxDailyLimitClickForNonVIP is -1 when there is no daily cap.
         */
        default void didYesNoRequest_CheckYesNoRight(String rightMessage, int numAlreadyClickToday, int maxDailyLimitClickForNonVIP, String becomeVIPToUseUnlimitedYesNo, int showPopUpType, int clickYesPopUpType, int clickNoPopUpType, Map<String, Object> otherData) {
        }

        /**
         * Each count is 0 when the reply omits it.
         */
        default void didYesNoRequest_UnreadCountFinished(int numNewInteractions, int numUnreadChats, int numUnreadLikeMe, int numUnreadMatched) {
        }
    }
}
