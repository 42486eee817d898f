/*
 * Binds the fragment_dating_listing_self layout: a RelativeLayout root holding a RecyclerView and
 * a SwipeRefreshLayout, the smallest of these holders. inflate builds the tree and delegates to
 * bind, which finds both ids or throws before any object is made.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentDatingListingSelfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by the same fragment_recycler_view id as the other listing binding. Lookup is
   * limited to this root, so the two do not clash.
   */
  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final SwipeRefreshLayout sl;

  private FragmentDatingListingSelfBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull SwipeRefreshLayout sl) {
    this.rootView = rootView;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.sl = sl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatingListingSelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatingListingSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept separate from inflation so that addView runs only when asked. A parent is
    // required in that case.
    View root = inflater.inflate(R.layout.fragment_dating_listing_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatingListingSelfBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup fails, id already equals R.id.fragment_recycler_view when the break is
      // taken, and sl is never searched.
      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      // Created only when both views exist. The root must be a RelativeLayout for the cast.
      return new FragmentDatingListingSelfBinding((RelativeLayout) rootView, fragmentRecyclerView,
          sl);
    }
    // Builds the exception message from the failed id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
