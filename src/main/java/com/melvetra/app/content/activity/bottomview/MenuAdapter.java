/*
 * Turns a list of DrawerItem entries into menu rows, each with an optional icon, a coloured title
 * and a tap callback. onCreateViewHolder inflates one row layout into a MenuViewHolder.
 * onBindViewHolder reads the item at that position, sets the icon's visibility and tint through
 * tintFor, sets the title, and attaches a click listener that hands the bound DrawerItem back to
 * the listener.
 */
package com.melvetra.app.content.activity.bottomview;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.DrawerItem;

import java.util.ArrayList;

/**
 * Rows of the side menu: one icon and one title per DrawerItem. LeftMenuRecyclerView fills
 * drawerItems and the listener before each notifyDataSetChanged.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and mutable; it is read on every bind and count, so changes appear only after the
     * adapter is notified.
     */
    public ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    /**
     * Null until set; taps are ignored while it is null because the click lambda checks it at tap
     * time, not at bind time.
     */
    private LeftMenuRecyclerView.OnItemClickListener mOnItemClickListener;

    public MenuAdapter() {
    }

    public void setOnItemClickListener(LeftMenuRecyclerView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DrawerItem item = drawerItems.get(position);
        MenuViewHolder menuHolder = (MenuViewHolder) holder;

        // A drawableId of 0 means no icon; INVISIBLE rather than GONE keeps the icon's space in
        // the row.
        if (item.drawableId != 0) {
            menuHolder.ivIcon.setVisibility(View.VISIBLE);
            menuHolder.ivIcon.setImageResource(item.drawableId);
        } else {
            menuHolder.ivIcon.setVisibility(View.INVISIBLE);
        }
        // The tint is reset on every bind, even for a hidden icon, so a recycled row never keeps
        // the previous item's tint; null clears it.
        ImageViewCompat.setImageTintList(menuHolder.ivIcon, tintFor(menuHolder.ivIcon, item.drawableTintColorId));

        menuHolder.tvTitle.setText(item.title);
        // titleColorId holds the colour itself (Color.WHITE by default), not a resource id.
        menuHolder.tvTitle.setTextColor(item.titleColorId);

        // The listener is replaced on each bind so the lambda captures this row's current item,
        // and the callback gets the item rather than a position.
        menuHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemInfoClicked(v, item);
            }
        });
    }

    /**
     * drawableTintColorId 0 means no tint; otherwise it names a colour resource, and a value that
     * is no resource is taken as the colour itself.
     */
    private ColorStateList tintFor(View view, int tint) {
        if (tint == 0) {
            return null;
        }
        // getColor throws Resources.NotFoundException for an int that is no colour resource; the
        // catch then uses the int as an ARGB value, so 0xFFFF0000 gives opaque red.
        try {
            return ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), tint));
        } catch (Resources.NotFoundException e) {
            return ColorStateList.valueOf(tint);
        }
    }

    @Override
    public int getItemCount() {
        // The field is public and could be set to null; that case, like an empty list, yields zero
        // rows.
        return drawerItems == null ? 0 : drawerItems.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        MenuViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivMenuIcon);
            tvTitle = itemView.findViewById(R.id.tvMenuTitle);
        }
    }
}
