/*
 * Gives typed access to three views of activity_faq, whose root must be a CoordinatorLayout: a
 * RecyclerView, a toolbar title and a toolbar. Each inflate overload ends in bind, and bind builds
 * the binding only after all three views are found. As a result, no public field of a returned
 * binding is null.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityFaqBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This class only finds the view; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView faqRecyclerView;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFaqBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView faqRecyclerView, @NonNull TextView myToolbarTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.faqRecyclerView = faqRecyclerView;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added with
   * parent.addView after being inflated against parent without attaching.
   */
  @NonNull
  public static ActivityFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaqBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookups run in the order recycler view, toolbar title, toolbar, and the first one that
    // returns null decides which id is reported.
    missingId: {
      id = R.id.faq_recycler_view;
      RecyclerView faqRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (faqRecyclerView == null) {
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

      // The cast requires a CoordinatorLayout root and throws ClassCastException for any other
      // type.
      return new ActivityFaqBinding((CoordinatorLayout) rootView, faqRecyclerView, myToolbarTitle,
          toolbar);
    }
    // id holds the failing id, and getResourceName turns it into the full resource name used in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
