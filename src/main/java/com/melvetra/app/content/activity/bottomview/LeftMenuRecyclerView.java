/*
 * Shows drawer items as a single-column list whose adapter is built only when asked. Callers set
 * drawerItems (through setDrawerItems) and the public onItemClickListener field, then call
 * reloadData. reloadData creates the MenuAdapter the first time, copies the current listener and
 * list into it, notifies it and attaches it. Until reloadData runs, the view has a layout manager
 * but no adapter, so nothing is shown.
 */
package com.melvetra.app.content.activity.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.content.module.DrawerItem;

import java.util.ArrayList;

public class LeftMenuRecyclerView extends RecyclerView {

    public GridLayoutManager gridLayoutManager;
    public String title;
    public ArrayList<DrawerItem> drawerItems;
    public MenuAdapter menuAdapter;
    public OnItemClickListener onItemClickListener;

    public LeftMenuRecyclerView(Context context) {
        super(context);
        init();
    }

    public LeftMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With nested scrolling off, this list does not take part in nested scrolling with a
        // scrolling parent.
        setNestedScrollingEnabled(false);

        // A grid with one span, where every position also spans 1, lays each item out as a
        // full-width row.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        setLayoutManager(gridLayoutManager);
    }

    /**
     * This stores only the reference, so the screen keeps the old items until reloadData is
     * called.
     */
    public void setDrawerItems(ArrayList<DrawerItem> drawerItems) {
        this.drawerItems = drawerItems;
    }

    public void reloadData() {
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter();
        }
        // The listener is copied again on every reload, so assigning onItemClickListener has no
        // effect until the next reloadData.
        menuAdapter.setOnItemClickListener(onItemClickListener);
        menuAdapter.drawerItems = this.drawerItems;
        menuAdapter.notifyDataSetChanged();
        setAdapter(menuAdapter);
    }

    public interface OnItemClickListener {
        void onItemInfoClicked(View v, DrawerItem item);
    }
}
