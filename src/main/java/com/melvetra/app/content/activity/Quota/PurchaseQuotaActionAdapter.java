/*
 * RecyclerView adapter that lists PurchaseQuotaPopupData.Action rows, each with an optional title,
 * description and icon. It hides a bottom spacer on the last row. onCreateViewHolder inflates
 * item_quota_action, and onBindViewHolder fills the row through ViewHolder.setAction and
 * setLatest. Row taps are forwarded with their Action to the listener given to
 * setOnItemClickListener. That listener must be set before any tap, because the click handler
 * calls it without a null check. All rows share one view type.
 */
package com.melvetra.app.content.activity.Quota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;

import java.util.ArrayList;

public class PurchaseQuotaActionAdapter extends RecyclerView.Adapter<PurchaseQuotaActionAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, and getItemCount reads its size on every call. Outside
     * changes therefore need the usual notify calls to show up.
     */
    public ArrayList<PurchaseQuotaPopupData.Action> mDataset;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private final int VIEW_ITEM = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, PurchaseQuotaPopupData.Action action);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private ImageView mIvIcon;
        private TextView mTvTitle;
        private TextView mTvDesc;
        private RelativeLayout mMarginBottom;

        public ViewHolder(View v) {
            super(v);
            // The item view's context is kept so Glide can load icons later.
            context = itemView.getContext();

            mIvIcon = v.findViewById(R.id.ivIcon);
            mTvTitle = v.findViewById(R.id.tvTitle);
            mTvDesc = v.findViewById(R.id.tvDesc);
            mMarginBottom = v.findViewById(R.id.layout_bottom);
        }

        public void setAction(PurchaseQuotaPopupData.Action action) {
            // A null or empty title hides the view. Literal backslash-n pairs in the text become
            // real line breaks, so "A\\nB" shows on two lines.
            if (action.title != null && action.title.length() > 0) {
                mTvTitle.setText(action.title.replace("\\n", "\n"));
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }

            if (action.desc != null && action.desc.length() > 0) {
                mTvDesc.setText(action.desc.replace("\\n", "\n"));
                mTvDesc.setVisibility(View.VISIBLE);
            } else {
                mTvDesc.setVisibility(View.GONE);
            }

            if (action.icon != null && action.icon.length() > 0) {
                // Glide loads the icon source into the image view; an empty or null icon hides the
                // view instead.
                Glide.with(context).load(action.icon).into(mIvIcon);
                mIvIcon.setVisibility(View.VISIBLE);
            } else {
                mIvIcon.setVisibility(View.GONE);
            }
        }

        public void setLatest(boolean latest) {
            // The last row hides its bottom spacer, and every other row shows it.
            mMarginBottom.setVisibility(latest ? View.GONE : View.VISIBLE);
        }
    }

    public PurchaseQuotaActionAdapter(ArrayList<PurchaseQuotaPopupData.Action> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PurchaseQuotaActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quota_action, parent, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener is set again on each bind, and the bound position is captured for the
        // click.
        holder.itemView.setOnClickListener(view -> {
            mOnItemClickListener.onItemClick(view, mDataset.get(position));
        });

        holder.setAction(mDataset.get(position));
        // For a list of 3 actions, only position 2 is treated as the last row.
        holder.setLatest(position == mDataset.size() - 1);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The dataset must be non-null; this size is the row count the layout manager uses.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }
}
