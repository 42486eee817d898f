/*
 * Drives sign-in for the app, from username/password, social-provider and SMS flows through to the
 * first screen after login. Each doLoginWith* method records mLoginType and starts a request or a
 * provider activity. The host activity routes the provider result into the matching
 * on*ActivityResult method, or the Facebook callback, which extracts a token into mToken and
 * either links it to the current account or sends it to requestSocialMediaLogin. A successful
 * server reply saves the selected token and calls doAfterLogin, whose grouped reply fills
 * mAfterLoginInfo, passes the app-status check and then runs afterLoginAction, which applies each
 * section, notifies the delegates and starts the next activity. All of this runs on one shared
 * instance whose flags and push activity must be set before the callbacks arrive.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.SkinManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.member.photoManage.RegistrationPhotoActivity;
import com.melvetra.app.content.activity.setting.EnableAppPasswordActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.dialog.AppleLoginDialog;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.global.AppNotificationSetting;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.framework.Localization.LocalizationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.framework.facebook.FacebookSDKHelper;
import com.melvetra.app.framework.gcm.PlayServiceHelper;
import com.melvetra.app.request.AccountRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.GroupedApiRequest;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.webView.request.WebViewRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate of its own request objects, so every account, grouped and web-view request
 * result comes back into this class.
 */
public class AccountHelper implements AccountRequest.Delegate, GroupedApiRequest.Delegate,WebViewRequest.WebViewRequestDelegate, AppAlertView.myalertviewDelegate {

    /**
     * Holds one of the Type_Login_* values; each login entry point sets it, and it is sent to the
     * server with social-login and link-up requests.
     */
    public int mLoginType = 0;

    /**
     * These keys are used both to read sections from the after-login reply and to store and look
     * them up in mAfterLoginInfo.
     */
    public static String Type_Sticker = "stickers";
    public static String Type_showWebview = "showWebview";
    public static String Type_getUnreadCount = "getUnreadCount";
    public static String Type_loginResult = "loginResult";
    public static String Type_showDailyPromote="showDailyPromote";
    public static String Type_getCulture = "getCulture";
    public static String Type_appLabelList = "appLabelList";
    public static String Type_appTypeList = "appTypeList";
    public static String Type_linkUpAccount = "linkUpAccount";
    public static String Type_appStatus = "appStatus";
    public static String Type_updateUserDeviceToken = "updateUserDeviceToken";
    public static String Type_defaultTab = "defaultTab";

    /**
     * Keys for boolean flags copied from the after-login reply into Pref; the same string is the
     * preference key except for hideSexyBlog, which is stored under "isHideSexyBlog".
     */
    public static String Type_isUseGridView = "useGridView";
    public static String Type_hideSexyBlog = "hideSexyBlog";
    public static String Type_canUsePhotoLike = "canUsePhotoLike";
    public static String Type_showPrivatePhoto = "showPrivatePhoto";
    public static String Type_ynShowMainPhotoOnly = "ynShowMainPhotoOnly";
    public static String Type_hideDatingMsg = "hideDatingMsg";
    public static String Type_showSharePrivatePhoto = "showSharePrivatePhoto";
    /**
     * Overwritten on each successful after-login reply from its "privatePhotoABCTest" value.
     */
    public static String privatePhotoABCTesting = "";

    //Login Type
    public static final int Type_Login_Normal = 1;
    /**
     * These numbers are passed to the server as the login type, so they must keep their values;
     * Google is 6 and AccountKit is 4, so they are not in declaration order.
     */
    public static final int Type_Login_Facebook = 2;
    public static final int Type_Login_Line = 3;
    public static final int Type_Login_Google = 6;
    public static final int Type_Login_AccountKit = 4;
    public static final int Type_Login_SMS = 5;
    public static final int Type_Login_Apple = 7;

    /**
     * Set from the after-login reply's "showRace", falling back to false when the key is missing.
     */
    public boolean showRace = false;

    //Type Social Media Name
    public static final String Name_Social_Media_Facebook = "Facebook";
    /**
     * Provider names; the SMS flow is labelled "Server".
     */
    public static final String Name_Social_Media_Line = "LINE";
    public static final String Name_Social_Media_Google = "Google";
    public static final String Name_Social_Media_AccountKit = "AccountKit";
    public static final String Name_Social_Media_SMS = "Server";
    public static final String Name_Social_Media_Apple = "Apple";
    //RequestCode
    public static final int LINE_REQUEST_CODE = 1000;
    /**
     * The host activity must pass results with these request codes to the matching
     * on*ActivityResult method; only onGoogleActivityResult checks the request code itself.
     */
    public static final int Google_REQUEST_CODE = 1002;
    public final static int AccountKit_REQUEST_CODE = 90;
    public final static int SMS_REQUEST_CODE = 91;
    public final static int APPLE_REQUEST_CODE = 92;

    /**
     * The same channel id is used both to build the LINE login intent and to build the LINE API
     * client after a successful login.
     */
    private static final String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";

    /**
     * Replaced by every SharedHelper call that passes a non-null context, so it tracks the most
     * recent caller.
     */
    private Context mContext;
    /**
     * Activity used to launch provider flows, show toasts and alerts and start the next screen;
     * most login paths dereference it, so set it through setDelegate(delegate, activity) or
     * setPushViewActivity before starting a login.
     */
    private Activity mPushViewActivity;

    /**
     * Single shared instance handed out by SharedHelper.
     */
    private static AccountHelper sAccountHelper;

    /**
     * The sign-up credentials are kept so that a successful sign-up can log in with them
     * automatically.
     */
    private String mLoginUserName, mLoginPassword;
    private String mSignUpUsername, mSignUpPassword;
    private AccountRequest mAccountRequest;
    private GroupedApiRequest mGroupedApiRequest;
    private WebViewRequest mWebViewRequest;
    private PhotoRequest mPhotoRequest;

    /**
     * Every listener here is told about each success or failure, in the order the listeners were
     * added.
     */
    public ArrayList<AccountHelperDelegate> mDelegates;
    /**
     * Replaced by a new map on each after-login or reopen reply; sections are removed as they are
     * applied, so later readers see only the ones left over.
     */
    public Map<String, JSONObject> mAfterLoginInfo;
    /**
     * Zero until updateLoginDataInActive first records a time; updateLoginDataActive does nothing
     * while it is zero.
     */
    private long mReloadDate = 0;

    /**
     * Becomes true when afterLoginAction finishes a non-reload login and false on logout; doReopen
     * requires it.
     */
    private boolean mIsLogged;
    public boolean mIsFacebookLoggingIn;            // facebook webview check logging in or not
    /**
     * When true, afterLoginAction applies the data but skips the callbacks and navigation, then
     * resets the flag; every explicit login path clears it first.
     */
    public boolean mIsReloadData;
    private boolean mIsRegister;                    // use to check which activity to push after logined
    private boolean mIsAutoLogin;                   // use to check after logined show the dialog or not
    public static boolean sShowDailyPromote;

    /**
     * Returned by the Facebook login call; onFacebookActivityResult must forward results to it or
     * facebookCallBack never fires.
     */
    private CallbackManager mCallbackManager;
    /**
     * mToken keeps the last provider token for doSocialLoginAgain; mProvider is set only by
     * doLoginWithSMS and otherwise stays empty.
     */
    private String mToken,mProvider = "";
    /**
     * Rebuilt on every successful LINE result before the access token is read from it.
     */
    private static LineApiClient lineApiClient;
    /**
     * Forces the profile-completion route on the next afterLoginAction, which clears it again.
     */
    public boolean mIsRefirectProfile = false;
    /**
     * Server auth code from Google or Apple; doSocialLoginAgain resends it only for the Apple
     * login type.
     */
    public String mAuthCode = "";

