/*
 * Drives the app's start in Robolectric against the server run by StubServerRunner: each test
 * builds SplashActivity, follows the started intents with AppFlow helpers, and checks where the
 * start lands and what it leaves saved. setUp wipes the saved token, the MyApp preferences, a
 * static flag in GeneralHelper and the application's password flag, so no test inherits another's
 * state. tearDown returns the server's app status to ordinary values. Tests that need a signed-in
 * member create one with AppFlow.newMember and save its login before the splash is built, because
 * the splash reads that state as it starts.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.main.TermsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.setting.EnableAppPasswordActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.start.StubServerRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Open the app, terms, log out, and the gates of the start: app status and token expiry. */
@RunWith(StubServerRunner.class)
public class StartTest {
    /**
     * The Robolectric application: the Context for shared preferences, string resources and the
     * token store, and the same one the activities see.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TokenHelper.ClearSavedToken(app);
        app.getSharedPreferences("MyApp", Context.MODE_PRIVATE).edit().clear().commit();
        // Static fields can keep their value from an earlier test in the same JVM, so the app
        // status alert flag is set back to false by reflection.
        Field shown = GeneralHelper.class.getDeclaredField("isAppStatusAlertShown");
        shown.setAccessible(true);
        shown.setBoolean(null, false);
        // Cleared so that a value set by an earlier test does not carry over.
        MyApplication.getApplication().isShowPassword = false;
    }

    @After
    public void tearDown() {
        // Maintenance and forced-update tests change the server's app status. Restoring it after
        // every test, even one that failed midway, keeps later tests on an ordinary start.
        StubServerRunner.server().signIn().setAppStatus(false, "0", "");
    }

    /**
     * Takes SplashActivity through create, start and resume, which is where the start-up checks
     * begin.
     */
    private static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void withoutSavedLoginTheAppOpensTheSignInChoices() {
        // With no saved token, the splash's path ends on LandingActivity.
        LandingActivity landing = AppFlow.follow(splash(), LandingActivity.class);
        // The server's start-up configuration was saved for the sign-in screens.
        assertEquals("Facebook,Google,LINE,Apple,SMS", app.getSharedPreferences("MyApp", 0).getString("signInMethod", ""));
        assertTrue(landing.findViewById(R.id.llLoginWithSMSMain).isShown());
    }

    @Test
    public void savedLoginSignsInThroughTheAppPassword() throws Exception {
        String email = AppFlow.newMember("Ada Lock", "female");
        AppFlow.saveLogin(email);
        // An app password in the same preferences file sends the saved login to the password
        // screen instead of straight to the main screen.
        app.getSharedPreferences("MyApp", Context.MODE_PRIVATE).edit().putString("app_pass", "135790").commit();
        EnableAppPasswordActivity lock = AppFlow.follow(splash(), EnableAppPasswordActivity.class);
        // Types the six digits one key at a time by their labels. Only the full password lets the
        // lock screen go on to MainContentActivity.
        for (char c : "135790".toCharArray()) AppFlow.click(String.valueOf(c));
        MainContentActivity main = AppFlow.follow(lock, MainContentActivity.class);
        // The member's name arrives from the server asynchronously, so the check polls until
        // AppGlobal holds it.
        assertTrue(AppFlow.waitFor(() -> "Ada Lock".equals(AppGlobal.mMember().mName)));
        // The server log shows that the start went through the auto-login call and that it was
        // answered with 200.
        assertTrue(StubServerRunner.server().log().stream().anyMatch(l -> l.startsWith("POST /api/account/checkautologin -> 200")));
        assertFalse(main.isFinishing());
    }

