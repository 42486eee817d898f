/*
 * Each public method builds a parameter list and posts it with the member's token; replies come
 * back to didConnectionFinished or didConnectionFailed on the same object. Success replies are
 * parsed into Blog and Member models and sent to the matching Delegate method. Every failure,
 * unparsable reply or missing post goes to the single error callback, together with the server's
 * redirect data and the blogPkey the request was sent with. That key is recovered from each
 * connection's own parameters, so several remove or like calls from one BlogRequest each report
 * their own key.
 */
package com.melvetra.app.request;

import android.content.Context;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blog (post) calls: one post with its likers, the post listing (paged by DataLoader), and the
 * create, remove and like operations used by BlogHelper. Responses are routed by the
 * BlogRequestType_* value carried by the connection.
 */
public class BlogRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    public static final int BlogRequestType_GetBlog = 1;
    public static final int BlogRequestType_GetList = 2;
    public static final int BlogRequestType_Add = 3;
    public static final int BlogRequestType_Remove = 4;
    public static final int BlogRequestType_AddLike = 5;

    /**
     * Values of the listing's type parameter.
     */
    public static final int BlogListType_All = 0;
    public static final int BlogListType_Public = 1;
    public static final int BlogListType_Private = 2;

    /**
     * Used only to load the default failure text.
     */
    private Context mContext;
    public Delegate mDelegate;

    public BlogRequest(Context context) {
        mContext = context;
    }

    public void getBlog(String blogPkey, String randomKey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("blogPkey", blogPkey);
        // A null key is sent as "", the same as userKey in the listing.
        params.add("randomKey", randomKey == null ? "" : randomKey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Blog/Get", params, BlogRequestType_GetBlog);
    }

    /**
     * userKey is a member's random key, or "" for all members; type is one of BlogListType_*.
     * Package-private: only DataLoader pages this listing.
     */
    void getBlogList(String firstShowTime, String page, String userKey, int type) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // firstShowTime and page are strings from the caller; the reply returns its own
        // firstShowTime, which the delegate receives along with lastPage.
        params.add("firstShowTime", firstShowTime);
        params.add("page", page);
        params.add("userKey", userKey == null ? "" : userKey);
        params.add("type", type);
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Blog/Listing", params, BlogRequestType_GetList);
    }

    /**
     * image is a File or Bitmap, or null for a text-only post; with an image the post goes out as
     * multipart. A non-zero rotation is passed in the query string like the other uploads.
     */
    public void addBlog(Object image, String blogContent, boolean isPrivate, int rotateDegree) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // The image goes in the field named "type"; without an image the field is left out
        // entirely.
        if (image != null) {
            params.add("type", image);
        }
        params.add("blogContent", blogContent == null ? "" : blogContent);
        // Sent as the strings "True" and "False" rather than as a boolean.
        params.add("isPrivate", isPrivate ? "True" : "False");
        String url = AppGlobal.Server_Api + "/api/Blog/Add";
        // For example, an image with rotateDegree 90 posts to .../api/Blog/Add?rotateDegree=90,
        // while a text-only post or a rotation of 0 uses the bare URL.
        if (image != null && rotateDegree != 0) {
            url = url + "?rotateDegree=" + rotateDegree;
        }
        postRequestWithAuth(url, params, BlogRequestType_Add);
    }

    public void removeBlog(String blogPkey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("blogPkey", blogPkey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Blog/Remove", params, BlogRequestType_Remove);
    }

    public void addBlogLike(String blogPkey) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("blogPkey", blogPkey);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/BlogLike/Add", params, BlogRequestType_AddLike);
    }

    private static ArrayList<Blog> parseBlogs(JSONArray array) throws JSONException {
        ArrayList<Blog> blogs = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Blog blog = new Blog(array.getJSONObject(i));
                // Entries whose parsed mPkey is null are dropped, so the list can be shorter than
                // the array; a null array gives an empty list.
                if (blog.mPkey != null) {
                    blogs.add(blog);
                }
            }
        }
        return blogs;
    }

    /**
     * blogData may be an object or an array whose first element is used.
     */
    private static Blog parseSingleBlog(JSONObject resultDict) throws JSONException {
        JSONArray array = resultDict.optJSONArray("blogData");
        if (array != null) {
            // An empty array gives null, and so does a missing or non-object blogData;
            // getJSONObject throws when the first element isn't an object.
            return array.length() > 0 ? new Blog(array.getJSONObject(0)) : null;
        }
        JSONObject object = resultDict.optJSONObject("blogData");
        return object != null ? new Blog(object) : null;
    }

    private static String requestValue(ETConnection connection, String key) {
        // Reads the value from the parameters this connection was posted with, so callbacks report
        // the key the request was made for.
        ETKeyValuePairList params = ((ETUrlConnection) connection).keyPairValues;
        ETKeyValuePair pair = params != null ? params.get(key) : null;
        // A missing list, pair or value yields "" rather than null, and non-string values are
        // turned into text with toString.
        return pair != null && pair.value != null ? pair.value.toString() : "";
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        int redirectActionType = 0;
        int showPopUpType = 0;
        PopupOrRedirectData popupData = null;
        // Read before parsing so that the error callback has it even when the reply can't be
        // parsed.
        String blogPkey = requestValue(connection, "blogPkey");

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                // From here on, the server's message replaces the default text, in the error
                // callback too.
                message = resultDict.optString("message", "");
                redirectActionType = resultDict.optInt("redirectActionType", 0);
                showPopUpType = resultDict.optInt("showPopUpType", 0);
                // popupData stays null when the reply has no resultDict, so the error callback can
                // receive null here, unlike in didConnectionFailed.
                popupData = PopupOrRedirectData.getHelperData(resultDict);
                // Locked posts lead to the VIP page with the blog source.
                popupData.paymentComeFrom = 13;

                if (result.equals("1")) {
                    switch (requestType) {
                        case BlogRequestType_GetBlog: {
                            Blog blog = parseSingleBlog(resultDict);
                            if (blog == null) {
                                // Without the post there is nothing to show: handled as an error.
                                break;
                            }
                            // likers stays empty when blogLikeData is missing; an element that
                            // isn't an object throws and turns the whole reply into an error.
                            ArrayList<Member> likers = new ArrayList<>();
                            JSONArray likeData = resultDict.optJSONArray("blogLikeData");
                            if (likeData != null) {
                                for (int i = 0; i < likeData.length(); i++) {
                                    likers.add(new Member(likeData.getJSONObject(i)));
                                }
                            }
                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_GetBlogFinished(message, blog, likers);
                            }
                            return;
                        }
                        case BlogRequestType_GetList: {
                            // getJSONArray throws when blogDatas is missing, so such a listing is
                            // reported as an error rather than as an empty page.
                            ArrayList<Blog> blogs = parseBlogs(resultDict.getJSONArray("blogDatas"));
                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_GetListFinished(this, blogs,
                                        resultDict.optString("firstShowTime", ""),
                                        resultDict.optBoolean("lastPage", false),
                                        resultDict.optBoolean("isEmptyMemberList", false),
                                        message);
                            }
                            return;
                        }
                        case BlogRequestType_Add:
                            if (mDelegate != null) {
                                // The created post is passed when the reply includes blogData;
                                // otherwise the blog argument is null.
                                mDelegate.didBlogRequest_AddFinished(message, parseSingleBlog(resultDict));
                            }
                            return;
                        case BlogRequestType_Remove:
                            if (mDelegate != null) {
                                // Both remove and like report the key taken from the request, not
                                // from the reply.
                                mDelegate.didBlogRequest_RemoveFinished(message, blogPkey);
                            }
                            return;
                        case BlogRequestType_AddLike:
                            if (mDelegate != null) {
                                mDelegate.didBlogRequest_AddLikeFinished(message, blogPkey);
                            }
                            return;
                        default:
                            // A success for a type not listed here returns without calling the
                            // delegate at all.
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged; execution continues to the error callback with the
            // values read so far.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // Reached for any result other than "1", a missing resultDict, a missing post and
            // every parse failure, always with DataReturnZero.
            mDelegate.didBlogRequest_Error(this, requestType, message, redirectActionType, showPopUpType,
                    ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode, popupData, blogPkey);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            mDelegate.didBlogRequest_Error(this, requestType, message, 0, 0, errorType,
                    connection.connectionResponseCode, new PopupOrRedirectData(), requestValue(connection, "blogPkey"));
        }
    }

    /**
     * Only the error callback is required. blogPkey in the error is the key the request was sent
     * for ("" when it had none).
     */
    public interface Delegate {
        void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectData, String blogPkey);

        default void didBlogRequest_GetBlogFinished(String message, Blog blog, ArrayList<Member> likeData) {
        }

        default void didBlogRequest_GetListFinished(BlogRequest request, ArrayList<Blog> blogList, String firstShowTime, boolean isLastPage, boolean isEmptyList, String message) {
        }

        default void didBlogRequest_AddFinished(String message, Blog blog) {
        }

        default void didBlogRequest_RemoveFinished(String message, String blogPkey) {
        }

        default void didBlogRequest_AddLikeFinished(String message, String blogPkey) {
        }
    }
}
