/*
 * Shows one member photo as a single pager page. newInstance stores the URL in the arguments under
 * "url", and onCreate reads it back. onCreateView inflates the layout and calls initCard. initCard
 * puts up a placeholder image and, for a non-empty URL, loads the photo with Glide, swapping the
 * placeholder for the photo once the image is ready.
 */
package com.melvetra.app.content.activity.yesno;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;

public class YesNoCardViewPagerFragment extends BaseFragment {
    public static YesNoCardViewPagerFragment newInstance(String photoUrl) {
        YesNoCardViewPagerFragment fragment = new YesNoCardViewPagerFragment();
        Bundle args = new Bundle();
        args.putString("url", photoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private String photoUrl;
    private ImageView ivPhoto, ivPhotoPlaceHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, photoUrl becomes an empty string, and initCard then skips the
            // Glide load and leaves only the placeholder.
            photoUrl = args.getString("url","");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void willBeDisplayed() {
        super.willBeDisplayed();
        // While the fragment is not yet attached, this calls itself again 250 ms later, with no
        // limit on retries. Once it is attached, only the base class call runs.
        if ( !isAdded() ) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    willBeDisplayed();
                }
            }, 250);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager_yesno_card, container, false);
        ivPhoto = v.findViewById(R.id.ivPhoto);
        ivPhotoPlaceHolder = v.findViewById(R.id.ivPhotoPlaceHolder);
        initCard();
        return v;
    }

    public void initCard() {
        // The placeholder is set before any load, so a drawable shows even when the URL is empty
        // or the load fails.
        ivPhotoPlaceHolder.setImageDrawable(getContext().getResources().getDrawable(GeneralHelper.getEmptyCardProfileResInv()));
        if ( !TextUtils.isEmpty(photoUrl) ) {
            Glide.with(ivPhoto)
                    .load(AppGlobal.getPhotoUrl(photoUrl))
                    .placeholder(GeneralHelper.getEmptyCardProfileResInv())
                    .error(GeneralHelper.getEmptyCardProfileResInv())
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on to show the error drawable in
                            // ivPhoto.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The placeholder view is hidden only on success. Returning false then
                            // lets Glide put the drawable into ivPhoto as usual.
                            ivPhotoPlaceHolder.setVisibility(View.GONE);
                            ivPhoto.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(ivPhoto);
        }
    }
}
