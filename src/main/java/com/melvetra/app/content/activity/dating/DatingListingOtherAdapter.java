/*
 * Shows other members' dating events in a RecyclerView as event cards, a load-more spinner or an
 * empty-state row. getItemViewType picks the row type from mDataset: an empty list becomes a
 * single empty row (getItemCount returns 1), and a null entry becomes a progress row.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it. Taps and
 * the empty-state content go to the Delegate set through setDelegateListener, which may never be
 * set. mDataset is the list reference passed to the constructor, so the caller's later changes to
 * that list are what the adapter reads.
 */
package com.melvetra.app.content.activity.dating;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.module.DatingEvent;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Adapter listing the dating events of other members
 */
class DatingListingOtherAdapter extends RecyclerView.Adapter<DatingListingOtherAdapter.ViewHolder> {
    /**
     * Shared with the caller. A null element marks the load-more spinner row, and an empty list
     * produces the single empty row.
     */
    public ArrayList<DatingEvent> mDataset = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder. The half-size
     * card layout is inflated only when the type is 3.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;
    private final int VIEW_ITEM_HALF = 3;
    private Context mContext;
    private Delegate mDelegate;
    /**
     * Reused on every bind to set the photo's aspect ratio. Each use starts with clone, so
     * constraints from the previous row are replaced, not merged.
     */
    private ConstraintSet set = new ConstraintSet();
    private boolean isRestrictedView;

    public DatingListingOtherAdapter(Context context, ArrayList<DatingEvent> dataset, boolean isRestrictedView) {
        mContext = context;
        mDataset = dataset;
        this.isRestrictedView = isRestrictedView;
    }

