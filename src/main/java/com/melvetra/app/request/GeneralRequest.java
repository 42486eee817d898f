/*
 * Fetches the start-up app configuration and hands it to AppConfigDelegate, and declares delegate
 * interfaces for other general status callbacks. getAppConfig posts an empty body without a token.
 * didConnectionFinished builds an AppConfig only from a resultDict whose result is "1", stores
 * sign-in data in SharedPreferences, then always calls the delegate; didConnectionFailed calls it
 * with null. GeneralRequestDelegate and GeneralRequestAppStyleDelegate are not invoked anywhere in
 * this class.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.AppConfig;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;

import org.json.JSONObject;

/**
 * App-wide status and configuration callbacks (app status, web or native mode, register page,
 * app style), implemented by MyApplication; and the start-up configuration the splash screen
 * fetches before sign-in.
 */
public class GeneralRequest extends ConnectionBase {

    /**
     * Passed as the connection type; the callbacks here ignore it because this is the only request
     * the class sends.
     */
    public static final int GeneralRequestType_GetAppConfig = 1;

    private Context mContext;
    public AppConfigDelegate mAppConfigDelegate;

    public GeneralRequest(Context context) {
        mContext = context;
    }

    /**
     * config is null when the request failed.
     */
    public interface AppConfigDelegate {
        void didGeneralRequest_GetAppConfigFinished(AppConfig config);
    }

    /**
     * Sent without a token (called before sign-in). The sign-in methods, the SMS block and the
     * Apple sign-in URL are saved where the landing screen and AccountHelper read them.
     */
    public void getAppConfig() {
        postRequest(AppGlobal.Server_Api + "/api/General/GetAppConfig", new ETKeyValuePairList(), GeneralRequestType_GetAppConfig);
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnedJson) {
        // A null reply, or a missing or non-object resultDict, leaves config null, which the
        // delegate receives the same way as a transport failure.
        JSONObject resultDict = returnedJson == null ? null : returnedJson.optJSONObject("resultDict");
        AppConfig config = null;
        if (resultDict != null && "1".equals(resultDict.optString("result"))) {
            config = new AppConfig(resultDict);
            // The sign-in info is saved only when it carries an SMS block.
            if (config.appSignInInfo != null && config.appSignInInfo.smsInfo != null) {
                config.appSignInInfo.SaveToSharedPreferences(mContext);
            }
            JSONObject signInInfo = resultDict.optJSONObject("signInInfo");
            // Written on every successful config, so a reply without signInInfo, or without the
            // key, overwrites a previously stored Apple sign-in URL with an empty string; apply
            // writes to disk asynchronously.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("MyApp", Context.MODE_PRIVATE).edit();
            editor.putString("signInWithAppleUrl", signInInfo == null ? "" : signInInfo.optString("signInWithAppleUrl", ""));
            editor.apply();
        }
        // Called even when config is null, so this one callback covers both success and a reply
        // whose result was not "1".
        if (mAppConfigDelegate != null) {
            mAppConfigDelegate.didGeneralRequest_GetAppConfigFinished(config);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        if (mAppConfigDelegate != null) {
            mAppConfigDelegate.didGeneralRequest_GetAppConfigFinished(null);
        }
    }

    public interface GeneralRequestDelegate {
        /**
         * status: 0 normal, 1 force update, 2 optional update, 3 maintenance, 5 busy.
         */
        void didRequestAppStatus(GeneralRequest request, int status, String statusContent, String storeUrl);

        void didRequestUseWebViewOrNativeFinished(GeneralRequest request, boolean useWebView);

        void didRequestGetRegisterPageFinished(GeneralRequest request, boolean isOpenRegisterNowPage, boolean isFbOnly);

        void didGeneralRequest_Error(GeneralRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }

    public interface GeneralRequestAppStyleDelegate {
        void didGeneralRequestAppStyle_Error(GeneralRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode);
    }
}
