/*
 * Scroll listener for RecyclerView that triggers paging and image preloading, and can shrink items
 * at the edges of a staggered grid. onScrolled records the first visible position, the child count
 * and the item count, then calls onScroll. onScroll calls onLoadMore when the end is near and sets
 * loading, which blocks further calls until setLoaded clears it. When scrolling stops,
 * onScrollStateChanged turns the last recorded positions into a range to hide and a range to
 * preload. loading starts true, so setLoaded must be called once before the first onLoadMore can
 * fire.
 */
package com.melvetra.app.content.activity.base;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {


    // 一次添加多少圖片上來
    private static final int ITEM_ADD = 30;

    private int firstVisibleItem, visibleItemCount, totalItemCount;
    // 正在載入時不再觸發
    private boolean loading = true;
    // 數據底部前幾個即觸發onLoadMore
    private int visibleThreshold = 5;
    /**
     * Counts pages confirmed through setLoaded(true); onLoadMore is asked for the page after it.
     */
    private int currentPage = 0;

    public boolean isLastPage = false;
    // passed to onLoadMore with the next page
    public String firstShowTime;

    public static final Object TAG = new Object();
    /**
     * Static, so a change here affects every instance.
     */
    public static int preloadImageSize = ITEM_ADD;
    private boolean showBubbleEffect;

    public RecyclerViewScrollListener(Context context) {
        this.showBubbleEffect = false;
    }

    public RecyclerViewScrollListener(Context context, boolean showBubbleEffect) {
        this.showBubbleEffect = showBubbleEffect;
    }


    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Uses the values last stored by onScrolled. Example with preload 30, first 20,
            // visible 8, total 100: start 5, hide end 19, show start 29, and preload end 29 + (30
            // - 14) = 45.
            int preloadStart = firstVisibleItem - preloadImageSize / 2;
            preloadStart = preloadStart < 0 ? 0 : preloadStart;

            int hideEnd = (firstVisibleItem - 1 < 0) ? 0 : (firstVisibleItem - 1);

            // Whatever the window before the first visible item does not use of the preload budget
            // is added after the visible items.
            int preloadEnd = firstVisibleItem + visibleItemCount + 1 + (preloadImageSize - (hideEnd - preloadStart));

            onPreloadLoadMore(
                    preloadStart,
                    hideEnd,
                    ((firstVisibleItem + visibleItemCount + 1) >= totalItemCount) ? (totalItemCount - 1) : (firstVisibleItem + visibleItemCount + 1),
                    (preloadEnd >= totalItemCount) ? (totalItemCount - 1) : preloadEnd);
        }
    }

    @Override
    public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
        super.onScrolled(mRecyclerView, dx, dy);

        // GridLayoutManager is a LinearLayoutManager, so grids take this branch too.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            visibleItemCount = mRecyclerView.getChildCount();
            totalItemCount = linearLayoutManager.getItemCount();
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            onScroll(firstVisibleItem,visibleItemCount,totalItemCount);
        } else if(mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();

            // One slot per span, filled with that span's first and last visible positions.
            int[] firstPositions = new int[layoutManager.getSpanCount()];
            int[] lastPositions = new int[layoutManager.getSpanCount()];

            // Starts at the item count so the loop below can lower it to the smallest last-visible
            // position.
            int lastVisible = layoutManager.getItemCount();

            super.onScrolled(mRecyclerView, dx, dy);
            layoutManager.findFirstVisibleItemPositions(firstPositions);
            layoutManager.findLastVisibleItemPositions(lastPositions);

            visibleItemCount = mRecyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            // Only the first span's position is used for paging and preloading.
            firstVisibleItem = firstPositions[0];

            if(showBubbleEffect) {
                int recyclerViewHeight = mRecyclerView.getHeight();

                int maxFirstVisible = 0;

                //遍尋第一個可看到得 viewHolder
                for (int i = 0; i < firstPositions.length; i++) {
                    int position = firstPositions[i];
                    if (position > maxFirstVisible) {
                        maxFirstVisible = position;
                    }

                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);

                    // Only items whose top has moved above the top of the list shrink. For height
                    // 200 and y of -50, the scale is 1 - 50/200 = 0.75, and it never goes below 0.
                    if (viewHolder != null && viewHolder.itemView.getY() <= 0) {

                        float halfHeight = viewHolder.itemView.getHeight();
                        // bubble effect, find out scale
                        float scaleRate = Math.max(0, 1.0f - Math.abs(viewHolder.itemView.getY()) / halfHeight);
                        viewHolder.itemView.setScaleX(scaleRate);
                        viewHolder.itemView.setScaleY(scaleRate);
                    }

                }

                //遍尋最後一個可看到得 viewHolder
                for (int i = 0; i < lastPositions.length; i++) {

                    int lastPosition = lastPositions[i];
                    if (lastPosition < lastVisible) {
                        lastVisible = lastPosition;
                    }

                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(lastPosition);

                    if (viewHolder != null) {
                        float fullHeight = viewHolder.itemView.getHeight();
                        // bubble effect, find out scale
                        float scaleRate = Math.min(1f, (recyclerViewHeight - viewHolder.itemView.getY()) / fullHeight);
                        viewHolder.itemView.setScaleX(scaleRate);
                        viewHolder.itemView.setScaleY(scaleRate);
                    }
                }


                //將隱藏的item回復原狀
                for (int i = maxFirstVisible + 1; i < lastVisible; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && (viewHolder.itemView.getScaleY() != 1f || viewHolder.itemView.getScaleX() != 1f)) {
                        viewHolder.itemView.setScaleY(1f);
                        viewHolder.itemView.setScaleX(1f);
                    }
                }
            }

            onScroll(firstVisibleItem,visibleItemCount,totalItemCount);
        }


    }

    public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fires when the rows left after the visible ones come within the threshold: total 40,
        // visible 10, first 25 gives 30 <= 30, so page currentPage + 1 is requested.
        if (!loading && !isLastPage && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore(currentPage + 1, firstShowTime);
            loading = true;

            Log.i("Yaeye!", "end called");
        }
    }

    /**
     * Resets only the page count; the loading flag keeps its value.
     */
    public void setReset() {
        currentPage = 0;
    }

    public boolean isLoaded() {
        // True only while no page has been counted since construction or the last setReset.
        return currentPage == 0;
    }

    public void setLoaded() {
        setLoaded(true);

    }

    /**
     * Passing false clears loading without counting a page, so a failed load can be retried on the
     * next scroll.
     */
    public void setLoaded(boolean loaded) {
        loading = false;
        if (loaded) {
            currentPage++;
        }
    }

    public abstract void onPreloadLoadMore(int startHidPos, int endHidPos, int startShowPos, int endShowPos);

    public abstract void onLoadMore(int page, String firstShowTime);
}
