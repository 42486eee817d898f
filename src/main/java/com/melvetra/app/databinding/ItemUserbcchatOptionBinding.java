/*
 * Binds the item_userbcchat_option layout, a RelativeLayout root holding an ImageView and a
 * TextView. bind treats the root itself as the content field, then looks up ivTick and tvTitle and
 * returns the object only if both exist, throwing with the missing ID's name otherwise.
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

public final class ItemUserbcchatOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final TextView tvTitle;

  private ItemUserbcchatOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull ImageView ivTick, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.content = content;
    this.ivTick = ivTick;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserbcchatOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserbcchatOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_userbcchat_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * content is the root cast to RelativeLayout, not a looked-up child, so content and getRoot()
   * return the same object; that cast runs before any lookup, so a root of another type fails with
   * ClassCastException before the missing-view checks.
   */
  @NonNull
  public static ItemUserbcchatOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    RelativeLayout content = (RelativeLayout) rootView;

    int id;
    missingId: {
      // ivTick is searched first, so if both views are missing the message names ivTick.
      id = R.id.ivTick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and content are the same reference, passed twice under both names.
      return new ItemUserbcchatOptionBinding((RelativeLayout) rootView, content, ivTick, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
