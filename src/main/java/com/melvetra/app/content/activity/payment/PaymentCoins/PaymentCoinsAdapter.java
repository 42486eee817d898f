/*
 * Shows a list of coin purchase plans as cards, one per Payment, with the selected plan tinted and
 * a promo label on the popular-plan and best-price positions. onBindViewHolder fills each
 * ViewHolder from its Payment and forwards row clicks to the Delegate. selectPlan keeps exactly
 * one plan selected and rebinds every row so the tints follow the flags.
 */
package com.melvetra.app.content.activity.payment.PaymentCoins;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.Payment;

import java.util.ArrayList;

public class PaymentCoinsAdapter extends RecyclerView.Adapter<PaymentCoinsAdapter.ViewHolder> {
	public static int sAnimationInterval = 250;
	private Context mContext;
	/**
	 * The constructor replaces this with the caller's list, so the adapter and the caller share
	 * one list. Changes made to it from outside show only after a notify call, such as the
	 * notifyDataSetChanged in selectPlan.
	 */
	public ArrayList<Payment> mDataset = new ArrayList<>();
	private Delegate mDelegate;

	public String discountImage;

	/**
	 * Positions that get the best-price and popular labels. Both default to 0, and
	 * onBindViewHolder tests popularPlanNum first, so a position matching both gets only the
	 * popular label.
	 */
	public int	bestPricePlanNum = 0;
	public int	popularPlanNum = 0;
	public String currency = "$";

	public PaymentCoinsAdapter(Context context, ArrayList<Payment> dataset) {

		mContext = context;
		mDataset = dataset;
		
	}
	
	public interface Delegate {
		public void onItemClick(View v, int position, ViewHolder holder);
	}
	
	public void setDelegateListener(Delegate delegate) {
		mDelegate = delegate;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_payment_coins, parent, false);

		return new ViewHolder(view);

	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// A null entry is skipped entirely, so that row gets no text, tint, promo label or click
		// listener.
		Payment Payment = mDataset.get(position);

