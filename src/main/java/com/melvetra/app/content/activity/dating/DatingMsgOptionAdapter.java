/*
 * Backs a RecyclerView with a single-choice list of Option rows, using alternating background
 * colours and a check mark on the selected row. initOptions appends options parsed from a JSON
 * object of key to title, and can first add a "none" option with key "0". Tapping a row clears
 * every selection, marks that row, redraws the list and reports the position to the listener.
 * setSelectedOptionAndGetPos and getSelectedOption let callers preset and read the selection on
 * the same list.
 */
package com.melvetra.app.content.activity.dating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.Option;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class DatingMsgOptionAdapter extends RecyclerView.Adapter<DatingMsgOptionAdapter.ViewHolder> {
    private Context mContext;
    /**
     * This is the caller's list, changed in place: initOptions appends to it, selection flags are
     * set on its items, and getOptions returns the same object.
     */
    private ArrayList<Option> options;
    private OnMsgItemClickListener onMsgItemClickListener;

    public DatingMsgOptionAdapter(Context context, ArrayList<Option> options, OnMsgItemClickListener onMsgItemClickListener) {
        mContext = context;
        this.options = options;
        this.onMsgItemClickListener = onMsgItemClickListener;
    }

    @Override
    public DatingMsgOptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_type_multi_select, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Even positions use listing colour 0 and odd positions use listing colour 1, giving
        // striped rows.
        if(position%2==0){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.general_color_listing_0));
        }else{
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.general_color_listing_1));
        }

        final Option option = options.get(position);
        if (option != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting first keeps a single selection. The full redraw updates the check
                    // mark on every row, and the position passed on is the one captured when the
                    // row was bound.
                    resetAll();
                    option.setSelected(true);
                    notifyDataSetChanged();
                    onMsgItemClickListener.onClicked(position);
                }
            });

            holder.tvTypeSelect.setText(option.getTitle());
            if (option.isSelected()) {
                holder.mIVSelected.setVisibility(View.VISIBLE);
            } else{
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the row
                // is selected.
                holder.mIVSelected.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTypeSelect;
        private final ImageView mIVSelected;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvTypeSelect = (TextView) itemLayoutView.findViewById(R.id.tvTypeSelect);
            mIVSelected = (ImageView) itemLayoutView.findViewById(R.id.ivSelected);
        }
    }

    /**
     * Appends without clearing, so a second call adds the entries again. Each JSON name becomes
     * the key and its trimmed string value the title; for example, {"a":" Hi "} adds Option("Hi",
     * "a", false). On invalid JSON the stack trace is printed and notifyDataSetChanged is not
     * called.
     */
    public void initOptions(String selectionVal, Boolean need0Option) {
        if (need0Option) {
            options.add(new Option(mContext.getResources().getString(R.string.fate_msg_option_none), "0", false));
        }
        try {
            JSONObject object = new JSONObject(selectionVal);
            for (int i = 0; i < object.length(); i++) {
                options.add(new Option(object.getString(object.names().get(i).toString()).trim(), object.names().get(i).toString(), false));

            }
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Other selections are not cleared, so callers wanting one selection should call resetAll
     * first. Returns the index of the first matching key, or -1 if no key matches.
     */
    public int setSelectedOptionAndGetPos(String key) {
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            if (option.getKey().equals(key)) {
                option.setSelected(true);
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first selected option. If none is selected, it returns a new placeholder with an
     * empty title and the key string "null" instead of null.
     */
    public Option getSelectedOption() {
        for (Option object : options) {
            if (object.isSelected()) {
                return object;
            }
        }

        return new Option("", "null", false);
    }

    public void resetAll() {
        for (Option object : options) {
            object.setSelected(false);
        }
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    interface OnMsgItemClickListener {
        void onClicked(int position);
    }
}
