/*
 * Feeds a RecyclerView of search filter rows from a list of SearchMember items, where each item's
 * getType value picks one of three row layouts: a section header, a slider row or a text row.
 * onBindViewHolder fills each row from its item, and slider rows write the user's drag straight
 * back into those same SearchMember objects, so the list also holds the filter state. The
 * sticky-header methods find the header for any position by scanning backwards for the nearest
 * type-0 item, then fill a given header view from it. Taps on rows and on the sticky header go to
 * one OnItemClickListener along with a position.
 */
package com.melvetra.app.content.activity.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.customView.HeaderItemDecoration;

import java.util.ArrayList;

public class SearchMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {
    /**
     * The constructor replaces this default with the caller's list by reference, so slider edits
     * land in the caller's SearchMember objects and the caller's list changes are what the adapter
     * shows.
     */
    public ArrayList<SearchMember> mDataset = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public SearchMemberListAdapter(Context context, ArrayList<SearchMember> dataset) {
        this.mContext = context;
        this.mDataset = dataset;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each view type maps to its own layout and holder class; onBindViewHolder relies on that
     * pairing when it checks the holder's class to decide how to fill it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 = header, 2 = range slider, anything else = text row
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_search_member_header, parent, false);
            return new headerViewHolder(v);
        }else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_search_member_range, parent, false);
            return new rangeViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_search_member_text, parent, false);
            return new textViewHolder(v);
        }
    }
    /**
     * The item's own type number is used as the view type, so the values 0 and 2 tested in
     * onCreateViewHolder and isHeader must match what SearchMember.getType returns.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.e("SearchTest","mDataset:" + mDataset.get(position).getKey());
        SearchMember searchMember = mDataset.get(position);
        // The position is read from the holder at click time, not captured from this bind, so a
        // tap reports the row's current position even if items shifted without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        if (holder instanceof headerViewHolder) {
            headerViewHolder header = ((headerViewHolder) holder);
            header.setHeaderView(searchMember);
        }else if (holder instanceof rangeViewHolder) {
            rangeViewHolder range = ((rangeViewHolder) holder);
            // Only the last row is passed true, which gives it the footer background and the
            // bottom margin; see setBackground for the even and odd choice.
            range.setBackground(mContext,position,mDataset.size() - 1 == position);
            range.initSliderView(mContext);
            // Recycled holders keep listeners from their previous bind; without clearing, dragging
            // this slider would also write into the SearchMember the view showed before.
            range.slValue.clearOnChangeListeners();
            range.slValue.setValueFrom(searchMember.getRangeMin());
            range.slValue.setValueTo(searchMember.getRangeMax());
            // Clamps the stored bounds into min..max before the value reaches the slider, because
            // Slider rejects a value outside valueFrom..valueTo. Example: min 18, max 60 and a
            // stored lower bound of 10 gives 18.
            if (searchMember.getRangeValueFrom() < searchMember.getRangeMin())
                searchMember.setRangeValueFrom(searchMember.getRangeMin());
            if (searchMember.getRangeValueTo() > searchMember.getRangeMax())
                searchMember.setRangeValueTo(searchMember.getRangeMax());
            // The value is set before the listener is attached, so this call does not run it; the
            // label is filled directly further down.
            range.slValue.setValue(searchMember.getRangeValueFrom());
            range.slValue.addOnChangeListener((slider, value, fromUser) -> {
                // Only a user drag moves the stored lower bound, and if it passes the upper bound
                // the upper bound is raised to match: upper 30 and a drag to 35 leaves both at 35.
                // Programmatic changes just refresh the label.
                if (fromUser) {
                    searchMember.setRangeValueFrom((int) value);
                    if (searchMember.getRangeValueFrom() > searchMember.getRangeValueTo())
                        searchMember.setRangeValueTo(searchMember.getRangeValueFrom());
                }
                range.tvValue.setText(searchMember.getFormattedSliderValue(mContext));
                // A range spanning exactly min to max means no filter, so the blank label replaces
                // the formatted value.
                if (searchMember.getRangeMin() == searchMember.getRangeValueFrom() && searchMember.getRangeMax() == searchMember.getRangeValueTo())
                    range.tvValue.setText(mContext.getResources().getString(R.string.search_member_blank));
            });

            range.tvTitle.setText(searchMember.getTitle());
            range.tvValue.setText(searchMember.getFormattedSliderValue(mContext));
            if (searchMember.getRangeMin() == searchMember.getRangeValueFrom() && searchMember.getRangeMax() == searchMember.getRangeValueTo())
                range.tvValue.setText(mContext.getResources().getString(R.string.search_member_blank));
        }
        else{
            textViewHolder text = ((textViewHolder) holder);
            text.setBackground(mContext,position,mDataset.size() - 1 == position);
            text.tvTitle.setText(searchMember.getTitle());
            // A text row shows its value only when both the value and its key are non-empty;
            // otherwise it shows the blank label.
            if (searchMember.getTxtValue() == null || searchMember.getTxtValue().length() == 0 || searchMember.getTxtValueKey().length() == 0) {
                text.tvValue.setText(mContext.getResources().getString(R.string.search_member_blank));
            }else{
                text.tvValue.setText(searchMember.getTxtValue());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }



    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks backwards from itemPosition, the item itself included, to the nearest item of type
        // 0, and falls back to 0 if none is found. Example: types [0, 1, 2, 0, 1] give 3 for item
        // 4 and 0 for item 2.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        SearchMember searchMember = mDataset.get(headerPosition);
        // The header view is supplied by the caller rather than made by onCreateViewHolder, so a
        // new holder is wrapped around it on each call just to look up its child views; the click
        // reports the headerPosition captured here.
        headerViewHolder headerViewHolder = new headerViewHolder(header);
        headerViewHolder.setHeaderView(searchMember);

        headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, headerPosition);
                }
            }
        });
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Positions outside the list throw, as ArrayList.get does.
        return mDataset.get(itemPosition).getType() == 0;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.layout_item_search_member_header;
    }


    /**
     * Receives taps with the tapped view and a position in mDataset.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private static class textViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvValue;
        private LinearLayout rlBackground;
        private RelativeLayout rlBottomMargin;


        public textViewHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvValue = (TextView) view.findViewById(R.id.tvValue);
            this.rlBackground = (LinearLayout) view.findViewById(R.id.rlBackground);
            this.rlBottomMargin = (RelativeLayout) view.findViewById(R.id.rlBottomMargin);
        }

        /**
         * Alternates two listing colours by position parity; the last row instead gets the
         * matching footer drawable and shows the bottom margin view. Example: in a five-row list,
         * position 4 is even and last, so it gets footer_0.
         */
        public void setBackground(Context mContext,int position,boolean footer){
            this.rlBottomMargin.setVisibility(footer ? View.VISIBLE : View.GONE);
            if (position % 2 == 0) {
                if (footer){
                    this.rlBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_settings_footer_0));
                }else{
                    this.rlBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.setting_color_listing_0));
                }
            } else {
                if (footer){
                    this.rlBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_settings_footer_1));
                }else{
                    this.rlBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.setting_color_listing_1));
                }
            }
        }
    }

    private static class headerViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private ImageView ivVIP;

        public headerViewHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.ivVIP = (ImageView) view.findViewById(R.id.ivVIP);
        }

        public View setHeaderView(SearchMember searchMember) {
            this.tvTitle.setText(searchMember.getTitle());
            // Level 2 shows the VIP icon and any other level hides it, which also resets a
            // recycled header view.
            if (searchMember.getLevel() == 2) this.ivVIP.setVisibility(View.VISIBLE);
            else this.ivVIP.setVisibility(View.GONE);
            return itemView;
        }
    }

    private static class rangeViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvValue;
        private Slider slValue;
        private LinearLayout rlBackground;
        private RelativeLayout rlBottomMargin;

        public rangeViewHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvValue = (TextView) view.findViewById(R.id.tvValue);
            this.slValue = (Slider) view.findViewById(R.id.slValue);
            rlBackground = (LinearLayout) view.findViewById(R.id.rlBackground);
            rlBottomMargin = (RelativeLayout) view.findViewById(R.id.rlBottomMargin);
        }
        public void initSliderView(Context mContext){
            // getDimension gives the size in pixels for the current density as a float; the cast
            // truncates it for setTrackHeight.
            this.slValue.setTrackHeight((int)mContext.getResources().getDimension(R.dimen.Value_8dp));
        }
        public void setBackground(Context mContext,int position,boolean footer){
            this.rlBottomMargin.setVisibility(footer ? View.VISIBLE : View.GONE);
            if (position % 2 == 0) {
                if (footer){
                    this.rlBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_settings_footer_0));
                }else{
                    this.rlBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.setting_color_listing_0));
                }
            } else {
                if (footer){
                    this.rlBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_settings_footer_1));
                }else{
                    this.rlBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.setting_color_listing_1));
                }
            }
        }
    }
    }
