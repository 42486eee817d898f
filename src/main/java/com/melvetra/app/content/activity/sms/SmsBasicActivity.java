/*
 * Runs a two-step phone verification: a phone entry fragment, then a code entry fragment, each
 * added on the back stack. The step counter decides which fragment goToNextStep adds, and popBack
 * walks it back down. Codes are verified in one of two ways. In the Firebase path,
 * signInByFirebase sends the SMS and onCodeSent moves to the code step. verifyPhoneNumberWithCode
 * then signs in, and the Firebase ID token goes to the server through PhoneVerificationRequest. In
 * the Account Kit path, onActivityResult passes the returned token to the server. The server's
 * answer reaches the caller through verified.
 */
package com.melvetra.app.content.activity.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhoneVerificationRequest;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SmsBasicActivity extends AppCompatActivity implements PhoneVerificationRequest.Delegate {
    private PhoneVerificationRequest phoneVerificationRequest;
    private FirebaseAuth mAuth;
    /**
     * State value handed to the fragments for failures detected on the device rather than reported
     * by the server.
     */
    private int defaultErrorState = 135;
    public FrameLayout progressLayout;
    private SmsPhoneFragment phoneFragment;
    private SmsCodeFragment codeFragment;
    /**
     * Public fields such as this one, phone, countryCode, reminder, content, isCanResendCode and
     * resendSMSCodeSec are read when the code step is built. They must be filled in before
     * goToNextStep runs at step 1.
     */
    public String verificationCode;
    private String userCountry;
    private ArrayList<PhoneCountryCode> phoneCountryCodeArrayList;
    private String desc;
    private String iconURL;
    /**
     * Step 0 adds the phone fragment and step 1 adds the code fragment. Each add moves the counter
     * up by one, so it reads 2 while the code screen is showing.
     */
    private int step;
    /**
     * Filled in by onCodeSent and needed by verifyPhoneNumberWithCode to build the credential.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private String function;
    public String provider;
    public String countryCode;
    public String phone;
    public String content;
    public String reminder;
    public boolean isCanResendCode;
    /**
     * Passed to the code fragment as the resend countdown and also used as the Firebase
     * verification timeout in seconds.
     */
    public int resendSMSCodeSec;
    private boolean showHaveCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_basic);
        // A no-argument private helper, not the framework's findViewById(int). It must run before
        // initView, because starting at step 1 touches progressLayout.
        findViewById();
        mAuth = FirebaseAuth.getInstance();
        initVar();
        initView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initVar() {
        phoneVerificationRequest = new PhoneVerificationRequest(this);
        phoneVerificationRequest.mDelegate = this;

        phoneCountryCodeArrayList = getIntent().getParcelableArrayListExtra("countryCodeArrayList");
        userCountry = getIntent().getStringExtra("userCountry");
        desc = getIntent().getStringExtra("desc");
        // The extra key "iconURLL" is passed on unchanged to the phone fragment's bundle.
        iconURL = getIntent().getStringExtra("iconURLL");
        function = getIntent().getStringExtra("function");
        provider = getIntent().getStringExtra("provider");
        showHaveCodeBtn = getIntent().getBooleanExtra("showHaveCodeBtn", false);
        // Without a description the phone step is skipped. For example, an empty desc gives step
        // 1, so the code fragment is the first screen.
        if (TextUtils.isEmpty(desc)) {
            step = 1;
        } else {
            step = 0;
        }
    }

    private void findViewById() {
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
    }

    private void initView() {
        goToNextStep();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            popBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        popBack();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only Account Kit results are handled. An error produces a toast with the error type's
        // message, and a cancel does nothing.
        if (requestCode == AccountHelper.AccountKit_REQUEST_CODE) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage = null;

            if (loginResult.getError() != null) {
                AccountKitError error = loginResult.getError();
                AccountKitError.ErrorType errorType = error.getErrorType();
                toastMessage = errorType.getMessage();
            } else if (loginResult.wasCancelled()) {
                // Cancelled by the user: nothing to report
            } else {
                // The progress overlay stays visible until one of the PhoneVerificationRequest
                // callbacks hides it.
                progressLayout.setVisibility(View.VISIBLE);
                AccessToken accessToken = loginResult.getAccessToken();
                String authorizationCode = accessToken.getToken();
                phoneVerificationRequest.verifyCode(authorizationCode, "AccountKit");
            }

            if (toastMessage != null) {
                Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    public void popBack() {
        // Pre-decrement trace: on the code screen reached from the phone screen, step 2 becomes 1
        // and the back stack pops to the phone screen. A second back makes it 0 and the activity
        // finishes. If there is no phone fragment, leaving the code screen finishes at once.
        if (--step < 1 || phoneFragment == null) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void goToNextStep() {
        // Called once from initView and again from onCodeSent. At step 2 neither branch matches,
        // so a later call adds nothing.
        if (step == 0) {
            phoneFragment = new SmsPhoneFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("countryCodeArrayList", phoneCountryCodeArrayList);
            bundle.putString("userCountry", userCountry);
            bundle.putString("function", function);
            bundle.putString("desc", desc);
            bundle.putString("iconURLL", iconURL);
            bundle.putString("provider", provider);
            bundle.putBoolean("showHaveCodeBtn", showHaveCodeBtn);
            phoneFragment.setArguments(bundle);
            addFragment(phoneFragment);
            step += 1;
        } else if (step == 1) {
            codeFragment = new SmsCodeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phone);
            bundle.putString("countryCode", countryCode);
            // Prefers the provider selected on the phone screen and falls back to the intent's
            // provider when the phone step was skipped.
            bundle.putString("provider", (phoneFragment != null) ? phoneFragment.getProvider() : provider);
            bundle.putString("function", function);
            bundle.putBoolean("canResendSMSCode", isCanResendCode);
            bundle.putString("reminder", reminder);
            bundle.putString("content", content);
            bundle.putInt("resendSMSCodeSec", resendSMSCodeSec);

            // The code is forwarded only when non-empty, so the fragment sees no key at all
            // otherwise.
            if (!TextUtils.isEmpty(verificationCode)) {
                bundle.putString("verificationCode", verificationCode);
            }

            codeFragment.setArguments(bundle);
            addFragment(codeFragment);
            step += 1;

            //Temply hide keyboard
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Hides the progress overlay once the code screen is in place.
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void addFragment(Fragment fragment) {
        // Fragments are added rather than replaced, so the earlier screen stays underneath. The
        // class name is used as the back-stack entry name. The last two animations play when
        // popBack pops the stack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        //Construct a Fragment transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //Set the normal transition animation.
        transaction.setCustomAnimations(R.anim.fragment_right_slide_in,
                R.anim.fragment_left_slide_out, R.anim.fragment_left_slide_in,
                R.anim.fragment_right_slide_out);
        //Add to stack and commit changes.
        transaction.addToBackStack(fragment.getClass().getSimpleName()).add(R.id.content, fragment).commit();
    }

    public void verified(Intent intent) {
        // For "VerifyPhone" no result is set, so the caller gets the default cancelled result with
        // no data. Every other function returns RESULT_OK with the given intent.
        if (function.equals("VerifyPhone")) {
            finish();
        } else {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void didPhoneVerificationRequest_VerifyCodeFinished(boolean isSuccess, int state, String errorMsg) {
        progressLayout.setVisibility(View.GONE);
        // The extras AccountHelper.onSMSActivityResult reads. For a phone login the request hands
        // the server's one-time verificationCode in place of the message.
        Intent data = new Intent();
        data.putExtra("result", isSuccess);
        data.putExtra("errorState", state);
        // A successful login skips any message and returns at once. For other functions or on
        // failure, a non-empty message is shown first, titled as success or alert, and confirming
        // it delivers the data.
        if (isSuccess && "Login".equals(function)) {
            data.putExtra("verificationCode", errorMsg);
            verified(data);
            return;
        }

        if(!TextUtils.isEmpty(errorMsg)) {
            new AppAlertView(this)
                .setTitle(isSuccess ? R.string.sms_code_verify_success_title : R.string.Activity_Msg_Alert_Title)
                .addMessage(errorMsg)
                .addButton(R.string.general_confirm, view -> {
                    verified(data);
                })
                .show();
        }
        else {
            // With no message to show, the result is delivered immediately.
            verified(data);
        }
    }

    @Override
    public void didPhoneVerificationRequest_Error(PhoneVerificationRequest request, int requestType, String reason, ETConnection.ConnectionErrorType errorType, int connectionResponceCode) {
        progressLayout.setVisibility(View.GONE);

        // When the helper reports a forced re-login, no alert is shown. Otherwise the alert's
        // button does nothing, so the user stays on the current screen.
        if(!GeneralHelper.isForceReLogin(this, errorType, connectionResponceCode)) {
            AppGlobal.showAlertConfirmOnly(this,
                AppGlobal.showErrorMeesageWithType(this, reason, errorType, this, request, requestType, connectionResponceCode),
                null);
        }
    }

    /**
     * Starts Firebase phone verification with callbacks bound to this activity. All three outcomes
     * are routed back into this activity's fragments.
     */
    public void signInByFirebase(String phoneNumWithCountryCode) {
        PhoneAuthProvider phoneAuthProvider = PhoneAuthProvider.getInstance();
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    // This callback will be invoked in two situations:
                    // 1 - Instant verification. In some cases the phone number can be instantly
                    //     verified without needing to send or enter a verification code.
                    // 2 - Auto-retrieval. On some devices Google Play services can automatically
                    //     detect the incoming verification SMS and perform verification without
                    //     user action.
                    signInWithPhoneAuthCredential(credential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // This callback is invoked in an invalid request for verification is made,
                    // for instance if the the phone number format is not valid.

                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        // Invalid request
                        phoneFragment.didPhoneVerificationRequest_SendSmsFinished(false, defaultErrorState, getString(R.string.sms_error_phone_invalid),
                                reminder, content, provider, isCanResendCode, resendSMSCodeSec);
                    } else {
                        String errorMsg = e.getLocalizedMessage();
                        // Firebase's message about running on a physical device is swapped for a
                        // localized emulator message. Any other text is passed through as is.
                        if(!TextUtils.isEmpty(errorMsg) && errorMsg.contains("Is app running on a physical device")) {
                            errorMsg = getResources().getString(R.string.sms_error_simulator);
                        }
                        phoneFragment.didPhoneVerificationRequest_SendSmsFinished(false, defaultErrorState, errorMsg,
                                reminder, content, provider, isCanResendCode, resendSMSCodeSec);
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    // The SMS verification code has been sent to the provided phone number, we
                    // now need to ask the user to enter the code and then construct a credential
                    // by combining the code with a verification ID.
                    mVerificationId = verificationId;
                    mResendToken = token;
                    // Moves to the code screen once the SMS is out. If onCodeSent fires again
                    // while at step 2, only the stored id and token change.
                    goToNextStep();
                }
            };

        phoneAuthProvider.verifyPhoneNumber(
            phoneNumWithCountryCode,        // Phone number to verify
            resendSMSCodeSec,         // Timeout duration
            TimeUnit.SECONDS,   // Unit of timeout
            this,               // Activity (for callback binding)
            callbacks);         // OnVerificationStateChangedCallbacks
    }

    public void verifyPhoneNumberWithCode(String code) {
        // Combines the id from onCodeSent with the code the user typed.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // On success, the signed-in user's ID token is fetched without forcing a refresh. The
        // token is sent to the server together with the SMS code, provider, phone, country code
        // and function.
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    if(user != null) {
                        user.getIdToken(false)
                            .addOnCompleteListener(tokenTask -> {
                                if (tokenTask.isSuccessful()) {
                                    String token = tokenTask.getResult().getToken();
                                    phoneVerificationRequest.verifyCodeFirebase(credential.getSmsCode(), provider, token, phone, countryCode, function);
                                }
                            });
                    }
                }
                else if (codeFragment == null) {
                    String errorMsg = task.getException().getMessage();
                    phoneFragment.didPhoneVerificationRequest_SendSmsFinished(false, defaultErrorState, errorMsg == null ? "Unknown exception detail" : errorMsg,
                            reminder, content, provider, isCanResendCode, resendSMSCodeSec);
                    progressLayout.setVisibility(View.GONE);
                }
                else {
                    if(task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        codeFragment.didPhoneVerificationRequest_VerifyCodeFinished(false, defaultErrorState, getString(R.string.sms_error_code_invalid));
                    }
                    else {
                        codeFragment.didPhoneVerificationRequest_VerifyCodeFinished(false, defaultErrorState, (task.getException().getMessage() == null ? "Unknown exception detail" : task.getException().getMessage()));
                    }
                }
            });
    }

    //region Shared interface
    public interface OnBackImpl {
        void onBackPressed();
    }
    //endregion

    @Override
    public Resources getResources() {
        // Pins fontScale to 1.0 on the shared Resources, so the system font size does not change
        // text size on these screens.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