    /* Link Up */
    private boolean mIsLinkupAcc = false;
    /**
     * Filled by updateLinkUpAcc from the after-login or reopen reply; they keep their previous
     * values when that section is missing.
     */
    public String linkup_header = "";
    public String linkup_content = "";
    public String linkup_signInMethod = "";
    public Boolean linkup_showInSideMenu = false;
    /**
     * Default tab from the after-login reply, or -1 when the key is absent.
     */
    public int default_tab = -1;

    /**
     * Implemented by screens that wait for a login outcome and registered through setDelegate.
     */
    public interface AccountHelperDelegate {

        /**
         * Called after afterLoginAction or reopenAction completes, and after a link-up finishes.
         */
        void didLoginSuccess(AccountHelper accountHelper);

        /**
         * Called on cancelled or failed provider flows and on request errors; with a titled
         * failure it is delayed until the alert button is tapped.
         */
        void didLoginFailure(AccountHelper accountHelper);

        /**
         * Defaults to a no-op so implementers can ignore it; it receives the server's errorType
         * when a social login is rejected with type 1, 3 or 4.
         */
        default void didSocialLoginFailure(int status) {
        }
    }

    /**
     * Creates the instance lazily with the first context; its request objects keep that first
     * context, while later calls only swap mContext.
     */
    public static AccountHelper SharedHelper(Context context) {
        if (sAccountHelper == null) {
            sAccountHelper = new AccountHelper(context);
        }
        // A null context keeps the previously stored one, so callers without a context can still
        // reach the instance.
        if (context != null) {
            sAccountHelper.mContext = context;
        }
        return sAccountHelper;
    }

    /**
     * Wires each request's delegate back to this object so their replies reach the
     * didAccountRequest_*, didGroupedApiRequest* and didRequest* methods below.
     */
    public AccountHelper(Context context) {
        mAccountRequest = new AccountRequest(context);
        mAccountRequest.mDelegate = this;
        mGroupedApiRequest = new GroupedApiRequest(context);
        mGroupedApiRequest.mDelegate = this;
        mWebViewRequest = new WebViewRequest(this,context);
        mPhotoRequest = new PhotoRequest(context);
        mAfterLoginInfo = new HashMap<>();
        mDelegates = new ArrayList<>();
    }

