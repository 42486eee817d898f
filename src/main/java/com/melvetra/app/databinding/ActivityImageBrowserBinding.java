/*
 * Binds the activity_image_browser layout, whose root is a RelativeLayout. The layout holds an
 * ImageBrowserViewPager from the app's own package, a cancel ImageView, a like ImageView with a
 * count TextView, and two LinearLayouts. inflate builds the tree and delegates to bind. bind
 * resolves the six children in order and either returns a complete binding or throws, naming the
 * first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.framework.imageBrowser.ImageBrowserViewPager;

public final class ActivityImageBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final LinearLayout viewLike;

  /**
   * Unlike the other fields, this one has the app's own ImageBrowserViewPager type, so the view
   * with id vp_image must be an instance of it.
   */
  @NonNull
  public final ImageBrowserViewPager vpImage;

  /**
   * Called only by bind once every view was found, which keeps each public field non-null.
   */
  private ActivityImageBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull ImageView btnCancel, @NonNull ImageView ivLike,
      @NonNull TextView tvLikeCount, @NonNull LinearLayout viewLike,
      @NonNull ImageBrowserViewPager vpImage) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnCancel = btnCancel;
    this.ivLike = ivLike;
    this.tvLikeCount = tvLikeCount;
    this.viewLike = viewLike;
    this.vpImage = vpImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from it while
    // attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_image_browser, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageBrowserBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here with id naming the missing view, skipping the remaining
    // lookups and the constructor.
    missingId: {
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.viewLike;
      LinearLayout viewLike = ViewBindings.findChildViewById(rootView, id);
      if (viewLike == null) {
        break missingId;
      }

      id = R.id.vp_image;
      // findChildViewById is generic, so if the view with this id were not an
      // ImageBrowserViewPager the assignment would throw ClassCastException rather than yield
      // null.
      ImageBrowserViewPager vpImage = ViewBindings.findChildViewById(rootView, id);
      if (vpImage == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout.
      return new ActivityImageBrowserBinding((RelativeLayout) rootView, bottomView, btnCancel,
          ivLike, tvLikeCount, viewLike, vpImage);
    }
    // Resolves the failing id to its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
