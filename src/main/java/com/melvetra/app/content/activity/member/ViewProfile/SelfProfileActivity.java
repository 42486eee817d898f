/*
 * Shows and edits the signed-in member's own profile. The screen has a square photo header with
 * name, location, occupation and VIP expiry rows, above a pager with an info tab and a photo tab.
 * onCreate connects a MemberPhotoHandler and a MemberInfoHandler to their recycler views and fills
 * them from the cached global member. It then asks GroupedApiRequest for the full profile; when
 * that returns, the global member is updated and saved, and both tabs and the header are redrawn.
 * The name is edited inline and sent through MemberRequest, and photo-change notifications or a
 * confirmed upload-type choice trigger another profile fetch.
 */
package com.melvetra.app.content.activity.member.ViewProfile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.HorizontalPager;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoHandler;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoHandler;
import com.melvetra.app.content.activity.member.photoManage.MemberPhotoRecyclerView;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.content.dialog.ChooseUploadPhotoTypeDialog;
import com.melvetra.app.content.dialog.SharePrivatePhotoDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.MemberHelper;
import com.melvetra.app.content.helper.NotificationCenter;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.other.CustomEditText;
import com.melvetra.app.request.GroupedApiRequest;
import com.melvetra.app.request.MemberRequest;
import com.melvetra.app.request.PhotoRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the callback target for the grouped profile fetch, the name update, the photo requests
 * and NotificationCenter. Each request object sends its results back here through the matching
 * interface method.
 */
public class SelfProfileActivity extends AppCompatActivity implements GroupedApiRequest.Delegate, MemberRequest.UpdateMemberDetailDelegate, PhotoRequest.Delegate, NotificationCenter.Notifiable {

    /**
     * Tab indices follow the order of the selector items added in onCreate (info first, then
     * photos), and are passed straight to the pager's setCurrentScreen.
     */
    public static final int Tab_info = 0;
    public static final int Tab_Photo = 1;
    private static final int RequestCode_ChooseUploadPhoto = 100;
    /**
     * Key of the signed-in member, passed to every doGetMemberProfile call; it is read from the
     * global member in onCreate before the first fetch.
     */
    private String mRandomKey;
    private View mProgressView;
    private LinearLayout llVipInfo, llPhotoVipInfo;
    private LinearLayout llLocation, llName, llOccupation;
    private TextView tvName, tvLocation, tvOccupation;
    private TextView tvVipExpireDate, tvPhotoVipExpireDate;
    private ImageView ivProfile, ivCamera;
    private RelativeLayout rl_photo;
    private NestedScrollView profile_scroll_view;

    //Name Properties
    private CustomEditText txtEdit;
    private TextView tvSave;
    private RelativeLayout rlEditName;
    /**
     * valName is the field name sent in the update request ("name"); displayVal holds the approved
     * name, tempVal the pending name, and valApproved an approval flag stored as text.
     */
    private String valName = "", displayVal = "", tempVal = "", valApproved = "";
    /**
     * isLoading blocks a second submission once one has started; the success callback clears it,
     * and so does reopening the editor.
     */
    private boolean saveNow = true, isLoading = false;

    private HorizontalPager realViewSwitcher;
    private SelectorContentView selectorView;

    /**
     * Initial pager page, taken from the launching intent's "type" extra.
     */
    private int defaultTab = Tab_info;
    private boolean mIsProfileLoaded = false;

    private MemberInfoHandler memberInfoHandler;
    private MemberInfoRecyclerView memberInfoRecyclerView;
    private MemberRequest memberRequest;
    /**
     * Blocks repeated share-link requests; it is cleared one second after either the success or
     * the error callback.
     */
    private boolean isRequesting = false;

