/*
 * Builds a post with four likers through the server API, then opens the like list from the post's
 * row in the blog tab. It checks that opening the list clears the unread notice count on the
 * server. It also checks that row taps lead either to the liker's profile or to the VIP plan
 * screen. DataLoader's listing type is cleared before each test so that earlier listings do not
 * carry over.
 */
package com.melvetra.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.blog.Posts;
import com.melvetra.app.content.activity.blog.BlogSecondTabViewContainerFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Who liked my post; unread likes are marked read, blurred likers lead to the VIP offer. */
@RunWith(StubServerRunner.class)
public class LikeListTest {

    @Before
    public void forgetListings() {
        DataLoader.clearListingType();
    }

    @Test
    public void likersOfMyPostOpenProfilesOrTheVipOffer() throws Exception {
        String ann = AppFlow.newMember("Ann Liked", "female");
        String post = Posts.post(ann, "Who likes pancakes?");
        String[] likers = {"Bob Fan", "Cal Fan", "Dan Fan", "Eli Fan"};
        String last = null;
        for (String name : likers) {
            last = AppFlow.newMember(name, "male");
            // A result of "1" means the like was accepted; each accepted like adds one unread
            // notice for Ann, which gives the count of 4 checked below.
            assertEquals("1", Posts.api(last, "/api/BlogLike/Add", "blogPkey", post).optString("result"));
        }
        // After the loop, last holds the newest liker, Eli; his randomKey is what the top row of
        // the list must open.
        String eliKey = Posts.api(last, "/api/Member/Get").getJSONObject("memberData").getString("randomKey");
        assertEquals(4, Posts.api(ann, "/api/Blog/GetUnreadCount").getInt("totalUnreadNoticeCount"));

        MainContentActivity main = Posts.openBlogTab(ann);
        ((BlogSecondTabViewContainerFragment) main.mCurrentFragment).mViewPager.setCurrentItem(1);
        // Page index 1 of the blog tab's pager holds the list that is searched for the post's row;
        // tapping that row's like area opens the like list.
        Posts.rowWith(Posts.list(Posts.page(main, 1)), "Who likes pancakes?").findViewById(R.id.viewLike).performClick();
        LikeListActivity list = (LikeListActivity) AppFlow.start(Posts.next(main, LikeListActivity.class));
        RecyclerView likerList = list.findViewById(R.id.recyclerView);
        assertTrue(AppFlow.waitFor(() -> likerList.getAdapter().getItemCount() == 4));
        // waitFor's lambda cannot throw checked exceptions, so an API failure is rethrown as an
        // AssertionError, which fails the test instead of being swallowed.
        assertTrue(AppFlow.waitFor(() -> {
            try {
                return Posts.api(ann, "/api/Blog/GetUnreadCount").getInt("totalUnreadNoticeCount") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));

        // Newest first: the three newest are shown to a member without VIP, the oldest is blurred.
        AppFlow.row(likerList, 0).performClick();
        Intent profile = Posts.next(list, MemberProfileActivity.class);
        assertEquals(eliKey, profile.getStringExtra("randomKey"));
        // Scrolling to position 3 makes the fourth row bound, so AppFlow.row can return its view.
        likerList.scrollToPosition(3);
        View blurred = AppFlow.row(likerList, 3);
        blurred.performClick();
        Intent offer = Posts.next(list, PaymentPlanActivity.class);
        assertEquals(14, offer.getIntExtra("comeFrom", 0));
    }
}
