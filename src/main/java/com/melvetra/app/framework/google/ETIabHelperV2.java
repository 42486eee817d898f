/*
 * Runs one purchase or restore at a time through a single shared helper. mState, together with the
 * pending-SKU and restore fields, is the state shared by the BillingClient callbacks, the purchase
 * listener and the ETIabHelperRequest server answers. A screen calls getInstance with itself as
 * delegate, adds the helper as a lifecycle observer, and then calls doPurchase or doRestore. Every
 * answer that arrives checks mState and the pending SKU before acting, and each flow ends in
 * resetFlow before its status is reported.
 */
package com.melvetra.app.framework.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.payment.google.iab.ETIabHelperRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchases and restores for the VIP plan screen.
 *
 * A purchase runs: SKU lookup (subscriptions first, then in-app items) → server pre-checkout →
 * Play purchase screen → server verification (/api/GooglePlay/Add through ETIabHelperRequest) →
 * acknowledge (subscriptions) or consume (in-app items). Only the server's verification grants
 * anything; this class reports outcomes and only keeps the VIP dates the server answers with. A restore
 * sends every owned purchase to the server for checking.
 *
 * Outcomes go to the delegate as the status codes PaymentPlanActivity shows: 0 purchased,
 * 1 billing not ready/unavailable, 2 purchase failed, 4 already owned, 5 restored, 6 plans could
 * not be loaded, 7 nothing to restore, 9/10/11/14 busy (purchasing, restoring, verifying,
 * checking out), 15 pre-checkout refused, 19 Google account needed, 22 network, 23 server
 * refused the purchase, 100 SKU not found, 101 other error, 102 cancelled, 104 no data from
 * Google, 109 purchase not found.
 *
 * The screen's lifecycle ends the Play connection when the screen is destroyed.
 */
