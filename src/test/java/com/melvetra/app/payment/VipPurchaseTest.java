/*
 * Tests the VIP plan screen reached from the side menu. openPlans signs in, opens the screen,
 * waits for the three plans and then moves the looper past the screen's tap delays. The first test
 * taps a plan and Restore; with no Play billing helper available, each tap only shows the
 * HelperIsNull message. The other tests skip the store and report purchases through
 * Pay.storeReports. The app then verifies each purchase with the stub server: an unregistered
 * token leaves the member unpaid. A registered one makes the member VIP on the server and in
 * AppGlobal, and reporting it again credits nothing.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The VIP plan screen from the side menu, Play purchases and the server's verification. */
@RunWith(StubServerRunner.class)
public class VipPurchaseTest {

    /** Opens the plan screen from the side menu's VIP section and waits for the plans. */
    private static PaymentPlanActivity openPlans(String email) throws Exception {
        // Signing in reaches the main screen, whose llVIPSection view opens the plan screen.
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        main.findViewById(R.id.llVIPSection).performClick();
        PaymentPlanActivity plans = Pay.next(main, PaymentPlanActivity.class);
        RecyclerView list = plans.findViewById(R.id.payment_plan_recycler_view);
        // Three plans are expected; the pager checked in the first test has one page for each.
        assertTrue("plans never listed", AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // Without this pass the first tap would fall inside the screen's opening delay and
        // double-tap guard and be ignored.
        Pay.pass(1100); // past the opening delay and the double-tap guard
        return plans;
    }

    @Test
    public void planScreenListsPlansAndSaysBillingIsUnavailable() throws Exception {
        String email = AppFlow.newMember("Vip Viewer", "male");
        PaymentPlanActivity plans = openPlans(email);

        ViewPager pager = plans.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.ryTimer).getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.llTImer).getVisibility());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.tvRestore).getVisibility());

        // A plan tap goes to Google Play, which this machine does not have: the app says so.
        AppFlow.row(plans.findViewById(R.id.payment_plan_recycler_view), 0).findViewById(R.id.paymentPlanCardView).performClick();
        // The message is the HelperIsNull status string, and it is shown only after a plan tap.
        AppFlow.waitForText(plans.getString(R.string.payment_status_HelperIsNull));
        AppFlow.clickButton(plans.getString(R.string.general_close));
        // Restoring needs Play too.
        Pay.pass(1100);
        plans.findViewById(R.id.tvRestore).performClick();
        AppFlow.waitForText(plans.getString(R.string.payment_status_HelperIsNull));
        // Neither tap left an open checkout on the server, and the member is still not VIP.
        assertTrue(Pay.payments().openCheckouts(Pay.pkey(email)).isEmpty());
        assertFalse(Pay.self(email).getBoolean("isVip"));
    }

    @Test
    public void unverifiedPurchaseStaysUnpaid() throws Exception {
        String email = AppFlow.newMember("Vip Hopeful", "female");
        PaymentPlanActivity plans = openPlans(email);

        // This token was never registered as paid on the stub server, so the app's verification
        // fails.
        Pay.storeReports(Pay.purchase("vip_3m", "token-unpaid-" + System.nanoTime(), "GPA.0000-unpaid"));
        AppFlow.waitForText("Google Play has no payment for this purchase.");

        JSONObject self = Pay.self(email);
        assertFalse(self.getBoolean("isVip"));
        // An unpaid member's vipExpireDate is the empty string.
        assertEquals("", self.getString("vipExpireDate"));
        assertFalse(AppGlobal.mMember().isVip());
        // After the refusal the plan screen stays open for another try.
        assertFalse(plans.isFinishing());
        // No payment was recorded for the refused purchase.
        assertEquals(0, Pay.api(email, "/api/Payment/Listing").getJSONArray("paymentDatas").length());
    }

    @Test
    public void purchaseRegisteredOnTheServerIsVerifiedAndShowsVip() throws Exception {
        String email = AppFlow.newMember("Vip Buyer", "male");
        PaymentPlanActivity plans = openPlans(email);
        // nanoTime keeps the token unique, so the server cannot match a purchase left by an
        // earlier run.
        String token = "token-paid-" + System.nanoTime();
        // The token is registered before it is reported, so the server finds the payment when the
        // app verifies it.
        Pay.payments().registerPaidPurchase(token, "vip_3m", "GPA.1111-paid");

        Pay.storeReports(Pay.purchase("vip_3m", token, "GPA.1111-paid"));
        AppFlow.waitForText(plans.getString(R.string.payment_status_PurchaseSuccess));

        JSONObject self = Pay.self(email);
        assertTrue(self.getBoolean("isVip"));
        assertTrue(AppGlobal.mMember().isVip());
        // The local member and the server member must carry the same expiry string.
        assertEquals(self.getString("vipExpireDate"), AppGlobal.mMember().mVipExpireDate);

        // Confirming returns to the main screen, whose menu header now shows the membership.
        AppFlow.clickButton(plans.getString(R.string.general_confirm));
        // Confirming the success alert starts the main screen.
        MainContentActivity main = Pay.next(plans, MainContentActivity.class);
        TextView date = main.findViewById(R.id.tvVipExpireDate);
        // The side menu header shows the same expiry string, through side_menu_vip_date.
        assertEquals(main.getString(R.string.side_menu_vip_date, self.getString("vipExpireDate")), date.getText().toString());

        // The same purchase reported again is not credited twice.
        Pay.storeReports(Pay.purchase("vip_3m", token, "GPA.1111-paid"));
        // The wait lets any request from the second report finish before the server is read.
        AppFlow.idle(500);
        // The expiry date has not moved and the listing still has one payment, so the repeat was
        // not credited.
        assertEquals(self.getString("vipExpireDate"), Pay.self(email).getString("vipExpireDate"));
        assertEquals(1, Pay.api(email, "/api/Payment/Listing").getJSONArray("paymentDatas").length());
    }
}
