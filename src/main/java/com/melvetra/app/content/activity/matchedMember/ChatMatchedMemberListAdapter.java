/*
 * Feeds a RecyclerView grid of matched members, where a null list entry becomes a load-more
 * spinner row and an empty list becomes one empty row. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Member rows load
 * a round photo, which is blurred when the member is marked blurred, and show read and unread
 * marks. A tap on a blurred member opens the payment plan popup; any other member opens their
 * profile. The delegate fills the empty row's text and must be set before binding for that text to
 * appear.
 */
package com.melvetra.app.content.activity.matchedMember;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Provide views to RecyclerView with data from mDataSet.
 */
public class ChatMatchedMemberListAdapter extends RecyclerView.Adapter<ChatMatchedMemberListAdapter.ViewHolder> {

    /**
     * getItemViewType returns only VIEW_LOAD, VIEW_ITEM and VIEW_EMPTY; onCreateViewHolder treats
     * every other code as the empty row.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;
    private final int VIEW_HEADER = 4;
    private Context mContext;

    private Delegate mDelegate;
    /**
     * A null entry marks a spinner row, not a member.
     */
    public ArrayList<Member> mDataset = new ArrayList<>();

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private ImageView ivBg_0;
        private ImageView ivBg_1;
        private ImageView ivBg_2;
        private TextView tvAge;
        private TextView tvDot;
        private TextView tvName;
        private ImageView ivNewMatchedLabel;

        public ViewHolder(View v) {
            super(v);
            ivPhoto = v.findViewById(R.id.item_member_photo);
            ivBg_0 = v.findViewById(R.id.ivBg_0);
            ivBg_1 = v.findViewById(R.id.ivBg_1);
            ivBg_2 = v.findViewById(R.id.ivBg_2);
            tvAge = v.findViewById(R.id.tvAge);
            tvDot = v.findViewById(R.id.tvDot);
            tvName = v.findViewById(R.id.tvName);
            ivNewMatchedLabel = v.findViewById(R.id.ivNewMatchedLabel);
        }

        void setMember(final Member member, Object self) {
            Context context = itemView.getContext();

            // MultiTransformation applies the list in order, so the photo is blurred with radius
            // 20 and sampling 3 and then cropped to a circle.
            if (member.isBlur) {
                List transformationList = new ArrayList<>();
                transformationList.add(new BlurTransformation(20, 3));
                transformationList.add(new CircleCrop());
                MultiTransformation<Bitmap> multi = new MultiTransformation<>(transformationList);
                Glide.with(context).load(AppGlobal.getPhotoUrl(member.mPhoto)).apply(RequestOptions.bitmapTransform(multi))
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivPhoto);
            } else {
                Glide.with(context).load(AppGlobal.getPhotoUrl(member.mPhoto)).circleCrop()
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivPhoto);
            }

            // ivBg_1 is always a white ring; ivBg_2 is yellow at full opacity for unread members
            // and white at 0.3 alpha for read ones.
            Glide.with(context).load(R.drawable.ic_global_white).circleCrop().into(ivBg_1);
            Glide.with(context).load(member.isRead ? R.drawable.ic_global_white : R.drawable.ic_global_yellow).circleCrop().into(ivBg_2);
            // The new-match label shows only while the member is unread.
            ivNewMatchedLabel.setVisibility(member.isRead ? View.GONE : View.VISIBLE);
            // An empty display text hides the name view, so no blank line is left in the tile.
            if (TextUtils.isEmpty(member.mDisplayInfo)) {
                tvName.setVisibility(View.GONE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(member.mDisplayInfo);
            }
            ivBg_2.setAlpha(member.isRead ? 0.3f : 1f);
        }

        void hasTopPadding(boolean hasPadding) {
            // onBindViewHolder passes true only for position 1, so only that tile shows ivBg_0.
            ivBg_0.setVisibility(hasPadding ? View.VISIBLE : View.GONE);
        }
    }

    public interface Delegate {
        void setEmptyViewContent(View emptyView);

        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }


    /**
     * Extends ViewHolder so it can be returned from onCreateViewHolder, and its constructor also
     * runs the member-tile view lookups.
     */
    public static class EmptyViewHolder extends ViewHolder {
        private final Context context = itemView.getContext();
        public TextView mTVEmpty;

        public EmptyViewHolder(View view) {
            super(view);
            mTVEmpty = view.findViewById(R.id.tvEmpty);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ChatMatchedMemberListAdapter() {
        super();
    }

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes show once the
     * adapter is notified; callFrom is not stored.
     */
    public ChatMatchedMemberListAdapter(Context context, ArrayList<Member> aryList, String callFrom) {
        super();
        mContext = context;
        mDataset = aryList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        // create a new view
        if (viewType == VIEW_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yesno_grid, parent, false);
            return new ViewHolder(v);
        } else if (viewType == VIEW_LOAD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progressbar_on_load_more, parent, false);
            return new ProgressViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, because getItemCount reports one row for an empty list and
        // position 0 must not be looked up in it.
        if (this.mDataset.size() == 0) {
            return VIEW_EMPTY;
        } else if (mDataset.get(position) == null) {
            return VIEW_LOAD;
        } else {
            return VIEW_ITEM;
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ChatMatchedMemberListAdapter.ViewHolder holder, final int position) {
        // The subclasses are tested first, because ProgressViewHolder and EmptyViewHolder are also
        // instances of ViewHolder.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        } else if (holder instanceof EmptyViewHolder) {
            // With no delegate set, the empty row keeps the text from its layout.
            if (this.mDelegate != null) {
                this.mDelegate.setEmptyViewContent(((EmptyViewHolder) holder).mTVEmpty);
            }
        } else {
            holder.setMember(mDataset.get(position), this);
            holder.hasTopPadding(position == 1);
            // The position captured here is the one intentAction uses to look up the member when
            // the tile is tapped.
            holder.itemView.setOnClickListener(v -> {
                intentAction(position);
            });
        }
    }


    private void intentAction(int position) {
        Member member = mDataset.get(position);
        // Blurred members open the payment plan as a popup with source code 15 and the dialog
        // animation, instead of their profile.
        if (member.isBlur) {
            Intent mIntent = new Intent(mContext, PaymentPlanActivity.class);
            mIntent.putExtra("isPopup", true);
            mIntent.putExtra("comeFrom", 15);
            mContext.startActivity(mIntent);
            AnimationHelper.intentDialogAnimation(mContext);
        } else {
            // The member is handed over through a static setter before the activity starts, and
            // its random key and user key also go as extras.
            MemberProfileActivity.setTempMemberData(member);
            Intent mIntent = new Intent(mContext, MemberProfileActivity.class);
            mIntent.putExtra("randomKey", mDataset.get(position).mRandomKey);
            mIntent.putExtra("userKey", mDataset.get(position).mPkey);
            mContext.startActivity(mIntent);
        }
    }

    @Override
    public void onViewAttachedToWindow(ChatMatchedMemberListAdapter.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Resets the scale to 1 each time a tile is attached, so a scale left on a recycled view
        // does not carry over.
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onViewRecycled(ChatMatchedMemberListAdapter.ViewHolder holder) {
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty list still reports one row, so that the empty view is shown.
        if (mDataset.size() == 0) {
            return 1;
        } else {
            return mDataset.size();
        }
    }

    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
            // The bar starts hidden, and onBindViewHolder makes it visible and indeterminate.
            progressBar.setVisibility(View.GONE);
        }
    }
}
