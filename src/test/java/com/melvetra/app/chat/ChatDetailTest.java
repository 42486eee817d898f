/*
 * JUnit tests, run with StubServerRunner, of the single-conversation chat screen. Each test
 * creates members with AppFlow and sets up chat state through the server API, in some cases by
 * changing Member fields in place. It then drives ChatDetailActivity and checks both the screen
 * and the server's stored conversation. Stored messages are compared as
 * "senderKey>receiverKey:type:text" strings. JSONResult.ok makes every setup call fail loudly on
 * refusal, and Chats.reset runs before each test.
 */
package com.melvetra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.chat.ChatDetailFragment;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.stubserver.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;

import java.time.LocalDate;
import java.util.List;

/** Reading and sending text (blank message, VIP alert, failed send), delete and report, block, system messages. */
@RunWith(com.melvetra.start.StubServerRunner.class)
public class ChatDetailTest {

    @Before
    public void setUp() {
        Chats.reset();
    }

    @Test
    public void readsOlderMessagesAndSendsText() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        // This leaves exactly one stored message between the two members, as blankMessageIsNotSent
        // shows by counting the conversation afterwards.
        Chats.greet(bob, ann);
        Member a = Chats.member(ann), b = Chats.member(bob);
        // Ann's first message plus Bob's 25 replies, with the greeting, make 27 messages: 1 + 1 +
        // 25.
        JSONResult.ok(Chats.api(ann, "/api/Chat/Add", "randomKey", b.randomKey, "localKey", "k0", "type", "text",
                "IsSuperMsg", "False", "message", "Hi Bob"));
        for (int i = 1; i <= 25; i++) {
            JSONResult.ok(Chats.api(bob, "/api/Chat/Add", "randomKey", a.randomKey, "localKey", "k" + i, "type", "text",
                    "IsSuperMsg", "False", "message", "Message " + i));
        }
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Bob Wu");
        RecyclerView list = Chats.messages(detail);
        // Only the first page of 20 is loaded at first, and it includes the newest message.
        assertEquals(20, list.getAdapter().getItemCount());
        Chats.rowWithText(list, "Message 25");

        // Scrolling to the top loads the older page.
        list.scrollToPosition(0);
        // Each poll nudges the list upward from the top, which keeps triggering the older-page
        // load until all 27 messages are shown.
        assertTrue(AppFlow.waitFor(() -> {
            list.scrollBy(0, -1);
            return list.getAdapter().getItemCount() == 27;
        }));

