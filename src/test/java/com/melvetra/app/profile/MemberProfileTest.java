/*
 * Opens another member's profile the way the app's lists do and checks what it shows and what its
 * menus send to the server. startProfile preloads a Member through
 * MemberProfileActivity.setTempMemberData and starts the activity with randomKey and userKey
 * extras. openProfile adds a wait on the activity's private isProfileLoaded flag. startProfile
 * alone is used where the profile is expected to stop with a dialog instead. Server-side state
 * such as photos, posts, suspension and VIP dates is prepared before the profile opens, since the
 * activity reads it when it loads.
 */
package com.melvetra.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.blog.Posts;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.helper.ReportHelper;
import com.melvetra.app.content.module.Blog;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.content.module.Photo;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.ProfileApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

/** Another member's profile, report / not suitable / unblock. */
@RunWith(StubServerRunner.class)
public class MemberProfileTest {

    /**
     * Runs before every test, so a helper left over from an earlier test's activities is not
     * reused by the next one.
     */
    @Before
    public void resetReportHelper() {
        // A shared helper keeps the first screen's context and delegates.
        ReflectionHelpers.setStaticField(ReportHelper.class, "sReportHelper", null);
    }

    /** Opens the member's profile the way the lists do (preloaded member, randomKey, userKey). */
    public static MemberProfileActivity openProfile(Activity from, com.melvetra.stubserver.Member other) {
        // The empty share code marks the ordinary path, as opposed to the private-photo list's.
        return openProfile(from, other, "");
    }

    /** The same, for a member whose shared private photo carries this share code (the private-photo list's way). */
    static MemberProfileActivity openProfile(Activity from, com.melvetra.stubserver.Member other, String shareCode) {
        MemberProfileActivity profile = startProfile(from, other, shareCode);
        // isProfileLoaded is private and read by reflection. If it stays false until waitFor gives
        // up, the test fails with this message instead of hanging.
        assertTrue("profile never loaded", AppFlow.waitFor(() -> ReflectionHelpers.<Boolean>getField(profile, "isProfileLoaded")));
        return profile;
    }

    private static MemberProfileActivity startProfile(Activity from, com.melvetra.stubserver.Member other, String shareCode) {
        // The preload carries only pkey, randomKey, name and share code. Everything else on screen
        // comes from the activity's own load.
        Member preload = new Member();
        preload.mPkey = String.valueOf(other.pkey);
        preload.mRandomKey = other.randomKey;
        preload.mName = other.name;
        preload.mShareCode = shareCode;
        MemberProfileActivity.setTempMemberData(preload);
        Intent intent = new Intent(from, MemberProfileActivity.class);
        intent.putExtra("randomKey", other.randomKey);
        intent.putExtra("userKey", String.valueOf(other.pkey));
        // The intent is built with from only as its context; AppFlow.start launches the activity
        // from the intent.
        return (MemberProfileActivity) AppFlow.start(intent);
    }

    @Test
    public void showsPhotosTabsAndOpensChat() throws Exception {
        String me = AppFlow.newMember("Ivan", "male");
        String her = AppFlow.newMember("Hana", "female");
        // Two public uploads should make the photo pager count 2, and the post gives the Blog tab
        // a row to like.
        Profiles.upload(her, false);
        Profiles.upload(her, false);
        Posts.post(her, "Tea at noon");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        MemberProfileActivity profile = openProfile(main, Profiles.serverMember(her));

        assertTrue(((TextView) profile.findViewById(R.id.tvName)).getText().toString().contains("Hana"));
        ViewPager pager = profile.findViewById(R.id.VPMemberPhoto);
        assertEquals(2, pager.getAdapter().getCount());
        // photoDatas is read from the private handler to get the first photo's server pkey, which
        // the like check below needs.
        List<Photo> photos = ReflectionHelpers.getField(ReflectionHelpers.getField(profile, "memberPhotoHandler"), "photoDatas");
        assertTrue(photos.get(0).mPhotoURL, photos.get(0).mPhotoURL.endsWith("_s1.jpg"));
        SelectorContentView tabs = profile.findViewById(R.id.selectorView);
        assertEquals(4, tabs.item.size());   // About, Photos, Blog, Dating
        // The hearts under her photo and under her post like them.
        Profiles.showTab(profile, 1);
        // Grid position 1 is the first photo cell, after the header at 0.
        Profiles.scrollAndTap(profile, Profiles.photoCell(profile, 1).findViewById(R.id.ivLike));
        assertTrue(AppFlow.waitFor(() -> Profiles.photoLikes(her, photos.get(0).mPkey) == 1));
        Profiles.showTab(profile, 2);
        RecyclerView posts = profile.findViewById(R.id.memberBlogRecyclerView);
        // Her post's row is at adapter position 1. Its holder exists only after the list lays out,
        // hence the wait.
        assertTrue(AppFlow.waitFor(() -> posts.findViewHolderForAdapterPosition(1) != null));
        Profiles.scrollAndTap(profile, posts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivLike));
        assertTrue(AppFlow.waitFor(() -> Posts.blogs().likeCount(her) == 1));

