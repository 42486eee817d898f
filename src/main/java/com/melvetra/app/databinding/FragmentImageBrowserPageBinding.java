/*
 * Binds the fragment_image_browser_page layout, whose root is a FrameLayout. The page holds a
 * PhotoView image, a lock overlay, and a description area built from a ScrollView, two
 * LinearLayouts and three TextViews. inflate creates the tree and hands it to bind. bind verifies
 * eight ids in a fixed order and only then builds the holder through the private constructor. Any
 * absent id stops the binding with a NullPointerException carrying that id's resource name.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.melvetra.app.R;

public final class FragmentImageBrowserPageBinding implements ViewBinding {
  /**
   * A FrameLayout here, so getRoot returns FrameLayout and bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A PhotoView from the chrisbanes photoview library. The lookup in bind casts to that class.
   */
  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final LinearLayout llDesc;

  @NonNull
  public final LinearLayout llDesc2;

  @NonNull
  public final ScrollView svDesc;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescHidden;

  @NonNull
  public final TextView tvDescMore;

  @NonNull
  public final RelativeLayout viewLock;

  /**
   * Both the LinearLayout and TextView groups are positional, so llDesc and llDesc2, or tvDesc,
   * tvDescHidden and tvDescMore, would compile in swapped order. The call in bind must keep them
   * aligned.
   */
  private FragmentImageBrowserPageBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView imageView, @NonNull LinearLayout llDesc, @NonNull LinearLayout llDesc2,
      @NonNull ScrollView svDesc, @NonNull TextView tvDesc, @NonNull TextView tvDescHidden,
      @NonNull TextView tvDescMore, @NonNull RelativeLayout viewLock) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.llDesc = llDesc;
    this.llDesc2 = llDesc2;
    this.svDesc = svDesc;
    this.tvDesc = tvDesc;
    this.tvDescHidden = tvDescHidden;
    this.tvDescMore = tvDescMore;
    this.viewLock = viewLock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageBrowserPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent-derived LayoutParams on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageBrowserPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is not done by the inflater, so addView is the single place the root joins parent.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_image_browser_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageBrowserPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the search, so on failure it already names imageView for the exception
      // below.
      id = R.id.imageView;
      PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.llDesc;
      LinearLayout llDesc = ViewBindings.findChildViewById(rootView, id);
      if (llDesc == null) {
        break missingId;
      }

      id = R.id.llDesc2;
      LinearLayout llDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (llDesc2 == null) {
        break missingId;
      }

      id = R.id.svDesc;
      ScrollView svDesc = ViewBindings.findChildViewById(rootView, id);
      if (svDesc == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // tvDescHidden is required like the others, so a layout without it fails binding even though
      // tvDesc exists.
      id = R.id.tvDescHidden;
      TextView tvDescHidden = ViewBindings.findChildViewById(rootView, id);
      if (tvDescHidden == null) {
        break missingId;
      }

      id = R.id.tvDescMore;
      TextView tvDescMore = ViewBindings.findChildViewById(rootView, id);
      if (tvDescMore == null) {
        break missingId;
      }

      id = R.id.viewLock;
      RelativeLayout viewLock = ViewBindings.findChildViewById(rootView, id);
      if (viewLock == null) {
        break missingId;
      }

      // Built only when all eight lookups succeed. The FrameLayout cast then applies to the view
      // passed to bind.
      return new FragmentImageBrowserPageBinding((FrameLayout) rootView, imageView, llDesc, llDesc2,
          svDesc, tvDesc, tvDescHidden, tvDescMore, viewLock);
    }
    // The message uses the full resource name, e.g. one ending in id/viewLock when only the last
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
