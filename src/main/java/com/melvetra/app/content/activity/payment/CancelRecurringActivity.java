/*
 * Shows a screen for cancelling a recurring subscription and keeps it in step with the server's
 * current state. onCreate reads hasRecurring, cancelRecurringDate and subscriptionType from the
 * launching intent, then reloadPaydollarUI picks one of three layouts. Tapping the cancel text
 * sends a cancel request through PaymentRequest and shows a progress overlay. When the cancel
 * finishes, the payment list is requested again; that callback copies the new state into the
 * intent, sets it as the RESULT_OK result, redraws the views and hides the progress. Errors hide
 * the progress and either force a re-login or show an alert.
 */
package com.melvetra.app.content.activity.payment;

import android.os.Bundle;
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
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PaymentRequest;

import java.util.ArrayList;

public class CancelRecurringActivity extends AppCompatActivity implements PaymentRequest.GetListDelegate   {

    /**
     * Decides the first branch of reloadPaydollarUI; it starts from the intent extra and is
     * overwritten by each list refresh.
     */
    private boolean hasRecurring = false;
    private boolean hasiTunesRecurring = false;
    /**
     * Used only when hasRecurring is false: a non-empty value is formatted into the
     * Paydollar_Cancel string and shown on its own.
     */
    private String cancelRecurringDate;

    /**
     * Created only in the hasRecurring branch of reloadPaydollarUI. The cancel-finished callback
     * calls getList on it, which works because a cancel can only be sent from that branch.
     */
    PaymentRequest mPaymentRequest;

    /**
     * Passed unchanged to doCancelRecurring; it is 0 when the intent has no such extra.
     */
    private int subscriptionType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancel_recurring);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView tvDesc = findViewById(R.id.tvDesc);
        // The app name is inserted into the steps text as its format argument.
        String cancel_recurring_steps = getString(R.string.cancel_recurring_steps,getString(R.string.app_name));
        tvDesc.setText(cancel_recurring_steps);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above,
        // so these two steps must stay in this order.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // A missing extra gives false and null, which leads to the branch that hides every
        // recurring-payment view.
        hasRecurring = getIntent().getBooleanExtra("hasRecurring", false);
        cancelRecurringDate = getIntent().getStringExtra("cancelRecurringDate");

        subscriptionType = getIntent().getIntExtra("subscriptionType", 0);

        reloadPaydollarUI();
    }

    /**
     * Chooses the visible views from the two fields, and hasRecurring wins over the date. With
     * hasRecurring true, all three texts and the divider are shown and the second text becomes the
     * cancel button. With hasRecurring false and a date such as "X", only the first text is shown,
     * with "X" formatted into it. Otherwise everything is hidden. It runs again after every list
     * refresh.
     */
    public void reloadPaydollarUI(){

        if(hasRecurring){
            findViewById(R.id.tvPaydollar_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPaydollar_2).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPaydollar_3).setVisibility(View.VISIBLE);
            findViewById(R.id.viewPaydollar).setVisibility(View.VISIBLE);

            // Each pass through this branch makes a new request object and delegate, for example
            // after a refresh that still reports a recurring payment. The click listener reads the
            // field at click time, so it always uses the newest object.
            mPaymentRequest = new PaymentRequest(this);
            mPaymentRequest.mGetListDelegate = this;
            findViewById(R.id.tvPaydollar_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mPaymentRequest.doCancelRecurring(subscriptionType);
                    // The overlay is hidden by the list callback or by the error callback, not by
                    // the cancel-finished callback, because that callback only chains a list
                    // request.
                    findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                }
            });
        }else if(cancelRecurringDate != null && cancelRecurringDate.length() > 0){
            findViewById(R.id.tvPaydollar_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPaydollar_2).setVisibility(View.GONE);
            findViewById(R.id.tvPaydollar_3).setVisibility(View.GONE);
            findViewById(R.id.viewPaydollar).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvPaydollar_1)).setText(getResources().getString(R.string.Paydollar_Cancel,cancelRecurringDate));

        }else{
            // Neither an active recurrence nor a cancel date is known, so there is nothing to
            // show.
            findViewById(R.id.tvPaydollar_1).setVisibility(View.GONE);
            findViewById(R.id.tvPaydollar_2).setVisibility(View.GONE);
            findViewById(R.id.tvPaydollar_3).setVisibility(View.GONE);
            findViewById(R.id.viewPaydollar).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to the previous activity (if there is any)
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to AppPixel each time the screen comes to the front.
        AppPixel.setScreenName(this, "CancelRecurringActivity");
    }

    // PaymentRequest.GetListDelegate
    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message){

        // The list is refreshed whether or not a message came back, so the views show the state
        // after the cancel rather than the state from the intent.
        mPaymentRequest.getList();

        // An alert appears only for a non-empty message; a null or empty one just waits for the
        // refresh.
        if(message != null && !message.isEmpty()){
            new AppAlertView(this)
                    .setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title))
                    .addMessage(message)
                    .addButton(R.string.general_confirm, null)
                    .setCancelable(false)
                    .show();
        }

    }

    /**
     * Writes the refreshed values back into this activity's own intent and returns that intent as
     * the result, so the caller gets the new state when the screen closes. For example,
     * hasRecurring false with a date "X" is returned to the caller and also redraws the views into
     * the date-only layout.
     */
    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> paymentArray, boolean hasRecurring, boolean hasiTunesRecurring, String cancelRecurringDate,ArrayList<PaymentCancelRecurring> paymentCancelRecurringArray) {
        getIntent().putExtra("hasRecurring", hasRecurring);
        getIntent().putExtra("cancelRecurringDate", cancelRecurringDate);
        setResult(RESULT_OK, getIntent());
        this.hasRecurring = hasRecurring;
        this.cancelRecurringDate = cancelRecurringDate;
        reloadPaydollarUI();
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    /**
     * The interface requires this callback, but this screen never asks for plans, so it does
     * nothing.
     */
    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> paymentArray, int defaultPlanNum ,int bestPricePlanNum, int popularPlanNum, String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String currency, int groupNum, String popupTitle, String popupMessage, String discountImage, boolean showSelectMethodPopup, ArrayList<PaymentFeature> paymentFeatureArrayList ,String planTipsIcon, boolean showExclusiveFunctionTag, PaymentCouponButtonConfig couponButtonConfig, PaymentPlanConfig paymentPlanConfig, String remainTime, int subscriptionType) {

    }

    /**
     * The interface requires this callback as well; coupon results are not used here.
     */
    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> countryCodeArr, String discount, String
            sendCouponMethod, String header, String content, String resultMessage) {

    }

    /**
     * Hides the overlay first so it never stays visible after a failed cancel or list request.
     */
    @Override
    public void didPaymentRequest_Error(PaymentRequest request, int tag, String message, ETConnection.ConnectionErrorType errorType, int errorCode) {
        findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // When the helper handles a forced re-login, no alert is shown.
        if (GeneralHelper.isForceReLogin(this, errorType, errorCode))
            return;

        AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, tag, errorCode), null);

    }
}
