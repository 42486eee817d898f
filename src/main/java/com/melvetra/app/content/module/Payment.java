/*
 * Holds one payment or subscription plan record parsed from JSON, plus a selection flag for the UI
 * and a helper that joins the basic-function list into one string. Most keys fall back to null,
 * but subscriptionType falls back to "0" and highlightFunction falls back to "". After parsing,
 * the constructor turns an extra period of "0" into an empty string. The selection flag is
 * private, starts false and changes only through setSelected.
 */
package com.melvetra.app.content.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment {

    public String mPkey;
    public String mPlatform;
    public String mInternalRefNum;
    public String mTransactionID;
    public String mCurrency;
    public String mPoint;
    public String mAmountPerPoint;
    public String mAmount;
    public String mFilePath;
    public String mTransferDate;
    public String mSettledDate;
    public String mCreatedDate;
    public String mItem;
    public String mSubscriptionType;
    public String mPeriod;
    public String mExtraPeriod;
    public String mMonthlyAmount;
    public JSONArray mBasicFunction;
    public JSONArray mExclusiveFunction;
    public String mProductID;
    /**
     * Neither constructor reads this from JSON, and both set it to false.
     */
    private boolean isSelected;
    public String mMainPrice;
    public String mSubPrice;
    public String mDiscountRate;
    public String mTimer;
    public String mGooglePlayExtraPeriod;
    public String mHighlightFunction;

    public Payment() {
        this.isSelected = false;
    }

    public Payment(JSONObject obj) throws JSONException {
        if (obj == null)
            return;

        mPkey = obj.optString("pkey", null);
        mPlatform = obj.optString("platform", null);
        mInternalRefNum = obj.optString("internalRefNum", null);
        mTransactionID = obj.optString("transactionID", null);
        mCurrency = obj.optString("currency", null);
        mPoint = obj.optString("point", null);
        mAmountPerPoint = obj.optString("amountPerPoint", null);
        mAmount = obj.optString("amount", null);
        mFilePath = obj.optString("filePath", null);
        mTransferDate = obj.optString("transferDate", null);
        mSettledDate = obj.optString("settledDate", null);
        mCreatedDate = obj.optString("createdDate", null);
        mItem = obj.optString("item", null);
        // A missing subscriptionType becomes "0" rather than null, so string comparisons on it
        // never meet null from this constructor.
        mSubscriptionType = obj.optString("subscriptionType", "0");
        mPeriod = obj.optString("period", null);
        mExtraPeriod = obj.optString("extraPeriod", null);
        mMonthlyAmount = obj.optString("monthlyAmount", null);
        // optJSONArray returns null when the key is missing or is not an array, so either function
        // list may be null.
        mBasicFunction = obj.optJSONArray("basicFunction");
        mExclusiveFunction = obj.optJSONArray("exclusiveFunction");
        mProductID = obj.optString("productID", null);
        mMainPrice = obj.optString("mainPrice", null);
        mSubPrice = obj.optString("subPrice", null);
        mDiscountRate = obj.optString("discountRate", null);
        mTimer = obj.optString("timer", null);
        mGooglePlayExtraPeriod = obj.optString("googlePlayExtraPeriod", null);
        this.isSelected = false;
        mHighlightFunction = obj.optString("highlightFunction", "");

        // An extra period of "0" becomes "", so "" and null both mean there is no extra period.
        // For example, "0" becomes "" and "3" stays "3".
        if (mExtraPeriod != null && !mExtraPeriod.isEmpty()) {
            if (mExtraPeriod.equalsIgnoreCase("0")) {
                mExtraPeriod = "";
            }
        }

        // The Google Play extra period gets the same "0" to "" rule as mExtraPeriod.
        if (mGooglePlayExtraPeriod != null && !mGooglePlayExtraPeriod.isEmpty()) {
            if (mGooglePlayExtraPeriod.equalsIgnoreCase("0")) {
                mGooglePlayExtraPeriod = "";
            }
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Joins the entries with the ideographic comma "、" and puts no separator after the last one,
     * so ["A","B","C"] gives "A、B、C". A null array gives "". On a JSONException the stack trace is
     * printed and the text built so far is returned.
     */
    public String getBasicFunctionInString() {
        StringBuilder concatBasicFunction = new StringBuilder();
        if (mBasicFunction != null) {
            try {
                for (int i = 0; i < mBasicFunction.length(); i++) {
                    concatBasicFunction.append(mBasicFunction.getString(i));
                    if (i < mBasicFunction.length() - 1) {
                        concatBasicFunction.append("、");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return concatBasicFunction.toString();
    }

}
