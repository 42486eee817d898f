/*
 * Shows the user's payment records and cancel-recurring notes, loaded through PaymentRequest with
 * this activity as its delegate. onCreate shows the progress layout and requests the list. Each
 * list callback refills the two lists it shares with PaymentAdapter and then creates the adapter
 * once or notifies it. Swipe-to-refresh repeats the same request. A cancel made through the API
 * comes back in didPaymentRequest_CancelRecurringFinished, which clears the recurring flag,
 * reloads the list and may show an alert. A cancel made through CancelRecurringActivity comes back
 * in onActivityResult, which updates the flags the adapter passes to that screen.
 */
package com.melvetra.app.content.activity.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class PaymentRecordListActivity extends AppCompatActivity
        implements PaymentRequest.GetListDelegate {
    /**
     * PaymentAdapter uses this code when starting CancelRecurringActivity, and onActivityResult
     * matches on it.
     */
    public static int RequestCode_CancelRecurring = 1001;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PaymentAdapter mPaymentAdapter;
    private PaymentRequest mPaymentRequest;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both lists are handed to the adapter by reference, so they must be changed in place and
     * never reassigned, or the adapter keeps rendering the old instances.
     */
    private ArrayList<Payment> mDataset = new ArrayList<>();
    private ArrayList<PaymentCancelRecurring> mCancelRecurringArrayList = new ArrayList<PaymentCancelRecurring>();
    private boolean hasRecurring = false;
    private boolean hasiTunesRecurring = false;
    private String cancelRecurringDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        LinearLayout llProgressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // The progress layout stays visible until the first list response or an error hides it.
        llProgressLayout.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.payment_record_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mPaymentRequest = new PaymentRequest(this);
        mPaymentRequest.mGetListDelegate = this;
        // The result arrives through didPaymentRequest_GetListFinished or didPaymentRequest_Error.
        mPaymentRequest.getList();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down repeats the same list request, and the list callback stops the
                // spinner.
                refreshPaymentContent();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PaymentRecordListActivity");
        // onActivityResult runs before onResume, so this redraw picks up flags changed by
        // CancelRecurringActivity.
        if (mPaymentAdapter != null)
            mPaymentAdapter.notifyDataSetChanged();
    }

    private void refreshPaymentContent() {
        mPaymentRequest.getList();
    }

    @Override
    public void didPaymentRequest_GetListFinished(final ArrayList<Payment> mList, boolean hasRecurring, boolean hasiTunesRecurring, String cancelRecurringDate,
                                                  ArrayList<PaymentCancelRecurring> cancelRecurringArrayList) {
        // These are kept here so the cancel-finished callback and onActivityResult can use them
        // after the list is loaded.
        this.hasRecurring = hasRecurring;
        this.hasiTunesRecurring = hasiTunesRecurring;
        this.cancelRecurringDate = cancelRecurringDate;

        // Copy the payment record list
        mDataset.clear();
        // Clearing and refilling keeps the same list instances the adapter already holds.
        mDataset.addAll(mList);

        mCancelRecurringArrayList.clear();
        mCancelRecurringArrayList.addAll(cancelRecurringArrayList);


        // Only the first response builds the adapter. Later responses just push the new flags and
        // trigger a redraw over the refilled lists.
        if (mPaymentAdapter == null) {
            mPaymentAdapter = new PaymentAdapter(this, mPaymentRequest, findViewById(R.id.progress_layout), mDataset,
                    mCancelRecurringArrayList);
            mPaymentAdapter.hasRecurring = this.hasRecurring;
            mPaymentAdapter.hasiTunesRecurring = this.hasiTunesRecurring;
            mPaymentAdapter.cancelRecurringDate = this.cancelRecurringDate;
            recyclerView.setAdapter(mPaymentAdapter);
        } else {
            mPaymentAdapter.hasRecurring = this.hasRecurring;
            mPaymentAdapter.hasiTunesRecurring = this.hasiTunesRecurring;
            mPaymentAdapter.cancelRecurringDate = this.cancelRecurringDate;
            mPaymentAdapter.notifyDataSetChanged();
        }

        // This stops both the pull-to-refresh spinner and the initial progress overlay, whichever
        // was active.
        swipeRefreshLayout.setRefreshing(false);
        LinearLayout llProgressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        llProgressLayout.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String info) {
        // This hides the progress view that PaymentAdapter showed for an API cancel.
        findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // The flag is cleared at once and the list is reloaded, so the adapter's flags are
        // overwritten again when that response arrives.
        mPaymentAdapter.hasRecurring = false;
        mPaymentAdapter.notifyDataSetChanged();
        mPaymentRequest.getList();

        String msg = "";

        if (info != null && !info.isEmpty()) {
            msg = info;
        }

        // The cancel-recurring string is appended after a blank line when the last loaded list
        // reported that flag. For example, info "Done" gives "Done\n\n" plus the string, and empty
        // info gives the string alone.
        if (hasiTunesRecurring) {
            if (msg.isEmpty()) {
                msg = getResources().getString(R.string.setting_action_cancel_recurring);
            } else {
                msg = msg + "\n\n" + getResources().getString(R.string.setting_action_cancel_recurring);
            }

        }

        // When there is neither info nor the flag, no alert is shown.
        if (!msg.isEmpty()) {
            new AppAlertView(PaymentRecordListActivity.this)
                    .setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(msg)
                    .addButton(R.string.general_confirm, null)
                    .show();
        }


    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest caller, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        //stop progress bar
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        // The null check covers errors that arrive before onCreate has assigned the refresh
        // layout.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        // When GeneralHelper.isForceReLogin returns true, the method returns without showing an
        // error alert.
        if (GeneralHelper.isForceReLogin(this, errorType, responseCode)) return;

        AppGlobal.showAlertConfirmOnly(this,
                AppGlobal.showErrorMeesageWithType(this, message, errorType, this, caller, requestType,
                        responseCode), null);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Missing extras keep the current values. Only hasRecurring and the date are updated, and
        // the adapter redraws in the following onResume.
        if (resultCode == RESULT_OK && requestCode == RequestCode_CancelRecurring) {
            hasRecurring = data.getBooleanExtra("hasRecurring", hasRecurring);
            cancelRecurringDate = data.hasExtra("cancelRecurringDate") ? data.getStringExtra("cancelRecurringDate") : cancelRecurringDate;
            mPaymentAdapter.hasRecurring = hasRecurring;
            mPaymentAdapter.cancelRecurringDate = cancelRecurringDate;
        }
    }

    /**
     * Empty bodies satisfy the delegate interface for requests this screen never makes.
     */
    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> countryCodes, String currency, String sendCouponMethod,
                                                    String discountTitle1, String discountTitle2, String discountActivityCode) {
    }
    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> paymentArr, int defaultPlan, int bestPricePlan,
                                                      int popularPlan, String audPaymentMethod, boolean iaPauseFlag, boolean showBrowseHistory,
                                                      String drPricingTitle, int originWeekPlan, String remainTimeTitle,
                                                      String remainTimeDesc, String discountImgUrl, boolean showCouponNotActivity,
                                                      ArrayList<PaymentFeature> paymentFeatureArr, String planTipsIcon, boolean showPremiumFunctionTag,
                                                      PaymentCouponButtonConfig couponButtonConfig, PaymentPlanConfig paymentPlanConfig,
                                                      String remainTime, int subscriptionType) {}

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();

        // The font scale is pinned to 1.0 so layouts ignore the system text-size setting. The
        // check skips updateConfiguration when the scale is already 1.0.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }


}
