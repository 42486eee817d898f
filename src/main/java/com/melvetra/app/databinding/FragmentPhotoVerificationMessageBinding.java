/*
 * Inflates or binds the fragment_photo_verification_message layout, whose FrameLayout root holds
 * nineteen required child views exposed as final fields. Both inflate overloads finish in bind,
 * which looks the children up one by one in a fixed order. It calls the private constructor only
 * after every lookup succeeds. The first absent child ends the scan and is reported by name in a
 * NullPointerException, so a caller never receives a binding with a null view.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class FragmentPhotoVerificationMessageBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as FrameLayout, so callers get the concrete root
   * type without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView btnVerify;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ImageView ivGiftIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final RelativeLayout photoContainer;

  /**
   * Despite its name, this field is typed RelativeLayout, so only RelativeLayout and View methods
   * are available on it.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final RelativeLayout ryInstruction;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGiftTitle;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvReminder;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUploading;

  @NonNull
  public final TextView tvVerify;

  @NonNull
  public final LinearLayout viewGift;

  @NonNull
  public final LinearLayout viewGiftFunctions;

  @NonNull
  public final LinearLayout viewReminder;

  /**
   * Private and called only from bind. The argument order must match the order in which bind
   * passes the nineteen views, because several share a type and a swapped pair would still
   * compile.
   */
  private FragmentPhotoVerificationMessageBinding(@NonNull FrameLayout rootView,
      @NonNull CardView btnVerify, @NonNull LinearLayout contentView,
      @NonNull ImageView ivGiftIcon, @NonNull ImageView ivIcon, @NonNull ImageView ivPhoto,
      @NonNull RelativeLayout photoContainer, @NonNull RelativeLayout progressBar,
      @NonNull RelativeLayout ryInstruction, @NonNull ScrollView scrollView,
      @NonNull TextView tvDesc, @NonNull TextView tvGiftTitle, @NonNull TextView tvInstruction,
      @NonNull TextView tvReminder, @NonNull TextView tvTitle, @NonNull TextView tvUploading,
      @NonNull TextView tvVerify, @NonNull LinearLayout viewGift,
      @NonNull LinearLayout viewGiftFunctions, @NonNull LinearLayout viewReminder) {
    // All nineteen view fields are final and assigned once here, so the references never change
    // after bind returns.
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.contentView = contentView;
    this.ivGiftIcon = ivGiftIcon;
    this.ivIcon = ivIcon;
    this.ivPhoto = ivPhoto;
    this.photoContainer = photoContainer;
    this.progressBar = progressBar;
    this.ryInstruction = ryInstruction;
    this.scrollView = scrollView;
    this.tvDesc = tvDesc;
    this.tvGiftTitle = tvGiftTitle;
    this.tvInstruction = tvInstruction;
    this.tvReminder = tvReminder;
    this.tvTitle = tvTitle;
    this.tvUploading = tvUploading;
    this.tvVerify = tvVerify;
    this.viewGift = viewGift;
    this.viewGiftFunctions = viewGiftFunctions;
    this.viewReminder = viewReminder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoVerificationMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoVerificationMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so that bind always receives the inflated root itself rather than the
    // parent an attaching inflate would return. The explicit addView then attaches it when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_photo_verification_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoVerificationMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      // The scan follows field order, btnVerify first and viewReminder last, so when several views
      // are absent the earliest in this sequence is the one named.
      id = R.id.btnVerify;
      CardView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.ivGiftIcon;
      ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      // If ivPhoto is absent, the scan stops here with id set to R.id.ivPhoto. The four lookups
      // before it have succeeded and the fourteen after it never run.
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.photoContainer;
      RelativeLayout photoContainer = ViewBindings.findChildViewById(rootView, id);
      if (photoContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ryInstruction;
      RelativeLayout ryInstruction = ViewBindings.findChildViewById(rootView, id);
      if (ryInstruction == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvGiftTitle;
      TextView tvGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTitle == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvReminder;
      TextView tvReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvReminder == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUploading;
      TextView tvUploading = ViewBindings.findChildViewById(rootView, id);
      if (tvUploading == null) {
        break missingId;
      }

      id = R.id.tvVerify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      id = R.id.viewGift;
      LinearLayout viewGift = ViewBindings.findChildViewById(rootView, id);
      if (viewGift == null) {
        break missingId;
      }

      id = R.id.viewGiftFunctions;
      LinearLayout viewGiftFunctions = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftFunctions == null) {
        break missingId;
      }

      id = R.id.viewReminder;
      LinearLayout viewReminder = ViewBindings.findChildViewById(rootView, id);
      if (viewReminder == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null views. The cast to FrameLayout
      // throws ClassCastException if the layout root is another type.
      return new FragmentPhotoVerificationMessageBinding((FrameLayout) rootView, btnVerify,
          contentView, ivGiftIcon, ivIcon, ivPhoto, photoContainer, progressBar, ryInstruction,
          scrollView, tvDesc, tvGiftTitle, tvInstruction, tvReminder, tvTitle, tvUploading,
          tvVerify, viewGift, viewGiftFunctions, viewReminder);
    }
    // id holds whichever lookup broke the block, and getResourceName converts it to the
    // package:type/entry resource name placed after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking, say, tvUploading therefore fails at bind time with that name, rather than
    // later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
