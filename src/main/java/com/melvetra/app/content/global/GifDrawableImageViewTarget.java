/*
 * Glide target that, for an animated GIF, sets the loop count given at construction and restarts
 * playback from the first frame each time a resource is delivered. Other drawables are set on the
 * view unchanged.
 */
package com.melvetra.app.content.global;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Shows a loaded drawable in an ImageView and, when it is a GIF, plays it loopCount times
 * (GifDrawable.LOOP_FOREVER to repeat, LOOP_INTRINSIC for the file's own count). A still image is
 * shown as it is.
 */
public class GifDrawableImageViewTarget extends ImageViewTarget<Drawable> {
    private final int mLoopCount;

    /**
     * waitForLayout asks Glide to wait for the view to be laid out before measuring it, for views
     * whose size is not known when the load starts.
     */
    public GifDrawableImageViewTarget(ImageView view, int loopCount, boolean waitForLayout) {
        super(view);
        mLoopCount = loopCount;
        if (waitForLayout) {
            waitForLayout();
        }
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        // The count is set before display and startFromFirstFrame rewinds, so a reused GifDrawable
        // replays from the beginning rather than continuing where it stopped.
        if (resource instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) resource;
            gif.setLoopCount(mLoopCount);
            view.setImageDrawable(gif);
            gif.startFromFirstFrame();
        } else {
            view.setImageDrawable(resource);
        }
    }
}
