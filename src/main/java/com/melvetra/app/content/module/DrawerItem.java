/*
 * Holds one navigation drawer entry: an id, an icon drawable, a title and optional tint and title
 * colors. The short constructor leaves the tint at 0 and the title color at the Color.WHITE value.
 */
package com.melvetra.app.content.module;

import android.graphics.Color;

public class DrawerItem {
    public int id;
    public int drawableId;
    public int drawableTintColorId = 0;
    public String title;
    public int titleColorId = Color.WHITE;

    public DrawerItem(int id, int drawableId, String title) {
        this.id = id;
        this.drawableId = drawableId;
        this.title = title;
    }

    public DrawerItem(int id, int drawableId, String title, int drawableTintColorId, int titleColorId) {
        this(id, drawableId, title);
        this.drawableTintColorId = drawableTintColorId;
        this.titleColorId = titleColorId;
    }
}
