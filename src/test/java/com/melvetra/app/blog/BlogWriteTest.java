/*
 * Covers writing blog posts in BlogAddActivity: reached from the empty my-posts row and from the
 * toolbar's add item, checked for empty and too-long text, and opened for a private photo post
 * only with the private-upload right. PhotoHelper keeps its instance in the private static field
 * sphotoHelper; forgetState clears it by reflection before each test, and again in the middle of a
 * test once the right has changed, so that a right checked earlier is not reused. openCreateView
 * drives the two-tap flow and watches the stub server's request log to know when the first tap's
 * check has returned.
 */
package com.melvetra.app.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogAddActivity;
import com.melvetra.app.content.activity.blog.BlogSecondTabViewContainerFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.helper.PhotoHelper;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Writing posts from the empty "my posts" page and the toolbar, their text checks, and the private-post right. */
@RunWith(StubServerRunner.class)
public class BlogWriteTest {

    @Before
    public void forgetState() throws Exception {
        DataLoader.clearListingType();
        // Reflection is needed because the field is private and static; setting it to null makes
        // the next openCreateView ask the server again.
        java.lang.reflect.Field helper = PhotoHelper.class.getDeclaredField("sphotoHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void emptyMyPostsPageAndToolbarLeadToNewPosts() throws Exception {
        String ann = AppFlow.newMember("Ann Write", "female");
        MainContentActivity main = Posts.openBlogTab(ann);
        ((BlogSecondTabViewContainerFragment) main.mCurrentFragment).mViewPager.setCurrentItem(1);
        RecyclerView mine = Posts.list(Posts.page(main, 1));
        // The empty page shows one placeholder row at position 0, which carries btnAction.
        View empty = AppFlow.row(mine, 0);
        empty.findViewById(R.id.btnAction).performClick();
        Intent intent = Posts.next(main, BlogAddActivity.class);
        // Type 0 is a plain post; a private photo post is type 1, as privatePhotoPostNeedsTheRight
        // checks.
        assertEquals(0, intent.getIntExtra("type", -1));

        BlogAddActivity add = (BlogAddActivity) AppFlow.start(intent);
        ((EditText) add.findViewById(R.id.etBlogContent)).setText("  Hello, everyone!  ");
        add.findViewById(R.id.btnSubmit).performClick();
        // Finishing marks success; the stored posts are then read from the server.
        assertTrue(AppFlow.waitFor(add::isFinishing));
        assertEquals(List.of("Hello, everyone!"), Posts.blogs().postTexts(ann));
        assertEquals(add.getString(R.string.g4_blog_add_success), ShadowToast.getTextOfLatestToast());

        AppFlow.pickMenuItem(main, R.id.action_add);
        BlogAddActivity second = (BlogAddActivity) AppFlow.start(Posts.next(main, BlogAddActivity.class));
        ((EditText) second.findViewById(R.id.etBlogContent)).setText("Second post");
        second.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppFlow.waitFor(second::isFinishing));
        assertEquals(2, Posts.blogs().postTexts(ann).size());
        // Order is not asserted here, only that both posts exist.
        assertTrue(Posts.blogs().postTexts(ann).contains("Second post"));
    }

    /** BlogHelper refuses an empty post itself; the server's refusal (too long) is shown and the screen stays. */
    @Test
    public void postTextChecks() throws Exception {
        String ann = AppFlow.newMember("Ann Checks", "female");
        // The saved login lets BlogAddActivity start directly without the main screen.
        AppFlow.saveLogin(ann);
        BlogAddActivity add = (BlogAddActivity) AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), BlogAddActivity.class).putExtra("type", 0));
        EditText text = add.findViewById(R.id.etBlogContent);
        View submit = add.findViewById(R.id.btnSubmit);

        // Spaces alone count as empty, so BlogHelper refuses the post before any request is made.
        text.setText("   ");
        submit.performClick();
        assertTrue(AppFlow.waitFor(() -> Posts.shows(add.getString(R.string.g4_blog_add_empty))));
        Posts.click(add.getString(R.string.general_confirm));
        // The progress layout stays hidden, which shows that no request was started.
        assertEquals(View.GONE, add.findViewById(R.id.progress_layout).getVisibility());

        // 2001 characters, one over the server's 2000 limit, pass the app's own check and are
        // refused by the server.
        text.setText("x".repeat(2001));
        submit.performClick();
        assertTrue(AppFlow.waitFor(() -> Posts.shows("A post can have at most 2000 characters.")));
        // The screen stays open for editing, and nothing is saved.
        assertFalse(add.isFinishing());
        assertTrue(Posts.blogs().postTexts(ann).isEmpty());
    }

    /** Type 1 (a private photo post) opens only with the private-upload right; without it the VIP offer. */
    @Test
    public void privatePhotoPostNeedsTheRight() throws Exception {
        String ann = AppFlow.newMember("Ann Private", "female");
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(ann, MainContentActivity.class);
        // Without VIP, the second tap opens the offer screen.
        Intent offer = openCreateView(main);
        assertEquals(PaymentPlanActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(17, offer.getIntExtra("comeFrom", 0));

        // Clears the kept helper so that, after buying VIP, the check asks the server again.
        forgetState();
        Posts.buyVip(ann);
        Intent add = openCreateView(main);
        assertEquals(BlogAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("type", -1));
    }

    /**
     * Two taps on the Private tab's toolbar entry (PhotoHelper.openCreateView): the first only asks
     * the server for the right, the next opens what the answer allows (polling every 200 ms while
     * the check still runs).
     */
    private static Intent openCreateView(MainContentActivity main) {
        // Switches to the Private tab, whose toolbar add item calls PhotoHelper.openCreateView.
        MainContentActivity.showPrivatePhoto();
        // Lets the tab switch settle on the main looper before the first tap.
        AppFlow.idle(100);
        // Only log entries after this size count, so a check made by earlier taps cannot end the
        // wait.
        int before = StubServerRunner.server().log().size();
        AppFlow.pickMenuItem(main, R.id.action_add);
        assertTrue(AppFlow.waitFor(() -> StubServerRunner.server().log().subList(before, StubServerRunner.server().log().size())
                .contains("POST /api/photo/checkuploadprivatephotoright -> 200")));
        AppFlow.idle(300);
        AppFlow.pickMenuItem(main, R.id.action_add);
        Intent[] found = new Intent[1];
        assertTrue("nothing opened", AppFlow.waitFor(() -> {
            // Each poll advances the main looper by 200 ms, the interval at which the helper
            // retries while the check runs, and then looks for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            found[0] = shadowOf(main).getNextStartedActivity();
            return found[0] != null;
        }));
        // Returns whichever activity was started, the offer or BlogAddActivity; the caller asserts
        // which one.
        return found[0];
    }
}
