/*
 * Shows a member's profile as a scrolling list with a header row carrying `title`, one row per
 * entry of `memberKeys`, and a closing footer row. The caller fills the public fields `title`,
 * `displayData` and `memberKeys` before the list is laid out, because `getItemCount` and every
 * content bind read them directly. Each content row turns its key into a label string and a
 * matching `displayData` field. An empty value becomes either a "choose" prompt or a loading
 * animation, depending on the `listingType` field. Row clicks go to the listener from
 * `setOnItemClickListener`, together with the row's key.
 */
package com.melvetra.app.content.activity.member.infoManage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;

class InfoGridAdapter extends RecyclerView.Adapter<InfoGridAdapter.ViewHolder> {

    /**
     * View types follow position: the header is always at 0, the footer always at the last
     * position, and everything between is content.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_FOOTER = 2;
    /**
     * Captured in `onCreateViewHolder`, so binding depends on at least one holder having been
     * created, which the RecyclerView flow guarantees.
     */
    private Context context;

    public String title;
    public Member editData;
    public Member displayData;
    /**
     * Only the value 0 changes behaviour, turning empty values into a "choose" prompt. The
     * constructor does not assign this field, so it stays -1 unless the caller sets it.
     */
    public int listingType = -1;
    public ArrayList<String> memberKeys;
    /**
     * Set once by the constructor and applied to every content row's `ivChangeOption` icon.
     */
    private boolean showChangeOption;

