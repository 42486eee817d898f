/*
 * Full-screen pager that shows a list of photos passed in through the intent and lets the user
 * like the one on screen. onCreate binds views, reads extras and builds the pager adapter, then
 * initView wires listeners, so the order of those three calls matters. A like is applied to the
 * local Photo first and sent through PhotoRequest with its position. The success callback
 * broadcasts IMAGE_LIKE_ADDED, and the error callback uses that position to roll the like back.
 * The bottom like bar is shown or hidden from showLikeView and, on page changes, from each photo's
 * mIsHide.
 */
package com.melvetra.app.framework.imageBrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhotoRequest;

import java.util.ArrayList;

public class ImageBrowserActivity extends AppCompatActivity implements PhotoRequest.Delegate {

    /**
     * Extra keys read by initVar; callers must use these names when building the launching intent.
     */
    public static final String INTENT_KEY_PHOTO = "photoUrlArrayList";
    public static final String INTENT_KEY_POS = "position";
    public static final String INTENT_KEY_PlaceholderImage = "placeholderImage";
    public static final String INTENT_KEY_ErrorImage = "errorImage";
    public static final String INTENT_KEY_SHOW_LIKE = "showLike";

    private ImageView btnCancel;
    private ImageBrowserViewPager vpImage;
    private ImagePagerAdapter adapter;
    private LinearLayout bottomView;
    private View viewLike;
    private TextView tvLikeCount;
    private ImageView ivLike;

    private ArrayList<Photo> photoArrayList;
    /**
     * position is the starting page; placeholderImage and errorImage are resource ids handed to
     * the adapter.
     */
    private int position, placeholderImage, errorImage;
    private boolean showLikeView;
    private String unlockPkey;

    private PhotoRequest photoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        findViewById();
        initVar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ImageBrowserActivity");
    }

    private void findViewById() {
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        vpImage = (ImageBrowserViewPager) findViewById(R.id.vp_image);
        bottomView = (LinearLayout) findViewById(R.id.bottomView);
        viewLike = findViewById(R.id.viewLike);
        tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);
        ivLike = (ImageView) findViewById(R.id.ivLike);
    }

    private void initVar() {
        Intent intent = getIntent();
        if (intent != null) {
            photoArrayList = intent.getParcelableArrayListExtra(INTENT_KEY_PHOTO);
            position = intent.getIntExtra(INTENT_KEY_POS, 0);
            // Both image extras fall back to the same empty-profile resource when absent.
            placeholderImage = intent.getIntExtra(INTENT_KEY_PlaceholderImage, GeneralHelper.getEmptyProfileResInv());
            errorImage = intent.getIntExtra(INTENT_KEY_ErrorImage, GeneralHelper.getEmptyProfileResInv());
            showLikeView = intent.getBooleanExtra(INTENT_KEY_SHOW_LIKE, false);
        }
        // The activity registers as delegate so like results come back to
        // didPhotoRequest_AddLikeFinished and didPhotoRequest_Error.
        photoRequest = new PhotoRequest(this);
        photoRequest.mDelegate = this;

        adapter = new ImagePagerAdapter(getSupportFragmentManager(), photoArrayList, placeholderImage, errorImage);
    }

    private void initView() {
        showLikeView();
        vpImage.setAdapter(adapter);
        vpImage.setCurrentItem(position);
        // The starting position indexes photoArrayList directly, so it must lie within the list's
        // bounds.
        Photo photo = photoArrayList.get(position);
        setLikeView(photo.mUserLiked, photo.mLikeNum);

        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Per-photo visibility comes from mIsHide only while likes are enabled; otherwise
                // the bar stays as showLikeView left it.
                if (showLikeView) {
                    final Photo photo = photoArrayList.get(position);
                    bottomView.setVisibility(photo.mIsHide ? View.GONE : View.VISIBLE);
                    setLikeView(photo.mUserLiked, photo.mLikeNum);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = vpImage.getCurrentItem();
                Photo photo = photoArrayList.get(currentPosition);
                // There is no unlike path: a photo already liked ignores further taps, so the
                // count is raised at most once per photo.
                if (photo.mUserLiked) return;
                // The like is shown before the server answers; currentPosition travels with the
                // request so a failure can undo it on the right photo.
                photo.mUserLiked = true;
                photo.mLikeNum++;
                setLikeView(photo.mUserLiked, photo.mLikeNum);
                photoRequest.addPhotoLike(photo.mPkey, currentPosition);
            }
        });
    }

    /**
     * Un-hides only the first photo whose pkey matches, ignoring case, and refreshes no views, so
     * the change shows on the next page selection or showLikeView call.
     */
    public void setCanLike(String pkey, boolean isCanlike) {
        this.unlockPkey = pkey;
        this.showLikeView = isCanlike;
        for (int i = 0; i < photoArrayList.size(); i++) {
            if (pkey.equalsIgnoreCase(photoArrayList.get(i).mPkey)) {
                photoArrayList.get(i).mIsHide = false;
                break;
            }
        }
    }

    public void showLikeView() {
        if (showLikeView) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * A liked icon drops the white tint and is marked selected, so its selected-state drawable
     * shows; a negative count hides the number, for example -1 leaves only the icon.
     */
    private void setLikeView(boolean userLiked, int likeCount) {
        if (userLiked) {
            ivLike.setColorFilter(null);
        } else {
            ivLike.setColorFilter(ContextCompat.getColor(this, R.color.white_color));
        }
        ivLike.setSelected(userLiked);

        if (likeCount < 0) {
            tvLikeCount.setVisibility(View.GONE);
        } else {
            tvLikeCount.setVisibility(View.VISIBLE);
            tvLikeCount.setText(likeCount + "");
        }
    }

    @Override
    public void didPhotoRequest_AddLikeFinished(String message, String pkey) {
        if (!TextUtils.isEmpty(message)) {
            AppAlertView alv = new AppAlertView(this);
            alv.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alv.addMessage(message);
            alv.addButton(R.string.general_confirm, null);
            alv.show();
        }

        // The notification is posted with the pkey whether or not a message was shown.
        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.IMAGE_LIKE_ADDED, pkey);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Results are handed to the pager adapter as well, after the superclass has seen them.
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int requestType, String errMsg, ETConnection.ConnectionErrorType connectionError, int responseCode, PopupOrRedirectData popupOrRedirectData, int position, String pkey) {
        // When a forced re-login is triggered nothing else runs, so a failed like is not rolled
        // back in that case.
        if (GeneralHelper.isForceReLogin(this, connectionError, responseCode))
            return;

        if (requestType == 7) {                              //喜歡增加
            // The bounds check guards against a position the list no longer has; the view is
            // redrawn only if that photo is still on screen, since another page may be showing by
            // now.
            if (position >= 0 && position < photoArrayList.size()) {
                Photo photo = photoArrayList.get(position);
                photo.mUserLiked = false;
                photo.mLikeNum -= 1;
                if (position == vpImage.getCurrentItem()) {
                    setLikeView(photo.mUserLiked, photo.mLikeNum);
                }
            }
        }

        // A popup or redirect, when shown, replaces the error alert; its result callback does
        // nothing.
        if (PopupOrRedirectHelper.show(this, popupOrRedirectData, true, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        }) == true) {
            return;
        }


        if (errMsg != null && !errMsg.isEmpty()) {
            // Only a non-empty errMsg leads to an alert, worded by AppGlobal from the error type
            // and response code.
            String msg = AppGlobal.showErrorMeesageWithType(this, errMsg, connectionError, this, request, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(this, msg, null);
        }
    }
}
