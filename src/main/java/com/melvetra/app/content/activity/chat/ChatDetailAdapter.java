/*
 * Turns a list of Chat entries into RecyclerView rows for a chat conversation. Each row is one of
 * three kinds: a load-more spinner, a row of reply options, or a general message row.
 * getItemViewType maps a null entry to the spinner and message type 5 to the reply-options layout,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. For general
 * rows, binding switches on the message type to show a reminder card, an alert, or a text, photo
 * or sticker bubble. It then sets the time labels, a day header found by comparing the entry with
 * the one before it, and the alignment, avatar and bubble tint for the sender's side. Taps go to
 * three listener interfaces or start activities directly. The public fields mUserPhoto, mUserName,
 * mUserKey, mIsSystemMsg and mActivity are read during binding or on taps, so callers set them
 * before rows appear.
 */
package com.melvetra.app.content.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.main.AboutUsActivity;
import com.melvetra.app.content.activity.managephoto.UploadPhotoActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.GlideHelper;
import com.melvetra.app.content.helper.TextViewLinkHandler;
import com.melvetra.app.content.module.Chat;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.framework.alertview.AppAlertView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * One adapter serves all three row kinds. It can do this because ProgressViewHolder and
 * ContactReplyViewHolder both extend ViewHolder, so the generic type covers them. Their
 * constructors also run the base lookups, and findViewById leaves fields null for ids their
 * layouts lack.
 */
public class ChatDetailAdapter extends RecyclerView.Adapter<ChatDetailAdapter.ViewHolder> {

    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder. Any other
     * value falls through to the general message layout, so VIEW_ITEM is never tested by value.
     */
    private final int VIEW_LOAD = 0;
    private final int VIEW_ITEM = 1;
    private final int VIEW_DATING_REPLY = 2;
    /**
     * The list is read by position on every bind. The constructor stores the caller's list
     * reference itself, so the caller's later edits appear here once the adapter is notified. Null
     * entries stand for the load-more spinner row. Every non-null entry needs a non-null mMessage
     * and mType, because binding calls toLowerCase or equalsIgnoreCase on them.
     */
    public ArrayList<Chat> mDataset = new ArrayList<Chat>();

    private OnItemClickListener mOnItemClickListener;
    private ChatDetailAdapter.OnImageLoadListener mOnImageLoadListener;
    private OnReplyOptionClickListener mOnReplyOptionClickListener;
    /**
     * Used for colors, drawables, strings and Glide requests while binding. The reply-option
     * confirm dialog casts it to Activity, so it must be an Activity whenever reply rows can be
     * tapped. The no-argument constructor leaves it null.
     */
    private Context mContext;

    /**
     * A non-empty mUserPhoto makes the avatar visible on both sides. It is also turned into a URL
     * with AppGlobal.getPhotoUrl for incoming rows. mUserName and mUserPhoto are passed to
     * PaymentPlanActivity from the alert rows. When mUserKey equals "0" (ignoring case), web URLs
     * in every text message are linkified.
     */
    public String mUserPhoto="",mUserName="",mUserKey="";
    /**
     * These are the labels of the three buttons on type-5 rows. A null or empty label hides its
     * button. They are fixed per adapter, so every reply row shows the same set.
     */
    private String replyOption1,replyOption2,replyOption3;
    /**
     * When true, incoming text bubbles use the system bubble color, ahead of any per-message
     * mBubbleColor. Outgoing bubbles ignore it.
     */
    public boolean mIsSystemMsg;
    /**
     * Read only inside tap handlers: it receives the dialog animation after PaymentPlanActivity
     * starts, and the pending transition for the broadcast chat link.
     */
    public AppCompatActivity mActivity;



    // Interfaces
    public interface OnItemClickListener {
        /**
         * Every position argument in this interface is the holder's layout position read at tap
         * time, not the position it was bound at. It therefore stays correct after rows are
         * inserted above it.
         */
        void onPhotoClick(View v, int position);
        /**
         * Fired only for messages whose text contains "photo/private". url is the link that
         * TextViewLinkHandler detected in the message text.
         */
        void onMessageUrlClick(View v, String url);
        void onMemberPhotoClick(View v, int position);
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
        /**
         * Fired by the non-sent icon, and by the error badge on failed local photos or stickers,
         * when their item listener is set.
         */
        void onResendClick(View v, int position);
    }

