/*
 * Maps the nav_header_navigation_draw layout onto thirty public fields so callers reach each
 * header view without their own lookups. Both inflate overloads create the tree from the layout
 * and pass its root to bind, and bind can also be called on a tree inflated elsewhere. bind looks
 * up each child id in a fixed order, stops at the first one not found and throws a
 * NullPointerException naming it, so an instance only exists once every field has a view. The root
 * must be a FrameLayout, and it is held twice, as the private root and as llNavHeader.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class NavHeaderNavigationDrawBinding implements ViewBinding {
  /**
   * Root of the bound tree and what getRoot returns; the same object as llNavHeader.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout browseRecord1;

  @NonNull
  public final ConstraintLayout browseRecord2;

  @NonNull
  public final ConstraintLayout browseRecord3;

  @NonNull
  public final ImageView ivBrowseRecordPhoto1;

  @NonNull
  public final ImageView ivBrowseRecordPhoto2;

  @NonNull
  public final ImageView ivBrowseRecordPhoto3;

  @NonNull
  public final ImageView ivNavHeaderIcon;

  @NonNull
  public final ImageView ivNewIcon1;

  @NonNull
  public final ImageView ivNewIcon2;

  @NonNull
  public final ImageView ivNewIcon3;

  @NonNull
  public final ImageView ivPhotoVip;

  @NonNull
  public final ImageView ivTitleNewIcon;

  @NonNull
  public final ImageView ivVip;

  /**
   * Not found by id: bind casts the root itself into this field, so llNavHeader and getRoot() are
   * one view and changes to either show in both.
   */
  @NonNull
  public final FrameLayout llNavHeader;

  @NonNull
  public final LinearLayout llPhotoVIPSection;

  @NonNull
  public final LinearLayout llVIPSection;

  @NonNull
  public final RelativeLayout rlPhoto;

  @NonNull
  public final LinearLayout rlPhotoVipInfo;

  @NonNull
  public final LinearLayout rlVipInfo;

  @NonNull
  public final TextView tvBrowseRecordCount;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvNavHeaderName;

  @NonNull
  public final TextView tvPhotoVipExpireDate;

  @NonNull
  public final TextView tvPhotoVipTitle;

  @NonNull
  public final TextView tvVipExpireDate;

  @NonNull
  public final TextView tvVipTitle;

  @NonNull
  public final LinearLayout viewBrowseRecord;

  /**
   * Declared as plain View, so the layout may use any view class for this id and bind never casts
   * it to a narrower type.
   */
  @NonNull
  public final View viewNewCircle1;

  @NonNull
  public final View viewNewCircle2;

  @NonNull
  public final View viewNewCircle3;

  /**
   * Private, so bind is the only way to build an instance; it stores the arguments without checks,
   * relying on bind to have found each one.
   */
  private NavHeaderNavigationDrawBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout browseRecord1, @NonNull ConstraintLayout browseRecord2,
      @NonNull ConstraintLayout browseRecord3, @NonNull ImageView ivBrowseRecordPhoto1,
      @NonNull ImageView ivBrowseRecordPhoto2, @NonNull ImageView ivBrowseRecordPhoto3,
      @NonNull ImageView ivNavHeaderIcon, @NonNull ImageView ivNewIcon1,
      @NonNull ImageView ivNewIcon2, @NonNull ImageView ivNewIcon3, @NonNull ImageView ivPhotoVip,
      @NonNull ImageView ivTitleNewIcon, @NonNull ImageView ivVip, @NonNull FrameLayout llNavHeader,
      @NonNull LinearLayout llPhotoVIPSection, @NonNull LinearLayout llVIPSection,
      @NonNull RelativeLayout rlPhoto, @NonNull LinearLayout rlPhotoVipInfo,
      @NonNull LinearLayout rlVipInfo, @NonNull TextView tvBrowseRecordCount,
      @NonNull TextView tvLocation, @NonNull TextView tvNavHeaderName,
      @NonNull TextView tvPhotoVipExpireDate, @NonNull TextView tvPhotoVipTitle,
      @NonNull TextView tvVipExpireDate, @NonNull TextView tvVipTitle,
      @NonNull LinearLayout viewBrowseRecord, @NonNull View viewNewCircle1,
      @NonNull View viewNewCircle2, @NonNull View viewNewCircle3) {
    this.rootView = rootView;
    this.browseRecord1 = browseRecord1;
    this.browseRecord2 = browseRecord2;
    this.browseRecord3 = browseRecord3;
    this.ivBrowseRecordPhoto1 = ivBrowseRecordPhoto1;
    this.ivBrowseRecordPhoto2 = ivBrowseRecordPhoto2;
    this.ivBrowseRecordPhoto3 = ivBrowseRecordPhoto3;
    this.ivNavHeaderIcon = ivNavHeaderIcon;
    this.ivNewIcon1 = ivNewIcon1;
    this.ivNewIcon2 = ivNewIcon2;
    this.ivNewIcon3 = ivNewIcon3;
    this.ivPhotoVip = ivPhotoVip;
    this.ivTitleNewIcon = ivTitleNewIcon;
    this.ivVip = ivVip;
    this.llNavHeader = llNavHeader;
    this.llPhotoVIPSection = llPhotoVIPSection;
    this.llVIPSection = llVIPSection;
    this.rlPhoto = rlPhoto;
    this.rlPhotoVipInfo = rlPhotoVipInfo;
    this.rlVipInfo = rlVipInfo;
    this.tvBrowseRecordCount = tvBrowseRecordCount;
    this.tvLocation = tvLocation;
    this.tvNavHeaderName = tvNavHeaderName;
    this.tvPhotoVipExpireDate = tvPhotoVipExpireDate;
    this.tvPhotoVipTitle = tvPhotoVipTitle;
    this.tvVipExpireDate = tvVipExpireDate;
    this.tvVipTitle = tvVipTitle;
    this.viewBrowseRecord = viewBrowseRecord;
    this.viewNewCircle1 = viewNewCircle1;
    this.viewNewCircle2 = viewNewCircle2;
    this.viewNewCircle3 = viewNewCircle3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root's layout_ attributes get no container to
   * apply to and the root is left detached; the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static NavHeaderNavigationDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because the root is added to it with addView
   * after inflation.
   */
  @NonNull
  public static NavHeaderNavigationDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than parent;
    // bind needs that root, and the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.nav_header_navigation_draw, parent, false);
    if (attachToParent) {
      // Attaching after inflation instead of through the inflater keeps root pointing at the
      // header, not at the container.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a view that already holds the layout's children, such as the root from inflate; every id
   * is searched beneath rootView, and the first absent one aborts binding.
   */
  @NonNull
  public static NavHeaderNavigationDrawBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block: each null result breaks to the throw below with id still set to the failed
    // lookup, so the error names exactly that view. With browseRecord2 and tvLocation both absent,
    // the search stops at browseRecord2 and tvLocation is never checked.
    missingId: {
      // Lookups run in this order, and that order decides which id is reported when several are
      // absent; reordering them changes the message but not which layouts bind.
      id = R.id.browseRecord1;
      ConstraintLayout browseRecord1 = ViewBindings.findChildViewById(rootView, id);
      if (browseRecord1 == null) {
        break missingId;
      }

      id = R.id.browseRecord2;
      ConstraintLayout browseRecord2 = ViewBindings.findChildViewById(rootView, id);
      if (browseRecord2 == null) {
        break missingId;
      }

      id = R.id.browseRecord3;
      ConstraintLayout browseRecord3 = ViewBindings.findChildViewById(rootView, id);
      if (browseRecord3 == null) {
        break missingId;
      }

      id = R.id.ivBrowseRecordPhoto1;
      ImageView ivBrowseRecordPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBrowseRecordPhoto1 == null) {
        break missingId;
      }

      id = R.id.ivBrowseRecordPhoto2;
      ImageView ivBrowseRecordPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBrowseRecordPhoto2 == null) {
        break missingId;
      }

      id = R.id.ivBrowseRecordPhoto3;
      ImageView ivBrowseRecordPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBrowseRecordPhoto3 == null) {
        break missingId;
      }

      id = R.id.ivNavHeaderIcon;
      ImageView ivNavHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNavHeaderIcon == null) {
        break missingId;
      }

      id = R.id.ivNewIcon1;
      ImageView ivNewIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivNewIcon1 == null) {
        break missingId;
      }

      id = R.id.ivNewIcon2;
      ImageView ivNewIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNewIcon2 == null) {
        break missingId;
      }

      id = R.id.ivNewIcon3;
      ImageView ivNewIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ivNewIcon3 == null) {
        break missingId;
      }

      id = R.id.ivPhotoVip;
      ImageView ivPhotoVip = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoVip == null) {
        break missingId;
      }

      id = R.id.ivTitleNewIcon;
      ImageView ivTitleNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleNewIcon == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      // The root cast happens here, after thirteen lookups, so a root that is not a FrameLayout
      // but also lacks, say, ivVip fails with the missing-view error rather than a
      // ClassCastException.
      FrameLayout llNavHeader = (FrameLayout) rootView;

      id = R.id.llPhotoVIPSection;
      LinearLayout llPhotoVIPSection = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoVIPSection == null) {
        break missingId;
      }

      id = R.id.llVIPSection;
      LinearLayout llVIPSection = ViewBindings.findChildViewById(rootView, id);
      if (llVIPSection == null) {
        break missingId;
      }

      // The id is rl_photo while the field is rlPhoto, so searching the layout for rlPhoto will
      // not find this id.
      id = R.id.rl_photo;
      RelativeLayout rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      id = R.id.rlPhotoVipInfo;
      LinearLayout rlPhotoVipInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlPhotoVipInfo == null) {
        break missingId;
      }

      id = R.id.rlVipInfo;
      LinearLayout rlVipInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlVipInfo == null) {
        break missingId;
      }

      id = R.id.tvBrowseRecordCount;
      TextView tvBrowseRecordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowseRecordCount == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvNavHeaderName;
      TextView tvNavHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHeaderName == null) {
        break missingId;
      }

      id = R.id.tvPhotoVipExpireDate;
      TextView tvPhotoVipExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoVipExpireDate == null) {
        break missingId;
      }

      id = R.id.tvPhotoVipTitle;
      TextView tvPhotoVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoVipTitle == null) {
        break missingId;
      }

      id = R.id.tvVipExpireDate;
      TextView tvVipExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvVipExpireDate == null) {
        break missingId;
      }

      id = R.id.tvVipTitle;
      TextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTitle == null) {
        break missingId;
      }

      id = R.id.viewBrowseRecord;
      LinearLayout viewBrowseRecord = ViewBindings.findChildViewById(rootView, id);
      if (viewBrowseRecord == null) {
        break missingId;
      }

      // Each numbered slot, 1 to 3, needs its container, photo, new icon and circle all present; a
      // layout that drops slot 3 fails at browseRecord3, the first slot-3 id searched, rather than
      // binding two slots.
      id = R.id.viewNewCircle1;
      View viewNewCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (viewNewCircle1 == null) {
        break missingId;
      }

      id = R.id.viewNewCircle2;
      View viewNewCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (viewNewCircle2 == null) {
        break missingId;
      }

      id = R.id.viewNewCircle3;
      View viewNewCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (viewNewCircle3 == null) {
        break missingId;
      }

      // Every local here is non-null, since each null led to the break; the root is cast again for
      // the rootView parameter, which cannot fail because the same cast already succeeded above.
      return new NavHeaderNavigationDrawBinding((FrameLayout) rootView, browseRecord1, browseRecord2,
          browseRecord3, ivBrowseRecordPhoto1, ivBrowseRecordPhoto2, ivBrowseRecordPhoto3,
          ivNavHeaderIcon, ivNewIcon1, ivNewIcon2, ivNewIcon3, ivPhotoVip, ivTitleNewIcon, ivVip,
          llNavHeader, llPhotoVIPSection, llVIPSection, rlPhoto, rlPhotoVipInfo, rlVipInfo,
          tvBrowseRecordCount, tvLocation, tvNavHeaderName, tvPhotoVipExpireDate, tvPhotoVipTitle,
          tvVipExpireDate, tvVipTitle, viewBrowseRecord, viewNewCircle1, viewNewCircle2,
          viewNewCircle3);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name, so the message reads as package:id/name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException rather than returning null, so the @NonNull contract of bind
    // holds on every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