    /**
     * Alert callback: button index 1 checks the first text field against an email pattern, showing
     * a second alert and returning false when it fails; any other button, or a match, returns
     * true.
     */
    @Override
    public Boolean didmyalertviewOnButtonClick(AppAlertView alertView, int buttonIndex) {
        if (buttonIndex == 1) {
            EditText et = alertView.getEditText(0);
            if (!Pattern.matches("^([0-9a-zA-Z]([\\+\\-_\\.][0-9a-zA-Z]+)*)+@(([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]*\\.)+[a-zA-Z0-9]{2,})$", et.getText())) {
                AppAlertView alertview2 = new AppAlertView(this.mPushViewActivity);
                alertview2.setTitle(this.mPushViewActivity.getString(R.string.LandingActivity_FacebookReg_MissingEmail_Title));
                alertview2.addMessage(this.mPushViewActivity.getString(R.string.base_string_invalid_email));
                alertview2.addButton(this.mPushViewActivity.getString(R.string.LandingActivity_FacebookReg_Confirm), null);
                alertview2.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Resets mIsRegister so that a sign-up from an earlier screen does not route this screen's
     * login to the registration flow.
     */
    public void setDelegate(AccountHelperDelegate delegate, AppCompatActivity activity) {
        mIsRegister = false;
        setDelegate(delegate);
        setPushViewActivity(activity);
    }

    /**
     * Adding the same listener twice has no effect, so it is notified once per event.
     */
    public void setDelegate(AccountHelperDelegate delegate) {
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeDelegate(AccountHelperDelegate delegate) {
        if (mDelegates.contains(delegate)) {
            mDelegates.remove(delegate);
        }
    }

    public void setPushViewActivity(Activity activity) {
        mPushViewActivity = activity;
    }

    public void pushToFirstPage(AppCompatActivity activity) {

    }

    public void showPasswordInvalidView(String title, String message, final String confirmBtnTitle, final String resetBtnTitle) {

    }

    /**
     * Resends the social login with the stored token, login type and provider plus profile fields
     * the user supplied; only Apple logins also send the stored auth code.
     */
    public void doSocialLoginAgain(String email, String birthday, String gender, String location, String name, String promoCode) {
        if(mLoginType == Type_Login_Apple){
            mWebViewRequest.requestSocialMediaLogin(mToken, email, birthday, gender, location, name, mLoginType,mProvider,mAuthCode, promoCode);
        }else{
            mWebViewRequest.requestSocialMediaLogin(mToken, email, birthday, gender, location, name, mLoginType,mProvider, promoCode);
        }
    }

    /**
     * Convenience overload that sends no name.
     */
    public void doSocialLoginAgain(String email, String birthday, String gender, String location, String promoCode) {
        doSocialLoginAgain(email, birthday, gender, location, null, promoCode);
    }

    /*******************account request**************************/
    public void doLoginWithUsername(String userName, String password) {
        // The reply arrives in didAccountRequest_LoginFinished or didAccountRequest_Error.
        mLoginType = Type_Login_Normal;
        mLoginUserName = userName;
        mLoginPassword = password;
        // show auto login dialog will reload data.
        mIsReloadData = false;
        // The credentials are kept in fields as well as sent.
        mAccountRequest.doLogin(userName, password);
    }

    /**
     * Plain login, not linking to an existing account.
     */
    public void doLoginWithFacebook() {
        doLoginWithFacebook(false);
    }

    public void doLoginWithFacebook(boolean isLinkUpAcc) {
        // When true, the provider token is later sent to doLinkUpAccount instead of a social
        // login; failure paths and updateLinkUpAcc clear it.
        mIsLinkupAcc = isLinkUpAcc;
        mLoginType = Type_Login_Facebook;
        mIsFacebookLoggingIn = true;
        mIsReloadData = false;
        // get token
        FacebookSDKHelper.sdkInitialize(mPushViewActivity);
        // Logging out before logging in means each call starts a new Facebook login instead of
        // reusing an earlier session.
        FacebookSDKHelper.logoutApp(mPushViewActivity);
        // Asks for email, birthday, photos and gender permissions; the outcome reaches
        // facebookCallBack only through onFacebookActivityResult.
        mCallbackManager =FacebookSDKHelper.loginApp(mPushViewActivity, Arrays.asList("email","user_birthday","user_photos","user_gender"), facebookCallBack);
    }

    public void doLoginWithLine() {
        doLoginWithLine(false);
    }

    /**
     * Opens the LINE login screen with profile, OpenID and email scopes; the result must come back
     * through onLineActivityResult.
     */
    public void doLoginWithLine(boolean isLinkUpAcc){
        mIsLinkupAcc = isLinkUpAcc;
        mLoginType = Type_Login_Line;
        final Intent loginIntent = LineLoginApi.getLoginIntent(
                mPushViewActivity,
                CHANNEL_ID,
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                        .build());
        // Uses LINE_REQUEST_CODE so the host activity can route the result.
        mPushViewActivity.startActivityForResult(loginIntent,LINE_REQUEST_CODE);
    }

    /**
     * Handles the Google sign-in result and ignores any other request code; resultCode is not
     * consulted.
     */
    public void onGoogleActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == Google_REQUEST_CODE) {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // Both the ID token and the server auth code are kept; the link-up call sends
                // both, and the login call sends them with blank profile fields.
                mToken = account.getIdToken();
                mAuthCode = account.getServerAuthCode();
                if (mIsLinkupAcc)
                    mAccountRequest.doLinkUpAccount(mLoginType, mToken, mAuthCode);
                else
                    mWebViewRequest.requestSocialMediaLogin(mToken, "", "", "", "", "",  mLoginType, mProvider, mAuthCode);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                callBackFailureWithoutAlert();
                // Clears the link-up mode so the next login is a normal one, then shows the
                // readable Google status text.
                mIsLinkupAcc = false;
                Toast.makeText(mPushViewActivity , GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void doLoginWithGoogle() {
        doLoginWithGoogle(false);
    }

    /**
     * Starts Google sign-in requesting an ID token, a server auth code and the email, with the
     * same client id string for both.
     */
    public void doLoginWithGoogle(boolean isLinkUpAcc) {
        mIsLinkupAcc = isLinkUpAcc;
        mLoginType = Type_Login_Google;
        // A cached account means a previous Google session exists.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mPushViewActivity);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(mPushViewActivity.getResources().getString(R.string.GOOGLE_CLIENT_ID))
                .requestIdToken(mPushViewActivity.getResources().getString(R.string.GOOGLE_CLIENT_ID))
                .requestEmail()
                .build();
        GoogleSignInClient GsignInClient = GoogleSignIn.getClient(mPushViewActivity, gso);
        // Signs out first and calls itself again when that finishes; the second call finds no
        // cached account and opens the sign-in screen.
        if (account != null) {
            // sign out before do login again
            GsignInClient.signOut().addOnCompleteListener(task -> doLoginWithGoogle(isLinkUpAcc));
        } else {
            // The result must come back through onGoogleActivityResult with Google_REQUEST_CODE.
            Intent signInIntent = GoogleSignIn.getClient(mPushViewActivity, gso).getSignInIntent();
            mPushViewActivity.startActivityForResult(signInIntent, Google_REQUEST_CODE);
        }
    }

    /**
     * Passing null makes the flow start from mPushViewActivity.
     */
    public void doLoginWithAccountKit(ArrayList<String> whiteListCountry, String defaultCountryCode) {
        doLoginWithAccountKit(null, whiteListCountry, defaultCountryCode);
    }

    /**
     * Starts an AccountKit phone login that returns a token; the result arrives in
     * onAccountKitActivityResult.
     */
    public void doLoginWithAccountKit(AppCompatActivity activity, ArrayList<String> whiteListCountry, String defaultCountryCode) {
        mLoginType = Type_Login_AccountKit;
        // The intent is built from the given activity when there is one, otherwise from
        // mPushViewActivity.
        final Intent intent = new Intent(activity == null ? mPushViewActivity : activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN);
        // ui skin manager
        configurationBuilder.setUIManager(new SkinManager(
                SkinManager.Skin.CLASSIC,
                ContextCompat.getColor(mContext, R.color.facebook_sms_skin)));

        // An empty or null whitelist leaves SMS countries unrestricted.
        if (whiteListCountry != null && whiteListCountry.size() > 0) {
            String[] whiteList = new String[whiteListCountry.size()];
            whiteListCountry.toArray(whiteList);
            configurationBuilder.setSMSWhitelist(whiteList);
        }
        // The default country must be allowed: with whitelist ["HK","TW"] and default "SG", the
        // default becomes "HK"; with an empty whitelist "SG" is used as given.
        if (whiteListCountry == null || whiteListCountry.size() == 0 || whiteListCountry.contains(defaultCountryCode)) {
            configurationBuilder.setDefaultCountryCode(defaultCountryCode);
        } else {
            configurationBuilder.setDefaultCountryCode(whiteListCountry.get(0));
        }

        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        // Clears the application's loaded flag before the login activity starts.
        MyApplication.getApplication().mIsAppLoaded = false;
        // The same activity that built the intent receives the result.
        if (activity != null)
            activity.startActivityForResult(intent, AccountKit_REQUEST_CODE);
        else
            mPushViewActivity.startActivityForResult(intent, AccountKit_REQUEST_CODE);
    }

    /**
     * Opens the SMS verification screen in its login mode with the country list, the user's
     * country, a description and the provider; the result arrives in onSMSActivityResult.
     */
    public void doLoginWithSMS(ArrayList<PhoneCountryCode> countryCodes, String defaultCountryCode,String desc,String provider) {
        mLoginType = Type_Login_SMS;
        // Kept for the later social-login request, which sends it as the provider.
        mProvider = provider;
        final Intent intent = new Intent(mPushViewActivity, SmsBasicActivity.class);
        intent.putParcelableArrayListExtra("countryCodeArrayList", countryCodes);
        intent.putExtra("userCountry", defaultCountryCode);
        intent.putExtra("desc", desc);
        intent.putExtra("function", "Login");
        intent.putExtra("provider", provider);
        mPushViewActivity.startActivityForResult(intent, SMS_REQUEST_CODE);
    }

    public void doLoginWithApple() {
        doLoginWithApple(false);
    }

    /**
     * Starts the Apple login using a URL read from the "MyApp" preferences; an empty or missing
     * URL fails at once without an alert.
     */
    public void doLoginWithApple(boolean isLinkUpAcc) {
        mIsLinkupAcc = isLinkUpAcc;
        mLoginType = Type_Login_Apple;
        SharedPreferences sharedPreferences = mPushViewActivity.getSharedPreferences("MyApp", 0);
        String url = sharedPreferences.getString("signInWithAppleUrl","");
        // The dialog activity receives the URL and reports back through onAppleActivityResult.
        if(!TextUtils.isEmpty(url)){
            final Intent intent = new Intent(mPushViewActivity, AppleLoginDialog.class);
            intent.putExtra("url",url);
            mPushViewActivity.startActivityForResult(intent, APPLE_REQUEST_CODE);
        }else{
            callBackFailureWithoutAlert();
        }
    }

    public void doSignUp(String username, String password, String name, String gender, String birthdate) {
        // Makes afterLoginAction take the registration route once the account is created and
        // logged in.
        mIsRegister = true;
        mIsReloadData = false;
        mSignUpUsername = username;
        mSignUpPassword = password;
        // The sign-up email doubles as the login username.
        Member member = new Member();
        member.mEmail = username;
        member.mPassword = password;
        member.mName = name;
        member.mBirthday = birthdate;
        member.mGender = gender;
        mAccountRequest.doSignUp(member);
    }

    /**
     * Returns true and starts the after-login sequence in auto-login mode when a token is already
     * selected, without sending credentials again; returns false otherwise.
     */
    public boolean doAutoLogin() {
        if (TokenHelper.getSelected_TokenInfo(mContext) != null) {
            doAfterLogin(true);
            return true;
        }
        return false;
    }

    public void doAfterLogin() {
        doAfterLogin(false);
    }

    /**
     * Sends the grouped after-login request with the device token and the login prompt action; the
     * reply arrives in didGroupedApiRequestAfterLoginFinished.
     */
    public void doAfterLogin(boolean isAutoLogin) {
        // Kept so that an after-login error can offer a retry in the same mode.
        mIsAutoLogin = isAutoLogin;
        String deviceToken = PlayServiceHelper.loadGCMRegistrationID(mContext);
        mGroupedApiRequest.requestAfterLoginWithDeviceToken(deviceToken, WebPromptHelper.WebPromptAction_Login, isAutoLogin);
    }

    /**
     * Falls back to the application's current activity when no push activity has been set.
     */
    public void doLogout() {
        if (mPushViewActivity != null) {
            doLogout(mPushViewActivity);
        } else {
            doLogout(MyApplication.getApplication().mCurrentActivity);
        }
    }

    /**
     * Logs out and restarts the app at a splash screen.
     */
    public void doLogout(Activity activity) {
        // Picks a context in this order: mPushViewActivity, the given activity, the application,
        // and otherwise null.
        Context context = mPushViewActivity == null ? activity != null ? activity : MyApplication.getApplication() != null ? MyApplication.getApplication() : null : mPushViewActivity;

        //clear category data
        DataLoader.clearListingType();
        SharedPreferences sharedPreferences = null;
        // The logged state and listing data are cleared even when AppGlobal.Logout returns false.
        mIsLogged = false;
        Boolean isLogout = AppGlobal.Logout(activity);
        // The preference cleanup and restart only happen when AppGlobal.Logout reports success.
        if (isLogout) {
            AppNotificationSetting.clearSharedPreferences();
            if (context != null) {
                sharedPreferences = context.getSharedPreferences("MyApp", 0);
                Intent intent;
                // An "app_icon" value of 0 selects SplashActivity; any other value starts a second
                // splash activity by package and class name.
                if (sharedPreferences.getInt("app_icon", 0) == 0) {
                    intent = new Intent(context,SplashActivity.class);
                } else {
                    intent = new Intent();
                    intent.setClassName("com.yuemeapp.android", "com.melvetra.app.content.activity.main.SplashActivitySecond");
                }
                // CLEAR_TASK with NEW_TASK drops the existing back stack, and NEW_TASK also lets a
                // non-activity context start the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("kFlag_isLogout", true);
                // Marks the preferences as shared before the restart.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isShared", true);
                edit.apply();
                // When an activity was given it is finished after starting the splash, otherwise
                // the chosen context starts it.
                if (activity != null) {
                    activity.startActivity(intent);
                    activity.finish();
                } else
                    context.startActivity(intent);
            } else {
                // Without any context nothing can be started, so the problem is only logged to
                // Crashlytics.
                FirebaseCrashlytics.getInstance().log("Logout function error: Context is Null.");
            }
        }
    }

    /**
     * Sends a reopen request only when a token is selected, a login completed in this process, and
     * no link-up is in progress.
     */
    public void doReopen() {
        // check login status
        if (TokenHelper.getSelected_TokenInfo(mContext) != null && mIsLogged && !mIsLinkupAcc) {
            // get device token before do reopen
            String deviceToken = PlayServiceHelper.loadGCMRegistrationID(mContext);
            // The reply arrives in didGroupedApiRequestReopenFinished; errors come back as request
            // type 2.
            mGroupedApiRequest.doReOpenWithDeviceToken(deviceToken, WebPromptHelper.WebPromptAction_ReActive);
        }
    }

    /**
     * Switch to the new token account
     *
     * @param activity           (Current Activity)
     * @param newSelectTokenInfo (New Token Info)
     */
    public void switchAccount(Activity activity, TokenInfo newSelectTokenInfo) {
        // Logout runs while the old token is still selected; the new one is stored and saved
        // afterwards, and it is switched even if logout returns false.
        doLogout(activity);
        TokenHelper.Selected_TokenInfo = newSelectTokenInfo;
        TokenHelper.SaveSelectedToken(mContext);
    }

    /**
     * Must be called from the host activity's onActivityResult for the Facebook login to complete.
     */
    public void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null){
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }
    /**
     * Receives the Facebook login outcome once onFacebookActivityResult forwards the result.
     */
    private FacebookCallback facebookCallBack = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The access token is stored so doSocialLoginAgain can reuse it.
            mToken = loginResult.getAccessToken().getToken();
            // Link-up mode sends the token with an empty auth code instead of logging in.
            if (mIsLinkupAcc) {
                mAccountRequest.doLinkUpAccount(mLoginType, mToken, "");
            } else {
                // Sends four blank profile fields and an empty provider.
                mWebViewRequest.requestSocialMediaLogin(mToken, "", "", "", "", mLoginType,"");
            }
        }

        // A cancel only reports failure and shows nothing.
        @Override
        public void onCancel() {
            callBackFailureWithoutAlert();
        }

        @Override
        public void onError(FacebookException error) {
            callBackFailureWithoutAlert();
            mIsLinkupAcc = false;
            Toast.makeText(mPushViewActivity, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Builds a fresh LINE API client bound to mContext and the channel id.
     */
    public void lineApiClientInitialize(){
        lineApiClient = new LineApiClientBuilder(mContext, CHANNEL_ID).build();
    }

    /**
     * Handles the LINE login result; requestCode and resultCode are not used, and only the
     * response code inside the result decides the path.
     */
    public void onLineActivityResult(int requestCode, int resultCode, Intent data){
        final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {

            case SUCCESS:
                // The client is built just before use so it reads the access token of the login
                // that just finished.
                lineApiClientInitialize();
                mToken = lineApiClient.getCurrentAccessToken().getResponseData().getTokenString();
                if (mIsLinkupAcc) {
                    mAccountRequest.doLinkUpAccount(mLoginType, mToken, "");
                } else {
                    mWebViewRequest.requestSocialMediaLogin(mToken,"","","","", mLoginType,"");
                }
                break;
            // Any non-success code, such as a cancel or an error, ends link-up mode and reports
            // failure.
            default:
                mIsLinkupAcc = false;
                callBackFailureWithoutAlert();// user not yet success login so callback failure
                break;
        }
    }

    /**
     * Handles the AccountKit result carried in the "account_kit_log_in_result" extra: errors and
     * cancels show a toast and fail, and otherwise the token is sent as a social login.
     */
    public void onAccountKitActivityResult(int requestCode, int resultCode, Intent data){
        String toastMessage = null;
        // A result without this extra leaves loginResult null.
        AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
        if (loginResult.getError() != null) {
            toastMessage = loginResult.getError().getErrorType().getMessage();
            callBackFailureWithoutAlert();
        } else if (loginResult.wasCancelled()) {
            toastMessage = mPushViewActivity.getResources().getString(R.string.sms_login_cancelled);
            callBackFailureWithoutAlert();
        } else {
            // AccountKit tokens always go to social login; this path has no link-up branch.
            mToken = loginResult.getAccessToken().getToken();
            mWebViewRequest.requestSocialMediaLogin(mToken, "", "", "", "", mLoginType,"");
        }
        if (toastMessage != null)
            Toast.makeText(mPushViewActivity, toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the SMS screen result; missing data leaves isSuccess false and errorState 0, which
     * leads to the cancelled toast and a failure.
     */
    public void onSMSActivityResult(int requestCode, int resultCode, Intent data){
        String toastMessage = null;
        boolean isSuccess = false;
        int errorState = 0;
        String phone = "";
        // The returned "verificationCode" is what gets sent as the login token.
        if(data != null){
            isSuccess = data.getBooleanExtra("result",false);//boolean
            errorState = data.getIntExtra("errorState",0); //int
            phone = data.getStringExtra("verificationCode");
        }

        // Both a success and errorState 2 send the same login request: a result of false with
        // errorState 2 still logs in, while any other state counts as cancelled.
        if(isSuccess){
            mToken = phone;
            mWebViewRequest.requestSocialMediaLogin(phone,"","","","","", mLoginType, mProvider);
        }else{
            if(errorState == 2){
                mToken = phone;
                mWebViewRequest.requestSocialMediaLogin(phone,"","","","","", mLoginType, mProvider);
            }else{
                toastMessage = mPushViewActivity.getResources().getString(R.string.sms_login_cancelled);
                callBackFailureWithoutAlert();
            }
        }

        if (toastMessage != null)
            Toast.makeText(mPushViewActivity, toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the Apple dialog result: a success stores the token and code and either links or
     * logs in, and anything else shows the cancelled toast and fails.
     */
    public void onAppleActivityResult(int requestCode, int resultCode, Intent data){
        String toastMessage = null;
        boolean isSuccess = false;
        int errorState = 0;
        String code = "";
        String token = "";
        // Missing data leaves isSuccess false, so it is treated as cancelled.
        if(data != null){
            isSuccess = data.getBooleanExtra("result",false);//boolean
            errorState = data.getIntExtra("errorState",0); //int
            code = data.getStringExtra("code");
            token = data.getStringExtra("token");
        }

        if(isSuccess){
            mToken = token;
            mAuthCode = code;
            // The login call passes the code and an empty promo code.
            if (mIsLinkupAcc)
                mAccountRequest.doLinkUpAccount(mLoginType, token, code);
            else
                mWebViewRequest.requestSocialMediaLogin(token,"","","","","", mLoginType, mProvider, code, "");
        }else{
            toastMessage = mPushViewActivity.getResources().getString(R.string.apple_login_cancelled);
            callBackFailureWithoutAlert();
        }

        if (toastMessage != null)
            Toast.makeText(mPushViewActivity, toastMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Wraps a stored section under "resultDict", returning null when none is stored; for example
     * {"result":"1"} becomes {"resultDict":{"result":"1"}}.
     */
    public JSONObject getAfterLoginDataWithResultDict(String type) {
        JSONObject obj = getAfterLoginData(type);
        if (obj != null) {
            JSONObject json = new JSONObject();
            try {
                // A failed put is only printed, and the empty wrapper is still returned.
                json.put("resultDict", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        return null;
    }

    /**
     * Returns null both for a missing key and for a key that was stored with a null section.
     */
    public JSONObject getAfterLoginData(String type) {
        if (mAfterLoginInfo.containsKey(type)) {
            return mAfterLoginInfo.get(type);
        }
        return null;
    }

    /**
     * Clearing a type that is not present does nothing.
     */
    public void clearAfterLoginDataWithType(String type) {
        if (mAfterLoginInfo.containsKey(type)) {
            mAfterLoginInfo.remove(type);
        }
    }

    /**
     * Drops every stored section while keeping the same map instance.
     */
    public void clearAfterLoginData() {
        mAfterLoginInfo.clear();
    }

    /**
     * On returning to the foreground, refreshes the login record once the app has been inactive
     * longer than the "updateLoginDetails" setting, in seconds (default 1200).
     */
    public void updateLoginDataActive() {
        if (TokenHelper.getSelected_TokenInfo(mContext) != null && mReloadDate != 0) {
            AppBuildInType appBuildInType = AppBuildInType.SharedBuildType();
            int updateTime = appBuildInType.getIntegerValue("updateLoginDetails", 1200);
            // The left side is minus the elapsed seconds: after 1500 seconds away, -1500 < -1200
            // triggers the update, while 600 seconds away does not.
            if ( (mReloadDate - System.currentTimeMillis())/1000 < -updateTime ) {
                mAccountRequest.doUpdateLoginRecord(false);
            }
        }
    }

    /**
     * Records when the app went inactive, which updateLoginDataActive measures against.
     */
    public void updateLoginDataInActive() {
        mReloadDate = System.currentTimeMillis();
    }

    /**
     * Clears the Facebook in-progress flag and tells every listener the login succeeded.
     */
    private void callBackSuccess() {
        mIsFacebookLoggingIn = false;
        if (mDelegates != null) {
            for (AccountHelperDelegate delegate : mDelegates) {
                delegate.didLoginSuccess(this);
            }
        }
    }

    /**
     * Same as the success path but reports failure, with no alert shown.
     */
    private void callBackFailureWithoutAlert() {
        mIsFacebookLoggingIn = false;
        if (mDelegates != null) {
            for (AccountHelperDelegate delegate : mDelegates) {
                delegate.didLoginFailure(this);
            }
        }
    }

    /**
     * Shows an alert and tells the listeners about the failure only when its button is tapped;
     * nothing is reported while the alert is open.
     */
    private void callBackFailureWithTitle(String title, String errorMessage, String buttonTitle) {
        mIsFacebookLoggingIn = false;
        AppAlertView alert = new AppAlertView(mPushViewActivity);
        alert.setTitle(title)
                .addMessage(errorMessage)
                .addButton(buttonTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegates != null) {
                            for (AccountHelperDelegate delegate : mDelegates) {
                                delegate.didLoginFailure(AccountHelper.this);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Passes the server's social-login error type to the listeners; the Facebook in-progress flag
     * is left as it is.
     */
    private void callBackSocialLoginFailure(int type) {
        if (mDelegates != null) {
            for (AccountHelperDelegate delegate : mDelegates) {
                delegate.didSocialLoginFailure(type);
            }
        }
    }

    /**
     * Turns the app-status section into a status code and lets GeneralHelper decide whether the
     * app may continue; true means continue now.
     */
    public boolean checkServerStatus(JSONObject dict) {
        // Code 3 stays the answer for a missing result, a non-"1" result, a null dictionary (its
        // exception is swallowed) or a reply that matches no other branch.
        int statusCode = 3; // server error
        String errorMessage = "";
        String url = "";
        String reConnectInterval = "0";
        try {
            String result = dict.optString("result", "");
            errorMessage = dict.optString("message", "");
            String forceUpdateStatus = dict.optString("forceUpdate", "");
            url = dict.optString("forceUpdateURL", "");
            String isMaintenance = dict.optString("maintenance", "");
            // Without a "useAppRights" object the user may use the app.
            boolean canUseApp = dict.optJSONObject("useAppRights") == null ? true : dict.optJSONObject("useAppRights").optBoolean("canUseApp", true);
            if (dict.optJSONObject("useAppRights") != null) {
                reConnectInterval = dict.optJSONObject("useAppRights").optString("reConnectInterval", "0");
            }
            // Order matters here: a force update ("1") wins over a blocked user (5), then an
            // optional update ("2"), then normal (0) only when "maintenance" is "false"; for
            // example result "1", forceUpdate "0" and maintenance "false" gives 0.
            if (result.equals("1")) {
                if (forceUpdateStatus.equals("1")) {
                    statusCode = 1; // server force update
                } else if (!canUseApp) {
                    // Stores when the block began and the reconnect interval so the blocked state
                    // can be checked later.
                    AppGlobal.setSharedAppStatus(mContext, AppGlobal.AppStatus_StartBlockUseTime, String.valueOf(System.currentTimeMillis()));
                    AppGlobal.setSharedAppStatus(mContext, AppGlobal.AppStatus_ReConnectInterval, reConnectInterval);
                    statusCode = 5; // user not allowed to use the app
                } else if (forceUpdateStatus.equals("2")) {
                    statusCode = 2; // server update
                } else if (isMaintenance.equals("false")) {
                    statusCode = 0; // server normal
                }
            } else {
                statusCode = 3; // server error
            }
        } catch (Exception e) {
        }
        // mPushViewActivity is passed so GeneralHelper can show any status alert.
        return GeneralHelper.isPassAppStatusChecking(mPushViewActivity, statusCode, errorMessage, url);
    }

    /**
     * Applies the server culture as the app language only when the section's result is "1"; errors
     * are ignored.
     */
    public void updateCulture(JSONObject resultDict) {
        try {
            String result = resultDict.optString("result", "");
            String message = resultDict.optString("message", "");
            String culture = resultDict.optString("culture", "");
            // update application language
            if (result.equals("1")) {
                if (mDelegates != null) {
                    LocalizationHelper.setLocalization(mPushViewActivity, culture);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the app-type section into the shared build settings.
     */
    public void updateAppType(JSONObject resultDict) {
        try {
            AppBuildInType appBuildInType = AppBuildInType.SharedBuildType();
            // "localizedSelection" is read first and must exist; if it is missing, the exception
            // skips every later section in this method.
            appBuildInType.addLocalizedSelection(resultDict.getJSONArray("localizedSelection"));
            if (resultDict.has("timerInterval")) {
                appBuildInType.addOtherType(resultDict.getJSONObject("timerInterval"));
            }
            if (resultDict.has("sendYesNoCondition")) {
                appBuildInType.addOtherType(resultDict.getJSONObject("sendYesNoCondition"));
            }
            if (resultDict.has("retryData")) {
                appBuildInType.addOtherType(resultDict.getJSONObject("retryData"));
            }
            if (resultDict.has("notificationAlert")) {
                appBuildInType.addOtherType(resultDict.getJSONObject("notificationAlert"));
            }
            appBuildInType.addType("appPreLoadPage", resultDict.optString("appPreLoadPage"));

            if (resultDict.has("contactEmails")) {
                appBuildInType.addOtherType(resultDict.getJSONObject("contactEmails"));
            }

            // "pointItem" is added only when it is a JSON array.
            if (resultDict.has("pointItem") && resultDict.optJSONArray("pointItem") != null) {
                appBuildInType.addOtherType("pointItem",resultDict.getJSONArray("pointItem"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the preferences as shared, then, when the result is "1", builds the member from
     * "memberData" and finishes the login record; any exception is swallowed.
     */
    public void updateLoginRecord(JSONObject resultDict) {
        try {
            // This preference write happens even when the result is not "1".
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("MyApp", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isShared", true);
            edit.apply();
            String result = resultDict.optString("result", "");
            String message = resultDict.optString("message", "");
            int showPopUpType = resultDict.optInt("showPopUpType", 0);
            if (result.equals("1")) {
                Member member = null;
                if (resultDict.has("memberData")) {
                    JSONArray memberDataArr = resultDict.optJSONArray("memberData");
                    // "memberData" may be an array, in which case its first element is used, or a
                    // single object.
                    JSONObject jsonObject = memberDataArr == null ?  resultDict.optJSONObject("memberData") : memberDataArr.optJSONObject(0);
                    member = new Member(jsonObject);
                }
                // Defaults to false, so a reply without the flag shows no daily promotion.
                boolean daily = resultDict.optBoolean("showDailyPromote",false);
                didAccountRequest_UpdateLoginRecordFinished(member, message, daily,showPopUpType);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Ends link-up mode even when the section is missing, then copies the header, content, sign-in
     * method and side-menu flag.
     */
    public void updateLinkUpAcc(JSONObject resultDict) {
        mIsLinkupAcc = false;
        if (resultDict == null) {return;}
        linkup_header = resultDict.optString("header", "");
        linkup_content = resultDict.optString("content", "");
        linkup_signInMethod = resultDict.optString("signInMethod", "");
        linkup_showInSideMenu = resultDict.optBoolean("showInSideMenu", false);
    }

    /**
     * Stores the whole daily-promote section under its type in the shared build settings.
     */
    public void updateDailyPromoteRecord(JSONObject resultDict) {
        try {
            AppBuildInType appBuildInType = AppBuildInType.SharedBuildType();
            appBuildInType.addType(Type_showDailyPromote, resultDict);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the unread-count, daily-promote and device-token sections, drops any whose result is not
     * "1", so only successful ones stay for later readers; missing sections are skipped.
     */
    public void updateOther() {
        String[] types = new String[3];
        types[0] = AccountHelper.Type_getUnreadCount;
        types[1] = AccountHelper.Type_showDailyPromote;
        types[2] = AccountHelper.Type_updateUserDeviceToken;
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            JSONObject obj = getAfterLoginData(type);
            if (obj != null) {
                String result = obj.optString("result", "");
                if (!result.equals("1")) {
                    clearAfterLoginDataWithType(type);
                }
            }
        }
    }

    /**
     * An empty message means the account was created, so it logs in with the stored credentials
     * and records the sign-up event; a non-empty message is ignored here.
     */
    @Override
    public void didAccountRequest_SignUpFinished(String message) {
        if (message.isEmpty()) {
            doLoginWithUsername(mSignUpUsername, mSignUpPassword);
            AppPixel.LogSignUp(mPushViewActivity);
        }
    }

    /**
     * Stores and saves the selected token before the after-login request, which uses it.
     */
    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {
        TokenHelper.Selected_TokenInfo = tokenInfo;
        TokenHelper.SaveSelectedToken(mContext);
        doAfterLogin(false);
    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_RemoveAccFinished(String message) {

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String message, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {

    }

    /**
     * Applies the logged-in member: stores its key locally and globally, saves the profile and
     * tags analytics and Crashlytics with "email,key".
     */
    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member member, String message, boolean showDailyPromote, int showPopupType) {
        // Uses member fields without a null check.
        AppGlobal.setSharedLoginUserPkey(mPushViewActivity, member.mPkey);
        AppGlobal.setLoginUserPkey(member.mPkey);
        MyApplication.getApplication().mMemberData = member;
        Member.SaveProfile(mPushViewActivity,member);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        firebaseAnalytics.setUserId(member.mEmail + "," + member.mPkey);
        FirebaseCrashlytics.getInstance().setUserId(member.mEmail + "," + member.mPkey);
        // Runs only when a global member already exists: merges the new data into it, clears its
        // password before saving, and syncs the daily-promote flag and notification preferences.
        if (AppGlobal.mMember() != null) {
            AppGlobal.mMember().setProfileInfo(member, 1);
            AppGlobal.mMember().mPassword = null;
            Member.SaveProfile(mPushViewActivity, AppGlobal.mMember());
            // check daily promote
            sShowDailyPromote = showDailyPromote;
            // sync to preferences
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("MyApp", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();

            edit.putBoolean("EnableNotificationVibrate", AppGlobal.mMember().mEnableNotificationVibrate);
            edit.putBoolean("EnableNotificationSound", AppGlobal.mMember().mEnableNotificationSound);
            edit.apply();
        }
    }

    @Override
    public void didUploadPhoto(WebViewRequest request, int statusCode, String serialkey, int uploadStatus) {

    }

    @Override
    public void didTokenError(boolean tokenError) {

    }

    @Override
    public void didRequestUpdateDeviceToken(WebViewRequest request, int statusCode) {

    }

    /**
     * Types 1 and 2 show a confirm alert and report failure; type 11 is a link-up error, which
     * ends link-up mode, shows the message on the current activity and reports failure; other
     * types are ignored.
     */
    @Override
    public void didAccountRequest_Error(AccountRequest accountRequest, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int responseCode) {
        if (requestType == 1 || requestType == 2) {
            AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, errorMessage, errorType, this, accountRequest, requestType, responseCode), null);
            callBackFailureWithoutAlert();
        } else if (requestType == 11) {
            // link up account error
            mIsLinkupAcc = false;
            // The alert is shown only when there is a message, but failure is reported either way.
            if(errorMessage!=null){
                Activity activity = MyApplication.getApplication().mCurrentActivity;
                AppAlertView alert = new AppAlertView(activity);
                alert.setTitle(activity.getResources().getString(R.string.Activity_Msg_Alert_Title));
                alert.addMessage(errorMessage);
                alert.addButton(activity.getResources().getString(R.string.general_confirm), null);
                alert.show();
            }
            callBackFailureWithoutAlert();
        }
    }

    /**
     * Returns the named child object, or null when it is missing, not an object, or the parent is
     * null.
     */
    public JSONObject getJSONObject(JSONObject jObj,String name) {
        try {
            return jObj.optJSONObject(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When the link-up finishes with a message, success is reported only after the user confirms
     * it; without a message, success is reported at once.
     */
    @Override
    public void didAccountRequest_LinkUpAccFinished(String errorMwssage) {

        if(errorMwssage!=null){
            Activity activity = MyApplication.getApplication().mCurrentActivity;
            AppAlertView alert = new AppAlertView(activity);
            alert.setTitle(activity.getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(errorMwssage);
            alert.addButton(activity.getResources().getString(R.string.general_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackSuccess();
                }
            });
            alert.show();
        }else{
            callBackSuccess();
        }
    }

    @Override
    public void didRequestAppStatus(WebViewRequest request, int resState, String message) {

    }

    /**
     * Handles the server reply to a social login: on success it saves the token and starts the
     * after-login sequence; otherwise it reports the error by its type.
     */
    @Override
    public void didRequestSocialMediaLogin(WebViewRequest request, int resState,boolean isNewMember, TokenInfo tokenInfo, int errorType, String message) {
        if (resState == 1) {
            TokenHelper.Selected_TokenInfo = tokenInfo;
            TokenHelper.SaveSelectedToken(mPushViewActivity);
            // Whether this is a new member decides whether afterLoginAction takes the registration
            // route.
            mIsRegister = isNewMember;
            mIsAutoLogin = false;
            if (isNewMember)
                AppPixel.LogSignUp(mPushViewActivity);
            // Runs in manual mode, since mIsAutoLogin was just cleared.
            doAfterLogin();
        } else {
            // check message type
            if (errorType == 1 || errorType == 3 || errorType == 4){
                // Types 1, 3 and 4 go only to didSocialLoginFailure, with no general failure
                // callback and no Facebook logout.
                callBackSocialLoginFailure(errorType);
            } else if (errorType == 5) {
                // Type 5 shows the server message under a login-failure title.
                String errorTitle = mPushViewActivity.getResources().getString(R.string.login_fail_title);
                AppGlobal.showAlertConfirmOnly(mPushViewActivity, errorTitle, message, null);
                // Logs out of Facebook whatever provider was used.
                FacebookSDKHelper.logoutApp(mPushViewActivity);
                callBackFailureWithoutAlert();
            } else {
                // Any other type shows the server message as a toast, or a fallback string when it
                // is empty.
                String errorMessage = TextUtils.isEmpty(message) ? mContext.getString(R.string.fb_unknown) : message;
                Toast.makeText(mPushViewActivity, errorMessage, Toast.LENGTH_LONG).show();
                FacebookSDKHelper.logoutApp(mPushViewActivity);
                callBackFailureWithoutAlert();
            }
        }
    }

    @Override
    public void didGroupedApiRequestCheckAutoLogin(String result, TokenInfo tokenInfo) {

    }

    /**
     * Handles the after-login reply: on success it stores the reply's sections and flags, then
     * runs afterLoginAction once the app-status check passes; otherwise it reports failure.
     */
    @Override
    public void didGroupedApiRequestAfterLoginFinished(boolean isSuccess, String message,JSONObject dict) {
        // Success needs both the flag and a dictionary.
        if (dict != null && isSuccess) {
            default_tab = dict.optInt(Type_defaultTab, -1);
            showRace = dict.optBoolean("showRace");
            // get app status
            mAfterLoginInfo = new HashMap<>();
            // Sections missing from the reply are stored as null, and getAfterLoginData returns
            // null for them.
            mAfterLoginInfo.put(AccountHelper.Type_appStatus, getJSONObject(dict,AccountHelper.Type_appStatus));
            mAfterLoginInfo.put(AccountHelper.Type_getCulture, getJSONObject(dict,AccountHelper.Type_getCulture));
            mAfterLoginInfo.put(AccountHelper.Type_appLabelList, getJSONObject(dict,AccountHelper.Type_appLabelList));
            mAfterLoginInfo.put(AccountHelper.Type_appTypeList, getJSONObject(dict,AccountHelper.Type_appTypeList));
            mAfterLoginInfo.put(AccountHelper.Type_loginResult, getJSONObject(dict,AccountHelper.Type_loginResult));
            mAfterLoginInfo.put(AccountHelper.Type_showWebview, getJSONObject(dict,AccountHelper.Type_showWebview));
            mAfterLoginInfo.put(AccountHelper.Type_showDailyPromote, getJSONObject(dict,AccountHelper.Type_showDailyPromote));
            mAfterLoginInfo.put(AccountHelper.Type_linkUpAccount, getJSONObject(dict,AccountHelper.Type_linkUpAccount));
            mAfterLoginInfo.put(AccountHelper.Type_getUnreadCount, getJSONObject(dict,AccountHelper.Type_getUnreadCount));

            // Sticker info is handed to StickerHelper straight away instead of being stored.
            StickerHelper.sharedHelper(mPushViewActivity).setStickerInfo(getJSONObject(dict,Type_Sticker), false);
            // Each flag falls back to false when the reply omits it.
            Pref.setPref(mContext, Type_isUseGridView, dict.optBoolean(Type_isUseGridView, false));
            Pref.setPref(mContext, "isHideSexyBlog", dict.optBoolean(Type_hideSexyBlog, false));
            Pref.setPref(mContext, Type_canUsePhotoLike, dict.optBoolean(Type_canUsePhotoLike, false));
            Pref.setPref(mContext, Type_showPrivatePhoto, dict.optBoolean(Type_showPrivatePhoto, false));
            Pref.setPref(mContext, Type_ynShowMainPhotoOnly, dict.optBoolean(Type_ynShowMainPhotoOnly, false));
            Pref.setPref(mContext, Type_hideDatingMsg, dict.optBoolean(Type_hideDatingMsg, false));
            Pref.setPref(mContext, Type_showSharePrivatePhoto, dict.optBoolean(Type_showSharePrivatePhoto, false));

            // These globals are overwritten on every login; missing string keys give "" except
            // vipPopupABTest, which falls back to "A".
            privatePhotoABCTesting = dict.optString("privatePhotoABCTest");
            //signup
            AppGlobal.signupABTest = dict.optString("signupABTest");
            AppGlobal.paymentABTest = dict.optString("vipPopupABTest","A");
            // Buy unlock photo
            AppGlobal.unlockPrivatePhotoABTest = dict.optString("unlockPrivatePhotoABTest");
            AppGlobal.usePrivatePhotoVIP = dict.optBoolean("usePrivatePhotoVIP", false);
            AppGlobal.storeCommentInSideMenuTitle = dict.optString("storeCommentInSideMenuTitle");

            // updateUserDeviceToken detail
            mAfterLoginInfo.put(AccountHelper.Type_updateUserDeviceToken, getJSONObject(dict,AccountHelper.Type_updateUserDeviceToken));

            // continue after the app status alert is dismissed
            GeneralHelper.setListener(new GeneralHelper.AppStatusAlertListener() {
                // The listener is registered before the check, so if the status check shows an
                // alert, dismissing it continues with afterLoginAction.
                @Override
                public void didAppStatusAlertCancel() {
                    // Continues the login after the app-status alert is dismissed.
                    afterLoginAction();
                }
            });
            // stop badge reloading while checking the app status
            BadgeReloadHelper.sStopReloadBadge = true;
            // Badge reloading was paused just before this check; when the check passes at once,
            // reloading resumes and the login continues without waiting for an alert.
            if (checkServerStatus(getAfterLoginData(AccountHelper.Type_appStatus))) {
                BadgeReloadHelper.sStopReloadBadge = false;
                afterLoginAction();
            }
        } else {
            // With a message, failure is reported after the alert is confirmed; without one, it is
            // reported at once.
            if (message != null && !message.isEmpty()) {
                callBackFailureWithTitle(mPushViewActivity.getResources().getString(R.string.Activity_Msg_Alert_Title), message, mPushViewActivity.getResources().getString(R.string.general_confirm));
            } else {
                callBackFailureWithoutAlert();
            }
        }
    }

    /**
     * Returns -1 until an after-login reply supplies a tab.
     */
    public int returnTab(){
        return default_tab;
    }

    /**
     * Applies the stored after-login sections in a fixed order, removing each one after use, then
     * reports success and picks the next screen unless this is a data reload.
     */
    private void afterLoginAction() {
        // The app-status section was only needed for the check that led here.
        clearAfterLoginDataWithType(Type_appStatus);

        // language type
        updateCulture(getAfterLoginData(Type_getCulture));
        clearAfterLoginDataWithType(Type_getCulture);

        // app type (add localization data)
        updateAppType(getAfterLoginData(Type_appTypeList));
        clearAfterLoginDataWithType(Type_appTypeList);

        // login result
        updateLoginRecord(getAfterLoginData(Type_loginResult));
        clearAfterLoginDataWithType(Type_loginResult);

        // show Daily Promote
        updateDailyPromoteRecord(getAfterLoginData(Type_showDailyPromote));
        clearAfterLoginDataWithType(Type_showDailyPromote);

        // link up acc
        updateLinkUpAcc(getAfterLoginData(Type_linkUpAccount));
        clearAfterLoginDataWithType(Type_linkUpAccount);

        // other
        updateOther();

        // call preload datas
        DataLoader.SharedLoader(mContext).setPreloadDataKey();
        // A reload applies the data but skips the callbacks and navigation.
        if (mIsReloadData) {
            // NOT PUSH TO MAIN CONTENT ACTIVITY
            mIsReloadData = false;
        } else {
            // call back
            callBackSuccess();
            // The registration route is taken after a sign-up or a new social member, when the
            // member is locked in profile editing, or when a redirect was requested.
            Intent intent = null;
            // Listeners hear of success before the next activity starts.
            if (mIsRegister || AppGlobal.mMember().mLockInEditProfile || mIsRefirectProfile) {
                mIsRefirectProfile = false;
                MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                //add return type for sign up
                if(AppGlobal.signupABTest.equalsIgnoreCase("B")) {
                    // Sign-up test group "B" goes to the main screen with a sign-up flag; any
                    // other group goes to photo registration with the member's random key.
                    intent = new Intent(mPushViewActivity, MainContentActivity.class);
                    intent.putExtra("signup", true);
                }else{
                    intent = new Intent(mPushViewActivity, RegistrationPhotoActivity.class);
                    intent.putExtra("randomKey",AppGlobal.mMember().mRandomKey);

                }
            } else {
                // On the app-password screen no intent is started; that screen is told through its
                // gotoMain flag to continue to the main screen itself.
                if(MyApplication.getApplication().mCurrentActivity instanceof EnableAppPasswordActivity){
                    intent = null;
                    EnableAppPasswordActivity.gotoMain = true;
                }else {
                    intent = new Intent(mPushViewActivity, MainContentActivity.class);
                }
            }
            // Set before navigation so a later doReopen can run.
            mIsLogged = true;
            if (intent != null)
                mPushViewActivity.startActivity(intent);
        }
    }

    /**
     * Handles the reopen reply; any non-null dictionary is processed whatever isSuccess says, and
     * a null one shows a titled failure alert.
     */
    @Override
    public void didGroupedApiRequestReopenFinished(boolean isSuccess, String message, JSONObject dict) {
        // Only app status, web-view prompt and device-token sections are stored; daily promote and
        // link-up are applied at once.
        if (dict != null) {
            mAfterLoginInfo = new HashMap<>();
            mAfterLoginInfo.put(AccountHelper.Type_appStatus, getJSONObject(dict,AccountHelper.Type_appStatus));
            mAfterLoginInfo.put(AccountHelper.Type_showWebview, getJSONObject(dict,AccountHelper.Type_showWebview));
            mAfterLoginInfo.put(AccountHelper.Type_updateUserDeviceToken, getJSONObject(dict,AccountHelper.Type_updateUserDeviceToken));

            // A missing section reaches these updaters as null.
            updateDailyPromoteRecord(getJSONObject(dict,AccountHelper.Type_showDailyPromote));
            updateLinkUpAcc(getJSONObject(dict,AccountHelper.Type_linkUpAccount));

            // continue after the app status alert is dismissed
            GeneralHelper.setListener(new GeneralHelper.AppStatusAlertListener() {
                @Override
                public void didAppStatusAlertCancel() {
                    reopenAction();
                }
            });
            // stop badge reloading while checking the app status
            BadgeReloadHelper.sStopReloadBadge = true;
            // Uses the same listener and badge pattern as the login path, continuing with
            // reopenAction.
            if (checkServerStatus(getAfterLoginData(AccountHelper.Type_appStatus))) {
                BadgeReloadHelper.sStopReloadBadge = false;
                reopenAction();
            }
        } else {
            // A null message here gives an alert without a message line.
            callBackFailureWithTitle(mPushViewActivity.getResources().getString(R.string.Activity_Msg_Alert_Title), message, mPushViewActivity.getResources().getString(R.string.general_confirm));
        }
    }

    /**
     * Finishes a reopen: shows the re-activation prompt, prunes failed sections, asks an open main
     * screen to check the daily promotion, and reports success.
     */
    private void reopenAction() {
        // update prompt info
        WebPromptHelper.SharedHelper(mContext);
        // The helper is set up with mContext before the prompt is shown.
        WebPromptHelper.showPromptViewWithAction(WebPromptHelper.WebPromptAction_ReActive);
        // other
        updateOther();
        // update daily promote
        if (MainContentActivity.sMainContentActivity != null)
            MainContentActivity.sMainContentActivity.checkDailyPromote();
        // Success is reported even when no main screen exists to check the promotion.
        callBackSuccess();
    }

    /**
     * A response that forces a re-login is handled by GeneralHelper; otherwise, after-login errors
     * (type 1) are shown to the user, and reopen errors (type 2) are retried after a delay.
     */
    @Override
    public void didGroupedApiRequestError(GroupedApiRequest groupedApiRequest, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int responseCode) {
        // try to check with status code to re-login
        if (GeneralHelper.isForceReLogin(mPushViewActivity, errorType, responseCode)) {
            // handled by re-login
        } else if (requestType == 1) {
            // after login request
            if (mIsRegister || mIsAutoLogin) {
                // show alert
                AppGlobal.showAlertConfirmAndRetry(mPushViewActivity, AppGlobal.showErrorMeesageWithType(mPushViewActivity, errorMessage, errorType, this, groupedApiRequest, requestType, responseCode), new View.OnClickListener() {
                    // Cancel ends the attempt with a failure.
                    @Override
                    public void onClick(View v) {
                        callBackFailureWithoutAlert();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the after-login request in the same mode as the failed
                        // attempt.
                        doAfterLogin(mIsAutoLogin);
                    }
                });
            } else if (!GeneralHelper.isForceReLogin(mPushViewActivity, errorType, responseCode)) {
                // Outside registration and auto-login, the error is shown once and failure is
                // reported at once.
                AppGlobal.showAlertConfirmOnly(mPushViewActivity, AppGlobal.showErrorMeesageWithType(mPushViewActivity, errorMessage, errorType, this, groupedApiRequest, requestType, responseCode), null);
                callBackFailureWithoutAlert();
            }
        } else if (requestType == 2) {
            // reopen request: retry later
            new Handler().postDelayed(new Runnable() {
                // Each failed reopen schedules another attempt 5000 ms later on the calling
                // thread's looper; doReopen's own checks decide whether it is sent.
                @Override
                public void run() {
                    // If the user has logged out by now, doReopen's checks skip the request.
                    doReopen();
                }
            }, 5000);
        }
    }
}
