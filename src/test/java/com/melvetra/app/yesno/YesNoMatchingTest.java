/*
 * Tests yes/no matching from the main screen's tab against the StubServerRunner server: a like
 * that answers another's like, switching the cards to the grid, the heart on a profile, and the
 * page of matches. Each test makes members on the server with YesNoTestSupport.member, sets up
 * likes through the API where needed, narrows the deck with filterAge, and then starts
 * MainContentActivity signed in as one member. setUp resets the app's singletons so that no deck
 * or helper from an earlier test is reused, and sets a daily yes limit of 20 so the limit never
 * stops these likes.
 */
package com.melvetra.app.yesno;

import static com.melvetra.app.yesno.YesNoTestSupport.advance;
import static com.melvetra.app.yesno.YesNoTestSupport.filterAge;
import static com.melvetra.app.yesno.YesNoTestSupport.likeButton;
import static com.melvetra.app.yesno.YesNoTestSupport.member;
import static com.melvetra.app.yesno.YesNoTestSupport.startMain;
import static com.melvetra.app.yesno.YesNoTestSupport.started;
import static com.melvetra.start.StubServerRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.chat.ChatRecommendActivity;
import com.melvetra.app.content.activity.matchedMember.ChatMatchedMemberListAdapter;
import com.melvetra.app.content.activity.matchedMember.ChatMatchedMemberListFragment;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.yesno.YesNoFragment;
import com.melvetra.app.content.activity.yesno.YesNoSelectFragment;
import com.melvetra.app.yesno.YesNoTestSupport.Mem;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Yes/no matching from the main screen's yes/no tab against the stand-in server. */
@RunWith(StubServerRunner.class)
public class YesNoMatchingTest {

    @Before
    public void setUp() throws Exception {
        YesNoTestSupport.resetSingletons();
        server().yesNo().setDailyYesLimit(20);
    }

    /** A like on a card answering the other's like makes a match; matched, a non-VIP may write from the popup. */
    @Test
    public void likeOnCardMakesMatchAndMatchPopupOpensChat() throws Exception {
        Mem me = member("Tom", "male", "1981-02-02", true);
        // Born January 1, 46 years before the current year, she is 46 now, the only age
        // filterAge(46, 46) lets through.
        Mem bea = member("Bea", "female", (java.time.Year.now().getValue() - 46) + "-01-01", true);
        // She likes the member first, so his like on her card completes a match.
        AppFlow.api("/api/YesNo/Click", bea.token, "userKey", me.pkey, "isYes", "true", "isFrom", "false");
        filterAge(46, 46);

        MainContentActivity main = startMain(me);
        likeButton(main).performClick();
        YesNoTestSupport.fireBatchTimer(); // a lone swipe goes out after yesNoSendInterval
        // The match is read from the server's record and polled for, because the batch is sent
        // asynchronously.
        assertTrue(AppFlow.waitFor(() -> server().yesNo().isMatch(Integer.parseInt(me.pkey), Integer.parseInt(bea.pkey))));

        Intent popup = started(main, ChatRecommendActivity.class);
        assertNotNull("match popup", popup);
        // With canSentMsg true, the popup lets him write even without VIP.
        assertTrue(popup.getBooleanExtra("canSentMsg", false));
        ChatRecommendActivity recommend = (ChatRecommendActivity) AppFlow.start(popup);
        recommend.findViewById(R.id.btnChat).performClick();
        Intent chat = started(recommend, ChatDetailActivity.class);
        // The chat is opened for her, identified by her randomKey.
        assertEquals(bea.randomKey, chat.getStringExtra("randomKey"));
    }

