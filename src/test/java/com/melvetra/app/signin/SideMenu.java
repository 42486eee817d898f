/*
 * Finds a main-screen side-menu entry by its exact title among the menu's loaded drawerItems. has
 * only reports whether the entry is there, which lets a caller wait for entries that load later.
 * open fires the menu's listener for the entry and throws AssertionError when it is missing.
 */
package com.melvetra.app.signin;

import android.app.Activity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.LeftMenuRecyclerView;
import com.melvetra.app.content.module.DrawerItem;

/** Picks a main-screen side-menu entry by its title, as a tap on it does. */
public final class SideMenu {
    private SideMenu() {
    }

    public static boolean has(Activity main, String title) {
        LeftMenuRecyclerView menu = main.findViewById(R.id.leftMenu);
        for (DrawerItem item : menu.drawerItems) if (title.equals(item.title)) return true;
        return false;
    }

    public static void open(Activity main, String title) {
        LeftMenuRecyclerView menu = main.findViewById(R.id.leftMenu);
        for (DrawerItem item : menu.drawerItems) {
            if (title.equals(item.title)) {
                menu.onItemClickListener.onItemInfoClicked(menu, item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }
}
