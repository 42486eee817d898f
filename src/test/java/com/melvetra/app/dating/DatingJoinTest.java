/*
 * Joins a date through its info popup, reached from a row on the dating tab, and checks the result
 * in the server listing, the chat store and the popup's button label. Every joiner owns a date
 * first, so the listing is not locked. The first test has no default intro message, so the join
 * goes through the message picker. The second uses direct API joins to reach the daily limit, so
 * the join made in the UI is refused.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingListingOtherFragment;
import com.melvetra.app.content.activity.dating.popup.DatingInfoPopup;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.ChatApi;
import com.melvetra.stubserver.Member;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Joining a date from its info popup, with an intro message picked when there is no default. */
@RunWith(StubServerRunner.class)
public class DatingJoinTest {

    @Before
    public void setUp() throws Exception {
        Dating.reset();
    }

    /** Opens the info popup of the date from the member's dating tab and taps join. */
    private static DatingInfoPopup tapJoinInInfoPopup(String email, String datingPkey) throws Exception {
        MainContentActivity main = Dating.openDatingTab(email);
        DatingListingOtherFragment all = AppFlow.fragment(main, DatingListingOtherFragment.class, 0);
        // The returned row is not used; the call only comes before the position lookup.
        Dating.eventRow(all, datingPkey);
        RecyclerView list = all.getView().findViewById(R.id.fragment_recycler_view);
        list.requestLayout();   // back from the test's own layout pass to the window's
        // The position comes from the fragment's data; the date may lie below the visible rows, so
        // the list is scrolled to it.
        int at = all.getPositionWithPkey(datingPkey);
        list.scrollToPosition(at);
        // A view holder exists only after layout puts the row on screen, so it is polled for
        // before its bottom area is tapped.
        assertTrue(AppFlow.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null));
        AppFlow.scrollAndTap(list, list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.bottom));
        DatingInfoPopup popup = (DatingInfoPopup) AppFlow.start(AppFlow.nextStarted(main));
        // A positive height shows the info text was laid out, not merely present in the popup.
        assertTrue("place, time and kind not shown", popup.findViewById(R.id.tvDatingInfo).getHeight() > 0);
        AppFlow.tap(popup.findViewById(R.id.btnJoinEvent));
        return popup;
    }

    private static boolean joined(String email, String datingPkey) throws Exception {
        // Only the first listing page is searched, so a date beyond it would count as not joined.
        JSONArray list = Dating.api(email, "/api/Dating/Listing", "actionType", "1", "page", "1").getJSONArray("datingData");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("datingPkey").equals(datingPkey)) return true;
        }
        return false;
    }

    @Test
    public void joinsWithTheIntroMessagePickedInThePopup() throws Exception {
        String ann = AppFlow.newMember("Ann Join", "female");
        String datingPkey = Dating.createEvent(ann, "kaohsiung", "4", "3", "Sunset drinks");
        String dan = AppFlow.newMember("Dan Join", "male");
        Dating.createEvent(dan, "taipei", "1", "5", "");

        DatingInfoPopup popup = tapJoinInInfoPopup(dan, datingPkey);
        // With no default message, tapping join starts the picker as a popup whose tips name the
        // date's owner.
        Intent pickIntent = AppFlow.nextStarted(popup);
        assertTrue(pickIntent.getBooleanExtra("isPopup", false));
        assertTrue(pickIntent.getStringExtra("tips").contains("Ann Join"));
        Activity pick = AppFlow.start(pickIntent);
        // Picking the second row (index 1) sends that template's text, which the chat check below
        // expects.
        AppFlow.row((RecyclerView) pick.findViewById(R.id.type_recycler_view), 1).performClick();

        AppFlow.waitForText(popup.getString(R.string.dating_joinevent_alert));
        assertTrue(joined(dan, datingPkey));
        ChatApi chat = StubServerRunner.server().chat();
        Member a = chat.memberByEmail(ann), d = chat.memberByEmail(dan);
        // The message goes from the joiner to the owner, so the joiner's pkey comes before the
        // ">".
        assertTrue(chat.conversation(a.pkey, d.pkey).contains(d.pkey + ">" + a.pkey + ":text:Hello, I'm free then too. Shall we meet?"));
        assertEquals(popup.getString(R.string.DatingEventList_CellJoined),
                ((TextView) popup.findViewById(R.id.btnJoinEvent)).getText().toString());
    }

    /** The join limit: past today's joins the server refuses, and its message is shown. */
    @Test
    public void pastTheDailyJoinLimitTheServersMessageIsShown() throws Exception {
        String eve = AppFlow.newMember("Eve Limit", "female");
        Dating.createEvent(eve, "taipei", "2", "2", "");
        // Three joins through the API fill this member's daily allowance; the UI join that follows
        // is the fourth.
        for (int i = 0; i < 3; i++) {
            String owner = AppFlow.newMember("Owner Limit" + i, "male");
            String pkey = Dating.createEvent(owner, "taipei", "1", "1", "");
            Dating.api(eve, "/api/Dating/Join", "datingPkey", pkey, "TemplateKey", "1",
                    "Message", "Hi! Your date sounds great. I'd love to join you.");
        }
        // A fresh owner ensures the fourth date is one the member has not joined.
        String last = Dating.createEvent(AppFlow.newMember("Owner Limit3", "male"), "taipei", "1", "1", "");

        DatingInfoPopup popup = tapJoinInInfoPopup(eve, last);
        AppFlow.waitForText("You can join 3 dates a day. Become VIP to join up to 10 a day.");
        assertFalse(joined(eve, last));
        // After the refusal the button keeps its join label, matching the server-side check above.
        assertEquals(popup.getString(R.string.dating_event_join),
                ((TextView) popup.findViewById(R.id.btnJoinEvent)).getText().toString());
    }
}
