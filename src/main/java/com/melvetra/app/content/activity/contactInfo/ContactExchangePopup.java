/*
 * Shows one member's profile summary and a scrollable row of contact-method icons, and lets the
 * user request a contact method by tapping its icon. The member comes from the first element of
 * the launching intent's "memberList". A tap calls ContactInfoRequest, and its delegate callbacks
 * either mark that type as requested and redraw the row, or send the user to SMS verification, a
 * payment plan, a popup or an error alert. The shared isRequesting flag lets only one request run
 * at a time. When the member profile screen returns, its status changes are merged in, and finish
 * hands the position and every contact status back to the caller.
 */
package com.melvetra.app.content.activity.contactInfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PopupOrRedirectHelper;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopupData;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.global.Constant;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.ContactInfoRequest;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.PhoneVerificationRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ContactExchangePopup extends AppCompatActivity implements ContactInfoRequest.Delegate, PhoneVerificationRequest.Delegate {
    /**
     * Set from the first element of "memberList" in initValue and left unset when that list is
     * empty; every render and callback reads it.
     */
    private Member mMember;
    private ContactInfoRequest mContactInfoRequest;
    /**
     * Row index supplied by the caller, or -1 when absent; finish echoes it back so the caller can
     * tell which entry changed.
     */
    private int position;
    private HorizontalScrollView contactMethodScrollContainer;
    private LinearLayout contactInfoContainer;
    private LinearLayout progressSubmittingLayout;
    private ImageView ivArrowLeft;
    private ImageView ivArrowRight;
    /**
     * Marks the MemberProfileActivity result so onActivityResult can recognise it.
     */
    private final static int RequestCode_MemberProfile = 100;
    /**
     * Set true on an icon tap just before the request and cleared in both ContactInfoRequest
     * callbacks; taps while it is true are ignored.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initValue must fill mMember before the two init methods read it, and
        // initView must bind contactInfoContainer and the arrows before initMemberContact fills
        // them.
        setContentView(R.layout.activity_contact_exchange_popup);
        initValue();
        initView();
        initMemberProfile();
        initMemberContact();
        setupListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ContactExchangePopup");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled profile screen changes nothing.
        if (resultCode == RESULT_OK) {
            //handle result when come back to this page
            switch (requestCode) {
                case RequestCode_MemberProfile:
                        // Each contact type in Constant.contactArr is looked up as an extra; a
                        // missing or empty extra leaves that type's status as it was.
                        for(String contact : Constant.contactArr) {
                            String contactStatus = data.getStringExtra(contact);
                            if(!TextUtils.isEmpty(contactStatus)) {
                                mMember.updateContactStatusWWithType(contact, contactStatus);
                            }
                        }
                        // Rebuilds the icon row so the merged statuses show at once.
                        initMemberContact();
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // The close button ends up here too, so every call to finish returns a result: the
        // position plus one extra per contact-type key holding its status string.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("position", position);
        Map<String, String> contactMap = mMember.getContactDataMap();
        Set<String> keys = contactMap.keySet();
        for(String key : keys) {
            returnIntent.putExtra(key, contactMap.get(key));
        }
        setResult(RESULT_OK, returnIntent);
        super.finish();
        // Runs after super.finish so the slide-down transition replaces the default exit
        // animation.
        AnimationHelper.finishExitSlideDown(this);
    }

    public void initValue() {
        mContactInfoRequest = new ContactInfoRequest(this);
        // Routes request responses to the didContactInfoRequest_ callbacks below.
        mContactInfoRequest.mDelegate = this;
        mContactInfoRequest.mDelegate = this;
        // Only the first member is used; any further entries are ignored.
        ArrayList<Member> memberList = getIntent().getParcelableArrayListExtra("memberList");
        if(memberList.size() > 0) {
            mMember = (Member) memberList.get(0);
        }
        position = getIntent().getIntExtra("position", -1);
    }

    public void initView() {
        progressSubmittingLayout = findViewById(R.id.progress_submitting);
        contactInfoContainer = findViewById(R.id.contactInfoContainer);
        contactMethodScrollContainer = findViewById(R.id.contactMethodScrollContainer);
        ivArrowLeft = findViewById(R.id.ivArrowLeft);
        ivArrowRight = findViewById(R.id.ivArrowRight);

        findViewById(R.id.image_Photo).setOnClickListener(v -> intentToMemberProfile());
        findViewById(R.id.btnClose).setOnClickListener(v -> this.finish());
    }

    private void initMemberProfile() {
        Member member = mMember;

        // Returns early if the fragment manager reports the activity destroyed.
        if (getSupportFragmentManager().isDestroyed()) {  //skip if the activity is already destroyed
            return;
        }

        // This placeholder text does two jobs: a location or industry that is null, blank or equal
        // to it hides its row, and the text view falls back to showing it.
        String notEntering = getResources().getString(R.string.profile_not_enter);

        String name = GeneralHelper.isValidString(member.mName) ? member.mName : getResources().getString(R.string.member_profile_name_blank);
        ((TextView) findViewById(R.id.tvNameAndAge)).setText(name);

        ((LinearLayout) findViewById(R.id.layoutLocation)).setVisibility(
                member.mLocation != null && !member.mLocation.trim().isEmpty() && !member.mLocation.trim().equals(notEntering) ? View.VISIBLE : View.GONE
        );
        ((LinearLayout) findViewById(R.id.layoutOccupation)).setVisibility(
                member.mIndustry != null && !member.mIndustry.trim().isEmpty() && !member.mIndustry.trim().equals(notEntering) ? View.VISIBLE : View.GONE
        );

        // Age is formatted through general_x_age and hidden entirely when absent.
        TextView tvAge = findViewById(R.id.tvAge);
        if (member.mAge != null) {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(String.format(getResources().getString(R.string.general_x_age), member.mAge));
        } else {
            tvAge.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvLocation)).setText(member.mLocation != null && !member.mLocation.trim().isEmpty()
                && !member.mLocation.trim().equals(notEntering) ? member.mLocation.trim() : notEntering);
        ((TextView) findViewById(R.id.tvOccupation)).setText(member.mIndustry != null && !member.mIndustry.trim().isEmpty()
                && !member.mIndustry.trim().equals(notEntering) ? member.mIndustry.trim() : notEntering);

        // Loads the empty-profile image first. The listener fires whether that load succeeds or
        // fails, and in both cases it chains to the real photo, which then draws over the
        // placeholder.
        Glide.with(this).load(GeneralHelper.getEmptyProfileResInv()).transform(new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.TOP)).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadMemberPhoto();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadMemberPhoto();
                return false;
            }

            void loadMemberPhoto() {
                // With no photo key the empty-profile image stays.
                if (mMember.mPhoto == null || mMember.mPhoto.length() == 0) {
                    return;
                }

                ImageView mImageViewPhoto = findViewById(R.id.image_Photo);

                // The current drawable serves as both placeholder and error image, so a failed
                // photo load leaves the empty-profile image in place. The corner radius is twice
                // the 10dp dimension.
                // Posted: Glide starts no load inside a listener's callback.
                mImageViewPhoto.post(() -> Glide.with(ContactExchangePopup.this).load(AppGlobal.getPhotoUrl(mMember.mPhoto)).placeholder(mImageViewPhoto.getDrawable()).error(mImageViewPhoto.getDrawable()).transform(new RoundedCornersTransformation((int) ContactExchangePopup.this.getResources().getDimension(R.dimen.Value_10dp) * 2, 0, RoundedCornersTransformation.CornerType.TOP)).centerCrop().into((ImageView) findViewById(R.id.image_Photo)));
            }
        }).into((ImageView) findViewById(R.id.image_Photo));
    }

    private void initMemberContact() {
        Member member = mMember;
        // Clears the old icons so a rebuild after a result or a successful request does not
        // duplicate them.
        contactInfoContainer.removeAllViews();
        ArrayList<String> contactNameArr = new ArrayList<>(Arrays.asList(Constant.contactArr));
        for(String contactName : contactNameArr) {
            // Each icon is a square of contact_icon_profile_size with 5dp margins on every side.
            int contactIconWith = (int) getResources().getDimension(R.dimen.contact_icon_profile_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contactIconWith, contactIconWith);
            params.setMargins(GeneralHelper.convertDp2Px(this, 5), GeneralHelper.convertDp2Px(this, 5), GeneralHelper.convertDp2Px(this, 5), GeneralHelper.convertDp2Px(this, 5));
            View layout = LayoutInflater.from(this).inflate(R.layout.item_view_contact, null);
            contactInfoContainer.addView(layout, params);
            Map<String, String> contactDataMap = member.getContactDataMap();
            // The drawable is found by name, for example type "Abc" gives "ic_abc_square";
            // getIdentifier returns 0 when no such drawable exists, which leaves the icon blank.
            int resUnregistered = getResources().getIdentifier("ic_" + contactName.toLowerCase() + "_square", "drawable", getPackageName());
            ImageView contactIcon = (ImageView) layout.findViewById(R.id.ivContactIcon);
            ImageView indicatorView = (ImageView) layout.findViewById(R.id.ivContactIndicator);

            if (resUnregistered > 0) {
                Glide.with(this).load(resUnregistered).transform(new RoundedCornersTransformation(GeneralHelper.convertDp2Px(this, 10), 0)).into(contactIcon);
            }

            // A type with no status entry is treated as "1".
            String contactStatus = contactDataMap.get(contactName);
            if (contactStatus == null) {
                contactStatus = "1";
            }
            // "1" shows the plain icon with no indicator, "2" a darkened icon with no indicator,
            // "3" a darkened icon with the indicator, and any other value the plain icon with the
            // indicator.
            switch (contactStatus) {
                case "1":
                    contactIcon.setColorFilter(null);
                    indicatorView.setVisibility(View.GONE);
                    break;
                case "2":
                    contactIcon.setColorFilter(ContextCompat.getColor(this, R.color.photo_semi_dark_mask), PorterDuff.Mode.SRC_ATOP);
                    indicatorView.setVisibility(View.GONE);
                    break;
                case "3":
                    contactIcon.setColorFilter(ContextCompat.getColor(this, R.color.photo_semi_dark_mask), PorterDuff.Mode.SRC_ATOP);
                    indicatorView.setVisibility(View.VISIBLE);
                    break;
                default:
                    contactIcon.setColorFilter(null);
                    indicatorView.setVisibility(View.VISIBLE);
                    break;
            }

            //request contact
            if(contactStatus.equals("2")) {
                contactIcon.setOnClickListener(null);
            } else {
                contactIcon.setOnClickListener(v -> {
                    if(!isRequesting) {
                        isRequesting = true;
                        requestContact(contactName, mMember.mRandomKey, 0);
                    }
                });
            }
        }
        // Checks every 200 ms until the row's child has been measured. Once it has, the right
        // arrow is hidden if the content fits, e.g. 300 px of icons in a 320 px container; wider
        // content keeps the arrow the layout gave it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // retry until the contact row has been measured
                if (contactMethodScrollContainer.getChildAt(0).getMeasuredWidth() <= 0) {
                    handler.postDelayed(this, 200);
                    return;
                }
                if (contactMethodScrollContainer.getChildAt(0).getMeasuredWidth() <= contactMethodScrollContainer.getMeasuredWidth()) {
                    ivArrowRight.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    private void setupListener() {
        contactMethodScrollContainer.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Scroll range is content width minus viewport, with a 30 px margin at each end. For
            // example, 800 px content in a 500 px view gives 300, so scrollX 280 (≥ 270) hides the
            // right arrow and scrollX 20 hides the left one.
            int totalScrollWidth = contactMethodScrollContainer.getChildAt(0).getMeasuredWidth() - contactMethodScrollContainer.getMeasuredWidth();
            if (scrollX <= 30) {
                ivArrowLeft.setVisibility(View.GONE);
            } else {
                ivArrowLeft.setVisibility(View.VISIBLE);
            }

            if (scrollX >= (totalScrollWidth - 30)) {
                ivArrowRight.setVisibility(View.GONE);
            } else {
                ivArrowRight.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestContact(String type, String randomKey, int option) {
        // Progress appears before the request; both ContactInfoRequest callbacks hide it again.
        showProgress();
        mContactInfoRequest.requestContact(type, randomKey, option);
    }

    private void showProgress() {
        AnimationHelper.animateFadeIn(progressSubmittingLayout, 200);
    }

    private void hideProgress() {
        AnimationHelper.animateFadeOut(progressSubmittingLayout, 200);
    }

    @Override
    public void didContactInfoRequest_AskForContactFinishe(String message, String type, int position, int redirectAction, int showPopUpType, ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc, String provider, PurchaseQuotaPopupData popupData, String iconURL) {
        // redirectAction 3 skips the success alert and the status update and opens SMS phone
        // verification instead.
        if(redirectAction==3) {
            isRequesting = false;
            hideProgress();
            intentToSMS(countryCodeArrayList, userCountry, desc, provider, iconURL);
            return;
        }

        isRequesting = false;
        hideProgress();
        // The built-in success text is used unless the response carries a non-empty message.
        String alertMessage = getResources().getString(R.string.contact_exchange_request_success);
        if(!TextUtils.isEmpty(message)) {
            alertMessage = message;
        }
        AppAlertView alertView = new AppAlertView(ContactExchangePopup.this);
        alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
        alertView.addMessage(alertMessage);
        alertView.addButton(getResources().getString(R.string.general_confirm), null);
        alertView.show();
        //update record
        mMember.updateContactStatusWWithType(type, "2");
        initMemberContact();
        DataLoader.SharedLoader(this).clearDataWithKey("ChatListing_AllMember");
    }

    @Override
    public void didContactInfoRequest_Error(ContactInfoRequest request, int requestType, String message, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode, int redirectAction, int showPopUpType, String type,int position, int option,String countryCode,boolean canEditCountryCode,ArrayList<PhoneCountryCode> countryCodeArrayList, String userCountry, String desc, String provider, Map<String, Object> dataAll, String iconURL) {
        // Flag and progress are reset before any branch, so the next tap works whatever the
        // outcome.
        isRequesting = false;
        hideProgress();
        // Checks run in order: forced re-login, then PopupOrRedirectHelper if it handles the case,
        // then redirectAction 1 to the payment plan popup, 3 to SMS verification, and otherwise a
        // generic error alert.
        if (GeneralHelper.isForceReLogin(this, connectionErrorType, connectionResponseCode)) {
            return;
        }
        else if (PopupOrRedirectHelper.show(this, redirectAction, showPopUpType, dataAll, null)) {
            return;
        }
        else if (redirectAction == 1) {
            Intent intent = new Intent(this, PaymentPlanActivity.class);
            intent.putExtra("isPopup", true);    //popup only
            intent.putExtra("comeFrom", 3);
            startActivity(intent);
            AnimationHelper.intentDialogAnimation(this);
        }
        else if(redirectAction==3) {
            intentToSMS(countryCodeArrayList, userCountry, desc, provider, iconURL);
        }
        else {
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, connectionErrorType, this, request, requestType, connectionResponseCode), null);
        }
    }

    private void intentToSMS(ArrayList<PhoneCountryCode> countryCodeArrayList, String userCoutry, String desc, String provider, String iconURL) {
        // Started without a request code, so no result comes back here and contact statuses are
        // not updated after verification.
        Intent intent = new Intent(this, SmsBasicActivity.class);
        intent.putParcelableArrayListExtra("countryCodeArrayList", countryCodeArrayList);
        intent.putExtra("userCountry", userCoutry);
        intent.putExtra("desc", desc);
        // The key is spelled "iconURLL"; the receiving screen must read that exact key.
        intent.putExtra("iconURLL", iconURL);
        intent.putExtra("function", "VerifyPhone");
        intent.putExtra("provider",provider);
        startActivity(intent);
    }

    public void intentToMemberProfile() {
        // Opened for result so status changes made on the profile come back through
        // onActivityResult.
        Intent intent = new Intent(this, MemberProfileActivity.class);
        intent.putExtra("randomKey", mMember.mRandomKey);
        intent.putExtra("userKey", mMember.mPkey);
        intent.putExtra("comeFrom", "ContactInfoFragment");
        this.startActivityForResult(intent, RequestCode_MemberProfile);
    }

    @Override
    public void didPhoneVerificationRequest_VerifyCodeFinished(boolean isSuccess,int errorState,String message){
        // Hides progress and shows an alert only when the message is non-empty; the title depends
        // on isSuccess.
        hideProgress();

        if(!TextUtils.isEmpty(message)){
            AppAlertView alertView=new AppAlertView(this);
            alertView.setTitle(isSuccess?R.string.sms_code_verify_success_title:R.string.Activity_Msg_Alert_Title).addMessage(message)
                    .addButton(R.string.general_confirm, null).show();
        }
    }

    @Override
    public void didPhoneVerificationRequest_Error(PhoneVerificationRequest request,int requestType,String message,ETConnection.ConnectionErrorType errorType,int responseCode){
        hideProgress();

        // A forced re-login takes precedence over showing the error alert.
        if (GeneralHelper.isForceReLogin(this,errorType,responseCode)) {
            return;
        }
        AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode), null);
    }

}
