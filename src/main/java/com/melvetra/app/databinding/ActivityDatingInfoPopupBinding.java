/*
 * Binds the views of the dating-info popup layout to typed final fields through the shared flow of
 * inflate, then bind, then the private constructor. bind checks each child id in order and throws
 * on the first one that is absent. The root itself is taken by cast and stored twice, as the
 * private root and as popupBg.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityDatingInfoPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Here btnJoinEvent is an AppCompatButton, while the create-popup binding has a field of the
   * same name typed RelativeLayout; they are separate views in different layouts.
   */
  @NonNull
  public final AppCompatButton btnJoinEvent;

  @NonNull
  public final ConstraintLayout clPhoto;

  @NonNull
  public final FrameLayout flEventIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDatingEventIcon;

  @NonNull
  public final ImageView ivPhoto;

  /**
   * Same object as getRoot(), taken from the root by cast rather than looked up.
   */
  @NonNull
  public final RelativeLayout popupBg;

  /**
   * Pairs with the layout id popup_parent, a child distinct from the root held in popupBg.
   */
  @NonNull
  public final RelativeLayout popupParent;

  @NonNull
  public final TextView tvDatingContent;

  @NonNull
  public final TextView tvDatingInfo;

  private ActivityDatingInfoPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnJoinEvent, @NonNull ConstraintLayout clPhoto,
      @NonNull FrameLayout flEventIcon, @NonNull ImageView ivClose,
      @NonNull ImageView ivDatingEventIcon, @NonNull ImageView ivPhoto,
      @NonNull RelativeLayout popupBg, @NonNull RelativeLayout popupParent,
      @NonNull TextView tvDatingContent, @NonNull TextView tvDatingInfo) {
    this.rootView = rootView;
    this.btnJoinEvent = btnJoinEvent;
    this.clPhoto = clPhoto;
    this.flEventIcon = flEventIcon;
    this.ivClose = ivClose;
    this.ivDatingEventIcon = ivDatingEventIcon;
    this.ivPhoto = ivPhoto;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.tvDatingContent = tvDatingContent;
    this.tvDatingInfo = tvDatingInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDatingInfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatingInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns this layout's root, which bind casts. Attaching, when
    // requested, is done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dating_info_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatingInfoPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The first null lookup ends the block. For example, with clPhoto missing, id equals
    // R.id.clPhoto and the later views are not searched.
    missingId: {
      id = R.id.btnJoinEvent;
      AppCompatButton btnJoinEvent = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinEvent == null) {
        break missingId;
      }

      id = R.id.clPhoto;
      ConstraintLayout clPhoto = ViewBindings.findChildViewById(rootView, id);
      if (clPhoto == null) {
        break missingId;
      }

      id = R.id.flEventIcon;
      FrameLayout flEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (flEventIcon == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDatingEventIcon;
      ImageView ivDatingEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDatingEventIcon == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after the six lookups
      // before it have passed.
      RelativeLayout popupBg = (RelativeLayout) rootView;

      id = R.id.popup_parent;
      RelativeLayout popupParent = ViewBindings.findChildViewById(rootView, id);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.tvDatingContent;
      TextView tvDatingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingContent == null) {
        break missingId;
      }

      id = R.id.tvDatingInfo;
      TextView tvDatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingInfo == null) {
        break missingId;
      }

      return new ActivityDatingInfoPopupBinding((RelativeLayout) rootView, btnJoinEvent, clPhoto,
          flEventIcon, ivClose, ivDatingEventIcon, ivPhoto, popupBg, popupParent, tvDatingContent,
          tvDatingInfo);
    }
    // Names the failing id; for example, a missing tvDatingInfo gives a message ending in
    // id/tvDatingInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
