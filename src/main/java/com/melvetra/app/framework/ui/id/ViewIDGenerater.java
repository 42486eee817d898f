package com.melvetra.app.framework.ui.id;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIDGenerater {
    // 最大是24bit
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns IDs from 1 to 0x00FFFFFF in turn and is safe to call from several threads.
     */
    public static int generateViewId() {
        while (true) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread moved the counter first, retry with the new value.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
