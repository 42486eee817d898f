/*
 * Drives the code-entry screen from a single hidden EditText, which is the only place the code
 * lives. The number pad and a hardware keyboard type into it, and its TextWatcher copies each
 * change into the six boxes and submits once the length reaches CODE_LENGTH. The mIsVerifying and
 * mIsResending flags block double submissions and are reset in every callback from
 * PhoneVerificationRequest or from the host. A main-thread Handler runs a once-per-second
 * countdown that disables the resend link until it reaches zero. After a resend, the fragment
 * shares its state with SmsBasicActivity by writing the new reminder, content and resend settings
 * onto the activity's fields.
 */
package com.melvetra.app.content.activity.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.databinding.FragmentSmsCodeBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhoneVerificationRequest;

import java.util.ArrayList;

/**
 * Second step of SMS verification: the user types the 6-digit code on the number pad (or the
 * keyboard) and it is checked as soon as all six digits are in. With the Firebase provider the
 * host activity checks it with Firebase first; otherwise it goes to the server here. A passed
 * phone login returns the server's one-time code to the caller as the login token. The code can
 * be sent again once the server's countdown has run out.
 */
public class SmsCodeFragment extends BaseFragment implements PhoneVerificationRequest.Delegate {

    /**
     * Sets how many boxes are built, the input's length cap, the length that triggers a submit,
     * and the length isValidCode accepts.
     */
    private static final int CODE_LENGTH = 6;
    /**
     * Compared with equals, so it must match exactly. mFunction, by contrast, is compared to
     * Function_Login ignoring case.
     */
    private static final String Provider_Firebase = "Firebase";
    private static final String Function_Login = "Login";
    /**
     * errorState of a failed phone login that still carries a usable code (the caller continues
     * the login with it).
     */
    private static final int ErrorState_ContinueLogin = 2;

    private Context mContext;
    private SmsBasicActivity mSmsBasicActivity;
    private FragmentSmsCodeBinding mBinding;
    private final ArrayList<TextView> mCodeBoxes = new ArrayList<>();

    private PhoneVerificationRequest mPhoneVerificationRequest;

    private String mPhone;
    private String mCountryCode;
    private String mProvider;
    private String mFunction;
    private String mReminder;
    private String mContent;
    private String mPrefilledCode;
    private boolean mCanResendCode;
    private int mResendSec;

    /**
     * True while a check is running. Typing and deleting are ignored until one of the callbacks
     * clears it.
     */
    private boolean mIsVerifying = false;
    private boolean mIsResending = false;
    private int mSecondsLeft = 0;
    /**
     * Bound to the main looper, so the countdown runnable can update views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself while time remains. Starting from 30, it shows 29, 28 and so on, and at 0 it
     * enables the link and stops reposting.
     */
    private final Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            updateResendView();
            if (mSecondsLeft > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentSmsCodeBinding.inflate(inflater, container, false);
        // The context is the host activity; it is also needed to call setSupportActionBar.
        mContext = getAppCompatActivty();
        // The host must be the SMS activity: the Firebase check and the progress overlay are
        // there.
        mSmsBasicActivity = (SmsBasicActivity) mContext;

        // initVar must run first, because the later steps read mContext, mContent, mReminder,
        // mCanResendCode and mResendSec.
        initVar();
        initActionBar();
        initCodeBoxes();
        initNumberPad();
        initView();
        // A resendSMSCodeSec of 0 leaves the resend link enabled immediately, if resending is
        // allowed at all.
        startCountdown(mResendSec);

        if (isValidCode(mPrefilledCode)) {
            // The server sent the code along (no SMS needed); it is entered and checked at once.
            final String code = mPrefilledCode;
            // Setting the text is posted to run after onCreateView returns, and the TextWatcher
            // then submits it. The null check covers a view destroyed before the post runs.
            mBinding.getRoot().post(() -> {
                if (mBinding != null) {
                    mBinding.etCodeInput.setText(code);
                }
            });
        }
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(mContext, "SmsCodeFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown chain so it does not keep running after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        mBinding = null;
    }

    private void initVar() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        mPhone = bundle.getString("phoneNumber", "");
        mCountryCode = bundle.getString("countryCode", "");
        mProvider = bundle.getString("provider", "");
        mFunction = bundle.getString("function", "");
        mCanResendCode = bundle.getBoolean("canResendSMSCode", false);
        mReminder = bundle.getString("reminder", "");
        mContent = bundle.getString("content", "");
        mResendSec = bundle.getInt("resendSMSCodeSec", 0);
        mPrefilledCode = bundle.getString("verificationCode", "");
        mPhone = mPhone == null ? "" : mPhone;
        mCountryCode = mCountryCode == null ? "" : mCountryCode;
        mFunction = mFunction == null ? "" : mFunction;

        // This fragment is the request's delegate, so both verify and resend answers arrive here.
        mPhoneVerificationRequest = new PhoneVerificationRequest(mContext, this);
    }

