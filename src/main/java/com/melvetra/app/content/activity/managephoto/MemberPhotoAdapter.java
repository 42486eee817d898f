/*
 * RecyclerView adapter for a three-column photo grid. Position 0 always shows the header, any
 * other null entry shows an "add photo" cell, and every other entry shows a photo with its
 * approval state. Clicks go to a single Delegate: header taps call onHeaderClick, and cell taps
 * call onItemClick with the cell's current adapter position. The adapter reads mDataset directly
 * on every bind and count, so the list the screen owns and refills is the only state the two sides
 * share.
 */
package com.melvetra.app.content.activity.managephoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.databinding.ItemMemberGridHeaderBinding;
import com.melvetra.app.databinding.ItemMemberGridPhotoBinding;

import java.util.ArrayList;

/**
 * The member's own photo grid on the photo management screen. The screen puts two null entries
 * in front of the photos: position 0 is the full-width header with the main photo and the upload
 * button, position 1 an "add photo" cell; the photos follow, those waiting for approval or
 * rejected marked as such.
 */
public class MemberPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: only position 0 is the header, and any null entry after it becomes an add cell,
     * not just the one at position 1.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ADD = 1;
    private static final int VIEW_PHOTO = 2;

    /**
     * Divides the grid's width to give the cell height.
     */
    private static final int COLUMNS = 3;

    private final Context mContext;
    /**
     * Kept by reference: the screen refills this same list and notifies.
     */
    public ArrayList<Photo> mDataset;
    private Delegate mDelegate;

    public interface Delegate {
        void onItemClick(View view, int position);

        void onHeaderClick(View view);
    }

    public MemberPhotoAdapter(Context context, ArrayList<Photo> dataset) {
        mContext = context;
        // A null dataset is replaced by a new empty list, which the caller does not hold, so later
        // refills of its own list are not seen here.
        mDataset = dataset != null ? dataset : new ArrayList<Photo>();
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final ItemMemberGridHeaderBinding binding;

        HeaderViewHolder(ItemMemberGridHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ItemMemberGridPhotoBinding binding;

        PhotoViewHolder(ItemMemberGridPhotoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        }
        // Position 0 is the header whatever mDataset holds there, so the list needs an entry at 0
        // because getItemCount is its size.
        return mDataset.get(position) == null ? VIEW_ADD : VIEW_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_HEADER) {
            ItemMemberGridHeaderBinding binding = ItemMemberGridHeaderBinding.inflate(inflater, parent, false);
            ViewGroup.LayoutParams lp = binding.getRoot().getLayoutParams();
            // Overrides the height the layout gives the header's root, so the header does not take
            // a grid cell's height.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.getRoot().setLayoutParams(lp);
            // One listener is shared by the root, the upload area and the main photo, so a tap
            // anywhere in the header reports onHeaderClick. The delegate is read at tap time, so
            // it may be set after the holders exist.
            View.OnClickListener headerClick = v -> {
                if (mDelegate != null) {
                    mDelegate.onHeaderClick(v);
                }
            };
            binding.getRoot().setOnClickListener(headerClick);
            binding.llUploadPhoto.setOnClickListener(headerClick);
            binding.ivMainPhoto.setOnClickListener(headerClick);
            return new HeaderViewHolder(binding);
        }

        ItemMemberGridPhotoBinding binding = ItemMemberGridPhotoBinding.inflate(inflater, parent, false);
        // Square cells, a third of the grid's width each.
        if (parent.getMeasuredWidth() > 0) {
            ViewGroup.LayoutParams lp = binding.getRoot().getLayoutParams();
            lp.height = parent.getMeasuredWidth() / COLUMNS;
            binding.getRoot().setLayoutParams(lp);
        }
        final PhotoViewHolder holder = new PhotoViewHolder(binding);
        binding.getRoot().setOnClickListener(v -> {
            // The position is read at tap time because holders are recycled. NO_POSITION, returned
            // while the item is being removed or changed, is ignored.
            int position = holder.getAdapterPosition();
            if (mDelegate != null && position != RecyclerView.NO_POSITION) {
                mDelegate.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeader(((HeaderViewHolder) holder).binding);
            return;
        }

        ItemMemberGridPhotoBinding binding = ((PhotoViewHolder) holder).binding;
        Photo photo = mDataset.get(position);
        // Every view is reset because this holder may have shown a photo before. clear() cancels a
        // pending Glide load that would otherwise replace the placeholder later.
        if (photo == null) {
            binding.ivAddPhoto.setVisibility(View.VISIBLE);
            binding.ivUnapprove.setVisibility(View.GONE);
            Glide.with(mContext).clear(binding.itemMemberPhoto);
            binding.itemMemberPhoto.setImageResource(R.drawable.empty_photo_placeholder_square);
            binding.itemMemberPhoto.setAlpha(1.0f);
            return;
        }

        binding.ivAddPhoto.setVisibility(View.GONE);
        // A null status counts as approved, "" is waiting for approval and "0" rejected.
        boolean waiting = photo.mApprovalStatus != null && photo.mApprovalStatus.isEmpty();
        boolean rejected = "0".equals(photo.mApprovalStatus);
        // A waiting photo gets the marker at full opacity, and a rejected photo gets the marker
        // and half opacity. Any other non-empty status shows the photo plainly.
        binding.ivUnapprove.setVisibility(waiting || rejected ? View.VISIBLE : View.GONE);
        binding.itemMemberPhoto.setAlpha(rejected ? 0.5f : 1.0f);

        // The same square placeholder shows while loading and on error.
        Glide.with(mContext)
                .load(AppGlobal.getPhotoUrl(photo.mPhotoURL))
                .centerCrop()
                .placeholder(R.drawable.empty_photo_placeholder_square)
                .error(R.drawable.empty_photo_placeholder_square)
                .into(binding.itemMemberPhoto);
    }

    /**
     * The header shows the main photo, or the member's profile photo when no photo is marked main.
     */
    private void bindHeader(ItemMemberGridHeaderBinding binding) {
        String url = null;
        // The first non-null photo flagged as main with a non-empty URL wins, and its "_s2." part
        // is swapped for "_s1.".
        for (Photo photo : mDataset) {
            if (photo != null && photo.mMainPhoto && !TextUtils.isEmpty(photo.mPhotoURL)) {
                url = photo.mPhotoURL.replace("_s2.", "_s1.");
                break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            // If no main photo qualifies, the member's own photo is used. If that is empty too,
            // any load is cleared and the static placeholder is shown.
            url = AppGlobal.mMember().mPhoto;
        }
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).clear(binding.ivMainPhoto);
            binding.ivMainPhoto.setImageResource(R.drawable.empty_photo_placeholder);
        } else {
            Glide.with(mContext)
                    .load(AppGlobal.getPhotoUrl(url))
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo_placeholder)
                    .error(R.drawable.empty_photo_placeholder)
                    .into(binding.ivMainPhoto);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header slot and the null add entries, since they are entries of mDataset.
        return mDataset.size();
    }
}
