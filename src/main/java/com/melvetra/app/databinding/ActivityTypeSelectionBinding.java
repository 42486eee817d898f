/*
 * Exposes seven required views of the layout referenced as R.layout.activity_type_selection,
 * including a RecyclerView and a ConstraintLayout, all below a RelativeLayout root. The inflate
 * overloads build the tree and delegate to bind, which resolves each view by ID in turn and only
 * then constructs the holder. The first absent ID stops the process with an exception.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityTypeSelectionBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as RelativeLayout because bind casts the supplied root to that
   * class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView typeRecyclerView;

  private ActivityTypeSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull ConstraintLayout clView,
      @NonNull ImageView ivClose, @NonNull RelativeLayout mainContent,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvTitle,
      @NonNull RecyclerView typeRecyclerView) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.clView = clView;
    this.ivClose = ivClose;
    this.mainContent = mainContent;
    this.rlTitle = rlTitle;
    this.tvTitle = tvTitle;
    this.typeRecyclerView = typeRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated for the root and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept separate from inflation so root remains the layout's top view, not
    // parent, which bind needs. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_type_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTypeSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported below.
    int id;
    // A break lands after this block with id unchanged; e.g. a layout holding btnSubmit and clView
    // but lacking ivClose exits with id equal to R.id.ivClose.
    missingId: {
      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.clView;
      ConstraintLayout clView = ViewBindings.findChildViewById(rootView, id);
      if (clView == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.mainContent;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ID keeps underscores while the field is camel-cased, so look for type_recycler_view in
      // the layout.
      id = R.id.type_recycler_view;
      RecyclerView typeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (typeRecyclerView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityTypeSelectionBinding((RelativeLayout) rootView, btnSubmit, clView, ivClose,
          mainContent, rlTitle, tvTitle, typeRecyclerView);
    }
    // Converts the last ID tried into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
