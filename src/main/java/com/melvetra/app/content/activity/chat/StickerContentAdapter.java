/*
 * Binds a list of Sticker entries to cells that fill the available width at a fixed 80 dp height,
 * loads each sticker image with Glide, and reports taps through OnItemClickListener. The list is
 * the caller's own, so the caller edits it and notifies the adapter; both clicks and binds read it
 * at the current position. Each bind shows the placeholder and spinner, and the Glide listener
 * hides them again, the placeholder only once an image has arrived.
 */
package com.melvetra.app.content.activity.chat;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Sticker;
import com.melvetra.app.databinding.ItemStickerBinding;

import java.util.ArrayList;

/**
 * The stickers of the selected pack, in a grid under the chat input; a tap hands the sticker to
 * the screen, which sends it (or offers the pack for sale).
 */
public class StickerContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CELL_HEIGHT_DP = 80;

    public interface OnItemClickListener {
        void onItemClick(View v, Sticker sticker);
    }

    private final ArrayList<Sticker> mStickers;
    private OnItemClickListener mOnItemClickListener;

    public StickerContentAdapter(ArrayList<Sticker> stickers) {
        // Kept by reference; a null argument becomes an empty list so size() and get() always have
        // a list.
        mStickers = stickers != null ? stickers : new ArrayList<Sticker>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemStickerBinding binding;

        ViewHolder(ItemStickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemStickerBinding binding = ItemStickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewGroup.LayoutParams lp = binding.getRoot().getLayoutParams();
        // Width follows the parent while height is fixed, so the number of columns comes from
        // whatever layout manager the screen gives the RecyclerView.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = GeneralHelper.convertDp2Px(parent.getContext(), CELL_HEIGHT_DP);
        binding.getRoot().setLayoutParams(lp);

        final ViewHolder holder = new ViewHolder(binding);
        binding.getRoot().setOnClickListener(v -> {
            // The position is read when tapped, not captured at bind time, so a shifted list still
            // hands over the right sticker; a holder on its way out (NO_POSITION) or a null slot
            // does nothing.
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && mStickers.get(position) != null) {
                mOnItemClickListener.onItemClick(v, mStickers.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemStickerBinding binding = ((ViewHolder) holder).binding;
        Sticker sticker = mStickers.get(position);
        // The screen looks stickers up by key; one it cannot find leaves an empty cell.
        if (sticker == null) {
            binding.getRoot().setVisibility(View.INVISIBLE);
            // Clearing cancels any load still running from an earlier binding of this recycled
            // view and drops its image, so an empty slot cannot show or later receive a stale
            // sticker.
            Glide.with(binding.ivSticker).clear(binding.ivSticker);
            return;
        }
        binding.getRoot().setVisibility(View.VISIBLE);

        // Reset on every bind, because an earlier successful load in this recycled holder may have
        // hidden both.
        binding.ivPlaceholder.setVisibility(View.VISIBLE);
        binding.pbLoading.setVisibility(View.VISIBLE);
        Glide.with(binding.ivSticker)
                .load(AppGlobal.getPhotoUrl(sticker.image))
                .fitCenter()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // After a failure the placeholder stays in view; returning false lets
                        // Glide go on with its usual failure handling.
                        binding.pbLoading.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        binding.pbLoading.setVisibility(View.GONE);
                        binding.ivPlaceholder.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(binding.ivSticker);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }
}
