/*
 * Binds the item_upload_photo_with_desc layout, a RelativeLayout root with five required children:
 * a ConstraintLayout, a plain View, an EditText and two ImageViews. Both inflate overloads finish
 * in bind, which checks the children one by one in field order and constructs the object only if
 * every lookup succeeds. Any absent child aborts binding with a NullPointerException that names
 * it, so a mismatch between this class and the layout surfaces on first use rather than later as a
 * null field.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemUploadPhotoWithDescBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clPhoto;

  @NonNull
  public final View clickView;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final ImageView ivBubble;

  @NonNull
  public final ImageView ivPhoto;

  private ItemUploadPhotoWithDescBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clPhoto, @NonNull View clickView, @NonNull EditText etDesc,
      @NonNull ImageView ivBubble, @NonNull ImageView ivPhoto) {
    this.rootView = rootView;
    this.clPhoto = clPhoto;
    this.clickView = clickView;
    this.etDesc = etDesc;
    this.ivBubble = ivBubble;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadPhotoWithDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadPhotoWithDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; adding the view waits for the branch below.
    View root = inflater.inflate(R.layout.item_upload_photo_with_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadPhotoWithDescBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.clPhoto;
      // clPhoto is looked up from the root like the rest; whether the other children sit inside it
      // does not matter, as the search covers the root's descendants.
      ConstraintLayout clPhoto = ViewBindings.findChildViewById(rootView, id);
      if (clPhoto == null) {
        break missingId;
      }

      id = R.id.clickView;
      // clickView is typed as plain View, so any view class with this ID satisfies the lookup.
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.etDesc;
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.ivBubble;
      ImageView ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      return new ItemUploadPhotoWithDescBinding((RelativeLayout) rootView, clPhoto, clickView,
          etDesc, ivBubble, ivPhoto);
    }
    // For example, if only etDesc is missing, clPhoto and clickView are found, id is R.id.etDesc
    // when the block is left, and the message names etDesc; ivBubble and ivPhoto are not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
