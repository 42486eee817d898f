/*
 * Shows a list of Blog entries as a two-column staggered grid: a full-width title row, then one
 * card per entry or a single empty-state row, then a footer row. getItemCount adds those two rows
 * to the entry count, getItemViewType picks each row's kind from its position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it, shifting the position down by one
 * to index blogDatas. blogDatas is read directly by counting and binding, so it must be assigned
 * before the grid lays out. Card taps go to the listener given to setOnItemClickListener.
 */
package com.melvetra.app.content.activity.member.Blog;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Blog;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

class BlogGridAdapter extends RecyclerView.Adapter< BlogGridAdapter.ViewHolder> {

    /**
     * Captured from the parent in onCreateViewHolder and reused by onBindViewHolder for resources
     * and Glide loads.
     */
    private Context context;
    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder treats any other value as a card.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_FOOTER = 2;
    private static final int ITEM_EMPTY = 3;
    /**
     * Assigned from outside and read in place rather than copied, so it must not be null when the
     * grid counts or binds.
     */
    public ArrayList<Blog> blogDatas;
    public int placeholderImage;
    /**
     * May be null; every click handler checks it before forwarding.
     */
    private MemberBlogRecyclerView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MemberBlogRecyclerView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        context = viewGroup.getContext();
        if (viewType == ITEM_HEADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_title, viewGroup, false);
            return new HeaderViewHolder(v);
        } else if (viewType == ITEM_FOOTER) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_footer, viewGroup, false);
            return new FooterViewHolder(v);
        } else if (viewType == ITEM_EMPTY) {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_blog_empty, viewGroup, false);
            return new EmptyViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.grid_item_blog, viewGroup, false);
            return new ViewHolder(v);
        }
    }



    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header and the last position is the footer, whatever the list holds;
        // for example, 4 entries give 6 rows, with cards at positions 1 to 4 and the footer at 5.
        if (position == 0) {
            return ITEM_HEADER;
        } else if(position == getItemCount()-1) {
            return ITEM_FOOTER;
        }
        // Only positions between the header and the footer get here; with an empty list that is
        // position 1 alone.
        if( blogDatas.size() == 0 ) {
            return ITEM_EMPTY;
        }

        return ITEM_CONTENT;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The header takes position 0, so the entry index is position minus one; for example,
        // position 3 binds blogDatas.get(2).
        final int newPosition = position -1;

        // The params are wrapped in staggered-grid params so that full span can be set, then
        // written back to itemView at the end; the footer keeps the value set just below, so it
        // takes one column.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());

        if (position == 0) {
            layoutParams.setFullSpan(true);
        } else {
            layoutParams.setFullSpan(false);
        }


        // The three subclasses are tested first, because every holder is also a ViewHolder and the
        // plain card case has to be the final else.
        if( holder instanceof BlogGridAdapter.HeaderViewHolder) {
            ((HeaderViewHolder)holder).setText(context.getResources().getString(R.string.tab_blog), false);
            layoutParams.setFullSpan(true);
        } else if( holder instanceof BlogGridAdapter.FooterViewHolder) {

        }else if( holder instanceof BlogGridAdapter.EmptyViewHolder) {

            layoutParams.setFullSpan(true);

            String string = "";
            // Fills the empty-state format with general_she when AppGlobal.mMember() reports male,
            // and with general_he otherwise.
            if (AppGlobal.mMember().isMale()) {
                string = context.getResources().getString(R.string.member_profile_blog_empty, context.getResources().getString(R.string.general_she));
            } else {
                string = context.getResources().getString(R.string.member_profile_blog_empty, context.getResources().getString(R.string.general_he));
            }

            ((EmptyViewHolder)holder).tvEmptyDesc.setText(string);

        } else {

            layoutParams.setFullSpan(false);

            Blog blog = blogDatas.get(newPosition);
            // The image's aspect ratio is set before loading, so the staggered cell gets its
            // height before the photo arrives.
            holder.setImageHeight(blog.getmWidth(), blog.getmHeight());

            // The entry appended by MemberBlogRecyclerView.reloadData carries this value; its row
            // shows the loading drawable and skips the content binding.
            if(blog.mPhoto.equals("showLoadingImage")) {
                holder.ivLoading.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.loading_image).centerCrop().into(holder.ivLoading);

            } else {

                // Holders are reused, so the loading image is hidden and cleared to stop it from
                // showing on a normal card.
                holder.ivLoading.setVisibility(View.GONE);
                holder.ivLoading.setImageDrawable(null);

                // Hidden entries show the lock, blur the photo with BlurTransformation (radius 14,
                // sampling 3), and blur the text with a mask filter.
                if( blog.mIsHide ) {
                    holder.btnLock.setVisibility(View.VISIBLE);
                    holder.ivLock.setVisibility(View.VISIBLE);
                    Glide.with(context).load(AppGlobal.getPhotoUrl(blog.mImage1)).placeholder(R.drawable.empty_photo_placeholder_square).transform(new BlurTransformation(14, 3)).into(holder.ivBlog);
                    // BlurMaskFilter is not drawn under hardware acceleration, so the text view
                    // switches to a software layer.
                    holder.tvDesc.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
                    SpannableString spannableString = new SpannableString(blog.mBlogContent);
                    // The span covers the whole text, so no character stays readable.
                    spannableString.setSpan(new MaskFilterSpan(blurMaskFilter), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvDesc.setText(spannableString);
                } else {
                    holder.btnLock.setVisibility(View.GONE);
                    holder.ivLock.setVisibility(View.GONE);
                    Glide.with(context).load(AppGlobal.getPhotoUrl(blog.mImage1)).placeholder(R.drawable.empty_photo_placeholder_square).into(holder.ivBlog);
                    holder.tvDesc.setText(blog.mBlogContent);
                }

                // This runs after both branches, so empty content hides the text view whether or
                // not the entry is hidden.
                if(TextUtils.isEmpty(blog.mBlogContent)) {
                    holder.tvDesc.setVisibility(View.GONE);
                } else {
                    holder.tvDesc.setVisibility(View.VISIBLE);
                }

                // The count is concatenated into a String, because setText(int) would treat the
                // number as a resource id.
                holder.tvLike.setText(""+blog.mLikeNum);
                holder.ivLike.setSelected(blog.isLiked());
            }


            // Handlers fetch blogDatas.get(newPosition) when tapped rather than reusing the bound
            // entry, so they forward whatever the list holds at that index then; the loading row
            // gets them too.
            holder.ivBlog.setOnClickListener(view -> {
                if( onItemClickListener != null ) {
                    onItemClickListener.onItemBlogPhotoClicked(view, blogDatas.get(newPosition));
                }
            });

            holder.viewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( onItemClickListener != null ) {
                        onItemClickListener.onItemBlogLikeClicked(view, blogDatas.get(newPosition));
                    }
                }
            });

            holder.btnLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( onItemClickListener != null ) {
                        onItemClickListener.onItemBlogLockClicked(view, blogDatas.get(newPosition));
                    }
                }
            });

        }

        //布局参数为瀑布流布局的参数
        holder.itemView.setLayoutParams(layoutParams);
    }




    /**
     * An empty list still gets one slot for the empty-state row, plus the header and footer; for
     * example, 0 entries give 3 rows and 5 entries give 7.
     */
    @Override
    public int getItemCount() {
        int r = 0;
        if( blogDatas.size() == 0 ) {
            r = 1;
        } else {
            r = blogDatas.size();
        }

        return r + 2;
    }


    /**
     * Base holder for every row kind; it holds the card's views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout viewContent;
        private ImageView ivBlog;
        private ImageView ivLock;
        private ImageView ivPrivateBlogIcon;
        private LinearLayout viewLike;
        private ImageView ivLike;
        private TextView tvLike;
        private TextView tvDesc;
        private View btnLock;
        private ImageView ivLoading;

        private ViewHolder(View itemView) {
            super(itemView);
            viewContent = itemView.findViewById(R.id.viewContent);
            ivBlog = itemView.findViewById(R.id.ivBlog);
            ivLock = itemView.findViewById(R.id.ivLock);
            ivPrivateBlogIcon = itemView.findViewById(R.id.ivPrivateBlogIcon);
            viewLike = itemView.findViewById(R.id.viewLike);
            ivLike = itemView.findViewById(R.id.ivLike);
            tvLike = itemView.findViewById(R.id.tvLike);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            btnLock = itemView.findViewById(R.id.btnLock);
            ivLoading = itemView.findViewById(R.id.ivLoading);
        }

        /**
         * Builds a "w:h" ratio string, for example 300 and 400 give "300:400", and applies it to
         * ivBlog only, through a ConstraintSet cloned from viewContent so the other constraints
         * stay as they are.
         */
        public void setImageHeight(int w, int h) {
            String str = w + ":" + h;
            ConstraintSet set = new ConstraintSet();
            set.clone(viewContent);
            set.setDimensionRatio(ivBlog.getId(), str);
            set.applyTo(viewContent);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {

    }

    public static class HeaderViewHolder extends ViewHolder {
        private TextView tvHeader;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }

        /**
         * Hides the header only when isEmpty is true; false leaves its visibility unchanged.
         */
        public void setText(String text, boolean isEmpty) {
            tvHeader.setText(text);
            if( isEmpty ) {
                tvHeader.setVisibility(View.GONE);
            }
        }
    }

    private static class FooterViewHolder extends ViewHolder {

        private FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the empty-state text on top of the base card lookups.
     */
    private static class EmptyViewHolder extends ViewHolder {

        private TextView tvEmptyDesc;

        private EmptyViewHolder(View itemView) {
            super(itemView);

            tvEmptyDesc = itemView.findViewById(R.id.tvEmptyDesc);

        }
    }
}
