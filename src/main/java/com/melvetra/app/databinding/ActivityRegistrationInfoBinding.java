/*
 * Binds the views of the activity_registration_info layout, a LinearLayout root with four required
 * children, to typed final fields. inflate creates the tree and passes its root to bind. bind
 * finds each child by id in order and throws a NullPointerException naming the first id it cannot
 * find.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;

public final class ActivityRegistrationInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * Typed as the app's MemberInfoRecyclerView, so the element with this id in the layout must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MemberInfoRecyclerView memberInfoRecyclerView;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final TextView tvTitle;

  private ActivityRegistrationInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull MemberInfoRecyclerView memberInfoRecyclerView,
      @NonNull RelativeLayout rlProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.memberInfoRecyclerView = memberInfoRecyclerView;
    this.rlProgress = rlProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not the parent. A true
    // attachToParent then adds the root to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_registration_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path can name the one that failed.
    int id;
    missingId: {
      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.memberInfoRecyclerView;
      MemberInfoRecyclerView memberInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all four children were found; the cast needs a LinearLayout root.
      return new ActivityRegistrationInfoBinding((LinearLayout) rootView, btnNext,
          memberInfoRecyclerView, rlProgress, tvTitle);
    }
    // The id left in id after the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
