/*
 * Inflates or wraps the item_member_grid_photo layout, holding its FrameLayout root and three
 * ImageViews for the member photo, an add icon and an unapproved marker. bind looks up the three
 * images in order, reuses the root as photoLayout, and either returns a complete binding or throws
 * with the first missing view's name. inflate always passes the layout root to bind, so the
 * aliasing of photoLayout and getRoot() holds for every instance.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemMemberGridPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemMemberPhoto;

  @NonNull
  public final ImageView ivAddPhoto;

  @NonNull
  public final ImageView ivUnapprove;

  /**
   * Refers to the same FrameLayout as rootView, set in bind without a lookup.
   */
  @NonNull
  public final FrameLayout photoLayout;

  private ItemMemberGridPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemMemberPhoto, @NonNull ImageView ivAddPhoto,
      @NonNull ImageView ivUnapprove, @NonNull FrameLayout photoLayout) {
    this.rootView = rootView;
    this.itemMemberPhoto = itemMemberPhoto;
    this.ivAddPhoto = ivAddPhoto;
    this.ivUnapprove = ivUnapprove;
    this.photoLayout = photoLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberGridPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberGridPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_member_grid_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberGridPhotoBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // The field itemMemberPhoto comes from the id item_member_photo; the other two ids match
      // their field names.
      id = R.id.item_member_photo;
      ImageView itemMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (itemMemberPhoto == null) {
        break missingId;
      }

      id = R.id.ivAddPhoto;
      ImageView ivAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPhoto == null) {
        break missingId;
      }

      id = R.id.ivUnapprove;
      ImageView ivUnapprove = ViewBindings.findChildViewById(rootView, id);
      if (ivUnapprove == null) {
        break missingId;
      }

      // Because photoLayout is the root itself, it cannot be missing, and id keeps ivUnapprove's
      // value though no break can follow from here.
      FrameLayout photoLayout = (FrameLayout) rootView;

      return new ItemMemberGridPhotoBinding((FrameLayout) rootView, itemMemberPhoto, ivAddPhoto,
          ivUnapprove, photoLayout);
    }
    // Message example: if only ivAddPhoto is absent, id equals its id at the break and the
    // exception names it through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
