/*
 * Binds the suspend-account popup layout, a LinearLayout root whose children are found by id.
 * popupBg is not looked up: it is the root view itself, so the binding holds the same object
 * twice, once as rootView and once as popupBg. inflate inflates without attaching, optionally adds
 * the root to the parent and calls bind. bind checks the six child ids in order and throws with
 * the first missing one's resource name, so a returned binding has every field set.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivitySuspendAccountPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind fills it with the root view itself;
   * getRoot() and popupBg can be used interchangeably.
   */
  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final LinearLayout popupParent;

  @NonNull
  public final AppCompatButton tvCancel;

  @NonNull
  public final TextView tvCancelRecurring;

  @NonNull
  public final AppCompatButton tvConfirm;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPopUpTitle;

  private ActivitySuspendAccountPopupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout popupBg, @NonNull LinearLayout popupParent,
      @NonNull AppCompatButton tvCancel, @NonNull TextView tvCancelRecurring,
      @NonNull AppCompatButton tvConfirm, @NonNull TextView tvDesc,
      @NonNull TextView tvPopUpTitle) {
    this.rootView = rootView;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.tvCancel = tvCancel;
    this.tvCancelRecurring = tvCancelRecurring;
    this.tvConfirm = tvConfirm;
    this.tvDesc = tvDesc;
    this.tvPopUpTitle = tvPopUpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuspendAccountPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the returned root is detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuspendAccountPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params, and the addView below
    // throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.activity_suspend_account_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuspendAccountPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // popup_bg is the root itself, so it is taken by cast rather than by a child lookup; it
      // needs no id, and no break can happen before id is first assigned below, which keeps the
      // error path's use of id valid.
      LinearLayout popupBg = (LinearLayout) rootView;

      id = R.id.popup_parent;
      // First real lookup; it also sets id, so a missing popupParent is the earliest case the
      // error can name.
      LinearLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatButton tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCancelRecurring;
      TextView tvCancelRecurring = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelRecurring == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      AppCompatButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      // rootView is cast again for the private field; the earlier cast already guarantees it is a
      // LinearLayout.
      return new ActivitySuspendAccountPopupBinding((LinearLayout) rootView, popupBg, popupParent,
          tvCancel, tvCancelRecurring, tvConfirm, tvDesc, tvPopUpTitle);
    }
    // Reached only through a break, so id holds the first child id that was not found, turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
