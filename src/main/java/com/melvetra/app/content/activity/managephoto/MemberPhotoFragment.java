/*
 * Shows one member photo as a pager page and handles taps that either unlock a hidden photo or
 * open the full image browser. newInstance packs the page index, this photo, the whole photo list
 * and the like flag into the arguments, and onCreate reads them back and creates a PhotoRequest
 * with this fragment as its delegate. reload picks one of two Glide paths: a blurred, tinted image
 * under a lock overlay for hidden photos, or a cropped bitmap for visible ones. When an unlock
 * succeeds, the callback makes the photo visible, records its key and URL in static lists shared
 * by all instances, reloads, and tells the hosting profile activity.
 */
package com.melvetra.app.content.activity.managephoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.BaseFragment;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.imageBrowser.CropPhotoTransformation;
import com.melvetra.app.framework.imageBrowser.ImageBrowserActivity;
import com.melvetra.app.request.PhotoRequest;

import java.util.ArrayList;

import javax.annotation.Nullable;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MemberPhotoFragment extends BaseFragment implements PhotoRequest.Delegate {

    /**
     * Argument key for the page index, which is also used as the index into mPhotos when the image
     * is tapped.
     */
    public static final String ARG_PAGE = "page";
    private int mPageNumber;
    private Context mContext;
    private ArrayList<Photo> mPhotos;
    private Photo mPhoto;
    public ImageView mImageView;
    private LinearLayout mViewLock;
    private int resId;
    /**
     * Shared by every instance of this fragment; each successful unlock appends the key here and
     * the URL to unlockPhoto in matching order, and nothing in this class removes entries.
     */
    public static ArrayList<String> unlockPhotoPkey = new ArrayList<>();
    public static ArrayList<String> unlockPhoto = new ArrayList<>();
    private PhotoRequest photoRequest;
    /**
     * Reset to true when onActivityResult receives request code 208.
     */
    private boolean isReferrerDialogClosed = true;
    private boolean canUsePhotoLike;

    /**
     * Puts all four values into the argument bundle so the fragment can rebuild its state from
     * getArguments in onCreate.
     */
    public static MemberPhotoFragment newInstance(int position, Photo photo, ArrayList<Photo> photos, boolean canUseLikePhotoLike) {
        MemberPhotoFragment memberPhotoFragment = new MemberPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        args.putParcelable("photo", photo);
        args.putParcelableArrayList("photos", photos);
        args.putBoolean("canUsePhotoLike", canUseLikePhotoLike);
        memberPhotoFragment.setArguments(args);
        return memberPhotoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getAppCompatActivty();
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mPhoto = getArguments().getParcelable("photo");
        mPhotos = getArguments().getParcelableArrayList("photos");
        // A missing flag defaults to true, so the like button is shown unless the caller turns it
        // off.
        canUsePhotoLike = getArguments().getBoolean("canUsePhotoLike", true);
        photoRequest = new PhotoRequest(getContext());
        // The delegate is set here so the unlock result and any error come back to this fragment's
        // callbacks below.
        photoRequest.mDelegate = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);
        //load image
        mImageView = (ImageView) view.findViewById(R.id.IVMemberPhoto);
        mViewLock = (LinearLayout) view.findViewById(R.id.viewLock);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent;
                // Ignore taps while any photo has no key
                for (Photo photo : mPhotos) {
                    if (TextUtils.isEmpty(photo.mPkey)) {
                        return;
                    }
                }

                if (mPhotos != null) {
                    // The hidden state is read from the list entry at mPageNumber, not from
                    // mPhoto.
                    if (mPhotos.get(mPageNumber).mIsHide) {
                        // A positive quota offers a free unlock in a confirm dialog; zero or less
                        // opens the payment plan instead.
                        if (AppGlobal.unlockQuotaLeft > 0) {
                            AppAlertView alert = new AppAlertView(getContext());
                            alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                            // The label is the opposite of the member's own gender: a female
                            // member sees the male string.
                            String gender = AppGlobal.mMember().isFemale() ? getResources().getString(R.string.general_male) : getResources().getString(R.string.general_female);
                            String message = getResources().getString(R.string.promo_code_remainder, String.valueOf(AppGlobal.unlockQuotaLeft), gender);
                            SpannableString str = new SpannableString(message);
                            // Colours the two characters at indices length-18 and length-17, so a
                            // 40-character message gets indices 22 and 23; the message must be at
                            // least 18 characters long for the start index to be valid.
                            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.promo_code_desc)), message.length() - 18, message.length() - 16, 0);
                            alert.addMessage(str);
                            alert.addButton(getResources().getString(R.string.general_cancel), null);
                            // Only the confirm button sends the request; the outcome arrives in
                            // didPhotoRequest_UnlockPrivatePhoto or didPhotoRequest_Error.
                            alert.addButton(getResources().getString(R.string.general_confirm), alertView -> {
                                photoRequest.unlockPrivatePhoto(mPhotos.get(mPageNumber).mPkey);
                            });
                            alert.setCancelable(false);
                            alert.show();
                        } else {
                            // Opens the payment plan as a popup, tagged with source code 13 and
                            // shown with the dialog animation.
                            Intent mIntent2 = new Intent(mContext, PaymentPlanActivity.class);
                            mIntent2.putExtra("isPopup", true);
                            mIntent2.putExtra("comeFrom", 13);
                            mContext.startActivity(mIntent2);
                            AnimationHelper.intentDialogAnimation(mContext);
                        }

                    } else {
                        // The browser gets the whole list and the start index, so the user can
                        // swipe to other photos from this one.
                        mIntent = new Intent(mContext, ImageBrowserActivity.class);
                        mIntent.putParcelableArrayListExtra("photoUrlArrayList", mPhotos);
                        mIntent.putExtra("position", mPageNumber);
                        mIntent.putExtra("showLike", canUsePhotoLike);
                        mContext.startActivity(mIntent);
                    }
                }
            }
        });

        // The view has just been inflated and not laid out, so its width is 0 here and reload uses
        // its default ratio.
        reload();
        return view;
    }

    private void reload() {
        // Default height-to-width ratio, used until the image view has a measured width.
        double ratio = 0.7314814814814815;
        if (mImageView.getWidth() > 0) {
            // For example, a view 540 high and 720 wide gives a ratio of 0.75.
            ratio = (double) mImageView.getHeight() / (double) mImageView.getWidth();
        }
        CropPhotoTransformation cropPhotoTransformation = new CropPhotoTransformation(mPhoto.mPhotoURL, ratio, true);
        // Shows the empty profile image at once, so that a previous image does not stay in view
        // while the new load runs.
        mImageView.setImageDrawable(mContext.getResources().getDrawable(GeneralHelper.getEmptyProfileResInv()));
        if (mPhoto.mIsHide) {
            mViewLock.setVisibility(View.VISIBLE);
            // Hidden photos are blurred with radius 60 and sampling 3 and shown under the lock
            // overlay.
            Glide.with(this).load(AppGlobal.getPhotoUrl(mPhoto.mPhotoURL)).transform(new BlurTransformation(60, 3))
                    .placeholder(GeneralHelper.getEmptyProfileResInv())
                    .error(GeneralHelper.getEmptyProfileResInv())
                    .listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Posting moves the clear and the fallback load out of Glide's
                                    // failure callback. Returning false still lets Glide apply the
                                    // error drawable.
                                    new Handler().post(() -> {
                                        Glide.with(getContext()).clear(mImageView);
                                        Glide.with(getContext()).load(GeneralHelper.getEmptyProfileResInv())
                                                .placeholder(GeneralHelper.getEmptyProfileResInv())
                                                .error(GeneralHelper.getEmptyProfileResInv())
                                                .transform(new BlurTransformation(60, 3))
                                                .into(mImageView);
                                    });
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }
                    ).into(mImageView);
            // The dark tint stays on top of the blur; the visible branch clears it because the
            // same view is reloaded after an unlock.
            mImageView.setColorFilter(mContext.getResources().getColor(R.color.photo_semi_dark_mask));
        } else {
            mViewLock.setVisibility(View.GONE);
            mImageView.clearColorFilter();
            // The crop is applied only on this path, and the bitmap is set on the view by hand in
            // the custom target.
            Glide.with(this)
                    .asBitmap()
                    .load(AppGlobal.getPhotoUrl(mPhoto.mPhotoURL))
                    .transform(cropPhotoTransformation)
                    .placeholder(GeneralHelper.getEmptyProfileResInv())
                    .error(GeneralHelper.getEmptyProfileResInv())
                    .dontAnimate()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            mImageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mImageView.setImageDrawable(mContext.getResources().getDrawable(GeneralHelper.getEmptyProfileResInv()));
                        }
                    });
        }
    }

    @Override
    public void refresh() {
        // Rebuilds the image from the current state of mPhoto, including any change made by an
        // unlock.
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 208:
                isReferrerDialogClosed = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void didPhotoRequest_UnlockPrivatePhoto(String photoPkey, String photo) {
        // Empty keys are ignored, and keys are compared without regard to case, so only the result
        // for this page's photo changes it.
        if (!TextUtils.isEmpty(photoPkey) && photoPkey.equalsIgnoreCase(mPhoto.mPkey)) {
            mPhoto.mIsHide = false;
            // The URL returned by the unlock replaces the stored one, and reload then takes the
            // unblurred path.
            mPhoto.mPhotoURL = photo;
            unlockPhotoPkey.add(photoPkey);
            unlockPhoto.add(photo);
            reload();
            // The cast requires the host to be a MemberProfileActivity; the grid there is updated
            // so it matches this pager.
            MemberProfileActivity memberProfileActivity = (MemberProfileActivity) getAppCompatActivty();
            if (memberProfileActivity != null) {
                memberProfileActivity.unlockPhotoGridView(photoPkey, photo);
            }
        }
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request,
                                      int requestType,
                                      String errorMsg,
                                      ETConnection.ConnectionErrorType errorType,
                                      int responseCode,
                                      PopupOrRedirectData popupOrRedirectData,
                                      int position,
                                      String photoPkey) {

        //start: force re-login
        if (GeneralHelper.isForceReLogin(getContext(), errorType, responseCode)) {
            //end: force re-login
        } else {
            // Runs only when no forced re-login is needed; the message is built from the error
            // details and shown in an alert with a single confirm button.
            final String errorMessage = AppGlobal.showErrorMeesageWithType(getContext(), errorMsg, errorType, this, request, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(getContext(), errorMessage, null);
        }
    }

}
