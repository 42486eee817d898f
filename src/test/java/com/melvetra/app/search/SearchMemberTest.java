/*
 * Drives member search from the search screen against the stub server. openSearch signs in and
 * follows the main screen's search action. clickRow and openRangeAndCancel work the filter rows of
 * SearchMemberFragment's list, and applyAndWait taps apply, waits for the found title and copies
 * the grid's members. The tests cover a VIP picking a location, a non-VIP whose saved VIP filters
 * are ignored, and the separate filter screen whose result is handed back by hand. The shared
 * state they set up is the "MyApp" preferences and the server's member records.
 */
package com.melvetra.app.search;

import static com.melvetra.app.yesno.YesNoTestSupport.member;
import static com.melvetra.app.yesno.YesNoTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.SearchMember;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.search.SearchFilterActivity;
import com.melvetra.app.content.activity.search.SearchMemberActivity;
import com.melvetra.app.content.activity.search.SearchMemberFragment;
import com.melvetra.app.content.activity.search.SearchMemberListAdapter;
import com.melvetra.app.content.activity.yesno.YesNoGridAdapter;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.connection.ETKeyValuePair;
import com.melvetra.app.framework.connection.ETKeyValuePairList;
import com.melvetra.app.yesno.YesNoTestSupport;
import com.melvetra.app.yesno.YesNoTestSupport.Mem;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Member search from the main screen's search action (seeded members: Ivy in Taichung, a student). */
@RunWith(StubServerRunner.class)
public class SearchMemberTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so state held in singletons by an earlier test does not leak into
        // this one.
        YesNoTestSupport.resetSingletons();
    }

    private static SearchMemberActivity openSearch(Mem me) throws Exception {
        // Follows the real menu action instead of starting the search screen directly, so the
        // intent the main screen builds is the one under test; AppFlow.start builds the activity
        // from it.
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(me.email, MainContentActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = started(main, SearchMemberActivity.class);
        assertNotNull(intent);
        return (SearchMemberActivity) AppFlow.start(intent);
    }

    /** Scrolls to the filter row, draws it as the screen does and taps its title. */
    private static void clickRow(SearchMemberActivity search, int position) {
        // The instanceof check confirms the list is in filter mode, since after apply the same
        // recyclerView holds a YesNoGridAdapter, as applyAndWait casts it.
        RecyclerView list = AppFlow.fragment(search, SearchMemberFragment.class, -1).getView().findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof SearchMemberListAdapter);
        list.scrollToPosition(position);
        // scrollToPosition only asks for a layout, so the holder can be null until layout runs;
        // the wait covers that gap.
        assertTrue(AppFlow.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Draws the row into an offscreen bitmap of its own size, as the screen would;
        // createBitmap throws on a zero width or height, so the row must already be laid out.
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
        AppFlow.tap(row.findViewById(R.id.tvTitle));
    }

    /** Taps the range row: its picker opens, and its cancel button closes it. */
    private static void openRangeAndCancel(SearchMemberActivity search, int position, String key) {
        // Callers pair the row position with its picker's tag, such as row 4 with "height" and row
        // 1 with "age".
        clickRow(search, position);
        SearchMemberFragment fragment = AppFlow.fragment(search, SearchMemberFragment.class, -1);
        // The picker is a child fragment of SearchMemberFragment tagged with the key; the test
        // waits for it to appear, then for it to go after cancel, so cancel must leave the range
        // unset.
        assertTrue(AppFlow.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(key) != null));
        AppFlow.clickButton(search.getString(R.string.general_cancel));
        assertTrue(AppFlow.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(key) == null));
    }

    private static List<Member> applyAndWait(SearchMemberActivity search) {
        SearchMemberFragment fragment = AppFlow.fragment(search, SearchMemberFragment.class, -1);
        // tvApply runs the search here; tapped again on the results it returns to the filters.
        AppFlow.tap(fragment.getView().findViewById(R.id.tvApply));
        TextView title = fragment.getView().findViewById(R.id.tvTitle);
        // search_found is formatted with an empty argument and trimmed, giving only its fixed
        // text, so the title check does not depend on the number of members found.
        String found = search.getString(R.string.search_found, "");
        assertTrue(AppFlow.waitFor(() -> title.getText().toString().endsWith(found.trim())));
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // The dataset is copied so later adapter updates cannot change the list the caller checks.
        return new ArrayList<>(((YesNoGridAdapter) list.getAdapter()).mDataset);
    }

    private static boolean hasName(List<Member> members, String name) {
        // Matches mName exactly; a member with a null name just fails the equals test.
        for (Member m : members) if (name.equals(m.mName)) return true;
        return false;
    }

    /** A location picked on the search screen gives the members of that location; a VIP's untouched height range filters nothing. */
    @Test
    public void searchByLocationListsMembersThere() throws Exception {
        Mem me = member("Leo", "male", "1990-01-01", true);
        // VIP is granted on the server record for thirty days before openSearch signs in.
        StubServerRunner.server().settings().member(me.email).vipUntil = java.time.LocalDate.now().plusDays(30);
        Mem noHeight = member("Nia", "female", "1995-01-01", false);
        // The second member is placed in Taichung but has no height set, so her appearing in the
        // results after the height row is opened shows the untouched range filters nothing.
        AppFlow.api("/api/Manage/Edit", noHeight.token, "location", "taichung");
        SearchMemberActivity search = openSearch(me);

        AppFlow.click(search.getString(R.string.profile_location)); // its row is on the first screen
        Intent pick = started(search, TypeSelectionActivity.class);
        assertNotNull(pick);
        assertEquals("location", pick.getStringExtra("typeName"));
        // The picker is not run; its result is injected with the extras the search screen reads,
        // typeName naming the field and typeKey and typeVal giving the key and the shown label.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("typeName", "location").putExtra("typeKey", "taichung").putExtra("typeVal", "Taichung"));
        // Cancel must not set a height range; otherwise the member without a height could drop
        // out.
        openRangeAndCancel(search, 4, "height");

        List<Member> found = applyAndWait(search);
        assertTrue(hasName(found, "Ivy Lin"));
        assertTrue(hasName(found, "Nia"));
        // Every member found must be in Taichung, so the location reached the server.
        for (Member m : found) assertEquals("Taichung", m.mLocation);
        RecyclerView grid = AppFlow.fragment(search, SearchMemberFragment.class, -1).getView().findViewById(R.id.recyclerView);
        // The grid captions start with the name and a comma, which is how the seeded Taichung
        // member is matched.
        assertTrue(YesNoTestSupport.captions(grid).stream().anyMatch(c -> c.startsWith("Ivy Lin, ")));
    }

    /** Without VIP only age and location are sent, so a saved VIP filter neither goes out nor narrows the search; its row asks for VIP. */
    @Test
    public void memberWithoutVipSearchesByAgeAndLocationOnly() throws Exception {
        Mem me = member("Ian", "male", "1990-01-01", true);
        // The saved search is written to the "MyApp" preferences before the screen opens, with
        // occupation and bodyType as VIP filters; commit writes synchronously, so the screen reads
        // them at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyApp", 0).edit()
                .putString("YesNoSearch_age", "18#//-//#60")
                .putString("YesNoSearch_location", "taichung")
                .putString("YesNoSearch_occupation", "finance")
                .putString("YesNoSearch_bodyType", "slim").commit();
        SearchMemberActivity search = openSearch(me);

        // The criteria built from the saved values must hold only fromAge, toAge and location in
        // that order, so the one saved age value becomes two keys and both VIP keys are dropped.
        ETKeyValuePairList sent = SearchMember.getSharedSearchCriteria(search);
        List<String> keys = new ArrayList<>();
        for (ETKeyValuePair pair : sent) keys.add(pair.key);
        assertEquals(List.of("fromAge", "toAge", "location"), keys);
        // Cancel leaves the saved age range as it was.
        openRangeAndCancel(search, 1, "age");

        // The seeded student being found shows the saved occupation did not narrow the search.
        List<Member> found = applyAndWait(search); // Ivy is a student, not in finance
        assertTrue(hasName(found, "Ivy Lin"));

        // Leaving out a Taipei member shows the saved location was applied.
        assertFalse(hasName(found, "Mia Chen")); // Taipei

        AppFlow.tap(AppFlow.fragment(search, SearchMemberFragment.class, -1).getView().findViewById(R.id.tvApply)); // back to the filters
        // Row 5 is a VIP filter; without VIP, tapping it opens the payment screen instead of a
        // picker.
        clickRow(search, 5); // a VIP row
        assertNotNull(started(search, PaymentPlanActivity.class));
    }

    /** The filter screen from the search's filter action: its age range and location are saved, and the next search is filtered by both on the server. */
    @Test
    public void filterScreenSetsAgeAndLocationOfTheNextSearch() throws Exception {
        Mem me = member("Max", "male", "1990-01-01", true);
        // Born in 1980 and placed in Taichung, she can only be excluded by the age limit set
        // below; a result of 1 in resultDict means the edit was accepted.
        Mem older = member("Uma", "female", "1980-01-01", false);
        assertEquals(1, AppFlow.api("/api/Manage/Edit", older.token, "location", "taichung")
                .getJSONObject("resultDict").getInt("result"));
        SearchMemberActivity search = openSearch(me);

        shadowOf(search).clickMenuItem(R.id.action_filter);
        Intent open = started(search, SearchFilterActivity.class);
        assertNotNull(open);
        SearchFilterActivity filter = (SearchFilterActivity) AppFlow.start(open);
        ((Slider) filter.findViewById(R.id.range_slider)).setValue(30);
        assertEquals("<30", ((TextView) filter.findViewById(R.id.tvAgeValue)).getText().toString());
        filter.findViewById(R.id.tvLocationValue).performClick();
        Intent pick = started(filter, TypeSelectionActivity.class);
        assertEquals("location", pick.getStringExtra("typeName"));
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("typeName", "location").putExtra("typeKey", "taichung").putExtra("typeVal", "Taichung"));
        assertEquals("Taichung", ((TextView) filter.findViewById(R.id.tvLocationValue)).getText().toString());
        // Back closes the filter screen, which keeps its choices; the assert confirms the screen
        // finishes.
        filter.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(filter.isFinishing());
        // The filter screen's result code is handed to the search screen by hand with an empty
        // intent, so the search must read the new filters from what was saved, not from result
        // extras.
        shadowOf(search).receiveResult(open, shadowOf(filter).getResultCode(), new Intent());

        List<Member> found = applyAndWait(search); // Ivy: 24, Taichung; Uma: 46, Taichung; Mia: 27, Taipei
        assertTrue(hasName(found, "Ivy Lin"));
        // The older member is also in Taichung, so her absence shows the age limit reached the
        // server.
        assertFalse(hasName(found, "Uma"));
        for (Member m : found) assertEquals("Taichung", m.mLocation);
    }
}
