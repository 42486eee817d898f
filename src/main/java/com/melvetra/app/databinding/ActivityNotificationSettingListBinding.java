/*
 * Binds the activity_notification_setting_list layout, a CoordinatorLayout root holding a toolbar,
 * its title and four LinearLayout rows, to typed fields. The inflate methods inflate the layout
 * and hand its root to bind. bind finds each child by id and fails fast on the first one that is
 * absent. Otherwise it returns an instance whose fields stay fixed for its lifetime.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityNotificationSettingListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView myToolbarTitle;

  /**
   * The four row fields follow the rowNotify ids as written. Their LinearLayout type is enforced
   * when bind assigns each lookup result to a typed local, so changing the element class in the
   * layout throws ClassCastException there.
   */
  @NonNull
  public final LinearLayout rowNotifyBrowseRecord;

  @NonNull
  public final LinearLayout rowNotifyChat;

  @NonNull
  public final LinearLayout rowNotifyOthers;

  @NonNull
  public final LinearLayout rowNotifyYN;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNotificationSettingListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView myToolbarTitle, @NonNull LinearLayout rowNotifyBrowseRecord,
      @NonNull LinearLayout rowNotifyChat, @NonNull LinearLayout rowNotifyOthers,
      @NonNull LinearLayout rowNotifyYN, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.myToolbarTitle = myToolbarTitle;
    this.rowNotifyBrowseRecord = rowNotifyBrowseRecord;
    this.rowNotifyChat = rowNotifyChat;
    this.rowNotifyOthers = rowNotifyOthers;
    this.rowNotifyYN = rowNotifyYN;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root element gets no layout parameters from a parent and the result
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout parameters.
    // Attachment happens through addView below, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.activity_notification_setting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The order of lookups is the title, then the four rows, then the toolbar. The first null
    // result decides which id is reported, so a layout lacking both rowNotifyChat and toolbar
    // names rowNotifyChat.
    missingId: {
      id = R.id.my_toolbar_title;
      TextView myToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (myToolbarTitle == null) {
        break missingId;
      }

      id = R.id.rowNotifyBrowseRecord;
      LinearLayout rowNotifyBrowseRecord = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifyBrowseRecord == null) {
        break missingId;
      }

      id = R.id.rowNotifyChat;
      LinearLayout rowNotifyChat = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifyChat == null) {
        break missingId;
      }

      id = R.id.rowNotifyOthers;
      LinearLayout rowNotifyOthers = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifyOthers == null) {
        break missingId;
      }

      id = R.id.rowNotifyYN;
      LinearLayout rowNotifyYN = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifyYN == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast to CoordinatorLayout throws
      // ClassCastException if the root has another class.
      return new ActivityNotificationSettingListBinding((CoordinatorLayout) rootView, myToolbarTitle,
          rowNotifyBrowseRecord, rowNotifyChat, rowNotifyOthers, rowNotifyYN, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
