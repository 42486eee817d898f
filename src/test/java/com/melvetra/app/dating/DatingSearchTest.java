/*
 * Opens the search screen from the dating tab's search menu item, sets a filter and confirms. The
 * result is then handed back to the tab so it reloads the listing. The first test checks that the
 * listing drops a date whose time does not match, and that the static currentSearchFilter keeps
 * the picked time. The second test checks that a viewer without a date stays on the search screen
 * and is shown the server's reason.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingListingOtherFragment;
import com.melvetra.app.content.activity.dating.DatingListingViewFragment;
import com.melvetra.app.content.activity.dating.DatingSearchActivity;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Filtering the dates by time, place and kind. */
@RunWith(StubServerRunner.class)
public class DatingSearchTest {

    @Before
    public void setUp() throws Exception {
        Dating.reset();
    }

    /** Opens the search from the member's dating tab (the toolbar's search). */
    private static DatingSearchActivity openSearch(MainContentActivity main, Intent[] started) {
        AppFlow.fragment(main, DatingListingViewFragment.class, -1);
        AppFlow.pickMenuItem(main, R.id.action_search);
        started[0] = AppFlow.nextStarted(main);
        return (DatingSearchActivity) AppFlow.start(started[0]);
    }

    @Test
    public void pickedTimeFiltersTheListing() throws Exception {
        String ann = AppFlow.newMember("Ann Search", "female");
        String evening = Dating.createEvent(ann, "taipei", "2", "4", "");
        String amy = AppFlow.newMember("Amy Search", "female");
        String daytime = Dating.createEvent(amy, "taipei", "1", "1", "");
        String bob = AppFlow.newMember("Bob Search", "male");
        // The viewer's own date gives the right to search, which the second test lacks.
        Dating.createEvent(bob, "tainan", "1", "5", "");

        MainContentActivity main = Dating.openDatingTab(bob);
        DatingListingOtherFragment all = AppFlow.fragment(main, DatingListingOtherFragment.class, 0);
        // Waiting for the daytime date's row shows the unfiltered listing includes it before any
        // filter applies.
        Dating.eventRow(all, daytime);
        Intent[] started = new Intent[1];
        DatingSearchActivity search = openSearch(main, started);
        search.findViewById(R.id.rowTime).performClick();
        Dating.pick(search, "Weekend evening");
        assertEquals("Weekend evening", ((TextView) search.findViewById(R.id.tvTime)).getText().toString());
        // Confirming finishes the screen at once with RESULT_OK when the viewer has the right.
        shadowOf(search).clickMenuItem(R.id.action_confirm);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The result is delivered by hand; the tab then reloads with the filter.
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
        Dating.eventRow(all, evening);
        // The reload is asynchronous, so the test polls until the unmatched date's position is
        // gone (negative).
        assertTrue(AppFlow.waitFor(() -> all.getPositionWithPkey(daytime) < 0));
        // The filter stores the time as a key string: picking "Weekend evening" leaves it as "4".
        assertEquals("4", DatingEvent.DatingSearchInfo.currentSearchFilter.time);
    }

    /** The viewing-right check of the search: without it, confirming explains and stays. */
    @Test
    public void confirmingWithoutTheViewingRightShowsTheServersReason() throws Exception {
        String carl = AppFlow.newMember("Carl Search", "male");
        MainContentActivity main = Dating.openDatingTab(carl);
        AppFlow.fragment(main, DatingListingOtherFragment.class, 0);
        // This viewer has no date, so confirming meets the server's refusal.
        DatingSearchActivity search = openSearch(main, new Intent[1]);

        shadowOf(search).clickMenuItem(R.id.action_confirm);
        AppFlow.waitForText("Post a date of your own or become VIP to search the dates.");
        // The screen stays open so the member can read the reason.
        assertFalse(search.isFinishing());
    }
}
