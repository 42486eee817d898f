/*
 * A RecyclerView that lays Blog entries out in a two-column vertical staggered grid with fixed
 * spacing. Callers set blogDatas, onItemClickListener and placeholderImage, then call reloadData,
 * which pushes them into one BlogGridAdapter and refreshes it. Passing true adds a loading card
 * after the entries without changing blogDatas.
 */
package com.melvetra.app.content.activity.member.Blog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvetra.app.R;
import com.melvetra.app.content.module.Blog;

import java.util.ArrayList;

public class MemberBlogRecyclerView extends RecyclerView {
    public BlogGridAdapter blogGridAdapter;
    public ArrayList<Blog> blogDatas;
    public boolean isRegistration = false;
    public OnItemClickListener onItemClickListener;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    public int placeholderImage;

    /**
     * Tap callbacks for a card's photo, like area and lock button, each given the entry at that
     * card's index.
     */
    public interface OnItemClickListener {
        public void onItemBlogPhotoClicked(View view, Blog blog);
        public void onItemBlogLikeClicked(View view, Blog blog);
        public void onItemBlogLockClicked(View view, Blog blog);
    }

    public MemberBlogRecyclerView(Context context) {
        super(context);
        init();
    }

    public MemberBlogRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MemberBlogRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void init() {

        // Four tenths of the Value_10dp dimension in pixels; for example, 30 px gives 12 px.
        float dp_4 = (getContext().getResources().getDimension(R.dimen.Value_10dp) /10) * 4;

        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
        // Each item gets dp_4 on every side, so neighbouring cards sit 2 × dp_4 apart.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = (int)dp_4;
                outRect.right = (int)dp_4;
                outRect.top = (int)dp_4;
                outRect.bottom = (int)dp_4;
            }
        });
        // The cast happens before multiplying; for example, 12.5 becomes 12, then 36. There is no
        // top padding.
        int padding = (int)dp_4 * 3;
        setPadding( padding,0, padding, padding );
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(staggeredGridLayoutManager);
    }

    public void reloadData(boolean showLoadingImage) {

        // The adapter is made once and reused, while the listener is reapplied on every call so a
        // changed onItemClickListener takes effect.
        if( blogGridAdapter == null ) {
            blogGridAdapter = new BlogGridAdapter();
        }
        blogGridAdapter.setOnItemClickListener(onItemClickListener);
        if( showLoadingImage ) {
            // A copy is used so the loading entry is never appended to blogDatas itself; blogDatas
            // must be non-null here.
            ArrayList<Blog> nData = new ArrayList<>();
            nData.addAll(blogDatas);

            Blog loadingBlog = new Blog();
            loadingBlog.mPhoto = "showLoadingImage";
            loadingBlog.mApprovalStatus = "1";
            // A 1 by 1 size makes the loading card square through setImageHeight.
            loadingBlog.mWidth = 1;
            loadingBlog.mHeight = 1;
            loadingBlog.mPhoto = loadingBlog.mPhoto.replace("_s1", "_s2");
            nData.add(loadingBlog);
            blogGridAdapter.blogDatas = nData;
        } else {
            // Shares the caller's list directly, so later changes to it show on the next bind.
            blogGridAdapter.blogDatas = blogDatas;
        }

        blogGridAdapter.placeholderImage = placeholderImage;
        blogGridAdapter.notifyDataSetChanged();

        setAdapter(blogGridAdapter);

    }
}
