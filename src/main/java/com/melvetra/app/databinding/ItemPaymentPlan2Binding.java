/*
 * Binds the item_payment_plan_2 layout, whose root is a ConstraintLayout, to nineteen typed child
 * views plus that root. inflate builds the tree and passes the root to bind. bind looks up each
 * child by id in a fixed order, then casts the root and passes everything to the private
 * constructor. Every field is final and set once, and instances can only come from bind. If any of
 * the nineteen ids is missing, no binding is built; a NullPointerException names the first missing
 * id in lookup order.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;

public final class ItemPaymentPlan2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout cellContainer;

  @NonNull
  public final CardView cvHighlight;

  @NonNull
  public final LinearLayout exclusiveFunctionView;

  @NonNull
  public final ImageView ivDiscountImage;

  @NonNull
  public final ImageView ivTipBg;

  @NonNull
  public final RelativeLayout leftView;

  @NonNull
  public final MaterialCardView paymentPlanCardView;

  @NonNull
  public final RelativeLayout rightView;

  @NonNull
  public final RelativeLayout ryDiscountRate;

  @NonNull
  public final RelativeLayout ryPromoSentence;

  @NonNull
  public final TextView tvDiscountRate;

  @NonNull
  public final TextView tvFunctionDesc;

  @NonNull
  public final TextView tvFunctionTitle;

  @NonNull
  public final TextView tvHighlight;

  @NonNull
  public final TextView tvPricePerMonth;

  @NonNull
  public final TextView tvPriceTotal;

  @NonNull
  public final TextView tvPromoSentence;

  @NonNull
  public final TextView tvTitle;

  /**
   * A child ConstraintLayout found by its own id, separate from the ConstraintLayout root held in
   * rootView.
   */
  @NonNull
  public final ConstraintLayout viewShadow;

  /**
   * Only stores its arguments. They arrive in the order bind looks them up, with the root first.
   */
  private ItemPaymentPlan2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout cellContainer, @NonNull CardView cvHighlight,
      @NonNull LinearLayout exclusiveFunctionView, @NonNull ImageView ivDiscountImage,
      @NonNull ImageView ivTipBg, @NonNull RelativeLayout leftView,
      @NonNull MaterialCardView paymentPlanCardView, @NonNull RelativeLayout rightView,
      @NonNull RelativeLayout ryDiscountRate, @NonNull RelativeLayout ryPromoSentence,
      @NonNull TextView tvDiscountRate, @NonNull TextView tvFunctionDesc,
      @NonNull TextView tvFunctionTitle, @NonNull TextView tvHighlight,
      @NonNull TextView tvPricePerMonth, @NonNull TextView tvPriceTotal,
      @NonNull TextView tvPromoSentence, @NonNull TextView tvTitle,
      @NonNull ConstraintLayout viewShadow) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.cvHighlight = cvHighlight;
    this.exclusiveFunctionView = exclusiveFunctionView;
    this.ivDiscountImage = ivDiscountImage;
    this.ivTipBg = ivTipBg;
    this.leftView = leftView;
    this.paymentPlanCardView = paymentPlanCardView;
    this.rightView = rightView;
    this.ryDiscountRate = ryDiscountRate;
    this.ryPromoSentence = ryPromoSentence;
    this.tvDiscountRate = tvDiscountRate;
    this.tvFunctionDesc = tvFunctionDesc;
    this.tvFunctionTitle = tvFunctionTitle;
    this.tvHighlight = tvHighlight;
    this.tvPricePerMonth = tvPricePerMonth;
    this.tvPriceTotal = tvPriceTotal;
    this.tvPromoSentence = tvPromoSentence;
    this.tvTitle = tvTitle;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentPlan2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller must place getRoot() in a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentPlan2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters and the result is the
    // item root, not the parent. The manual addView below requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_payment_plan_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentPlan2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups stop at the first null, so only one missing id is ever reported. For example,
    // with both ivTipBg and tvTitle absent, ivTipBg is checked fifth and is the one named, while
    // tvTitle is never looked up.
    missingId: {
      id = R.id.cellContainer;
      RelativeLayout cellContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellContainer == null) {
        break missingId;
      }

      id = R.id.cvHighlight;
      // The generic result of findChildViewById is cast at this assignment. A view under this id
      // that is not a CardView therefore throws ClassCastException instead of taking the
      // missing-id path.
      CardView cvHighlight = ViewBindings.findChildViewById(rootView, id);
      if (cvHighlight == null) {
        break missingId;
      }

      id = R.id.exclusiveFunctionView;
      LinearLayout exclusiveFunctionView = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveFunctionView == null) {
        break missingId;
      }

      id = R.id.ivDiscountImage;
      ImageView ivDiscountImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscountImage == null) {
        break missingId;
      }

      id = R.id.ivTipBg;
      ImageView ivTipBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTipBg == null) {
        break missingId;
      }

      id = R.id.leftView;
      RelativeLayout leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.paymentPlanCardView;
      // Typed as MaterialCardView, so the view under paymentPlanCardView must be that class or a
      // subclass of it for the assignment to succeed.
      MaterialCardView paymentPlanCardView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanCardView == null) {
        break missingId;
      }

      id = R.id.rightView;
      RelativeLayout rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.ryDiscountRate;
      RelativeLayout ryDiscountRate = ViewBindings.findChildViewById(rootView, id);
      if (ryDiscountRate == null) {
        break missingId;
      }

      id = R.id.ryPromoSentence;
      RelativeLayout ryPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (ryPromoSentence == null) {
        break missingId;
      }

      id = R.id.tvDiscountRate;
      TextView tvDiscountRate = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountRate == null) {
        break missingId;
      }

      id = R.id.tvFunctionDesc;
      TextView tvFunctionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionDesc == null) {
        break missingId;
      }

      id = R.id.tvFunctionTitle;
      TextView tvFunctionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionTitle == null) {
        break missingId;
      }

      id = R.id.tvHighlight;
      TextView tvHighlight = ViewBindings.findChildViewById(rootView, id);
      if (tvHighlight == null) {
        break missingId;
      }

      id = R.id.tvPricePerMonth;
      TextView tvPricePerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvPricePerMonth == null) {
        break missingId;
      }

      id = R.id.tvPriceTotal;
      TextView tvPriceTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTotal == null) {
        break missingId;
      }

      id = R.id.tvPromoSentence;
      // The lookup searches only beneath this rootView. Other item layouts that reuse the
      // tvPromoSentence id do not interfere.
      TextView tvPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSentence == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewShadow;
      // Last of the nineteen lookups. Reaching the constructor below means every child id was
      // found.
      ConstraintLayout viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups succeed. A root of
      // another class is therefore detected only once every child id has resolved.
      return new ItemPaymentPlan2Binding((ConstraintLayout) rootView, cellContainer, cvHighlight,
          exclusiveFunctionView, ivDiscountImage, ivTipBg, leftView, paymentPlanCardView, rightView,
          ryDiscountRate, ryPromoSentence, tvDiscountRate, tvFunctionDesc, tvFunctionTitle,
          tvHighlight, tvPricePerMonth, tvPriceTotal, tvPromoSentence, tvTitle, viewShadow);
    }
    // id holds the failed lookup. getResourceName turns it into a package:id/name string, such as
    // one ending in id/cvHighlight, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
