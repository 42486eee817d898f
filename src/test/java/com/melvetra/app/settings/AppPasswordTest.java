/*
 * Drives the app-password screens under Robolectric. One path sets a password from Settings,
 * including a mismatched confirmation, then removes it. The other path unlocks at launch and again
 * after the app returns from the background. Helpers press numpad views by id to type or erase
 * digits, and they read the subtitle where the screens show feedback. The saved password is
 * checked in the "MyApp" preferences under "app_pass". Each next screen is built from the intent
 * the previous one started, so the order of taps and starts matters. EnableAppPasswordActivity
 * keeps mode flags in static fields, which are reset before each test.
 */
package com.melvetra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.setting.EnableAppPasswordActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Setting and removing the app password in Settings, unlocking at launch and on return. */
@RunWith(StubServerRunner.class)
public class AppPasswordTest {

    /**
     * Indexed by digit value, so KEYS[d] is the button for digit d.
     */
    private static final int[] KEYS = {R.id.tvNumPad_0, R.id.tvNumPad_1, R.id.tvNumPad_2, R.id.tvNumPad_3,
            R.id.tvNumPad_4, R.id.tvNumPad_5, R.id.tvNumPad_6, R.id.tvNumPad_7, R.id.tvNumPad_8, R.id.tvNumPad_9};

    @Before
    public void resetSharedMode() {
        // These statics outlive a single test; a leftover gotoMain of true would let the launch
        // test's wait pass at once.
        EnableAppPasswordActivity.type = 0;
        EnableAppPasswordActivity.gotoMain = false;
        EnableAppPasswordActivity.gotoLadning = false;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyApp", Context.MODE_PRIVATE);
    }

    private static void type(Activity pad, String digits) {
        // c - '0' turns '7' into 7 and presses KEYS[7]; only characters '0' to '9' are valid,
        // since anything else indexes outside the array.
        for (char c : digits.toCharArray()) pad.findViewById(KEYS[c - '0']).performClick();
    }

    private static void erase(Activity pad, int times) {
        // Each back press removes one digit, so erase(pad, 6) clears a full six-digit entry.
        for (int i = 0; i < times; i++) pad.findViewById(R.id.tvNumPad_back).performClick();
    }

    private static String subTitle(Activity pad) {
        return ((TextView) pad.findViewById(R.id.tvSubTitle)).getText().toString();
    }

    @Test
    public void setPasswordRefusesAMismatchThenSavesAndCanBeRemoved() throws Exception {
        // Signs in a new member and opens Settings using the helper shared with the notification
        // tests.
        SettingsActivity settings = NotificationSettingsTest.openSettings(AppFlow.newMember("Pia Lock", "female"));
        TextView row = settings.findViewById(R.id.tvOtherContent_4);
        row.performClick();
        // The controller is kept so the first entry screen can be destroyed later, while a lock
        // screen is on top.
        ActivityController<EnableAppPasswordActivity> entering =
                Robolectric.buildActivity(EnableAppPasswordActivity.class, AppFlow.nextStarted(settings)).setup();
        Activity enter = entering.get();
        type(enter, "123456");
        // Six digits on the entry screen complete the entry and start the confirmation screen.
        Activity confirm = AppFlow.start(AppFlow.nextStarted(enter));

        type(confirm, "654321");
        assertEquals(confirm.getString(R.string.enable_app_password_not_same), subTitle(confirm));
        // A mismatched confirmation saves nothing, so the preference still reads as its default.
        assertEquals("", prefs().getString("app_pass", ""));

        erase(confirm, 6);
        type(confirm, "123456");
        // A matching confirmation saves the password right away, before the success dialog is
        // confirmed.
        assertEquals("123456", prefs().getString("app_pass", ""));
        assertTrue(AppFlow.shows(confirm.getString(R.string.enable_app_password_success)));
        AppFlow.click(confirm.getString(R.string.general_confirm));
        Intent toMain = AppFlow.nextStarted(confirm);
        assertEquals(MainContentActivity.class.getName(), toMain.getComponent().getClassName());
        // Back to the main screen below, closing the password screens above it.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A lock raised later stays locked when an old password screen closes under it.
        MainContentActivity main = (MainContentActivity) AppFlow.start(toMain);
        // Sending main to the background and back raises a lock screen over it.
        Screens.toBackground(main);
        Screens.backToFront(main);
        Activity lock = AppFlow.start(AppFlow.nextStarted(main));
        // Destroying the old entry screen must not release the newer lock, which still refuses
        // back and closes only on the correct PIN.
        entering.destroy();
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        type(lock, "123456");
        assertTrue(lock.isFinishing());

        // Removing it: the same row asks first.
        row.performClick();
        // Tapping the row again while a password is set asks for confirmation instead of opening
        // the pad.
        assertTrue(AppFlow.shows(settings.getString(R.string.cancel_app_password_message)));
        AppFlow.click(settings.getString(R.string.general_confirm));
        // Confirming removes the key entirely, and the row label returns to its unset text.
        assertFalse(prefs().contains("app_pass"));
        assertEquals(settings.getString(R.string.setting_menu_content_2_4_1), row.getText().toString());
    }

    @Test
    public void unlockAtLaunchAndOnReturnWithWrongPinAndBlockedBack() throws Exception {
        // commit() writes synchronously, so SplashActivity finds the password when it launches.
        prefs().edit().putString("app_pass", "246810").commit();
        AppFlow.saveLogin(AppFlow.newMember("Quinn Lock", "male"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent lockIntent = AppFlow.nextStarted(splash);
        assertEquals(EnableAppPasswordActivity.class.getName(), lockIntent.getComponent().getClassName());
        // "splash" marks the launch lock, as opposed to "other" for the lock raised on return.
        assertEquals("splash", lockIntent.getStringExtra("comeFrom"));
        Activity lock = AppFlow.start(lockIntent);
        // The sign-in finishes behind the lock, which is told to continue to the main screen.
        assertTrue(AppFlow.waitFor(() -> EnableAppPasswordActivity.gotoMain));
        type(lock, "135790");
        // A wrong PIN shows the wrong-password message and keeps the lock open; back is ignored.
        assertEquals(lock.getString(R.string.input_app_password_wrong), subTitle(lock));
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        erase(lock, 6);
        type(lock, "246810");
        // After the wrong digits are erased, the correct PIN leads on to MainContentActivity.
        MainContentActivity main = AppFlow.follow(lock, MainContentActivity.class);

        // The app goes to the background and comes back: the lock is raised over the main screen.
        Screens.toBackground(main);
        Screens.backToFront(main);
        Intent again = AppFlow.nextStarted(main);
        assertEquals(EnableAppPasswordActivity.class.getName(), again.getComponent().getClassName());
        // A lock raised on return carries "other", and unlocking it just closes it rather than
        // going through the launch path.
        assertEquals("other", again.getStringExtra("comeFrom"));
        Activity relock = AppFlow.start(again);
        relock.onBackPressed();
        assertFalse(relock.isFinishing());
        type(relock, "246810");
        assertTrue(relock.isFinishing());
    }
}
