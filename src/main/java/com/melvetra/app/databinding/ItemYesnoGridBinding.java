/*
 * Binds the item_yesno_grid layout to typed fields. inflate builds the tree under a
 * ConstraintLayout root, and bind resolves eight required children by ID: four ImageViews
 * (itemMemberPhoto, ivBg0 to ivBg2), ivNewMatchedLabel, and the text views tvAge, tvDot and
 * tvName. bind is the only path to an instance, and it either returns one with every field set or
 * throws, so users never need to null-check the fields.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemYesnoGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemMemberPhoto;

  @NonNull
  public final ImageView ivBg0;

  @NonNull
  public final ImageView ivBg1;

  @NonNull
  public final ImageView ivBg2;

  @NonNull
  public final ImageView ivNewMatchedLabel;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvDot;

  @NonNull
  public final TextView tvName;

  private ItemYesnoGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemMemberPhoto, @NonNull ImageView ivBg0, @NonNull ImageView ivBg1,
      @NonNull ImageView ivBg2, @NonNull ImageView ivNewMatchedLabel, @NonNull TextView tvAge,
      @NonNull TextView tvDot, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.itemMemberPhoto = itemMemberPhoto;
    this.ivBg0 = ivBg0;
    this.ivBg1 = ivBg1;
    this.ivBg2 = ivBg2;
    this.ivNewMatchedLabel = ivNewMatchedLabel;
    this.tvAge = tvAge;
    this.tvDot = tvDot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYesnoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYesnoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, so a given parent only supplies layout
    // params. The root is added afterwards, before bind runs, so a failure in bind can leave it
    // already inside the parent.
    View root = inflater.inflate(R.layout.item_yesno_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYesnoGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup so that a break leaves it pointing at the missing view.
    // With ivBg_1 missing, for instance, item_member_photo and ivBg_0 are found first and the
    // message names ivBg_1. Resource IDs such as ivBg_0 map to fields without the underscore, such
    // as ivBg0.
    missingId: {
      id = R.id.item_member_photo;
      ImageView itemMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberPhoto == null) {
        break missingId;
      }

      id = R.id.ivBg_0;
      ImageView ivBg0 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg0 == null) {
        break missingId;
      }

      id = R.id.ivBg_1;
      ImageView ivBg1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg1 == null) {
        break missingId;
      }

      id = R.id.ivBg_2;
      ImageView ivBg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg2 == null) {
        break missingId;
      }

      id = R.id.ivNewMatchedLabel;
      ImageView ivNewMatchedLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivNewMatchedLabel == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvDot;
      TextView tvDot = ViewBindings.findChildViewById(rootView, id);
      if (tvDot == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout; any other type
      // throws ClassCastException here.
      return new ItemYesnoGridBinding((ConstraintLayout) rootView, itemMemberPhoto, ivBg0, ivBg1,
          ivBg2, ivNewMatchedLabel, tvAge, tvDot, tvName);
    }
    // Only reached through a break, so id always holds the ID of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
