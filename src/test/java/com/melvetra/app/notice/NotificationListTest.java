/*
 * Sets up one unread like from Bob and one from Cid, whom Ann then reports, and checks the notice
 * badge, the notice list and the path into the like list. The badge and the list count only Bob.
 * Opening the like list marks the notice read on the server. Returning to the list reloads it and
 * hides the badge. The list screen is kept in an ActivityController so that the test can pause and
 * resume it later.
 */
package com.melvetra.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.blog.Posts;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.content.activity.notification.NotificationListViewActivity;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The notices button with its unread badge, the notice list, and read flags clearing the count. */
@RunWith(StubServerRunner.class)
public class NotificationListTest {

    @Before
    public void forgetListings() {
        DataLoader.clearListingType();
    }

    @Test
    public void unreadLikeShowsInBadgeAndListAndIsClearedOnceRead() throws Exception {
        String ann = AppFlow.newMember("Ann Noticed", "female");
        String bob = AppFlow.newMember("Bob Notices", "male");
        String post = Posts.post(ann, "Rainy Sunday plans?");
        assertEquals("1", Posts.api(bob, "/api/BlogLike/Add", "blogPkey", post).optString("result"));
        // A like from a member Ann then blocks is neither listed nor counted.
        String cid = AppFlow.newMember("Cid Blocked", "male");
        String other = Posts.post(ann, "Coffee later?");
        assertEquals("1", Posts.api(cid, "/api/BlogLike/Add", "blogPkey", other).optString("result"));
        // ReportUser/Add takes the member's pkey rather than the e-mail, so the test reads it
        // straight from the test server's member store.
        String cidKey = String.valueOf(StubServerRunner.server().chat().memberByEmail(cid).pkey);
        assertEquals("1", Posts.api(ann, "/api/ReportUser/Add", "userKey", cidKey, "reason", "0").optString("result"));

        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        // BadgeReloadHelper keeps static state that an earlier test may have stopped; clearing the
        // flag and calling setReloadNow fetches the badge count at once instead of waiting for the
        // next reload.
        BadgeReloadHelper.sStopReloadBadge = false;
        BadgeReloadHelper.SharedHelper(main).setReloadNow();
        TextView badge = main.findViewById(R.id.tvNoticeBadge);
        // The badge shows 1, not 2, because the like from Cid, whom Ann reported, is left out of
        // the count.
        assertTrue(AppFlow.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText())));

        MenuItem notices = org.robolectric.Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.action_notice);
        // The notices menu item is drawn as an action view, so the click goes to that view rather
        // than to the menu item.
        notices.getActionView().performClick();
        Intent open = Posts.next(main, NotificationListViewActivity.class);
        // The screen is built through ActivityController instead of AppFlow.start so that the same
        // instance can be paused and resumed after the like list closes.
        ActivityController<NotificationListViewActivity> controller = Robolectric.buildActivity(NotificationListViewActivity.class, open).setup();
        NotificationListViewActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.fragment_recycler_view);
        View row = AppFlow.row(list, 0);
        assertEquals("Bob Notices", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvContent)).getText().toString().startsWith("Bob Notices likes your post."));

        // The row's content area opens the like list for the liked post; once that list loads its
        // single liker, the server's unread count drops to 0.
        row.findViewById(R.id.viewContent).performClick();
        Intent likeList = Posts.next(screen, LikeListActivity.class);
        LikeListActivity likes = (LikeListActivity) AppFlow.start(likeList);
        assertTrue(AppFlow.waitFor(() -> ((RecyclerView) likes.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1));
        assertTrue(AppFlow.waitFor(() -> {
            try {
                return Posts.api(ann, "/api/Blog/GetUnreadCount").getInt("totalUnreadNoticeCount") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));

        // Back on the list: it loads again (the like list dropped it) and the badge is asked anew.
        likes.finish();
        // Pausing and resuming the kept controller plays out the return to the list; the wait
        // below requires the reload to bring back the same single row from Bob.
        controller.pause().resume();
        assertTrue(AppFlow.waitFor(() -> list.getAdapter().getItemCount() == 1
                && ((TextView) AppFlow.row(list, 0).findViewById(R.id.tvTitle)).getText().toString().equals("Bob Notices")));
        // The badge hides only once the count is fetched again and comes back as 0.
        assertTrue(AppFlow.waitFor(() -> badge.getVisibility() == View.GONE));
    }
}
