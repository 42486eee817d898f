/*
 * Lays out members in a RecyclerView grid with three kinds of row: a member cell, a load-more
 * spinner for each null entry in mDataset, and a single empty cell when the list has no entries.
 * Member photos are circle-cropped, and also blurred when member.isBlur is set. Tapping a blurred
 * member opens PaymentPlanActivity; tapping any other member opens MemberProfileActivity. The
 * registered OnItemClickListener fills in the empty cell's text. ProgressViewHolder and
 * EmptyViewHolder both extend ViewHolder, so the adapter can use one holder type for every row.
 */
package com.melvetra.app.content.activity.yesno;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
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

public class YesNoGridAdapter extends RecyclerView.Adapter<YesNoGridAdapter.ViewHolder> {
    private Context mContext;

    /**
     * The caller's list is used as is. A null entry marks a loading row, and an empty list
     * produces one empty row.
     */
    public ArrayList<Member> mDataset;

    /**
     * VIEW_EMPTY is returned only when mDataset is empty, VIEW_LOAD for null entries, and
     * VIEW_ITEM otherwise.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;

    private OnItemClickListener mOnItemClickListener;

    public YesNoGridAdapter(Context pContext, ArrayList<Member> pDataset) {
        mContext = pContext;
        mDataset = pDataset;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than VIEW_ITEM or VIEW_LOAD gets the empty layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yesno_grid, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == VIEW_LOAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progressbar_on_load_more, parent, false);
            viewHolder = new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }

        // The cast holds because both extra holder classes extend ViewHolder. Their constructors
        // still run ViewHolder's member-cell lookups, which return null on layouts that lack those
        // ids.
        return (ViewHolder) viewHolder;
    }

    @Override
    public int getItemViewType(int pPosition) {
        // An empty list makes position 0 the empty row, to match getItemCount returning 1.
        if ( mDataset.size() == 0 ){
            return VIEW_EMPTY;
        } else {
            return mDataset.get(pPosition) == null ?  VIEW_LOAD : VIEW_ITEM;
        }
    }

    int paddingInPx = 0;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The subclass checks must come first, because every holder is a ViewHolder, so plain
        // member cells are handled by the final else.
        if( holder instanceof ProgressViewHolder ) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if ( holder instanceof EmptyViewHolder ) {
            // With no listener registered, the empty row keeps whatever text its layout has.
            if ( mOnItemClickListener != null ) {
                mOnItemClickListener.setEmptyViewContent(((EmptyViewHolder)holder).mTVEmpty);
            }
        } else {
            // ivBg_2 is hidden on every bind, even though setMember loads a drawable into it.
            holder.ivBg_2.setVisibility(View.INVISIBLE);
            // Falls back to the item view's context when the adapter was built with a null
            // context.
            if (mContext == null){
                mContext = holder.itemView.getContext();
            }
            if (mContext != null) {
                // Converts 5 dp to pixels on each bind so the photo inset matches the screen
                // density.
                int paddingInPx = GeneralHelper.convertDp2Px(mContext, 5f);
                holder.ivPhoto.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
            }
            holder.setMember(mDataset.get(position), this);
            // Only the cell at position 1 shows the ivBg_0 spacer. Every other bind hides it, so a
            // reused cell never keeps it.
            holder.hasTopPadding(position == 1);

            // The lambda captures the position at bind time, and the click reads mDataset at that
            // index.
            holder.itemView.setOnClickListener(view -> intentAction(position));
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Resets the scale to 1 each time a view is attached, so any scale left on a reused view
        // is cleared.
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
    }

    @Override
    public int getItemCount() {

            // Counts one row for an empty list, so the empty cell is shown.
            if ( mDataset.size() == 0 ){
                return 1;
            }

        return mDataset.size();
    }

    private void intentAction(int position){
        Member member = mDataset.get(position);

        // Blurred members open PaymentPlanActivity with the extras isPopup=true and comeFrom=16,
        // plus a dialog transition animation.
        if (member.isBlur) {
            Intent intent = new Intent(mContext, PaymentPlanActivity.class);
            intent.putExtra("isPopup", true);
            intent.putExtra("comeFrom", 16);
            mContext.startActivity(intent);
            AnimationHelper.intentDialogAnimation(mContext);
        }
        else {
            // The member is handed over through a static setter before the activity starts. Its
            // random key and user key also go in as extras.
            MemberProfileActivity.setTempMemberData(member);

            Intent intent = new Intent(mContext, MemberProfileActivity.class);
            intent.putExtra("randomKey", mDataset.get(position).mRandomKey);
            intent.putExtra("userKey", mDataset.get(position).mPkey);
            mContext.startActivity(intent);
        }
    }

    /**
     * Only setEmptyViewContent is called inside this adapter.
     */
    public interface OnItemClickListener {
        public void onLikeClick(View v, int position);
        public void setEmptyViewContent(View pView);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBg_0;
        private ImageView ivBg_1;
        private ImageView ivBg_2;
        private ImageView ivPhoto;
        private TextView tvAge;
        private TextView tvDot;
        private TextView tvName;

        public ViewHolder(View pItem) {
            super(pItem);
            ivPhoto = pItem.findViewById(R.id.item_member_photo);
            ivBg_0 = (ImageView) pItem.findViewById(R.id.ivBg_0);
            ivBg_1 = (ImageView) pItem.findViewById(R.id.ivBg_1);
            ivBg_2 = (ImageView) pItem.findViewById(R.id.ivBg_2);

            tvAge = pItem.findViewById(R.id.tvAge);
            tvDot = pItem.findViewById(R.id.tvDot);
            tvName = pItem.findViewById(R.id.tvName);
        }

        void setMember(Member member, Object tag){

            Context context = itemView.getContext();
            // When blurred, the blur runs before the circle crop, in list order, inside one
            // MultiTransformation. Either branch shows the empty circle profile drawable while
            // loading and on error.
            if (member.isBlur) {
                List<Transformation<Bitmap>> transformations = new ArrayList<>();
                transformations.add(new BlurTransformation(20, 3));
                transformations.add(new CircleCrop());
                MultiTransformation multiTransformation = new MultiTransformation<>(transformations);
                Glide.with(context).load(AppGlobal.getPhotoUrl(member.mPhoto))
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivPhoto);
            }
            else {
                Glide.with(context).load(AppGlobal.getPhotoUrl(member.mPhoto))
                        .circleCrop()
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivPhoto);
            }

            int iconWhite = R.drawable.ic_global_white;
            // The same drawable resource is loaded circle-cropped into both background views.
            Glide.with(context).load(iconWhite).circleCrop().into(ivBg_1);
            Glide.with(context).load(iconWhite).circleCrop().into(ivBg_2);

            // TextUtils.isEmpty is true for null as well as an empty string, so a missing display
            // text hides the name view.
            if( TextUtils.isEmpty(member.mDisplayInfo) ) {
                tvName.setVisibility(View.GONE);
            }
            else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(member.mDisplayInfo);
            }

        }

        void hasTopPadding(boolean isHasTopPadding) {
            // True shows the spacer; false removes it from layout with GONE rather than INVISIBLE.
            ivBg_0.setVisibility(isHasTopPadding ? View.VISIBLE : View.GONE);
        }
    }

    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    public static class EmptyViewHolder extends ViewHolder {
        public TextView mTVEmpty;

        EmptyViewHolder(View v) {
            super(v);
            mTVEmpty = v.findViewById(R.id.tvEmpty);
        }
    }
}
