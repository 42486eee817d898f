/*
 * Binds the popup_fill_in_profile_reminder layout to typed fields for the close button, the
 * enter-information button, the inner popup_parent container and the title. inflate hands the
 * layout root to bind, which searches the four child ids in order and throws a
 * NullPointerException naming the first one absent. The root, a LinearLayout, is kept both as the
 * private root and as popupBg.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class PopupFillInProfileReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * The view found under this id must be an AppCompatButton or a subclass, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnEnterInformation;

  @NonNull
  public final LinearLayout popupBg;

  /**
   * Found by the id popup_parent, not popupParent, so the field and layout names differ.
   */
  @NonNull
  public final LinearLayout popupParent;

  @NonNull
  public final TextView tvPopUpTitle;

  private PopupFillInProfileReminderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull AppCompatButton btnEnterInformation,
      @NonNull LinearLayout popupBg, @NonNull LinearLayout popupParent,
      @NonNull TextView tvPopUpTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnEnterInformation = btnEnterInformation;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.tvPopUpTitle = tvPopUpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFillInProfileReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFillInProfileReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the popup's root; with attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.popup_fill_in_profile_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFillInProfileReminderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnEnterInformation;
      AppCompatButton btnEnterInformation = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterInformation == null) {
        break missingId;
      }

      // The cast comes after the two button lookups, so a missing button is reported before a root
      // of the wrong type.
      LinearLayout popupBg = (LinearLayout) rootView;

      id = R.id.popup_parent;
      LinearLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      return new PopupFillInProfileReminderBinding((LinearLayout) rootView, btnClose,
          btnEnterInformation, popupBg, popupParent, tvPopUpTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
