/*
 * Shows a popup screen offering to pause or delete the account. The pause row opens a suspend
 * popup for a result, and when that result comes back its label is reloaded from the shared
 * member's active flag. The delete row opens a separate screen without waiting for a result. This
 * activity is the delegate for account and member requests: a finished member update flips and
 * saves the active flag, a finished account removal logs out, and errors show an alert unless a
 * forced re-login takes over. Resources are served with the font scale pinned to 1.0.
 */
package com.melvetra.app.content.activity.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

public class RemoveAccPopupActivity extends AppCompatActivity implements AccountRequest.Delegate, MemberRequest.UpdateMemberDetailDelegate {
    /**
     * While true, the back key does not close the screen. It is cleared when a member update
     * finishes or when either request fails.
     */
    private boolean isRequesting = false;
    private AccountRequest mAccountRequest;
    private MemberRequest mMemberRequest;
    /**
     * Active flag captured from the shared member in onCreate. The member-update callback flips
     * the shared flag based on this value and then copies the result back here.
     */
    private boolean isActive;

    /**
     * Routes the suspend popup's result to the label refresh in onActivityResult.
     */
    public static final int RequestCode_SuspendAccount = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_remove_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Registering as delegate makes the callbacks below receive this request's results.
        mAccountRequest = new AccountRequest(this);
        mAccountRequest.mDelegate = this;

        isActive = AppGlobal.mMember().mAccActive;

        mMemberRequest = new MemberRequest(this);
        mMemberRequest.mUpdateDelegate = this;

        // Opens the suspend account popup
        TextView pause = findViewById(R.id.tvPause);
        pause.setFocusable(true);
        // The label shows the pause action text while the account is active and a different
        // setting text otherwise.
        if (isActive) {
            pause.setText(getResources().getString(R.string.pause_account_action1));
        }else{
            pause.setText(getResources().getString(R.string.setting_menu_content_2_3_2));
        }
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(RemoveAccPopupActivity.this, SuspendAccountPopupActivity.class);
                startActivityForResult(intent, RequestCode_SuspendAccount);
                AnimationHelper.intentDialogAnimation(RemoveAccPopupActivity.this);
            }
        });

        // Opens the delete account screen
        TextView delete = findViewById(R.id.tvDelete);
        delete.setOnClickListener(view -> {
            startActivity(new Intent(RemoveAccPopupActivity.this, DeleteAccountActivity.class));
            AnimationHelper.intentDialogAnimation(RemoveAccPopupActivity.this);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu, while the Up
        // arrow is still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When idle, the screen finishes with the slide-down exit animation and the key is
            // still passed to the superclass. While a request is flagged, false is returned so the
            // superclass back handling is skipped.
            if (!isRequesting)
            {
                finishAct();
            }else{
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The Up arrow finishes without the slide-down animation that the back key uses.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        AppPixel.setScreenName(this, "RemoveAccPopupActivity");
    }
    private void finishAct(){
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        super.onActivityResult(requestCode, responseCode, data);
        // The label is re-read from the shared member whatever the response code, so it follows
        // any change made while the suspend popup was open.
        switch (requestCode){
            case RequestCode_SuspendAccount:{
                TextView pause = findViewById(R.id.tvPause);
                if(AppGlobal.mMember().mAccActive){
                    pause.setText(getResources().getString(R.string.pause_account_action1));
                }else{
                    pause.setText(getResources().getString(R.string.setting_menu_content_2_3_2));
                }
            }
        }
    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String result, TokenInfo userInfo)
    {
    }
    @Override
    public void didAccountRequest_ChangePasswordFinished(String result)
    {
    }
    @Override
    public void didAccountRequest_ForgetPasswordFinished(String result)
    {
    }
    @Override
    public void didAccountRequest_LoginFinished(TokenInfo userInfo)
    {
    }
    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String result, TokenInfo userInfo)
    {
    }
    @Override
    public void didAccountRequest_ResetPasswordFinished(String result, TokenInfo userInfo)
    {
    }
    @Override
    public void didAccountRequest_SignUpFinished(String errorMsg)
    {
    }
    @Override
    public void didAccountRequest_UpdateLoginRecordFinished(Member mem, String result, boolean showDpPopUp, int showPopUpType)
    {
    }

    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        isRequesting = false;

        // Flips the flag based on the held value: if isActive is true, false is stored, and the
        // next success stores true again. The profile is saved with the new value afterwards.
        AppGlobal.mMember().mAccActive = !isActive;
        isActive = AppGlobal.mMember().mAccActive;
        Member.SaveProfile(this, AppGlobal.mMember());
    }

    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int responseCode) {
        isRequesting = false;

        // When a forced re-login is required, the method returns without showing an alert.
        if(GeneralHelper.isForceReLogin(this, errorType, responseCode))
        {
            return;
        }
        String display = AppGlobal.showErrorMeesageWithType(this, errorMsg, errorType, this, request, requestType, responseCode);
        // Confirming this alert closes the screen, unlike the account-error alert below.
        AppGlobal.showAlertConfirmOnly(this, display, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });
    }

    @Override
    public void didAccountRequest_RemoveAccFinished(String result) {
        // A completed removal ends the session by logging out.
        AccountHelper.SharedHelper(this).doLogout(this);
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String errorMsg, ETConnection.ConnectionErrorType errorType, int responseCode)
    {
        isRequesting = false;

        if(GeneralHelper.isForceReLogin(this, errorType, responseCode))
        {
            return;
        }
        String display = AppGlobal.showErrorMeesageWithType(this, errorMsg, errorType, this, request, requestType, responseCode);
        // With a null listener, confirming the alert leaves this screen open.
        AppGlobal.showAlertConfirmOnly(this, display, null);
    }


    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        float originalScaleFactor = configuration.fontScale;

        // A system scale such as 1.3 is set back to 1.0 on the returned configuration, so this
        // popup's text sizes stay fixed. When the scale is already 1.0, nothing is updated.
        if(originalScaleFactor!=1.0f)
        {
            // ignore the system font size setting and keep the default scale
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }
}
