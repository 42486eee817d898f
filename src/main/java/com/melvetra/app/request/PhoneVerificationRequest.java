/*
 * Sends SMS-code and code-check requests for phone verification and maps each reply to a Delegate
 * callback. sendSms and verifyCodeFirebase record the phone, country code and function in static
 * fields before posting, and verifyCode reuses those values. A code check therefore has to follow
 * a sendSms or verifyCodeFirebase in the same process, possibly made from another instance. Every
 * call goes through post, which chooses postRequest or postRequestWithAuth from the function and
 * from TokenHelper's selected token. Replies return through didConnectionFinished, which switches
 * on the connection's request type, and through didConnectionFailed.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone (SMS) verification: sending the code and checking it, with the server's own SMS or
 * with Firebase phone auth. A reply with resultDict always reaches the Finished callbacks with
 * a success flag (result "0" is a failure the screens explain); the error callback covers
 * transport failures and replies without resultDict.
 */
public class PhoneVerificationRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Stored as the connection type; VerifyCode and VerifyCodeFirebase replies are handled by one
     * shared branch.
     */
    public static final int PhoneVerificationRequestType_SendSms = 1;
    public static final int PhoneVerificationRequestType_VerifyCode = 2;
    public static final int PhoneVerificationRequestType_VerifyCodeFirebase = 3;

    /**
     * function "Login" signs a member in by phone, so no token exists yet for those calls.
     */
    private static final String Function_Login = "Login";

    /**
     * The phone and code screens use separate instances, so the number last sent is kept here
     * for verifyCode, whose callers pass only the code and provider.
     */
    private static String sLastPhone = "";
    /**
     * Set together with sLastPhone by rememberPhone and never separately, so the three fields
     * always describe the same request.
     */
    private static String sLastCountryCode = "";
    private static String sLastFunction = "";

    private Context mContext;
    public Delegate mDelegate;

    public PhoneVerificationRequest(Context context) {
        mContext = context;
    }

    public PhoneVerificationRequest(Context context, Delegate delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    /**
     * Short form for screens that have no code yet: haveCode is false.
     */
    public void sendSms(String phone, String countryCode, String function, String provider) {
        sendSms(phone, countryCode, function, false, provider);
    }

    /**
     * haveCode is "I already have a code": phone and countryCode are then empty.
     */
    public void sendSms(String phone, String countryCode, String function, boolean haveCode, String provider) {
        // Remembered even when haveCode is true, so the empty phone and country code replace any
        // earlier number for the next verifyCode.
        rememberPhone(phone, countryCode, function);

        ETKeyValuePairList params = new ETKeyValuePairList();
        // Null arguments become empty strings before they are added to the body.
        params.add("phoneNo", nonNull(phone));
        params.add("countryCode", nonNull(countryCode));
        params.add("function", nonNull(function));
        params.add("provider", nonNull(provider));
        params.add("haveCode", haveCode);
        // function decides the authentication mode in post, so a "Login" send goes without a token
        // even when one is stored.
        post("/api/PhoneVerification/SendSms", params, function, PhoneVerificationRequestType_SendSms);
    }

    public void verifyCode(String code, String provider) {
        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("code", nonNull(code));
        params.add("provider", nonNull(provider));
        // Taken from the last rememberPhone call made by any instance; before any send these are
        // empty strings.
        params.add("phoneNo", sLastPhone);
        params.add("countryCode", sLastCountryCode);
        params.add("function", sLastFunction);
        // The remembered function may be from an earlier flow, so only a stored token decides.
        post("/api/PhoneVerification/VerifyCode", params, null, PhoneVerificationRequestType_VerifyCode);
    }

    public void verifyCodeFirebase(String code, String provider, String firebaseToken, String phone, String countryCode, String function) {
        // Unlike verifyCode, the number is passed in and also remembered, so a later verifyCode
        // sends the same one.
        rememberPhone(phone, countryCode, function);

        ETKeyValuePairList params = new ETKeyValuePairList();
        params.add("code", nonNull(code));
        params.add("provider", nonNull(provider));
        params.add("firebaseToken", nonNull(firebaseToken));
        params.add("phoneNo", nonNull(phone));
        params.add("countryCode", nonNull(countryCode));
        params.add("function", nonNull(function));
        post("/api/PhoneVerification/VerifyCodeFirebase", params, function, PhoneVerificationRequestType_VerifyCodeFirebase);
    }

    private static void rememberPhone(String phone, String countryCode, String function) {
        sLastPhone = nonNull(phone);
        sLastCountryCode = nonNull(countryCode);
        sLastFunction = nonNull(function);
    }

    /**
     * Phone login goes out without a token (none exists yet); verifying the logged-in member's
     * phone goes with it.
     */
    private void post(String path, ETKeyValuePairList params, String function, int requestType) {
        String url = AppGlobal.Server_Api + path;
        // The match ignores case, so "login" also skips the token, while a null function never
        // matches and leaves the choice to the stored token. Example: function "Update" goes
        // through postRequestWithAuth when a token is stored and through postRequest when none is.
        if (Function_Login.equalsIgnoreCase(function) || TokenHelper.getSelected_TokenInfo(mContext) == null) {
            postRequest(url, params, requestType);
        } else {
            postRequestWithAuth(url, params, requestType);
        }
    }

    /**
     * Used for every outgoing argument and remembered field, so these methods never add a null
     * string to the body.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads a parameter back from the body the connection was sent with, and returns an empty
     * string when the list, the key or its value is missing; used to recover the requested
     * provider.
     */
    private static String requestValue(ETConnection connection, String key) {
        ETKeyValuePairList params = ((ETUrlConnection) connection).keyPairValues;
        if (params != null && params.contains(key)) {
            ETKeyValuePair pair = params.get(key);
            if (pair != null && pair.value != null) {
                return pair.value.toString();
            }
        }
        return "";
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            if (returnedJson != null && returnedJson.has("resultDict")) {
                JSONObject resultDict = returnedJson.getJSONObject("resultDict");
                boolean isSuccess = resultDict.optString("result", "").equals("1");
                // The server's message replaces the fallback even when empty, and it is also what
                // the error callback receives if the request type matches neither case below.
                message = resultDict.optString("message", "");
                // Defaults to 0 when the reply omits it, so the delegate sees 0 for a failure that
                // carries no code.
                int errorState = resultDict.optInt("errorState", 0);

                switch (requestType) {
                    case PhoneVerificationRequestType_SendSms: {
                        String reminder = resultDict.optString("reminder", "");
                        String content = resultDict.optString("content", "");
                        // Without smsProvider the provider that was asked for stays in use.
                        String provider = resultDict.optString("smsProvider", "");
                        if (TextUtils.isEmpty(provider)) {
                            // Example: a send with provider "Firebase" whose reply has no
                            // smsProvider still yields "Firebase", read from the sent parameters.
                            provider = requestValue(connection, "provider");
                        }
                        boolean canResend = resultDict.optBoolean("canResendSMSCode", false);
                        // Also the Firebase timeout, so it falls back to a usable value.
                        int resendSec = resultDict.optInt("resendSMSCodeSec", 60);
                        if (mDelegate != null) {
                            mDelegate.didPhoneVerificationRequest_SendSmsFinished(isSuccess, errorState, message, reminder, content, provider, canResend, resendSec);
                        }
                        return;
                    }
                    case PhoneVerificationRequestType_VerifyCode:
                    case PhoneVerificationRequestType_VerifyCodeFirebase: {
                        // For phone login the reply carries a one-time verificationCode that
                        // becomes the token of the SMS social login; the callback has a single
                        // text argument, so the code takes the place of the message when present.
                        String verificationCode = resultDict.optString("verificationCode", "");
                        // Example: an empty verificationCode with message "Wrong code" passes
                        // "Wrong code"; a non-empty verificationCode replaces the message
                        // entirely.
                        String text = TextUtils.isEmpty(verificationCode) ? message : verificationCode;
                        if (mDelegate != null) {
                            mDelegate.didPhoneVerificationRequest_VerifyCodeFinished(isSuccess, errorState, text);
                        }
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the reply is null, lacks resultDict, throws while parsing, or carries an
        // unknown request type; errorType is DataReturnZero.
        if (mDelegate != null) {
            mDelegate.didPhoneVerificationRequest_Error(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int requestType = ((ETUrlConnection) connection).connectionType;
        // No reply body exists here, so the message is always the local resource string.
        String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
        if (mDelegate != null) {
            mDelegate.didPhoneVerificationRequest_Error(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }

    /**
     * Only the error callback is abstract; every implementer overrides it.
     */
    public interface Delegate {
        void didPhoneVerificationRequest_Error(PhoneVerificationRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);

        /**
         * resultCode is the reply's errorState; provider "Firebase" switches to Firebase phone
         * auth, and resendSMSCodeSec is also its timeout.
         */
        default void didPhoneVerificationRequest_SendSmsFinished(boolean isSuccess, int resultCode, String resultMsg, String reminder, String content, String provider, boolean canResendSMSCode, int resendSMSCodeSec) {
        }

        /**
         * message is the reply's verificationCode when it has one (phone login), otherwise its
         * message.
         */
        default void didPhoneVerificationRequest_VerifyCodeFinished(boolean isSuccess, int errorState, String message) {
        }
    }
}
