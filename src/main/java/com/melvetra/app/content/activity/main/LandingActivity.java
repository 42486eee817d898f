/*
 * Offers the sign-in methods named in the saved setting, split between a main group of captioned
 * containers and a sub group of plain buttons, and starts the chosen one through the shared
 * AccountHelper. The mIsLoggingIn and mLoginDone flags gate every tap: the first is set by a tap
 * and cleared by the failure callback or Back, and the second is set once on success. When the
 * server needs more data for a new social member, didSocialLoginFailure raises a prompt. Its
 * gender buttons are checked by didmyalertviewOnButtonClick before sendProfileAgain resends the
 * answer.
 */
package com.melvetra.app.content.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.databinding.ActivityLandingBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Sign-in chooser. Every button hands over to AccountHelper; this screen is its delegate and push
 * activity, so results of the sign-in screens come back through onActivityResult and the outcome
 * through didLoginSuccess / didLoginFailure / didSocialLoginFailure.
 */
public class LandingActivity extends AppCompatActivity implements AccountHelper.AccountHelperDelegate, AppAlertView.myalertviewDelegate {

    /**
     * Internal keys shared by parseMethods, the two visibility sets and the switch in startLogin.
     * A new method needs an entry in all three.
     */
    private static final String METHOD_FACEBOOK = "facebook";
    private static final String METHOD_GOOGLE = "google";
    private static final String METHOD_LINE = "line";
    private static final String METHOD_APPLE = "apple";
    private static final String METHOD_SMS = "sms";
    /**
     * The fallback list: every method goes to the main group when the setting is blank or names
     * none of them.
     */
    private static final String[] ALL_METHODS = {METHOD_FACEBOOK, METHOD_GOOGLE, METHOD_LINE, METHOD_APPLE, METHOD_SMS};

    // errorType values of a social login that lacks data (see AccountHelper.didRequestSocialMediaLogin)
    private static final int SocialFailure_MissingEmail = 1;
    /**
     * Any status other than 1, 3 or 4 shows the generic failure alert in didSocialLoginFailure.
     */
    private static final int SocialFailure_MissingProfile = 3;
    private static final int SocialFailure_MissingEmailAndProfile = 4;

    /**
     * Keys under which the prompts add their EditTexts to an AppAlertView and read them back.
     */
    private static final String KEY_EMAIL = "email";
    private static final String KEY_BIRTHDAY = "birthday";

