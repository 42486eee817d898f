/*
 * Shows one blog post (type 1) or one photo (type 2) passed in the launching intent, with a
 * horizontal row of the members who liked it. onCreate sets up the views, then initVar reads the
 * intent and starts a BlogRequest or PhotoRequest. The matching delegate callback replaces the
 * content object and refills the shared like list, redraws through reloadView, and then calls
 * updateReadFlag to report unread likes through NoticeRequest. The same ArrayList instance is held
 * by LikeListAdapter, so it is cleared and refilled in place rather than reassigned. Tapping a
 * liker opens a payment plan or that member's profile, and the close icon deletes the user's own
 * blog through BlogHelper.
 */
package com.melvetra.app.content.activity.notification;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.BlogHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.imageBrowser.ImageBrowserActivity;
import com.melvetra.app.request.BlogRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.NoticeRequest;
import com.melvetra.app.request.PhotoRequest;

import java.util.ArrayList;

/**
 * Acts as delegate for the adapter, all three request objects and BlogHelper, so network results,
 * row taps and blog removal all arrive as callbacks on this instance.
 */
public class LikeListActivity extends AppCompatActivity implements LikeListAdapter.Delegate, PhotoRequest.Delegate, BlogRequest.Delegate, NoticeRequest.Delegate, BlogHelper.Delegate {

    /**
     * Each request is created in initVar with this activity set as its delegate before any call is
     * made on it.
     */
    private NoticeRequest noticeRequest;
    private BlogRequest blogRequest;
    private PhotoRequest photoRequest;

    private TextView my_toolbar_title;
    private ProgressBar progressBar;
    private ScrollView slContent;

    private ConstraintLayout viewContent;
    private ImageView ivClose;
    private ImageView ivPhoto;
    private View viewLike;
    private ImageView ivLike;
    private TextView tvLikeCount;
    private LinearLayout viewLikeList;
    private TextView tvRecyclerViewTitle;
    private RecyclerView recyclerView;
    private ImageView ivProfile;
    private TextView tvBlogDesc;
    private TextView tvDesc;

    /**
     * Only one of these is used, chosen by type. The intent supplies a copy whose keys drive the
     * fetch, and the finished callback replaces it with the object the server returns.
     */
    private Blog blog;
    private Photo photo;

    private LikeListAdapter adapter;
    /**
     * This is the very list object the adapter holds, so callbacks clear it and addAll into it and
     * the adapter sees the new rows.
     */
    private ArrayList<Member> likeDataArrayList;

