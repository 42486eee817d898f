/*
 * Exercises the blog tab of MainContentActivity against the stub server: the all-posts and
 * my-posts pages of the tab's view pager, liking counted on the server and rolled back on refusal,
 * and opening a post in detail. Posts are created through the API with the Posts helper before the
 * tab opens, so the first load already holds them. Rows are found by their text, and activities
 * the app starts are caught as intents with Posts.next; only where AppFlow.start is called does
 * one actually run.
 */
package com.melvetra.app.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogDetailViewActivity;
import com.melvetra.app.content.activity.blog.BlogListingFragment;
import com.melvetra.app.content.activity.blog.BlogSecondTabViewContainerFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The blog tab lists everybody's posts and the member's own, likes them, opens one. */
@RunWith(StubServerRunner.class)
public class BlogBrowseTest {

    @Before
    public void forgetListings() {
        // Clearing kept listings makes the tab load this test's fresh members and posts from the
        // server instead of reusing an earlier test's lists.
        DataLoader.clearListingType();
    }

    /** Everybody's posts newest first, a locked private photo leading to the VIP offer, and "mine". */
    @Test
    public void allPostsMinePostsAndLockedPrivatePhoto() throws Exception {
        String ann = AppFlow.newMember("Ann Browse", "female");
        String vic = AppFlow.newMember("Vic Browse", "male");
        Posts.post(ann, "Morning run by the river");
        Posts.post(vic, "Coffee anyone?");
        // Vic gets VIP before uploading, because a private photo needs that right, as
        // BlogWriteTest checks.
        Posts.buyVip(vic);
        assertEquals("1", Posts.upload(vic, "/api/Photo/Upload", "isPrivate", "True", "description", "Only for friends").optString("result"));

        MainContentActivity main = Posts.openBlogTab(ann);
        RecyclerView all = Posts.list(Posts.page(main, 0));
        // Row text begins with the author's name, which ties this post to Vic.
        assertTrue(((TextView) Posts.rowWith(all, "Coffee anyone?").findViewById(R.id.tvBlogDesc)).getText().toString().startsWith("Vic Browse"));
        // Only checks that Ann's post is listed as well.
        Posts.rowWith(all, "Morning run by the river");
        // Position 0 holds the newest entry, the private photo Vic uploaded last, so it is the row
        // expected to carry the lock.
        all.scrollToPosition(0);
        View locked = AppFlow.row(all, 0);
        assertTrue(((TextView) locked.findViewById(R.id.tvBlogDesc)).getText().toString().startsWith("Vic Browse"));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.btnLock).getVisibility());
        locked.findViewById(R.id.btnLock).performClick();
        Intent offer = Posts.next(main, PaymentPlanActivity.class);
        // The comeFrom value identifies this entry point; BlogWriteTest expects 17 when the offer
        // comes from the private tab instead.
        assertEquals(13, offer.getIntExtra("comeFrom", 0));

        BlogSecondTabViewContainerFragment tabs = (BlogSecondTabViewContainerFragment) main.mCurrentFragment;
        // Page 1 of the pager is the member's own posts.
        tabs.mViewPager.setCurrentItem(1);
        RecyclerView mine = Posts.list(Posts.page(main, 1));
        Posts.rowWith(mine, "Morning run by the river");
        // Exactly one row, so neither Vic's post nor his photo appears among Ann's own posts.
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    /** A like is counted on the server; a refused like (post gone meanwhile) is rolled back. */
    @Test
    public void likeIsCountedAndRefusedLikeRollsBack() throws Exception {
        String ann = AppFlow.newMember("Ann Like", "female");
        String bob = AppFlow.newMember("Bob Like", "male");
        Posts.post(ann, "Guess where I am");
        // Keeps the post key so the post can be deleted later through the API while the app still
        // lists it.
        String gone = Posts.post(ann, "Soon deleted");

        MainContentActivity main = Posts.openBlogTab(bob);
        RecyclerView all = Posts.list(Posts.page(main, 0));
        View row = Posts.rowWith(all, "Guess where I am");
        row.findViewById(R.id.viewLike).performClick();
        // Waits for the server's like count for Ann to reach 1, since the like is sent as a
        // request.
        assertTrue(AppFlow.waitFor(() -> Posts.blogs().likeCount(ann) == 1));
        assertEquals("1", ((TextView) Posts.rowWith(all, "Guess where I am").findViewById(R.id.tvLikeCount)).getText().toString());

        // The post is deleted on the server only, so the app's list still shows its row and the
        // next like on it is refused.
        assertEquals("1", Posts.api(ann, "/api/Blog/Remove", "blogPkey", gone).optString("result"));
        Posts.rowWith(all, "Soon deleted").findViewById(R.id.viewLike).performClick();
        assertTrue(AppFlow.waitFor(() -> Posts.shows("This post has been removed.")));
        // The row is rolled back to 0 after the refusal, while the server's count for Ann stays at
        // 1 from the first like.
        assertEquals("0", ((TextView) Posts.rowWith(all, "Soon deleted").findViewById(R.id.tvLikeCount)).getText().toString());
        assertEquals(1, Posts.blogs().likeCount(ann));
    }

    /** A post's photo opens the post in detail. */
    @Test
    public void postPhotoOpensDetail() throws Exception {
        String ann = AppFlow.newMember("Ann Detail", "female");
        String bob = AppFlow.newMember("Bob Detail", "male");
        // Created through the upload endpoint, so the row has an ivBlogPhoto to tap.
        assertEquals("1", Posts.upload(ann, "/api/Blog/Add", "blogContent", "Sunset from the roof", "isPrivate", "False").optString("result"));

        MainContentActivity main = Posts.openBlogTab(bob);
        BlogListingFragment page = Posts.page(main, 0);
        Posts.rowWith(Posts.list(page), "Sunset from the roof").findViewById(R.id.ivBlogPhoto).performClick();
        Intent intent = Posts.next(main, BlogDetailViewActivity.class);
        // Runs the detail activity from the caught intent, since Posts.next only returns the
        // intent.
        BlogDetailViewActivity detail = (BlogDetailViewActivity) AppFlow.start(intent);
        assertTrue(AppFlow.waitFor(() -> Posts.shows("Sunset from the roof")));
        assertTrue(Posts.shows("Ann Detail"));
        detail.finish();
    }
}
