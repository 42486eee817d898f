/*
 * Binds layout_item_search_member_header, whose LinearLayout root holds an ImageView ivVIP and a
 * TextView tvTitle. inflate creates the tree and passes it to bind, which checks that both
 * children exist before constructing the holder, so both fields are non-null on any instance it
 * returns.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class LayoutItemSearchMemberHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVIP;

  @NonNull
  public final TextView tvTitle;

  private LayoutItemSearchMemberHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivVIP, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivVIP = ivVIP;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSearchMemberHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSearchMemberHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only shapes the root's layout params. If
    // attachToParent is true, parent must be non-null, since addView is called on it before bind.
    View root = inflater.inflate(R.layout.layout_item_search_member_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSearchMemberHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // ivVIP is checked first, so a layout lacking both views reports ivVIP.
    missingId: {
      id = R.id.ivVIP;
      ImageView ivVIP = ViewBindings.findChildViewById(rootView, id);
      if (ivVIP == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both lookups succeeded; the root itself must be a LinearLayout or this cast throws
      // ClassCastException.
      return new LayoutItemSearchMemberHeaderBinding((LinearLayout) rootView, ivVIP, tvTitle);
    }
    // id holds whichever lookup failed, and getResourceName turns it into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
