/*
 * Holds process-wide login and server-flag state in public static fields, and offers helpers for
 * image URLs, the GMT offset, drawables, the keyboard and the standard alerts. The login key lives
 * both in a static field and in the "MyApp" preferences; loadSharedState copies the saved key into
 * the field once, the first time mMember or a preference accessor has a context. Logout clears the
 * token, the saved member, the key and every flag field in one pass. Alerts go through
 * resolveActivity to find a live activity and through present to be shown. Every shown alert is
 * tracked in sShownAlerts until it closes, so Logout can dismiss them all.
 */
package com.melvetra.app.content.global;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvetra.app.BuildConfig;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.UnlockPromoQuota;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide state and helpers: the server address, the logged-in member and its key, flags the
 * after-login reply sets, image URLs, and the standard alerts.
 */
public class AppGlobal {
    private static final String TAG = "AppGlobal";
    private static final String PREFS_NAME = "MyApp";
    private static final String PREFS_KEY_LOGIN_USER_PKEY = "LoginUserPkey";

    /**
     * Base of every request URL (Server_Api + "/api/..."). The shipped app uses BuildConfig's
     * server; runs and tests point it elsewhere with the system property melvetra.serverApi.
     */
    public static String Server_Api = System.getProperty("melvetra.serverApi", BuildConfig.SERVER_URL);

    /** Support address used when the after-login contactEmails has no "support". */
    public static String Support_Email_HK = "support@service.example";

    /** Names of the values kept with get/setSharedAppStatus while the server blocks use. */
    public static String AppStatus_StartBlockUseTime = "AppStatus_StartBlockUseTime";
    public static String AppStatus_ReConnectInterval = "AppStatus_ReConnectInterval";

    /** The logged-in member's pkey ("" when unknown); also kept in preferences. */
    public static String LoginUserPkey = "";

    // A/B switches and labels of the after-login reply
    public static String signupABTest = "";
    /**
     * Defaults to "A", and Logout puts it back to "A", unlike the other switches, which reset to
     * "".
     */
    public static String paymentABTest = "A";
    public static String unlockPrivatePhotoABTest = "";
    public static boolean usePrivatePhotoVIP = false;
    public static String storeCommentInSideMenuTitle = "";

    // Promo code state of the settings screen and the photo replies
    public static String latestPromoCode = "";
    public static String promoCodePopupMessage = "";
    public static String promoCodeShareMessage = "";
    public static String codeToShare = "";

    /** Private photos the member may still unlock, as the last photo reply said. */
    public static int unlockQuotaLeft = 0;
    /** Reward popup data waiting to be shown by PromoQuotaActivity; null when none. */
    public static UnlockPromoQuota unlockPromoQuota;

    /**
     * Alerts shown by present that have not closed yet; every access synchronizes on the list
     * itself.
     */
    private static final ArrayList<AppAlertView> sShownAlerts = new ArrayList<>();
    /**
     * Turns true only once a context was available, so calls made without one try again later.
     */
    private static boolean sSharedStateLoaded = false;

    // region Logged-in member

    /**
     * The logged-in member (the one Member.SaveProfile stored), loaded on first use. Never null:
     * before any login it is an empty Member.
     */
    public static Member mMember() {
        Context context = MyApplication.getApplication();
        // Runs first so that LoginUserPkey holds the saved key before the member is read.
        loadSharedState(context);
        return Member.LoadProfile(context);
    }

    public static void setLoginUserPkey(String pkey) {
        // Null becomes "", so readers never compare against null.
        LoginUserPkey = pkey == null ? "" : pkey;
    }

    /**
     * Keeps the pkey in preferences, so the next start knows it before logging in again.
     */
    public static void setSharedLoginUserPkey(Activity activity, String pkey) {
        // Without an activity the application context is used. When neither exists, the key is
        // kept only in memory for this process.
        Context context = activity != null ? activity : MyApplication.getApplication();
        setLoginUserPkey(pkey);
        if (context != null) {
            getPrefs(context).edit().putString(PREFS_KEY_LOGIN_USER_PKEY, LoginUserPkey).apply();
        }
    }

