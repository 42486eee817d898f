/*
 * Shows a popup described by the server and turns a tapped action into one of four things: a coin
 * spend through PointRequest, the coin page, the VIP plan screen or photo verification. onCreate
 * reads the parcelled data and makes this activity the PointRequest delegate. The two PointRequest
 * callbacks clear mIsProcessing and then either close with a result or chain on to the coin page
 * or the VIP plans. Every exit except the early one in onCreate goes through finishAct, which
 * clears the static isShowing flag and sets the result before finishing.
 */
package com.melvetra.app.content.activity.Quota;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.databinding.ActivityPurchaseQuotaPopupBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PointRequest;

import java.util.HashMap;

/**
 * "Buy more quota" popup (Quota PopupOrRedirectHelper, request 101) for the data in extra
 * EXTRA_PurchaseQuotaPopupData. Each action does what its data says: spend coins on
 * pointItemId (/api/Point/Purchase), open the coin page (showPopUpType 13), the VIP plans
 * (redirectActionType 1) or photo verification (redirectActionType 4). RESULT_OK is returned
 * only after the server confirmed a coin spend or a coin / VIP purchase, so the caller may retry
 * its action; the server still decides whether that action is allowed.
 */
public class PurchaseQuotaPopup extends AppCompatActivity implements PointRequest.Delegate {

    /**
     * Public and static, so it describes the popup across instances; it is set only once valid
     * data is present and is cleared in both finishAct and onDestroy.
     */
    public static boolean isShowing = false;

    private static final int RequestCode_PurchaseVIP = 102;
    /** Payment source used when an action does not name one. */
    private static final int kDefaultPaymentComeFrom = 2;

    private ActivityPurchaseQuotaPopupBinding mBinding;
    private PurchaseQuotaPopupData mData;
    private PointRequest mPointRequest;
    /**
     * Set while a coin purchase is in flight so repeated taps do not send a second purchase; both
     * PointRequest callbacks clear it.
     */
    private boolean mIsProcessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityPurchaseQuotaPopupBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Without the popup data there is nothing to show, so the activity finishes before
        // isShowing is set or PointRequest is created; onDestroy checks mPointRequest for null for
        // this case.
        mData = getIntent().getParcelableExtra("EXTRA_PurchaseQuotaPopupData");
        if (mData == null) {
            finish();
            return;
        }
        isShowing = true;

        mPointRequest = new PointRequest(this);
        // The delegate is set to null again in onDestroy.
        mPointRequest.mDelegate = this;

