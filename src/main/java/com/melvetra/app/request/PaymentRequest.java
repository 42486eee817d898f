/*
 * Client for payment endpoints: payment history, plan and point listings, recurring cancellation,
 * and coupon delivery by email or SMS. Each public method builds a POST body and sends it with
 * authorization, tagged with one of the type constants. didConnectionFinished switches on the
 * connection's type, turns resultDict into Payment, PaymentFeature, CountryCode and config
 * objects, and hands them to the single GetListDelegate. Plan and point listings share one parsing
 * branch and callback, and both coupon methods share the GetCoupon type. Non-"1" results, JSON
 * errors and transport failures go to didPaymentRequest_Error together with the connection's
 * response code.
 */
package com.melvetra.app.request;

import android.content.Context;
import android.text.TextUtils;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.ViewModule.PaymentCouponButtonConfig;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.connection.ConnectionBase;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequest extends ConnectionBase implements ETConnection.ETConnectionListener {
    /**
     * Tags stored on each connection so the shared callbacks know which reply shape to parse;
     * GetPlanList and GetPointList are parsed identically.
     */
    public static final int PaymentRequestType_GetList = 1;
    public static final int PaymentRequestType_CancelRecurring = 2;
    public static final int PaymentRequestType_GetPlanList = 3;
    public static final int PaymentRequestType_GetCoupon = 4;
    public static final int PaymentRequestType_GetPointList = 5;

    private Context mContext = null;
    /**
     * Must be set before any successful reply arrives: the success branches call it without a null
     * check, while only the error paths test for null.
     */
    public GetListDelegate mGetListDelegate;

    public PaymentRequest(Context context) {
        mContext = context;
    }

    /**
     * comeFrom is sent as its decimal text under "source"; for example 2 becomes "2".
     */
    public void getPlantList (int comeFrom) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("source", comeFrom + "");
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Payment/PlanListing", postKeyValuePairs, PaymentRequestType_GetPlanList);
    }

    public void getPointList (int comeFrom) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("source", comeFrom + "");
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Payment/PointListing", postKeyValuePairs, PaymentRequestType_GetPointList);
    }

    public void getList () {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Payment/Listing", postKeyValuePairs, PaymentRequestType_GetList);
    }

    /**
     * payId is sent under the key "subscriptionType", not as a payment id field.
     */
    public void doCancelRecurring (int payId) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        postKeyValuePairs.add("subscriptionType", payId);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Payment/CancelRecurring", postKeyValuePairs, PaymentRequestType_CancelRecurring);
    }

    public void getCoupon (String email) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        // A null or empty email leaves the Email key out entirely, so an empty body is posted.
        if (!TextUtils.isEmpty(email)) {
            postKeyValuePairs.add("Email", email);
        }
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Payment/sendCoupon", postKeyValuePairs, PaymentRequestType_GetCoupon);
    }

    public void getCouponBySMS (String phone, CountryCode countryCode) {
        ETKeyValuePairList postKeyValuePairs = new ETKeyValuePairList();
        // countryCode must not be null; only its description text is sent, followed by the phone
        // number as given.
        postKeyValuePairs.add("CountryCode", countryCode.getDescription());
        postKeyValuePairs.add("phoneNo", phone);
        postRequestWithAuth(AppGlobal.Server_Api + "/api/Payment/sendCouponBySMS", postKeyValuePairs, PaymentRequestType_GetCoupon);
    }

    public interface GetListDelegate {
        void didPaymentRequest_GetListFinished (final ArrayList<Payment> alPaymentList, boolean hasRecurring, boolean hasiTunesRecurring,
                                                String cancelledRecurringDate, ArrayList<PaymentCancelRecurring> alCancelRecurringList);
        void didPaymentRequest_CancelRecurringFinished (String message);
        void didPaymentRequest_GetPlanListFinished (final ArrayList<Payment> alPaymentPlanList, int defaultPlanNum, int bestPricePlanNum, int popularPlanNum,
                                                    String availablePaymentMethod, boolean hasResumePurchase, boolean canUseBrowseRecord, String currency,
                                                    int groupNum, String popupTitle, String popupMessage, String discountImage, boolean showPaymentPopup,
                                                    ArrayList<PaymentFeature> alFeatureList, String exclusiveFunctionIcon, boolean showExclusiveFunctionTag,
                                                    PaymentCouponButtonConfig paymentCouponButtonConfig, PaymentPlanConfig paymentPlanConfig, String timer, int nextLevelSubscriptionType);
        void didPaymentRequest_GetCouponFinished (ArrayList<CountryCode> alCountryCodeList, String couponAmount, String sendCouponMethod, String header, String content, String message);
        void didPaymentRequest_Error (PaymentRequest request, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode);
    }

    //region ETConnectionListener

    @Override
    public void didConnectionFinished(ETConnection connection, JSONObject returnDict) {
        int iRequestType = ((ETUrlConnection)connection).connectionType;

        JSONObject	jsonResultDict	= null;
        String		result		    = "";
        // Starts as the localized failure text, so a reply without resultDict reports it; once
        // resultDict exists it is replaced by the server message, or "" if absent.
        String		message		    = mContext.getResources().getString(R.string.Connection_Fail_Message);

        try {
            if (returnDict.has("resultDict")) {
                jsonResultDict = returnDict.getJSONObject("resultDict");
                result		= jsonResultDict.optString("result", "");
                message     = jsonResultDict.optString("message", "");

                if (result.equals("1")) {
                    switch (iRequestType) {
                        case PaymentRequestType_GetList:
                        {
                            // Required array: if paymentDatas is missing, getJSONArray throws and
                            // the catch below sends the error callback with the server message.
                            JSONArray jsonPaymentList = jsonResultDict.getJSONArray("paymentDatas");
                            final ArrayList<Payment> alPaymentList = new ArrayList<>();

                            boolean hasRecurring = jsonResultDict.optBoolean("hasRecurring", false);
                            boolean hasiTunesRecurring = jsonResultDict.optBoolean("hasiTunesRecurring", false);
                            String cancelledRecurringDate = jsonResultDict.optString("cancelledRecurringDate","");
                            // JSON null comes back from optString as the text "null", so any value
                            // containing it is cleared to "".
                            if (cancelledRecurringDate.contains("null")) {
                                cancelledRecurringDate = "";
                            }

                            // Optional array: when absent the delegate receives an empty
                            // cancellation list rather than null.
                            JSONArray jsonCancelRecurringList = jsonResultDict.optJSONArray("cancelRecurringInfo");
                            ArrayList<PaymentCancelRecurring> alCancelRecurringList = new ArrayList<>();

                            for (int i = 0; i < jsonPaymentList.length(); i++) {
                                JSONObject jsonPayment = jsonPaymentList.getJSONObject(i);
                                alPaymentList.add(new Payment(jsonPayment));
                            }

                            if (jsonCancelRecurringList != null) {
                                for (int i = 0; i < jsonCancelRecurringList.length(); i++) {
                                    alCancelRecurringList.add(new PaymentCancelRecurring(jsonCancelRecurringList.getJSONObject(i)));
                                }
                            }

                            mGetListDelegate.didPaymentRequest_GetListFinished(alPaymentList, hasRecurring, hasiTunesRecurring, cancelledRecurringDate, alCancelRecurringList);

                            return;
                        }
                        case PaymentRequestType_CancelRecurring:
                            mGetListDelegate.didPaymentRequest_CancelRecurringFinished(message);

                            return;
                        case PaymentRequestType_GetPlanList:
                        case PaymentRequestType_GetPointList:
                        {
                            int defaultPlanNum = jsonResultDict.optInt("defaultPlanNum", 0);
                            int bestPricePlanNum = jsonResultDict.optInt("bestPricePlanNum", 0);
                            int popularPlanNum = jsonResultDict.optInt("popularPlanNum", 0);
                            String availablePaymentMethod = jsonResultDict.optString("availablePaymentMethod", "");
                            boolean hasResumePurchase = jsonResultDict.optBoolean("hasResumePurchase", false);
                            boolean canUseBrowseRecord = jsonResultDict.optBoolean("canUseBrowseRecord", false);
                            // Falls back to "$" when the reply has no currency.
                            String currency = jsonResultDict.optString("currency", "$");
                            int groupNum = jsonResultDict.optInt("groupNum", 0);
                            // These four fall back to null rather than "", so the receiver can
                            // tell an absent field from an empty one.
                            String popupTitle = jsonResultDict.optString("popupTitle", null);
                            String popupMessage = jsonResultDict.optString("popupMessage", null);
                            String discountImage = jsonResultDict.optString("discountImage", null);
                            String timer = jsonResultDict.optString("timer", null);
                            // Read from subscriptionType and passed as the last callback argument,
                            // nextLevelSubscriptionType.
                            int RLSubId = jsonResultDict.optInt("subscriptionType", 0);
                            boolean showPaymentPopup = jsonResultDict.optBoolean("showSelectMethodPopup", false);
                            boolean showExclusiveFunctionTag = jsonResultDict.optBoolean("showExclusiveFunctionTag", false);
                            String exclusiveFunctionIcon = jsonResultDict.optString("exclusiveFunctionIcon", "");

                            // Required; a missing paymentPlanDatas or slider array throws and ends
                            // in the error callback.
                            JSONArray jsonPaymentPlanList = jsonResultDict.getJSONArray("paymentPlanDatas");
                            final ArrayList<Payment> alPaymentPlanList = new ArrayList<>();

                            // Walks backwards, so the list is reversed: server order [A, B, C] is
                            // delivered as [C, B, A].
                            for (int i = jsonPaymentPlanList.length() - 1; i >= 0; i--) {
                                JSONObject jsonPaymentPlan = jsonPaymentPlanList.getJSONObject(i);
                                alPaymentPlanList.add(new Payment(jsonPaymentPlan));
                            }

                            // Built from the whole resultDict, not from a nested object.
                            PaymentPlanConfig paymentPlanConfig = new PaymentPlanConfig(jsonResultDict);

                            JSONArray jsonFeatureList = jsonResultDict.getJSONArray("slider");
                            final ArrayList<PaymentFeature> alFeatureList = new ArrayList<>();

                            for (int i = 0; i < jsonFeatureList.length(); i++) {
                                JSONObject jsonFeature = jsonFeatureList.getJSONObject(i);
                                alFeatureList.add(new PaymentFeature(jsonFeature));
                            }

                            // Likewise built from the whole resultDict.
                            PaymentCouponButtonConfig paymentCouponButtonConfig = new PaymentCouponButtonConfig(jsonResultDict);

                            mGetListDelegate.didPaymentRequest_GetPlanListFinished(alPaymentPlanList, defaultPlanNum, bestPricePlanNum, popularPlanNum,
                                    availablePaymentMethod, hasResumePurchase, canUseBrowseRecord, currency, groupNum, popupTitle, popupMessage, discountImage,
                                    showPaymentPopup, alFeatureList, exclusiveFunctionIcon, showExclusiveFunctionTag, paymentCouponButtonConfig, paymentPlanConfig, timer, RLSubId);

                            return;
                        }
                        case PaymentRequestType_GetCoupon:
                        {
                            // Email and SMS coupon replies share this branch, so either may carry
                            // the countryCodeList used for SMS input.
                            String content = jsonResultDict.optString("content", "");
                            String couponAmount = jsonResultDict.optString("couponAmount", "");
                            String sendCouponMethod = jsonResultDict.optString("sendCouponMethod", "");
                            String header = jsonResultDict.optString("header", "");
                            JSONArray jsonCountryCodeList = jsonResultDict.optJSONArray("countryCodeList");

                            ArrayList<CountryCode> alCountryCodeList = new ArrayList<>();

                            if (jsonCountryCodeList != null) {
                                for (int i = 0; i < jsonCountryCodeList.length(); i++) {
                                    // optJSONObject returns null for entries that are not objects;
                                    // those are skipped, so the list can be shorter than the
                                    // array.
                                    JSONObject jsonCountryCode = jsonCountryCodeList.optJSONObject(i);

                                    if (jsonCountryCode != null) {
                                        alCountryCodeList.add(new CountryCode(jsonCountryCode));
                                    }
                                }
                            }

                            mGetListDelegate.didPaymentRequest_GetCouponFinished(alCountryCodeList, couponAmount, sendCouponMethod, header, content, message);

                            return;
                        }
                        // A success reply for an unrecognised type is ignored with no error
                        // callback.
                        default:
                            return;
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error, message holds whatever the server sent, or the failure text if
            // resultDict itself could not be read.
            e.printStackTrace();
        }

        if (mGetListDelegate != null) {
            // The response code is passed even here, where the connection finished but the result
            // was not "1".
            mGetListDelegate.didPaymentRequest_Error(this, iRequestType, message, ETConnection.ConnectionErrorType.DataReturnZero, connection.connectionResponseCode);
        }
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        int iRequestType	= ((ETUrlConnection)connection).connectionType;
        // Transport failures always use the localized failure text, as the server sent no usable
        // message.
        String message		= mContext.getResources().getString(R.string.Connection_Fail_Message);

        if (mGetListDelegate != null) {
            mGetListDelegate.didPaymentRequest_Error(this, iRequestType, message, errorType, connection.connectionResponseCode);
        }
    }

    //endregion
}
