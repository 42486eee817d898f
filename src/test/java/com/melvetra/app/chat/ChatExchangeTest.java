/*
 * JUnit tests, run with StubServerRunner, of chat features beyond plain text. They cover answering
 * a date invitation from its chat row, asking for a contact from the chat list's long-press popup,
 * and setting up the automatic greeting from settings. Each test prepares members and server state
 * through the API. It then drives the screens and checks the last stored conversation entry, in
 * "senderKey>receiverKey:type:text" form, or the server's saved settings.
 */
package com.melvetra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.chat.ChatMemberListFragment;
import com.melvetra.app.content.activity.contactInfo.ContactExchangePopup;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.content.activity.userbcchat.UserBCChatActivity;
import com.melvetra.stubserver.Member;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Answering a date invitation in chat, contact exchange, the automatic greeting. */
@RunWith(com.melvetra.start.StubServerRunner.class)
public class ChatExchangeTest {

    @Before
    public void setUp() {
        Chats.reset();
    }

    @Test
    public void answersADateInvitationInChat() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member a = Chats.member(ann), b = Chats.member(bob);
        // Bob creates a date and then invites Ann; the invitation shows in Ann's chat with reply
        // options.
        JSONObject created = Chats.api(bob, "/api/Dating/Create", "location", "taipei", "eventID", "2", "time", "4",
                "isInvite", "false", "content", "Night market dinner?");
        assertEquals("1", created.optString("result"));
        // The invite call sends no date key, so it relies on the date Bob created just before.
        JSONObject invited = Chats.api(bob, "/api/Dating/Invite", "userPkey", String.valueOf(a.pkey));
        assertEquals("1", invited.optString("result"));

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatDetailActivity detail = Chats.openChat(main, Chats.openChatTab(main), "Bob Wu");
        RecyclerView list = Chats.messages(detail);
        View options = Chats.rowWithText(list, detail.getString(R.string.chat_dating_reply_option_yes));
        // Option 1 is the accepting reply. Once confirmed, it is stored as a plain text message
        // from Ann with fixed wording.
        options.findViewById(R.id.viewDatingReplyOption1).performClick();
        AppFlow.clickButton(detail.getString(R.string.general_confirm));   // "Accept the invitation?"
        assertTrue(AppFlow.waitFor(() -> {
            List<String> conv = Chats.chat().conversation(a.pkey, b.pkey);
            return conv.get(conv.size() - 1).equals(a.pkey + ">" + b.pkey + ":text:Yes, I'd love to!");
        }));
        Chats.rowWithText(list, "Yes, I'd love to!");
    }

    @Test
    public void asksForAContactFromTheChatList() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member a = Chats.member(ann), b = Chats.member(bob);
        // Ann's verified phone and Bob's uploaded photo are set up before the app starts, so both
        // are present when the popup loads.
        Chats.verifyPhone(ann, "912345603");
        AppFlow.uploadPhoto(AppFlow.login(bob).getString("access_token"));   // the popup shows his photo
        Chats.greet(bob, ann);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        ChatMemberListFragment list = Chats.openChatTab(main);
        // A long press on Bob's row, not a tap, starts ContactExchangePopup; the test starts that
        // intent itself.
        Chats.rowWithText(list.getView().findViewById(R.id.fragment_recycler_view), "Bob Wu").performLongClick();
        Intent next = AppFlow.nextStarted(main);
        assertEquals(ContactExchangePopup.class.getName(), next.getComponent().getClassName());
        Activity popup = AppFlow.start(next);
        ViewGroup icons = popup.findViewById(R.id.contactInfoContainer);
        icons.getChildAt(0).findViewById(R.id.ivContactIcon).performClick();   // Line
        assertTrue(AppFlow.waitFor(() -> {
            List<String> conv = Chats.chat().conversation(a.pkey, b.pkey);
            return conv.get(conv.size() - 1).equals(a.pkey + ">" + b.pkey + ":text:Ann Lin would like your Line.");
        }));
        // Once the request is confirmed, the icon loses its click listener, so it cannot be asked
        // for twice. The popup's result then reports "2" under "Line".
        AppFlow.clickButton(popup.getString(R.string.general_confirm));
        assertTrue(AppFlow.waitFor(() -> !((ViewGroup) popup.findViewById(R.id.contactInfoContainer)).getChildAt(0)
                .findViewById(R.id.ivContactIcon).hasOnClickListeners()));
        popup.finish();
        assertEquals("2", org.robolectric.Shadows.shadowOf(popup).getResultIntent().getStringExtra("Line"));
    }

    @Test
    public void setsUpTheAutomaticGreetingFromSettings() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        Activity settings = AppFlow.start(new Intent(main, SettingsActivity.class));
        View row = settings.findViewById(R.id.tvEmailContent_1);
        // The settings row becomes visible only after the settings have loaded, so the click waits
        // for it.
        assertTrue(AppFlow.waitFor(() -> row.getVisibility() == View.VISIBLE));
        row.performClick();
        Intent next = AppFlow.nextStarted(settings);
        // From settings, the greeting screen receives comeFrom "-1" as a String extra.
        assertEquals("-1", next.getStringExtra("comeFrom"));
        UserBCChatActivity greeting = (UserBCChatActivity) AppFlow.start(next);
        assertTrue(AppFlow.waitFor(() -> greeting.findViewById(R.id.btnSave).isEnabled()));
        greeting.findViewById(R.id.rlListing).performClick();
        // Picking the template appends its text to the fixed greeting opening, as the preview text
        // shows.
        Chats.pickReason(greeting, "Coffee or tea?");
        assertEquals("Hey, nice to meet you here! Coffee or tea?",
                ((android.widget.TextView) greeting.findViewById(R.id.ivSelectedValue)).getText().toString());
        // These toggle the two switches whose effect is checked afterwards; the server must end
        // with usedByUserBCChat true.
        greeting.findViewById(R.id.scUsedByBC).performClick();
        greeting.findViewById(R.id.scUsedByYN).performClick();
        greeting.findViewById(R.id.btnSave).performClick();
        AppFlow.waitForText(greeting.getString(R.string.DatingEvent_AlertMsg_Saved));
        AppFlow.clickButton(greeting.getString(R.string.general_confirm));
        assertTrue(greeting.isFinishing());
        JSONObject setting = Chats.api(ann, "/api/UserBCChat/GetSetting").getJSONObject("userBCChat");
        // The saved choice comes back from the server as templateKey "3".
        assertEquals("3", setting.getString("templateKey"));
        assertTrue(setting.getBoolean("usedByUserBCChat"));

        // Set to go out with likes, the greeting reaches the member Ann likes.
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member a = Chats.member(ann), b = Chats.member(bob);
        // Ann gets a photo before her like is sent. The like is a YesNo click with isYes true, and
        // it produces exactly one stored message to Bob: the chosen greeting.
        AppFlow.uploadPhoto(AppFlow.login(ann).getString("access_token"));
        ChatDetailTest.JSONResult.ok(Chats.api(ann, "/api/YesNo/Click", "userKey", String.valueOf(b.pkey), "isYes", "true", "isFrom", "false"));
        assertEquals(List.of(a.pkey + ">" + b.pkey + ":text:Hey, nice to meet you here! Coffee or tea?"),
                Chats.chat().conversation(a.pkey, b.pkey));
    }
}
