/*
 * Exercises e-mail sign-up and sign-in by calling AccountHelper's shared instance directly while
 * Landing is open, then follows the activity Landing starts. setUp clears any saved token and runs
 * the splash through to Landing, so every test starts signed out on that screen.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.melvetra.app.AppFlow;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.member.photoManage.RegistrationPhotoActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** E-mail and password through AccountHelper (no screen of its own): sign-up, sign-in, a wrong password. */
@RunWith(StubServerRunner.class)
public class EmailSignInTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private LandingActivity landing;

    @Before
    public void setUp() {
        TokenHelper.ClearSavedToken(app);
        landing = AppFlow.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LandingActivity.class);
    }

    @Test
    public void signUpRegistersAndTheSeedAccountSignsIn() throws Exception {
        // The new member must land on the registration photo screen, and the app's cached member
        // must come to carry the new e-mail.
        AccountHelper.SharedHelper(app).doSignUp("eva.new@example.com", "secret99", "Eva New", "female", "1994-04-04");
        AppFlow.follow(landing, RegistrationPhotoActivity.class);
        assertTrue(AppFlow.waitFor(() -> "eva.new@example.com".equals(AppGlobal.mMember().mEmail)));

        // Clearing the token and running the splash again gives a fresh Landing for the seeded
        // account, which must then reach the main screen and show the seed account's name.
        TokenHelper.ClearSavedToken(app);
        LandingActivity again = AppFlow.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LandingActivity.class);
        AccountHelper.SharedHelper(app).doLoginWithUsername("demo@example.com", "demo1234");
        AppFlow.follow(again, MainContentActivity.class);
        assertTrue(AppFlow.waitFor(() -> "Alex Demo".equals(AppGlobal.mMember().mName)));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        AccountHelper.SharedHelper(app).doLoginWithUsername("demo@example.com", "not-it");
        assertTrue(Screen.waitShows("The e-mail or password is incorrect."));
        // The 200 ms idle lets any late navigation or token save happen. Only then are the checks
        // made: nothing started, no token selected, and Landing still open.
        AppFlow.idle(200);
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertNull(TokenHelper.getSelected_TokenInfo(app));
        assertFalse(landing.isFinishing());
    }
}