    /**
     * Called from Glide's onResourceReady for stickers and photos loaded from their message URL.
     * Images loaded from a local temp file never trigger it.
     */
    public interface OnImageLoadListener  {
        /**
         * position is the layout position read when the image finishes loading, which can be later
         * than the bind that started the load.
         */
        void onImageMessageLoaded(View v, int position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ChatDetailAdapter() {
        super();
    }

    /**
     * The reply labels given here stay fixed for the adapter's lifetime. dataSet is kept by
     * reference and not copied.
     */
    public ChatDetailAdapter(Context context, ArrayList<Chat> dataSet, String replyOption1, String replyOption2, String replyOption3) {
        super();
        mContext = context;
        mDataset = dataSet;
        this.replyOption1=replyOption1;
        this.replyOption2=replyOption2;
        this.replyOption3=replyOption3;

    }

    /**
     * Binding callback methods to adapter.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        // The item listener is checked once per bind. Rows bound before this is called get no row,
        // long-press, resend-icon or avatar handlers until they are bound again. The photo and
        // error-badge handlers instead check the listener when tapped.
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * The listener is read when an image finishes loading, so setting it after binding still
     * reaches loads that are in flight.
     */
    public void setOnImageLoadListener(OnImageLoadListener mImageLoadListener) {
        this.mOnImageLoadListener = mImageLoadListener;
    }

    /**
     * Read only when a reply option is tapped or confirmed, so it can be set at any time before
     * that.
     */
    public void setOnReplyOptionClickListener(OnReplyOptionClickListener onReplyOptionClickListener) {
        this.mOnReplyOptionClickListener = onReplyOptionClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // Every branch inflates with attachToRoot false, because RecyclerView attaches the
        // returned row itself. Inflating from the parent's context keeps the parent's theme.
        if(viewType == VIEW_LOAD){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progressbar_on_load_more, parent, false);
            return new ProgressViewHolder(v);
        }else if (viewType == VIEW_DATING_REPLY){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_dating_reply, parent, false);
            return new ContactReplyViewHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_content, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first: calling getMessageType on the spinner's null entry would
        // throw. For example, entries [chat(type 0), chat(type 5), null] give VIEW_ITEM,
        // VIEW_DATING_REPLY and VIEW_LOAD.
        if(mDataset.get(position) == null){
            return VIEW_LOAD;
        }else if (mDataset.get(position).getMessageType()==5){
            return VIEW_DATING_REPLY;
        }else{
            return VIEW_ITEM;
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Final copies are needed so the anonymous listeners below can capture them. Click
        // handlers still ask holder2 for its current position instead of using position2, so moved
        // rows report where they are now.
        final ViewHolder holder2 = holder;
        final int position2 = position;

        // This block does not return. A spinner row also goes through the general branch below,
        // where its null entry fails the chat != null check, so this line is its only change.
        if(holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
        // Each option row sets both visibility and text, because a recycled holder may have hidden
        // or relabeled buttons from earlier binds.
        if (holder instanceof ContactReplyViewHolder) {
            ContactReplyViewHolder viewHolder = (ContactReplyViewHolder) holder;
            Chat chat = mDataset.get(position);
            // For example, labels ("Yes", "", null) show only the first button, and taps on it
            // report option 1.
            if (TextUtils.isEmpty(replyOption1)) {
                viewHolder.viewOption1.setVisibility(View.GONE);
            } else {
                viewHolder.viewOption1.setVisibility(View.VISIBLE);
                viewHolder.tvOption1.setText(replyOption1);
            }
            if (TextUtils.isEmpty(replyOption2)) {
                viewHolder.viewOption2.setVisibility(View.GONE);
            } else {
                viewHolder.viewOption2.setVisibility(View.VISIBLE);
                viewHolder.tvOption2.setText(replyOption2);
            }
            if (TextUtils.isEmpty(replyOption3)) {
                viewHolder.viewOption3.setVisibility(View.GONE);
            } else {
                viewHolder.viewOption3.setVisibility(View.VISIBLE);
                viewHolder.tvOption3.setText(replyOption3);
            }
            // An empty mReplyTitle leaves tvTitle with whatever text it already holds. The same
            // title also decides below whether option 1 asks for confirmation.
            if (!TextUtils.isEmpty(chat.mReplyTitle))
                viewHolder.tvTitle.setText(chat.mReplyTitle);

            // mSending covers the options with a progress overlay while the reply is in flight. It
            // is cleared again when the entry is rebound with mSending false.
            if (chat.mSending)
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
            else
                viewHolder.progressLayout.setVisibility(View.GONE);

            // One listener serves all three buttons and tells them apart by view identity. Any
            // view other than option 1 or option 2 is reported as option 3.
            View.OnClickListener optionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int optionIndex = 3;
                    if (v == viewHolder.viewOption1)
                        optionIndex = 1;
                    else if (v == viewHolder.viewOption2)
                        optionIndex = 2;

                    // Only option 1, and only when the entry has a non-empty title, goes through
                    // an AppAlertView showing that title. The cancel button gets no action, and
                    // confirm reports option 1. Options 2 and 3, and option 1 without a title, are
                    // reported at once.
                    if(optionIndex == 1 && !TextUtils.isEmpty(chat.mReplyTitle)) {
                        // Copied into a final local so the confirm callback can capture it. On
                        // this path its value is always 1.
                        final int finalOptionIndex = optionIndex;
                        final AppAlertView alertView = new AppAlertView(mContext);
                        alertView.setTitle(mContext.getString(R.string.Activity_Msg_Alert_Title));
                        alertView.addMessage(chat.mReplyTitle);
                        alertView.addButton(R.string.general_cancel, null);
                        alertView.addButton(R.string.general_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                // v is the tapped option view, not the dialog button v2, so the
                                // listener sees the same view as in the direct path. The adapter
                                // position is read at confirm time and can be
                                // RecyclerView.NO_POSITION if the row has been removed meanwhile.
                                if (mOnReplyOptionClickListener != null)
                                    mOnReplyOptionClickListener.onReplyOptionClick(v, finalOptionIndex, holder2.getAdapterPosition());
                            }
                        });
                        // This cast is why mContext must be an Activity when reply rows are shown.
                        alertView.show((Activity) mContext);
                    }
                    else {
                        if (mOnReplyOptionClickListener != null)
                            mOnReplyOptionClickListener.onReplyOptionClick(v, optionIndex, holder2.getAdapterPosition());
                    }
                }
            };

