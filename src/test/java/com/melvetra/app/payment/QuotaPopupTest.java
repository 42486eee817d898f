/*
 * Checks the buy-more-quota popup that PopupOrRedirectHelper opens for popup types 14 and 15.
 * quotaAnswer builds the same map the requests put in their error data, with a dialog of two
 * actions. showPopup feeds it to the helper, follows the started activity and checks the static
 * PurchaseQuotaPopup.isShowing flag. The test then checks that a second answer is accepted while
 * the popup is up. It taps each action to see where it leads and closes the popup, which must
 * clear the flag.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PopupOrRedirectHelper;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopup;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopupData;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.start.StubServerRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

/** The buy-more-quota popup of popup types 14 and 15 and where its choices lead. */
@RunWith(StubServerRunner.class)
public class QuotaPopupTest {

    @Before
    public void noPopupShown() {
        // isShowing is static, so it is reset before each test; the test asserts it becomes true
        // when the popup opens and false when it closes.
        PurchaseQuotaPopup.isShowing = false;
    }

    /** The popup data as the chat, contact and yes/no requests put it in their error data. */
    private static Map<String, Object> quotaAnswer(int popupType) throws Exception {
        // The first action carries showPopUpType 13 and leads to PaymentCoinsActivity. The second
        // carries redirectActionType 1 and leads to PaymentPlanActivity, as the tapping steps
        // below assert.
        JSONObject dialog = new JSONObject()
                .put("title", "Out of super messages")
                .put("desc", "Get more for today")
                .put("actions", new JSONArray()
                        .put(new JSONObject().put("title", "Buy with coins").put("showPopUpType", 13))
                        .put(new JSONObject().put("title", "Become VIP").put("redirectActionType", 1)));
        Map<String, Object> data = new HashMap<>();
        data.put("EXTRA_PurchaseQuotaPopupData", new PurchaseQuotaPopupData(dialog));
        // The outer redirect type is 0, so the helper's choice rests on EXTRA_ShowPopupType,
        // either 14 or 15 here.
        data.put("EXTRA_RedirectActionType", 0);
        data.put("EXTRA_ShowPopupType", popupType);
        return data;
    }

    private static PurchaseQuotaPopup showPopup(MainContentActivity main, int popupType) throws Exception {
        // show returns true when it has handled the answer; the third argument is passed as null.
        assertTrue(PopupOrRedirectHelper.show(main, quotaAnswer(popupType), null));
        PurchaseQuotaPopup popup = Pay.next(main, PurchaseQuotaPopup.class);
        assertTrue(PurchaseQuotaPopup.isShowing);
        return popup;
    }

    @Test
    public void quotaPopupOffersCoinsAndVip() throws Exception {
        String email = AppFlow.newMember("Quota Seeker", "male");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);

        PurchaseQuotaPopup popup = showPopup(main, 14);
        AppFlow.waitForText("Out of super messages");
        RecyclerView actions = popup.findViewById(R.id.popup_recycler_view);
        // One row per action in the dialog JSON.
        assertEquals(2, actions.getAdapter().getItemCount());
        // A second answer while it is up opens no second popup.
        assertTrue(PopupOrRedirectHelper.show(main, quotaAnswer(15), null));

        // The coin screen's intent is only inspected, never started, so the popup stays on top for
        // the next tap.
        AppFlow.row(actions, 0).performClick();
        Intent coins = AppFlow.nextStarted(popup);
        assertEquals(PaymentCoinsActivity.class.getName(), coins.getComponent().getClassName());

        AppFlow.row(actions, 1).performClick();
        // The plan screen is started with isPopup true, and the popup does not finish, so the user
        // comes back to it.
        PaymentPlanActivity plans = Pay.next(popup, PaymentPlanActivity.class);
        assertTrue(plans.getIntent().getBooleanExtra("isPopup", false));
        assertFalse(popup.isFinishing());

        popup.findViewById(R.id.btnClose).performClick();
        // Only the close button finishes the popup, and closing it clears the static flag.
        assertTrue(popup.isFinishing());
        assertFalse(PurchaseQuotaPopup.isShowing);
    }
}
