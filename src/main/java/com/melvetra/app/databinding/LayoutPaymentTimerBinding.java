/*
 * Binds layout_payment_timer, a ConstraintLayout holding three MaterialCardViews, three
 * RecyclerViews and two TextViews. inflate produces the tree, and bind resolves those eight
 * children by ID, throwing on the first one absent. clTimer is not looked up: bind takes it as the
 * root itself. So clTimer and getRoot() return the same ConstraintLayout, and a change made
 * through either is seen by both.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;

public final class LayoutPaymentTimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root cast, not from a lookup, so it can
   * never be the missing view that bind reports.
   */
  @NonNull
  public final ConstraintLayout clTimer;

  @NonNull
  public final MaterialCardView cvHour;

  @NonNull
  public final MaterialCardView cvMinutes;

  @NonNull
  public final MaterialCardView cvSecond;

  @NonNull
  public final RecyclerView hoursRecyclerView;

  @NonNull
  public final RecyclerView mintuesRecyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final TextView txtHnM;

  @NonNull
  public final TextView txtMnS;

  private LayoutPaymentTimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTimer, @NonNull MaterialCardView cvHour,
      @NonNull MaterialCardView cvMinutes, @NonNull MaterialCardView cvSecond,
      @NonNull RecyclerView hoursRecyclerView, @NonNull RecyclerView mintuesRecyclerView,
      @NonNull RecyclerView secondRecyclerView, @NonNull TextView txtHnM,
      @NonNull TextView txtMnS) {
    this.rootView = rootView;
    this.clTimer = clTimer;
    this.cvHour = cvHour;
    this.cvMinutes = cvMinutes;
    this.cvSecond = cvSecond;
    this.hoursRecyclerView = hoursRecyclerView;
    this.mintuesRecyclerView = mintuesRecyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.txtHnM = txtHnM;
    this.txtMnS = txtMnS;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaymentTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaymentTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only provides layout params; the explicit
    // addView runs before bind when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_payment_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaymentTimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Needs no null check because it is the passed-in root itself; a root that is not a
      // ConstraintLayout throws ClassCastException here before any child is looked up.
      ConstraintLayout clTimer = (ConstraintLayout) rootView;

      // Lookups run from cv_Hour to txt_MnS in the order written, and id is set before each one so
      // a break reports that view. Resource names differ from field names: cv_Hour becomes cvHour
      // and txt_HnM becomes txtHnM.
      id = R.id.cv_Hour;
      MaterialCardView cvHour = ViewBindings.findChildViewById(rootView, id);
      if (cvHour == null) {
        break missingId;
      }

      id = R.id.cv_Minutes;
      MaterialCardView cvMinutes = ViewBindings.findChildViewById(rootView, id);
      if (cvMinutes == null) {
        break missingId;
      }

      id = R.id.cv_second;
      MaterialCardView cvSecond = ViewBindings.findChildViewById(rootView, id);
      if (cvSecond == null) {
        break missingId;
      }

      id = R.id.hours_recycler_view;
      RecyclerView hoursRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hoursRecyclerView == null) {
        break missingId;
      }

      id = R.id.mintues_recycler_view;
      RecyclerView mintuesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mintuesRecyclerView == null) {
        break missingId;
      }

      id = R.id.second_recycler_view;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = R.id.txt_HnM;
      TextView txtHnM = ViewBindings.findChildViewById(rootView, id);
      if (txtHnM == null) {
        break missingId;
      }

      id = R.id.txt_MnS;
      TextView txtMnS = ViewBindings.findChildViewById(rootView, id);
      if (txtMnS == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside clTimer, so the constructor receives the same
      // object for both parameters.
      return new LayoutPaymentTimerBinding((ConstraintLayout) rootView, clTimer, cvHour, cvMinutes,
          cvSecond, hoursRecyclerView, mintuesRecyclerView, secondRecyclerView, txtHnM, txtMnS);
    }
    // id was last set by the failing lookup; getResourceName gives its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
