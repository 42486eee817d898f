/*
 * Binds the activity_payment_plan layout to typed, non-null references for thirty-one of its views
 * plus its RelativeLayout root. Instances come only from the static factories: inflate builds the
 * view tree and passes it to bind, or bind can be called directly on a tree that already exists.
 * bind looks each view up by id in a fixed order. It then either returns a fully populated object
 * or throws naming the first id it could not find, so a partly filled binding is never returned.
 * After construction the object only holds final references and does no further work.
 */
package com.melvetra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.customView.WrapContentHeightViewPager;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ActivityPaymentPlanBinding implements ViewBinding {
  /**
   * Private root of the tree, returned by getRoot; it is the same view that was passed to bind,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView IvDiscountImage;

  @NonNull
  public final AppCompatButton btnGetCoupon;

  @NonNull
  public final MaterialCardView cvDialog;

  @NonNull
  public final RelativeLayout dialogContainer;

  @NonNull
  public final Guideline dividerTimerBottom;

  @NonNull
  public final Guideline dividerTimerLeft;

  @NonNull
  public final Guideline dividerTimerRight;

  @NonNull
  public final Guideline dividerTimerTop;

  @NonNull
  public final ScrollingPagerIndicator indicator;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayoutCompat llTImer;

  @NonNull
  public final RecyclerView paymentPlanRecyclerView;

  @NonNull
  public final ProgressBar planProgressBar;

  @NonNull
  public final LinearLayout popupBg;

  @NonNull
  public final RelativeLayout rlSpace;

  @NonNull
  public final RelativeLayout rlTerms1;

  @NonNull
  public final RelativeLayout rlTerms3;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RelativeLayout rlTvClose;

  @NonNull
  public final CardView ryTimer;

  /**
   * The three TextSwitchers are looked up in hour, minute, second order, so a layout missing
   * tsHour is reported before tsMin or tsSec are even checked.
   */
  @NonNull
  public final TextSwitcher tsHour;

  @NonNull
  public final TextSwitcher tsMin;

  @NonNull
  public final TextSwitcher tsSec;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvGotoTerm1;

  @NonNull
  public final TextView tvGotoTerm2;

  @NonNull
  public final TextView tvGotoTerm3;

  @NonNull
  public final TextView tvPaymentTerms;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WrapContentHeightViewPager viewPager;

  /**
   * Private so that every instance comes from bind, which has already found each argument. The
   * parameter order must match the call in bind exactly: many parameters share a type (rlTerms1
   * and rlTerms3 are both RelativeLayout, for example), so a swap would still compile but bind the
   * wrong views.
   */
  private ActivityPaymentPlanBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView IvDiscountImage, @NonNull AppCompatButton btnGetCoupon,
      @NonNull MaterialCardView cvDialog, @NonNull RelativeLayout dialogContainer,
      @NonNull Guideline dividerTimerBottom, @NonNull Guideline dividerTimerLeft,
      @NonNull Guideline dividerTimerRight, @NonNull Guideline dividerTimerTop,
      @NonNull ScrollingPagerIndicator indicator, @NonNull ImageView ivClose,
      @NonNull LinearLayoutCompat llTImer, @NonNull RecyclerView paymentPlanRecyclerView,
      @NonNull ProgressBar planProgressBar, @NonNull LinearLayout popupBg,
      @NonNull RelativeLayout rlSpace, @NonNull RelativeLayout rlTerms1,
      @NonNull RelativeLayout rlTerms3, @NonNull RelativeLayout rlTitle,
      @NonNull RelativeLayout rlTvClose, @NonNull CardView ryTimer, @NonNull TextSwitcher tsHour,
      @NonNull TextSwitcher tsMin, @NonNull TextSwitcher tsSec, @NonNull TextView tvClose,
      @NonNull TextView tvGotoTerm1, @NonNull TextView tvGotoTerm2, @NonNull TextView tvGotoTerm3,
      @NonNull TextView tvPaymentTerms, @NonNull TextView tvRestore, @NonNull TextView tvTitle,
      @NonNull WrapContentHeightViewPager viewPager) {
    this.rootView = rootView;
    this.IvDiscountImage = IvDiscountImage;
    this.btnGetCoupon = btnGetCoupon;
    this.cvDialog = cvDialog;
    this.dialogContainer = dialogContainer;
    this.dividerTimerBottom = dividerTimerBottom;
    this.dividerTimerLeft = dividerTimerLeft;
    this.dividerTimerRight = dividerTimerRight;
    this.dividerTimerTop = dividerTimerTop;
    this.indicator = indicator;
    this.ivClose = ivClose;
    this.llTImer = llTImer;
    this.paymentPlanRecyclerView = paymentPlanRecyclerView;
    this.planProgressBar = planProgressBar;
    this.popupBg = popupBg;
    this.rlSpace = rlSpace;
    this.rlTerms1 = rlTerms1;
    this.rlTerms3 = rlTerms3;
    this.rlTitle = rlTitle;
    this.rlTvClose = rlTvClose;
    this.ryTimer = ryTimer;
    this.tsHour = tsHour;
    this.tsMin = tsMin;
    this.tsSec = tsSec;
    this.tvClose = tvClose;
    this.tvGotoTerm1 = tvGotoTerm1;
    this.tvGotoTerm2 = tvGotoTerm2;
    this.tvGotoTerm3 = tvGotoTerm3;
    this.tvPaymentTerms = tvPaymentTerms;
    this.tvRestore = tvRestore;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use the root where a
   * RelativeLayout is expected without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Form for a standalone tree: with no parent the root gets no parent-derived layout params and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is still passed so the root's layout_ attributes
    // are resolved against it. Attaching is done separately below because LayoutInflater would
    // otherwise return the parent, and bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_payment_plan, parent, false);
    if (attachToParent) {
      // Reached only when the caller asked to attach, so parent must be non-null in that case.
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentPlanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, with id still holding the id
    // that failed. The only normal exit is the return at its end.
    missingId: {
      id = R.id.IvDiscountImage;
      // findChildViewById searches the views beneath rootView. If a view of a different type sits
      // at that id, the failure is a ClassCastException at this assignment, not a null.
      ImageView IvDiscountImage = ViewBindings.findChildViewById(rootView, id);
      if (IvDiscountImage == null) {
        break missingId;
      }

      id = R.id.btnGetCoupon;
      AppCompatButton btnGetCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCoupon == null) {
        break missingId;
      }

      id = R.id.cvDialog;
      MaterialCardView cvDialog = ViewBindings.findChildViewById(rootView, id);
      if (cvDialog == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      RelativeLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      // The divider ids use underscores, for example divider_timerBottom, while the fields use
      // camel case. The layout must contain the id, not the field name.
      id = R.id.divider_timerBottom;
      Guideline dividerTimerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimerBottom == null) {
        break missingId;
      }

      id = R.id.divider_timerLeft;
      Guideline dividerTimerLeft = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimerLeft == null) {
        break missingId;
      }

      id = R.id.divider_timerRight;
      Guideline dividerTimerRight = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimerRight == null) {
        break missingId;
      }

      id = R.id.divider_timerTop;
      Guideline dividerTimerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimerTop == null) {
        break missingId;
      }

      id = R.id.indicator;
      ScrollingPagerIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llTImer;
      LinearLayoutCompat llTImer = ViewBindings.findChildViewById(rootView, id);
      if (llTImer == null) {
        break missingId;
      }

      // The id payment_plan_recycler_view differs in spelling from the field name; only the id
      // matters for the lookup.
      id = R.id.payment_plan_recycler_view;
      RecyclerView paymentPlanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentPlanRecyclerView == null) {
        break missingId;
      }

      id = R.id.planProgressBar;
      ProgressBar planProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (planProgressBar == null) {
        break missingId;
      }

      id = R.id.popup_bg;
      LinearLayout popupBg = ViewBindings.findChildViewById(rootView, id);
      if (popupBg == null) {
        break missingId;
      }

      id = R.id.rlSpace;
      RelativeLayout rlSpace = ViewBindings.findChildViewById(rootView, id);
      if (rlSpace == null) {
        break missingId;
      }

      id = R.id.rlTerms1;
      RelativeLayout rlTerms1 = ViewBindings.findChildViewById(rootView, id);
      if (rlTerms1 == null) {
        break missingId;
      }

      id = R.id.rlTerms3;
      RelativeLayout rlTerms3 = ViewBindings.findChildViewById(rootView, id);
      if (rlTerms3 == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rlTvClose;
      RelativeLayout rlTvClose = ViewBindings.findChildViewById(rootView, id);
      if (rlTvClose == null) {
        break missingId;
      }

      id = R.id.ryTimer;
      CardView ryTimer = ViewBindings.findChildViewById(rootView, id);
      if (ryTimer == null) {
        break missingId;
      }

      id = R.id.tsHour;
      TextSwitcher tsHour = ViewBindings.findChildViewById(rootView, id);
      if (tsHour == null) {
        break missingId;
      }

      id = R.id.tsMin;
      TextSwitcher tsMin = ViewBindings.findChildViewById(rootView, id);
      if (tsMin == null) {
        break missingId;
      }

      id = R.id.tsSec;
      TextSwitcher tsSec = ViewBindings.findChildViewById(rootView, id);
      if (tsSec == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvGotoTerm1;
      TextView tvGotoTerm1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoTerm1 == null) {
        break missingId;
      }

      id = R.id.tvGotoTerm2;
      TextView tvGotoTerm2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoTerm2 == null) {
        break missingId;
      }

      id = R.id.tvGotoTerm3;
      TextView tvGotoTerm3 = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoTerm3 == null) {
        break missingId;
      }

      id = R.id.tvPaymentTerms;
      TextView tvPaymentTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentTerms == null) {
        break missingId;
      }

      id = R.id.tvRestore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      WrapContentHeightViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The cast requires the layout root to be a
      // RelativeLayout; otherwise this throws ClassCastException instead of the missing-view
      // error.
      return new ActivityPaymentPlanBinding((RelativeLayout) rootView, IvDiscountImage, btnGetCoupon,
          cvDialog, dialogContainer, dividerTimerBottom, dividerTimerLeft, dividerTimerRight,
          dividerTimerTop, indicator, ivClose, llTImer, paymentPlanRecyclerView, planProgressBar,
          popupBg, rlSpace, rlTerms1, rlTerms3, rlTitle, rlTvClose, ryTimer, tsHour, tsMin, tsSec,
          tvClose, tvGotoTerm1, tvGotoTerm2, tvGotoTerm3, tvPaymentTerms, tvRestore, tvTitle,
          viewPager);
    }
    // Turns the failing id into its full resource name. For example, if only rlTerms1 is absent,
    // id holds R.id.rlTerms1 and the name has the form <package>:id/rlTerms1.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers are not forced to catch it. Only the first missing id is reported,
    // even if several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