    @Test
    public void termsOpenFromLandingAndFromThePlansAndGoBack() throws Exception {
        LandingActivity landing = AppFlow.follow(splash(), LandingActivity.class);
        landing.findViewById(R.id.tvTermsButton).performClick();
        TermsActivity terms = AppFlow.follow(landing, TermsActivity.class);
        // Simulates a tap on the toolbar's up arrow.
        terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(terms.isFinishing());
        AppFlow.follow(terms, LandingActivity.class);

        AppFlow.saveLogin(AppFlow.newMember("Pat Plan", "male"));
        // The plans screen is opened directly with a saved login, without passing through the
        // splash.
        Activity plans = AppFlow.start(new Intent(app, PaymentPlanActivity.class));
        plans.findViewById(R.id.rlTerms1).performClick();
        // Robolectric only records the started intent, so the test reads it and starts it by hand.
        // The comeFrom extra tells the terms screen it came from the plans.
        Intent fromPlansIntent = shadowOf(plans).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), fromPlansIntent.getComponent().getClassName());
        assertEquals("PaymentPlanActivity", fromPlansIntent.getStringExtra("comeFrom"));
        Activity fromPlans = AppFlow.start(fromPlansIntent);
        fromPlans.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(fromPlans.isFinishing());
        // Going back from the terms screen opened by the plans only finishes it and starts
        // nothing.
        assertNull(shadowOf(fromPlans).getNextStartedActivity());

        // The privacy link opens the same screen scrolled to the privacy policy, under its title.
        plans.findViewById(R.id.rlTerms3).performClick();
        Activity privacy = AppFlow.start(shadowOf(plans).getNextStartedActivity());
        // Gives the screen time to scroll before the scroll position is read.
        AppFlow.idle(100);
        assertTrue(privacy.findViewById(R.id.termsScrollView).getScrollY() > 0);
        assertEquals(app.getString(R.string.privacy_header), ((TextView) privacy.findViewById(R.id.my_toolbar_title)).getText().toString());
    }

    @Test
    public void maintenanceStopsTheSignInWithItsAlert() throws Exception {
        AppFlow.saveLogin(AppFlow.newMember("Mia Wait", "female"));
        // Puts the server into maintenance with the message the alert must show.
        StubServerRunner.server().signIn().setAppStatus(true, "0", "Back at noon.");
        Activity splash = splash();
        assertTrue(Screen.waitShows("Back at noon."));
        // After the wait, nothing has been started: the start stops on the alert, which offers the
        // close button.
        AppFlow.idle(300);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(AppFlow.texts().contains(app.getString(R.string.general_close)));
    }

    @Test
    public void forcedUpdateSendsToTheStore() throws Exception {
        AppFlow.saveLogin(AppFlow.newMember("Fay Old", "female"));
        // Sets an app status under which the splash shows the update alert with this message.
        StubServerRunner.server().signIn().setAppStatus(false, "1", "Please update.");
        Activity splash = splash();
        assertTrue(Screen.waitShows("Please update."));
        AppFlow.click(app.getString(R.string.alert_update_confirm_now));
        // The store intent may be started from the application context or from the splash, so both
        // are checked.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (store == null) store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.yuemeapp.android", store.getDataString());
    }

    @Test
    public void aLoginThatCanNoLongerBeRefreshedMustSignInAgain() throws Exception {
        AppFlow.saveLogin(AppFlow.newMember("Tom Gone", "male"));
        // Marks the saved access token as expired, and the next lines revoke the server's refresh
        // tokens, so the start must refresh and the refresh fails.
        TokenHelper.Selected_TokenInfo.mAccessToken_expires = "0";
        TokenHelper.SaveSelectedToken(app);
        StubServerRunner.server().revokeRefreshTokens();
        AppFlow.follow(splash(), LandingActivity.class);
        // The failed refresh clears the saved token and shows a toast asking the member to sign in
        // again.
        assertNull(TokenHelper.getSelected_TokenInfo(app));
        assertEquals(app.getString(R.string.Connection_Fail_Message_ReLogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToTheSignInChoicesWithNothingKept() throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(AppFlow.newMember("Lou Out", "male"), MainContentActivity.class);
        assertTrue(AppFlow.waitFor(() -> "Lou Out".equals(AppGlobal.mMember().mName)));
        SideMenu.open(main, app.getString(R.string.g6_menu_settings));
        SettingsActivity settings = AppFlow.follow(main, SettingsActivity.class);
        // This entry opens the log-out confirmation, whose text includes the app name.
        settings.findViewById(R.id.tvOtherContent_5).performClick();
        assertTrue(Screen.waitShows(app.getString(R.string.setting_logout_msg, app.getString(R.string.app_name))));
        AppFlow.click(app.getString(R.string.general_logout));
        // Logging out restarts the app at SplashActivity with kFlag_isLogout set, and that start
        // goes on to the sign-in choices.
        Intent restart = AppFlow.nextStarted(settings);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("kFlag_isLogout", false));
        AppFlow.follow(AppFlow.start(restart), LandingActivity.class);
        // Nothing of the session survives: there is no token, and AppGlobal holds no member name.
        assertNull(TokenHelper.getSelected_TokenInfo(app));
        assertTrue(AppGlobal.mMember().mName == null || AppGlobal.mMember().mName.isEmpty());
    }
}
