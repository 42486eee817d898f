/*
 * Feeds a vertical list of dating events into a RecyclerView. The events sit between a title row
 * at the top and a footer row at the bottom, and an empty list gets a single message row in their
 * place. getItemCount and getItemViewType together fix which row type sits at each position, and
 * onCreateViewHolder inflates a layout for that type. onBindViewHolder then fills the row,
 * shifting each position by one to index into datingDatas because of the title row. An event whose
 * icon is the loading marker string is drawn as a loading image with every other field blanked,
 * and taps on a real row's join area go to the listener with that row's event.
 */
package com.melvetra.app.content.activity.member.Dating;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.DatingEvent;

import java.util.ArrayList;

class DatingListAdapter extends RecyclerView.Adapter<DatingListAdapter.ViewHolder> {

    /**
     * Row types returned by getItemViewType; ITEM_HEADER's value 0 is also compared directly
     * against the position to detect the title row.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_FOOTER = 2;
    private static final int ITEM_EMPTY = 3;

    /**
     * Must be assigned before the list is laid out, since getItemCount and getItemViewType read
     * its size; MemberDatingRecyclerView either shares its own list here or hands over a copy with
     * a loading marker appended.
     */
    public ArrayList<DatingEvent> datingDatas;

    private MemberDatingRecyclerView.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(MemberDatingRecyclerView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private Context context;
    public int placeholderImage;

    @Override
    public DatingListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Kept for onBindViewHolder, which needs it for resources and Glide; RecyclerView creates
        // a holder before binding it, so this is set by the time any bind runs.
        context = parent.getContext();

        if (viewType == ITEM_HEADER) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.grid_item_title, parent, false);
            return new HeaderViewHolder(v);
        }else if (viewType == ITEM_FOOTER) {
            final View v = LayoutInflater.from(context)
                    .inflate(R.layout.grid_item_footer, parent, false);
            return new FooterViewHolder(v);
        }else if (viewType == ITEM_EMPTY) {
            final View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_profile_dating_self_content_empty, parent, false);
            return new EmptyViewHolder(v);
        }else{
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_profile_dating_self_content, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Example with three events: the count is 5, so position 0 is the title, 4 is the footer
        // and 1 to 3 are content. With no events the count is 3, and position 1 matches neither 0
        // nor 2, so it falls through to the empty check.
        if (position == ITEM_HEADER) {
            return ITEM_HEADER;
        }else if (position == getItemCount() - 1){
            return ITEM_FOOTER;
        }else if (datingDatas.size() == 0){
            return ITEM_EMPTY;
        }

        return ITEM_CONTENT;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int viewPosition) {
        // Removes the title row from the position, so position 1 maps to event 0; only content
        // rows use it.
        int index = viewPosition - 1;

        if (viewHolder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) viewHolder).setText(context.getResources().getString(R.string.tab_dating), false);
            return;
        }else if (viewHolder instanceof FooterViewHolder) {

        }else if (viewHolder instanceof EmptyViewHolder) {

            String msg;
            // Picks the pronoun by the signed-in member's gender and formats it into the
            // empty-list message.
            if (AppGlobal.mMember().isMale()) {
                msg = context.getResources().getString(R.string.member_profile_dating_empty, context.getResources().getString(R.string.general_she));
            }else{
                msg = context.getResources().getString(R.string.member_profile_dating_empty, context.getResources().getString(R.string.general_he));
            }

            ((EmptyViewHolder) viewHolder).tvEmptyDesc.setText(msg);

        }else{
            // Restored first because a holder last bound to a loading row has this area hidden.
            viewHolder.rlProfileJoin.setVisibility(View.VISIBLE);

            final DatingEvent aDatingEvent = datingDatas.get(index);
            final String imageName = aDatingEvent.eventIcon;

            // Placeholder entry appended while more events are loading
            if (imageName.equals("showLoadingImage")) {
                // Every field is cleared because the holder may be reused from a real event row;
                // loading null into the icon view drops any image Glide put there before.
                viewHolder.ivLoading.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.loading_image)
                        .into(viewHolder.ivLoading);
                Glide.with(context)
                        .load((String) null)
                        .into(viewHolder.ivDatingIcon);
                viewHolder.tvDatingName.setText("");
                viewHolder.tvDatingTime.setText("");
                viewHolder.tvDatingLocation.setText("");
                viewHolder.rlProfileJoin.setVisibility(View.GONE);
                viewHolder.rlProfileJoin.setOnClickListener(null);
                viewHolder.llDatingContent.setVisibility(View.GONE);
                viewHolder.flEventIcon.setBackground(null);
                viewHolder.ivProfileJoin.setVisibility(View.GONE);
                viewHolder.tvProfileJoin.setText("");

                return;
            }

            // A real event: the icon URL is built from the event's icon name.
            Glide.with(context)
                    .load(AppGlobal.getPhotoUrl(aDatingEvent.eventIcon))
                    .into(viewHolder.ivDatingIcon);

            viewHolder.flEventIcon.setBackground(aDatingEvent.getEventIconBGDrawable(context));
            // Hides a loading image left behind when this holder last showed a marker row.
            viewHolder.ivLoading.setVisibility(View.GONE);
            viewHolder.tvDatingName.setText(aDatingEvent.eventName);
            viewHolder.tvDatingTime.setText(aDatingEvent.time);
            viewHolder.tvDatingLocation.setText(aDatingEvent.location);

            // The content section appears only when there is text, and is hidden otherwise so a
            // reused holder never shows another event's content.
            if (!TextUtils.isEmpty(aDatingEvent.content)) {
                viewHolder.llDatingContent.setVisibility(View.VISIBLE);
                viewHolder.tvDatingContent.setText(aDatingEvent.content);
            }else{
                viewHolder.llDatingContent.setVisibility(View.GONE);
            }

            int datingStatus;

            if (aDatingEvent.isJoinedRecord) {
                datingStatus = R.string.DatingEventList_CellJoined;
            }else{
                datingStatus = R.string.dating_event_join;
            }

            // Joined events get a gray rounded background with the join icon hidden; the rest get
            // a transparent background with the icon shown.
            if (aDatingEvent.isJoinedRecord) {
                viewHolder.rlProfileJoin.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_gray_rounded));
                viewHolder.ivProfileJoin.setVisibility(View.GONE);
            }else {
                viewHolder.ivProfileJoin.setVisibility(View.VISIBLE);
                viewHolder.rlProfileJoin.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
            }
            viewHolder.tvProfileJoin.setText(datingStatus);

            // Looks the event up by the bound position when tapped, and does nothing if no
            // listener has been set.
            viewHolder.rlProfileJoin.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDatingJoinClicked(view, datingDatas.get(viewPosition - 1));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer around the events, or around a single empty row
        int itemCount = 0;
        // An empty list still takes one row for the message, so the count is never below 3.
        if (datingDatas.size() == 0) {
            itemCount = 1;
        }else{
            itemCount = datingDatas.size();
        }

        itemCount = itemCount + 2;
        return itemCount;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {

    }

    /**
     * Extends the content ViewHolder so that the adapter's single holder type covers every row;
     * onBindViewHolder tells the kinds apart with instanceof.
     */
    public static class HeaderViewHolder extends ViewHolder {

        private TextView tvHeader;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }

        /**
         * Passing true hides the title; this adapter always passes false.
         */
        public void setText(String text, boolean isRegistration) {
            tvHeader.setText(text);
            if (isRegistration) {
                tvHeader.setVisibility(View.GONE);
            }
        }
    }

    private static class FooterViewHolder extends ViewHolder {

        private FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

    private static class EmptyViewHolder extends ViewHolder {

        private TextView tvEmptyDesc;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            tvEmptyDesc = itemView.findViewById(R.id.tvEmptyDesc);
        }

    }

    /**
     * Holds a content row's views, looked up once per holder so that binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDatingIcon, ivLoading, ivProfileJoin;
        private RelativeLayout rlProfileJoin;
        private TextView tvDatingName, tvDatingTime, tvDatingLocation, tvDatingContent;

        private TextView tvProfileJoin, tvDatingContentTitle;

        private LinearLayout llDatingContent;
        private FrameLayout flEventIcon;

        private ViewHolder(View v) {
            super(v);
            ivDatingIcon = v.findViewById(R.id.ivDatingEvent);
            tvDatingName = v.findViewById(R.id.tvDatingEvent);
            tvDatingTime = v.findViewById(R.id.tvDatingTime);
            tvDatingLocation = v.findViewById(R.id.tvDatingLocation);
            tvDatingContent = v.findViewById(R.id.tvDatingContent);
            tvDatingContentTitle = v.findViewById(R.id.tvDatingContentTitle);
            llDatingContent = v.findViewById(R.id.llDatingContent);
            tvProfileJoin = v.findViewById(R.id.tvProfileJoin);
            ivProfileJoin = v.findViewById(R.id.ivProfileJoin);
            rlProfileJoin = v.findViewById(R.id.rlProfileJoin);
            ivLoading = v.findViewById(R.id.ivLoading);
            flEventIcon = v.findViewById(R.id.flEventIcon);
        }

    }

}
