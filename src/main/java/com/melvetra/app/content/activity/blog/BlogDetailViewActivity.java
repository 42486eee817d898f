/*
 * Copies the non-null posts from the intent into mBlogs, which the ViewPager2 adapter reads
 * directly, and keeps the toolbar title in step with the selected page. A like changes the Blog
 * objects in mBlogs in place before the server answers. BlogHelper reports back through likedBlog,
 * which undoes a failed like by matching the post key. Back and Up both leave through
 * finishWithResult, so the caller receives mBlogs and the index of the page last shown.
 */
package com.melvetra.app.content.activity.blog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.BlogHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.framework.Pixel.AppPixel;

import java.util.ArrayList;

/**
 * Swipes through posts in full (extras "content", an ArrayList of Blog, and "position", the one
 * to open). Each page shows the author, the image, the text and the likes. A like on someone
 * else's post is shown at once and rolled back if BlogHelper reports a failure; the like count of
 * one's own post opens the like list; a locked post opens the VIP offer. The result carries the
 * (possibly updated) list back under the same extras.
 */
public class BlogDetailViewActivity extends AppCompatActivity implements BlogHelper.Delegate {

    /**
     * The one source for the pages: likes and rollbacks edit it in place, and it is returned as
     * the result, so those changes reach the caller.
     */
    private ArrayList<Blog> mBlogs = new ArrayList<>();
    private ViewPager2 mViewPager;
    private TextView mTvTitle;
    private BlogPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mTvTitle = findViewById(R.id.my_toolbar_title);