            // The listener is set again on every bind so it captures the chat entry and holder now
            // bound, not those of an earlier row.
            viewHolder.viewOption1.setOnClickListener(optionClickListener);
            viewHolder.viewOption2.setOnClickListener(optionClickListener);
            viewHolder.viewOption3.setOnClickListener(optionClickListener);
        } else {

            // chat_temp is the entry just above this one. It drives the day header and the
            // sender-change check further down.
            Chat chat, chat_temp;
            chat = mDataset.get(position);

            // The first row has no predecessor, so chat_temp stays null and the day header is
            // shown. If the entry above is a spinner's null, chat_temp is also null and this row
            // is treated as first.
            final int position_temp = position2 - 1;
            if (position_temp < 0) {
                chat_temp = null;
            } else {
                chat_temp = mDataset.get(position_temp);
            }

            // Skips spinner rows entirely. Nothing below runs for a null entry, so such a holder
            // keeps its layout's default views.
            if (chat != null) {
                String mDisplayDate = chat.mDisplayDate;
                String mMessage = chat.mMessage;
                String msgTimeText = chat.msgTimeText;

                // All four handlers are attached only while a listener exists. Each reads the
                // layout position at tap time.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder2.getLayoutPosition();
                            mOnItemClickListener.onItemClick(holder2.itemView, position);
                        }
                    });

                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = holder2.getLayoutPosition();
                            mOnItemClickListener.onItemLongClick(holder2.itemView, position);

                            // Returns false, so the long press is reported as not consumed by this
                            // handler.
                            return false;
                        }
                    });

                    holder.mIvNonSentIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int position = holder2.getLayoutPosition();
                            mOnItemClickListener.onResendClick(v, position);

                        }
                    });

                    holder.mIVProfilePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder2.getLayoutPosition();
                            mOnItemClickListener.onMemberPhotoClick(v, position);
                        }
                    });
                }

                // Lets users select and copy message text. This is set on every bind, whatever the
                // message type.
                holder.mTVMessage.setTextIsSelectable(true);

                // There are three link modes. If the text contains "photo/private" in any case,
                // web URLs are linked and taps go through TextViewLinkHandler to
                // onMessageUrlClick. If mUserKey is "0", URLs are linked with the default
                // handling. Otherwise autolinking is off. The mask applies when text is set, so
                // this must run before setText in the text branch.
                if (chat.mMessage.toLowerCase().contains("photo/private")) {
                    holder.mTVMessage.setLinkTextColor(ContextCompat.getColor(mContext,R.color.linkColor));
                    holder.mTVMessage.setAutoLinkMask(Linkify.WEB_URLS);
                    holder.mTVMessage.setMovementMethod(new TextViewLinkHandler() {
                        @Override
                        public void onLinkClick(String url) {

                            if (mOnItemClickListener != null)
                                mOnItemClickListener.onMessageUrlClick(holder.itemView, url);
                        }
                    });
                } else if ("0".equalsIgnoreCase(mUserKey)){
                    holder.mTVMessage.setLinkTextColor(ContextCompat.getColor(mContext,R.color.linkColor));
                    holder.mTVMessage.setAutoLinkMask(Linkify.WEB_URLS);
                }else{
                    holder.mTVMessage.setAutoLinkMask(0);
                }

                // These views are shared by several message types and a holder may be recycled
                // from any of them. They are reset to the defaults that every case below starts
                // from.
                holder.mParentLayout_DatingInfo.setVisibility(View.GONE);
                holder.admin_photo_reminder.setVisibility(View.GONE);
                holder.cvLockPhoto.setVisibility(View.GONE);
                holder.mAlertContentMsg.setVisibility(View.VISIBLE);
                // Removes a blur that a recycled locked-message row may have left on the shared
                // paint.
                holder.mAlertContentMsg.getPaint().setMaskFilter(null);
                holder.rlAlertContent.setVisibility(View.VISIBLE);
                holder.mAlertDateTime.setVisibility(View.VISIBLE);
                holder.mAlertDateTime2.setVisibility(View.GONE);

                // Type 5 never reaches this switch, because getItemViewType routes it to
                // ContactReplyViewHolder. Any value without a case, including 0, is shown as a
                // normal message.
                switch (chat.getMessageType()) {
                    case 6: //Photo verification reminder
                        holder.mParentFrameLayout_Sticker.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Photo.setVisibility(View.GONE);
                        holder.mIvPhotoError.setVisibility(View.GONE);

                        // Everything except the admin_photo_reminder card is hidden, so this row
                        // shows no bubble. The reminder's text and time are filled in only when
                        // non-empty.
                        holder.mNormalTextMessageLayout.setVisibility(View.GONE);
                        holder.mIVAlertIcon.setVisibility(View.GONE);
                        holder.admin_photo_reminder.setVisibility(View.VISIBLE);
                        holder.mAlertContentMsg.setVisibility(View.GONE); // mAlertContentMsg is TextView adapt lock msg

                        holder.mParentFrameLayout_Text.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(mMessage))
                            holder.verifyReminder.setText(mMessage);

                        if (!TextUtils.isEmpty(msgTimeText))
                            holder.tvPhotoVeTime.setText(msgTimeText);

                        // These buttons start their activities directly from the tapped view's
                        // context instead of going through the item listener.
                        holder.btnVerifyAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), PhotoVerificationActivity.class);
                                v.getContext().startActivity(intent);
                            }
                        });

                        holder.btnContractUs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), AboutUsActivity.class);
                                // comeFrom "chat" is the only extra AboutUsActivity receives from
                                // this row.
                                intent.putExtra("comeFrom","chat");
                                v.getContext().startActivity(intent);
                            }
                        });
                        break;
                    case 3: //Msg type Insufficient Credit
                        // The alert layout replaces the normal text layout inside the text frame,
                        // so the bubble background and the time label still come from the shared
                        // code below.
                        holder.mParentFrameLayout_Sticker.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Photo.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Text.setVisibility(View.VISIBLE);
                        holder.mIvPhotoError.setVisibility(View.GONE);
                        holder.mAlertLayout.setVisibility(View.VISIBLE);
                        holder.mNormalTextMessageLayout.setVisibility(View.GONE);
                        holder.mIVAlertIcon.setVisibility(View.VISIBLE);
                        holder.mAlertContentMsg.setText(mMessage);
                        // Tapping the alert opens PaymentPlanActivity as a popup with comeFrom 4
                        // and the member's name and photo. Locked messages (case 1) start it the
                        // same way.
                        holder.mAlertLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), PaymentPlanActivity.class);
                                intent.putExtra("isPopup", true);
                                intent.putExtra("username",mUserName);
                                intent.putExtra("userPhoto",mUserPhoto);
                                intent.putExtra("comeFrom",4);
                                v.getContext().startActivity(intent);
                                AnimationHelper.intentDialogAnimation(mActivity);
                            }
                        });
                        //for color filter
                        holder.mIVAlertIcon.setImageResource(R.drawable.ic_error_white_24dp);
                        // The shared error icon is tinted with the accent color through an
                        // ImageView color filter. Locked rows set a different image on the same
                        // view but do not clear this filter.
                        holder.mIVAlertIcon.setColorFilter(ContextCompat.getColor(holder.context, R.color.colorAccent));
                        // The description is built from two strings. The second gets a
                        // ForegroundColorSpan over its whole length, from 0 to span2.length().
                        // setText followed by append makes only the second part purple.
                        SpannableString span1=new SpannableString(mContext.getResources().getString(R.string.chat_msg_not_sent_become_vip_1));
                        SpannableString span2 = new SpannableString(mContext.getResources().getString(R.string.chat_msg_not_sent_become_vip_2));
                        span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.textColorPurpleLight)),
                                0, span2.length(), 0);
                        holder.mAlertDesc.setText(span1);
                        holder.mAlertDesc.append(span2);
                        break;


                    case 2: //Admin msg with an action link
                        // Shows the admin text with an underlined action label, and tapping routes
                        // on mActionURL. mActionURL must be non-null, since it is lowercased on
                        // tap. A value with no matching case does nothing.
                        holder.mParentFrameLayout_Sticker.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Photo.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Text.setVisibility(View.VISIBLE);
                        holder.mIvPhotoError.setVisibility(View.GONE);
                        holder.mAlertLayout.setVisibility(View.VISIBLE);
                        holder.mNormalTextMessageLayout.setVisibility(View.GONE);
                        holder.mIVAlertIcon.setVisibility(View.GONE);
                        holder.mAlertContentMsg.setText(mMessage);
                        // OR-ing the underline flag into the existing flags keeps any other paint
                        // flags already set on mAlertDesc.
                        holder.mAlertDesc.setPaintFlags(holder.mAlertDesc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        holder.mAlertDesc.setText(chat.mActionText);
                        holder.mAlertLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The match uses the lowercased URL, so for example "/Photo" and
                                // "/photo" both open UploadPhotoActivity.
                                switch(chat.mActionURL.toLowerCase())
                                {
                                    case "/userbcchat":
                                        Intent userBCChat = new Intent(holder.context, UserBCChatActivity.class);
                                        // comeFrom is passed as the string "0", not as an int.
                                        userBCChat.putExtra("comeFrom",String.valueOf(0));
                                        mActivity.overridePendingTransition(R.anim.top_to_bottom, R.anim.bottom_to_top);
                                        holder.context.startActivity(userBCChat);
                                        break;
                                    case "/photo":
                                        Intent photo = new Intent(holder.context, UploadPhotoActivity.class);
                                        holder.context.startActivity(photo);
                                        break;
                                    case "/manage/edit":
                                        // The current member's data is stored through
                                        // MemberProfileActivity.setTempMemberData before
                                        // SelfProfileActivity starts. The member's random key and
                                        // pkey also go as extras.
                                        MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                                        Intent myProfile = new Intent(holder.context, SelfProfileActivity.class);
                                        myProfile.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                                        myProfile.putExtra("userKey", AppGlobal.mMember().mPkey);
                                        holder.context.startActivity(myProfile);
                                        break;
                                }
                            }
                        });

                        break;


                    case 1: //Locked msg
                        // A locked message shows a blurred preview with a lock icon and an unlock
                        // prompt. Tapping the row opens the payment popup.
                        holder.mParentFrameLayout_Sticker.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Photo.setVisibility(View.GONE);
                        holder.mParentFrameLayout_Text.setVisibility(View.VISIBLE);

                        holder.mAlertLayout.setVisibility(View.VISIBLE);
                        holder.mNormalTextMessageLayout.setVisibility(View.GONE);
                        holder.mIvPhotoError.setVisibility(View.GONE);
                        holder.mIVAlertIcon.setVisibility(View.VISIBLE);
                        holder.mAlertContentMsg.setVisibility(View.VISIBLE); // mAlertContentMsg is TextView adapt lock msg

                        // An empty message leaves the previous text in the blurred view. In the
                        // non-image path the content box is hidden in that case anyway.
                        if (!TextUtils.isEmpty(mMessage))
                            holder.mAlertContentMsg.setText(mMessage);

                        holder.mIVAlertIcon.setImageResource(R.drawable.ic_lock);
                        holder.mAlertDesc.setText(holder.context.getResources().getString(R.string.chat_unlock_msg));
                        holder.mAlertLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(v.getContext(), PaymentPlanActivity.class);
                                intent.putExtra("isPopup", true);
                                intent.putExtra("username",mUserName);
                                intent.putExtra("userPhoto",mUserPhoto);
                                intent.putExtra("comeFrom",4);
                                v.getContext().startActivity(intent);
                                AnimationHelper.intentDialogAnimation(mActivity);
                            }
                        });

                        // BlurMaskFilter is not drawn under hardware acceleration, so this view
                        // needs a software layer for the blur to show.
                        holder.mAlertContentMsg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        // The blur radius scales with the font. For example, a text size of 42 px
                        // gives a 14 px blur, so larger text stays just as unreadable.
                        float lockRadius = holder.mAlertContentMsg.getTextSize()/3;
                        BlurMaskFilter filter = new BlurMaskFilter(lockRadius, BlurMaskFilter.Blur.NORMAL);
                        holder.mAlertContentMsg.getPaint().setMaskFilter(filter);

                        // For a locked image, mMessage holds the photo URL. The text views are
                        // hidden in favor of cvLockPhoto, and the time goes to mPhotoAlertDateTime
                        // instead of the usual alert time labels.
                        if(chat.mType.toLowerCase().equals("image")){
                            holder.cvLockPhoto.setVisibility(View.VISIBLE);
                            holder.mAlertContentMsg.setVisibility(View.GONE);
                            holder.mAlertDateTime.setVisibility(View.GONE);
                            holder.mAlertDateTime2.setVisibility(View.GONE);
                            holder.mPhotoAlertDateTime.setText(msgTimeText);
                            holder.mAlertDesc.setText(R.string.chat_unlock_photo);

                            String senderPhotoUrl = mMessage;
                            // BlurTransformation(75, 1) blurs with radius 75 and no downsampling,
                            // so the photo is loaded but unrecognizable. The square placeholder
                            // shows both while loading and on error.
                            GlideHelper.load(holder.context, "MessagePhoto", senderPhotoUrl, holder.ivLockPhotoMsg, R.drawable.empty_photo_placeholder_square, R.drawable.empty_photo_placeholder_square, new BlurTransformation(75,1),null);
                        }else{
                            holder.cvLockPhoto.setVisibility(View.GONE);
                            holder.mAlertContentMsg.setVisibility(View.VISIBLE);
                            holder.mAlertDateTime.setVisibility(View.VISIBLE);

                            // With no message text, the content box is hidden and mAlertDateTime2
                            // shows the time instead, so the row still has a timestamp.
                            if (TextUtils.isEmpty(mMessage)) {
                                holder.rlAlertContent.setVisibility(View.GONE);
                                holder.mAlertDateTime2.setVisibility(View.VISIBLE);
                            } else {
                                holder.rlAlertContent.setVisibility(View.VISIBLE);
                                holder.mAlertDateTime2.setVisibility(View.GONE);
                            }

                            //set lockmsg align to rlAlertContent if rlAlertContent wider than llLockMsg
                            holder.rlAlertContent.post(()->{
                                // post defers this until after layout, when both widths are
                                // measured. For example, if rlAlertContent is 600 px and llLockMsg
                                // is 400 px, llLockMsg gets new params 600 px wide placed below
                                // rlAlertContent. The new params carry only that width and the
                                // BELOW rule.
                                int rlAlertcontentWidth = holder.rlAlertContent.getWidth();
                                if(rlAlertcontentWidth>holder.llLockMsg.getWidth()){
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rlAlertcontentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.addRule(RelativeLayout.BELOW, R.id.rlAlertContent);
                                    holder.llLockMsg.setLayoutParams(params);
                                }
                            });
                        }
                        break;


                    default: //Normal Msg

                        // Normal messages use one of three frames: sticker, photo or text. Exactly
                        // one is made visible in each branch below.
                        holder.mAlertLayout.setVisibility(View.GONE);
                        holder.mNormalTextMessageLayout.setVisibility(View.VISIBLE);
                        holder.mIvPhotoError.setVisibility(View.GONE);
                        holder.mAlertContentMsg.getPaint().setMaskFilter(null);

                        // Sticker and image messages share one flow. If the entry has a local temp
                        // path, the local file is shown. If it is also not sending and has no
                        // server pkey, it counts as failed and gets an error badge that fires
                        // onResendClick. Otherwise the image is loaded from the URL in mMessage.
                        if (chat.mType.equalsIgnoreCase("sticker")) {
                            holder.mPbStickerLoadingMsg.setVisibility(View.VISIBLE);
                            if (chat.mTempImageUrl != null && chat.mTempImageUrl.length() > 0) {
                                File f = new File(chat.mTempImageUrl);
                                if (f.exists()) {
                                    // The local file is loaded only if it still exists. A missing
                                    // file leaves the view with whatever image it held before.
                                    GlideHelper.load(holder.context, "MessagePhoto", f, holder.mIvStickerMsg, R.drawable.empty_photo_placeholder_s2, R.drawable.empty_photo_placeholder_s2, new RoundedCornersTransformation(15, 0), null);
                                }

                                // While mSending is true, or once mPkey is set, the spinner stays
                                // visible. The local load has no listener, so nothing hides the
                                // spinner on this path.
                                if (!chat.mSending && (chat.mPkey == null || chat.mPkey.length() == 0)) {
                                    holder.mPbStickerLoadingMsg.setVisibility(View.GONE);
                                    holder.mIvStickerMsg.setOnClickListener(null);
                                    holder.mIvPhotoError.setVisibility(View.VISIBLE);
                                    holder.mIvPhotoError.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mOnItemClickListener != null) {
                                                int position = holder2.getLayoutPosition();
                                                mOnItemClickListener.onResendClick(holder2.itemView, position);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Zero placeholder and error resources mean none are shown.
                                // Returning false from both callbacks lets Glide set the image
                                // itself. A failed load leaves the spinner visible, and only
                                // success hides it and notifies mOnImageLoadListener.
                                GlideHelper.load(holder.context, "MessagePhoto", mMessage, holder.mIvStickerMsg, 0, 0, null, new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        holder.mPbStickerLoadingMsg.setVisibility(View.GONE);
                                        if (mOnImageLoadListener != null) {
                                            final int position = holder2.getLayoutPosition();
                                            mOnImageLoadListener.onImageMessageLoaded(holder2.itemView, position);
                                        }
                                        return false;
                                    }
                                });
                            }
                            // mSender 1 marks the current user's own messages, matching the right
                            // alignment below. The super-message decoration appears on the
                            // sender's side, and only when mIsSuperMsg is set.
                            holder.mLayout_SuperMsgIncoming_sticker.setVisibility(chat.mIsSuperMsg && chat.mSender != 1 ? View.VISIBLE : View.GONE);
                            holder.mLayout_SuperMsgOutcoming_sticker.setVisibility(chat.mIsSuperMsg && chat.mSender == 1 ? View.VISIBLE : View.GONE);
                            holder.mParentFrameLayout_Text.setVisibility(View.GONE);
                            holder.mParentFrameLayout_Photo.setVisibility(View.GONE);
                            holder.mParentFrameLayout_Sticker.setVisibility(View.VISIBLE);

                        } else if (chat.mType.equalsIgnoreCase("image")) {
                            // The photo starts dimmed with a spinner. Only a successful load from
                            // the URL clears both, so local or failed photos stay dimmed.
                            holder.mPbLoadingMsg.setVisibility(View.VISIBLE);
                            holder.mViewDimPhoto.setVisibility(View.VISIBLE);

                            if (chat.mTempImageUrl != null && chat.mTempImageUrl.length() > 0) {
                                File f = new File(chat.mTempImageUrl);
                                if (f.exists()) {
                                    GlideHelper.load(holder.context, "MessagePhoto", f, holder.mIvPhotoMsg, R.drawable.empty_photo_placeholder_s2, R.drawable.empty_photo_placeholder_s2, new RoundedCornersTransformation(15, 0), null);
                                }

                                if (!chat.mSending && (chat.mPkey == null || chat.mPkey.length() == 0)) {
                                    holder.mPbLoadingMsg.setVisibility(View.GONE);
                                    holder.mIvPhotoMsg.setOnClickListener(null);
                                    holder.mIvPhotoError.setVisibility(View.VISIBLE);
                                    holder.mIvPhotoError.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mOnItemClickListener != null) {
                                                int position = holder2.getLayoutPosition();
                                                mOnItemClickListener.onResendClick(holder2.itemView, position);
                                            }
                                        }
                                    });
                                }
                            } else {
                                String senderPhotoUrl = mMessage;
                                // Remote photos get corner radius 15 with margin 0 and the square
                                // placeholder. On success, onImageMessageLoaded reports the row's
                                // position at that moment.
                                GlideHelper.load(holder.context, "MessagePhoto", senderPhotoUrl, holder.mIvPhotoMsg, R.drawable.empty_photo_placeholder_s2, R.drawable.empty_photo_placeholder_s2, new RoundedCornersTransformation(15, 0), new RequestListener() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        holder.mPbLoadingMsg.setVisibility(View.GONE);
                                        holder.mViewDimPhoto.setVisibility(View.GONE);
                                        if (mOnImageLoadListener != null) {
                                            final int position = holder2.getLayoutPosition();
                                            mOnImageLoadListener.onImageMessageLoaded(holder2.itemView, position);
                                        }
                                        return false;
                                    }
                                });
                            }

                            // This photo click handler is set for every image row. It checks the
                            // listener at tap time, so it works even if the listener is set after
                            // binding.
                            holder.mIvPhotoMsg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mOnItemClickListener != null) {
                                        int position = holder2.getLayoutPosition();
                                        mOnItemClickListener.onPhotoClick(holder2.itemView, position);
                                    }
                                }
                            });

                            holder.mParentFrameLayout_Text.setVisibility(View.GONE);
                            holder.mParentFrameLayout_Photo.setVisibility(View.VISIBLE);
                            holder.mParentFrameLayout_Sticker.setVisibility(View.GONE);

                        } else {
                            // The text branch first hides the contact icons and super-message
                            // frames. The checks below then show at most one of each, so nothing
                            // is left over from a recycled row.
                            holder.mOutgoingContactIconLayout.setVisibility(View.GONE);
                            holder.mIncomingContactIconLayout.setVisibility(View.GONE);
                            holder.mLayout_SuperMsgIncoming_text.setVisibility(View.GONE);
                            holder.mLayout_SuperMsgOutcoming_text.setVisibility(View.GONE);

                            if (!TextUtils.isEmpty(chat.msgFunction)) {
                                if (chat.msgFunction.startsWith("GetContact")) {
                                    // The contact key becomes a drawable name. For example,
                                    // msgFunction "GetContactAbc" looks up "ic_abc_square".
                                    // getIdentifier returns 0 when no such drawable exists, and
                                    // then no icon is shown.
                                    String contactKey = chat.msgFunction.replace("GetContact", "");
                                    int uniqueID = mContext.getResources().getIdentifier("ic_" + contactKey.toLowerCase() + "_square", "drawable", mContext.getPackageName());
                                    ImageView imageView;

                                    if (uniqueID > 0) {
                                        // The icon goes on the outgoing side for the user's own
                                        // messages (mSender 1) and on the incoming side for
                                        // anything else.
                                        if (chat.mSender == 1) {
                                            holder.mOutgoingContactIconLayout.setVisibility(View.VISIBLE);
                                            imageView = holder.mIvOutgoingContactIcon;
                                        } else {
                                            holder.mIncomingContactIconLayout.setVisibility(View.VISIBLE);
                                            imageView = holder.mIvIncomingContactIcon;
                                        }

                                        // The corner radius of 15 dp is converted to pixels before
                                        // being given to the transformation.
                                        Glide.with(mContext).load(uniqueID).transform(new RoundedCornersTransformation(GeneralHelper.convertDp2Px(mContext, 15.0), 0)).into(imageView);
                                    }
                                } else if (chat.msgFunction.equals("JoinDating") || chat.msgFunction.equals("InviteDating")) {
                                    // The dating card is shown only when the entry carries a
                                    // DatingEvent. Otherwise it stays hidden from the reset above,
                                    // and only the plain text shows.
                                    DatingEvent event = chat.mDatingEvent;
                                    if (event != null) {
                                        holder.mParentLayout_DatingInfo.setVisibility(View.VISIBLE);
                                        Glide.with(mContext).load(AppGlobal.getPhotoUrl(event.eventIcon)).into(holder.mIvDatingEvent);
                                        holder.mTvDatingEvent.setText(event.eventName);
                                        holder.mTvDatingTime.setText(event.time);
                                        holder.mTvDatingLocation.setText(event.location);
                                        // The content title and body are shown or hidden together,
                                        // driven by whether event.content is empty.
                                        if (!TextUtils.isEmpty(event.content)) {
                                            holder.tvDatingContentTitle.setVisibility(View.VISIBLE);
                                            holder.tvDatingContent.setVisibility(View.VISIBLE);
                                            holder.tvDatingContent.setText(event.content);
                                        } else {
                                            holder.tvDatingContentTitle.setVisibility(View.GONE);
                                            holder.tvDatingContent.setVisibility(View.GONE);
                                        }
                                        // The event object supplies the icon's background drawable
                                        // and applies a padding of 15 to the icon frame.
                                        holder.flEventIcon.setBackground(event.getEventIconBGDrawable(mContext));
                                        event.changeEventIconPadding(mContext, holder.flEventIcon, 15);
                                    }
                                }
                            } else if (chat.mIsSuperMsg) {
                                if (chat.mSender == 1)
                                    holder.mLayout_SuperMsgOutcoming_text.setVisibility(View.VISIBLE);
                                else
                                    holder.mLayout_SuperMsgIncoming_text.setVisibility(View.VISIBLE);
                            }

                            // Set after the autolink mask chosen above, so links are detected on
                            // this text.
                            holder.mTVMessage.setText(mMessage);
                            holder.mParentFrameLayout_Text.setVisibility(View.VISIBLE);
                            holder.mParentFrameLayout_Photo.setVisibility(View.GONE);
                            holder.mParentFrameLayout_Sticker.setVisibility(View.GONE);
                        }

                        break;
                }


                // All five time labels get the same text whatever the message type, so switching
                // type on a recycled row never shows a stale time.
                holder.mTVDateTime.setText(msgTimeText);
                holder.mTVPhotoDateTIme.setText(msgTimeText);
                holder.mTvStickerTime.setText(msgTimeText);
                holder.mAlertDateTime.setText(msgTimeText);
                holder.mAlertDateTime2.setText(msgTimeText);

                try {
                    // mDisplayDate must match this full pattern with milliseconds, and it must be
                    // non-null: only ParseException is caught. Formatting to "yyyy-MM-dd" and
                    // parsing back truncates a date to local midnight, so two messages on the same
                    // day compare equal.
                    @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Date date = format.parse(mDisplayDate);
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    // isAfter is true only when this entry falls on a strictly later day than the
                    // entry above. For example, 08:00 the next day gives true, but 23:59 on the
                    // same day gives false.
                    boolean isAfter = false;
                    if(chat_temp != null) {
                        Date cTemp = simpleDateFormat.parse(simpleDateFormat.format(format.parse(chat_temp.mDisplayDate)));
                        Date c = simpleDateFormat.parse(simpleDateFormat.format(date));
                        isAfter = c.after(cTemp);
                    }

                    if (chat_temp == null || isAfter) { //First message, or first message of a later day than the previous one
                        // The header reads today, yesterday, or day/month. Yesterday is found by
                        // subtracting 24 × 60 × 60 × 1000 = 86,400,000 ms from now and truncating
                        // to the day.
                        Date todayDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                        Date messageDate = simpleDateFormat.parse(simpleDateFormat.format(date));
                        if (todayDate.equals(messageDate)) {
                            holder.mTVHeaderDate.setText(holder.context.getResources().getString(R.string.general_today));
                        } else if (simpleDateFormat.parse(simpleDateFormat.format(new Date().getTime() - (24 * 60 * 60 * 1000))).equals(simpleDateFormat.parse(simpleDateFormat.format(date)))) {
                            holder.mTVHeaderDate.setText(holder.context.getResources().getString(R.string.general_yesterday));
                        } else {
                            // Older days show as day/month without the year, for example "05/11",
                            // using the device locale.
                            DateFormat d = new SimpleDateFormat("dd/MM", Locale.getDefault());
                            holder.mTVHeaderDate.setText(d.format(date));
                        }
                        holder.mTVHeaderDate.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTVHeaderDate.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    // A date that cannot be parsed, on this entry or the one above, hides the
                    // header instead of failing the bind.
                    holder.mTVHeaderDate.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                // isSenderChanged can only be true when there is an entry above from a different
                // sender.
                boolean isSenderChanged = false;
                if (chat_temp != null && chat_temp.mSender != chat.mSender) {
                    isSenderChanged = true;
                }

                // Either way the row gets new WRAP_CONTENT params with a top margin of 15 pixels.
                // setMargins takes pixels, not dp.
                if (chat_temp == null || !isSenderChanged) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 15, 0, 0);
                    holder.mMsgParentLayout.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 15, 0, 0);
                    holder.mMsgParentLayout.setLayoutParams(params);
                }

                // INVISIBLE, not GONE, so the avatar keeps its space and bubbles stay aligned when
                // no photo is known.
                holder.mIVProfilePicSelf.setVisibility(View.INVISIBLE);
                holder.mIVProfilePic.setVisibility(View.INVISIBLE);

                if (chat.mSender == 1) {

                    // The self avatar is shown only when mUserPhoto is non-empty, but the image
                    // loaded is the current member's own small photo from AppGlobal.mMember().
                    if (mUserPhoto != null && !mUserPhoto.isEmpty()) {
                        GlideHelper.load(holder.context, holder, AppGlobal.mMember().getPhotoS2(), holder.mIVProfilePicSelf, GeneralHelper.getEmptyCircleProfileResInv(),GeneralHelper.getEmptyCircleProfileResInv(),new CircleCrop());
                        holder.mIVProfilePicSelf.setVisibility(View.VISIBLE);
                    }

                    // mutate gives this row its own drawable state, so tinting it does not recolor
                    // other bubbles that share the same resource.
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_bubble).mutate();

                    // mBubbleColor must be a color string Color.parseColor accepts, such as
                    // "#RRGGBB", or it throws IllegalArgumentException. SRC_IN replaces the
                    // bubble's color and keeps its shape's alpha.
                    if (!TextUtils.isEmpty(chat.mBubbleColor)) {
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(chat.mBubbleColor), PorterDuff.Mode.SRC_IN));
                    }
                    else {
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.chat_msg_outgoing_bubble), PorterDuff.Mode.SRC_IN));
                    }

                    Drawable drawable2 = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_bubble_photo).mutate();

                    if (!TextUtils.isEmpty(chat.mBubbleColor)) {
                        drawable2.setColorFilter(new PorterDuffColorFilter(Color.parseColor(chat.mBubbleColor), PorterDuff.Mode.SRC_IN));
                    }
                    else {
                        drawable2.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.chat_msg_outgoing_bubble), PorterDuff.Mode.SRC_IN));
                    }

                    float density = mContext.getResources().getDimension(R.dimen.Value_10dp);

                    // Outgoing stickers keep their existing frame backgrounds. Only text and photo
                    // frames get the tinted bubble.
                    if (!chat.mType.equalsIgnoreCase("sticker")) {
                        holder.mParentFrameLayout_Text.setBackground(drawable);
                        holder.mParentFrameLayout_Photo.setBackground(drawable2);
                    }

                    // Outgoing rows line up on the right through all three nested layouts, and
                    // incoming rows on the left.
                    holder.mParentLayout.setGravity(Gravity.RIGHT);
                    holder.mMsgParentLayout.setGravity(Gravity.RIGHT);
                    holder.mMsgParentLayout2.setGravity(Gravity.RIGHT);
                    holder.mTVMessage.setTextColor(ContextCompat.getColor(holder.context, R.color.black_color));
                    // The non-sent icon is hidden for both sides on every bind, so its resend
                    // handler can only fire if something else makes it visible.
                    holder.mIvNonSentIcon.setVisibility(View.GONE);

                } else {
                    // Incoming avatars are loaded from mUserPhoto turned into a URL by
                    // AppGlobal.getPhotoUrl, cropped to a circle.
                    if (mUserPhoto != null && !mUserPhoto.isEmpty()) {
                        GlideHelper.load(holder.context, holder, AppGlobal.getPhotoUrl(mUserPhoto), holder.mIVProfilePic, GeneralHelper.getEmptyCircleProfileResInv(),GeneralHelper.getEmptyCircleProfileResInv(),new CircleCrop());
                        holder.mIVProfilePic.setVisibility(View.VISIBLE);
                    }

                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_bubble).mutate();

                    // Precedence for incoming text bubbles is the system color first, then the
                    // message's own color, then the default incoming color.
                    if (mIsSystemMsg)
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.color_bubble_system), PorterDuff.Mode.SRC_IN));
                    else if (!TextUtils.isEmpty(chat.mBubbleColor)) {
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(chat.mBubbleColor), PorterDuff.Mode.SRC_IN));
                    }
                    else {
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.chat_msg_incoming_bubble), PorterDuff.Mode.SRC_IN));
                    }

                    Drawable drawable2 = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_bubble_photo).mutate();

                    if (!TextUtils.isEmpty(chat.mBubbleColor)) {
                        drawable2.setColorFilter(new PorterDuffColorFilter(Color.parseColor(chat.mBubbleColor), PorterDuff.Mode.SRC_IN));
                    }
                    else {
                        drawable2.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.chat_msg_outgoing_bubble), PorterDuff.Mode.SRC_IN));
                    }

                    holder.mParentFrameLayout_Text.setBackground(drawable);
                    holder.mParentFrameLayout_Photo.setBackground(drawable2);

                    holder.mTVMessage.setTextColor(ContextCompat.getColor(holder.context, R.color.black_color));
                    holder.mParentLayout.setGravity(Gravity.LEFT);
                    holder.mMsgParentLayout.setGravity(Gravity.LEFT);
                    holder.mMsgParentLayout2.setGravity(Gravity.LEFT);
                    holder.mIvNonSentIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count includes the null spinner entries, since each of them is a row.
        return mDataset.size();
    }

    /**
     * Holds every view of the general message layout. The lookups happen once per holder, so
     * binding never searches the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mParentLayout; // Contains bubble and profile pic
        public TextView mTVHeaderDate; // Main date indicator
        private RelativeLayout mParentLayout_DatingInfo;
        private ImageView mIvDatingEvent;
        private TextView mTvDatingEvent;
        private TextView mTvDatingTime;
        private TextView mTvDatingLocation;
        private TextView tvDatingContentTitle,tvDatingContent;
        private FrameLayout flEventIcon;
        private LinearLayout mMsgParentLayout;
        private LinearLayout mMsgParentLayout2;
        private ImageView mIVProfilePic; // Profile pic other person
        private ImageView mIVProfilePicSelf; // Profile pic self

        //photo
        private FrameLayout mParentFrameLayout_Photo;
        public ImageView mIvPhotoMsg; //Will show if image received
        public View mViewDimPhoto;
        public ProgressBar mPbLoadingMsg; //Progress bar for loading image msg
        public TextView mTVPhotoDateTIme; //Time of message for photo

        public ImageView mIvPhotoError;

        // Text
        private FrameLayout mParentFrameLayout_Text;
        public RelativeLayout mNormalTextMessageLayout;
        public TextView mTVMessage;
        public TextView mTVDateTime;

        //Contact Icon
        private RelativeLayout mIncomingContactIconLayout;
        private ImageView mIvIncomingContactIcon;
        private RelativeLayout mOutgoingContactIconLayout;
        private ImageView mIvOutgoingContactIcon;

        private ViewGroup mLayout_SuperMsgIncoming_text; // layout for super msg container
        private ViewGroup mLayout_SuperMsgOutcoming_text; // layout for super msg container
        private ViewGroup mLayout_SuperMsgIncoming_sticker; // layout for super msg container
        private ViewGroup mLayout_SuperMsgOutcoming_sticker; // layout for super msg container
        private RelativeLayout mAlertLayout;
        private ImageView mIVAlertIcon;
        private TextView mAlertContentMsg;
        private TextView mAlertDesc;
        private TextView mAlertDateTime;
        private TextView mAlertDateTime2;
        private TextView mPhotoAlertDateTime; // for blur photo
        public ImageView mIvNonSentIcon;

        //Sticker
        public FrameLayout mParentFrameLayout_Sticker;
        public ImageView mIvStickerMsg; //Will show if image received
        public ProgressBar mPbStickerLoadingMsg; //Progress bar for loading image msg
        public TextView mTvStickerTime; //Time of message for sticker

        /**
         * Taken from the row itself and used for resources, Glide loads and starting activities
         * from alert links.
         */
        private final Context context;

        //lock photo
        public CardView cvLockPhoto;
        public ImageView ivLockPhotoMsg;
        public LinearLayout llLockMsg;
        public RelativeLayout rlAlertContent;

        private TextView verifyReminder;
        private TextView tvPhotoVeTime;
        private MaterialCardView admin_photo_reminder;
        private RelativeLayout btnContractUs;
        private RelativeLayout btnVerifyAgain;

        public AppCompatActivity mActivity;

        /**
         * Ids missing from the inflated layout, as in the spinner and reply layouts, leave their
         * fields null. Only the subclasses' own fields are read for those rows.
         */
        public ViewHolder(View v) {

            super(v);

            context = itemView.getContext();

            mParentLayout = (LinearLayout) v.findViewById(R.id.bubble_layout_parent);
            mTVHeaderDate = (TextView) v.findViewById(R.id.tvDate);
            mParentLayout_DatingInfo = (RelativeLayout) v.findViewById(R.id.parent_layout_dating_info);
            mIvDatingEvent = (ImageView) v.findViewById(R.id.ivDatingEvent);
            mTvDatingEvent = (TextView) v.findViewById(R.id.tvDatingEvent);
            mTvDatingTime = (TextView) v.findViewById(R.id.tvDatingTime);
            mTvDatingLocation = (TextView) v.findViewById(R.id.tvDatingLocation);
            tvDatingContentTitle = (TextView) v.findViewById(R.id.tvDatingContentTitle);
            tvDatingContent = (TextView) v.findViewById(R.id.tvDatingContent);
            flEventIcon = (FrameLayout) v.findViewById(R.id.flEventIcon);

            mMsgParentLayout = (LinearLayout) v.findViewById(R.id.msg_layout_parent);
            mMsgParentLayout2 = (LinearLayout) v.findViewById(R.id.msg_layout_parent_2);
            mIVProfilePic = (ImageView) v.findViewById(R.id.profilePicImage);
            mIVProfilePicSelf = (ImageView) v.findViewById(R.id.profilePicImageSelf);

            //Photo
            mParentFrameLayout_Photo = (FrameLayout) v.findViewById(R.id.frame_layout_parent_photo);
            mIvPhotoMsg = (ImageView) v.findViewById(R.id.ivPhotoMsg);
            mViewDimPhoto = v.findViewById(R.id.viewDimPhoto);
            mPbLoadingMsg = (ProgressBar) v.findViewById(R.id.pbLoadingMsg);
            mTVPhotoDateTIme = (TextView) v.findViewById(R.id.tvPhotoTime);
            mIvPhotoError = (ImageView) v.findViewById(R.id.ivPhotoError);
            // Text Message
            mParentFrameLayout_Text = (FrameLayout) v.findViewById(R.id.frame_layout_parent_text);
            mNormalTextMessageLayout = (RelativeLayout) v.findViewById(R.id.normal_msg_layout);
            mTVMessage = (TextView) v.findViewById(R.id.tvMessage);
            mTVDateTime = (TextView) v.findViewById(R.id.tvDateTime);
            //Contact Icon
            mIncomingContactIconLayout = (RelativeLayout) v.findViewById(R.id.incoming_contactIcon_layout);
            mIvIncomingContactIcon = (ImageView) v.findViewById(R.id.ivIncomingContactIcon);
            mOutgoingContactIconLayout = (RelativeLayout) v.findViewById(R.id.outgoing_contactIcon_layout);
            mIvOutgoingContactIcon = (ImageView) v.findViewById(R.id.ivOutgoingContactIcon);
            // Super message
            mLayout_SuperMsgIncoming_text = (ViewGroup) v.findViewById(R.id.layout_superMessageIncoming_text);
            mLayout_SuperMsgOutcoming_text = (ViewGroup) v.findViewById(R.id.layout_superMessageOutcoming_text);
            mLayout_SuperMsgIncoming_sticker = (ViewGroup) v.findViewById(R.id.layout_superMessageIncoming_sticker);
            mLayout_SuperMsgOutcoming_sticker = (ViewGroup) v.findViewById(R.id.layout_superMessageOutcoming_sticker);
            // Alert Message
            mAlertLayout = (RelativeLayout)v.findViewById(R.id.alert_layout);
            mIVAlertIcon = (ImageView) v.findViewById(R.id.ivAlertIcon);
            mAlertContentMsg = (TextView) v.findViewById(R.id.tvAlertContentMsg);
            mAlertDesc = (TextView) v.findViewById(R.id.tvAlertDesc);
            mAlertDateTime = (TextView) v.findViewById(R.id.tvAlertDateTime);
            mAlertDateTime2 = (TextView) v.findViewById(R.id.tvAlertDateTime2);
            mPhotoAlertDateTime = (TextView) v.findViewById(R.id.tvPhotoAlertDateTime);
            mIvNonSentIcon = (ImageView) v.findViewById(R.id.ivNonSendIcon);

            //Sticker
            mParentFrameLayout_Sticker = (FrameLayout)v.findViewById(R.id.frame_layout_parent_sticker);
            mIvStickerMsg = (ImageView)v.findViewById(R.id.ivStickerMsg);
            mPbStickerLoadingMsg = (ProgressBar)v.findViewById(R.id.pbStickerLoadingMsg);
            mTvStickerTime = (TextView)v.findViewById(R.id.tvStickerTime);

            //Lock Photo
            cvLockPhoto = (CardView) v.findViewById(R.id.cvLockPhoto);
            ivLockPhotoMsg = (ImageView) v.findViewById(R.id.ivLockPhotoMsg);
            llLockMsg = (LinearLayout) v.findViewById(R.id.llLockMsg);
            rlAlertContent = (RelativeLayout) v.findViewById(R.id.rlAlertContent);

            // Admin photo reminder
            verifyReminder = (TextView) v.findViewById(R.id.verifyReminder);
            tvPhotoVeTime = (TextView) v.findViewById(R.id.tvPhotoVeTime);
            admin_photo_reminder = (MaterialCardView) v.findViewById(R.id.admin_photo_reminder);
            btnContractUs = (RelativeLayout) v.findViewById(R.id.btn_contractUs);
            btnVerifyAgain = (RelativeLayout) v.findViewById(R.id.btn_verifyAgain);
        }
    }

    /**
     * The spinner row for a null dataset entry. Binding only makes its bar indeterminate.
     */
    public static class ProgressViewHolder extends ViewHolder {
        public ProgressBar progressBar;

        /**
         * super(v) first runs the general lookups on the spinner layout, then pbLoadMore is found.
         */
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoadMore);
        }
    }

    /**
     * The reply-options row for message type 5. Besides the inherited fields, it adds three option
     * buttons with their texts, a title, and a progress overlay.
     */
    public static class ContactReplyViewHolder extends ViewHolder {
        private RelativeLayout viewOption1, viewOption2, viewOption3, progressLayout;
        private ImageView ivOption1, ivOption2, ivOption3;
        private TextView tvOption1, tvOption2, tvOption3, tvTitle;

        /**
         * The option views are found by their ids in the dating-reply layout after the general
         * lookups in the superclass.
         */
        public ContactReplyViewHolder(View v) {
            super(v);
            viewOption1 = v.findViewById(R.id.viewDatingReplyOption1);
            ivOption1 = v.findViewById(R.id.ivDatingReplyOption1);
            tvOption1 = v.findViewById(R.id.tvDatingReplyOption1);
            viewOption2 = v.findViewById(R.id.viewDatingReplyOption2);
            ivOption2 = v.findViewById(R.id.ivDatingReplyOption2);
            tvOption2 = v.findViewById(R.id.tvDatingReplyOption2);
            viewOption3 = v.findViewById(R.id.viewDatingReplyOption3);
            ivOption3 = v.findViewById(R.id.ivDatingReplyOption3);
            tvOption3 = v.findViewById(R.id.tvDatingReplyOption3);
            tvTitle = v.findViewById(R.id.tvOptionTitle);
            progressLayout = v.findViewById(R.id.progressLayout);
        }
    }

    /**
     * option is 1, 2 or 3 as chosen in onBindViewHolder. position is the holder's adapter
     * position, read when the tap or confirmation happens.
     */
    public interface OnReplyOptionClickListener {
        void onReplyOptionClick(View v, int option, int position);
    }
}
