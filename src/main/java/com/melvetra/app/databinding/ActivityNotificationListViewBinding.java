/*
 * Binds the activity_notification_list_view layout to typed fields. Both inflate methods inflate
 * the layout and pass its root to bind, which finds the container, the toolbar title and the
 * toolbar by id and returns an instance holding them. Callers show getRoot and work through the
 * three public fields, which never change after construction.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityNotificationListViewBinding implements ViewBinding {
  /**
   * Handed out by getRoot. bind casts the root to RelativeLayout, so a layout whose root has
   * another class throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView myToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNotificationListViewBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView myToolbarTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.myToolbarTitle = myToolbarTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater: parent only supplies layout parameters, and addView
    // below attaches the root when asked.
    View root = inflater.inflate(R.layout.activity_notification_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationListViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, so if both container and toolbar are missing, only container is
    // named.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityNotificationListViewBinding((RelativeLayout) rootView, container,
          myToolbarTitle, toolbar);
    }
    // If my_toolbar_title is absent, id still holds R.id.my_toolbar_title, and the message ends
    // with its full resource name, of the form package:id/my_toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
