/*
 * Tests the rules that gate yes/no likes: a member needs a photo, a member without VIP is stopped
 * at the daily like limit, and swipes are queued and sent in batches. Members and likes are set up
 * on the StubServerRunner server, and results are read back from it: clickOf asks for the recorded
 * click between two members, and batchesSent counts clicklist posts in the server log. setUp
 * resets the app's singletons and restores a daily limit of 20; the limit tests lower it to 1 for
 * their own run.
 */
package com.melvetra.app.yesno;

import static com.melvetra.app.yesno.YesNoTestSupport.advance;
import static com.melvetra.app.yesno.YesNoTestSupport.filterAge;
import static com.melvetra.app.yesno.YesNoTestSupport.likeButton;
import static com.melvetra.app.yesno.YesNoTestSupport.member;
import static com.melvetra.app.yesno.YesNoTestSupport.startMain;
import static com.melvetra.app.yesno.YesNoTestSupport.started;
import static com.melvetra.start.StubServerRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopup;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.managephoto.UploadPhotoActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.yesno.YesNoTestSupport.Mem;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The yes/no rules: photo first, the daily like limit without VIP, and batched swipes. */
@RunWith(StubServerRunner.class)
public class YesNoRulesTest {

    @Before
    public void setUp() throws Exception {
        YesNoTestSupport.resetSingletons();
        server().yesNo().setDailyYesLimit(20);
    }

    /**
     * Returns null when no click from one member to the other is recorded; otherwise it returns
     * the recorded answer.
     */
    private static Boolean clickOf(Mem from, Mem to) {
        return server().yesNo().clickOf(Integer.parseInt(from.pkey), Integer.parseInt(to.pkey));
    }

    /**
     * Counts all batch posts in the log so far. Tests compare against a count taken at their
     * start, because earlier requests may already be logged.
     */
    private static int batchesSent() {
        int n = 0;
        for (String line : server().log()) if (line.startsWith("POST /api/yesno/clicklist")) n++;
        return n;
    }

    /** Without a photo the like opens the photo upload and nothing is sent; the server refuses such a click too. */
    @Test
    public void memberWithoutPhotoIsAskedForOneFirst() throws Exception {
        Mem me = member("Ned", "male", "1990-06-06", false);
        Mem dora = member("Dora", "female", "1985-01-01", true);
        filterAge(41, 41);
        MainContentActivity main = startMain(me);

        // The member has no photo, so the like opens the upload screen as a popup instead of being
        // queued.
        likeButton(main).performClick();
        Intent upload = started(main, UploadPhotoActivity.class);
        assertNotNull(upload);
        assertTrue(upload.getBooleanExtra("isPopup", false));
        // Flushes the queue at once, so any queued like would reach the server before the check.
        YesNoHelper.getSharedHelper(main).sendYesNoListImmediately();
        AppFlow.idle(300);
        assertNull(clickOf(me, dora));

        // Sent straight to the API, past the app, the like is still refused by the server.
        JSONObject direct = AppFlow.api("/api/YesNo/Click", me.token, "userKey", dora.pkey, "isYes", "true", "isFrom", "false")
                .getJSONObject("resultDict");
        assertEquals("0", direct.getString("result"));
        assertEquals(3, direct.getInt("showPopUpType"));
    }

    /** A daily limit of one like, and the cards showing only the woman of 51 made here. */
    private static Mem oneLikeADayShowing(String name) throws Exception {
        server().yesNo().setDailyYesLimit(1);
        filterAge(51, 51);
        return member(name, "female", "1975-01-01", true);
    }

    /** The member's like of someone else, given from another device. */
    private static void likeElsewhere(Mem me) throws Exception {
        // Uses up the day's single like on a new member who is outside the age filter, so she
        // never appears as a card.
        Mem first = member("Fay", "female", "1990-01-01", true);
        AppFlow.api("/api/YesNo/Click", me.token, "userKey", first.pkey, "isYes", "true", "isFrom", "false");
    }

