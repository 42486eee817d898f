/*
 * Follows the profile's "Dating now" button for a member with no date. The server's answer leads
 * to a dialog, and confirming opens the create screen as a popup that carries the invited member's
 * key. Posting the date then finishes the invite. Results are checked in the member's own date
 * list and in the server's chat store, whose entries read sender>receiver:text:message.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingCreateActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.stubserver.ChatApi;
import com.melvetra.stubserver.Member;
import com.melvetra.start.StubServerRunner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** "Dating now" on a profile; without a date, the server asks for one (type 21) and the invite follows. */
@RunWith(StubServerRunner.class)
public class DatingInviteTest {

    @Before
    public void setUp() throws Exception {
        Dating.reset();
    }

    @Test
    public void withoutADateTheInviteCreatesOneFirstThenReachesTheMember() throws Exception {
        String ivy = AppFlow.newMember("Ivy Invite", "female");
        String hal = AppFlow.newMember("Hal Invite", "male");
        // The chat store maps each email to the pkey and randomKey that the profile intent needs.
        ChatApi chat = StubServerRunner.server().chat();
        Member i = chat.memberByEmail(ivy), h = chat.memberByEmail(hal);

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(hal, MainContentActivity.class);
        MemberProfileActivity profile = (MemberProfileActivity) AppFlow.start(new Intent(main, MemberProfileActivity.class)
                .putExtra("userKey", String.valueOf(i.pkey)).putExtra("randomKey", i.randomKey));
        // The button is tapped only after the profile request has returned 200 and the UI has had
        // a short idle to apply it.
        assertTrue(AppFlow.waitFor(() -> StubServerRunner.server().log().contains("POST /api/member/getprofile -> 200")));
        AppFlow.idle(300);
        profile.findViewById(R.id.rlDatingNow).performClick();

        AppFlow.waitForText("Post your date first, then Ivy Invite gets your invitation.");
        AppFlow.clickButton(profile.getString(R.string.general_confirm));
        Intent createIntent = AppFlow.nextStarted(profile);
        // isPopup and userPkey tell the create screen it is running for an invite to that member.
        assertTrue(createIntent.getBooleanExtra("isPopup", false));
        assertEquals(String.valueOf(i.pkey), createIntent.getStringExtra("userPkey"));
        DatingCreateActivity create = (DatingCreateActivity) AppFlow.start(createIntent);
        create.findViewById(R.id.rlTimeContainer).performClick();
        Dating.pick(create, "Weekday daytime");
        create.findViewById(R.id.rlLocationContainer).performClick();
        Dating.pick(create, "Taipei");
        AppFlow.tap(AppFlow.find(create.findViewById(R.id.fragment_recycler_view), "Movie", false, true));
        AppFlow.tap(create.findViewById(R.id.btnJoinEvent));

        AppFlow.waitForText("Your invitation has been sent to Ivy Invite.");
        AppFlow.clickButton(create.getString(R.string.general_confirm));
        // The screen is already finishing once the sent dialog is confirmed, so no further step
        // closes it.
        assertTrue(create.isFinishing());
        JSONArray mine = Dating.api(hal, "/api/Dating/GetMyDating", "page", "1").getJSONArray("datingData");
        assertEquals(1, mine.length());
        // The invite text joins kind, place and time, in that order, exactly as they were picked
        // above.
        assertTrue(chat.conversation(h.pkey, i.pkey).contains(h.pkey + ">" + i.pkey
                + ":text:Hal Invite invites you to a date: Movie / Taipei / Weekday daytime"));
    }
}
