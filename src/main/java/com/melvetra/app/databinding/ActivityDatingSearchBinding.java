/*
 * Binds the activity_dating_search layout to typed fields for sixteen child views under a
 * CoordinatorLayout root. Both inflate overloads build the view tree from the layout resource and
 * hand its root to bind. bind can also be called directly on a tree inflated elsewhere. bind looks
 * up every required view by id and passes them all to the private constructor, so a binding exists
 * only when each of the sixteen lookups succeeded.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

/**
 * Holds one reference per view, each set once in the constructor, so callers reach views through
 * these fields instead of repeated findViewById calls.
 */
public final class ActivityDatingSearchBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView ivEventNext;

  @NonNull
  public final ImageView ivLocationNext;

  @NonNull
  public final ImageView ivTimeIcon;

  @NonNull
  public final ImageView ivTimeNext;

  @NonNull
  public final TextView lblEvent;

  @NonNull
  public final TextView lblLocation;

  @NonNull
  public final TextView lblTime;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final NestedScrollView profileScrollView;

  @NonNull
  public final TableRow rowEvent;

  @NonNull
  public final TableRow rowLocation;

  @NonNull
  public final TableRow rowTime;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvTime;

  /**
   * Private so that instances come only from bind, which passes a view here only after its lookup
   * returned non-null.
   */
  private ActivityDatingSearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView ivEventNext, @NonNull ImageView ivLocationNext,
      @NonNull ImageView ivTimeIcon, @NonNull ImageView ivTimeNext, @NonNull TextView lblEvent,
      @NonNull TextView lblLocation, @NonNull TextView lblTime, @NonNull TextView myToolbarTitle,
      @NonNull NestedScrollView profileScrollView, @NonNull TableRow rowEvent,
      @NonNull TableRow rowLocation, @NonNull TableRow rowTime, @NonNull Toolbar toolbar,
      @NonNull TextView tvEvent, @NonNull TextView tvLocation, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivEventNext = ivEventNext;
    this.ivLocationNext = ivLocationNext;
    this.ivTimeIcon = ivTimeIcon;
    this.ivTimeNext = ivTimeNext;
    this.lblEvent = lblEvent;
    this.lblLocation = lblLocation;
    this.lblTime = lblTime;
    this.myToolbarTitle = myToolbarTitle;
    this.profileScrollView = profileScrollView;
    this.rowEvent = rowEvent;
    this.rowLocation = rowLocation;
    this.rowTime = rowTime;
    this.toolbar = toolbar;
    this.tvEvent = tvEvent;
    this.tvLocation = tvLocation;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the very view bind received, so attaching it or passing it to setContentView shows
    // the views these fields point to.
    return rootView;
  }

  @NonNull
  public static ActivityDatingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the root itself, for example with
    // setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the parent only supplies layout params and
    // the returned view is the layout's own root rather than the parent; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_dating_search, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    // Lookup runs after any attach, so if a view is missing the exception is thrown while the root
    // is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDatingSearchBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // The labeled block lets any failed check leave with a single break, and id is set before each
    // lookup so after the block it still holds the id that was not found.
    missingId: {
      id = R.id.ivEventNext;
      // Searches beneath rootView; a view with this id outside that tree does not count.
      ImageView ivEventNext = ViewBindings.findChildViewById(rootView, id);
      if (ivEventNext == null) {
        // Checks stop at the first missing view, so only that id is reported; if ivTimeIcon and
        // rowTime are both absent, only ivTimeIcon's name appears in the message.
        break missingId;
      }

      id = R.id.ivLocationNext;
      ImageView ivLocationNext = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationNext == null) {
        break missingId;
      }

      id = R.id.ivTimeIcon;
      ImageView ivTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeIcon == null) {
        break missingId;
      }

      id = R.id.ivTimeNext;
      ImageView ivTimeNext = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeNext == null) {
        break missingId;
      }

      id = R.id.lblEvent;
      TextView lblEvent = ViewBindings.findChildViewById(rootView, id);
      if (lblEvent == null) {
        break missingId;
      }

      id = R.id.lblLocation;
      TextView lblLocation = ViewBindings.findChildViewById(rootView, id);
      if (lblLocation == null) {
        break missingId;
      }

      id = R.id.lblTime;
      TextView lblTime = ViewBindings.findChildViewById(rootView, id);
      if (lblTime == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.profile_scroll_view;
      NestedScrollView profileScrollView = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollView == null) {
        break missingId;
      }

      id = R.id.rowEvent;
      TableRow rowEvent = ViewBindings.findChildViewById(rootView, id);
      if (rowEvent == null) {
        break missingId;
      }

      id = R.id.rowLocation;
      TableRow rowLocation = ViewBindings.findChildViewById(rootView, id);
      if (rowLocation == null) {
        break missingId;
      }

      id = R.id.rowTime;
      TableRow rowTime = ViewBindings.findChildViewById(rootView, id);
      if (rowTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEvent;
      TextView tvEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvEvent == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned views; the cast throws ClassCastException
      // unless the given root is a CoordinatorLayout, so bind needs the layout's own root.
      return new ActivityDatingSearchBinding((CoordinatorLayout) rootView, ivEventNext,
          ivLocationNext, ivTimeIcon, ivTimeNext, lblEvent, lblLocation, lblTime, myToolbarTitle,
          profileScrollView, rowEvent, rowLocation, rowTime, toolbar, tvEvent, tvLocation, tvTime);
    }
    // Gives the package-qualified name, for example "com.melvetra.app:id/rowTime" when rowTime is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block and a layout without a required view
    // fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