    private MemberInfoRecyclerView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MemberInfoRecyclerView.OnItemClickListener onItemClickLinstener) {
        this.onItemClickListener = onItemClickLinstener;
    }

    public InfoGridAdapter(int listingType) {
        // The constructor argument only decides this flag: 0 or 1 shows the change icon, and any
        // other value hides it.
        showChangeOption = listingType == 1 || listingType == 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item_title_info, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == ITEM_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item_info, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty `memberKeys` the count is 2, so position 0 is the header and position 1 is
        // the footer, with no content rows.
        if (position == 0) {
            return ITEM_HEADER;
        } else if (position == getItemCount() - 1) {
            return ITEM_FOOTER;
        }
        return ITEM_CONTENT;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Subtracts the header slot to index into `memberKeys`, so adapter position 1 maps to key
        // index 0.
        final int _position = position - 1;
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setText(title);
            return;
        } else if (holder instanceof FooterViewHolder) {
            // Footer shading follows the same position parity as the content rows. With 3 keys the
            // count is 5, the footer sits at even position 4, and the row above it at position 3
            // is odd.
            if (position % 2 == 0) {
                ((FooterViewHolder) holder).rlView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_listing_rounded_footer_light));
            } else {
                ((FooterViewHolder) holder).rlView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_listing_rounded_footer_dark));
            }
            return;
        }

        // Holders are recycled, so this undoes a previous bind that may have hidden the edit area
        // and shown the loading view.
        holder.viewLoading.setVisibility(View.GONE);
        holder.showEdit(true);

        String content = "";
        String title = "Title";
        holder.ivChangeOption.setVisibility(showChangeOption ? View.VISIBLE : View.GONE);
        // Only content positions reach this line, so `_position` ranges from 0 to
        // `memberKeys.size()` - 1.
        String key = memberKeys.get(_position);
        if (key.equalsIgnoreCase("name")) {
            title = context.getResources().getString(R.string.profile_name);
            content = displayData.mName;
        } else if (key.equalsIgnoreCase("birthday")) {
            title = context.getResources().getString(R.string.profile_birthday);
            content = displayData.mBirthday;
        } else if (key.equalsIgnoreCase("gender")) {
            title = context.getResources().getString(R.string.profile_gender);
            content = displayData.mGender;
        } else if (key.equalsIgnoreCase("email")) {
            title = context.getResources().getString(R.string.profile_email);
            content = displayData.mEmail;
        } else if (key.equalsIgnoreCase("vipExpireDate")) {
            title = context.getResources().getString(R.string.profile_vip_expire_date);
            content = displayData.mVipExpireDate;
        } else if (key.equalsIgnoreCase("location")) {
            title = context.getResources().getString(R.string.profile_location);
            content = displayData.mLocation;
        } else if (key.equalsIgnoreCase("displayLocation")) {
            title = context.getResources().getString(R.string.profile_location);
            content = displayData.mLocation;
        } else if (key.equalsIgnoreCase("occupation")) {
            // The occupation row reads the `mIndustry` field.
            title = context.getResources().getString(R.string.profile_occupation);
            content = displayData.mIndustry;
        } else if (key.equalsIgnoreCase("educationLevel")) {
            title = context.getResources().getString(R.string.profile_educationlevel);
            content = displayData.mEducationLevel;
        } else if (key.equalsIgnoreCase("height")) {
            title = context.getResources().getString(R.string.profile_height);
            content = displayData.mHeight;
        } else if (key.equalsIgnoreCase("interest")) {
            title = context.getResources().getString(R.string.profile_interest);
            content = displayData.mInterest;
        } else if (key.equalsIgnoreCase("smoke")) {
            title = context.getResources().getString(R.string.profile_smoke);
            content = displayData.mSmoke;
        } else if (key.equalsIgnoreCase("religion")) {
            title = context.getResources().getString(R.string.profile_religion);
            content = displayData.mReligion;
        } else if (key.equalsIgnoreCase("race")) {
            title = context.getResources().getString(R.string.profile_race);
            content = displayData.mRace;
        } else if (key.equalsIgnoreCase("profile")) {
            title = context.getResources().getString(R.string.profile_intro);
            content = displayData.mInfo;
        } else if (key.equalsIgnoreCase("horoscope")) {
            title = context.getResources().getString(R.string.profile_horoscope);
            content = displayData.mStar;
        } else if (key.equalsIgnoreCase("bodyType")) {
            title = context.getResources().getString(R.string.profile_bodytype);
            content = displayData.mBodyType;
        } else if (key.equalsIgnoreCase("personality")) {
            title = context.getResources().getString(R.string.profile_personality);
            content = displayData.mPersonality;
        } else if (key.equalsIgnoreCase("bloodType")) {
            title = context.getResources().getString(R.string.profile_bloodtype);
            content = displayData.mBloodType;
        } else if (key.equalsIgnoreCase("relationship")) {
            title = context.getResources().getString(R.string.profile_relationship);
            content = displayData.mRelationship;
        } else {
            // An unrecognised key keeps the placeholder title "Title" and shows "Value", so it
            // never reaches the empty-value branch.
            content = "Value";
        }

        // Null and empty strings are handled the same way.
        if (content == null || content.isEmpty()) {
            // Stops any animation left from an earlier bind. In the `listingType` 0 path the
            // loading view stays hidden from the reset above.
            holder.viewLoading.clearAnimation();
            if (listingType == 0) { // 可以不显示动画载入，直接显示 choose
                content = context.getResources().getString(R.string.profile_choose);
            } else {
                // For any other `listingType`, the edit area is swapped for an animated loading
                // indicator and the content text is left blank.
                holder.showEdit(false);
                holder.viewLoading.setVisibility(View.VISIBLE);
                holder.viewLoading.startAnimation(AnimationUtils.loadAnimation(context, R.anim.profile_loading));
                content = "";
            }
        }


        holder.setTitleContent(title, content);

        // Alternates row colours by adapter position, counting the header, so the first content
        // row (position 1) gets `setting_color_listing_1`.
        if (position % 2 == 0) {
            holder.setBackgroundColor(ContextCompat.getColor(context, R.color.setting_color_listing_0));
        } else {
            holder.setBackgroundColor(ContextCompat.getColor(context, R.color.setting_color_listing_1));
        }
        // The listener is looked up at click time, so one set after binding still receives clicks.
        // The key is read again from `memberKeys` using the captured index.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemInfoClicked(v, memberKeys.get(_position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Two extra slots hold the header and footer around the key rows.
        return memberKeys.size() + 2;
    }

    /**
     * Base holder for content rows. The header and footer subclasses call this constructor too, so
     * these lookups also run on their layouts. Those rows return from the bind before any of these
     * fields are used.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlEdit;
        private TextView tvTitle, tvContent;
        private RelativeLayout rlView;

        private ImageView ivChangeOption;
        private LinearLayout viewLoading;

        private ViewHolder(View itemView) {
            super(itemView);
            rlEdit = itemView.findViewById(R.id.rlEdit);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            rlView = itemView.findViewById(R.id.rlView);
            ivChangeOption = itemView.findViewById(R.id.ivChangeOption);
            viewLoading = itemView.findViewById(R.id.viewLoading);
        }

        private void setTitleContent(String title, String content) {
            tvTitle.setText(title);
            tvContent.setText(content);
        }

        /**
         * Hides the edit area with GONE rather than INVISIBLE, so it gives up its layout space
         * while the loading view is shown.
         */
        private void showEdit(boolean s) {
            rlEdit.setVisibility(s ? View.VISIBLE : View.GONE);
        }

        private void setBackgroundColor(int color) {
            rlView.setBackgroundColor(color);
        }
    }

    /**
     * Header row; `onBindViewHolder` only calls `setText` with the adapter's `title`.
     */
    public static class HeaderViewHolder extends ViewHolder {
        private TextView tvHeader;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }

        public void setText(String title) {
            tvHeader.setText(title);
        }
    }

    private static class FooterViewHolder extends ViewHolder {
        /**
         * This declaration hides the base class field of the same name. The footer bind casts to
         * `FooterViewHolder`, so this lookup is the one given the rounded background.
         */
        private RelativeLayout rlView;

        private FooterViewHolder(View itemView) {
            super(itemView);
            rlView = itemView.findViewById(R.id.rlView);
        }
    }
}
