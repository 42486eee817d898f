/*
 * Binds the terms screen layout, a CoordinatorLayout root holding an app bar, toolbar, scroll
 * view, two RelativeLayout sections with title TextViews and a plain View. inflate always inflates
 * unattached, optionally adds the root to the parent, then passes it to bind. bind resolves nine
 * ids in a fixed order and constructs the binding only when every one is found; the first missing
 * id ends the search and is named in a NullPointerException. A root that is not a
 * CoordinatorLayout fails with ClassCastException instead.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.melvetra.app.R;

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Typed as a plain View, so any view with this id satisfies the lookup no matter its class.
   */
  @NonNull
  public final View detectArea;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RelativeLayout privacyLayout;

  @NonNull
  public final RelativeLayout termsLayout;

  @NonNull
  public final ScrollView termsScrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPrivacyTitle;

  @NonNull
  public final TextView tvTermsTitle;

  private ActivityTermsBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull View detectArea, @NonNull TextView myToolbarTitle,
      @NonNull RelativeLayout privacyLayout, @NonNull RelativeLayout termsLayout,
      @NonNull ScrollView termsScrollView, @NonNull Toolbar toolbar,
      @NonNull TextView tvPrivacyTitle, @NonNull TextView tvTermsTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.detectArea = detectArea;
    this.myToolbarTitle = myToolbarTitle;
    this.privacyLayout = privacyLayout;
    this.termsLayout = termsLayout;
    this.termsScrollView = termsScrollView;
    this.toolbar = toolbar;
    this.tvPrivacyTitle = tvPrivacyTitle;
    this.tvTermsTitle = tvTermsTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller gets a detached root and must add getRoot() to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a given parent only provides layout params for the
    // root, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws, since null is only allowed
      // when attaching is off.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Lookups run in declaration order, so with several views absent the error names the
      // earliest, starting with appBar.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detect_area;
      // Only checked for presence; any view type with this id passes because the variable is a
      // plain View.
      View detectArea = ViewBindings.findChildViewById(rootView, id);
      if (detectArea == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.privacy_layout;
      RelativeLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.terms_layout;
      RelativeLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.termsScrollView;
      ScrollView termsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (termsScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPrivacyTitle;
      TextView tvPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyTitle == null) {
        break missingId;
      }

      id = R.id.tvTermsTitle;
      TextView tvTermsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; another root type throws
      // ClassCastException here after all nine lookups succeed.
      return new ActivityTermsBinding((CoordinatorLayout) rootView, appBar, detectArea,
          myToolbarTitle, privacyLayout, termsLayout, termsScrollView, toolbar, tvPrivacyTitle,
          tvTermsTitle);
    }
    // Reached only by a break, so id holds the first unresolved id, and getResourceName turns it
    // into the readable name used in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
