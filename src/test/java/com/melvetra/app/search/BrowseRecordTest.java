/*
 * Checks the visitors tab of the main screen against the stub server. Four members each fetch the
 * signed-in member's profile, and those fetches are what the tab later lists. The test then opens
 * the tab and waits for the shared loader's listing data to hold exactly those four. It checks the
 * list order, the lock view, the read flag the server receives and the payment screen the lock
 * opens.
 */
package com.melvetra.app.search;

import static com.melvetra.app.yesno.YesNoTestSupport.advance;
import static com.melvetra.app.yesno.YesNoTestSupport.member;
import static com.melvetra.app.yesno.YesNoTestSupport.started;
import static com.melvetra.start.StubServerRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.browserecord.BrowserRecordListFragment;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.yesno.YesNoTestSupport;
import com.melvetra.app.yesno.YesNoTestSupport.Mem;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Who viewed my profile, in its tab of the main screen. */
@RunWith(StubServerRunner.class)
public class BrowseRecordTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the shared loader read in the wait below starts fresh rather
        // than with data from an earlier test.
        YesNoTestSupport.resetSingletons();
    }

    /** Visitors are listed and reported read; past the free ones the list is locked and the lock opens the VIP offer. */
    @Test
    public void visitorsListedReadAndLockedPastFree() throws Exception {
        Mem me = member("Vic", "male", "1990-01-01", true);
        List<Mem> visitors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Mem v = member("Visitor" + i, "female", "1991-01-01", true);
            // Each visitor fetches my profile by my randomKey with their own token; the count of 4
            // awaited below must match this loop's bound.
            AppFlow.api("/api/Member/GetProfile", v.token, "randomKey", me.randomKey);
            visitors.add(v);
        }
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(me.email, MainContentActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabMain);
        TabLayout.Tab visitorsTab = null;
        // Tabs are found by tag rather than position, using equals because getTag returns an
        // Object; only the tab tagged with Integer 5 is kept.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (Integer.valueOf(5).equals(tabs.getTabAt(i).getTag())) visitorsTab = tabs.getTabAt(i);
        }
        visitorsTab.select();

        // The fragment and its lock view are looked up once, so the later checks read the same
        // views the wait ran against.
        BrowserRecordListFragment records = AppFlow.fragment(main, BrowserRecordListFragment.class, -1);
        View lock = records.getView().findViewById(R.id.viewLock);
        // Passes only when the listing data is loaded, no request is in flight and it holds all
        // four visits, so a loaded flag left over while a refresh runs does not end the wait
        // early.
        assertTrue(AppFlow.waitFor(() -> {
            DataObject data = DataLoader.SharedLoader(main).getDataWithKey("MemberListing_ListingRecord");
            return data.mIsLoaded && !data.mIsRequesting && data.mListingData.size() == 4;
        }));
        // Lets the list and lock bind the loaded data before visibility and captions are read.
        AppFlow.idle(100);
        // With four visitors the lock shows, so four is past the free count in this setup.
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue(YesNoTestSupport.captions(records.getView().findViewById(R.id.fragment_recycler_view))
                .toString().startsWith("[Visitor3, "));   // the latest visitor first
        AppFlow.tap(visitorsTab.view);   // tapped again while shown, the tab takes its list back to the top
        advance(300); // the read flags go out just after the list shows
        // The server's isUnread takes ints while Mem keeps pkeys as strings; me_ is a separate
        // final local so the lambda can capture it.
        int me_ = Integer.parseInt(me.pkey);
        // Boolean.FALSE.equals keeps a null answer (no record yet) from counting as read, so the
        // wait goes on until the flag is explicitly false; visitor 0 is the oldest visit, at the
        // list's end.
        assertTrue(AppFlow.waitFor(() -> Boolean.FALSE.equals(
                server().browseRecords().isUnread(me_, Integer.parseInt(visitors.get(0).pkey)))));

        // A click on the lock content must start the payment screen; started gives null otherwise,
        // which assertNotNull catches.
        records.getView().findViewById(R.id.viewLockContent).performClick();
        Intent offer = started(main, PaymentPlanActivity.class);
        assertNotNull(offer);
        // The default of 0 means a missing comeFrom extra fails here as well as a wrong one.
        assertEquals(12, offer.getIntExtra("comeFrom", 0));
    }
}
