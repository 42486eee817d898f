/*
 * A RecyclerView preset as a two-column vertical staggered photo grid with even spacing around
 * every item. Callers set the public fields and then call reloadData, which copies them into a
 * single reused PhotoGridAdapter and rebinds it. With a loading flag, the adapter gets a copy of
 * the photos plus one extra marker entry, and the caller's list is left as is.
 */
package com.melvetra.app.content.activity.member.photoManage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvetra.app.R;
import com.melvetra.app.content.module.Photo;

import java.util.ArrayList;

public class MemberPhotoRecyclerView extends RecyclerView {

    public GridLayoutManager gridLayoutManager;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;

    public ArrayList<Photo> photoDatas;
    public boolean showUploadPhoto;
    public boolean disableUnapprovePhoto;
    public int placeholderImage;

    public boolean canUsePhotoLike = true;
    public boolean isSelfProfile = false;
    public boolean showSharePrivatePhoto = false;

    public boolean isRegistration = false;

    public PhotoGridAdapter photoGridAdapter;

    public OnItemClickListener onItemClickListener;
    /**
     * onSharePrivatePhotoClicked has an empty default, so implementers only override it when they
     * use it.
     */
    public interface OnItemClickListener {
        void onItemPhotoClicked(View view, Photo photo);
        void onItemLikeClicked(Photo photo, int position);
        default void onSharePrivatePhotoClicked(){}
        void onUploadPhotoClicked(View view);
    }

    public MemberPhotoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MemberPhotoRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MemberPhotoRecyclerView(final Context context) {
        super(context);
        init();
    }
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        // A tenth of the Value_10dp size times 4, e.g. 30 px on a 3x screen gives 12 px.
        float dp_4 = this.getContext().getResources().getDimension(R.dimen.Value_10dp) / 10f * 4;

        setHasFixedSize(true);

        setNestedScrollingEnabled(false);

        // Every item gets dp_4 on all four sides, so neighbouring items sit twice that apart.
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = (int)dp_4;
                outRect.right = (int)dp_4;
                outRect.top = (int)dp_4;
                outRect.bottom = (int)dp_4;
            }
        });

        // Three times dp_4 on the left, right and bottom edges and none on top, e.g. 36 px for a
        // 12 px step.
        setPadding((int)dp_4 * 3, 0, (int)dp_4 * 3, (int)dp_4 * 3);

        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        setLayoutManager(staggeredGridLayoutManager);
    }
    /**
     * The adapter is created once and reused; all settings are copied on every call, so fields set
     * after reloadData take effect only on the next call.
     */
    public void reloadData(boolean showLoadingImage){
        if(photoGridAdapter == null) {
            photoGridAdapter = new PhotoGridAdapter();
        }

        photoGridAdapter.canUsePhotoLike = canUsePhotoLike;
        photoGridAdapter.isRegistration = isRegistration;
        photoGridAdapter.isSelfProfile = isSelfProfile;
        photoGridAdapter.showSharePrivatePhoto = showSharePrivatePhoto;
        photoGridAdapter.setOnItemClickListener(onItemClickListener);

        // The marker entry, with URL "showLoadingImage" and status "1", goes on a copy, so
        // photoDatas itself never gains it.
        if(showLoadingImage){
            ArrayList<Photo> tmpPhoto = new ArrayList<>();
            tmpPhoto.addAll(photoDatas);

            Photo photo = new Photo();
            photo.mPhotoURL = "showLoadingImage";
            photo.mApprovalStatus = "1";

            photo.mPhotoURL = photo.mPhotoURL.replace("_s1", "_s2");
            tmpPhoto.add(photo);

            photoGridAdapter.photoDatas = tmpPhoto;
        } else {
            photoGridAdapter.photoDatas = photoDatas;
        }
        photoGridAdapter.showUploadPhoto = showUploadPhoto;
        photoGridAdapter.disableUnapprovePhoto = disableUnapprovePhoto;
        photoGridAdapter.placeholderImage = placeholderImage;

        photoGridAdapter.notifyDataSetChanged();
        setAdapter(photoGridAdapter);
    }
}
