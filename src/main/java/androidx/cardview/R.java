package androidx.cardview;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

public final class R {
  private R() {}

  public static final class attr {
    @AnyRes
    public static final int cardBackgroundColor = 0x7f04007e;

    @AnyRes
    public static final int cardCornerRadius = 0x7f04007f;

    @AnyRes
    public static final int cardElevation = 0x7f040080;

    @AnyRes
    public static final int cardMaxElevation = 0x7f040082;

    @AnyRes
    public static final int cardPreventCornerOverlap = 0x7f040083;

    @AnyRes
    public static final int cardUseCompatPadding = 0x7f040084;

    @AnyRes
    public static final int cardViewStyle = 0x7f040085;

    @AnyRes
    public static final int contentPadding = 0x7f040117;

    @AnyRes
    public static final int contentPaddingBottom = 0x7f040118;

    @AnyRes
    public static final int contentPaddingLeft = 0x7f040119;

    @AnyRes
    public static final int contentPaddingRight = 0x7f04011a;

    @AnyRes
    public static final int contentPaddingTop = 0x7f04011b;

    private attr() {}
  }

  public static final class color {
    @ColorRes
    public static final int cardview_dark_background = 0x7f06005f;

    @ColorRes
    public static final int cardview_light_background = 0x7f060060;

    @ColorRes
    public static final int cardview_shadow_end_color = 0x7f060061;

    @ColorRes
    public static final int cardview_shadow_start_color = 0x7f060062;

    private color() {}
  }

  public static final class dimen {
    @DimenRes
    public static final int cardview_compat_inset_shadow = 0x7f07031d;

    @DimenRes
    public static final int cardview_default_elevation = 0x7f07031e;

    @DimenRes
    public static final int cardview_default_radius = 0x7f07031f;

    private dimen() {}
  }

  public static final class style {
    @StyleRes
    public static final int Base_CardView = 0x7f12002f;

    @StyleRes
    public static final int CardView = 0x7f120104;

    @StyleRes
    public static final int CardView_Dark = 0x7f120105;

    @StyleRes
    public static final int CardView_Light = 0x7f120106;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f04007e, 0x7f04007f, 0x7f040080,
      0x7f040082, 0x7f040083, 0x7f040084, 0x7f040117, 0x7f040118,
      0x7f040119, 0x7f04011a, 0x7f04011b
    };

    @StyleableRes
    public static final int CardView_android_minHeight = 1;

    @StyleableRes
    public static final int CardView_android_minWidth = 0;

    @StyleableRes
    public static final int CardView_cardBackgroundColor = 2;

    @StyleableRes
    public static final int CardView_cardCornerRadius = 3;

    @StyleableRes
    public static final int CardView_cardElevation = 4;

    @StyleableRes
    public static final int CardView_cardMaxElevation = 5;

    @StyleableRes
    public static final int CardView_cardPreventCornerOverlap = 6;

    @StyleableRes
    public static final int CardView_cardUseCompatPadding = 7;

    @StyleableRes
    public static final int CardView_contentPadding = 8;

    @StyleableRes
    public static final int CardView_contentPaddingBottom = 9;

    @StyleableRes
    public static final int CardView_contentPaddingLeft = 10;

    @StyleableRes
    public static final int CardView_contentPaddingRight = 11;

    @StyleableRes
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
