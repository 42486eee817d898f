/*
 * Binds a list of Payment plans into cards for a RecyclerView. Each card is styled by whether it
 * is selected, by the promo slot its row falls in, and by the subscription type given to the
 * constructor. onBindViewHolder picks the promo type from popularPlanNum and bestPricePlanNum,
 * then hands the payment to the holder's setPaymentPlan. setPaymentPlan reads colors from the
 * shared PaymentPlanConfig and adapter fields such as showExclusiveFunctionTag. Nothing here marks
 * a plan selected on tap; taps only reach the Delegate, and selectPlan is what moves the selection
 * and redraws every row.
 */
package com.melvetra.app.content.activity.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.module.Payment;

import java.util.ArrayList;

public class PaymentPlanAdapter extends RecyclerView.Adapter<PaymentPlanAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list, held by reference as passed to the constructor; binding and getItemCount read
     * it directly, so outside changes show only after a notify call.
     */
    public ArrayList<Payment> mDataset;
    private Delegate mDelegate;
    private PaymentPlanConfig paymentPlanConfig;
    /**
     * Tested against 0 and 1 in the holder: 0 picks the normal title and colored price spans, any
     * other value the photo layout, and 1 together with API 28 or later adds the glow shadow.
     */
    public int mSubscriptionType;
    /**
     * Row indices that get the best-price and popular promo text; both default to 0, and when they
     * are equal the popular label wins because it is tested first.
     */
    public int bestPricePlanNum = 0;
    public int popularPlanNum = 0;
    /**
     * Must be true for the exclusive-function list to appear; false hides it even when the payment
     * has entries.
     */
    public boolean showExclusiveFunctionTag;
    public String currency = "$";
    public String discountImage;
    public String tipsIcon = "";

    public PaymentPlanAdapter(Context context, ArrayList<Payment> myDataSet, PaymentPlanConfig paymentPlanConfig, int pSubscriptionType) {
        this.mContext = context;
        this.mDataset = myDataSet;
        this.paymentPlanConfig = paymentPlanConfig;
        this.mSubscriptionType = pSubscriptionType;
    }

    public void setDelegateListener(Delegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_plan_2, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Payment payment = mDataset.get(position);
        if (payment != null) {
            int promoType = ViewHolder.Plan_Promo_Normal;
            // Example: popularPlanNum 1 and bestPricePlanNum 2 give row 1 the popular label, row 2
            // the best-price label, and every other row none.
            if (position == popularPlanNum) {
                promoType = ViewHolder.Plan_Promo_Poppular;
            } else if (position == bestPricePlanNum) {
                promoType = ViewHolder.Plan_Promo_BestPrice;
            }

            holder.setPaymentPlan(this.mContext, payment, promoType);
            // The listener is replaced on every bind, so a recycled card reports the position of
            // its latest bind; with no delegate set, taps do nothing.
            holder.setOnClickListener(view -> {
                if (mDelegate != null) {
                    mDelegate.onItemClick(view, position, holder);
                }
            });

        }
    }

    /**
     * Clears selection on every payment and sets it on one, then redraws all rows so both the old
     * and new cards restyle; position must be a valid index and no entry may be null, or
     * ArrayList.get or the loop throws.
     */
    public void selectPlan(int position) {
        for (Payment pay : mDataset) {
            pay.setSelected(false);
        }
        mDataset.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Callback for card taps, given the tapped view, the row position captured at bind time and
     * the holder.
     */
    public interface Delegate {
        void onItemClick(final View view, final int position, final PaymentPlanAdapter.ViewHolder viewHolder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        static final int Plan_Promo_Normal = 0;
        static final int Plan_Promo_Poppular = 1;
        static final int Plan_Promo_BestPrice = 2;
        private static final String PrefKey_SavedLocale = "PrefKey_SavedLocale";
        private TextView tvPromoSentence;
        private RelativeLayout ryPromoSentence;
        private TextView tvTitle;
        private TextView tvFunctionTitle;
        private TextView tvFunctionDesc;
        private TextView tvPricePerMonth;
        private TextView tvPriceTotal;
        private LinearLayout exclusiveFunctionView;
        private MaterialCardView paymentPlanCardView;
        private ConstraintLayout viewShadow;
        public RelativeLayout ryDiscountRate;
        private TextView tvDiscountRate;
        private ImageView ivDiscountImage;
        private ImageView ivTipBg;
        private CardView cvHighlight;
        private TextView tvHighlight;

        public ViewHolder(final View v) {
            super(v);
            tvPromoSentence = (TextView) v.findViewById(R.id.tvPromoSentence);
            ryPromoSentence = (RelativeLayout) v.findViewById(R.id.ryPromoSentence);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            exclusiveFunctionView = (LinearLayout) v.findViewById(R.id.exclusiveFunctionView);
            tvFunctionTitle = (TextView) v.findViewById(R.id.tvFunctionTitle);
            tvFunctionDesc = (TextView) v.findViewById(R.id.tvFunctionDesc);
            tvPricePerMonth = (TextView) v.findViewById(R.id.tvPricePerMonth);
            tvPriceTotal = (TextView) v.findViewById(R.id.tvPriceTotal);
            paymentPlanCardView = (MaterialCardView) v.findViewById(R.id.paymentPlanCardView);
            viewShadow = (ConstraintLayout) v.findViewById(R.id.viewShadow);

            ryDiscountRate = (RelativeLayout) v.findViewById(R.id.ryDiscountRate);
            tvDiscountRate = (TextView) v.findViewById(R.id.tvDiscountRate);
            ivDiscountImage = (ImageView) v.findViewById(R.id.ivDiscountImage);

            ivTipBg = (ImageView) v.findViewById(R.id.ivTipBg);
            cvHighlight = (CardView) v.findViewById(R.id.cvHighlight);
            tvHighlight = (TextView) v.findViewById(R.id.tvHighlight);
        }

        /**
         * Restyles the card from one payment on every bind. Promo text is set first because the
         * selection branch decides the promo visibility from that text's length.
         */
        void setPaymentPlan(Context context, Payment pPayment, int planPromo) {
            if (planPromo == Plan_Promo_Poppular) {
                tvPromoSentence.setText(context.getResources().getString(R.string.payment_popular_plan));
            } else if (planPromo == Plan_Promo_BestPrice) {
                tvPromoSentence.setText(context.getResources().getString(R.string.payment_best_price_msg));
            } else {

                tvPromoSentence.setText("");
            }

            // A null or empty discount rate hides the whole discount badge.
            if (pPayment.mDiscountRate != null && pPayment.mDiscountRate.length() > 0) {
                tvDiscountRate.setText(pPayment.mDiscountRate);
                ryDiscountRate.setVisibility(View.VISIBLE);

                // The badge image depends on the string saved under PrefKey_SavedLocale: a value
                // containing "CN" picks the simp drawable, anything else picks the tran drawable,
                // including a missing key read as empty.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String savedLocale = "";
                if (prefs.contains(PrefKey_SavedLocale)) {
                    savedLocale = prefs.getString(PrefKey_SavedLocale, "");
                }
                if (savedLocale.contains("CN")) {
                    ivDiscountImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_limited_sale_simp));
                } else {
                    ivDiscountImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_limited_sale_tran));
                }
            } else {
                ryDiscountRate.setVisibility(View.GONE);
            }

            // selected
            if (pPayment.isSelected()) {
                // INVISIBLE rather than GONE keeps the promo area's layout space when a selected
                // plan has no promo text.
                this.tvPromoSentence.setVisibility(this.tvPromoSentence.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                ryPromoSentence.setVisibility(this.tvPromoSentence.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                paymentPlanCardView.setStrokeColor(ContextCompat.getColor(context, R.color.payment_plan_white_bg));
                // A config color of 0 counts as unset and leaves the current text colors
                // untouched; the same rule holds for the background below.
                if (PaymentPlanAdapter.this.paymentPlanConfig.getSelectedPlanTextColor() != 0) {
                    int textColor = PaymentPlanAdapter.this.paymentPlanConfig.getSelectedPlanTextColor();
                    tvTitle.setTextColor(textColor);
                    tvFunctionTitle.setTextColor(textColor);
                    tvFunctionDesc.setTextColor(textColor);
                    tvPricePerMonth.setTextColor(textColor);
                    tvPriceTotal.setTextColor(textColor);
                }
                if (PaymentPlanAdapter.this.paymentPlanConfig.getSelectedPlanBGColor() != 0) {
                    paymentPlanCardView.setCardBackgroundColor(PaymentPlanAdapter.this.paymentPlanConfig.getSelectedPlanBGColor());
                }
                // Shadow colors need API 28, so older devices only get a smaller elevation.
                if (Build.VERSION.SDK_INT >= 28) {
                    paymentPlanCardView.setElevation(context.getResources().getDimension(R.dimen._10sdp));
                    paymentPlanCardView.setOutlineAmbientShadowColor(ContextCompat.getColor(context, R.color.black_color_30));
                    paymentPlanCardView.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.colorTransparent));
                } else {
                    paymentPlanCardView.setElevation(context.getResources().getDimension(R.dimen._3sdp));
                }
                paymentPlanCardView.setPreventCornerOverlap(true);

                // subscription type 1: photo VIP plan
                if (mSubscriptionType == 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    paymentPlanCardView.setElevation(context.getResources().getDimension(R.dimen._20sdp));
                    paymentPlanCardView.setOutlineAmbientShadowColor(ContextCompat.getColor(mContext, R.color.photo_vip_selected_glow));
                }
            } else {
                this.tvPromoSentence.setVisibility(View.INVISIBLE);
                ryPromoSentence.setVisibility(View.INVISIBLE);
                // Unselected cards start from the white background, and the config may then
                // replace it; a configured background also sets the stroke to the same color and
                // drops elevation to 0.
                paymentPlanCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.payment_plan_white_bg));
                if (PaymentPlanAdapter.this.paymentPlanConfig.getOtherPlanTextColor() != 0) {
                    int textColor = PaymentPlanAdapter.this.paymentPlanConfig.getOtherPlanTextColor();
                    tvTitle.setTextColor(textColor);
                    tvFunctionTitle.setTextColor(textColor);
                    tvFunctionDesc.setTextColor(textColor);
                    tvPricePerMonth.setTextColor(textColor);
                    tvPriceTotal.setTextColor(textColor);
                }
                if (PaymentPlanAdapter.this.paymentPlanConfig.getOtherPlanBGColor() != 0) {
                    paymentPlanCardView.setCardBackgroundColor(PaymentPlanAdapter.this.paymentPlanConfig.getOtherPlanBGColor());
                    paymentPlanCardView.setStrokeColor(PaymentPlanAdapter.this.paymentPlanConfig.getOtherPlanBGColor());
                    paymentPlanCardView.setElevation(0);
                }
                // Photo plans on API 28+ keep a small card elevation with a transparent ambient
                // shadow, undoing any glow a selected bind left on this recycled holder.
                if (mSubscriptionType == 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    paymentPlanCardView.setCardElevation(context.getResources().getDimension(R.dimen._3sdp));
                    paymentPlanCardView.setOutlineAmbientShadowColor(ContextCompat.getColor(mContext, R.color.colorTransparent));
                }
                viewShadow.setBackground(null);
            }

            // subscription type 0: normal VIP plan
            if (mSubscriptionType == 0) {
                ivTipBg.setColorFilter(ContextCompat.getColor(context, R.color.normal_vip_tip_bg));
                tvTitle.setText(context.getResources().getString(R.string.payment_plan_month, pPayment.mPeriod));
            } else {
                ivTipBg.setColorFilter(ContextCompat.getColor(context, R.color.photo_vip_tip_bg));
                tvTitle.setText(context.getResources().getString(R.string.payment_photo_plan_month, pPayment.mPeriod));
                tvTitle.setLetterSpacing(0.1f);

                int categoryMarginTop = (int) mContext.getResources().getDimension(R.dimen._5sdp);
                paymentPlanCardView.setContentPadding(0, categoryMarginTop, 0, categoryMarginTop);
            }

            if (TextUtils.isEmpty(pPayment.mMainPrice)) {
                tvPricePerMonth.setVisibility(View.GONE);
            } else {
                tvPricePerMonth.setVisibility(View.VISIBLE);
                // Splits the main price at its first slash. For "$9.99/mo" normalStart is 5, so
                // "$9.99" is drawn 1.3 times larger and "/mo" stays normal; without a slash the
                // whole string is enlarged.
                int normalStart = pPayment.mMainPrice.contains("/") ? pPayment.mMainPrice.indexOf("/") : pPayment.mMainPrice.length();

                SpannableString mainPricing = new SpannableString(pPayment.mMainPrice);
                RelativeSizeSpan mainPriceSmaller = new RelativeSizeSpan(1.3f);
                mainPricing.setSpan(mainPriceSmaller, 0, normalStart, 0);
                // Only type 0 colors the enlarged part, using the selected or the normal text
                // color.
                if (mSubscriptionType == 0) {
                    if (pPayment.isSelected()) {
                        ForegroundColorSpan mainPriceColor = new ForegroundColorSpan(
                                itemView.getContext().getResources().getColor(R.color.payment_plan_selected_text_color));
                        mainPricing.setSpan(mainPriceColor, 0, normalStart, 0);
                    } else {
                        ForegroundColorSpan mainPriceColor = new ForegroundColorSpan(
                                itemView.getContext().getResources().getColor(R.color.payment_plan_normal_text_color));
                        mainPricing.setSpan(mainPriceColor, 0, normalStart, 0);
                    }
                }

                tvPricePerMonth.setText(mainPricing);
            }
            if (TextUtils.isEmpty(pPayment.mSubPrice)) {
                tvPriceTotal.setVisibility(View.GONE);
            } else {
                tvPriceTotal.setVisibility(View.VISIBLE);
                tvPriceTotal.setText(pPayment.mSubPrice);
            }

            if (TextUtils.isEmpty(pPayment.mHighlightFunction)) {
                cvHighlight.setVisibility(View.GONE);
            } else {
                cvHighlight.setVisibility(View.VISIBLE);
                tvHighlight.setText(pPayment.mHighlightFunction);
            }

            // Needs a non-empty list and showExclusiveFunctionTag. Entries are read with optString
            // defaulting to empty, blanks are dropped and the rest joined by newlines, so ["A",
            // "", "B"] shows two lines and an all-blank list hides the view.
            if (pPayment.mExclusiveFunction != null && pPayment.mExclusiveFunction.length() > 0 && showExclusiveFunctionTag) {
                ArrayList<String> functionList = new ArrayList<>();
                for (int i = 0; i < pPayment.mExclusiveFunction.length(); i++) {
                    String tmpFunction = pPayment.mExclusiveFunction.optString(i, "");
                    if (tmpFunction == null || tmpFunction.isEmpty()) continue;
                    functionList.add(tmpFunction);
                }
                if (functionList.size() > 0) {
                    tvFunctionDesc.setText(TextUtils.join("\n", functionList.toArray()));
                    exclusiveFunctionView.setVisibility(View.VISIBLE);
                } else {
                    exclusiveFunctionView.setVisibility(View.GONE);
                }
            } else {
                exclusiveFunctionView.setVisibility(View.GONE);
            }
        }

        /**
         * Only the card view receives taps, not the whole item view.
         */
        public void setOnClickListener(View.OnClickListener pOnClickListener) {
            paymentPlanCardView.setOnClickListener(pOnClickListener);
        }
    }
}
