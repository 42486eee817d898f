/*
 * Covers the viewer's own date on the tab's second pager page. It opens the row's options, edits
 * through the create screen in edit mode, and deletes after a confirm. It also follows a row tap
 * to the chat's dating page. Server state is checked with GetMyDating. The list refreshes only
 * after the test hands the main activity the edit screen's RESULT_OK through receiveResult.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatSelectFragment;
import com.melvetra.app.content.activity.dating.DatingCreateActivity;
import com.melvetra.app.content.activity.dating.DatingListingSelfFragment;
import com.melvetra.app.content.activity.dating.DatingListingViewFragment;
import com.melvetra.stubserver.ChatApi;
import com.melvetra.stubserver.Member;
import com.melvetra.start.StubServerRunner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** My own date on the "mine" page: edit, delete, and its replies in the chat. */
@RunWith(StubServerRunner.class)
public class DatingMineTest {

    @Before
    public void setUp() throws Exception {
        Dating.reset();
    }

    private static DatingListingSelfFragment minePage(MainContentActivity main) {
        // Passing false switches pages without animation, so the page's fragment can be looked up
        // right away.
        AppFlow.fragment(main, DatingListingViewFragment.class, -1).mViewPager.setCurrentItem(1, false);
        return AppFlow.fragment(main, DatingListingSelfFragment.class, 1);
    }

    private static JSONArray myDates(String email) throws Exception {
        return Dating.api(email, "/api/Dating/GetMyDating", "page", "1").getJSONArray("datingData");
    }

    @Test
    public void editsMyDateAndOpensItsRepliesInTheDatingChats() throws Exception {
        String jay = AppFlow.newMember("Jay Mine", "male");
        String datingPkey = Dating.createEvent(jay, "taipei", "2", "2", "Pasta?");
        String kim = AppFlow.newMember("Kim Mine", "female");
        // The joiner's message is what the chat check at the end of the test finds.
        Dating.api(kim, "/api/Dating/Join", "datingPkey", datingPkey, "TemplateKey", "4",
                "Message", "Hi, I'd like to get to know you. Can I come along?");

        MainContentActivity main = Dating.openDatingTab(jay);
        DatingListingSelfFragment mine = minePage(main);
        RecyclerView list = mine.getView().findViewById(R.id.fragment_recycler_view);
        View row = Dating.myDateRow(list);
        assertEquals("Weekday evening", ((TextView) row.findViewById(R.id.tvDatingTime)).getText().toString());

        // Tapping the options icon shows the row's edit and delete entries used next.
        AppFlow.scrollAndTap(list, row.findViewById(R.id.ivOptions));
        AppFlow.tap(row.findViewById(R.id.tvEditDating));
        Intent editIntent = AppFlow.nextStarted(main);
        // isEdit makes the create screen load and save the existing date instead of making a new
        // one.
        assertTrue(editIntent.getBooleanExtra("isEdit", false));
        DatingCreateActivity edit = (DatingCreateActivity) AppFlow.start(editIntent);
        // The form shows the date's own kind, Dinner, as the chosen one.
        View kind = AppFlow.find(edit.findViewById(R.id.fragment_recycler_view), "Dinner", false, true);
        // The chosen kind must actually be visible on screen, not only present in the adapter.
        assertTrue(kind.getGlobalVisibleRect(new Rect()));
        // Equal constant states show the kind's background is the "on" drawable that marks the
        // current choice.
        assertEquals(ContextCompat.getDrawable(edit, R.drawable.bg_dating_create_event_on).getConstantState(),
                ((View) kind.getParent()).getBackground().getConstantState());
        edit.findViewById(R.id.rlLocationContainer).performClick();
        Dating.pick(edit, "Tainan");
        AppFlow.tap(edit.findViewById(R.id.btnJoinEvent));
        assertTrue(AppFlow.waitFor(edit::isFinishing));
        assertEquals("Tainan", myDates(jay).getJSONObject(0).getString("location"));
        // Robolectric does not deliver activity results on its own, so RESULT_OK is handed back
        // here and the page reloads.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        // The reload is asynchronous, so the first row's location is polled until it shows the new
        // place.
        assertTrue(AppFlow.waitFor(() -> "Tainan".contentEquals(
                ((TextView) AppFlow.row(list, 0).findViewById(R.id.tvDatingLocation)).getText())));

        // The replies: the row opens the dating page of the chat, where Kim's message is.
        AppFlow.row(list, 0).performClick();
        ChatSelectFragment chats = AppFlow.fragment(main, ChatSelectFragment.class, -1);
        // The pager may still be null until the chat fragment's view exists, so it is checked
        // before reading page 1.
        assertTrue(AppFlow.waitFor(() -> chats.mViewPager != null && chats.mViewPager.getCurrentItem() == 1));
        ChatApi chat = StubServerRunner.server().chat();
        Member j = chat.memberByEmail(jay), k = chat.memberByEmail(kim);
        assertTrue(chat.conversation(j.pkey, k.pkey).contains(
                k.pkey + ">" + j.pkey + ":text:Hi, I'd like to get to know you. Can I come along?"));
    }

    @Test
    public void deletesMyDateAfterConfirming() throws Exception {
        String lea = AppFlow.newMember("Lea Mine", "female");
        Dating.createEvent(lea, "hong_kong", "5", "3", "");
        MainContentActivity main = Dating.openDatingTab(lea);
        DatingListingSelfFragment mine = minePage(main);
        RecyclerView list = mine.getView().findViewById(R.id.fragment_recycler_view);

        View row = Dating.myDateRow(list);
        AppFlow.scrollAndTap(list, row.findViewById(R.id.ivOptions));
        AppFlow.tap(row.findViewById(R.id.tvDeleteDating));
        // Deleting asks for confirmation first; nothing is removed until the confirm button is
        // clicked.
        AppFlow.waitForText(main.getString(R.string.dating_delete));
        AppFlow.clickButton(main.getString(R.string.general_confirm));
        // An emptied list shows a single placeholder row with tvEmpty in position 0.
        assertTrue(AppFlow.waitFor(() -> AppFlow.row(list, 0).findViewById(R.id.tvEmpty) != null));
        assertEquals(0, myDates(lea).length());
    }
}
