/*
 * Binds the activity_registration_photo layout's root LinearLayout and eight required child views
 * to final fields. Both inflate overloads create the tree and delegate to bind. bind looks up
 * btnNext, memberPhotoRecyclerView, nsv, rlFooter, rl_progress, rlTitle, tvHeader and tvTitle in
 * that order, and returns a binding only if all are present. The first absent id is resolved to
 * its resource name and thrown as a NullPointerException, so bind never returns a partially bound
 * instance.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoRecyclerView;

public final class ActivityRegistrationPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final MemberPhotoRecyclerView memberPhotoRecyclerView;

  /**
   * An AndroidX NestedScrollView; bind fails with ClassCastException if the element with id nsv is
   * another class.
   */
  @NonNull
  public final NestedScrollView nsv;

  @NonNull
  public final RelativeLayout rlFooter;

  /**
   * Bound from the id rl_progress, the only id in this layout written with an underscore.
   */
  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTitle;

  private ActivityRegistrationPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull MemberPhotoRecyclerView memberPhotoRecyclerView,
      @NonNull NestedScrollView nsv, @NonNull RelativeLayout rlFooter,
      @NonNull RelativeLayout rlProgress, @NonNull RelativeLayout rlTitle,
      @NonNull TextView tvHeader, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.memberPhotoRecyclerView = memberPhotoRecyclerView;
    this.nsv = nsv;
    this.rlFooter = rlFooter;
    this.rlProgress = rlProgress;
    this.rlTitle = rlTitle;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place getRoot into a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so LayoutInflater returns the layout root. When attachToParent is true, the
    // root is added to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_registration_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, and any null result breaks out of this block with id still
    // naming that view. Falling out of the block is the only route to the throw below.
    missingId: {
      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The lookup's generic result is cast to MemberPhotoRecyclerView here, so a view with this
      // id of another class throws ClassCastException instead of breaking to the error path.
      id = R.id.memberPhotoRecyclerView;
      MemberPhotoRecyclerView memberPhotoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberPhotoRecyclerView == null) {
        break missingId;
      }

      id = R.id.nsv;
      NestedScrollView nsv = ViewBindings.findChildViewById(rootView, id);
      if (nsv == null) {
        break missingId;
      }

      id = R.id.rlFooter;
      RelativeLayout rlFooter = ViewBindings.findChildViewById(rootView, id);
      if (rlFooter == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every lookup succeeded; the root is cast to LinearLayout, which the layout's root element
      // must be.
      return new ActivityRegistrationPhotoBinding((LinearLayout) rootView, btnNext,
          memberPhotoRecyclerView, nsv, rlFooter, rlProgress, rlTitle, tvHeader, tvTitle);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
