/*
 * Checks the coin flows: a sticker pack the member cannot afford opens the coin page, a paid store
 * purchase credits coins, an unpaid one credits none, and a member with enough coins gets a
 * confirmation instead. Purchases go through the Pay helpers, which register paid tokens on the
 * server and feed store reports to the open coin page. Each test signs in its own member, and
 * StickerHelper's shared instance is dropped before each test so that it is rebuilt from that
 * member's after-login data.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.helper.StickerHelper;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Buying coins, and the coin gates (stickers, super messages) that send a member without enough coins there. */
@RunWith(StubServerRunner.class)
public class CoinsTest {
    /** The server's coin pack (stubs/server/sticker-packs.tsv): 30 coins. */
    private static final String PACK_KEY = "3";

    @Before
    public void freshStickers() {
        // StickerHelper keeps a static shared instance; nulling it makes sharedHelper build a new
        // one for the member who signs in during this test.
        StickerHelper.sSharedStickerHelper = null;
    }

    /** The sticker packs the after-login payload brought. */
    private static StickerHelper stickersFor(MainContentActivity main) {
        // This is called after sign-in, so the helper reads the packs that this member's
        // after-login payload brought; the check on the pack fails early if PACK_KEY points
        // somewhere else.
        StickerHelper helper = StickerHelper.sharedHelper(main);
        assertEquals(3, helper.getCategoryWithKey(PACK_KEY).type);
        return helper;
    }

    @Test
    public void memberWithoutCoinsIsSentToBuyCoinsAndPaidCoinsAreCredited() throws Exception {
        String email = AppFlow.newMember("Coin Buyer", "female");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);

        // The sticker pack costs more than the member has: the coin page opens instead.
        stickersFor(main).purchaseCategory(main, PACK_KEY, (success, message) -> { });
        Intent intent = AppFlow.nextStarted(main);
        assertEquals(PaymentCoinsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("POINT_SOURCE", 0));
        PaymentCoinsActivity coins = (PaymentCoinsActivity) AppFlow.start(intent);

        RecyclerView list = coins.findViewById(R.id.payment_coins_recycler_view);
        // The page is ready only when the adapter exists and lists all three packs; before that,
        // the holders looked up below would be null.
        assertTrue("packs never listed", AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        Pay.pass(1100);
        // The middle pack shows its price on the pack's colour; a tap on it buys the pack.
        assertTrue(AppFlow.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        View price = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCoinsSubAmount);
        // The price must sit directly inside the pack's sub-container, which is the layout that
        // puts the price on the pack's colour.
        assertEquals(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.paymentCoinsSubContainer), price.getParent());
        AppFlow.tap(price);
        // The tap ends in the status message whose resource is named HelperIsNull rather than in a
        // purchase; Close dismisses it before the store report below.
        AppFlow.waitForText(coins.getString(R.string.payment_status_HelperIsNull));
        AppFlow.clickButton(coins.getString(R.string.general_close));

        // Play reports a paid 300-coin pack that the server holds: the coins are credited.
        String token = "coins-" + System.nanoTime();
        // Registering the token first gives the server a paid purchase to match the store report;
        // without it the report takes the unpaid path that the next test checks.
        Pay.payments().registerPaidPurchase(token, "coins_300", "GPA.2222-coins");
        Pay.storeReports(Pay.purchase("coins_300", token, "GPA.2222-coins"));
        AppFlow.waitForText(coins.getString(R.string.payment_status_PurchaseSuccess));
        // The credit is checked on the server, in the app's cached member and in the formatted
        // balance text, so all three must agree on 300.
        assertEquals("300", Pay.self(email).getString("remainingPoint"));
        assertEquals("300", com.melvetra.app.content.global.AppGlobal.mMember().remainingPoint);
        assertEquals(coins.getString(R.string.payment_coins_balance, "300"),
                ((android.widget.TextView) coins.findViewById(R.id.tvCoinsBalance)).getText().toString());
        AppFlow.clickButton(coins.getString(R.string.general_confirm));
        // Confirm returns RESULT_OK to the caller and finishes the coin page.
        assertEquals(Activity.RESULT_OK, shadowOf(coins).getResultCode());
        assertTrue(coins.isFinishing());
    }

    @Test
    public void unpaidCoinPackCreditsNothing() throws Exception {
        String email = AppFlow.newMember("Coin Dreamer", "male");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        PaymentCoinsActivity coins = (PaymentCoinsActivity) AppFlow.start(new Intent(main, PaymentCoinsActivity.class));

        // This token was never registered as paid, so the server rejects it; the member's balance
        // stays "0" and the coin page stays open.
        Pay.storeReports(Pay.purchase("coins_1000", "coins-unpaid-" + System.nanoTime(), "GPA.3333-unpaid"));
        AppFlow.waitForText("Google Play has no payment for this purchase.");
        assertEquals("0", Pay.self(email).getString("remainingPoint"));
        assertTrue(!coins.isFinishing());
    }

    @Test
    public void memberWithEnoughCoinsIsAskedToConfirmInstead() throws Exception {
        String email = AppFlow.newMember("Coin Holder", "female");
        // The member bought coins before (a paid purchase the server holds, verified by the test's own call).
        String token = "coins-held-" + System.nanoTime();
        Pay.payments().registerPaidPurchase(token, "coins_100", "GPA.4444-held");
        // The purchase is verified through the API before sign-in, so the member already holds the
        // coins when the after-login data loads.
        JSONObject verified = Pay.api(email, "/api/GooglePlay/Add", "PurchaseToken", token, "ProductID", "coins_100",
                "OrderID", "GPA.4444-held", "ErrorMeesage", "", "IsSubscriptions", "false", "IsCheck", "false");
        assertEquals("1", verified.getString("result"));

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        stickersFor(main).purchaseCategory(main, PACK_KEY, (success, message) -> { });
        // With enough coins, the helper asks for confirmation instead of opening the coin page.
        AppFlow.waitForText(main.getString(R.string.sticker_purchase_confirm_msg));
        // Idling for 200 ms gives a late activity start time to appear before the test asserts
        // that none happened.
        AppFlow.idle(200);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void superMessageWithoutCoinsOpensTheCoinPage() throws Exception {
        String email = AppFlow.newMember("Super Sender", "male");
        String otherEmail = AppFlow.newMember("Super Reader", "female");
        JSONObject other = Pay.self(otherEmail);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);

        Intent chat = new Intent(main, ChatDetailActivity.class);
        // The chat screen takes the other member's randomKey, pkey and name as extras, read here
        // from that member's own server record.
        chat.putExtra("randomKey", other.getString("randomKey"));
        chat.putExtra("memberKey", other.getString("pkey"));
        chat.putExtra("memberName", other.getString("name"));
        ChatDetailActivity detail = (ChatDetailActivity) AppFlow.start(chat);
        // Idling lets the chat screen finish loading before the super-message button is pressed.
        AppFlow.idle(300);
        detail.findViewById(R.id.ivSuperMessage).performClick();

        // The server refuses a super message without coins (popup type 13): the coin page opens.
        PaymentCoinsActivity coins = Pay.next(detail, PaymentCoinsActivity.class);
        // The coin page is opened as a popup in this path, and the refused message leaves the
        // sender's balance at "0".
        assertTrue(coins.getIntent().getBooleanExtra("isPopup", false));
        assertEquals("0", Pay.self(email).getString("remainingPoint"));
    }
}
