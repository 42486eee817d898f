/*
 * Binds the fragment_chat_detail layout, whose root is a RelativeLayout, to six typed fields: a
 * RecyclerView, a SwipeRefreshLayout, the llOption container and three TextViews (tvNotSuitable,
 * tvRemoveMsg, tvReportMsg). Callers inflate or bind, and bind checks each child before
 * constructing. getRoot then exposes the root as a RelativeLayout.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentChatDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final LinearLayout llOption;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final TextView tvNotSuitable;

  @NonNull
  public final TextView tvRemoveMsg;

  @NonNull
  public final TextView tvReportMsg;

  /**
   * Only bind calls this, after confirming each argument is non-null.
   */
  private FragmentChatDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull LinearLayout llOption,
      @NonNull SwipeRefreshLayout sl, @NonNull TextView tvNotSuitable,
      @NonNull TextView tvRemoveMsg, @NonNull TextView tvReportMsg) {
    this.rootView = rootView;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.llOption = llOption;
    this.sl = sl;
    this.tvNotSuitable = tvNotSuitable;
    this.tvRemoveMsg = tvRemoveMsg;
    this.tvReportMsg = tvReportMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no layout params from a container and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_detail, parent, false);
    // When attachToParent is true, parent must be non-null for addView to succeed. The inflated
    // root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the failing resource. A successful pass returns from inside the block and never
    // reaches that path.
    missingId: {
      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.llOption;
      LinearLayout llOption = ViewBindings.findChildViewById(rootView, id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.tvNotSuitable;
      TextView tvNotSuitable = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSuitable == null) {
        break missingId;
      }

      id = R.id.tvRemoveMsg;
      TextView tvRemoveMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveMsg == null) {
        break missingId;
      }

      id = R.id.tvReportMsg;
      TextView tvReportMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvReportMsg == null) {
        break missingId;
      }

      // Returns only after all six lookups succeed. The root cast requires the layout to be rooted
      // in a RelativeLayout.
      return new FragmentChatDetailBinding((RelativeLayout) rootView, fragmentRecyclerView,
          llOption, sl, tvNotSuitable, tvRemoveMsg, tvReportMsg);
    }
    // Reached only by a break, so id is the first view found missing, such as tvRemoveMsg when the
    // earlier four exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
