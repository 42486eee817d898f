/*
 * Inflates or wraps the item_payment_coins layout and keeps typed references to its RelativeLayout
 * root and nine named views: a VIP icon, two LinearLayout containers, the root again as
 * planRelativeLayout, and five TextViews for amounts, a promo sentence and totals. Both inflate
 * overloads end in bind, which looks up eight children in declaration order, reuses the root for
 * planRelativeLayout, and throws with the first missing id's name. A returned binding has every
 * field non-null, and since fields are final it stays tied to the view tree it was built from.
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

public final class ItemPaymentCoinsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLayoutIconVip;

  @NonNull
  public final LinearLayout paymentCoinsContainer;

  @NonNull
  public final LinearLayout paymentCoinsSubContainer;

  /**
   * Same object as rootView; bind assigns it by cast, never by lookup.
   */
  @NonNull
  public final RelativeLayout planRelativeLayout;

  @NonNull
  public final TextView tvCoinsAmount;

  @NonNull
  public final TextView tvCoinsSubAmount;

  @NonNull
  public final TextView tvPromoSentence;

  @NonNull
  public final TextView tvTotalCoins;

  @NonNull
  public final TextView tvTotalCoinsX;

  private ItemPaymentCoinsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLayoutIconVip, @NonNull LinearLayout paymentCoinsContainer,
      @NonNull LinearLayout paymentCoinsSubContainer,
      @NonNull RelativeLayout planRelativeLayout, @NonNull TextView tvCoinsAmount,
      @NonNull TextView tvCoinsSubAmount, @NonNull TextView tvPromoSentence,
      @NonNull TextView tvTotalCoins, @NonNull TextView tvTotalCoinsX) {
    this.rootView = rootView;
    this.ivLayoutIconVip = ivLayoutIconVip;
    this.paymentCoinsContainer = paymentCoinsContainer;
    this.paymentCoinsSubContainer = paymentCoinsSubContainer;
    this.planRelativeLayout = planRelativeLayout;
    this.tvCoinsAmount = tvCoinsAmount;
    this.tvCoinsSubAmount = tvCoinsSubAmount;
    this.tvPromoSentence = tvPromoSentence;
    this.tvTotalCoins = tvTotalCoins;
    this.tvTotalCoinsX = tvTotalCoinsX;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params; false keeps the returned view as the layout
    // root, and attachment happens below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_payment_coins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentCoinsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // The id is spelled ivLayoutIcon_vip while the field is ivLayoutIconVip; search the layout
      // for the id spelling.
      id = R.id.ivLayoutIcon_vip;
      ImageView ivLayoutIconVip = ViewBindings.findChildViewById(rootView, id);
      if (ivLayoutIconVip == null) {
        break missingId;
      }

      id = R.id.paymentCoinsContainer;
      LinearLayout paymentCoinsContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentCoinsContainer == null) {
        break missingId;
      }

      id = R.id.paymentCoinsSubContainer;
      LinearLayout paymentCoinsSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentCoinsSubContainer == null) {
        break missingId;
      }

      // planRelativeLayout is the root itself, so it cannot be missing and needs no id; id keeps
      // paymentCoinsSubContainer's value until the next lookup resets it.
      RelativeLayout planRelativeLayout = (RelativeLayout) rootView;

      // Lookups continue after the root alias; if tvCoinsAmount and tvTotalCoinsX are both
      // missing, only tvCoinsAmount is reported because the first failure breaks out.
      id = R.id.tvCoinsAmount;
      TextView tvCoinsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsAmount == null) {
        break missingId;
      }

      id = R.id.tvCoinsSubAmount;
      TextView tvCoinsSubAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsSubAmount == null) {
        break missingId;
      }

      id = R.id.tvPromoSentence;
      TextView tvPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSentence == null) {
        break missingId;
      }

      id = R.id.tvTotalCoins;
      TextView tvTotalCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCoins == null) {
        break missingId;
      }

      id = R.id.tvTotalCoinsX;
      // tvTotalCoinsX is the last check; reaching the constructor means all eight lookups
      // succeeded.
      TextView tvTotalCoinsX = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCoinsX == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; rootView and planRelativeLayout receive the same
      // object, and a root that is not a RelativeLayout fails with ClassCastException (already at
      // the planRelativeLayout cast above).
      return new ItemPaymentCoinsBinding((RelativeLayout) rootView, ivLayoutIconVip,
          paymentCoinsContainer, paymentCoinsSubContainer, planRelativeLayout, tvCoinsAmount,
          tvCoinsSubAmount, tvPromoSentence, tvTotalCoins, tvTotalCoinsX);
    }
    // Example: with paymentCoinsContainer absent, id holds its id at the break, and the message
    // ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