    private GroupedApiRequest mGroupedApiRequest;
    private MemberPhotoHandler memberPhotoHandler;
    private MemberPhotoRecyclerView memberPhotoRecyclerView;
    private boolean showPrivatePhoto;
    private PhotoRequest photoRequest;
    private boolean showSharePrivatePhoto;
    private boolean canUsePhotoLike;
    /**
     * Stops a double tap from opening the upload-type dialog twice; onResume resets it.
     */
    private boolean isShowUploadAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar was just given the layout's toolbar, so getSupportActionBar returns
        // it here rather than null.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        llVipInfo = (LinearLayout) findViewById(R.id.llVIPInfo);
        llPhotoVipInfo = (LinearLayout) findViewById(R.id.llPhotoVIPInfo);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvOccupation = (TextView) findViewById(R.id.tvOccupation);
        tvVipExpireDate = (TextView) findViewById(R.id.tvVipExpireDate);
        tvPhotoVipExpireDate = (TextView) findViewById(R.id.tvPhotoVipExpireDate);
        ivProfile = (ImageView) findViewById(R.id.ivPhoto);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        mProgressView = findViewById(R.id.upload_progress);
        llLocation = (LinearLayout) findViewById(R.id.llLocation);
        llName = (LinearLayout) findViewById(R.id.llName);
        llOccupation = (LinearLayout) findViewById(R.id.llOccupation);
        realViewSwitcher = (HorizontalPager) findViewById(R.id.viewPager);
        tvName = findViewById(R.id.tvName);
        rl_photo = findViewById(R.id.rl_photo);
        profile_scroll_view = findViewById(R.id.profile_scroll_view);
        // These preference flags are read once and copied into the photo recycler view, so changes
        // made elsewhere show only when the activity is recreated.
        canUsePhotoLike = Pref.getBooleanPref(SelfProfileActivity.this, "canUsePhotoLike", false);
        showPrivatePhoto = Pref.getBooleanPref(SelfProfileActivity.this, "showPrivatePhoto", false);
        showSharePrivatePhoto = Pref.getBooleanPref(SelfProfileActivity.this, "showSharePrivatePhoto", false);

        // Make the photo area square
        rl_photo.post(() -> {
            int w = rl_photo.getWidth();
            ViewGroup.LayoutParams params = rl_photo.getLayoutParams();
            params.height = w;
            rl_photo.setLayoutParams(params);
        });

        if (getIntent() != null) {
            defaultTab = getIntent().getIntExtra("type", Tab_info);
        }

        // The lambda reads memberPhotoHandler when it is clicked, so creating the handler on the
        // following line is enough.
        ivCamera.setOnClickListener(view -> memberPhotoHandler.uploadPhoto(view));

        memberPhotoHandler = new MemberPhotoHandler(this);
        memberPhotoHandler.delegate = new MemberPhotoHandler.MemberPhotoHandlerDelegate() {
            @Override
            public void reloadMemberPhoto() {
                // Any photo change the handler reports reloads the whole profile; the callback's
                // result then refills photoDatas.
                mGroupedApiRequest.doGetMemberProfile(mRandomKey);
            }

            @Override
            public void showViewProgress(boolean show) {
                showProgress(show);
            }

            @Override
            public void reloadRecyclerView() {
                memberPhotoRecyclerView.reloadData(false);
            }

            @Override
            public void uploadPhotoFinished() {

            }
        };

