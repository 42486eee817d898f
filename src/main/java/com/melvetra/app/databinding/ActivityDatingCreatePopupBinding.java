/*
 * Binds the views of the dating-create popup layout to typed final fields, so callers can reach
 * them without their own lookups. Callers either use one of the two inflate methods, which both
 * end in bind, or pass an already inflated tree straight to bind. bind resolves each required id
 * in a fixed order and builds the instance only when all of them are found. Otherwise it throws,
 * naming the first id it could not find. Once built, the fields never change, and getRoot returns
 * the same root view that bind received.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityDatingCreatePopupBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same object that mainContent holds,
   * since bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final RelativeLayout btnJoinEvent;

  /**
   * This field pairs with the layout id createdatinghint_1 (and the next with createdatinghint_2),
   * so search the layout by that id rather than by the field name.
   */
  @NonNull
  public final TextView createdatinghint1;

  @NonNull
  public final TextView createdatinghint2;

  @NonNull
  public final TextView createdatingtitle;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLocationExpand;

  @NonNull
  public final ImageView ivTimeExpand;

  @NonNull
  public final RelativeLayout layoutPopupHeader;

  /**
   * Holds the root view itself, not a child, so it equals getRoot() and bind does not look it up.
   */
  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RelativeLayout rlLocationContainer;

  @NonNull
  public final RelativeLayout rlTimeContainer;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final CheckBox scPrivateDating;

  @NonNull
  public final CheckBox scSystemInvite;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvSelectedLocation;

  @NonNull
  public final TextView tvSelectedTime;

  /**
   * Private so that instances come only from bind, which has already checked each view for null;
   * it only stores references.
   */
  private ActivityDatingCreatePopupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnConfirm,
      @NonNull RelativeLayout btnJoinEvent, @NonNull TextView createdatinghint1,
      @NonNull TextView createdatinghint2, @NonNull TextView createdatingtitle,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull ImageView ivClose,
      @NonNull ImageView ivLocationExpand, @NonNull ImageView ivTimeExpand,
      @NonNull RelativeLayout layoutPopupHeader, @NonNull RelativeLayout mainContent,
      @NonNull TextView myToolbarTitle, @NonNull RelativeLayout rlLocationContainer,
      @NonNull RelativeLayout rlTimeContainer, @NonNull RelativeLayout rlTitle,
      @NonNull CheckBox scPrivateDating, @NonNull CheckBox scSystemInvite,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvSelectedLocation,
      @NonNull TextView tvSelectedTime) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnJoinEvent = btnJoinEvent;
    this.createdatinghint1 = createdatinghint1;
    this.createdatinghint2 = createdatinghint2;
    this.createdatingtitle = createdatingtitle;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.ivClose = ivClose;
    this.ivLocationExpand = ivLocationExpand;
    this.ivTimeExpand = ivTimeExpand;
    this.layoutPopupHeader = layoutPopupHeader;
    this.mainContent = mainContent;
    this.myToolbarTitle = myToolbarTitle;
    this.rlLocationContainer = rlLocationContainer;
    this.rlTimeContainer = rlTimeContainer;
    this.rlTitle = rlTitle;
    this.scPrivateDating = scPrivateDating;
    this.scSystemInvite = scSystemInvite;
    this.scrollView = scrollView;
    this.tvSelectedLocation = tvSelectedLocation;
    this.tvSelectedTime = tvSelectedTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the returned root belongs
   * to no view tree and its own layout_ attributes have no parent to resolve against.
   */
  @NonNull
  public static ActivityDatingCreatePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatingCreatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attach stays false so
    // inflate returns the layout's own root rather than the parent, which bind needs for its
    // lookups and its RelativeLayout cast.
    View root = inflater.inflate(R.layout.activity_dating_create_popup, parent, false);
    // A true flag requires a non-null parent; with a null parent, addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatingCreatePopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so at a break id holds exactly the id that failed, and
    // only the first failure is reported. For example, if btnConfirm and ivClose are both absent,
    // id is R.id.btnConfirm and ivClose is never searched.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnJoinEvent;
      RelativeLayout btnJoinEvent = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinEvent == null) {
        break missingId;
      }

      id = R.id.createdatinghint_1;
      TextView createdatinghint1 = ViewBindings.findChildViewById(rootView, id);
      if (createdatinghint1 == null) {
        break missingId;
      }

      id = R.id.createdatinghint_2;
      TextView createdatinghint2 = ViewBindings.findChildViewById(rootView, id);
      if (createdatinghint2 == null) {
        break missingId;
      }

      id = R.id.createdatingtitle;
      TextView createdatingtitle = ViewBindings.findChildViewById(rootView, id);
      if (createdatingtitle == null) {
        break missingId;
      }

      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLocationExpand;
      ImageView ivLocationExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationExpand == null) {
        break missingId;
      }

      id = R.id.ivTimeExpand;
      ImageView ivTimeExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeExpand == null) {
        break missingId;
      }

      id = R.id.layoutPopupHeader;
      RelativeLayout layoutPopupHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopupHeader == null) {
        break missingId;
      }

      // Taken by cast instead of lookup, so mainContent is never null-checked. A root that is not
      // a RelativeLayout fails here with ClassCastException, not with the missing-view exception.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.rlLocationContainer;
      RelativeLayout rlLocationContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlLocationContainer == null) {
        break missingId;
      }

      id = R.id.rlTimeContainer;
      RelativeLayout rlTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeContainer == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.scPrivateDating;
      CheckBox scPrivateDating = ViewBindings.findChildViewById(rootView, id);
      if (scPrivateDating == null) {
        break missingId;
      }

      id = R.id.scSystemInvite;
      CheckBox scSystemInvite = ViewBindings.findChildViewById(rootView, id);
      if (scSystemInvite == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvSelectedLocation;
      TextView tvSelectedLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedLocation == null) {
        break missingId;
      }

      id = R.id.tvSelectedTime;
      TextView tvSelectedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTime == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so each field of the new binding matches
      // its NonNull annotation.
      return new ActivityDatingCreatePopupBinding((RelativeLayout) rootView, btnClose, btnConfirm,
          btnJoinEvent, createdatinghint1, createdatinghint2, createdatingtitle,
          fragmentRecyclerView, ivClose, ivLocationExpand, ivTimeExpand, layoutPopupHeader,
          mainContent, myToolbarTitle, rlLocationContainer, rlTimeContainer, rlTitle,
          scPrivateDating, scSystemInvite, scrollView, tvSelectedLocation, tvSelectedTime);
    }
    // getResourceName turns the numeric id into its full resource name; for example, a missing
    // btnConfirm gives a message ending in id/btnConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: a missing view always ends in this unchecked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
