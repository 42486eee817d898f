package com.melvetra.app.signin;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.melvetra.app.AppFlow;


/** Reads and clicks what the sign-in tests see on screen, AppAlertView popups included. */
final class Screen {
    private Screen() {
    }

    /** Waits until a shown text contains the part. */
    static boolean waitShows(String part) {
        return AppFlow.waitFor(() -> {
            for (String t : AppFlow.texts()) if (t.contains(part)) return true;
            return false;
        });
    }

    /** Types into the last shown EditText of the top-most window that has one (e.g. an alert's field). */
    static void type(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            android.widget.EditText field = root == null ? null : findEdit(root);
            if (field != null) {
                field.setText(text);
                return;
            }
        }
        throw new AssertionError("no text field in " + AppFlow.texts());
    }

    private static android.widget.EditText findEdit(View v) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                android.widget.EditText f = findEdit(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

}
