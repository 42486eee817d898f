/*
 * Inflates or binds the fragment_pager_yesno_card layout and keeps its two image views, ivPhoto
 * and ivPhotoPlaceHolder, as final fields. The no-parent overload and the three-argument inflate
 * both finish in bind, which alone builds instances and only once both views are found.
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

public final class FragmentPagerYesnoCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivPhotoPlaceHolder;

  private FragmentPagerYesnoCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPhoto, @NonNull ImageView ivPhotoPlaceHolder) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.ivPhotoPlaceHolder = ivPhotoPlaceHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagerYesnoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached and without
    // parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerYesnoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching is done separately,
    // so bind runs on the same inflated root either way.
    View root = inflater.inflate(R.layout.fragment_pager_yesno_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerYesnoCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivPhotoPlaceHolder;
      ImageView ivPhotoPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPlaceHolder == null) {
        // If ivPhoto was found but the placeholder was not, id now names ivPhotoPlaceHolder and
        // that name goes into the exception.
        break missingId;
      }

      return new FragmentPagerYesnoCardBinding((RelativeLayout) rootView, ivPhoto,
          ivPhotoPlaceHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