        // Null entries are dropped so the adapter never binds a null post; an absent or all-null
        // list finishes the activity at once.
        ArrayList<Blog> blogs = getIntent().getParcelableArrayListExtra("content");
        if (blogs != null) {
            for (Blog blog : blogs) {
                if (blog != null) {
                    mBlogs.add(blog);
                }
            }
        }
        if (mBlogs.isEmpty()) {
            finish();
            return;
        }
        // An index outside the filtered list, for example 5 when there are three posts, falls back
        // to the first page.
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= mBlogs.size()) {
            position = 0;
        }

        mViewPager = findViewById(R.id.vpBlogDetail);
        mAdapter = new BlogPageAdapter();
        mViewPager.setAdapter(mAdapter);
        // Jumps without animation, before the page callback is registered, so the updateTitle call
        // below sets the first title.
        mViewPager.setCurrentItem(position, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        updateTitle(position);
    }

    /**
     * With several posts the title shows a 1-based place, so page index 2 of 5 posts reads as 3 of
     * 5 through blog_detail_position; a single post gets the plain title.
     */
    private void updateTitle(int position) {
        if (mBlogs.size() > 1) {
            mTvTitle.setText(getString(R.string.blog_detail_position, position + 1, mBlogs.size()));
        } else {
            mTvTitle.setText(R.string.blog_detail_title);
        }
    }

    /**
     * The order of checks matters. Own posts open the like list even when hidden. Another member's
     * hidden post opens the VIP offer instead of being liked. A post that is already liked is left
     * alone, so a second tap does not count twice.
     */
    private void onLikeClicked(Blog blog) {
        if (blog.isSelfBlog()) {
            Intent intent = new Intent(this, LikeListActivity.class);
            intent.putExtra("content", blog);
            intent.putExtra("type", 1);
            startActivity(intent);
            return;
        }
        if (blog.mIsHide) {
            openVipOffer();
            return;
        }
        if (blog.isLiked()) {
            return;
        }
        // The heart and the count change before BlogHelper answers, for example 7 becomes 8, and
        // likedBlog reverses this on failure.
        blog.setLiked(true);
        blog.mLikeNum++;
        // Rebinds every page, since the adapter does not track which page shows which post.
        mAdapter.notifyDataSetChanged();
        // "blog" (any case) likes the post; any other type is a photo post.
        if ("blog".equalsIgnoreCase(blog.mType)) {
            BlogHelper.getSharedHelper(this, this).likeBlog(blog);
        } else {
            BlogHelper.getSharedHelper(this, this).likePhoto(blog);
        }
    }

    private void openAuthor(Blog blog) {
        // Own posts and posts without a random key open nothing.
        if (blog.isSelfBlog() || TextUtils.isEmpty(blog.mRandomKey)) {
            return;
        }
        Intent intent = new Intent(this, MemberProfileActivity.class);
        intent.putExtra("userKey", blog.mUserPKey);
        intent.putExtra("randomKey", blog.mRandomKey);
        startActivity(intent);
    }

    private void openVipOffer() {
        Intent intent = new Intent(this, PaymentPlanActivity.class);
        intent.putExtra("isPopup", true);
        intent.putExtra("comeFrom", 13);
        startActivity(intent);
        AnimationHelper.intentDialogAnimation(this);
    }

    @Override
    public void likedBlog(boolean success, String blogKey) {
        if (success) {
            return;
        }
        for (Blog blog : mBlogs) {
            if (blog.mPkey != null && blog.mPkey.equals(blogKey) && blog.isLiked()) {
                blog.setLiked(false);
                blog.mLikeNum = Math.max(0, blog.mLikeNum - 1);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the whole list, including likes made here, and the current page, which is 0 if the
     * pager was never set up.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("content", mBlogs);
        data.putExtra("position", mViewPager != null ? mViewPager.getCurrentItem() : 0);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "BlogDetailViewActivity");
    }

    /**
     * Pages are bound straight from mBlogs, so notifyDataSetChanged after any edit redraws them.
     */
    private class BlogPageAdapter extends RecyclerView.Adapter<BlogPageHolder> {

        @NonNull
        @Override
        public BlogPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_detail_page, parent, false);
            return new BlogPageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BlogPageHolder holder, int position) {
            Blog blog = mBlogs.get(position);

            holder.tvAuthor.setText(blog.getFormattedNameAndAge(BlogDetailViewActivity.this, false));
            Glide.with(BlogDetailViewActivity.this)
                    .load(AppGlobal.getPhotoUrl(blog.mPhoto))
                    .circleCrop()
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .error(GeneralHelper.getEmptyCircleProfileResInv())
                    .into(holder.ivAuthor);
            holder.llAuthor.setOnClickListener(v -> openAuthor(blog));

            // Shows the first non-empty of mImage1 and mImage2, and hides the image view when both
            // are empty.
            String image = !TextUtils.isEmpty(blog.mImage1) ? blog.mImage1 : blog.mImage2;
            if (TextUtils.isEmpty(image)) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                holder.ivImage.setVisibility(View.VISIBLE);
                Glide.with(BlogDetailViewActivity.this)
                        .load(AppGlobal.getPhotoUrl(image))
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .into(holder.ivImage);
            }
            holder.ivLock.setVisibility(blog.mIsHide ? View.VISIBLE : View.GONE);
            // A locked post's image opens the VIP offer. For an unlocked post the listener is set
            // to null, because the holder may have shown a locked post before.
            holder.ivImage.setOnClickListener(blog.mIsHide ? (View.OnClickListener) v -> openVipOffer() : null);

            if (TextUtils.isEmpty(blog.mBlogContent)) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(blog.mBlogContent);
            }
            // Set on every bind so a reused page does not keep another post's date.
            holder.tvDate.setText(blog.mCreatedDate != null ? blog.mCreatedDate : "");

            // Heart and count are redrawn from the Blog on every bind, which is how the like and
            // rollback changes become visible.
            holder.ivLike.setImageResource(blog.isLiked() ? R.drawable.ic_liked : R.drawable.ic_like);
            holder.tvLikeNum.setText(String.format(getString(R.string.blog_x_like), blog.mLikeNum));
            holder.llLike.setOnClickListener(v -> onLikeClicked(blog));
        }

        @Override
        public int getItemCount() {
            return mBlogs.size();
        }
    }

    /**
     * Looks up each view once when a page is created, so each bind only sets content.
     */
    private static class BlogPageHolder extends RecyclerView.ViewHolder {
        final View llAuthor;
        final ImageView ivAuthor;
        final TextView tvAuthor;
        final ImageView ivImage;
        final ImageView ivLock;
        final TextView tvContent;
        final TextView tvDate;
        final View llLike;
        final ImageView ivLike;
        final TextView tvLikeNum;

        BlogPageHolder(View v) {
            super(v);
            llAuthor = v.findViewById(R.id.llBlogAuthor);
            ivAuthor = v.findViewById(R.id.ivBlogAuthorPhoto);
            tvAuthor = v.findViewById(R.id.tvBlogAuthorName);
            ivImage = v.findViewById(R.id.ivBlogImage);
            ivLock = v.findViewById(R.id.ivBlogLock);
            tvContent = v.findViewById(R.id.tvBlogContent);
            tvDate = v.findViewById(R.id.tvBlogDate);
            llLike = v.findViewById(R.id.llBlogLike);
            ivLike = v.findViewById(R.id.ivBlogLike);
            tvLikeNum = v.findViewById(R.id.tvBlogLikeNum);
        }
    }
}
