/*
 * Shows a payment history list followed by cancel-recurring notes in one RecyclerView, and turns a
 * marked part of each note into a link that starts the cancel flow. Its two lists are the hosting
 * activity's own lists, passed by reference, which the activity clears, refills and then notifies
 * about, so the adapter never copies data. The flags hasRecurring and cancelRecurringDate are
 * public fields that the activity sets after construction and again after each list or cancel
 * result. The adapter reads them only when a link is clicked. A click either opens a web page,
 * asks PaymentRequest to cancel, or starts CancelRecurringActivity for a result the activity
 * handles.
 */
package com.melvetra.app.content.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.activity.payment.CancelRecurringActivity;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.request.PaymentRequest;

import java.util.ArrayList;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_Other = 2;

    /**
     * Compared case-insensitively against Payment.mSubscriptionType to choose the row icon.
     */
    private static final String SubscriptionType_VIP = "0";
    private static final String SubscriptionType_PhotoVIP = "1";

    /**
     * Action codes from PaymentCancelRecurring.getAction(): None renders plain text; any value
     * that is not Web or API takes the details-screen branch of the click switch.
     */
    private static final int CancelRecurring_None = 0;
    private static final int CancelRecurring_ShowDetails = 1;//show cancel details view
    private static final int CancelRecurring_API = 2;//cancel through the API
    private static final int CancelRecurring_Web = 3;//show website

    /**
     * The lists hold the activity's own instances, so a refill there shows up here after
     * notifyDataSetChanged.
     */
    public ArrayList<Payment> mDataset = new ArrayList<>();
    public ArrayList<PaymentCancelRecurring> paymentCancelRecurrings = new ArrayList<>();
    private Context mContext;
    private PaymentRequest mPaymentRequest;
    private View progressView;
    public boolean hasRecurring = false;
    public boolean hasiTunesRecurring = false;
    public String cancelRecurringDate = "";
    /**
     * Marks the start and end of the clickable part of a cancel message. It is three characters
     * long, which the offset arithmetic in onBindViewHolder relies on.
     */
    private static final String spanCharacter = "<a>";

    public PaymentAdapter() {
    }

    /**
     * Context must be an Activity, because clicks cast it to Activity to start other screens.
     */
    public PaymentAdapter(Context context, PaymentRequest paymentRequest, View progressView, ArrayList<Payment> datasetPayments,
                          ArrayList<PaymentCancelRecurring> cancelRecurrings) {
        mContext = context;
        mDataset = datasetPayments;
        paymentCancelRecurrings = cancelRecurrings;
        mPaymentRequest = paymentRequest;
        this.progressView = progressView;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == VIEW_ITEM) {
            // Each payment row gets the record layout; every other view type gets a single text
            // view for a cancel note.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_payment_record, parent, false);
            return new ViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_textview, parent, false);
            return new DetailViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Payments take positions 0..size-1 and cancel notes follow. With 3 payments and 2 notes,
        // positions 3 and 4 are notes.
        if (position < mDataset.size()) {
            return VIEW_ITEM;
        } else {
            return VIEW_Other;
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder itemViewHolder = (ViewHolder) holder;

            String item = mDataset.get(position).mItem;
            String paymentMethod = mDataset.get(position).mInternalRefNum;
            String platform = mDataset.get(position).mPlatform;
            String settledDate = mDataset.get(position).mSettledDate;
            String currency = mDataset.get(position).mCurrency;
            String amount = mDataset.get(position).mAmount;
            String subscriptionType = mDataset.get(position).mSubscriptionType;
            itemViewHolder.mTVItem.setText(item);
            itemViewHolder.mTVPaymentMethod.setText(String.format(mContext.getResources().getString(R.string.payment_history_record_payment), platform));
            // Currency is prefixed with no separator only when valid. For example, "USD" and
            // "9.99" give "USD9.99", and an invalid currency gives "9.99".
            itemViewHolder.mTVPlatformAmount.setText((GeneralHelper.isValidString(currency) ? currency : "")
                    + amount);
            itemViewHolder.mTVSettledDate.setText(settledDate);

            // Values other than "0" and "1" leave the icon as it was last set on this holder.
            if (subscriptionType.equalsIgnoreCase(SubscriptionType_VIP))
                itemViewHolder.mIvVipIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_menu_vip));
            else if (subscriptionType.equalsIgnoreCase(SubscriptionType_PhotoVIP))
                itemViewHolder.mIvVipIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_blog_private));
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            // Maps the adapter position to a note index. With 3 payments, position 4 reads note 1.
            PaymentCancelRecurring paymentCancelRecurring = paymentCancelRecurrings.get(position - mDataset.size());

            String msg = paymentCancelRecurring.getMessage();
            int subscriptionType = paymentCancelRecurring.getSubscriptionType();

            if (paymentCancelRecurring.getAction() == CancelRecurring_None) {
                detailViewHolder.mTvOther.setText(paymentCancelRecurring.getMessage());
            } else {
                // Offsets are found before the markers are stripped. Removing the first marker
                // shifts the closing one left by its three characters. For example, in "Tap
                // <a>here<a> now", start=4 and lastIndexOf=11 give end=8, so "here" is spanned in
                // "Tap here now".
                int start = msg.indexOf(spanCharacter);
                int end = msg.lastIndexOf(spanCharacter);
                if(end > 3) {
                    end = end - 3;
                }
                msg = msg.replace(spanCharacter, "");
                Spannable spannableString = new SpannableString(msg);
                // Without any marker, indexOf returns -1, so no span is set and the text shows
                // unlinked.
                if (start >= 0 && end >= 0) {
                    spannableString.setSpan(new CancelClickableSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // The action is read at click time, while subscriptionType was
                            // captured when the row was bound.
                            switch (paymentCancelRecurring.getAction()) {
                                case CancelRecurring_Web:
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentCancelRecurring.getUrl()));
                                    ((Activity) mContext).startActivity(browserIntent);
                                    break;
                                case CancelRecurring_API:
                                    // The progress view stays visible until the activity's
                                    // cancel-finished or error callback hides it.
                                    progressView.setVisibility(View.VISIBLE);
                                    mPaymentRequest.doCancelRecurring(subscriptionType);
                                    break;
                                default:
                                    // The details screen returns through
                                    // PaymentRecordListActivity.onActivityResult, which reads back
                                    // hasRecurring and cancelRecurringDate from the result extras.
                                    Intent intent = new Intent(mContext, CancelRecurringActivity.class);
                                    intent.putExtra("hasRecurring", hasRecurring);
                                    intent.putExtra("cancelRecurringDate", cancelRecurringDate);
                                    intent.putExtra("subscriptionType", subscriptionType);
                                    ((Activity) mContext).startActivityForResult(intent, PaymentRecordListActivity.RequestCode_CancelRecurring);
                                    break;
                            }

                        }
                    }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                detailViewHolder.mTvOther.setText(spannableString);
                // LinkMovementMethod is required for a ClickableSpan in a TextView to receive
                // taps.
                detailViewHolder.mTvOther.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Total rows are payments plus cancel notes, matching the split in getItemViewType.
        return mDataset.size() + paymentCancelRecurrings.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        private TextView mTVItem;
        private TextView mTVPlatformAmount;
        private TextView mTVPaymentMethod;
        private TextView mTVSettledDate;
        private ImageView mIvVipIcon;

        public ViewHolder(View v) {
            super(v);
            context = itemView.getContext();

            mTVItem = v.findViewById(R.id.tvPaymentItem);
            mTVPlatformAmount = v.findViewById(R.id.tvPlatformAmount);
            mTVPaymentMethod = v.findViewById(R.id.tvPaymentMethod);
            mTVSettledDate = v.findViewById(R.id.tvSettledDate);
            mIvVipIcon = v.findViewById(R.id.ivVipIcon);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private final Context context;

        public TextView mTvOther;

        public DetailViewHolder(View v) {
            super(v);
            context = itemView.getContext();

            mTvOther = v.findViewById(R.id.tvOther);
        }
    }

    /**
     * Forwards clicks to the wrapped span and only changes how the link is drawn.
     */
    public static class CancelClickableSpan extends ClickableSpan {
        ClickableSpan clickableSpan;

        CancelClickableSpan(ClickableSpan clickableSpan) {
            this.clickableSpan = clickableSpan;
        }

        @Override
        public void onClick(@NonNull View widget) {
            clickableSpan.onClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The super call applies the default link styling first, so the fixed colour and
            // removed underline override it.
            super.updateDrawState(ds);
            int brightRed = Color.parseColor("#76518d");
            ds.setColor(brightRed);
            ds.setUnderlineText(false);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
