/*
 * Gives typed access to the views of the fragment_contact_exchange layout, whose root is a
 * RelativeLayout. Callers either call inflate, which builds the tree and then binds it, or call
 * bind on a tree they already hold. Both paths end in the private constructor, so each public
 * field is final, set once and non-null. bind looks up nine child ids in a fixed order and stops
 * at the first one it cannot find, throwing with that id's resource name.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentContactExchangeBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSearchAgain;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final ImageView ivTipsIcon;

  @NonNull
  public final LinearLayout progressSubmitting;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final RelativeLayout tipsContainer;

  @NonNull
  public final TextView tvEmptyDesc;

  @NonNull
  public final TextView tvTipsContent;

  @NonNull
  public final LinearLayout viewEmpty;

  /**
   * Only bind calls this, after every lookup has succeeded, so the arguments are stored without
   * further checks.
   */
  private FragmentContactExchangeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSearchAgain, @NonNull RecyclerView fragmentRecyclerView,
      @NonNull ImageView ivTipsIcon, @NonNull LinearLayout progressSubmitting,
      @NonNull SwipeRefreshLayout sl, @NonNull RelativeLayout tipsContainer,
      @NonNull TextView tvEmptyDesc, @NonNull TextView tvTipsContent,
      @NonNull LinearLayout viewEmpty) {
    this.rootView = rootView;
    this.btnSearchAgain = btnSearchAgain;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.ivTipsIcon = ivTipsIcon;
    this.progressSubmitting = progressSubmitting;
    this.sl = sl;
    this.tipsContainer = tipsContainer;
    this.tvEmptyDesc = tvEmptyDesc;
    this.tvTipsContent = tvTipsContent;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root's layout_ attributes produce no LayoutParams
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, so parent only supplies LayoutParams for
    // the root and addView below does the attach. attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_contact_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactExchangeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    missingId: {
      // id is set before each search, so this order decides which id is reported. With
      // btnSearchAgain found but fragment_recycler_view absent, the break leaves id =
      // R.id.fragment_recycler_view.
      id = R.id.btnSearchAgain;
      // The generic result is cast to AppCompatButton on assignment, so a view with this id but
      // another class throws ClassCastException rather than breaking out.
      AppCompatButton btnSearchAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchAgain == null) {
        break missingId;
      }

      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivTipsIcon;
      ImageView ivTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsIcon == null) {
        break missingId;
      }

      id = R.id.progress_submitting;
      LinearLayout progressSubmitting = ViewBindings.findChildViewById(rootView, id);
      if (progressSubmitting == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.tipsContainer;
      RelativeLayout tipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipsContainer == null) {
        break missingId;
      }

      id = R.id.tvEmptyDesc;
      TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tvTipsContent;
      TextView tvTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsContent == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      LinearLayout viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      // Reached only if all nine lookups succeed. The cast requires the view passed to bind to be
      // a RelativeLayout.
      return new FragmentContactExchangeBinding((RelativeLayout) rootView, btnSearchAgain,
          fragmentRecyclerView, ivTipsIcon, progressSubmitting, sl, tipsContainer, tvEmptyDesc,
          tvTipsContent, viewEmpty);
    }
    // getResourceName returns the full package:type/entry form, so when only the last lookup fails
    // the message ends in id/viewEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
