/*
 * Binds the fragment_chat_matched_member_list layout: a LinearLayout root with a RecyclerView, a
 * SwipeRefreshLayout, the title and description texts, the matched_logo image and the lock views.
 * Construction goes through bind, which checks eight children in a fixed order and throws on the
 * first one absent. Callers therefore never receive a binding with missing views. Fields are
 * final, so a binding stays tied to the views of one inflation.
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

public final class FragmentChatMatchedMemberListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView matchedLogo;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout viewLock;

  @NonNull
  public final LinearLayout viewLockContent;

  /**
   * Private; bind is the only caller and supplies views it has already checked.
   */
  private FragmentChatMatchedMemberListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull ImageView ivLock,
      @NonNull ImageView matchedLogo, @NonNull SwipeRefreshLayout sl, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle, @NonNull RelativeLayout viewLock,
      @NonNull LinearLayout viewLockContent) {
    this.rootView = rootView;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.ivLock = ivLock;
    this.matchedLogo = matchedLogo;
    this.sl = sl;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.viewLock = viewLock;
    this.viewLockContent = viewLockContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMatchedMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMatchedMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root even when a parent is
    // passed. Attaching below keeps bind working on that root.
    View root = inflater.inflate(R.layout.fragment_chat_matched_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMatchedMemberListBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup. With ivLock and matched_logo present but sl absent, the
    // break leaves id as R.id.sl.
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

      // The resource id is matched_logo while the field is matchedLogo, so an error here reports
      // matched_logo.
      id = R.id.matched_logo;
      ImageView matchedLogo = ViewBindings.findChildViewById(rootView, id);
      if (matchedLogo == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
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

      // The LinearLayout cast fails with ClassCastException if the layout root is another type.
      return new FragmentChatMatchedMemberListBinding((LinearLayout) rootView,
          fragmentRecyclerView, ivLock, matchedLogo, sl, tvDesc, tvTitle, viewLock, viewLockContent);
    }
    // Looks up the name of the id that caused the break; the message is the fixed prefix followed
    // by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
