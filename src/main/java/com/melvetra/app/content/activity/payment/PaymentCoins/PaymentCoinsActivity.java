package com.melvetra.app.content.activity.payment.PaymentCoins;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.ViewModule.PaymentCouponButtonConfig;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.activity.payment.PaymentMethodActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.InAppNotification.InAppNotificationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.google.ETIabHelperV2;
import com.melvetra.app.framework.google.PurchaseVerifyResult;
import com.melvetra.app.framework.permission.FloatWindowManager;
import com.melvetra.app.request.PaymentRequest;

import java.util.ArrayList;

/**
 * Lists the coin packs of /api/Payment/PointListing (extra POINT_SOURCE is sent as "source") and
 * buys the chosen one through Google Play with ETIabHelperV2, the same way PaymentPlanActivity
 * buys plans. Coins count only once the server verified the purchase (helper status 0); only
 * then RESULT_OK is returned. Extra isPopup shows it as a popup over the caller.
 */
public class PaymentCoinsActivity extends AppCompatActivity
        implements PaymentRequest.GetListDelegate, ETIabHelperV2.ETIabHelperDelegate {

    private static final int RequestCode_PaymentMethod = 1001;
    private static final String PaymentMethod_GooglePlay = "googleplay";

    private boolean mIsPopup = false;
    private int mPointSource = 1;

    private View mPopupBg;
    private View mProgressLayout;
    private ProgressBar mListProgressBar;
    private TextView mTvMessage;
    private TextView mTvBalance;
    private RecyclerView mRecyclerView;

    private final ArrayList<Payment> mDataset = new ArrayList<>();
    private PaymentCoinsAdapter mAdapter;
    private PaymentRequest mPaymentRequest;
    private ETIabHelperV2 mIabHelper;

    private String mAvailablePaymentMethod = "";
    private String mHelperSKU = "";
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_coins);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mIsPopup = extras.getBoolean("isPopup", false);
            mPointSource = extras.getInt("POINT_SOURCE", 1);
        }

        mPopupBg = findViewById(R.id.popup_bg);
        mProgressLayout = findViewById(R.id.progress_layout);
        mListProgressBar = findViewById(R.id.coinsProgressBar);
        mTvMessage = findViewById(R.id.tvCoinsMessage);
        mTvBalance = findViewById(R.id.tvCoinsBalance);
        mRecyclerView = findViewById(R.id.payment_coins_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (!mIsPopup) {
            mPopupBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
        }
        mPopupBg.setOnClickListener(v -> {
            if (mIsPopup) {
                finishAct();
            }
        });
        findViewById(R.id.tvClose).setOnClickListener(v -> finishAct());
        showBalance();

        mPaymentRequest = new PaymentRequest(this);
        mPaymentRequest.mGetListDelegate = this;
        loadList();

        mIabHelper = ETIabHelperV2.getInstance(this);
        mIabHelper.mDelegate = this;
        getLifecycle().addObserver(mIabHelper);
    }

    private void loadList() {
        mListProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mPaymentRequest.getPointList(mPointSource);
    }

    private void showBalance() {
        String points = AppGlobal.mMember().remainingPoint;
        if (TextUtils.isEmpty(points)) {
            mTvBalance.setVisibility(View.GONE);
        } else {
            mTvBalance.setVisibility(View.VISIBLE);
            mTvBalance.setText(getString(R.string.payment_coins_balance, points));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PaymentCoinsActivity");
        // The helper is shared with the plan screen: take its results back while in front.
        mIabHelper = ETIabHelperV2.getInstance(this);
        mIabHelper.mDelegate = this;
        InAppNotificationHelper.setIgnoreAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InAppNotificationHelper.removeIgnoreAll();
    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    private void finishAct() {
        setResult(RESULT_CANCELED);
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    private void onCoinsClicked(int position) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        String[] methods = mAvailablePaymentMethod.split(",");
        if (methods.length <= 1) {
            mProgressLayout.setVisibility(View.VISIBLE);
            startPayment(mAvailablePaymentMethod, position);
        } else {
            mProgressLayout.setVisibility(View.VISIBLE);
            Payment payment = mDataset.get(position);
            Intent intent = new Intent(this, PaymentMethodActivity.class);
            intent.putExtra("comeFrom", 7);
            intent.putExtra("paymentMethod", mAvailablePaymentMethod);
            intent.putExtra("paymentMethodDiscount", payment.mDiscountRate);
            intent.putExtra("creditCardExtraPeriod", payment.mExtraPeriod);
            intent.putExtra("googlePlayExtraPeriod", payment.mGooglePlayExtraPeriod);
            intent.putExtra("position", position);
            startActivityForResult(intent, RequestCode_PaymentMethod);
            AnimationHelper.intentDialogAnimation(this);
        }
    }

    private void startPayment(String paymentMethod, int position) {
        String method = paymentMethod != null ? paymentMethod.trim() : "";
        // Coin packs are store items: a list without a method means the store.
        if (method.isEmpty()) {
            method = PaymentMethod_GooglePlay;
        }
        if (!method.equalsIgnoreCase(PaymentMethod_GooglePlay) || position < 0 || position >= mDataset.size()) {
            mProgressLayout.setVisibility(View.GONE);
            return;
        }
        if (TokenHelper.getSelected_TokenInfo(this) == null) {
            mProgressLayout.setVisibility(View.GONE);
            GeneralHelper.isForceReLogin(this, null, true);
            return;
        }
        mHelperSKU = mDataset.get(position).mProductID;
        // Without billing the helper reports status 1, shown by didETIabHelperResult.
        if (mIabHelper.isReady(this)) {
            mIabHelper.doPurchase(mHelperSKU);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode_PaymentMethod) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                mProgressLayout.setVisibility(View.VISIBLE);
                String method = data.getExtras().getString("method", "");
                startPayment(method, data.getExtras().getInt("position", -1));
            } else {
                mProgressLayout.setVisibility(View.GONE);
            }
        }
    }

    //region PaymentRequest.GetListDelegate

    @Override
    public void didPaymentRequest_GetPlanListFinished(ArrayList<Payment> alPaymentPlanList, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum,
                                                      String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String currency,
                                                      int groupNum, String popupTitle, String popupMessage, String discountImage, boolean showPaymentPopup,
                                                      ArrayList<PaymentFeature> alFeatureList, String exclusiveFunctionIcon, boolean showExclusiveFunctionTag,
                                                      PaymentCouponButtonConfig paymentCouponButtonConfig, PaymentPlanConfig paymentPlanConfig, String timer, int nextLevelSubscriptionType) {
        mListProgressBar.setVisibility(View.GONE);
        mAvailablePaymentMethod = availablePaymentMethod != null ? availablePaymentMethod : "";

        mDataset.clear();
        mDataset.addAll(alPaymentPlanList);
        if (mDataset.isEmpty()) {
            mTvMessage.setText(R.string.payment_coins_empty);
            mTvMessage.setVisibility(View.VISIBLE);
            return;
        }

        // The server counts pack numbers from the end of its list, which arrives reversed.
        int size = mDataset.size();
        int defaultIndex = size - 1 - defaultPlanNum;
        if (defaultIndex < 0 || defaultIndex >= size) {
            defaultIndex = 0;
        }
        for (Payment payment : mDataset) {
            payment.setSelected(false);
        }
        mDataset.get(defaultIndex).setSelected(true);

        if (mAdapter == null) {
            mAdapter = new PaymentCoinsAdapter(this, mDataset);
            mAdapter.setDelegateListener((view, position, holder) -> {
                mAdapter.selectPlan(position);
                onCoinsClicked(position);
            });
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.currency = currency;
        mAdapter.discountImage = discountImage;
        mAdapter.bestPricePlanNum = size - 1 - bestPricePlanNum;
        mAdapter.popularPlanNum = size - 1 - popularPlanNum;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> alPaymentList, boolean hasRecurring, boolean hasiTunesRecurring,
                                                  String cancelledRecurringDate, ArrayList<PaymentCancelRecurring> alCancelRecurringList) {
    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message) {
    }

    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> alCountryCodeList, String couponAmount, String sendCouponMethod, String header, String content, String message) {
    }

    @Override
    public void didPaymentRequest_Error(PaymentRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        mListProgressBar.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        if (GeneralHelper.isForceReLogin(this, errorType, responseCode)) {
            return;
        }
        String text = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode);
        mTvMessage.setText(text);
        mTvMessage.setVisibility(View.VISIBLE);
        AppGlobal.showAlertConfirmOnly(this, text, v -> finishAct());
    }

    //endregion

    //region ETIabHelperV2.ETIabHelperDelegate

    @Override
    public void didETIabHelperResult(int status, PurchaseVerifyResult purchaseVerifyResult) {
        String originalJson = purchaseVerifyResult.purchase != null ? purchaseVerifyResult.purchase.getOriginalJson() : null;
        showPurchaseResult(status, purchaseVerifyResult.message, null, originalJson,
                purchaseVerifyResult.showServerErrMsg, purchaseVerifyResult.showRestorePurchase);
    }

    @Override
    public void didETIabHelperResult(int status, String message, String redirect, String originalJson, boolean showServerErrorMsg) {
        showPurchaseResult(status, message, redirect, originalJson, showServerErrorMsg, false);
    }

    @Override
    public void didETIabHelperDoRestore() {
    }

    @Override
    public void didETIabHelperTokenError(boolean appError) {
        mProgressLayout.setVisibility(View.GONE);
        GeneralHelper.isForceReLogin(this, null, true);
    }

    //endregion

    /**
     * Shows the purchase outcome with the same texts and error numbers as the plan screen. Status
     * 0 (verified by the server) closes the screen with RESULT_OK after the alert.
     */
    private void showPurchaseResult(final int status, final String message, final String redirect, final String originalJson,
                                    final boolean showServerErrorMsg, final boolean showRestorePurchase) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            mProgressLayout.setVisibility(View.VISIBLE);

            boolean success = false;
            String returnMessage;
            String confirmButton = getString(R.string.general_confirm);
            String secondaryButton = null;
            switch (status) {
                case 0:
                    AppPixel.LogGooglePlayPointPurchase(this);
                    returnMessage = getString(R.string.payment_status_PurchaseSuccess) + internalRefNum(redirect);
                    success = true;
                    showBalance();
                    break;
                case 1:
                    returnMessage = getString(R.string.payment_status_HelperIsNull) + "\n(Error: 1001)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.general_retry);
                    break;
                case 2:
                    returnMessage = getString(R.string.payment_status_PurchaseFailure, getString(R.string.app_name)) + "\n(Error: 1006)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.payment_status_PurchaseFailure_Contact);
                    break;
                case 3:
                    returnMessage = getString(R.string.payment_status_LoadInventoryFailure) + "\n(Error: 1007)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.general_retry);
                    break;
                case 6:
                    returnMessage = getString(R.string.payment_status_LoadInventoryFailure) + "\n(Error: 1008)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.general_retry);
                    break;
                case 4:
                    returnMessage = getString(R.string.payment_status_PurchaseIsPurchased);
                    break;
                case 9:
                    returnMessage = getString(R.string.payment_status_HelperPurchasing) + "\n(Error: 1002)";
                    break;
                case 10:
                    returnMessage = getString(R.string.payment_status_HelperRestoring) + "\n(Error: 1003)";
                    break;
                case 11:
                    returnMessage = getString(R.string.payment_status_HelperVerifing) + "\n(Error: 1004)";
                    break;
                case 14:
                    returnMessage = getString(R.string.payment_status_HelperCheckouting) + "\n(Error: 1011)";
                    confirmButton = getString(R.string.general_close);
                    break;
                case 15:
                    returnMessage = getString(R.string.payment_status_HelperCheckoutFailure, getString(R.string.app_name)) + "\n(Error: 1012)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.general_retry);
                    break;
                case 19:
                    returnMessage = getString(R.string.payment_status_GoogleNeedLogin) + "\n(Error: 1009)";
                    break;
                case 22:
                    returnMessage = getString(R.string.NoNetwork_Error) + "\n(Error: 1013)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.general_retry);
                    break;
                case 23:
                    if (GeneralHelper.isValidString(message) && showServerErrorMsg) {
                        returnMessage = message;
                    } else {
                        returnMessage = getString(R.string.payment_status_VerifyFailure) + "\n(Error: 1014)";
                    }
                    secondaryButton = getString(R.string.payment_status_PurchaseFailure_Contact);
                    break;
                case 100:
                    returnMessage = getString(R.string.payment_status_SkuNotFound) + "\n(Error: 1016)";
                    break;
                case 101:
                    returnMessage = getString(R.string.payment_status_Error) + "\n(Error: 1018)";
                    break;
                case 102:
                case 105:
                    returnMessage = getString(R.string.payment_status_UserCancelled) + "\n(Error: 1005)";
                    break;
                case 104:
                    returnMessage = getString(R.string.payment_status_GoogleReturnNullData, getString(R.string.app_name)) + "\n(Error: 1010)";
                    confirmButton = getString(R.string.general_close);
                    secondaryButton = getString(R.string.payment_goto_setting);
                    break;
                case 109:
                    returnMessage = getString(R.string.payment_status_PurchaseIsNull) + "\n(Error: 1017)";
                    break;
                case 110:
                    returnMessage = getString(R.string.payment_status_GoogleNeedLogin) + "\n(Error: 1015)";
                    break;
                default:
                    returnMessage = message;
                    break;
            }

            if (TextUtils.isEmpty(returnMessage)) {
                mProgressLayout.setVisibility(View.GONE);
                return;
            }

            final boolean finalSuccess = success;
            AppAlertView alertView = new AppAlertView(this);
            alertView.setTitle(R.string.payment_purchase_information);
            alertView.addMessage(returnMessage);
            alertView.addButton(confirmButton, v -> {
                if (finalSuccess) {
                    setResult(RESULT_OK);
                    finish();
                    AnimationHelper.finishExitSlideDown(this);
                } else {
                    mProgressLayout.setVisibility(View.GONE);
                }
            });
            if (secondaryButton != null) {
                alertView.addButton(secondaryButton, v -> {
                    mProgressLayout.setVisibility(View.GONE);
                    switch (status) {
                        case 2:
                        case 23:
                            emailSupport(message, originalJson);
                            break;
                        case 104:
                            FloatWindowManager.getInstance().gotToSetting(this);
                            break;
                        default:
                            retryPurchase();
                            break;
                    }
                });
            }
            alertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!finalSuccess) {
                        mProgressLayout.setVisibility(View.GONE);
                    }
                }
            });
            alertView.setCancelable(false);
            alertView.show(this);
        });
    }

    private String internalRefNum(String redirect) {
        if (redirect == null || redirect.trim().isEmpty()) {
            return "";
        }
        int index = redirect.toLowerCase().indexOf("internalrefnum=");
        if (index < 0) {
            return "";
        }
        return "\n\n" + getString(R.string.payment_internal_ref_num) + redirect.substring(index + "internalrefnum=".length());
    }

    private void retryPurchase() {
        if (TextUtils.isEmpty(mHelperSKU)) {
            return;
        }
        mProgressLayout.setVisibility(View.VISIBLE);
        if (mIabHelper.isReady(this)) {
            mIabHelper.doPurchase(mHelperSKU);
        }
    }

    private void emailSupport(String message, String originalJson) {
        String jsonResult = GeneralHelper.isValidString(originalJson) ? "\n" + originalJson : "";
        String body = "***" + getString(R.string.payment_wrong_information) + "***\n"
                + "Reference Message:" + message + jsonResult + "\n"
                + "***" + getString(R.string.payment_dun_del_above_information) + "***";
        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
        sendEmail.setData(Uri.parse("mailto:" + AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK)));
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.payment_coins_buy_fail) + " (Reference Key: " + AppGlobal.LoginUserPkey + ")");
        sendEmail.putExtra(Intent.EXTRA_TEXT, body);
        try {
            startActivity(sendEmail);
        } catch (android.content.ActivityNotFoundException e) {
            AppGlobal.showAlertConfirmOnly(this, AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK), null);
        }
    }
}
