/*
 * Gives typed access to the views of the activity_error_message_dialog layout, whose root must be
 * a FrameLayout. Callers go through an inflate overload or straight to bind. bind finds the seven
 * child views in a fixed order and builds the binding only when all are present, so every public
 * field of a returned instance is non-null. popup_bg here is a descendant of the root and is
 * looked up like the other views.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityErrorMessageDialogBinding implements ViewBinding {
  /**
   * This is the FrameLayout passed to bind; it is a separate view from popupBg, which lies beneath
   * it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llInnerDialog;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is the only caller, and it supplies views already checked for null.
   */
  private ActivityErrorMessageDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull AppCompatButton btnConfirm,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llInnerDialog,
      @NonNull LinearLayout popupBg, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.ivIcon = ivIcon;
    this.llInnerDialog = llInnerDialog;
    this.popupBg = popupBg;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for the addView call. The root is
   * inflated against parent with false, so it is attached at most once.
   */
  @NonNull
  public static ActivityErrorMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_error_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btnClose first and tvTitle last. If several views are absent, the exception names the
   * earliest in that order; for example, with both ivIcon and tvDesc missing, it reports ivIcon.
   */
  @NonNull
  public static ActivityErrorMessageDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnClose;
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llInnerDialog;
      LinearLayout llInnerDialog = ViewBindings.findChildViewById(rootView, id);
      if (llInnerDialog == null) {
        break missingId;
      }

      // popup_bg has to be a descendant of the root, because findChildViewById never matches the
      // root view itself.
      id = R.id.popup_bg;
      LinearLayout popupBg = ViewBindings.findChildViewById(rootView, id);
      if (popupBg == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; otherwise it throws
      // ClassCastException after every lookup has passed.
      return new ActivityErrorMessageDialogBinding((FrameLayout) rootView, btnClose, btnConfirm,
          ivIcon, llInnerDialog, popupBg, tvDesc, tvTitle);
    }
    // Expands the failing id into its full resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
