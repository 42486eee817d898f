/*
 * Holds one list row's server key, display title and tick state; only the tick state changes after
 * construction, through setSelected, so a list can toggle rows in place.
 */
package com.melvetra.app.content.ViewModule;

/**
 * One selectable row of a list such as the dating template messages: a key sent to the server, the
 * text shown, and whether the row is currently ticked.
 */
public class Option {
    private String key;
    private String title;
    private boolean selected;

    /**
     * Arguments come title first, then key, the reverse of the field order, so swapped arguments
     * still compile.
     */
    public Option(String title, String key, boolean selected) {
        this.key = key;
        this.title = title;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
