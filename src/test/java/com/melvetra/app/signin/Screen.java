/*
 * Helpers for the sign-in tests that read and act on everything shown, popup windows outside any
 * activity included. waitShows waits until some text from AppFlow.texts contains a substring.
 * giveDetails waits for Landing's missing-profile prompt and fills it through type, which searches
 * every window's view tree, newest first, with findEdit.
 */
package com.melvetra.app.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;

import org.robolectric.RuntimeEnvironment;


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

    /** Types into the last shown EditText with this hint of the top-most window that has one (e.g. an alert's field). */
    private static void type(String hint, String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // View roots are searched from the last name to the first, so a popup opened over an
        // activity is searched before the activity.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            android.widget.EditText field = root == null ? null : findEdit(root, hint);
            if (field != null) {
                field.setText(text);
                return;
            }
        }
        // Listing every shown text lets a failed search show what was on screen.
        throw new AssertionError("no text field in " + AppFlow.texts());
    }

    /** Answers Landing's prompt for what a new member lacks: the e-mail when asked, the birthday, then a gender. */
    static void giveDetails(String email, String birthday, int genderButton) {
        Context app = RuntimeEnvironment.getApplication();
        if (!waitShows(app.getString(R.string.g6_social_missing_profile_msg))) throw new AssertionError("no prompt in " + AppFlow.texts());
        // A null e-mail skips that field, for flows whose prompt does not ask for it.
        if (email != null) type(app.getString(R.string.g6_hint_email), email);
        type(app.getString(R.string.g6_hint_birthday), birthday);
        AppFlow.click(app.getString(genderButton));
    }

    private static android.widget.EditText findEdit(View v, String hint) {
        // A view that is not shown ends the search of its whole subtree, so hidden fields with the
        // same hint are never typed into.
        if (!v.isShown()) return null;
        // String.valueOf turns a missing hint into "null" instead of throwing; the hint argument
        // itself must not be null.
        if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((android.widget.EditText) v).getHint()))) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched last to first, so the last matching field in a layout wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                android.widget.EditText f = findEdit(g.getChildAt(i), hint);
                if (f != null) return f;
            }
        }
        return null;
    }

}