    /**
     * type is 1 for a blog and 2 for a photo; it is 0 when the intent lacks the extra, and any
     * other value starts no fetch and fills no content.
     */
    private int type;
    private int comeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);
        // 菜單主題
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        my_toolbar_title = findViewById(R.id.my_toolbar_title);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // findViewById has to run before setListener and initView, which use the fields it fills,
        // and initVar before initView, which reads type and blog.
        findViewById();
        initVar();
        setListener();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow simply closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPixel.setScreenName(this, "LikeListActivity");
    }

    private void findViewById() {
        progressBar = findViewById(R.id.progressBar);
        slContent = findViewById(R.id.slContent);

        viewContent = findViewById(R.id.viewContent);
        ivClose = findViewById(R.id.ivClose);
        ivPhoto = findViewById(R.id.ivPhoto);
        ivProfile = findViewById(R.id.ivProfile);
        tvBlogDesc = findViewById(R.id.tvBlogDesc);
        viewLike = findViewById(R.id.viewLike);
        ivLike = findViewById(R.id.ivLike);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        viewLikeList = findViewById(R.id.viewLikeList);
        tvRecyclerViewTitle = findViewById(R.id.tvRecyclerViewTitle);
        recyclerView = findViewById(R.id.recyclerView);
        tvDesc = findViewById(R.id.tvDesc);
    }

    private void setListener() {
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageUrl stays empty for any type other than 1 or 2. The browser gets a one-item
                // list opened at position 0, and the photo's description is copied in only when a
                // photo object exists.
                String imageUrl = "";
                if (type == 1)
                    imageUrl = blog.mImage1;
                else if (type == 2)
                    imageUrl = photo.mPhotoURL;
                ArrayList<Photo> photoUrlArrayList = new ArrayList<>();
                Photo tempPhoto = new Photo(imageUrl);
                if (photo != null) {
                    tempPhoto.mDesc = photo.mDesc;
                }
                photoUrlArrayList.add(tempPhoto);
                Intent intent = new Intent(LikeListActivity.this, ImageBrowserActivity.class);
                intent.putParcelableArrayListExtra("photoUrlArrayList", photoUrlArrayList);
                intent.putExtra("position", 0);
                intent.putExtra("placeholderImage", R.drawable.empty_photo_placeholder);
                intent.putExtra("errorImage", R.drawable.empty_photo_placeholder);
                startActivity(intent);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon is shown only for the user's own blog (see initView); the outcome
                // comes back through removedBlog.
                BlogHelper.getSharedHelper(LikeListActivity.this, LikeListActivity.this).removeBlog(blog);
            }
        });
    }

    private void initVar() {
        photoRequest = new PhotoRequest(this);
        photoRequest.mDelegate = this;
        blogRequest = new BlogRequest(this);
        blogRequest.mDelegate = this;
        noticeRequest = new NoticeRequest(this);
        noticeRequest.mDelegate = this;


        // The fetch uses the keys of the object carried in the intent; its result returns through
        // didBlogRequest_GetBlogFinished or didPhotoRequest_GetSingleFinished.
        if (getIntent() != null) {
            type = this.getIntent().getIntExtra("type", 0);
            if (type == 1) {
                blog = getIntent().getParcelableExtra("content");
                blogRequest.getBlog(blog.mPkey, blog.mRandomKey);
            } else if (type == 2) {
                photo = getIntent().getParcelableExtra("content");
                photoRequest.getPhoto(photo.mPkey);
            }
        }

        // Created here and shared with the adapter in initView, so both sides work on the same
        // list.
        likeDataArrayList = new ArrayList<>();
    }

    private void initView() {
        // Likers are laid out in one horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new LikeListAdapter(this, likeDataArrayList, this);
        recyclerView.setAdapter(adapter);

        if (type == 1) {
            my_toolbar_title.setText(getResources().getString(R.string.like_list_blog_title));
            // The heading uses the opposite pronoun to the signed-in member's gender: "she" for a
            // male member, "he" otherwise. The photo branch below does the same.
            tvRecyclerViewTitle.setText(getResources().getString(R.string.like_list_blog_desc, AppGlobal.mMember().isMale() ? getResources().getString(R.string.general_she) : getResources().getString(R.string.general_he)));
            // The close icon, which deletes the blog, is offered only when the blog belongs to the
            // signed-in user.
            if (blog.isSelfBlog()) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            tvRecyclerViewTitle.setText(getResources().getString(R.string.like_list_photo_desc, AppGlobal.mMember().isMale() ? getResources().getString(R.string.general_she) : getResources().getString(R.string.general_he)));
            my_toolbar_title.setText(getResources().getString(R.string.like_list_photo_title));
        }
    }

    private void reloadView() {
        // Callbacks can come back after the activity is destroyed, and in that case nothing is
        // redrawn.
        if (isDestroyed())
            return;

        // Swaps the progress bar for the content once data has arrived.
        slContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (type == 2) {
            ivProfile.setVisibility(View.GONE);
            tvBlogDesc.setVisibility(View.GONE);
            Glide.with(this).load(AppGlobal.getPhotoUrl(photo.mPhotoURL)).into(ivPhoto);

            ivLike.setSelected(photo.mUserLiked);

            // A negative like count hides the whole like row, while zero still shows it.
            if (photo.mLikeNum >= 0) {
                viewLike.setVisibility(View.VISIBLE);
                tvLikeCount.setText(String.format(getResources().getString(R.string.blog_x_like), photo.mLikeNum));
            } else {
                viewLike.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(photo.mDesc)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(photo.mDesc);
            } else {
                tvDesc.setVisibility(View.GONE);
            }

        } else if (type == 1) {
            tvDesc.setVisibility(View.GONE);
            ivProfile.setVisibility(View.VISIBLE);
            tvBlogDesc.setVisibility(View.VISIBLE);
            // The image's dimension ratio comes from the blog's size, e.g. width 1080 and height
            // 1350 give "1080:1350", so ivPhoto takes the picture's proportions before Glide fills
            // it.
            String formatRatio = blog.getmWidth() + ":" + blog.getmHeight();
            ConstraintSet set = new ConstraintSet();
            set.clone(viewContent);
            set.setDimensionRatio(ivPhoto.getId(), formatRatio);
            set.applyTo(viewContent);
            Glide.with(this).load(AppGlobal.getPhotoUrl(blog.mImage1)).into(ivPhoto);

            if (blog.mLikeNum >= 0) {
                viewLike.setVisibility(View.VISIBLE);
                ivLike.setSelected(blog.isLiked());
                tvLikeCount.setText(String.format(getResources().getString(R.string.blog_x_like), blog.mLikeNum));
            } else {
                viewLike.setVisibility(View.GONE);
            }

            // Builds the caption prefix: with age 25, a name and non-empty content it becomes the
            // name, ", 25", the age suffix and ": ", followed by the content. Without a name only
            // the age part remains, and the colon is added only when there is content.
            String textTagString = blog.mAge + getResources().getString(R.string.general_age);
            if (!TextUtils.isEmpty(blog.mName))
                textTagString = blog.mName + ", " + textTagString;
            if (!TextUtils.isEmpty(blog.mBlogContent))
                textTagString += ": ";

            Glide.with(this).load(AppGlobal.getPhotoUrl(blog.mPhoto)).placeholder(GeneralHelper.getEmptyCircleProfileResInv()).circleCrop().into(ivProfile);
            tvBlogDesc.setText(textTagString + blog.mBlogContent);
        }

        // With no likers the row is hidden, but it still takes its space because INVISIBLE is used
        // rather than GONE.
        if (likeDataArrayList.size() > 0) {
            viewLikeList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            viewLikeList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Collects the like records that are unread and not yet reported, and marks each one as
     * reported so later calls do not send it again. Each key becomes an item such as
     * {'pkey':'k1'}, so keys k1 and k2 are sent as [{'pkey':'k1'},{'pkey':'k2'}]. An empty or null
     * list returns at once.
     */
    public void updateReadFlag() {
        if (likeDataArrayList == null || likeDataArrayList.size() <= 0) return;

        ArrayList<String> updateBlogOrPhotoKeysToCallList = new ArrayList();
        for (Member member : likeDataArrayList) {
            if (member != null && !member.isRead && !member.mIsUnreadRecordSent) {
                if (type == 1) {
                    if (!TextUtils.isEmpty(member.mBlogLikePkey))
                        updateBlogOrPhotoKeysToCallList.add("{\'pkey\':\'" + member.mBlogLikePkey + "\'}");
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(member.mPhotoLikePkey))
                        updateBlogOrPhotoKeysToCallList.add("{\'pkey\':\'" + member.mPhotoLikePkey + "\'}");
                }
                // The flag is set even when the key was empty, so such a member is skipped on
                // every later call.
                member.mIsUnreadRecordSent = true;
            }
        }

        // Blog likes and photo likes go to separate endpoints, and the cached notice listing is
        // cleared only when at least one key was sent.
        if (updateBlogOrPhotoKeysToCallList.size() > 0) {
            String keysArrayListData = "[" + TextUtils.join(",", updateBlogOrPhotoKeysToCallList) + "]";
            if (type == 1) {
                noticeRequest.updateReadFlag(keysArrayListData);
            } else if (type == 2) {
                noticeRequest.updatePhotoLikeReadFlag(keysArrayListData);
            }

            // 發送未讀紀錄後清除NoticeCenter的cache
            DataLoader.SharedLoader(this).clearDataWithKey("BlogListing_Notice");
        }
    }

    @Override
    public void removedBlog(boolean isSuccess, String blogPkey) {
        // On success the removal is posted to NotificationCenter observers with the current blog,
        // then the screen closes and a toast confirms it. On failure the screen stays open with a
        // failure toast.
        if (isSuccess) {
            // 通知刪除blog成功
            NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.BLOG_REMOVED, blog);
            finish();
            Toast.makeText(LikeListActivity.this, getResources().getString(R.string.blog_remove_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LikeListActivity.this, getResources().getString(R.string.blog_remove_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(Member member) {
        // Tapping the signed-in member's own entry does nothing. A blurred entry opens the payment
        // plans with comeFrom set to 14 instead of the profile.
        if (!member.mRandomKey.equals(AppGlobal.mMember().mRandomKey)) {
            if (member.isBlur) {
                Intent intent = new Intent(LikeListActivity.this, PaymentPlanActivity.class);
                intent.putExtra("comeFrom", 14);
                LikeListActivity.this.startActivity(intent);
                AnimationHelper.intentDialogAnimation(LikeListActivity.this);
                return;
            }

            // The member object is handed over through a static setter on the profile activity,
            // and its keys also go in the intent.
            MemberProfileActivity.setTempMemberData(member);

            Intent intent = new Intent(LikeListActivity.this, MemberProfileActivity.class);
            intent.putExtra("randomKey", member.mRandomKey);
            intent.putExtra("userKey", member.mPkey);
            startActivity(intent);
        }
    }

    /**
     * Results and errors from the read-flag calls are ignored, because the records were already
     * marked as sent before the request.
     */
    @Override
    public void didNoticeRequest_UpdateUnreadFinished(String strMsg) {

    }

    @Override
    public void didNoticeRequest_UpdatePhotoLikeUnreadFinished(String strMsg) {

    }

    @Override
    public void didNoticeRequest_Error(NoticeRequest request, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int httpResponseCode) {

    }

    @Override
    public void didBlogRequest_GetBlogFinished(String strMsg, Blog blog, ArrayList<Member> likeDataArrayList) {
        if (!TextUtils.isEmpty(strMsg)) {
            AppAlertView alertView = new AppAlertView(this);
            alertView.setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(strMsg)
                    .addButton(R.string.general_confirm, null);
            alertView.show();
        }

        this.blog = blog;

        this.likeDataArrayList.clear();
        this.likeDataArrayList.addAll(likeDataArrayList);

        reloadView();
        updateReadFlag();
    }

    @Override
    public void didBlogRequest_Error(BlogRequest request, int requestType, String message, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int httpResponseCode, PopupOrRedirectData popupOrRedirectData, String dataObject) {
        // Nothing more happens when a forced re-login takes over. Otherwise a server popup or
        // redirect takes priority, and only when none is shown does a non-empty message appear,
        // with confirmation closing the screen.
        if (!GeneralHelper.isForceReLogin(this, errorType, httpResponseCode)) {
            if (PopupOrRedirectHelper.show(this, popupOrRedirectData, null)) {
                return;
            }

            if (message != null && !message.isEmpty()) {
                String alertView = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, httpResponseCode);
                AppGlobal.showAlertConfirmOnly(this, alertView, view -> {
                    finish();
                });
            }
        }
    }

    @Override
    public void didPhotoRequest_GetSingleFinished(String strMsg, Photo photo, ArrayList<Member> likeDataArrayList) {
        if (!TextUtils.isEmpty(strMsg)) {
            AppAlertView alertView = new AppAlertView(this);
            alertView.setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(strMsg)
                    .addButton(R.string.general_confirm, null);
            alertView.show();
        }

        this.photo = photo;
        this.likeDataArrayList.clear();
        this.likeDataArrayList.addAll(likeDataArrayList);

        reloadView();
        updateReadFlag();
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int connectionType, String message, ETConnection.ConnectionErrorType errorType, int httpResponseCode, PopupOrRedirectData popupOrRedirectData, int position, String photoPkey) {
        // Unlike the blog error path, confirming this alert leaves the screen open.
        if (GeneralHelper.isForceReLogin(this, errorType, httpResponseCode)) {
            return;
        }

        if (!PopupOrRedirectHelper.show(this, popupOrRedirectData, null)) {
            if (message != null && !message.isEmpty()) {
                String alertView = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, connectionType, httpResponseCode);
                AppGlobal.showAlertConfirmOnly(this, alertView, null);
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        Configuration config = resource.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resource.updateConfiguration(config, resource.getDisplayMetrics());
        }
        return resource;
    }

}
