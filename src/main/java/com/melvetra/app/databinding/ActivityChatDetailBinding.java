/*
 * Binds the activity_chat_detail layout to typed view references, so callers reach its views
 * through fields instead of repeated id lookups. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks up 29 required views by id in a fixed order. Only when every
 * one is found does it call the private constructor, which stores them in final fields. A missing
 * view ends the lookup with a NullPointerException naming that id, so a caller gets either a fully
 * populated binding or an exception. The root must be a CoordinatorLayout and is returned by
 * getRoot.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.framework.ui.ETImageView;

public final class ActivityChatDetailBinding implements ViewBinding {
   /**
    * Top of the inflated tree. It is kept private and typed as CoordinatorLayout so that getRoot
    * can return the concrete type rather than a plain View.
    */
   @NonNull
   private final CoordinatorLayout rootView;

   /**
    * Like every public field below, this is set once in the constructor. Because bind refuses to
    * build a binding with any view missing, it is never null on a constructed instance.
    */
   @NonNull
   public final LinearLayoutCompat AddMsgBar;

   @NonNull
   public final AppBarLayout appBar;

   @NonNull
   public final ETImageView bgBottom;

   @NonNull
   public final ETImageView bgTop;

   @NonNull
   public final LinearLayout chatMsgMain;

   @NonNull
   public final EditText etChatInput;

   @NonNull
   public final FrameLayout fragmentContainer;

   @NonNull
   public final ETImageView ivCameraBtn;

   @NonNull
   public final ETImageView ivChatBtn;

   @NonNull
   public final ETImageView ivHeart;

   @NonNull
   public final ETImageView ivSticker;

   @NonNull
   public final ETImageView ivSuperMessage;

   @NonNull
   public final RelativeLayout layoutPurchaseSticker;

   @NonNull
   public final LinearLayout layoutPurchaseStickerButton;

   @NonNull
   public final RelativeLayout layoutSticker;

   @NonNull
   public final LinearLayout layoutStickerCategoryLine;

   @NonNull
   public final MaterialCardView mMcTips;

   @NonNull
   public final TextView myToolbarTitle;

   @NonNull
   public final ImageView profilePicImage;

   @NonNull
   public final RelativeLayout rlInput;

   @NonNull
   public final RelativeLayout rlInputBox;

   @NonNull
   public final RecyclerView scrollviewStickerCategory;

   @NonNull
   public final RecyclerView scrollviewStickerValue;

   @NonNull
   public final MaskableFrameLayout stickerFrame;

   @NonNull
   public final RelativeLayout tipsLayout;

   @NonNull
   public final Toolbar toolbar;

   @NonNull
   public final TextView tvBottomTips;

   @NonNull
   public final TextView tvPurchaseSticker;

   @NonNull
   public final TextView tvTips;

   /**
    * Only bind calls this, and only after all lookups have succeeded. The parameter order must
    * match the argument list in bind's return statement, because several parameters share a type
    * and a swap would still compile.
    */
   private ActivityChatDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayoutCompat AddMsgBar, @NonNull AppBarLayout appBar,
      @NonNull ETImageView bgBottom, @NonNull ETImageView bgTop, @NonNull LinearLayout chatMsgMain,
      @NonNull EditText etChatInput, @NonNull FrameLayout fragmentContainer,
      @NonNull ETImageView ivCameraBtn, @NonNull ETImageView ivChatBtn, @NonNull ETImageView ivHeart,
      @NonNull ETImageView ivSticker, @NonNull ETImageView ivSuperMessage,
      @NonNull RelativeLayout layoutPurchaseSticker,
      @NonNull LinearLayout layoutPurchaseStickerButton, @NonNull RelativeLayout layoutSticker,
      @NonNull LinearLayout layoutStickerCategoryLine, @NonNull MaterialCardView mMcTips,
      @NonNull TextView myToolbarTitle, @NonNull ImageView profilePicImage,
      @NonNull RelativeLayout rlInput, @NonNull RelativeLayout rlInputBox,
      @NonNull RecyclerView scrollviewStickerCategory,
      @NonNull RecyclerView scrollviewStickerValue, @NonNull MaskableFrameLayout stickerFrame,
      @NonNull RelativeLayout tipsLayout, @NonNull Toolbar toolbar, @NonNull TextView tvBottomTips,
      @NonNull TextView tvPurchaseSticker, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.AddMsgBar = AddMsgBar;
    this.appBar = appBar;
    this.bgBottom = bgBottom;
    this.bgTop = bgTop;
    this.chatMsgMain = chatMsgMain;
    this.etChatInput = etChatInput;
    this.fragmentContainer = fragmentContainer;
    this.ivCameraBtn = ivCameraBtn;
    this.ivChatBtn = ivChatBtn;
    this.ivHeart = ivHeart;
    this.ivSticker = ivSticker;
    this.ivSuperMessage = ivSuperMessage;
    this.layoutPurchaseSticker = layoutPurchaseSticker;
    this.layoutPurchaseStickerButton = layoutPurchaseStickerButton;
    this.layoutSticker = layoutSticker;
    this.layoutStickerCategoryLine = layoutStickerCategoryLine;
    this.mMcTips = mMcTips;
    this.myToolbarTitle = myToolbarTitle;
    this.profilePicImage = profilePicImage;
    this.rlInput = rlInput;
    this.rlInputBox = rlInputBox;
    this.scrollviewStickerCategory = scrollviewStickerCategory;
    this.scrollviewStickerValue = scrollviewStickerValue;
    this.stickerFrame = stickerFrame;
    this.tipsLayout = tipsLayout;
    this.toolbar = toolbar;
    this.tvBottomTips = tvBottomTips;
    this.tvPurchaseSticker = tvPurchaseSticker;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the LayoutInflater cannot resolve the root's layout_* attributes
   * against a parent. The result is not attached anywhere.
   */
  @NonNull
  public static ActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand afterwards. The parent is
    // still passed so the root's layout params are generated for that parent type.
    View root = inflater.inflate(R.layout.activity_chat_detail, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a NullPointerException
    // before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any view the layout lacks makes bind throw here, after the root has already been added to
    // the parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ActivityChatDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed. For example, if app_bar is absent, the block exits with id equal to R.id.app_bar,
      // and the later checks never run.
      id = R.id.AddMsgBar;
      // findChildViewById is generic, so the assignment casts to the declared type. A view that
      // exists but has a different class fails with ClassCastException rather than the
      // missing-view error.
      LinearLayoutCompat AddMsgBar = ViewBindings.findChildViewById(rootView, id);
      if (AddMsgBar == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bg_bottom;
      ETImageView bgBottom = ViewBindings.findChildViewById(rootView, id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.bg_top;
      ETImageView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.chatMsgMain;
      LinearLayout chatMsgMain = ViewBindings.findChildViewById(rootView, id);
      if (chatMsgMain == null) {
        break missingId;
      }

      id = R.id.etChatInput;
      EditText etChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etChatInput == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ivCameraBtn;
      ETImageView ivCameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraBtn == null) {
        break missingId;
      }

      id = R.id.ivChatBtn;
      ETImageView ivChatBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivChatBtn == null) {
        break missingId;
      }

      id = R.id.ivHeart;
      ETImageView ivHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivHeart == null) {
        break missingId;
      }

      id = R.id.ivSticker;
      ETImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.ivSuperMessage;
      ETImageView ivSuperMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperMessage == null) {
        break missingId;
      }

      id = R.id.layout_PurchaseSticker;
      RelativeLayout layoutPurchaseSticker = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchaseSticker == null) {
        break missingId;
      }

      id = R.id.layout_PurchaseStickerButton;
      LinearLayout layoutPurchaseStickerButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchaseStickerButton == null) {
        break missingId;
      }

      id = R.id.layout_sticker;
      RelativeLayout layoutSticker = ViewBindings.findChildViewById(rootView, id);
      if (layoutSticker == null) {
        break missingId;
      }

      id = R.id.layout_sticker_category_line;
      LinearLayout layoutStickerCategoryLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutStickerCategoryLine == null) {
        break missingId;
      }

      id = R.id.mMc_Tips;
      MaterialCardView mMcTips = ViewBindings.findChildViewById(rootView, id);
      if (mMcTips == null) {
        break missingId;
      }

      // The same id is used in the matched member list layout. Each lookup searches only below its
      // own rootView, so the shared id does not clash.
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.profilePicImage;
      ImageView profilePicImage = ViewBindings.findChildViewById(rootView, id);
      if (profilePicImage == null) {
        break missingId;
      }

      id = R.id.rlInput;
      RelativeLayout rlInput = ViewBindings.findChildViewById(rootView, id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.rlInputBox;
      RelativeLayout rlInputBox = ViewBindings.findChildViewById(rootView, id);
      if (rlInputBox == null) {
        break missingId;
      }

      id = R.id.scrollview_sticker_category;
      RecyclerView scrollviewStickerCategory = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewStickerCategory == null) {
        break missingId;
      }

      id = R.id.scrollview_sticker_value;
      RecyclerView scrollviewStickerValue = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewStickerValue == null) {
        break missingId;
      }

      id = R.id.sticker_frame;
      MaskableFrameLayout stickerFrame = ViewBindings.findChildViewById(rootView, id);
      if (stickerFrame == null) {
        break missingId;
      }

      id = R.id.tips_layout;
      RelativeLayout tipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBottomTips;
      TextView tvBottomTips = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTips == null) {
        break missingId;
      }

      id = R.id.tvPurchaseSticker;
      TextView tvPurchaseSticker = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseSticker == null) {
        break missingId;
      }

      // This is the last of the 29 checks. Only when it passes does control reach the constructor
      // call below.
      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast assumes the inflated layout's root is a CoordinatorLayout. Passing any other root
      // to bind fails here with ClassCastException, even when every child view was found.
      return new ActivityChatDetailBinding((CoordinatorLayout) rootView, AddMsgBar, appBar,
          bgBottom, bgTop, chatMsgMain, etChatInput, fragmentContainer, ivCameraBtn, ivChatBtn,
          ivHeart, ivSticker, ivSuperMessage, layoutPurchaseSticker, layoutPurchaseStickerButton,
          layoutSticker, layoutStickerCategoryLine, mMcTips, myToolbarTitle, profilePicImage,
          rlInput, rlInputBox, scrollviewStickerCategory, scrollviewStickerValue, stickerFrame,
          tipsLayout, toolbar, tvBottomTips, tvPurchaseSticker, tvTips);
    }
    // getResourceName returns the full "package:type/entry" form. If tvTips were the first missing
    // view, the message would end in "com.melvetra.app:id/tvTips". The failure surfaces as a
    // NullPointerException, not as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
