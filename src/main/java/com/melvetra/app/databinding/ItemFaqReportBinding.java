/*
 * Inflates or wraps the item_faq_report layout and keeps typed references to its root LinearLayout
 * and its one button. Both inflate overloads end in bind, which looks up btnUserComment under the
 * root, reuses the root itself as linUserComment, and either returns a new binding or throws an
 * exception naming the missing view. The constructor is private, so bind is the only way to get an
 * instance, and every field is final.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemFaqReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnUserComment;

  @NonNull
  public final LinearLayout linUserComment;

  private ItemFaqReportBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnUserComment, @NonNull LinearLayout linUserComment) {
    this.rootView = rootView;
    this.btnUserComment = btnUserComment;
    this.linUserComment = linUserComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaqReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaqReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false keeps the view
    // detached so the returned View is the layout's own root rather than the parent; attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.item_faq_report, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaqReportBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.btnUserComment;
      AppCompatButton btnUserComment = ViewBindings.findChildViewById(rootView, id);
      if (btnUserComment == null) {
        break missingId;
      }

      // linUserComment is the root view itself, so it needs no lookup and cannot be missing; it
      // and getRoot() return the same object.
      LinearLayout linUserComment = (LinearLayout) rootView;

      return new ItemFaqReportBinding((LinearLayout) rootView, btnUserComment, linUserComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
