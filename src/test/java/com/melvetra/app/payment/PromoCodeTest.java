/*
 * Tests the promo code screen in Settings and the unlock quota a code grants. A member's code is
 * "MV" followed by their pkey. The first test submits an empty code, an unknown code and then a
 * friend's code through the UI. It checks each alert, whether the screen finishes, and the quota
 * both members hold on the stub server. It then shows that a second code is refused. The second
 * test enters the code through the API, then signs in as the friend and checks the reward screen
 * shown at start and the popup query that follows.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.setting.InputPromoCodeActivity;
import com.melvetra.app.content.activity.setting.PromoQuotaActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.settings.Screens;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Entering a promo code in Settings, the unlock-quota reward it and a friend's code bring. */
@RunWith(StubServerRunner.class)
public class PromoCodeTest {

    /**
     * The text goes into etPromo before btnConfirm is clicked, because the click is what submits
     * it.
     */
    private static void submit(InputPromoCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.etPromo)).setText(code);
        screen.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void friendsCodeEnteredInSettingsGivesTheUnlockReward() throws Exception {
        String friend = AppFlow.newMember("Promo Friend", "female");
        String email = AppFlow.newMember("Promo Newcomer", "male");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        Screens.openMenu(main, R.string.g6_menu_settings);
        SettingsActivity settings = AppFlow.follow(main, SettingsActivity.class);
        // tvOtherContent_6 is the row that opens the promo code entry screen.
        settings.findViewById(R.id.tvOtherContent_6).performClick();
        InputPromoCodeActivity screen = Pay.next(settings, InputPromoCodeActivity.class);

        // An empty code raises an alert showing promo_code_desc; it must be dismissed before the
        // next submission.
        submit(screen, "");
        AppFlow.waitForText(screen.getString(R.string.promo_code_desc));
        AppFlow.clickButton(screen.getString(R.string.general_confirm));

        submit(screen, "NOSUCHCODE");
        AppFlow.waitForText("This promo code is not valid.");
        AppFlow.clickButton(screen.getString(R.string.general_confirm));
        // A refused code leaves the screen open, so the same screen takes the next attempt.
        assertFalse(screen.isFinishing());
        // Neither refusal has touched the server-side quota.
        assertEquals(0, Pay.rewards().unlockQuota(Pay.pkey(email)));

        // A valid code is "MV" plus the friend's pkey.
        submit(screen, "MV" + Pay.pkey(friend));
        AppFlow.waitForText("Promo code accepted");
        AppFlow.clickButton(screen.getString(R.string.general_confirm));
        // After an accepted code the screen finishes and starts the reward screen, which the next
        // line follows.
        assertTrue(screen.isFinishing());
        PromoQuotaActivity reward = Pay.next(screen, PromoQuotaActivity.class);
        // The quota extra is 2, and the server holds 2 for both the newcomer and the friend.
        assertEquals(2, reward.getIntent().getIntExtra("quota", 0));
        AppFlow.waitForText("free unlocks");
        assertEquals(2, Pay.rewards().unlockQuota(Pay.pkey(email)));
        assertEquals(2, Pay.rewards().unlockQuota(Pay.pkey(friend)));

        reward.findViewById(R.id.ivClose).performClick();
        assertTrue(reward.isFinishing());

        // A second code is refused: each member uses one.
        settings.findViewById(R.id.tvOtherContent_6).performClick();
        InputPromoCodeActivity again = Pay.next(settings, InputPromoCodeActivity.class);
        submit(again, "MV" + Pay.pkey(friend));
        AppFlow.waitForText("You have already used the promo code");
        // The refusal does not add to the newcomer's quota, which stays 2.
        assertEquals(2, Pay.rewards().unlockQuota(Pay.pkey(email)));
    }

    @Test
    public void friendSeesTheRewardAtTheNextStartOnce() throws Exception {
        String friend = AppFlow.newMember("Promo Host", "female");
        String email = AppFlow.newMember("Promo Guest", "male");
        // The code goes in through the API this time, so only the friend's side is seen through
        // the UI.
        assertEquals("1", Pay.api(email, "/api/Manage/UpdatePromoCode", "promoCode", "MV" + Pay.pkey(friend)).getString("result"));

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(friend, MainContentActivity.class);
        // Signing in as the friend, the main screen starts the reward screen by itself, with no
        // tap.
        PromoQuotaActivity reward = Pay.next(main, PromoQuotaActivity.class);
        AppFlow.waitForText("A friend joined with your code");
        reward.findViewById(R.id.ivClose).performClick();
        assertTrue(reward.isFinishing());

        // After the reward screen was seen, the unlock popup query for comeFrom 2 returns type 0.
        assertEquals(0, Pay.api(friend, "/api/Photo/ShowUnlockPhotoPopup", "comeFrom", "2").getInt("showPopUpType"));
    }
}
