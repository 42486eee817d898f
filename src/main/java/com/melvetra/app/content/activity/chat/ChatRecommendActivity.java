/*
 * Shows a popup of newly matched members: the user's own round photo, then either one large
 * matched photo or up to four small ones with a "+N" badge, and a line of text built from the
 * match count and the user's gender. onCreate reads the intent extras, lays out the photos and
 * starts a has-right check through UserBCChatRequest, whose callbacks come back to this activity
 * as its delegate. The chat button opens a chat or the matched list when sending is allowed, and
 * the payment plan otherwise. The buttons and the back press end through finishAct, and onDestroy
 * asks YesNoHelper to show the next queued matched popup.
 */
package com.melvetra.app.content.activity.chat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.base.CircleBorderTransform;
import com.melvetra.app.content.activity.matchedMember.ChatMatchedMemberListActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.PhoneCountryCode;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;

import java.util.ArrayList;
import java.util.Map;

public class ChatRecommendActivity extends AppCompatActivity implements UserBCChatRequest.Delegate {

    /**
     * Passed to startActivityForResult in redirectionAction; onActivityResult closes this popup
     * when that payment screen returns with result code 0.
     */
    private static final int RequestCode_PurchaseVIP = 100;

    private ImageView ivSelfIcon;
    private ImageView ivMatched_1;
    private ImageView ivSmallMatched_1;
    private ImageView ivSmallMatched_2;
    private ImageView ivSmallMatched_3;
    private ImageView ivSmallMatched_4;
    private TextView tvDesc;

    private ImageView ivClose;

    private Button btnChat;
    private Button btnContinue;
    private Guideline divider_other_middle;
    private TextView tvMoreNum;
    /**
     * Unread matched records beyond the four small photo slots, e.g. 7 unread gives 3 and a "+3"
     * badge; it may be zero or negative, and then the badge stays hidden.
     */
    private int extraMatchedCount = 0;

    private Uri notification;

    private ArrayList<Member> members;

    private UserBCChatRequest userBCChatRequest;
    /**
     * Read from the "canSentMsg" extra; it decides whether the chat button opens a chat or the
     * payment plan.
     */
    private boolean mCanSentMsg = false;
    private boolean mCanBackgroundBack = false;
    /**
     * Gate for the chat button; it is set in onStart and nothing shown ever sets it back to false.
     */
    private boolean mCanAction = false;
    private int mDelayActionTime = 2500;

