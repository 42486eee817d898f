/*
 * Binds the activity_landing layout, whose RelativeLayout root holds 21 child views. These include
 * five AppCompatButtons, two ImageViews, a ProgressBar, a nested RelativeLayout, nine
 * LinearLayouts and three TextViews. inflate builds the tree from that resource and passes it to
 * bind. bind looks up each child by id in a fixed order. It returns a binding only when all 21 are
 * present, and otherwise throws with the name of the first missing id. The public final fields
 * give callers direct references to those views, and getRoot returns the root for use as the
 * screen's content.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityLandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is assigned exactly once, by the constructor, and refers to a view
   * inside rootView found by bind.
   */
  @NonNull
  public final AppCompatButton btnLoginWithAppleSub;

  @NonNull
  public final AppCompatButton btnLoginWithFacebookSub;

  @NonNull
  public final AppCompatButton btnLoginWithGoogleSub;

  @NonNull
  public final AppCompatButton btnLoginWithLineSub;

  @NonNull
  public final AppCompatButton btnLoginWithSMSSub;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout landingForm;

  @NonNull
  public final ProgressBar landingProgress;

  @NonNull
  public final LinearLayout layoutLoginMethodMain;

  @NonNull
  public final LinearLayout layoutLoginMethodSub;

  @NonNull
  public final LinearLayout llLoginWithAppleMain;

  @NonNull
  public final LinearLayout llLoginWithFacebookMain;

  @NonNull
  public final LinearLayout llLoginWithGoogleMain;

  @NonNull
  public final LinearLayout llLoginWithLineMain;

  @NonNull
  public final LinearLayout llLoginWithSMSMain;

  @NonNull
  public final LinearLayout loginSet;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final LinearLayout logoSet;

  @NonNull
  public final TextView tvTermsButton;

  @NonNull
  public final TextView tvTermsTitle;

  /**
   * Only bind calls this, after all lookups passed. Its 22 parameters must stay in the order bind
   * passes them: five share AppCompatButton and nine share LinearLayout, so swapped arguments
   * would compile yet point fields at the wrong views.
   */
  private ActivityLandingBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnLoginWithAppleSub,
      @NonNull AppCompatButton btnLoginWithFacebookSub,
      @NonNull AppCompatButton btnLoginWithGoogleSub, @NonNull AppCompatButton btnLoginWithLineSub,
      @NonNull AppCompatButton btnLoginWithSMSSub, @NonNull ImageView ivBackground,
      @NonNull ImageView ivIcon, @NonNull RelativeLayout landingForm,
      @NonNull ProgressBar landingProgress, @NonNull LinearLayout layoutLoginMethodMain,
      @NonNull LinearLayout layoutLoginMethodSub, @NonNull LinearLayout llLoginWithAppleMain,
      @NonNull LinearLayout llLoginWithFacebookMain, @NonNull LinearLayout llLoginWithGoogleMain,
      @NonNull LinearLayout llLoginWithLineMain, @NonNull LinearLayout llLoginWithSMSMain,
      @NonNull LinearLayout loginSet, @NonNull TextView loginTitle, @NonNull LinearLayout logoSet,
      @NonNull TextView tvTermsButton, @NonNull TextView tvTermsTitle) {
    this.rootView = rootView;
    this.btnLoginWithAppleSub = btnLoginWithAppleSub;
    this.btnLoginWithFacebookSub = btnLoginWithFacebookSub;
    this.btnLoginWithGoogleSub = btnLoginWithGoogleSub;
    this.btnLoginWithLineSub = btnLoginWithLineSub;
    this.btnLoginWithSMSSub = btnLoginWithSMSSub;
    this.ivBackground = ivBackground;
    this.ivIcon = ivIcon;
    this.landingForm = landingForm;
    this.landingProgress = landingProgress;
    this.layoutLoginMethodMain = layoutLoginMethodMain;
    this.layoutLoginMethodSub = layoutLoginMethodSub;
    this.llLoginWithAppleMain = llLoginWithAppleMain;
    this.llLoginWithFacebookMain = llLoginWithFacebookMain;
    this.llLoginWithGoogleMain = llLoginWithGoogleMain;
    this.llLoginWithLineMain = llLoginWithLineMain;
    this.llLoginWithSMSMain = llLoginWithSMSMain;
    this.loginSet = loginSet;
    this.loginTitle = loginTitle;
    this.logoSet = logoSet;
    this.tvTermsButton = tvTermsButton;
    this.tvTermsTitle = tvTermsTitle;
  }

  /**
   * Returns the same RelativeLayout that bind received, typed more narrowly than the ViewBinding
   * interface requires.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller decides where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to produce layout params here, and attachToRoot stays false so attaching
    // is left to addView below.
    View root = inflater.inflate(R.layout.activity_landing, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each null lookup breaks to the error path, so later lookups and the constructor never run
    // with a missing view.
    missingId: {
      // Lookups follow field order, so when several views are absent, the one checked earliest is
      // reported. For example, with both tvTermsTitle and landing_progress missing, the message
      // names landing_progress.
      id = R.id.btnLoginWithAppleSub;
      AppCompatButton btnLoginWithAppleSub = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithAppleSub == null) {
        break missingId;
      }

      id = R.id.btnLoginWithFacebookSub;
      AppCompatButton btnLoginWithFacebookSub = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithFacebookSub == null) {
        break missingId;
      }

      id = R.id.btnLoginWithGoogleSub;
      AppCompatButton btnLoginWithGoogleSub = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithGoogleSub == null) {
        break missingId;
      }

      id = R.id.btnLoginWithLineSub;
      AppCompatButton btnLoginWithLineSub = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithLineSub == null) {
        break missingId;
      }

      id = R.id.btnLoginWithSMSSub;
      AppCompatButton btnLoginWithSMSSub = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithSMSSub == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.landing_form;
      RelativeLayout landingForm = ViewBindings.findChildViewById(rootView, id);
      if (landingForm == null) {
        break missingId;
      }

      id = R.id.landing_progress;
      ProgressBar landingProgress = ViewBindings.findChildViewById(rootView, id);
      if (landingProgress == null) {
        break missingId;
      }

      id = R.id.layout_login_method_main;
      LinearLayout layoutLoginMethodMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginMethodMain == null) {
        break missingId;
      }

      id = R.id.layout_login_method_sub;
      LinearLayout layoutLoginMethodSub = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginMethodSub == null) {
        break missingId;
      }

      // These five LinearLayout lookups follow the five AppCompatButton lookups above and are
      // checked the same way; a miss among them is reported only if all earlier views were found.
      id = R.id.llLoginWithAppleMain;
      LinearLayout llLoginWithAppleMain = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWithAppleMain == null) {
        break missingId;
      }

      id = R.id.llLoginWithFacebookMain;
      LinearLayout llLoginWithFacebookMain = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWithFacebookMain == null) {
        break missingId;
      }

      id = R.id.llLoginWithGoogleMain;
      LinearLayout llLoginWithGoogleMain = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWithGoogleMain == null) {
        break missingId;
      }

      id = R.id.llLoginWithLineMain;
      LinearLayout llLoginWithLineMain = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWithLineMain == null) {
        break missingId;
      }

      id = R.id.llLoginWithSMSMain;
      LinearLayout llLoginWithSMSMain = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWithSMSMain == null) {
        break missingId;
      }

      id = R.id.loginSet;
      LinearLayout loginSet = ViewBindings.findChildViewById(rootView, id);
      if (loginSet == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.logoSet;
      LinearLayout logoSet = ViewBindings.findChildViewById(rootView, id);
      if (logoSet == null) {
        break missingId;
      }

      id = R.id.tvTermsButton;
      TextView tvTermsButton = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsButton == null) {
        break missingId;
      }

      // This is the last of 21 checks; passing it means every child view was found and the return
      // below is reached.
      id = R.id.tvTermsTitle;
      TextView tvTermsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLandingBinding((RelativeLayout) rootView, btnLoginWithAppleSub,
          btnLoginWithFacebookSub, btnLoginWithGoogleSub, btnLoginWithLineSub, btnLoginWithSMSSub,
          ivBackground, ivIcon, landingForm, landingProgress, layoutLoginMethodMain,
          layoutLoginMethodSub, llLoginWithAppleMain, llLoginWithFacebookMain,
          llLoginWithGoogleMain, llLoginWithLineMain, llLoginWithSMSMain, loginSet, loginTitle,
          logoSet, tvTermsButton, tvTermsTitle);
    }
    // Reached only through a break; getResourceName converts the failing numeric id into its
    // resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException here means a layout that lacks any required id never yields a
    // binding, rather than one with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
