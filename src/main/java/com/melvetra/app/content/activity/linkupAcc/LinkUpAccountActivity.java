/*
 * Shows a button only for each provider named in the signInMethod extra and turns a tap into a
 * link attempt through the shared AccountHelper. Because the helper is shared, this screen
 * registers itself as delegate and push-view activity on create, on resume, on each tap and on
 * each activity result, and removes itself on destroy. mIsLinking ties together the spinner, the
 * tap guard and the success callback: only a success that arrives while it is set closes the
 * screen. With lockPopup set, neither the close text, an outside touch nor a back press can
 * dismiss it.
 */
package com.melvetra.app.content.activity.linkupAcc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.framework.Pixel.AppPixel;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Offers the sign-in methods the server names to attach to the signed-in account. Each button runs
 * AccountHelper.doLoginWith*(true), which ends in AccountRequest.doLinkUpAccount; the outcome comes
 * back through the AccountHelper delegate. Extras from GeneralHelper.showLinkupAcc: title, desc,
 * signInMethod and lockPopup (no way out but linking).
 */
public class LinkUpAccountActivity extends AppCompatActivity implements AccountHelper.AccountHelperDelegate {

    private static final String METHOD_FACEBOOK = "facebook";
    private static final String METHOD_GOOGLE = "google";
    private static final String METHOD_LINE = "line";
    private static final String METHOD_APPLE = "apple";

