/*
 * Shared steps for the profile tests: opening the signed-in member's own profile from the side
 * menu, tapping tabs and grid cells, and completing the option-picker round trip. It also looks up
 * or acts as a member on the server that StubServerRunner runs. Several helpers poll with
 * AppFlow.waitFor and turn a timeout into an AssertionError with a message, so a failing test
 * names what never appeared. Acting as a member always goes through a fresh sign-in for a token.
 */
package com.melvetra.app.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.LeftMenuRecyclerView;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.module.DrawerItem;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.Member;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the profile and photo tests share: the own profile from the side menu, pickers, popups. */
public final class Profiles {
    private Profiles() {
    }

    /** Signs the member in, starts the app and opens "my profile" from the side menu. */
    public static SelfProfileActivity openSelfProfile(String email) throws Exception {
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);
        LeftMenuRecyclerView menu = main.findViewById(R.id.leftMenu);
        String title = main.getString(R.string.g6_menu_profile);
        // Items are matched by their title text from the same string resource, and the loop clicks
        // every match rather than stopping at the first.
        for (DrawerItem item : menu.drawerItems) {
            if (title.equals(item.title)) menu.onItemClickListener.onItemInfoClicked(menu, item);
        }
        SelfProfileActivity self = AppFlow.follow(main, SelfProfileActivity.class);
        // mIsProfileLoaded is private and read by reflection. On timeout the assertion fails with
        // this message.
        assertTrue("profile never loaded", AppFlow.waitFor(() -> ReflectionHelpers.<Boolean>getField(self, "mIsProfileLoaded")));
        return self;
    }

    /** Scrolls a profile (mine or a member's) until the view is at the top of the page, as a swipe does, and taps it. */
    public static void scrollAndTap(Activity profile, View v) {
        AppFlow.scrollAndTap(profile.findViewById(R.id.profile_scroll_view), v);
    }

    /** Taps the profile's tab (0 About, 1 Photos, ...) and lets the pages slide there. */
    public static void showTab(Activity profile, int index) {
        scrollAndTap(profile, ((SelectorContentView) profile.findViewById(R.id.selectorView)).item.get(index));
        // One second of main-looper time lets the pages finish sliding before the tab's views are
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The cell at the adapter position of a profile's photo grid (0 the header; on my profile 1 the upload cell). */
    public static View photoCell(Activity profile, int position) {
        RecyclerView grid = profile.findViewById(R.id.memberPhotoRecyclerView);
        // A one-element array lets the lambda hand out the view it found, since a lambda can only
        // capture effectively final locals.
        View[] cell = new View[1];
        if (!AppFlow.waitFor(() -> {
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(position);
            // A holder whose view is not attached counts as missing, so the caller gets a cell
            // that is on screen.
            cell[0] = h == null || !h.itemView.isAttachedToWindow() ? null : h.itemView;
            return cell[0] != null;
        })) throw new AssertionError("photo cell " + position + " never shown");
        return cell[0];
    }

    /** The member as the stand-in server holds it. */
    public static Member serverMember(String email) {
        // Returns the server's live record, so tests can read it and change it. For example,
        // setting accActive before a profile loads changes what the profile shows.
        return StubServerRunner.server().settings().member(email);
    }

    /** The access token of a fresh sign-in, for acting as that member through the server's API. */
    public static String token(String email) throws Exception {
        return AppFlow.login(email).getString("access_token");
    }

    /** The photo's like count as its owner's server reply gives it. */
    public static int photoLikes(String owner, String pkey) {
        try {
            // Asks for one photo by photoKey, so the like count is read from element 0 of
            // photoData.
            return AppFlow.api("/api/Photo/Get", token(owner), "photoKey", pkey).getJSONObject("resultDict")
                    .getJSONArray("photoData").getJSONObject(0).getInt("likeNum");
        } catch (Exception e) {
            // Checked exceptions from the sign-in and the call become AssertionError, so the
            // method can be used inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** Uploads a small JPEG as the member through /api/Photo/Upload; returns the photo's pkey. */
    public static String upload(String email, boolean isPrivate) throws Exception {
        JSONObject reply = PhotoUpload.post(token(email), isPrivate);
        // optInt gives 0 when result is missing, so a reply without it also counts as refused.
        if (reply.getJSONObject("resultDict").optInt("result") != 1) throw new AssertionError("upload refused: " + reply);
        return reply.getJSONObject("resultDict").getString("photoKey");
    }

    /** Starts the picker the activity asked for, taps the option showing optionText, and hands its result back. */
    public static void choose(Activity from, String optionText) {
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        TypeSelectionActivity picker = tapOption(pick, optionText);
        // Passes the picker's result code and intent back to the calling activity, as
        // onActivityResult would receive them.
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Starts the picker of the intent and taps the option showing optionText. */
    public static TypeSelectionActivity tapOption(Intent pick, String optionText) {
        TypeSelectionActivity picker = (TypeSelectionActivity) AppFlow.start(pick);
        RecyclerView list = picker.findViewById(R.id.type_recycler_view);
        // Lays the list out by hand so its children exist before they are searched.
        AppFlow.layout(list);
        // Only the list's current children are searched, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvTypeSelect);
            if (optionText.equals(text.getText().toString())) {
                list.getChildAt(i).performClick();
                return picker;
            }
        }
        // On a miss, the option texts that were shown are collected so the failure message lists
        // them along with the intent and its extras.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) seen.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTypeSelect)).getText().toString());
        throw new AssertionError("option " + optionText + " not offered in " + pick + " " + pick.getExtras() + ": " + seen);
    }

}
