/*
 * Maps the shared mDataset onto three kinds of row: a post, a load-more spinner for each null
 * entry, and a single empty row when the list has no entries. Binding a post fills its text,
 * picture, lock, like and option views, and every tap goes to the Delegate given to
 * setDelegateListener; the delegate also fills the empty row's icon, text and button. Most click
 * handlers look the post up by the holder's current adapter position through currentBlog, and
 * removeItem edits the same list the screen owns. The options-menu state lives on each Blog, so
 * binding, detaching and reporting all read and write it there.
 */
package com.melvetra.app.content.activity.blog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Blog;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Post list of the blog tabs. Rows are posts, null entries are the load-more spinner, and an
 * empty list shows one empty row whose text and button the screen fills in. Hidden posts (a VIP
 * right is needed) are blurred under a lock; own posts can be removed, other members' posts
 * reported from the options menu.
 */
public class BlogListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null entry is VIEW_LOAD and a post is VIEW_ITEM; VIEW_EMPTY appears only as the single row
     * of an empty list.
     */
    private static final int VIEW_LOAD = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_EMPTY = 2;

    private final Context mContext;
    /**
     * Kept by reference: the screen refills this same list and notifies.
     */
    public ArrayList<Blog> mDataset;
    /**
     * May be null; every call checks it, so rows still draw before a delegate is set.
     */
    private Delegate mDelegate;

    public interface Delegate {
        void onBlogPhotoPressed(Blog blog, int position);

        void onMemberPhotoPressed(Blog blog);

        void onLikePressed(Blog blog);

        void onLockPressed(Blog blog);

        void onReportPressed(Blog blog);

        void onRemovePressed(Blog blog);

        void setEmptyViewContent(ImageView ivBackgroundIcon, TextView tvContent, Button btnAction);
    }

    public BlogListingAdapter(Context context, ArrayList<Blog> items) {
        mContext = context;
        // A null argument gets a fresh list that is reachable only through the public mDataset.
        mDataset = items != null ? items : new ArrayList<Blog>();
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvContent;
        public Button mBtnAction;
        public ImageView mIvBackgroundIcon;

        public EmptyViewHolder(View v) {
            super(v);
            mTvContent = (TextView) v.findViewById(R.id.tvEmpty);
            mBtnAction = (Button) v.findViewById(R.id.btnAction);
            mIvBackgroundIcon = (ImageView) v.findViewById(R.id.ivBackgoundIcon);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout mViewContent;
        private final RelativeLayout mViewBlogImage;
        private final ImageView mIvBlogPhoto;
        private final ImageView mIvLock;
        private final ImageView mIvClose;
        private final ImageView mIvOptions;
        private final TextView mTvReportBlog;
        private final LinearLayout mLlOption;
        private final ImageView mIvProfile;
        private final View mViewLike;
        private final ImageView mIvLike;
        private final TextView mTvLikeCount;
        private final TextView mTvBlogDesc;
        private final View mBtnLock;
        private final View mRlDatingNow;

        public ViewHolder(View v) {
            super(v);
            mViewContent = (ConstraintLayout) v.findViewById(R.id.viewContent);
            mViewBlogImage = (RelativeLayout) v.findViewById(R.id.viewBlogImage);
            mIvBlogPhoto = (ImageView) v.findViewById(R.id.ivBlogPhoto);
            mIvLock = (ImageView) v.findViewById(R.id.ivLock);
            mIvClose = (ImageView) v.findViewById(R.id.ivClose);
            mIvOptions = (ImageView) v.findViewById(R.id.ivOptions);
            mTvReportBlog = (TextView) v.findViewById(R.id.tvReportBlog);
            mLlOption = (LinearLayout) v.findViewById(R.id.llOption);
            mIvProfile = (ImageView) v.findViewById(R.id.ivProfile);
            mViewLike = v.findViewById(R.id.viewLike);
            mIvLike = (ImageView) v.findViewById(R.id.ivLike);
            mTvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
            mTvBlogDesc = (TextView) v.findViewById(R.id.tvBlogDesc);
            mBtnLock = v.findViewById(R.id.btnLock);
            mRlDatingNow = v.findViewById(R.id.rlDatingNow);
        }

        /**
         * The lock button and the lock icon are always shown or hidden together.
         */
        void showLock(boolean isShow) {
            mBtnLock.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mIvLock.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        /**
         * The picture keeps the post's own proportions, e.g. 4:3.
         */
        void setImageRatio(int width, int height) {
            // The ratio is set on a copy of the constraints and then applied. For example, width
            // 1080 and height 810 give "1080:810", which ConstraintLayout treats as 4:3.
            ConstraintSet set = new ConstraintSet();
            set.clone(mViewContent);
            set.setDimensionRatio(mViewBlogImage.getId(), width + ":" + height);
            set.applyTo(mViewContent);
        }

        /**
         * The open state is kept on the post, so a rebound row shows it the same way.
         */
        void showOptions(boolean show, Blog blog) {
            if (blog == null) {
                return;
            }
            blog.isOptionMenuShown = show;
            // The menu fades over 333 ms, while the report text appears or disappears at once, so
            // it can only be tapped while the menu counts as open.
            mLlOption.animate().alpha(show ? 1.0f : 0.0f).setDuration(333).start();
            mTvReportBlog.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no entries, every position is the empty row; otherwise a null entry marks the
        // spinner.
        if (mDataset.size() == 0) {
            return VIEW_EMPTY;
        }
        return mDataset.get(position) == null ? VIEW_LOAD : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.item_blog_content, parent, false));
        } else if (viewType == VIEW_LOAD) {
            return new ProgressViewHolder(inflater.inflate(R.layout.view_progressbar_on_load_more, parent, false));
        } else {
            return new EmptyViewHolder(inflater.inflate(R.layout.item_empty_blog, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // Without a delegate, the empty row keeps its layout defaults.
            if (mDelegate != null) {
                mDelegate.setEmptyViewContent(emptyHolder.mIvBackgroundIcon, emptyHolder.mTvContent, emptyHolder.mBtnAction);
            }
            return;
        }

        final ViewHolder viewHolder = (ViewHolder) holder;
        // Not null here, because getItemViewType gives VIEW_ITEM only for non-null entries.
        final Blog blog = mDataset.get(position);
        final boolean isSelf = blog.isSelfBlog();

        // Clicks read the row's current position, so rows shifted by a removal report the right
        // one.
        viewHolder.mIvBlogPhoto.setOnClickListener(v -> {
            Blog current = currentBlog(viewHolder);
            if (current != null && mDelegate != null) {
                mDelegate.onBlogPhotoPressed(current, viewHolder.getAdapterPosition());
            }
        });
        viewHolder.mIvProfile.setOnClickListener(v -> {
            Blog current = currentBlog(viewHolder);
            if (current != null && mDelegate != null) {
                mDelegate.onMemberPhotoPressed(current);
            }
        });
        viewHolder.mViewLike.setOnClickListener(v -> {
            Blog current = currentBlog(viewHolder);
            if (current != null && mDelegate != null) {
                mDelegate.onLikePressed(current);
            }
        });
        viewHolder.mIvClose.setOnClickListener(v -> {
            Blog current = currentBlog(viewHolder);
            if (current != null && mDelegate != null) {
                mDelegate.onRemovePressed(current);
            }
        });
        viewHolder.mBtnLock.setOnClickListener(v -> {
            Blog current = currentBlog(viewHolder);
            if (current != null && mDelegate != null) {
                mDelegate.onLockPressed(current);
            }
        });
        // Flips the menu state stored on the post that was bound to this row.
        viewHolder.mIvOptions.setOnClickListener(v -> viewHolder.showOptions(!blog.isOptionMenuShown, blog));
        viewHolder.mTvReportBlog.setOnClickListener(v -> {
            // The faded-out menu can still be tapped, so only an open menu reports.
            Blog current = currentBlog(viewHolder);
            if (current != null && current.isOptionMenuShown && mDelegate != null) {
                viewHolder.showOptions(false, current);
                mDelegate.onReportPressed(current);
            }
        });

        // Text: "Name, 25 years old: content".
        String userInfo = "";
        // Each part is optional: age alone, name alone, or both joined with ", ". The ": "
        // separator is added only when both the user info and the content are non-empty, so a post
        // with no text shows just the name and age.
        if (GeneralHelper.isValidString(blog.mAge)) {
            userInfo = blog.mAge + mContext.getResources().getString(R.string.general_age);
        }
        if (!TextUtils.isEmpty(blog.mName)) {
            userInfo = TextUtils.isEmpty(userInfo) ? blog.mName : blog.mName + ", " + userInfo;
        }
        // Null content is treated as empty text so it does not print as "null".
        String content = blog.mBlogContent == null ? "" : blog.mBlogContent;
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(userInfo)) {
            userInfo += ": ";
        }
        viewHolder.mTvBlogDesc.setText(userInfo + content);

        // Picture
        viewHolder.mIvBlogPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without mImage1 the picture area is collapsed and any Glide load still pending on the
        // reused view is cleared, so an old picture cannot arrive later.
        if (TextUtils.isEmpty(blog.mImage1)) {
            viewHolder.mViewBlogImage.setVisibility(View.GONE);
            viewHolder.mIvBlogPhoto.setVisibility(View.GONE);
            Glide.with(mContext).clear(viewHolder.mIvBlogPhoto);
        } else {
            viewHolder.mViewBlogImage.setVisibility(View.VISIBLE);
            viewHolder.mIvBlogPhoto.setVisibility(View.VISIBLE);
            viewHolder.setImageRatio(blog.getmWidth(), blog.getmHeight());
            // Hidden posts load blurred (radius 30, sampling 3) under a dark tint. The other
            // branch clears the tint because the holder may have shown a hidden post before.
            if (blog.mIsHide) {
                Glide.with(mContext)
                        .load(AppGlobal.getPhotoUrl(blog.mImage1))
                        .placeholder(R.drawable.image_placeholder_gray)
                        .transform(new BlurTransformation(30, 3))
                        .into(viewHolder.mIvBlogPhoto);
                viewHolder.mIvBlogPhoto.setColorFilter(ContextCompat.getColor(mContext, R.color.photo_semi_dark_mask));
            } else {
                viewHolder.mIvBlogPhoto.setColorFilter(null);
                Glide.with(mContext)
                        .load(AppGlobal.getPhotoUrl(blog.mImage1))
                        .placeholder(R.drawable.image_placeholder_gray)
                        .into(viewHolder.mIvBlogPhoto);
            }
        }
        viewHolder.showLock(blog.mIsHide);

        // Own posts can be removed; other members' posts have the report menu.
        viewHolder.mIvClose.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // The menu button shows only on other members' posts that are not hidden. The open state
        // is restored from the post without animation.
        viewHolder.mIvOptions.setVisibility(!isSelf && !blog.mIsHide ? View.VISIBLE : View.GONE);
        viewHolder.mLlOption.setAlpha(blog.isOptionMenuShown ? 1.0f : 0.0f);
        viewHolder.mTvReportBlog.setVisibility(blog.isOptionMenuShown ? View.VISIBLE : View.GONE);

        Glide.with(mContext)
                .load(AppGlobal.getPhotoUrl(blog.mPhoto))
                .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                .error(GeneralHelper.getEmptyCircleProfileResInv())
                .circleCrop()
                .into(viewHolder.mIvProfile);

        // Likes: a negative count hides the counter.
        if (blog.mLikeNum < 0) {
            viewHolder.mTvLikeCount.setVisibility(View.GONE);
        } else {
            viewHolder.mTvLikeCount.setVisibility(View.VISIBLE);
            viewHolder.mTvLikeCount.setText(String.valueOf(blog.mLikeNum));
        }
        // Icon and selected state both follow isLiked and are set on every bind, so a reused row
        // does not keep another post's like state.
        viewHolder.mIvLike.setImageDrawable(ContextCompat.getDrawable(mContext, blog.isLiked() ? R.drawable.ic_liked : R.drawable.ic_like));
        viewHolder.mIvLike.setSelected(blog.isLiked());

        // Hidden whenever the layout contains this view.
        if (viewHolder.mRlDatingNow != null) {
            viewHolder.mRlDatingNow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the holder has no position, such as during a removal, or when the position
     * is past the end of the list, so listeners skip stale taps.
     */
    private Blog currentBlog(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= mDataset.size()) {
            return null;
        }
        return mDataset.get(position);
    }

    /**
     * Closes an open options menu when its row leaves the screen, so a reused row never comes
     * back with it open.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only post rows have a menu; the state is reset on the Blog itself, which is what the
        // next bind reads.
        if (holder instanceof ViewHolder) {
            Blog blog = currentBlog(holder);
            if (blog != null && blog.isOptionMenuShown) {
                ((ViewHolder) holder).showOptions(false, blog);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still has one row: the empty view.
        return mDataset.size() == 0 ? 1 : mDataset.size();
    }

    /**
     * Takes the row out of the shared list and animates its removal; an out-of-range position
     * only redraws the list.
     */
    public void removeItem(int position) {
        // An out-of-range position, such as -1 from a detached row, changes nothing except a
        // redraw.
        if (position < 0 || position >= mDataset.size()) {
            notifyDataSetChanged();
            return;
        }
        mDataset.remove(position);
        if (mDataset.size() == 0) {
            // The single empty row replaces the last post.
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            // Rebinds the rows after the gap so their contents match the shifted list; for
            // example, removing index 2 of 6 leaves 5 posts and refreshes positions 2 to 4.
            notifyItemRangeChanged(position, mDataset.size() - position);
        }
    }
}
