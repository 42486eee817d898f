/*
 * Wraps Facebook SDK calls behind null-tolerant static methods. Every public entry first resolves
 * the application context and pushes the app id and optional client token into the SDK through
 * applyAppId. The SDK is then initialised only once, and activation, login or logout runs on top
 * of it. Runtime failures from the SDK are caught and logged, so callers never need their own
 * error handling.
 */
package com.melvetra.app.framework.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melvetra.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook SDK set-up, app-activation events and Facebook login/logout. The app id comes from
 * R.string.facebook_app_id, the client token from a string resource named
 * "facebook_client_token" when the build has one. SDK failures are logged and never stop the
 * caller.
 */
public class FacebookSDKHelper {

    private static final String TAG = "FacebookSDKHelper";

    public static void sdkInitialize(Context context) {
        if (context == null) {
            return;
        }
        // The application context is used so that the SDK never holds on to an activity.
        // appContext falls back to the given context when there is no application context.
        Context app = appContext(context);
        try {
            // The id and token are set before initialising, so the SDK starts with them. They are
            // also reapplied on every call, even when the SDK is already up.
            applyAppId(app);
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(app);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Facebook SDK initialisation failed", e);
        }
    }

    /**
     * Reports the app activation for Facebook app events (install and session tracking).
     */
    public static void activateApp(Context context, Context application) {
        // The application context is preferred, because AppEventsLogger.activateApp needs an
        // Application instance.
        Context source = application != null ? application : context;
        if (source == null) {
            return;
        }
        sdkInitialize(source);
        Context app = appContext(source);
        // A plain context whose application context is not an Application cannot be activated, so
        // the call only logs a warning.
        if (!(app instanceof Application)) {
            Log.w(TAG, "No Application to activate");
            return;
        }
        try {
            AppEventsLogger.activateApp((Application) app);
        } catch (RuntimeException e) {
            Log.e(TAG, "Facebook activateApp failed", e);
        }
    }

    /**
     * Starts the Facebook login with the given read permissions. The returned CallbackManager
     * must receive the activity's onActivityResult so that the callback is told the outcome.
     */
    public static CallbackManager loginApp(Activity activity, List<String> permissions, FacebookCallback<LoginResult> callback) {
        sdkInitialize(activity);
        // A fresh CallbackManager is made for each login, so only the callback registered here
        // hears this attempt's result.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        if (callback != null) {
            loginManager.registerCallback(callbackManager, callback);
        }
        // Without an activity, no login screen is started. The returned manager then never reports
        // anything.
        if (activity != null) {
            loginManager.logInWithReadPermissions(activity,
                    permissions != null ? permissions : new ArrayList<String>());
        }
        return callbackManager;
    }

    public static void logoutApp(Activity activity) {
        sdkInitialize(activity);
        try {
            LoginManager.getInstance().logOut();
        } catch (RuntimeException e) {
            Log.e(TAG, "Facebook logout failed", e);
        }
    }

    /**
     * Points app events (used for ad attribution) at the app id and turns on automatic event
     * logging and advertiser-id collection.
     */
    public static void setFacebookAdvAppId(Context context) {
        if (context == null) {
            return;
        }
        try {
            applyAppId(appContext(context));
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot set the Facebook app id", e);
        }
    }

    private static void applyAppId(Context app) {
        // An empty app id string leaves whatever id the SDK already has.
        String appId = app.getString(R.string.facebook_app_id);
        if (!TextUtils.isEmpty(appId)) {
            FacebookSdk.setApplicationId(appId);
        }
        // getIdentifier returns 0 when the build has no such resource. The token is then skipped
        // instead of failing the lookup.
        int tokenId = app.getResources().getIdentifier("facebook_client_token", "string", app.getPackageName());
        if (tokenId != 0) {
            String clientToken = app.getString(tokenId);
            if (!TextUtils.isEmpty(clientToken)) {
                FacebookSdk.setClientToken(clientToken);
            }
        }
    }

    private static Context appContext(Context context) {
        // getApplicationContext can return null on a context that is not yet attached. The given
        // context is then used as it is.
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
