/*
 * RecyclerView adapter that shows each pending photo as a thumbnail with an editable description.
 * It keeps a reference to the activity's list, so a description typed here is what gets uploaded.
 * onBindViewHolder gives each holder its Photo through setPhoto, and the holder's TextWatcher
 * writes typed text back into that object. A thumbnail tap passes the bound position to the
 * Delegate, which handles deletion.
 */
package com.melvetra.app.content.activity.member.photoManage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Photo;

import java.io.File;
import java.util.ArrayList;

public class UploadPhotoWithDescAdapter extends RecyclerView.Adapter<UploadPhotoWithDescAdapter.ViewHolder> {

    private final int ITEM_CONTENT = 1;
    private ArrayList<Photo> mDataset;
    /**
     * If the delegate is null, thumbnail taps do nothing.
     */
    public Delegate delegate;
    private Context mContext;

    public UploadPhotoWithDescAdapter(Context context, ArrayList<Photo> myDataset) {
        mContext = context;
        mDataset = myDataset;
    }

    public interface Delegate
    {
        /**
         * The default does nothing, so implementers may ignore taps.
         */
        default void onPhotoClicked(int position){}
    }

    // Create new views (invoked by the layout manager)
    @Override
    public UploadPhotoWithDescAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_upload_photo_with_desc, parent, false);
        return new UploadPhotoWithDescAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final UploadPhotoWithDescAdapter.ViewHolder holder, final int position)
    {
        Photo object = mDataset.get(position);

        // The holder is given its photo before setText, because setText fires the watcher. Done
        // the other way round, the previously bound photo would receive this row's description.
        holder.setPhoto(object);

        File imgFile = new  File(object.mPhotoURL);

        // The file path is loaded as a thumbnail, and the empty-profile image serves both as the
        // placeholder and for load errors.
        Glide.with(mContext).load(imgFile)
                .placeholder(GeneralHelper.getEmptyProfileResInv())
                .error(GeneralHelper.getEmptyProfileResInv())
                .into(holder.ivPhoto);

        holder.etDesc.setText(object.mDesc);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();

        // Only the last row has no bottom gap; every other row gets the _19sdp spacing.
        if (position == mDataset.size() - 1)
        {
            layoutParams.setMargins(0, 0, 0, 0);
        }else
        {
            layoutParams.setMargins(0, 0, 0, (int)mContext.getResources().getDimension(R.dimen._19sdp));
        }

        holder.itemView.setLayoutParams(layoutParams);

        holder.ivBubble.setOnClickListener((v -> {
            holder.etDesc.requestFocus();
            GeneralHelper.showKeyboard(mContext);

        }));

        holder.ivPhoto.setOnClickListener((v -> {
            // This is the position at bind time, which the activity checks against its list size.
            if (delegate != null) delegate.onPhotoClicked(position);
        }));

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use the same layout, so there is one view type.
        return ITEM_CONTENT;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivPhoto, ivBubble;
        private View clickView;
        private EditText etDesc;
        private Photo mPhoto;

        public ViewHolder(View v)
        {
            super(v);
            ivPhoto = (ImageView)v.findViewById(R.id.ivPhoto);
            etDesc = (EditText) v.findViewById(R.id.etDesc);
            ivBubble = (ImageView) v.findViewById(R.id.ivBubble);
            clickView = v.findViewById(R.id.clickView);

            // Tapping the overlay area focuses the description field and asks the system to show
            // the keyboard for it.
            clickView.setOnClickListener((view) -> {
                etDesc.requestFocus();
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etDesc, 1);
            });

            etDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The watcher is added once per holder and writes to whichever photo is
                    // currently bound. Before the first bind mPhoto is null, so typed text is
                    // dropped.
                    if (mPhoto != null)
                    {
                        mPhoto.mDesc = charSequence.toString();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        public void setPhoto(Photo photo)
        {
            mPhoto = photo;
        }
    }
}
