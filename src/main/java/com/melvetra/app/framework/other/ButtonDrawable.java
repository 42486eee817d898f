/*
 * A single static helper that replaces the start compound drawable of a Button while keeping the
 * top, end and bottom drawables it already has.
 */
package com.melvetra.app.framework.other;

import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * Compound-drawable helpers for buttons.
 */
public class ButtonDrawable {

    /**
     * Puts the icon before the text (start side, so it follows right-to-left layouts), scaled
     * down to the height of one text line when it is taller, keeping its proportions. A null icon
     * removes it.
     */
    public static void setDrawableStart2(Button button, Drawable drawable) {
        if (button == null) {
            return;
        }
        // The array is ordered start, top, end, bottom; indices 1 to 3 are passed back unchanged
        // in both branches.
        Drawable[] current = button.getCompoundDrawablesRelative();
        if (drawable == null) {
            button.setCompoundDrawablesRelative(null, current[1], current[2], current[3]);
            return;
        }
        Drawable icon = drawable.mutate();
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        int lineHeight = button.getLineHeight();
        // An icon with no intrinsic size, such as a ColorDrawable reporting -1, is drawn as a
        // square one line high.
        if (width <= 0 || height <= 0) {
            width = lineHeight;
            height = lineHeight;
        } else if (lineHeight > 0 && height > lineHeight) {
            // Example: a 48x96 icon on a 32 px line becomes 16x32; the max(1, ...) keeps a very
            // tall, narrow icon from rounding to zero width.
            width = Math.max(1, Math.round(width * (lineHeight / (float) height)));
            height = lineHeight;
        }
        icon.setBounds(0, 0, width, height);
        button.setCompoundDrawablesRelative(icon, current[1], current[2], current[3]);
        // Padding already set by the caller or layout is kept; otherwise 4 dp is converted to
        // pixels using the screen density.
        if (button.getCompoundDrawablePadding() == 0) {
            button.setCompoundDrawablePadding(Math.round(4 * button.getResources().getDisplayMetrics().density));
        }
    }
}
