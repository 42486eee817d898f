/*
 * Shows another member's profile: a header photo pager, name, occupation, location and intro, and
 * a horizontal pager of info, photo, blog and dating tabs. It also offers like, chat,
 * dating-invite, report and not-suitable actions. Other screens seed a static map of partial
 * Member records from a notice, blog, dating event or photo before launching, so onCreate can
 * paint the header at once from that cache and from intent extras. One grouped profile request
 * then replaces that preview with full data in didGroupedApiRequestGetMemberProfileFinished.
 * Callbacks from the dating-event, photo, yes/no and report helpers edit the shared
 * memberInfoHandler.memberData and the photo lists, then redraw through reloadData_Info and
 * reloadData_Photo. Observers and helper delegates are registered in onCreate and removed in
 * onDestroy.
 */
package com.melvetra.app.content.activity.member.ViewProfile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogDetailViewActivity;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.managephoto.MemberPhotoFragment;
import com.melvetra.app.content.activity.member.Blog.MemberBlogHandler;
import com.melvetra.app.content.activity.member.Blog.MemberBlogRecyclerView;
import com.melvetra.app.content.activity.member.Component.HorizontalPager;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.member.Dating.MemberDatingHandler;
import com.melvetra.app.content.activity.member.Dating.MemberDatingRecyclerView;
import com.melvetra.app.content.activity.member.Notification.NotificationInfoHandler;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoHandler;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoHandler;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoRecyclerView;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.BlogHelper;
import com.melvetra.app.content.helper.CheckViewDatingRightHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Notice;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.imageBrowser.ImageBrowserActivity;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.DatingEventRequest;
import com.melvetra.app.request.GroupedApiRequest;
import com.melvetra.app.request.PhotoRequest;
import com.melvetra.app.request.ReportUserRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class MemberProfileActivity extends AppCompatActivity implements GroupedApiRequest.Delegate, YesNoHelper.YesNoHelperDelegate, DatingEventRequest.Delegate, PhotoRequest.Delegate, NotificationCenter.Notifiable, ReportHelper.ReportHelperDelegate {
    private static final int RequestCode_ChatDetail = 100;
    private static final int RequestCdoe_BlockUser = 101;
    public static final int RequestCode_CreateDating = 1000;
    /**
     * Process-wide cache of member previews keyed by member pkey, in insertion order. It is
     * static, so entries outlive each activity and stay until they are removed or cleared. Getters
     * hand out the stored objects themselves, so any edit to a returned Member is an edit to the
     * cache.
     */
    private static Map<String, Member> tmpData = new LinkedHashMap<>();

    /**
     * Merges a notice's sender into the cached preview. Name and age are copied only when
     * non-empty, so a fuller value stored earlier survives a sparse notice. Photo and gender are
     * always replaced, even with empty values. When an entry exists, getTempMemberData returns it
     * and the edits change it in place. When none exists, a fresh Member is filled in, and the
     * forced put stores it.
     */
    public static void setTempMemberData(Notice notice) {
        Member memberData = getTempMemberData(notice.mUserPKey);
        memberData.mPkey = notice.mUserPKey;
        if(!TextUtils.isEmpty(notice.mName)) { memberData.mName = notice.mName; }
        if(!TextUtils.isEmpty(notice.mAge)) { memberData.mAge = notice.mAge; }
        memberData.mPhoto = notice.mPhoto;
        memberData.mGender = notice.mGender;
        setTempMemberData(memberData, true);
    }

    /**
     * Same merge as the notice variant, plus the random key, which onCreate later reads as part of
     * the cached preview.
     */
    public static void setTempMemberData(Blog blogData) {
        Member memberData = getTempMemberData(blogData.mUserPKey);
        memberData.mPkey = blogData.mUserPKey;
        if(!TextUtils.isEmpty(blogData.mName)) { memberData.mName = blogData.mName; }
        if(!TextUtils.isEmpty(blogData.mAge)) { memberData.mAge = blogData.mAge; }
        memberData.mPhoto = blogData.mPhoto;
        memberData.mGender = blogData.mGender;
        memberData.mRandomKey = blogData.mRandomKey;
        setTempMemberData(memberData, true);
    }

    /**
     * Dating-event variant of the merge. It copies no gender, so a gender cached earlier from
     * another source is kept.
     */
    public static void setTempMemberData(DatingEvent datingEvent) {
        Member memberData = getTempMemberData(datingEvent.userPkey);
        memberData.mPkey = datingEvent.userPkey;
        if(!TextUtils.isEmpty(datingEvent.name)) { memberData.mName = datingEvent.name; }
        if(!TextUtils.isEmpty(datingEvent.age)) { memberData.mAge = datingEvent.age; }
        memberData.mPhoto = datingEvent.photo;
        memberData.mRandomKey = datingEvent.mRandomKey;
        setTempMemberData(memberData, true);
    }

    /**
     * Photo variant of the merge. The member's avatar comes from mUserPhoto rather than from the
     * photo itself, and mCode becomes the share code that onCreate passes to doGetMemberProfile.
     */
    public static void setTempMemberData(Photo photo) {
        Member memberData = getTempMemberData(photo.mUserPKey);
        memberData.mPkey = photo.mUserPKey;
        if(!TextUtils.isEmpty(photo.mName)) { memberData.mName = photo.mName; }
        if(!TextUtils.isEmpty(photo.mAge)) { memberData.mAge = photo.mAge; }
        memberData.mPhoto = photo.mUserPhoto;
        memberData.mGender = photo.mGender;
        memberData.mRandomKey = photo.mRandomKey;
        memberData.mShareCode = photo.mCode;
        setTempMemberData(memberData, true);
    }
    /**
     * Non-forced store: the first record for a key wins, so a full Member passed here never
     * replaces an entry that is already seeded.
     */
    public static void setTempMemberData(Member memberData) {
        setTempMemberData(memberData, false);
    }
    /**
     * The keyed setters above pass true because they have already merged into the existing object,
     * so replacing the entry is harmless. A null or empty mPkey never counts as existing, so even
     * a non-forced call stores the record under that key.
     */
    public static void setTempMemberData(Member memberData, boolean isForceOverwrite) {
        if(!isForceOverwrite) {
            // 已經有資料時,新的資料傳進來不要覆蓋
            if(isExistTempMemberData(memberData.mPkey)) {
                return;
            }
        }
        tmpData.put(memberData.mPkey, memberData);
    }
    /**
     * On a miss this returns a new blank Member that is not stored. Two misses for the same key
     * therefore give two unrelated objects, and edits to either are not kept in the map.
     */
    public static Member getTempMemberData(String key) {
        if(isExistTempMemberData(key)) {
            return tmpData.get(key);
        }
        return new Member();
    }
    /**
     * Null or empty keys count as absent before the map is consulted.
     */
    public static boolean isExistTempMemberData(String key) {
        return (!TextUtils.isEmpty(key) && tmpData.containsKey(key));
    }
    public static void removeTempMemberData(String key) {
        if(tmpData.containsKey(key)) {
            tmpData.remove(key);
        }
    }
    /**
     * After this call, profiles opened later start from blank preview data until their own request
     * returns.
     */
    public static void clearTempMemberData() {
        tmpData.clear();
    }


    private GroupedApiRequest mGroupedApiRequest;
    private ImageView ivBack;
    private ImageView ivOption;
    private ImageView ivChat;
    private ViewPager mPager;
    /**
     * Set back to true whenever a result for the promo-code request code arrives, whatever the
     * result code.
     */
    public boolean isReferrerDialogClosed = true;
    private ImagePagerAdapter mAdapter;
    private ScrollingPagerIndicator mIndicator;
    private View mProgressView;
    private ImageView ivLike;
    private LinearLayout llOptions;
    private LinearLayout llIntro;
    private LinearLayout llLocation;
    private LinearLayout llOccupation;
    /**
     * Horizontal pager holding the info, photo, blog and dating pages. It is kept in step with
     * selectorView in both directions.
     */
    private HorizontalPager realViewSwitcher;
    private NestedScrollView profile_scroll_view;
    private DatingEventRequest mDatingEventRequest;
    private PhotoRequest mPhotoRequest;

    private TextView tvNotSuitable;
    private TextView tvReportUser;

    /**
     * Passed to doGetMemberProfile together with the random key and share code.
     */
    private boolean fromPrivatePhotoLink;

    private SelectorContentView selectorView;

    private TextView tvName;
    private TextView tvLocation;
    private TextView tvOccupation;
    private ImageView ivMemberPhotoEmpty;
    private View viewLocationLoading;
    private View viewOccupationLoading;
    private TextView tvIntro;
    private MemberInfoHandler memberInfoHandler;
    private MemberInfoRecyclerView memberInfoRecyclerView;
    private MemberPhotoHandler memberPhotoHandler;
    private MemberPhotoRecyclerView memberPhotoRecyclerView;
    private MemberBlogHandler memberBlogHandler;
    private MemberBlogRecyclerView memberBlogRecyclerView;
    private MemberDatingRecyclerView memberDatingRecyclerView;
    private MemberDatingHandler memberDatingHandler;
    private String mMemberKey;
    private String mRandomKey;
    /**
     * When this equals "ChatDetailActivity" (ignoring case), both chat actions finish this screen
     * instead of stacking another chat.
     */
    private String comeFrom = "";
    private RelativeLayout rlDatingNow;
    private TextView tvDatingNow;
    /**
     * Server flags from the profile response. When hasShowDateMemberNow is true, showDateMemberNow
     * overrides memberData.isShowDatingNow in the layout pass of reloadData_Info.
     */
    public boolean showDateMemberNow;
    public boolean hasShowDateMemberNow;
    /**
     * Read once from preferences and handed to the photo grid and to every header pager adapter.
     */
    private boolean canUsePhotoLike;
    /**
     * Photo taps and grid likes are ignored until the grouped profile request has succeeded.
     */
    private boolean isProfileLoaded = false;
    /**
     * Tracks the options panel. Report and not-suitable actions only act while it is true, because
     * the panel is faded by alpha and not removed.
     */
    private boolean isOptionShow = false;
    private boolean isRequesting = false;
    /**
     * Builds the whole screen before any network data arrives. It reads the extras, binds views,
     * wires listeners, and creates the photo, info, blog and dating handlers with their lists. It
     * then seeds the photos, sets up the tabs, registers observers and delegates, and sends the
     * profile request. The info handler must exist before the photo seeding, which reads its
     * memberData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);

        Intent intent = getIntent();
        // comeFrom becomes null when the extra is absent, so the checks below test
        // TextUtils.isEmpty first.
        comeFrom = intent.getStringExtra("comeFrom");

        mMemberKey = intent.getStringExtra("userKey");

        // Without this extra mRandomKey stays null. It still flows into doGetMemberProfile, the
        // dating chat intent and the dating event.
        if(intent.hasExtra("randomKey")) {
            mRandomKey = intent.getStringExtra("randomKey");
        }

        fromPrivatePhotoLink = intent.getBooleanExtra("fromPrivatePhotoLink", false);

        // init layout
        ivMemberPhotoEmpty = findViewById(R.id.ivMemberPhotoEmpty);
        tvName = findViewById(R.id.tvName);
        tvLocation = findViewById(R.id.tvLocation);
        viewLocationLoading = findViewById(R.id.viewLocationLoading);
        tvOccupation = findViewById(R.id.tvOccupation);
        viewOccupationLoading = findViewById(R.id.viewOccupationLoading);
        tvIntro = findViewById(R.id.tvIntro);
        ivBack = findViewById(R.id.ivBack);
        ivOption = findViewById(R.id.ivOptions);
        ivChat = findViewById(R.id.ivChat);
        ivLike = findViewById(R.id.ivLike);
        mProgressView = findViewById(R.id.upload_progress);

        llLocation = findViewById(R.id.llLocation);
        llOccupation = findViewById(R.id.llOccupation);

        llIntro = findViewById(R.id.llIntro);
        realViewSwitcher = findViewById(R.id.viewPager);
        llOptions = findViewById(R.id.llOption);
        tvNotSuitable = findViewById(R.id.tvNotSuitable);
        tvReportUser = findViewById(R.id.tvReportMsg);
        profile_scroll_view = findViewById(R.id.profile_scroll_view);
        mIndicator = findViewById(R.id.indicator);
        rlDatingNow = findViewById(R.id.rlDatingNow);
        tvDatingNow = findViewById(R.id.tvDatingNow);
        // The pronoun is the opposite of the current user's sex: a female user gets the general_he
        // string and everyone else gets general_she.
        tvDatingNow.setText(getResources().getString(R.string.dating_now, AppGlobal.mMember().isFemale() ? getResources().getString(R.string.general_he) : getResources().getString(R.string.general_she)));
        canUsePhotoLike = Pref.getBooleanPref(this, "canUsePhotoLike", false);
        // img
        ivMemberPhotoEmpty.setImageDrawable(ContextCompat.getDrawable(this, GeneralHelper.getEmptyProfileResInv()));

        // Listener
        profile_scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                showOptions(false);
            }
        });

        ivOption.setOnClickListener((View v)->{ showOptions(!isOptionShow);});

        rlDatingNow.setOnClickListener((View v)->{

            // isRequesting blocks repeat taps while an invite is in flight. It is cleared only by
            // the invite callbacks: on alert dismiss, 1 s after a popup result, or at once when
            // neither is shown.
            if(memberInfoHandler.memberData == null || isRequesting) {
                return;
            }
            isRequesting = true;
            showProgress(true);
            mDatingEventRequest.requestDatingInvite(memberInfoHandler.memberData.mPkey);
        });

        tvNotSuitable.setOnClickListener((v)->{ notSuitable(); });
        tvReportUser.setOnClickListener((v)->{ intentToReport(); });

        ivBack.setOnClickListener((View v)->{ finish(); });

        // Sends the preview fields currently held in memberData, so before the profile loads these
        // may be the cached partial values. The result returns under RequestCode_ChatDetail.
        ivChat.setOnClickListener((View v)->{
            showOptions(false);

            if (!TextUtils.isEmpty(comeFrom) && comeFrom.equalsIgnoreCase("ChatDetailActivity")) {
                // do not open chat detail activity because last activity is chat detail activity
                // simply close current activity
                finish();
            } else {
                Intent intent_chat = new Intent(this, ChatDetailActivity.class);
                intent_chat.putExtra("randomKey", memberInfoHandler.memberData.mRandomKey);
                intent_chat.putExtra("memberKey", memberInfoHandler.memberData.mPkey);
                intent_chat.putExtra("memberPhoto", memberInfoHandler.memberData.mPhoto);
                intent_chat.putExtra("memberName", memberInfoHandler.memberData.mName);
                intent_chat.putExtra("memberAge", memberInfoHandler.memberData.mAge);
                intent_chat.putExtra("memberLocation", memberInfoHandler.memberData.mLocation);
                intent_chat.putExtra("memberIndustry", memberInfoHandler.memberData.mIndustry);
                intent_chat.putExtra("isBlocked", memberInfoHandler.memberData.mIsBlocked);
                startActivityForResult(intent_chat, RequestCode_ChatDetail);
            }
        });

        // getPhotoPermission(true) decides whether liking is allowed. Without it, popup type 3 is
        // shown and this activity is made the helper's current one. With it, a member already
        // liked is not sent again. The outcome comes back through YesNoHelperAddYesNoFinished or
        // YesNoHelperAddYesNoFail.
        ivLike.setOnClickListener((View v) -> {
            boolean hasLike = YesNoHelper.getSharedHelper(this).getPhotoPermission(true);

            if (hasLike) {
                showOptions(false);

                // add yes no
                if(memberInfoHandler.memberData==null) {
                    return;
                }
                if (!memberInfoHandler.memberData.mIsLiked) {
                    YesNoHelper.getSharedHelper(this).addYesNo(memberInfoHandler.memberData, true, false);
                }

            } else {
                YesNoHelper.getSharedHelper(this).showPopUpWithType(this, 3);
                YesNoHelper.getSharedHelper(this).setCurrentActivity(this);
            }
        });

        //  Photo Handler
        memberPhotoHandler = new MemberPhotoHandler(this);
        memberPhotoHandler.delegate = new MemberPhotoHandler.MemberPhotoHandlerDelegate() {
            @Override
            public void uploadPhotoFinished() {}
            @Override
            public void showViewProgress(boolean show) {}
            @Override
            public void reloadRecyclerView() {
                reloadMemberPhoto();
            }

            @Override
            public void reloadMemberPhoto() {
                memberPhotoRecyclerView.reloadData(false);
                reloadData_Photo();
            }
        };

        //  Photo
        memberPhotoRecyclerView = findViewById(R.id.memberPhotoRecyclerView);
        memberPhotoRecyclerView.showUploadPhoto = false;
        memberPhotoRecyclerView.canUsePhotoLike = canUsePhotoLike;
        memberPhotoRecyclerView.photoDatas = memberPhotoHandler.photoDatas;
        memberPhotoRecyclerView.placeholderImage = R.drawable.image_placeholder;
        memberPhotoRecyclerView.onItemClickListener = new MemberPhotoRecyclerView.OnItemClickListener() {

            @Override
            public void onUploadPhotoClicked(View v) {
                memberPhotoHandler.uploadPhoto(v);
            }

            // Ignored until the profile has loaded. A hidden photo with unlock quota left opens a
            // confirm alert that calls unlockPrivatePhoto, and the answer arrives in
            // didPhotoRequest_UnlockPrivatePhoto. With no quota left, the payment plans open as a
            // popup with comeFrom 13. A visible photo opens the image browser over the full list.
            @Override
            public void onItemPhotoClicked(View v, Photo photo) {
                if(isProfileLoaded == false) {
                    return;
                }
                showOptions(false);
                if (photo.mIsHide) {
                    if (AppGlobal.unlockQuotaLeft > 0) {
                        AppAlertView alert = new AppAlertView(MemberProfileActivity.this);
                        alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                        // The gender word is the opposite of the current user's sex. The span
                        // colors a two-character range counted from the end: with a 50-character
                        // message, start 32 and end 34 color characters 32 and 33.
                        String promoCodeMsg = getResources().getString(R.string.promo_code_remainder, String.valueOf(AppGlobal.unlockQuotaLeft), getResources().getString(AppGlobal.mMember().isFemale() ? R.string.general_male : R.string.general_female));
                        SpannableString spannable = new SpannableString(promoCodeMsg);
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.promo_code_desc)), promoCodeMsg.length() - 18, promoCodeMsg.length() - 16, 0);
                        alert.addMessage(spannable);
                        alert.addButton(getResources().getString(R.string.general_cancel), null);
                        alert.addButton(getResources().getString(R.string.general_confirm), (View vv) -> {
                            mPhotoRequest.unlockPrivatePhoto(photo.mPkey);
                        });
                        alert.setCancelable(false);
                        alert.show();
                    } else {
                        Intent intent_gift = new Intent(MemberProfileActivity.this, PaymentPlanActivity.class);
                        intent_gift.putExtra("isPopup", true);
                        intent_gift.putExtra("comeFrom", 13);
                        startActivity(intent_gift);
                        AnimationHelper.intentDialogAnimation(MemberProfileActivity.this);
                    }
                } else {
                    // indexOf gives -1 when the photo is not found in the list, and that value is
                    // passed to the browser unchanged.
                    int position = memberPhotoHandler.photoDatas.indexOf(photo);

                    Intent nextScreen = new Intent(MemberProfileActivity.this, ImageBrowserActivity.class);
                    nextScreen.putParcelableArrayListExtra("photoUrlArrayList", memberPhotoHandler.photoDatas);
                    nextScreen.putExtra("position", position);
                    nextScreen.putExtra("showLike",canUsePhotoLike);
                    startActivity(nextScreen);
                }
            }

            // A hidden photo runs the same unlock-or-pay flow as a tap. A visible photo is liked
            // optimistically: the count and flag change and the grid redraws before the request
            // returns. A failure with request type 7 is undone in didPhotoRequest_Error, which
            // uses the tag as an index into photoDatas.
            @Override
            public void onItemLikeClicked(Photo photo, int position) {
                if (photo.mIsHide) {
                    if (AppGlobal.unlockQuotaLeft > 0) {
                        AppAlertView alert = new AppAlertView(MemberProfileActivity.this);
                        alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                        String promoCodeMsg = getResources().getString(R.string.promo_code_remainder, String.valueOf(AppGlobal.unlockQuotaLeft), getResources().getString(AppGlobal.mMember().isFemale() ? R.string.general_male : R.string.general_female));
                        SpannableString spannable = new SpannableString(promoCodeMsg);
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.promo_code_desc)), promoCodeMsg.length() - 18, promoCodeMsg.length() - 16, 0);
                        alert.addMessage(spannable);
                        alert.addButton(getResources().getString(R.string.general_cancel), null);
                        alert.addButton(getResources().getString(R.string.general_confirm), (View v) -> {
                            mPhotoRequest.unlockPrivatePhoto(photo.mPkey);
                        });
                        alert.setCancelable(false);
                        alert.show();
                    } else {
                        Intent intent_gift = new Intent(MemberProfileActivity.this, PaymentPlanActivity.class);
                        intent_gift.putExtra("isPopup", true);
                        intent_gift.putExtra("comeFrom", 13);
                        startActivity(intent_gift);
                        AnimationHelper.intentDialogAnimation(MemberProfileActivity.this);
                    }
                }else {
                    // Skipped when the photo is already liked or the profile is not loaded yet, so
                    // a double tap cannot count twice.
                    if (!photo.mUserLiked && isProfileLoaded) {
                        photo.mLikeNum++;
                        photo.mUserLiked = true;
                        mPhotoRequest.addPhotoLike(photo.mPkey, position);
                        memberPhotoRecyclerView.reloadData(false);

                    }
                }
            }
        };

        // Info Handler
        memberInfoHandler = new MemberInfoHandler(this);
        memberInfoHandler.memberData = (getTempMemberData(mMemberKey));
        memberInfoHandler.clearPreloadMemberData();
        memberInfoHandler.strNotDisclosed = getResources().getString(R.string.profile_not_enter);

        // Info
        this.memberInfoRecyclerView = findViewById(R.id.memberInfoRecyclerView);
        // A male user sees the "about her" title and everyone else sees "about him". setTabView
        // reuses this title as the first tab label.
        if(AppGlobal.mMember().isMale()) {
            this.memberInfoRecyclerView.title = getResources().getString(R.string.profile_about_her);
        }
        else {
            this.memberInfoRecyclerView.title = getResources().getString(R.string.profile_about_him);
        }
        // Edit and display data point at the same Member, so setProfileInfo in the profile
        // callback changes what the next reloadData shows.
        this.memberInfoRecyclerView.editData = memberInfoHandler.memberData;
        this.memberInfoRecyclerView.displayData = memberInfoHandler.memberData;
        this.memberInfoRecyclerView.setListingType(2);
        this.memberInfoRecyclerView.reloadData();

        //  Blog Handler
        memberBlogHandler = new MemberBlogHandler(this);

        // Blog
        this.memberBlogRecyclerView = findViewById(R.id.memberBlogRecyclerView);
        this.memberBlogRecyclerView.blogDatas = memberBlogHandler.getBlogDatas();
        // Own, hidden or already-liked blogs are ignored. Otherwise the like is applied and drawn
        // at once, and the likedBlog callback undoes both the flag and the count only if the
        // server reports failure and the blog is still marked liked.
        this.memberBlogRecyclerView.onItemClickListener = new MemberBlogRecyclerView.OnItemClickListener() {

            @Override
            public void onItemBlogLikeClicked(View v, Blog blog) {
                if(blog.isSelfBlog() || blog.mIsHide || blog.isLiked()) {
                    return;
                }

                blog.setLiked(true);
                blog.mLikeNum++;

                memberBlogRecyclerView.reloadData(false);

                BlogHelper.getSharedHelper(MemberProfileActivity.this, new BlogHelper.Delegate() {
                    @Override
                    public void likedBlog(boolean succeed, String blogPkey) {
                        if(!succeed) {
                            if (blog.isLiked()) {
                                blog.setLiked(false);
                                blog.mLikeNum--;

                                memberBlogRecyclerView.reloadData(false);
                            }
                        }
                    }
                }).likeBlog(blog);
            }

            @Override
            public void onItemBlogPhotoClicked(View v, Blog blog) {

                if(blog.mIsHide) {
                    onItemBlogLockClicked(v, blog);
                    return;
                }

                ArrayList<Blog> datas = new ArrayList<>();
                datas.add(blog);
                Intent intent = new Intent(MemberProfileActivity.this, BlogDetailViewActivity.class);
                intent.putParcelableArrayListExtra("content", datas);
                intent.putExtra("position", 0);
                MemberProfileActivity.this.startActivity(intent);
            }

            @Override
            public void onItemBlogLockClicked(View view, Blog blog) {
                Intent intent_blog_block = new Intent(MemberProfileActivity.this, PaymentPlanActivity.class);
                intent_blog_block.putExtra("isPopup", true);
                intent_blog_block.putExtra("comeFrom", 18);
                MemberProfileActivity.this.startActivity(intent_blog_block);
                AnimationHelper.intentDialogAnimation(MemberProfileActivity.this);
            }
        };
        // Reloaded with true until the profile arrives. The profile callback reloads the list with
        // false.
        this.memberBlogRecyclerView.reloadData(true);


        // Dating Handler
        memberDatingHandler = new MemberDatingHandler(this);

        // A dating event passed by the caller is shown immediately and its list is drawn with
        // false. Without one, the list is drawn with true until the request answers.
        DatingEvent preloadDatingEvent = null;
        if(intent != null) {
            preloadDatingEvent = intent.getParcelableExtra("datingEvent");
            if (preloadDatingEvent != null) {
                memberDatingHandler.setDatingEvent(preloadDatingEvent);
            }
        }

        // Dating
        this.memberDatingRecyclerView = findViewById(R.id.memberDatingRecyclerView);
        this.memberDatingRecyclerView.datingDatas = memberDatingHandler.getDatingDatas();
        this.memberDatingRecyclerView.onItemClickListener = new MemberDatingRecyclerView.OnItemClickListener() {
            // Join
            @Override
            public void onItemDatingJoinClicked(View v, DatingEvent datingEvent) {
                if(datingEvent.isBlur) {
                    CheckViewDatingRightHelper.getSharedHelper(MemberProfileActivity.this).showAlertMessage(false);
                } else {
                    if (!datingEvent.isJoinedRecord) {
                        // not joined yet and no join request pending
                        if(!datingEvent.isJoinedRecordTemp) {
                            datingEvent.isJoinedRecordTemp = true;

                            mDatingEventRequest.requestBeforeJoinEvent(datingEvent.datingPkey, datingEvent.userPkey);
                        }
                    } else {
                        if (!TextUtils.isEmpty(comeFrom) && comeFrom.equalsIgnoreCase("ChatDetailActivity")) {
                            // do not open chat detail activity because last activity is chat detail activity
                            // simply close current activity
                            finish();
                        } else {
                            // This chat takes its fields from the event plus the activity's
                            // mRandomKey and uses request code 0, unlike the header chat button.
                            Intent intent = new Intent(MemberProfileActivity.this, ChatDetailActivity.class);
                            intent.putExtra("memberKey", datingEvent.userPkey);
                            intent.putExtra("memberPhoto", datingEvent.photo);
                            intent.putExtra("memberName", datingEvent.name);
                            intent.putExtra("memberAge", datingEvent.age);
                            intent.putExtra("memberLocation", datingEvent.location);
                            intent.putExtra("randomKey", mRandomKey);
                            MemberProfileActivity.this.startActivityForResult(intent, 0);
                        }
                    }
                }
            }
        };
        if(preloadDatingEvent!=null) {
            this.memberDatingRecyclerView.reloadData(false);
        }
        else {
            this.memberDatingRecyclerView.reloadData(true);
        }

        // photos
        List<String> preloadPhotoUrlList = new ArrayList<>();
        List<String> preloadPhotoUrlList2 = (List<String>) getIntent().getSerializableExtra("preloadPhotoUrlList");
        if(preloadPhotoUrlList2 != null) {
            preloadPhotoUrlList = preloadPhotoUrlList2;
        }

        List<Photo> photos = new ArrayList<>();
        for(String url : preloadPhotoUrlList) {
            Photo photo = new Photo();
            photo.mPhotoURL = url;
            photo.mApprovalStatus = "1";
            photo.mPhotoURL = photo.mPhotoURL.replace("_s2", "_s1");
            photos.add(photo);
        }
        // only add one profile photo
        if(photos.size() == 0) {
            String photoURLPath = this.memberInfoHandler.memberData.getPhotoS2();
            if (photoURLPath.isEmpty()) {
                photoURLPath = getIntent().getStringExtra("profilePhoto");
            }
            if (!TextUtils.isEmpty(photoURLPath)) {
                Photo photo = new Photo();
                photo.mPhotoURL = photoURLPath;
                photo.mApprovalStatus = "1";
                photo.mPhotoURL = photo.mPhotoURL.replace("_s2", "_s1");
                photos.add(photo);
            }
        }

        // These preview photos are replaced wholesale by the server list in the profile callback.
        memberPhotoHandler.photoDatas.addAll(photos);
        memberPhotoRecyclerView.reloadData(true);

        // fill data
        reloadData_Info();
        reloadData_Photo();

        // SelectorView
        selectorView = findViewById(R.id.selectorView);
        // A tab tap animates the pager to that page, and pager scrolling feeds selection back
        // through the scroll listener below.
        selectorView.delegate = (v, page) -> {
            realViewSwitcher.setCurrentScreen(page, true);
        };
        // The opening tab comes from the "page" extra. At 0 the pager keeps its current screen.
        setTabView(true, true, intent.getIntExtra("page", 0));

        // While dragging, the pager's bottom margin is zeroed and the selector follows the
        // fractional position. When the scroll settles, the margin returns to 15 dp, the options
        // panel closes and the tab settles on the final page.
        realViewSwitcher.mOnScrollChangeListener = new HorizontalPager.OnScrollListener() {
            @Override
            public void onScrollChanged(View view, float percentage) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) realViewSwitcher.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0);
                realViewSwitcher.setLayoutParams(layoutParams);
                selectorView.setSelected(percentage);
            }

            @Override
            public void onScrollEnded(View view, int position) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) realViewSwitcher.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, GeneralHelper.convertDp2Px(MemberProfileActivity.this, 15.0));
                realViewSwitcher.setLayoutParams(layoutParams);
                showOptions(false);

                selectorView.setSelected(position);
            }
        };

        // Observer
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.IMAGE_LIKE_ADDED, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BLOG_LIKE_ADDED, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.BLOG_REPORTED, this);

        // delegate
        YesNoHelper.getSharedHelper(this).addDelegate(this);
        ReportHelper.getSharedHelper(this).addDelegate(this);

        // Request
        mGroupedApiRequest = new GroupedApiRequest(this);
        mGroupedApiRequest.mDelegate = this;
        // Sent with the random key, the share code cached by the photo variant of
        // setTempMemberData, and the private-link flag. The reply goes to
        // didGroupedApiRequestGetMemberProfileFinished, or to didGroupedApiRequestError on
        // failure.
        mGroupedApiRequest.doGetMemberProfile(mRandomKey, memberInfoHandler.memberData.mShareCode, fromPrivatePhotoLink);

        mDatingEventRequest = new DatingEventRequest(this);
        mDatingEventRequest.mDelegate = this;

        mPhotoRequest = new PhotoRequest(this);
        mPhotoRequest.mDelegate = this;
        // Scrolls back to the top 100 ms later, after the pagers and lists have laid out, so the
        // screen opens at the header.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                profile_scroll_view.scrollTo(0, 0);
            }
        }, 100);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home) { // toolbar home (up) button
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPixel.setScreenName(this, "MemberProfileActivity");
        YesNoHelper.getSharedHelper(this).setCurrentActivity(this);


        // 看照片完毕,更新頁面
        if (MemberPhotoFragment.unlockPhotoPkey.size() > 0) {
            memberInfoHandler.memberData.isShowDatingNow = true;
            reloadData_Info();

            if (memberPhotoHandler != null && memberPhotoHandler.photoDatas != null) {
                ArrayList<Photo> photos = memberPhotoHandler.photoDatas;
                for (int i = 0; i < MemberPhotoFragment.unlockPhotoPkey.size(); i++) {
                    for (int j = 0; j < photos.size(); j++) {
                        // The inner loop stops at the first match, so each unlocked key updates at
                        // most one photo.
                        if (photos.get(j).mPkey.equalsIgnoreCase(MemberPhotoFragment.unlockPhotoPkey.get(i))) {
                            photos.get(j).mIsHide = false;
                            photos.get(j).mPhotoURL = MemberPhotoFragment.unlockPhoto.get(i);
                            break;
                        }
                    }
                }

                memberPhotoHandler.photoDatas = photos;
                reloadData_Photo();
                memberPhotoRecyclerView.photoDatas = photos;
                memberPhotoRecyclerView.reloadData(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationCenter.singelton().removeObserver(this);
        YesNoHelper.getSharedHelper(this).removeDelegate(this);
        ReportHelper.getSharedHelper(this).removeDelegate(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == NotificationInfoHandler.View_PROMO_CODE) {
            isReferrerDialogClosed = true;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCdoe_BlockUser) {
                String typeKey = "";
                if(data.hasExtra("typeKey"))
                {
                    typeKey = data.getStringExtra("typeKey");
                }
                if(!typeKey.isEmpty())
                {
                    ReportHelper.getSharedHelper(this).addReport(mMemberKey, typeKey);
                }
            }

            // pass data to the sub fragments
            for (MemberPhotoFragment memberPhotoFragment : mAdapter.photoFragments) {
                if (memberPhotoFragment.isAdded() && memberPhotoFragment.getArguments().getInt(MemberPhotoFragment.ARG_PAGE) == mPager.getCurrentItem()) {
                    memberPhotoFragment.onActivityResult(requestCode, resultCode, data);
                }
            }

        }

        memberPhotoHandler.onActivityResult(requestCode, resultCode, data);
        memberInfoHandler.onActivityResult(requestCode, resultCode, data);
    }

    private void setTabView(boolean showBlog, boolean showDate) {
        setTabView(showBlog, showDate, 0); // default: from 0
    }
    /**
     * Rebuilds the tab labels from scratch: info and photo always come first, and blog and dating
     * add a label and reveal their container. A fromPage of 2 jumps to the third page without
     * animation and selects it. A fromPage of 0 only re-settles on the page already shown.
     */
    private void setTabView(boolean showBlog, boolean showDate, int fromPage) {
        selectorView.removeAllItem();
        selectorView.addItem(memberInfoRecyclerView.title);
        selectorView.addItem(getResources().getString(R.string.general_photo));
        if(showBlog) {
            View view_blog = findViewById(R.id.containerMemberBlogView);
            view_blog.setVisibility(View.VISIBLE);
            selectorView.addItem(getResources().getString(R.string.tab_blog));
        }
        if(showDate) {
            View view_date = findViewById(R.id.containerMemberDatingView);
            view_date.setVisibility(View.VISIBLE);
            selectorView.addItem(getResources().getString(R.string.tab_dating));
        }
        selectorView.reloadView();
        realViewSwitcher.invalidate();
        if(fromPage > 0) {
            realViewSwitcher.setCurrentScreen(fromPage, false);
            selectorView.setSelected(fromPage);
        } else {
            realViewSwitcher.setCurrentScreen(realViewSwitcher.getCurrentScreen(), true);
        }
    }

    /**
     * Visibility is set both before the fade and again when it ends. A new call that starts
     * another fade replaces the end listener of the one before.
     */
    private void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns early when already in the requested state, so scroll events do not restart the fade.
     * Only alpha changes over 333 ms, and the panel keeps its layout space.
     */
    public void showOptions(boolean show) {

        if (show == isOptionShow) {
            return;
        }

        isOptionShow = show;
        if (show) {
            llOptions.animate().alpha(1.0f).setDuration(333).start();
        } else {
            llOptions.animate().alpha(0.0f).setDuration(333).start();
        }
    }

    /**
     * Acts only while the panel is shown. Confirming files a "999" report for this member and
     * closes the screen; ReportHelperAddFinish returns early for that reason.
     */
    private void notSuitable() {
        if(!isOptionShow) {
            return;
        }

        showOptions(false);
        String title = getResources().getString(R.string.member_profile_alert_title_notsuitable);
        String msg = getResources().getString(R.string.member_profile_alert_msg_notsuitable);
        AppAlertView alert = new AppAlertView(this);
        alert.setTitle(title);
        alert.addMessage(msg);
        alert.addButton(getResources().getString(R.string.general_cancel), null);
        alert.addButton(getResources().getString(R.string.general_confirm), (View v) -> {
            ReportHelper.getSharedHelper(this).addReport(mMemberKey, "999");
            this.finish();
        });
        alert.show();
    }

    /**
     * The report result arrives in ReportHelperAddFinish or ReportHelperError through the shared
     * helper's delegate list.
     */
    public void reportUser(String reason) {
        showOptions(false);

        ReportHelper.getSharedHelper(this).addReport(mMemberKey, reason);
    }

    /**
     * Acts only while the panel is shown. It opens the type picker for "reportuserreason". On
     * success the chosen typeKey is reported, or an empty string if none came back. An empty
     * reason is not "999", so ReportHelperAddFinish shows its alert for it.
     */
    public void intentToReport() {
        if(!isOptionShow) {
            return;
        }

        showOptions(false);

        Intent intent_block = new Intent(this, TypeSelectionActivity.class);
        intent_block.putExtra("typeName", "reportUserReason".toLowerCase());
        intent_block.putExtra("typeTitle", getResources().getString(R.string.member_profile_block_reason));
        ActivityResultHelper.init(this).startForResult(intent_block, 0, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {

                    String typeKey = "";
                    if(data.hasExtra("typeKey"))
                    {
                        typeKey = data.getStringExtra("typeKey");
                    }

                    reportUser(typeKey);
                }
            }
        });
    }

    @Override
    public void onNotification(NotificationCenter.Notification notification) {
        if (notification.getId() == NotificationCenter.NotificationID.IMAGE_LIKE_ADDED) {
            if (notification.getInfo() instanceof String) {
                if (memberPhotoHandler.photoDatas != null) {
                    String photoPKey = (String) notification.getInfo();
                    if (!TextUtils.isEmpty(photoPKey)) {
                        for (Photo photo : memberPhotoHandler.photoDatas) {
                            if (photo != null && !TextUtils.isEmpty(photo.mPkey) && photo.mPkey.equals(photoPKey)) {
                                photo.setLikeAndChangeNum(true);
                                break;
                            }
                        }
                    }
                    if(memberPhotoRecyclerView!=null) {
                        memberPhotoRecyclerView.reloadData(false);
                    }
                }
            }
        }
        else if (notification.getId() == NotificationCenter.NotificationID.BLOG_LIKE_ADDED) {
            if (notification.getInfo() instanceof String) {
                if (memberBlogHandler.getBlogDatas() != null) {
                    String blogPkey = (String) notification.getInfo();
                    if (!TextUtils.isEmpty(blogPkey)) {
                        for (Blog blog : memberBlogHandler.getBlogDatas()) {
                            if (blog.mPkey.equals(blogPkey)) {
                                blog.setLikeAndChangeNum(true);
                                break;
                            }
                        }
                    }
                    if(memberBlogRecyclerView!=null) {
                        memberBlogRecyclerView.reloadData(false);
                    }
                }
            }
        }
        else if (notification.getId() == NotificationCenter.NotificationID.BLOG_REPORTED) {
            if (notification.getInfo() instanceof String) {
                if (memberBlogHandler.getBlogDatas() != null) {
                    String blogPkey = (String) notification.getInfo();
                    if (!TextUtils.isEmpty(blogPkey)) {
                        ArrayList<Blog> blogs = memberBlogHandler.getBlogDatas();
                        // Removing from the list inside a for-each loop would make the next
                        // iteration throw ConcurrentModificationException. Breaking right after
                        // remove means no further element is read.
                        for (Blog blog : blogs) {
                            if (blog.mPkey.equals(blogPkey))
                            {
                                blogs.remove(blog);
                                memberBlogRecyclerView.reloadData(false);
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Redraws the header text from memberData. An empty occupation shows the looping loading bar,
     * and an empty location hides its row. A location that is one space is a placeholder that
     * shows the loading bar. An empty intro hides its block, and the like icon follows mIsLiked.
     */
    private void reloadData_Info() {
        // name
        tvName.setText(memberInfoHandler.memberData.getMemberProfileFormattedNameAndAge(this, false));

        // occupation
        if (memberInfoHandler.memberData.mIndustry != null && !memberInfoHandler.memberData.mIndustry.isEmpty()) {
            viewOccupationLoading.clearAnimation();
            viewOccupationLoading.setVisibility(View.GONE);
            llOccupation.setVisibility(View.VISIBLE);
            tvOccupation.setText(memberInfoHandler.memberData.mIndustry);
        } else {
            tvOccupation.setText("");
            viewOccupationLoading.setVisibility(View.VISIBLE);
            viewOccupationLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.profile_loading));
        }

        // location
        if (memberInfoHandler.memberData.mLocation != null && !memberInfoHandler.memberData.mLocation.isEmpty()) {
            // The single-space location keeps the row visible with the loading animation instead
            // of hiding it.
            if (memberInfoHandler.memberData.mLocation.equalsIgnoreCase(" ")) {
                llLocation.setVisibility(View.VISIBLE);
                tvLocation.setText("");
                viewLocationLoading.setVisibility(View.VISIBLE);
                viewLocationLoading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.profile_loading));
            } else {
                viewLocationLoading.clearAnimation();
                viewLocationLoading.setVisibility(View.GONE);
                llLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(memberInfoHandler.memberData.mLocation);
            }
        } else {
            llLocation.setVisibility(View.GONE);
        }


        // info
        if (memberInfoHandler.memberData.mInfo != null && !memberInfoHandler.memberData.mInfo.isEmpty()) {
            llIntro.setVisibility(View.VISIBLE);
            tvIntro.setText(memberInfoHandler.memberData.mInfo);
        } else {
            llIntro.setVisibility(View.GONE);
        }
        // like
        if (memberInfoHandler.memberData.mIsLiked) {
            ivLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_card_liked));
        } else {
            ivLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_card_like));
        }

        // The dating-now button sits below the name, so its top margin needs the name's laid-out
        // line count: (lines − 1) × 30 + 40 dp, which is 40 dp for one line and 70 dp for two. The
        // listener removes itself after its first pass, so each call of reloadData_Info adjusts
        // the button once.
        tvName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // rlDatingNow
                boolean show = memberInfoHandler.memberData.isShowDatingNow;
                if (hasShowDateMemberNow) {
                    show = showDateMemberNow;
                }
                rlDatingNow.setVisibility(show ? View.VISIBLE : View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlDatingNow.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, GeneralHelper.convertDp2Px(MemberProfileActivity.this,(tvName.getLineCount() - 1) * 30 + 40), layoutParams.rightMargin, layoutParams.bottomMargin);
                rlDatingNow.setLayoutParams(layoutParams);

                tvName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
    }

    /**
     * Builds a new adapter on every call from a copy of photoDatas, so later edits to the handler
     * list do not reach the pager until this runs again. The page shown before is kept when it is
     * still in range, and the indicator appears only with two or more photos.
     */
    private void reloadData_Photo() {

        if (memberPhotoHandler.photoDatas.size() > 0) {
            this.ivMemberPhotoEmpty.setVisibility(View.GONE);
        } else {
            this.ivMemberPhotoEmpty.setVisibility(View.VISIBLE);
        }

        // On the first call mAdapter is null, so the pager opens at page 0. A saved page of 0 also
        // needs no restore.
        int currentItem = 0;
        if(mAdapter != null) {
            currentItem = mPager.getCurrentItem();
        }

        ArrayList<Photo> photos = new ArrayList<>(memberPhotoHandler.photoDatas);

        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), photos, canUsePhotoLike);
        mPager = findViewById(R.id.VPMemberPhoto);
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(2);
        mPager.setAlpha(0.9f);
        mIndicator = findViewById(R.id.indicator);
        if (photos.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.attachToPager(mPager);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }

        if(currentItem>0 && currentItem<mAdapter.getCount())
        {
            mPager.setCurrentItem(currentItem);
        }

    }

    /**
     * When the helper shows a popup, progress hides and isRequesting clears 1 s after its result.
     * Otherwise the message alert or an empty message clears the flag. In every path, both chat
     * listings are marked to reload and a refresh is posted with the current event's pkey or null.
     */
    @Override
    public void didRequestDatingInvite(DatingEventRequest request, String result, String msg, int showPopupType, int redirectActionType, PopupOrRedirectData popupOrRedirectDataRecord) {

        if (!PopupOrRedirectHelper.show(this, popupOrRedirectDataRecord, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                showProgress(false);
                new Handler().postDelayed(()-> {isRequesting = false;}, 1000);
            }
        })) {
            showProgress(false);
            if (msg != null && !msg.isEmpty()) {
                AppAlertView alert = new AppAlertView(this);
                alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                alert.addMessage(msg);
                alert.addButton(getResources().getString(R.string.general_confirm), null);
                alert.setCancelable(false);
                alert.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isRequesting = false;
                    }
                });
                alert.show();
            } else {
                isRequesting = false;
            }
        }

        // Cached listing objects are not reloaded here; they are flagged so their screens fetch
        // again when next shown.
        DataObject mDataObject = DataLoader.SharedLoader(this).getDataWithKey("ChatListing_AllMember");
        DataObject mDataObjectForMainView = DataLoader.SharedLoader(this).getDataWithKey("ChatListing_DatingMember");
        if (mDataObject != null) {
            mDataObject.mReloadNow = true;
        }
        if (mDataObjectForMainView != null) {
            mDataObjectForMainView.mReloadNow = true;
        }

        DatingEvent datingEvent = memberDatingHandler.getDatingEvent();
        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.REFRESH_CHAT_LISTING, datingEvent == null ? null : datingEvent.datingPkey);
    }

    @Override
    public void YesNoHelperAddYesNo(String otherUserKey) {

    }

    @Override
    public void didDeleteDatingEvent(DatingEventRequest request, String message) {

    }

    @Override
    public void didEditDatingEvent(DatingEventRequest request) {

    }

    /**
     * A null member means the profile cannot be shown: the alert's button finishes the screen.
     * Otherwise this replaces the preview photos, info, blogs and dating event with server data,
     * rebuilds the tabs and redraws the header and photos.
     */
    @Override
    public void didGroupedApiRequestGetMemberProfileFinished(String message, Member memberView, Member memberEdit, ArrayList<Blog> blogs, ArrayList<Photo> photos, Member textChat, DatingEvent latestDating, boolean showBlock, boolean showDateMemberNow, boolean hasShowDateMemberNow) {
        if(memberView == null) {
            AppGlobal.showAlertConfirmOnly(this, message, (v)->{ finish(); });
            return;
        }

        this.showDateMemberNow = showDateMemberNow;
        this.hasShowDateMemberNow = hasShowDateMemberNow;

        isProfileLoaded = true;

        // photos
        memberPhotoHandler.photoDatas.clear();
        memberPhotoHandler.photoDatas.addAll(photos);
        memberPhotoRecyclerView.reloadData(false);

        // Any private photo that is already visible turns on dating-now. It is set on memberView
        // before setProfileInfo merges that object into memberData.
        if (memberPhotoHandler.photoDatas != null) {
            for (int i = 0; i < memberPhotoHandler.photoDatas.size(); i++) {
                if (memberPhotoHandler.photoDatas.get(i).mIsPrivate && !memberPhotoHandler.photoDatas.get(i).mIsHide) {
                    memberView.isShowDatingNow = true;
                    break;
                }
            }
        }

        // info
        boolean isLiked = memberInfoHandler.memberData.mIsLiked;
        this.memberInfoHandler.memberData.setProfileInfo(memberView, 2);
        this.memberInfoHandler.memberData.isProfileDataLoaded = true;
        if(isLiked && !this.memberInfoHandler.memberData.mIsLiked) {
            this.memberInfoHandler.memberData.mIsLiked = isLiked;
        }
        this.memberInfoRecyclerView.reloadData();

        // blogs
        this.memberBlogHandler.setBlogDatas(blogs);
        this.memberBlogRecyclerView.reloadData(false);

        // dating
        if(latestDating!=null) {
            // The event carries this screen's random key, which didClickJoinButton later sends
            // with the join request.
            latestDating.mRandomKey = mRandomKey;
            this.memberDatingHandler.setDatingEvent(latestDating);
            this.memberDatingRecyclerView.reloadData(false);
        } else {
            this.memberDatingHandler.clearDatingEvent();
            this.memberDatingRecyclerView.reloadData(false);
        }
        // tabs
        setTabView(true, true);

        // ui
        reloadData_Info();
        reloadData_Photo();
    }

    @Override
    public void didGroupedApiRequestError(GroupedApiRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        // check login
        Boolean isReLogin = GeneralHelper.isForceReLogin(this, errorType, responseCode);
        if(isReLogin) {
            return;
        }

        if(requestType != 3) {
            return;
        }

        AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode), (v)->{ finish(); });
    }

    @Override
    public void YesNoHelperAddYesNoFinished(Boolean showPopAlert, String userKey) {
        if(!userKey.equalsIgnoreCase(memberInfoHandler.memberData.mPkey)) {
            return;
        }

        memberInfoHandler.memberData.mIsLiked = !showPopAlert;
        reloadData_Info();
    }

    @Override
    public void YesNoHelperAddYesNoFail(String userKey) {
        // reset
        memberInfoHandler.memberData.mIsLiked = false;
        reloadData_Info();
    }

    @Override
    public void didDatingClickNo(DatingEventRequest request, String error, boolean exceedMaxJoinDatingChance) {
        if (exceedMaxJoinDatingChance) {
            DataLoader.SharedLoader(this).updateIsJoin("YesNoListing_Default", null);
        }
    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest request, String error, boolean exceedMaxJoinDatingChance) {
        DatingEvent datingEvent = memberDatingHandler.getDatingEvent();
        if (datingEvent != null) {
            datingEvent.isJoinedRecord = true;
        }
        memberDatingRecyclerView.reloadData(false);

        if (datingEvent != null) {
            DataLoader.SharedLoader(this).updateIsJoin("YesNoListing_Default", datingEvent);

            DataLoader.SharedLoader(this).updateIsJoin("DatingEventListing", datingEvent);
        }

        if (exceedMaxJoinDatingChance) {
            // 清空當前活動
            DataLoader.SharedLoader(this).updateIsJoin("YesNoListing_Default", null);
        }

        // reload chat listings
        DataObject mDataObject = DataLoader.SharedLoader(this).getDataWithKey("ChatListing_AllMember");
        if (mDataObject != null) {
            mDataObject.mReloadNow = true;
        }

        DataObject mDataObjectNew = DataLoader.SharedLoader(this).getDataWithKey("ChatListing_DatingMember");
        if (mDataObjectNew != null) {
            mDataObjectNew.mReloadNow = true;
        }

        DataObject datingEventView = DataLoader.SharedLoader(this).getDataWithKey("DatingEvent_JoinedListing");
        if (datingEventView != null) {
            datingEventView.mReloadNow = true;
        }

        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.REFRESH_CHAT_LISTING, datingEvent == null ? null : datingEvent.datingPkey);

        MainContentActivity.UpdateChatDataImmediately();

        SharedPreferences pref = getSharedPreferences("melvetra", MODE_PRIVATE);
        // The join hint alert shows once. The flag in the "melvetra" preferences is turned off right
        // after the first showing.
        boolean showDatingAlert = pref.getBoolean("ShowDatingAlert", true);
        if (showDatingAlert) {
            AppAlertView alertView = new AppAlertView(this);
            alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alertView.addMessage(getResources().getString(R.string.dating_joinevent_alert));
            alertView.addButton(R.string.general_confirm, null);
            alertView.show();

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("ShowDatingAlert", false);
            editor.apply();
        }
    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectDataRecord, int tag) {
        memberDatingRecyclerView.reloadData(false);
        showProgress(false);

        if (PopupOrRedirectHelper.show(this, popupOrRedirectDataRecord, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult_Processing(boolean processing) {
                memberDatingRecyclerView.reloadData(processing);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                new Handler().postDelayed(()-> {isRequesting = false;}, 1000);
            }
        })) {
            return;
        }

        if (message != null && !message.isEmpty()) {
            AppAlertView alert = new AppAlertView(this);
            alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(message);
            alert.addButton(R.string.general_confirm, null);
            alert.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isRequesting = false;
                }
            });
            alert.show();
        } else {
            isRequesting = false;
        }
    }

    @Override
    public void didBeforeJoinEvent(DatingEventRequest request, String error, boolean exceedMaxJoinDatingChance, DatingEvent.DatingBeforeJoinInfo info) {
        this.didDatingClickNo(request, error, exceedMaxJoinDatingChance);

        info.datingEvent = memberDatingHandler.getDatingEvent();
        if(info.datingEvent != null) {
            info.datingEvent.isJoinedRecordTemp = false;
            info.runJoinEvent(this, new DatingEvent.DatingBeforeJoinInfo.OnRunBeforeJoin() {
                @Override
                public void didClickJoinButton(DatingEvent.DatingBeforeJoinInfo info) {
                    info.datingEvent.isJoinedRecordTemp = true;
                    mDatingEventRequest.requestJoinDatingEvent(info.datingEvent.datingPkey, info.datingEvent.userPkey, info.templateKey, info.messageTemplate, info.datingEvent.mRandomKey);
                }

                @Override
                public void didClickCancelButton(DatingEvent.DatingBeforeJoinInfo info) {}
            });
        }
    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectDataRecord, String key, boolean exceedMaxJoinDatingChance, int tag) {
        this.didDatingEventError(request, requestType, message, errorType, responseCode, popupOrRedirectDataRecord, tag);
        // event didn't finished
        if(requestType == 9) {
            this.didDatingClickNo(request, null, exceedMaxJoinDatingChance);
        }
        // reset
        DatingEvent datingEvent = memberDatingHandler.getDatingEvent();
        if(datingEvent!=null) {
            if(requestType == 3) {
                datingEvent.isJoinedRecord = false;
            }
            datingEvent.isJoinedRecordTemp = false;
        }
        memberDatingRecyclerView.reloadData(false);
    }

    @Override
    public void didPhotoRequest_AddLikeFinished(String message, String photoPkey) {
        if (!TextUtils.isEmpty(message)) {
            AppAlertView alert = new AppAlertView(MemberProfileActivity.this);
            alert.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            alert.addMessage(message);
            alert.addButton(R.string.general_confirm, null);
            alert.show();
        }

        // 按讚成功 Notify ViewPhotos相關頁面更新
        NotificationCenter.singelton().postNotification(null, NotificationCenter.NotificationID.IMAGE_LIKE_ADDED, photoPkey);
    }

    @Override
    public void didPhotoRequest_UnlockPrivatePhoto(String photoPkey, String photoURL) {
        if (TextUtils.isEmpty(photoPkey))
            return;

        unlockPhotoGridView(photoPkey, photoURL);

        ArrayList<Photo> datas = mAdapter.photos;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (photoPkey.equalsIgnoreCase(datas.get(i).mPkey)) {
                    datas.get(i).mIsHide = false;
                    datas.get(i).mPhotoURL = photoURL;

                    for (MemberPhotoFragment fragment : mAdapter.photoFragments) {
                        if (fragment.isAdded() && fragment.getArguments().getInt(MemberPhotoFragment.ARG_PAGE) == i) {
                            fragment.refresh();
                        }
                    }
                }
            }
        }


    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode, PopupOrRedirectData popupOrRedirectDataRecord, int tag, String photoKey) {
        boolean login = GeneralHelper.isForceReLogin(this, errorType, responseCode);
        if (login) return;

        // 發生問題就得退回成未like狀態
        if (requestType == 7) {
            if (tag >= 0 && tag < memberPhotoHandler.photoDatas.size()) {
                Photo photo = memberPhotoHandler.photoDatas.get(tag);
                photo.mUserLiked = false;
                photo.mLikeNum--;
                memberPhotoRecyclerView.reloadData(false);
            }
        }

        if (PopupOrRedirectHelper.show(this, popupOrRedirectDataRecord, true, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {}
        })) {
            return;
        }

        if (message != null && !message.isEmpty()) {

            String rtnMsg = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(this, rtnMsg, null);
        }
    }

    /**
     * Turns the dating-now button on directly, without a layout pass. Each matching grid photo is
     * made visible with its new URL and recorded in the static unlock lists, so onResume reapplies
     * the unlock after other screens.
     */
    public void unlockPhotoGridView(String photoPkey, String photoURL) {
        // rlDatingNow
        memberInfoHandler.memberData.isShowDatingNow = true;
        rlDatingNow.setVisibility(View.VISIBLE);

        ArrayList<Photo> datas = memberPhotoRecyclerView.photoDatas;
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                if (photoPkey.equalsIgnoreCase(datas.get(i).mPkey)) {
                    datas.get(i).mIsHide = false;
                    datas.get(i).mPhotoURL = photoURL;

                    MemberPhotoFragment.unlockPhotoPkey.add(photoPkey);
                    MemberPhotoFragment.unlockPhoto.add(photoURL);

                    memberPhotoRecyclerView.reloadData(false);
                }
            }
        }
    }

    /**
     * The header pager. getItem builds a new fragment for each request, and photoFragments keeps
     * every instance ever created, so callers filter by isAdded and ARG_PAGE to reach the live
     * page.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Photo> photos;
        private ArrayList<MemberPhotoFragment> photoFragments = new ArrayList<>();
        private boolean canUsePhotoLike;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<Photo> photos, boolean canUsePhotoLike) {
            super(fm);
            this.photos = photos;
            this.canUsePhotoLike = canUsePhotoLike;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Fragment getItem(int position) {

            MemberPhotoFragment fragment = MemberPhotoFragment.newInstance(position, photos.get(position), photos, canUsePhotoLike);
            if (!photoFragments.contains(fragment)) {
                photoFragments.add(fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void ReportHelperAddFinish(String message, String reason, String ReportUserKey) {
        // "999" is the not-suitable report, which shows no alert
        boolean isNotSuitable = reason.length() > 0 ? reason.equalsIgnoreCase("999") : false;
        if (isNotSuitable) {
            return;
        }

        memberInfoHandler.memberData.mIsBlocked = true;

        String msg = message;
        if (msg == null || msg.trim().isEmpty()) {
            msg = getResources().getString(R.string.member_profile_report_user_success_msg);
        }

        AppAlertView alertView = new AppAlertView(this);
        alertView.setTitle(R.string.Activity_Msg_Alert_Title);
        alertView.addMessage(msg);
        alertView.addButton(R.string.general_confirm, null);
        alertView.show();
    }

    @Override
    public void ReportHelperRemoveFinish(String message, String ReportUserKey) {
        memberInfoHandler.memberData.mIsBlocked = false;
    }

    @Override
    public void ReportHelperError(ReportUserRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        boolean isReLogin = GeneralHelper.isForceReLogin(this, errorType, responseCode);
        if (isReLogin) {
            return;
        }

        String msg = AppGlobal.showErrorMeesageWithType(MemberProfileActivity.this, message, errorType, this, request, requestType, responseCode);
        AppGlobal.showAlertConfirmOnly(this, msg, null);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


}
