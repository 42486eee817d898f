/*
 * Binds the activity_payment_referrer_plan layout, whose root is a ConstraintLayout, to eleven of
 * its views. Callers get an instance through inflate, which builds the tree and then calls bind,
 * or by calling bind on a tree they already have. bind looks the ids up in a fixed order. It
 * returns a binding only when every one is found, and otherwise throws naming the first missing
 * id.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityPaymentReferrerPlanBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot with its ConstraintLayout type so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnClose and btnUpgradeGet are typed as RelativeLayout, not as buttons, so only View and
   * ViewGroup methods are available on them without a cast.
   */
  @NonNull
  public final RelativeLayout btnClose;

  @NonNull
  public final RelativeLayout btnUpgradeGet;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout llreferrerMember;

  @NonNull
  public final LinearLayout lyRefereer;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final RelativeLayout rlReferrerTitle;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpgradeVip;

  @NonNull
  public final TextView tvreferrerSubtitle;

  /**
   * Private so that instances come only from bind. The argument order must match bind's call:
   * eight parameters are RelativeLayout or LinearLayout, so a swap would compile but mix up views.
   */
  private ActivityPaymentReferrerPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout btnClose, @NonNull RelativeLayout btnUpgradeGet,
      @NonNull RelativeLayout container, @NonNull LinearLayout llreferrerMember,
      @NonNull LinearLayout lyRefereer, @NonNull LinearLayout popupBg,
      @NonNull RelativeLayout rlReferrerTitle, @NonNull RelativeLayout rlShare,
      @NonNull TextView tvTitle, @NonNull TextView tvUpgradeVip, @NonNull TextView tvreferrerSubtitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUpgradeGet = btnUpgradeGet;
    this.container = container;
    this.llreferrerMember = llreferrerMember;
    this.lyRefereer = lyRefereer;
    this.popupBg = popupBg;
    this.rlReferrerTitle = rlReferrerTitle;
    this.rlShare = rlShare;
    this.tvTitle = tvTitle;
    this.tvUpgradeVip = tvUpgradeVip;
    this.tvreferrerSubtitle = tvreferrerSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentReferrerPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentReferrerPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root, which bind needs.
    // Attachment happens below only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_payment_referrer_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentReferrerPlanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in this order and stop at the first null, leaving id set to that view's id for
    // the message below.
    missingId: {
      id = R.id.btnClose;
      RelativeLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_get;
      RelativeLayout btnUpgradeGet = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeGet == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.llreferrer_member;
      LinearLayout llreferrerMember = ViewBindings.findChildViewById(rootView, id);
      if (llreferrerMember == null) {
        break missingId;
      }

      // The fields use camel case, while ids such as ly_refereer and btn_upgrade_get use the
      // layout's own spelling; the lookup depends on the id.
      id = R.id.ly_refereer;
      LinearLayout lyRefereer = ViewBindings.findChildViewById(rootView, id);
      if (lyRefereer == null) {
        break missingId;
      }

      // popup_bg is also looked up by the payment plan binding. Lookups search only beneath this
      // rootView, so sharing the id across layouts does not mix them up.
      id = R.id.popup_bg;
      LinearLayout popupBg = ViewBindings.findChildViewById(rootView, id);
      if (popupBg == null) {
        break missingId;
      }

      id = R.id.rl_referrer_title;
      RelativeLayout rlReferrerTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlReferrerTitle == null) {
        break missingId;
      }

      id = R.id.rlShare;
      RelativeLayout rlShare = ViewBindings.findChildViewById(rootView, id);
      if (rlShare == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_vip;
      TextView tvUpgradeVip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeVip == null) {
        break missingId;
      }

      id = R.id.tvreferrer_subtitle;
      TextView tvreferrerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvreferrerSubtitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast requires the layout root to be a
      // ConstraintLayout; otherwise a ClassCastException is thrown instead of the missing-view
      // error.
      return new ActivityPaymentReferrerPlanBinding((ConstraintLayout) rootView, btnClose,
          btnUpgradeGet, container, llreferrerMember, lyRefereer, popupBg, rlReferrerTitle, rlShare,
          tvTitle, tvUpgradeVip, tvreferrerSubtitle);
    }
    // For example, if only tv_upgrade_vip is absent, the message ends with :id/tv_upgrade_vip, and
    // tvreferrer_subtitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