        // The text is sent with surrounding spaces, and the stored text is expected to be trimmed
        // to "Hello Bob".
        Chats.send(detail, "  Hello Bob  ");
        assertTrue(AppFlow.waitFor(() -> {
            List<String> conv = Chats.chat().conversation(a.pkey, b.pkey);
            // Only the newest stored entry is checked, and its sender must be Ann.
            return conv.get(conv.size() - 1).equals(a.pkey + ">" + b.pkey + ":text:Hello Bob");
        }));
        assertTrue(AppFlow.waitFor(() -> Chats.input(detail).isEmpty()));
        Chats.rowWithText(list, "Hello Bob");
    }

    @Test
    public void blankMessageIsNotSent() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.greet(bob, ann);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Bob Wu");
        int rows = Chats.messages(detail).getAdapter().getItemCount();
        // The text is only spaces; the idle period gives any send time to happen before both the
        // row count and the stored conversation are checked unchanged.
        Chats.send(detail, "   ");
        AppFlow.idle(500);
        assertEquals(rows, Chats.messages(detail).getAdapter().getItemCount());
        // The single stored message is the greeting from setUp's greet call, so nothing was added.
        assertEquals(1, Chats.chat().conversation(Chats.member(ann).pkey, Chats.member(bob).pkey).size());
    }

    @Test
    public void memberWithoutTheRightGetsTheVipAlert() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member b = Chats.member(bob);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        // There is no greeting, so no list row exists and the chat screen is opened with a
        // hand-built intent carrying the key, member key and name.
        Intent intent = new Intent(main, ChatDetailActivity.class);
        intent.putExtra("randomKey", b.randomKey);
        intent.putExtra("memberKey", String.valueOf(b.pkey));
        intent.putExtra("memberName", b.name);
        ChatDetailActivity detail = Chats.loaded(AppFlow.start(intent));
        Chats.send(detail, "Hi Bob");
        // The send is diverted to PaymentPlanActivity with comeFrom 4, and nothing reaches the
        // stored conversation.
        Intent vip = AppFlow.nextStarted(detail);
        assertEquals(PaymentPlanActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(4, vip.getIntExtra("comeFrom", 0));
        assertTrue(Chats.chat().conversation(Chats.member(ann).pkey, b.pkey).isEmpty());
        // The server refuses the same send made directly.
        org.json.JSONObject r = Chats.api(ann, "/api/Chat/Add", "randomKey", b.randomKey, "localKey", "x1", "type", "text",
                "IsSuperMsg", "False", "message", "Hi Bob");
        // Sent directly, the same message is refused with result "0" and redirectActionType 1.
        assertEquals("0", r.getString("result"));
        assertEquals(1, r.getInt("redirectActionType"));
    }

    /** A message written as a VIP whose VIP has lapsed, unanswered: locked to the reader, not sent to the writer. */
    @Test
    public void messageOfALapsedRightIsLockedAndNotSent() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member a = Chats.member(ann), b = Chats.member(bob);
        // The VIP date lies ahead while the message is sent and is moved to yesterday before
        // either member views it, so the message was accepted but the right has since lapsed.
        a.vipUntil = LocalDate.now().plusDays(30);
        JSONResult.ok(Chats.api(ann, "/api/Chat/Add", "randomKey", b.randomKey, "localKey", "k1", "type", "text",
                "IsSuperMsg", "False", "message", "Dinner on Friday?"));
        a.vipUntil = LocalDate.now().minusDays(1);

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(bob, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Ann Lin");
        View locked = Chats.rowWithText(Chats.messages(detail), "Dinner on Friday?");
        assertTrue(AppFlow.find(locked, detail.getString(R.string.chat_unlock_msg), false, true) != null);
        // Tapping the lock on the reader's side starts PaymentPlanActivity.
        locked.findViewById(R.id.alert_layout).performClick();
        assertEquals(PaymentPlanActivity.class.getName(), AppFlow.nextStarted(detail).getComponent().getClassName());

        Activity annMain = AppFlow.startSignedIn(ann, MainContentActivity.class);
        // The writer has no conversation row for an unanswered message either, so Ann's screen is
        // opened by hand.
        Intent intent = new Intent(annMain, ChatDetailActivity.class);
        intent.putExtra("randomKey", b.randomKey);
        intent.putExtra("memberKey", String.valueOf(b.pkey));
        intent.putExtra("memberName", b.name);
        ChatDetailActivity annDetail = Chats.loaded(AppFlow.start(intent));
        View notSent = Chats.rowWithText(Chats.messages(annDetail), "Dinner on Friday?");
        assertTrue(AppFlow.find(notSent, annDetail.getString(R.string.chat_msg_not_sent_become_vip_2), false, true) != null);
    }

    @Test
    public void failedSendIsKeptForResend() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.greet(bob, ann);
        Member a = Chats.member(ann), b = Chats.member(bob);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Bob Wu");
        // Bob reports Ann only after her chat screen has loaded, so the screen opens normally and
        // the report takes effect at send time.
        JSONResult.ok(Chats.api(bob, "/api/ReportUser/Add", "userKey", String.valueOf(a.pkey), "reason", "0"));

        Chats.send(detail, "Are you there?");
        AppFlow.waitForText("does not accept your messages");
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        // After the failure is confirmed, the text stays in the input and the server still holds
        // only the greeting.
        assertEquals("Are you there?", Chats.input(detail));
        assertEquals(1, Chats.chat().conversation(a.pkey, b.pkey).size());

        JSONResult.ok(Chats.api(bob, "/api/ReportUser/Remove", "userKey", String.valueOf(a.pkey)));
        // Once the report is removed, the send button sends the kept text; the stored count
        // reaches 2 and the input clears.
        detail.findViewById(R.id.ivChatBtn).performClick();
        assertTrue(AppFlow.waitFor(() -> Chats.chat().conversation(a.pkey, b.pkey).size() == 2));
        assertTrue(AppFlow.waitFor(() -> Chats.input(detail).isEmpty()));
    }

    @Test
    public void deletesConversationThenReports() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.greet(bob, ann);
        Member a = Chats.member(ann), b = Chats.member(bob);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Bob Wu");
        ChatDetailFragment f = AppFlow.fragment(detail, ChatDetailFragment.class, -1);
        // Selecting action_options opens the panel that holds tvRemoveMsg.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_options));
        f.getView().findViewById(R.id.tvRemoveMsg).performClick();
        // This first confirm deletes the conversation. The report prompt then follows, is
        // confirmed, and the "Harassment" choice is logged by the server as reason 3.
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        AppFlow.waitForText(detail.getString(R.string.chat_report_confirm));
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        Chats.pickReason(detail, "Harassment");
        assertTrue(AppFlow.waitFor(() -> com.melvetra.start.StubServerRunner.server().log()
                .contains("Member " + a.pkey + " reported member " + b.pkey + " (reason 3)")));
        // After the server's thanks, the screen finishes and returns action "RemoveConversation".
        // The listing with showType 3 no longer includes Bob.
        AppFlow.clickButton(detail.getString(R.string.general_confirm));   // the server's thanks
        assertTrue(AppFlow.waitFor(detail::isFinishing));
        assertEquals("RemoveConversation", org.robolectric.Shadows.shadowOf(detail).getResultIntent().getStringExtra("action"));
        org.json.JSONObject list = Chats.api(ann, "/api/Chat/MemberListing", "showType", "3", "page", "1");
        assertFalse(list.getJSONArray("memberDatas").toString().contains("Bob Wu"));
    }

    @Test
    public void blocksFromTheMenu() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.greet(bob, ann);
        Member a = Chats.member(ann), b = Chats.member(bob);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Bob Wu");
        ChatDetailFragment f = AppFlow.fragment(detail, ChatDetailFragment.class, -1);
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_block));
        AppFlow.waitForText(detail.getString(R.string.chat_block_user_msg));
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        // The block is checked on the server-side Member object in place.
        assertTrue(AppFlow.waitFor(() -> a.blocked.contains(b.pkey)));
        AppFlow.waitForText(detail.getString(R.string.chat_report_confirm));
        // Even when the report prompt is cancelled, the log still holds a reason-0 report from Ann
        // about Bob.
        AppFlow.clickButton(detail.getString(R.string.general_cancel));
        assertTrue(f.isBlocked());
        assertTrue(com.melvetra.start.StubServerRunner.server().log().contains("Member " + a.pkey + " reported member " + b.pkey + " (reason 0)"));
    }

    @Test
    public void systemMessageLinkOpensItsScreen() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.greet(bob, ann);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Service Team");
        // The system conversation hides the input row entirely.
        assertEquals(View.GONE, detail.findViewById(R.id.rlInput).getVisibility());
        View row = Chats.rowWithText(Chats.messages(detail), "Set up a greeting");
        row.findViewById(R.id.alert_layout).performClick();
        Intent next = AppFlow.nextStarted(detail);
        assertEquals(UserBCChatActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Asserts a resultDict says result "1". */
    static final class JSONResult {
        static void ok(org.json.JSONObject r) throws Exception {
            // A missing result reads as an empty string through optString, so it fails here too.
            if (!"1".equals(r.optString("result"))) throw new AssertionError("refused: " + r);
        }
    }
}
