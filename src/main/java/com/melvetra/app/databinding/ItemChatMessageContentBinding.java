/*
 * Binds the views of the item_chat_message_content layout to typed, final fields, so callers read
 * them directly instead of searching the view tree each time. Control runs from inflate to bind to
 * the private constructor: inflate builds the view tree and may attach it to a parent, bind looks
 * up each required child by its R.id constant in a fixed order, and the constructor stores what
 * bind found. Each field is set once, so a binding stays tied to the single view tree it was built
 * from. If any required id is missing, bind throws instead of returning a partly filled binding.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.customView.ImFlexboxLayout;

/**
 * Instances come only from bind, because the constructor is private and both inflate overloads end
 * in bind. Every public field is non-null, because bind calls the constructor only after all of
 * its lookups have succeeded.
 */
public final class ItemChatMessageContentBinding implements ViewBinding {
  /**
   * The root of the bound tree, which getRoot returns to meet the ViewBinding contract; it is the
   * same object that bubbleLayoutParent holds.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field from here on is filled in bind from the child with the matching R.id constant, cast
   * to the declared type; if the layout puts a view of another class under that id, bind fails
   * with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final MaterialCardView adminPhotoReminder;

  @NonNull
  public final RelativeLayout alertLayout;

  @NonNull
  public final RelativeLayout bottomDatingInfo;

  @NonNull
  public final RelativeLayout btnContractUs;

  @NonNull
  public final RelativeLayout btnContractUsShadow;

  @NonNull
  public final RelativeLayout btnVerifyAgain;

  @NonNull
  public final RelativeLayout btnVerifyAgainShadow;

  /**
   * Not found by id: bind stores the root itself, cast to LinearLayout, so this field and
   * getRoot() give the same view instance.
   */
  @NonNull
  public final LinearLayout bubbleLayoutParent;

  @NonNull
  public final CardView cardSticker;

  @NonNull
  public final CardView cvLockPhoto;

  @NonNull
  public final FrameLayout flEventIcon;

  @NonNull
  public final FrameLayout frameLayoutParentPhoto;

  @NonNull
  public final FrameLayout frameLayoutParentSticker;

  @NonNull
  public final FrameLayout frameLayoutParentText;

  @NonNull
  public final RelativeLayout incomingContactIconLayout;

  @NonNull
  public final ImageView ivAlertIcon;

  @NonNull
  public final ImageView ivDatingEvent;

  @NonNull
  public final ImageView ivIncomingContactIcon;

  @NonNull
  public final ImageView ivLockPhotoMsg;

  @NonNull
  public final ImageView ivNonSendIcon;

  @NonNull
  public final ImageView ivOutgoingContactIcon;

  @NonNull
  public final ImageView ivPhotoError;

  @NonNull
  public final ImageView ivPhotoMsg;

  @NonNull
  public final ImageView ivStickerMsg;

  @NonNull
  public final RelativeLayout layoutSuperMessageIncomingSticker;

  @NonNull
  public final RelativeLayout layoutSuperMessageIncomingText;

  @NonNull
  public final RelativeLayout layoutSuperMessageOutcomingSticker;

  @NonNull
  public final RelativeLayout layoutSuperMessageOutcomingText;

  @NonNull
  public final LinearLayout llLockMsg;

  /**
   * Typed as the app's ImFlexboxLayout, so the view under msg_layout must be that class or a
   * subclass of it for bind to succeed.
   */
  @NonNull
  public final ImFlexboxLayout msgLayout;

  @NonNull
  public final LinearLayout msgLayoutParent;

  @NonNull
  public final LinearLayout msgLayoutParent2;

  @NonNull
  public final RelativeLayout normalMsgLayout;

  @NonNull
  public final RelativeLayout outgoingContactIconLayout;

  @NonNull
  public final RelativeLayout parentLayoutDatingInfo;

  @NonNull
  public final ProgressBar pbLoadingMsg;

  @NonNull
  public final ProgressBar pbStickerLoadingMsg;

  @NonNull
  public final ImageView profilePicImage;

  @NonNull
  public final ImageView profilePicImageSelf;

  @NonNull
  public final RelativeLayout rlAlertContent;

