/*
 * A RecyclerView adapter that shows a list of Photo entries, which can be section headers, photo
 * cards, or null entries drawn as a load-more spinner. An empty list is shown as a single
 * placeholder row. getItemViewType picks a type from each entry, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Taps on a card are forwarded to an optional
 * Delegate with the Photo and, for some actions, its position. The adapter also serves
 * HeaderItemDecoration's sticky-header calls, binding that header through the same
 * HeaderViewHolder code. The constructor keeps the caller's list itself, so the caller and adapter
 * share mDataset.
 */
package com.melvetra.app.content.activity.blog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.melvetra.app.content.customView.HeaderItemDecoration;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Photo;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

class PrivatePhotoListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderInterface {

    /**
     * The constructor replaces this empty list with the caller's list, so changes the caller makes
     * show up only after a notify call.
     */
    public ArrayList<Photo> mDataset = new ArrayList<>();
    private Delegate mDelegate;
    private boolean canUsePhotoLike;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than header, item or load falls through to the empty layout.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;
    private final int VIEW_HEADER = 3;

    private Context mContext;

    public PrivatePhotoListingAdapter(Context context, ArrayList<Photo> items, boolean canUsePhotoLike) {
        this.mContext = context;
        this.mDataset = items;
        this.canUsePhotoLike = canUsePhotoLike;
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Every call site checks mDelegate for null, so a delegate is optional and its absence just
     * disables the callbacks.
     */
    public interface Delegate {
        void onMainPhotoPressed(Photo photo, int position);
        void onMemberPhotoPressed(Photo photo);
        void onLikePressed(Photo blog, int position);
        void onLockPressed(Photo photo);
        void onReportPressed(Photo photo);
        void onRemovePressed(Photo blog);
        void setEmptyViewContent(ImageView ivBackgroundIcon, TextView tvContent, Button btnAction);
        void onDatingNowPressed(String mUserPKey);
    }

    /**
     * Extends the card ViewHolder, so its constructor also runs the card lookups. Because of this,
     * onBindViewHolder must test for this class before falling through to the card cast.
     */
    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    //Empty View Holder
    public static class EmptyViewHolder extends ViewHolder {
        private final Context context = itemView.getContext();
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
        private ConstraintLayout mViewContent;
        private RelativeLayout mViewBlogImage;
        private ImageView mIvBlogPhoto;
        private ImageView mIvLock;
        private ImageView mIvClose;
        private ImageView mIvOptions;
        private TextView mTvReportBlog;
        private LinearLayout mLlOption;
        private ImageView mIvProfile;
        private View mViewLike;
        private ImageView mIvLike;
        private TextView mTvLikeCount;
        private TextView mTvBlogDesc;
        private View mBtnLock;
        private View viewDummy;

        private RelativeLayout rlDatingNow;
        private TextView tvDatingNow;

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

            viewDummy = v.findViewById(R.id.viewDummy);

            rlDatingNow = (RelativeLayout) v.findViewById(R.id.rlDatingNow);
            tvDatingNow = (TextView) v.findViewById(R.id.tvDatingNow);

            // Gives viewDummy a 5 dp bottom margin, only in layouts that contain that view.
            if (viewDummy != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewDummy.getLayoutParams();
                params.setMargins(params.leftToLeft,
                        params.topToTop,
                        params.rightToRight,
                        GeneralHelper.convertDp2Px(v.getContext(), 5));
                viewDummy.setLayoutParams(params);
            }

            // Filled once per holder, not per bind: a female member sees general_he inserted and
            // any other member sees general_she, and recycled holders keep that text.
            if (tvDatingNow != null) {
                Resources resources = v.getContext().getResources();
                tvDatingNow.setText(resources.getString(
                        R.string.dating_now,
                        AppGlobal.mMember().isFemale() ?
                                v.getContext().getResources().getString(R.string.general_he)
                                : v.getContext().getResources().getString(R.string.general_she)
                ));
            }
        }

        public void showLock(boolean isShow) {
            if (isShow) {
                mBtnLock.setVisibility(View.VISIBLE);
                mIvLock.setVisibility(View.VISIBLE);
            } else {
                mBtnLock.setVisibility(View.GONE);
                mIvLock.setVisibility(View.GONE);
            }
        }

        /**
         * Sets a "width:height" ratio on the image container by cloning the constraints, changing
         * them and applying them back; for example, (1, 1) gives "1:1", a square.
         */
        public void setImageHeight(int width, int height) {
            String gigString = width + ":" + height;
            ConstraintSet set = new ConstraintSet();
            set.clone(mViewContent);
            set.setDimensionRatio(mViewBlogImage.getId(), gigString);
            set.applyTo(mViewContent);
        }

        /**
         * Stores the state on the Photo so that the options toggle and the report guard can read
         * it later. A null photo does nothing, not even the animation. The menu only fades in 333
         * ms and stays in the layout.
         */
        public void showOptions(boolean showOptions, Photo photo) {
            if (photo != null) {
                photo.isOptionMenuShown = showOptions;
                if (showOptions) {
                    mLlOption.animate().alpha(1.0f).setDuration(333).start();
                } else {
                    mLlOption.animate().alpha(0.0f).setDuration(333).start();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_photo_header, parent, false);
            viewHolder = new PrivatePhotoListingAdapter.HeaderViewHolder(view);
        } else if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_content, parent, false);
            viewHolder = new PrivatePhotoListingAdapter.ViewHolder(view);
        } else if (viewType == VIEW_LOAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progressbar_on_load_more, parent, false);
            viewHolder = new PrivatePhotoListingAdapter.ProgressViewHolder(view);
        } else { // Empty view type
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_blog, parent, false);
            viewHolder = new PrivatePhotoListingAdapter.EmptyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has exactly one row, the one getItemCount reports, and it uses the empty
        // layout.
        if (mDataset.size() == 0) {
            return VIEW_EMPTY;
        } else {
            // A null entry marks the load-more spinner row.
            Photo photo = mDataset.get(position);
            if (photo == null) {
                return VIEW_LOAD;
            } else {
                if (photo.isHeader) {
                    return VIEW_HEADER;
                } else {
                    return VIEW_ITEM;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The order matters: ProgressViewHolder and EmptyViewHolder are also ViewHolder instances,
        // so they must be matched before the final branch casts to the card holder.
        if (holder instanceof PrivatePhotoListingAdapter.ProgressViewHolder) {
            PrivatePhotoListingAdapter.ProgressViewHolder loadingHolder = (PrivatePhotoListingAdapter.ProgressViewHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof PrivatePhotoListingAdapter.EmptyViewHolder) {
            if (mDelegate != null) {
                PrivatePhotoListingAdapter.EmptyViewHolder emptyHolder = (PrivatePhotoListingAdapter.EmptyViewHolder) holder;
                mDelegate.setEmptyViewContent(emptyHolder.mIvBackgroundIcon, emptyHolder.mTvContent, emptyHolder.mBtnAction);
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.setHeaderView(mDataset.get(position));
        } else {
            // The options, report and dating listeners use this photo captured at bind time. The
            // other listeners re-read mDataset at the bound position when clicked. That position
            // stays correct because removeItem rebinds every row after a removal.
            final Photo photo = mDataset.get(position);
            final PrivatePhotoListingAdapter.ViewHolder viewHolder = (PrivatePhotoListingAdapter.ViewHolder) holder;

            viewHolder.mIvBlogPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDelegate != null) {
                        mDelegate.onMainPhotoPressed(mDataset.get(position), position);
                    }
                }
            });

            viewHolder.mIvProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDelegate != null) {
                        mDelegate.onMemberPhotoPressed(mDataset.get(position));
                    }
                }
            });

            viewHolder.mViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDelegate != null) {
                        mDelegate.onLikePressed(mDataset.get(position), position);
                    }
                }
            });

            viewHolder.mIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDelegate != null) {
                        mDelegate.onRemovePressed(mDataset.get(position));
                    }
                }
            });

            viewHolder.mBtnLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDelegate != null) {
                        mDelegate.onLockPressed(mDataset.get(position));
                    }
                }
            });

            viewHolder.mIvOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.showOptions(!photo.isOptionMenuShown, photo);
                }
            });

            viewHolder.mTvReportBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is only faded out, never removed, so this flag keeps taps on the
                    // invisible report text from reporting.
                    if (photo.isOptionMenuShown) {
                        if (mDelegate != null) {
                            viewHolder.showOptions(false, photo);
                            mDelegate.onReportPressed(mDataset.get(position));
                        }
                    }
                }
            });

            viewHolder.rlDatingNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDelegate != null) {
                        mDelegate.onDatingNowPressed(photo.mUserPKey);
                    }
                }
            });

            // A name N, age 25 and a non-empty description D give "N, 25" plus the age suffix,
            // then ": " and D. With no name and no description, the text is just 25 plus the
            // suffix.
            String userInfo;
            userInfo = photo.mAge + mContext.getResources().getString(R.string.general_age);

            if (!TextUtils.isEmpty(photo.mName)) {
                userInfo = photo.mName + ", " + userInfo;
            }

            if (!TextUtils.isEmpty(photo.mDesc)) {
                userInfo += ": ";
            }

            // Forced to a square on every bind, so a recycled holder never keeps another ratio.
            viewHolder.mIvBlogPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.setImageHeight(1,1);
            // Hidden photos load blurred (radius 30, sampling 3) under a dark color filter, with
            // the lock shown and the options hidden. The other branch clears the filter, because a
            // recycled holder may still carry it from a hidden photo.
            if (photo.mIsHide) {
                viewHolder.mIvOptions.setVisibility(View.GONE);
                viewHolder.showLock(true);
                Glide.with(mContext)
                        .load(AppGlobal.getPhotoUrl(photo.mPhotoURL))
                        .placeholder(R.drawable.image_placeholder_gray)
                        .transform(new BlurTransformation(30, 3))
                        .into(viewHolder.mIvBlogPhoto);
                viewHolder.mIvBlogPhoto.setColorFilter(mContext.getResources().getColor(R.color.photo_semi_dark_mask));
            } else {
                // The options menu is not offered on the member's own photos.
                if (photo.isSelfPhoto()) {
                    viewHolder.mIvOptions.setVisibility(View.GONE);
                } else {
                    viewHolder.mIvOptions.setVisibility(View.VISIBLE);
                }
                viewHolder.mIvBlogPhoto.setColorFilter(null);
                viewHolder.showLock(false);
                Glide.with(mContext)
                        .load(AppGlobal.getPhotoUrl(photo.mPhotoURL))
                        .placeholder(R.drawable.image_placeholder_gray)
                        .into(viewHolder.mIvBlogPhoto);
            }

            if (TextUtils.isEmpty(photo.mDesc)) {
                viewHolder.mTvBlogDesc.setText(userInfo);
            } else {
                viewHolder.mTvBlogDesc.setText(userInfo + photo.mDesc);
            }

            Glide.with(mContext)
                    .load(AppGlobal.getPhotoUrl(photo.mUserPhoto))
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .circleCrop()
                    .into(viewHolder.mIvProfile);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.mIvProfile.getLayoutParams();
            params.width = GeneralHelper.convertDp2Px(mContext, 100);
            params.height = GeneralHelper.convertDp2Px(mContext, 100);

            // The close button is hidden on every card bound here.
            viewHolder.mIvClose.setVisibility(View.GONE);

            // A negative like count hides the count; zero still shows "0".
            if (photo.mLikeNum < 0) {
                viewHolder.mTvLikeCount.setVisibility(View.GONE);
            } else {
                viewHolder.mTvLikeCount.setVisibility(View.VISIBLE);
                viewHolder.mTvLikeCount.setText("" + photo.mLikeNum);
            }

            // Own photos swap the drawable between liked and like, while other photos rely on the
            // view's selected state.
            if (photo.isSelfPhoto()) {
                viewHolder.mIvLike.setImageDrawable(ContextCompat.getDrawable(mContext, photo.mUserLiked ? R.drawable.ic_liked : R.drawable.ic_like));
            } else {
                viewHolder.mIvLike.setSelected(photo.mUserLiked);
            }

            if (canUsePhotoLike) {
                viewHolder.mViewLike.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mViewLike.setVisibility(View.GONE);
            }

            // canDate is true only when the photo is private and not hidden; for example,
            // mIsPrivate true with mIsHide false gives true, and any other combination gives
            // false. The Photo then decides whether the dating-now row appears.
            boolean canDate = !photo.mIsPrivate || photo.mIsHide ? false : true;
            if (photo.getShowDateMemberNow(canDate)) {
                viewHolder.rlDatingNow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rlDatingNow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    /**
     * Closes the options menu when a card scrolls off screen, resetting both the view and the
     * Photo flag. Empty and load rows also reach this point as ViewHolder instances. With an empty
     * list, the range check skips them; for a load row the entry is null, so showOptions does
     * nothing.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PrivatePhotoListingAdapter.ViewHolder) {
            PrivatePhotoListingAdapter.ViewHolder vh = (PrivatePhotoListingAdapter.ViewHolder) holder;
            int position = holder.getAdapterPosition();
            if (mDataset != null && position >= 0 && position < mDataset.size()) {
                vh.showOptions(false, mDataset.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so the empty placeholder is drawn.
        if (mDataset.size() == 0) {
            return 1;
        }
        return mDataset.size();
    }

    /**
     * An out-of-range position only refreshes the whole list. A valid removal animates out the row
     * and rebinds every row from that position on, so the click listeners pick up their new
     * positions.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= mDataset.size()) {
            notifyDataSetChanged();
        } else {
            mDataset.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDataset.size());
        }
    }

    //************ HEADER **********//

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTitle2;

        private FrameLayout viewHeader;
        private LinearLayout viewHeader2;

        public HeaderViewHolder(View v) {
            super(v);
            viewHeader = (FrameLayout) v.findViewById(R.id.viewHeader);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);

            viewHeader2 = (LinearLayout) v.findViewById(R.id.viewHeader2);
            tvTitle2 = (TextView) v.findViewById(R.id.tvTitle2);
        }

        /**
         * Header type 1 uses the first layout and keeps only the part of the title before the
         * "#/--/#" marker; for example, "Title#/--/#rest" shows "Title". Any other type shows the
         * full title in the second layout.
         */
        public void setHeaderView(Photo photo) {
            if (photo.headerType == 1) {
                viewHeader.setVisibility(View.VISIBLE);
                viewHeader2.setVisibility(View.GONE);

                String title = photo.mTitle;
                if (photo.mTitle.contains("#/--/#")) {
                    title = photo.mTitle.split("#/--/#")[0];
                }
                tvTitle.setText(title);
            } else {
                viewHeader.setVisibility(View.GONE);
                viewHeader2.setVisibility(View.VISIBLE);
                tvTitle2.setText(photo.mTitle);
            }
        }
    }

    /**
     * Wraps the view supplied by the decoration in a new holder on each call, so sticky and
     * in-list headers share setHeaderView.
     */
    @Override
    public void bindHeaderData(View header, int headerPosition) {
        Photo photo = mDataset.get(headerPosition);

        HeaderViewHolder holder = new HeaderViewHolder(header);
        holder.setHeaderView(photo);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return mDataset.get(itemPosition).isHeader;
    }

    /**
     * Always 0, so the entry at position 0 is used as the sticky header for every item.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        return 0;
    }

    /**
     * The same layout as VIEW_HEADER rows, so HeaderViewHolder finds the same view ids when it
     * binds the sticky header.
     */
    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.item_private_photo_header;
    }
}
