/*
 * Binds PaymentMethod entries to item_payment_method rows. Every row shows its name in white on
 * the selected-plan background, its promo sentence in the entry's own colour and its extra period,
 * and the last two are hidden when empty. A click on a row's container is passed to the Delegate
 * set through setDelegateListener, together with the bound position and holder. The constructor
 * keeps the caller's list itself rather than a copy.
 */
package com.melvetra.app.content.activity.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {

    private Delegate mDelegate;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list.
     */
    public ArrayList<PaymentMethod> mDataset = new ArrayList<>();
    private Context mContext;

    public PaymentMethodAdapter(Context context, ArrayList<PaymentMethod> dataset) {
        mContext = context;
        mDataset = dataset;
    }

    public void setDelegateListener(Delegate Delegate) {
        mDelegate = Delegate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PaymentMethod paymentMethod = mDataset.get(position);

        // Every row gets the same selected background and white name, so no row is shown as
        // different from the rest.
        holder.paymentMethodContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_payment_plan_selected));
        holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));

        holder.tvName.setText(paymentMethod.name);
        // promoTextColor is used directly as a colour int, not as a resource ID.
        holder.tvPromoSentence.setTextColor(paymentMethod.promoTextColor);
        holder.tvPromoSentence.setText(paymentMethod.promoSentence);
        // A null or empty promo hides the line. It is set back to visible otherwise, because
        // recycled rows may have been hidden before.
        if(paymentMethod.promoSentence == null || paymentMethod.promoSentence.length() == 0){
            holder.tvPromoSentence.setVisibility(View.GONE);
        }else{
            holder.tvPromoSentence.setVisibility(View.VISIBLE);
        }

        if(paymentMethod.extraPeriod != null && !paymentMethod.extraPeriod.isEmpty()){
            holder.tvPaymentExtraPeriod.setText(paymentMethod.extraPeriod);
            holder.tvPaymentExtraPeriod.setVisibility(View.VISIBLE);
        }else{
            holder.tvPaymentExtraPeriod.setVisibility(View.GONE);
        }

        // A listener is added only if a delegate was set before this bind. The activity sets it
        // before setAdapter, so every row gets one.
        if (mDelegate != null) {
            holder.paymentMethodContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when the row was bound; the activity uses it to
                    // look up the method key.
                    mDelegate.onItemClick(v, position, holder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Context context;

        private LinearLayout paymentMethodContainer;
        private TextView tvName, tvPromoSentence, tvPaymentExtraPeriod;

        public ViewHolder(View v) {
            super(v);

            context = itemView.getContext();

            paymentMethodContainer = v.findViewById(R.id.paymentMethodContainer);
            tvName = v.findViewById(R.id.tvPaymentMethod);
            tvPromoSentence = v.findViewById(R.id.tvPromoSentence);
            tvPaymentExtraPeriod = v.findViewById(R.id.tvPaymentExtraPeriod);
        }
    }

    /**
     * Callback for row taps, set through setDelegateListener.
     */
    public interface Delegate {
        void onItemClick(View view, int position, ViewHolder viewHolder);
    }
}
