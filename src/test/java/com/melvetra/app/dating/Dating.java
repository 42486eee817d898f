/*
 * Holds the steps the dating tests repeat: clearing cached dating state, creating dates through
 * the server's API as a member, opening the dating tab, finding a date's row once it is listed,
 * and answering option pickers. API steps log in on each call and throw AssertionError with the
 * reply unless its result is "1". View steps poll until rows are loaded.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;

import org.json.JSONObject;

/** Steps the dating tests share: members acting through the server's API, the dating tab, alerts. */
final class Dating {
    private Dating() {
    }

    /**
     * Resets the app's dating singletons a test relies on: cached listings, the search filter and
     * the viewing-right helper (a check still in flight when the last test ended would block it).
     */
    static void reset() throws Exception {
        com.melvetra.app.request.DataLoader.clearListingType();
        com.melvetra.app.content.module.DatingEvent.DatingSearchInfo.clear(org.robolectric.RuntimeEnvironment.getApplication());
        // sHelper is private and static, so it is nulled by reflection and the next use creates a
        // new helper.
        java.lang.reflect.Field helper = com.melvetra.app.content.helper.CheckViewDatingRightHelper.class.getDeclaredField("sHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** The resultDict of an API call made as the member. */
    static JSONObject api(String email, String path, String... nameValues) throws Exception {
        String token = AppFlow.login(email).getString("access_token");
        // Logs in on each call, so the token always belongs to this member; only resultDict is
        // returned.
        return AppFlow.api(path, token, nameValues).getJSONObject("resultDict");
    }

    /** Posts the member's date through the API and returns its datingPkey. */
    static String createEvent(String email, String location, String eventId, String time, String content) throws Exception {
        // Always posts a date that is not an invite; the returned datingPkey identifies it in the
        // listings.
        JSONObject r = api(email, "/api/Dating/Create", "location", location, "eventID", eventId, "time", time,
                "isInvite", "false", "content", content);
        if (!"1".equals(r.optString("result"))) throw new AssertionError("create refused: " + r);
        return r.getString("datingPkey");
    }

    /** Starts the app signed in and opens the dating tab. */
    static MainContentActivity openDatingTab(String email) throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabMain);
        TabLayout.Tab datingTab = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Matches tabs by the localized tab_dating title; if several tabs match, the last one
            // is selected.
            if (main.getString(R.string.tab_dating).contentEquals(tabs.getTabAt(i).getText())) datingTab = tabs.getTabAt(i);
        }
        datingTab.select();
        return main;
    }

    /** The row of the dating event in a listing fragment, once loaded and laid out. */
    static View eventRow(com.melvetra.app.content.activity.dating.DatingListingOtherFragment fragment, String datingPkey) {
        // The wait only yields true or false, so the position is asked for again once the date is
        // known to be listed.
        assertTrue("date " + datingPkey + " not listed", AppFlow.waitFor(() -> fragment.getPositionWithPkey(datingPkey) >= 0));
        return AppFlow.row((RecyclerView) fragment.getView().findViewById(R.id.fragment_recycler_view), fragment.getPositionWithPkey(datingPkey));
    }

    /** The row of my own date as the "mine" page shows it in the window, once loaded. */
    static View myDateRow(RecyclerView list) {
        // Requires both the holder at position 0 and its options icon, so the row is fully bound
        // before it is returned.
        assertTrue("my date not listed", AppFlow.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivOptions) != null));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Answers a TypeSelectionActivity the caller started: picks the options with these texts,
     * confirms when the picker needs it, and hands the picker's result back to the caller.
     */
    static void pick(Activity caller, String... optionTexts) {
        android.content.Intent intent = AppFlow.nextStarted(caller);
        Activity picker = AppFlow.start(intent);
        RecyclerView list = picker.findViewById(R.id.type_recycler_view);
        for (String text : optionTexts) {
            View option = null;
            // Unlike Chats.pickReason, this checks every adapter row through AppFlow.row and stops
            // at the first match; a missing option fails with its text.
            for (int i = 0; option == null && i < list.getAdapter().getItemCount(); i++) {
                View r = AppFlow.row(list, i);
                if (AppFlow.find(r, text, false, true) != null) option = r;
            }
            if (option == null) throw new AssertionError("no option " + text);
            option.performClick();
        }
        View submit = picker.findViewById(R.id.btnSubmit);
        // Submit is pressed only while the picker is still open and shows the button, because some
        // pickers finish on the option click.
        if (!picker.isFinishing() && submit != null && submit.getVisibility() == View.VISIBLE) submit.performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker);
        // Returns the picker's result with the caller's own intent, so the caller matches the
        // result to its request.
        org.robolectric.Shadows.shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

}
