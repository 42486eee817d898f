/*
 * Bridges Firebase Messaging into the app. The service overrides convert each message into a
 * Bundle and forward it, along with new tokens, to static methods that other code can also call.
 * Messages are delivered on the main thread to a static, thread-safe list of listeners. Chat
 * pushes then trigger a badge reload and either an in-app banner or a system notification. Tokens
 * are saved together with the app's versionCode in the shared preferences that PlayServiceHelper
 * reads, and are sent to the server only when a member is signed in.
 */
package com.melvetra.app.framework.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.framework.InAppNotification.InAppNotificationHelper;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives push messages and new push tokens from Firebase Messaging (the manifest declares it
 * for the MESSAGING_EVENT action). A message's data goes on as a Bundle.
 *
 * Every message goes to the registered listeners on the main thread. A chat push (key
 * "isChatNotification") has the unread badges reloaded and shows the in-app banner while the app
 * is in front, or a system notification while it is in the background.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";
    private static final String CHAT_CHANNEL_ID = "chat_messages";
    private static final int CHAT_NOTIFICATION_ID = 1001;

    // The preferences PlayServiceHelper reads the token from.
    private static final String TOKEN_PREFS_NAME = "PlayServiceHelper";
    private static final String KEY_TOKEN = "registration_id";
    private static final String KEY_APP_VERSION = "appVersion";

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from any thread, even while a
     * delivery is running.
     */
    private static final List<PlayServiceGCMReceiverListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every post from a Firebase worker thread runs on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void addListener(PlayServiceGCMReceiverListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(PlayServiceGCMReceiverListener listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            // Firebase data values are all strings, so each one is put into the Bundle with
            // putString.
            data.putString(entry.getKey(), entry.getValue());
        }
        onMessageReceived(this, data);
    }

    @Override
    public void onNewToken(String token) {
        onNewToken(this, token);
    }

    /**
     * Hands a push's data to the listeners and shows it to the user; may be called from any
     * thread.
     */
    public static void onMessageReceived(Context context, Bundle data) {
        if (data == null) {
            return;
        }
        final Context appContext = context != null ? context.getApplicationContext() : null;
        // Listeners get their own copy of the Bundle, so later changes the caller makes to its
        // Bundle do not reach them.
        final Bundle message = new Bundle(data);
        Runnable deliver = () -> {
            // Iterates over a snapshot, so a listener that adds or removes listeners during
            // delivery does not change this round.
            for (PlayServiceGCMReceiverListener listener : new ArrayList<>(sListeners)) {
                try {
                    listener.didPlayServiceReceiverReceiveMessage(message);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Push listener failed", e);
                }
            }
            if (message.containsKey("isChatNotification")) {
                // New messages: the unread counts (and with them the badges) are asked now.
                BadgeReloadHelper.SharedHelper(appContext).setReloadNow();
                showChatMessage(appContext, message);
            }
        };
        // A call already on the main thread delivers at once. Other threads queue the delivery
        // through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            sMainHandler.post(deliver);
        }
    }

    /**
     * Stores a new push token where PlayServiceHelper reads it and, when a member is signed in,
     * sends it to the server.
     */
    @SuppressWarnings("deprecation")
    public static void onNewToken(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is stored with the token because PlayServiceHelper drops a token saved
            // under another version. The value is 0 when the package info cannot be read, which is
            // the same value PlayServiceHelper falls back to.
            version = info.versionCode;
        } catch (Exception e) {
            Log.w(TAG, "No package info", e);
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE);
        // apply() writes asynchronously, but later reads in this process already see the new
        // values.
        prefs.edit().putString(KEY_TOKEN, token).putInt(KEY_APP_VERSION, version).apply();

        // Only a signed-in member's token is sent; AfterLogin carries it otherwise.
        MyApplication application = MyApplication.getApplication();
        if (application != null && TokenHelper.getSelected_TokenInfo(context) != null) {
            // The upload is posted to the main thread because this method may be running on a
            // Firebase worker thread.
            sMainHandler.post(application::doUpdateDeviceToken);
        }
    }

    private static void showChatMessage(Context context, Bundle data) {
        // When the in-app helper shows the banner, no system notification is needed.
        if (InAppNotificationHelper.showChatNotification(data)) {
            return;
        }
        MyApplication application = MyApplication.getApplication();
        // A null context leaves nothing to build a notification with, and a foreground app never
        // gets a system notification here.
        if (context == null || (application != null && application.isForeground())) {
            // In front but silenced (open chat, payment): nothing more to show.
            return;
        }
        showSystemNotification(context, data);
    }

    private static void showSystemNotification(Context context, Bundle data) {
        // When the user has turned notifications off, nothing is built.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only once. Later pushes find it and leave its settings as the
            // user set them.
            if (manager != null && manager.getNotificationChannel(CHAT_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHAT_CHANNEL_ID,
                        context.getString(R.string.g5_chat_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }

        String title = data.getString("memberName");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        String text = data.getString("message");
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.g5_new_message);
        }

        // Opening the notification starts the app from its launcher screen with the push data.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = null;
        if (launch != null) {
            launch.putExtras(data);
            // NEW_TASK is needed because the intent is started from outside an activity. CLEAR_TOP
            // brings an existing launcher screen to the front instead of stacking a second one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT puts the newest push's extras into the shared request-code-0
            // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents on recent Android
            // versions.
            contentIntent = PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // A missing application icon (0) falls back to the platform's chat icon, because a
        // notification needs a small icon.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        try {
            // A fixed id means each chat push replaces the previous notification instead of adding
            // another one.
            NotificationManagerCompat.from(context).notify(CHAT_NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // notify can still throw when posting is not permitted. The notification is then
            // dropped with a warning.
            Log.w(TAG, "Not allowed to post notifications", e);
        }
    }

    public interface PlayServiceGCMReceiverListener {
        void didPlayServiceReceiverReceiveMessage(Bundle data);
    }
}
