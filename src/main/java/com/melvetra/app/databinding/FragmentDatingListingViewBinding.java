/*
 * Binds the fragment_dating_listing_view layout: a RelativeLayout root holding a ViewPager and a
 * SelectorContentView under the id tablayout. As with the other holders, inflate builds the tree
 * and calls bind. bind either returns a holder with both fields set or throws a
 * NullPointerException naming the missing id.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;

public final class FragmentDatingListingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's SelectorContentView, so the view with id tablayout in the layout must be of
   * that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SelectorContentView tablayout;

  @NonNull
  public final ViewPager viewpager;

  private FragmentDatingListingViewBinding(@NonNull RelativeLayout rootView,
      @NonNull SelectorContentView tablayout, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatingListingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the caller attaches getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatingListingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView does that afterwards when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dating_listing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatingListingViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tablayout;
      // Checked first, so when both views are missing the reported id is tablayout.
      SelectorContentView tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root runs only after both children have been found.
      return new FragmentDatingListingViewBinding((RelativeLayout) rootView, tablayout, viewpager);
    }
    // Only reached via break, with id holding the first id not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
