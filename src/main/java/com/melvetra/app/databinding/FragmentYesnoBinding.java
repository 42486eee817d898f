/*
 * Binds the fragment_yesno layout, whose only looked-up child is pager, a NonSwipeableViewPager.
 * The RelativeLayout root is exposed twice, through getRoot and as bubbleLayoutParent. bind fails
 * only when pager is absent or the root has the wrong type.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.NonSwipeableViewPager;

public final class FragmentYesnoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root: bind assigns it by casting rootView rather than searching, so no
   * lookup can fail for it.
   */
  @NonNull
  public final RelativeLayout bubbleLayoutParent;

  @NonNull
  public final NonSwipeableViewPager pager;

  private FragmentYesnoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bubbleLayoutParent, @NonNull NonSwipeableViewPager pager) {
    this.rootView = rootView;
    this.bubbleLayoutParent = bubbleLayoutParent;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYesnoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYesnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_yesno, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYesnoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException here, ahead of the pager check.
      RelativeLayout bubbleLayoutParent = (RelativeLayout) rootView;

      id = R.id.pager;
      NonSwipeableViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new FragmentYesnoBinding((RelativeLayout) rootView, bubbleLayoutParent, pager);
    }
    // pager is the only lookup that can break out of the block, so this message always names its
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
