/*
 * Binds the fragment_chat_member_list layout, rooted in a RelativeLayout, to fifteen typed child
 * views: two AppCompatButtons, two RecyclerViews, three ImageViews, the rlDatingEmptyView,
 * rlEmptyView and tips_layout containers, the SwipeRefreshLayout and four TextViews. Both inflate
 * overloads produce the root and pass it to bind. bind resolves every child by id in a fixed order
 * and builds the instance only when all fifteen exist. The first missing child stops the search
 * with a NullPointerException naming it, so dropping or renaming any of these ids in the layout
 * breaks binding at runtime instead of leaving a null field.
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

public final class FragmentChatMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnAction;

  @NonNull
  public final AppCompatButton btnSendMsg;

  /**
   * A second RecyclerView with its own id, separate from fragmentRecyclerView. The two are looked
   * up independently and both are required.
   */
  @NonNull
  public final RecyclerView chatMemberEmptyRecyclerView;

  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final ImageView ivBackgoundIcon;

  @NonNull
  public final ImageView ivEmptyLogo;

  @NonNull
  public final ImageView ivTipsIcon;

  /**
   * Typed as LinearLayout to match the view bind finds under the id rlDatingEmptyView.
   */
  @NonNull
  public final LinearLayout rlDatingEmptyView;

  @NonNull
  public final RelativeLayout rlEmptyView;

  @NonNull
  public final SwipeRefreshLayout sl;

  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvEmptyDesc;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvTipsContent;

  /**
   * Private; bind supplies all fifteen views, in the same order as the lookups, after checking
   * each.
   */
  private FragmentChatMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnAction, @NonNull AppCompatButton btnSendMsg,
      @NonNull RecyclerView chatMemberEmptyRecyclerView,
      @NonNull RecyclerView fragmentRecyclerView, @NonNull ImageView ivBackgoundIcon,
      @NonNull ImageView ivEmptyLogo, @NonNull ImageView ivTipsIcon,
      @NonNull LinearLayout rlDatingEmptyView, @NonNull RelativeLayout rlEmptyView,
      @NonNull SwipeRefreshLayout sl, @NonNull LinearLayout tipsLayout,
      @NonNull TextView tvContent, @NonNull TextView tvEmptyDesc, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvTipsContent) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnSendMsg = btnSendMsg;
    this.chatMemberEmptyRecyclerView = chatMemberEmptyRecyclerView;
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.ivBackgoundIcon = ivBackgoundIcon;
    this.ivEmptyLogo = ivEmptyLogo;
    this.ivTipsIcon = ivTipsIcon;
    this.rlDatingEmptyView = rlDatingEmptyView;
    this.rlEmptyView = rlEmptyView;
    this.sl = sl;
    this.tipsLayout = tipsLayout;
    this.tvContent = tvContent;
    this.tvEmptyDesc = tvEmptyDesc;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvTipsContent = tvTipsContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the result is the layout root. inflate with true would return the
    // parent, and bind would search that instead.
    View root = inflater.inflate(R.layout.fragment_chat_member_list, parent, false);
    // parent must be non-null here; addView places the root as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMemberListBinding bind(@NonNull View rootView) {
    int id;
    // id changes before each of the fifteen lookups, so on a break it holds the first absent view.
    // For example, if btnAction, btnSendMsg and chatMemberEmptyRecyclerView are found but
    // fragment_recycler_view is not, the error names fragment_recycler_view. The remaining eleven
    // are then never searched.
    missingId: {
      id = R.id.btnAction;
      AppCompatButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnSendMsg;
      AppCompatButton btnSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMsg == null) {
        break missingId;
      }

      id = R.id.chatMemberEmptyRecyclerView;
      RecyclerView chatMemberEmptyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatMemberEmptyRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_recycler_view;
      RecyclerView fragmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.ivBackgoundIcon;
      ImageView ivBackgoundIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBackgoundIcon == null) {
        break missingId;
      }

      id = R.id.ivEmptyLogo;
      ImageView ivEmptyLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyLogo == null) {
        break missingId;
      }

      id = R.id.ivTipsIcon;
      ImageView ivTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsIcon == null) {
        break missingId;
      }

      id = R.id.rlDatingEmptyView;
      LinearLayout rlDatingEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rlDatingEmptyView == null) {
        break missingId;
      }

      id = R.id.rlEmptyView;
      RelativeLayout rlEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyView == null) {
        break missingId;
      }

      id = R.id.sl;
      SwipeRefreshLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      // The id is tips_layout while the field is tipsLayout, so a failure at this step reports
      // tips_layout.
      id = R.id.tips_layout;
      LinearLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvEmptyDesc;
      TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvTipsContent;
      TextView tvTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsContent == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters. Several share a type, so swapping,
      // say, tvEmptyDesc and tvEmptyTitle would compile but bind the wrong views. The
      // RelativeLayout cast throws ClassCastException for any other root type.
      return new FragmentChatMemberListBinding((RelativeLayout) rootView, btnAction, btnSendMsg,
          chatMemberEmptyRecyclerView, fragmentRecyclerView, ivBackgoundIcon, ivEmptyLogo,
          ivTipsIcon, rlDatingEmptyView, rlEmptyView, sl, tipsLayout, tvContent, tvEmptyDesc,
          tvEmptyTitle, tvTipsContent);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
