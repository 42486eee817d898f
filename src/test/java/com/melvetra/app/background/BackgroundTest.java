/*
 * Checks the app's background work against the stub server that StubServerRunner runs: the calls
 * made on returning to the app, push-token upload, logging of an opened notification, and the
 * crash log installed at start. Each test reads the stub server's request log or stored settings
 * rather than app internals, and polls with AppFlow.waitFor because the requests finish off the
 * test thread. setUp and tearDown bracket every test by swapping the JVM-wide default
 * uncaught-exception handler and restoring the shared login-refresh value, because both are
 * process-wide and would otherwise leak between tests.
 */
package com.melvetra.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvetra.app.AppFlow;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.app.framework.report.TopExceptionHandler;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.settings.Screens;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.SettingsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's background parts, each started where the app starts it. */
@RunWith(StubServerRunner.class)
public class BackgroundTest {
    /**
     * Holds the handler that was in place before the test, so tearDown can put it back after
     * SplashActivity replaces the process default.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() {
        // Starts each test without the listing state an earlier test left behind, as the other
        // test classes here do too.
        DataLoader.clearListingType();
        // The JVM has no default handler; the crash log hands each crash on to this one.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Because this handler does nothing, the IllegalStateException forwarded in
        // theAppsStartInstallsTheCrashLog stops here instead of reaching the test thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
    }

    @After
    public void tearDown() {
        // Restoring matters because starting SplashActivity installs TopExceptionHandler as the
        // process default; without this, later tests would run under the crash log.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Puts back the value that the first test lowers to 0; AppBuildInType is shared, so
        // leaving 0 would make every later resume refresh the login record.
        AppBuildInType.SharedBuildType().addType("updateLoginDetails", "1200");
    }

    /**
     * Matches only this exact path, because the trailing space stops a longer path that shares the
     * prefix from being counted. Log lines read like "POST /api/... -> 200", as BlogWriteTest's
     * check shows.
     */
    private static long count(String path) {
        return StubServerRunner.server().log().stream().filter(l -> l.startsWith("POST " + path + " ")).count();
    }

    @Test
    public void returningToTheAppSyncsAndRefreshesTheLoginRecordAndClearsTheLauncherBadge() throws Exception {
        String email = AppFlow.newMember("Gus Back", "male");
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);
        // Baselines are taken after sign-in, which may itself post these calls, so the waits below
        // expect exactly one more of each.
        long reopens = count("/api/general/reopen"), records = count("/api/account/updateloginrecord");
        // As the server's timerInterval.updateLoginDetails would say: refresh after any idle second.
        AppBuildInType.SharedBuildType().addType("updateLoginDetails", "0");
        // Dropping earlier broadcasts ensures the badge intent found below can only come from this
        // return to the front.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        Screens.toBackground(main);
        // The app stays a little over one second in the background; with the value at 0, the
        // resume then counts as due for a refresh.
        AppFlow.idle(1100);
        Screens.backToFront(main);

        assertTrue(AppFlow.waitFor(() -> count("/api/general/reopen") == reopens + 1));
        assertTrue(AppFlow.waitFor(() -> count("/api/account/updateloginrecord") == records + 1));
        Intent badge = null;
        // Keeps the last matching broadcast, so if several badge updates were sent, the final
        // count is the one checked.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
        }
        // The default of -1 tells a missing extra apart from a cleared badge of 0.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void newPushTokenReachesTheServer() throws Exception {
        String email = AppFlow.newMember("Hana Back", "female");
        AppFlow.startSignedIn(email, MainContentActivity.class);

        // Calls the static entry point with the application context directly; no service instance
        // is created for a token change.
        MyFcmListenerService.onNewToken(RuntimeEnvironment.getApplication(), "push-token-hana");

        // Success is read from the deviceToken stored for the member on the stub server, not from
        // the request log.
        assertTrue(AppFlow.waitFor(() ->
                "push-token-hana".equals(StubServerRunner.server().settings().member(email).deviceToken)));
    }

    @Test
    public void openingANotificationIsLogged() throws Exception {
        String email = AppFlow.newMember("Ian Back", "male");
        // Stores the login without opening a screen, so SplashActivity is the first activity and
        // receives the notification extras at launch.
        AppFlow.saveLogin(email);
        // The chat flag is the string "1", the same form that PushTest's chatPush sends.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("notificationType", "chat").putExtra("isChatNotification", "1");

        Robolectric.buildActivity(SplashActivity.class, opened).setup();

        // The member's server pkey tells this member's logged open apart from any other.
        int pkey = StubServerRunner.server().settings().member(email).pkey;
        assertTrue(AppFlow.waitFor(() -> {
            List<SettingsApi.NotificationOpen> opens = StubServerRunner.server().settings().notificationOpens();
            // Only the newest entry is checked, so opens logged earlier cannot satisfy the wait.
            return !opens.isEmpty() && "chat".equals(opens.get(opens.size() - 1).notificationType())
                    && Integer.valueOf(pkey).equals(opens.get(opens.size() - 1).memberPkey());
        }));
    }

    @Test
    public void theAppsStartInstallsTheCrashLog() {
        // Starting SplashActivity alone installs the handler; no sign-in is needed.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof TopExceptionHandler);

        // Calls the handler directly instead of throwing, so the test thread keeps running; the
        // crash is then handed on to the do-nothing handler from setUp.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        // Robolectric starts each test with empty preferences, so a count of 1 shows that this one
        // crash was recorded once.
        assertEquals(1, prefs.getInt("CrashReport_Number", 0));
        assertTrue(prefs.getString("CrashReport_Content", "").contains("boom in test"));
    }
}
