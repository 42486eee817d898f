/*
 * Checks which screen the main activity starts after sign-in when the server has a daily popup
 * scheduled for the member. PopupApi schedules popup types for each member on the running server.
 * popupAfterSignIn signs the member in with AppFlow.startSignedIn and polls the started intents
 * until the expected activity appears, recording every other screen it sees for the failure
 * message. The tests then start the returned intent with AppFlow.start and press the popup's
 * buttons, and setUp clears DataLoader's listing type before each test.
 */
package com.melvetra.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.blog.Posts;
import com.melvetra.app.content.activity.EnableNotificationActivity;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.freevip.FreeVipPopupActivity;
import com.melvetra.app.content.activity.linkupAcc.LinkUpAccountActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.managephoto.UploadPhotoActivity;
import com.melvetra.app.content.activity.rating.RatingPopupActivity;
import com.melvetra.app.content.activity.rating.ToPlayStoreRatingPopupActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.content.dialog.ContactFillInReminderActivity;
import com.melvetra.app.content.dialog.CouponDialog;
import com.melvetra.app.content.dialog.EmailConfirmationReminderActivity;
import com.melvetra.app.content.dialog.PaymentDialog;
import com.melvetra.app.content.dialog.PhotoVerificationDialog;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.PopupApi;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's daily popup after sign-in opens the screen of its type. */
@RunWith(StubServerRunner.class)
public class DailyPopupTest {

    @Before
    public void setUp() {
        // The listing type is held at class level in DataLoader, so it is cleared here so that
        // every test starts from the same state.
        DataLoader.clearListingType();
    }

    /**
     * Wraps the server that StubServerRunner runs, so a popup scheduled through it is what the app
     * receives after sign-in.
     */
    private static PopupApi popups() {
        return PopupApi.of(StubServerRunner.server());
    }

    /** Signs the member in from the app's start and returns what the main screen opened next. */
    private static Intent popupAfterSignIn(String email, Class<? extends Activity> expected) throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        List<String> seen = new ArrayList<>();
        Intent[] found = new Intent[1];
        // Each poll takes at most one started intent, first from the main activity and then from
        // the application, because the popup can be started from either context; intents for other
        // screens go into seen and are passed over.
        AppFlow.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                seen.add(next.getComponent().getShortClassName());
                // The match uses the full class name, while seen keeps the short name so the
                // failure message stays readable.
                if (next.getComponent().getClassName().equals(expected.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        // The result of waitFor is not checked above, so this assertion is what turns a timeout
        // into a failure that lists the screens that did open.
        assertTrue(expected.getSimpleName() + " not opened; opened " + seen, found[0] != null);
        return found[0];
    }

    /** From the start: a scheduled rating popup; five stars lead on to the store popup. Once a day. */
    @Test
    public void ratingPopupAfterSignInLeadsToStore() throws Exception {
        String ann = AppFlow.newMember("Ann Rates", "female");
        popups().schedule(ann, 26);
        // Two popups are queued for the same member; only one of them is shown on this sign-in, as
        // the last assertion checks.
        popups().schedule(ann, 25);
        RatingPopupActivity rating = (RatingPopupActivity) AppFlow.start(popupAfterSignIn(ann, RatingPopupActivity.class));
        android.view.ViewGroup stars = rating.findViewById(R.id.llStar);
        // Child index 4 is the fifth star; a five-star rating starts the store rating popup and
        // finishes this one.
        stars.getChildAt(4).performClick();
        assertEquals(ToPlayStoreRatingPopupActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rating.isFinishing());
        // The coupon scheduled as well waits for another day.
        assertEquals(0, Posts.api(ann, "/api/Member/ShowDailyPromote").getInt("showPopUpType"));
    }

    /** Every other popup type the server can send opens its own screen. */
    @Test
    public void eachPopupTypeReachesItsScreen() throws Exception {
        // LinkedHashMap keeps insertion order, so the types are tried in the listed order and the
        // first broken type stops the loop.
        Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(3, UploadPhotoActivity.class);
        screens.put(4, ContactFillInReminderActivity.class);
        screens.put(5, EmailConfirmationReminderActivity.class);
        screens.put(6, UserBCChatActivity.class);
        screens.put(23, PaymentDialog.class);
        screens.put(24, PhotoVerificationDialog.class);
        screens.put(25, CouponDialog.class);
        screens.put(27, FreeVipPopupActivity.class);
        screens.put(29, LinkUpAccountActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> e : screens.entrySet()) {
            // Each type gets a new member because a member is shown only one daily popup; the type
            // number in the name keeps the members apart.
            String member = AppFlow.newMember("Popup Type" + e.getKey(), "male");
            popups().schedule(member, e.getKey());
            popupAfterSignIn(member, e.getValue());
        }
    }

    /** Type 23: the discount pop-up shows the server's picture, which opens the plans; Close just closes. */
    @Test
    public void discountPopupShowsItsPictureLeadingToPlans() throws Exception {
        String dan = AppFlow.newMember("Dan Discount", "male");
        popups().schedule(dan, 23);
        Intent intent = popupAfterSignIn(dan, PaymentDialog.class);
        // The first instance is closed with Close, and then the same intent is started again so
        // the picture path runs on a fresh dialog.
        PaymentDialog dialog = (PaymentDialog) AppFlow.start(intent);
        AppFlow.clickButton(dialog.getString(R.string.general_close));
        assertTrue(dialog.isFinishing());
        PaymentDialog again = (PaymentDialog) AppFlow.start(intent);
        ImageView image = again.findViewById(R.id.pop_type_image);
        // The picture is loaded from the server asynchronously, so the test waits for a drawable
        // before it taps the image.
        assertTrue("discount picture not loaded", AppFlow.waitFor(() -> image.getDrawable() != null));
        AppFlow.tap(image);
        assertEquals(PaymentPlanActivity.class.getName(), AppFlow.nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** The notifications prompt opens the phone's notification settings of the app. */
    @Test
    public void enableNotificationPromptOpensSettings() throws Exception {
        String ann = AppFlow.newMember("Ann Notify", "female");
        popups().schedule(ann, 28);
        Intent prompt = popupAfterSignIn(ann, EnableNotificationActivity.class);
        // The default of true means that a missing extra also fails this check; the prompt must be
        // sent with the extra set to false.
        assertFalse(prompt.getBooleanExtra(EnableNotificationActivity.Extra_IsDevice, true));
        EnableNotificationActivity activity = (EnableNotificationActivity) AppFlow.start(prompt);
        AppFlow.clickButton(activity.getString(R.string.payment_goto_setting));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent must carry this app's package so that the system opens this app's
        // notification page.
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(activity.isFinishing());
    }
}
