/*
 * Binds each liking member to a row with a circular avatar and an unread marker, and passes row
 * taps to a delegate. It keeps the list it is given rather than a copy, so the owner changes that
 * list and calls notifyDataSetChanged to refresh the rows. Blurred members get a blurred circular
 * avatar, and the others get a plain circular crop.
 */
package com.melvetra.app.content.activity.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

class LikeListAdapter extends RecyclerView.Adapter<LikeListAdapter.ViewHolder> {

    // Context
    private Context mContext;

    // Data
    public ArrayList<Member> mDataset = new ArrayList<>();

    // Delegate
    private Delegate mDelegate;

    // 實作IF
    public interface Delegate
    {
        /**
         * Receives the tapped row's member, and the adapter itself does nothing else on a tap.
         */
        void onItemClicked(Member member);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivNewIcon;
        private ImageView ivPhoto;
        private View viewNewCircle;

        public ViewHolder(View v) {
            super(v);
            ivNewIcon = v.findViewById(R.id.ivNewIcon);
            ivPhoto = v.findViewById(R.id.ivPhoto);
            viewNewCircle = v.findViewById(R.id.viewNewCircle);
        }
    }

    public LikeListAdapter(Context context, ArrayList<Member> items, Delegate delegate) {
        this.mContext = context;
        // Replaces the empty default list with the caller's list, keeping the same reference.
        this.mDataset = items;
        this.mDelegate = delegate;
    }

    @Override
    public LikeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_like_record, parent, false);

        return new LikeListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Member member = mDataset.get(position);

        // Blur runs before the circle crop, with radius 20 on an image downsampled by a factor of
        // 3, so the avatar stays round.
        if (member.isBlur) {
            ArrayList<Transformation<Bitmap>> transformationList = new ArrayList();
            transformationList.add(new BlurTransformation(20, 3));
            transformationList.add(new CircleCrop());
            MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(transformationList);

            Glide.with(mContext).load(AppGlobal.getPhotoUrl(member.mPhoto)).placeholder(GeneralHelper.getEmptyCircleProfileResInv()).apply(RequestOptions.bitmapTransform(multiTransformation)).into(holder.ivPhoto);
        } else {
            Glide.with(mContext).load(AppGlobal.getPhotoUrl(member.mPhoto)).placeholder(GeneralHelper.getEmptyCircleProfileResInv()).circleCrop().into(holder.ivPhoto);
        }

        // Both unread markers follow isRead together, and INVISIBLE keeps their space in the row.
        if (member.isRead) {
            holder.ivNewIcon.setVisibility(View.INVISIBLE);
            holder.viewNewCircle.setVisibility(View.INVISIBLE);
        } else {
            holder.ivNewIcon.setVisibility(View.VISIBLE);
            holder.viewNewCircle.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures this position's member, so a recycled
        // view reports its current member.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null)
                    mDelegate.onItemClicked(member);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so it changes as soon as the owner refills that
        // list.
        return mDataset.size();
    }

}
