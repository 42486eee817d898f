/*
 * Binds the photo_fragment layout: inflate creates the tree and bind finds IVMemberPhoto, then
 * viewLock, under the root, returning an instance only when both exist. The root is expected to be
 * a RelativeLayout but is not exposed as a separate field, only through getRoot.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class PhotoFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView IVMemberPhoto;

  @NonNull
  public final LinearLayout viewLock;

  private PhotoFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView IVMemberPhoto,
      @NonNull LinearLayout viewLock) {
    this.rootView = rootView;
    this.IVMemberPhoto = IVMemberPhoto;
    this.viewLock = viewLock;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs; any
    // attaching happens just below.
    View root = inflater.inflate(R.layout.photo_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If IVMemberPhoto is absent, viewLock is never searched and the error names IVMemberPhoto
    // alone.
    missingId: {
      id = R.id.IVMemberPhoto;
      ImageView IVMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (IVMemberPhoto == null) {
        break missingId;
      }

      id = R.id.viewLock;
      LinearLayout viewLock = ViewBindings.findChildViewById(rootView, id);
      if (viewLock == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after both lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new PhotoFragmentBinding((RelativeLayout) rootView, IVMemberPhoto, viewLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
