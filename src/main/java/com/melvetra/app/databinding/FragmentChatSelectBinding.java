/*
 * Binds the fragment_chat_select layout, whose LinearLayout root also serves as the
 * bubbleLayoutParent field, plus a ViewPager and a SelectorContentView found beneath it. Only
 * those two children are looked up. The root is taken as is, so getRoot and bubbleLayoutParent
 * return the same view.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;

public final class FragmentChatSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bubbleLayoutParent;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final SelectorContentView selectorView;

  private FragmentChatSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bubbleLayoutParent, @NonNull ViewPager pager,
      @NonNull SelectorContentView selectorView) {
    this.rootView = rootView;
    this.bubbleLayoutParent = bubbleLayoutParent;
    this.pager = pager;
    this.selectorView = selectorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root that bind casts, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.fragment_chat_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatSelectBinding bind(@NonNull View rootView) {
    int id;
    // The root is cast before any lookup, so a non-LinearLayout root throws ClassCastException
    // before pager is searched. id is unassigned at that point, but every break follows an
    // assignment.
    missingId: {
      // The root view itself is the bubble layout parent.
      LinearLayout bubbleLayoutParent = (LinearLayout) rootView;

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.selectorView;
      SelectorContentView selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      return new FragmentChatSelectBinding(bubbleLayoutParent, bubbleLayoutParent, pager,
          selectorView);
    }
    // Reached only when pager or selectorView was not found; id names whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