		if (Payment != null) {
			holder.setPaymentCoins(Payment);
			holder.setSelected(Payment.isSelected());

			if (position == popularPlanNum){
				holder.setPromoSentence(
						mContext.getResources().getString(R.string.payment_popular_plan),
						ContextCompat.getDrawable(mContext, R.drawable.bg_popular_label));
			}else if (position == bestPricePlanNum) {
				holder.setPromoSentence(
						mContext.getResources().getString(R.string.payment_best_price_msg),
						ContextCompat.getDrawable(mContext, R.drawable.bg_best_price_label));
			}else {
				// An empty string makes setPromoSentence hide the label, which clears a label a
				// recycled holder may still show from an earlier position.
				holder.setPromoSentence("", null);

			}

			// The lambda captures the position at bind time, and the rebind from selectPlan's
			// notifyDataSetChanged refreshes it. With no delegate set, no click listener is
			// attached here.
			if (mDelegate != null)
				holder.itemView.setOnClickListener(view -> mDelegate.onItemClick(view, position, holder));
		}
	}

	/**
	 * Clears the selected flag on every plan, marks the plan at position, then rebinds all rows so
	 * setSelected recolors them. A position outside the list throws IndexOutOfBoundsException
	 * after the flags have already been cleared.
	 */
	public void selectPlan( int position ){
		for (Payment PaymentPlan: mDataset) {
			PaymentPlan.setSelected(false);
		}
		mDataset.get(position).setSelected(true);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	// ViewHolder

	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Field initializers run after super(v) has set itemView, so this context is ready for
		 * every bind method.
		 */
		private final Context context = itemView.getContext();

		private LinearLayout paymentCoinsContainer;
		private LinearLayout paymentCoinsSubContainer;

		private TextView tvTotalCoins;
		private TextView tvTotalCoinsX;
		private TextView tvCoinsSubAmount;
		private TextView tvCoinsAmount;
		private TextView tvPromoSentence;

		public ViewHolder(View v) {
			super(v);

			paymentCoinsContainer = v.findViewById(R.id.paymentCoinsContainer);
			paymentCoinsSubContainer = v.findViewById(R.id.paymentCoinsSubContainer);

			tvTotalCoins = v.findViewById(R.id.tvTotalCoins);
			tvTotalCoinsX = v.findViewById(R.id.tvTotalCoinsX);
			tvCoinsSubAmount = v.findViewById(R.id.tvCoinsSubAmount);
			tvCoinsAmount = v.findViewById(R.id.tvCoinsAmount);

			tvPromoSentence = v.findViewById(R.id.tvPromoSentence);
		}

		/**
		 *
		 * @param isSelected: True if setting to selected color; False to set unselected color
		 */
		public void setSelected(boolean isSelected) {

			// Each container's background drawable is tinted in place with SRC_ATOP, which keeps
			// its shape and replaces its color; unselected text takes the sub-container color.
			// tvCoinsSubAmount and the promo label keep their colors in both branches.
			if (isSelected) {
				// Main Container
				paymentCoinsContainer
						.getBackground()
						.setColorFilter(
								ContextCompat.getColor(context, R.color.bg_payment_coins_selected),
								PorterDuff.Mode.SRC_ATOP);

				// Sub Container
				paymentCoinsSubContainer
						.getBackground()
						.setColorFilter(
								ContextCompat.getColor(context, R.color.bg_sub_payment_coins_selected),
								PorterDuff.Mode.SRC_ATOP);

				// Textview Coins
				tvTotalCoins.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				tvTotalCoinsX.setTextColor(ContextCompat.getColor(context, R.color.white_color));

				tvCoinsAmount.setTextColor(ContextCompat.getColor(context, R.color.white_color));

			}
			else {
				// Main Container
				paymentCoinsContainer
						.getBackground()
						.setColorFilter(
								ContextCompat.getColor(context, R.color.bg_payment_coins),
								PorterDuff.Mode.SRC_ATOP);

				// Sub Container
				paymentCoinsSubContainer
						.getBackground()
						.setColorFilter(
								ContextCompat.getColor(context, R.color.bg_sub_payment_coins),
								PorterDuff.Mode.SRC_ATOP);

				// Textview Coins
				tvTotalCoins.setTextColor(ContextCompat.getColor(context, R.color.bg_sub_payment_coins));
				tvTotalCoinsX.setTextColor(ContextCompat.getColor(context, R.color.bg_sub_payment_coins));

				tvCoinsAmount.setTextColor(ContextCompat.getColor(context, R.color.bg_sub_payment_coins));

			}
		}

		void setPaymentCoins(Payment Payment) {
			tvTotalCoins.setText(Payment.mPoint);
			// The main price is split on '/'. For example, "9.99/month" shows "9.99" at full size
			// followed by "/month" at half size. Text with no slash is shown whole, and anything
			// after a second slash is dropped.
			String[] priceTemp = Payment.mMainPrice.split("/");

			Spannable spannableMainPrice = new SpannableString(priceTemp[0]);
			spannableMainPrice.setSpan(new RelativeSizeSpan(1f), 0, spannableMainPrice.length(), 0);
			tvCoinsSubAmount.setText(spannableMainPrice);

			if(priceTemp.length > 1){
				Spannable spannablePriceTimePrice = new SpannableString("/" + priceTemp[1]);
				spannablePriceTimePrice.setSpan(new RelativeSizeSpan(0.5f), 0, spannablePriceTimePrice.length(), 0);
				tvCoinsSubAmount.append(spannablePriceTimePrice);
			}

			// The text is built as the purchase-amount label, then a space, then mSubPrice.
			tvCoinsAmount.setText(context.getResources().getString(R.string.side_menu_coins_purchase_amount));
			tvCoinsAmount.append( " " + Payment.mSubPrice);
		}

		void setPromoSentence(String promoText, Drawable bgColor) {
			// Null or empty text hides the label with GONE so it takes no space; the background is
			// replaced only when text is shown.
			if (promoText != null && promoText.length() > 0) {
				tvPromoSentence.setText(promoText);
				tvPromoSentence.setBackground(bgColor);
				tvPromoSentence.setVisibility(View.VISIBLE);
			}
			else {
				tvPromoSentence.setVisibility(View.GONE);
			}
		}
	}
}
