/*
 * A dialog-styled activity reminding the member to confirm their email address, with a button that
 * asks AccountRequest to resend the confirmation. A static flag marks whether the reminder is on
 * screen: it is set in initVar and cleared in onDestroy. Every close goes through finishAct, which
 * also asks the main screen to show its unlock-photo popup.
 */
package com.melvetra.app.content.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.request.AccountRequest;

public class EmailConfirmationReminderActivity extends AppCompatActivity implements AccountRequest.Delegate {
    private AccountRequest mAccountRequest;
    private Button btnClose, btnResendEmail;
    /**
     * Shared by every instance and read without synchronization; it is true from initVar until the
     * instance's onDestroy runs.
     */
    public static boolean isActivityShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_confirmation);

        initVar();
        findViewById();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityShown = false;
    }

    /**
     * The default handling already finishes the activity; finishAct still runs so back also
     * requests the unlock-photo popup.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAct();
    }

    /**
     * Initiate Variable
     */
    private void initVar() {
        mAccountRequest = new AccountRequest(this);
        mAccountRequest.mDelegate = this;
        isActivityShown = true;
    }

    /**
     * Find view by id
     */
    private void findViewById() {
        btnClose = (Button) findViewById(R.id.btnClose);
        btnResendEmail = (Button) findViewById(R.id.btnResendEmail);
    }

    /**
     * Set listener
     */
    private void setListener() {
        btnClose.setOnClickListener(view -> finishAct());
        btnResendEmail.setOnClickListener(view -> resendEmail());
    }

    /**
     * Finish current activity
     */
    private void finishAct() {
        MainContentActivity.sMainContentActivity.callShowUnlockPhotoPopup();
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    private void resendEmail() {
        // Each tap sends a new request; nothing blocks repeated taps while one is pending.
        mAccountRequest.doResendEmailConfirmation();
    }

    /**
     * Both request callbacks are empty, so after a resend the dialog stays open and shows neither
     * success nor error.
     */
    @Override
    public void didAccountRequest_ResendEmailConfirmationFinished(String message, TokenInfo tokenInfo) {
        
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int connId, String message, ETConnection.ConnectionErrorType error, int statusCode) {

    }
}
