/*
 * Fills the conversation list from mDataset, which can hold three kinds of rows. hasEmptyHeader
 * decides whether an empty-view row sits at position 0, and dataIndex shifts every other adapter
 * position by one to find its mDataset index. getItemViewType uses the same mapping to choose
 * between the empty view, the spinner for null entries and the member row. Click listeners
 * translate positions back to data indexes before calling the Delegate. The Delegate also fills
 * the empty view and handles taps on it.
 */
package com.melvetra.app.content.activity.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Conversation list: one row per member with avatar, name, latest message, time and unread
 * badge; an unread super message highlights its row. Null entries are the load-more spinner.
 * An empty list, or a listing the server marked empty (mIsEmptyMemberList, whose rows are then
 * suggested members to pick), starts with an empty-view row the screen fills in.
 */
public class ChatMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; VIEW_LOAD marks a null entry.
     */
    private static final int VIEW_LOAD = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_EMPTY = 2;

    /**
     * Counts above this show the g8_unread_more string formatted with 99: 150 unread shows that
     * text, while 42 shows "42".
     */
    private static final int MAX_UNREAD_SHOWN = 99;

    private final Context mContext;
    /**
     * Kept by reference: the screen refills this same list and notifies.
     */
    public ArrayList<Member> mDataset;
    /**
     * Set by the screen. When true, the header row shows even though there are members, and each
     * member row shows its pick mark. Because the item count depends on it, the adapter must be
     * notified after changing it.
     */
    public boolean mIsEmptyMemberList = false;
    /**
     * Null until set; taps then do nothing and the empty view keeps its layout defaults.
     */
    private Delegate mDelegate;

    public interface Delegate {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);

        void setEmptyViewContent(EmptyViewHolder emptyViewHolder);

        void onEmptyViewClick(EmptyViewHolder emptyViewHolder);
    }

    /**
     * showType is the listing the rows come from (ChatRequest.ChatListingType_*); every listing
     * shows its rows the same way.
     */
    public ChatMemberListAdapter(Context context, ArrayList<Member> dataset, String showType) {
        mContext = context;
        // A null dataset becomes a fresh empty list, which then yields just the empty-view row.
        mDataset = dataset != null ? dataset : new ArrayList<Member>();
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvBackgroundIcon;
        public TextView mTvContent;
        public Button mBtnAction;

        public EmptyViewHolder(View v) {
            super(v);
            mIvBackgroundIcon = (ImageView) v.findViewById(R.id.ivBackgoundIcon);
            mTvContent = (TextView) v.findViewById(R.id.tvEmpty);
            mBtnAction = (Button) v.findViewById(R.id.btnAction);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final ImageView ivSelected;
        private final ImageView ivBlocked;
        private final TextView tvName;
        private final TextView tvLatestMessage;
        private final TextView tvTime;
        private final TextView tvUnread;
        /**
         * Captured before any bind, because setBackgroundColor replaces the row's background; the
         * saved drawable restores rows that were highlighted before being recycled.
         */
        private final Drawable defaultBackground;

        public ViewHolder(View v) {
            super(v);
            defaultBackground = v.getBackground();
            ivPhoto = (ImageView) v.findViewById(R.id.ivChatMemberPhoto);
            ivSelected = (ImageView) v.findViewById(R.id.ivChatMemberSelected);
            ivBlocked = (ImageView) v.findViewById(R.id.ivChatMemberBlocked);
            tvName = (TextView) v.findViewById(R.id.tvChatMemberName);
            tvLatestMessage = (TextView) v.findViewById(R.id.tvChatMemberLatestMsg);
            tvTime = (TextView) v.findViewById(R.id.tvChatMemberTime);
            tvUnread = (TextView) v.findViewById(R.id.tvChatMemberUnread);
        }
    }

    /**
     * With the empty-view row at the top, data rows sit one position lower.
     */
    private boolean hasEmptyHeader() {
        // An empty list gives an item count of 1, which is only the empty-view row.
        return mDataset.size() == 0 || mIsEmptyMemberList;
    }

    /**
     * With 3 members and mIsEmptyMemberList true, the count is 4: position 0 is the header and
     * position 2 maps to index 1. Without the header, positions equal indexes. Position 0 with a
     * header maps to -1, which only the header row uses.
     */
    private int dataIndex(int adapterPosition) {
        return hasEmptyHeader() ? adapterPosition - 1 : adapterPosition;
    }

    @Override
    public int getItemCount() {
        return hasEmptyHeader() ? mDataset.size() + 1 : mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasEmptyHeader() && position == 0) {
            return VIEW_EMPTY;
        }
        // A null entry is the load-more spinner; every other entry is a member row.
        return mDataset.get(dataIndex(position)) == null ? VIEW_LOAD : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_chat_member_list, parent, false));
            // The position handed on is the member's index in mDataset, which is what the screen
            // looks up.
            holder.itemView.setOnClickListener(v -> {
                // NO_POSITION (-1) maps to -1 or -2 and fails the index >= 0 test. The upper bound
                // covers a list that shrank before layout, and the null test skips spinner
                // entries.
                int index = dataIndex(holder.getAdapterPosition());
                if (mDelegate != null && index >= 0 && index < mDataset.size() && mDataset.get(index) != null) {
                    mDelegate.onItemClick(v, index);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                int index = dataIndex(holder.getAdapterPosition());
                if (mDelegate != null && index >= 0 && index < mDataset.size() && mDataset.get(index) != null) {
                    mDelegate.onItemLongClick(v, index);
                    return true;
                }
                return false;
            });
            return holder;
        } else if (viewType == VIEW_LOAD) {
            return new ProgressViewHolder(inflater.inflate(R.layout.view_progressbar_on_load_more, parent, false));
        } else {
            final EmptyViewHolder holder = new EmptyViewHolder(inflater.inflate(R.layout.item_empty_blog, parent, false));
            // The click passes the holder so the delegate can read or change its icon, text and
            // button.
            holder.itemView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onEmptyViewClick(holder);
                }
            });
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        if (holder instanceof EmptyViewHolder) {
            if (mDelegate != null) {
                // Content is left entirely to the delegate; without one, the layout's defaults are
                // shown.
                mDelegate.setEmptyViewContent((EmptyViewHolder) holder);
            }
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        // Only VIEW_ITEM rows reach here, and getItemViewType gives that type only to non-null
        // entries.
        Member member = mDataset.get(dataIndex(position));

        loadPhoto(viewHolder.ivPhoto, member);

        viewHolder.tvName.setText(TextUtils.isEmpty(member.mName) ? "" : member.mName);
        // mIsBlocked is a Boolean, so null counts as not blocked.
        viewHolder.ivBlocked.setVisibility(Boolean.TRUE.equals(member.mIsBlocked) ? View.VISIBLE : View.GONE);

        // Latest message: photos and stickers show a label instead of their file.
        if (member.isHideLatestMessage) {
            viewHolder.tvLatestMessage.setVisibility(View.GONE);
        } else {
            viewHolder.tvLatestMessage.setVisibility(View.VISIBLE);
            viewHolder.tvLatestMessage.setText(latestMessageText(member));
        }

        viewHolder.tvTime.setText(TextUtils.isEmpty(member.msgTimeText) ? "" : member.msgTimeText);

        // Zero or a negative count hides the badge and leaves the name and message in normal
        // weight.
        boolean hasUnread = member.unreadEmailNum > 0;
        if (hasUnread) {
            viewHolder.tvUnread.setVisibility(View.VISIBLE);
            viewHolder.tvUnread.setText(member.unreadEmailNum > MAX_UNREAD_SHOWN
                    ? mContext.getResources().getString(R.string.g8_unread_more, MAX_UNREAD_SHOWN)
                    : String.valueOf(member.unreadEmailNum));
        } else {
            viewHolder.tvUnread.setVisibility(View.GONE);
        }
        viewHolder.tvName.setTypeface(null, hasUnread ? Typeface.BOLD : Typeface.NORMAL);
        viewHolder.tvLatestMessage.setTypeface(null, hasUnread ? Typeface.BOLD : Typeface.NORMAL);

        // An unread super message stands out until the screen has marked it read.
        boolean highlight = member.mIsSuperMsg && !member.hasReadSuperMsg;
        if (highlight) {
            // Both branches are needed because holders are recycled and would otherwise keep
            // another member's background.
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccentLight));
        } else {
            viewHolder.itemView.setBackground(viewHolder.defaultBackground);
        }

        // Suggested members in an empty listing carry a pick mark.
        viewHolder.ivSelected.setVisibility(mIsEmptyMemberList ? View.VISIBLE : View.GONE);
        viewHolder.ivSelected.setImageResource(member.isSelected ? R.drawable.tick_pink : R.drawable.tick_grey);
    }

    private String latestMessageText(Member member) {
        // A null type is treated as empty. The comparison ignores case, so "IMAGE" also matches.
        // Any other type shows latestMessage, with null shown as empty text.
        String type = member.mChatMessageType == null ? "" : member.mChatMessageType;
        if (type.equalsIgnoreCase("image")) {
            return mContext.getResources().getString(R.string.chat_return_member_photo_msg);
        } else if (type.equalsIgnoreCase("sticker")) {
            return mContext.getResources().getString(R.string.g8_chat_latest_sticker);
        }
        return member.latestMessage == null ? "" : member.latestMessage;
    }

    private void loadPhoto(ImageView imageView, Member member) {
        // isBlur selects a blurred avatar; both paths use the same URL, placeholder and error
        // image.
        if (member.isBlur) {
            // Blurred first, then cropped round.
            List<Transformation<Bitmap>> transformations = new ArrayList<>();
            transformations.add(new BlurTransformation(20, 3));
            transformations.add(new CircleCrop());
            // bitmapTransform with the combined transformation takes the place of the plain
            // circleCrop used in the other branch.
            Glide.with(mContext)
                    .load(AppGlobal.getPhotoUrl(member.mPhoto))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(transformations)))
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .error(GeneralHelper.getEmptyCircleProfileResInv())
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(AppGlobal.getPhotoUrl(member.mPhoto))
                    .circleCrop()
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .error(GeneralHelper.getEmptyCircleProfileResInv())
                    .into(imageView);
        }
    }
}
