/*
 * Covers the Settings payment history and the cancelling of auto-renewal. A paid VIP month is set
 * up outside the UI: the purchase is registered on the stub server, then verified through
 * /api/GooglePlay/Add. Only after that does the app open, so the history screen lists it. The test
 * then follows Settings to the history list and taps the link in the renewal note. On the cancel
 * screen it presses the cancel button and checks the alert, the screen and the server. Every date
 * check compares against the vipExpireDate read from the server right after the purchase.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.payment.CancelRecurringActivity;
import com.melvetra.app.content.activity.setting.PaymentRecordListActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.settings.Screens;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The payment history in Settings and cancelling the VIP's auto-renewal. */
@RunWith(StubServerRunner.class)
public class PaymentHistoryTest {

    @Test
    public void historyListsThePaymentAndAutoRenewalCanBeCancelled() throws Exception {
        String email = AppFlow.newMember("History Keeper", "male");
        // A VIP month the member paid for (held by the server, verified by the test's own call).
        String token = "history-" + System.nanoTime();
        // The server only credits the Add call for a token registered as paid, so this has to come
        // first.
        Pay.payments().registerPaidPurchase(token, "vip_1m", "GPA.5555-history");
        // A result of "1" means the server accepted the purchase and made the member VIP for the
        // month.
        assertEquals("1", Pay.api(email, "/api/GooglePlay/Add", "PurchaseToken", token, "ProductID", "vip_1m",
                "OrderID", "GPA.5555-history", "ErrorMeesage", "", "IsSubscriptions", "true", "IsCheck", "false").getString("result"));
        // The expiry date is read once here. The alert, the screen label and
        // cancelledRecurringDate must all show this exact string.
        String vipUntil = Pay.self(email).getString("vipExpireDate");

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        Screens.openMenu(main, R.string.g6_menu_settings);
        SettingsActivity settings = AppFlow.follow(main, SettingsActivity.class);
        View historyRow = settings.findViewById(R.id.tvOtherContent_2);
        // The history row is polled because the Settings screen makes it visible only after it
        // loads.
        assertTrue("history row never shown", AppFlow.waitFor(() -> historyRow.getVisibility() == View.VISIBLE));
        historyRow.performClick();
        PaymentRecordListActivity history = Pay.next(settings, PaymentRecordListActivity.class);

        RecyclerView list = history.findViewById(R.id.payment_record_recycler_view);
        // Two rows are expected: the payment itself at position 0 and the auto-renewal note at
        // position 1.
        assertTrue("history never listed", AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        View payment = AppFlow.row(list, 0);
        assertEquals("VIP 1 month", ((TextView) payment.findViewById(R.id.tvPaymentItem)).getText().toString());
        // The price comes from the server's record of the vip_1m purchase, so a change in the
        // stub's price list changes this text.
        assertEquals("HK$148", ((TextView) payment.findViewById(R.id.tvPlatformAmount)).getText().toString());

        // The renewal note's link opens the explanation screen with the cancel button.
        TextView note = AppFlow.row(list, 1).findViewById(R.id.tvOther);
        assertTrue(note.getText().toString().contains("Cancel auto-renewal"));
        // Exactly one ClickableSpan is expected across the whole note; its onClick is called
        // directly with the note as the view.
        ClickableSpan[] links = ((Spanned) note.getText()).getSpans(0, note.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(note);
        CancelRecurringActivity cancel = Pay.next(history, CancelRecurringActivity.class);
        // subscriptionType 0 is the same value the closing CancelRecurring call sends, so both
        // refer to the same subscription.
        assertEquals(0, cancel.getIntent().getIntExtra("subscriptionType", -1));
        View cancelButton = cancel.findViewById(R.id.tvPaydollar_2);
        assertEquals(View.VISIBLE, cancelButton.getVisibility());

        // AppFlow.click finds the button by its text; the alert that follows embeds vipUntil.
        AppFlow.click(cancel.getString(R.string.cancel_recurring_button));
        AppFlow.waitForText("Auto-renewal is cancelled. Your membership stays active until " + vipUntil + ".");
        // The button hides only after the server's reply, so it is polled rather than checked at
        // once.
        assertTrue("cancel screen never updated", AppFlow.waitFor(() -> cancelButton.getVisibility() == View.GONE));
        assertEquals(cancel.getString(R.string.Paydollar_Cancel, vipUntil),
                ((TextView) cancel.findViewById(R.id.tvPaydollar_1)).getText().toString());

        // The server now reports no recurring payment and keeps the old expiry as the cancel date.
        JSONObject after = Pay.api(email, "/api/Payment/Listing");
        assertFalse(after.getBoolean("hasRecurring"));
        assertEquals(vipUntil, after.getString("cancelledRecurringDate"));
        // Cancelling leaves the paid period running, so the member is still VIP.
        assertTrue(Pay.self(email).getBoolean("isVip"));
        // Nothing is left to cancel.
        assertEquals("0", Pay.api(email, "/api/Payment/CancelRecurring", "subscriptionType", "0").getString("result"));
    }
}
