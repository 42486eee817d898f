/*
 * Shows the user's own dating events in a RecyclerView, with the same row scheme: an empty list
 * becomes one empty row, and a null entry becomes a load-more spinner. onBindViewHolder fills each
 * event row with time, location, event name, optional content with an approval badge, and the
 * event icon. View, edit and delete taps go to the Delegate when one is set. Each row's options
 * menu is shown or hidden through the event's isShowingOptions flag, which is restored on every
 * bind so that recycled holders match their event.
 */
package com.melvetra.app.content.activity.dating;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.DatingEvent;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

class DatingListingSelfAdapter extends RecyclerView.Adapter<DatingListingSelfAdapter.ViewHolder> {
    /**
     * Shared with the caller. A null element marks the spinner row, and an empty list yields the
     * single empty row.
     */
    public ArrayList<DatingEvent> mDataset = new ArrayList<>();
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;
    private Context mContext;
    private Delegate mDelegate;

    public DatingListingSelfAdapter(Context context, ArrayList<DatingEvent> dataset) {
        mContext = context;
        mDataset = dataset;
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Any type other than item or load gets the empty layout, so VIEW_EMPTY and unknown codes both
     * get an EmptyViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_dating_self_content, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_LOAD) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.view_progressbar_on_load_more, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_empty_dating, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The size check must run before get(position), which would throw for the single row
        // reported on an empty list.
        if (mDataset.size() == 0)
            return VIEW_EMPTY;
        else {
            DatingEvent datingEvent = mDataset.get(position);
            if (datingEvent == null)
                return VIEW_LOAD;
            else
                return VIEW_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Progress and empty rows return early because their layouts lack the event card views
        // used below.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        } else if (holder instanceof EmptyViewHolder) {
            // The delegate supplies the empty-state icon, text and button. Without one they stay
            // as the layout defines them.
            if (mDelegate != null)
                mDelegate.setEmptyViewContent(((EmptyViewHolder) holder).mIvBackgroundIcon, ((EmptyViewHolder) holder).mTvContent,
                        ((EmptyViewHolder) holder).mBtnAction);
            return;
        }

