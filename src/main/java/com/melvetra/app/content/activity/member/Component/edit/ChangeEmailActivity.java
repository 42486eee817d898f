package com.melvetra.app.content.activity.member.Component.edit;

import android.content.Context;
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
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the login e-mail: the new address and the current password go to
 * /api/Account/ChangeEmail. On success the stored member and, when the reply carries one, the
 * token are updated, and RESULT_OK returns typeName "email" with typeVal/typeKey (and "email")
 * set to the new address. Started by MemberInfoHandler (request 20002) and
 * NotificationInfoHandler (request 204).
 */
public class ChangeEmailActivity extends AppCompatActivity {

    private EditText etEmail;
    private EditText etPassword;
    private TextView tvCurrentEmail;
    private View progressLayout;

    private ChangeEmailRequest mRequest;
    private boolean mIsLoading = false;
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

        String currentEmail = AppGlobal.mMember().mEmail;
        if (TextUtils.isEmpty(currentEmail)) {
            tvCurrentEmail.setVisibility(View.GONE);
        } else {
            tvCurrentEmail.setText(getString(R.string.change_email_current, currentEmail));
        }

        mRequest = new ChangeEmailRequest(this, new ChangeEmailRequest.Listener() {
            @Override
            public void onChangeEmailFinished(String message, TokenInfo tokenInfo) {
                didChangeEmailFinished(message, tokenInfo);
            }

            @Override
            public void onChangeEmailError(ChangeEmailRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
                didChangeEmailError(request, requestType, message, errorType, responseCode);
            }
        });

        btnSubmit.setOnClickListener(v -> submit());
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
        etEmail.setError(null);
        etPassword.setError(null);

        String email = String.valueOf(etEmail.getText()).trim();
        String password = String.valueOf(etPassword.getText());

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
        mNewEmail = email;
        progressLayout.setVisibility(View.VISIBLE);
        mRequest.changeEmail(email, password);
    }

    private void didChangeEmailFinished(String message, TokenInfo tokenInfo) {
        mIsLoading = false;
        progressLayout.setVisibility(View.GONE);

        // The e-mail is the login name, so a token issued for it replaces the stored one.
        Member member = AppGlobal.mMember();
        member.mEmail = mNewEmail;
        if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.mAccessToken)) {
            TokenInfo previous = TokenHelper.getSelected_TokenInfo(this);
            if (TextUtils.isEmpty(tokenInfo.mRefreshToken) && previous != null) {
                tokenInfo.mRefreshToken = previous.mRefreshToken;
            }
            member.mTokenInfo = tokenInfo;
            TokenHelper.Selected_TokenInfo = tokenInfo;
            TokenHelper.SaveSelectedToken(this);
        }
        Member.SaveProfile(this, member);

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        Intent data = new Intent();
        data.putExtra("typeName", "email");
        data.putExtra("typeVal", mNewEmail);
        data.putExtra("typeKey", mNewEmail);
        data.putExtra("email", mNewEmail);
        setResult(RESULT_OK, data);
        finish();
    }

    private void didChangeEmailError(ChangeEmailRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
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
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * POST /api/Account/ChangeEmail (email, password), api.md 6.1: reply resultDict with result,
     * message and optionally a new token (access_token, token_type, expires_in, refresh_token,
     * read from resultDict or the top level).
     */
    private static class ChangeEmailRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

        static final int ChangeEmailRequestType_ChangeEmail = 1;

        interface Listener {
            void onChangeEmailFinished(String message, TokenInfo tokenInfo);

            void onChangeEmailError(ChangeEmailRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
        }

        private final Context mContext;
        private final Listener mListener;

        ChangeEmailRequest(Context context, Listener listener) {
            super();
            mContext = context;
            mListener = listener;
        }

        void changeEmail(String email, String password) {
            ETKeyValuePairList kvpl = new ETKeyValuePairList();
            kvpl.add("email", email);
            kvpl.add("password", password);
            postRequestWithAuth(AppGlobal.Server_Api + "/api/Account/ChangeEmail", kvpl, ChangeEmailRequestType_ChangeEmail);
        }

        @Override
        public void didConnectionFinished(ETConnection connection, JSONObject returnInfo) {
            int requestType = ((ETUrlConnection) connection).connectionType;
            String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
            try {
                if (returnInfo.has("resultDict")) {
                    JSONObject resultDict = returnInfo.getJSONObject("resultDict");
                    message = resultDict.optString("message", "");
                    if (resultDict.optString("result", "").equals("1")) {
                        TokenInfo tokenInfo = null;
                        JSONObject tokenSource = resultDict.has("access_token") ? resultDict
                                : (returnInfo.has("access_token") ? returnInfo : null);
                        if (tokenSource != null) {
                            tokenInfo = new TokenInfo(tokenSource);
                        }
                        mListener.onChangeEmailFinished(message, tokenInfo);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mListener.onChangeEmailError(this, requestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }

        @Override
        public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
            int requestType = ((ETUrlConnection) connection).connectionType;
            String message = mContext.getResources().getString(R.string.Connection_Fail_Message);
            mListener.onChangeEmailError(this, requestType, message, errorType, connection.connectionResponseCode);
        }
    }
}