    /** The toolbar action switches cards to grid and saves the type on the server; the next start opens the grid. */
    @Test
    public void switchToGridIsSavedOnServer() throws Exception {
        Mem me = member("Sam", "male", "1990-02-02", true);
        MainContentActivity main = startMain(me);
        YesNoFragment yesNo = AppFlow.fragment(main, YesNoFragment.class, -1);
        androidx.viewpager.widget.ViewPager pages = yesNo.getView().findViewById(R.id.pager);
        // Page 0 of the pager shows the cards.
        assertEquals(0, pages.getCurrentItem());

        shadowOf(main).clickMenuItem(R.id.action_yesno);
        // The toolbar action moves the pager to page 1 at once. Saving is asynchronous, so the
        // test polls until the server records listing type 0 for the member.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(AppFlow.waitFor(() -> server().yesNo().listingTypeOf(Integer.parseInt(me.pkey)) == 0));

        // The singletons are reset before the second start, so page 1 there can only come from the
        // type saved on the server.
        YesNoTestSupport.resetSingletons();
        MainContentActivity again = startMain(me);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) AppFlow.fragment(again, YesNoFragment.class, -1).getView().findViewById(R.id.pager)).getCurrentItem());
    }

    /** The heart on a member's profile sends a like. */
    @Test
    public void heartOnProfileSendsLike() throws Exception {
        Mem me = member("Ray", "male", "1990-03-03", true);
        Mem cleo = member("Cleo", "female", "1990-04-04", true);
        MainContentActivity main = startMain(me);

        Intent intent = new Intent(main, MemberProfileActivity.class);
        intent.putExtra("randomKey", cleo.randomKey);
        intent.putExtra("userKey", cleo.pkey);
        MemberProfileActivity profile = (MemberProfileActivity) AppFlow.start(intent);
        View heart = profile.findViewById(R.id.ivLike);
        // Tapped until the profile has loaded and the like went out (the helper sends one).
        assertTrue(AppFlow.waitFor(() -> {
            heart.performClick();
            // Each try advances the clock 1100 ms, so a delayed send runs before the server is
            // asked.
            advance(1100);
            // clickOf is null until a click is recorded, and Boolean.TRUE.equals treats that null
            // as not yet.
            return Boolean.TRUE.equals(server().yesNo().clickOf(Integer.parseInt(me.pkey), Integer.parseInt(cleo.pkey)));
        }));
    }

    /** Page 1 of the yes/no tab lists the matches; past the free ones they are blurred and open the VIP offer. */
    @Test
    public void matchedMembersPageListsMatchesAndBlursPastFree() throws Exception {
        Mem me = member("Max", "male", "1990-05-05", true);
        for (int i = 0; i < 4; i++) {
            Mem m = member("Match" + i, "female", "1992-01-01", true);
            // Likes in both directions make each of the four a match.
            AppFlow.api("/api/YesNo/Click", m.token, "userKey", me.pkey, "isYes", "true", "isFrom", "false");
            AppFlow.api("/api/YesNo/Click", me.token, "userKey", m.pkey, "isYes", "true", "isFrom", "false");
        }
        MainContentActivity main = startMain(me);
        AppFlow.fragment(main, YesNoSelectFragment.class, -1);
        shadowOf(main).clickMenuItem(R.id.action_matched);

        ChatMatchedMemberListFragment matched = AppFlow.fragment(main, ChatMatchedMemberListFragment.class, -1);
        RecyclerView list = matched.getView().findViewById(R.id.fragment_recycler_view);
        // Polls until the adapter exists and holds all four matches.
        assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        ChatMatchedMemberListAdapter adapter = (ChatMatchedMemberListAdapter) list.getAdapter();
        // The first row is free and the fourth is blurred. The test pins only these two ends, not
        // how many rows are free.
        assertFalse(adapter.mDataset.get(0).isBlur);
        assertTrue(adapter.mDataset.get(3).isBlur);
        // The last member created comes first, because the list puts the newest first.
        assertTrue(YesNoTestSupport.captions(list).toString().startsWith("[Match3, "));   // newest first
        // The blurred row is created and bound by hand, so its click listener is set without
        // waiting for the RecyclerView to lay it out.
        ChatMatchedMemberListAdapter.ViewHolder blurred = adapter.createViewHolder(list, adapter.getItemViewType(3));
        adapter.bindViewHolder(blurred, 3);
        blurred.itemView.performClick();
        Intent offer = started(main, PaymentPlanActivity.class);
        assertNotNull(offer);
        assertEquals(15, offer.getIntExtra("comeFrom", 0));
    }
}
