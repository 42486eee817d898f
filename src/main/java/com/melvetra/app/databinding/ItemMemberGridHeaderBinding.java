/*
 * Inflates or wraps the item_member_grid_header layout and keeps typed references to its
 * ConstraintLayout root, a main photo ImageView and an upload LinearLayout. inflate passes the
 * inflated root to bind, which must find ivMainPhoto and then llUploadPhoto beneath it, returning
 * the binding only when both exist and throwing otherwise.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemMemberGridHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMainPhoto;

  @NonNull
  public final LinearLayout llUploadPhoto;

  private ItemMemberGridHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMainPhoto, @NonNull LinearLayout llUploadPhoto) {
    this.rootView = rootView;
    this.ivMainPhoto = ivMainPhoto;
    this.llUploadPhoto = llUploadPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: no layout params come from a container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation so the returned view is always the layout root,
    // whatever attachToParent says.
    View root = inflater.inflate(R.layout.item_member_grid_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberGridHeaderBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // ivMainPhoto is checked first, so when both children are missing the error names
      // ivMainPhoto.
      id = R.id.ivMainPhoto;
      ImageView ivMainPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivMainPhoto == null) {
        break missingId;
      }

      id = R.id.llUploadPhoto;
      LinearLayout llUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llUploadPhoto == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException rather than
      // the missing-view message.
      return new ItemMemberGridHeaderBinding((ConstraintLayout) rootView, ivMainPhoto,
          llUploadPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
