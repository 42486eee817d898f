/*
 * Binds the activity_free_vip_popup layout. inflate creates the view tree from that resource and
 * hands it to bind. bind finds nine child views: two ImageViews, two RelativeLayouts and five
 * TextViews. It stores them alongside the RelativeLayout root. Lookups run in a fixed order and
 * stop at the first miss, so callers get either a fully populated binding or an exception naming
 * the absent view. The widgets are then used through the public final fields and the root through
 * getRoot.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityFreeVipPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout rlButton;

  @NonNull
  public final RelativeLayout rlButton2;

  @NonNull
  public final TextView tvButton;

  @NonNull
  public final TextView tvButton2;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvOr;

  /**
   * Reachable only from bind, after all nine lookups succeeded; the argument order must match the
   * call in bind, since several parameters share a type and a swap would still compile.
   */
  private ActivityFreeVipPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivIcon, @NonNull RelativeLayout rlButton, @NonNull RelativeLayout rlButton2,
      @NonNull TextView tvButton, @NonNull TextView tvButton2, @NonNull TextView tvDesc,
      @NonNull TextView tvHeader, @NonNull TextView tvOr) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.rlButton = rlButton;
    this.rlButton2 = rlButton2;
    this.tvButton = tvButton;
    this.tvButton2 = tvButton2;
    this.tvDesc = tvDesc;
    this.tvHeader = tvHeader;
    this.tvOr = tvOr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreeVipPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere;
    // the caller must place it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeVipPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here; attaching happens through addView
    // below, so passing attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_free_vip_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeVipPopupBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last assigned value survives the break and
    // identifies which lookup failed.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rlButton;
      RelativeLayout rlButton = ViewBindings.findChildViewById(rootView, id);
      if (rlButton == null) {
        break missingId;
      }

      id = R.id.rlButton2;
      RelativeLayout rlButton2 = ViewBindings.findChildViewById(rootView, id);
      if (rlButton2 == null) {
        break missingId;
      }

      // Lookups run in field order, so if both tvDesc and tvOr were absent the exception would
      // name tvDesc, which is checked first, and the tvOr miss would surface only after tvDesc was
      // restored.
      id = R.id.tvButton;
      TextView tvButton = ViewBindings.findChildViewById(rootView, id);
      if (tvButton == null) {
        break missingId;
      }

      id = R.id.tvButton2;
      TextView tvButton2 = ViewBindings.findChildViewById(rootView, id);
      if (tvButton2 == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvOr;
      TextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; the cast requires the layout root to be
      // a RelativeLayout, or ClassCastException is thrown.
      return new ActivityFreeVipPopupBinding((RelativeLayout) rootView, ivClose, ivIcon, rlButton,
          rlButton2, tvButton, tvButton2, tvDesc, tvHeader, tvOr);
    }
    // Runs only after a break, when id is the first id whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than returning null, so callers never receive
    // a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
