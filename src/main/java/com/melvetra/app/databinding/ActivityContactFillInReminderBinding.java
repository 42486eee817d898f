/*
 * Binds the activity_contact_fill_in_reminder layout, a FrameLayout root holding two
 * AppCompatButton views and a LinearLayout, to typed final fields. Callers either use an inflate
 * overload or pass an already inflated root to bind, and both paths end in bind. bind looks each
 * view up by id and throws a NullPointerException if any is absent, so a returned binding never
 * holds a null view.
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

@SuppressWarnings("deprecation")
public final class ActivityContactFillInReminderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnAddContact;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final LinearLayout popupBg;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityContactFillInReminderBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnAddContact, @NonNull AppCompatButton btnClose,
      @NonNull LinearLayout popupBg) {
    this.rootView = rootView;
    this.btnAddContact = btnAddContact;
    this.btnClose = btnClose;
    this.popupBg = popupBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactFillInReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactFillInReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root, and the view is
    // added by hand below. The parent only lets the inflater build layout params for the root. A
    // true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_contact_fill_in_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactFillInReminderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path, with id still set
    // to the view that was not found.
    missingId: {
      id = R.id.btnAddContact;
      AppCompatButton btnAddContact = ViewBindings.findChildViewById(rootView, id);
      if (btnAddContact == null) {
        break missingId;
      }

      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.popup_bg;
      LinearLayout popupBg = ViewBindings.findChildViewById(rootView, id);
      if (popupBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new ActivityContactFillInReminderBinding((FrameLayout) rootView, btnAddContact,
          btnClose, popupBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
