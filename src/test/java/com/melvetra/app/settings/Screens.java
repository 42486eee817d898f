/*
 * Test helpers for the settings and background tests. openMenu fires the main screen's side-menu
 * listener for the entry with a given title, as a tap would. toBackground and backToFront drive an
 * activity's lifecycle callbacks through its own Instrumentation, and they work as a pair: the
 * second expects an activity the first has stopped.
 */
package com.melvetra.app.settings;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.LeftMenuRecyclerView;
import com.melvetra.app.content.module.DrawerItem;

import org.robolectric.util.ReflectionHelpers;


/** What the settings and background tests read off the screen, popups (AppAlertView) included. */
public final class Screens {
    private Screens() {
    }

    /** Picks a side-menu entry of the main screen by its title. */
    public static void openMenu(Activity main, int titleRes) {
        LeftMenuRecyclerView menu = main.findViewById(R.id.leftMenu);
        String title = main.getString(titleRes);
        // Only entries already loaded into drawerItems can be found; a missing title fails with an
        // AssertionError that names it.
        for (DrawerItem item : menu.drawerItems) {
            if (title.equals(item.title)) {
                menu.onItemClickListener.onItemInfoClicked(menu, item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The activity leaves the screen: the app goes to the background. */
    public static void toBackground(Activity activity) {
        // Reads the activity's private Instrumentation by reflection, then calls pause, save state
        // and stop in the order the platform uses when an activity leaves the screen.
        Instrumentation inst = ReflectionHelpers.getField(activity, "mInstrumentation");
        inst.callActivityOnPause(activity);
        inst.callActivityOnSaveInstanceState(activity, new Bundle());
        inst.callActivityOnStop(activity);
    }

    /** The activity left by toBackground comes back to the front. */
    public static void backToFront(Activity activity) {
        Instrumentation inst = ReflectionHelpers.getField(activity, "mInstrumentation");
        inst.callActivityOnRestart(activity);
        inst.callActivityOnStart(activity);
        inst.callActivityOnResume(activity);
    }

}
