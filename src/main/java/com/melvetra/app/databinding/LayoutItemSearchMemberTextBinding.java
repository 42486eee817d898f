/*
 * Binds layout_item_search_member_text, with the same LinearLayout root and the same rlBackground,
 * rlBottomMargin, tvTitle and tvValue lookups as the range item, but with no slider. inflate
 * creates the tree, attaches it to the parent if asked, and hands it to bind. bind returns a
 * holder only once all four children are found and otherwise throws, naming the first one that is
 * missing.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class LayoutItemSearchMemberTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlBackground;

  @NonNull
  public final RelativeLayout rlBottomMargin;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  private LayoutItemSearchMemberTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlBackground, @NonNull RelativeLayout rlBottomMargin,
      @NonNull TextView tvTitle, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.rlBackground = rlBackground;
    this.rlBottomMargin = rlBottomMargin;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemSearchMemberTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemSearchMemberTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below rather than by the inflater, so parent here
    // only supplies layout params; passing true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_item_search_member_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemSearchMemberTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of lookups decides which ID is reported when several are missing; a layout with
    // neither text view reports tvTitle.
    missingId: {
      id = R.id.rlBackground;
      LinearLayout rlBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.rlBottomMargin;
      RelativeLayout rlBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomMargin == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new LayoutItemSearchMemberTextBinding((LinearLayout) rootView, rlBackground,
          rlBottomMargin, tvTitle, tvValue);
    }
    // Converts the stored ID into its resource name so the exception message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
