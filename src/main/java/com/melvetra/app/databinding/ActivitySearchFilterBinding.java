/*
 * Binds the activity_search_filter layout, whose root is a RelativeLayout, to final fields for its
 * eight required children, including a SettingsListingView and a Material Slider. inflate builds
 * the tree and hands the root to bind. bind searches for each id in order and either returns a
 * complete binding or throws a NullPointerException naming the first id it could not find.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.setting.SettingsListingView;

public final class ActivitySearchFilterBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout here, so getRoot and the cast in bind use that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's SettingsListingView; the view with id llEmail must be of that class, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final SettingsListingView llEmail;

  /**
   * A Material Components Slider bound from the id range_slider; the field name drops the
   * underscore and capitalises the next letter.
   */
  @NonNull
  public final Slider rangeSlider;

  @NonNull
  public final RelativeLayout rlEmailHeader;

  @NonNull
  public final TextView tvAgeTitle;

  @NonNull
  public final TextView tvAgeValue;

  @NonNull
  public final TextView tvEmailHeader;

  @NonNull
  public final TextView tvLocationTitle;

  @NonNull
  public final TextView tvLocationValue;

  private ActivitySearchFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull SettingsListingView llEmail, @NonNull Slider rangeSlider,
      @NonNull RelativeLayout rlEmailHeader, @NonNull TextView tvAgeTitle,
      @NonNull TextView tvAgeValue, @NonNull TextView tvEmailHeader,
      @NonNull TextView tvLocationTitle, @NonNull TextView tvLocationValue) {
    this.rootView = rootView;
    this.llEmail = llEmail;
    this.rangeSlider = rangeSlider;
    this.rlEmailHeader = rlEmailHeader;
    this.tvAgeTitle = tvAgeTitle;
    this.tvAgeValue = tvAgeValue;
    this.tvEmailHeader = tvEmailHeader;
    this.tvLocationTitle = tvLocationTitle;
    this.tvLocationValue = tvLocationValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects. Attaching,
    // when asked, is done next by addView on a parent that must not be null.
    View root = inflater.inflate(R.layout.activity_search_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchFilterBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block with id set is the only way to reach the throw; otherwise the
    // block ends in a return.
    missingId: {
      id = R.id.llEmail;
      SettingsListingView llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      // The lookup uses R.id.range_slider, the id as written in the layout, not the field name.
      id = R.id.range_slider;
      Slider rangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.rlEmailHeader;
      RelativeLayout rlEmailHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlEmailHeader == null) {
        break missingId;
      }

      id = R.id.tvAgeTitle;
      TextView tvAgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeTitle == null) {
        break missingId;
      }

      id = R.id.tvAgeValue;
      TextView tvAgeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeValue == null) {
        break missingId;
      }

      id = R.id.tvEmailHeader;
      TextView tvEmailHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailHeader == null) {
        break missingId;
      }

      id = R.id.tvLocationTitle;
      TextView tvLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationTitle == null) {
        break missingId;
      }

      id = R.id.tvLocationValue;
      TextView tvLocationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationValue == null) {
        break missingId;
      }

      // Only reached when all eight views exist; casting to RelativeLayout requires the layout
      // root to be one.
      return new ActivitySearchFilterBinding((RelativeLayout) rootView, llEmail, rangeSlider,
          rlEmailHeader, tvAgeTitle, tvAgeValue, tvEmailHeader, tvLocationTitle, tvLocationValue);
    }
    // Resolves the failed id to a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
