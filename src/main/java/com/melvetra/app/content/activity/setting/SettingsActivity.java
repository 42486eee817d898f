/*
 * Builds the settings screen out of four collapsible SettingsListingView sections: app icon,
 * messaging, notifications and other. onCreate wires each section's header, arrow, rows and
 * footer, then attaches a click delegate to each. Three requests started at creation report back
 * through the implemented delegate methods, which can reveal rows and recolor their section. Row
 * clicks are dispatched by list index or by view identity to other screens, to
 * NotificationInfoHandler actions, or to confirmation dialogs that clear the stored app password
 * or log out. The getResources override keeps text at font scale 1.
 */
package com.melvetra.app.content.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.ViewModule.PaymentCouponButtonConfig;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.activity.dating.DatingEditTemplateMsgActivity;
import com.melvetra.app.content.activity.member.Component.edit.ChangeAppIconActivity;
import com.melvetra.app.content.activity.member.Notification.NotificationInfoHandler;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.Pref;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DatingEventRequest;
import com.melvetra.app.request.MemberRequest;
import com.melvetra.app.request.PaymentRequest;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;

import java.util.ArrayList;

/**
 * Receives callbacks for the payment, bulk-chat, dating-event and member requests created in
 * onCreate. Each request's delegate field is set to this activity before its call starts.
 */
