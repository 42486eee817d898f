/*
 * Grid version of the plan list: binds each Payment into a tile with a tick marking selection, a
 * month label, a price whose number part is enlarged, a sub-price, and a promo label for the
 * popular or best-price row. Selection lives on each Payment; selectPlan moves it and redraws
 * every tile. Taps are reported through the Delegate only, and a tile gets a click listener only
 * if the delegate is set before it is bound.
 */
package com.melvetra.app.content.activity.payment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.Payment;

import java.util.ArrayList;

public class PaymentPlanGridAdapter extends RecyclerView.Adapter<PaymentPlanGridAdapter.ViewHolder> {

    private Context mContext;
    public ArrayList<Payment> mDataset = new ArrayList<>();
    private Delegate mDelegate;
    public int bestPricePlanNum = 0;
    public int popularPlanNum = 0;
    /**
     * Symbol cut out of the main price and shown as its own span; used only when the price
     * contains a slash.
     */
    public String currency = "$";
    public String discountImage;
    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static int sAnimationInterval = 250;

    public PaymentPlanGridAdapter(Context context, ArrayList<Payment> myDataSet) {
        this.mContext = context;
        this.mDataset = myDataSet;
    }

    public void setDelegateListener(Delegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public PaymentPlanGridAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_plan_grid, viewGroup, false);
        return new PaymentPlanGridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Payment payment = mDataset.get(position);
        if (payment != null) {
            //Plan Select Logic
            if (payment.isSelected()) {
                holder.ivTick.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.tick_pink));
            } else {
                holder.ivTick.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.tick_grey));
            }

            //Plan month
            if (!TextUtils.isEmpty(payment.mPeriod)) {
                holder.tvNumMonth.setVisibility(View.VISIBLE);
                // Period and month string are joined with no separator, so any spacing must come
                // from the resource.
                holder.tvNumMonth.setText(payment.mPeriod +
                        this.mContext.getResources().getString(R.string.payment_plan_month));
            } else {
                holder.tvNumMonth.setVisibility(View.INVISIBLE);
            }

            //Plan price
            if (!TextUtils.isEmpty(payment.mMainPrice)) {
                holder.tvMainPrice.setVisibility(View.VISIBLE);
                // Example with currency "$": "$9.99/mo" becomes "$", then "9.99" at 1.3 times
                // size, then "/mo". "$9.99/" yields one piece, because split drops trailing empty
                // strings, so the suffix is empty. Only the first two pieces are used, and replace
                // strips every occurrence of the symbol from the number.
                if (payment.mMainPrice.contains("/")) {
                    String[] splitMainPrice = payment.mMainPrice.split("/");
                    int currencyAndNumberSizeRatio = 1;
                    Spannable currencyMain = new SpannableString(splitMainPrice[0].contains(currency) ? currency : "");
                    Spannable numberMain = new SpannableString(splitMainPrice[0].replace(currency, ""));
                    Spannable currencySub = new SpannableString(splitMainPrice.length > 1 ? "/" + splitMainPrice[1] : "");

                    currencyMain.setSpan(new RelativeSizeSpan(currencyAndNumberSizeRatio), 0,
                            currencyMain.length(), 0);
                    numberMain.setSpan(new RelativeSizeSpan(currencyAndNumberSizeRatio + 0.3f), 0,
                            numberMain.length(), 0);
                    currencySub.setSpan(new RelativeSizeSpan(currencyAndNumberSizeRatio), 0,
                            currencySub.length(), 0);
                    holder.tvMainPrice.setText(currencyMain);
                    holder.tvMainPrice.append(numberMain);
                    holder.tvMainPrice.append(currencySub);
                } else {
                    holder.tvMainPrice.setText(payment.mMainPrice);
                }
            } else {
                holder.tvMainPrice.setVisibility(View.GONE);
            }

            //Sub Total
            if (!TextUtils.isEmpty(payment.mSubPrice)) {
                holder.tvSubAmount.setVisibility(View.VISIBLE);
                // A sub-price without a slash gets the prefix string and a space in front; one
                // with a slash is shown as it is.
                if (payment.mSubPrice.contains("/")) {
                    holder.tvSubAmount.setText(payment.mSubPrice);
                } else {
                    holder.tvSubAmount.setText(this.mContext.getResources()
                            .getString(R.string.payment_plan_sub_price_prefix) + " " + payment.mSubPrice);
                }
            } else {
                holder.tvSubAmount.setVisibility(View.GONE);
            }

            //Extra month
            holder.tvExtraPeriod.setVisibility(View.GONE);

            //Most Popular & VIP Best Price
            if (position == popularPlanNum) {
                holder.tvPromoSentence.setVisibility(View.VISIBLE);
                holder.tvPromoSentence.setText(this.mContext.getResources().getString(R.string.payment_popular_plan));
                holder.tvPromoSentence.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_popular_label));
            } else if (position == bestPricePlanNum) {
                holder.tvPromoSentence.setVisibility(View.VISIBLE);
                holder.tvPromoSentence.setText(this.mContext.getResources().getString(R.string.payment_best_price_msg));
                holder.tvPromoSentence.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_best_price_label));
            } else {
                holder.tvPromoSentence.setVisibility(View.GONE);
            }

            // Attached only if a delegate exists at bind time; the listener captures that bind's
            // position.
            if (mDelegate != null) {
                holder.paymentPlanContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDelegate.onItemClick(v, position, holder);
                    }
                });
            }
        }
    }

    /**
     * Clears every payment, selects the one at position, then redraws all tiles; position must be
     * in range and no entry may be null.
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

    public interface Delegate {
        void onItemClick(final View view, final int position, final PaymentPlanGridAdapter.ViewHolder viewHolder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(v), so itemView is already set here.
         */
        private final Context context = itemView.getContext();
        private LinearLayout paymentPlanContainer;
        private TextView tvMainPrice;
        private TextView tvPromoSentence;
        private TextView tvNumMonth;
        private TextView tvSubAmount;
        private TextView tvExtraPeriod;
        private ImageView ivTick;

        public ViewHolder(final View v) {
            super(v);
            paymentPlanContainer = (LinearLayout) v.findViewById(R.id.paymentPlanContainer);
            tvMainPrice = (TextView) v.findViewById(R.id.tvMainPrice);
            tvPromoSentence = (TextView) v.findViewById(R.id.tvPromoSentence);
            tvNumMonth = (TextView) v.findViewById(R.id.tvNumMonth);
            tvSubAmount = (TextView) v.findViewById(R.id.tvSubAmount);
            tvExtraPeriod = (TextView) v.findViewById(R.id.tvExtraPeriod);
            ivTick = (ImageView) v.findViewById(R.id.ivTick);
        }
    }
}
