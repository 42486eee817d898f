/*
 * Binds the fragment_dating_listing_other layout, whose root is a LinearLayout. The layout holds a
 * RecyclerView inside a SwipeRefreshLayout together with a group of lock views: an ImageView, a
 * TextView and two containers. bind checks all six ids in order before building the object, so a
 * holder either has every field set or is never created. inflate is a shortcut that inflates the
 * resource first and then runs the same bind.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentDatingListingOtherBinding implements ViewBinding {
  /**
   * Typed as LinearLayout here, unlike the RelativeLayout roots of the sibling bindings, so bind
   * casts the root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final TextView tvLock;

  @NonNull
  public final RelativeLayout viewLock;

  @NonNull
  public final LinearLayout viewLockContent;

  /**
   * Reached only through bind, after each of the six views has been found.
   */
  private FragmentDatingListingOtherBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull ImageView ivLock,
      @NonNull SwipeRefreshLayout sl, @NonNull TextView tvLock, @NonNull RelativeLayout viewLock,
      @NonNull LinearLayout viewLockContent) {
    this.rootView = rootView;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.ivLock = ivLock;
    this.sl = sl;
    this.tvLock = tvLock;
    this.viewLock = viewLock;
    this.viewLockContent = viewLockContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatingListingOtherBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatingListingOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the optional attach is done by addView. attachToParent
    // true requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_dating_listing_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatingListingOtherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id values are shared across layouts, so this lookup uses the same fragment_recycler_view
      // and sl ids as the contact-exchange and self listing bindings, each resolved within its own
      // root.
      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.tvLock;
      TextView tvLock = ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      // viewLock is a RelativeLayout, while viewLockContent below is a LinearLayout. Each is cast
      // to its declared type on assignment.
      id = R.id.viewLock;
      RelativeLayout viewLock = ViewBindings.findChildViewById(rootView, id);
      if (viewLock == null) {
        break missingId;
      }

      id = R.id.viewLockContent;
      LinearLayout viewLockContent = ViewBindings.findChildViewById(rootView, id);
      if (viewLockContent == null) {
        break missingId;
      }

      // The LinearLayout cast is applied to the view bind was given, after all children are found.
      return new FragmentDatingListingOtherBinding((LinearLayout) rootView, fragmentRecyclerView,
          ivLock, sl, tvLock, viewLock, viewLockContent);
    }
    // Turns the failed id into its resource name for the message, e.g. one ending in id/tvLock if
    // only tvLock was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
