/*
 * Gives typed access to the views of the layout referenced as
 * R.layout.activity_to_play_store_popup, whose root is a RelativeLayout. Both inflate overloads
 * build the view tree and pass its root to bind, which looks up five required children by ID in a
 * fixed order. When every lookup succeeds, bind returns a holder whose final fields point straight
 * at those views; if any fails, it throws an exception naming the missing ID.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityToPlayStorePopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final LinearLayout llStar;

  @NonNull
  public final RelativeLayout rlButton;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final TextView tvTitle;

  private ActivityToPlayStorePopupBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull LinearLayout llStar,
      @NonNull RelativeLayout rlButton, @NonNull RelativeLayout rlHeader,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.llStar = llStar;
    this.rlButton = rlButton;
    this.rlHeader = rlHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToPlayStorePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToPlayStorePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind expects; with
    // true the inflater would return parent instead. Parent still supplies layout params, and it
    // must be non-null whenever attachToParent is true because addView is called on it next.
    View root = inflater.inflate(R.layout.activity_to_play_store_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToPlayStorePopupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported below.
    int id;
    // Any break leaves this block with id holding the ID just tried; e.g. if btnClose is found but
    // llStar is absent, id ends equal to R.id.llStar, so the message names llStar.
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.llStar;
      LinearLayout llStar = ViewBindings.findChildViewById(rootView, id);
      if (llStar == null) {
        break missingId;
      }

      id = R.id.rlButton;
      RelativeLayout rlButton = ViewBindings.findChildViewById(rootView, id);
      if (rlButton == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      RelativeLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the root is not a
      // RelativeLayout.
      return new ActivityToPlayStorePopupBinding((RelativeLayout) rootView, btnClose, llStar,
          rlButton, rlHeader, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
