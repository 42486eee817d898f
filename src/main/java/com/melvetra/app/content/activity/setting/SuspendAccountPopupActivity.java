/*
 * Shows a confirmation popup that switches the signed-in member's account between active and
 * inactive. onCreate copies the current flag from AppGlobal.mMember() into isActive and picks the
 * disable or enable texts. The confirm button sends an "accActive" update with the opposite value
 * through MemberRequest. While that update is pending, isRequesting stops cancel, background taps
 * and the back key from closing the popup. On success the global member's flag is flipped, the
 * profile is saved and the popup closes with RESULT_OK. On error an alert is shown, and its button
 * closes the popup unless GeneralHelper reports a forced re-login.
 */
package com.melvetra.app.content.activity.setting;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.request.AccountRequest;
import com.melvetra.app.request.MemberRequest;

public class SuspendAccountPopupActivity extends AppCompatActivity implements AccountRequest.Delegate,
                                                                              MemberRequest.UpdateMemberDetailDelegate {
    private AccountRequest mAccountRequest;
    private MemberRequest mMemberRequest;
    /**
     * Snapshot taken once in onCreate. Both the value sent and the value stored on success come
     * from it: a snapshot of true sends "false" and later stores false.
     */
    private boolean isActive;
    /**
     * Set when confirm is tapped and cleared by the member callbacks or the account error
     * callback. While it is true, every dismiss path except the request callbacks is ignored.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspend_account_popup);

        // Registered as this activity's delegate, but only the remove-account and error callbacks
        // below do anything.
        mAccountRequest = new AccountRequest(this);
        mAccountRequest.mDelegate = this;
        isActive = AppGlobal.mMember().mAccActive;

        mMemberRequest = new MemberRequest(SuspendAccountPopupActivity.this);
        mMemberRequest.mUpdateDelegate = this;

        ((TextView) findViewById(R.id.tvPopUpTitle)).setText(
                (AppGlobal.mMember().mAccActive) ?
                        getResources().getString(R.string.prompt_acc_disable_title) :
                        getResources().getString(R.string.prompt_acc_enable_title));

        ((TextView) findViewById(R.id.tvDesc)).setText(
                (AppGlobal.mMember().mAccActive) ?
                        getResources().getString(R.string.prompt_acc_disable_msg) :
                        getResources().getString(R.string.prompt_acc_enable_msg));

        TextView tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setFocusable(true);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before the request goes out, so a cancel or background tap during the
                // network call cannot close the popup mid-update.
                isRequesting = true;
                // The server field is sent as the string "false" or "true", always the opposite of
                // the snapshot.
                mMemberRequest.updateMemberDetail("accActive",
                        (isActive) ? "false" : "true");
            }
        });

        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setFocusable(true);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRequesting) {
                    finishAct();
                }
            }
        });

        // A tap on the dimmed background dismisses the popup the same way cancel does, and is also
        // ignored while a request is pending.
        LinearLayout popupBG = (LinearLayout) findViewById(R.id.popup_bg);
        popupBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRequesting) {
                    finishAct();
                }
            }
        });

        LinearLayout popupParent = (LinearLayout) findViewById(R.id.popup_parent);
        // Setting a listener, even a null one, makes the view clickable, so it consumes its own
        // taps with no action.
        popupParent.setOnClickListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When idle, back closes through finishAct and then still reaches super. While requesting,
        // it returns false without calling super, so the default back handling never starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isRequesting) {
                finishAct();
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this popup under a fixed screen name on every resume, not under the class name.
        AppPixel.setScreenName(this, "RemoveAccPopupActivity");
    }

    /**
     * Every dismissal path ends here, so the caller receives RESULT_OK even after a plain cancel.
     * The slide-down exit animation is applied after finish().
     */
    private void finishAct() {
        setResult(Activity.RESULT_OK);
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        isRequesting = false;
        // Stores the opposite of the snapshot and then persists the whole member, so the local
        // profile matches what the server was sent.
        AppGlobal.mMember().mAccActive = !isActive;
        Member.SaveProfile(this, AppGlobal.mMember());
        setResult(Activity.RESULT_OK);
        finishAct();
    }

    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int requestType, String reason, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        isRequesting = false;

        // When the helper reports a forced re-login, no alert is shown and the popup stays as it
        // is.
        if(!GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode))
        {
            AppGlobal.showAlertConfirmOnly(this,
                    AppGlobal.showErrorMeesageWithType(this, reason, errorType, this, request, requestType, connectionResponseCode),
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            // Confirming the error alert closes the popup, leaving the stored flag
                            // unchanged.
                            finishAct();
                        }
                    }
            );
        }
    }

    @Override
    public void didAccountRequest_RemoveAccFinished(String tokenString) {
        // A finished account removal logs the user out through AccountHelper.
        AccountHelper.SharedHelper(this).doLogout(this);
    }

    /**
     * This and the following empty callbacks are required by AccountRequest.Delegate and do
     * nothing here.
     */
    @Override
    public void didAccountRequest_LoginFinished(TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member member, String tokenString, boolean showDailyMsg, int accountState) {

    }

    @Override
    public void didAccountRequest_SignUpFinished(String tokenString) {

    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String tokenString, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ForgetPasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ChangePasswordFinished(String message) {

    }

    @Override
    public void didAccountRequest_ResetPasswordFinished(String newPassword, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String tokenString, TokenInfo tokenInfo) {

    }

    @Override
    public void didAccountRequest_Error(AccountRequest accountRequest, int requestType, String reason, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        isRequesting = false;

        if(!GeneralHelper.isForceReLogin(this, errorType, connectionResponseCode))
        {
            // The alert gets no button action, so after an account error the popup stays open.
            AppGlobal.showAlertConfirmOnly(this,
                    AppGlobal.showErrorMeesageWithType(this, reason, errorType, this, accountRequest, requestType, connectionResponseCode), null
            );
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
