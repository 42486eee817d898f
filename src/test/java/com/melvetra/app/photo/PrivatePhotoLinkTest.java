/*
 * Opens a private-photo link that was sent through the chat API by tapping it inside
 * ChatDetailActivity. A link the server issued closes the chat and shows the sender's photo
 * unlocked on the main screen's private tab, and no unlock is spent. A made-up code instead opens
 * ErrorMessageDialog and leaves the chat open. The tap is built from touch events at the link's
 * on-screen position, so the app's own handling of the link runs. DataLoader's static instance is
 * reset so that each test's main screen loads its own feed.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;


import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.PrivatePhotoListingFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.dialog.ErrorMessageDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.profile.Profiles;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.RewardApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

/** A private-photo link received in chat opens the sender's private photos. */
@RunWith(StubServerRunner.class)
public class PrivatePhotoLinkTest {

    @Before
    public void resetLoader() {
        // Sets the private static sDataLoader to null so the next load starts from scratch and
        // does not reuse the feed of the previous test.
        ReflectionHelpers.setStaticField(DataLoader.class, "sDataLoader", null);
    }

    /** Opens the conversation with the member and taps the link in the message showing it. */
    private static ChatDetailActivity tapLinkInChat(Activity main, String otherEmail, String url) {
        com.melvetra.stubserver.Member other = Profiles.serverMember(otherEmail);
        Intent intent = new Intent(main, ChatDetailActivity.class);
        // The conversation is opened with the other member's randomKey, pkey as a string, and
        // name, all taken from the stub server's record.
        intent.putExtra("randomKey", other.randomKey);
        intent.putExtra("memberKey", String.valueOf(other.pkey));
        intent.putExtra("memberName", other.name);
        ChatDetailActivity chat = (ChatDetailActivity) AppFlow.start(intent);
        // Waits until the message is both shown and laid out, because getLayout returns null
        // before layout and the offset math below needs it.
        assertTrue(AppFlow.waitFor(() -> AppFlow.shownText(url) != null && AppFlow.shownText(url).getLayout() != null));
        TextView message = AppFlow.shownText(url);
        Layout layout = message.getLayout();
        // Two characters into the URL is a point inside the link rather than on its first edge;
        // for example, if the URL starts at offset 10, at is 12 and line is the layout line that
        // holds offset 12.
        int at = message.getText().toString().indexOf(url) + 2, line = layout.getLineForOffset(at);
        float x = layout.getPrimaryHorizontal(at) + message.getTotalPaddingLeft();
        // y is the vertical middle of that line; adding the total paddings turns layout positions
        // into the view coordinates that touch events use.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + message.getTotalPaddingTop();
        // A DOWN followed by an UP at the same point is the pair that makes a click on a link;
        // both use time 0 and meta state 0.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            message.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Any started activity here means the tap left the app instead of being handled inside it.
        assertNull("the link opened the browser", shadowOf(chat).peekNextStartedActivity());
        return chat;
    }

    /** Sends the text as the member's chat message to the other (a VIP may write first). */
    private static void send(String fromEmail, String toEmail, String text) throws Exception {
        // Thirty days ahead keeps the sender's VIP active for the whole test.
        Profiles.serverMember(fromEmail).vipUntil = LocalDate.now().plusDays(30);
        // localKey is the fixed value "k1"; each test sends only one message.
        JSONObject sent = AppFlow.api("/api/Chat/Add", Profiles.token(fromEmail), "randomKey", Profiles.serverMember(toEmail).randomKey,
                "message", text, "type", "text", "localKey", "k1").getJSONObject("resultDict");
        // The response JSON is used as the failure message, so a refused send shows the server's
        // reason.
        assertEquals(sent.toString(), "1", sent.getString("result"));
    }

    @Test
    public void linkOpensTheSendersPrivatePhotos() throws Exception {
        String her = PrivatePhotoTest.ownerWithPrivatePhoto("Cat");
        String me = AppFlow.newMember("Dan", "male");
        // The owner's link comes from the server itself, so its code is one the server has issued.
        String link = AppFlow.api("/api/Photo/GetPrivatePhotoLink", Profiles.token(her)).getJSONObject("resultDict").getString("privatePhotoLink");
        send(her, me, link);
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        ChatDetailActivity chat = tapLinkInChat(main, her, link);

        // The chat finishing shows that the link was handled inside the app.
        assertTrue(AppFlow.waitFor(chat::isFinishing));
        PrivatePhotoListingFragment tab = PrivatePhotoTest.privateTab(main);
        Photo photo = PrivatePhotoTest.photoOf(PrivatePhotoTest.rows(tab), her);
        assertFalse(photo.mIsHide);
        // A new member starts with no unlocks, and both the server's quota and AppGlobal stay at
        // zero; so the photo was shown through the link, not through an unlock.
        assertEquals(0, RewardApi.of(StubServerRunner.server()).unlockQuota(Profiles.serverMember(me).pkey));
        assertEquals(0, AppGlobal.unlockQuotaLeft);
    }

    @Test
    public void unknownLinkShowsTheError() throws Exception {
        String her = AppFlow.newMember("Eda", "female");
        String me = AppFlow.newMember("Fin", "male");
        // The link has the stub server's own address and path but a code the server never issued.
        String link = StubServerRunner.server().baseUrl() + "/photo/private?code=nonsense";
        send(her, me, link);
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        ChatDetailActivity chat = tapLinkInChat(main, her, link);

        Intent error = AppFlow.nextStarted(chat);
        assertEquals(ErrorMessageDialog.class.getName(), error.getComponent().getClassName());
        assertEquals("Link not valid", error.getStringExtra("title"));
        assertFalse(chat.isFinishing());
        // OK and Close each close the message.
        for (int label : new int[] {R.string.general_confirm, R.string.general_close}) {
            Activity dialog = AppFlow.start(error);
            assertTrue(AppFlow.shows("Link not valid"));
            AppFlow.tap(AppFlow.find(dialog.getWindow().getDecorView(), dialog.getString(label), true, true));
            assertTrue(dialog.isFinishing());
        }
    }
}
