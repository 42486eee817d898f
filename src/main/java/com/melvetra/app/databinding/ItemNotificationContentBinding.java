/*
 * Inflates or wraps the item_notification_content layout, keeping its CardView root and five
 * children: a notice image, a profile picture, content and title TextViews, and a RelativeLayout
 * container. Both inflate overloads end in bind, which resolves the five children in declaration
 * order and stops at the first absent one, throwing NullPointerException whose message carries
 * that id's resource name. A returned binding therefore always has all six references non-null,
 * and since every field is final, a binding stays tied to one view tree; rebinding another tree
 * means calling bind again.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ItemNotificationContentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivNoticeImage;

  @NonNull
  public final ImageView ivProfilePic;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout viewContent;

  private ItemNotificationContentBinding(@NonNull CardView rootView,
      @NonNull ImageView ivNoticeImage, @NonNull ImageView ivProfilePic,
      @NonNull TextView tvContent, @NonNull TextView tvTitle,
      @NonNull RelativeLayout viewContent) {
    this.rootView = rootView;
    this.ivNoticeImage = ivNoticeImage;
    this.ivProfilePic = ivProfilePic;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the return value, so bind always
    // receives the CardView rather than the parent.
    View root = inflater.inflate(R.layout.item_notification_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationContentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    missingId: {
      // Order decides the reported id: with ivNoticeImage present but tvContent and tvTitle
      // missing, the exception names tvContent.
      id = R.id.ivNoticeImage;
      ImageView ivNoticeImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNoticeImage == null) {
        break missingId;
      }

      id = R.id.ivProfilePic;
      ImageView ivProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePic == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewContent;
      // viewContent is a child found by lookup, not the root, so unlike the root-aliased fields in
      // other bindings it can be missing.
      RelativeLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The cast is applied only after every lookup succeeds; a non-CardView root then fails with
      // ClassCastException instead of the missing-view message.
      return new ItemNotificationContentBinding((CardView) rootView, ivNoticeImage, ivProfilePic,
          tvContent, tvTitle, viewContent);
    }
    // id still holds the value from the step that broke out, giving the first missing view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