    /**
     * Forgets the login on this device: the saved token, the saved member, the login key and the
     * per-account state held here. Returns false only when no context is available to clear the
     * preferences.
     */
    public static Boolean Logout(Activity activity) {
        Context context = activity != null ? activity : MyApplication.getApplication();
        if (context == null) {
            Log.e(TAG, "Logout: no context");
            return false;
        }
        // Open alerts are dismissed first, so none stays on screen once the account's data is
        // gone.
        dismissAllGlobalDialog();

        TokenHelper.ClearSavedToken(context);
        LogInfo.SetServerToken(null);
        Member.ClearProfile(context);
        if (MyApplication.getApplication() != null) {
            // The application's cached member data is dropped too, so nothing of the old account
            // stays in memory there.
            MyApplication.getApplication().mMemberData = null;
        }
        // Only the login key is removed from these preferences; values kept with
        // setSharedAppStatus stay.
        getPrefs(context).edit().remove(PREFS_KEY_LOGIN_USER_PKEY).apply();
        SearchMember.clearSearchCriteria(context);

        // Every field below goes back to its initial value, so the next login starts from the same
        // defaults as a fresh start.
        LoginUserPkey = "";
        signupABTest = "";
        paymentABTest = "A";
        unlockPrivatePhotoABTest = "";
        usePrivatePhotoVIP = false;
        storeCommentInSideMenuTitle = "";
        latestPromoCode = "";
        promoCodePopupMessage = "";
        promoCodeShareMessage = "";
        codeToShare = "";
        unlockQuotaLeft = 0;
        unlockPromoQuota = null;

        try {
            // A failure while clearing the crash-report user is only logged; the logout still
            // returns true.
            FirebaseCrashlytics.getInstance().setUserId("");
        } catch (Exception e) {
            Log.w(TAG, "crash report user not cleared: " + e);
        }
        return true;
    }

    // endregion

    // region Preferences

    /**
     * A value kept with setSharedAppStatus; "" when none.
     */
    public static String getSharedAppStatus(Context context, String key) {
        // A null context falls back to the application; with neither, or with a null key, "" is
        // returned.
        if (context == null) {
            context = MyApplication.getApplication();
        }
        if (context == null || key == null) {
            return "";
        }
        // Also triggers the one-time read of the saved login key, since this may be the first call
        // that has a context.
        loadSharedState(context);
        return getPrefs(context).getString(key, "");
    }

