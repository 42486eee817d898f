/*
 * Binds the fragment_browser_record_list layout: a LinearLayout root holding a RecyclerView, a
 * SwipeRefreshLayout and the lock views ivLock, tvLock, viewLock and viewLockContent. Both inflate
 * overloads funnel into bind, which resolves those six children one by one. It builds the instance
 * only when all are present; otherwise it throws NullPointerException naming the missing id.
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

public final class FragmentBrowserRecordListBinding implements ViewBinding {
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

  private FragmentBrowserRecordListBinding(@NonNull LinearLayout rootView,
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
  public static FragmentBrowserRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowserRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here lets it supply layout params for the root. Attachment is left to the
    // addView call below, so that bind gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_browser_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowserRecordListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order fragment_recycler_view, ivLock, sl, tvLock, viewLock,
    // viewLockContent. id tracks the one being tried, so the first absent view ends the search and
    // is the one reported.
    missingId: {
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

      // The cast to LinearLayout throws ClassCastException if the layout root has another type.
      return new FragmentBrowserRecordListBinding((LinearLayout) rootView, fragmentRecyclerView,
          ivLock, sl, tvLock, viewLock, viewLockContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing viewLock is reported by its resource name after the fixed prefix, not as a raw
    // integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
