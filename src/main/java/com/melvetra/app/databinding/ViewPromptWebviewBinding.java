/*
 * Binds the view_prompt_webview layout, which holds an ImageButton, a ProgressBar, a TextView, a
 * RelativeLayout, a WebView and two LinearLayouts. inflate builds the tree and delegates to bind,
 * which resolves each child by id in a fixed order and throws with that id's resource name on the
 * first one not found. The root LinearLayout is exposed both by getRoot and as popupBg, so both
 * refer to one object.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ViewPromptWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it can never be missing.
   */
  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final LinearLayout popupParent;

  @NonNull
  public final TextView tvPopUpTitle;

  @NonNull
  public final RelativeLayout vLoading;

  @NonNull
  public final WebView wvContent;

  private ViewPromptWebviewBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull ProgressBar pbLoading, @NonNull LinearLayout popupBg,
      @NonNull LinearLayout popupParent, @NonNull TextView tvPopUpTitle,
      @NonNull RelativeLayout vLoading, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.pbLoading = pbLoading;
    this.popupBg = popupBg;
    this.popupParent = popupParent;
    this.tvPopUpTitle = tvPopUpTitle;
    this.vLoading = vLoading;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPromptWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPromptWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make matching layout params; attaching is done
    // by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_prompt_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPromptWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so when the block is left by break it names the view that
      // was not found.
      id = R.id.btnClose;
      ImageButton btnClose = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.pbLoading);
      if (pbLoading == null) {
        break missingId;
      }

      // The root doubles as popupBg; the cast throws ClassCastException if the layout's root is
      // not a LinearLayout.
      LinearLayout popupBg = (LinearLayout) rootView;

      id = R.id.popup_parent;
      LinearLayout popupParent = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.popup_parent);
      if (popupParent == null) {
        break missingId;
      }

      id = R.id.tvPopUpTitle;
      TextView tvPopUpTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPopUpTitle);
      if (tvPopUpTitle == null) {
        break missingId;
      }

      id = R.id.vLoading;
      RelativeLayout vLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.vLoading);
      if (vLoading == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = (WebView) ViewBindings.findChildViewById(rootView, R.id.wvContent);
      if (wvContent == null) {
        break missingId;
      }

      return new ViewPromptWebviewBinding((LinearLayout) rootView, btnClose, pbLoading, popupBg,
          popupParent, tvPopUpTitle, vLoading, wvContent);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the exception
    // points at the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
