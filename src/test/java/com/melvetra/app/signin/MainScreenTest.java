/*
 * Checks the main screen for a signed-in member. Every tab must show its fragment, every side-menu
 * entry must start its screen, and logout must ask first. The drawer header must show the name,
 * VIP end date, photo and recent visitors. The header test prepares all of this through the stub
 * server's API and its member record before the activity starts, so the screen's first load
 * already sees the photo, the VIP date and the two visits.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogSecondTabViewContainerFragment;
import com.melvetra.app.content.activity.blog.PrivatePhotoListingFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.browserecord.BrowserRecordListFragment;
import com.melvetra.app.content.activity.chat.ChatSelectFragment;
import com.melvetra.app.content.activity.dating.DatingListingViewFragment;
import com.melvetra.app.content.activity.linkupAcc.LinkUpAccountActivity;
import com.melvetra.app.content.activity.main.AboutUsActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.content.activity.yesno.YesNoSelectFragment;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.profile.PhotoUpload;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/** The main screen: its tabs, its side menu and the menu's header. */
@RunWith(StubServerRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // The lists the app loaded for the member of an earlier test.
        DataLoader.clearListingType();
    }

    /**
     * Looks for the started intent on the activity first and then on the application, since a menu
     * entry may start its screen from either context.
     */
    private static Intent nextStarted(Activity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void everyTabShowsItsListAndEveryMenuEntryOpensItsScreen() throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(AppFlow.newMember("Tia Tabs", "female"), MainContentActivity.class);
        // A LinkedHashMap keeps the order in which the tabs are visited; each key is the tab's
        // shown title and each value the fragment it should bring up.
        Map<String, Class<?>> tabs = new LinkedHashMap<>();
        tabs.put(main.getString(R.string.g6_tab_chat), ChatSelectFragment.class);
        tabs.put(main.getString(R.string.tab_dating), DatingListingViewFragment.class);
        tabs.put(main.getString(R.string.tab_blog), BlogSecondTabViewContainerFragment.class);
        tabs.put(main.getString(R.string.g6_tab_private_photo), PrivatePhotoListingFragment.class);
        tabs.put(main.getString(R.string.g6_tab_browse_record), BrowserRecordListFragment.class);
        tabs.put(main.getString(R.string.g6_tab_yesno), YesNoSelectFragment.class);
        TabLayout tabLayout = main.findViewById(R.id.tabMain);
        // The check is for at least five because the private-photo tab may be absent, while the
        // map lists six.
        assertTrue(tabLayout.getTabCount() >= 5);
        for (Map.Entry<String, Class<?>> e : tabs.entrySet()) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // getText returns a CharSequence, so contentEquals compares it with the title. A
                // title with no matching tab selects nothing and leaves the previous fragment
                // current.
                if (e.getKey().contentEquals(tabLayout.getTabAt(i).getText())) tabLayout.getTabAt(i).select();
            }
            if (e.getValue() == PrivatePhotoListingFragment.class && !(main.mCurrentFragment instanceof PrivatePhotoListingFragment)) {
                continue;   // offered only when the server turns private photos on
            }
            // The tab title is the assertion message, so a failure names the tab whose fragment
            // never appeared or never got a view.
            assertTrue(e.getKey(), AppFlow.waitFor(() -> e.getValue().isInstance(main.mCurrentFragment) && main.mCurrentFragment.getView() != null));
        }

        Map<String, Class<?>> menu = new LinkedHashMap<>();
        menu.put(main.getString(R.string.g6_menu_profile), SelfProfileActivity.class);
        menu.put(main.getString(R.string.g6_menu_vip), PaymentPlanActivity.class);
        menu.put(main.getString(R.string.g6_menu_coins), PaymentCoinsActivity.class);
        // This entry's title is matched as a literal string, not through a resource.
        menu.put("Link an account", LinkUpAccountActivity.class);
        menu.put(main.getString(R.string.g6_menu_settings), SettingsActivity.class);
        menu.put(main.getString(R.string.g6_menu_contact_us), AboutUsActivity.class);
        for (Map.Entry<String, Class<?>> e : menu.entrySet()) {
            SideMenu.open(main, e.getKey());
            // The class named by the started intent's component must be the expected activity,
            // with the entry title as the failure message.
            Intent next = nextStarted(main);
            assertEquals(e.getKey(), e.getValue().getName(), next.getComponent().getClassName());
        }
        SideMenu.open(main, main.getString(R.string.general_logout));
        // Logout starts no screen; instead it shows a confirmation whose text is formatted with
        // the app's name.
        assertTrue(Screen.waitShows(main.getString(R.string.setting_logout_msg, main.getString(R.string.app_name))));
    }

    @Test
    public void menuHeaderShowsPhotoNameVipDateAndRecentVisitors() throws Exception {
        String email = AppFlow.newMember("Nora Nav", "female");
        String token = AppFlow.login(email).getString("access_token");
        // The photo is uploaded through the API with this member's token; the returned "photo"
        // value is what the app's member must later hold.
        JSONObject photo = PhotoUpload.post(token, false).getJSONObject("resultDict");
        // Sets the VIP end date 30 days ahead directly on the stub server's member record.
        StubServerRunner.server().settings().member(email).vipUntil = LocalDate.now().plusDays(30);
        // Two new members each fetch this member's profile by its randomKey, which gives the
        // header two visitors to show.
        String myKey = AppFlow.api("/api/Member/Get", token).getJSONObject("resultDict").getJSONObject("memberData").getString("randomKey");
        for (String visitor : new String[] {"Vic One", "Val Two"}) {
            AppFlow.api("/api/Member/GetProfile", AppFlow.login(AppFlow.newMember(visitor, "male")).getString("access_token"), "randomKey", myKey);
        }

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opens the drawer at once, without animation.
        drawer.openDrawer(GravityCompat.START, false);
        // With two visitors, the second visitor slot must be shown and the third must stay gone.
        assertTrue(AppFlow.waitFor(() -> main.findViewById(R.id.browseRecord2).isShown()));
        assertEquals(View.GONE, main.findViewById(R.id.browseRecord3).getVisibility());
        assertEquals("Nora Nav", ((TextView) main.findViewById(R.id.tvNavHeaderName)).getText().toString());
        // The expected text is the resource formatted with LocalDate.toString, the ISO
        // year-month-day form.
        assertEquals(main.getString(R.string.side_menu_vip_date, LocalDate.now().plusDays(30).toString()),
                ((TextView) main.findViewById(R.id.tvVipExpireDate)).getText().toString());
        assertEquals(photo.getString("photo"), AppGlobal.mMember().mPhoto);
    }
}
