/*
 * Shows the saved launcher icon, asks the server whether the member may change it, and after
 * confirmation switches which launcher component is enabled. onCreate marks the saved icon and
 * starts checkRight. mIsChecking ignores taps until either delegate callback arrives, and
 * mHasRight, set only by the success callback, decides whether a tap opens the confirmation or
 * asks the server again. applyIcon flips the two components through PackageManager and saves the
 * choice only when both calls return.
 */
package com.melvetra.app.content.activity.member.Component.edit;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.MemberRequest;

/**
 * Lets the member pick one of the two launcher icons once the server grants the right
 * (/api/Member/CheckChangeAppLogoRight). Icon 0 is SplashActivity itself, icon 1 the
 * SplashActivitySecond alias; the one not chosen is disabled. The choice is kept in "MyApp" /
 * app_icon, which AccountHelper, GeneralHelper and MyApplication read to restart through the
 * enabled entry.
 */
public class ChangeAppIconActivity extends AppCompatActivity implements MemberRequest.Delegate {

    /**
     * Both names must match what the other readers of this preference use, or they restart through
     * the wrong entry.
     */
    private static final String PREF_NAME = "MyApp";
    private static final String PREF_KEY_APP_ICON = "app_icon";

    private static final String SPLASH_CLASS = "com.melvetra.app.content.activity.main.SplashActivity";
    private static final String SPLASH_SECOND_ALIAS = "com.melvetra.app.content.activity.main.SplashActivitySecond";

    private View progressLayout;
    private View ivIconFirstSelected;
    private View ivIconSecondSelected;

    private MemberRequest mMemberRequest;
    private boolean mHasRight = false;
    /**
     * True from checkRight until either delegate callback, and taps on the icons are ignored
     * meanwhile.
     */
    private boolean mIsChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_app_icon);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        progressLayout = findViewById(R.id.progress_layout);
        ivIconFirstSelected = findViewById(R.id.ivIconFirstSelected);
        ivIconSecondSelected = findViewById(R.id.ivIconSecondSelected);

        findViewById(R.id.rlIconFirst).setOnClickListener(v -> onIconClicked(0));
        findViewById(R.id.rlIconSecond).setOnClickListener(v -> onIconClicked(1));

        showSelectedIcon(getSavedIcon(this));

        mMemberRequest = new MemberRequest(this);
        mMemberRequest.mDelegate = this;
        checkRight();
    }

    private void checkRight() {
        mIsChecking = true;
        progressLayout.setVisibility(View.VISIBLE);
        mMemberRequest.checkChangeAppLogoRight();
    }

    private static int getSavedIcon(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Any stored value other than 0 counts as icon 1, so the result is always 0 or 1, and 0
        // when nothing is stored.
        return sp.getInt(PREF_KEY_APP_ICON, 0) == 0 ? 0 : 1;
    }

    private void showSelectedIcon(int icon) {
        // INVISIBLE keeps the marker's space, so the layout does not shift when the choice
        // changes.
        ivIconFirstSelected.setVisibility(icon == 0 ? View.VISIBLE : View.INVISIBLE);
        ivIconSecondSelected.setVisibility(icon == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void onIconClicked(int icon) {
        if (mIsChecking) {
            return;
        }
        if (!mHasRight) {
            // Asks again: the server answers with the reason (or the right, if it was granted since).
            checkRight();
            return;
        }
        // Tapping the icon that is already saved does nothing, not even a dialog.
        if (icon == getSavedIcon(this)) {
            return;
        }
        new AppAlertView(this)
                .setTitle(R.string.Activity_Msg_Alert_Title)
                .addMessage(R.string.change_app_icon_confirm)
                .addButton(R.string.general_cancel, null)
                .addButton(R.string.general_confirm, v -> applyIcon(icon))
                .show(this);
    }

    private void applyIcon(int icon) {
        PackageManager pm = getPackageManager();
        ComponentName first = new ComponentName(getPackageName(), SPLASH_CLASS);
        ComponentName second = new ComponentName(getPackageName(), SPLASH_SECOND_ALIAS);
        try {
            // Enable the new entry before disabling the old one, so a launcher entry always exists.
            if (icon == 1) {
                // DONT_KILL_APP keeps the process running while the component states change.
                pm.setComponentEnabledSetting(second, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(first, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(first, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(second, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (RuntimeException e) {
            // If either call throws, the preference is not written and the marker stays on the old
            // icon.
            e.printStackTrace();
            AppGlobal.showAlertConfirmOnly(this, getString(R.string.change_app_icon_failed), null);
            return;
        }

        // The choice is saved only after both component changes return without an exception.
        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(PREF_KEY_APP_ICON, icon).apply();
        showSelectedIcon(icon);
        Toast.makeText(this, R.string.change_app_icon_done, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ChangeAppIconActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didMemberRequest_CheckChangeAppLogoRightFinished() {
        mIsChecking = false;
        // The right is kept for the life of this activity, so later taps go straight to the
        // confirmation.
        mHasRight = true;
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void didMemberRequest_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
        mIsChecking = false;
        progressLayout.setVisibility(View.GONE);
        // When a forced re-login is reported, no alert is shown here.
        if (GeneralHelper.isForceReLogin(this, connectionErrorType, statusCode)) {
            return;
        }
        String text = AppGlobal.showErrorMeesageWithType(this, message, connectionErrorType, this, member, type, statusCode);
        // With no error text the alert falls back to the no-right message, since that check is the
        // only request this screen makes.
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.change_app_icon_no_right);
        }
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }
}
