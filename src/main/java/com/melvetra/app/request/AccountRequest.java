/*
 * Each do* method builds a parameter list and posts it tagged with a type constant. The connection
 * hands the reply to didConnectionFinished or didConnectionFailed, which read that type back from
 * the ETUrlConnection to decide how to parse it. Successful replies become tokens or a Member and
 * go to the matching Delegate method; every other outcome, including malformed JSON, ends in the
 * single error callback. mDelegate is a public field set by the caller, and while it is null
 * results are dropped.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls: password login, sign-up, linking a social account, the login record refresh,
 * resending the confirmation e-mail, changing the e-mail and removing the account. Login and
 * sign-up go out without a token; the others need the logged-in member's token.
 */
public class AccountRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * AccountHelper shows an alert for errors of types 1 and 2 and treats type 11 as a link-up
     * error, so these values are fixed.
     */
    public static final int AccountRequestType_Login = 1;
    public static final int AccountRequestType_SignUp = 2;
    public static final int AccountRequestType_UpdateLoginRecord = 3;
    public static final int AccountRequestType_ResendEmailConfirmation = 4;
    public static final int AccountRequestType_RemoveAcc = 5;
    public static final int AccountRequestType_ChangeEmail = 6;
    public static final int AccountRequestType_LinkUpAccount = 11;

    /**
     * Used only to load the default failure text from resources.
     */
    private Context mContext;
    public Delegate mDelegate;

    public AccountRequest(Context context) {
        mContext = context;
    }

    /**
     * Password grant on the token endpoint; the reply carries the token at the top level.
     */
    public void doLogin(String userName, String password) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("grant_type", "password");
        params.add("username", userName);
        params.add("password", password);
        postRequest(AppGlobal.Server_Api + "/api/Login", params, AccountRequestType_Login);
    }

    public void doSignUp(Member member) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("email", member.mEmail);
        params.add("password", member.mPassword);
        params.add("name", member.mName);
        params.add("gender", member.mGender);
        // yyyy-MM-dd, as AccountHelper fills it
        params.add("birthday", member.mBirthday);
        postRequest(AppGlobal.Server_Api + "/api/Account/SignUp", params, AccountRequestType_SignUp);
    }

    /**
     * loginType is one of AccountHelper.Type_Login_* (2 Facebook, 3 LINE, 6 Google, 7 Apple).
     */
    public void doLinkUpAccount(int loginType, String token, String authCode) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("loginType", loginType);
        params.add("token", token);
        params.add("authCode", authCode);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/LinkUpAccount", params, AccountRequestType_LinkUpAccount);
    }

    public void doUpdateLoginRecord(boolean isLogin) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // isLogin is sent as a boolean. The reply's member and pop-up flags are read in the
        // UpdateLoginRecord case.
        params.add("isLogin", isLogin);
        postRequestWithAuthAndNoRetry(AppGlobal.Server_Api + "/api/Account/UpdateLoginRecord", params, AccountRequestType_UpdateLoginRecord);
    }

    public void doResendEmailConfirmation() {
        // No fields are sent; the call relies on the token alone, as doRemoveAcc does.
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ResendEmailConfirmation", params, AccountRequestType_ResendEmailConfirmation);
    }

    public void doRemoveAcc() {
        ETKeyValuePairList params = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/RemoveAccount", params, AccountRequestType_RemoveAcc);
    }

    public void doChangeEmail(String email, String password) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        // The current password goes with the new address. The reply may carry a new token, which
        // is read in the ChangeEmail case.
        params.add("email", email);
        params.add("password", password);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ChangeEmail", params, AccountRequestType_ChangeEmail);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        // The type set by the do* method comes back on the connection; the cast expects every
        // connection delivered here to be an ETUrlConnection.
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Default text for the error callback. It is replaced by the server's message whenever a
        // resultDict is present, even an empty one.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            if (returnedJson == null) {
                // Throwing sends a missing reply through the same catch as malformed JSON, so it
                // ends in the error callback with the default text.
                throw new JSONException("empty reply");
            }

            // The token endpoint answers without resultDict: a token on success, or
            // {"error": ..., "error_description": ...} when the credentials are refused.
            if (requestType == AccountRequestType_Login && !returnedJson.has("resultDict")) {
                // For example, {"access_token":"abc"} is a success.
                // {"error":"x","error_description":"Bad password"} shows "Bad password", while
                // {"error":"x"} alone shows "x". A reply with neither key keeps the default
                // failure text.
                if (!TextUtils.isEmpty(returnedJson.optString("access_token", ""))) {
                    TokenInfo tokenInfo = new TokenInfo(returnedJson);
                    if (mDelegate != null) {
                        mDelegate.didAccountRequest_LoginFinished(tokenInfo);
                    }
                    return;
                }
                if (returnedJson.has("error")) {
                    String description = returnedJson.optString("error_description", "");
                    message = TextUtils.isEmpty(description) ? returnedJson.optString("error", message) : description;
                }
            } else if (returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                String result = resultDict.optString("result", "");
                // From here on, the error callback carries the server's text, which is empty when
                // resultDict has no message.
                message = resultDict.optString("message", "");

                // Any other result, or a success for a type the switch doesn't list, falls through
                // to the error callback.
                if (result.equals("1")) {
                    switch (requestType) {
                        case AccountRequestType_Login: {
                            // A token inside resultDict is accepted too.
                            TokenInfo tokenInfo = readTokenInfo(resultDict);
                            if (tokenInfo == null) {
                                // Breaking out of the switch reports an error carrying
                                // resultDict's message.
                                break;
                            }
                            if (mDelegate != null) {
                                mDelegate.didAccountRequest_LoginFinished(tokenInfo);
                            }
                            return;
                        }
                        case AccountRequestType_SignUp:
                            // An empty message tells AccountHelper the sign-up succeeded.
                            if (mDelegate != null) {
                                mDelegate.didAccountRequest_SignUpFinished(message);
                            }
                            return;

                        case AccountRequestType_LinkUpAccount:
                            // null means a silent success; any text is shown before success.
                            if (mDelegate != null) {
                                mDelegate.didAccountRequest_LinkUpAccFinished(TextUtils.isEmpty(message) ? null : message);
                            }
                            return;

                        case AccountRequestType_UpdateLoginRecord: {
                            // memberData may be an array (first element used) or an object.
                            JSONArray memberArray = resultDict.optJSONArray("memberData");
                            // {"memberData":[{...},{...}]} uses the first object and
                            // {"memberData":{...}} uses that object. An empty array or a missing
                            // key ends as an error.
                            JSONObject memberJson = memberArray == null ? resultDict.optJSONObject("memberData") : memberArray.optJSONObject(0);
                            if (memberJson == null) {
                                break;
                            }
                            Member member = new Member(memberJson);
                            // Both values default to off (false and 0) when absent.
                            boolean showDailyPromote = resultDict.optBoolean("showDailyPromote", false);
                            int showPopUpType = resultDict.optInt("showPopUpType", 0);
                            if (mDelegate != null) {
                                mDelegate.didAccountRequest_UpdateLoginRecordFinished(member, message, showDailyPromote, showPopUpType);
                            }
                            return;
                        }
                        case AccountRequestType_ResendEmailConfirmation:
                            // The token is optional; callers only replace theirs when one comes.
                            if (mDelegate != null) {
                                // readTokenInfo gives null when resultDict has no access_token, so
                                // the token argument may be null.
                                mDelegate.didAccountRequest_ResendEmailConfirmationFinished(message, readTokenInfo(resultDict));
                            }
                            return;

                        case AccountRequestType_ChangeEmail: {
                            // The new token, if any, comes in resultDict or at the top level.
                            TokenInfo tokenInfo = readTokenInfo(resultDict);
                            if (mDelegate != null) {
                                // resultDict's token wins. The top level is checked only when
                                // resultDict has none, and null is passed if neither has one.
                                mDelegate.didAccountRequest_ChangeEmailFinished(message, tokenInfo != null ? tokenInfo : readTokenInfo(returnedJson));
                            }
                            return;
                        }
                        case AccountRequestType_RemoveAcc:
                            if (mDelegate != null) {
                                mDelegate.didAccountRequest_RemoveAccFinished(message);
                            }
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the code below then reports them with whatever
            // message was set before the failure.
            e.printStackTrace();
        }

        if (mDelegate != null) {
            // Reached for every unsuccessful reply, always with DataReturnZero; transport failures
            // arrive through didConnectionFailed with their own type.
            mDelegate.didAccountRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // Transport failures always use the default text, since there is no reply to read a
        // message from.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            mDelegate.didAccountRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }

    /**
     * Null unless the object carries a non-empty access_token.
     */
    private TokenInfo readTokenInfo(JSONObject json) throws JSONException {
        // optString returns the fallback for a missing key, so a missing access_token and an empty
        // one both give null.
        if (json == null || TextUtils.isEmpty(json.optString("access_token", ""))) {
            return null;
        }
        return new TokenInfo(json);
    }

    /**
     * Only the error callback is abstract; every implementer overrides it.
     */
    public interface Delegate {
        void didAccountRequest_Error(AccountRequest accountRequest, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);

        default void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {
        }

        default void didAccountRequest_SignUpFinished(String message) {
        }

        default void didAccountRequest_LinkUpAccFinished(String message) {
        }

        default void didAccountRequest_UpdateLoginRecordFinished(Member member, String message, boolean showDailyPromote, int showPopUpType) {
        }

        default void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {
        }

        default void didAccountRequest_RemoveAccFinished(String message) {
        }

        default void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {
        }

        default void didAccountRequest_ChangePasswordFinished(String message) {
        }

        default void didAccountRequest_ForgetPasswordFinished(String message) {
        }

        default void didAccountRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo) {
        }
    }
}
