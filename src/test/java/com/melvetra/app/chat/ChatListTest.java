/*
 * JUnit tests, run with StubServerRunner, of the conversation list on the chat tab. One test
 * checks the unread badge, a refresh triggered by a chat push handed straight to
 * MyFcmListenerService, mark-all-read confirmed through a dialog, and the selector's page switch.
 * The other starts from an empty inbox: suggested members are picked or unpicked, a greeting is
 * sent through UserBCChatActivity, and the list shows the new conversation once the main activity
 * receives that screen's result.
 */
package com.melvetra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatMemberListFragment;
import com.melvetra.app.content.activity.chat.ChatSelectFragment;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The conversation lists (unread counts, push refresh, mark all read) and greeting from the empty inbox. */
@RunWith(StubServerRunner.class)
public class ChatListTest {

    @Before
    public void setUp() {
        Chats.reset();
    }

    @Test
    public void listShowsUnreadRefreshesOnPushAndMarksAllRead() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.greet(bob, ann);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatMemberListFragment list = Chats.openChatTab(main);
        RecyclerView rows = list.getView().findViewById(R.id.fragment_recycler_view);
        View bobRow = Chats.rowWithText(rows, "Bob Wu");
        // The single greeting from Bob shows as an unread count of "1" on his row.
        assertEquals("1", ((TextView) bobRow.findViewById(R.id.tvChatMemberUnread)).getText().toString());

        // A chat push refreshes the list: a new member's greeting shows up.
        String cid = AppFlow.newMember("Cid Ho", "male");
        Chats.greet(cid, ann);
        // The push carries only the flag, and is delivered by calling the service's static handler
        // with the application context rather than through a real message.
        Bundle push = new Bundle();
        push.putString("isChatNotification", "1");
        MyFcmListenerService.onMessageReceived(RuntimeEnvironment.getApplication(), push);
        Chats.rowWithText(rows, "Cid Ho");
        // At least two messages are unread now: one greeting each from Bob and Cid.
        assertTrue(Chats.chat().unreadOf(Chats.member(ann).pkey) >= 2);

        // Mark all read, confirmed: the server and the rows show no unread message.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_as_read));
        AppFlow.clickButton(main.getString(R.string.general_confirm));
        assertTrue(AppFlow.waitFor(() -> Chats.chat().unreadOf(Chats.member(ann).pkey) == 0));
        assertTrue(AppFlow.waitFor(() -> Chats.rowWithText(rows, "Cid Ho").findViewById(R.id.tvChatMemberUnread).getVisibility() == View.GONE
                && Chats.rowWithText(rows, "Bob Wu").findViewById(R.id.tvChatMemberUnread).getVisibility() == View.GONE));

        // The selector's Dates tab turns to the page of date conversations.
        ChatSelectFragment select = AppFlow.fragment(main, ChatSelectFragment.class, -1);
        AppFlow.tap(AppFlow.find(select.getView().findViewById(R.id.selectorView), main.getString(R.string.chatlisting_datingmsg), false, true));
        // The Dates label moves the view pager to page 1.
        assertEquals(1, select.mViewPager.getCurrentItem());
    }

    @Test
    public void emptyInboxGreetsSuggestedMembers() throws Exception {
        String dan = AppFlow.newMember("Dan Ko", "male");
        String eve = AppFlow.newMember("Eve Ma", "female");
        String fay = AppFlow.newMember("Fay Su", "female");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(dan, MainContentActivity.class);
        ChatMemberListFragment list = Chats.openChatTab(main);
        View root = list.getView();
        // Dan has no conversations, so the empty view shows with the other new members, Eve and
        // Fay, as suggestions.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlEmptyView).getVisibility());
        RecyclerView grid = root.findViewById(R.id.chatMemberEmptyRecyclerView);
        Chats.rowWithText(grid, "Eve Ma");
        Chats.rowWithText(grid, "Fay Su");

        // Suggestions come picked; with none picked the button only says so.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) AppFlow.row(grid, i).performClick();
        AppFlow.idle(300);   // lets the greeting-right check answer
        root.findViewById(R.id.btnSendMsg).performClick();
        assertEquals(main.getString(R.string.chat_member_empty_send_error), ShadowToast.getTextOfLatestToast());

        Chats.rowWithText(grid, "Eve Ma").performClick();   // found again: the grid, laid out in the window, rebinds its cells
        root.findViewById(R.id.btnSendMsg).performClick();
        // Picking Eve alone and sending opens the greeting screen with comeFrom "0".
        Intent next = AppFlow.nextStarted(main);
        assertEquals(UserBCChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("comeFrom"));
        UserBCChatActivity greeting = (UserBCChatActivity) AppFlow.start(next);
        assertTrue(AppFlow.waitFor(() -> greeting.findViewById(R.id.btnSave).isEnabled()));
        Chats.later(1100);  // Save answers one second after the screen starts
        greeting.findViewById(R.id.btnSave).performClick();
        assertTrue(AppFlow.waitFor(greeting::isFinishing));
        int danKey = Chats.member(dan).pkey, eveKey = Chats.member(eve).pkey;
        // The greeting reaches only Eve, as one message starting "Hi!"; Fay, left unpicked, gets
        // nothing.
        assertEquals(1, Chats.chat().conversation(danKey, eveKey).size());
        assertEquals(0, Chats.chat().conversation(danKey, Chats.member(fay).pkey).size());   // not ticked
        assertTrue(Chats.chat().conversation(danKey, eveKey).get(0).startsWith(danKey + ">" + eveKey + ":text:Hi!"));
        // Back on the list, the greeted member is a conversation now.
        org.robolectric.Shadows.shadowOf(main).receiveResult(next, android.app.Activity.RESULT_OK, null);
        assertTrue(AppFlow.waitFor(() -> root.findViewById(R.id.sl).getVisibility() == View.VISIBLE));
        Chats.rowWithText(root.findViewById(R.id.fragment_recycler_view), "Eve Ma");
    }
}
