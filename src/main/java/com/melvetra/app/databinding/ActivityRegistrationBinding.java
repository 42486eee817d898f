/*
 * Binds the views of the activity_registration layout to typed, final fields, so callers reach
 * them without repeated id lookups. Both inflate overloads build the view tree and hand its root
 * to bind, which also serves a tree inflated elsewhere. bind looks up 26 child ids in a fixed
 * order and builds an instance only when every one is found. Otherwise it throws a
 * NullPointerException naming the first absent id. The root must be a LinearLayout, since bind
 * casts it to one.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.app.R;

public final class ActivityRegistrationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final ImageView ivBirthdayNext;

  @NonNull
  public final ImageView ivEmailEdit;

  @NonNull
  public final ImageView ivGenderNext;

  @NonNull
  public final ImageView ivLocationNext;

  @NonNull
  public final ImageView ivNameEdit;

  @NonNull
  public final TextView lblBirthday;

  @NonNull
  public final TextView lblEmail;

  @NonNull
  public final TextView lblLocation;

  @NonNull
  public final TextView lblName;

  @NonNull
  public final TextView lblPromoCode;

  @NonNull
  public final TextView lblSex;

  /**
   * Bound from the id rl_progress; the field name is the camelCase form of that id.
   */
  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final LinearLayout rowBirthday;

  @NonNull
  public final LinearLayout rowEmail;

  @NonNull
  public final LinearLayout rowLocation;

  @NonNull
  public final LinearLayout rowName;

  @NonNull
  public final LinearLayout rowPromoCode;

  @NonNull
  public final LinearLayout rowSex;

  @NonNull
  public final EditText tvBirthday;

  @NonNull
  public final EditText tvEmail;

  @NonNull
  public final EditText tvLocation;

  @NonNull
  public final EditText tvName;

  @NonNull
  public final EditText tvPromoCode;

  @NonNull
  public final EditText tvSex;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that only bind can construct an instance, and only after it has checked each
   * argument for null; it stores the references and does no lookups itself.
   */
  private ActivityRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull ImageView ivBirthdayNext,
      @NonNull ImageView ivEmailEdit, @NonNull ImageView ivGenderNext,
      @NonNull ImageView ivLocationNext, @NonNull ImageView ivNameEdit,
      @NonNull TextView lblBirthday, @NonNull TextView lblEmail, @NonNull TextView lblLocation,
      @NonNull TextView lblName, @NonNull TextView lblPromoCode, @NonNull TextView lblSex,
      @NonNull RelativeLayout rlProgress, @NonNull LinearLayout rowBirthday,
      @NonNull LinearLayout rowEmail, @NonNull LinearLayout rowLocation,
      @NonNull LinearLayout rowName, @NonNull LinearLayout rowPromoCode,
      @NonNull LinearLayout rowSex, @NonNull EditText tvBirthday, @NonNull EditText tvEmail,
      @NonNull EditText tvLocation, @NonNull EditText tvName, @NonNull EditText tvPromoCode,
      @NonNull EditText tvSex, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.ivBirthdayNext = ivBirthdayNext;
    this.ivEmailEdit = ivEmailEdit;
    this.ivGenderNext = ivGenderNext;
    this.ivLocationNext = ivLocationNext;
    this.ivNameEdit = ivNameEdit;
    this.lblBirthday = lblBirthday;
    this.lblEmail = lblEmail;
    this.lblLocation = lblLocation;
    this.lblName = lblName;
    this.lblPromoCode = lblPromoCode;
    this.lblSex = lblSex;
    this.rlProgress = rlProgress;
    this.rowBirthday = rowBirthday;
    this.rowEmail = rowEmail;
    this.rowLocation = rowLocation;
    this.rowName = rowName;
    this.rowPromoCode = rowPromoCode;
    this.rowSex = rowSex;
    this.tvBirthday = tvBirthday;
    this.tvEmail = tvEmail;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
    this.tvPromoCode = tvPromoCode;
    this.tvSex = tvSex;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns LinearLayout rather than View as a covariant override, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot build LayoutParams for the root from its layout_
    // attributes, and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets LayoutParams suited to it, but attachToRoot is always
    // false here: with true, LayoutInflater would return the parent instead of the layout root,
    // and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    // A true attachToParent requires a non-null parent, or addView is called on null and throws a
    // NullPointerException. The root is added before bind runs, so it is already in the parent if
    // bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, the code below still holds the id
    // whose lookup failed.
    int id;
    // Each failed lookup breaks out of this block to the error path. The block ends in a return,
    // so the code after it runs only when some view was missing.
    missingId: {
      // Every step sets id before searching, and the checks run in this order, so the reported id
      // is always the first absent one. For example, if btnNext is found but ivBirthdayNext is
      // not, id holds R.id.ivBirthdayNext at the break.
      id = R.id.btnNext;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the declared type at this assignment, so a view with the right id but
      // another class fails with ClassCastException rather than returning null.
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ivBirthdayNext;
      ImageView ivBirthdayNext = ViewBindings.findChildViewById(rootView, id);
      if (ivBirthdayNext == null) {
        break missingId;
      }

      id = R.id.ivEmailEdit;
      ImageView ivEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailEdit == null) {
        break missingId;
      }

      id = R.id.ivGenderNext;
      ImageView ivGenderNext = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderNext == null) {
        break missingId;
      }

      id = R.id.ivLocationNext;
      ImageView ivLocationNext = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationNext == null) {
        break missingId;
      }

      id = R.id.ivNameEdit;
      ImageView ivNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivNameEdit == null) {
        break missingId;
      }

      id = R.id.lblBirthday;
      TextView lblBirthday = ViewBindings.findChildViewById(rootView, id);
      if (lblBirthday == null) {
        break missingId;
      }

      id = R.id.lblEmail;
      TextView lblEmail = ViewBindings.findChildViewById(rootView, id);
      if (lblEmail == null) {
        break missingId;
      }

      id = R.id.lblLocation;
      TextView lblLocation = ViewBindings.findChildViewById(rootView, id);
      if (lblLocation == null) {
        break missingId;
      }

      id = R.id.lblName;
      TextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.lblPromoCode;
      TextView lblPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (lblPromoCode == null) {
        break missingId;
      }

      id = R.id.lblSex;
      TextView lblSex = ViewBindings.findChildViewById(rootView, id);
      if (lblSex == null) {
        break missingId;
      }

      id = R.id.rl_progress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      id = R.id.rowBirthday;
      LinearLayout rowBirthday = ViewBindings.findChildViewById(rootView, id);
      if (rowBirthday == null) {
        break missingId;
      }

      id = R.id.rowEmail;
      LinearLayout rowEmail = ViewBindings.findChildViewById(rootView, id);
      if (rowEmail == null) {
        break missingId;
      }

      id = R.id.rowLocation;
      LinearLayout rowLocation = ViewBindings.findChildViewById(rootView, id);
      if (rowLocation == null) {
        break missingId;
      }

      id = R.id.rowName;
      LinearLayout rowName = ViewBindings.findChildViewById(rootView, id);
      if (rowName == null) {
        break missingId;
      }

      id = R.id.rowPromoCode;
      LinearLayout rowPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (rowPromoCode == null) {
        break missingId;
      }

      id = R.id.rowSex;
      LinearLayout rowSex = ViewBindings.findChildViewById(rootView, id);
      if (rowSex == null) {
        break missingId;
      }

      id = R.id.tvBirthday;
      EditText tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      EditText tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      EditText tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvName;
      EditText tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPromoCode;
      EditText tvPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoCode == null) {
        break missingId;
      }

      id = R.id.tvSex;
      EditText tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null views; the cast requires the layout's
      // root element to be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityRegistrationBinding((LinearLayout) rootView, btnNext, ivBirthdayNext,
          ivEmailEdit, ivGenderNext, ivLocationNext, ivNameEdit, lblBirthday, lblEmail, lblLocation,
          lblName, lblPromoCode, lblSex, rlProgress, rowBirthday, rowEmail, rowLocation, rowName,
          rowPromoCode, rowSex, tvBirthday, tvEmail, tvLocation, tvName, tvPromoCode, tvSex,
          tvTitle);
    }
    // getResourceName gives the full name in the form package:type/entry, so the message
    // identifies the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract of bind, and the caller
    // never gets a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
