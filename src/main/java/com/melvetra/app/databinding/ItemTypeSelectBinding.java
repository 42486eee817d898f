/*
 * Holds the views of the item_type_select layout: an AppCompatRadioButton and a TextView under a
 * LinearLayout root. The inflate overloads build and optionally attach the tree, then defer to
 * bind, which looks up the radio button first and the label second and throws, naming the first ID
 * not found, if either is absent.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemTypeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton rbSelect;

  @NonNull
  public final TextView tvTypeSelect;

  private ItemTypeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton rbSelect, @NonNull TextView tvTypeSelect) {
    this.rootView = rootView;
    this.rbSelect = rbSelect;
    this.tvTypeSelect = tvTypeSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; with attachToParent true, the root is added as the
    // parent's last child below.
    View root = inflater.inflate(R.layout.item_type_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypeSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.rbSelect;
      // The found view is assigned to AppCompatRadioButton without a check, so the element with
      // this ID must be that class or a subclass, or a ClassCastException follows.
      AppCompatRadioButton rbSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbSelect == null) {
        break missingId;
      }

      id = R.id.tvTypeSelect;
      TextView tvTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeSelect == null) {
        break missingId;
      }

      return new ItemTypeSelectBinding((LinearLayout) rootView, rbSelect, tvTypeSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
