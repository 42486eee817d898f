/*
 * Wraps Glide so callers can start loads without checking the screen's state. Each load picks a
 * RequestManager bound to the hosting activity, or to the application when the context has no
 * activity, and gives up quietly when that activity is finishing or destroyed. The three load
 * overloads differ only in the source (URL or file) and in whether a listener is attached. All of
 * them end in into, which builds the RequestOptions and catches runtime errors from Glide.
 * Preloads are collected in a static list so cancelPreloadImage can clear them in one batch.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Glide loading shared by the chat, browse-record and promo screens: placeholder and error
 * drawables (0 = none), an optional bitmap transformation and an optional listener, plus
 * preloading of list photos that can be cancelled as the visible range moves.
 */
public class GlideHelper {

    private static final String TAG = "GlideHelper";

    /**
     * Accessed only inside blocks synchronized on itself. It grows until cancelPreloadImage
     * empties it.
     */
    private static final List<Target<Drawable>> sPreloadTargets = new ArrayList<>();

    /**
     * owner is whatever asks for the image (a screen, a fragment, a view holder); a fragment that
     * is no longer added stops the load.
     */
    public static void load(Context context, Object owner, String url, ImageView imageView,
                            int placeholderResId, int errorResId, Transformation<Bitmap> transformation) {
        // Only Fragment owners are checked; any other owner is used just as the log tag.
        if (owner instanceof Fragment && !((Fragment) owner).isAdded()) {
            return;
        }
        // A null context falls back to the ImageView's own context.
        RequestManager manager = requestManager(context, imageView);
        if (manager == null) {
            return;
        }
        into(manager.load(url), imageView, placeholderResId, errorResId, transformation, null, owner);
    }

    /**
     * tag names the kind of image for the log ("MessagePhoto").
     */
    public static void load(Context context, String tag, File file, ImageView imageView,
                            int placeholderResId, int errorResId, Transformation<Bitmap> transformation,
                            RequestListener<Drawable> listener) {
        // Unlike the URL overload that takes an owner, this one has no fragment check.
        RequestManager manager = requestManager(context, imageView);
        if (manager == null) {
            return;
        }
        into(manager.load(file), imageView, placeholderResId, errorResId, transformation, listener, tag);
    }

    public static void load(Context context, String tag, String url, ImageView imageView,
                            int placeholderResId, int errorResId, Transformation<Bitmap> transformation,
                            RequestListener<Drawable> listener) {
        RequestManager manager = requestManager(context, imageView);
        if (manager == null) {
            return;
        }
        into(manager.load(url), imageView, placeholderResId, errorResId, transformation, listener, tag);
    }

    /**
     * Fetches the image into Glide's caches without showing it.
     */
    public static void preloadImage(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Bound to the application, so the preload is not tied to any screen's lifecycle and
            // runs until it finishes or is cleared.
            Target<Drawable> target = Glide.with(context.getApplicationContext()).load(url).preload();
            synchronized (sPreloadTargets) {
                sPreloadTargets.add(target);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Preload failed for " + url, e);
        }
    }

    /**
     * Cancels every preload started since the last call (finished ones are simply released).
     */
    public static void cancelPreloadImage(Context context) {
        List<Target<Drawable>> targets;
        synchronized (sPreloadTargets) {
            // The list is copied and emptied under the lock and the targets are cleared outside
            // it, so preloads added in the meantime fall into the next batch.
            targets = new ArrayList<>(sPreloadTargets);
            sPreloadTargets.clear();
        }
        // With a null context the targets are still dropped from the list, but they are not
        // cleared.
        if (context == null || targets.isEmpty()) {
            return;
        }
        RequestManager manager = Glide.with(context.getApplicationContext());
        for (Target<Drawable> target : targets) {
            try {
                manager.clear(target);
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot cancel preload", e);
            }
        }
    }

    private static void into(RequestBuilder<Drawable> builder, ImageView imageView, int placeholderResId,
                             int errorResId, Transformation<Bitmap> transformation,
                             RequestListener<Drawable> listener, Object tag) {
        // For a null view no request is started, even though a RequestManager was already
        // obtained.
        if (imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // A resource id of 0 means none, so no placeholder or error drawable is set.
        if (placeholderResId != 0) {
            options = options.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            options = options.error(errorResId);
        }
        if (transformation != null) {
            options = options.transform(transformation);
        }
        builder = builder.apply(options);
        if (listener != null) {
            builder = builder.listener(listener);
        }
        // A runtime error thrown by Glide here, such as for a call made off the main thread, is
        // logged with the tag instead of propagating.
        try {
            builder.into(imageView);
        } catch (RuntimeException e) {
            Log.e(TAG, "Load failed (" + tag + ")", e);
        }
    }

    /**
     * Glide bound to the screen when it is still alive, or to the application otherwise; null
     * when there is nothing to load with.
     */
    private static RequestManager requestManager(Context context, ImageView imageView) {
        if (context == null && imageView != null) {
            context = imageView.getContext();
        }
        if (context == null) {
            return null;
        }
        // For example, a view inside a themed wrapper context unwraps to its activity. If that
        // activity is finishing, null is returned and the caller loads nothing.
        Activity activity = findActivity(context);
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return null;
            }
            return Glide.with(activity);
        }
        return Glide.with(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static Activity findActivity(Context context) {
        // Walks down base contexts until an Activity appears. It stops at the first context that
        // is not a ContextWrapper and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
