/*
 * Tests the full-screen photo browser opened from another member's profile. Two photos are
 * uploaded for her, and the grid's third cell opens the browser with liking enabled. A like shows
 * its new count at once and is then checked on the server. Then the owner removes the other photo
 * through the API, and a like on it shows 1 at first. When the server refuses it, the count falls
 * back to 0 and the shown photo's mUserLiked flag is cleared.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.framework.imageBrowser.ImageBrowserActivity;
import com.melvetra.app.profile.MemberProfileTest;
import com.melvetra.app.profile.Profiles;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A member's photos full screen, liking one; a refused like is rolled back. */
@RunWith(StubServerRunner.class)
public class PhotoBrowserTest {

    @Test
    public void likesAPhotoFullScreenAndRollsBackARefusedLike() throws Exception {
        String her = AppFlow.newMember("Zoe", "female");
        // Both uploads are made through Profiles before the viewer signs in, so the profile loads
        // with two photos.
        String first = Profiles.upload(her, false);
        String second = Profiles.upload(her, false);
        String me = AppFlow.newMember("Abe", "male");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);
        MemberProfileActivity profile = MemberProfileTest.openProfile(main, Profiles.serverMember(her));

        // Tab 1 is the photo grid; grid position 2 is the photo whose like the server records on
        // second.
        Profiles.showTab(profile, 1);
        Profiles.scrollAndTap(profile, Profiles.photoCell(profile, 2).findViewById(R.id.ivPhoto));
        Intent open = AppFlow.nextStarted(profile);
        // The profile must start the browser with showLike set, or there is no like control.
        assertTrue(open.getBooleanExtra("showLike", false));
        ImageBrowserActivity browser = (ImageBrowserActivity) AppFlow.start(open);
        TextView count = browser.findViewById(R.id.tvLikeCount);

        // The count changes before any reply, and the like on second is then polled on the server.
        AppFlow.tap(browser.findViewById(R.id.ivLike));
        assertEquals("1", count.getText().toString());
        assertTrue(AppFlow.waitFor(() -> Profiles.photoLikes(her, second) == 1));

        // The owner deletes the other photo meanwhile: that like is refused and undone.
        AppFlow.api("/api/Photo/Remove", Profiles.token(her), "photoKey", first);
        ((androidx.viewpager.widget.ViewPager) browser.findViewById(R.id.vp_image)).setCurrentItem(0);
        // The pager was moved to item 0, the photo just removed, so this like goes to a photo that
        // no longer exists.
        AppFlow.tap(browser.findViewById(R.id.ivLike));
        // The count rises to 1 at once, then returns to 0 when the server's refusal arrives.
        assertEquals("1", count.getText().toString());
        assertTrue(AppFlow.waitFor(() -> "0".equals(count.getText().toString())));
        // photoArrayList is read by reflection to check that the refused like was also taken off
        // the photo's data.
        List<Photo> shown = ReflectionHelpers.getField(browser, "photoArrayList");
        assertFalse(shown.get(0).mUserLiked);

        AppFlow.tap(browser.findViewById(R.id.btn_cancel));
        assertTrue(browser.isFinishing());
    }
}
