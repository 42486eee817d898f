/*
 * Shows suggested members as grid cells with a round photo, a name and a tick mark. The tick and
 * the photo's opacity follow Member.isSelected at bind time. Taps and long presses are passed to
 * the Delegate with the holder's current adapter position. The click callback also receives the
 * ViewHolder, so the delegate can call setSelected or setUnSelected to repaint that cell at once
 * without a rebind.
 */
package com.melvetra.app.content.activity.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;

/**
 * Grid of suggested members shown while the conversation list is empty. Each cell has a pick
 * mark (Member.isSelected); the screen toggles it on tap and sends the first message to the picked
 * members.
 */
public class ChatMemberEmptyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide requests and for formatting member names.
     */
    private final Context mContext;
    /**
     * Kept by reference: the screen refills this same list and notifies.
     */
    public ArrayList<Member> mDataset;
    private Delegate mDelegate;

    public interface Delegate {
        void onItemClick(View itemView, ViewHolder holder, int position);

        void onItemLongClick(View itemView, int position);
    }

    public ChatMemberEmptyListAdapter(Context context, ArrayList<Member> dataset) {
        mContext = context;
        // A null dataset becomes a fresh empty list, so getItemCount and binding never see null.
        mDataset = dataset != null ? dataset : new ArrayList<Member>();
    }

    public void setDelegateListener(Delegate delegate) {
        mDelegate = delegate;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPhoto;
        private final ImageView ivTick;
        private final TextView tvName;

        public ViewHolder(View v) {
            super(v);
            ivPhoto = (ImageView) v.findViewById(R.id.ivChatEmptyMemberPhoto);
            ivTick = (ImageView) v.findViewById(R.id.ivChatEmptyMemberTick);
            tvName = (TextView) v.findViewById(R.id.tvChatEmptyMemberName);
        }

        /**
         * Pink tick, full opacity, and the view's selected state, which state-list drawables in
         * the cell can react to.
         */
        public void setSelected() {
            ivTick.setImageResource(R.drawable.tick_pink);
            ivPhoto.setAlpha(1.0f);
            itemView.setSelected(true);
        }

        /**
         * Grey tick, with the photo dimmed to 60% opacity.
         */
        public void setUnSelected() {
            ivTick.setImageResource(R.drawable.tick_grey);
            ivPhoto.setAlpha(0.6f);
            itemView.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member_empty, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        // Listeners are attached once per holder. The position is read at tap time, so a recycled
        // holder reports its current row. NO_POSITION means the row is being removed or the data
        // changed before layout, and such taps are dropped.
        v.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (mDelegate != null && position != RecyclerView.NO_POSITION) {
                mDelegate.onItemClick(view, holder, position);
            }
        });
        // Returning true consumes the long press so no click follows; without a delegate it
        // returns false and the press is not consumed.
        v.setOnLongClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (mDelegate != null && position != RecyclerView.NO_POSITION) {
                mDelegate.onItemLongClick(view, position);
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Member member = mDataset.get(position);
        // A null entry leaves an invisible cell that still holds its grid slot; visibility is
        // reset to VISIBLE below because holders are reused.
        if (member == null) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        viewHolder.itemView.setVisibility(View.VISIBLE);

        // Placeholder and error both show the empty circle profile, so a missing or failed photo
        // still looks like an avatar.
        Glide.with(mContext)
                .load(AppGlobal.getPhotoUrl(member.mPhoto))
                .circleCrop()
                .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                .error(GeneralHelper.getEmptyCircleProfileResInv())
                .into(viewHolder.ivPhoto);

        // A non-empty mDisplayInfo replaces the formatted name and age; a null result is shown as
        // empty text.
        String name = !TextUtils.isEmpty(member.mDisplayInfo) ? member.mDisplayInfo : member.getFormattedNameAndAge(mContext);
        viewHolder.tvName.setText(name == null ? "" : name);

        // Both branches are needed: a recycled holder would otherwise keep the previous member's
        // tick and opacity.
        if (member.isSelected) {
            viewHolder.setSelected();
        } else {
            viewHolder.setUnSelected();
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
