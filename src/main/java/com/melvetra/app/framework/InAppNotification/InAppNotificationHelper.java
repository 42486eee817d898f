/*
 * Shows a chat push as a white banner popup across the top of whichever screen MyApplication
 * reports as current, but only while the app is in front. showChatNotification filters the push,
 * first by the global silence flag and then by the set of ignored member keys. showBanner then
 * builds the view from the push bundle, shows it and schedules sHideBanner on the main-thread
 * handler. hideBanner is the one path that cancels that timer and dismisses the banner. At most
 * one banner exists at a time, because sBanner holds it and every new show closes the old one
 * first; the ignore state is static and lasts until explicitly removed.
 */
package com.melvetra.app.framework.InAppNotification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.GlideHelper;
import com.melvetra.app.databinding.NotificationInapptopbarBinding;

import java.util.HashSet;
import java.util.Set;

/**
 * The banner that drops in at the top of the current screen when a chat push arrives while the app
 * is in front. Tapping it opens the conversation. Pushes from members whose chat is open
 * (setIgnorePkey) and every push while a screen asks for silence (setIgnoreAll, e.g. during a
 * payment) are not shown.
 *
 * Push data keys read: memberKey, randomKey, memberName, memberPhoto, message (the same names as
 * the ChatDetailActivity extras).
 */
public class InAppNotificationHelper {

    private static final String TAG = "InAppNotification";
    /**
     * Time from showing a banner to the scheduled sHideBanner run; a newer banner restarts the
     * count because hideBanner removes the pending run first.
     */
    private static final long BANNER_DURATION_MS = 4000;

    /**
     * Member keys whose pushes are dropped, guarded by the set's own monitor so add, remove and
     * lookup can come from different threads. Adding a key twice is a no-op, and one
     * removeIgnorePkey call clears it.
     */
    private static final Set<String> sIgnorePkeys = new HashSet<>();
    private static boolean sIgnoreAll = false;

    /**
     * The banner currently on screen, or null; it is read and written only by showBanner and
     * hideBanner.
     */
    private static PopupWindow sBanner;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks in hideBanner cancels exactly the timer
     * that showBanner posted.
     */
    private static final Runnable sHideBanner = InAppNotificationHelper::hideBanner;

    public static void setIgnorePkey(String pkey) {
        if (pkey == null) {
            return;
        }
        synchronized (sIgnorePkeys) {
            sIgnorePkeys.add(pkey);
        }
    }

    public static void removeIgnorePkey(String pkey) {
        if (pkey == null) {
            return;
        }
        synchronized (sIgnorePkeys) {
            sIgnorePkeys.remove(pkey);
        }
    }

    public static void setIgnoreAll() {
        sIgnoreAll = true;
    }

    public static void removeIgnoreAll() {
        sIgnoreAll = false;
    }

    /**
     * Shows the banner for a chat push over the screen in front. Returns false when nothing was
     * shown: no screen in front, banners silenced, or the push is from an ignored member.
     * Must run on the main thread.
     */
    public static boolean showChatNotification(Bundle data) {
        // Silencing is checked before anything else, so a silenced push needs no key lookup or
        // screen check.
        if (data == null || sIgnoreAll) {
            return false;
        }
        // The member key may arrive under several names and the first non-empty one wins; an empty
        // result skips the ignore check but the banner is still shown.
        String memberKey = firstString(data, "memberKey", "userKey", "senderPkey");
        if (!TextUtils.isEmpty(memberKey)) {
            synchronized (sIgnorePkeys) {
                if (sIgnorePkeys.contains(memberKey)) {
                    return false;
                }
            }
        }

        MyApplication application = MyApplication.getApplication();
        // Only a foreground app whose current screen is alive gets a banner; a finishing or
        // destroyed activity is rejected here, before any popup is built.
        if (application == null || !application.isForeground()) {
            return false;
        }
        Activity activity = application.mCurrentActivity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || activity.getWindow() == null) {
            return false;
        }

