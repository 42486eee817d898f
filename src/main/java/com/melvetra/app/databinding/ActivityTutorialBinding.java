/*
 * Holds typed references to the twelve required child views of the layout referenced as
 * R.layout.activity_tutorial, under a RelativeLayout root, including one of the app's own
 * SelectorContentView type. Callers inflate through either overload or bind an existing root, and
 * both paths end in bind, which resolves every child by ID in declaration order before
 * constructing anything. A single absent view fails the whole bind, so a binding with some views
 * missing is never produced, and the fields are final once set.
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
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;

public final class ActivityTutorialBinding implements ViewBinding {
  /**
   * The same root passed to bind; getRoot returns it with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlTurBottom;

  @NonNull
  public final RelativeLayout rlTutorial1;

  @NonNull
  public final RelativeLayout rlTutorial1b;

  @NonNull
  public final RelativeLayout rlTutorial2;

  @NonNull
  public final RelativeLayout rlTutorialDim;

  @NonNull
  public final RelativeLayout rlbottom;

  @NonNull
  public final SelectorContentView selectorView;

  @NonNull
  public final TextView tvBottomHint;

  @NonNull
  public final TextView tvBottomHint1b;

  @NonNull
  public final TextView tvCenterHint;

  @NonNull
  public final TextView tvTopHint;

  @NonNull
  public final LinearLayout viewTop;

  private ActivityTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlTurBottom, @NonNull RelativeLayout rlTutorial1,
      @NonNull RelativeLayout rlTutorial1b, @NonNull RelativeLayout rlTutorial2,
      @NonNull RelativeLayout rlTutorialDim, @NonNull RelativeLayout rlbottom,
      @NonNull SelectorContentView selectorView, @NonNull TextView tvBottomHint,
      @NonNull TextView tvBottomHint1b, @NonNull TextView tvCenterHint,
      @NonNull TextView tvTopHint, @NonNull LinearLayout viewTop) {
    this.rootView = rootView;
    this.rlTurBottom = rlTurBottom;
    this.rlTutorial1 = rlTutorial1;
    this.rlTutorial1b = rlTutorial1b;
    this.rlTutorial2 = rlTutorial2;
    this.rlTutorialDim = rlTutorialDim;
    this.rlbottom = rlbottom;
    this.selectorView = selectorView;
    this.tvBottomHint = tvBottomHint;
    this.tvBottomHint1b = tvBottomHint1b;
    this.tvCenterHint = tvCenterHint;
    this.tvTopHint = tvTopHint;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated for the root and it stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout's own top view rather than parent, and the
    // returned binding still wraps that view. Calling with attachToParent true and a null parent
    // fails on addView.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported below.
    int id;
    // On any break, control skips the constructor and id still holds the ID just tried; e.g. if
    // the first four lookups succeed and rlTutorialDim is absent, the error reports rlTutorialDim.
    missingId: {
      // Resource IDs keep the layout's underscores (rl_tur_bottom) while the field is camel-cased,
      // so search the layout by the ID shown here, not by the field name.
      id = R.id.rl_tur_bottom;
      RelativeLayout rlTurBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlTurBottom == null) {
        break missingId;
      }

      id = R.id.rlTutorial_1;
      RelativeLayout rlTutorial1 = ViewBindings.findChildViewById(rootView, id);
      if (rlTutorial1 == null) {
        break missingId;
      }

      id = R.id.rlTutorial_1b;
      RelativeLayout rlTutorial1b = ViewBindings.findChildViewById(rootView, id);
      if (rlTutorial1b == null) {
        break missingId;
      }

      id = R.id.rlTutorial_2;
      RelativeLayout rlTutorial2 = ViewBindings.findChildViewById(rootView, id);
      if (rlTutorial2 == null) {
        break missingId;
      }

      id = R.id.rlTutorialDim;
      RelativeLayout rlTutorialDim = ViewBindings.findChildViewById(rootView, id);
      if (rlTutorialDim == null) {
        break missingId;
      }

      id = R.id.rlbottom;
      RelativeLayout rlbottom = ViewBindings.findChildViewById(rootView, id);
      if (rlbottom == null) {
        break missingId;
      }

      id = R.id.selectorView;
      // The lookup is generic, so a view with this ID but of another class fails with
      // ClassCastException at this assignment rather than reaching the missing-view error.
      SelectorContentView selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.tvBottomHint;
      TextView tvBottomHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomHint == null) {
        break missingId;
      }

      id = R.id.tvBottomHint1b;
      TextView tvBottomHint1b = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomHint1b == null) {
        break missingId;
      }

      id = R.id.tvCenterHint;
      TextView tvCenterHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterHint == null) {
        break missingId;
      }

      id = R.id.tvTopHint;
      TextView tvTopHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTopHint == null) {
        break missingId;
      }

      id = R.id.viewTop;
      LinearLayout viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Arguments are positional and six of them share the RelativeLayout type, so reordering them
      // still compiles but wires fields to the wrong views; keep this list in step with the
      // constructor parameters.
      return new ActivityTutorialBinding((RelativeLayout) rootView, rlTurBottom, rlTutorial1,
          rlTutorial1b, rlTutorial2, rlTutorialDim, rlbottom, selectorView, tvBottomHint,
          tvBottomHint1b, tvCenterHint, tvTopHint, viewTop);
    }
    // Turns the failing integer ID into its readable resource name, which is the only detail the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
