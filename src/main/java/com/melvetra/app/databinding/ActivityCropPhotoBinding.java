/*
 * Binds the activity_crop_photo layout, rooted in a CoordinatorLayout, to a CropImageView from the
 * cropper library, a Toolbar and a title TextView. inflate hands the inflated root to bind. bind
 * finds the three views by id and throws a NullPointerException naming the first one absent, so
 * every returned binding holds all three.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.melvetra.app.R;

@SuppressWarnings("deprecation")
public final class ActivityCropPhotoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView myToolbarTitle;

  /**
   * Only bind calls this, after each view has been found.
   */
  private ActivityCropPhotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull Toolbar myToolbar,
      @NonNull TextView myToolbarTitle) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.myToolbar = myToolbar;
    this.myToolbarTitle = myToolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the root view is what comes back. It is added to
    // parent only when the flag is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_crop_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the order cropImageView, my_toolbar, my_toolbar_title. A failure breaks
    // out with id left on that view, and the code after the block reports it.
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityCropPhotoBinding((CoordinatorLayout) rootView, cropImageView, myToolbar,
          myToolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
