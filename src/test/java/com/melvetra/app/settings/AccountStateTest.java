/*
 * Runs the account-state popup from Settings against the stub server. openAccountState reaches
 * RemoveAccPopupActivity through its Settings row, and confirmSuspendPopup taps pause and
 * confirms. Each check reads both the server record and AppGlobal's member, so one updating
 * without the other fails. Pausing twice switches the account off and back on, and deleting
 * removes the server record, logs out and makes the next login fail.
 */
package com.melvetra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.setting.DeleteAccountActivity;
import com.melvetra.app.content.activity.setting.RemoveAccPopupActivity;
import com.melvetra.app.content.activity.setting.SettingsActivity;
import com.melvetra.app.content.activity.setting.SuspendAccountPopupActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Pausing, reactivating and deleting the account from Settings. */
@RunWith(StubServerRunner.class)
public class AccountStateTest {

    private static RemoveAccPopupActivity openAccountState(String email) throws Exception {
        // NotificationSettingsTest.openSettings signs the member in and opens Settings;
        // tvOtherContent_3 is the row that opens the popup.
        SettingsActivity settings = NotificationSettingsTest.openSettings(email);
        settings.findViewById(R.id.tvOtherContent_3).performClick();
        return AppFlow.follow(settings, RemoveAccPopupActivity.class);
    }

    private static void confirmSuspendPopup(RemoveAccPopupActivity popup) {
        popup.findViewById(R.id.tvPause).performClick();
        // The same popup serves both calls in pauseThenReactivate, so it must stay usable after
        // one confirm.
        SuspendAccountPopupActivity confirm = AppFlow.follow(popup, SuspendAccountPopupActivity.class);
        confirm.findViewById(R.id.tvConfirm).performClick();
        // Waits until the confirm screen finishes, so callers read the account state only after it
        // has closed.
        assertTrue(AppFlow.waitFor(confirm::isFinishing));
    }

    @Test
    public void pauseThenReactivate() throws Exception {
        String email = AppFlow.newMember("Rita Pause", "female");
        RemoveAccPopupActivity popup = openAccountState(email);

        confirmSuspendPopup(popup);
        assertFalse(NotificationSettingsTest.serverMember(email).accActive);
        assertFalse(AppGlobal.mMember().mAccActive);

        // The same pause and confirm steps, run a second time, set the account active again on
        // both the server and the client.
        confirmSuspendPopup(popup);
        assertTrue(NotificationSettingsTest.serverMember(email).accActive);
        assertTrue(AppGlobal.mMember().mAccActive);
    }

    @Test
    public void deleteForgetsTheMemberAndLogsOut() throws Exception {
        String email = AppFlow.newMember("Sam Delete", "male");
        RemoveAccPopupActivity popup = openAccountState(email);
        popup.findViewById(R.id.tvDelete).performClick();
        DeleteAccountActivity delete = AppFlow.follow(popup, DeleteAccountActivity.class);

        delete.findViewById(R.id.tvConfirm).performClick();

        // The screen started after the delete is confirmed must be the splash, flagged with
        // kFlag_isLogout.
        Intent next = AppFlow.nextStarted(delete);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kFlag_isLogout", false));
        // serverMember gives null once the record is gone.
        assertNull(NotificationSettingsTest.serverMember(email));
        // Logging in with the deleted email must fail with the error "invalid_grant".
        assertEquals("invalid_grant", AppFlow.login(email).optString("error"));
    }
}
