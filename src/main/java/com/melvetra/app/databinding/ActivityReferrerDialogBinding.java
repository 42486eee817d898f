/*
 * Holds direct references to the seventeen child views of the referrer dialog layout, including an
 * EditText, a ScrollView and several RelativeLayout containers. Either inflate overload builds the
 * tree from R.layout.activity_referrer_dialog and passes the root to bind, which can also be
 * called on a root inflated elsewhere. bind resolves each id in a fixed order and calls the
 * private constructor only when every lookup succeeds. If any lookup fails, it throws with that
 * view's resource name instead of returning a partly filled binding.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityReferrerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a RelativeLayout, not a Button, so callers attach click listeners to the layout
   * itself.
   */
  @NonNull
  public final RelativeLayout btnClose;

  @NonNull
  public final RelativeLayout btnReferrerGet;

  @NonNull
  public final TextView btnTxtReferrerGet;

  @NonNull
  public final RelativeLayout container;

  /**
   * The one editable field in the binding; callers read or set its text through this reference.
   */
  @NonNull
  public final EditText etMemberID;

  /**
   * Despite the iv prefix, this is bound as a RelativeLayout, so ImageView methods are not
   * available on it without a different lookup.
   */
  @NonNull
  public final RelativeLayout ivShareList;

  @NonNull
  public final RelativeLayout llMemberId;

  @NonNull
  public final LinearLayout llreferrerMember;

  @NonNull
  public final LinearLayout lyRefereer;

  @NonNull
  public final TextView memberIdTitle;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final RelativeLayout rlReferrerTitle;

  @NonNull
  public final RelativeLayout rlShare;

  /**
   * The ScrollView is bound as a whole; its content is reached through the other fields, which are
   * found by id among rootView's descendants.
   */
  @NonNull
  public final ScrollView svDialog;

  @NonNull
  public final TextView tvMemberOwnId;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvreferrerSubtitle;

  /**
   * Private, and it takes all seventeen views in the same order as the fields, so only bind, which
   * has already checked each one against null, can create an instance.
   */
  private ActivityReferrerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout btnClose, @NonNull RelativeLayout btnReferrerGet,
      @NonNull TextView btnTxtReferrerGet, @NonNull RelativeLayout container,
      @NonNull EditText etMemberID, @NonNull RelativeLayout ivShareList,
      @NonNull RelativeLayout llMemberId, @NonNull LinearLayout llreferrerMember,
      @NonNull LinearLayout lyRefereer, @NonNull TextView memberIdTitle,
      @NonNull LinearLayout popupBg, @NonNull RelativeLayout rlReferrerTitle,
      @NonNull RelativeLayout rlShare, @NonNull ScrollView svDialog,
      @NonNull TextView tvMemberOwnId, @NonNull TextView tvTitle,
      @NonNull TextView tvreferrerSubtitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnReferrerGet = btnReferrerGet;
    this.btnTxtReferrerGet = btnTxtReferrerGet;
    this.container = container;
    this.etMemberID = etMemberID;
    this.ivShareList = ivShareList;
    this.llMemberId = llMemberId;
    this.llreferrerMember = llreferrerMember;
    this.lyRefereer = lyRefereer;
    this.memberIdTitle = memberIdTitle;
    this.popupBg = popupBg;
    this.rlReferrerTitle = rlReferrerTitle;
    this.rlShare = rlShare;
    this.svDialog = svDialog;
    this.tvMemberOwnId = tvMemberOwnId;
    this.tvTitle = tvTitle;
    this.tvreferrerSubtitle = tvreferrerSubtitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferrerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferrerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root layout params for that parent
    // without attaching it; the attach happens below only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_referrer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferrerDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Seventeen lookups share one id variable, and each sets it before searching, so a break
    // always leaves id pointing at the first view in this order that was absent.
    missingId: {
      id = R.id.btnClose;
      RelativeLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_referrer_get;
      RelativeLayout btnReferrerGet = ViewBindings.findChildViewById(rootView, id);
      if (btnReferrerGet == null) {
        break missingId;
      }

      id = R.id.btn_txt_referrer_get;
      TextView btnTxtReferrerGet = ViewBindings.findChildViewById(rootView, id);
      if (btnTxtReferrerGet == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etMemberID;
      EditText etMemberID = ViewBindings.findChildViewById(rootView, id);
      if (etMemberID == null) {
        break missingId;
      }

      id = R.id.iv_share_list;
      RelativeLayout ivShareList = ViewBindings.findChildViewById(rootView, id);
      if (ivShareList == null) {
        break missingId;
      }

      id = R.id.ll_member_id;
      RelativeLayout llMemberId = ViewBindings.findChildViewById(rootView, id);
      if (llMemberId == null) {
        break missingId;
      }

      id = R.id.llreferrer_member;
      LinearLayout llreferrerMember = ViewBindings.findChildViewById(rootView, id);
      if (llreferrerMember == null) {
        break missingId;
      }

      id = R.id.ly_refereer;
      LinearLayout lyRefereer = ViewBindings.findChildViewById(rootView, id);
      if (lyRefereer == null) {
        break missingId;
      }

      id = R.id.member_id_title;
      TextView memberIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (memberIdTitle == null) {
        break missingId;
      }

      // The same id name is used by the purchase popup layout, but the lookup searches only under
      // this rootView, so the two layouts do not interfere.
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

      id = R.id.svDialog;
      ScrollView svDialog = ViewBindings.findChildViewById(rootView, id);
      if (svDialog == null) {
        break missingId;
      }

      id = R.id.tv_member_own_id;
      TextView tvMemberOwnId = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberOwnId == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvreferrer_subtitle;
      TextView tvreferrerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvreferrerSubtitle == null) {
        break missingId;
      }

      // Reached only after all seventeen views were found; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ActivityReferrerDialogBinding((RelativeLayout) rootView, btnClose,
          btnReferrerGet, btnTxtReferrerGet, container, etMemberID, ivShareList, llMemberId,
          llreferrerMember, lyRefereer, memberIdTitle, popupBg, rlReferrerTitle, rlShare, svDialog,
          tvMemberOwnId, tvTitle, tvreferrerSubtitle);
    }
    // getResourceName returns the id's package:id/name form, which makes the exception message
    // name the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
