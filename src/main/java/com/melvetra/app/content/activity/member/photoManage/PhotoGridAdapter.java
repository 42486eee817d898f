/*
 * Feeds a staggered photo grid. Position 0 is a full-width header and the last position is a
 * full-width footer. The slots between hold either one empty-state cell, or an optional upload
 * cell followed by one cell per entry of photoDatas. getItemCount and getItemViewType define that
 * layout, onCreateViewHolder inflates a layout per view type, and onBindViewHolder maps each
 * position back to a photoDatas index. ViewHolder.setCellType then toggles the cell's layers and
 * ViewHolder.setImage loads the picture through Glide. The public flags and photoDatas are read on
 * every count and bind, so a changed flag only shows after a rebind, and clicks go to the listener
 * given through setOnItemClickListener.
 */
package com.melvetra.app.content.activity.member.photoManage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Photo;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {
    /**
     * Values of Photo.mApprovalStatus, compared case-insensitively in onBindViewHolder. The
     * waiting state is the empty string, and any status other than the reject or waiting value
     * binds as a normal photo.
     */
    private static final String ApproveState_Approved = "1";
    private static final String ApproveState_Reject = "0";
    private static final String ApproveState_Waiting = "";

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the photo cell for any
     * type other than header, footer and empty.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_FOOTER = 2;
    private static final int ITEM_LOADING_ICON = 3;
    private static final int ITEM_EMPTY = 4;

    /**
     * Captured from the parent in onCreateViewHolder and reused in onBindViewHolder for strings,
     * drawables and Glide, so binding relies on a holder having been created first.
     */
    private Context context;
    /**
     * Drawable resource id used both while a photo loads and when it fails; for hidden photos it
     * is also reloaded with the blur after a failed URL load.
     */
    public int placeholderImage;
    /**
     * When true, every cell hides its like row and the header hides its title.
     */
    public boolean isRegistration = false;
    /**
     * When true, an upload cell sits right after the header, adding one to the item count and
     * shifting each photo's index by one position.
     */
    public boolean showUploadPhoto;
    /**
     * Selects how the like icon is drawn and whether the main-photo badge may show.
     */
    public boolean isSelfProfile = false;
    /**
     * False hides the like row in every cell kind, the same way isRegistration does.
     */
    public boolean canUsePhotoLike = true;
    /**
     * When true, a rejected photo binds as a normal cell and its like button forwards clicks.
     */
    public boolean disableUnapprovePhoto;
    /**
     * Controls the header's share-private-photo button when not in registration.
     */
    public boolean showSharePrivatePhoto = false;

    /**
     * Read directly for the count and for each bind, so it must be non-null before the adapter is
     * queried; entries whose mPhotoURL is "showLoadingImage" bind as loading cells.
     */
    public ArrayList<Photo> photoDatas;
    private MemberPhotoRecyclerView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MemberPhotoRecyclerView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Holder for the photo cell and base class of the header, footer and empty holders; only
     * holders bound as photo cells call setCellType and setImage.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlPhotoUpload;
        private RelativeLayout rlPhoto;
        private RelativeLayout rlPhotoUnApprove;
        private RelativeLayout rlPhotoWaitingForApprove;

        private ImageView ivPhoto;
        private RelativeLayout containerViewLike;
        private LinearLayout viewLike;
        private ImageView ivLike;
        private TextView tvLikeCount;
        private ImageView ivLoading;
        private ImageView ivPhotoPrivateIcon;
        private RelativeLayout rlLockPhoto;
        private ImageView ivPhotoMainIcon;
        private TextView tvDesc;

        /**
         * Cell kinds passed to setCellType, kept apart from the adapter's view types.
         */
        private final static int PhotoListingCellType_Upload = 0;
        private final static int PhotoListingCellType_Normal = 1;
        private final static int PhotoListingCellType_Unapprove = 2;
        private final static int PhotoListingCellType_WaitForApprove = 3;
        private final static int PhotoListingCellType_Loading = 4;

        private ViewHolder(View v) {
            super(v);
            rlPhoto = v.findViewById(R.id.rlMainPhoto);
            rlPhotoUpload = v.findViewById(R.id.rlUploadPhoto);
            rlPhotoUnApprove = v.findViewById(R.id.rlUnApprovePhoto);
            rlPhotoWaitingForApprove = v.findViewById(R.id.rlWaitingForApprove);

            ivPhoto = v.findViewById(R.id.ivPhoto);
            containerViewLike = v.findViewById(R.id.containerViewLike);
            viewLike = v.findViewById(R.id.viewLike);
            ivLike = v.findViewById(R.id.ivLike);
            tvLikeCount = v.findViewById(R.id.tvLikeCount);
            ivPhotoPrivateIcon = v.findViewById(R.id.ivPhotoPrivateIcon);
            rlLockPhoto = v.findViewById(R.id.rlLockPhoto);

            ivLoading = v.findViewById(R.id.ivLoading);

            ivPhotoMainIcon = v.findViewById(R.id.ivPhotoMainIcon);

            tvDesc = v.findViewById(R.id.tvDesc);
        }

        /**
         * Shows or hides the cell's layers for one PhotoListingCellType value, which arrives in
         * the parameter named dataSize. Every branch hides the like row when isRegistration is set
         * or likes are not allowed. Otherwise the upload and loading kinds use INVISIBLE, which
         * keeps the row's space in the layout without drawing it. An unknown value changes
         * nothing.
         */
        private void setCellType(int dataSize, boolean isRegistration, boolean canUsePhotoLike) {
            switch (dataSize) {
                case PhotoListingCellType_Upload:
                    rlPhoto.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.GONE);
                    rlPhotoUpload.setVisibility(View.VISIBLE);
                    rlLockPhoto.setVisibility(View.GONE);
                    if (isRegistration || !canUsePhotoLike) {
                        containerViewLike.setVisibility(View.GONE);
                    } else {
                        containerViewLike.setVisibility(View.INVISIBLE);
                    }
                    break;

                // The three photo kinds share the base layout and differ only in which approval
                // overlay is visible. Both overlays are set each time because a recycled holder
                // may still show one from an earlier photo.
                case PhotoListingCellType_Unapprove:
                case PhotoListingCellType_WaitForApprove:
                case PhotoListingCellType_Normal:
                    rlPhoto.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                    rlPhotoUpload.setVisibility(View.GONE);

                    if (isRegistration || !canUsePhotoLike) {
                        containerViewLike.setVisibility(View.GONE);
                    } else {
                        containerViewLike.setVisibility(View.VISIBLE);
                    }

                    if (dataSize == PhotoListingCellType_Unapprove) {
                        rlPhotoUnApprove.setVisibility(View.VISIBLE);
                        rlPhotoWaitingForApprove.setVisibility(View.GONE);
                    } else if (dataSize == PhotoListingCellType_WaitForApprove) {
                        rlPhotoWaitingForApprove.setVisibility(View.VISIBLE);
                        rlPhotoUnApprove.setVisibility(View.GONE);
                    } else {
                        rlPhotoUnApprove.setVisibility(View.GONE);
                        rlPhotoWaitingForApprove.setVisibility(View.GONE);
                    }
                    break;

                // The loading kind turns on ivLoading, which setImage fills with the animated
                // loading drawable.
                case PhotoListingCellType_Loading:
                    ivLoading.setVisibility(View.VISIBLE);

                    if (isRegistration || !canUsePhotoLike) {
                        containerViewLike.setVisibility(View.GONE);
                    } else {
                        containerViewLike.setVisibility(View.INVISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Loads the picture for item into the cell. A loading marker only gets the loading
         * drawable in ivLoading and returns. Otherwise the URL comes from AppGlobal.getPhotoUrl
         * after "_s1" in mPhotoURL is replaced by "_s2". isHide adds a center crop, a blur and a
         * dark color filter, and reloadFlag picks a fetch that skips both Glide caches.
         */
        private void setImage(final Context context, Photo item, final int placeholderImage,
                              boolean isRegistration, boolean isHide) {
            final MultiTransformation multiTransformation;
            if (item.mPhotoURL.equals("showLoadingImage")) {
                Glide.with(context).load(R.drawable.loading_image).centerCrop().into(ivLoading);
                return;
            }

            // Holders are recycled, so a dark filter left by an earlier hidden photo is removed
            // before any new load.
            ivPhoto.clearColorFilter();
            // reloadFlag is one-shot: clearing it here means only this bind bypasses the disk and
            // memory caches, and later binds of the same item load through the caches again.
            if (item.reloadFlag) {
                item.reloadFlag = false;

                if (isHide) {
                    // Center crop runs first, then the blur with radius 20 and sampling 3, so the
                    // blur works on the already cropped bitmap.
                    List<Transformation<Bitmap>> transformations = new ArrayList<>();
                    transformations.add(new CenterCrop());
                    transformations.add(new BlurTransformation(20, 3));
                    multiTransformation = new MultiTransformation(transformations);
                    // The semi-dark tint stays on ivPhoto until the next setImage call clears it.
                    ivPhoto.setColorFilter(context.getResources().getColor(R.color.photo_semi_dark_mask));
                    Glide.with(context).load(AppGlobal.
                            getPhotoUrl(item.mPhotoURL.replace("_s1", "_s2"))).
                            placeholder(placeholderImage).
                            error(placeholderImage).
                            diskCacheStrategy(DiskCacheStrategy.NONE).
                            skipMemoryCache(true).
                            apply(bitmapTransform(multiTransformation)).
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(context).clear(ivPhoto);
                                            Glide.with(context).load(placeholderImage)
                                                    .placeholder(placeholderImage)
                                                    .error(placeholderImage)
                                                    .apply(bitmapTransform(multiTransformation))
                                                    .into(ivPhoto);
                                        }
                                    });
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false leaves Glide to set the loaded drawable on
                                    // ivPhoto as usual.
                                    return false;
                                }
                            }).
                            into(ivPhoto);
                } else {
                    // Visible photo after a reload request: cropped and fetched without reading or
                    // writing either cache.
                    Glide.with(context).load(AppGlobal.
                            getPhotoUrl(item.mPhotoURL.replace("_s1", "_s2"))).
                            centerCrop().
                            placeholder(placeholderImage).
                            error(placeholderImage).
                            diskCacheStrategy(DiskCacheStrategy.NONE).
                            skipMemoryCache(true).
                            into(ivPhoto);
                }
            } else {
                // Same hidden-photo load as the reload branch but with Glide's default caching,
                // since no reload was requested.
                if (isHide) {
                    List<Transformation<Bitmap>> transformations = new ArrayList<>();
                    transformations.add(new CenterCrop());
                    transformations.add(new BlurTransformation(20, 3));
                    multiTransformation = new MultiTransformation(transformations);
                    ivPhoto.setColorFilter(context.getResources().getColor(R.color.photo_semi_dark_mask));

                    Glide.with(context).load(AppGlobal.
                            getPhotoUrl(item.mPhotoURL.replace("_s1", "_s2"))).
                            placeholder(placeholderImage).
                            error(placeholderImage).
                            apply(bitmapTransform(multiTransformation)).
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(context).clear(ivPhoto);
                                            Glide.with(context).load(placeholderImage)
                                                    .placeholder(placeholderImage)
                                                    .error(placeholderImage)
                                                    .apply(bitmapTransform(multiTransformation))
                                                    .into(ivPhoto);
                                        }
                                    });
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).
                            into(ivPhoto);
                } else {
                    // Ordinary case: a visible photo, cropped, with default caching.
                    Glide.with(context).load(AppGlobal.
                            getPhotoUrl(item.mPhotoURL.replace("_s1", "_s2"))).
                            centerCrop().
                            placeholder(placeholderImage).
                            error(placeholderImage).
                            into(ivPhoto);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        if (viewType == ITEM_HEADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_title, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == ITEM_FOOTER) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_footer, parent, false);
            return new FooterViewHolder(v);
        } else if (viewType == ITEM_EMPTY) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_photo_empty, parent, false);
            return new EmptyViewHolder(v);
        }

        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) { //header
            return ITEM_HEADER;
        } else if (position == getItemCount() - 1) { //footer
            return ITEM_FOOTER;
        } else if (photoDatas.size() == 0 && !showUploadPhoto) {
            return ITEM_EMPTY;
        } else {
            return ITEM_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int newRow = position - 1 - (showUploadPhoto ? 1 : 0); //減去 header, 若有新增相片 則在減一次
        // New StaggeredGridLayoutManager params copied from the current ones. Full span stretches
        // a cell across all columns, and the params are applied to itemView at the end of the
        // method.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());

        if (position == 0 || position == getItemCount() - 1) {
            layoutParams.setFullSpan(true);
        } else {
            layoutParams.setFullSpan(false);
        }

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setText(context.getResources().getString(R.string.general_photo),
                    isRegistration, showSharePrivatePhoto);

            // The click handler is set on every bind and checks the listener at click time, so a
            // listener set after binding still receives clicks.
            headerViewHolder.btnSharePrivatePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onSharePrivatePhotoClicked();
                    }
                }
            });

            layoutParams.setFullSpan(true);
        } else if (holder instanceof FooterViewHolder) {

        } else if (holder instanceof EmptyViewHolder) {
            // The empty text is formatted with a pronoun chosen by the gender of the member
            // returned by AppGlobal.mMember(): general_she when that member is male, otherwise
            // general_he.
            String emptyDesc = "";
            if (AppGlobal.mMember().isMale()) {
                emptyDesc = context.getResources().getString(R.string.member_profile_photo_empty
                        , context.getResources().getString(R.string.general_she));
            } else {
                emptyDesc = context.getResources().getString(R.string.member_profile_photo_empty
                        , context.getResources().getString(R.string.general_he));

            }
            ((EmptyViewHolder) holder).tvEmptyDesc.setText(emptyDesc);

            layoutParams.setFullSpan(true);
        } else {
            layoutParams.setFullSpan(false);

            // newRow is -1 only with showUploadPhoto, because otherwise content positions start at
            // 1 and map to index 0.
            if (newRow == -1) { //upload
                holder.setCellType(ViewHolder.PhotoListingCellType_Upload, isRegistration, canUsePhotoLike);
            } else {
                final Photo photoData = photoDatas.get(newRow);
                // Order matters. The loading marker wins, then a rejected status (unless
                // disableUnapprovePhoto is set), then the empty waiting status. Anything else,
                // including "1", is a normal cell, and with disableUnapprovePhoto a status of "0"
                // fails both tests and also binds as normal.
                if (photoData.mPhotoURL.equals("showLoadingImage")) { // loading
                    holder.setCellType(ViewHolder.PhotoListingCellType_Loading, isRegistration, canUsePhotoLike);
                } else if (photoData.mApprovalStatus.equalsIgnoreCase(ApproveState_Reject) && !disableUnapprovePhoto) { // unapprove
                    holder.setCellType(ViewHolder.PhotoListingCellType_Unapprove, isRegistration, canUsePhotoLike);
                } else if (photoData.mApprovalStatus.equalsIgnoreCase(ApproveState_Waiting)) { // Wait for approve
                    holder.setCellType(ViewHolder.PhotoListingCellType_WaitForApprove, isRegistration, canUsePhotoLike);
                } else { // normal photo cell
                    holder.setCellType(ViewHolder.PhotoListingCellType_Normal, isRegistration, canUsePhotoLike);
                }

                // Own profile: the like count always shows, the like icon drawable is swapped by
                // mUserLiked, and the main-photo badge follows mMainPhoto.
                if (isSelfProfile) {
                    holder.tvLikeCount.setVisibility(View.VISIBLE);
                    holder.ivLike.setImageDrawable(ContextCompat.getDrawable(context,
                            photoData.mUserLiked ? R.drawable.ic_liked : R.drawable.ic_like));
                    if (photoData.mMainPhoto) {
                        holder.ivPhotoMainIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivPhotoMainIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Other profiles: no main badge, a negative mLikeNum hides the count, and the
                    // liked look comes from the icon's selected state instead of a swapped
                    // drawable.
                    holder.ivPhotoMainIcon.setVisibility(View.GONE);
                    if (photoData.mLikeNum < 0) {
                        holder.tvLikeCount.setVisibility(View.GONE);
                    } else {
                        holder.tvLikeCount.setVisibility(View.VISIBLE);
                    }
                    holder.ivLike.setSelected(photoData.mUserLiked);
                }

                if (photoData.mIsHide || !photoData.mIsPrivate) { // 照片被鎖或不是私密照
                    holder.ivPhotoPrivateIcon.setVisibility(View.GONE);
                } else { // 照片是私密照且 沒有被鎖
                    holder.ivPhotoPrivateIcon.setVisibility(View.VISIBLE);
                }

                // The lock layer and the private badge never show together: a hidden photo gets
                // the lock, and only a visible private photo gets the badge.
                if (photoData.mIsHide) {
                    holder.rlLockPhoto.setVisibility(View.VISIBLE);
                } else {
                    holder.rlLockPhoto.setVisibility(View.GONE);
                }

                // The text is reset to empty when there is no description, so a recycled holder
                // does not keep an old caption.
                if (!TextUtils.isEmpty(photoData.mDesc)) {
                    holder.tvDesc.setVisibility(View.VISIBLE);
                    holder.tvDesc.setText(photoData.mDesc);
                } else {
                    holder.tvDesc.setVisibility(View.GONE);
                    holder.tvDesc.setText("");
                }

                // mIsHide is passed as isHide, so locked photos load blurred and tinted.
                holder.setImage(context, photoData, placeholderImage, isRegistration, photoData.mIsHide);
                // The count text is written even when its view is hidden for a negative mLikeNum.
                holder.tvLikeCount.setText("" + photoData.mLikeNum);

                // Forwards the like click only when the photo is not rejected, or when rejected
                // photos are allowed through disableUnapprovePhoto; the index passed is newRow,
                // the position in photoDatas.
                holder.viewLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickListener != null) {
                            if (newRow >= 0) {
                                if (!photoData.mApprovalStatus.equalsIgnoreCase(ApproveState_Reject)
                                        || disableUnapprovePhoto) {
                                    onItemClickListener.onItemLikeClicked(photoData, newRow);
                                }
                            }
                        }
                    }
                });
            }

            // Sends the upload cell to onUploadPhotoClicked and a photo cell to onItemPhotoClicked
            // with the entry now at newRow. The size check drops clicks whose index is past the
            // end of photoDatas, as when the list has shrunk before the cell is rebound.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    if (newRow == -1) {
                        onItemClickListener.onUploadPhotoClicked(v);
                    } else {
                        if (newRow < photoDatas.size()) {
                            onItemClickListener.onItemPhotoClicked(v, photoDatas.get(newRow));
                        }
                    }
                }
            });
        }

        // Applies the span chosen above; the header and empty branches also force full span.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        if (showUploadPhoto) {
            return photoDatas.size() + 3;
        }
        return (photoDatas.size() == 0 ? 1 : photoDatas.size()) + 2;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public static class HeaderViewHolder extends ViewHolder {
        private TextView tvHeader;
        private FrameLayout btnSharePrivatePhoto;

        private HeaderViewHolder(View v) {
            super(v);

            tvHeader = v.findViewById(R.id.tvHeader);
            btnSharePrivatePhoto = v.findViewById(R.id.btnSharePrivatePhoto);
        }

        /**
         * During registration the title view is hidden and the share button is left as inflated;
         * otherwise only the share button changes, following showSharePrivatePhoto.
         */
        public void setText(String text, boolean isRegistration, boolean showSharePrivatePhoto) {
            tvHeader.setText(text);
            if (isRegistration) {
                tvHeader.setVisibility(View.GONE);
            } else {
                btnSharePrivatePhoto.setVisibility(showSharePrivatePhoto ? View.VISIBLE : View.GONE);
            }

        }
    }

    private static class FooterViewHolder extends ViewHolder {

        private FooterViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Holds the text view that onBindViewHolder fills with the empty-grid message.
     */
    private static class EmptyViewHolder extends ViewHolder {
        private TextView tvEmptyDesc;

        private EmptyViewHolder(View v) {
            super(v);
            tvEmptyDesc = v.findViewById(R.id.tvEmptyDesc);
        }
    }
}
