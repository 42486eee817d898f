package com.google.android.play.corecommon;

import androidx.annotation.StyleRes;

public final class R {
  private R() {}

  public static final class style {
    @StyleRes
    public static final int Theme_PlayCore_Transparent = 0x7f120259;

    private style() {}
  }
}
