/*
 * Binds the item_type_multi_select layout, a RelativeLayout root with two ImageViews and a
 * TextView. bind, reached from both inflate overloads or called directly on an existing root,
 * resolves ivSelect, ivSelected and tvTypeSelect in that order and returns an object only when all
 * three exist. Callers then read the public fields; nothing here changes view state.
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

public final class ItemTypeMultiSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final TextView tvTypeSelect;

  private ItemTypeMultiSelectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivSelect,
      @NonNull ImageView ivSelected, @NonNull TextView tvTypeSelect) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.ivSelected = ivSelected;
    this.tvTypeSelect = tvTypeSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypeMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets layout params declared on the root take effect relative to that
    // container even though the view is not attached yet.
    View root = inflater.inflate(R.layout.item_type_multi_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypeMultiSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The search stops at the first null: if ivSelect is missing, the message names ivSelect
      // even when the other two are missing too.
      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.tvTypeSelect;
      TextView tvTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeSelect == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ItemTypeMultiSelectBinding((RelativeLayout) rootView, ivSelect, ivSelected,
          tvTypeSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
