/*
 * Binds the views of the template-message editing layout to typed final fields. Either inflate
 * method or an already inflated tree leads to bind, which looks up each required id in a fixed
 * order and calls the constructor only when all are present. Unlike the two popup bindings, every
 * public field here is a child found by lookup; none aliases the root, which is kept only behind
 * getRoot. A missing id stops bind at once with an exception naming it.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityDatingEditTemplateMsgBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; bind fills it by casting the view it was given, so
   * the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMsgExpand;

  @NonNull
  public final ImageView ivTopIcon;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final RelativeLayout rlMsgContainer;

  @NonNull
  public final RelativeLayout rlTitle;

  /**
   * Typed as the androidx.appcompat Toolbar, not android.widget.Toolbar; a layout element of the
   * framework class would fail with ClassCastException when bind assigns it.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSelectedMsg;

  @NonNull
  public final TextView tvTitle;

  /**
   * Pairs with the layout id type_recycler_view.
   */
  @NonNull
  public final RecyclerView typeRecyclerView;

  @NonNull
  public final ScrollView viewContent;

  @NonNull
  public final RelativeLayout viewFullScreen;

  @NonNull
  public final RelativeLayout viewPopup;

  /**
   * Stores references only; private so that each instance comes from bind with every view already
   * checked for null.
   */
  private ActivityDatingEditTemplateMsgBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull ConstraintLayout clView, @NonNull ImageView ivClose,
      @NonNull ImageView ivMsgExpand, @NonNull ImageView ivTopIcon, @NonNull TextView myToolbarTitle,
      @NonNull RelativeLayout rlMsgContainer, @NonNull RelativeLayout rlTitle,
      @NonNull Toolbar toolbar, @NonNull TextView tvDesc, @NonNull TextView tvSelectedMsg,
      @NonNull TextView tvTitle, @NonNull RecyclerView typeRecyclerView, @NonNull ScrollView viewContent,
      @NonNull RelativeLayout viewFullScreen, @NonNull RelativeLayout viewPopup) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.clView = clView;
    this.ivClose = ivClose;
    this.ivMsgExpand = ivMsgExpand;
    this.ivTopIcon = ivTopIcon;
    this.myToolbarTitle = myToolbarTitle;
    this.rlMsgContainer = rlMsgContainer;
    this.rlTitle = rlTitle;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvSelectedMsg = tvSelectedMsg;
    this.tvTitle = tvTitle;
    this.typeRecyclerView = typeRecyclerView;
    this.viewContent = viewContent;
    this.viewFullScreen = viewFullScreen;
    this.viewPopup = viewPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the returned root is detached and its own
   * layout_ attributes have no parent to apply to.
   */
  @NonNull
  public static ActivityDatingEditTemplateMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatingEditTemplateMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout's own root instead of the parent; bind
    // needs that root for its lookups and its cast.
    View root = inflater.inflate(R.layout.activity_dating_edit_template_msg, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatingEditTemplateMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and only the first missing id is reported. Adding a view means
    // adding a lookup here and a constructor argument in the matching position.
    missingId: {
      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.clView;
      ConstraintLayout clView = ViewBindings.findChildViewById(rootView, id);
      if (clView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMsgExpand;
      ImageView ivMsgExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgExpand == null) {
        break missingId;
      }

      id = R.id.ivTopIcon;
      ImageView ivTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTopIcon == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.rlMsgContainer;
      RelativeLayout rlMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlMsgContainer == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvSelectedMsg;
      TextView tvSelectedMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedMsg == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.type_recycler_view;
      RecyclerView typeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (typeRecyclerView == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ScrollView viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.viewFullScreen;
      RelativeLayout viewFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (viewFullScreen == null) {
        break missingId;
      }

      id = R.id.viewPopup;
      RelativeLayout viewPopup = ViewBindings.findChildViewById(rootView, id);
      if (viewPopup == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // RelativeLayout and is also missing children reports the missing id first.
      return new ActivityDatingEditTemplateMsgBinding((RelativeLayout) rootView, btnSave, clView,
          ivClose, ivMsgExpand, ivTopIcon, myToolbarTitle, rlMsgContainer, rlTitle, toolbar,
          tvDesc, tvSelectedMsg, tvTitle, typeRecyclerView, viewContent, viewFullScreen,
          viewPopup);
    }
    // Resolves the failing numeric id to its resource name for the message; for example, a missing
    // viewPopup yields text ending in id/viewPopup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
