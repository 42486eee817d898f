/*
 * Edits the display name inline on the member's own profile and checks both a valid save and a
 * blank entry. typeName opens the inline editor, types the name and sends IME_ACTION_DONE, which
 * is how the name is submitted. The tests then check the server record, the name shown on screen,
 * the field error and the server's request log.
 */
package com.melvetra.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** My profile from the side menu, editing the display name inline. */
@RunWith(StubServerRunner.class)
public class SelfProfileTest {

    private static EditText typeName(SelfProfileActivity self, String name) {
        self.findViewById(R.id.rlEditName).performClick();
        EditText edit = self.findViewById(R.id.txtEdit);
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return edit;
    }

    @Test
    public void editsDisplayNameInline() throws Exception {
        String email = AppFlow.newMember("Amy", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);

        typeName(self, "Amy Lee");

        // The save reaches the server after the editor action returns, so the record is polled.
        // The name on screen is then checked once.
        assertTrue(AppFlow.waitFor(() -> "Amy Lee".equals(Profiles.serverMember(email).name)));
        assertEquals("Amy Lee", ((android.widget.TextView) self.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void blankNameShowsRequiredAndKeepsEditorOpen() throws Exception {
        String email = AppFlow.newMember("Bea", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);
        // The log size before the edit marks where this test's requests begin.
        int logged = StubServerRunner.server().log().size();

        EditText edit = typeName(self, "   ");
        // Idles 300 ms so that any request the blank entry might trigger has time to reach the
        // log.
        AppFlow.idle(300);

        assertEquals(self.getString(R.string.error_field_required), String.valueOf(edit.getError()));
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("Bea", Profiles.serverMember(email).name);
        // Only log lines written after the edit are checked, and none of them may call the edit
        // endpoint.
        for (String line : StubServerRunner.server().log().subList(logged, StubServerRunner.server().log().size())) {
            assertTrue(line, !line.contains("/api/manage/edit"));
        }
    }
}