public class ETIabHelperV2 implements LifecycleEventObserver, PurchasesUpdatedListener,
        ETIabHelperRequest.ETIabHelperRequestDelegate {

    private static final String TAG = "ETIabHelperV2";

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_NOT_READY = 1;
    private static final int STATUS_PURCHASE_FAILURE = 2;
    private static final int STATUS_ALREADY_OWNED = 4;
    private static final int STATUS_RESTORE_SUCCESS = 5;
    private static final int STATUS_LOAD_FAILURE = 6;
    private static final int STATUS_NOTHING_TO_RESTORE = 7;
    private static final int STATUS_BUSY_PURCHASING = 9;
    private static final int STATUS_BUSY_RESTORING = 10;
    private static final int STATUS_BUSY_VERIFYING = 11;
    private static final int STATUS_BUSY_CHECKOUT = 14;
    private static final int STATUS_CHECKOUT_FAILURE = 15;
    private static final int STATUS_GOOGLE_NEED_LOGIN = 19;
    private static final int STATUS_NO_NETWORK = 22;
    private static final int STATUS_VERIFY_FAILURE = 23;
    private static final int STATUS_SKU_NOT_FOUND = 100;
    private static final int STATUS_ERROR = 101;
    private static final int STATUS_USER_CANCELLED = 102;
    private static final int STATUS_NULL_DATA = 104;
    private static final int STATUS_PURCHASE_NULL = 109;

    /**
     * Only IDLE accepts a new purchase or restore; reportIfBusy turns every other state into a
     * busy status.
     */
    private enum State { IDLE, CHECKOUT, PURCHASING, VERIFYING, RESTORING }

    /**
     * The one shared helper. release clears it, so the next getInstance builds a new helper with a
     * new Play connection.
     */
    private static ETIabHelperV2 sInstance;

    /**
     * Only the latest delegate hears results. With no delegate, results are only logged.
     */
    public ETIabHelperDelegate mDelegate;

    private final Context mContext;
    private final ETIabHelperRequest mRequest;
    private BillingClient mBillingClient;
    /**
     * Stops a second startConnection while one is pending. It is cleared by either connection
     * callback or by a failed start.
     */
    private boolean mConnecting = false;

    private State mState = State.IDLE;
    /**
     * Set by doPurchase and cleared by resetFlow. Answers for any other SKU are ignored.
     */
    private String mPendingSku;
    private SkuDetails mPendingSkuDetails;

    /**
     * Filled by SKU lookups. verify, typeOf and verifyOwned use it to pass product details and to
     * tell subscriptions from in-app items.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    // Purchase token → whether it is a subscription, for verification and acknowledgement.
    private final Map<String, Boolean> mPurchaseIsSubscription = new HashMap<>();

    // Restore bookkeeping
    private int mVerifyOutstanding = 0;
    private boolean mRestoreAnyValid = false;
    private String mRestoreMessage;
    private String mRestoreRedirect;
    private String mRestoreOriginalJson;
    /**
     * The latest invalid answer during a restore. It is reported only when no purchase was valid.
     */
    private PurchaseVerifyResult mRestoreInvalid;

    /**
     * Synchronized, so two screens cannot create two helpers. The context comes from the first
     * delegate when that delegate is a Context, otherwise from the application. Later calls only
     * swap the delegate, and a null delegate keeps the current one.
     */
    public static synchronized ETIabHelperV2 getInstance(ETIabHelperDelegate delegate) {
        if (sInstance == null) {
            Context context = delegate instanceof Context ? (Context) delegate : MyApplication.getApplication();
            sInstance = new ETIabHelperV2(context);
        }
        if (delegate != null) {
            sInstance.mDelegate = delegate;
        }
        return sInstance;
    }

    private ETIabHelperV2(Context context) {
        // Only the application context is kept, so the long-lived helper does not hold a screen.
        Context app = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext = app;
        mRequest = new ETIabHelperRequest(app);
        // Routes the server's answers back to this helper's didPurchase… callbacks.
        mRequest.mDelegate = this;
        connect();
    }

    /**
     * Whether the Play connection is up; starts a new connection attempt when it is not.
     */
    public boolean isReady() {
        // A reconnection starts asynchronously, so this call still returns false. A later call
        // sees the result.
        boolean ready = mBillingClient != null && mBillingClient.isReady();
        if (!ready) {
            connect();
        }
        return ready;
    }

    /**
     * Like isReady(), and tells the delegate (status 1) when billing is not available, so the
     * screen can say so and offer a retry.
     */
    public boolean isReady(ETIabHelperDelegate delegate) {
        if (delegate != null) {
            mDelegate = delegate;
        }
        if (isReady()) {
            return true;
        }
        report(STATUS_NOT_READY, "Google Play billing is not available", null, null, false);
        return false;
    }

    public void doPurchase(String sku) {
        if (reportIfBusy()) {
            return;
        }
        // Checks run in a fixed order: busy first, so an ongoing flow is never disturbed, then the
        // connection, then the SKU.
        if (!isReady()) {
            report(STATUS_NOT_READY, "Google Play billing is not available", null, null, false);
            return;
        }
        if (TextUtils.isEmpty(sku)) {
            report(STATUS_SKU_NOT_FOUND, "No product", null, null, false);
            return;
        }
        // CHECKOUT is set before the lookup, because the lookup's answer is accepted only in that
        // state.
        mState = State.CHECKOUT;
        mPendingSku = sku;
        mPendingSkuDetails = null;
        querySkuDetails(sku, BillingClient.SkuType.SUBS, true);
    }

    public void doRestore() {
        if (reportIfBusy()) {
            return;
        }
        if (!isReady()) {
            report(STATUS_NOT_READY, "Google Play billing is not available", null, null, false);
            return;
        }
        mState = State.RESTORING;
        mVerifyOutstanding = 0;
        mRestoreAnyValid = false;
        mRestoreMessage = null;
        mRestoreRedirect = null;
        mRestoreOriginalJson = null;
        mRestoreInvalid = null;

        final List<Purchase> owned = new ArrayList<>();
        // The in-app query runs inside the subscription callback, so both results are in owned
        // before anything is counted.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subsPurchases) -> {
            boolean subsOk = subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            collectPurchased(subsPurchases, true, owned);
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inappResult, inappPurchases) -> {
                boolean inappOk = inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                collectPurchased(inappPurchases, false, owned);
                // The restore fails only when both queries failed, and the status is then taken
                // from the in-app code. If one query succeeded, the restore continues with what it
                // found.
                if (!subsOk && !inappOk) {
                    finishWith(mapResponseCode(inappResult.getResponseCode(), STATUS_LOAD_FAILURE), inappResult.getDebugMessage());
                    return;
                }
                // With nothing owned, the state is reset first, and then the delegate hears the
                // restore end and status 7.
                if (owned.isEmpty()) {
                    mState = State.IDLE;
                    if (mDelegate != null) {
                        mDelegate.didETIabHelperDoRestore();
                    }
                    report(STATUS_NOTHING_TO_RESTORE, "", null, null, false);
                    return;
                }
                // The full count is set before any verify call, so an early answer cannot end the
                // restore. For example, 2 subscriptions and 1 in-app item give 3, and
                // restoreAnswered reports after the third answer.
                mVerifyOutstanding = owned.size();
                for (Purchase purchase : owned) {
                    verify(purchase, true);
                }
            });
        });
    }

    // Lifecycle of the screen that uses the helper

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Resuming the screen retries the connection if it dropped.
        if (event == Lifecycle.Event.ON_RESUME) {
            isReady();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            // Only the destroyed screen's own delegate is cleared; a newer screen that took over
            // stays.
            if (mDelegate == source) {
                mDelegate = null;
            }
            // The helper is released only when no screen is left and no flow is running, so an
            // ongoing flow still gets its answers.
            if (mDelegate == null && mState == State.IDLE) {
                release();
            }
        }
    }

    private void release() {
        // Uses the same class lock as getInstance, so a concurrent getInstance cannot hand out the
        // helper while it is being released.
        synchronized (ETIabHelperV2.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        mConnecting = false;
    }

    // Play connection

    private void connect() {
        if (mContext == null || mConnecting) {
            return;
        }
        if (mBillingClient == null) {
            // The client is built once and reused across reconnects. setListener routes purchase
            // results to onPurchasesUpdated.
            mBillingClient = BillingClient.newBuilder(mContext)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        if (mBillingClient.isReady()) {
            return;
        }
        mConnecting = true;
        try {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // A failed setup only logs and leaves the client not ready, so the next
                    // isReady call tries again.
                    mConnecting = false;
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.w(TAG, "Billing setup failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    mConnecting = false;
                    Log.w(TAG, "Billing service disconnected");
                }
            });
        } catch (RuntimeException e) {
            mConnecting = false;
            Log.e(TAG, "Billing connection failed", e);
        }
    }

    // Purchase flow

    private void querySkuDetails(final String sku, final String type, final boolean tryOtherType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(type)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            // Drops lookups that belong to a purchase that has since finished or been replaced.
            if (mState != State.CHECKOUT || !sku.equals(mPendingSku)) {
                return;
            }
            SkuDetails found = null;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (SkuDetails details : list) {
                    if (sku.equals(details.getSku())) {
                        found = details;
                        break;
                    }
                }
            }
            if (found != null) {
                mSkuDetails.put(sku, found);
                mPendingSkuDetails = found;
                // The server records the checkout and answers in didPurchasePreCheckout.
                mRequest.doPreCheckOut(found);
                return;
            }
            // The in-app lookup runs only when the subscription query succeeded but did not list
            // the SKU. It passes false, so it cannot loop. For example, an item that is not a
            // subscription goes SUBS (OK, not listed), then INAPP (found), then pre-checkout.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && tryOtherType) {
                querySkuDetails(sku, BillingClient.SkuType.INAPP, false);
                return;
            }
            // A successful query that still finds nothing reports 100; a failed query has its code
            // mapped, with 6 as the fallback.
            int status = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    ? STATUS_SKU_NOT_FOUND
                    : mapResponseCode(billingResult.getResponseCode(), STATUS_LOAD_FAILURE);
            finishWith(status, billingResult.getDebugMessage());
        });
    }

    private void launchBillingFlow() {
        // The purchase screen needs an activity: the delegate if it is one, otherwise the app's
        // current activity.
        Activity activity = mDelegate instanceof Activity ? (Activity) mDelegate : null;
        if (activity == null && MyApplication.getApplication() != null) {
            activity = MyApplication.getApplication().mCurrentActivity;
        }
        if (activity == null || activity.isFinishing() || mPendingSkuDetails == null) {
            // Every path that will not reach Play tells the server the pre-checkout is off before
            // reporting.
            mRequest.doCancelPreCheckOut(mPendingSku, "");
            finishWith(STATUS_ERROR, "No screen to purchase from");
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(mPendingSkuDetails);
        if (!TextUtils.isEmpty(AppGlobal.LoginUserPkey)) {
            // Ties the Play purchase to the signed-in member's key when there is one.
            builder.setObfuscatedAccountId(AppGlobal.LoginUserPkey);
        }
        BillingResult result = mBillingClient.launchBillingFlow(activity, builder.build());
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            // The outcome now comes asynchronously in onPurchasesUpdated.
            mState = State.PURCHASING;
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            mRequest.doCancelPreCheckOut(mPendingSku, "");
            // An item that is already owned is sent to the server again instead of being reported
            // as an error.
            verifyOwned(mPendingSku);
        } else {
            mRequest.doCancelPreCheckOut(mPendingSku, "");
            // BILLING_UNAVAILABLE at launch is reported as 19, meaning the user needs a Google
            // account.
            int status = code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                    ? STATUS_GOOGLE_NEED_LOGIN : mapResponseCode(code, STATUS_PURCHASE_FAILURE);
            finishWith(status, result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases == null || purchases.isEmpty()) {
                finishWith(STATUS_NULL_DATA, billingResult.getDebugMessage());
                return;
            }
            // This is the fallback type when no SKU of a purchase is in the cache.
            boolean subscription = mPendingSkuDetails != null
                    && BillingClient.SkuType.SUBS.equals(mPendingSkuDetails.getType());
            List<Purchase> toVerify = new ArrayList<>();
            boolean pending = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Boolean known = typeOf(purchase);
                    mPurchaseIsSubscription.put(purchase.getPurchaseToken(), known != null ? known : subscription);
                    toVerify.add(purchase);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    pending = true;
                }
            }
            if (toVerify.isEmpty()) {
                // A pending payment (e.g. cash) is verified once Play reports it as purchased.
                finishWith(pending ? STATUS_BUSY_CHECKOUT : STATUS_PURCHASE_NULL, billingResult.getDebugMessage());
                return;
            }
            // VERIFYING is set and the count is fixed before any verify call, so the answers count
            // down from the full number.
            mState = State.VERIFYING;
            mVerifyOutstanding = toVerify.size();
            for (Purchase purchase : toVerify) {
                verify(purchase, false);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (mPendingSku != null) {
                mRequest.doCancelPreCheckOut(mPendingSku, "");
            }
            finishWith(STATUS_USER_CANCELLED, billingResult.getDebugMessage());
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && mPendingSku != null) {
            verifyOwned(mPendingSku);
        } else {
            if (mPendingSku != null) {
                mRequest.doCancelPreCheckOut(mPendingSku, "");
            }
            // The server gets the failure code and message before the user sees the mapped status.
            mRequest.doSubmitErrorMessage("Purchase failed: " + code + " " + billingResult.getDebugMessage());
            finishWith(mapResponseCode(code, STATUS_PURCHASE_FAILURE), billingResult.getDebugMessage());
        }
    }

    /**
     * The item is already owned: send the owned purchase to the server (it may not have been
     * verified yet, e.g. after a network failure).
     */
    private void verifyOwned(final String sku) {
        mState = State.VERIFYING;
        SkuDetails details = mSkuDetails.get(sku);
        // An SKU with no cached details is treated as a subscription.
        final boolean subscription = details == null || BillingClient.SkuType.SUBS.equals(details.getType());
        final String type = subscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        mBillingClient.queryPurchasesAsync(type, (billingResult, purchases) -> {
            Purchase owned = null;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSkus().contains(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        owned = purchase;
                        break;
                    }
                }
            }
            if (owned == null) {
                // Play reported the item owned, but it was not found as purchased, so the plain
                // "already owned" status 4 is given.
                finishWith(STATUS_ALREADY_OWNED, billingResult.getDebugMessage());
                return;
            }
            mPurchaseIsSubscription.put(owned.getPurchaseToken(), subscription);
            // Exactly one answer is awaited, and it ends the flow.
            mVerifyOutstanding = 1;
            verify(owned, false);
        });
    }

    private void verify(Purchase purchase, boolean isRestore) {
        // Only the first SKU's details are sent with the purchase.
        String sku = purchase.getSkus().isEmpty() ? null : purchase.getSkus().get(0);
        SkuDetails details = sku != null ? mSkuDetails.get(sku) : null;
        Boolean subscription = mPurchaseIsSubscription.get(purchase.getPurchaseToken());
        // A purchase whose type is unknown is verified as a subscription.
        mRequest.doVerifyPurchase(purchase, isRestore, details, subscription == null || subscription);
    }

    private void collectPurchased(List<Purchase> purchases, boolean subscription, List<Purchase> out) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases are left out of a restore.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                mPurchaseIsSubscription.put(purchase.getPurchaseToken(), subscription);
                out.add(purchase);
            }
        }
    }

    private Boolean typeOf(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            SkuDetails details = mSkuDetails.get(sku);
            if (details != null) {
                return BillingClient.SkuType.SUBS.equals(details.getType());
            }
        }
        // null means no SKU is cached, so the caller picks the type.
        return null;
    }

    /**
     * After the server accepted a purchase: subscriptions are acknowledged, in-app items consumed
     * so that they can be bought again.
     */
    private void completeWithStore(Purchase purchase) {
        if (purchase == null || mBillingClient == null) {
            return;
        }
        // The token entry is removed, since it is not needed after this. A missing entry is
        // handled as a subscription.
        Boolean subscription = mPurchaseIsSubscription.remove(purchase.getPurchaseToken());
        if (subscription == null || subscription) {
            // An acknowledged subscription needs nothing more; acknowledge and consume failures
            // are only logged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(params, result -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.w(TAG, "Acknowledge failed: " + result.getDebugMessage());
                    }
                });
            }
        } else {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.consumeAsync(params, (result, token) -> {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Consume failed: " + result.getDebugMessage());
                }
            });
        }
    }

    // Server answers (ETIabHelperRequest)

    @Override
    public void didPurchasePreCheckout(Boolean hasGoodDate, String productID, String message) {
        // A pre-checkout answer counts only for the checkout that is still open.
        if (mState != State.CHECKOUT || mPendingSku == null || !mPendingSku.equals(productID)) {
            return;
        }
        // A null or false hasGoodDate means the server refused, and status 15 is reported.
        if (hasGoodDate != null && hasGoodDate) {
            launchBillingFlow();
        } else {
            finishWith(STATUS_CHECKOUT_FAILURE, message);
        }
    }

    @Override
    public void didPurchaseCancelPreCheckout(Boolean hasGoodDate, String productID, String orderID) {
        Log.i(TAG, "Pre-checkout of " + productID + " cancelled: " + hasGoodDate);
    }

    @Override
    public void didPurchaseValid(Purchase purchase, String message, String redirectURL, String vipExpireDate, String photoVipExpireDate) {
        // The purchase is completed with Play and the VIP dates are saved before any status is
        // reported.
        completeWithStore(purchase);
        keepVipDates(vipExpireDate, photoVipExpireDate);
        String originalJson = purchase != null ? purchase.getOriginalJson() : null;
        if (mState == State.RESTORING) {
            // During a restore, only the first valid answer's message, redirect and JSON are kept
            // for the final report.
            if (!mRestoreAnyValid) {
                mRestoreAnyValid = true;
                mRestoreMessage = message;
                mRestoreRedirect = redirectURL;
                mRestoreOriginalJson = originalJson;
            }
            restoreAnswered();
            return;
        }
        // Outside a restore, the flow ends once the last awaited answer has come in. Status 0 is
        // still reported for every valid purchase.
        if (--mVerifyOutstanding <= 0) {
            resetFlow();
        }
        report(STATUS_SUCCESS, message, redirectURL, originalJson, false);
    }

    @Override
    public void didPurchaseNotValid(Purchase purchase, String message, boolean isServerError, boolean isPurchased) {
        if (mState == State.RESTORING) {
            if (purchase != null) {
                mRestoreInvalid = PurchaseVerifyResult.NewInvalidResult(purchase, message, isServerError, isPurchased);
            }
            restoreAnswered();
            return;
        }
        if (--mVerifyOutstanding <= 0) {
            resetFlow();
        }
        if (purchase != null) {
            // With the purchase known, the delegate gets the detailed result; otherwise it gets
            // only the message.
            reportResult(STATUS_VERIFY_FAILURE, PurchaseVerifyResult.NewInvalidResult(purchase, message, isServerError, isPurchased));
        } else {
            report(STATUS_VERIFY_FAILURE, message, null, null, isServerError);
        }
    }

    @Override
    public void didPurchaseError(Purchase purchase) {
        if (mState == State.RESTORING) {
            // During a restore, an error counts as answered without recording anything. A restore
            // with only errors ends with 22.
            restoreAnswered();
            return;
        }
        if (--mVerifyOutstanding <= 0) {
            resetFlow();
        }
        // The purchase stays unacknowledged, so a retry finds it owned and verifies it again.
        report(STATUS_NO_NETWORK, "", null, purchase != null ? purchase.getOriginalJson() : null, false);
    }

    @Override
    public void didPurchaseTokenError(boolean isTokenMissing) {
        // The flow ends whatever state it was in, and the delegate handles the token problem.
        resetFlow();
        if (mDelegate != null) {
            mDelegate.didETIabHelperTokenError(isTokenMissing);
        }
    }

    /**
     * The server's verification carries the member's VIP end dates; the saved member takes them,
     * so the screens show the membership without waiting for the next sign-in.
     */
    private void keepVipDates(String vipExpireDate, String photoVipExpireDate) {
        try {
            JSONObject dates = new JSONObject();
            if (!TextUtils.isEmpty(vipExpireDate)) {
                // vipExpireDate is put first so that the Member built from this same object can
                // compute isVip from it.
                dates.put("vipExpireDate", vipExpireDate);
                dates.put("isVip", new Member(dates).isVip());
            }
            if (!TextUtils.isEmpty(photoVipExpireDate)) {
                dates.put("photoVipExpireDate", photoVipExpireDate);
            }
            // When neither date came, the saved member is left unchanged.
            if (dates.length() == 0 || mContext == null) {
                return;
            }
            Member member = AppGlobal.mMember();
            // The dates are merged into the current member as login-record info and then saved.
            member.setProfileInfo(new Member(dates), Member.ProfileInfo_LoginRecord);
            Member.SaveProfile(mContext, member);
        } catch (JSONException e) {
            Log.w(TAG, "VIP dates not kept: " + e);
        }
    }

    private void restoreAnswered() {
        // Answers before the last one only lower the count. For example, with 3 answers (error,
        // invalid, valid), the third reports 5 with the valid purchase's message.
        if (--mVerifyOutstanding > 0) {
            return;
        }
        resetFlow();
        if (mDelegate != null) {
            mDelegate.didETIabHelperDoRestore();
        }
        // The outcome is chosen in order: any valid answer gives 5, else the last invalid answer
        // gives 23, else 22.
        if (mRestoreAnyValid) {
            report(STATUS_RESTORE_SUCCESS, mRestoreMessage, mRestoreRedirect, mRestoreOriginalJson, false);
        } else if (mRestoreInvalid != null) {
            reportResult(STATUS_VERIFY_FAILURE, mRestoreInvalid);
        } else {
            report(STATUS_NO_NETWORK, "", null, null, false);
        }
    }

    // Reporting

    private boolean reportIfBusy() {
        switch (mState) {
            case CHECKOUT:
                report(STATUS_BUSY_CHECKOUT, "", null, null, false);
                return true;
            case PURCHASING:
                report(STATUS_BUSY_PURCHASING, "", null, null, false);
                return true;
            case VERIFYING:
                report(STATUS_BUSY_VERIFYING, "", null, null, false);
                return true;
            case RESTORING:
                report(STATUS_BUSY_RESTORING, "", null, null, false);
                return true;
            default:
                return false;
        }
    }

    private void finishWith(int status, String message) {
        // The state is reset before reporting, so the delegate can start a new flow from inside
        // its result callback.
        resetFlow();
        report(status, message, null, null, false);
    }

    private void resetFlow() {
        mState = State.IDLE;
        mPendingSku = null;
        mPendingSkuDetails = null;
        mVerifyOutstanding = 0;
    }

    private void report(int status, String message, String redirect, String originalJson, boolean showServerErrorMsg) {
        if (mDelegate != null) {
            // A null message reaches the delegate as "".
            mDelegate.didETIabHelperResult(status, message != null ? message : "", redirect, originalJson, showServerErrorMsg);
        } else {
            Log.w(TAG, "No delegate for status " + status);
        }
    }

    private void reportResult(int status, PurchaseVerifyResult result) {
        if (mDelegate != null) {
            mDelegate.didETIabHelperResult(status, result);
        } else {
            Log.w(TAG, "No delegate for status " + status);
        }
    }

    private static int mapResponseCode(int code, int fallback) {
        // Codes not listed here get the caller's fallback: 6 for lookups and restores, 2 for
        // purchases. For example, SERVICE_TIMEOUT becomes 22.
        switch (code) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return STATUS_USER_CANCELLED;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return STATUS_NO_NETWORK;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return STATUS_NOT_READY;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return STATUS_SKU_NOT_FOUND;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return STATUS_ERROR;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return STATUS_ALREADY_OWNED;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return STATUS_PURCHASE_NULL;
            case BillingClient.BillingResponseCode.ERROR:
                return STATUS_PURCHASE_FAILURE;
            default:
                return fallback;
        }
    }

    public interface ETIabHelperDelegate {
        void didETIabHelperDoRestore();

        void didETIabHelperResult(int status, PurchaseVerifyResult purchaseVerifyResult);

        void didETIabHelperResult(int status, String message, String redirect, String originalJson, boolean showServerErrorMsg);

        void didETIabHelperTokenError(boolean isTokenMissing);
    }
}
