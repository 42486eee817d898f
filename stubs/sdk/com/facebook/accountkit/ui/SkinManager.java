// Stand-in for Facebook Account Kit's UI skin settings, which no registry serves (the SDK was
// retired); keeps the chosen skin and tint colour for the login configuration.
package com.facebook.accountkit.ui;

public class SkinManager {

    public enum Skin {
        /**
         * Only CLASSIC is defined; the SDK's Skin also has CONTEMPORARY and TRANSLUCENT.
         */
        CLASSIC
    }

    final Skin skin;
    final int primaryColor;

    public SkinManager(Skin skin, int primaryColor) {
        this.skin = skin;
        this.primaryColor = primaryColor;
    }
}
