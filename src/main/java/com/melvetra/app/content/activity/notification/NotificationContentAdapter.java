/*
 * Binds a list of Notice objects to rows, loads their images with Glide and reports row taps to a
 * listener. The adapter keeps the caller's list, so the owner fills or clears it and then notifies
 * the adapter. The click handler reads the list again at tap time instead of capturing the bound
 * notice.
 */
package com.melvetra.app.content.activity.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Notice;
import com.melvetra.app.databinding.ItemNotificationContentBinding;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * One row per notice: the liker's photo and name, the notice text with its date, and the liked
 * item's picture. Unread notices are tinted.
 */
public class NotificationContentAdapter extends RecyclerView.Adapter<NotificationContentAdapter.ViewHolder> {

    public interface OnNoticeClickListener {
        void onNoticeClicked(Notice notice);
    }

    private final Context mContext;
    private final ArrayList<Notice> mNotices;
    private final OnNoticeClickListener mListener;

    public NotificationContentAdapter(Context context, ArrayList<Notice> notices, OnNoticeClickListener listener) {
        mContext = context;
        // Keeps the reference it is given; getItemCount and the click handler both read this same
        // list.
        mNotices = notices;
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemNotificationContentBinding binding;

        ViewHolder(ItemNotificationContentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemNotificationContentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notice notice = mNotices.get(position);
        ItemNotificationContentBinding b = holder.binding;
        b.tvTitle.setText(notice.mName);
        // The date goes on a second line only when mCreatedDate is not null; otherwise the
        // description is shown alone.
        b.tvContent.setText(notice.mCreatedDate == null ? notice.mDescription : notice.mDescription + "\n" + notice.mCreatedDate);
        // Every bind sets a colour, 0 (transparent) for read rows, so a recycled row never keeps
        // an old unread tint.
        b.viewContent.setBackgroundColor(notice.mIsRead ? 0 : ContextCompat.getColor(mContext, R.color.photo_vip_dot_color));
        // Blurred notices show the photo blurred instead of circle-cropped, with no error image.
        if (notice.mIsBlur) {
            Glide.with(mContext).load(AppGlobal.getPhotoUrl(notice.mPhoto))
                    .transform(new BlurTransformation(30, 3))
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .into(b.ivProfilePic);
        } else {
            Glide.with(mContext).load(AppGlobal.getPhotoUrl(notice.mPhoto))
                    .circleCrop()
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .error(GeneralHelper.getEmptyCircleProfileResInv())
                    .into(b.ivProfilePic);
        }
        // The liked item's picture shows a grey placeholder while loading.
        Glide.with(mContext).load(AppGlobal.getPhotoUrl(notice.mImage))
                .placeholder(R.drawable.image_placeholder_gray)
                .into(b.ivNoticeImage);
        b.viewContent.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // The position is checked against NO_POSITION and the list size, since the list may
            // have been cleared or shortened after binding.
            if (pos != RecyclerView.NO_POSITION && pos < mNotices.size() && mListener != null) {
                mListener.onNoticeClicked(mNotices.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNotices.size();
    }
}
