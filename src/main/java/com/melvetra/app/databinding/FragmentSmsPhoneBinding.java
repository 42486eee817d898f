/*
 * Gives typed, non-null access to the eleven views of the fragment_sms_phone layout that have ids,
 * among them the country-code and phone EditTexts, btnNext, tvNextWithoutCode and the toolbar.
 * Both inflate overloads hand the new tree to bind. bind checks each id in order and either builds
 * the object or throws, naming the first one missing. The root must be a LinearLayout.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentSmsPhoneBinding implements ViewBinding {
  /**
   * Unlike the code screen's binding, this root is a LinearLayout, and getRoot returns that
   * narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view found under btnNext must be an AppCompatButton or a subclass, or bind fails with a
   * ClassCastException instead of a missing-view error.
   */
  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final EditText etCountryCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RelativeLayout rlCountryCode;

  @NonNull
  public final RelativeLayout rlInput;

  @NonNull
  public final RelativeLayout rlUpperSection;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvNextWithoutCode;

  private FragmentSmsPhoneBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnNext,
      @NonNull EditText etCountryCode, @NonNull EditText etPhone, @NonNull ImageView ivIcon,
      @NonNull TextView myToolbarTitle, @NonNull RelativeLayout rlCountryCode,
      @NonNull RelativeLayout rlInput, @NonNull RelativeLayout rlUpperSection,
      @NonNull Toolbar toolbar, @NonNull TextView tvDesc, @NonNull TextView tvNextWithoutCode) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etCountryCode = etCountryCode;
    this.etPhone = etPhone;
    this.ivIcon = ivIcon;
    this.myToolbarTitle = myToolbarTitle;
    this.rlCountryCode = rlCountryCode;
    this.rlInput = rlInput;
    this.rlUpperSection = rlUpperSection;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvNextWithoutCode = tvNextWithoutCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root by hand afterwards, so bind always gets the
   * layout root; parent may be null only when attachToParent is false.
   */
  @NonNull
  public static FragmentSmsPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sms_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsPhoneBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the error path below can name it.
    int id;
    missingId: {
      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.etCountryCode;
      EditText etCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (etCountryCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // Uses the same my_toolbar_title and toolbar ids as the SMS code layout; each binding
      // searches only the tree it was given, so the shared ids do not clash.
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.rlCountryCode;
      RelativeLayout rlCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (rlCountryCode == null) {
        break missingId;
      }

      id = R.id.rlInput;
      RelativeLayout rlInput = ViewBindings.findChildViewById(rootView, id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.rlUpperSection;
      RelativeLayout rlUpperSection = ViewBindings.findChildViewById(rootView, id);
      if (rlUpperSection == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvNextWithoutCode;
      TextView tvNextWithoutCode = ViewBindings.findChildViewById(rootView, id);
      if (tvNextWithoutCode == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast to LinearLayout fails here if the
      // layout root is of another type.
      return new FragmentSmsPhoneBinding((LinearLayout) rootView, btnNext, etCountryCode, etPhone,
          ivIcon, myToolbarTitle, rlCountryCode, rlInput, rlUpperSection, toolbar, tvDesc,
          tvNextWithoutCode);
    }
    // After a break, turns id into its resource name, such as com.melvetra.app:id/etPhone, for the
    // exception message; lookups after the first missing one never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
