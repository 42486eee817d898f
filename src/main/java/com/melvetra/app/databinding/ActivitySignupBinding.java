/*
 * Binds the signup layout, whose RelativeLayout root holds text fields, a sex radio group with two
 * buttons, two AppCompatButtons, a toolbar with a title, a scroll view, a progress bar and an
 * included divider. inflate and bind share one path: inflate never attaches during inflation,
 * optionally adds the root to the parent, then calls bind, which resolves each id in a fixed
 * order. The included divider is exposed as its own ItemDividerBinding built from the view found
 * here, not as a raw View. A missing id stops construction with an exception naming it, so a
 * returned binding has all fifteen public fields set.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id beneath the root, so it is a separate view from the one getRoot returns even
   * though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout LandingRelativeLayout;

  @NonNull
  public final EditText birthday;

  @NonNull
  public final AppCompatButton btnFbLogin;

  /**
   * A nested binding for the included divider layout; its inner views are reached through this
   * object rather than through a raw View field.
   */
  @NonNull
  public final ItemDividerBinding dividerManualSignup;

  @NonNull
  public final EditText email;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText password;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final RadioGroup radioSex;

  @NonNull
  public final AppCompatButton signUpButton;

  @NonNull
  public final ScrollView signupForm;

  @NonNull
  public final ProgressBar signupProgress;

  private ActivitySignupBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LandingRelativeLayout, @NonNull EditText birthday,
      @NonNull AppCompatButton btnFbLogin, @NonNull ItemDividerBinding dividerManualSignup,
      @NonNull EditText email, @NonNull Toolbar myToolbar, @NonNull TextView myToolbarTitle,
      @NonNull EditText name, @NonNull EditText password, @NonNull RadioButton radioFemale,
      @NonNull RadioButton radioMale, @NonNull RadioGroup radioSex,
      @NonNull AppCompatButton signUpButton, @NonNull ScrollView signupForm,
      @NonNull ProgressBar signupProgress) {
    this.rootView = rootView;
    this.LandingRelativeLayout = LandingRelativeLayout;
    this.birthday = birthday;
    this.btnFbLogin = btnFbLogin;
    this.dividerManualSignup = dividerManualSignup;
    this.email = email;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
    this.name = name;
    this.password = password;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.radioSex = radioSex;
    this.signUpButton = signUpButton;
    this.signupForm = signupForm;
    this.signupProgress = signupProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater; the parent is passed only so the root gets layout
    // params that fit it, and the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true, since the null parent is only valid
      // when attaching is off.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.LandingRelativeLayout;
      // Checked first, so if this view and any later one are both absent the message names
      // LandingRelativeLayout.
      RelativeLayout LandingRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (LandingRelativeLayout == null) {
        break missingId;
      }

      id = R.id.birthday;
      EditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.btnFbLogin;
      AppCompatButton btnFbLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnFbLogin == null) {
        break missingId;
      }

      id = R.id.dividerManualSignup;
      // The include is looked up as a plain View, and only its presence is checked here; a null is
      // reported like any other missing id.
      View dividerManualSignup = ViewBindings.findChildViewById(rootView, id);
      if (dividerManualSignup == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception thrown by ItemDividerBinding.bind
      // leaves this method directly, skipping the missingId block and its message, and email and
      // later ids are never checked.
      ItemDividerBinding binding_dividerManualSignup = ItemDividerBinding.bind(dividerManualSignup);

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.radioFemale;
      RadioButton radioFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioFemale == null) {
        break missingId;
      }

      id = R.id.radioMale;
      RadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      id = R.id.radioSex;
      RadioGroup radioSex = ViewBindings.findChildViewById(rootView, id);
      if (radioSex == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      AppCompatButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.signup_form;
      ScrollView signupForm = ViewBindings.findChildViewById(rootView, id);
      if (signupForm == null) {
        break missingId;
      }

      id = R.id.signup_progress;
      ProgressBar signupProgress = ViewBindings.findChildViewById(rootView, id);
      if (signupProgress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; another root type fails with
      // ClassCastException rather than the named-id error.
      return new ActivitySignupBinding((RelativeLayout) rootView, LandingRelativeLayout, birthday,
          btnFbLogin, binding_dividerManualSignup, email, myToolbar, myToolbarTitle, name, password,
          radioFemale, radioMale, radioSex, signUpButton, signupForm, signupProgress);
    }
    // Only reached by a break, so id is the first unresolved id; getResourceName gives its
    // readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
