/*
 * Wraps the share-private-photo dialog layout and exposes its eight named child views as typed
 * final fields, with a FrameLayout as the root. Callers normally use inflate, which always
 * inflates without attaching and then hands the root to bind; bind can also be called directly on
 * a view already inflated from this layout. bind resolves every id before it constructs the
 * object, so a returned binding has every field set, and otherwise it throws.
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

public final class ActivitySharePrivatePhotoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnClose;

  @NonNull
  public final AppCompatButton btnCopy;

  @NonNull
  public final ImageView ivUploadIcon;

  @NonNull
  public final LinearLayout llInnerDialog;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvShareLink;

  @NonNull
  public final TextView tvTitle;

  private ActivitySharePrivatePhotoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnClose, @NonNull AppCompatButton btnCopy,
      @NonNull ImageView ivUploadIcon, @NonNull LinearLayout llInnerDialog,
      @NonNull LinearLayout popupBg, @NonNull TextView tvDesc, @NonNull TextView tvShareLink,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCopy = btnCopy;
    this.ivUploadIcon = ivUploadIcon;
    this.llInnerDialog = llInnerDialog;
    this.popupBg = popupBg;
    this.tvDesc = tvDesc;
    this.tvShareLink = tvShareLink;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySharePrivatePhotoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySharePrivatePhotoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent, when given, only supplies layout
    // params for the root, and attaching happens separately below so both paths return the
    // layout's root rather than the parent.
    View root = inflater.inflate(R.layout.activity_share_private_photo_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, because parent is only allowed to be
      // null when attaching is off.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySharePrivatePhotoDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      // Lookups run in declaration order, and the first one that returns null decides which id the
      // error names, even if later views are also absent.
      AppCompatButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      AppCompatButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.ivUploadIcon;
      ImageView ivUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadIcon == null) {
        break missingId;
      }

      id = R.id.llInnerDialog;
      LinearLayout llInnerDialog = ViewBindings.findChildViewById(rootView, id);
      if (llInnerDialog == null) {
        break missingId;
      }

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

      id = R.id.tvShareLink;
      TextView tvShareLink = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLink == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type fails here
      // with ClassCastException instead of the named-id error.
      return new ActivitySharePrivatePhotoDialogBinding((FrameLayout) rootView, btnClose, btnCopy,
          ivUploadIcon, llInnerDialog, popupBg, tvDesc, tvShareLink, tvTitle);
    }
    // Reached only through a break, so id still holds the first id that was not found, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
