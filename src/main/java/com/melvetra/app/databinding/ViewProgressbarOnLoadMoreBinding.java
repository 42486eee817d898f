/*
 * Binds the view_progressbar_on_load_more layout. inflate builds the view tree and hands it to
 * bind, which finds the one ProgressBar by id and stores it with the LinearLayout root in an
 * immutable holder; if the ProgressBar is absent, bind throws rather than returning a partial
 * binding.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ViewProgressbarOnLoadMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbLoadMore;

  private ViewProgressbarOnLoadMoreBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbLoadMore) {
    this.rootView = rootView;
    this.pbLoadMore = pbLoadMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressbarOnLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressbarOnLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The view is added below only when asked, and a null parent with
    // attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.view_progressbar_on_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressbarOnLoadMoreBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives a single failure exit: a failed lookup breaks out with id set and
    // falls through to the throw.
    missingId: {
      ProgressBar pbLoadMore = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.pbLoadMore);
      if (pbLoadMore == null) {
        id = R.id.pbLoadMore;
        break missingId;
      }

      return new ViewProgressbarOnLoadMoreBinding((LinearLayout) rootView, pbLoadMore);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
