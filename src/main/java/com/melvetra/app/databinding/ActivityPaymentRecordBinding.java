/*
 * Binds the activity_payment_record layout to its toolbar, toolbar title, SwipeRefreshLayout and
 * RecyclerView, under a RelativeLayout root. inflate creates the tree and hands it to bind. bind
 * checks the four ids in order and either returns a complete binding or throws naming the first
 * absent one.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityPaymentRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RecyclerView paymentRecordRecyclerView;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPaymentRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView myToolbarTitle, @NonNull RecyclerView paymentRecordRecyclerView,
      @NonNull SwipeRefreshLayout sl, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.myToolbarTitle = myToolbarTitle;
    this.paymentRecordRecyclerView = paymentRecordRecyclerView;
    this.sl = sl;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root and not the parent. It then
    // attaches by hand when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_payment_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A null lookup jumps out of this block to the throw below, with id naming the view that was
    // not found.
    missingId: {
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      // The id is payment_record_recycler_view; the camel-case field name is not what the layout
      // must contain.
      id = R.id.payment_record_recycler_view;
      RecyclerView paymentRecordRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentRecordRecyclerView == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout. The SwipeRefreshLayout sl is one
      // of the views beneath that root.
      return new ActivityPaymentRecordBinding((RelativeLayout) rootView, myToolbarTitle,
          paymentRecordRecyclerView, sl, toolbar);
    }
    // If only toolbar is missing, id is R.id.toolbar and the message ends in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
