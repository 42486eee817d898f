/*
 * Drives the create screen from the dating tab's add menu item through the UI, and checks the
 * outcome with the GetMyDating call instead of the screen. The first test picks time, place and
 * kind, enters text, and expects one saved date with those values. The second test picks only a
 * time and expects a local refusal with nothing sent. The third test uses a member who already
 * owns a date: a confirm dialog comes before the form, the form opens prefilled, and saving
 * changes that same date, keeping its key.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingCreateActivity;
import com.melvetra.app.content.activity.dating.DatingListingViewFragment;
import com.melvetra.start.StubServerRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Posting my date from the dating tab's add button. */
@RunWith(StubServerRunner.class)
public class DatingCreateTest {

    @Before
    public void setUp() throws Exception {
        // The reset keeps GetMyDating limited to dates made in this test, which the length checks
        // depend on.
        Dating.reset();
    }

    /** Taps the dating tab's add button and returns the create screen it opens. */
    private static DatingCreateActivity tapAdd(MainContentActivity main) {
        // The returned fragment is not used; the lookup only happens before the menu click.
        AppFlow.fragment(main, DatingListingViewFragment.class, -1);
        shadowOf(main).clickMenuItem(R.id.action_add);
        // The add item starts the create activity. nextStarted takes that intent, and
        // AppFlow.start launches it so the test holds the live screen.
        return (DatingCreateActivity) AppFlow.start(AppFlow.nextStarted(main));
    }

    private static JSONArray myDates(String email) throws Exception {
        // Reading only the first page is enough, because no member in these tests owns more than
        // one date.
        return Dating.api(email, "/api/Dating/GetMyDating", "page", "1").getJSONArray("datingData");
    }

    @Test
    public void createsTheDateWithThePickedKindTimePlaceAndText() throws Exception {
        String fay = AppFlow.newMember("Fay Create", "female");
        MainContentActivity main = Dating.openDatingTab(fay);
        DatingCreateActivity create = tapAdd(main);

        // Each container opens a chooser, and Dating.pick selects the entry with the given label.
        create.findViewById(R.id.rlTimeContainer).performClick();
        Dating.pick(create, "Weekend evening");
        create.findViewById(R.id.rlLocationContainer).performClick();
        Dating.pick(create, "Kaohsiung");
        assertEquals("Kaohsiung", ((TextView) create.findViewById(R.id.tvSelectedLocation)).getText().toString());
        // The kind is found by its label; the label's parent holds the icon checked next.
        TextView dinner = AppFlow.find(create.findViewById(R.id.fragment_recycler_view), "Dinner", false, true);
        AppFlow.tap(dinner);
        ImageView icon = ((View) dinner.getParent()).findViewById(R.id.ivEventIcon);
        assertTrue("chosen kind's icon not loaded", AppFlow.waitFor(() -> icon.getDrawable() != null));
        ((EditText) create.findViewById(R.id.etDatingContent)).setText("Dinner by the river");
        AppFlow.tap(create.findViewById(R.id.btnJoinEvent));

        // Saving finishes asynchronously, so finishing is polled. RESULT_OK is what the calling
        // tab receives.
        assertTrue(AppFlow.waitFor(create::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        JSONArray mine = myDates(fay);
        // Exactly one entry shows the submit reached the server once and made no duplicate.
        assertEquals(1, mine.length());
        JSONObject date = mine.getJSONObject(0);
        assertEquals("Dinner", date.getString("eventName"));
        assertEquals("Weekend evening", date.getString("time"));
        assertEquals("Kaohsiung", date.getString("location"));
        assertEquals("Dinner by the river", date.getString("content"));
    }

    /** The input check: without a place (or time) nothing is sent. */
    @Test
    public void missingPlaceIsRefusedBeforeAnythingIsSent() throws Exception {
        String gia = AppFlow.newMember("Gia Create", "female");
        DatingCreateActivity create = tapAdd(Dating.openDatingTab(gia));
        create.findViewById(R.id.rlTimeContainer).performClick();
        // Only a time is picked, so the place stays unset, which is the case the check refuses.
        Dating.pick(create, "Any time");
        create.findViewById(R.id.btnJoinEvent).performClick();

        AppFlow.waitForText(create.getString(R.string.dating_create_validation));
        // The pause gives any request that might have been sent time to land, so an empty
        // GetMyDating below means nothing was sent, not just not yet.
        AppFlow.idle(300);
        assertFalse(create.isFinishing());
        assertEquals(0, myDates(gia).length());
    }

    /** The server's alreadyHaveDating: the new date replaces the old one only after confirming. */
    @Test
    public void anExistingDateIsReplacedOnlyAfterConfirming() throws Exception {
        String hana = AppFlow.newMember("Hana Create", "female");
        // This member already owns a date, so the add button asks before opening the form.
        String old = Dating.createEvent(hana, "hong_kong", "3", "3", "");
        MainContentActivity main = Dating.openDatingTab(hana);
        AppFlow.fragment(main, DatingListingViewFragment.class, -1);
        shadowOf(main).clickMenuItem(R.id.action_add);

        // No create screen is started until the dialog, shown on the main activity, is confirmed.
        AppFlow.waitForText(main.getString(R.string.dating_create_hasDating));
        AppFlow.clickButton(main.getString(R.string.general_confirm));
        DatingCreateActivity replace = (DatingCreateActivity) AppFlow.start(AppFlow.nextStarted(main));
        // The replacement form starts prefilled from the existing date, so its place is already
        // shown as Hong Kong.
        assertEquals("Hong Kong", ((TextView) replace.findViewById(R.id.tvSelectedLocation)).getText().toString());
        replace.findViewById(R.id.rlLocationContainer).performClick();
        Dating.pick(replace, "Taichung");
        replace.findViewById(R.id.btnJoinEvent).performClick();

        assertTrue(AppFlow.waitFor(replace::isFinishing));
        JSONArray mine = myDates(hana);
        assertEquals(1, mine.length());
        // The key is unchanged while the location is new, so saving updated the existing date
        // instead of adding a second one.
        assertEquals(old, mine.getJSONObject(0).getString("datingPkey"));
        assertEquals("Taichung", mine.getJSONObject(0).getString("location"));
    }
}
