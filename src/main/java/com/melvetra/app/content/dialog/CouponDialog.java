/*
 * A dialog-styled activity presenting a coupon offer, built from intent extras. Those extras give
 * the title, an HTML description for the WebView, an icon path and the submit label. Submitting
 * shows a progress layer and calls PaymentRequest.getCoupon. The success callback forwards the
 * coupon data to CouponActivity and closes this dialog. The error callback hides the progress and
 * shows an alert unless a forced re-login takes over. Every close goes through finishAct, which
 * also asks the main screen to show its unlock-photo popup.
 */
package com.melvetra.app.content.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.ViewModule.PaymentCouponButtonConfig;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.coupon.CouponActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PaymentRequest;

import java.util.ArrayList;

public class CouponDialog extends AppCompatActivity implements PaymentRequest.GetListDelegate {

    private Button btnClose, btnSubmit;
    private TextView tvTitle;
    private ImageView ivIcon;
    private WebView webView;
    private FrameLayout progress_layout;
    private RelativeLayout container;

    private String title, desc, iconURL, submitText;
    private PaymentRequest paymentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_dialog);

        initVar();
        findViewById();
        setListener();
        initView();
    }

    /**
     * Initiate Variable
     */
    public void initVar() {
        Intent tmpIntent = getIntent();
        title = tmpIntent.getStringExtra("title");
        desc = tmpIntent.getStringExtra("desc");
        // The icon is read from the extra named iconURLL; a caller that uses a different key
        // leaves the icon empty, and no image is loaded.
        iconURL = tmpIntent.getStringExtra("iconURLL");
        submitText = tmpIntent.getStringExtra("button");

        // Missing extras become empty strings, so the WebView, title and button below never
        // receive null, and an empty icon skips the Glide load.
        if (title == null) {
            title = "";
        }
        if (desc == null) {
            desc = "";
        }
        if (iconURL == null) {
            iconURL = "";
        }
        if (submitText == null) {
            submitText = "";
        }

        // This activity is the delegate, so all four payment callbacks arrive here, but only the
        // coupon and error callbacks act.
        paymentRequest = new PaymentRequest(this);
        paymentRequest.mGetListDelegate = this;
    }

    /**
     * Find View by id
     */
    public void findViewById() {
        container = (RelativeLayout) findViewById(R.id.container);
        btnClose = (Button) findViewById(R.id.btnClose);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        webView = (WebView) findViewById(R.id.webview);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        progress_layout = (FrameLayout) findViewById(R.id.progress_layout);
    }

    /*
	 * setListener
	 */
    private void setListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress layer stays visible until either the coupon callback or the error
                // callback hides it.
                progress_layout.setVisibility(View.VISIBLE);
                paymentRequest.getCoupon("");
            }
        });

        WebView myWebView = (WebView) findViewById(R.id.webview);
        // Relayouts the container once the HTML finishes loading, so the dialog resizes to the
        // description's final height.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                container.requestLayout();
            }
        });
    }

    /**
     *  init view
     */
    private void initView() {
        ((WebView) findViewById(R.id.webview)).loadDataWithBaseURL(null, desc, "text/html", "UTF-8", null);

        // The title, icon and button text are filled in after the description starts loading; the
        // icon path goes through AppGlobal.getPhotoUrl before Glide loads it.
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(iconURL)) {
            Glide.with(this).load(AppGlobal.getPhotoUrl(iconURL)).into(ivIcon);
        }
        btnSubmit.setText(submitText);
    }

    /**
     * Finish current activity
     */
    private void finishAct() {
        // Depends on MainContentActivity having set its static instance, because every close path
        // here calls it.
        MainContentActivity.sMainContentActivity.callShowUnlockPhotoPopup();
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    //region - Payment Request
    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> countryCodeArr, String discount, String sendCouponMethod, String header, String content, String resultMessage) {
        // The result message is not shown; only the country codes, discount, sending method,
        // header and content are handed on to CouponActivity under the extras it reads.
        progress_layout.setVisibility(View.GONE);

        Intent act_couponDialog = new Intent(this, CouponActivity.class);
        act_couponDialog.putParcelableArrayListExtra("countryCodeArr", countryCodeArr);
        act_couponDialog.putExtra("discount", discount);
        act_couponDialog.putExtra("sendCouponMethod", sendCouponMethod);
        act_couponDialog.putExtra("title", header);
        act_couponDialog.putExtra("content", content);

        // The dialog is closed before the coupon screen is started, so the coupon screen replaces
        // it rather than stacking above it.
        finishAct();
        startActivity(act_couponDialog);
    }

    /**
     * This screen only calls getCoupon, so the plan-list, list and cancel-recurring callbacks have
     * no work here.
     */
    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> paymentArr, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum, String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String currency, int groupNum, String popupTitle, String popupMessage, String discountImage, boolean showSelectMethodPopup, ArrayList<PaymentFeature> paymentFeatures, String planTipsIcon, boolean showExclusiveFunctionTag, PaymentCouponButtonConfig paymentCouponButtonConfig, PaymentPlanConfig paymentPlanConfig, String mRemainTime, int subscriptionType) {

    }

    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> paymentArr, boolean hasRecurring, boolean hasiTunesRecurring, String cancelRecurringDate, ArrayList<PaymentCancelRecurring> cancelRecurringArr) {

    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message) {

    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest request, int connId, String message, ETConnection.ConnectionErrorType error, int statusCode) {
        // When isForceReLogin reports true, no alert is shown and the dialog stays open; otherwise
        // confirming the alert closes the dialog.
        progress_layout.setVisibility(View.GONE);

        if (!GeneralHelper.isForceReLogin(this, error, statusCode)) {
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, error, this, request, connId, statusCode),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            finishAct();
                        }
                    });
        }
    }
    //endregion
}
