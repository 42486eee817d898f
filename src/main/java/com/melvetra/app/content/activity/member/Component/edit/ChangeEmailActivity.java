/*
 * Checks the new address and the password on the device, then sends them through AccountRequest
 * and waits for one of its delegate callbacks. mIsLoading blocks a second submit until a callback
 * clears it, and mNewEmail carries the address across the request so the success callback can
 * store and return it. On success the in-memory member, the saved profile and, when the reply has
 * an access token, the selected token are updated before the result is set and the activity
 * finishes. On error only an alert is shown and the form stays open.
 */
package com.melvetra.app.content.activity.member.Component.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.app.request.AccountRequest;

/**
 * Changes the login e-mail: the new address and the current password go to
 * /api/Account/ChangeEmail. On success the stored member and, when the reply carries one, the
 * token are updated, and RESULT_OK returns typeName "email" with typeVal/typeKey (and "email")
 * set to the new address. Started by MemberInfoHandler (request 20002) and
 * NotificationInfoHandler (request 204).
 */
public class ChangeEmailActivity extends AppCompatActivity implements AccountRequest.Delegate {

    private EditText etEmail;
    private EditText etPassword;
    private TextView tvCurrentEmail;
    private View progressLayout;

    private AccountRequest mRequest;
    private boolean mIsLoading = false;
    /**
     * Set only when a request is sent, so the success callback stores the address that was
     * actually submitted.
     */
    private String mNewEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        tvCurrentEmail = findViewById(R.id.tvCurrentEmail);
        progressLayout = findViewById(R.id.progress_layout);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        // The current address is shown only when the member has one.
        String currentEmail = AppGlobal.mMember().mEmail;
        if (TextUtils.isEmpty(currentEmail)) {
            tvCurrentEmail.setVisibility(View.GONE);
        } else {
            tvCurrentEmail.setText(getString(R.string.change_email_current, currentEmail));
        }

        mRequest = new AccountRequest(this);
        mRequest.mDelegate = this;

        btnSubmit.setOnClickListener(v -> submit());
        // The Done key on the password field submits like the button.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });
    }

    private void submit() {
        if (mIsLoading) {
            return;
        }
        // Errors from an earlier attempt are cleared before the new checks.
        etEmail.setError(null);
        etPassword.setError(null);

        // Only the address is trimmed; the password is sent exactly as typed.
        String email = String.valueOf(etEmail.getText()).trim();
        String password = String.valueOf(etPassword.getText());

        // Checks run in order and stop at the first failure, which marks and focuses its field;
        // nothing is sent until all pass.
        if (email.isEmpty()) {
            etEmail.setError(getString(R.string.error_field_required));
            etEmail.requestFocus();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.change_email_invalid));
            etEmail.requestFocus();
            return;
        }
        if (email.equalsIgnoreCase(AppGlobal.mMember().mEmail)) {
            etEmail.setError(getString(R.string.change_email_same));
            etEmail.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError(getString(R.string.error_field_required));
            etPassword.requestFocus();
            return;
        }

        GeneralHelper.hideKeyboard(this);
        mIsLoading = true;
        // Stored before the request so the success callback can use it after the reply.
        mNewEmail = email;
        progressLayout.setVisibility(View.VISIBLE);
        mRequest.doChangeEmail(email, password);
    }

    @Override
    public void didAccountRequest_ChangeEmailFinished(String message, TokenInfo tokenInfo) {
        mIsLoading = false;
        progressLayout.setVisibility(View.GONE);

        // The e-mail is the login name, so a token issued for it replaces the stored one.
        Member member = AppGlobal.mMember();
        member.mEmail = mNewEmail;
        if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.mAccessToken)) {
            TokenInfo previous = TokenHelper.getSelected_TokenInfo(this);
            // A reply without a refresh token keeps the refresh token of the previously selected
            // token.
            if (TextUtils.isEmpty(tokenInfo.mRefreshToken) && previous != null) {
                tokenInfo.mRefreshToken = previous.mRefreshToken;
            }
            member.mTokenInfo = tokenInfo;
            // The shared selected token is replaced first, then written out by SaveSelectedToken.
            TokenHelper.Selected_TokenInfo = tokenInfo;
            TokenHelper.SaveSelectedToken(this);
        }
        // The profile is saved with the new address whether or not a token came back.
        Member.SaveProfile(this, member);

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        // The address goes under several keys for the callers that read the result.
        Intent data = new Intent();
        data.putExtra("typeName", "email");
        data.putExtra("typeVal", mNewEmail);
        data.putExtra("typeKey", mNewEmail);
        data.putExtra("email", mNewEmail);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void didAccountRequest_Error(AccountRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        mIsLoading = false;
        progressLayout.setVisibility(View.GONE);
        if (GeneralHelper.isForceReLogin(this, errorType, responseCode)) {
            return;
        }
        String text = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode);
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ChangeEmailActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button returns RESULT_CANCELED, so callers keep their old value.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
