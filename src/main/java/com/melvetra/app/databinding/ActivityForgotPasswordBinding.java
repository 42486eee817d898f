/*
 * Builds the view references for the activity_forgot_password layout so an activity can reach its
 * toolbar, title text, email field and button without repeated lookups. inflate creates the view
 * tree from that resource and passes it to bind. bind can also be called on a tree the caller
 * already has. bind finds each view or throws, so a returned instance always holds all four child
 * references plus the root.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton btnForgotPassword;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText txtEmail;

  /**
   * Private so that only bind can build an instance, and bind calls it only after every lookup has
   * passed; that is why every public field is non-null.
   */
  private ActivityForgotPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton btnForgotPassword, @NonNull TextView myToolbarTitle,
      @NonNull Toolbar toolbar, @NonNull EditText txtEmail) {
    this.rootView = rootView;
    this.btnForgotPassword = btnForgotPassword;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
    this.txtEmail = txtEmail;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Use this form when the view goes inside a container; with attachToParent true, parent must be
   * non-null or the addView call fails.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the inflater only uses parent for layout
    // params and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block, and id still holds the id that was not
    // found, ready for the error message after it.
    missingId: {
      id = R.id.btnForgotPassword;
      AppCompatButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; binding a tree with any
      // other root type throws ClassCastException here.
      return new ActivityForgotPasswordBinding((CoordinatorLayout) rootView, btnForgotPassword,
          myToolbarTitle, toolbar, txtEmail);
    }
    // Turns the numeric id into its full resource name (package, type and entry), so the exception
    // names the view, for example the txtEmail entry, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
