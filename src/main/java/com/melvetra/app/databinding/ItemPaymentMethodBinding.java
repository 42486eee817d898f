/*
 * Turns the item_payment_method layout into typed fields. Both inflate methods build the view tree
 * and pass its root to bind. bind looks up four required children by id and hands them to the
 * private constructor. The RelativeLayout root is stored twice, as the private rootView returned
 * by getRoot and as the public methodRelativeLayout, so both are the same object. A layout that
 * lacks any of the four ids yields no binding; bind throws a NullPointerException naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout methodRelativeLayout;

  @NonNull
  public final LinearLayout paymentMethodContainer;

  @NonNull
  public final TextView tvPaymentExtraPeriod;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvPromoSentence;

  private ItemPaymentMethodBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout methodRelativeLayout,
      @NonNull LinearLayout paymentMethodContainer, @NonNull TextView tvPaymentExtraPeriod,
      @NonNull TextView tvPaymentMethod, @NonNull TextView tvPromoSentence) {
    this.rootView = rootView;
    this.methodRelativeLayout = methodRelativeLayout;
    this.paymentMethodContainer = paymentMethodContainer;
    this.tvPaymentExtraPeriod = tvPaymentExtraPeriod;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvPromoSentence = tvPromoSentence;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the item comes back detached and the caller must add
    // getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout parameters, and inflate returns the
    // item root rather than the parent. Attaching is then done by hand below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts rootView to RelativeLayout before any lookup, so a root of another class fails with
   * ClassCastException before any missing id is checked.
   */
  @NonNull
  public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    RelativeLayout methodRelativeLayout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.paymentMethodContainer;
      LinearLayout paymentMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodContainer == null) {
        break missingId;
      }

      id = R.id.tvPaymentExtraPeriod;
      TextView tvPaymentExtraPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentExtraPeriod == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvPromoSentence;
      TextView tvPromoSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSentence == null) {
        break missingId;
      }

      return new ItemPaymentMethodBinding((RelativeLayout) rootView, methodRelativeLayout,
          paymentMethodContainer, tvPaymentExtraPeriod, tvPaymentMethod, tvPromoSentence);
    }
    // id still holds the lookup that failed. For example, if tvPaymentMethod is absent, the
    // message ends with its resource name, of the form package:id/tvPaymentMethod.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
