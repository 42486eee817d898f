/*
 * Checks the three ways to get a discount coupon: the button on the plan screen, the coupon popup,
 * and an SMS form built from the server's offer. Each path ends in CouponActivity, which refuses
 * an empty address or number before anything is sent. The server records each coupon it sends as
 * the member's pkey, a colon and the destination, and the tests read that record through
 * Pay.payments().couponsSent().
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.coupon.CouponActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.dialog.CouponDialog;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.PopupApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/** A discount coupon by e-mail (from the plan screen or the coupon popup) or by SMS. */
@RunWith(StubServerRunner.class)
public class CouponTest {

    @Test
    public void couponFromThePlanScreenIsSentByEmail() throws Exception {
        String email = AppFlow.newMember("Coupon Reader", "female");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        main.findViewById(R.id.llVIPSection).performClick();
        PaymentPlanActivity plans = Pay.next(main, PaymentPlanActivity.class);
        View getCoupon = plans.findViewById(R.id.btnGetCoupon);
        // The coupon button becomes visible only after the plan screen has loaded its data, so the
        // test waits for it before clicking.
        assertTrue("no coupon button", AppFlow.waitFor(() -> getCoupon.getVisibility() == View.VISIBLE));
        getCoupon.performClick();

        CouponActivity coupon = Pay.next(plans, CouponActivity.class);
        assertEquals("email", coupon.getIntent().getStringExtra("sendCouponMethod"));
        // An empty address is refused before anything is sent.
        coupon.findViewById(R.id.btnSubmit).performClick();
        AppFlow.waitForText(coupon.getString(R.string.coupon_email_missing));
        AppFlow.clickButton(coupon.getString(R.string.general_confirm));
        // Records have the form pkey:destination, so the pkey with its colon is a prefix that
        // matches every coupon sent to this member, whatever the destination.
        String mine = Pay.pkey(email) + ":";
        assertTrue(Pay.payments().couponsSent().stream().noneMatch(s -> s.startsWith(mine)));

        ((EditText) coupon.findViewById(R.id.etEmail)).setText("deals@example.com");
        coupon.findViewById(R.id.btnSubmit).performClick();
        AppFlow.waitForText("The coupon has been sent to deals@example.com.");
        // The record joins the member's pkey and the address typed into the form, which shows the
        // server received this member's request.
        assertTrue(Pay.payments().couponsSent().contains(Pay.pkey(email) + ":deals@example.com"));
    }

    @Test
    public void couponPopupLeadsToTheCouponForm() throws Exception {
        String email = AppFlow.newMember("Coupon Popup", "male");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        // The helper is called directly, so the popup opens without a schedule on the server; the
        // last argument is the button label that is clicked below.
        GeneralHelper.showGetCouponPopUp(main, "A gift for you", "<p>HK$50 off</p>", "", "Get it");
        CouponDialog dialog = Pay.next(main, CouponDialog.class);

        AppFlow.clickButton("Get it");
        CouponActivity coupon = Pay.next(dialog, CouponActivity.class);
        // Getting the coupon finishes the popup, so going back does not show it again.
        assertTrue(dialog.isFinishing());
        assertEquals("Discount coupon", ((android.widget.TextView) coupon.findViewById(R.id.my_toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.etEmail).getVisibility());
    }

    @Test
    public void dailyCouponPopupClosesWithoutACoupon() throws Exception {
        String email = AppFlow.newMember("Coupon Closer", "female");
        // Type 25 is the popup that eachPopupTypeReachesItsScreen maps to CouponDialog, so this
        // sign-in opens the coupon dialog.
        PopupApi.of(StubServerRunner.server()).schedule(email, 25);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        CouponDialog dialog = Pay.next(main, CouponDialog.class);
        // The dialog fills in its text from the server, so the test waits for that text before
        // closing it.
        AppFlow.waitForText("A coupon for you");

        AppFlow.clickButton(dialog.getString(R.string.general_close));
        assertTrue(dialog.isFinishing());
        // Closing starts no activity, so the member never reaches the coupon form from this path.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }

    @Test
    public void couponBySmsNeedsAPhoneNumber() throws Exception {
        String email = AppFlow.newMember("Coupon Texter", "female");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        // The coupon offer as the server sends it, for a member it reaches by SMS.
        JSONObject offer = Pay.api(email, "/api/Payment/sendCoupon");
        JSONArray list = offer.getJSONArray("countryCodeList");
        ArrayList<CountryCode> codes = new ArrayList<>();
        // The country codes are passed on from the server's offer exactly as received, so the form
        // offers the same codes that the server uses.
        for (int i = 0; i < list.length(); i++) codes.add(new CountryCode(list.getJSONObject(i)));
        Intent intent = new Intent(main, CouponActivity.class);
        intent.putParcelableArrayListExtra("countryCodeArr", codes);
        // With the SMS method the form hides the e-mail field and asks for a phone number instead.
        intent.putExtra("sendCouponMethod", "SMS");
        intent.putExtra("title", offer.getString("header"));
        intent.putExtra("content", offer.getString("content"));
        CouponActivity coupon = (CouponActivity) AppFlow.start(intent);
        assertEquals(View.GONE, coupon.findViewById(R.id.etEmail).getVisibility());

        coupon.findViewById(R.id.btnSubmit).performClick();
        AppFlow.waitForText(coupon.getString(R.string.coupon_phone_missing));
        AppFlow.clickButton(coupon.getString(R.string.general_confirm));

        ((EditText) coupon.findViewById(R.id.etPhone)).setText("91234567");
        coupon.findViewById(R.id.btnSubmit).performClick();
        AppFlow.waitForText("The coupon has been sent by SMS to +852 91234567.");
        // The sent record joins the dialling code and the number without a space, so "91234567"
        // becomes "+85291234567", while the message text shows them separated.
        assertTrue(Pay.payments().couponsSent().contains(Pay.pkey(email) + ":+85291234567"));
        // The SMS form stays open after it sends.
        assertFalse(coupon.isFinishing());
    }
}