    /**
     * May stay unset. Every delegate call in this adapter checks for null first.
     */
    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_dating_other_content, parent, false);
            return new ViewHolder(view);
        } else if (viewType == VIEW_ITEM_HALF) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_dating_other_content_half, parent, false);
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
        // With no events, position 0 from getItemCount is the empty row. This check must come
        // before get(position), which would throw on an empty list.
        if (mDataset.size() == 0)
            return VIEW_EMPTY;
        else {
            DatingEvent datingEvent = mDataset.get(position);
            // A null entry stands for the loading row. Every non-null event uses the full card
            // layout.
            if (datingEvent == null)
                return VIEW_LOAD;
            else
                return VIEW_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Progress and empty rows use layouts other than the event card, so bind stops here before
        // any event view or event field is read.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        } else if (holder instanceof EmptyViewHolder) {
            // The delegate fills the empty-state icon, text and button. Without a delegate they
            // keep what their layout defines.
            if (mDelegate != null)
                mDelegate.setEmptyViewContent(((EmptyViewHolder) holder).mIvBackgroundIcon, ((EmptyViewHolder) holder).mTvContent,
                        ((EmptyViewHolder) holder).mBtnAction);
            return;
        }

        // The listener looks the event up at tap time using the position captured when this bind
        // ran.
        holder.mBtnJoinEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null)
                    mDelegate.onJoinDatingEventPressed(mDataset.get(position));
            }
        });

        holder.mIvMemberPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null)
                    mDelegate.onMemberPhotoPressed(mDataset.get(position));
            }
        });

        // The bottom view may be absent from the inflated layout, so the info-popup tap is wired
        // only when it was found.
        if (holder.rlBottomView != null) {
            holder.rlBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null)
                        mDelegate.onInfoPopupShown(mDataset.get(position));
                }
            });
        }

        // On tablets the icon-and-join row gets a spread chain, which spaces the chained views
        // evenly across its width. A local ConstraintSet is used here, separate from the shared
        // field.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            // We are on a tablet
            ConstraintSet set = new ConstraintSet();
            set.clone(holder.mClEventIconAndJoin);
            set.setHorizontalChainStyle(holder.mFlEventIcon.getId(), ConstraintSet.CHAIN_SPREAD);
            set.applyTo(holder.mClEventIconAndJoin);
        }

        // Joined as location, time and event name with "/ " separators, e.g. "Paris/ 20:00/
        // Dinner".
        holder.mTvEventInfo.setText(mDataset.get(position).location + "/ " + mDataset.get(position).time + "/ " + mDataset.get(position).eventName);

        if (holder.tvEventContent != null) {
            // Null or empty content hides the text view. Otherwise the content is shown and the
            // view made visible again, since a recycled holder may have had it hidden.
            if (!TextUtils.isEmpty(mDataset.get(position).content)) {
                holder.tvEventContent.setText(mDataset.get(position).content);
                holder.tvEventContent.setVisibility(View.VISIBLE);
            } else
                holder.tvEventContent.setVisibility(View.GONE);


            // Observe the layout and set the gravity for the text by its line count
            holder.tvEventContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The line count is only known after layout, which is why this runs in a
                    // global layout callback. One line is centered, and wrapped text is
                    // left-aligned.
                    if (holder.tvEventContent.getLineCount() == 1)
                        holder.tvEventContent.setGravity(Gravity.CENTER_HORIZONTAL);
                    else
                        holder.tvEventContent.setGravity(Gravity.LEFT);

                    // Remove this global layout listener since it's no longer needed
                    holder.tvEventContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // The photo aspect ratio alternates with the position
        if (position % 4 == 0 || position % 4 == 3) {
            // Positions 0 and 3 of every four use 52:43, and positions 1 and 2 use 130:141. For
            // example, position 5 gives 5 % 4 = 1, so 130:141, and position 7 gives 3, so 52:43.
            set.clone(holder.mContainer);
            set.setDimensionRatio(holder.mIvMemberPhoto.getId(), "52:43");
            set.applyTo(holder.mContainer);
        } else {
            set.clone(holder.mContainer);
            set.setDimensionRatio(holder.mIvMemberPhoto.getId(), "130:141");
            set.applyTo(holder.mContainer);
        }


        // Blurred events get a radius-20 normal mask on the info text, content text and join
        // button. The software layer is set first because BlurMaskFilter is not drawn under
        // hardware acceleration.
        if (mDataset.get(position).isBlur) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
            holder.mTvEventInfo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.mTvEventInfo.getPaint().setMaskFilter(blurMaskFilter);

            if (holder.tvEventContent != null) {
                holder.tvEventContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                holder.tvEventContent.getPaint().setMaskFilter(blurMaskFilter);
            }

            holder.mBtnJoinEvent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.mBtnJoinEvent.getPaint().setMaskFilter(blurMaskFilter);
            // The photo is blurred with radius 20 at sampling 3, and a failed load falls back to
            // the placeholder drawable.
            Glide.with(mContext)
                    .load(mDataset.get(position).photo)
                    .centerCrop()
                    .error(R.drawable.image_placeholder)
                    .transform(new BlurTransformation(20, 3))
                    .into(holder.mIvMemberPhoto);
        } else {
            // The masks must be cleared here because a recycled holder may still carry the blur
            // from a previously bound blurred event.
            holder.mTvEventInfo.getPaint().setMaskFilter(null);
            holder.mBtnJoinEvent.getPaint().setMaskFilter(null);

            if (holder.tvEventContent != null)
                holder.tvEventContent.getPaint().setMaskFilter(null);

            Glide.with(mContext)
                    .load(mDataset.get(position).photo)
                    .centerCrop()
                    .error(R.drawable.image_placeholder)
                    .into(holder.mIvMemberPhoto);
        }

        // The event icon loads without an error drawable, unlike the member photo.
        Glide.with(mContext)
                .load(mDataset.get(position).eventIcon)
                .into(holder.mIvEventIcon);

        // The icon frame's background and padding come from the event itself, with 15 passed to
        // its padding method.
        holder.flEventIcon.setBackground(mDataset.get(position).getEventIconBGDrawable(mContext));

        mDataset.get(position).changeEventIconPadding(mContext, holder.flEventIcon, 15);

        // A joined event gets the gray background and the joined label. Any other event gets the
        // join label on the other background.
        int backgroundView = mDataset.get(position).isJoinedRecord ? R.drawable.bg_gray_rounded : R.drawable.bg_dating_button_view_joined;
        int backgroundText = mDataset.get(position).isJoinedRecord ? R.string.DatingEventList_CellJoined : R.string.dating_event_join;

        holder.mBtnJoinEvent.setBackground(ContextCompat.getDrawable(mContext, backgroundView));
        holder.mBtnJoinEvent.setText(backgroundText);
    }

    @Override
    public int getItemCount() {
        // An empty dataset still reports one row, so the empty-state view is shown.
        if (mDataset.size() == 0) {
            return 1;
        }
        return mDataset.size();
    }

    public void setRestrictedView(boolean restrictedView) {
        isRestrictedView = restrictedView;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
    }

    public interface Delegate {
        void onJoinDatingEventPressed(DatingEvent datingEvent);

        void onMemberPhotoPressed(DatingEvent datingEvent);

        void onInfoPopupShown(DatingEvent datingEvent);

        void setEmptyViewContent(ImageView ivBackgroundIcon, TextView tvContent, Button btnAction);
    }

    /**
     * Shared by every view type. Lookups that find no view in the inflated layout stay null, which
     * is why bind checks tvEventContent and rlBottomView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mContainer;
        private ConstraintLayout mClEventIconAndJoin;
        private FrameLayout mFlEventIcon;
        private Button mBtnJoinEvent;
        private ImageView mIvMemberPhoto;
        private ImageView mIvEventIcon;
        private TextView mTvEventInfo;
        private FrameLayout flEventIcon;
        private TextView tvEventContent;
        private RelativeLayout rlBottomView;

        public ViewHolder(View v) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mClEventIconAndJoin = v.findViewById(R.id.clEventIconAndJoin);
            mFlEventIcon = v.findViewById(R.id.flEventIcon);
            mBtnJoinEvent = v.findViewById(R.id.btnJoinEvent);
            mIvMemberPhoto = v.findViewById(R.id.ivMemberPhoto);
            mIvEventIcon = v.findViewById(R.id.ivEventIcon);
            mTvEventInfo = v.findViewById(R.id.tvEventInfo);
            // Same id as mFlEventIcon, so both fields refer to the same view.
            flEventIcon = v.findViewById(R.id.flEventIcon);
            tvEventContent = v.findViewById(R.id.tvEventContent);
            rlBottomView = v.findViewById(R.id.bottom);
        }
    }

    /**
     * Holds only the load-more bar. The inherited card fields are never read for this type because
     * bind returns early.
     */
    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.pbLoadMore);
        }
    }

    /**
     * Exposes the empty-state views for Delegate.setEmptyViewContent. Bind returns before touching
     * any inherited card field.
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
