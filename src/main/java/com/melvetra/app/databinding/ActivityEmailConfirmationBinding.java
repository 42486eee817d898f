/*
 * Binds the activity_email_confirmation layout to typed fields: a FrameLayout root holding two
 * AppCompatButton views and a LinearLayout. inflate creates the tree and passes it to bind. bind
 * finds the three views by id and builds the binding only if all of them exist; otherwise it
 * throws with the first missing id.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityEmailConfirmationBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnResendEmail;

  @NonNull
  public final LinearLayout popupBg;

  /**
   * Only bind calls this, once all three views were found.
   */
  private ActivityEmailConfirmationBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull AppCompatButton btnResendEmail,
      @NonNull LinearLayout popupBg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnResendEmail = btnResendEmail;
    this.popupBg = popupBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's root is returned and the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_email_confirmation, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailConfirmationBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // Order is btnClose, btnResendEmail, popup_bg; if btnClose is missing, the other two are never
    // looked up.
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnResendEmail;
      AppCompatButton btnResendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnResendEmail == null) {
        break missingId;
      }

      id = R.id.popup_bg;
      LinearLayout popupBg = ViewBindings.findChildViewById(rootView, id);
      if (popupBg == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; another root type throws ClassCastException.
      return new ActivityEmailConfirmationBinding((FrameLayout) rootView, btnClose, btnResendEmail,
          popupBg);
    }
    // Gives the qualified name, for example "com.melvetra.app:id/popup_bg".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
