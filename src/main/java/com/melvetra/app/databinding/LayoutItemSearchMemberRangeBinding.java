/*
 * Binds layout_item_search_member_range, whose LinearLayout root holds a Material Slider slValue,
 * the text views tvTitle and tvValue, and the containers rlBackground and rlBottomMargin. Both
 * inflate overloads lead to bind, which looks up all five children in a fixed order and throws on
 * the first one that is absent. rlBackground is typed as LinearLayout and rlBottomMargin as
 * RelativeLayout. If a view in the layout has another type, the assignment after its generic
 * lookup fails with ClassCastException.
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

import com.google.android.material.slider.Slider;
import com.melvetra.app.R;

public final class LayoutItemSearchMemberRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlBackground;

  @NonNull
  public final RelativeLayout rlBottomMargin;

  @NonNull
  public final Slider slValue;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  private LayoutItemSearchMemberRangeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlBackground, @NonNull RelativeLayout rlBottomMargin,
      @NonNull Slider slValue, @NonNull TextView tvTitle, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.rlBackground = rlBackground;
    this.rlBottomMargin = rlBottomMargin;
    this.slValue = slValue;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSearchMemberRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSearchMemberRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the parent only shapes layout params; attaching, when
    // requested, happens before bind and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_search_member_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSearchMemberRangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run rlBackground, rlBottomMargin, slValue, tvTitle, tvValue, and id is updated
    // before each one so the code after the block knows which failed. A layout with no slider, for
    // example, reports slValue.
    missingId: {
      id = R.id.rlBackground;
      LinearLayout rlBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.rlBottomMargin;
      RelativeLayout rlBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomMargin == null) {
        break missingId;
      }

      id = R.id.slValue;
      Slider slValue = ViewBindings.findChildViewById(rootView, id);
      if (slValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // All five views were found; the root must itself be a LinearLayout for this cast to
      // succeed.
      return new LayoutItemSearchMemberRangeBinding((LinearLayout) rootView, rlBackground,
          rlBottomMargin, slValue, tvTitle, tvValue);
    }
    // id is set only inside the block, so it names the view whose lookup returned null when the
    // block was left by a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