    /** Past the daily limit a member without VIP cannot like: the alert offers VIP and nothing is sent. */
    @Test
    public void dailyLikeLimitWithoutVipStopsLikes() throws Exception {
        Mem me = member("Ole", "male", "1990-07-07", true), eve = oneLikeADayShowing("Eve");
        likeElsewhere(me);
        MainContentActivity main = startMain(me);
        // The day's like was used before the app opened, so the helper's right check at start
        // already reports Decline.
        assertEquals(YesNoHelper.kCheckRightStatus_Decline, YesNoHelper.getSharedHelper(main).getRightStatus());

        likeButton(main).performClick();
        // The limit alert is a PopupWindow, read from the application's shadow rather than the
        // activity's.
        PopupWindow alert = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("limit alert", alert);
        // The VIP button is found by its text in the popup's view tree.
        TextView becomeVip = find(alert.getContentView(), main.getString(R.string.yes_no_alert_become_vip_title));
        assertNotNull(becomeVip);
        becomeVip.performClick();
        Intent offer = started(main, PaymentPlanActivity.class);
        assertNotNull(offer);
        assertEquals(2, offer.getIntExtra("comeFrom", 0));
        // Advancing the clock 6000 ms lets any delayed send run before the test checks that
        // nothing reached the server.
        advance(6000);
        assertNull(clickOf(me, eve));
    }

    /** Likes used up elsewhere since the app's right check: the server refuses the like and its quota popup offers VIP. */
    @Test
    public void likesUsedUpMeanwhileOpenTheQuotaPopup() throws Exception {
        Mem me = member("Oli", "male", "1990-07-07", true), eve = oneLikeADayShowing("Evi");
        MainContentActivity main = startMain(me);
        // The order matters. The app starts while the like is still free, so its right check
        // passes, and only then is the like used elsewhere, leaving the server to refuse it.
        likeElsewhere(me);

        likeButton(main).performClick();
        YesNoTestSupport.fireBatchTimer(); // a lone swipe goes out after yesNoSendInterval
        Intent quota = started(main, PurchaseQuotaPopup.class);
        assertNotNull("quota popup", quota);
        PurchaseQuotaPopup popup = (PurchaseQuotaPopup) AppFlow.start(quota);
        // The popup's text names the limit of one like.
        AppFlow.waitForText("You have used today's 1 likes");
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) popup.findViewById(R.id.popup_recycler_view)).getAdapter().getItemCount());
        assertNull(clickOf(me, eve));
    }

    /** Swipes wait in a queue: the fifth sends the five in one batch; a lone swipe goes after the interval. */
    @Test
    public void swipesAreSentInBatches() throws Exception {
        Mem me = member("Pat", "male", "1990-08-08", true);
        List<Mem> women = new ArrayList<>();
        // All six share a birth date, so a single age filter deals every one of them as a card.
        for (int i = 0; i < 6; i++) women.add(member("Gal" + i, "female", "1970-01-01", true));
        filterAge(56, 56);
        MainContentActivity main = startMain(me);
        View like = likeButton(main);
        int before = batchesSent();

        // Four swipes stay queued: no batch is posted, and the server has none of the likes.
        for (int i = 0; i < 4; i++) like.performClick();
        AppFlow.idle(300);
        assertEquals(before, batchesSent());
        for (Mem w : women) assertNull(clickOf(me, w));

        // The fifth swipe sends the queued five as one batch.
        like.performClick();
        assertTrue(AppFlow.waitFor(() -> batchesSent() == before + 1));
        int liked = 0;
        for (Mem w : women) if (Boolean.TRUE.equals(clickOf(me, w))) liked++;
        assertEquals(5, liked);

        // The button may be disabled just after the batch, so the test waits until it can be
        // clicked again.
        assertTrue(AppFlow.waitFor(like::isEnabled));
        // A sixth, lone swipe is held in the queue. Firing the batch timer sends it as a second
        // batch, after which all six have a yes.
        like.performClick();
        AppFlow.idle(300);
        assertEquals(before + 1, batchesSent());
        YesNoTestSupport.fireBatchTimer();
        assertTrue(AppFlow.waitFor(() -> batchesSent() == before + 2));
        for (Mem w : women) assertEquals(Boolean.TRUE, clickOf(me, w));
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string, and returns null if there is none.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
