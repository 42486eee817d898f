/*
 * Runs the launch sequence on the main thread in steps. onCreate checks the intent and may raise
 * the app lock; a posted start checks the block period and requests the configuration. signIn then
 * either checks the saved token or goes to the landing screen, and the CheckAutoLogin and
 * AccountHelper callbacks complete the hand-over. Every step returns early once the activity is
 * finishing or mHandedOver is set, so the first path to hand over wins and later callbacks do
 * nothing.
 */
package com.melvetra.app.content.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.setting.EnableAppPasswordActivity;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.databinding.ActivitySplashBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.framework.gcm.PlayServiceHelper;
import com.melvetra.app.request.GeneralRequest;
import com.melvetra.app.request.GroupedApiRequest;
import com.melvetra.app.framework.report.TopExceptionHandler;
import com.melvetra.app.request.NotificationAccessLogRequest;

/**
 * Launcher. It first fetches the start-up configuration (sign-in methods, SMS block, Apple URL).
 * With a saved token it then confirms the login with CheckAutoLogin and signs in through
 * AccountHelper.doAutoLogin, whose
 * afterLoginAction opens the main screen (or the registration screens for a new member); without
 * one it opens LandingActivity. It finishes itself once it has handed over.
 */
public class SplashActivity extends AppCompatActivity implements AccountHelper.AccountHelperDelegate, GroupedApiRequest.Delegate {

    /**
     * Set by EnableAppPasswordActivity when it has opened the landing screen itself, so this screen
     * must not navigate any more.
     */
    public static boolean mShouldStop;

    private ActivitySplashBinding binding;
    private AccountHelper mAccountHelper;
    /**
     * Decided once in onCreate. A logout intent counts as no saved login even when a token is
     * still stored.
     */
    private boolean mHasSavedLogin;
    /**
     * True only while an auto-login started by this screen is pending. The login callbacks ignore
     * outcomes otherwise.
     */
    private boolean mIsAutoLoggingIn;
    /**
     * Set once and never cleared. Every navigation step checks it first.
     */
    private boolean mHandedOver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GeneralHelper restarts the app with isQuitApp after a maintenance or blocked alert.
        if ("true".equalsIgnoreCase(getIntent().getStringExtra("isQuitApp"))) {
            finish();
            return;
        }

