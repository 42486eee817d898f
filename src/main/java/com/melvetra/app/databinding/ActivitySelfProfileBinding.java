/*
 * Turns the activity_self_profile layout into a typed object whose public fields point straight at
 * the views found inside it. The inflate methods inflate the layout, optionally add it to a
 * parent, and then hand the root to bind. bind looks up every required view by its resource id. If
 * any lookup fails it throws, so a caller never receives an object with a missing view. The
 * constructor is private, which makes bind the only way an instance comes into being.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.HorizontalPager;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoRecyclerView;
import com.melvetra.app.framework.other.CustomEditText;

public final class ActivitySelfProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed CoordinatorLayout because bind casts the view it is given
   * to that class. It is private and reached only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public view field below, this is assigned once in the constructor and is never
   * null, because bind throws before constructing if any lookup returns null.
   */
  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivNamePen;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivRejectIcon;

  @NonNull
  public final TextView lblReject;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llOccupation;

  @NonNull
  public final LinearLayout llPhotoVIPInfo;

  @NonNull
  public final LinearLayout llVIPInfo;

  /**
   * The lookup in bind infers this project-specific view type from the assignment. The element
   * with this id in the layout must therefore be this class or a subclass, or bind fails with a
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final MemberInfoRecyclerView memberInfoRecyclerView;

  @NonNull
  public final MemberPhotoRecyclerView memberPhotoRecyclerView;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final NestedScrollView profileScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rejectLayout;

  @NonNull
  public final RelativeLayout rlEditName;

  @NonNull
  public final RelativeLayout rlPhoto;

  @NonNull
  public final SelectorContentView selectorView;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar. The layout element with id
   * toolbar must be of the appcompat type for the cast in bind to hold.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOccupation;

  @NonNull
  public final TextView tvPhotoTitleVIP;

  @NonNull
  public final TextView tvPhotoVipExpireDate;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitleLocation;

  @NonNull
  public final TextView tvTitleName;

  @NonNull
  public final TextView tvTitleOccupation;

  @NonNull
  public final TextView tvTitleVIP;

  @NonNull
  public final TextView tvVipExpireDate;

  /**
   * Held as the project's CustomEditText rather than a plain EditText, so code can call that
   * class's own methods without casting.
   */
  @NonNull
  public final CustomEditText txtEdit;

  @NonNull
  public final LinearLayout uploadProgress;

  @NonNull
  public final HorizontalPager viewPager;

  /**
   * Private so that only bind, after checking every id, can create an instance. The argument order
   * must match the call at the end of bind exactly, since most of the parameters share the same
   * few view types and a swap would still compile.
   */
  private ActivitySelfProfileBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView ivCamera,
      @NonNull ImageView ivNamePen, @NonNull ImageView ivPhoto, @NonNull ImageView ivRejectIcon,
      @NonNull TextView lblReject, @NonNull LinearLayout llLocation, @NonNull LinearLayout llName,
      @NonNull LinearLayout llOccupation, @NonNull LinearLayout llPhotoVIPInfo,
      @NonNull LinearLayout llVIPInfo, @NonNull MemberInfoRecyclerView memberInfoRecyclerView,
      @NonNull MemberPhotoRecyclerView memberPhotoRecyclerView, @NonNull TextView myToolbarTitle,
      @NonNull NestedScrollView profileScrollView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rejectLayout, @NonNull RelativeLayout rlEditName,
      @NonNull RelativeLayout rlPhoto, @NonNull SelectorContentView selectorView,
      @NonNull Toolbar toolbar, @NonNull TextView tvLocation, @NonNull TextView tvName,
      @NonNull TextView tvOccupation, @NonNull TextView tvPhotoTitleVIP,
      @NonNull TextView tvPhotoVipExpireDate, @NonNull TextView tvSave,
      @NonNull TextView tvTitleLocation, @NonNull TextView tvTitleName,
      @NonNull TextView tvTitleOccupation, @NonNull TextView tvTitleVIP,
      @NonNull TextView tvVipExpireDate, @NonNull CustomEditText txtEdit,
      @NonNull LinearLayout uploadProgress, @NonNull HorizontalPager viewPager) {
    this.rootView = rootView;
    this.ivCamera = ivCamera;
    this.ivNamePen = ivNamePen;
    this.ivPhoto = ivPhoto;
    this.ivRejectIcon = ivRejectIcon;
    this.lblReject = lblReject;
    this.llLocation = llLocation;
    this.llName = llName;
    this.llOccupation = llOccupation;
    this.llPhotoVIPInfo = llPhotoVIPInfo;
    this.llVIPInfo = llVIPInfo;
    this.memberInfoRecyclerView = memberInfoRecyclerView;
    this.memberPhotoRecyclerView = memberPhotoRecyclerView;
    this.myToolbarTitle = myToolbarTitle;
    this.profileScrollView = profileScrollView;
    this.progressBar = progressBar;
    this.rejectLayout = rejectLayout;
    this.rlEditName = rlEditName;
    this.rlPhoto = rlPhoto;
    this.selectorView = selectorView;
    this.toolbar = toolbar;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
    this.tvOccupation = tvOccupation;
    this.tvPhotoTitleVIP = tvPhotoTitleVIP;
    this.tvPhotoVipExpireDate = tvPhotoVipExpireDate;
    this.tvSave = tvSave;
    this.tvTitleLocation = tvTitleLocation;
    this.tvTitleName = tvTitleName;
    this.tvTitleOccupation = tvTitleOccupation;
    this.tvTitleVIP = tvTitleVIP;
    this.tvVipExpireDate = tvVipExpireDate;
    this.txtEdit = txtEdit;
    this.uploadProgress = uploadProgress;
    this.viewPager = viewPager;
  }

  /**
   * Satisfies ViewBinding with a narrowed return type. Callers get the CoordinatorLayout directly,
   * for example to pass to setContentView, without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for an activity. It inflates with no parent and no attachment, so the root's
   * own layout params from the XML are not resolved against any container.
   */
  @NonNull
  public static ActivitySelfProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because the method calls addView on it.
   */
  @NonNull
  public static ActivitySelfProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its LayoutParams can be generated for the root, but attachToRoot is
    // always false. The inflater would otherwise return the parent instead of the inflated root,
    // and bind must receive the root.
    View root = inflater.inflate(R.layout.activity_self_profile, parent, false);
    // The root is attached by hand only after inflation, so the returned binding always wraps the
    // inflated root whichever flag is given.
    if (attachToParent) {
      parent.addView(root);
    }
    // All view lookups and the missing-view check happen in bind, so a layout that lacks an id
    // fails here even when the root was already added to the parent.
    return bind(root);
  }

  /**
   * Usable on a view inflated elsewhere, for example by a fragment or a recycled parent. rootView
   * must be a CoordinatorLayout whose descendants carry every listed id.
   */
  @NonNull
  public static ActivitySelfProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed. The error message after the block depends on this.
    int id;
    // A labeled block rather than nested ifs. Each failed lookup jumps straight past the
    // constructor call to the error path, and the variables found so far go out of scope.
    missingId: {
      // Lookups run in a fixed order, and only the first missing id is reported. If ivCamera and
      // tvSave were both absent, the message would name only ivCamera.
      id = R.id.ivCamera;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null if rootView is not a ViewGroup.
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivNamePen;
      ImageView ivNamePen = ViewBindings.findChildViewById(rootView, id);
      if (ivNamePen == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivRejectIcon;
      ImageView ivRejectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRejectIcon == null) {
        break missingId;
      }

      id = R.id.lblReject;
      TextView lblReject = ViewBindings.findChildViewById(rootView, id);
      if (lblReject == null) {
        break missingId;
      }

      id = R.id.llLocation;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.llOccupation;
      LinearLayout llOccupation = ViewBindings.findChildViewById(rootView, id);
      if (llOccupation == null) {
        break missingId;
      }

      id = R.id.llPhotoVIPInfo;
      LinearLayout llPhotoVIPInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoVIPInfo == null) {
        break missingId;
      }

      id = R.id.llVIPInfo;
      LinearLayout llVIPInfo = ViewBindings.findChildViewById(rootView, id);
      if (llVIPInfo == null) {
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

      // The layout ids use underscores, as in my_toolbar_title, while the fields are camelCase.
      // The id is what the layout must declare; renaming the field alone changes nothing in the
      // lookup.
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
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

      id = R.id.reject_layout;
      LinearLayout rejectLayout = ViewBindings.findChildViewById(rootView, id);
      if (rejectLayout == null) {
        break missingId;
      }

      id = R.id.rlEditName;
      RelativeLayout rlEditName = ViewBindings.findChildViewById(rootView, id);
      if (rlEditName == null) {
        break missingId;
      }

      id = R.id.rl_photo;
      RelativeLayout rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      id = R.id.selectorView;
      SelectorContentView selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      id = R.id.tvOccupation;
      TextView tvOccupation = ViewBindings.findChildViewById(rootView, id);
      if (tvOccupation == null) {
        break missingId;
      }

      id = R.id.tvPhotoTitleVIP;
      TextView tvPhotoTitleVIP = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTitleVIP == null) {
        break missingId;
      }

      id = R.id.tvPhotoVipExpireDate;
      TextView tvPhotoVipExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoVipExpireDate == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitleLocation;
      TextView tvTitleLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLocation == null) {
        break missingId;
      }

      id = R.id.tvTitleName;
      TextView tvTitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleName == null) {
        break missingId;
      }

      id = R.id.tvTitleOccupation;
      TextView tvTitleOccupation = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOccupation == null) {
        break missingId;
      }

      id = R.id.tvTitleVIP;
      TextView tvTitleVIP = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleVIP == null) {
        break missingId;
      }

      id = R.id.tvVipExpireDate;
      TextView tvVipExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvVipExpireDate == null) {
        break missingId;
      }

      id = R.id.txtEdit;
      CustomEditText txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      LinearLayout uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      id = R.id.viewPager;
      HorizontalPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This cast is the only check on the root's class. A root of any other type throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new ActivitySelfProfileBinding((CoordinatorLayout) rootView, ivCamera, ivNamePen,
          ivPhoto, ivRejectIcon, lblReject, llLocation, llName, llOccupation, llPhotoVIPInfo,
          llVIPInfo, memberInfoRecyclerView, memberPhotoRecyclerView, myToolbarTitle,
          profileScrollView, progressBar, rejectLayout, rlEditName, rlPhoto, selectorView, toolbar,
          tvLocation, tvName, tvOccupation, tvPhotoTitleVIP, tvPhotoVipExpireDate, tvSave,
          tvTitleLocation, tvTitleName, tvTitleOccupation, tvTitleVIP, tvVipExpireDate, txtEdit,
          uploadProgress, viewPager);
    }
    // Turns the failing numeric id into its package:type/entry name, for example one ending in
    // id/rl_photo, so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name appended, for example "Missing
    // required view with ID: " followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
