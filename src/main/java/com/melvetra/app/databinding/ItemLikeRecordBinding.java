/*
 * Inflates or wraps the item_like_record layout and keeps typed references to its ConstraintLayout
 * root and three child views. inflate hands the inflated root to bind, which looks up ivNewIcon,
 * ivPhoto and viewNewCircle in that order and throws at the first one it cannot find. Only a fully
 * resolved binding is ever returned, so callers may use every field without null checks.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemLikeRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNewIcon;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final View viewNewCircle;

  private ItemLikeRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNewIcon,
      @NonNull ImageView ivPhoto, @NonNull View viewNewCircle) {
    this.rootView = rootView;
    this.ivNewIcon = ivNewIcon;
    this.ivPhoto = ivPhoto;
    this.viewNewCircle = viewNewCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLikeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLikeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_like_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLikeRecordBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss: if both ivPhoto and viewNewCircle
      // are absent, the exception names ivPhoto only.
      id = R.id.ivNewIcon;
      ImageView ivNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNewIcon == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.viewNewCircle;
      // viewNewCircle is typed as plain View, so any kind of view carrying this id satisfies the
      // lookup.
      View viewNewCircle = ViewBindings.findChildViewById(rootView, id);
      if (viewNewCircle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even after all
      // three children were found.
      return new ItemLikeRecordBinding((ConstraintLayout) rootView, ivNewIcon, ivPhoto,
          viewNewCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
