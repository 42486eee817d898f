/*
 * Sends two kinds of POST to the server API and turns every reply or transport failure into a
 * login or upload callback on the delegate. Photo uploads go out through postRequestWithAuth with
 * the image as a form part, and social logins go out through postRequest with all ten fields
 * filled. The request type passed with each post comes back as the connection's connectionType,
 * and that value alone decides which callback didConnectionFinished, didConnectionFailed and
 * reportFailure call. The only shared state is the context, used for the fallback failure message,
 * and the delegate; when the delegate is null, replies are dropped.
 */
package com.melvetra.app.request.webView.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile photo uploads (multipart, with the token) and the social / SMS login (without a
 * token). Every outcome, including transport failures, reaches the delegate through the
 * upload or login callback, so upload chains in the callers always move on.
 */
public class WebViewRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * These values travel as connectionType and route the reply, so they must stay distinct; any
     * other value is reported through the upload callback by reportFailure.
     */
    public static final int WebViewRequestType_UploadPhoto = 1;
    public static final int WebViewRequestType_SocialMediaLogin = 2;

    /**
     * AccountHelper.Type_Login_Google; its sign-in passes the server auth code where the other
     * providers pass a promo code.
     */
    private static final int LoginType_Google = 6;

    /**
     * Used only to read the fallback failure message resource.
     */
    private Context mContext;
    /**
     * May be null; every callback site checks it before calling.
     */
    private WebViewRequestDelegate mDelegate;

    public WebViewRequest(WebViewRequestDelegate delegate, Context context) {
        mDelegate = delegate;
        mContext = context;
    }

    /**
     * image is a Bitmap or a File; photoType is "register_photo" or "profile_photo".
     */
    public void doUploadPhoto(Object image, String description, String photoType, int rotateDegree) {
        // Uploads as a public photo, with isPrivate false.
        doUploadPhoto(image, description, photoType, rotateDegree, false);
    }

    public void doUploadPhoto(Object image, String description, String photoType, int rotateDegree, boolean isPrivate) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // The image goes in the part "type", as in the other uploads.
        params.add("type", image);
        // A null description is sent as an empty string, so the part is never missing.
        params.add("description", description == null ? "" : description);
        params.add("photoType", photoType);
        // The flag goes out as the capitalised strings "True" or "False", not as a boolean.
        params.add("isPrivate", isPrivate ? "True" : "False");
        // The server applies the rotation; the client sends the image as taken.
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Photo/Upload?rotateDegree=" + rotateDegree, params, WebViewRequestType_UploadPhoto);
    }

    /**
     * Facebook, LINE and AccountKit: no name, provider usually "".
     */
    public void requestSocialMediaLogin(String token, String email, String birthday, String gender, String location, int loginType, String provider) {
        // Name, authCode and promoCode go out as empty strings, so the server still receives all
        // ten fields.
        sendSocialMediaLogin(token, email, birthday, gender, location, "", loginType, provider, "", "");
    }

    /**
     * SMS login: token is the verification code returned by the phone verification.
     */
    public void requestSocialMediaLogin(String token, String email, String birthday, String gender, String location, String name, int loginType, String provider) {
        sendSocialMediaLogin(token, email, birthday, gender, location, name, loginType, provider, "", "");
    }

    /**
     * The last value is the server auth code for Google sign-in and the promo code otherwise.
     */
    public void requestSocialMediaLogin(String token, String email, String birthday, String gender, String location, String name, int loginType, String provider, String codeOrPromoCode) {
        // For example, loginType 6 with "abc" sends authCode "abc" and promoCode ""; any other
        // loginType sends authCode "" and promoCode "abc".
        if (loginType == LoginType_Google) {
            sendSocialMediaLogin(token, email, birthday, gender, location, name, loginType, provider, codeOrPromoCode, "");
        } else {
            sendSocialMediaLogin(token, email, birthday, gender, location, name, loginType, provider, "", codeOrPromoCode);
        }
    }

    /**
     * Apple: both the identity token and the auth code.
     */
    public void requestSocialMediaLogin(String token, String email, String birthday, String gender, String location, String name, int loginType, String provider, String authCode, String promoCode) {
        sendSocialMediaLogin(token, email, birthday, gender, location, name, loginType, provider, authCode, promoCode);
    }

    /**
     * Every string goes through nonNull, so a null argument becomes "" and no field is left out;
     * loginType is added as an int.
     */
    private void sendSocialMediaLogin(String token, String email, String birthday, String gender, String location, String name, int loginType, String provider, String authCode, String promoCode) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("token", nonNull(token));
        params.add("email", nonNull(email));
        params.add("birthday", nonNull(birthday));
        params.add("gender", nonNull(gender));
        params.add("location", nonNull(location));
        params.add("name", nonNull(name));
        params.add("loginType", loginType);
        params.add("provider", nonNull(provider));
        params.add("authCode", nonNull(authCode));
        params.add("promoCode", nonNull(promoCode));
        // No member is logged in yet, so this goes out without a token.
        postRequest(AppGlobal.Server_Api + "/api/Account/SocialLogin", params, WebViewRequestType_SocialMediaLogin);
    }

    /**
     * Only null is replaced; "" and every other value pass through unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        // Assumes the connection is an ETUrlConnection, since connectionType carries the type
        // given when the request was posted.
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Kept when the reply is null, has no resultDict, or fails before the server's message is
        // read.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            // A reply without resultDict skips the switch and ends in reportFailure.
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                // Only a result that reads as "1" counts as success; a missing result reads as ""
                // and fails.
                boolean isSuccess = resultDict.optString("result", "").equals("1");
                // From here on the server's message, even an empty one, replaces the fallback,
                // including on the failure paths below.
                message = resultDict.optString("message", "");

                switch (requestType) {
                    case WebViewRequestType_UploadPhoto: {
                        int approvalStatus = resultDict.optInt("approvalStatus", 0);
                        if (mDelegate != null) {
                            mDelegate.didUploadPhoto(this, isSuccess ? 1 : 0, message, approvalStatus);
                        }
                        // Returning here keeps reportFailure from sending a second callback for
                        // the same reply.
                        return;
                    }
                    case WebViewRequestType_SocialMediaLogin: {
                        boolean isNewMember = resultDict.optBoolean("isNewMember", false);
                        int errorType = resultDict.optInt("errorType", 0);
                        TokenInfo tokenInfo = null;
                        if (isSuccess) {
                            // The token normally sits in resultDict; a top-level one is accepted.
                            tokenInfo = readTokenInfo(resultDict);
                            if (tokenInfo == null) {
                                tokenInfo = readTokenInfo(returnedJson);
                            }
                            // A success without a token cannot log the member in.
                            if (tokenInfo == null) {
                                // The callback then reports 0 with a null tokenInfo, but it keeps
                                // the server's isNewMember, errorType and message.
                                isSuccess = false;
                            }
                        }
                        if (mDelegate != null) {
                            mDelegate.didRequestSocialMediaLogin(this, isSuccess ? 1 : 0, isNewMember, tokenInfo, errorType, message);
                        }
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error, for example a resultDict that is not an object, is only logged;
            // control falls through to reportFailure.
            e.printStackTrace();
        }

        // Also reached for a requestType that matches neither case; reportFailure then sends the
        // upload callback.
        reportFailure(requestType, message);
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        // A token error is reported first, as true when the token is missing and false when its
        // refresh failed; the failure callback follows regardless.
        if (mDelegate != null && (errorType == ETConnection.ConnectionErrorType.TokenMissing || errorType == ETConnection.ConnectionErrorType.TokenRefreshError)) {
            mDelegate.didTokenError(errorType == ETConnection.ConnectionErrorType.TokenMissing);
        }
        reportFailure(requestType, message);
    }

    /**
     * Sends the same zeroed result a failed reply would: no token, not a new member,
     * approvalStatus 0.
     */
    private void reportFailure(int requestType, String message) {
        if (mDelegate == null) {
            return;
        }
        if (requestType == WebViewRequestType_SocialMediaLogin) {
            mDelegate.didRequestSocialMediaLogin(this, 0, false, null, 0, message);
        } else {
            mDelegate.didUploadPhoto(this, 0, message, 0);
        }
    }

    private TokenInfo readTokenInfo(JSONObject json) throws JSONException {
        // A null object, or a missing or empty access_token, yields null, so TokenInfo is built
        // only from JSON that carries a token.
        if (json == null || TextUtils.isEmpty(json.optString("access_token", ""))) {
            return null;
        }
        return new TokenInfo(json);
    }

    /**
     * didUploadPhoto is the one callback every implementer handles; status 0 is a failure with
     * the reason in message, otherwise approvalStatus 0 means "awaiting approval".
     */
    public interface WebViewRequestDelegate {
        void didUploadPhoto(WebViewRequest request, int status, String message, int approvalStatus);

        /**
         * resState 1 is a login with tokenInfo; otherwise errorType and message say why.
         */
        default void didRequestSocialMediaLogin(WebViewRequest request, int resState, boolean isNewMember, TokenInfo tokenInfo, int errorType, String message) {
        }

        default void didRequestAppStatus(WebViewRequest request, int status, String message) {
        }

        default void didRequestUpdateDeviceToken(WebViewRequest request, int status) {
        }

        /**
         * Called from didConnectionFailed ahead of the failure callback; the default ignores it.
         */
        default void didTokenError(boolean isTokenMissing) {
        }
    }
}
