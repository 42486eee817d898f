/*
 * Binds the item_payment_record layout, whose root is a LinearLayout, to five typed child views.
 * inflate builds the tree and passes its root to bind. bind looks up each child by id in a fixed
 * order and passes them to the private constructor. Fields are final and set once, and instances
 * come only from bind. If a child id is missing, bind throws a NullPointerException naming the
 * first one in lookup order, and nothing is built.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemPaymentRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final TextView tvPaymentItem;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvPlatformAmount;

  @NonNull
  public final TextView tvSettledDate;

  private ItemPaymentRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVipIcon,
      @NonNull TextView tvPaymentItem, @NonNull TextView tvPaymentMethod,
      @NonNull TextView tvPlatformAmount, @NonNull TextView tvSettledDate) {
    this.rootView = rootView;
    this.ivVipIcon = ivVipIcon;
    this.tvPaymentItem = tvPaymentItem;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvPlatformAmount = tvPlatformAmount;
    this.tvSettledDate = tvSettledDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the returned item is detached and the caller must
    // add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, and the result is the item root. attachToParent
    // true requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_payment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Stops at the first null. For example, if tvPaymentMethod and tvSettledDate are both absent,
    // only tvPaymentMethod is reported.
    missingId: {
      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.tvPaymentItem;
      TextView tvPaymentItem = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentItem == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvPlatformAmount;
      TextView tvPlatformAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformAmount == null) {
        break missingId;
      }

      id = R.id.tvSettledDate;
      TextView tvSettledDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSettledDate == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed. A root of another
      // class then fails with ClassCastException here.
      return new ItemPaymentRecordBinding((LinearLayout) rootView, ivVipIcon, tvPaymentItem,
          tvPaymentMethod, tvPlatformAmount, tvSettledDate);
    }
    // id holds the failed lookup, and getResourceName turns it into a package:id/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
