/*
 * Inflates or wraps the item_matched_chat_list layout, exposing its LinearLayout root plus an
 * unread icon, a name TextView, a photo ImageView and a RelativeLayout around the photo. Both
 * inflate overloads route into bind, which searches for the four children in order and either
 * builds the binding or throws NullPointerException with the first missing view's resource name.
 * Getting the binding therefore requires the layout to contain all four ids with matching view
 * types.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemMatchedChatListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivUnreadIcon;

  @NonNull
  public final TextView memberName;

  @NonNull
  public final ImageView memberPhoto;

  @NonNull
  public final RelativeLayout rlPhoto;

  private ItemMatchedChatListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivUnreadIcon, @NonNull TextView memberName,
      @NonNull ImageView memberPhoto, @NonNull RelativeLayout rlPhoto) {
    this.rootView = rootView;
    this.ivUnreadIcon = ivUnreadIcon;
    this.memberName = memberName;
    this.memberPhoto = memberPhoto;
    this.rlPhoto = rlPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMatchedChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMatchedChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here matters: attaching inside inflate would return the parent instead of the
    // layout root, and bind would then look up views under the wrong object.
    View root = inflater.inflate(R.layout.item_matched_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMatchedChatListBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.ivUnreadIcon;
      ImageView ivUnreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadIcon == null) {
        break missingId;
      }

      // Field names are camel-cased while the ids use underscores (member_name, member_photo,
      // rl_photo); search the layout for the id form.
      id = R.id.member_name;
      TextView memberName = ViewBindings.findChildViewById(rootView, id);
      if (memberName == null) {
        break missingId;
      }

      id = R.id.member_photo;
      ImageView memberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (memberPhoto == null) {
        break missingId;
      }

      id = R.id.rl_photo;
      // findChildViewById is generic, so a view with this id but of another type is not caught
      // here and fails with ClassCastException on assignment instead.
      RelativeLayout rlPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlPhoto == null) {
        break missingId;
      }

      return new ItemMatchedChatListBinding((LinearLayout) rootView, ivUnreadIcon, memberName,
          memberPhoto, rlPhoto);
    }
    // id holds the last value set before the break, e.g. the id of member_photo when memberName
    // was found but memberPhoto was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