        // A runtime failure while inflating or attaching the popup is logged and reported as false
        // instead of reaching the caller.
        try {
            showBanner(activity, data, memberKey);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot show banner", e);
            return false;
        }
    }

    private static void showBanner(Activity activity, Bundle data, String memberKey) {
        // Closing the previous banner first also cancels its timer, so the old 4000 ms run cannot
        // close this new banner early.
        hideBanner();

        NotificationInapptopbarBinding binding = NotificationInapptopbarBinding.inflate(LayoutInflater.from(activity));

        // Fallback keys at work: a bundle with only title="Ann" and body="Hi" shows Ann and Hi.
        // With no message key at all the g5_new_message string is shown, and an empty name hides
        // the name row.
        String name = firstString(data, "memberName", "title");
        String message = firstString(data, "message", "body", "alert");
        String photo = firstString(data, "memberPhoto", "photo");

        binding.tvName.setText(name);
        binding.tvName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        binding.tvMessage.setText(TextUtils.isEmpty(message) ? activity.getString(R.string.g5_new_message) : message);
        if (TextUtils.isEmpty(photo)) {
            binding.ivPhoto.setImageResource(GeneralHelper.getEmptyCircleProfileResInv());
        } else {
            GlideHelper.load(activity, activity, photo, binding.ivPhoto,
                    GeneralHelper.getEmptyCircleProfileResInv(), GeneralHelper.getEmptyCircleProfileResInv(), new CircleCrop());
        }

        // The last constructor argument, false, keeps the popup unfocusable, so the screen
        // underneath keeps key input while the banner is up.
        final PopupWindow banner = new PopupWindow(binding.getRoot(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        banner.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        banner.setTouchable(true);
        banner.setOutsideTouchable(false);
        banner.setAnimationStyle(R.style.PopUpWindowAnimation);

        // The tap closes the banner before navigating. Without a member key there is no chat to
        // open, so the tap only dismisses it. randomKey, name and photo are added only when
        // non-empty.
        binding.getRoot().setOnClickListener(v -> {
            hideBanner();
            if (TextUtils.isEmpty(memberKey)) {
                return;
            }
            Intent intent = new Intent(activity, ChatDetailActivity.class);
            intent.putExtra("memberKey", memberKey);
            putIfPresent(intent, "randomKey", firstString(data, "randomKey"));
            putIfPresent(intent, "memberName", name);
            putIfPresent(intent, "memberPhoto", photo);
            intent.putExtra("comefrom", "notification");
            activity.startActivity(intent);
        });

        View anchor = activity.getWindow().getDecorView();
        // sBanner is set before showing so hideBanner can still find it if showAtLocation throws;
        // hideBanner checks isShowing before dismissing.
        sBanner = banner;
        banner.showAtLocation(anchor, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        sHandler.postDelayed(sHideBanner, BANNER_DURATION_MS);
    }

    private static void hideBanner() {
        // Cancelling first means a tap, a timeout or a new banner never leaves a stale timer
        // behind.
        sHandler.removeCallbacks(sHideBanner);
        PopupWindow banner = sBanner;
        // The field is cleared before dismissing, so a failed dismiss still leaves no reference to
        // the dead popup.
        sBanner = null;
        if (banner != null && banner.isShowing()) {
            try {
                banner.dismiss();
            } catch (RuntimeException e) {
                // The screen under it is already gone.
                Log.w(TAG, "Banner dismiss failed", e);
            }
        }
    }

    private static void putIfPresent(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Returns the value of the first key that is non-null and non-empty as text, otherwise "". Any
     * value type is accepted through toString; for example a Long memberKey of 42 yields "42".
     */
    private static String firstString(Bundle data, String... keys) {
        for (String key : keys) {
            Object value = data.get(key);
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                return value.toString();
            }
        }
        return "";
    }
}
