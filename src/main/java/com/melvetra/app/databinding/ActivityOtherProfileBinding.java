/*
 * Binds the activity_other_profile layout, whose root is a CoordinatorLayout, to 37 typed fields
 * for its child views. These are pagers, image buttons, labels, row containers, four recycler
 * views from the app's own packages and loading placeholders. Either inflate method inflates the
 * layout without attaching it and hands the root to bind. bind looks each child up by id in field
 * order, stops at the first one it cannot find and throws with that id's resource name. When all
 * lookups succeed, it passes every view and the cast root to the private constructor, and the
 * fields never change afterwards.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Blog.MemberBlogRecyclerView;
import com.melvetra.app.content.activity.member.Component.HorizontalPager;
import com.melvetra.app.content.activity.member.Dating.MemberDatingRecyclerView;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoRecyclerView;
import com.melvetra.app.framework.ui.ETImageView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ActivityOtherProfileBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot. bind casts it to CoordinatorLayout, so a
   * layout whose root has another class throws ClassCastException and no instance is made.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * VPMemberPhoto and viewPager are two distinct pagers with their own ids: this one is a plain
   * ViewPager, the other a HorizontalPager. The uppercase field name matches R.id.VPMemberPhoto as
   * written.
   */
  @NonNull
  public final ViewPager VPMemberPhoto;

  @NonNull
  public final ConstraintLayout conPhoto;

  @NonNull
  public final LinearLayout containerMemberBlogView;

  @NonNull
  public final LinearLayout containerMemberDatingView;

  /**
   * Each lookup in bind assigns the generic result to a typed local. A layout element of another
   * class therefore throws ClassCastException there rather than being treated as missing.
   */
  @NonNull
  public final ScrollingPagerIndicator indicator;

  /**
   * ivBack, ivChat, ivLike and ivOptions share the ETImageView type, while ivMemberPhotoEmpty is a
   * plain ImageView. Changing an element's class in the layout means changing the field type here
   * and the local in bind.
   */
  @NonNull
  public final ETImageView ivBack;

  @NonNull
  public final ETImageView ivChat;

  @NonNull
  public final ETImageView ivLike;

  @NonNull
  public final ImageView ivMemberPhotoEmpty;

  @NonNull
  public final ETImageView ivOptions;

  @NonNull
  public final LinearLayout llContentInfo;

  @NonNull
  public final LinearLayout llIntro;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llOccupation;

  @NonNull
  public final LinearLayout llOption;

  /**
   * The four recycler fields use the app's own classes, and the casts in bind require those
   * classes or subclasses in the layout. A layout element of any other class fails that cast.
   */
  @NonNull
  public final MemberBlogRecyclerView memberBlogRecyclerView;

  @NonNull
  public final MemberDatingRecyclerView memberDatingRecyclerView;

  @NonNull
  public final MemberInfoRecyclerView memberInfoRecyclerView;

  @NonNull
  public final MemberPhotoRecyclerView memberPhotoRecyclerView;

  /**
   * Field names are camel-cased from the ids, so profileScrollView comes from
   * R.id.profile_scroll_view and uploadProgress from R.id.upload_progress. Search the layout by
   * the snake-case id.
   */
  @NonNull
  public final NestedScrollView profileScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlDatingNow;

  @NonNull
  public final SelectorContentView selectorView;

  @NonNull
  public final TextView tvDatingNow;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotSuitable;

  @NonNull
  public final TextView tvOccupation;

  @NonNull
  public final TextView tvReportMsg;

  @NonNull
  public final TextView tvTitleIntro;

  @NonNull
  public final TextView tvTitleLocation;

  @NonNull
  public final TextView tvTitleOccupation;

  /**
   * uploadProgress is a LinearLayout, separate from the ProgressBar held in progressBar.
   */
  @NonNull
  public final LinearLayout uploadProgress;

  /**
   * viewLocationLoading and viewOccupationLoading are typed as plain View, so their lookups accept
   * any element class and only their presence is checked.
   */
  @NonNull
  public final View viewLocationLoading;

  @NonNull
  public final View viewOccupationLoading;

  @NonNull
  public final HorizontalPager viewPager;

  private ActivityOtherProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPager VPMemberPhoto, @NonNull ConstraintLayout conPhoto,
      @NonNull LinearLayout containerMemberBlogView,
      @NonNull LinearLayout containerMemberDatingView, @NonNull ScrollingPagerIndicator indicator,
      @NonNull ETImageView ivBack, @NonNull ETImageView ivChat, @NonNull ETImageView ivLike,
      @NonNull ImageView ivMemberPhotoEmpty, @NonNull ETImageView ivOptions,
      @NonNull LinearLayout llContentInfo, @NonNull LinearLayout llIntro,
      @NonNull LinearLayout llLocation, @NonNull LinearLayout llOccupation,
      @NonNull LinearLayout llOption, @NonNull MemberBlogRecyclerView memberBlogRecyclerView,
      @NonNull MemberDatingRecyclerView memberDatingRecyclerView,
      @NonNull MemberInfoRecyclerView memberInfoRecyclerView,
      @NonNull MemberPhotoRecyclerView memberPhotoRecyclerView,
      @NonNull NestedScrollView profileScrollView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlDatingNow, @NonNull SelectorContentView selectorView,
      @NonNull TextView tvDatingNow, @NonNull TextView tvIntro, @NonNull TextView tvLocation,
      @NonNull TextView tvName, @NonNull TextView tvNotSuitable, @NonNull TextView tvOccupation,
      @NonNull TextView tvReportMsg, @NonNull TextView tvTitleIntro,
      @NonNull TextView tvTitleLocation, @NonNull TextView tvTitleOccupation,
      @NonNull LinearLayout uploadProgress, @NonNull View viewLocationLoading,
      @NonNull View viewOccupationLoading, @NonNull HorizontalPager viewPager) {
    this.rootView = rootView;
    this.VPMemberPhoto = VPMemberPhoto;
    this.conPhoto = conPhoto;
    this.containerMemberBlogView = containerMemberBlogView;
    this.containerMemberDatingView = containerMemberDatingView;
    this.indicator = indicator;
    this.ivBack = ivBack;
    this.ivChat = ivChat;
    this.ivLike = ivLike;
    this.ivMemberPhotoEmpty = ivMemberPhotoEmpty;
    this.ivOptions = ivOptions;
    this.llContentInfo = llContentInfo;
    this.llIntro = llIntro;
    this.llLocation = llLocation;
    this.llOccupation = llOccupation;
    this.llOption = llOption;
    this.memberBlogRecyclerView = memberBlogRecyclerView;
    this.memberDatingRecyclerView = memberDatingRecyclerView;
    this.memberInfoRecyclerView = memberInfoRecyclerView;
    this.memberPhotoRecyclerView = memberPhotoRecyclerView;
    this.profileScrollView = profileScrollView;
    this.progressBar = progressBar;
    this.rlDatingNow = rlDatingNow;
    this.selectorView = selectorView;
    this.tvDatingNow = tvDatingNow;
    this.tvIntro = tvIntro;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
    this.tvNotSuitable = tvNotSuitable;
    this.tvOccupation = tvOccupation;
    this.tvReportMsg = tvReportMsg;
    this.tvTitleIntro = tvTitleIntro;
    this.tvTitleLocation = tvTitleLocation;
    this.tvTitleOccupation = tvTitleOccupation;
    this.uploadProgress = uploadProgress;
    this.viewLocationLoading = viewLocationLoading;
    this.viewOccupationLoading = viewOccupationLoading;
    this.viewPager = viewPager;
  }

  /**
   * Returns the very root that bind received, typed as the layout's root class rather than View.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a parent and the result is left
   * unattached.
   */
  @NonNull
  public static ActivityOtherProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout parameters
    // for the root. Attaching is done by addView below, so bind runs on the same root either way.
    View root = inflater.inflate(R.layout.activity_other_profile, parent, false);
    if (attachToParent) {
      // With attachToParent true, the root is added before bind runs. A missing child therefore
      // throws only after the root already sits in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on its own with any root whose subtree holds all 37 ids, for example a view
   * inflated elsewhere.
   */
  @NonNull
  public static ActivityOtherProfileBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups follow field order, from VPMemberPhoto to viewPager. When several views are missing,
    // only the first in this order is named, so a layout lacking both ivChat and tvName reports
    // ivChat.
    missingId: {
      id = R.id.VPMemberPhoto;
      ViewPager VPMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (VPMemberPhoto == null) {
        break missingId;
      }

      id = R.id.conPhoto;
      ConstraintLayout conPhoto = ViewBindings.findChildViewById(rootView, id);
      if (conPhoto == null) {
        break missingId;
      }

      id = R.id.containerMemberBlogView;
      LinearLayout containerMemberBlogView = ViewBindings.findChildViewById(rootView, id);
      if (containerMemberBlogView == null) {
        break missingId;
      }

      id = R.id.containerMemberDatingView;
      LinearLayout containerMemberDatingView = ViewBindings.findChildViewById(rootView, id);
      if (containerMemberDatingView == null) {
        break missingId;
      }

      id = R.id.indicator;
      ScrollingPagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ETImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivChat;
      ETImageView ivChat = ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ETImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ivMemberPhotoEmpty;
      ImageView ivMemberPhotoEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberPhotoEmpty == null) {
        break missingId;
      }

      id = R.id.ivOptions;
      ETImageView ivOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivOptions == null) {
        break missingId;
      }

      id = R.id.llContentInfo;
      LinearLayout llContentInfo = ViewBindings.findChildViewById(rootView, id);
      if (llContentInfo == null) {
        break missingId;
      }

      id = R.id.llIntro;
      LinearLayout llIntro = ViewBindings.findChildViewById(rootView, id);
      if (llIntro == null) {
        break missingId;
      }

      id = R.id.llLocation;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.llOccupation;
      LinearLayout llOccupation = ViewBindings.findChildViewById(rootView, id);
      if (llOccupation == null) {
        break missingId;
      }

      id = R.id.llOption;
      LinearLayout llOption = ViewBindings.findChildViewById(rootView, id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.memberBlogRecyclerView;
      MemberBlogRecyclerView memberBlogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberBlogRecyclerView == null) {
        break missingId;
      }

      id = R.id.memberDatingRecyclerView;
      MemberDatingRecyclerView memberDatingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberDatingRecyclerView == null) {
        break missingId;
      }

      id = R.id.memberInfoRecyclerView;
      MemberInfoRecyclerView memberInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.memberPhotoRecyclerView;
      MemberPhotoRecyclerView memberPhotoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberPhotoRecyclerView == null) {
        break missingId;
      }

      id = R.id.profile_scroll_view;
      NestedScrollView profileScrollView = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlDatingNow;
      RelativeLayout rlDatingNow = ViewBindings.findChildViewById(rootView, id);
      if (rlDatingNow == null) {
        break missingId;
      }

      id = R.id.selectorView;
      SelectorContentView selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.tvDatingNow;
      TextView tvDatingNow = ViewBindings.findChildViewById(rootView, id);
      if (tvDatingNow == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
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

      id = R.id.tvNotSuitable;
      TextView tvNotSuitable = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSuitable == null) {
        break missingId;
      }

      id = R.id.tvOccupation;
      TextView tvOccupation = ViewBindings.findChildViewById(rootView, id);
      if (tvOccupation == null) {
        break missingId;
      }

      id = R.id.tvReportMsg;
      TextView tvReportMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvReportMsg == null) {
        break missingId;
      }

      id = R.id.tvTitleIntro;
      TextView tvTitleIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleIntro == null) {
        break missingId;
      }

      id = R.id.tvTitleLocation;
      TextView tvTitleLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLocation == null) {
        break missingId;
      }

      id = R.id.tvTitleOccupation;
      TextView tvTitleOccupation = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOccupation == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      LinearLayout uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // A lookup typed as View cannot fail a cast, so for this view and the next, only a missing
      // id can stop bind.
      id = R.id.viewLocationLoading;
      View viewLocationLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLocationLoading == null) {
        break missingId;
      }

      id = R.id.viewOccupationLoading;
      View viewOccupationLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewOccupationLoading == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means every one of the 37 views was found.
      id = R.id.viewPager;
      HorizontalPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached with every lookup non-null. The root is cast here, after all children are
      // found, so a wrong root class shows up as ClassCastException only when the children are all
      // present.
      return new ActivityOtherProfileBinding((CoordinatorLayout) rootView, VPMemberPhoto, conPhoto,
          containerMemberBlogView, containerMemberDatingView, indicator, ivBack, ivChat, ivLike,
          ivMemberPhotoEmpty, ivOptions, llContentInfo, llIntro, llLocation, llOccupation, llOption,
          memberBlogRecyclerView, memberDatingRecyclerView, memberInfoRecyclerView,
          memberPhotoRecyclerView, profileScrollView, progressBar, rlDatingNow, selectorView,
          tvDatingNow, tvIntro, tvLocation, tvName, tvNotSuitable, tvOccupation, tvReportMsg,
          tvTitleIntro, tvTitleLocation, tvTitleOccupation, uploadProgress, viewLocationLoading,
          viewOccupationLoading, viewPager);
    }
    // id still holds the value set just before the failed lookup. If tvName is absent, id is
    // R.id.tvName and getResourceName yields a name of the form package:id/tvName, giving the
    // message Missing required view with ID: package:id/tvName.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled by this NullPointerException, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
