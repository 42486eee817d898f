/*
 * Shows a list of members as circular photos with unread highlighting, plus a loading row for null
 * entries and a single placeholder row when the list is empty. getItemCount and getItemViewType
 * together decide the rows: an empty dataset still reports one row, typed as empty, and a null
 * entry is typed as a loading row. onBindViewHolder fills each holder by its class and lets the
 * Delegate supply the empty row's content. A tap on a member row goes to intentAction, which picks
 * the free VIP page, the payment plan popup or the member profile from the member's
 * redirectActionType.
 */
package com.melvetra.app.content.activity.browserecord;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.FreeVip;
import com.melvetra.app.content.module.Member;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class BrowserRecordListAdapter extends RecyclerView.Adapter<BrowserRecordListAdapter.ViewHolder> {
    /**
     * A null element stands for a loading row and is shown with the progress layout, not as a
     * member.
     */
    public ArrayList<Member> mDataset = new ArrayList<>();

    private Context mContext;
    private Delegate mDelegate;
    private FreeVip freeVip;

    /**
     * onCreateViewHolder inflates a layout for VIEW_ITEM and VIEW_LOAD and the empty layout for
     * any other type value.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_EMPTY = 2;
    private final int VIEW_HEADER = 4;

    public interface Delegate {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        /**
         * This is called each time the empty row is bound, with that row's text view, so the host
         * controls what it says.
         */
        void setEmptyViewContent(View v);
    }

    public BrowserRecordListAdapter() {

    }

    public BrowserRecordListAdapter(Context context, ArrayList<Member> myDataset, FreeVip freeVip) {
        this.mContext = context;
        this.mDataset = myDataset;
        this.freeVip = freeVip;
    }

    public void setDelegateListener (Delegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public BrowserRecordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == VIEW_ITEM) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_yesno_grid, parent, false);
            return new ViewHolder(v);

        } else if (viewType == VIEW_LOAD) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_progressbar_on_load_more, parent, false);
            return new ProgressViewHolder(v);

        } else {
            // Any type other than item or load, including VIEW_EMPTY, ends up here.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The size check must come first: when the list is empty, getItemCount still reports 1, so
        // position 0 would call get(0) on an empty list. Example: with 0 members, the count is 1
        // and position 0 returns VIEW_EMPTY.
        if(mDataset.size() == 0) {
            return VIEW_EMPTY;

        } else if (mDataset.get(position) == null) {
            return VIEW_LOAD;

        } else {
            return VIEW_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final BrowserRecordListAdapter.ViewHolder holder, final int position) {
        // The two subclasses are tested before the plain ViewHolder branch, because they also
        // extend ViewHolder.
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);

        } else if (holder instanceof EmptyViewHolder) {
            if (mDelegate != null) {
                mDelegate.setEmptyViewContent(((EmptyViewHolder) holder).mTVEmpty);
            }

        } else {
            holder.setMember(mDataset.get(position), this);
            // Only position 1 shows ivBg_0. Every other position hides it, which also clears the
            // state a recycled holder kept from position 1.
            holder.hasTopPadding((position == 1 ? true : false));

            // The lambda keeps the position from bind time, and intentAction reads mDataset at
            // that index when the row is tapped.
            holder.itemView.setOnClickListener(v -> {
                intentAction(position);
            });
        }
    }

    private void intentAction(int position) {
        Member member = mDataset.get(position);

        // 6: show the free VIP page, 1: open the payment plan popup
        if (member.redirectActionType == 6) {
            // If freeVip is null, tapping a type 6 member does nothing.
            if (freeVip != null) {
                GeneralHelper.showFreeVip(mContext, freeVip);
            }

        } else if (member.redirectActionType == 1) {
            Intent intent = new Intent(mContext, PaymentPlanActivity.class);
            // These extras make the payment plan screen open as a popup and tell it where the tap
            // came from (12).
            intent.putExtra("isPopup", true);
            intent.putExtra("comeFrom", 12);
            mContext.startActivity(intent);
            AnimationHelper.intentDialogAnimation(mContext);

        } else {
            // The whole member is passed through the static setter before the activity starts, and
            // only its two keys travel as intent extras. Any type other than 6 or 1 opens this
            // profile.
            MemberProfileActivity.setTempMemberData(mDataset.get(position));
            Intent toDetail = new Intent(mContext, MemberProfileActivity.class);
            toDetail.putExtra("randomKey", mDataset.get(position).mRandomKey);
            toDetail.putExtra("userKey", mDataset.get(position).mPkey);
            mContext.startActivity(toDetail);
        }
    }

    @Override
    public void onViewRecycled(BrowserRecordListAdapter.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Scale is set back to 1 each time a row is attached, so a reused view always appears at
        // normal size.
        super.onViewAttachedToWindow(holder);
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
    }

    @Override
    public int getItemCount() {
        // Returning 1 here creates the single row that getItemViewType reports as VIEW_EMPTY.
        if(mDataset.size() == 0) {
            return 1;
        }
        return mDataset.size();
    }

    /**
     * The empty and progress holders also run this constructor, but only member rows use these
     * fields, through setMember and hasTopPadding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto, ivBg_1, ivBg_2, ivBg_0;
        private TextView tvAge, tvDot, tvName;
        private ImageView ivNewMatchedLabel;

        public ViewHolder(View v) {
            super(v);
            ivPhoto = v.findViewById(R.id.item_member_photo);

            ivBg_0 = v.findViewById(R.id.ivBg_0);
            ivBg_1 = v.findViewById(R.id.ivBg_1);
            ivBg_2 = v.findViewById(R.id.ivBg_2);

            tvAge = v.findViewById(R.id.tvAge);
            tvDot = v.findViewById(R.id.tvDot);
            tvName = v.findViewById(R.id.tvName);
            ivNewMatchedLabel = v.findViewById(R.id.ivNewMatchedLabel);
        }

        void setMember(Member member, Object tag) {
            Context context = itemView.getContext();

            // Blurred members get their photo blurred (radius 20, sampling 3) and then
            // circle-cropped, in list order. The same empty-circle resource serves as both
            // placeholder and error image.
            if (member.isBlur) {
                List<Transformation<Bitmap>> transformationList = new ArrayList<>();
                transformationList.add(new BlurTransformation(20, 3));
                transformationList.add(new CircleCrop());

                MultiTransformation multi = new MultiTransformation(transformationList);

                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(member.mPhoto))
                        .apply(RequestOptions.bitmapTransform(multi))
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivPhoto);

            } else {
                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(member.mPhoto))
                        .circleCrop()
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivPhoto);
            }

            Glide.with(context)
                    .load(R.drawable.ic_global_white)
                    .circleCrop()
                    .into(ivBg_1);

            // ivBg_1 always gets the white icon, while ivBg_2 turns yellow only for unread
            // records.
            Glide.with(context)
                    .load(member.mIsUnreadRecord ? R.drawable.ic_global_yellow : R.drawable.ic_global_white)
                    .circleCrop()
                    .into(ivBg_2);

            // Each field is set in both states, so a recycled holder never keeps the previous
            // member's label, name or alpha.
            if (member.mIsUnreadRecord) {
                ivNewMatchedLabel.setVisibility(View.VISIBLE);
            } else {
                ivNewMatchedLabel.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty is true for both null and "", so either one hides the name row.
            if (TextUtils.isEmpty(member.mDisplayInfo)) {
                tvName.setVisibility(View.GONE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(member.mDisplayInfo);
            }

            // An unread record shows ivBg_2 at full opacity, and a read one shows it at 0.3.
            ivBg_2.setAlpha(member.mIsUnreadRecord ? 1f : 0.3f);
        }

        void hasTopPadding(boolean hasPadding) {
            if (hasPadding) {
                ivBg_0.setVisibility(View.VISIBLE);
            } else {
                ivBg_0.setVisibility(View.GONE);
            }
        }
    }

    public static class EmptyViewHolder extends ViewHolder {
        /**
         * The adapter hands this text view to Delegate.setEmptyViewContent each time the row is
         * bound.
         */
        public TextView mTVEmpty;
        private final Context context;

        public EmptyViewHolder(View v) {
            super(v);
            context = itemView.getContext();
            mTVEmpty = v.findViewById(R.id.tvEmpty);
        }
    }

    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);

            progressBar = v.findViewById(R.id.pbLoadMore);
            // Starts hidden. Binding sets indeterminate mode and makes it visible.
            progressBar.setVisibility(View.GONE);
        }
    }

}
