/*
 * Delivers pushes the way Firebase Messaging does, by creating MyFcmListenerService under
 * Robolectric and passing it a RemoteMessage, and then checks the visible effects: the chat list
 * reloads, the chat tab badge shows the server's unread count, and the in-app banner obeys its
 * ignore rules. Real messages are first stored through the stub server's /api/Chat/Add by a VIP
 * sender, so the reload that a push triggers finds data that matches it. Shared singletons (the
 * badge helper, the listing cache and the banner's ignore flags) are reset around each test
 * because they outlive it.
 */
package com.melvetra.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.InAppNotification.InAppNotificationHelper;
import com.melvetra.app.framework.fcm.MyFcmListenerService;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.settings.Screens;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDate;

/** Push messages (MyFcmListenerService to its listeners), the in-app banner and the unread badges. */
@RunWith(StubServerRunner.class)
public class PushTest {

    /** The app's singletons outlive a test; each test starts as after a logout. */
    @Before
    public void resetSharedState() {
        // Zeroing the chat unread count means a badge left by an earlier test cannot already show
        // the expected number.
        BadgeReloadHelper.SharedHelper().mChatUnreadCount = 0;
        DataLoader.clearListingType();
    }

    @After
    public void quietBannerRules() {
        // Clears the ignore-all flag even when inAppBannerFollowsItsIgnoreRules fails between
        // setIgnoreAll and removeIgnoreAll, so later tests still see banners.
        InAppNotificationHelper.removeIgnoreAll();
    }

    /**
     * Returns the stub server's record for a member, a different type from the app's Member model
     * of the same simple name.
     */
    private static com.melvetra.stubserver.Member server(String email) {
        return StubServerRunner.server().settings().member(email);
    }

    /** A VIP member (who may write first) sends a chat message to the member with toEmail. */
    private static void message(String fromEmail, String toEmail, String text) throws Exception {
        // Makes the sender VIP for 30 days from today on the server, which is what lets them write
        // first.
        server(fromEmail).vipUntil = LocalDate.now().plusDays(30);
        // Logs the sender in through the API, independently of the member signed in to the app.
        String token = AppFlow.login(fromEmail).getString("access_token");
        // The recipient is addressed by their randomKey; localKey takes System.nanoTime so that
        // each message, including two sent in one test, gets its own key.
        JSONObject reply = AppFlow.api("/api/Chat/Add", token, "randomKey", server(toEmail).randomKey,
                "message", text, "type", "text", "localKey", "k" + System.nanoTime());
        // Fails, with the whole reply as the message, unless resultDict.result is "1".
        assertEquals(reply.toString(), "1", reply.getJSONObject("resultDict").getString("result"));
    }

    /** Hands the running service a push the way Firebase Messaging does, as a RemoteMessage. */
    private static void push(RemoteMessage message) {
        // A fresh service is used per push: create() runs onCreate, and destroy() ends it
        // afterwards, so nothing carries over inside the service from one push to the next.
        ServiceController<MyFcmListenerService> service = Robolectric.buildService(MyFcmListenerService.class).create();
        service.get().onMessageReceived(message);
        service.destroy();
    }

    /**
     * Carries only the data fields of a chat push: the flag, the sender's server pkey as
     * memberKey, the sender's name and the text.
     */
    private static RemoteMessage chatPush(String fromEmail, String text) {
        return new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                .addData("isChatNotification", "1")
                .addData("memberKey", String.valueOf(server(fromEmail).pkey))
                .addData("memberName", server(fromEmail).name)
                .addData("message", text)
                .build();
    }

    private static boolean chatListShows(String name) {
        // Reads the app's cached all-member chat listing rather than views, so the check holds
        // whether or not rows are laid out.
        DataObject data = DataLoader.SharedLoader(RuntimeEnvironment.getApplication()).getDataWithKey("ChatListing_AllMember");
        // No data, or no list yet, counts as not shown.
        if (data == null || data.mListingData == null) return false;
        for (Object o : data.mListingData) if (o instanceof Member && name.equals(((Member) o).mName)) return true;
        return false;
    }

    @Test
    public void chatPushReloadsTheOpenChatList() throws Exception {
        String amy = AppFlow.newMember("Amy Push", "female");
        String ben = AppFlow.newMember("Ben Push", "male");
        AppFlow.startSignedIn(amy, MainContentActivity.class);
        MainContentActivity.showChatView(0);
        // Waits until the first load has finished and no request is running, so the push later
        // causes a new load instead of joining the first one.
        assertTrue(AppFlow.waitFor(() -> {
            DataObject d = DataLoader.SharedLoader(RuntimeEnvironment.getApplication()).getDataWithKey("ChatListing_AllMember");
            return d != null && d.mIsLoaded && !d.mIsRequesting;
        }));
        // Ben has not written yet, so he must be absent before the push.
        assertFalse(chatListShows("Ben Push"));

        // The message is stored on the server before the push, so the reload the push triggers
        // finds Ben.
        message(ben, amy, "Hello Amy");
        push(chatPush(ben, "Hello Amy"));

        assertTrue(AppFlow.waitFor(() -> chatListShows("Ben Push")));
    }

    @Test
    public void unreadCountsReachTheChatTabBadge() throws Exception {
        String cleo = AppFlow.newMember("Cleo Push", "female");
        String dan = AppFlow.newMember("Dan Push", "male");
        Activity main = AppFlow.startSignedIn(cleo, MainContentActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabMain);

        // The check is relative to what the server counted before these two messages.
        int before = StubServerRunner.server().chat().unreadOf(server(cleo).pkey);

        message(dan, cleo, "One");
        message(dan, cleo, "Two");
        // For example, a baseline of 0 gives 2; only one push follows for two messages, so the
        // badge must show the server's number, not a count of pushes.
        int unread = StubServerRunner.server().chat().unreadOf(server(cleo).pkey);
        assertEquals(before + 2, unread);
        push(chatPush(dan, "Two"));

        assertTrue(AppFlow.waitFor(() -> {
            // The badge may not exist until a count arrives, hence the null check.
            BadgeDrawable badge = tabs.getTabAt(1).getBadge();
            return badge != null && badge.isVisible() && badge.getNumber() == unread;
        }));
    }

    @Test
    public void inAppBannerFollowsItsIgnoreRules() throws Exception {
        String eve = AppFlow.newMember("Eve Push", "female");
        String finn = AppFlow.newMember("Finn Push", "male");
        AppFlow.startSignedIn(eve, MainContentActivity.class);
        // The ignore rules take the pkey as a string, the same form chatPush sends in memberKey.
        String finnKey = String.valueOf(server(finn).pkey);

        push(chatPush(finn, "First note"));
        // With no rule set, the banner shows; this is the baseline for the next steps.
        assertTrue(AppFlow.shows("First note"));

        // The open conversation with Finn silences his pushes (ChatDetailActivity onResume/onPause).
        InAppNotificationHelper.setIgnorePkey(finnKey);
        push(chatPush(finn, "Second note"));
        assertFalse(AppFlow.shows("Second note"));
        // Removed straight away, so the ignore-all step below tests only its own rule.
        InAppNotificationHelper.removeIgnorePkey(finnKey);

        // A payment screen silences every push (PaymentPlanActivity).
        InAppNotificationHelper.setIgnoreAll();
        push(chatPush(finn, "Third note"));
        assertFalse(AppFlow.shows("Third note"));
        // Cleared here as well as in quietBannerRules, so the last push runs with every rule
        // lifted.
        InAppNotificationHelper.removeIgnoreAll();

        push(chatPush(finn, "Fourth note"));
        assertTrue(AppFlow.shows("Fourth note"));
    }
}
