/*
 * Binds the activity_dating_create layout, a RelativeLayout root, to 26 typed view fields. These
 * include a Toolbar with its title, a close ImageButton, a header, an EditText with a placeholder
 * label, location and time rows with their selected values and expand icons, an approval
 * MaterialCardView, two CheckBox views, a NestedScrollView, a RecyclerView and a join button. Both
 * inflate overloads pass the inflated root to bind, which looks the views up by id in a fixed
 * order and throws a NullPointerException naming the first absent one. The root itself fills the
 * mainContent field, so it is cast rather than searched for.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;

@SuppressWarnings("deprecation")
public final class ActivityDatingCreateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final AppCompatButton btnJoinEvent;

  @NonNull
  public final TextView createdatinghint1;

  @NonNull
  public final TextView createdatinghint2;

  @NonNull
  public final TextView createdatingtitle;

  @NonNull
  public final EditText etDatingContent;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final ImageView ivDatingApproval;

  @NonNull
  public final ImageView ivLocationExpand;

  @NonNull
  public final ImageView ivTimeExpand;

  @NonNull
  public final RelativeLayout layoutPopupHeader;

  @NonNull
  public final LinearLayout llDatingContentTilte;

  /**
   * Holds the same object as rootView: bind casts the root into this field instead of searching
   * for it, so mainContent and getRoot() return one view.
   */
  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final MaterialCardView mcvDatingApproval;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RelativeLayout rlContentContainer;

  @NonNull
  public final RelativeLayout rlLocationContainer;

  @NonNull
  public final RelativeLayout rlTimeContainer;

  /**
   * Declared as a CheckBox, as is scSystemInvite, so its state is read through CheckBox methods
   * such as isChecked.
   */
  @NonNull
  public final CheckBox scPrivateDating;

  @NonNull
  public final CheckBox scSystemInvite;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDatingApproval;

  @NonNull
  public final TextView tvDatingContentPlaceholder;

  @NonNull
  public final TextView tvSelectedLocation;

  @NonNull
  public final TextView tvSelectedTime;

  /**
   * The arguments are positional, and many share a type: eight TextView, and six RelativeLayout
   * counting the root. Swapping two of the same type would still compile, so the order here must
   * match the order bind passes them in.
   */
  private ActivityDatingCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnClose, @NonNull AppCompatButton btnJoinEvent,
      @NonNull TextView createdatinghint1, @NonNull TextView createdatinghint2,
      @NonNull TextView createdatingtitle, @NonNull EditText etDatingContent,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull ImageView ivDatingApproval,
      @NonNull ImageView ivLocationExpand, @NonNull ImageView ivTimeExpand,
      @NonNull RelativeLayout layoutPopupHeader, @NonNull LinearLayout llDatingContentTilte,
      @NonNull RelativeLayout mainContent, @NonNull MaterialCardView mcvDatingApproval,
      @NonNull TextView myToolbarTitle, @NonNull RelativeLayout rlContentContainer,
      @NonNull RelativeLayout rlLocationContainer, @NonNull RelativeLayout rlTimeContainer,
      @NonNull CheckBox scPrivateDating, @NonNull CheckBox scSystemInvite,
      @NonNull NestedScrollView scrollView, @NonNull Toolbar toolbar,
      @NonNull TextView tvDatingApproval, @NonNull TextView tvDatingContentPlaceholder,
      @NonNull TextView tvSelectedLocation, @NonNull TextView tvSelectedTime) {
    // Plain reference assignments, so each field points at a view inside the hierarchy under
    // rootView, and changes made through a field affect that hierarchy.
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnJoinEvent = btnJoinEvent;
    this.createdatinghint1 = createdatinghint1;
    this.createdatinghint2 = createdatinghint2;
    this.createdatingtitle = createdatingtitle;
    this.etDatingContent = etDatingContent;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.ivDatingApproval = ivDatingApproval;
    this.ivLocationExpand = ivLocationExpand;
    this.ivTimeExpand = ivTimeExpand;
    this.layoutPopupHeader = layoutPopupHeader;
    this.llDatingContentTilte = llDatingContentTilte;
    this.mainContent = mainContent;
    this.mcvDatingApproval = mcvDatingApproval;
    this.myToolbarTitle = myToolbarTitle;
    this.rlContentContainer = rlContentContainer;
    this.rlLocationContainer = rlLocationContainer;
    this.rlTimeContainer = rlTimeContainer;
    this.scPrivateDating = scPrivateDating;
    this.scSystemInvite = scSystemInvite;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvDatingApproval = tvDatingApproval;
    this.tvDatingContentPlaceholder = tvDatingContentPlaceholder;
    this.tvSelectedLocation = tvSelectedLocation;
    this.tvSelectedTime = tvSelectedTime;
  }

  /**
   * Returns the same view that the mainContent field holds.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDatingCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root has no container-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatingCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToParent false, so the inflated root, not the parent, is
    // returned. The root is added to parent afterwards only when requested, which then needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_dating_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatingCreateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before the search, so a null result breaks out with id pointing at the
    // missing view. Only the first missing view in this order is reported: if both btnJoinEvent
    // and toolbar are absent, the message names btnJoinEvent.
    missingId: {
      id = R.id.btnClose;
      // findChildViewById is generic, so the cast to the field type happens on assignment. A view
      // with this id but of another type throws ClassCastException rather than taking the
      // missing-view path.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnJoinEvent;
      AppCompatButton btnJoinEvent = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.etDatingContent;
      EditText etDatingContent = ViewBindings.findChildViewById(rootView, id);
      if (etDatingContent == null) {
        break missingId;
      }

      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivDatingApproval;
      ImageView ivDatingApproval = ViewBindings.findChildViewById(rootView, id);
      if (ivDatingApproval == null) {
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

      id = R.id.llDatingContentTilte;
      LinearLayout llDatingContentTilte = ViewBindings.findChildViewById(rootView, id);
      if (llDatingContentTilte == null) {
        break missingId;
      }

      // Not looked up; the root itself is used. Because the cast sits between lookups, a root that
      // is not a RelativeLayout throws ClassCastException here, once the lookups above have
      // succeeded, even if a view checked later is absent.
      RelativeLayout mainContent = (RelativeLayout) rootView;

      id = R.id.mcvDatingApproval;
      MaterialCardView mcvDatingApproval = ViewBindings.findChildViewById(rootView, id);
      if (mcvDatingApproval == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.rlContentContainer;
      RelativeLayout rlContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContentContainer == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDatingApproval;
      TextView tvDatingApproval = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingApproval == null) {
        break missingId;
      }

      id = R.id.tvDatingContentPlaceholder;
      TextView tvDatingContentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingContentPlaceholder == null) {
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

      // The root is cast a second time here. As it is the same object as mainContent, the
      // binding's rootView and mainContent fields end up holding the same view.
      return new ActivityDatingCreateBinding((RelativeLayout) rootView, btnClose, btnJoinEvent,
          createdatinghint1, createdatinghint2, createdatingtitle, etDatingContent,
          fragmentRecyclerView, ivDatingApproval, ivLocationExpand, ivTimeExpand, layoutPopupHeader,
          llDatingContentTilte, mainContent, mcvDatingApproval, myToolbarTitle, rlContentContainer,
          rlLocationContainer, rlTimeContainer, scPrivateDating, scSystemInvite, scrollView,
          toolbar, tvDatingApproval, tvDatingContentPlaceholder, tvSelectedLocation,
          tvSelectedTime);
    }
    // Reached only by a break from one of the 25 lookups. The NullPointerException names that
    // view's resource, for example "com.melvetra.app:id/tvSelectedTime".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