  @NonNull
  public final RelativeLayout topDatingInfo;

  @NonNull
  public final TextView tvAlertContentMsg;

  @NonNull
  public final TextView tvAlertDateTime;

  @NonNull
  public final TextView tvAlertDateTime2;

  @NonNull
  public final TextView tvAlertDesc;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvDatingContent;

  @NonNull
  public final TextView tvDatingContentTitle;

  @NonNull
  public final TextView tvDatingEvent;

  @NonNull
  public final TextView tvDatingLocation;

  @NonNull
  public final TextView tvDatingTime;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPhotoAlertDateTime;

  @NonNull
  public final TextView tvPhotoTime;

  @NonNull
  public final TextView tvPhotoVeTime;

  @NonNull
  public final TextView tvStickerTime;

  @NonNull
  public final TextView verifyReminder;

  /**
   * Declared as plain View, so any view class under the viewDimPhoto id satisfies the lookup; it
   * is also the last id that bind checks.
   */
  @NonNull
  public final View viewDimPhoto;

  /**
   * Only bind calls this, and only with arguments already checked for null. The argument order
   * must match the call in bind exactly, because many neighbouring parameters share a type, and
   * two swapped views of the same type would still compile while binding the wrong widgets.
   */
  private ItemChatMessageContentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView adminPhotoReminder, @NonNull RelativeLayout alertLayout,
      @NonNull RelativeLayout bottomDatingInfo, @NonNull RelativeLayout btnContractUs,
      @NonNull RelativeLayout btnContractUsShadow, @NonNull RelativeLayout btnVerifyAgain,
      @NonNull RelativeLayout btnVerifyAgainShadow, @NonNull LinearLayout bubbleLayoutParent,
      @NonNull CardView cardSticker, @NonNull CardView cvLockPhoto,
      @NonNull FrameLayout flEventIcon, @NonNull FrameLayout frameLayoutParentPhoto,
      @NonNull FrameLayout frameLayoutParentSticker, @NonNull FrameLayout frameLayoutParentText,
      @NonNull RelativeLayout incomingContactIconLayout, @NonNull ImageView ivAlertIcon,
      @NonNull ImageView ivDatingEvent, @NonNull ImageView ivIncomingContactIcon,
      @NonNull ImageView ivLockPhotoMsg, @NonNull ImageView ivNonSendIcon,
      @NonNull ImageView ivOutgoingContactIcon, @NonNull ImageView ivPhotoError,
      @NonNull ImageView ivPhotoMsg, @NonNull ImageView ivStickerMsg,
      @NonNull RelativeLayout layoutSuperMessageIncomingSticker,
      @NonNull RelativeLayout layoutSuperMessageIncomingText,
      @NonNull RelativeLayout layoutSuperMessageOutcomingSticker,
      @NonNull RelativeLayout layoutSuperMessageOutcomingText, @NonNull LinearLayout llLockMsg,
      @NonNull ImFlexboxLayout msgLayout, @NonNull LinearLayout msgLayoutParent,
      @NonNull LinearLayout msgLayoutParent2, @NonNull RelativeLayout normalMsgLayout,
      @NonNull RelativeLayout outgoingContactIconLayout,
      @NonNull RelativeLayout parentLayoutDatingInfo, @NonNull ProgressBar pbLoadingMsg,
      @NonNull ProgressBar pbStickerLoadingMsg, @NonNull ImageView profilePicImage,
      @NonNull ImageView profilePicImageSelf, @NonNull RelativeLayout rlAlertContent,
      @NonNull RelativeLayout topDatingInfo, @NonNull TextView tvAlertContentMsg,
      @NonNull TextView tvAlertDateTime, @NonNull TextView tvAlertDateTime2,
      @NonNull TextView tvAlertDesc, @NonNull TextView tvDate, @NonNull TextView tvDateTime,
      @NonNull TextView tvDatingContent, @NonNull TextView tvDatingContentTitle,
      @NonNull TextView tvDatingEvent, @NonNull TextView tvDatingLocation,
      @NonNull TextView tvDatingTime, @NonNull TextView tvMessage,
      @NonNull TextView tvPhotoAlertDateTime, @NonNull TextView tvPhotoTime,
      @NonNull TextView tvPhotoVeTime, @NonNull TextView tvStickerTime,
      @NonNull TextView verifyReminder, @NonNull View viewDimPhoto) {
    // Plain field assignments, one per parameter; none of the views is changed, so building a
    // binding has no visible effect on the tree.
    this.rootView = rootView;
    this.adminPhotoReminder = adminPhotoReminder;
    this.alertLayout = alertLayout;
    this.bottomDatingInfo = bottomDatingInfo;
    this.btnContractUs = btnContractUs;
    this.btnContractUsShadow = btnContractUsShadow;
    this.btnVerifyAgain = btnVerifyAgain;
    this.btnVerifyAgainShadow = btnVerifyAgainShadow;
    this.bubbleLayoutParent = bubbleLayoutParent;
    this.cardSticker = cardSticker;
    this.cvLockPhoto = cvLockPhoto;
    this.flEventIcon = flEventIcon;
    this.frameLayoutParentPhoto = frameLayoutParentPhoto;
    this.frameLayoutParentSticker = frameLayoutParentSticker;
    this.frameLayoutParentText = frameLayoutParentText;
    this.incomingContactIconLayout = incomingContactIconLayout;
    this.ivAlertIcon = ivAlertIcon;
    this.ivDatingEvent = ivDatingEvent;
    this.ivIncomingContactIcon = ivIncomingContactIcon;
    this.ivLockPhotoMsg = ivLockPhotoMsg;
    this.ivNonSendIcon = ivNonSendIcon;
    this.ivOutgoingContactIcon = ivOutgoingContactIcon;
    this.ivPhotoError = ivPhotoError;
    this.ivPhotoMsg = ivPhotoMsg;
    this.ivStickerMsg = ivStickerMsg;
    this.layoutSuperMessageIncomingSticker = layoutSuperMessageIncomingSticker;
    this.layoutSuperMessageIncomingText = layoutSuperMessageIncomingText;
    this.layoutSuperMessageOutcomingSticker = layoutSuperMessageOutcomingSticker;
    this.layoutSuperMessageOutcomingText = layoutSuperMessageOutcomingText;
    this.llLockMsg = llLockMsg;
    this.msgLayout = msgLayout;
    this.msgLayoutParent = msgLayoutParent;
    this.msgLayoutParent2 = msgLayoutParent2;
    this.normalMsgLayout = normalMsgLayout;
    this.outgoingContactIconLayout = outgoingContactIconLayout;
    this.parentLayoutDatingInfo = parentLayoutDatingInfo;
    this.pbLoadingMsg = pbLoadingMsg;
    this.pbStickerLoadingMsg = pbStickerLoadingMsg;
    this.profilePicImage = profilePicImage;
    this.profilePicImageSelf = profilePicImageSelf;
    this.rlAlertContent = rlAlertContent;
    this.topDatingInfo = topDatingInfo;
    this.tvAlertContentMsg = tvAlertContentMsg;
    this.tvAlertDateTime = tvAlertDateTime;
    this.tvAlertDateTime2 = tvAlertDateTime2;
    this.tvAlertDesc = tvAlertDesc;
    this.tvDate = tvDate;
    this.tvDateTime = tvDateTime;
    this.tvDatingContent = tvDatingContent;
    this.tvDatingContentTitle = tvDatingContentTitle;
    this.tvDatingEvent = tvDatingEvent;
    this.tvDatingLocation = tvDatingLocation;
    this.tvDatingTime = tvDatingTime;
    this.tvMessage = tvMessage;
    this.tvPhotoAlertDateTime = tvPhotoAlertDateTime;
    this.tvPhotoTime = tvPhotoTime;
    this.tvPhotoVeTime = tvPhotoVeTime;
    this.tvStickerTime = tvStickerTime;
    this.verifyReminder = verifyReminder;
    this.viewDimPhoto = viewDimPhoto;
  }

  /**
   * Returns the view that was passed to bind; after inflate this is the root made from
   * item_chat_message_content, never the parent ViewGroup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no LayoutParams from a container; if it is later
   * added to a ViewGroup without params of its own, that group supplies its defaults.
   */
  @NonNull
  public static ItemChatMessageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because parent is used directly when the
   * root is attached; with a null parent, only false is valid.
   */
  @NonNull
  public static ItemChatMessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching: the inflater then returns the new layout root rather than
    // parent, which is the view bind must receive, while a non-null parent still gives the root
    // LayoutParams of the matching type.
    View root = inflater.inflate(R.layout.item_chat_message_content, parent, false);
    // Attaching by hand after inflation puts the root in parent just as the inflater would have,
    // but keeps root pointing at the layout root rather than at the container.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required view throws from here; by then the root may already have been added to
    // parent, so a failed bind can leave an attached view behind.
    return bind(root);
  }

  /**
   * Accepts any root of item_chat_message_content, whether it came from inflate or was inflated
   * elsewhere. Each required id is looked up in a fixed order. The first null ends the search and
   * leads to the error path; otherwise the constructor receives every view found. rootView must be
   * a LinearLayout, because it is cast twice; a root of another type fails with
   * ClassCastException.
   */
  @NonNull
  public static ItemChatMessageContentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // The labeled block lets each failed check leave through break and skip the constructor call.
    // The return inside the block is reached only when every lookup succeeds, so the code after
    // the block runs only on failure.
    missingId: {
      // id is assigned before each lookup, so when a lookup fails, id still holds the constant
      // that was being sought.
      id = R.id.admin_photo_reminder;
      // findChildViewById searches beneath rootView rather than matching rootView itself, and
      // returns null when no descendant carries the id; the generic result is cast at this
      // assignment.
      MaterialCardView adminPhotoReminder = ViewBindings.findChildViewById(rootView, id);
      if (adminPhotoReminder == null) {
        break missingId;
      }

      id = R.id.alert_layout;
      RelativeLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.bottomDatingInfo;
      RelativeLayout bottomDatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (bottomDatingInfo == null) {
        break missingId;
      }

      id = R.id.btn_contractUs;
      RelativeLayout btnContractUs = ViewBindings.findChildViewById(rootView, id);
      if (btnContractUs == null) {
        break missingId;
      }

      id = R.id.btn_contractUsShadow;
      RelativeLayout btnContractUsShadow = ViewBindings.findChildViewById(rootView, id);
      if (btnContractUsShadow == null) {
        break missingId;
      }

      id = R.id.btn_verifyAgain;
      RelativeLayout btnVerifyAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyAgain == null) {
        break missingId;
      }

      id = R.id.btn_verifyAgainShadow;
      RelativeLayout btnVerifyAgainShadow = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyAgainShadow == null) {
        break missingId;
      }

      // Taken from rootView directly, because the root is not one of its own children and a child
      // search would never return it. id is not updated on this step, so a root of the wrong type
      // fails with ClassCastException, not with the missing-view message.
      LinearLayout bubbleLayoutParent = (LinearLayout) rootView;

      // The checks resume in the same pattern. A new required view needs a lookup here, a field
      // and a constructor parameter, and its place in this sequence decides whether it is reported
      // before or after other missing views.
      id = R.id.cardSticker;
      CardView cardSticker = ViewBindings.findChildViewById(rootView, id);
      if (cardSticker == null) {
        break missingId;
      }

      id = R.id.cvLockPhoto;
      CardView cvLockPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cvLockPhoto == null) {
        break missingId;
      }

      id = R.id.flEventIcon;
      FrameLayout flEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (flEventIcon == null) {
        break missingId;
      }

      id = R.id.frame_layout_parent_photo;
      FrameLayout frameLayoutParentPhoto = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutParentPhoto == null) {
        break missingId;
      }

      id = R.id.frame_layout_parent_sticker;
      FrameLayout frameLayoutParentSticker = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutParentSticker == null) {
        break missingId;
      }

      id = R.id.frame_layout_parent_text;
      FrameLayout frameLayoutParentText = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutParentText == null) {
        break missingId;
      }

      id = R.id.incoming_contactIcon_layout;
      RelativeLayout incomingContactIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (incomingContactIconLayout == null) {
        break missingId;
      }

      id = R.id.ivAlertIcon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.ivDatingEvent;
      ImageView ivDatingEvent = ViewBindings.findChildViewById(rootView, id);
      if (ivDatingEvent == null) {
        break missingId;
      }

      id = R.id.ivIncomingContactIcon;
      ImageView ivIncomingContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIncomingContactIcon == null) {
        break missingId;
      }

      id = R.id.ivLockPhotoMsg;
      ImageView ivLockPhotoMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivLockPhotoMsg == null) {
        break missingId;
      }

      id = R.id.ivNonSendIcon;
      ImageView ivNonSendIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNonSendIcon == null) {
        break missingId;
      }

      id = R.id.ivOutgoingContactIcon;
      ImageView ivOutgoingContactIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOutgoingContactIcon == null) {
        break missingId;
      }

      id = R.id.ivPhotoError;
      ImageView ivPhotoError = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoError == null) {
        break missingId;
      }

      id = R.id.ivPhotoMsg;
      ImageView ivPhotoMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoMsg == null) {
        break missingId;
      }

      id = R.id.ivStickerMsg;
      ImageView ivStickerMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivStickerMsg == null) {
        break missingId;
      }

      id = R.id.layout_superMessageIncoming_sticker;
      RelativeLayout layoutSuperMessageIncomingSticker = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuperMessageIncomingSticker == null) {
        break missingId;
      }

      id = R.id.layout_superMessageIncoming_text;
      RelativeLayout layoutSuperMessageIncomingText = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuperMessageIncomingText == null) {
        break missingId;
      }

      id = R.id.layout_superMessageOutcoming_sticker;
      RelativeLayout layoutSuperMessageOutcomingSticker = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuperMessageOutcomingSticker == null) {
        break missingId;
      }

      id = R.id.layout_superMessageOutcoming_text;
      RelativeLayout layoutSuperMessageOutcomingText = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuperMessageOutcomingText == null) {
        break missingId;
      }

      id = R.id.llLockMsg;
      LinearLayout llLockMsg = ViewBindings.findChildViewById(rootView, id);
      if (llLockMsg == null) {
        break missingId;
      }

      // The result is cast to ImFlexboxLayout on assignment; a view of another class under
      // msg_layout throws ClassCastException here.
      id = R.id.msg_layout;
      ImFlexboxLayout msgLayout = ViewBindings.findChildViewById(rootView, id);
      if (msgLayout == null) {
        break missingId;
      }

      id = R.id.msg_layout_parent;
      LinearLayout msgLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (msgLayoutParent == null) {
        break missingId;
      }

      // msg_layout_parent and msg_layout_parent_2 are separate ids, so each must be present on its
      // own; finding one does not satisfy the other.
      id = R.id.msg_layout_parent_2;
      LinearLayout msgLayoutParent2 = ViewBindings.findChildViewById(rootView, id);
      if (msgLayoutParent2 == null) {
        break missingId;
      }

      id = R.id.normal_msg_layout;
      RelativeLayout normalMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalMsgLayout == null) {
        break missingId;
      }

      id = R.id.outgoing_contactIcon_layout;
      RelativeLayout outgoingContactIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (outgoingContactIconLayout == null) {
        break missingId;
      }

      id = R.id.parent_layout_dating_info;
      RelativeLayout parentLayoutDatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (parentLayoutDatingInfo == null) {
        break missingId;
      }

      id = R.id.pbLoadingMsg;
      ProgressBar pbLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingMsg == null) {
        break missingId;
      }

      id = R.id.pbStickerLoadingMsg;
      ProgressBar pbStickerLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (pbStickerLoadingMsg == null) {
        break missingId;
      }

      id = R.id.profilePicImage;
      ImageView profilePicImage = ViewBindings.findChildViewById(rootView, id);
      if (profilePicImage == null) {
        break missingId;
      }

      id = R.id.profilePicImageSelf;
      ImageView profilePicImageSelf = ViewBindings.findChildViewById(rootView, id);
      if (profilePicImageSelf == null) {
        break missingId;
      }

      id = R.id.rlAlertContent;
      RelativeLayout rlAlertContent = ViewBindings.findChildViewById(rootView, id);
      if (rlAlertContent == null) {
        break missingId;
      }

      id = R.id.topDatingInfo;
      RelativeLayout topDatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (topDatingInfo == null) {
        break missingId;
      }

      id = R.id.tvAlertContentMsg;
      TextView tvAlertContentMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertContentMsg == null) {
        break missingId;
      }

      id = R.id.tvAlertDateTime;
      TextView tvAlertDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDateTime == null) {
        break missingId;
      }

      id = R.id.tvAlertDateTime2;
      TextView tvAlertDateTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDateTime2 == null) {
        break missingId;
      }

      id = R.id.tvAlertDesc;
      TextView tvAlertDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertDesc == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvDatingContent;
      TextView tvDatingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingContent == null) {
        break missingId;
      }

      id = R.id.tvDatingContentTitle;
      TextView tvDatingContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingContentTitle == null) {
        break missingId;
      }

      id = R.id.tvDatingEvent;
      TextView tvDatingEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingEvent == null) {
        break missingId;
      }

      id = R.id.tvDatingLocation;
      TextView tvDatingLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingLocation == null) {
        break missingId;
      }

      id = R.id.tvDatingTime;
      TextView tvDatingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingTime == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPhotoAlertDateTime;
      TextView tvPhotoAlertDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoAlertDateTime == null) {
        break missingId;
      }

      id = R.id.tvPhotoTime;
      TextView tvPhotoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTime == null) {
        break missingId;
      }

      id = R.id.tvPhotoVeTime;
      TextView tvPhotoVeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoVeTime == null) {
        break missingId;
      }

      id = R.id.tvStickerTime;
      TextView tvStickerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerTime == null) {
        break missingId;
      }

      id = R.id.verifyReminder;
      TextView verifyReminder = ViewBindings.findChildViewById(rootView, id);
      if (verifyReminder == null) {
        break missingId;
      }

      // The last required lookup; once it passes, every view parameter the constructor takes has a
      // non-null value.
      id = R.id.viewDimPhoto;
      View viewDimPhoto = ViewBindings.findChildViewById(rootView, id);
      if (viewDimPhoto == null) {
        break missingId;
      }

      // The first argument and bubbleLayoutParent both come from rootView cast to LinearLayout, so
      // the binding holds the root twice under two names.
      return new ItemChatMessageContentBinding((LinearLayout) rootView, adminPhotoReminder,
          alertLayout, bottomDatingInfo, btnContractUs, btnContractUsShadow, btnVerifyAgain,
          btnVerifyAgainShadow, bubbleLayoutParent, cardSticker, cvLockPhoto, flEventIcon,
          frameLayoutParentPhoto, frameLayoutParentSticker, frameLayoutParentText,
          incomingContactIconLayout, ivAlertIcon, ivDatingEvent, ivIncomingContactIcon,
          ivLockPhotoMsg, ivNonSendIcon, ivOutgoingContactIcon, ivPhotoError, ivPhotoMsg, ivStickerMsg,
          layoutSuperMessageIncomingSticker, layoutSuperMessageIncomingText,
          layoutSuperMessageOutcomingSticker, layoutSuperMessageOutcomingText, llLockMsg, msgLayout,
          msgLayoutParent, msgLayoutParent2, normalMsgLayout, outgoingContactIconLayout,
          parentLayoutDatingInfo, pbLoadingMsg, pbStickerLoadingMsg, profilePicImage,
          profilePicImageSelf, rlAlertContent, topDatingInfo, tvAlertContentMsg, tvAlertDateTime,
          tvAlertDateTime2, tvAlertDesc, tvDate, tvDateTime, tvDatingContent, tvDatingContentTitle,
          tvDatingEvent, tvDatingLocation, tvDatingTime, tvMessage, tvPhotoAlertDateTime, tvPhotoTime,
          tvPhotoVeTime, tvStickerTime, verifyReminder, viewDimPhoto);
    }
    // id always holds the R.id constant whose lookup failed, so the name resolves in
    // package:type/entry form, for example "com.melvetra.app:id/tvDate" if tvDate were absent. Only
    // the first missing view in check order is reported, even when several are gone.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull promise on bind's return value, so callers never get a
    // binding with a null field. concat gives exactly the fixed prefix followed by the resource
    // name, for example "Missing required view with ID: com.melvetra.app:id/tvDate".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
