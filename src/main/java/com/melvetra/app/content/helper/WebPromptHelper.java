/*
 * Decides when the server's showWebview section becomes a popup, and shows it. setActivityContext,
 * run on each resume, records the application context and holds the current activity weakly. It
 * then either shows a prompt parked in sPendingPrompt or, on MainContentActivity, asks for the
 * login action. showPromptViewWithAction takes the section from AccountHelper, removes it, turns
 * it into a Prompt with parse, and shows it or parks it when no usable activity exists. show posts
 * to the decor view, and showPopup builds a full-screen PopupWindow around a WebView; sPopup
 * tracks the one popup showing.
 */
package com.melvetra.app.content.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.databinding.ViewPromptWebviewBinding;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Shows the web page the server asks for after a login or a re-open (the "showWebview" section of
 * the AfterLogin / ReOpen reply, kept by AccountHelper) in a popup over the current screen.
 *
 * The section is read as {result, action, webViewTitle, webViewURL} ("title"/"url" and an inline
 * "html" body are accepted too). A result other than "1" or an action other than the one being
 * shown means no prompt. Each section is shown at most once: it is removed from AccountHelper as
 * soon as it is read.
 */
public class WebPromptHelper {

    private static final String TAG = "WebPromptHelper";

    /** Sent as "action" with AfterLogin; a login's prompt appears on the main screen. */
    public static final int WebPromptAction_Login = 1;
    /** Sent as "action" with ReOpen; a re-open's prompt appears at once. */
    public static final int WebPromptAction_ReActive = 2;

    /**
     * Application context used to reach AccountHelper; the first SharedHelper call with a context
     * sets it, and it is never replaced.
     */
    private static Context sContext;
    /**
     * Weak, so a finished screen can be collected; once it is gone get() returns null and the
     * prompt waits in sPendingPrompt.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    /**
     * At most one parked prompt; a newer one replaces an older one, and the next
     * setActivityContext call shows it.
     */
    private static Prompt sPendingPrompt;
    private static PopupWindow sPopup;

    private static class Prompt {
        String title;
        String url;
        String html;
    }

    public static void SharedHelper(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Called on every screen resume. A prompt that could not be shown earlier is shown now, and
     * the main screen picks up the prompt left by the last login.
     */
    public static void setActivityContext(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedHelper(activity);
        sActivity = new WeakReference<>(activity);

        // A parked prompt takes priority over the login check, and the login section stays in
        // AccountHelper until a later resume of the main screen.
        if (sPendingPrompt != null) {
            Prompt prompt = sPendingPrompt;
            sPendingPrompt = null;
            show(activity, prompt);
            return;
        }

        if (activity instanceof MainContentActivity) {
            showPromptViewWithAction(WebPromptAction_Login);
        }
    }

    public static void showPromptViewWithAction(int action) {
        if (sContext == null) {
            return;
        }
        AccountHelper accountHelper = AccountHelper.SharedHelper(sContext);
        JSONObject data = accountHelper.getAfterLoginData(AccountHelper.Type_showWebview);
        if (data == null) {
            return;
        }
        // A section meant for the other action is left for that action.
        if (data.has("action") && data.optInt("action", action) != action) {
            // Example: during a re-open (action 2), a section with action 1 is left stored for the
            // main screen. A section without "action", or with one optInt cannot read as a number,
            // matches any action.
            return;
        }
        // Removed before parsing, so a section with an unsuccessful result or with neither url nor
        // html is dropped rather than tried again.
        accountHelper.clearAfterLoginDataWithType(AccountHelper.Type_showWebview);

        Prompt prompt = parse(data);
        if (prompt == null) {
            return;
        }
        Activity activity = sActivity.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            sPendingPrompt = prompt;
            return;
        }
        show(activity, prompt);
    }

