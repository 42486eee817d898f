/*
 * Gives typed access to the item_view_contact layout, a RelativeLayout root with two ImageViews.
 * The inflate overloads create the tree and pass it to bind, which requires ivContactIcon and then
 * ivContactIndicator to be found below the root and otherwise throws, naming the first one
 * missing.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemViewContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivContactIcon;

  @NonNull
  public final ImageView ivContactIndicator;

  private ItemViewContactBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivContactIcon, @NonNull ImageView ivContactIndicator) {
    this.rootView = rootView;
    this.ivContactIcon = ivContactIcon;
    this.ivContactIndicator = ivContactIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against a parent but not into it keeps the inflated root as the return value,
    // which bind needs, while attachToParent decides whether it is added afterwards.
    View root = inflater.inflate(R.layout.item_view_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivContactIcon;
      ImageView ivContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContactIcon == null) {
        break missingId;
      }

      id = R.id.ivContactIndicator;
      ImageView ivContactIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivContactIndicator == null) {
        break missingId;
      }

      // Both views were checked non-null above, so the fields carry no nulls; the root must be a
      // RelativeLayout for the cast to succeed.
      return new ItemViewContactBinding((RelativeLayout) rootView, ivContactIcon,
          ivContactIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
