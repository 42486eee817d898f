/*
 * Mutable holder for one payment option: its name, method, promo sentence, their text colours, a
 * selection flag and an extra period.
 */
package com.melvetra.app.content.ViewModule;

import android.graphics.Color;

public class PaymentMethod {
    public static final int TextColor_NormalText = Color.parseColor("#FFFFFF");

    public String name = "";
    public int nameTextColor = TextColor_NormalText;
    public String method = "";
    public String promoSentence = "";
    public int promoTextColor = TextColor_NormalText;
    public boolean isSelected = false;
    public String extraPeriod;
}
