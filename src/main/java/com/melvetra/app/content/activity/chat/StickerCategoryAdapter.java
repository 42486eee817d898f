/*
 * Feeds a horizontal strip of square cells, one per StickerCategory, and reports taps through
 * OnItemClickListener. The list is the caller's own, so the caller edits it and notifies the
 * adapter, while getItemCount, binding and clicks always read it live. Each bind styles the cell
 * from isSelected and starts a Glide load of the pack image. The Glide listener hides the spinner
 * when the load ends and hides the placeholder only on success. Null entries keep their slot but
 * draw nothing.
 */
package com.melvetra.app.content.activity.chat;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.StickerCategory;
import com.melvetra.app.databinding.ItemStickerCategoryBinding;

import java.util.ArrayList;

/**
 * The strip of sticker packs above the sticker grid in the chat screen. Each cell shows the
 * pack's icon; the selected pack (StickerCategory.isSelected) is highlighted.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Side of each square cell in dp, converted to pixels with the parent's context in
     * onCreateViewHolder.
     */
    private static final int CELL_SIZE_DP = 48;

    public interface OnItemClickListener {
        void onItemClick(View v, StickerCategory category);
    }

    private final ArrayList<StickerCategory> mCategories;
    private OnItemClickListener mOnItemClickListener;

    public StickerCategoryAdapter(ArrayList<StickerCategory> categories) {
        // The caller's list is kept by reference, not copied; a null argument becomes an empty
        // list so size() and get() never meet null.
        mCategories = categories != null ? categories : new ArrayList<StickerCategory>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemStickerCategoryBinding binding;

        ViewHolder(ItemStickerCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The chat layout gives the strip no layout manager; the packs run sideways.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemStickerCategoryBinding binding = ItemStickerCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Inflating with a parent but without attaching still gives the root layout params built
        // by that parent, so lp is not null here; width and height are then forced to the same
        // size.
        int size = GeneralHelper.convertDp2Px(parent.getContext(), CELL_SIZE_DP);
        ViewGroup.LayoutParams lp = binding.getRoot().getLayoutParams();
        lp.width = size;
        lp.height = size;
        binding.getRoot().setLayoutParams(lp);

        final ViewHolder holder = new ViewHolder(binding);
        // The listener is attached once per holder and looks up the position at tap time, so it
        // follows items that moved after binding; a holder being removed (NO_POSITION) or a null
        // entry does nothing.
        binding.getRoot().setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && mCategories.get(position) != null) {
                mOnItemClickListener.onItemClick(v, mCategories.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemStickerCategoryBinding binding = ((ViewHolder) holder).binding;
        StickerCategory category = mCategories.get(position);
        // A null entry hides the cell but keeps its width in the strip, so the packs after it do
        // not shift.
        if (category == null) {
            binding.getRoot().setVisibility(View.INVISIBLE);
            return;
        }
        binding.getRoot().setVisibility(View.VISIBLE);

        // Selection shows three ways: the view's selected state (for any state-list drawables), a
        // divider-coloured background, and full opacity for the icon versus 60 percent when not
        // selected.
        binding.getRoot().setSelected(category.isSelected);
        binding.getRoot().setBackgroundColor(ContextCompat.getColor(binding.getRoot().getContext(),
                category.isSelected ? R.color.divider : R.color.colorTransparent));
        binding.ivSticker.setAlpha(category.isSelected ? 1.0f : 0.6f);
        binding.ivSticker.setContentDescription(category.title);

        // Placeholder and spinner are reset on every bind because a recycled holder may come from
        // a cell whose image already loaded and hid them.
        binding.ivPlaceholder.setVisibility(View.VISIBLE);
        binding.pbLoading.setVisibility(View.VISIBLE);
        Glide.with(binding.ivSticker)
                .load(AppGlobal.getPhotoUrl(category.image))
                .fitCenter()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure only the spinner goes and the placeholder stays as the cell's
                        // picture; returning false lets Glide go on with its own handling of the
                        // target.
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
        return mCategories.size();
    }
}