        memberPhotoRecyclerView = findViewById(R.id.memberPhotoRecyclerView);
        memberPhotoRecyclerView.showSharePrivatePhoto = this.showSharePrivatePhoto;
        memberPhotoRecyclerView.canUsePhotoLike = this.canUsePhotoLike;
        memberPhotoRecyclerView.isSelfProfile = true;
        memberPhotoRecyclerView.showUploadPhoto = true;
        // The recycler view shares the handler's list instance, so clearing and refilling
        // photoDatas after a fetch takes effect once reloadData is called.
        memberPhotoRecyclerView.photoDatas = memberPhotoHandler.photoDatas;
        memberPhotoRecyclerView.placeholderImage = R.drawable.image_placeholder;
        memberPhotoRecyclerView.onItemClickListener = new MemberPhotoRecyclerView.OnItemClickListener() {

            @Override
            public void onSharePrivatePhotoClicked() {
                if (!isRequesting) {
                    isRequesting = true;
                    showProgress(true);
                    photoRequest.getPrivatePhotoShareLink();
                }
            }

            @Override
            public void onUploadPhotoClicked(View view) {
                // With private photos enabled, the user first picks the photo type in a dialog
                // activity; its result comes back to onActivityResult under
                // RequestCode_ChooseUploadPhoto. Otherwise the upload starts directly.
                if (showPrivatePhoto) {
                    {
                        if (!isShowUploadAlert) {
                            isShowUploadAlert = true;
                            Intent intent = new Intent(SelfProfileActivity.this, ChooseUploadPhotoTypeDialog.class);
                            startActivityForResult(intent, RequestCode_ChooseUploadPhoto);
                            AnimationHelper.intentDialogAnimation(SelfProfileActivity.this);
                        }
                    }
                } else
                    memberPhotoHandler.uploadPhoto(view);
            }

            @Override
            public void onItemPhotoClicked(View v, Photo photo) {
                // The handler receives both the photo and its position, found by searching the
                // shared list.
                memberPhotoHandler.imageAction(memberPhotoHandler.photoDatas.indexOf(photo), photo);
            }

            @Override
            public void onItemLikeClicked(Photo photo, int position) {
                // Tapping a photo's like count opens the list of likes for that photo.
                Intent intent = new Intent(SelfProfileActivity.this, LikeListActivity.class);
                intent.putExtra("content", photo);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        };

        // First draw uses whatever photos are cached; the profile fetch below replaces them.
        memberPhotoRecyclerView.reloadData(true);

        memberInfoHandler = new MemberInfoHandler(this);
        memberInfoHandler.mIsProfileLoaded = false;
        memberInfoHandler.memberData = AppGlobal.mMember();
        // A "loading" text stands in for undisclosed fields until the fetch finishes, when it is
        // swapped for the "not entered" text.
        memberInfoHandler.strNotDisclosed = getResources().getString(R.string.profile_not_disclosed_loading);
        memberInfoHandler.delegate = new MemberInfoHandler.MemberInfoDelegate() {

            @Override
            public void reloadMemberInfo() {
                memberInfoRecyclerView.reloadData();
                // After an info edit, both the list and the header rows (name, location,
                // occupation, VIP) are refreshed.
                reloadData_Info();
            }

            @Override
            public void showViewProgress(boolean show) {
                showProgress(show);
            }
        };
        memberInfoRecyclerView = findViewById(R.id.memberInfoRecyclerView);

        memberInfoRecyclerView.title = getResources().getString(R.string.profile_about_your);
        memberInfoRecyclerView.editData = memberInfoHandler.memberData;
        memberInfoRecyclerView.displayData = memberInfoHandler.memberData;
        memberInfoRecyclerView.setListingType(1);
        // Keys from list rows go to the handler's selector. The location and occupation header
        // rows reuse this same listener with fixed keys.
        memberInfoRecyclerView.onItemClickListener = (view, key) -> memberInfoHandler.showSelectionView(key);
        memberInfoRecyclerView.reloadData();

        // Must run after memberInfoHandler is built, because it reads the name fields from
        // memberData and creates the request objects used later.
        initNameText();
        llName.setOnClickListener(v -> txtEdit.requestFocus());
        llLocation.setOnClickListener(v -> memberInfoRecyclerView.onItemClickListener.onItemInfoClicked(v, "location"));
        llOccupation.setOnClickListener(v -> memberInfoRecyclerView.onItemClickListener.onItemInfoClicked(v, "occupation"));
        reloadData_Info();
        reloadData_Photo();

        mRandomKey = AppGlobal.mMember().mRandomKey;

        selectorView = (SelectorContentView) findViewById(R.id.selectorView);
        // The selector and the pager stay in sync both ways: tapping an item animates the pager,
        // and pager scrolling updates the selector highlight.
        selectorView.delegate = (view, index) -> realViewSwitcher.setCurrentScreen(index, true);
        selectorView.addItem(getResources().getString(R.string.profile_about_your));
        selectorView.addItem(getResources().getString(R.string.general_photo));

        realViewSwitcher.mOnScrollChangeListener = new HorizontalPager.OnScrollListener() {
            @Override
            public void onScrollChanged(View view, float position) {
                selectorView.setSelected(position);
            }

            @Override
            public void onScrollEnded(View view, int position) {
                selectorView.setSelected(position);
                // When a page settles, the outer scroll view returns to the top so the new tab
                // starts at its first row.
                profile_scroll_view.scrollTo(0, 0);
            }
        };

        mGroupedApiRequest = new GroupedApiRequest(this);
        mGroupedApiRequest.mDelegate = this;
        mGroupedApiRequest.doGetMemberProfile(mRandomKey);

        // The switch to the requested tab is posted 200 ms later instead of being made during
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                realViewSwitcher.setCurrentScreen(defaultTab, true);
            }
        }, 200);

        // Both observers are removed together in onDestroy.
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.PHOTO_UPDATED, this);
        NotificationCenter.singelton().addObserver(NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow just closes the screen; no result is set.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "SelfProfileActivity");
        // Returning from the upload-type dialog lands here, which allows the dialog to be opened
        // again.
        isShowUploadAlert = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.singelton().removeObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The upload-type dialog's result is handled here alone. A confirmed choice refetches the
        // profile, and returning keeps this request code away from the two handlers.
        if (requestCode == RequestCode_ChooseUploadPhoto) {
            if (resultCode == RESULT_OK) {
                mGroupedApiRequest.doGetMemberProfile(mRandomKey);
            }
            return;
        }

        // Every other request code, including the 20003 sent after a name update, is offered to
        // both the photo and info handlers.
        memberPhotoHandler.onActivityResult(requestCode, resultCode, data);
        memberInfoHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. A tap outside the focused text field's on-screen bounds
        // saves the name, and the event is still dispatched normally afterward.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    saveName();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    //Name Methods
    private void initNameText() {
        // Both request objects are created here rather than in onCreate, so the photo-share
        // request depends on this method having run.
        memberRequest = new MemberRequest(this);
        memberRequest.mUpdateDelegate = this;

        photoRequest = new PhotoRequest(SelfProfileActivity.this);
        photoRequest.mDelegate = SelfProfileActivity.this;
        txtEdit = findViewById(R.id.txtEdit);
        tvSave = findViewById(R.id.tvSave);
        rlEditName = findViewById(R.id.rlEditName);
        valName = "name";
        displayVal = memberInfoHandler.memberData.mName;
        tempVal = memberInfoHandler.memberData.mTempName;
        valApproved = memberInfoHandler.memberData.mNameApproved;
        // The field stays hidden until the edit area is tapped; until then tvName shows the name.
        txtEdit.setVisibility(View.GONE);

        rlEditName.setOnClickListener(v -> {
            isLoading = false;
            tvName.setVisibility(View.GONE);
            txtEdit.setVisibility(View.VISIBLE);
            txtEdit.requestFocus();
            // The keyboard is shown 200 ms after the focus request instead of in the same step.
            txtEdit.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtEdit, 0);
            }, 200);
        });

        // Losing focus, pressing Done and touching outside all end up in saveName. The first call
        // that submits sets isLoading, so the others do nothing.
        txtEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                saveName();
            }
        });

        txtEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveName();
            }
            return true;
        });

        // No pending name: the approved name is shown and the rejection banner is hidden.
        if (tempVal == null || tempVal.trim().isEmpty()) {
            txtEdit.setText(displayVal);
            tvName.setText(displayVal);
            findViewById(R.id.reject_layout).setVisibility(View.GONE);
            return;
        }

        // A pending name exists, so it is shown unless the approval flag below says it was
        // approved.
        txtEdit.setText(tempVal);
        tvName.setText(tempVal);

        if (valApproved != null && !valApproved.trim().isEmpty()) {
            // Boolean.valueOf is true only for "true" in any case. So "TRUE" shows the approved
            // name, while any other non-blank value, such as "false", keeps the pending name and
            // shows the rejection banner.
            if (valApproved == null || Boolean.valueOf(valApproved.trim().toLowerCase())) {
                txtEdit.setText(displayVal);
                tvName.setText(displayVal);
                findViewById(R.id.reject_layout).setVisibility(View.GONE);
                return;
            }
            ((TextView) findViewById(R.id.lblReject)).setText(getResources().getString(R.string.profile_name_rejected));
            findViewById(R.id.reject_layout).setVisibility(View.VISIBLE);
        } else {
            // A blank approval flag means no decision yet: the pending name stays and no banner is
            // shown.
            findViewById(R.id.reject_layout).setVisibility(View.GONE);
        }

    }

    private void saveName() {
        // Once a submission has set isLoading, later calls skip it. An empty name does not set the
        // flag, so it can be retried.
        if (!isLoading) {
            submitToServer();
        }
    }

    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set right away and again when the alpha fade ends, so a hide finishes as
        // GONE after fading out. The fade uses the platform's short animation time.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void reloadData_Info() {
        // The header name uses the pending name when one exists and differs from the approved name
        // apart from case. For example, mName "Ann" with mTempName "ann" keeps "Ann", while
        // mTempName "Anna" shows "Anna".
        if (memberInfoHandler.memberData.mTempName != null && !memberInfoHandler.memberData.mTempName.isEmpty() &&
                !memberInfoHandler.memberData.mName.equalsIgnoreCase(memberInfoHandler.memberData.mTempName))
            AppGlobal.mMember().mName = memberInfoHandler.memberData.mTempName;
        else
            AppGlobal.mMember().mName = memberInfoHandler.memberData.mName;
        // Age is recomputed from the birthday on every refresh rather than taken from stored data.
        AppGlobal.mMember().mAge = calculateAge(memberInfoHandler.memberData.mBirthday);
        tvOccupation.setText(memberInfoHandler.memberData.mIndustry);
        tvLocation.setText(memberInfoHandler.memberData.mLocation);
        tvVipExpireDate.setText(getResources().getString(R.string.side_menu_vip_date, memberInfoHandler.memberData.mVipExpireDate));
        tvPhotoVipExpireDate.setText(getResources().getString(R.string.side_menu_vip_date, memberInfoHandler.memberData.mPhotoVipExpireDate));

        // The expiry text comes from memberData, but whether each VIP row is visible depends on
        // MemberHelper.isVIP applied to the global member's dates.
        if (MemberHelper.isVIP(AppGlobal.mMember().mVipExpireDate)) {
            llVipInfo.setVisibility(View.VISIBLE);
        } else {
            llVipInfo.setVisibility(View.GONE);
        }
        if (MemberHelper.isVIP(AppGlobal.mMember().mPhotoVipExpireDate)) {
            llPhotoVipInfo.setVisibility(View.VISIBLE);
        } else {
            llPhotoVipInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the age in whole years as text, or "0" when the birthday does not match yyyy-MM-dd.
     */
    private static String calculateAge(String birthDateString) {
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date birthDate = dateFormat.parse(birthDateString);
            Calendar currentDate = Calendar.getInstance();
            Calendar birthCalendar = Calendar.getInstance();

            birthCalendar.setTime(birthDate);

            // The year difference is lowered by one if the birthday has not come yet this year.
            // For example, with a difference of 24 and a birthday on the 20th of the current
            // month, a current date of the 19th gives 23, and the 20th gives 24.
            int years = currentDate.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);

            int monthCurrent = currentDate.get(Calendar.MONTH);
            int monthBirth = birthCalendar.get(Calendar.MONTH);

            if (monthBirth > monthCurrent) {
                years--;
            } else if (monthCurrent == monthBirth) {
                int dayCurrent = currentDate.get(Calendar.DATE);
                int dayBirth = birthCalendar.get(Calendar.DATE);

                if (dayBirth > dayCurrent) {
                    years--;
                }
            }
            return String.valueOf(years);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.valueOf(0);
    }

    private void reloadData_Photo() {
        // Profile callbacks can arrive after the activity is destroyed; in that case no image load
        // is started.
        if (isDestroyed()) {
            return;
        }

        if (!TextUtils.isEmpty(memberInfoHandler.memberData.mPhoto)) {
            // Every "_s1" in the stored photo path is replaced with "_s2" before the URL is built;
            // a path without "_s1" is used unchanged.
            String photoPath = memberInfoHandler.memberData.mPhoto.replace("_s1", "_s2");
            Glide.with(this)
                    .load(AppGlobal.getPhotoUrl(photoPath))
                    .circleCrop()
                    .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                    .error(GeneralHelper.getEmptyCircleProfileResInv())
                    .into(ivProfile);
        } else {
            // With no photo, the empty-profile drawable is loaded through Glide with the same
            // circle crop, so both cases look alike.
            Glide.with(this)
                    .load(Integer.valueOf(GeneralHelper.getEmptyCircleProfileResInv()))
                    .circleCrop()
                    .into(ivProfile);
        }
    }

    private void submitToServer() {
        // A name that is empty after trimming shows a required-field error and keeps focus.
        // isLoading stays false, so the user can correct it and submit again.
        if (valName.equals("name") && (TextUtils.isEmpty(String.valueOf(txtEdit.getText()).trim()))) {
            txtEdit.setError(getString(R.string.error_field_required));
            txtEdit.requestFocus();
        } else {
            isLoading = true;
            if (saveNow) {
                // The server receives the trimmed text, while the header and the global member get
                // the text as typed.
                memberRequest.updateMemberDetail(valName, txtEdit.getText().toString().trim());
                showProgress(true);

                tvName.setText(txtEdit.getText());
                AppGlobal.mMember().mName = txtEdit.getText().toString();
            }

            // hideKeyboard needs the focused view's window token, so it must run before
            // clearFocus.
            hideKeyboard();
            txtEdit.clearFocus();
            txtEdit.setVisibility(View.GONE);
            tvName.setText("" + tvName.getText());
            tvName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didGroupedApiRequestGetMemberProfileFinished(String errorMessage, Member memberView, Member memberEdit, ArrayList<Blog> blogs, ArrayList<Photo> photos, Member contactInfo, DatingEvent latestDating, boolean canUseBlock, boolean showDateMemberNow, boolean hasShowDateMemberNow) {
        // If either member object is missing, the fetch is treated as failed: an alert shows the
        // error and closes the screen when confirmed.
        if (memberView == null || memberEdit == null) {
            AppGlobal.showAlertConfirmOnly(SelfProfileActivity.this, errorMessage, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            return;
        }

        mIsProfileLoaded = true;

        // Clearing and refilling the shared list keeps the recycler view's reference valid.
        memberPhotoHandler.photoDatas.clear();
        memberPhotoHandler.photoDatas.addAll(photos);
        memberPhotoRecyclerView.reloadData(false);

        memberInfoHandler.mIsProfileLoaded = true;
        memberInfoHandler.strNotDisclosed = getResources().getString(R.string.profile_not_enter);
        if (AppGlobal.mMember() != null) {
            // Missing values, empty strings and the literal text "null" all become "", so the
            // header never shows "null".
            AppGlobal.mMember().mIndustry = (memberView.mIndustry == null || memberView.mIndustry.isEmpty() || memberView.mIndustry.equals("null")) ? "" : memberView.mIndustry;
            AppGlobal.mMember().mLocation = (memberView.mLocation == null || memberView.mLocation.isEmpty() || memberView.mLocation.equals("null")) ? "" : memberView.mLocation;
            AppGlobal.mMember().mHeight = (memberView.mHeight == null || memberView.mHeight.isEmpty() || memberView.mHeight.equals("null")) ? "" : memberView.mHeight;
            AppGlobal.mMember().mInfo = (memberView.mInfo == null || memberView.mInfo.isEmpty() || memberView.mInfo.equals("null")) ? "" : memberView.mInfo;

            AppGlobal.mMember().mAge = memberView.mAge;

            AppGlobal.mMember().setProfileInfo(memberView, 2);
            AppGlobal.mMember().setProfileInfo(memberEdit, 3);

            ArrayList<String> photoLst = new ArrayList<>();
            // Collects every photo URL for the saved profile. If several photos are marked as
            // main, the last one becomes the header photo.
            for (Photo photo : photos) {
                photoLst.add(photo.mPhotoURL);

                if (photo.mMainPhoto) {
                    memberInfoHandler.memberData.mPhoto = photo.mPhotoURL;
                }
            }

            AppGlobal.mMember().photos = photoLst;
            // The updated global member is saved before the tabs and header are redrawn.
            Member.SaveProfile(SelfProfileActivity.this, AppGlobal.mMember());
        }
        memberInfoRecyclerView.reloadData();
        reloadData_Info();
        reloadData_Photo();
    }

    @Override
    public void didGroupedApiRequestError(GroupedApiRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        // When the helper forces a re-login, no other feedback is shown.
        if (GeneralHelper.isForceReLogin(SelfProfileActivity.this, errorType, connectionResponseCode))
            return;

        // Only request type 3 shows an alert here, and confirming it closes the screen; other
        // types do nothing in this method.
        if (requestType == 3) {
            AppGlobal.showAlertConfirmOnly(SelfProfileActivity.this, AppGlobal.showErrorMeesageWithType(SelfProfileActivity.this, message, errorType, SelfProfileActivity.this, request, requestType, connectionResponseCode), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            return;
        }
    }

    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        showProgress(false);
        txtEdit.clearFocus();
        tvSave.setVisibility(View.GONE);
        isLoading = false;
        Intent intent = new Intent();
        // The saved name, trimmed, is sent back through onActivityResult under code 20003 with key
        // "typeVal", so the two handlers receive it like a returned edit.
        intent.putExtra("typeVal", String.valueOf(txtEdit.getText()).trim());

        onActivityResult(20003, RESULT_OK, intent);
    }

    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int connectionResponseCode) {
        showProgress(false);
        // Retry resubmits whatever text is in the name field at that moment.
        AppGlobal.showAlertConfirmAndRetry(SelfProfileActivity.this, message, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitToServer();
            }
        });
    }

    @Override
    public void didPhotoRequest_GetPrivatePhotoShareLink(String url) {
        showProgress(false);
        Intent intent = new Intent(SelfProfileActivity.this, SharePrivatePhotoDialog.class);
        intent.putExtra("url", url);
        startActivity(intent);
        AnimationHelper.intentDialogAnimation(SelfProfileActivity.this);
        // isRequesting is cleared one second later, so taps made while the share dialog opens are
        // ignored.
        new Handler().postDelayed(() -> isRequesting = false, 1000);
    }

    @Override
    public void didPhotoRequest_Error(PhotoRequest request, int requestType, String errorMessage, ETConnection.ConnectionErrorType errorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int position, String photoPkey) {
        showProgress(false);
        ActivityResultHelper.Callback callback = new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        };

        // For request type 12, the popup data's paymentComeFrom is set to 17 before it is shown.
        if (requestType == 12) {
            popupOrRedirectData.paymentComeFrom = 17;
        }

        // The plain error alert appears only when the helper shows no popup or redirect and the
        // message is not empty.
        if (!PopupOrRedirectHelper.show(this, popupOrRedirectData, true, callback)) {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                AppGlobal.showAlertConfirmOnly(SelfProfileActivity.this, AppGlobal.showErrorMeesageWithType(SelfProfileActivity.this, errorMessage, errorType, SelfProfileActivity.this, request, requestType, connectionResponseCode), null);
            }
        }
        new Handler().postDelayed(() -> isRequesting = false, 1000);
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            // Hide keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onNotification(NotificationCenter.Notification notify) {

        // A photo-updated notification refetches the whole profile; the dialog-loading
        // notification only hides the progress view.
        if (notify.getId() == NotificationCenter.NotificationID.PHOTO_UPDATED) {
            mGroupedApiRequest.doGetMemberProfile(mRandomKey);
        } else if (notify.getId() == NotificationCenter.NotificationID.HIDE_PHOTO_TYPE_DIALOG_LOADING) {
            showProgress(false);
        }
    }

    /**
     * Every resource lookup in this activity goes through this override. It forces fontScale to
     * 1.0, so the system font-size setting does not change text sizes on this screen.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
