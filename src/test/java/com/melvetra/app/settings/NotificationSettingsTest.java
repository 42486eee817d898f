/*
 * Drives the notification rows of the settings screen against the stub server and checks where
 * each choice lands. openSettings reaches SettingsActivity through the signed-in main screen's
 * side menu. pick taps a row and then an option in the picker that row starts, keeping the request
 * code and result in a Picked; handBack later delivers that result to the settings screen.
 * Splitting picking from handing back lets a test choose when each result arrives, which the
 * second test needs to make two saves overlap. serverMember reads the stub server's own record, so
 * the assertions see what was saved rather than what the app shows.
 */
package com.melvetra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvetra.app.AppFlow;
import com.melvetra.app.profile.Profiles;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** Settings from the side menu, notification preferences saved by /api/Manage/Edit. */
@RunWith(StubServerRunner.class)
public class NotificationSettingsTest {

    /**
     * Signs a member in straight onto the main screen, opens the settings entry by its title and
     * requires that the main screen started SettingsActivity, which is returned.
     */
    static SettingsActivity openSettings(String email) throws Exception {
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);
        Screens.openMenu(main, R.string.g6_menu_settings);
        return AppFlow.follow(main, SettingsActivity.class);
    }

    static Member serverMember(String email) {
        return StubServerRunner.server().settings().member(email);
    }

    /** The request code the settings screen started the picker with, and the picker's result. */
    private static final class Picked {
        final int requestCode;
        final Intent result;

        Picked(int requestCode, Intent result) {
            this.requestCode = requestCode;
            this.result = result;
        }
    }

    /** Clicks a row and picks the option shown as optionText in the picker it opens. */
    private static Picked pick(SettingsActivity settings, int rowId, String optionText) {
        settings.findViewById(rowId).performClick();
        // The row starts the picker for a result, so the request code it used is read here and
        // kept for handBack.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        TypeSelectionActivity picker = Profiles.tapOption(request.intent, optionText);
        // Fails right here if tapping the option did not end the picker with RESULT_OK, instead of
        // at a later server check.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return new Picked(request.requestCode, shadowOf(picker).getResultIntent());
    }

    private static void handBack(SettingsActivity settings, Picked picked) {
        // Calls onActivityResult directly, so the result arrives exactly when the test decides;
        // the kept request code is what ties it to the row that opened the picker.
        settings.onActivityResult(picked.requestCode, Activity.RESULT_OK, picked.result);
    }

    @Test
    public void receiveEmailChoiceIsSavedOnTheServer() throws Exception {
        String email = AppFlow.newMember("Nina Setting", "female");
        SettingsActivity settings = openSettings(email);
        // A new member starts subscribed, so a later false can only come from the saved choice.
        assertTrue(serverMember(email).subscribeEDM);

        handBack(settings, pick(settings, R.id.tvNotiContent_1, "No"));

        // Both the server record and the app's cached member must turn false, and each is waited
        // for separately.
        assertTrue(AppFlow.waitFor(() -> !serverMember(email).subscribeEDM));
        assertTrue(AppFlow.waitFor(() -> !AppGlobal.mMember().mSubscribeEDM));
    }

    @Test
    public void secondChangeWhileSavingShowsTryLater() throws Exception {
        String email = AppFlow.newMember("Omar Setting", "male");
        SettingsActivity settings = openSettings(email);

        // Both pickers are answered before either result goes back, so the two saves can overlap.
        Picked chat = pick(settings, R.id.tvNotiContent_2, "At most once an hour");
        Picked matches = pick(settings, R.id.tvNotiContent_3, "Off");
        // The first change is still on its way when the second one comes back.
        handBack(settings, chat);
        handBack(settings, matches);

        assertTrue(AppFlow.shows(settings.getString(R.string.Connection_Fail_Message_TryLater)));
        assertTrue(AppFlow.waitFor(() -> serverMember(email).notifyIntervals.get("receiveEmailNotifyInterval") == 60));
        // The 300 ms idle gives a second save time to reach the server if it were sent. The YN
        // interval still being 1, on the server and in the app, shows the second change was
        // dropped. The e-mail interval of 60 in both shows the first one was kept.
        AppFlow.idle(300);
        assertEquals(1, (int) serverMember(email).notifyIntervals.get("receiveYNNotifyInterval"));
        assertEquals(60, AppGlobal.mMember().mReceiveEmailNotifyInterval);
        assertEquals(1, AppGlobal.mMember().mReceiveYNNotifyInterval);
    }
}
