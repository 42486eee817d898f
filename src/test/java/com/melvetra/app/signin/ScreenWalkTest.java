/*
 * Walks the app by touch, first signed out (landing, phone sign-in, country field, terms) and then
 * as a signed-in member (each main tab, a date's member profile, each drawer entry), checking each
 * screen it reaches with assertUsable. Each tap goes through AppFlow, and opened starts whatever
 * that tap launched, so each check follows the tap that led to its screen. assertUsable lets the
 * screen settle and hands each of its window trees to check. check records faults as text rather
 * than stopping at the first, and scrolls excuses views that a scrolling parent can bring into
 * sight.
 */
package com.melvetra.app.signin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.blog.Posts;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingListingOtherFragment;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A walk by touch from the app's start on a phone of 360 x 740 dp: on each screen reached, every
 * shown text and control has a size and stands in the window (or in a view that scrolls it there).
 */
@RunWith(StubServerRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @Test
    public void everyScreenWithinReachShowsItsControlsInTheWindow() throws Exception {
        // With no saved token the flow out of the splash screen has to end on the landing screen
        // that the next line waits for.
        TokenHelper.ClearSavedToken(RuntimeEnvironment.getApplication());
        LandingActivity landing = AppFlow.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LandingActivity.class);
        assertUsable(landing);
        AppFlow.click(landing.getString(R.string.g6_login_sms));
        Activity phone = opened(landing, "the phone button");
        assertUsable(phone);
        AppFlow.tap(phone.findViewById(R.id.etCountryCode));
        assertUsable(opened(phone, "the country field"));
        // The phone and country screens are still open, so this tap targets the landing screen
        // again, and opened looks for what landing started.
        AppFlow.click(landing.getString(R.string.g6_terms_button));
        assertUsable(opened(landing, "the terms link"));

        // Walt, with a photo and one posted date, gives the Dates tab a row, which the wait at the
        // first row below depends on.
        String walt = AppFlow.newMember("Walt Walk", "male");
        String token = AppFlow.login(walt).getString("access_token");
        AppFlow.uploadPhoto(token);
        AppFlow.api("/api/Dating/Create", token, "location", "taipei", "eventID", "2", "time", "4", "isInvite", "false", "content", "Night market dinner?");
        String wendy = AppFlow.newMember("Wendy Walk", "female");
        Posts.buyVip(wendy);
        DataLoader.clearListingType();
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(wendy, MainContentActivity.class);
        // The TabLayout's first child is the strip that holds one view per tab, so tapping each
        // child visits every tab in order.
        ViewGroup strip = (ViewGroup) ((TabLayout) main.findViewById(R.id.tabMain)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            AppFlow.tap(strip.getChildAt(i));
            AppFlow.idle(500);
            assertUsable(main);
        }

        // Dates → a date's member photo → that member's profile → its Dates page.
        AppFlow.tap(strip.getChildAt(2));
        RecyclerView dates = AppFlow.fragment(main, DatingListingOtherFragment.class, 0).getView().findViewById(R.id.fragment_recycler_view);
        // The list fills only after its data loads, so without this wait the view holder at
        // position 0 would be null and the next line would throw.
        assertTrue(AppFlow.waitFor(() -> dates.findViewHolderForAdapterPosition(0) != null));
        AppFlow.tap(dates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivMemberPhoto));
        Activity profile = opened(main, "a date's member photo");
        assertUsable(profile);
        SelectorContentView pages = profile.findViewById(R.id.selectorView);
        // The last selector item can sit below the fold, so the profile scroll view is scrolled
        // before it is tapped.
        AppFlow.scrollAndTap(profile.findViewById(R.id.profile_scroll_view), pages.item.get(pages.item.size() - 1));
        assertUsable(profile);
        // Finishing the profile makes the main screen the one that the drawer steps below act on.
        profile.finish();

        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        for (String entry : new String[] {main.getString(R.string.g6_menu_profile),
                main.getString(R.string.g6_menu_coins), main.getString(R.string.g6_menu_settings), main.getString(R.string.g6_menu_contact_us)}) {
            // Frames are drawn before the drawer state is read so that any slide still running has
            // ended; if the drawer is closed, the button opens it and a second slide lets it
            // settle.
            slide(main);
            if (!drawer.isDrawerOpen(GravityCompat.START)) AppFlow.tap(navigationButton(main));
            slide(main);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            assertUsable(main);
            AppFlow.click(entry);
            Activity screen = opened(main, entry);
            assertUsable(screen);
            screen.finish();
        }
    }

    /** The screen a tap on the named control started. */
    private static Activity opened(Activity from, String control) {
        // A null intent means the tap started nothing, and the message names the control that
        // failed.
        Intent next = AppFlow.nextStarted(from);
        assertNotNull(control + " opened nothing", next);
        return AppFlow.start(next);
    }

    /** Draws frames for a second, as the screen does while the menu slides in. */
    private static void slide(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 30 steps of 33 ms come to 990 ms, roughly one second at 30 frames per second, with one
        // bitmap reused for every frame.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            decor.draw(new Canvas(frame));
        }
    }

    private static View navigationButton(MainContentActivity main) {
        ArrayList<View> found = new ArrayList<>();
        // The navigation button has no id to find it by, so it is found by its content
        // description; get(0) throws if the toolbar has none.
        main.findViewById(R.id.toolbar).findViewsWithText(found, main.getString(R.string.g6_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Fails on a shown text or control of no size, or one outside its window that nothing scrolls. */
    private static void assertUsable(Activity screen) {
        AppFlow.idle(300);
        List<String> faults = new ArrayList<>();
        View decor = screen.getWindow().getDecorView();
        // Besides the screen's own decor view, any window that shares its application window token
        // (a dialog or popup it shows) is checked too; a null token limits the check to the decor
        // view alone.
        IBinder token = decor.getApplicationWindowToken();
        for (View root : AppFlow.windows()) {
            if (root == decor || token != null && root.getApplicationWindowToken() == token) check(root, root, faults);
        }
        assertTrue(screen.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private static void check(View v, View root, List<String> faults) {
        // An unshown view also hides its whole subtree, so returning here skips all of its
        // children.
        if (!v.isShown()) return;
        // A TextView with empty text is checked only if it has a click listener.
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (text || v.hasOnClickListeners()) {
            Rect seen = new Rect();
            String name = v instanceof TextView ? "'" + ((TextView) v).getText() + "'" : v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name + " is " + v.getWidth() + "x" + v.getHeight());
            } else if (!scrolls(v) && (!v.getGlobalVisibleRect(seen) || seen.width() * 2 < v.getWidth() || seen.height() * 2 < v.getHeight())) {
                faults.add(name + " lies outside the " + root.getWidth() + "x" + root.getHeight() + " window");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), root, faults);
        }
    }

    /** True when a parent scrolls (a list, a pager, a scrolling column), so a user brings it into sight. */
    private static boolean scrolls(View v) {
        // The climb stops at the first parent that is not a View, that is, above the root of the
        // tree.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager) return true;
        }
        return false;
    }
}
