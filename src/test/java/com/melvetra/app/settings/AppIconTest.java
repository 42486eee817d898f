/*
 * Checks the app icon screen under Settings against the stub server. Without VIP, the server's
 * refusal text shows and the saved "app_icon" stays 0. With VIP, picking the second icon and
 * confirming saves 1, enables the second launcher component and disables the first. Logging out
 * then starts the second entry, which is resolved to its target activity and followed to the
 * landing screen.
 */
package com.melvetra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melvetra.app.AppFlow;
import com.melvetra.app.BuildConfig;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.member.Component.edit.ChangeAppIconActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.LocalDate;

/**
 * The app icon from Settings, allowed by /api/Member/CheckChangeAppLogoRight; with the second
 * icon chosen, the app restarts through the SplashActivitySecond launcher entry.
 */
@RunWith(StubServerRunner.class)
public class AppIconTest {

    private static ChangeAppIconActivity openAppIcon(String email) throws Exception {
        SettingsActivity settings = NotificationSettingsTest.openSettings(email);
        // rlAppIconHeader is the Settings row that opens the icon screen.
        settings.findViewById(R.id.rlAppIconHeader).performClick();
        return AppFlow.follow(settings, ChangeAppIconActivity.class);
    }

    @Test
    public void withoutTheRightTheServersReasonIsShown() throws Exception {
        ChangeAppIconActivity screen = openAppIcon(AppFlow.newMember("Tom Icon", "male"));
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("Changing the app icon is a VIP feature.")));
        // The default of 0 in getInt means a missing key also counts as unchanged.
        assertEquals(0, screen.getSharedPreferences("MyApp", Context.MODE_PRIVATE).getInt("app_icon", 0));
    }

    @Test
    public void aVipPicksTheSecondIconAndLogOutRestartsThroughIt() throws Exception {
        String email = AppFlow.newMember("Uma Icon", "female");
        // VIP is set on the server record before the screen opens, so the right check that the
        // screen makes succeeds.
        NotificationSettingsTest.serverMember(email).vipUntil = LocalDate.now().plusDays(30);
        ChangeAppIconActivity screen = openAppIcon(email);
        // Waits for the progress layout to hide, meaning the right check has answered, before any
        // icon is tapped.
        assertTrue(AppFlow.waitFor(() -> screen.findViewById(R.id.progress_layout).getVisibility() != android.view.View.VISIBLE));

        screen.findViewById(R.id.rlIconSecond).performClick();
        // The choice only takes effect after confirm; the saved value and the component states are
        // read after it.
        AppFlow.click(screen.getString(R.string.general_confirm));

        assertEquals(1, screen.getSharedPreferences("MyApp", Context.MODE_PRIVATE).getInt("app_icon", 0));
        PackageManager pm = screen.getPackageManager();
        String pkg = screen.getPackageName();
        // Exactly one launcher entry stays enabled: the second is turned on and the first is
        // turned off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(pkg, "com.melvetra.app.content.activity.main.SplashActivitySecond")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(pkg, "com.melvetra.app.content.activity.main.SplashActivity")));

        // Log out: the restart names the second entry in the built package, which resolves to the splash.
        SettingsActivity settings = NotificationSettingsTest.openSettings(email);
        settings.findViewById(R.id.tvOtherContent_5).performClick();
        // Waits for the logout prompt, whose text is formatted with the app name, before tapping
        // its logout button.
        AppFlow.waitForText(settings.getString(R.string.setting_logout_msg, settings.getString(R.string.app_name)));
        AppFlow.click(settings.getString(R.string.general_logout));
        Intent restart = AppFlow.nextStarted(settings);
        // The restart names the second entry under the built application id.
        assertEquals(new ComponentName(BuildConfig.APPLICATION_ID, "com.melvetra.app.content.activity.main.SplashActivitySecond"), restart.getComponent());
        // The second entry resolves to an entry whose activityInfo.targetActivity names the real
        // class, and that class is started to follow the restart to the landing screen.
        ResolveInfo entry = pm.resolveActivity(restart, 0);
        assertNotNull(entry);
        AppFlow.follow(AppFlow.start(restart.setClassName(pkg, entry.activityInfo.targetActivity)), LandingActivity.class);
    }
}
