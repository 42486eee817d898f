/*
 * Binds the views of the item_yes_no_card layout to typed fields so callers can reach them without
 * their own lookups. Either inflate overload creates the view tree and hands it to bind, and bind
 * can also be called on a tree inflated elsewhere. bind looks up each of the twelve required child
 * views by ID and builds the immutable holder only after all of them are found. A layout that
 * lacks any of them makes bind throw, so every field of a built instance is non-null.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;

public final class ItemYesNoCardBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind fills it by casting the view it was given,
   * so it is the same object the caller passed in or inflate created.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemSwipeLeftIndicator;

  @NonNull
  public final ImageView itemSwipeRightIndicator;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivLikedYou;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivShadow;

  @NonNull
  public final RelativeLayout rlLeft;

  @NonNull
  public final RelativeLayout rlRight;

  @NonNull
  public final SelectorContentView selectorView;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private so that an instance can only come from bind, which has already checked each view
   * argument for null.
   */
  private ItemYesNoCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemSwipeLeftIndicator, @NonNull ImageView itemSwipeRightIndicator,
      @NonNull ImageView ivInfo, @NonNull ImageView ivLikedYou, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivShadow, @NonNull RelativeLayout rlLeft, @NonNull RelativeLayout rlRight,
      @NonNull SelectorContentView selectorView, @NonNull TextView tvLocation,
      @NonNull TextView tvName, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.itemSwipeLeftIndicator = itemSwipeLeftIndicator;
    this.itemSwipeRightIndicator = itemSwipeRightIndicator;
    this.ivInfo = ivInfo;
    this.ivLikedYou = ivLikedYou;
    this.ivPhoto = ivPhoto;
    this.ivShadow = ivShadow;
    this.rlLeft = rlLeft;
    this.rlRight = rlRight;
    this.selectorView = selectorView;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYesNoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no container to build the root's layout params from, so
    // the caller supplies them when it adds the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYesNoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent is used only to build the root's layout
    // params, and attaching is left to the explicit addView below. If attachToParent is true while
    // parent is null, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.item_yes_no_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a required view is missing the exception comes
    // after the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static ItemYesNoCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before the lookup, so when a lookup returns null and breaks
    // out of this block, id still names that view. The checks run in the order written and the
    // first failure ends them, so only the first missing view is reported: a layout lacking both
    // tvLocation and tvName reports tvLocation.
    missingId: {
      id = R.id.item_swipe_left_indicator;
      ImageView itemSwipeLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemSwipeLeftIndicator == null) {
        break missingId;
      }

      id = R.id.item_swipe_right_indicator;
      ImageView itemSwipeRightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (itemSwipeRightIndicator == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivLikedYou;
      ImageView ivLikedYou = ViewBindings.findChildViewById(rootView, id);
      if (ivLikedYou == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivShadow;
      ImageView ivShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivShadow == null) {
        break missingId;
      }

      id = R.id.rlLeft;
      RelativeLayout rlLeft = ViewBindings.findChildViewById(rootView, id);
      if (rlLeft == null) {
        break missingId;
      }

      id = R.id.rlRight;
      RelativeLayout rlRight = ViewBindings.findChildViewById(rootView, id);
      if (rlRight == null) {
        break missingId;
      }

      id = R.id.selectorView;
      SelectorContentView selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // tree's root is not a RelativeLayout.
      return new ItemYesNoCardBinding((RelativeLayout) rootView, itemSwipeLeftIndicator,
          itemSwipeRightIndicator, ivInfo, ivLikedYou, ivPhoto, ivShadow, rlLeft, rlRight,
          selectorView, tvLocation, tvName, viewPager);
    }
    // Runs only after a break. getResourceName turns the numeric ID into its package:type/entry
    // name so the message identifies the view, and the NullPointerException is what callers see
    // when the layout no longer matches these fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