        profile.findViewById(R.id.ivChat).performClick();
        // The chat is started for a result, so the test inspects the recorded intent rather than
        // launching ChatDetailActivity.
        Intent chat = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Profiles.serverMember(her).randomKey, chat.getStringExtra("randomKey"));
    }

    @Test
    public void suspendedMembersProfileSaysSoAndCloses() throws Exception {
        String me = AppFlow.newMember("Kai", "male");
        String her = AppFlow.newMember("Lea", "female");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);
        // The server record is changed before the profile opens, so the profile's load sees the
        // account as inactive.
        Profiles.serverMember(her).accActive = false;

        // Uses startProfile because this profile is not expected to finish loading. The test waits
        // for the dialog text instead.
        MemberProfileActivity profile = startProfile(main, Profiles.serverMember(her), "");
        AppFlow.waitForText("This member has suspended the account.");
        AppFlow.clickButton(profile.getString(R.string.general_confirm));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void reportsWithReasonAndMarksNotSuitable() throws Exception {
        String me = AppFlow.newMember("Jon", "male");
        String her = AppFlow.newMember("Kim", "female");
        String other = AppFlow.newMember("Lia", "female");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);
        int mePkey = Profiles.serverMember(me).pkey;
        ProfileApi reports = ProfileApi.of(StubServerRunner.server());

        MemberProfileActivity profile = openProfile(main, Profiles.serverMember(her));
        profile.findViewById(R.id.ivOptions).performClick();
        profile.findViewById(R.id.tvReportMsg).performClick();
        Profiles.choose(profile, "Scam or spam");
        int herPkey = Profiles.serverMember(her).pkey;
        // The report is matched by reporter pkey, target pkey and the reason code the chosen
        // option sends. waitFor covers the request arriving after the tap.
        assertTrue(AppFlow.waitFor(() -> reports.reports().contains(new ProfileApi.Report(mePkey, herPkey, "4"))));
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("Thank you. We will look into this member.")));
        // Reporting also leaves her on the reporter's block list on the server, which the unblock
        // below relies on.
        assertTrue(Profiles.serverMember(me).blocked.contains(herPkey));

        // Unblocking (the chat menu's path) lifts it on the server.
        ReportHelper.getSharedHelper(profile).removeReportUser(String.valueOf(herPkey));
        assertTrue(AppFlow.waitFor(() -> !Profiles.serverMember(me).blocked.contains(herPkey)));

        // A third member keeps the not-suitable report apart from the earlier report on the second
        // member.
        MemberProfileActivity second = openProfile(main, Profiles.serverMember(other));
        second.findViewById(R.id.ivOptions).performClick();
        second.findViewById(R.id.tvNotSuitable).performClick();
        // The not-suitable choice asks for confirmation first. The report below is looked for only
        // after this click.
        AppFlow.click(second.getString(R.string.general_confirm));
        int otherPkey = Profiles.serverMember(other).pkey;
        assertTrue(AppFlow.waitFor(() -> reports.reports().contains(new ProfileApi.Report(mePkey, otherPkey, "999"))));
        assertTrue(second.isFinishing());
    }

    /** Opened from her shared private photo, the profile shows her posts and offers "date her now". */
    @Test
    public void sharedPhotoCodeOpensPrivatePhotosAndDateNow() throws Exception {
        String me = AppFlow.newMember("Otto", "male");
        String her = AppFlow.newMember("Pia", "female");
        // The VIP date is set on the server record before the private upload and before the link
        // request that follows.
        Profiles.serverMember(her).photoVipUntil = LocalDate.now().plusDays(30);
        Profiles.upload(her, true);
        Posts.post(her, "Hiking this weekend");
        // The link is fetched as its owner through the server's API.
        String link = AppFlow.api("/api/Photo/GetPrivatePhotoLink", Profiles.token(her)).getJSONObject("resultDict").getString("privatePhotoLink");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        // Only the text after "code=" is passed on. For a link ending "?code=abc", indexOf finds
        // "code=", and adding 5 skips its five characters, leaving "abc".
        MemberProfileActivity profile = openProfile(main, Profiles.serverMember(her), link.substring(link.indexOf("code=") + 5));

        // getBlogDatas is called by reflection on the private handler to read the posts the
        // profile loaded.
        List<Blog> posts = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(profile, "memberBlogHandler"), "getBlogDatas");
        assertEquals(1, posts.size());
        assertEquals("Hiking this weekend", posts.get(0).mBlogContent);
        View dateNow = profile.findViewById(R.id.rlDatingNow);
        assertTrue("no date-now button", AppFlow.waitFor(() -> {
            // Dispatching a global layout on each poll runs any global-layout listener that
            // updates the date-now button, so its visibility can change between polls.
            profile.findViewById(R.id.tvName).getViewTreeObserver().dispatchOnGlobalLayout();
            return dateNow.getVisibility() == View.VISIBLE;
        }));
    }
}