    public static void setSharedAppStatus(Context context, String key, String value) {
        if (context == null) {
            context = MyApplication.getApplication();
        }
        if (context == null || key == null) {
            return;
        }
        loadSharedState(context);
        // A null value is stored as "", which readers cannot tell apart from a missing value.
        getPrefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the saved login key once a context is at hand (the class is first used before the
     * application object is available).
     */
    private static synchronized void loadSharedState(Context context) {
        if (sSharedStateLoaded || context == null) {
            return;
        }
        sSharedStateLoaded = true;
        // A key already set in memory, e.g. by setLoginUserPkey before a context existed, wins
        // over the saved one.
        if (TextUtils.isEmpty(LoginUserPkey)) {
            LoginUserPkey = getPrefs(context).getString(PREFS_KEY_LOGIN_USER_PKEY, "");
        }
    }

    // endregion

    // region Formatting and resources

    /**
     * An image URL the app can load: absolute URLs (any scheme) unchanged, a server-relative path
     * such as "photos/12_s1.jpg" or "/photos/12_s1.jpg" joined to Server_Api. null, blank or
     * "null" give "".
     */
    public static String getPhotoUrl(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim();
        if (p.isEmpty() || p.equalsIgnoreCase("null")) {
            return "";
        }
        // A leading scheme (a letter, then letters, digits, +, . or -, then a colon) marks an
        // absolute URL, so http, https, content and data URIs all pass unchanged.
        if (p.matches("(?i)^[a-z][a-z0-9+.-]*:.*")) {
            return p;
        }
        if (p.startsWith("//")) {
            String scheme = Uri.parse(Server_Api).getScheme();
            return (scheme == null ? "https" : scheme) + ":" + p;
        }
        String base = Server_Api == null ? "" : Server_Api;
        // Slashes are trimmed on both sides so that exactly one joins the parts: a base ending in
        // "/" with "/photos/12_s1.jpg" still gives the base, one slash, then "photos/12_s1.jpg".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return base + "/" + p;
    }

    /**
     * The device's current offset from GMT, e.g. "+08:00" or "-05:30" (daylight saving included).
     */
    public static String getGMTOffset() {
        // getOffset is given the current instant, so daylight saving in effect now is included;
        // the result is in milliseconds.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        char sign = offset < 0 ? '-' : '+';
        // The sign is taken before abs: 19800000 ms is 330 minutes, printed as 05:30, so -19800000
        // gives "-05:30" and zero gives "+00:00".
        int minutes = Math.abs(offset) / 60000;
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /**
     * The id of the drawable with this name, e.g. a per-language variant
     * "matched_listing_<language>", or defaultResId when there is none.
     */
    public static int getImageResourseID(Context context, String name, int defaultResId) {
        if (context == null || TextUtils.isEmpty(name)) {
            return defaultResId;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        return id != 0 ? id : defaultResId;
    }

    public static void HiddenSoftKeyboard(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token still identifies the window to
            // hide the keyboard from.
            focus = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    // endregion

    // region Alerts

    /**
     * The text to show for a failed request: the server's message when there is one, otherwise a
     * text for the kind of failure. The generic "connection failed" text the request classes put in
     * when no reply arrived counts as no message, so e.g. a missing network is named as such.
     * The delegate and request only go into the log.
     */
    public static String showErrorMeesageWithType(Context context, String message, ETConnection.ConnectionErrorType errorType,
                                                  Object delegate, Object request, int requestType, int responseCode) {
        if (context == null) {
            context = MyApplication.getApplication();
        }
        // Logged before any early return, so every failure reaches the log even when no text can
        // be resolved.
        Log.w(TAG, "request error: " + (request == null ? "-" : request.getClass().getSimpleName())
                + " type " + requestType + " for " + (delegate == null ? "-" : delegate.getClass().getSimpleName())
                + ": " + errorType + " (HTTP " + responseCode + ") " + message);
        if (context == null) {
            // Without any context no resource text can be looked up, so the raw message is
            // returned, or "" for null.
            return message == null ? "" : message;
        }
        String generic = context.getString(R.string.Connection_Fail_Message);
        // A message equal to Connection_Fail_Message is treated as absent, so that message with
        // errorType NoNetwork returns the NoNetwork_Error text instead.
        if (!TextUtils.isEmpty(message) && !message.equals(generic)) {
            return message;
        }
        if (errorType == null) {
            return generic;
        }
        // Token failures ask for a new login, and server-side and parse failures ask to try later;
        // any other type falls back to the generic text.
        switch (errorType) {
            case NoNetwork:
                return context.getString(R.string.NoNetwork_Error);
            case TimeOut:
                return context.getString(R.string.Connection_TimeOut_Message);
            case TokenMissing:
            case TokenRefreshError:
                return context.getString(R.string.Connection_Fail_Message_ReLogin);
            case ErrorResponse:
            case FileNotFound:
            case JSONParseError:
                return context.getString(R.string.Connection_Fail_Message_TryLater);
            default:
                return generic;
        }
    }

    /**
     * An alert with the standard title, the message and an OK button; the listener (may be null)
     * runs after the alert closes.
     */
    public static void showAlertConfirmOnly(Context context, String message, View.OnClickListener onConfirm) {
        // A null title selects the standard title in the overload below.
        showAlertConfirmOnly(context, null, message, onConfirm);
    }

    /**
     * As above with a title of its own; a null or empty title gives the standard one.
     */
    public static void showAlertConfirmOnly(Context context, String title, String message, View.OnClickListener onConfirm) {
        Activity activity = resolveActivity(context);
        if (activity == null) {
            Log.e(TAG, "alert not shown, no activity: " + message);
            return;
        }
        AppAlertView alert = new AppAlertView(activity);
        alert.setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.Activity_Msg_Alert_Title) : title);
        alert.addMessage(message);
        alert.addButton(activity.getString(R.string.general_confirm), onConfirm);
        present(activity, alert);
    }

    /**
     * An alert with OK and Retry buttons; each listener (may be null) runs after the alert closes.
     */
    public static void showAlertConfirmAndRetry(Activity activity, String message, View.OnClickListener onConfirm,
                                                View.OnClickListener onRetry) {
        // Passing the activity through resolveActivity lets a finishing one be replaced by the
        // current activity.
        Activity host = resolveActivity(activity);
        if (host == null) {
            Log.e(TAG, "alert not shown, no activity: " + message);
            return;
        }
        AppAlertView alert = new AppAlertView(host);
        alert.setTitle(host.getString(R.string.Activity_Msg_Alert_Title));
        alert.addMessage(message);
        alert.addButton(host.getString(R.string.general_confirm), onConfirm);
        alert.addButton(host.getString(R.string.general_retry), onRetry);
        present(host, alert);
    }

    /**
     * Closes every alert shown through this class that is still open.
     */
    public static void dismissAllGlobalDialog() {
        ArrayList<AppAlertView> alerts;
        synchronized (sShownAlerts) {
            // The list is copied and cleared under the lock, and the alerts are dismissed
            // afterwards. The dismiss listeners, which also lock the list and remove from it,
            // therefore never run against a list being iterated.
            alerts = new ArrayList<>(sShownAlerts);
            sShownAlerts.clear();
        }
        for (AppAlertView alert : alerts) {
            try {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
            } catch (Exception e) {
                Log.w(TAG, "alert not dismissed: " + e);
            }
        }
    }

    /**
     * The activity behind the context, or the current one when the context is none or is closing.
     */
    private static Activity resolveActivity(Context context) {
        Context c = context;
        // Unwraps wrappers such as themed contexts until an Activity is reached. The base == c
        // check stops a wrapper that returns itself, and a null base ends the loop because null is
        // no ContextWrapper.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        Activity activity = c instanceof Activity ? (Activity) c : null;
        // When the application's current activity is also gone, the finishing activity or null is
        // returned; present then drops the alert in its own check.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            MyApplication app = MyApplication.getApplication();
            Activity current = app != null ? app.mCurrentActivity : null;
            if (current != null && !current.isFinishing() && !current.isDestroyed()) {
                activity = current;
            }
        }
        return activity;
    }

    /**
     * Shows the alert over the activity's content, after the window is attached when it is not
     * yet (e.g. from onCreate), and remembers it for dismissAllGlobalDialog.
     */
    private static void present(final Activity activity, final AppAlertView alert) {
        final View root = activity.findViewById(android.R.id.content);
        // Without a content view there is nothing to attach to, and the alert is not tracked.
        if (root == null) {
            Log.e(TAG, "alert not shown, no content view");
            return;
        }
        synchronized (sShownAlerts) {
            // Tracked before showing, so dismissAllGlobalDialog can also reach an alert whose show
            // is still posted.
            sShownAlerts.add(alert);
        }
        alert.setOnDismissListener(() -> {
            synchronized (sShownAlerts) {
                sShownAlerts.remove(alert);
            }
        });
        Runnable show = () -> {
            // Checked again when the posted runnable runs, because the activity may have finished
            // in the meantime; the alert is then untracked and never shown.
            if (activity.isFinishing() || activity.isDestroyed()) {
                synchronized (sShownAlerts) {
                    sShownAlerts.remove(alert);
                }
                return;
            }
            alert.show(root);
        };
        // A null window token means the view is not attached yet; View.post then runs the show
        // once it is.
        if (root.getWindowToken() != null) {
            show.run();
        } else {
            root.post(show);
        }
    }

    // endregion
}
