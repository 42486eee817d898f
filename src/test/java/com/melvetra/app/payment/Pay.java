/*
 * Static steps shared by the payment tests; none of them keeps state. payments() and rewards()
 * reach the stub server's payment and reward state directly. self, pkey and api go through the
 * app's HTTP API and log in as the member on every call. purchase builds a Play Purchase from
 * JSON, and storeReports hands it to the app's billing helper the way the library's update
 * callback would, so the app then does its own verification with the server. pass, current and
 * next drive the Robolectric main looper and the chain of started activities.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melvetra.app.AppFlow;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.framework.google.ETIabHelperV2;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.PaymentApi;
import com.melvetra.stubserver.RewardApi;

import org.json.JSONObject;

import java.time.Duration;
import java.util.Collections;

/** Steps the payment tests share: server state, store answers handed to the app, alerts and lists. */
final class Pay {
    /**
     * Private, so the class only holds static steps and is never instantiated.
     */
    private Pay() {
    }

    static PaymentApi payments() {
        return PaymentApi.of(StubServerRunner.server());
    }

    static RewardApi rewards() {
        return RewardApi.of(StubServerRunner.server());
    }

    /** The member as the server holds it, seen by the member (memberData of /api/Member/Get). */
    static JSONObject self(String email) throws Exception {
        // Goes through api, so each lookup logs in again; getJSONObject throws if the reply has no
        // memberData.
        return api(email, "/api/Member/Get").getJSONObject("memberData");
    }

    static int pkey(String email) throws Exception {
        return self(email).getInt("pkey");
    }

    /** The resultDict of an API call made as the member. */
    static JSONObject api(String email, String path, String... nameValues) throws Exception {
        // Each call logs in afresh and passes the token to AppFlow.api, so self and pkey each cost
        // a login and a request; getJSONObject throws when the reply has no resultDict.
        String token = AppFlow.login(email).getString("access_token");
        return AppFlow.api(path, token, nameValues).getJSONObject("resultDict");
    }

    /** A purchase as the billing library reports it (Purchase JSON of Play). */
    static Purchase purchase(String productId, String token, String orderId) throws Exception {
        // The order id and token come from the caller, so a test can report a token it registered
        // on the stub server beforehand; purchaseTime is the current clock.
        JSONObject json = new JSONObject()
                .put("orderId", orderId)
                .put("packageName", "com.yuemeapp.android")
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("acknowledged", false);
        // The Purchase constructor parses this JSON string, and JSONException escapes through the
        // throws clause if it cannot.
        return new Purchase(json.toString(), "signature");
    }

    /** Hands a finished Play purchase to the app's billing listener, as the library would. */
    static void storeReports(Purchase purchase) {
        // An OK result with a one-element list is how a finished purchase reaches
        // onPurchasesUpdated. Any server round trip the app starts from here is awaited by the
        // caller, for example with AppFlow.waitForText.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        ETIabHelperV2.getInstance(null).onPurchasesUpdated(ok, Collections.singletonList(purchase));
    }

    /** Lets the main looper's clock run (delayed posts, tap debounces). */
    static void pass(long ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs every task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Activity current() {
        return MyApplication.getApplication().mCurrentActivity;
    }

    /** The next activity the given one starts (waiting for replies), started and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppFlow.nextStarted(from);
        // The class names are compared as strings, so an activity that subclasses type fails the
        // check; the messages name what was actually started.
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertTrue("started " + intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        // AppFlow.start brings the intent up to resumed, and cast fails fast if it yields another
        // class.
        return type.cast(AppFlow.start(intent));
    }

}