    private void initActionBar() {
        mBinding.myToolbarTitle.setText(getResources().getString(R.string.sms_verify_title));
        AppCompatActivity activity = getAppCompatActivty();
        activity.setSupportActionBar(mBinding.toolbar);
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initView() {
        mBinding.tvTopTitle.setText(R.string.g8_sms_code_title);
        if (!TextUtils.isEmpty(mContent)) {
            // Turns the two-character sequence backslash-n in the server's text into a real line
            // break.
            mBinding.tvSubTitle.setText(mContent.replace("\\n", "\n"));
        } else if (!TextUtils.isEmpty(mPhone)) {
            // With country code "81" and phone "9012345678" the result is "+81 9012345678". With
            // no country code, the phone is shown alone.
            String fullPhone = (TextUtils.isEmpty(mCountryCode) ? "" : "+" + mCountryCode + " ") + mPhone;
            mBinding.tvSubTitle.setText(getResources().getString(R.string.g8_sms_code_sent_to, fullPhone));
        } else {
            mBinding.tvSubTitle.setText(R.string.g8_sms_code_enter);
        }
        if (TextUtils.isEmpty(mReminder)) {
            mBinding.tvSubTitle2.setVisibility(View.GONE);
        } else {
            mBinding.tvSubTitle2.setVisibility(View.VISIBLE);
            mBinding.tvSubTitle2.setText(mReminder.replace("\\n", "\n"));
        }

        mBinding.tvCounterResend.setOnClickListener(v -> resendCode());
    }

    //region Code entry

    /**
     * The six boxes are the TextViews in codeTvContainer; missing ones are added.
     */
    private void initCodeBoxes() {
        LinearLayout container = mBinding.codeTvContainer;
        mCodeBoxes.clear();
        // Any TextViews already in the layout are used as boxes, in child order.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextView) {
                mCodeBoxes.add((TextView) container.getChildAt(i));
            }
        }
        // Missing boxes are created at 44dp square with 4dp margins. If the layout has more than
        // six, all are kept, and those past the sixth always stay blank.
        if (mCodeBoxes.size() < CODE_LENGTH) {
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            int margin = GeneralHelper.convertDp2Px(mContext, 4);
            int size = GeneralHelper.convertDp2Px(mContext, 44);
            while (mCodeBoxes.size() < CODE_LENGTH) {
                TextView box = new TextView(mContext);
                box.setGravity(Gravity.CENTER);
                box.setTextSize(24);
                box.setBackgroundResource(R.drawable.bg_gray_rounded);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(margin, margin, margin, margin);
                container.addView(box, lp);
                mCodeBoxes.add(box);
            }
        }