    private static Prompt parse(JSONObject data) {
        // A missing result counts as success, and "true" in any letter case is accepted besides
        // "1".
        String result = data.optString("result", "1");
        if (!"1".equals(result) && !"true".equalsIgnoreCase(result)) {
            return null;
        }
        Prompt prompt = new Prompt();
        prompt.url = firstString(data, "webViewURL", "webviewURL", "url");
        prompt.html = firstString(data, "html", "htmlContent");
        prompt.title = firstString(data, "webViewTitle", "title");
        // A title alone is not enough to show a prompt.
        if (TextUtils.isEmpty(prompt.url) && TextUtils.isEmpty(prompt.html)) {
            return null;
        }
        return prompt;
    }

    private static String firstString(JSONObject data, String... keys) {
        for (String key : keys) {
            String value = data.optString(key, "");
            // The literal text "null", which optString returns for a JSON null value, is treated
            // like a missing key, and the next key is tried.
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    private static void show(Activity activity, Prompt prompt) {
        // Without a window there is nothing to anchor the popup to, so the prompt is parked for
        // the next resume.
        final View anchor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        if (anchor == null) {
            sPendingPrompt = prompt;
            return;
        }
        // Posted so that a screen that is just resuming has its window attached first.
        anchor.post(() -> {
            // Checked again because the screen may have finished between posting and running; the
            // prompt is then parked again.
            if (activity.isFinishing() || activity.isDestroyed()) {
                sPendingPrompt = prompt;
                return;
            }
            try {
                showPopup(activity, anchor, prompt);
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot show web prompt", e);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void showPopup(Activity activity, View anchor, Prompt prompt) {
        // Only one prompt shows at a time: a popup still showing is dismissed first, which runs
        // its dismiss listener and destroys its WebView.
        if (sPopup != null && sPopup.isShowing()) {
            sPopup.dismiss();
        }

        ViewPromptWebviewBinding binding = ViewPromptWebviewBinding.inflate(LayoutInflater.from(activity));
        // Full-screen and focusable (the last argument); outside touches do not dismiss it, so
        // btnClose is the visible way to close it.
        final PopupWindow popup = new PopupWindow(binding.getRoot(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x66333333));
        popup.setAnimationStyle(R.style.PopUpWindowAnimation);
        popup.setOutsideTouchable(false);

        if (TextUtils.isEmpty(prompt.title)) {
            binding.tvPopUpTitle.setVisibility(View.GONE);
        } else {
            binding.tvPopUpTitle.setVisibility(View.VISIBLE);
            binding.tvPopUpTitle.setText(prompt.title);
        }
        binding.btnClose.setContentDescription(activity.getString(R.string.g5_web_prompt_close));
        binding.btnClose.setOnClickListener(v -> popup.dismiss());

        // The loading cover stays until onPageFinished hides it, and it returns on every new page
        // start.
        binding.vLoading.setVisibility(View.VISIBLE);
        binding.pbLoading.setVisibility(View.VISIBLE);

        WebView webView = binding.wvContent;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.vLoading.setVisibility(View.VISIBLE);
                binding.pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.vLoading.setVisibility(View.GONE);
                binding.pbLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load http and https links itself; true means
                // openOutside has handled the link.
                return openOutside(view.getContext(), request.getUrl());
            }
        });

        // A url takes precedence over html; html is loaded with a null base URL.
        if (!TextUtils.isEmpty(prompt.url)) {
            webView.loadUrl(prompt.url);
        } else {
            webView.loadDataWithBaseURL(null, prompt.html, "text/html", "utf-8", null);
        }

        // Every dismissal stops and destroys the WebView, so a dismissed popup is never reused.
        popup.setOnDismissListener(() -> {
            webView.stopLoading();
            webView.destroy();
            // Compared so that the dismissal of an older popup does not clear the reference to a
            // newer one.
            if (sPopup == popup) {
                sPopup = null;
            }
        });
        sPopup = popup;
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Web links stay in the prompt; other schemes (store, mail, app links) go to the system.
     */
    private static boolean openOutside(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app for " + uri);
        }
        // Returns true even when no app handles the link, so the WebView never tries to load a
        // non-web scheme itself.
        return true;
    }
}
