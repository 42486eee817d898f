/*
 * Recycler adapter for a row of dating event choices, drawn in either a normal or a popup style
 * chosen at construction. Position 0 always gets a padding view with no bound data. Every other
 * position gets an event cell whose icon and background follow the event's isSelected flag. Taps
 * on a cell go to the delegate set through setDelegateListener, and the adapter changes no
 * selection state itself. The item count equals the size of mDataset.
 */
package com.melvetra.app.content.activity.dating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.module.DatingEvent;

import java.util.ArrayList;

class DatingCreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ////////////////////////////////
    /////// Instance & Class ///////
    ////////////////////////////////
    private Context mContext;
    /**
     * Fixed at construction. In popup mode it picks the popup layout, the popup off background and
     * the extra outer padding.
     */
    private boolean isPopup;
    private DatingCreateAdapter.Delegate mDelegate;
    /**
     * This field is public and is replaced by the constructor's list. Both getItemCount and
     * binding read it directly.
     */
    public ArrayList<DatingEvent.DatingEventInfo> mDataset = new ArrayList<>();

    ////////////////////////
    /////// Listener ///////
    ////////////////////////
    public interface Delegate {
        void onEventPressed(DatingEvent.DatingEventInfo event);
    }

    public DatingCreateAdapter(Context context,
                               ArrayList<DatingEvent.DatingEventInfo> myDataset,
                               boolean isPopup) {
        mContext = context;
        mDataset = myDataset;
        this.isPopup = isPopup;
    }

    public void setDelegateListener(DatingCreateAdapter.Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        // View type 0 comes only from position 0 in getItemViewType.
        if (viewType == VIEW_PADDING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dating_create_event_padding, parent, false);
            vh = new ViewPaddingHolder(v);
        } else {
            int resourceLayout = R.layout.item_dating_create_event;
            if (isPopup) {
                resourceLayout = R.layout.item_dating_create_event_popup;
            }
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(resourceLayout, parent, false);
            vh = new ViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Padding holders are skipped, so position 0 binds nothing.
        if (holder instanceof ViewHolder) {
            ViewHolder currentHolder = (ViewHolder) holder;
            DatingEvent.DatingEventInfo item = mDataset.get(position);
            currentHolder.mTvEventName.setText(mDataset.get(position).description);
            // Selected events load iconSelected and others load icon, through Glide, into the
            // reused ImageView.
            Glide.with(mContext).load(item.isSelected ? item.iconSelected : item.icon).into(currentHolder.mIvEventIcon);
            int resource = R.drawable.bg_dating_create_event_off;
            // Both styles use the same _10sdp icon padding; in popup mode only the off background
            // changes.
            int padding = (int)mContext.getResources().getDimension(R.dimen._10sdp);
            if (isPopup) {
                padding = (int)mContext.getResources().getDimension(R.dimen._10sdp);
                resource = R.drawable.bg_dating_create_event_off_popup;
            }
            // Both styles share the on background, and unselected cells get the off background of
            // their style.
            currentHolder.mLayoutItem.setBackground(ContextCompat.getDrawable(mContext, item.isSelected ? R.drawable.bg_dating_create_event_on : resource));
            // The padding is applied to the cell through the event item itself.
            item.changeEventIconPadding(mContext, currentHolder.mLayoutItem, padding);
            if (isPopup) {
                int paddingPopup = (int)mContext.getResources().getDimension(R.dimen._7sdp);
                // This runs only in popup mode, so the left padding is 0 and the other three sides
                // get _7sdp.
                currentHolder.itemView.setPadding(isPopup ? 0 : paddingPopup, paddingPopup, paddingPopup, paddingPopup);
            }
            currentHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the event found at the position captured when this holder was bound.
                    mDelegate.onEventPressed(mDataset.get(position));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a padding view. For example, positions 0, 1 and 2 give types
        // 0, 1 and 1.
        if (position == 0)
            return VIEW_PADDING;
        return VIEW_ITEM;
    }

    private final int VIEW_PADDING = 0;
    private final int VIEW_ITEM = 1;

    public static class ViewPaddingHolder extends RecyclerView.ViewHolder {
        public ViewPaddingHolder(View v) {
            super(v);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvEventIcon;
        private TextView mTvEventName;
        private ConstraintLayout mLayoutItem;

        public ViewHolder(View v) {
            super(v);
            mIvEventIcon = (ImageView) v.findViewById(R.id.ivEventIcon);
            mTvEventName = (TextView) v.findViewById(R.id.tvEventName);
            mLayoutItem = (ConstraintLayout) v.findViewById(R.id.layoutItem);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
