/*
 * Binds the item_payment_plan_grid layout to seven typed fields plus its RelativeLayout root.
 * inflate builds the view tree and passes its root to bind. bind looks up six children by id and
 * reuses the root as planRelativeLayout before calling the private constructor. Every field is
 * final and set once. The first missing child id stops bind with a NullPointerException naming it.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemPaymentPlanGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final LinearLayout paymentPlanContainer;

  /**
   * The same object as rootView; bind passes the cast root to both.
   */
  @NonNull
  public final RelativeLayout planRelativeLayout;

  @NonNull
  public final TextView tvExtraPeriod;

  @NonNull
  public final TextView tvMainPrice;

  @NonNull
  public final TextView tvNumMonth;

  @NonNull
  public final TextView tvPromoSentence;

  @NonNull
  public final TextView tvSubAmount;

  private ItemPaymentPlanGridBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivTick,
      @NonNull LinearLayout paymentPlanContainer, @NonNull RelativeLayout planRelativeLayout,
      @NonNull TextView tvExtraPeriod, @NonNull TextView tvMainPrice,
      @NonNull TextView tvNumMonth, @NonNull TextView tvPromoSentence,
      @NonNull TextView tvSubAmount) {
    this.rootView = rootView;
    this.ivTick = ivTick;
    this.paymentPlanContainer = paymentPlanContainer;
    this.planRelativeLayout = planRelativeLayout;
    this.tvExtraPeriod = tvExtraPeriod;
    this.tvMainPrice = tvMainPrice;
    this.tvNumMonth = tvNumMonth;
    this.tvPromoSentence = tvPromoSentence;
    this.tvSubAmount = tvSubAmount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentPlanGridBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the item detached, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentPlanGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters. With attachToParent true, the parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_payment_plan_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentPlanGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Six lookups in fixed order, stopping at the first null. For example, if tvMainPrice and
    // tvSubAmount are both absent, only tvMainPrice is named.
    missingId: {
      id = R.id.ivTick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.paymentPlanContainer;
      LinearLayout paymentPlanContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanContainer == null) {
        break missingId;
      }

      // The root is cast only after ivTick and paymentPlanContainer are found. A missing one of
      // those is reported before any ClassCastException from a root that is not a RelativeLayout.
      RelativeLayout planRelativeLayout = (RelativeLayout) rootView;

      id = R.id.tvExtraPeriod;
      TextView tvExtraPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraPeriod == null) {
        break missingId;
      }

      id = R.id.tvMainPrice;
      TextView tvMainPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMainPrice == null) {
        break missingId;
      }

      id = R.id.tvNumMonth;
      TextView tvNumMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvNumMonth == null) {
        break missingId;
      }

      id = R.id.tvPromoSentence;
      TextView tvPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSentence == null) {
        break missingId;
      }

      id = R.id.tvSubAmount;
      TextView tvSubAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSubAmount == null) {
        break missingId;
      }

      // The root is cast again for rootView; it is the same object as planRelativeLayout.
      return new ItemPaymentPlanGridBinding((RelativeLayout) rootView, ivTick, paymentPlanContainer,
          planRelativeLayout, tvExtraPeriod, tvMainPrice, tvNumMonth, tvPromoSentence, tvSubAmount);
    }
    // id is the failed lookup, turned into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