public class SettingsActivity extends AppCompatActivity implements
        PaymentRequest.GetListDelegate, UserBCChatRequest.CheckHasRightDelegate, DatingEventRequest.Delegate, MemberRequest.UpdatePromoCodeDelegate {

    //connection
    private PaymentRequest paymentRequest;
    private UserBCChatRequest userBCChatRequest;
    private DatingEventRequest datingEventRequest;
    /**
     * Only its promo-code delegate is assigned here, and no call on it is made in this class.
     */
    private MemberRequest memberRequest;

    //value
    private boolean canUsePhotoLike = true;

    /**
     * Kept so the click delegates can compare the clicked TextView by reference, and so the label
     * helpers can rewrite the text.
     */
    private TextView tvEmailContent_1, tvEmailContent_2, tvOtherContent_3, tvOtherContent_4;
    /**
     * One collapsible section each. The order of each section's tvContents defines the indexes
     * passed to onContentClicked.
     */
    private SettingsListingView appIconListingView, emailListingView, notiListingView, otherListingView;
    /**
     * Used by the notification and other sections, which forward row indexes or numeric action
     * codes to it, and by onActivityResult.
     */
    private NotificationInfoHandler notificationInfoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //setup data
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above. The up arrow it enables is
        // handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        // Defaults to false, so without a stored value the photo-like notification row is hidden
        // below.
        canUsePhotoLike = Pref.getBooleanPref(this, "canUsePhotoLike", false);

        tvEmailContent_1 = findViewById(R.id.tvEmailContent_1);
        tvEmailContent_2 = findViewById(R.id.tvEmailContent_2);

        // The app icon section has no rows and no arrow. Because ivHeader stays null, setHidden
        // never changes its height, and a header click only opens ChangeAppIconActivity.
        appIconListingView = findViewById(R.id.llAppIcon);
        appIconListingView.rlHeader = findViewById(R.id.rlAppIconHeader);
        appIconListingView.tvHeader = findViewById(R.id.tvAppIconHeader);
        appIconListingView.reloadViews();

        emailListingView = findViewById(R.id.llEmail);
        emailListingView.rlHeader = findViewById(R.id.rlEmailHeader);
        emailListingView.tvHeader = findViewById(R.id.tvEmailHeader);
        emailListingView.ivHeader = findViewById(R.id.ivEmailHeader);
        // These are the same views as tvEmailContent_1 and _2, so the reference checks in the
        // email delegate match.
        emailListingView.tvContents.add(findViewById(R.id.tvEmailContent_1));
        emailListingView.tvContents.add(findViewById(R.id.tvEmailContent_2));
        emailListingView.tvFooter = findViewById(R.id.tvEmailFooter);
        emailListingView.reloadViews();
        // Starts collapsed with no animation. Its rows remain as laid out until a right check
        // makes one of them visible.
        emailListingView.setHidden(true, false);

        notiListingView = findViewById(R.id.llNoti);
        notiListingView.rlHeader = findViewById(R.id.rlNotiHeader);
        notiListingView.tvHeader = findViewById(R.id.tvNotiHeader);
        notiListingView.ivHeader = findViewById(R.id.ivNotiHeader);
        // Notification rows are added in display order, so indexes 0 to 6 map to tvNotiContent_1,
        // _2, _3, _3_1, _3_2, _3_3 and _4. These indexes are passed unchanged to
        // editNotificationType.
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_1));
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_2));
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_3));
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_3_1));
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_3_2));
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_3_3));
        // The photo-like row stays in the list even when hidden, so indexes 5 and 6 never shift.
        // It is hidden before reloadViews so that the alternating colors skip it.
        if (!canUsePhotoLike) {
            findViewById(R.id.tvNotiContent_3_3).setVisibility(View.GONE);
        }
        notiListingView.tvContents.add(findViewById(R.id.tvNotiContent_4));
        notiListingView.tvFooter = findViewById(R.id.tvNotiFooter);
        notiListingView.reloadViews();

        Intent intent = getIntent();
        // The section stays expanded only when the launching intent sets NotificationSetting to
        // true; otherwise it collapses instantly.
        if (!intent.getBooleanExtra("NotificationSetting",false)){
            notiListingView.setHidden(true, false);
        }

        otherListingView = findViewById(R.id.llOther);
        otherListingView.rlHeader = findViewById(R.id.rlOtherHeader);
        otherListingView.tvHeader = findViewById(R.id.tvOtherHeader);
        otherListingView.ivHeader = findViewById(R.id.ivOtherHeader);
        // Row order differs from the view ids. Indexes 0 to 5 are tvOtherContent_1, _2, _4, _6, _3
        // and _5, and the index checks in the other delegate rely on this order.
        otherListingView.tvContents.add(findViewById(R.id.tvOtherContent_1));
        otherListingView.tvContents.add(findViewById(R.id.tvOtherContent_2));
        otherListingView.tvContents.add(findViewById(R.id.tvOtherContent_4));
        otherListingView.tvContents.add(findViewById(R.id.tvOtherContent_6));

        tvOtherContent_3 = findViewById(R.id.tvOtherContent_3);
        // The label is set before the view joins the section, so the text is in place when
        // reloadViews runs.
        setAccStateText();
        otherListingView.tvContents.add(tvOtherContent_3);
        otherListingView.tvContents.add(findViewById(R.id.tvOtherContent_5));
        otherListingView.tvFooter = findViewById(R.id.tvOtherFooter);
        otherListingView.reloadViews();
        otherListingView.setHidden(true, false);

        // The field is assigned after its view was already added at index 2. It must be assigned
        // before setEnableAppPasswordText, which writes to it.
        tvOtherContent_4 = findViewById(R.id.tvOtherContent_4);
        setEnableAppPasswordText();

        //get buying list
        notificationInfoHandler = new NotificationInfoHandler(this);
        paymentRequest = new PaymentRequest(this);
        paymentRequest.mGetListDelegate = this;
        // The result arrives in didPaymentRequest_GetListFinished, which can reveal the purchase
        // row at index 1.
        paymentRequest.getList();

        //userBCChatRequest
        userBCChatRequest = new UserBCChatRequest(this);
        userBCChatRequest.mCheckHasRightDelegate = this;
        // The result arrives in didUserBCChatRequest_CheckHasRightFinished and can reveal the bulk
        // chat row.
        userBCChatRequest.checkHasRight();

        datingEventRequest = new DatingEventRequest(this);
        datingEventRequest.mDelegate = this;
        // The result arrives in didCheckHasRightFinished and can reveal the template message row.
        datingEventRequest.checkHasRight();

        memberRequest = new MemberRequest(this);
        memberRequest.mUpdatePromoDelegate = this;

        //click
        appIconListingView.delegate = new SettingsListingView.SettingsListingViewDelegate() {
            @Override
            public void onHeaderClicked() {
                Intent intent = new Intent(SettingsActivity.this, ChangeAppIconActivity.class);
                SettingsActivity.this.startActivity(intent);
            }

            @Override
            public void onContentClicked(TextView textView, int index) {
            }
        };

        emailListingView.delegate = new SettingsListingView.SettingsListingViewDelegate() {
            @Override
            public void onHeaderClicked() {
            }

            @Override
            public void onContentClicked(TextView textView, int index) {
                // The row is matched by reference against the stored fields, not by its index.
                if (textView == tvEmailContent_1) {
                    Intent intent = new Intent(SettingsActivity.this, UserBCChatActivity.class);
                    intent.putExtra("comeFrom", String.valueOf(-1));
                    SettingsActivity.this.startActivity(intent);
                } else if (textView == tvEmailContent_2) {
                    Intent intent = new Intent(SettingsActivity.this, DatingEditTemplateMsgActivity.class);
                    SettingsActivity.this.startActivity(intent);
                }
            }
        };

        notiListingView.delegate = new SettingsListingView.SettingsListingViewDelegate() {
            @Override
            public void onHeaderClicked() {

            }

            @Override
            public void onContentClicked(TextView textView, int index) {
                // The index counts hidden rows too, so each value always names the same
                // notification row.
                notificationInfoHandler.editNotificationType(index);
            }
        };

        otherListingView.delegate = new SettingsListingView.SettingsListingViewDelegate() {
            @Override
            public void onHeaderClicked() {

            }

            @Override
            public void onContentClicked(TextView textView, int index) {
                // Indexes 0 and 1 (tvOtherContent_1 and _2) and index 4 (tvOtherContent_3) forward
                // fixed action codes. Index 2 toggles the app password, index 3 opens promo code
                // entry and index 5 asks to confirm logout.
                if (index == 0) {
                    notificationInfoHandler.action(204);
                } else if (index == 1) {
                    notificationInfoHandler.action(206);
                } else if (index == 2) {
                    // A missing or empty app_pass means no password is set, so the handler action
                    // runs. Otherwise the user must confirm before the password is removed.
                    SharedPreferences prefs = getSharedPreferences("MyApp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    String app_pass = prefs.getString("app_pass", "");
                    if (TextUtils.isEmpty(app_pass)) {
                        notificationInfoHandler.action(207);
                    } else {

                        final AppAlertView alertView = new AppAlertView(SettingsActivity.this);
                        alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                        alertView.addMessage(getResources().getString(R.string.cancel_app_password_message));
                        alertView.addButton(getResources().getString(R.string.general_cancel), null);
                        alertView.addButton(getResources().getString(R.string.general_confirm), (View view) -> {
                            // commit writes synchronously, so setEnableAppPasswordText right after
                            // it already sees app_pass as removed.
                            editor.remove("app_pass");
                            editor.commit();
                            setEnableAppPasswordText();
                        });
                        // The dialog can be closed only with its two buttons.
                        alertView.setCancelable(false);
                        alertView.show();
                    }
                } else if (index == 3) {
                    Intent intent = new Intent(SettingsActivity.this, InputPromoCodeActivity.class);
                    SettingsActivity.this.startActivity(intent);
                } else if (index == 4) {
                    notificationInfoHandler.action(205);
                } else if (index == 5) {
                    AppAlertView alertView = new AppAlertView(SettingsActivity.this);
                    alertView.setTitle(R.string.general_logout);
                    alertView.addMessage(getString(R.string.setting_logout_msg, getString(R.string.app_name)));
                    alertView.addButton(R.string.general_cancel, null);
                    alertView.addButton(R.string.general_logout, (View v) -> {
                        // The cached promo code is cleared and the YesNoHelper list is sent
                        // immediately, before doLogout runs.
                        AppGlobal.latestPromoCode = "";
                        YesNoHelper.getSharedHelper(SettingsActivity.this).sendYesNoListImmediately();
                        AccountHelper.SharedHelper(SettingsActivity.this).doLogout(SettingsActivity.this);
                    });
                    alertView.show();
                }
            }
        };
    }

    //overriding

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's name each time the activity resumes.
        AppPixel.setScreenName(SettingsActivity.this, "SettingsActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, including by the handler.
        if (resultCode == RESULT_OK) {
            // A changed account state refreshes its row label first; the handler then processes
            // the same result.
            if (requestCode == NotificationInfoHandler.CHANGE_ACCOUNT_STATE) {
                setAccStateText();
            }
            notificationInfoHandler.onActivityResult(requestCode, resultCode, data);

        }
    }

    //delegate

    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> payments, boolean hasRecurring, boolean hasiTunesRecurring, String cancelRecurringDate, ArrayList<PaymentCancelRecurring> cancelRecurringArrayList) {
        // Any non-empty payment list reveals the tvOtherContent_2 row. reloadViews then recomputes
        // the alternating colors to include that row. A null or empty list leaves the row as laid
        // out.
        if (payments != null && payments.size() > 0) {
            findViewById(R.id.tvOtherContent_2).setVisibility(View.VISIBLE);
            otherListingView.reloadViews();
        }
    }

    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> countryCodeArr, String discount, String sendCouponMethod, String header, String content, String resultMessage) {

    }

    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> payments, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum, String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String mCurrencySymbol, int forMoreActiveGroup, String specialPopupTitle, String specialPopupDesc, String specialBGPic, boolean notUseSelectPopup, ArrayList<PaymentFeature> paymentFeatures, String paymentIcon, boolean showExclusiveFunctionTag, PaymentCouponButtonConfig paymentCouponButtonConfig, PaymentPlanConfig paymentPlanConfig, String mRemainTime, int mMembershipPaymentType) {

    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message) {

    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest request, int errorType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int errorResponseCode) {
        // Passes only the connection error type and response code to GeneralHelper.isForceReLogin,
        // and its return value is not used.
        GeneralHelper.isForceReLogin(this, connectionErrorType, errorResponseCode);
    }

    @Override
    public void didUserBCChatRequest_CheckHasRightFinished(boolean showBulkChat) {
        // 顯示群體聊天
        if (showBulkChat) {
            // Reveals the bulk chat row, recolors the section, then shows the llEmail container.
            findViewById(R.id.tvEmailContent_1).setVisibility(View.VISIBLE);
            emailListingView.reloadViews();
            findViewById(R.id.llEmail).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest request, int errorType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int errorResponseCode, SMSVerifyInfo smsVerifyInfo) {

    }

    @Override
    public void didCheckHasRightFinished(boolean showTemplateMessage) {
        // 顯示 template message
        if (showTemplateMessage) {
            // Reveals the template message row, recolors the section and shows llEmail. This works
            // whether or not the bulk chat callback ran first.
            findViewById(R.id.tvEmailContent_2).setVisibility(View.VISIBLE);
            emailListingView.reloadViews();
            findViewById(R.id.llEmail).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didMemberRequest_GetLatestPromoCodeFinished(String latestPromoCode, String promoCodePopupMessage, String codeToShare, String promoCodeShareMessage) {
        // Copies all four promo code values into AppGlobal as they arrive.
        AppGlobal.latestPromoCode = latestPromoCode;
        AppGlobal.promoCodePopupMessage = promoCodePopupMessage;
        AppGlobal.codeToShare = codeToShare;
        AppGlobal.promoCodeShareMessage = promoCodeShareMessage;
    }

    @Override
    public void didMemberRequest_UpdatePromoCodeFinished_Error(MemberRequest request, int errorType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int errorResponseCode) {

    }

    //function

    private void setAccStateText() {
        // Sets the same fixed string whatever the account state is.
        tvOtherContent_3.setText(getString(R.string.setting_menu_content_2_3));
    }

    private void setEnableAppPasswordText() {
        SharedPreferences prefs = getSharedPreferences("MyApp", MODE_PRIVATE);
        String app_pass = prefs.getString("app_pass", "");
        // The label depends on whether a non-empty app_pass is stored in the MyApp preferences,
        // the same check that the index 2 click makes.
        if (TextUtils.isEmpty(app_pass)) {
            tvOtherContent_4.setText(getResources().getString(R.string.setting_menu_content_2_4_1));
        } else {
            tvOtherContent_4.setText(getResources().getString(R.string.setting_menu_content_2_4_2));
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Resets the font scale to 1 on every lookup, so a system font size of, say, 1.3 does not
        // enlarge text here. updateConfiguration rewrites the configuration of the same resources
        // object that is returned.
        if (configuration.fontScale != 1) //1 indicates normal size
        {
            configuration.fontScale = 1;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
        return resources;
    }

}
