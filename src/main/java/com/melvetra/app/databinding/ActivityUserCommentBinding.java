/*
 * Gathers eight required views of the layout referenced as R.layout.activity_user_comment, whose
 * root is a CoordinatorLayout; they include an EditText and the app's own AutoResizeTextView. Both
 * inflate overloads create the tree and hand its root to bind. Bind resolves each view by ID in
 * order and builds the holder only after all are found; otherwise it throws with the first absent
 * ID.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.framework.plugin.AutoResizeTextView;

public final class ActivityUserCommentBinding implements ViewBinding {
  /**
   * The root, typed as CoordinatorLayout because bind casts the supplied view to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivCommentIcon;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final ScrollView scrollContentForm;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AutoResizeTextView tvTextDesc;

  @NonNull
  public final EditText txtContent;

  private ActivityUserCommentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull LinearLayout contentLayout,
      @NonNull ImageView ivCommentIcon, @NonNull TextView myToolbarTitle,
      @NonNull ScrollView scrollContentForm, @NonNull Toolbar toolbar,
      @NonNull AutoResizeTextView tvTextDesc, @NonNull EditText txtContent) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.contentLayout = contentLayout;
    this.ivCommentIcon = ivCommentIcon;
    this.myToolbarTitle = myToolbarTitle;
    this.scrollContentForm = scrollContentForm;
    this.toolbar = toolbar;
    this.tvTextDesc = tvTextDesc;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated for the root and it is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's top view rather than parent, which bind
    // needs. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_user_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserCommentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported below.
    int id;
    // A break leaves id at the ID just tried; e.g. if btnSubmit is found but content_layout is
    // absent, the block exits with id equal to R.id.content_layout.
    missingId: {
      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivCommentIcon;
      ImageView ivCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentIcon == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.scroll_content_form;
      ScrollView scrollContentForm = ViewBindings.findChildViewById(rootView, id);
      if (scrollContentForm == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTextDesc;
      // Assigning the generic lookup result to AutoResizeTextView throws ClassCastException if
      // this ID belongs to a different view class.
      AutoResizeTextView tvTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTextDesc == null) {
        break missingId;
      }

      id = R.id.txtContent;
      EditText txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; a root that is not a CoordinatorLayout fails
      // this cast with ClassCastException.
      return new ActivityUserCommentBinding((CoordinatorLayout) rootView, btnSubmit, contentLayout,
          ivCommentIcon, myToolbarTitle, scrollContentForm, toolbar, tvTextDesc, txtContent);
    }
    // The full resource name of the failing ID is the only detail the exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
