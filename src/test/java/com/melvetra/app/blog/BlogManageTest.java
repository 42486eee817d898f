/*
 * Checks the two ways a member removes their own post, the close icon on the my-posts list and the
 * close button of the like list, and also reporting another member's post through the reason
 * picker. Results are read both from the stub server (post texts and report entries) and from the
 * list adapter, with a wait for each because removal runs as a request. The report flow crosses
 * activities by hand: the picker is started from the caught intent, and its result is fed back to
 * MainContentActivity through Robolectric's receiveResult.
 */
package com.melvetra.app.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogSecondTabViewContainerFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.notification.LikeListActivity;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.ProfileApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Removing one's own post (list and like list) and reporting someone else's. */
@RunWith(StubServerRunner.class)
public class BlogManageTest {

    @Before
    public void forgetListings() {
        // Forgets kept listings so the blog tab fetches this test's posts.
        DataLoader.clearListingType();
    }

    /** The list's remove action, and the like list's close button. */
    @Test
    public void removeOwnPostFromListAndLikeList() throws Exception {
        String ann = AppFlow.newMember("Ann Remove", "female");
        Posts.post(ann, "Old news");
        Posts.post(ann, "Also going");
        // Three posts, so that each of the two removals leaves a remainder to check.
        Posts.post(ann, "Keep this one");

        MainContentActivity main = Posts.openBlogTab(ann);
        ((BlogSecondTabViewContainerFragment) main.mCurrentFragment).mViewPager.setCurrentItem(1);
        RecyclerView mine = Posts.list(Posts.page(main, 1));
        Posts.rowWith(mine, "Old news").findViewById(R.id.ivClose).performClick();
        // The server lists posts newest first: "Keep this one" was posted last, so it comes first,
        // followed by "Also going".
        assertTrue(AppFlow.waitFor(() -> Posts.blogs().postTexts(ann).equals(List.of("Keep this one", "Also going"))));
        // The adapter updates after its own request, so it needs a separate wait.
        assertTrue(AppFlow.waitFor(() -> mine.getAdapter().getItemCount() == 2));

        // On one's own post, the like area opens the like list instead of liking.
        Posts.rowWith(mine, "Also going").findViewById(R.id.viewLike).performClick();
        LikeListActivity likes = (LikeListActivity) AppFlow.start(Posts.next(main, LikeListActivity.class));
        // slContent turning visible marks the like list as loaded before its close button is used.
        assertTrue(AppFlow.waitFor(() -> likes.findViewById(R.id.slContent).getVisibility() == View.VISIBLE));
        likes.findViewById(R.id.ivClose).performClick();
        assertTrue(AppFlow.waitFor(likes::isFinishing));
        // Only the latest toast is read, and it must be the remove-success text.
        assertEquals(likes.getString(R.string.blog_remove_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Keep this one"), Posts.blogs().postTexts(ann));
        // The main list follows once the like list closes, going down from 2 to 1.
        assertTrue(AppFlow.waitFor(() -> mine.getAdapter().getItemCount() == 1));
    }

    /** The report menu asks for a reason, reports the author and drops the post from the list. */
    @Test
    public void reportPostWithReason() throws Exception {
        String ann = AppFlow.newMember("Ann Reported", "female");
        String bob = AppFlow.newMember("Bob Reports", "male");
        Posts.post(ann, "Buy cheap watches here");

        MainContentActivity main = Posts.openBlogTab(bob);
        RecyclerView all = Posts.list(Posts.page(main, 0));
        View row = Posts.rowWith(all, "Buy cheap watches here");
        // Opens the row's options, whose report entry lies in the same row view.
        row.findViewById(R.id.ivOptions).performClick();
        row.findViewById(R.id.tvReportBlog).performClick();

        Intent pick = Posts.next(main, TypeSelectionActivity.class);
        // typeName selects which reason list the picker shows.
        assertEquals("reportblogreason", pick.getStringExtra("typeName"));
        Activity picker = AppFlow.start(pick);
        RecyclerView options = picker.findViewById(R.id.type_recycler_view);
        // Clicks only the option whose text contains this reason.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View option = AppFlow.row(options, i);
            if (Posts.textOf(option).contains("Spam or advertising")) option.performClick();
        }
        ShadowActivity shadow = shadowOf(picker);
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result code and intent are handed to the main screen by hand.
        shadowOf(main).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());

        assertTrue(AppFlow.waitFor(() -> Posts.shows("Thank you")));
        List<ProfileApi.Report> reports = ProfileApi.of(StubServerRunner.server()).reports();
        // The last report is the one just made.
        ProfileApi.Report report = reports.get(reports.size() - 1);
        // The chosen reason reaches the server as the code "2".
        assertEquals("2", report.reason());
        // The reported member must be the author, whose pkey comes from her own Member/Get call.
        assertEquals(Posts.api(ann, "/api/Member/Get").getJSONObject("memberData").getInt("pkey"), report.reportedPkey());
        // An index below 0 means the row has left the list.
        assertTrue(AppFlow.waitFor(() -> Posts.indexOf(all, "Buy cheap watches here") < 0));
    }
}