        // The hidden field holds the code; the pad and a hardware keyboard both type into it.
        mBinding.etCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length cap stops keyboard input from going past six digits.
        mBinding.etCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The on-screen keyboard is suppressed because the number pad is the input.
        mBinding.etCodeInput.setShowSoftInputOnFocus(false);
        mBinding.etCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                // Each edit that reaches six characters triggers a submit. submitCode still
                // rejects non-digits and double submissions.
                if (s.length() == CODE_LENGTH) {
                    submitCode(s.toString());
                }
            }
        });
        // Tapping the boxes focuses the hidden field so a hardware keyboard can type into it.
        mBinding.codeTvContainer.setOnClickListener(v -> mBinding.etCodeInput.requestFocus());
        showCode("");
    }

    private void initNumberPad() {
        TextView[] digits = {mBinding.tvNumPad0, mBinding.tvNumPad1, mBinding.tvNumPad2, mBinding.tvNumPad3,
                mBinding.tvNumPad4, mBinding.tvNumPad5, mBinding.tvNumPad6, mBinding.tvNumPad7,
                mBinding.tvNumPad8, mBinding.tvNumPad9};
        for (int i = 0; i < digits.length; i++) {
            // Pad index i types digit i, so the array order must run from 0 to 9.
            final String digit = String.valueOf(i);
            // A label is filled in only where the layout left the key empty.
            if (TextUtils.isEmpty(digits[i].getText())) {
                digits[i].setText(digit);
            }
            digits[i].setOnClickListener(v -> typeDigit(digit));
        }
        if (TextUtils.isEmpty(mBinding.tvNumPadBack.getText())) {
            mBinding.tvNumPadBack.setText("\u232B");
        }
        mBinding.tvNumPadBack.setOnClickListener(v -> deleteDigit());
        // A long press clears the whole code instead of deleting one digit.
        mBinding.tvNumPadBack.setOnLongClickListener(v -> {
            clearCode();
            return true;
        });
        mBinding.tvNumPadTvNumEmpty.setClickable(false);
    }

    private void typeDigit(String digit) {
        if (mIsVerifying) {
            return;
        }
        Editable text = mBinding.etCodeInput.getText();
        if (text.length() < CODE_LENGTH) {
            // Appending fires the TextWatcher, which redraws the boxes and may submit. Nothing is
            // appended once six digits are in.
            text.append(digit);
        }
    }

    private void deleteDigit() {
        if (mIsVerifying) {
            return;
        }
        Editable text = mBinding.etCodeInput.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    private void clearCode() {
        if (mBinding != null) {
            // The TextWatcher redraws empty boxes. At length 0 nothing is submitted.
            mBinding.etCodeInput.setText("");
        }
    }

    private void showCode(String code) {
        for (int i = 0; i < mCodeBoxes.size(); i++) {
            // For "123", boxes 0 to 2 show 1, 2 and 3, box 3 is marked selected as the next slot,
            // and boxes 4 and 5 stay blank. With six digits no box is selected.
            mCodeBoxes.get(i).setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            mCodeBoxes.get(i).setSelected(i == code.length());
        }
    }

    private static boolean isValidCode(String code) {
        // Both the length and the digits-only pattern must hold, so "12a456" is rejected.
        return code != null && code.length() == CODE_LENGTH && code.matches("[0-9]+");
    }

    //endregion

    //region Verify

    private void submitCode(String code) {
        // Blocks a second submit while one is in flight, and ignores incomplete or non-numeric
        // input.
        if (mIsVerifying || !isValidCode(code)) {
            return;
        }
        mIsVerifying = true;
        // The overlay stays visible until one of the callbacks hides it.
        mSmsBasicActivity.progressLayout.setVisibility(View.VISIBLE);
        if (Provider_Firebase.equals(mProvider)) {
            // Firebase checks the code first; the activity then asks the server.
            mSmsBasicActivity.verifyPhoneNumberWithCode(code);
        } else {
            mPhoneVerificationRequest.verifyCode(code, mProvider);
        }
    }

    /**
     * The answer to a code check, from this fragment's request or from the host's Firebase
     * check. message is the server's text, or for a phone login its one-time code.
     */
    @Override
    public void didPhoneVerificationRequest_VerifyCodeFinished(boolean isSuccess, int errorState, String message) {
        // State and the overlay are reset before the isAdded check, so a detached fragment still
        // leaves the host usable.
        mIsVerifying = false;
        if (mSmsBasicActivity != null) {
            mSmsBasicActivity.progressLayout.setVisibility(View.GONE);
        }
        if (!isAdded() || mBinding == null) {
            return;
        }

        boolean isLogin = Function_Login.equalsIgnoreCase(mFunction);
        // Success goes through. For a login, errorState 2 also goes through and returns to the
        // caller with the extras below.
        if (isSuccess || (isLogin && errorState == ErrorState_ContinueLogin)) {
            Intent data = new Intent();
            data.putExtra("result", isSuccess);
            data.putExtra("errorState", errorState);
            if (isLogin) {
                // A login finishes immediately, with no alert.
                data.putExtra("verificationCode", message);
                finishWithResult(data);
            } else if (!TextUtils.isEmpty(message)) {
                // For other functions with a server message, the screen closes only after the user
                // confirms the alert.
                new AppAlertView(mContext)
                        .setTitle(R.string.sms_code_verify_success_title)
                        .addMessage(message)
                        .addButton(R.string.general_confirm, v -> finishWithResult(data))
                        .show();
            } else {
                finishWithResult(data);
            }
            return;
        }

        // On failure, the server's text is shown, or a default if it is empty. The code is then
        // cleared so the user can type it again.
        String text = !TextUtils.isEmpty(message) ? message : getResources().getString(R.string.sms_error_code_invalid);
        new AppAlertView(mContext)
                .setTitle(R.string.Activity_Msg_Alert_Title)
                .addMessage(text)
                .addButton(R.string.general_confirm, null)
                .show();
        clearCode();
    }

    private void finishWithResult(Intent data) {
        Activity activity = getActivity();
        // Null once the fragment is detached, in which case no result is set.
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    //endregion

    //region Resend

    private void startCountdown(int seconds) {
        // Any running chain is cancelled first, so only one countdown ever runs. A negative value
        // is treated as 0.
        mHandler.removeCallbacks(mCountdown);
        mSecondsLeft = Math.max(0, seconds);
        updateResendView();
        if (mSecondsLeft > 0) {
            mHandler.postDelayed(mCountdown, 1000);
        }
    }

    private void updateResendView() {
        if (mBinding == null) {
            return;
        }
        TextView tv = mBinding.tvCounterResend;
        // The link is hidden entirely when the server does not allow resending.
        if (!mCanResendCode) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        if (mSecondsLeft > 0) {
            tv.setText(getResources().getString(R.string.g8_sms_code_resend_in, mSecondsLeft));
            tv.setEnabled(false);
            tv.setAlpha(0.5f);
        } else {
            tv.setText(R.string.g8_sms_code_resend);
            tv.setEnabled(true);
            tv.setAlpha(1.0f);
        }
    }

    /**
     * Sends the code again the way the phone step sent it.
     */
    private void resendCode() {
        // Resending is refused while not allowed, during the countdown, or while another request
        // is running.
        if (!mCanResendCode || mSecondsLeft > 0 || mIsResending || mIsVerifying) {
            return;
        }
        mIsResending = true;
        mSmsBasicActivity.progressLayout.setVisibility(View.VISIBLE);
        // Uses the same phone, country code, function and provider the screen was opened with.
        mPhoneVerificationRequest.sendSms(mPhone, mCountryCode, mFunction, mProvider);
    }

    @Override
    public void didPhoneVerificationRequest_SendSmsFinished(boolean isSuccess, int resultCode, String resultMsg, String reminder, String content, String provider, boolean canResendSMSCode, int resendSMSCodeSec) {
        mIsResending = false;
        if (mSmsBasicActivity != null) {
            mSmsBasicActivity.progressLayout.setVisibility(View.GONE);
        }
        if (!isAdded() || mBinding == null) {
            return;
        }
        // A failed resend leaves the countdown and the typed code as they were.
        if (!isSuccess) {
            new AppAlertView(mContext)
                    .setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(!TextUtils.isEmpty(resultMsg) ? resultMsg : getResources().getString(R.string.Connection_Fail_Message))
                    .addButton(R.string.general_confirm, null)
                    .show();
            return;
        }

        // The provider changes only when the server names one.
        if (!TextUtils.isEmpty(provider)) {
            mProvider = provider;
        }
        mReminder = reminder;
        mContent = content;
        mCanResendCode = canResendSMSCode;
        // Copies the new values onto the host's fields so the activity holds the same state as
        // this fragment.
        mSmsBasicActivity.reminder = reminder;
        mSmsBasicActivity.content = content;
        mSmsBasicActivity.isCanResendCode = canResendSMSCode;
        mSmsBasicActivity.resendSMSCodeSec = resendSMSCodeSec;
        // Redraws the texts, clears the old code and restarts the countdown with the server's new
        // wait.
        initView();
        clearCode();
        startCountdown(resendSMSCodeSec);

        if (Provider_Firebase.equals(mProvider)) {
            // Firebase sends the SMS itself; the activity keeps its new verification id.
            mSmsBasicActivity.signInByFirebase("+" + mCountryCode + mPhone);
        } else {
            Toast.makeText(mContext, R.string.g8_sms_code_resent, Toast.LENGTH_SHORT).show();
            // A six-digit resultMsg is kept on the host and typed into the field, and the
            // TextWatcher then submits it.
            if (isValidCode(resultMsg)) {
                mSmsBasicActivity.verificationCode = resultMsg;
                mBinding.etCodeInput.setText(resultMsg);
            }
        }
    }

    @Override
    public void didPhoneVerificationRequest_Error(PhoneVerificationRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        mIsVerifying = false;
        mIsResending = false;
        if (mSmsBasicActivity != null) {
            mSmsBasicActivity.progressLayout.setVisibility(View.GONE);
        }
        if (!isAdded() || mBinding == null) {
            return;
        }
        // The alert is skipped when the error leads to a forced re-login.
        if (!GeneralHelper.isForceReLogin(mContext, errorType, responseCode)) {
            AppGlobal.showAlertConfirmOnly(mContext, AppGlobal.showErrorMeesageWithType(mContext, message, errorType, this, request, requestType, responseCode), null);
        }
        // Only failed verifications clear the code. A failed resend leaves the typed digits in
        // place.
        if (requestType == PhoneVerificationRequest.PhoneVerificationRequestType_VerifyCode) {
            clearCode();
        }
    }

    //endregion
}