    private AccountHelper mAccountHelper;
    private ProgressBar pbLinkup;
    /**
     * Set from lockPopup; it hides the close text and makes back presses and outside touches do
     * nothing.
     */
    private boolean mLock;
    /**
     * True from a tap until the helper's success or failure callback, or until a back press clears
     * it.
     */
    private boolean mIsLinking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_up_account);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");
        String signInMethod = intent.getStringExtra("signInMethod");
        mLock = intent.getBooleanExtra("lockPopup", false);

        // The helper comes from the application context; the activity itself is handed over
        // separately through setPushViewActivity.
        mAccountHelper = AccountHelper.SharedHelper(getApplicationContext());
        mAccountHelper.setDelegate(this);
        mAccountHelper.setPushViewActivity(this);

        ((TextView) findViewById(R.id.tvLinkupTitle)).setText(TextUtils.isEmpty(title) ? getString(R.string.g6_linkup_title) : title);
        ((TextView) findViewById(R.id.tvLinkupDesc)).setText(TextUtils.isEmpty(desc) ? getString(R.string.g6_linkup_desc) : desc);
        pbLinkup = findViewById(R.id.pbLinkup);

        Set<String> methods = parseMethods(signInMethod);
        setupButton(R.id.btnLinkFacebook, METHOD_FACEBOOK, methods);
        setupButton(R.id.btnLinkGoogle, METHOD_GOOGLE, methods);
        setupButton(R.id.btnLinkLine, METHOD_LINE, methods);
        setupButton(R.id.btnLinkApple, METHOD_APPLE, methods);

        TextView tvClose = findViewById(R.id.tvLinkupClose);
        tvClose.setVisibility(mLock ? View.GONE : View.VISIBLE);
        tvClose.setOnClickListener(v -> finish());
        setFinishOnTouchOutside(!mLock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "LinkUpAccountActivity");
        // Another screen may have taken the shared helper's delegate while this one was paused, so
        // it is claimed back on every resume.
        mAccountHelper.setDelegate(this);
        mAccountHelper.setPushViewActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAccountHelper.removeDelegate(this);
    }

    private void setupButton(int id, String method, Set<String> methods) {
        Button button = findViewById(id);
        // Every button gets a listener; only its visibility depends on the parsed set.
        button.setVisibility(methods.contains(method) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> link(method));
    }

    /**
     * Same notation as the sign-in chooser: names or login-type numbers, separated by commas,
     * semicolons, spaces or "|". Phone sign-in cannot be linked; nothing usable means all four.
     */
    private static Set<String> parseMethods(String text) {
        Set<String> methods = new LinkedHashSet<>();
        if (text != null) {
            // Tokens are trimmed and lowercased, so "FB; Google line" gives facebook, google and
            // line. An unknown token such as "phone" adds nothing and repeats collapse in the set.
            // The on-screen order is fixed by the setupButton calls, not by the text.
            for (String token : text.split("[,;|\\s]+")) {
                String t = token.trim().toLowerCase(Locale.ROOT);
                if (t.equals("facebook") || t.equals("fb") || t.equals(String.valueOf(AccountHelper.Type_Login_Facebook))) {
                    methods.add(METHOD_FACEBOOK);
                } else if (t.equals("google") || t.equals(String.valueOf(AccountHelper.Type_Login_Google))) {
                    methods.add(METHOD_GOOGLE);
                } else if (t.equals("line") || t.equals(String.valueOf(AccountHelper.Type_Login_Line))) {
                    methods.add(METHOD_LINE);
                } else if (t.equals("apple") || t.equals(String.valueOf(AccountHelper.Type_Login_Apple))) {
                    methods.add(METHOD_APPLE);
                }
            }
        }
        if (methods.isEmpty()) {
            methods.add(METHOD_FACEBOOK);
            methods.add(METHOD_GOOGLE);
            methods.add(METHOD_LINE);
            methods.add(METHOD_APPLE);
        }
        return methods;
    }

    private void link(String method) {
        if (mIsLinking) {
            return;
        }
        // The guard is set before the helper starts, so a second tap while a provider flow is
        // running is ignored.
        setLinking(true);
        mAccountHelper.setDelegate(this);
        mAccountHelper.setPushViewActivity(this);
        switch (method) {
            case METHOD_FACEBOOK:
                mAccountHelper.doLoginWithFacebook(true);
                break;
            case METHOD_GOOGLE:
                mAccountHelper.doLoginWithGoogle(true);
                break;
            case METHOD_LINE:
                mAccountHelper.doLoginWithLine(true);
                break;
            case METHOD_APPLE:
                mAccountHelper.doLoginWithApple(true);
                break;
        }
    }

    private void setLinking(boolean linking) {
        mIsLinking = linking;
        pbLinkup.setVisibility(linking ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from provider screens come back here, so the helper is pointed at this activity
        // again before they are handed on; any request code other than the Line, Google and Apple
        // ones goes to the Facebook handler.
        mAccountHelper.setPushViewActivity(this);
        switch (requestCode) {
            case AccountHelper.LINE_REQUEST_CODE:
                mAccountHelper.onLineActivityResult(requestCode, resultCode, data);
                break;
            case AccountHelper.Google_REQUEST_CODE:
                mAccountHelper.onGoogleActivityResult(requestCode, resultCode, data);
                break;
            case AccountHelper.APPLE_REQUEST_CODE:
                mAccountHelper.onAppleActivityResult(requestCode, resultCode, data);
                break;
            default:
                mAccountHelper.onFacebookActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void didLoginSuccess(AccountHelper accountHelper) {
        // Only a link started here counts; a re-open elsewhere also reports success.
        if (!mIsLinking) {
            return;
        }
        setLinking(false);
        // A linked account no longer needs the side-menu entry until the server says otherwise.
        mAccountHelper.linkup_showInSideMenu = false;
        finish();
    }

    @Override
    public void didLoginFailure(AccountHelper accountHelper) {
        // A failure always clears the linking state and leaves the buttons up for another try.
        setLinking(false);
    }

    @Override
    public void onBackPressed() {
        // While linking, back only clears the spinner and the guard and keeps the screen;
        // didLoginSuccess then ignores a success reported after that. A further back press leaves
        // the screen unless it is locked.
        if (mIsLinking) {
            setLinking(false);
            return;
        }
        if (!mLock) {
            super.onBackPressed();
        }
    }
}
