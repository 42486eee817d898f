/*
 * Fills a RecyclerView with 60 rows labelled "00" to "59", using the item_minutes_timer layout.
 * The constructor loads mDataset with "0" to "59". Each bound row takes the string at its position
 * and pads it with a leading zero to two digits.
 */
package com.melvetra.app.content.activity.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;

import java.util.ArrayList;

public class PaymentMinutesTimerAdapter extends RecyclerView.Adapter<PaymentMinutesTimerAdapter.ViewHolder> {
    /**
     * Public, and read on every bind and count. If a caller changes it, notifyDataSetChanged is
     * needed so the view shows the new entries.
     */
    public ArrayList<String> mDataset;
    private String mType;
    private Context mContext;
    private String mInitalint;

    public PaymentMinutesTimerAdapter(Context context,  String Type, String initalint) {
        mContext = context;
        mType = Type;
        mDataset = new ArrayList<>();

        // Adds 60 entries, "0" through "59", so the value at each position equals the position.
        for (int i=0;i<60;i++) {
            mDataset.add(String.valueOf(i));
        }

        int numTokens = mDataset.size();

        mInitalint = initalint;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_minutes_timer, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.setTime(i);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Not static, so setTime can reach the outer adapter's mDataset.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;

        public ViewHolder(View v) {
            super(v);
            tvTime = v.findViewById(R.id.tvTime);

        }

        void setTime(int position) {
            String time = mDataset.get(position);
            // Pads a single digit to two characters: "5" becomes "05", while "30" is unchanged.
            if (time.length()<2) {
                time = "0"+time;
            }
            tvTime.setText(time);
        }
    }

}