        initView();
    }

    private void initView() {
        setText(mBinding.tvTitle, mData.title);
        setText(mBinding.tvSubTitle, mData.subTitle);
        setText(mBinding.tvDesc, mData.desc);
        setText(mBinding.tvSubDesc, mData.subDesc);
        setText(mBinding.tvHint, mData.hint);

        if (TextUtils.isEmpty(mData.photo)) {
            mBinding.ivPhoto.setVisibility(View.GONE);
        } else {
            mBinding.ivPhoto.setVisibility(View.VISIBLE);
            Glide.with(this).load(AppGlobal.getPhotoUrl(mData.photo)).into(mBinding.ivPhoto);
        }

        // An empty closeText falls back to the app's generic close label.
        mBinding.btnClose.setText(TextUtils.isEmpty(mData.closeText) ? getString(R.string.general_close) : mData.closeText);
        mBinding.btnClose.setOnClickListener(v -> finishAct(RESULT_CANCELED));

        // Rows come straight from mData.actions, and a tap passes that row's Action to
        // onActionClicked.
        PurchaseQuotaActionAdapter adapter = new PurchaseQuotaActionAdapter(mData.actions);
        adapter.setOnItemClickListener((view, action) -> onActionClicked(action));
        mBinding.popupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.popupRecyclerView.setAdapter(adapter);
    }

    /**
     * Empty or null text hides the view instead of leaving a blank gap; for example, a popup with
     * no subDesc collapses that line.
     */
    private static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Server texts carry "\n" as two characters.
            textView.setText(text.replace("\\n", "\n"));
        }
    }

    private void onActionClicked(PurchaseQuotaPopupData.Action action) {
        // Taps are ignored while a purchase is pending.
        if (mIsProcessing || action == null) {
            return;
        }

        // The order of these checks sets priority: an action with a pointItemId is treated as a
        // coin spend even if it also names showPopUpType 13 or a redirect. Only after that are the
        // coin page, the VIP plans and photo verification tried.
        if (!TextUtils.isEmpty(action.pointItemId)) {
            // Spend coins on the quota; the server answers whether it was bought.
            mIsProcessing = true;
            // A null key, which only a parcelled action can carry, is sent as "".
            mPointRequest.pointPurchase(action.pointItemId, action.key != null ? action.key : "");
            return;
        }

        if (action.showPopUpType == 13) {
            openCoinPage(action.redirectActionType);
            return;
        }

        if (action.redirectActionType == 1) {
            openVipPlans();
            return;
        }

        if (action.redirectActionType == 4) {
            // Verifying with a photo is what unlocks this quota.
            startActivity(new Intent(this, PhotoVerificationActivity.class));
            // Returns RESULT_CANCELED because verification is not a purchase, so the caller does
            // not retry its action.
            finishAct(RESULT_CANCELED);
            return;
        }

        // An action without a purchase only closes the popup.
        finishAct(RESULT_CANCELED);
    }

    /**
     * Opens the coin page through PopupOrRedirectHelper with showPopUpType 13 and an empty data
     * map. Only a RESULT_OK from it closes this popup with RESULT_OK; any other result leaves the
     * popup open so another action can be picked.
     */
    private void openCoinPage(int redirectActionType) {
        HashMap<String, Object> dataMap = new HashMap<>();
        PopupOrRedirectHelper.show(this, redirectActionType, 13, dataMap, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The coin page returns RESULT_OK only after a verified purchase.
                if (resultCode == Activity.RESULT_OK) {
                    finishAct(RESULT_OK);
                }
            }
        });
    }

    /**
     * Opens PaymentPlanActivity as a popup for a result; as with the coin page, only its RESULT_OK
     * closes this popup with RESULT_OK.
     */
    private void openVipPlans() {
        Intent intent = new Intent(this, PaymentPlanActivity.class);
        intent.putExtra("isPopup", true);
        intent.putExtra("comeFrom", kDefaultPaymentComeFrom);
        ActivityResultHelper.init(this).startForResult(intent, RequestCode_PurchaseVIP, new ActivityResultHelper.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    finishAct(RESULT_OK);
                }
            }
        });
        // Applied right after the start so the plan screen enters with the dialog animation.
        AnimationHelper.intentDialogAnimation(this);
    }

    /**
     * Clears isShowing at once instead of waiting for onDestroy, and sets the result before finish
     * so the caller learns whether to retry. The slide-down exit animation is played last.
     */
    private void finishAct(int resultCode) {
        isShowing = false;
        setResult(resultCode);
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, the same as the close button.
        finishAct(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PurchaseQuotaPopup");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared here for exits that skip finishAct, such as the system destroying the
        // activity.
        isShowing = false;
        if (mPointRequest != null) {
            mPointRequest.mDelegate = null;
        }
    }

    @Override
    public void didPointRequest_PointPurchaseFinished(String message, String recordKey) {
        // An empty message is a silent success and closes at once. Otherwise the server's message
        // is shown first in an alert that cannot be cancelled, and its confirm button still
        // returns RESULT_OK.
        mIsProcessing = false;
        if (TextUtils.isEmpty(message)) {
            finishAct(RESULT_OK);
            return;
        }
        new AppAlertView(this)
                .setTitle(R.string.Activity_Msg_Alert_Title)
                .addMessage(message)
                .addButton(R.string.general_confirm, v -> finishAct(RESULT_OK))
                .setCancelable(false)
                .show(this);
    }

    @Override
    public void didPointRequest_Error(PointRequest request, int requestType, String message, int redirectActionType, int showPopUpType,
                                      ETConnection.ConnectionErrorType errorType, int responseCode) {
        mIsProcessing = false;
        // A forced re-login is handled inside GeneralHelper, and nothing else is shown.
        if (GeneralHelper.isForceReLogin(this, errorType, responseCode)) {
            return;
        }
        if (showPopUpType == 13) {
            // Not enough coins: buy some first, then the popup can be used again.
            if (TextUtils.isEmpty(message)) {
                // With no message the coin page opens at once. With a message, confirm opens the
                // coin page and cancel leaves the popup as it is.
                openCoinPage(redirectActionType);
            } else {
                new AppAlertView(this)
                        .setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(message)
                        .addButton(R.string.general_cancel, null)
                        .addButton(R.string.general_confirm, v -> openCoinPage(redirectActionType))
                        .show(this);
            }
            return;
        }
        // A reply naming redirectActionType 1 opens the VIP plans instead of showing an error.
        if (redirectActionType == 1) {
            openVipPlans();
            return;
        }
        // Any other error gets the app's standard text for its type in a single-button alert; the
        // popup stays open, and mIsProcessing is already cleared for another try.
        String text = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, requestType, responseCode);
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }
}