    @Override
    protected void onStart() {
        super.onStart();

        // When a "comeFrom" extra other than "-1" is present, chat taps are ignored for
        // mDelayActionTime (2500 ms) after onStart; with no extra or "-1" they work at once.
        // Because the flag is never reset, only the first start is delayed in practice.
        if (getIntent().hasExtra("comeFrom") && !getIntent().getStringExtra("comeFrom").equals(String.valueOf(-1))) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanAction = true;
                }
            }, mDelayActionTime);
        } else {
            mCanAction = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_recommend);
        final Intent intent = getIntent();
        mCanSentMsg = intent.getBooleanExtra("canSentMsg", false);
        // The member list is used below without a null check, so this extra must always be
        // supplied.
        members = intent.getParcelableArrayListExtra("memberList");

        // Four is the number of small photo slots, so only the records that do not fit are
        // counted.
        extraMatchedCount = (intent.getIntExtra("totalUnreadMatchedRecord", 0)) - 4;


        findViewById();

        final View scrollView = findViewById(R.id.scrollView);
        // Runs once, on the first pre-draw after layout. It removes itself so the height is set
        // only once, then gives mainContent a minimum height equal to the scroll view's measured
        // height so short content still fills the screen. Returning true lets that frame draw.
        scrollView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    // Once the scrollview has been measured
                    @Override
                    public boolean onPreDraw() {

                        // Remove the listener
                        scrollView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Make the content at least as tall as the scrollview
                        ((ConstraintLayout) findViewById(R.id.mainContent)).setMinHeight(findViewById(R.id.scrollView).getMeasuredHeight());


                        // Continue drawing
                        return true;
                    }
                });

        // The delegate must be set before checkHasRight, since failures come back through
        // didUserBCChatRequest_Error, where type 5 marks this check.
        userBCChatRequest = new UserBCChatRequest(this);
        userBCChatRequest.mDelegate = this;
        userBCChatRequest.checkHasRight();

        // The badge needs both extra records and the multi-photo layout; a single match shows the
        // large photo with no badge.
        if (extraMatchedCount > 0 && members.size() > 1) {
            tvMoreNum.setText("+" + String.valueOf(extraMatchedCount));
            tvMoreNum.setVisibility(View.VISIBLE);
        } else {
            tvMoreNum.setVisibility(View.GONE);
        }

        int strokeColor = ContextCompat.getColor(this, R.color.white_color);
        String mineURL = AppGlobal.getPhotoUrl(AppGlobal.mMember().getPhotoS2());

        Glide.with(this).load(mineURL)
                .transform(new CircleBorderTransform().borderRadius(0).borderColor(strokeColor))
                .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                .error(GeneralHelper.getEmptyCircleProfileResInv())
                .into(ivSelfIcon);

        ArrayList<ImageView> smallImg = new ArrayList<ImageView>();
        smallImg.add(ivSmallMatched_1);
        smallImg.add(ivSmallMatched_2);
        smallImg.add(ivSmallMatched_3);
        smallImg.add(ivSmallMatched_4);

        // Layout by member count. With 1, the small-photo group is hidden and ivMatched_1 is
        // shown. With 2, the guideline moves to 100%. With 3, the first slot is hidden, the second
        // slot's offset is cleared and the index shift of 1 fills slots 1 to 3. With 4 or more,
        // slots 0 to 3 are used. An empty list leaves every photo unloaded.
        if (members.size() != 0) {
            if (members.size() == 1) {
                findViewById(R.id.clOther).setVisibility(View.GONE);
                ivMatched_1.setVisibility(View.VISIBLE);
                Glide.with(this).load(AppGlobal.getPhotoUrl(members.get(0).getPhotoS2()))
                        .transform(new CircleBorderTransform().borderRadius(0).borderColor(strokeColor))
                        .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                        .error(GeneralHelper.getEmptyCircleProfileResInv())
                        .into(ivMatched_1);
            } else {
                ivMatched_1.setVisibility(View.INVISIBLE);

                int smallImgIndex = 0;

                if (members.size() == 2) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) divider_other_middle.getLayoutParams();
                    params.guidePercent = 1f;
                    divider_other_middle.setLayoutParams(params);

                } else if (members.size() == 3) {
                    smallImg.get(0).setVisibility(View.GONE);
                    smallImg.get(1).setTranslationX(0f);
                    smallImgIndex = 1;
                }

                // The loop stops at the slot count, so members past the fourth are counted only in
                // the badge. With 3 members the shift gives i+1 up to 3, which is still within the
                // four slots.
                for (int i = 0; i < members.size() && i < smallImg.size(); i++) {
                    Glide.with(this).load(AppGlobal.getPhotoUrl(members.get(i).getPhotoS2()))
                            .transform(new CircleBorderTransform().borderRadius(0).borderColor(strokeColor))
                            .placeholder(GeneralHelper.getEmptyCircleProfileResInv())
                            .error(GeneralHelper.getEmptyCircleProfileResInv())
                            .into(smallImg.get(i + smallImgIndex));
                }
            }
        }


        // One member is named in the text, and a missing or empty name falls back to a pronoun
        // chosen by the current user's gender. Any other count, including zero, uses the plural
        // girls or boys string.
        String textDesc = "";
        if (members.size() == 1) {
            Member member = members.get(0);
            String memberName = member.mName;
            if (memberName == null || memberName.length() == 0) {
                if (AppGlobal.mMember().isMale()) {
                    memberName = getResources().getString(R.string.general_she);
                    textDesc = getResources().getString(R.string.matched_message, memberName);
                } else {
                    memberName = getResources().getString(R.string.general_he);
                    textDesc = getResources().getString(R.string.matched_message, memberName);
                }

            } else {
                textDesc = getResources().getString(R.string.matched_message, memberName);
            }

        } else {
            if (AppGlobal.mMember().isMale()) {
                textDesc = getResources().getString(R.string.matched_message, getResources().getString(R.string.general_girls));
            } else {
                textDesc = getResources().getString(R.string.matched_message, getResources().getString(R.string.general_boys));
            }
        }
        tvDesc.setText(textDesc);


        // A tap on the background removes focus-related keyboard clutter by hiding the soft
        // keyboard.
        findViewById(R.id.mainContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!mCanAction) {
                    return;
                }

                // Clears the pending matched popups on YesNoHelper before navigating; onDestroy
                // later calls showNextUnreadMatchedPopup on the same shared helper.
                YesNoHelper.getSharedHelper(ChatRecommendActivity.this).clearUnreadMatchedPopupQueue();

                if (mCanSentMsg) {

                    // finish only marks the activity to close, so starting the next screen from
                    // the view's context still works afterwards.
                    finish();

                    // A single match opens its chat directly with the member's keys and profile
                    // fields, while several matches open the matched member list.
                    if (members.size() == 1) {
                        Intent intent = new Intent(view.getContext(), ChatDetailActivity.class);
                        intent.putExtra("randomKey", members.get(0).mRandomKey);
                        intent.putExtra("memberKey", members.get(0).mPkey);
                        intent.putExtra("memberPhoto", members.get(0).mPhoto);
                        intent.putExtra("memberName", members.get(0).mName);
                        intent.putExtra("memberAge", members.get(0).mAge);
                        intent.putExtra("isBlocked", members.get(0).mIsBlocked);
                        intent.putExtra("comefrom", "MatchedPopup");
                        view.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(view.getContext(), ChatMatchedMemberListActivity.class);
                        view.getContext().startActivity(intent);
                    }

                } else {
                    // Started with plain startActivity, so onActivityResult is not called for this
                    // payment screen.
                    Intent intent = new Intent(ChatRecommendActivity.this, PaymentPlanActivity.class);
                    startActivity(intent);
                    AnimationHelper.intentDialogAnimation(ChatRecommendActivity.this);
                }
                finishAct();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAct();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen started by redirectionAction uses this request code; a result
        // code of 0 from it closes this popup as well.
        if (requestCode == RequestCode_PurchaseVIP && resultCode == 0) {
            finishAct();
        }
    }

    private void findViewById() {
        tvMoreNum = findViewById(R.id.tvMoreNum);
        ivSelfIcon = findViewById(R.id.ivSelfIcon);
        ivMatched_1 = findViewById(R.id.ivMatched_1);
        ivSmallMatched_1 = findViewById(R.id.ivSmallMatched_1);
        ivSmallMatched_2 = findViewById(R.id.ivSmallMatched_2);
        ivSmallMatched_3 = findViewById(R.id.ivSmallMatched_3);
        ivSmallMatched_4 = findViewById(R.id.ivSmallMatched_4);
        tvDesc = findViewById(R.id.tvDesc);
        ivClose = findViewById(R.id.ivClose);
        btnChat = findViewById(R.id.btnChat);
        btnContinue = findViewById(R.id.btnContinue);
        divider_other_middle = findViewById(R.id.divider_other_middle);
    }

    /**
     * The exit animation is applied right after finish so the popup slides down instead of using
     * the default transition.
     */
    private void finishAct() {
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        AppPixel.setScreenName(this, "ChatRecommendActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the popup closes, so each destroyed popup can bring up the next queued one
        // in turn.
        YesNoHelper.getSharedHelper(ChatRecommendActivity.this).showNextUnreadMatchedPopup();
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; finishAct then adds the
        // slide-down animation.
        super.onBackPressed();

        finishAct();
    }


    @Override
    public void didUserBCChatRequest_SendNoRecordBCMsgFinished(String s) {
        // Flags the cached "ChatListing_AllMember" data for reload so the chat list picks up the
        // sent message, then closes the popup.
        DataLoader.SharedLoader(ChatRecommendActivity.this).getDataWithKey("ChatListing_AllMember").mReloadNow = true;
        finishAct();
    }

    /**
     * Filled only by the type 5 (has-right) error callback; -1 means no redirection has been
     * stored yet.
     */
    private int checkRightRedirectionActionType = -1;
    private SMSVerifyInfo  checkRightSmsVerifyInfo;

    /**
     * Returns true when the type leads to no redirection, so the caller shows an alert instead.
     * Type 1 opens the payment plan as a popup with comeFrom 3, expecting a result. Type 3 opens
     * SMS phone verification. Any other type returns true.
     */
    private boolean redirectionAction(int redirectActionType, SMSVerifyInfo smsVerifyInfo) {
        if (redirectActionType == 1) {
            Intent intent = new Intent(this, PaymentPlanActivity.class);
            intent.putExtra("isPopup",true);
            intent.putExtra("comeFrom",3);
            startActivityForResult(intent, RequestCode_PurchaseVIP);
            AnimationHelper.intentDialogAnimation(this);
            return false;
        } else if (redirectActionType == 3) {
            // smsVerifyInfo is dereferenced here, so it must be non-null whenever the redirect
            // type is 3.
            String userCountry = smsVerifyInfo.userCountry;
            ArrayList<PhoneCountryCode> phoneCountryCodeArrayList = smsVerifyInfo.phoneCountryCodeArrayList;
            String desc = smsVerifyInfo.desc;
            String smsProvider = smsVerifyInfo.smsProvider;
            String iconURL = smsVerifyInfo.iconURL;
            boolean showHaveCodeBtn = smsVerifyInfo.showHaveCodeBtn;
            intentToSMS(phoneCountryCodeArrayList, userCountry, desc, smsProvider, iconURL, showHaveCodeBtn);
            return false;
        } else {
            return true;
        }
    }

    private void intentToSMS(ArrayList<PhoneCountryCode> phoneCountryCodeArrayList, String userCoutry, String desc, String smsProvider, String iconURL, boolean showHaveCodeBtn) {
        // Passes the verification data under the keys SmsBasicActivity reads, with the function
        // set to "VerifyPhone".
        Intent i = new Intent(this, SmsBasicActivity.class);
        i.putParcelableArrayListExtra("countryCodeArrayList", phoneCountryCodeArrayList);
        i.putExtra("userCountry", userCoutry);
        i.putExtra("desc", desc);
        i.putExtra("iconURLL", iconURL);
        i.putExtra("function", "VerifyPhone");
        i.putExtra("provider", smsProvider);
        i.putExtra("showHaveCodeBtn", showHaveCodeBtn);
        startActivity(i);
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest userBCChatRequest, int type, String msg, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType connectionErrorType, int responseCode, Map<String, Object> info, SMSVerifyInfo smsVerifyInfo) {
        // Any error ends the loading state, whichever request failed.
        findViewById(R.id.llProgress).setVisibility(View.GONE);
        // 5: check-has-right request; keep its redirection for later
        if (type == 5) {
            checkRightRedirectionActionType = redirectActionType;
            checkRightSmsVerifyInfo = smsVerifyInfo;
        } else {
            // For other request types, a redirect is tried first; the alert built by AppGlobal is
            // shown only when redirectionAction handled nothing.
            if(redirectionAction(redirectActionType,smsVerifyInfo)) {
                AppGlobal.showAlertConfirmOnly(ChatRecommendActivity.this, AppGlobal.showErrorMeesageWithType(ChatRecommendActivity.this, msg, connectionErrorType, ChatRecommendActivity.this, userBCChatRequest, type, responseCode), null);
            }

        }
    }

    private void hideKeyboard() {
        View view = ChatRecommendActivity.this.getCurrentFocus();
        // getCurrentFocus is read again for the token, so it relies on focus not changing between
        // the two calls.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ChatRecommendActivity.this.getCurrentFocus().getWindowToken(), 0);
        }
    }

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
