/*
 * Gives typed, non-null access to the views of the activity_enable_app_password layout, whose root
 * must be a RelativeLayout. Callers either inflate the layout through one of the two inflate
 * overloads or hand an already inflated root to bind, and both routes end in bind. bind looks up
 * every required view by id and calls the private constructor only after each lookup has
 * succeeded. So a constructed binding never holds a null field, and its final fields keep pointing
 * at the views found at bind time. The first missing view stops binding with a
 * NullPointerException that names the absent id.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityEnableAppPasswordBinding implements ViewBinding {
  /**
   * The root is the object passed to bind, cast to RelativeLayout, and it is exposed through
   * getRoot; it is not one of the views looked up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a view that bind has already
   * checked, so callers can use these fields without null checks.
   */
  @NonNull
  public final LinearLayout codeTvContainer;

  @NonNull
  public final EditText etCodeInput;

  @NonNull
  public final LinearLayout llCodeInput;

  @NonNull
  public final LinearLayout llLine1;

  @NonNull
  public final LinearLayout llLine2;

  @NonNull
  public final LinearLayout llLine3;

  @NonNull
  public final LinearLayout llLine4;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNumPad0;

  @NonNull
  public final TextView tvNumPad1;

  @NonNull
  public final TextView tvNumPad2;

  @NonNull
  public final TextView tvNumPad3;

  @NonNull
  public final TextView tvNumPad4;

  @NonNull
  public final TextView tvNumPad5;

  @NonNull
  public final TextView tvNumPad6;

  @NonNull
  public final TextView tvNumPad7;

  @NonNull
  public final TextView tvNumPad8;

  @NonNull
  public final TextView tvNumPad9;

  @NonNull
  public final TextView tvNumPadBack;

  @NonNull
  public final TextView tvNumPadTvNumEmpty;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTopTitle;

  /**
   * Private, so bind is the only way to get an instance, and it passes only arguments it has
   * already checked for null.
   */
  private ActivityEnableAppPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout codeTvContainer, @NonNull EditText etCodeInput,
      @NonNull LinearLayout llCodeInput, @NonNull LinearLayout llLine1,
      @NonNull LinearLayout llLine2, @NonNull LinearLayout llLine3, @NonNull LinearLayout llLine4,
      @NonNull TextView myToolbarTitle, @NonNull Toolbar toolbar, @NonNull TextView tvNumPad0,
      @NonNull TextView tvNumPad1, @NonNull TextView tvNumPad2, @NonNull TextView tvNumPad3,
      @NonNull TextView tvNumPad4, @NonNull TextView tvNumPad5, @NonNull TextView tvNumPad6,
      @NonNull TextView tvNumPad7, @NonNull TextView tvNumPad8, @NonNull TextView tvNumPad9,
      @NonNull TextView tvNumPadBack, @NonNull TextView tvNumPadTvNumEmpty,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTopTitle) {
    this.rootView = rootView;
    this.codeTvContainer = codeTvContainer;
    this.etCodeInput = etCodeInput;
    this.llCodeInput = llCodeInput;
    this.llLine1 = llLine1;
    this.llLine2 = llLine2;
    this.llLine3 = llLine3;
    this.llLine4 = llLine4;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
    this.tvNumPad0 = tvNumPad0;
    this.tvNumPad1 = tvNumPad1;
    this.tvNumPad2 = tvNumPad2;
    this.tvNumPad3 = tvNumPad3;
    this.tvNumPad4 = tvNumPad4;
    this.tvNumPad5 = tvNumPad5;
    this.tvNumPad6 = tvNumPad6;
    this.tvNumPad7 = tvNumPad7;
    this.tvNumPad8 = tvNumPad8;
    this.tvNumPad9 = tvNumPad9;
    this.tvNumPadBack = tvNumPadBack;
    this.tvNumPadTvNumEmpty = tvNumPadTvNumEmpty;
    this.tvSubTitle = tvSubTitle;
    this.tvTopTitle = tvTopTitle;
  }

  /**
   * Every view held in the public fields is a descendant of this root, because bind found each of
   * them by searching under it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * unattached for the caller to place.
   */
  @NonNull
  public static ActivityEnableAppPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ActivityEnableAppPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets LayoutInflater build layout parameters that match parent's
    // type without attaching the root, so the root is attached at most once and only when asked.
    View root = inflater.inflate(R.layout.activity_enable_app_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a required view is missing, the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Looks up the twenty-three required views in a fixed order under rootView and returns a binding
   * only when all of them are found. ViewBindings.findChildViewById searches the descendants of
   * rootView and not rootView itself, so none of these ids can sit on the root.
   */
  @NonNull
  public static ActivityEnableAppPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so when a lookup returns null, the break leaves id holding
    // exactly the failing id. For example, if tvNumPad_3 and tvSubTitle were both absent, id ends
    // as tvNumPad_3, because the checks stop at the first miss.
    missingId: {
      id = R.id.codeTvContainer;
      LinearLayout codeTvContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeTvContainer == null) {
        break missingId;
      }

      id = R.id.etCodeInput;
      EditText etCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (etCodeInput == null) {
        break missingId;
      }

      id = R.id.llCodeInput;
      LinearLayout llCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (llCodeInput == null) {
        break missingId;
      }

      id = R.id.llLine1;
      LinearLayout llLine1 = ViewBindings.findChildViewById(rootView, id);
      if (llLine1 == null) {
        break missingId;
      }

      id = R.id.llLine2;
      LinearLayout llLine2 = ViewBindings.findChildViewById(rootView, id);
      if (llLine2 == null) {
        break missingId;
      }

      id = R.id.llLine3;
      LinearLayout llLine3 = ViewBindings.findChildViewById(rootView, id);
      if (llLine3 == null) {
        break missingId;
      }

      id = R.id.llLine4;
      LinearLayout llLine4 = ViewBindings.findChildViewById(rootView, id);
      if (llLine4 == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvNumPad_0;
      TextView tvNumPad0 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad0 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_1;
      TextView tvNumPad1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad1 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_2;
      TextView tvNumPad2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad2 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_3;
      TextView tvNumPad3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad3 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_4;
      TextView tvNumPad4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad4 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_5;
      TextView tvNumPad5 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad5 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_6;
      TextView tvNumPad6 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad6 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_7;
      TextView tvNumPad7 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad7 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_8;
      TextView tvNumPad8 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad8 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_9;
      TextView tvNumPad9 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPad9 == null) {
        break missingId;
      }

      id = R.id.tvNumPad_back;
      TextView tvNumPadBack = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPadBack == null) {
        break missingId;
      }

      id = R.id.tvNumPad_tvNumEmpty;
      TextView tvNumPadTvNumEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPadTvNumEmpty == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTopTitle;
      TextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
      // ClassCastException here, and only after all lookups have succeeded.
      return new ActivityEnableAppPasswordBinding((RelativeLayout) rootView, codeTvContainer,
          etCodeInput, llCodeInput, llLine1, llLine2, llLine3, llLine4, myToolbarTitle, toolbar,
          tvNumPad0, tvNumPad1, tvNumPad2, tvNumPad3, tvNumPad4, tvNumPad5, tvNumPad6, tvNumPad7,
          tvNumPad8, tvNumPad9, tvNumPadBack, tvNumPadTvNumEmpty, tvSubTitle, tvTopTitle);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry),
    // so the exception message identifies the view by name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
