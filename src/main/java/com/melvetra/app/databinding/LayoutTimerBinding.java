/*
 * Binds layout_timer, whose ConstraintLayout root must contain one MaterialCardView with ID
 * cv_second, exposed as cvSecond. inflate creates the tree and bind performs the single lookup,
 * throwing a NullPointerException that names cv_second when that view is absent.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;

public final class LayoutTimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cvSecond;

  private LayoutTimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cvSecond) {
    this.rootView = rootView;
    this.cvSecond = cvSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps attachment under this method's control; parent only sets
    // layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup the block has only one break, so the failure message can only name
    // cv_second.
    missingId: {
      id = R.id.cv_second;
      MaterialCardView cvSecond = ViewBindings.findChildViewById(rootView, id);
      if (cvSecond == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of layout_timer; any other root type
      // throws ClassCastException.
      return new LayoutTimerBinding((ConstraintLayout) rootView, cvSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
