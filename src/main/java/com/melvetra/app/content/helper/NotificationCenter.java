/*
 * Keeps, per NotificationID, an ordered list of Notifiable observers in an EnumMap, guarded by
 * locking on that map, inside one lazily created instance. postNotification wraps sender, id and
 * info in a Notification. It calls deliver directly on the main thread and through a main-looper
 * Handler from other threads. deliver copies the list under the lock and calls the observers
 * outside it, checking before each call that the observer is still registered, so observers may
 * add or remove themselves from inside onNotification. Observers are held by strong references
 * until removeObserver is called.
 */
package com.melvetra.app.content.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * In-app notifications between screens: observers register for a NotificationID and receive every
 * notification posted with that id, on the main thread, in the order they registered.
 */
public class NotificationCenter {

    private static NotificationCenter sInstance;

    /**
     * A list is created on the first addObserver for its id and is never taken out of the map,
     * even when it becomes empty.
     */
    private final Map<NotificationID, List<Notifiable>> mObservers = new EnumMap<>(NotificationID.class);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private NotificationCenter() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NotificationCenter singelton() {
        if (sInstance == null) {
            sInstance = new NotificationCenter();
        }
        return sInstance;
    }

    /**
     * Adding the same observer twice for one id has no further effect.
     */
    public void addObserver(NotificationID id, Notifiable observer) {
        if (id == null || observer == null) {
            return;
        }
        synchronized (mObservers) {
            List<Notifiable> list = mObservers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                mObservers.put(id, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    /**
     * Removes the observer from every id.
     */
    public void removeObserver(Notifiable observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            for (List<Notifiable> list : mObservers.values()) {
                // Walks the lists of all ids; an observer that was never added is simply not
                // found.
                list.remove(observer);
            }
        }
    }

    /**
     * Delivered at once when called on the main thread, otherwise posted to it. An observer
     * removed while a notification is being delivered no longer receives it.
     */
    public void postNotification(Object sender, NotificationID id, Object info) {
        if (id == null) {
            return;
        }
        final Notification notification = new Notification(sender, id, info);
        // On the main thread, delivery finishes before this returns; from other threads it happens
        // later, in the order the posts reach the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(notification);
        } else {
            mMainHandler.post(() -> deliver(notification));
        }
    }

    private void deliver(Notification notification) {
        List<Notifiable> snapshot;
        synchronized (mObservers) {
            List<Notifiable> list = mObservers.get(notification.getId());
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets observers change registrations during the loop without disturbing it;
            // an observer added meanwhile does not receive this notification.
            snapshot = new ArrayList<>(list);
        }
        for (Notifiable observer : snapshot) {
            boolean stillObserving;
            // Checked for each observer under the lock, which is what keeps a removed observer
            // from being called.
            synchronized (mObservers) {
                List<Notifiable> list = mObservers.get(notification.getId());
                stillObserving = list != null && list.contains(observer);
            }
            if (stillObserving) {
                observer.onNotification(notification);
            }
        }
    }

    public interface Notifiable {
        void onNotification(Notification notification);
    }

    public static class Notification {
        // Who posted it; kept for debugging, callers post with null.
        private final Object mSender;
        private final NotificationID mId;
        private final Object mInfo;

        private Notification(Object sender, NotificationID id, Object info) {
            mSender = sender;
            mId = id;
            mInfo = info;
        }

        public NotificationID getId() {
            return mId;
        }

        public Object getInfo() {
            return mInfo;
        }
    }

    public enum NotificationID {
        IMAGE_LIKE_ADDED,
        BLOG_LIKE_ADDED,
        BLOG_REPORTED,
        REFRESH_CHAT_LISTING,
        HIDE_PHOTO_TYPE_DIALOG_LOADING,
        BACK_TO_THE_PREVIOUS_VIEW_FROM_DESC,
        PHOTO_UPDATED,
        REFRESH_LISTING,
        BLOG_REMOVED
    }
}
