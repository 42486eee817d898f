/*
 * Asks for an email address or a phone number and requests a coupon through PaymentRequest; the
 * sendCouponMethod extra decides which field is shown. onCreate reads the intent extras, binds the
 * views, wires the listeners and then fills the views, in that order, because initView needs the
 * strings and views set by the steps before it. Submitting validates the active field, shows a
 * progress overlay and sends one of two requests. The activity is the request's delegate. A coupon
 * result replaces every field and redraws the screen, while an error hides the overlay and shows
 * an alert.
 */
package com.melvetra.app.content.activity.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.ViewModule.PaymentCouponButtonConfig;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PaymentRequest;

import java.util.ArrayList;

public class CouponActivity extends AppCompatActivity implements
PaymentRequest.GetListDelegate {

    private FrameLayout progress_layout;

    private TextView tvContent;

    /**
     * Any value other than "SMS" selects the email path everywhere, and that includes the empty
     * default.
     */
    private String sendCouponMethod;
    private static final String sendCouponMethod_Email = "email";
    private static final String sendCouponMethod_SMS = "SMS";
    private EditText etEmail;
    private LinearLayout phoneContainer;
    private TextView tvCountryCode;
    private EditText etPhone;
    private Button btnSubmit;

    private String header;
    private String content;
    private String discount;
    private String email;
    private String phone;
    /**
     * Starts from the intent extra and is replaced by the list in a coupon result. The picker
     * dialog and selectCountryCode both read it.
     */
    private ArrayList<CountryCode> countryCodeArr;
    /**
     * Set only by selectCountryCode, and sent along with the SMS request.
     */
    private CountryCode selectedCountryCode;

    private PaymentRequest paymentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // initView must come last, since it uses the strings from initVar and the views from
        // findViewById.
        initVar();
        findViewById();
        setListener();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPixel.setScreenName(CouponActivity.this, "CouponActivity");
    }

    private void initVar() {
        Intent intent = this.getIntent();
        header = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        sendCouponMethod = intent.getStringExtra("sendCouponMethod");
        discount = intent.getStringExtra("discount");
        countryCodeArr = intent.getParcelableArrayListExtra("countryCodeArr");

        // Missing extras become empty values, so the later equals and setText calls never meet
        // null.
        if (header == null) {
            header = "";
        }

        if (content == null) {
            content = "";
        }

        if (sendCouponMethod == null) {
            sendCouponMethod = "";
        }

        if (discount == null) {
            discount = "";
        }

        if (countryCodeArr == null) {
            countryCodeArr = new ArrayList<>();
        }

        paymentRequest = new PaymentRequest(CouponActivity.this);
        // Registers this activity for the request's callbacks before any request can be sent.
        paymentRequest.mGetListDelegate = CouponActivity.this;
    }

    private void findViewById() {
        progress_layout = (FrameLayout) findViewById(R.id.progress_layout);

        tvContent = (TextView) this.findViewById(R.id.tvContent);
        etEmail = (EditText) this.findViewById(R.id.etEmail);
        phoneContainer = (LinearLayout) this.findViewById(R.id.phoneContainer);
        tvCountryCode = (TextView) this.findViewById(R.id.tvCountryCode);
        etPhone = (EditText) this.findViewById(R.id.etPhone);
        btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
    }

    private void setListener() {
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CouponActivity.this, R.style.CustomDialog);
                // A new adapter over the current countryCodeArr is built on each tap, so a list
                // replaced by a coupon result shows up the next time the picker opens.
                CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(CouponActivity.this, countryCodeArr);

                String title = CouponActivity.this.getResources().getString(R.string.self_profile_country_code_title);

                alertDialog.setTitle(title);
                alertDialog.setAdapter(countryCodeAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        // The tapped row index matches the list index, because the adapter shows
                        // countryCodeArr in order.
                        selectCountryCode(index);
                    }
                });

                alertDialog.show();
            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is sent when validation fails, because validation has already shown the
                // alert.
                if (validation()) {
                    submitToServer();
                }
            }

        });
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.my_toolbar_title);
        tvTitle.setText(header);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns a bar here because setSupportActionBar was just called with
        // the toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        tvContent.setText(content);

        // This is an exact, case-sensitive match on "SMS"; a value of "sms" would show the email
        // field.
        if (sendCouponMethod.equals(sendCouponMethod_SMS)) {
            etEmail.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.VISIBLE);
        } else {
            etEmail.setVisibility(View.VISIBLE);
            phoneContainer.setVisibility(View.GONE);
        }

        // Each run clears both inputs and resets the picker to the first country, and that
        // includes the run after a coupon result.
        etEmail.setText("");
        etPhone.setText("");
        selectCountryCode(0);
    }

    private void selectCountryCode(int index) {
        // Out-of-range indexes are ignored, so with an empty list selectedCountryCode keeps its
        // earlier value (null at first) and the label stays as it was. For example, index 0 on a
        // three-item list picks the first entry and shows its country followed by " +" and its
        // description.
        if (index < countryCodeArr.size()) {
            selectedCountryCode = countryCodeArr.get(index);
            tvCountryCode.setText(selectedCountryCode.getCountry() + " +" + selectedCountryCode.getDescription());
        }
    }

    private boolean validation() {
        // Stores the trimmed input in the fields that submitToServer sends, so submitToServer
        // relies on a passing validation having run first. Only the active field is checked, and
        // whitespace-only input counts as empty.
        email = etEmail.getText().toString().trim();
        phone = etPhone.getText().toString().trim();

        if (sendCouponMethod.equals(sendCouponMethod_SMS)) {
            if (TextUtils.isEmpty(phone)) {
                AppGlobal.showAlertConfirmOnly(this, getResources().getString(R.string.general_message), getResources().getString(R.string.coupon_phone_missing), null);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(email)) {
                AppGlobal.showAlertConfirmOnly(this, getResources().getString(R.string.general_message), getResources().getString(R.string.coupon_email_missing), null);
                return false;
            }
        }

        return true;
    }

    private void submitToServer() {
        // The overlay stays up until the coupon-result callback or the error callback hides it.
        progress_layout.setVisibility(View.VISIBLE);

        if (sendCouponMethod.equals(sendCouponMethod_SMS)) {
            // The phone number is sent without the dialing code, and the selected CountryCode is
            // passed as a separate argument.
            paymentRequest.getCouponBySMS(phone, selectedCountryCode);
        } else {
            paymentRequest.getCoupon(email);
        }
    }

    ///////////////////////////////////////
    /////// PaymentRequest Delegate ///////
    ///////////////////////////////////////
    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> countryCodeArr, String discount, String sendCouponMethod, String header, String content, String resultMessage) {
        progress_layout.setVisibility(View.GONE);
        // Replaces all state with the server's values and reruns initView, which switches the
        // visible field, clears the inputs and reselects the first country of the new list.
        this.countryCodeArr = countryCodeArr;
        this.discount = discount;
        this.sendCouponMethod = sendCouponMethod;
        this.header = header;
        this.content = content;
        initView();

        // The alert is shown only when the server sent a message.
        if (!TextUtils.isEmpty(resultMessage)) {
            AppGlobal.showAlertConfirmOnly(this, resultMessage, null);
        }
    }

    /**
     * The other PaymentRequest callbacks are left empty, since this screen sends only coupon
     * requests.
     */
    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> mPaymentList, boolean hasRecurring, boolean hasiTunesRecurring, String recurringBeautyTitle, ArrayList<PaymentCancelRecurring> mCancelRecurringArrayList) {
    }

    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> mPaymentList, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum, String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String renewContentTitle, int renewDayAdvance, String renewNoticeMessage, String renewNoticeUrl, String defaultPlanDayExplain, boolean showPlanTips, ArrayList<PaymentFeature> paymentFeatureArrayList, String ios_paypal_url, boolean hideAppleMethod, PaymentCouponButtonConfig paymentCouponButtonConfig, PaymentPlanConfig paymentPlanConfig, String expiredNoticeTitle, int subscriptionType) {
    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String recurringBeautyTitle) {
    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest paymentRequest, int requestType, String errorCode, ETConnection.ConnectionErrorType errorType, int responseCode) {
        progress_layout.setVisibility(View.GONE);

        // No alert is shown here when isForceReLogin returns true; only the overlay is hidden.
        if (!GeneralHelper.isForceReLogin(CouponActivity.this, errorType, responseCode)) {
            AppGlobal.showAlertConfirmOnly(CouponActivity.this, AppGlobal.showErrorMeesageWithType(CouponActivity.this, errorCode, errorType, CouponActivity.this, paymentRequest, requestType, responseCode), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
