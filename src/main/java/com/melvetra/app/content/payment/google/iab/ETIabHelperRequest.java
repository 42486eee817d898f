/*
 * Sends purchase verification, error reports, pre-checkout and cancel-pre-checkout requests to the
 * app server and passes each outcome to the delegate. Each do method builds its parameters inside
 * a main-looper post and sends them with a request tag. didConnectionFinished and
 * didConnectionFailed switch on that tag to read the reply or failure. Verification and
 * error-report requests share one counter, sent as verifyingCount, which keys two maps so a reply
 * can find its Purchase or message. mDelegate must be set before any reply arrives or
 * doPreCheckOut gets a null sku.
 */
package com.melvetra.app.content.payment.google.iab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ETIabHelperRequest extends ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Each tag travels with its request as connectionType, letting the two shared callbacks tell
     * replies apart; VerifyManaged is handled the same way as VerifyScription.
     */
    private static final int kRequestTag_VerifyScription = 1;
    private static final int kRequestTag_VerifyManaged = 2;
    private static final int kRequestTag_SentErrorMessage = 3;
    private static final int kRequestTag_PreCheckOut = 4;
    private static final int kRequestTag_CancelPreCheckOut = 5;
    public ETIabHelperRequestDelegate mDelegate;
    /**
     * Incremented before each use, so the first key is 1; one counter feeds both maps, so a given
     * key is in at most one of them.
     */
    private Integer mVerifyingCount = 0;
    /**
     * Purchases waiting for a verify reply, keyed by the verifyingCount sent with them; an entry
     * is removed when its reply or failure arrives.
     */
    private Map<Integer, Purchase> sMappedPurchaseValues = new HashMap<Integer, Purchase>();
    /**
     * Error messages in flight, kept so a failed send can be retried with the same text.
     */
    private Map<Integer, String> sMappedErrorMessageValues = new HashMap<Integer, String>();

    private String packageName;

    /**
     * Read once here and sent as PackageName with every request.
     */
    public ETIabHelperRequest(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * isCheck and isSubscription are passed through as given; the reply always comes back under
     * the subscription tag, whatever isSubscription is.
     */
    public void doVerifyPurchase(final Purchase p, final boolean isCheck, final SkuDetails skuDetail, boolean isSubscription) {
        // Building inside a main-looper post keeps the counter and map updates from these methods
        // on one thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ETKeyValuePairList params = new ETKeyValuePairList();
                params.add("PurchaseToken", p.getPurchaseToken());
                // Only the first product ID of the purchase is sent.
                params.add("ProductID", p.getSkus().get(0));
                params.add("OrderID", p.getOrderId());
                params.add("ErrorMeesage", "");
                params.add("PackageName", packageName);
                params.add("IsSubscriptions", isSubscription);
                params.add("IsCheck", isCheck);
                // Without SKU details, Currency and Amount are left out; with them both go as
                // strings, for example 1990000 micros becomes "1990000".
                if (skuDetail != null) {
                    params.add("Currency", "" + skuDetail.getPriceCurrencyCode());
                    params.add("Amount", "" + skuDetail.getPriceAmountMicros());
                }
                // The counter is sent with the request so the response can be matched to its purchase
                sMappedPurchaseValues.put(++mVerifyingCount, p);
                params.add("verifyingCount", mVerifyingCount);
                postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/Add", params, kRequestTag_VerifyScription);
            }
        });
    }

    /**
     * Reports an error message to the same Add endpoint with empty purchase fields; it does
     * nothing while no token is selected, which is also what ends the retry chain in
     * didConnectionFailed.
     */
    public void doSubmitErrorMessage(final String message) {
        if (TokenHelper.Selected_TokenInfo == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ETKeyValuePairList params = new ETKeyValuePairList();
            params.add("PurchaseToken", "");
            params.add("ProductID", "");
            params.add("OrderID", "");
            params.add("PackageName", packageName);
            params.add("ErrorMeesage", message);
            // Stored under the new counter so a failed send can look it up and resend it.
            sMappedErrorMessageValues.put(++mVerifyingCount, message);
            params.add("verifyingCount", mVerifyingCount);
            postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/Add", params, kRequestTag_SentErrorMessage);
        });
    }

    public void doPreCheckOut(final SkuDetails skuDetail) {
        // A null sku answers the delegate at once with failure and an empty product ID, and no
        // request is sent.
        if (skuDetail == null) {
            mDelegate.didPurchasePreCheckout(false, "", null);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ETKeyValuePairList params = new ETKeyValuePairList();
            params.add("ProductID", skuDetail.getSku());
            params.add("PackageName", packageName);
            params.add("Currency", skuDetail.getPriceCurrencyCode());
            // Here Amount goes as the raw micros long, not the string form used in
            // doVerifyPurchase.
            params.add("Amount", skuDetail.getPriceAmountMicros());
            postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/PreCheckout", params, kRequestTag_PreCheckOut);
        });
    }

    /**
     * The reply handlers read sku and orderID back from these sent parameters, not from the server
     * reply.
     */
    public void doCancelPreCheckOut(final String sku, final String orderID) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ETKeyValuePairList params = new ETKeyValuePairList();
                params.add("ProductID", sku);
                params.add("OrderID", orderID);
                params.add("PackageName", packageName);
                postRequestWithAuth(AppGlobal.Server_Api + "/api/GooglePlay/CancelPreCheckout", params, kRequestTag_CancelPreCheckOut);
            }
        });
    }

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject response) {
        new Handler(Looper.getMainLooper()).post(() -> {

        });
        // Sent parameters are read back from the connection, so a reply need not repeat the
        // product ID or counter.
        ETUrlConnection conn = (ETUrlConnection) connection;
        // success stays false unless a verify reply parses; the pre-checkout and cancel catch
        // blocks reuse it as their failure value.
        Boolean success = false;
        Integer verifyingCount = 0;
        switch (conn.connectionType) {
            case kRequestTag_VerifyScription:
            case kRequestTag_VerifyManaged:
                // The counter sent with the request picks the matching purchase, which is then
                // dropped; if none is stored the delegate gets a null Purchase.
                verifyingCount = (Integer) conn.keyPairValues.get("verifyingCount").value;
                Purchase p = sMappedPurchaseValues.get(verifyingCount);
                sMappedPurchaseValues.remove(verifyingCount);
                try {
                    JSONObject dict = response.getJSONObject("resultDict");
                    String result = dict.optString("result", "");
                    String message = dict.optString("message", "");
                    boolean isServerError = dict.optBoolean("showServerErrMsg", false);
                    boolean isPurchased = dict.optBoolean("showRestorePurchase", false);
                    String vipExpireDate = dict.optString("vipExpireDate", null);
                    String photoVipExpireDate = dict.optString("photoVipExpireDate", null);
                    // Only the string "1" counts as success; any other value, or a missing result
                    // key read as "", goes to didPurchaseNotValid.
                    success = result.equals("1");

                    if (success) {
                        // The verification answers the coin balance; the saved member keeps it
                        // for the coin gates (stickers, super messages).
                        if (dict.has("remainingPoint")) {
                            Member member = AppGlobal.mMember();
                            member.remainingPoint = dict.optString("remainingPoint");
                            Member.SaveProfile(MyApplication.getApplication(), member);
                        }
                        // A missing redirectURL becomes an empty string, while missing expiry
                        // dates stay null.
                        String redirectURL = dict.optString("redirectURL", "");
                        mDelegate.didPurchaseValid(p, message, redirectURL, vipExpireDate, photoVipExpireDate);
                    } else {
                        mDelegate.didPurchaseNotValid(p, message, isServerError, isPurchased);
                    }
                } catch (JSONException e) {
                    // A reply without a resultDict object counts as not valid, with a null message
                    // and both flags false.
                    mDelegate.didPurchaseNotValid(p, null, false, false);
                }
                break;
            case kRequestTag_SentErrorMessage:
                verifyingCount = (Integer) conn.keyPairValues.get("verifyingCount").value;
                // A delivered error report needs no callback; its stored message is just dropped.
                sMappedErrorMessageValues.remove(verifyingCount);
                break;
            case kRequestTag_PreCheckOut:
                try {
                    JSONObject dict = response.getJSONObject("resultDict");
                    String result = dict.optString("result", "");
                    String message = dict.optString("message", "");
                    mDelegate.didPurchasePreCheckout(result.equals("1"), (String) conn.keyPairValues.get("ProductID").value, message);
                } catch (JSONException e) {
                    // success is still false here, so a reply without resultDict reports a failed
                    // pre-checkout with a null message.
                    mDelegate.didPurchasePreCheckout(success, (String) conn.keyPairValues.get("ProductID").value, null);
                }
                break;
            case kRequestTag_CancelPreCheckOut:
                try {
                    JSONObject dict = response.getJSONObject("resultDict");
                    String result = dict.optString("result", "");
                    dict.optString("message", "");
                    // Success again means result equals "1"; the message is read but not passed
                    // on.
                    mDelegate.didPurchaseCancelPreCheckout(result.equals("1"), (String) conn.keyPairValues.get("ProductID").value, (String) conn.keyPairValues.get("OrderID").value);
                } catch (JSONException e) {
                    mDelegate.didPurchaseCancelPreCheckout(success, (String) conn.keyPairValues.get("ProductID").value, (String) conn.keyPairValues.get("OrderID").value);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType error) {
        // Token errors take precedence over every request type: the delegate only learns whether
        // the token was missing or failed to refresh.
        if (error == ETConnection.ConnectionErrorType.TokenMissing || error == ETConnection.ConnectionErrorType.TokenRefreshError) {
            mDelegate.didPurchaseTokenError(error == ETConnection.ConnectionErrorType.TokenMissing);
            return;
        }

        ETUrlConnection conn = (ETUrlConnection) connection;
        Integer verifyingCount = 0;
        switch (conn.connectionType) {
            case kRequestTag_VerifyScription:
            case kRequestTag_VerifyManaged:
                verifyingCount = (Integer) conn.keyPairValues.get("verifyingCount").value;
                Purchase p = sMappedPurchaseValues.get(verifyingCount);
                sMappedPurchaseValues.remove(verifyingCount);
                // The purchase leaves the map before the delegate hears of the failure.
                mDelegate.didPurchaseError(p);
                break;
            case kRequestTag_SentErrorMessage:
                verifyingCount = (Integer) conn.keyPairValues.get("verifyingCount").value;
                // The message is removed and resent five seconds later under a new counter, so one
                // report can loop until it gets through or no token is selected.
                final String ms = sMappedErrorMessageValues.remove(verifyingCount);
                if (error != ETConnection.ConnectionErrorType.TokenMissing) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doSubmitErrorMessage(ms);
                        }
                    }, 5000);
                }
                break;
            case kRequestTag_PreCheckOut:
                // A failed pre-checkout still returns the product ID read from the sent
                // parameters.
                mDelegate.didPurchasePreCheckout(false, (String) conn.keyPairValues.get("ProductID").value, null);
                break;
            case kRequestTag_CancelPreCheckOut:
                // Unlike the success path, the order ID is not passed back on failure.
                mDelegate.didPurchaseCancelPreCheckout(false, (String) conn.keyPairValues.get("ProductID").value, null);
                break;
            default:
                break;
        }
    }

    /**
     * Receives every outcome; hasGoodDate is true only when the server result was "1", and
     * Purchase arguments come from the counter map, so they can be null.
     */
    public interface ETIabHelperRequestDelegate {
        void didPurchaseValid(Purchase purchase, String message, String redirectURL, String vipExpireDate, String photoVipExpireDate);

        void didPurchaseCancelPreCheckout(Boolean hasGoodDate, String productID, String orderID);

        void didPurchasePreCheckout(Boolean hasGoodDate, String productID, String message);

        void didPurchaseTokenError(boolean isTokenMissing);

        void didPurchaseNotValid(Purchase purchase, String message, boolean isServerError, boolean isPurchased);

        void didPurchaseError(Purchase purchase);

    }
}
