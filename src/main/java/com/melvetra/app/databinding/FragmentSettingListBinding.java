/*
 * Inflates or binds the fragment_setting_list layout, whose NestedScrollView root holds six
 * LinearLayout rows and two divider views. bind looks up all eight ids in order and passes each
 * divider view to ItemDividerBinding.bind, so those two fields hold nested bindings rather than
 * raw views. Both inflate overloads route through bind, and the first absent id aborts
 * construction with its name in a NullPointerException.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentSettingListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds the nested ItemDividerBinding that bind creates from the view found at
   * R.id.dividerUserBCChat, not that view itself.
   */
  @NonNull
  public final ItemDividerBinding dividerUserBCChat;

  @NonNull
  public final ItemDividerBinding dividerVIPRecords;

  @NonNull
  public final LinearLayout rowLogout;

  @NonNull
  public final LinearLayout rowNotification;

  @NonNull
  public final LinearLayout rowOthers;

  @NonNull
  public final LinearLayout rowReceiveEmail;

  @NonNull
  public final LinearLayout rowUserBCChat;

  @NonNull
  public final LinearLayout rowVIPRecords;

  private FragmentSettingListBinding(@NonNull NestedScrollView rootView,
      @NonNull ItemDividerBinding dividerUserBCChat, @NonNull ItemDividerBinding dividerVIPRecords,
      @NonNull LinearLayout rowLogout, @NonNull LinearLayout rowNotification,
      @NonNull LinearLayout rowOthers, @NonNull LinearLayout rowReceiveEmail,
      @NonNull LinearLayout rowUserBCChat, @NonNull LinearLayout rowVIPRecords) {
    this.rootView = rootView;
    this.dividerUserBCChat = dividerUserBCChat;
    this.dividerVIPRecords = dividerVIPRecords;
    this.rowLogout = rowLogout;
    this.rowNotification = rowNotification;
    this.rowOthers = rowOthers;
    this.rowReceiveEmail = rowReceiveEmail;
    this.rowUserBCChat = rowUserBCChat;
    this.rowVIPRecords = rowVIPRecords;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Typed as NestedScrollView, so callers get the scrolling root without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentSettingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_setting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.dividerUserBCChat;
      // Looked up as a plain View, because it is only handed on to the nested bind on the next
      // step and not stored directly.
      View dividerUserBCChat = ViewBindings.findChildViewById(rootView, id);
      if (dividerUserBCChat == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it never receives null from this
      // lookup. Any failure inside it surfaces from that call, not through this method's missingId
      // break.
      ItemDividerBinding binding_dividerUserBCChat = ItemDividerBinding.bind(dividerUserBCChat);

      id = R.id.dividerVIPRecords;
      View dividerVIPRecords = ViewBindings.findChildViewById(rootView, id);
      if (dividerVIPRecords == null) {
        break missingId;
      }
      ItemDividerBinding binding_dividerVIPRecords = ItemDividerBinding.bind(dividerVIPRecords);

      // Row lookups start only after both dividers have been bound. A missing rowLogout, for
      // example, means both nested bindings were already built and are dropped when the exception
      // is thrown.
      id = R.id.rowLogout;
      LinearLayout rowLogout = ViewBindings.findChildViewById(rootView, id);
      if (rowLogout == null) {
        break missingId;
      }

      id = R.id.rowNotification;
      LinearLayout rowNotification = ViewBindings.findChildViewById(rootView, id);
      if (rowNotification == null) {
        break missingId;
      }

      id = R.id.rowOthers;
      LinearLayout rowOthers = ViewBindings.findChildViewById(rootView, id);
      if (rowOthers == null) {
        break missingId;
      }

      id = R.id.rowReceiveEmail;
      LinearLayout rowReceiveEmail = ViewBindings.findChildViewById(rootView, id);
      if (rowReceiveEmail == null) {
        break missingId;
      }

      id = R.id.rowUserBCChat;
      LinearLayout rowUserBCChat = ViewBindings.findChildViewById(rootView, id);
      if (rowUserBCChat == null) {
        break missingId;
      }

      id = R.id.rowVIPRecords;
      LinearLayout rowVIPRecords = ViewBindings.findChildViewById(rootView, id);
      if (rowVIPRecords == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root, and the nested divider bindings are passed in
      // place of their views to match the two ItemDividerBinding fields.
      return new FragmentSettingListBinding((NestedScrollView) rootView, binding_dividerUserBCChat,
          binding_dividerVIPRecords, rowLogout, rowNotification, rowOthers, rowReceiveEmail,
          rowUserBCChat, rowVIPRecords);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
