/*
 * Runs a web sign-in inside a WebView and checks every URL it navigates to. handleUrl pulls the
 * code and token from the query or fragment. Once both are present, or an error parameter appears,
 * finishWithResult packs the extras and closes the activity. URLs pass through both
 * shouldOverrideUrlLoading and onPageStarted so a result URL is caught however it is reached, and
 * mIsFinished makes the first result the only one. Cancel, back on the first page and a missing
 * url end through the same finishWithResult.
 */
package com.melvetra.app.content.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * Apple sign-in page in a WebView (extra "url", the server's signInWithAppleUrl). The sign-in
 * ends on a redirect whose query or fragment carries "code" and "id_token" (or "token"); the
 * result goes back to AccountHelper.onAppleActivityResult as the extras result, errorState, code
 * and token. An "error" parameter or cancelling ends with result false.
 */
public class AppleLoginDialog extends AppCompatActivity {

    /**
     * Values of the errorState extra: none on success; cancelled for the cancel button, back, or
     * an error of user_cancelled_authorize; failed otherwise.
     */
    public static final int ErrorState_None = 0;
    public static final int ErrorState_Cancelled = 1;
    public static final int ErrorState_Failed = 2;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Set by the first finishWithResult; afterwards URLs, taps and back presses no longer produce
     * a result.
     */
    private boolean mIsFinished;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apple_login_dialog);
        // Touching outside does not close the activity, so every exit goes through
        // finishWithResult and sets a result.
        setFinishOnTouchOutside(false);

        mProgressBar = findViewById(R.id.pbApple);
        mWebView = findViewById(R.id.wvApple);
        findViewById(R.id.tvAppleCancel).setOnClickListener(v -> finishWithResult(false, ErrorState_Cancelled, "", ""));

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Without a url the activity finishes before any WebView setup.
            finishWithResult(false, ErrorState_Failed, "", "");
            return;
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Both overloads route to handleUrl so the check runs on older and newer WebView
            // versions; returning true keeps the WebView from loading the result URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                // Checking again here catches a result URL that starts loading without an override
                // call, such as the initial loadUrl; the return value is ignored since the load
                // has already begun.
                handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "AppleLoginDialog");
    }

    /**
     * True when the URL ended the sign-in, so the WebView does not load it.
     */
    private boolean handleUrl(String url) {
        if (mIsFinished || TextUtils.isEmpty(url)) {
            // Once finished, every URL is reported as handled, so nothing more loads.
            return mIsFinished;
        }
        Uri uri = Uri.parse(url);
        String code = param(uri, "code");
        String token = param(uri, "id_token");
        if (TextUtils.isEmpty(token)) {
            // id_token is preferred; token is read only when id_token is absent or empty.
            token = param(uri, "token");
        }
        // Both values are needed; a URL carrying only one of them keeps loading.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(token)) {
            finishWithResult(true, ErrorState_None, code, token);
            return true;
        }
        // An error parameter ends the flow even without code or token; only
        // user_cancelled_authorize, in any letter case, counts as a cancel.
        if (!TextUtils.isEmpty(param(uri, "error"))) {
            String error = param(uri, "error");
            finishWithResult(false, "user_cancelled_authorize".equalsIgnoreCase(error) ? ErrorState_Cancelled : ErrorState_Failed, "", "");
            return true;
        }
        return false;
    }

    /**
     * Looks in the query first, then in a fragment written like a query ("#code=…&id_token=…").
     */
    private static String param(Uri uri, String name) {
        try {
            // An empty query value falls through to the fragment search.
            String value = uri.getQueryParameter(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (UnsupportedOperationException e) {
            // not a hierarchical URI: no query
        }
        String fragment = uri.getEncodedFragment();
        if (!TextUtils.isEmpty(fragment)) {
            // Example: the fragment code=a%20b&id_token=t gives code "a b". A pair with no "=", or
            // one that starts with "=", is skipped.
            for (String pair : fragment.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && Uri.decode(pair.substring(0, eq)).equals(name)) {
                    return Uri.decode(pair.substring(eq + 1));
                }
            }
        }
        // An empty string means not found, so callers test with TextUtils.isEmpty.
        return "";
    }

    private void finishWithResult(boolean success, int errorState, String code, String token) {
        if (mIsFinished) {
            return;
        }
        mIsFinished = true;
        Intent data = new Intent();
        data.putExtra("result", success);
        data.putExtra("errorState", errorState);
        data.putExtra("code", code);
        data.putExtra("token", token);
        // The result code follows success, while the extras always carry all four values, with
        // empty strings on failure.
        setResult(success ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only on the first page does it cancel.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        finishWithResult(false, ErrorState_Cancelled, "", "");
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // A plain client replaces the custom one before destroy so late callbacks no longer
            // reach handleUrl or the progress bar.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
