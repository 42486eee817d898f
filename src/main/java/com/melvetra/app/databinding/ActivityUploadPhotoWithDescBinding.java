/*
 * Binds the views of the layout referenced as R.layout.activity_upload_photo_with_desc, whose
 * RelativeLayout root is also exposed as parentLayout. The inflate overloads build the tree and
 * call bind, which resolves twelve children by ID in a fixed order and takes the root itself by
 * cast. The holder is constructed only when every lookup succeeds. The first absent view ends
 * binding with an exception naming its ID, and the fields never change afterwards.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityUploadPhotoWithDescBinding implements ViewBinding {
  /**
   * Same object as parentLayout; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvButton;

  @NonNull
  public final CardView cvUpload;

  @NonNull
  public final TextView myToolbarTitle;

  /**
   * Refers to the root view itself, so it is never looked up by ID and can never be reported
   * missing.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlUpload;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPrivateHint;

  @NonNull
  public final TextView tvUploadButton;

  @NonNull
  public final TextView tvUploadTitle;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  private ActivityUploadPhotoWithDescBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvButton, @NonNull CardView cvUpload, @NonNull TextView myToolbarTitle,
      @NonNull RelativeLayout parentLayout, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlContainer, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlUpload, @NonNull Toolbar toolbar, @NonNull TextView tvPrivateHint,
      @NonNull TextView tvUploadButton, @NonNull TextView tvUploadTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cvButton = cvButton;
    this.cvUpload = cvUpload;
    this.myToolbarTitle = myToolbarTitle;
    this.parentLayout = parentLayout;
    this.recyclerView = recyclerView;
    this.rlContainer = rlContainer;
    this.rlContent = rlContent;
    this.rlUpload = rlUpload;
    this.toolbar = toolbar;
    this.tvPrivateHint = tvPrivateHint;
    this.tvUploadButton = tvUploadButton;
    this.tvUploadTitle = tvUploadTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadPhotoWithDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadPhotoWithDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of inflation so root is the layout's own top view and not parent.
    // Parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_upload_photo_with_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadPhotoWithDescBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported below.
    int id;
    // Every break keeps id at the ID just tried; e.g. if cvButton is found and cvUpload is absent,
    // the block exits with id equal to R.id.cvUpload.
    missingId: {
      id = R.id.cvButton;
      CardView cvButton = ViewBindings.findChildViewById(rootView, id);
      if (cvButton == null) {
        break missingId;
      }

      id = R.id.cvUpload;
      CardView cvUpload = ViewBindings.findChildViewById(rootView, id);
      if (cvUpload == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      // Bound by cast rather than lookup: it is the root, so no ID check or break applies, and a
      // root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlUpload;
      RelativeLayout rlUpload = ViewBindings.findChildViewById(rootView, id);
      if (rlUpload == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The lookup result is assigned to the androidx appcompat Toolbar, so a view of another
      // Toolbar class with this ID throws ClassCastException here instead of the missing-view
      // error.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPrivateHint;
      TextView tvPrivateHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateHint == null) {
        break missingId;
      }

      id = R.id.tvUploadButton;
      TextView tvUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadButton == null) {
        break missingId;
      }

      id = R.id.tvUploadTitle;
      TextView tvUploadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadTitle == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // parentLayout fills both the rootView and parentLayout parameters, which is why getRoot and
      // the parentLayout field return the same view.
      return new ActivityUploadPhotoWithDescBinding(parentLayout, cvButton, cvUpload, myToolbarTitle,
          parentLayout, recyclerView, rlContainer, rlContent, rlUpload, toolbar, tvPrivateHint,
          tvUploadButton, tvUploadTitle, viewLine);
    }
    // Turns the failing integer ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
