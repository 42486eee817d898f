/*
 * Binds the item_payment_plan layout to ten typed fields plus its RelativeLayout root. inflate
 * builds the tree and passes the root to bind, which looks up nine children by id. bind also uses
 * the root itself as planRelativeLayout, then gives all of them to the private constructor. The
 * fields are final and set once. A missing child id stops bind with a NullPointerException naming
 * it, and nothing is constructed.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemPaymentPlanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvPointerTop;

  @NonNull
  public final ImageView ivPointerBottom;

  /**
   * The same object as rootView, because bind passes the cast root both as rootView and as this
   * field.
   */
  @NonNull
  public final RelativeLayout planRelativeLayout;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlPromo;

  @NonNull
  public final RelativeLayout rlSelected;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvPromoSentence;

  private ItemPaymentPlanBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvPointerTop,
      @NonNull ImageView ivPointerBottom, @NonNull RelativeLayout planRelativeLayout,
      @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlPromo,
      @NonNull RelativeLayout rlSelected, @NonNull TextView tvContent1,
      @NonNull TextView tvContent2, @NonNull TextView tvContent3,
      @NonNull TextView tvPromoSentence) {
    this.rootView = rootView;
    this.cvPointerTop = cvPointerTop;
    this.ivPointerBottom = ivPointerBottom;
    this.planRelativeLayout = planRelativeLayout;
    this.rlContent = rlContent;
    this.rlPromo = rlPromo;
    this.rlSelected = rlSelected;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvPromoSentence = tvPromoSentence;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, so the returned view is the item root.
    // attachToParent true then requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_payment_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentPlanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in this order and stop at the first null. For example, if both rlPromo and
    // tvContent_3 are absent, only rlPromo is reported.
    missingId: {
      id = R.id.cvPointerTop;
      CardView cvPointerTop = ViewBindings.findChildViewById(rootView, id);
      if (cvPointerTop == null) {
        break missingId;
      }

      id = R.id.ivPointerBottom;
      ImageView ivPointerBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivPointerBottom == null) {
        break missingId;
      }

      // The cast of the root sits after the first two lookups. If cvPointerTop or ivPointerBottom
      // is missing, the NullPointerException comes first. A root that is not a RelativeLayout
      // fails here with ClassCastException.
      RelativeLayout planRelativeLayout = (RelativeLayout) rootView;

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlPromo;
      RelativeLayout rlPromo = ViewBindings.findChildViewById(rootView, id);
      if (rlPromo == null) {
        break missingId;
      }

      id = R.id.rlSelected;
      RelativeLayout rlSelected = ViewBindings.findChildViewById(rootView, id);
      if (rlSelected == null) {
        break missingId;
      }

      // The resource ids tvContent_1 to tvContent_3 feed the fields tvContent1 to tvContent3, so
      // renaming an id in the layout means changing the lookup here too.
      id = R.id.tvContent_1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent_2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvContent_3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.tvPromoSentence;
      TextView tvPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSentence == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field. The result is the same object
      // already held as planRelativeLayout.
      return new ItemPaymentPlanBinding((RelativeLayout) rootView, cvPointerTop, ivPointerBottom,
          planRelativeLayout, rlContent, rlPromo, rlSelected, tvContent1, tvContent2, tvContent3,
          tvPromoSentence);
    }
    // id holds the failed lookup, and getResourceName turns it into a package:id/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
