/*
 * Sets the member's default intro message from Settings. The row appears only once the server
 * answers, and the message screen waits for its four entries. The test checks the stored key with
 * GetTemplateMsg, and checks that saving with nothing picked is refused.
 */
package com.melvetra.app.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.dating.DatingEditTemplateMsgActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.start.StubServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The default intro message, from Settings when the server gives the right. */
@RunWith(StubServerRunner.class)
public class DatingTemplateTest {

    @Before
    public void setUp() throws Exception {
        Dating.reset();
    }

    /** Opens Settings, waits for the server to show the row, and opens it. */
    private static DatingEditTemplateMsgActivity openFromSettings(String email) throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        Activity settings = AppFlow.start(new Intent(main, SettingsActivity.class));
        // The Settings row starts hidden and becomes visible only after the server grants the
        // right, hence the wait.
        View row = settings.findViewById(R.id.tvEmailContent_2);
        assertTrue(AppFlow.waitFor(() -> row.getVisibility() == View.VISIBLE));
        row.performClick();
        DatingEditTemplateMsgActivity edit = (DatingEditTemplateMsgActivity) AppFlow.start(AppFlow.nextStarted(settings));
        RecyclerView list = edit.findViewById(R.id.type_recycler_view);
        // The adapter is set asynchronously, so the test polls until it exists and holds all four
        // messages.
        assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        return edit;
    }

    private static String defaultKey(String email) throws Exception {
        return Dating.api(email, "/api/Dating/GetTemplateMsg").getString("templateKey");
    }

    @Test
    public void savesThePickedMessageAsTheDefault() throws Exception {
        String mia = AppFlow.newMember("Mia Template", "female");
        DatingEditTemplateMsgActivity edit = openFromSettings(mia);
        // The third row, index 2, is expected to be stored as key "3".
        AppFlow.row((RecyclerView) edit.findViewById(R.id.type_recycler_view), 2).performClick();
        edit.findViewById(R.id.btnSave).performClick();

        AppFlow.waitForText(edit.getString(R.string.DatingEvent_AlertMsg_Saved));
        // The key is read back from the server instead of the screen, so a local-only change would
        // fail this check.
        assertEquals("3", defaultKey(mia));
    }

    /** The empty-message check: saving with no message picked is refused. */
    @Test
    public void savingWithNoMessagePickedShowsTheNilMessageAlert() throws Exception {
        String nia = AppFlow.newMember("Nia Template", "female");
        DatingEditTemplateMsgActivity edit = openFromSettings(nia);
        edit.findViewById(R.id.btnSave).performClick();

        AppFlow.waitForText(edit.getString(R.string.DatingEvent_Alert_NilMessage));
        // The pause leaves time for any save request that might have been sent, so the check below
        // reflects the server.
        AppFlow.idle(300);
        assertEquals("", defaultKey(nia));
    }
}