        holder.mTvDeleteDating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null)
                    mDelegate.onEventPressedDelete(mDataset.get(position));
            }
        });

        holder.mTvEditDating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null)
                    mDelegate.onEventPressedEdit(mDataset.get(position));
            }
        });

        // The row itself opens the replies (the dating page of the chat).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null)
                    mDelegate.onEventPressedView(mDataset.get(position));
            }
        });

        // showOptions receives the negated flag before the flag itself flips, so the menu and the
        // flag stay in step. For example, a flag of false shows the menu and then becomes true.
        holder.mIvOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.showOptions(!mDataset.get(position).isShowingOptions);
                mDataset.get(position).isShowingOptions = !mDataset.get(position).isShowingOptions;
            }
        });

        // Holders are recycled, so the options menu's alpha and visibility are restored from the
        // event's own flag on every bind.
        holder.mllOptions.animate().cancel();
        // With any running fade cancelled, the alpha is set straight to 1 or 0 from the flag, so
        // an animation from a previous row cannot override it.
        holder.mllOptions.setAlpha(mDataset.get(position).isShowingOptions ? 1.f : 0.f);
        holder.mllOptions.setVisibility(mDataset.get(position).isShowingOptions ? View.VISIBLE : View.GONE);

        holder.mTvTime.setText(mDataset.get(position).time);
        holder.mTvLocation.setText(mDataset.get(position).location);
        holder.mTvEvent.setText(mDataset.get(position).eventName);
        // Null or empty content hides both the content block and the approval badge. Otherwise
        // both are shown again, since a recycled holder may have hidden them.
        if (!TextUtils.isEmpty(mDataset.get(position).content)) {
            holder.mTvDatingContent.setText(mDataset.get(position).content);
            holder.mRlDatingContent.setVisibility(View.VISIBLE);
            holder.mCvDatingApproval.setVisibility(View.VISIBLE);

            // after setting the content check the approval
            if (mDataset.get(position).contentApproved == 0) {
                // Not approved
                holder.mIvDatingApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dating_approval_cross));
                // contentApproved of 0 gets the cross icon and color, and 1 gets the tick. Both
                // hide the approval text, because a recycled holder may have shown it.
                holder.mCvDatingApproval.setCardBackgroundColor(mContext.getResources().getColor(R.color.dating_approval_cross));
                holder.mTvDatingApproval.setVisibility(View.GONE);
            } else if (mDataset.get(position).contentApproved == 1) {
                // Approved
                holder.mIvDatingApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dating_approval_tick));
                holder.mCvDatingApproval.setCardBackgroundColor(mContext.getResources().getColor(R.color.dating_approval_tick));
                holder.mTvDatingApproval.setVisibility(View.GONE);
            } else {
                // Waiting for approval
                holder.mIvDatingApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_dating_approval_waiting));
                // Any contentApproved other than 0 or 1 lands here. This is the only state that
                // shows the approval text.
                holder.mCvDatingApproval.setCardBackgroundColor(mContext.getResources().getColor(R.color.dating_approval_waiting));
                holder.mTvDatingApproval.setVisibility(View.VISIBLE);
            }

        } else {
            holder.mRlDatingContent.setVisibility(View.GONE);
            holder.mCvDatingApproval.setVisibility(View.GONE);
        }

        // The icon's corner radius is 15 dp converted to pixels, with a margin of 0.
        Glide.with(mContext)
                .load(mDataset.get(position).eventIcon)
                .transform(new RoundedCornersTransformation(GeneralHelper.convertDp2Px(mContext, 15.0), 0))
                .into(holder.mIvEventIcon);

        // The icon frame's background and padding come from the event, with 15 passed to its
        // padding method.
        holder.flEventIcon.setBackground(mDataset.get(position).getEventIconBGDrawable(mContext));

        mDataset.get(position).changeEventIconPadding(mContext, holder.flEventIcon, 15);
    }

    @Override
    public int getItemCount() {
        // An empty dataset still reports one row, so the empty-state view appears.
        if (mDataset.size() == 0) {
            return 1;
        }
        return mDataset.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
    }

    public interface Delegate {
        void onEventPressedView(DatingEvent datingEvent);
        void onEventPressedDelete(DatingEvent datingEvent);
        void onEventPressedEdit(DatingEvent datingEvent);
        void setEmptyViewContent(ImageView ivBackgroundIcon, TextView tvContent, Button btnAction);
    }

    /**
     * Shared by every view type. Bind never reads these fields for progress or empty holders,
     * since it returns before reaching them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTime;
        private TextView mTvLocation;
        private TextView mTvEvent;
        private ImageView mIvEventIcon;
        private ImageView mIvOptions;
        private LinearLayout mllOptions;
        private TextView mTvEditDating;
        private TextView mTvDeleteDating;
        private FrameLayout flEventIcon;
        private RelativeLayout mRlDatingContent;
        private TextView mTvDatingContent;
        private MaterialCardView mCvDatingApproval;
        private ImageView mIvDatingApproval;
        private TextView mTvDatingApproval;

        public ViewHolder(View v) {
            super(v);

            mTvTime = v.findViewById(R.id.tvDatingTime);
            mTvLocation = v.findViewById(R.id.tvDatingLocation);
            mTvEvent = v.findViewById(R.id.tvDatingEvent);
            mIvEventIcon = v.findViewById(R.id.ivDatingEvent);
            mIvOptions = v.findViewById(R.id.ivOptions);
            mllOptions = v.findViewById(R.id.llOption);
            mTvEditDating = v.findViewById(R.id.tvEditDating);
            mTvDeleteDating = v.findViewById(R.id.tvDeleteDating);
            flEventIcon = v.findViewById(R.id.flEventIcon);
            mRlDatingContent = v.findViewById(R.id.rlDatingContent);
            mTvDatingContent = v.findViewById(R.id.tvDatingContent);
            mCvDatingApproval = v.findViewById(R.id.mcvDatingApproval);
            mIvDatingApproval = v.findViewById(R.id.ivDatingApproval);
            mTvDatingApproval = v.findViewById(R.id.tvDatingApproval);
        }

        /**
         * Visibility changes together with a 333 ms alpha fade. Bind cancels this fade and resets
         * the alpha whenever the holder is rebound.
         */
        public void showOptions(boolean showOption) {
            if (showOption) {
                mllOptions.setVisibility(View.VISIBLE);
                mllOptions.animate().alpha(1f).setDuration(333).start();
            } else {
                mllOptions.setVisibility(View.GONE);
                mllOptions.animate().alpha(0f).setDuration(333).start();
            }
        }
    }

    /**
     * Holds only the load-more bar. Bind sets it indeterminate and returns.
     */
    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.pbLoadMore);
        }
    }

    /**
     * Exposes the empty-state views for Delegate.setEmptyViewContent. The inherited row fields are
     * never read for this type.
     */
    public static class EmptyViewHolder extends ViewHolder {
        public TextView mTvContent;
        public Button mBtnAction;
        public ImageView mIvBackgroundIcon;
        private final Context context = itemView.getContext();

        public EmptyViewHolder(View v) {
            super(v);
            mTvContent = v.findViewById(R.id.tvEmpty);
            mBtnAction = v.findViewById(R.id.btnAction);
            mIvBackgroundIcon = v.findViewById(R.id.ivBackgoundIcon);
        }
    }
}
