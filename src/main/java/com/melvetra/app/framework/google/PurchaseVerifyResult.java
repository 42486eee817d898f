/*
 * Value holder for the outcome of checking a billing Purchase: whether it passed, a message, and
 * how the caller should follow up. The two static factories build the valid and invalid cases.
 */
package com.melvetra.app.framework.google;

import com.android.billingclient.api.Purchase;

public class PurchaseVerifyResult {
    public static PurchaseVerifyResult NewValidResult(Purchase purchase, String message, String redirect) {
        PurchaseVerifyResult purchaseVerifyResult = new PurchaseVerifyResult();
        purchaseVerifyResult.purchase = purchase;
        purchaseVerifyResult.isValid = true;
        purchaseVerifyResult.message = message;
        purchaseVerifyResult.redirect = redirect;


        return purchaseVerifyResult;
    }

    public static PurchaseVerifyResult NewInvalidResult(Purchase purchase, String message, boolean isShowServerErrMsg, boolean showResotrePurchase) {
        PurchaseVerifyResult purchaseVerifyResult = new PurchaseVerifyResult();
        purchaseVerifyResult.purchase = purchase;
        purchaseVerifyResult.isValid = false;
        purchaseVerifyResult.message = message;
        purchaseVerifyResult.showServerErrMsg = isShowServerErrMsg;
        purchaseVerifyResult.showRestorePurchase = showResotrePurchase;


        return purchaseVerifyResult;
    }

    /**
     * Each factory fills only its own case's fields: redirect for valid results, the two display
     * flags for invalid ones; the rest keep null or false.
     */
    public Purchase purchase;
    public boolean isValid;
    public String message;
    public String redirect;
    public boolean showServerErrMsg;
    public boolean showRestorePurchase;
}
