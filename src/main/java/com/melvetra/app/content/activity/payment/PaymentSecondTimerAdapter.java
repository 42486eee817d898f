/*
 * Supplies sixty rows labelled 0 to 59 for a seconds list, each shown as two digits. The list is
 * built once in the constructor and never changes, so getItemCount always returns 60. ViewHolder
 * is an inner class so that setTime can read the adapter's list directly.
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

public class PaymentSecondTimerAdapter extends RecyclerView.Adapter<PaymentSecondTimerAdapter.ViewHolder> {
    /**
     * Variables
     */
    private Context mContext;
    public ArrayList<String> mDataset;
    private String mInitalint;
    private String mType;


    public PaymentSecondTimerAdapter(Context context, String Type,String initalint) {
        mContext = context;
        mType=Type;

        mDataset = new ArrayList<String>();

        // Fills entries "0" through "59"; the bound 60 fixes the range of seconds shown.
        for(int i = 0; i<60;i++){
            mDataset.add(String.valueOf(i));
        }
        int initial = mDataset.size();

        mInitalint = initalint;

    }

    @Override
    public PaymentSecondTimerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_second_timer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder , final int i) {

        viewHolder.setTime(i);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;

        public ViewHolder(View v) {
            super(v);
            tvTime = v.findViewById(R.id.tvTime);
        }

        /**
         * Pads single-digit values with a leading zero: position 7 reads "7" and shows "07", while
         * "42" is shown unchanged.
         */
        void setTime(int position) {
            String Time = mDataset.get(position);
            if(Time.length()<2){
                Time = "0"+Time;
            }
            tvTime.setText(Time);
        }
    }
}
