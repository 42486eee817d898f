/*
 * Acts as the process-wide hub for the app. onCreate starts the SDK helpers and token handling,
 * creates the request objects whose delegate callbacks this class implements, and copies device
 * details into static fields of ETUrlConnection. As the activity lifecycle listener, it tracks the
 * last resumed activity in mCurrentActivity. A resume path reopens the account session and shows
 * the app-password screen when a password is stored in the "MyApp" preferences, and a pause path
 * runs from onActivitySaveInstanceState. Several request callbacks open popups or relaunch the app
 * on mCurrentActivity, so they rely on an activity having been resumed first. The flags
 * isIgnoreReopen, isShowPassword and wasInBackground, shared across these paths, decide when the
 * password screen appears.
 */
package com.melvetra.app.content;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.facebook.CustomTabMainActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.FirebaseApp;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.setting.EnableAppPasswordActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.global.AppNotificationSetting;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.WebPromptHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.FreeVip;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.UserBCChat;
import com.melvetra.app.framework.Global.DeviceInfo;
import com.melvetra.app.framework.Localization.LocalizationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.framework.facebook.FacebookSDKHelper;
import com.melvetra.app.framework.gcm.PlayServiceHelper;
import com.melvetra.app.framework.gcm.shortcutbadger.ShortcutBadger;
import com.melvetra.app.request.AccountRequest;
import com.melvetra.app.request.DeviceRequest;
import com.melvetra.app.request.GeneralRequest;
import com.melvetra.app.request.MemberRequest;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class MyApplication extends MultiDexApplication
		implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks,
		DeviceRequest.Delegate, GeneralRequest.GeneralRequestDelegate,
		AccountRequest.Delegate,
		MemberRequest.Delegate, UserBCChatRequest.Delegate,
		GeneralRequest.GeneralRequestAppStyleDelegate {
	/**
	 * In-memory key/value store that lasts as long as the process; it is created lazily by
	 * whichever of saveObject or getObject runs first.
	 */
	private Map<String, Object> mSavedObject;
	/**
	 * Assigned inside onCreate, so the static getApplication() returns null until onCreate has
	 * reached that point.
	 */
	private static MyApplication sMyApplication;
	public Member mMemberData;
	public DeviceRequest mDeviceRequest;
	private UserBCChatRequest mUserBCChatRequest;
	/**
	 * Set only at the end of onActivityResumed and never cleared here, so after a destroy it can
	 * still point at the last resumed activity.
	 */
	public Activity mCurrentActivity;
	public boolean mIsForeground;
	public BadgeReloadHelper badgeReloadHelper;
	private MemberRequest mMemberRequest;
	/**
	 * Stays false until the first didApplicationOnResumed, which lets the very first resume skip
	 * the session reopen.
	 */
	public boolean mIsAppLoaded = false;

	/**
	 * When true, suppresses both the session reopen and the password screen on resume.
	 */
	private boolean isIgnoreReopen = false;
	/**
	 * This class only ever sets it to true, so while it stays true no further password screen is
	 * launched from here.
	 */
	public boolean isShowPassword = false;
	/**
	 * Raised when the UI is hidden. Cleared on any activity destroy and after the dialog-theme
	 * branch of onActivityResumed.
	 */
	public boolean wasInBackground;

	/**
	 * Replaces any earlier value stored under the same key.
	 */
	public void saveObject(String key, Object value) {
		if (null == mSavedObject) {
			mSavedObject = new HashMap<String, Object>();
		}
		mSavedObject.put(key, value);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value, so callers
	 * cannot tell the two apart.
	 */
	public Object getObject(String key) {
		if (null == mSavedObject) {
			mSavedObject = new HashMap<String, Object>();
		}
		if (mSavedObject.containsKey(key)) {
			return mSavedObject.get(key);
		}
		return null;
	}

	/**
	 * The cast succeeds only when this class is the registered application class; otherwise it
	 * throws ClassCastException.
	 */
	public static MyApplication getApplication(Context context) {
		return (MyApplication) context.getApplicationContext();
	}

	public static MyApplication getApplication() {
		return sMyApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The SDKs and helpers are initialised before the request objects and the static
		// connection fields are set up.
		FirebaseApp.initializeApp(this);
		FacebookSDKHelper.sdkInitialize(this);
		DeviceInfo.logKeyHash(this);
		// Listens only on local broadcasts with the action "LogImagePickerEvent"; each one logs a
		// pixel event.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("LogImagePickerEvent"));
        badgeReloadHelper = BadgeReloadHelper.SharedHelper(this);
        registerActivityLifecycleCallbacks(this);
		PlayServiceHelper.initHelper(this);
		WebPromptHelper.SharedHelper(this);
		// The token helper receives the login endpoint built from AppGlobal.Server_Api plus
		// "/api/Login".
		TokenHelper.sharedHelper()
				.init(getApplicationContext(), (AppGlobal.Server_Api + "/api/Login"));
		// Each request object gets this instance as its delegate, so its results come back to the
		// did… callbacks below.
		mDeviceRequest = new DeviceRequest(this);
		mDeviceRequest.mDelegate = this;
		mMemberRequest = new MemberRequest(this);
		mMemberRequest.mDelegate = this;
		mUserBCChatRequest = new UserBCChatRequest(this);
		mUserBCChatRequest.mDelegate = this;
		mIsAppLoaded = false;
		sMyApplication = this;
		AppPixel.LogInstall(this);

		// Copies build and device identifiers, and this context, into static fields of
		// ETUrlConnection once per process.
		ETUrlConnection.sAppVersion = DeviceInfo.getVersionName(this);
		ETUrlConnection.sAppBuildVersion = DeviceInfo.getVersionCode(this);
		ETUrlConnection.sAppPackageName = getPackageName();
		ETUrlConnection.sDeviceVendorID = DeviceInfo.getVentorID();
		ETUrlConnection.sDeviceOSVersion = DeviceInfo.getDeviceOSVersion();
		ETUrlConnection.sDeviceMedel = DeviceInfo.getDeviceName();
		ETUrlConnection.sAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ETUrlConnection.sDeviceFingerprint = DeviceInfo.getFingerprint();
		ETUrlConnection.sDeviceBoard = DeviceInfo.getBoard();
		ETUrlConnection.sDeviceHost = DeviceInfo.getHost();
		ETUrlConnection.sDeviceProduct = DeviceInfo.getProduct();
		ETUrlConnection.sBuildDevice = DeviceInfo.getBuildDevice();
		ETUrlConnection.sDeviceHardware = DeviceInfo.getHardware();
		ETUrlConnection.sContext = this;
	}

    public boolean isForeground() {
        return mIsForeground;
    }

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppPixel.LogEvent(context, "ImagePickerLog");
		}
	};

    /**
     * Polls for the push registration ID. While it is null or the text "Null" (in any case), it
     * retries every 1000 ms on the calling thread's looper, with no limit. For example, if the ID
     * is stored 3 s after the first call, three retries run and then the token is sent once.
     */
    public void doUpdateDeviceToken() {
        String tokenString = PlayServiceHelper.loadGCMRegistrationID(
                getApplicationContext());
        if ("Null".equalsIgnoreCase(tokenString) || tokenString == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doUpdateDeviceToken();
                }
            }, 1000);

        } else {
            mDeviceRequest.UpdateDeviceToken(
                    PlayServiceHelper.loadGCMRegistrationID(getApplicationContext()),
                    getApplicationContext());
        }
    }

	/**
	 * Resume path. The session reopen runs only on a later resume while not ignoring reopen and
	 * while the stored start-block status is empty; the password check follows.
	 */
	public void didApplicationOnResumed(Activity activity) {
		LocalizationHelper.updateLocalized(activity);
		FacebookSDKHelper.activateApp(getApplicationContext(), getApplication());
		if (mIsAppLoaded && !isIgnoreReopen &&
				AppGlobal.getSharedAppStatus(this, AppGlobal.AppStatus_StartBlockUseTime).isEmpty()) {
			AccountHelper.SharedHelper(this).updateLoginDataActive();
			AccountHelper.SharedHelper(this).doReopen();
		}
		// Set after the check, so the first call never triggers doReopen.
		mIsAppLoaded = true;

        // Skips the password screen when it is already showing, when the activity is the password
        // screen itself, or when it is a third-party sign-in activity, so those flows are not
        // interrupted or repeated.
        if (!(isIgnoreReopen || isShowPassword ||
                (activity instanceof EnableAppPasswordActivity) ||
                (activity instanceof SignInHubActivity) ||
                (activity instanceof FacebookActivity) ||
                (activity instanceof CustomTabMainActivity) ||
                (activity instanceof LineAuthenticationActivity))) {
            SharedPreferences sp = activity.getSharedPreferences("MyApp", MODE_PRIVATE);
            String password = sp.getString("app_pass", "");
            if (!TextUtils.isEmpty(password)) {
                isShowPassword = true;
                // Sets the static mode to 2 before launching, and the extra "comeFrom" = "other"
                // marks a launch from this resume path.
                EnableAppPasswordActivity.type = 2;
                Intent intent = new Intent(activity, EnableAppPasswordActivity.class);
                intent.putExtra("comeFrom", "other");
                activity.startActivity(intent);
            }
        }
	}

	/**
	 * Pause path: stops badge reloading, sends any pending yes/no list at once, and marks the
	 * login inactive.
	 */
	public void didApplicationOnPaused(AppCompatActivity activity) {
		BadgeReloadHelper.sStopReloadBadge = true;
		YesNoHelper.getSharedHelper(this).sendYesNoListImmediately();
		AccountHelper.SharedHelper(this).updateLoginDataInActive();
	}

	public void setIgnoreReopen(boolean value) {
		isIgnoreReopen = value;
	}

	/**
	 * Only TRIM_MEMORY_UI_HIDDEN sets the flag; all other trim levels leave it unchanged.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			wasInBackground = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	/**
	 * When an app password exists, marks the pausing window FLAG_SECURE so its content is hidden
	 * from screenshots and the recent-apps preview. onActivityResumed clears it on the previous
	 * current activity.
	 */
	@Override
	public void onActivityPaused(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("MyApp", MODE_PRIVATE);
		String password = sp.getString("app_pass", "");
		if (!TextUtils.isEmpty(password)) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
        wasInBackground = false;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Compares the exact runtime class, not instanceof; it only logs, and execution continues
		// either way.
		if (activity.getClass() != AppCompatActivity.class) {
			Log.e("AppCompatActivity Error",
					"MyApplication.onActivityResumed is not a AppCompatActivity:" + activity);
		}

        // Removes the FLAG_SECURE set in onActivityPaused from the activity being replaced.
        if (mCurrentActivity != null) {
            mCurrentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		AppNotificationSetting.onActivityResume();
		WebPromptHelper.SharedHelper(this);
		WebPromptHelper.setActivityContext(activity);
		AccountHelper.SharedHelper(this).setPushViewActivity(activity);
		YesNoHelper.getSharedHelper(this).setCurrentActivity(activity);
        // If the lookup fails, activityIcon stays 0, so the activity is treated as not using the
        // dialog theme.
        ActivityInfo info = null;
        int activityIcon = 0;
        try {
            info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0 );
            activityIcon = info.getThemeResource();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-dialog activities run the resume path only on the first resume or when the same
        // activity resumes again. Example: A resumes first (null) and it runs; A opens B and B
        // resumes (current is A), so it is skipped; the app returns from background to B (current
        // is B), so it runs.
        if (activityIcon != R.style.Theme_ActivityDialog) {
            if (mCurrentActivity == null || mCurrentActivity == activity) {
				didApplicationOnResumed(activity);
			}
        } else if(!(isIgnoreReopen || isShowPassword) && wasInBackground) {
            if (!(activity instanceof EnableAppPasswordActivity ||
                    (activity instanceof FacebookActivity) ||
                    (activity instanceof SignInHubActivity) ||
                    (activity instanceof LineAuthenticationActivity))) {
                SharedPreferences sp = activity.getSharedPreferences("MyApp", MODE_PRIVATE);
                String password = sp.getString("app_pass", "");
                if (!TextUtils.isEmpty(password)) {
                    isShowPassword = true;
                    EnableAppPasswordActivity.type = 2;
                    Intent intent = new Intent(activity, EnableAppPasswordActivity.class);
                    intent.putExtra("comeFrom", "other");
                    activity.startActivity(intent);
                }
            }
            wasInBackground = false;
        }
		mCurrentActivity = activity;
		mIsForeground = true;
        // Resets the launcher badge count to 0 on every resume; failures are only printed.
        try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * The pause path runs here, when the current activity saves its state, rather than in
	 * onActivityPaused. A plain AppCompatActivity instance (exact class) returns early.
	 */
	@Override
	public void onActivitySaveInstanceState(Activity act, Bundle outState) {
		Log.e("AppCompatActivity Check", "act:onActivitySaveInstanceState:" + act);
		if (act.getClass() == AppCompatActivity.class) {
			Log.e("AppCompatActivity Error",
					"MyApplication.onActivitySaveInstanceState is not a AppCompatActivity");
			return;
		}

		if (act instanceof AppCompatActivity) {
			AppCompatActivity activity = (AppCompatActivity) act;
			if (mCurrentActivity == activity) {
				didApplicationOnPaused(activity);
				mIsForeground = false;
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void didDeviceRequest_Error(DeviceRequest request, int requestType, String message,
										ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
	}

	@Override
	public void didDeviceRequest_UpdateDeviceTokenFinished(DeviceRequest request, String fromServer) {
	}

	/**
	 * Does nothing when no activity has been resumed yet; otherwise the status check uses the
	 * current window's context.
	 */
	@Override
	public void didRequestAppStatus(
			GeneralRequest request, int status, String statusContent, String storeUrl) {
		if (mCurrentActivity != null) {
			GeneralHelper.isPassAppStatusChecking(mCurrentActivity.getWindow().getContext(),
					status, statusContent, storeUrl);
		}
	}

	@Override
	public void didGeneralRequest_Error(GeneralRequest request,
			int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
	}

	@Override
	public void didGeneralRequestAppStyle_Error(GeneralRequest request,
			int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
	}

	/**
	 * If the server's web-or-native choice differs from the stored "IsUseWebApp", it saves the new
	 * value and restarts through a splash screen: an "app_icon" of 0 picks SplashActivity, any
	 * other value an explicit SplashActivitySecond component. The change branch needs a non-null
	 * mCurrentActivity. When the choice is unchanged and native, the session is reopened instead.
	 */
	@Override
	public void didRequestUseWebViewOrNativeFinished(GeneralRequest request, boolean useWebView) {
		SharedPreferences sp = getSharedPreferences("MyApp", MODE_PRIVATE);
		if (sp.getBoolean("IsUseWebApp", false) != useWebView) {
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean("IsUseWebApp", useWebView);
			e.apply();
			Intent intent;
			if (mCurrentActivity.getSharedPreferences("MyApp", Context.MODE_PRIVATE).getInt("app_icon", 0) == 0) {
				intent = new Intent(mCurrentActivity, SplashActivity.class);
			} else {
				intent = new Intent();
				intent.setClassName("com.yuemeapp.android", "com.melvetra.app.content.activity.main." +
						"SplashActivitySecond");
			}
			mCurrentActivity.startActivity(intent);
			mCurrentActivity.finish();
		} else {
			if (!useWebView) {
				AccountHelper.SharedHelper(this).updateLoginDataActive();
				AccountHelper.SharedHelper(this).doReopen();
			}
		}
	}

	@Override
	public void didRequestGetRegisterPageFinished(
			GeneralRequest request, boolean isOpenRegisterNowPage, boolean isFbOnly) {
	}

	/**
	 * Requests the daily promote when asked. It then merges memberInfo into the global member with
	 * mode 1 and persists it, but only if a global member exists.
	 */
	@Override
	public void didAccountRequest_UpdateLoginRecordFinished(Member memberInfo,
										String message, boolean isNeedGetShowDailyPromote, int showPopUpType) {

		if (isNeedGetShowDailyPromote) {
			mMemberRequest.showDailyPromote();
		}
		if (AppGlobal.mMember() != null) {
			AppGlobal.mMember().setProfileInfo(memberInfo, 1);
			Member.SaveProfile(getApplicationContext(), AppGlobal.mMember());
		}
	}

	@Override
	public void didAccountRequest_ResendEmailConfirmationFinished(String message,
			TokenInfo tokenInfo) {
	}

	@Override
	public void didAccountRequest_Error(AccountRequest request,
			int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
	}

	@Override
	public void didMemberRequest_ShowDailyPromoteFinished(int showPopUpType,
			ArrayList<Member> list,
			String title,
			String description,
			String iconURL,
			String submitText,
			String signInMethod,
			int enableSetting,
			boolean lockPopup,
			String imageUrl,
			String content1,
			String content2,
			JSONArray actionList,
		    FreeVip freeVipData) {
		// Dispatches on the popup type; unlisted values do nothing. Case 6 chains to a second
		// request whose result arrives in didUserBCChatRequest_FillContentPopUpFinished. Cases 23
		// and 24 pass the application context instead of the activity.
		switch (showPopUpType) {
			case 3:
				YesNoHelper.getSharedHelper(mCurrentActivity)
						.showPopUpWithType(mCurrentActivity, 3);
				break;
			case 4:
				GeneralHelper.showContactFillInPopUp(mCurrentActivity);
				break;
			case 5:
                GeneralHelper.showEmailConfirmationPopIp(mCurrentActivity);
                break;
			case 6:
				mUserBCChatRequest.fillContentPopUp(String.valueOf(2));
				break;
            case 23:
                GeneralHelper.showDiscountNotification(this, imageUrl);
                break;
            case 24:
                GeneralHelper.showPhotoVerification(this, title, iconURL, description, submitText);
				break;
		}
	}

	/**
	 * Every member request error is passed on for the forced re-login check, using the current
	 * activity's window context.
	 */
	@Override
	public void didMemberRequest_Error(MemberRequest request,
			int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
		GeneralHelper.isForceReLogin(mCurrentActivity.getWindow().getContext(),
				errorType, connectionResponseCode);
	}

	@Override
	public void didUserBCChatRequest_FillContentPopUpFinished(
			UserBCChat userBC, boolean notShowSelectMessage, boolean showFillContentPopUp) {
		// Opens the chat screen with "comeFrom" = "2", the same value case 6 sent, and a custom
		// transition.
		if (showFillContentPopUp) {
			Intent intent = new Intent(this, UserBCChatActivity.class);
			intent.putExtra("comeFrom", String.valueOf(2));
			mCurrentActivity.startActivity(intent);
			mCurrentActivity.overridePendingTransition(R.anim.top_to_bottom, R.anim.bottom_to_top);
		}
	}

	@Override
	public void didUserBCChatRequest_Error(UserBCChatRequest request,
			int requestType, String message, int redirect_action_type, int returnPopUpStatus,
										   ETConnection.ConnectionErrorType errorType, int connectionResponseCode,
										   Map<String, Object> retData, SMSVerifyInfo smsVerifyInfo) {
		// Handles errors exactly like member errors; the extra redirect, popup and SMS data are
		// not used here.
		GeneralHelper.isForceReLogin(mCurrentActivity.getWindow().getContext(),
				errorType, connectionResponseCode);
	}
}
