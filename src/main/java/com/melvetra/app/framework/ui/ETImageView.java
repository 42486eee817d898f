/*
 * Shows a drawable named by a custom layout attribute. It loads the drawable through Glide at
 * runtime, and sets it directly in the layout editor or when the Glide call throws.
 */
package com.melvetra.app.framework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;

public class ETImageView extends AppCompatImageView {
    /**
     * Construction from code alone skips init, so no attribute drawable is loaded.
     */
    public ETImageView(Context context) {
        super(context);
    }

    public ETImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ETImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ETImageView);
        // Index 0 is the first attribute of the styleable; a value of 0 means none was set, and
        // then nothing is loaded.
        int drawableID = a.getResourceId(0, 0);
        a.recycle();

        if (drawableID != 0) {
            try {
                // Glide is not usable in the layout editor, so set the drawable directly there.
                if (isInEditMode()) {
                    setImageDrawable(AppCompatResources.getDrawable(getContext(), drawableID));
                } else {
                    Glide.with(this).load(drawableID).into(this);
                }
            } catch (Exception e) {
                // Any exception from the Glide call falls back to setting the drawable directly.
                setImageDrawable(AppCompatResources.getDrawable(getContext(), drawableID));
            }
        }
    }
}
