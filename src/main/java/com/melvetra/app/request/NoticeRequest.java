package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Notice;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the notice requests and routes each response to one of two delegates, using the request
 * type stored on the connection.
 */
public class NoticeRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    public static final int NoticeRequestType_GetList = 1;
    public static final int NoticeRequestType_UnreadCount = 2;
    public static final int NoticeRequestType_UpdateReadFlag = 3;
    public static final int NoticeRequestType_UpdatePhotoLikeReadFlag = 4;

    private Context mContext = null;
    public Delegate mDelegate;
    public UnreadCountDelegate mUnreadDelegate;

    public NoticeRequest(Context context) {
        mContext = context;
    }

    /**
     * Posts firstShowTime and page as empty strings.
     */
    public void getList() {
        getList("", "");
    }

    /**
     * Both values are posted as given, empty strings included. The listing response's
     * firstShowTime and lastPage values go back to the delegate.
     */
    public void getList(String firstShowTime, String page) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("firstShowTime", firstShowTime);
        postKeyValuePairs.add("page", page);
        // This is the only notice call posted without retry; the other three use
        // postRequestWithAuth.
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Blog/NoticeListing", postKeyValuePairs, NoticeRequestType_GetList);
    }

    public void getUnreadCount() {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Blog/GetUnreadCount", postKeyValuePairs, NoticeRequestType_UnreadCount);
    }

    public void updateReadFlag(String pkey) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("pkey", pkey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/BlogLike/UpdateReadFlag", postKeyValuePairs, NoticeRequestType_UpdateReadFlag);
    }

    public void updatePhotoLikeReadFlag(String pkey) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("pkey", pkey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/PhotoLike/UpdateReadFlag", postKeyValuePairs, NoticeRequestType_UpdatePhotoLikeReadFlag);
    }

    /**
     * Only the error callback is abstract, so implementers override just the success callbacks
     * they care about.
     */
    public interface Delegate {
        default void didNoticeRequest_GetListFinished (NoticeRequest request, final ArrayList<Notice> alNoticeList, String firstShowTime, boolean isLastPage) {}
        void didNoticeRequest_Error (NoticeRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
        default void didNoticeRequest_UpdateUnreadFinished (String message) {}
        default void didNoticeRequest_UpdatePhotoLikeUnreadFinished (String message) {}
    }

    /**
     * Kept apart from Delegate so an unread badge can listen without handling the list callbacks.
     */
    public interface UnreadCountDelegate {
        void didNoticeRequest_UnreadCountFinished (int count);
        void didNoticeRequest_Error (NoticeRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    //region ETConnectionListener

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnDict) {
        // Dispatch key, compared against the NoticeRequestType_* constants handed to the post
        // calls above.
        int iRequestType = ((ETUrlConnection)connection).connectionType;

        JSONObject	jsonResultDict	= null;
        String		result		    = "";
        // This fallback text survives only when resultDict is absent. Once resultDict exists,
        // message becomes its message field, or empty, even when result is not "1".
        String		message		    = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            if (returnDict.has("resultDict")) {
                jsonResultDict = returnDict.getJSONObject("resultDict");
                result		= jsonResultDict.optString("result", "");
                message     = jsonResultDict.optString("message", "");

                // Only "1" is success. Any other value, a missing resultDict or a JSONException
                // falls through to the DataReturnZero error below.
                if (result.equals("1")) {
                    switch (iRequestType) {
                        case NoticeRequestType_GetList:
                        {
                            // getJSONArray throws when blogNoticeDatas is missing, so that case
                            // ends in the error callback, not an empty list.
                            JSONArray jsonNoticeList = jsonResultDict.getJSONArray("blogNoticeDatas");
                            String firstShowTime = jsonResultDict.optString("firstShowTime", "");
                            boolean isLastPage = jsonResultDict.optBoolean("lastPage", false);
                            final ArrayList<Notice> alNoticeList = new ArrayList<>();

                            for (int i = 0; i < jsonNoticeList.length(); i++) {
                                JSONObject jsonNotice = jsonNoticeList.getJSONObject(i);
                                Notice noticeObj = new Notice(jsonNotice);
                                // Entries without a name or description are dropped, so the list
                                // can be shorter than the server array, or empty.
                                if (noticeObj.mName != null && noticeObj.mDescription != null)
                                    alNoticeList.add(noticeObj);
                            }

                            if (mDelegate != null) {
                                mDelegate.didNoticeRequest_GetListFinished(this, alNoticeList, firstShowTime, isLastPage);
                            }
                            // Each success branch returns so it never reaches the error dispatch
                            // after the try.
                            return;
                        }
                        case NoticeRequestType_UnreadCount:
                        {
                            // A missing count is reported as 0.
                            int unreadCount = jsonResultDict.optInt("totalUnreadNoticeCount", 0);

                            mUnreadDelegate.didNoticeRequest_UnreadCountFinished(unreadCount);
                            return;
                        }
                        case NoticeRequestType_UpdateReadFlag:
                            if (mDelegate != null) {
                                mDelegate.didNoticeRequest_UpdateUnreadFinished(message);
                            }
                            return;
                        case NoticeRequestType_UpdatePhotoLikeReadFlag:
                            if (mDelegate != null) {
                                mDelegate.didNoticeRequest_UpdatePhotoLikeUnreadFinished(message);
                            }
                            return;
                        // Unknown request types end with no callback of any kind.
                        default:
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mDelegate takes precedence. When both delegates are set, the unread delegate never
        // receives errors, including errors for its own unread-count request.
        if (mDelegate != null) {
            mDelegate.didNoticeRequest_Error(this, iRequestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);

        } else if (mUnreadDelegate != null) {
            mUnreadDelegate.didNoticeRequest_Error(this, iRequestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);

        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        // Transport failures always carry the localized failure text, never a server message.
        int iRequestType	= ((ETUrlConnection)connection).connectionType;
        String message		= mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mDelegate != null) {
            mDelegate.didNoticeRequest_Error(this, iRequestType, message, errorType, connection.connectionResponseCode);

        } else if (mUnreadDelegate != null) {
            mUnreadDelegate.didNoticeRequest_Error(this, iRequestType, message, errorType, connection.connectionResponseCode);
        }
    }

    //endregion
}
