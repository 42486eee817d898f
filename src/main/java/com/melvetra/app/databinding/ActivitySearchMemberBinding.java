/*
 * Binds the activity_search_member layout, a RelativeLayout root with an ImageView, a TextView and
 * a Toolbar, to final fields. bind looks up the three children by id and throws a
 * NullPointerException naming the first one missing. The root itself carries the id rootView, so
 * it is taken by casting instead of by lookup.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivitySearchMemberBinding implements ViewBinding {
  /**
   * Named with a trailing underscore because the public field rootView also exists; getRoot
   * returns this one.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ImageView bgView;

  @NonNull
  public final TextView myToolbarTitle;

  /**
   * Holds the same RelativeLayout as rootView_, since the layout's root carries the rootView id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySearchMemberBinding(@NonNull RelativeLayout rootView_, @NonNull ImageView bgView,
      @NonNull TextView myToolbarTitle, @NonNull RelativeLayout rootView,
      @NonNull Toolbar toolbar) {
    this.rootView_ = rootView_;
    this.bgView = bgView;
    this.myToolbarTitle = myToolbarTitle;
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivitySearchMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchMemberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bgView;
      ImageView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      // The id is my_toolbar_title; the field is its camelCase form myToolbarTitle.
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      // The layout's root view itself carries the rootView id
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      // The cast to RelativeLayout runs before this lookup, so a root of another type fails with
      // ClassCastException even when the toolbar exists.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView_ is passed twice, filling both the private root and the public rootView field
      // with the same object.
      return new ActivitySearchMemberBinding(rootView_, bgView, myToolbarTitle, rootView_,
          toolbar);
    }
    // Resolves the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