    private ActivityLandingBinding binding;
    private AccountHelper mAccountHelper;
    /**
     * Set from a tap until a success or failure callback or Back clears it. setLoggingIn keeps the
     * spinner in step with it.
     */
    private boolean mIsLoggingIn;
    /**
     * Set on the first success and never cleared, so the screen ignores further taps and duplicate
     * success callbacks while it finishes.
     */
    private boolean mLoginDone;
    /**
     * Holds 3 or 4 from the last profile prompt, so the button check knows whether an e-mail field
     * must be valid.
     */
    private int mProfilePromptType;
    /**
     * Runs the finish posted after success. onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLandingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mAccountHelper = AccountHelper.SharedHelper(getApplicationContext());
        // The two-argument form makes this screen both delegate and push activity. onResume and
        // startLogin register it again because another screen may take over in between.
        mAccountHelper.setDelegate(this, this);

        binding.ivBackground.setImageResource(R.drawable.bg_main);
        binding.loginTitle.setText(R.string.g6_landing_title);
        binding.tvTermsTitle.setText(R.string.g6_terms_title);
        binding.tvTermsButton.setText(R.string.g6_terms_button);
        binding.tvTermsButton.setTextColor(ContextCompat.getColor(this, R.color.linkColor));
        // Stays hidden until setLoggingIn(true) at the start of a sign-in.
        binding.landingProgress.setVisibility(View.GONE);

        // Captions and listeners are set on all ten entries first, so showSignInMethods only has
        // to choose visibility.
        setupButtons();
        showSignInMethods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "LandingActivity");
        // Another screen may have taken over as push activity while this one was covered.
        mAccountHelper.setDelegate(this);
        mAccountHelper.setPushViewActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared helper from reporting to this destroyed screen. It also drops a pending
        // finish post.
        mAccountHelper.removeDelegate(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each method has a main-group container and a sub-group button that share one listener, so
     * both start the same sign-in.
     */
    private void setupButtons() {
        label(binding.llLoginWithFacebookMain, R.string.g6_login_facebook);
        label(binding.llLoginWithGoogleMain, R.string.g6_login_google);
        label(binding.llLoginWithLineMain, R.string.g6_login_line);
        label(binding.llLoginWithAppleMain, R.string.g6_login_apple);
        label(binding.llLoginWithSMSMain, R.string.g6_login_sms);
        binding.btnLoginWithFacebookSub.setText(R.string.g6_login_facebook);
        binding.btnLoginWithGoogleSub.setText(R.string.g6_login_google);
        binding.btnLoginWithLineSub.setText(R.string.g6_login_line);
        binding.btnLoginWithAppleSub.setText(R.string.g6_login_apple);
        binding.btnLoginWithSMSSub.setText(R.string.g6_login_sms);

        View.OnClickListener facebook = v -> startLogin(METHOD_FACEBOOK);
        View.OnClickListener google = v -> startLogin(METHOD_GOOGLE);
        View.OnClickListener line = v -> startLogin(METHOD_LINE);
        View.OnClickListener apple = v -> startLogin(METHOD_APPLE);
        View.OnClickListener sms = v -> startLogin(METHOD_SMS);
        binding.llLoginWithFacebookMain.setOnClickListener(facebook);
        binding.btnLoginWithFacebookSub.setOnClickListener(facebook);
        binding.llLoginWithGoogleMain.setOnClickListener(google);
        binding.btnLoginWithGoogleSub.setOnClickListener(google);
        binding.llLoginWithLineMain.setOnClickListener(line);
        binding.btnLoginWithLineSub.setOnClickListener(line);
        binding.llLoginWithAppleMain.setOnClickListener(apple);
        binding.btnLoginWithAppleSub.setOnClickListener(apple);
        binding.llLoginWithSMSMain.setOnClickListener(sms);
        binding.btnLoginWithSMSSub.setOnClickListener(sms);

        binding.tvTermsButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, TermsActivity.class);
            // TermsActivity opens a new landing screen on Up, so this one closes.
            intent.putExtra("comeFrom", "landing");
            startActivity(intent);
            finish();
        });
    }

    /**
     * The main-group entries are plain containers; each gets a caption once.
     */
    private void label(LinearLayout container, int textRes) {
        // A container that already has a child is left alone, so a second call does not stack
        // another caption.
        if (container.getChildCount() > 0) {
            return;
        }
        TextView tv = new TextView(this);
        tv.setText(textRes);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // 14dp becomes pixels for the current density, e.g. 14 × 2.0 = 28px on a density-2 screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The server's sign-in info (stored under "signInMethod" by AppConfig.AppSignInInfo) lists the
     * methods to offer, e.g. "Facebook,Google,SMS"; methods after a "|" go to the sub group
     * ("Facebook,SMS|Google,LINE,Apple"). Without it every method is offered in the main group.
     */
    private void showSignInMethods() {
        // Read on every create, so a setting saved by the splash's configuration request applies
        // the next time this screen opens.
        String config = getSharedPreferences("MyApp", MODE_PRIVATE).getString("signInMethod", "");
        Set<String> main = new LinkedHashSet<>();
        Set<String> sub = new LinkedHashSet<>();
        // A missing, empty or whitespace-only setting offers everything in the main group.
        if (TextUtils.isEmpty(config) || config.trim().isEmpty()) {
            for (String method : ALL_METHODS) {
                main.add(method);
            }
        } else {
            // Only the first '|' splits the groups. A later '|' stays inside a token such as
            // "google|apple", which parseMethods drops.
            int split = config.indexOf('|');
            main.addAll(parseMethods(split < 0 ? config : config.substring(0, split)));
            if (split >= 0) {
                sub.addAll(parseMethods(config.substring(split + 1)));
                // A method named in both groups shows only in the main one, e.g.
                // "Facebook,SMS|SMS,Google" gives main {facebook, sms} and sub {google}.
                sub.removeAll(main);
            }
            // A setting with no known names, e.g. "Twitter|", leaves both sets empty and falls
            // back to all methods in the main group.
            if (main.isEmpty() && sub.isEmpty()) {
                for (String method : ALL_METHODS) {
                    main.add(method);
                }
            }
        }

        // Visibility depends only on set membership, not order, so each entry is shown exactly
        // when its key is in its group.
        binding.llLoginWithFacebookMain.setVisibility(main.contains(METHOD_FACEBOOK) ? View.VISIBLE : View.GONE);
        binding.llLoginWithGoogleMain.setVisibility(main.contains(METHOD_GOOGLE) ? View.VISIBLE : View.GONE);
        binding.llLoginWithLineMain.setVisibility(main.contains(METHOD_LINE) ? View.VISIBLE : View.GONE);
        binding.llLoginWithAppleMain.setVisibility(main.contains(METHOD_APPLE) ? View.VISIBLE : View.GONE);
        binding.llLoginWithSMSMain.setVisibility(main.contains(METHOD_SMS) ? View.VISIBLE : View.GONE);
        binding.btnLoginWithFacebookSub.setVisibility(sub.contains(METHOD_FACEBOOK) ? View.VISIBLE : View.GONE);
        binding.btnLoginWithGoogleSub.setVisibility(sub.contains(METHOD_GOOGLE) ? View.VISIBLE : View.GONE);
        binding.btnLoginWithLineSub.setVisibility(sub.contains(METHOD_LINE) ? View.VISIBLE : View.GONE);
        binding.btnLoginWithAppleSub.setVisibility(sub.contains(METHOD_APPLE) ? View.VISIBLE : View.GONE);
        binding.btnLoginWithSMSSub.setVisibility(sub.contains(METHOD_SMS) ? View.VISIBLE : View.GONE);
        // A group's container is hidden when it has no entries. Without a '|' the sub group is
        // always hidden.
        binding.layoutLoginMethodMain.setVisibility(main.isEmpty() ? View.GONE : View.VISIBLE);
        binding.layoutLoginMethodSub.setVisibility(sub.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Names (any case) or AccountHelper login-type numbers, separated by commas, semicolons or
     * spaces.
     */
    private static Set<String> parseMethods(String text) {
        Set<String> methods = new LinkedHashSet<>();
        // Runs of commas, semicolons and whitespace separate tokens. A leading separator gives an
        // empty first token, which is skipped below.
        for (String token : text.split("[,;\\s]+")) {
            // Locale.ROOT keeps the lower-casing independent of the device language, so "FACEBOOK"
            // always matches.
            String t = token.trim().toLowerCase(Locale.ROOT);
            if (t.isEmpty()) {
                continue;
            }
            // Numeric tokens are compared with the decimal text of AccountHelper's login-type
            // constants.
            if (t.equals("facebook") || t.equals("fb") || t.equals(String.valueOf(AccountHelper.Type_Login_Facebook))) {
                methods.add(METHOD_FACEBOOK);
            } else if (t.equals("google") || t.equals(String.valueOf(AccountHelper.Type_Login_Google))) {
                methods.add(METHOD_GOOGLE);
            } else if (t.equals("line") || t.equals(String.valueOf(AccountHelper.Type_Login_Line))) {
                methods.add(METHOD_LINE);
            } else if (t.equals("apple") || t.equals(String.valueOf(AccountHelper.Type_Login_Apple))) {
                methods.add(METHOD_APPLE);
            } else if (t.equals("sms") || t.equals("phone") || t.equals("server") || t.equals("firebase")
                    || t.equals(String.valueOf(AccountHelper.Type_Login_SMS))) {
                // Several aliases lead to the single SMS entry. Unknown tokens are dropped without
                // error, and duplicates collapse in the set.
                methods.add(METHOD_SMS);
            }
        }
        return methods;
    }

    private void startLogin(String method) {
        // Ignores taps while a sign-in is running or after one has succeeded.
        if (mIsLoggingIn || mLoginDone) {
            return;
        }
        // Set before the helper is called, so a failure reported during the call clears it rather
        // than being overwritten.
        setLoggingIn(true);
        // Takes back the delegate and push-activity roles, so the results of this sign-in reach
        // this screen.
        mAccountHelper.setDelegate(this, this);
        switch (method) {
            case METHOD_FACEBOOK:
                mAccountHelper.doLoginWithFacebook();
                break;
            case METHOD_GOOGLE:
                mAccountHelper.doLoginWithGoogle();
                break;
            case METHOD_LINE:
                mAccountHelper.doLoginWithLine();
                break;
            case METHOD_APPLE:
                mAccountHelper.doLoginWithApple();
                break;
            case METHOD_SMS:
                startSmsLogin();
                break;
        }
    }

    /**
     * Country list, default country, description and provider come from the server's SMS info
     * (stored by AppConfig.AppSmsInfo); the provider defaults to the server's own SMS.
     */
    private void startSmsLogin() {
        SharedPreferences sp = getSharedPreferences("MyApp", MODE_PRIVATE);
        String countryCodeJson = sp.getString("countryCodeList", "");
        // A missing list is passed as an empty list rather than null.
        ArrayList<PhoneCountryCode> countryCodes = TextUtils.isEmpty(countryCodeJson)
                ? new ArrayList<>() : PhoneCountryCode.convertFromJsonString(countryCodeJson);
        String provider = sp.getString("smsProvider", "");
        if (TextUtils.isEmpty(provider)) {
            provider = AccountHelper.Name_Social_Media_SMS;
        }
        // A missing user country or description is passed as an empty string.
        mAccountHelper.doLoginWithSMS(countryCodes, sp.getString("userCountry", ""), sp.getString("smsDesc", ""), provider);
    }

    /**
     * The only place that moves the flag and the spinner together. didLoginSuccess sets the fields
     * directly and leaves the spinner showing until the screen closes.
     */
    private void setLoggingIn(boolean loggingIn) {
        mIsLoggingIn = loggingIn;
        binding.landingProgress.setVisibility(loggingIn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Launched sign-in screens may have replaced the push activity, so it is restored before
        // the result is handled.
        mAccountHelper.setPushViewActivity(this);
        switch (requestCode) {
            case AccountHelper.LINE_REQUEST_CODE:
                mAccountHelper.onLineActivityResult(requestCode, resultCode, data);
                break;
            case AccountHelper.Google_REQUEST_CODE:
                mAccountHelper.onGoogleActivityResult(requestCode, resultCode, data);
                break;
            case AccountHelper.AccountKit_REQUEST_CODE:
                // With no data this code counts as a cancel and only re-enables the buttons. Every
                // other code passes data, possibly null, to the helper.
                if (data != null) {
                    mAccountHelper.onAccountKitActivityResult(requestCode, resultCode, data);
                } else {
                    setLoggingIn(false);
                }
                break;
            case AccountHelper.SMS_REQUEST_CODE:
                mAccountHelper.onSMSActivityResult(requestCode, resultCode, data);
                break;
            case AccountHelper.APPLE_REQUEST_CODE:
                mAccountHelper.onAppleActivityResult(requestCode, resultCode, data);
                break;
            default:
                // Facebook's login screen uses its own request code; its callback manager
                // ignores results that are not its own.
                mAccountHelper.onFacebookActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void didLoginSuccess(AccountHelper accountHelper) {
        // A repeated success callback is ignored, so finish is posted once.
        if (mLoginDone) {
            return;
        }
        mIsLoggingIn = false;
        // mLoginDone blocks any further taps. The spinner stays visible because setLoggingIn is
        // not called.
        mLoginDone = true;
        // afterLoginAction starts the next screen right after this callback, so the finish waits.
        mHandler.post(this::finish);
    }

    @Override
    public void didLoginFailure(AccountHelper accountHelper) {
        // Only re-enables the buttons. Any message about the failure is left to the helper.
        setLoggingIn(false);
    }

    /**
     * The server needs more data for a new member: 1 the e-mail, 3 birthday and gender, 4 all
     * three. The answer goes back through doSocialLoginAgain.
     */
    @Override
    public void didSocialLoginFailure(int status) {
        // The buttons are re-enabled before the prompt, so Cancel leaves the screen ready for
        // another tap.
        setLoggingIn(false);
        // No alert is shown on a closing screen.
        if (isFinishing()) {
            return;
        }
        if (status == SocialFailure_MissingEmail) {
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(R.string.LandingActivity_FacebookReg_MissingEmail_Title);
            alert.addMessage(R.string.g6_social_missing_email_msg);
            alert.addEditText(KEY_EMAIL);
            EditText email = alert.getEditText(KEY_EMAIL);
            email.setHint(R.string.g6_hint_email);
            email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // AccountHelper checks the address when button 1 is tapped and keeps the alert open
            // while it is invalid.
            alert.mDelegate = mAccountHelper;
            // Cancel is button 0 and Confirm is button 1.
            alert.addButton(R.string.general_cancel, null);
            alert.addButton(R.string.LandingActivity_FacebookReg_Confirm, v -> {
                setLoggingIn(true);
                // Only the e-mail is resent. Birthday, gender and the last two arguments are
                // empty.
                mAccountHelper.doSocialLoginAgain(email.getText().toString().trim(), "", "", "", "");
            });
            alert.setCancelable(false);
            alert.showV2(this);
        } else if (status == SocialFailure_MissingProfile || status == SocialFailure_MissingEmailAndProfile) {
            // Kept for didmyalertviewOnButtonClick, which runs later for this prompt.
            mProfilePromptType = status;
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(R.string.g6_social_missing_profile_title);
            // Type 4 joins the e-mail and profile texts with a newline.
            alert.addMessage(status == SocialFailure_MissingEmailAndProfile
                    ? getString(R.string.g6_social_missing_email_msg) + "\n" + getString(R.string.g6_social_missing_profile_msg)
                    : getString(R.string.g6_social_missing_profile_msg));
            if (status == SocialFailure_MissingEmailAndProfile) {
                alert.addEditText(KEY_EMAIL);
                alert.getEditText(KEY_EMAIL).setHint(R.string.g6_hint_email);
                alert.getEditText(KEY_EMAIL).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            alert.addEditText(KEY_BIRTHDAY);
            alert.getEditText(KEY_BIRTHDAY).setHint(R.string.g6_hint_birthday);
            alert.getEditText(KEY_BIRTHDAY).setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
            alert.setIsList(true);
            // This screen, not the helper, validates this prompt's buttons.
            alert.mDelegate = this;
            // Male is button 0, Female 1 and Cancel 2. didmyalertviewOnButtonClick relies on these
            // indices.
            alert.addButton(R.string.g6_gender_male, v -> sendProfileAgain(alert, "male"));
            alert.addButton(R.string.g6_gender_female, v -> sendProfileAgain(alert, "female"));
            alert.addButton(R.string.general_cancel, null);
            // Not cancelable, so only a button closes the prompt.
            alert.setCancelable(false);
            alert.showV2(this);
        } else {
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(R.string.login_fail_title);
            alert.addMessage(R.string.g6_social_login_failed);
            alert.addButton(R.string.general_confirm, null);
            alert.showV2(this);
        }
    }

    /**
     * The alert's EditTexts are read when a gender button is tapped.
     */
    private void sendProfileAgain(AppAlertView alert, String gender) {
        // A type 3 prompt has no e-mail field. A null here is sent as an empty string.
        EditText email = alert.getEditText(KEY_EMAIL);
        String birthday = alert.getEditText(KEY_BIRTHDAY).getText().toString().trim();
        setLoggingIn(true);
        mAccountHelper.doSocialLoginAgain(email == null ? "" : email.getText().toString().trim(), birthday, gender, "", "");
    }

    /**
     * Checks the birthday / gender prompt: the two gender buttons (0 and 1) need a valid birthday
     * and, for type 4, a valid e-mail; cancel (2) always closes.
     */
    @Override
    public Boolean didmyalertviewOnButtonClick(AppAlertView alertView, int buttonIndex) {
        // Index 2 is Cancel, which closes without any check.
        if (buttonIndex > 1) {
            return true;
        }
        EditText email = alertView.getEditText(KEY_EMAIL);
        if (mProfilePromptType == SocialFailure_MissingEmailAndProfile && email != null
                && !Pattern.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$", email.getText().toString().trim())) {
            email.setError(getString(R.string.base_string_invalid_email));
            // Returning false leaves the prompt up with the error shown next to the field.
            return false;
        }
        EditText birthday = alertView.getEditText(KEY_BIRTHDAY);
        if (!isValidBirthday(birthday.getText().toString().trim())) {
            birthday.setError(getString(R.string.g6_invalid_birthday));
            return false;
        }
        return true;
    }

    /**
     * Works in two steps: the pattern checks the shape, then a strict parse rejects impossible
     * dates. For example "2001-2-30" fits the pattern but fails the parse, "2001/02/03" fails the
     * pattern, and "2001-02-03" passes both.
     */
    private static boolean isValidBirthday(String text) {
        if (!text.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back during a sign-in only hides the spinner and re-enables the buttons. The
        // helper is not told, and a second Back leaves the screen.
        if (mIsLoggingIn) {
            setLoggingIn(false);
            return;
        }
        super.onBackPressed();
    }
}
