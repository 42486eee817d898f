/*
 * Binds the fragment_custom_camera layout, a RelativeLayout root with sixteen required descendants
 * that include preview and captured-image containers, capture, confirm and cancel controls, and
 * alert and tip texts. inflate builds the tree from the layout resource and hands it to bind. bind
 * resolves each id in turn and passes the results to the private constructor, or throws a
 * NullPointerException naming the first id it could not find. Callers read the public final fields
 * and take the root from getRoot to install it as the fragment's view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentCustomCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final CardView btnCancel;

  @NonNull
  public final RelativeLayout btnCapture;

  /**
   * Declared as plain View, so bind accepts any widget class with this id and its assignment
   * cannot fail on type.
   */
  @NonNull
  public final View btnCaptureInside;

  @NonNull
  public final CardView btnConfirm;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final ConstraintLayout cameraPreviewContainer;

  @NonNull
  public final ConstraintLayout capturedImageContainer;

  @NonNull
  public final ImageView ivCapturedImage;

  @NonNull
  public final ImageView photoDemo;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final TextView tvCameraAlert;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final RelativeLayout viewCameraAlert;

  /**
   * Argument order must match the call at the end of bind, because several parameters share a
   * type: four RelativeLayouts, two CardViews, two FrameLayouts, two ConstraintLayouts, two
   * ImageViews and two TextViews. Swapping two of them would still compile.
   */
  private FragmentCustomCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull RelativeLayout bottomView,
      @NonNull CardView btnCancel, @NonNull RelativeLayout btnCapture,
      @NonNull View btnCaptureInside, @NonNull CardView btnConfirm,
      @NonNull FrameLayout cameraPreview, @NonNull ConstraintLayout cameraPreviewContainer,
      @NonNull ConstraintLayout capturedImageContainer, @NonNull ImageView ivCapturedImage,
      @NonNull ImageView photoDemo, @NonNull FrameLayout progressLayout,
      @NonNull RelativeLayout topView, @NonNull TextView tvCameraAlert, @NonNull TextView tvTips,
      @NonNull RelativeLayout viewCameraAlert) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.bottomView = bottomView;
    this.btnCancel = btnCancel;
    this.btnCapture = btnCapture;
    this.btnCaptureInside = btnCaptureInside;
    this.btnConfirm = btnConfirm;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewContainer = cameraPreviewContainer;
    this.capturedImageContainer = capturedImageContainer;
    this.ivCapturedImage = ivCapturedImage;
    this.photoDemo = photoDemo;
    this.progressLayout = progressLayout;
    this.topView = topView;
    this.tvCameraAlert = tvCameraAlert;
    this.tvTips = tvTips;
    this.viewCameraAlert = viewCameraAlert;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that attaching, when requested, happens once through addView. A null
    // parent with attachToParent true reaches parent.addView.
    View root = inflater.inflate(R.layout.fragment_custom_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each break exits this block with id still holding the failed lookup's id, and control falls
    // to the throw after it.
    missingId: {
      id = R.id.action_container;
      // findChildViewById searches the views under rootView. The result is cast on assignment, so
      // a view of the wrong class fails with ClassCastException instead of taking the missing-view
      // path.
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.bottomView;
      RelativeLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      RelativeLayout btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      // The only lookup with no class cast beyond View, since the field is typed View.
      id = R.id.btnCaptureInside;
      View btnCaptureInside = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureInside == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      CardView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.camera_preview_container;
      ConstraintLayout cameraPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewContainer == null) {
        break missingId;
      }

      // The field name comes from this mixed-case id, so capturedImage_container is read as
      // capturedImageContainer.
      id = R.id.capturedImage_container;
      ConstraintLayout capturedImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (capturedImageContainer == null) {
        break missingId;
      }

      id = R.id.ivCapturedImage;
      ImageView ivCapturedImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCapturedImage == null) {
        break missingId;
      }

      id = R.id.photoDemo;
      ImageView photoDemo = ViewBindings.findChildViewById(rootView, id);
      if (photoDemo == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.topView;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvCameraAlert;
      TextView tvCameraAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraAlert == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.viewCameraAlert;
      RelativeLayout viewCameraAlert = ViewBindings.findChildViewById(rootView, id);
      if (viewCameraAlert == null) {
        break missingId;
      }

      // Built only after all sixteen lookups succeed. Casting rootView to RelativeLayout happens
      // last, so a wrong root type is reported only when every child is present.
      return new FragmentCustomCameraBinding((RelativeLayout) rootView, actionContainer, bottomView,
          btnCancel, btnCapture, btnCaptureInside, btnConfirm, cameraPreview,
          cameraPreviewContainer, capturedImageContainer, ivCapturedImage, photoDemo, progressLayout,
          topView, tvCameraAlert, tvTips, viewCameraAlert);
    }
    // Runs only after a break. If both cameraPreview and tvTips are absent, id holds
    // R.id.camera_preview, because that lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
