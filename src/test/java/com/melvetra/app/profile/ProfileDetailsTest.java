/*
 * Edits fields of the member's own profile through three routes, the option picker, the birthday
 * DatePickerDialog and the text-edit activity, and checks each saved value on the server record.
 * tapRow calls the row list's click listener directly with a field key, and Profiles.choose
 * completes the picker round trip. A second test withdraws a picker option on the server after the
 * list has loaded. That makes the save fail, and the screen's value must return to empty.
 */
package com.melvetra.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.edit.ProfileTextEditActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoHandler;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

/** Profile details through the picker, the birthday picker and the text editor, saved by /api/Manage/Edit. */
@RunWith(StubServerRunner.class)
public class ProfileDetailsTest {

    /** Taps an "About you" row the way its view does. */
    private static void tapRow(SelfProfileActivity self, String key) {
        MemberInfoRecyclerView rows = self.findViewById(R.id.memberInfoRecyclerView);
        // Calls the listener with the row's key instead of finding and clicking the row view.
        rows.onItemClickListener.onItemInfoClicked(rows, key);
    }

    @Test
    public void savesPickedDetailsBirthdayAndName() throws Exception {
        String email = AppFlow.newMember("Cleo", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);

        // Occupation has its own view rather than a row key, so it is clicked directly.
        self.findViewById(R.id.llOccupation).performClick();
        Profiles.choose(self, "Finance");
        tapRow(self, "religion");
        Profiles.choose(self, "Buddhism");
        assertTrue(AppFlow.waitFor(() -> "finance".equals(Profiles.serverMember(email).profileKey("occupation"))
                && "buddhism".equals(Profiles.serverMember(email).profileKey("religion"))));

        // The birthday picker offers ages 18 to 70 only.
        tapRow(self, "birthday");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // The dialog's limits are epoch millis. day() turns them into local dates in the system
        // zone so they compare with LocalDate.now().
        assertEquals(today.minusYears(18), day(picker.getDatePicker().getMaxDate()));
        // Minus 71 years plus one day puts the earliest allowed birthday one day after the date of
        // a 71st birthday, so the oldest member allowed is 70.
        assertEquals(today.minusYears(71).plusDays(1), day(picker.getDatePicker().getMinDate()));
        // Calendar.MARCH is month 2 counted from zero, which matches LocalDate month 3 in the
        // check below.
        picker.updateDate(1990, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's save reaches the server after the click returns, so the record is
        // polled.
        assertTrue(AppFlow.waitFor(() -> LocalDate.of(1990, 3, 5).equals(Profiles.serverMember(email).birthday)));

        // The name through the text editor.
        tapRow(self, "name");
        Intent edit = shadowOf(self).getNextStartedActivityForResult().intent;
        ProfileTextEditActivity editor = (ProfileTextEditActivity) AppFlow.start(edit);
        EditText text = editor.findViewById(R.id.txtEdit);
        text.setText("Cleo Park");
        text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertTrue(AppFlow.waitFor(editor::isFinishing));
        assertEquals("Cleo Park", Profiles.serverMember(email).name);
        // Hands the editor's result back to the profile as the framework would after finish, so
        // the profile handles the returned name.
        shadowOf(self).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void refusedEditRollsTheValueBack() throws Exception {
        String email = AppFlow.newMember("Dora", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);
        MemberInfoHandler handler = ReflectionHelpers.getField(self, "memberInfoHandler");
        // The server withdraws an option after the app has loaded the list.
        StubServerRunner.server().options().retire("religion", "taoism");

        tapRow(self, "religion");
        Profiles.choose(self, "Taoism");
        // The handler holds the picked key at once, before the server has answered.
        assertEquals("taoism", handler.memberData.mReligionKey);

        // After the refusal message appears, the handler's key must be back to empty and the
        // server must hold no religion.
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("Unknown religion: taoism")));
        assertEquals("", handler.memberData.mReligionKey);
        assertEquals("", Profiles.serverMember(email).profileKey("religion"));
    }

    private static LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
