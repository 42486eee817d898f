/*
 * Binds the activity_edit_profile_text layout, rooted in a CoordinatorLayout, to eleven typed
 * child views, among them an EditText and a ProgressBar. inflate turns the layout resource into a
 * view tree and always hands its root to bind. bind looks up each view in a fixed order. It either
 * returns a binding holding all of them or throws with the first absent id, so code that has a
 * binding can use every field without null checks.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityEditProfileTextBinding implements ViewBinding {
  /**
   * Root of the tree; private and reached through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout editForm;

  @NonNull
  public final ImageView ivRejectIcon;

  @NonNull
  public final TextView lblReject;

  @NonNull
  public final TextView lblRemind;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rejectLayout;

  @NonNull
  public final ScrollView scrollEditForm;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText txtEdit;

  @NonNull
  public final LinearLayout uploadProgress;

  /**
   * Private, so every instance comes from bind with all eleven views non-null.
   */
  private ActivityEditProfileTextBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout editForm, @NonNull ImageView ivRejectIcon,
      @NonNull TextView lblReject, @NonNull TextView lblRemind, @NonNull TextView myToolbarTitle,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout rejectLayout,
      @NonNull ScrollView scrollEditForm, @NonNull Toolbar toolbar, @NonNull EditText txtEdit,
      @NonNull LinearLayout uploadProgress) {
    this.rootView = rootView;
    this.editForm = editForm;
    this.ivRejectIcon = ivRejectIcon;
    this.lblReject = lblReject;
    this.lblRemind = lblRemind;
    this.myToolbarTitle = myToolbarTitle;
    this.progressBar = progressBar;
    this.rejectLayout = rejectLayout;
    this.scrollEditForm = scrollEditForm;
    this.toolbar = toolbar;
    this.txtEdit = txtEdit;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The same object bind was given, so this is the view to attach or set as content.
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root is returned even when a parent is given; the
    // parent only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_edit_profile_text, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    // Attached or not, the result is built by bind from the root just inflated.
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileTextBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // The lookups run in this fixed order, which decides which id is reported when more than one
    // view is absent.
    missingId: {
      // Ids use the layout's underscore names such as edit_form while fields use camel case such
      // as editForm; the thrown message shows the underscore form.
      id = R.id.edit_form;
      LinearLayout editForm = ViewBindings.findChildViewById(rootView, id);
      if (editForm == null) {
        break missingId;
      }

      id = R.id.ivRejectIcon;
      ImageView ivRejectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRejectIcon == null) {
        break missingId;
      }

      id = R.id.lblReject;
      TextView lblReject = ViewBindings.findChildViewById(rootView, id);
      if (lblReject == null) {
        break missingId;
      }

      id = R.id.lblRemind;
      TextView lblRemind = ViewBindings.findChildViewById(rootView, id);
      if (lblRemind == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reject_layout;
      LinearLayout rejectLayout = ViewBindings.findChildViewById(rootView, id);
      if (rejectLayout == null) {
        break missingId;
      }

      id = R.id.scroll_edit_form;
      ScrollView scrollEditForm = ViewBindings.findChildViewById(rootView, id);
      if (scrollEditForm == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtEdit;
      // If a view with this id exists but is not an EditText, this assignment throws
      // ClassCastException instead of taking the missing-view path.
      EditText txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      LinearLayout uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root, or ClassCastException is thrown.
      return new ActivityEditProfileTextBinding((CoordinatorLayout) rootView, editForm,
          ivRejectIcon, lblReject, lblRemind, myToolbarTitle, progressBar, rejectLayout,
          scrollEditForm, toolbar, txtEdit, uploadProgress);
    }
    // For example, an absent upload_progress is reported as "com.melvetra.app:id/upload_progress".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so the failure surfaces at bind time with the view's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