        // The crash log; installed once per process, as each handler passes on to the one before.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof TopExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));
        }
        // Opened from a push notification, whose data is in the extras.
        String notificationType = getIntent().getStringExtra("notificationType");
        if (!TextUtils.isEmpty(notificationType)) {
            // Logs the notification that opened the app before anything else runs.
            new NotificationAccessLogRequest(getApplicationContext()).Add(notificationType);
        }

        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBackground.setImageResource(R.drawable.bg_main);
        binding.landingProgress.setVisibility(View.VISIBLE);

        // The flag is static and outlives earlier splash screens in the same process, so it is
        // reset for this run.
        mShouldStop = false;
        // Created with the application context first, because the helper's requests keep the
        // context of the first call.
        mAccountHelper = AccountHelper.SharedHelper(getApplicationContext());
        mAccountHelper.setDelegate(this, this);

        // Decided before the lock is raised, because the lock is only shown for a saved login.
        mHasSavedLogin = !getIntent().getBooleanExtra("kFlag_isLogout", false)
                && TokenHelper.getSelected_TokenInfo(getApplicationContext()) != null;
        // Raised before this screen resumes, so the application's own lock (comeFrom "other") is
        // not stacked on top of it.
        if (mHasSavedLogin) {
            showAppPasswordIfSet();
        }
        // The rest runs after the first resume: the block alert below needs a current activity
        // to show on.
        mHandler.post(this::start);
    }

    private void start() {
        // Skips the rest when the screen is closing or already handed over.
        if (isFinishing() || mHandedOver) {
            return;
        }
        // A block period from an earlier "use blocked" answer keeps the user here; the alert's
        // button quits the app.
        if (!GeneralHelper.canUseApp(this)) {
            // Only the spinner is hidden; the block alert stays and nothing navigates.
            binding.landingProgress.setVisibility(View.GONE);
            return;
        }

        // The landing screen and AccountHelper read the saved configuration; a failed request
        // leaves the one saved before.
        GeneralRequest configRequest = new GeneralRequest(getApplicationContext());
        // The configuration argument is not used here; signIn runs from the callback.
        configRequest.mAppConfigDelegate = config -> signIn();
        configRequest.getAppConfig();
    }

    private void signIn() {
        if (isFinishing() || mHandedOver) {
            return;
        }
        if (mHasSavedLogin) {
            GroupedApiRequest checkRequest = new GroupedApiRequest(getApplicationContext());
            checkRequest.mDelegate = this;
            // The push registration ID is sent with the check.
            checkRequest.doCheckAutoLogin(PlayServiceHelper.loadGCMRegistrationID(this), this);
        } else {
            goToLanding();
        }
    }

    private void autoLogin() {
        // doAutoLogin reports whether it started. If it did not, the landing screen opens at once.
        mIsAutoLoggingIn = mAccountHelper.doAutoLogin();
        if (!mIsAutoLoggingIn) {
            goToLanding();
        }
    }

    /**
     * The server's view of the saved login (its token, refreshed first when it had expired); no
     * login there means signing in again.
     */
    @Override
    public void didGroupedApiRequestCheckAutoLogin(String message, TokenInfo tokenInfo) {
        if (isFinishing() || mHandedOver) {
            return;
        }
        // The server no longer knows this login, so the stored token is cleared and the user signs
        // in again.
        if (tokenInfo == null) {
            TokenHelper.ClearSavedToken(getApplicationContext());
            goToLanding();
            return;
        }
        // The server's token becomes the selected one and is saved before auto-login, so
        // doAutoLogin uses it.
        TokenHelper.Selected_TokenInfo = tokenInfo;
        TokenHelper.SaveSelectedToken(getApplicationContext());
        autoLogin();
    }

    /**
     * A token that can no longer be refreshed logs out (back here, then to the landing screen);
     * other failures leave it to the after-login request and its retry alert.
     */
    @Override
    public void didGroupedApiRequestError(GroupedApiRequest request, int groupedApiRequestType, String message, ETConnection.ConnectionErrorType connectionErrorType, int responseCode) {
        if (isFinishing() || mHandedOver) {
            return;
        }
        // When isForceReLogin returns true it has handled the logout, so nothing else runs. Any
        // other error still tries auto-login with the stored token.
        if (!GeneralHelper.isForceReLogin(this, connectionErrorType, responseCode)) {
            autoLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "SplashActivity");
        // Reset before handOver, so the static flag does not stop the next splash screen.
        if (mShouldStop) {
            mShouldStop = false;
            handOver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for isQuitApp.
        if (mAccountHelper != null) {
            mAccountHelper.removeDelegate(this);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The lock goes up before the auto-login answers; afterLoginAction then finds it in front and
     * leaves the way to the main screen to it (gotoMain).
     */
    private void showAppPasswordIfSet() {
        String password = getSharedPreferences("MyApp", MODE_PRIVATE).getString("app_pass", "");
        MyApplication application = MyApplication.getApplication();
        // Nothing is raised without a password, or while a lock is already showing.
        if (TextUtils.isEmpty(password) || (application != null && application.isShowPassword)) {
            return;
        }
        if (application != null) {
            // Marks the lock as showing, so the application does not raise its own one as well.
            application.isShowPassword = true;
        }
        EnableAppPasswordActivity.type = 2;
        Intent intent = new Intent(this, EnableAppPasswordActivity.class);
        // Read back in didLoginFailure to tell this lock from the application's own.
        intent.putExtra("comeFrom", "splash");
        startActivity(intent);
    }

    private void goToLanding() {
        // Guards against two landing screens when two callbacks both give up.
        if (mHandedOver) {
            return;
        }
        startActivity(new Intent(this, LandingActivity.class));
        handOver();
    }

    private void handOver() {
        // Marks the screen as done and detaches it from the shared helper before it closes.
        mHandedOver = true;
        if (mAccountHelper != null) {
            mAccountHelper.removeDelegate(this);
        }
        finish();
    }

    @Override
    public void didLoginSuccess(AccountHelper accountHelper) {
        if (!mIsAutoLoggingIn || mHandedOver) {
            return;
        }
        mIsAutoLoggingIn = false;
        // afterLoginAction starts the next screen right after this callback, from this activity,
        // so the finish waits for that.
        mHandedOver = true;
        mHandler.post(this::handOver);
    }

    @Override
    public void didLoginFailure(AccountHelper accountHelper) {
        if (!mIsAutoLoggingIn || mHandedOver) {
            return;
        }
        mIsAutoLoggingIn = false;
        // The spinner is hidden before deciding where the user goes.
        binding.landingProgress.setVisibility(View.GONE);

        // The application's current activity, if any, tells whether a lock screen is in front.
        Activity current = MyApplication.getApplication() == null ? null : MyApplication.getApplication().mCurrentActivity;
        if (current instanceof EnableAppPasswordActivity && !current.isFinishing()) {
            if ("splash".equalsIgnoreCase(current.getIntent().getStringExtra("comeFrom"))) {
                // The lock raised above always continues to the main screen, which needs a
                // signed-in member, so it is closed and the user signs in again.
                current.finish();
                goToLanding();
            } else {
                // The app's own lock is in front: it opens the landing screen after the right
                // code and then sets mShouldStop.
                EnableAppPasswordActivity.gotoLadning = true;
                handOver();
            }
        } else {
            // No lock is in front, so the user goes straight to the landing screen.
            goToLanding();
        }
    }
}
