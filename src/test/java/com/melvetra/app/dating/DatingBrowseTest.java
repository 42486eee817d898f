/*
 * Checks how the dating tab's list of all dates and list of joined dates show dates, depending on
 * whether the viewer has the right to see them. Each test first creates members and dates through
 * direct API calls, then opens the tab as one member and reads rows from the pages' RecyclerViews.
 * The first test gives the viewer a date of their own and a joined date. It compares the first
 * row's text, icon and background with the server's own listing data, then finds the joined date
 * on the pager's third page. The second test has a viewer with no date and follows both ways into
 * the payment screen.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingListingOtherFragment;
import com.melvetra.app.content.activity.dating.DatingListingViewFragment;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import android.content.Intent;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The dating tab lists other members' dates and the ones the member joined. */
@RunWith(StubServerRunner.class)
public class DatingBrowseTest {

    @Before
    public void setUp() throws Exception {
        // Clearing dating data before each test keeps earlier tests' dates out of the listings, so
        // row 0 is the date this test made.
        Dating.reset();
    }

    @Test
    public void memberWithOwnDateSeesAllDatesAndJoinedOnes() throws Exception {
        String ann = AppFlow.newMember("Ann Browse", "female");
        // The returned key is what the viewer passes to the Join call below.
        String datingPkey = Dating.createEvent(ann, "taipei", "2", "4", "Night market dinner?");
        String bob = AppFlow.newMember("Bob Browse", "male");
        // The viewer's own date is what lets the first row show plain text; the second test has a
        // viewer without one.
        Dating.createEvent(bob, "tainan", "1", "1", "");
        Dating.api(bob, "/api/Dating/Join", "datingPkey", datingPkey, "TemplateKey", "1",
                "Message", "Hi! Your date sounds great. I'd love to join you.");

        MainContentActivity main = Dating.openDatingTab(bob);
        // The first page (0) holds all dates; the same lookup with 2 after switching the pager
        // reads the joined dates.
        DatingListingOtherFragment all = AppFlow.fragment(main, DatingListingOtherFragment.class, 0);
        RecyclerView list = all.getView().findViewById(R.id.fragment_recycler_view);
        View row = AppFlow.row(list, 0);
        TextView info = row.findViewById(R.id.tvEventInfo);
        assertEquals("Taipei/ Weekend evening/ Dinner", info.getText().toString());
        // A null mask filter means the info text is drawn without the blur effect that the second
        // test expects.
        assertNull("not blurred", info.getPaint().getMaskFilter());
        assertEquals("Night market dinner?", ((TextView) row.findViewById(R.id.tvEventContent)).getText().toString());
        ImageView kind = row.findViewById(R.id.ivEventIcon);
        // The icon arrives asynchronously, so the test polls for a drawable instead of checking
        // once.
        assertTrue("date kind icon not loaded", AppFlow.waitFor(() -> kind.getDrawable() != null));
        // The expected colour comes from the server's listing, not a constant, so the check
        // follows whatever colour the server gives that kind. It relies on the listing's first
        // entry being the date in row 0.
        String kindColor = Dating.api(bob, "/api/Dating/Listing", "actionType", "1", "page", "1").getJSONArray("datingData")
                .getJSONObject(0).getString("eventBackgroundColor");
        assertEquals("the kind's own colour", Color.parseColor(kindColor),
                ((GradientDrawable) row.findViewById(R.id.flEventIcon).getBackground()).getColor().getDefaultColor());

        // The container fragment owns the pager; moving it to page 2 brings up the joined list
        // read below.
        DatingListingViewFragment tabs = AppFlow.fragment(main, DatingListingViewFragment.class, -1);
        tabs.mViewPager.setCurrentItem(2);
        DatingListingOtherFragment joined = AppFlow.fragment(main, DatingListingOtherFragment.class, 2);
        View joinedRow = AppFlow.row((RecyclerView) joined.getView().findViewById(R.id.fragment_recycler_view), 0);
        assertEquals("Taipei/ Weekend evening/ Dinner", ((TextView) joinedRow.findViewById(R.id.tvEventInfo)).getText().toString());
        // On the joined page the button shows the localized joined label in place of a join
        // action.
        assertEquals(main.getString(R.string.DatingEventList_CellJoined),
                ((TextView) joinedRow.findViewById(R.id.btnJoinEvent)).getText().toString());
    }

    /** The viewing-right check: without a date of their own or VIP, dates are blurred and lead to the VIP offer. */
    @Test
    public void memberWithoutRightSeesBlurredDatesAndTheVipOffer() throws Exception {
        String ann = AppFlow.newMember("Ann Locked", "female");
        Dating.createEvent(ann, "taichung", "3", "2", "Movie night");
        String carl = AppFlow.newMember("Carl Locked", "male");

        // This viewer has no date and is never made VIP, so the listing comes back without the
        // viewing right.
        MainContentActivity main = Dating.openDatingTab(carl);
        DatingListingOtherFragment all = AppFlow.fragment(main, DatingListingOtherFragment.class, 0);
        View row = AppFlow.row((RecyclerView) all.getView().findViewById(R.id.fragment_recycler_view), 0);
        assertNotNull("blurred", ((TextView) row.findViewById(R.id.tvEventInfo)).getPaint().getMaskFilter());
        assertEquals("the server keeps the text back", "", ((TextView) row.findViewById(R.id.tvEventContent)).getText().toString());

        row.findViewById(R.id.btnJoinEvent).performClick();
        // A locked row's join button shows this explanation first; only the confirm button below
        // starts the payment screen.
        AppFlow.waitForText("Post a date of your own or become VIP to see every date");
        AppFlow.clickButton(main.getString(R.string.alert_update_confirm_now));
        Intent offer = AppFlow.nextStarted(main);
        assertEquals(PaymentPlanActivity.class.getName(), offer.getComponent().getClassName());
        // Both ways in, the join button here and the lock panel below, must start the offer with
        // the same comeFrom value, 10.
        assertEquals(10, offer.getIntExtra("comeFrom", 0));

        // The lock panel at the end of the list opens the same offer.
        all.getView().findViewById(R.id.viewLockContent).performClick();
        Intent lock = AppFlow.nextStarted(main);
        assertEquals(PaymentPlanActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(10, lock.getIntExtra("comeFrom", 0));
        // The panel's text ends with a period, unlike the dialog text awaited earlier, so the two
        // are separate strings.
        assertEquals("Post a date of your own or become VIP to see every date.",
                ((TextView) all.getView().findViewById(R.id.tvLock)).getText().toString());
    }
}
