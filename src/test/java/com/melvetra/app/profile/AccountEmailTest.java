/*
 * Drives the account e-mail screens against the server that StubServerRunner runs. Each test signs
 * up a fresh member through AppFlow.newMember, so no state carries over between tests. One test
 * walks the profile's e-mail row into ChangeEmailActivity and fails once with a wrong password
 * before it succeeds. It then checks the server record and a sign-in with the new address. The
 * other two call the reminder popups directly through GeneralHelper, follow the reminder activity
 * that starts, press its button and check what the server recorded or which activity opened.
 */
package com.melvetra.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.Component.edit.ChangeEmailActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.member.infoManage.MemberInfoRecyclerView;
import com.melvetra.app.content.dialog.ContactFillInReminderActivity;
import com.melvetra.app.content.dialog.EmailConfirmationReminderActivity;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.ProfileApi;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** Change e-mail, resend the confirmation mail, the contact reminder. */
@RunWith(StubServerRunner.class)
public class AccountEmailTest {

    @Test
    public void changesEmailFromTheProfileRow() throws Exception {
        String email = AppFlow.newMember("Eve", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(email);
        MemberInfoRecyclerView rows = self.findViewById(R.id.memberInfoRecyclerView);
        rows.onItemClickListener.onItemInfoClicked(rows, "email");
        // The row click only starts the editor for a result. Robolectric records that intent
        // without launching it, so the test starts the activity itself through AppFlow.start.
        Intent open = shadowOf(self).getNextStartedActivityForResult().intent;
        ChangeEmailActivity change = (ChangeEmailActivity) AppFlow.start(open);

        // The nanoTime suffix keeps the new address distinct from addresses registered by other
        // tests or earlier runs.
        String fresh = "eve.new" + System.nanoTime() + "@example.com";
        ((EditText) change.findViewById(R.id.etEmail)).setText(fresh);
        ((EditText) change.findViewById(R.id.etPassword)).setText("wrong-password");
        change.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("The password is incorrect.")));
        // Dismisses the error dialog so the second submit starts from the form again.
        AppFlow.click(change.getString(R.string.general_confirm));

        ((EditText) change.findViewById(R.id.etPassword)).setText(AppFlow.PASSWORD);
        change.findViewById(R.id.btnSubmit).performClick();
        // Success shows only as the activity finishing with RESULT_OK. The lookup by the new
        // address below then confirms that the change reached the server.
        assertTrue(AppFlow.waitFor(change::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertNotNull(Profiles.serverMember(fresh));
        // The new address signs in.
        assertTrue(AppFlow.login(fresh).has("access_token"));
    }

    @Test
    public void emailReminderResendsTheConfirmationMail() throws Exception {
        String email = AppFlow.newMember("Fay", "female");
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);
        // What the daily popup of type 5 calls.
        GeneralHelper.showEmailConfirmationPopIp(main);
        EmailConfirmationReminderActivity reminder = AppFlow.follow(main, EmailConfirmationReminderActivity.class);

        AppFlow.clickButton(reminder.getString(R.string.email_confirmation_resend));

        ProfileApi profiles = ProfileApi.of(StubServerRunner.server());
        int pkey = Profiles.serverMember(email).pkey;
        // The server records each confirmation mail as the member's pkey, a space and the address,
        // so the check needs the server pkey. waitFor polls because the resend reaches the server
        // after the click returns.
        assertTrue(AppFlow.waitFor(() -> profiles.confirmationMails().contains(pkey + " " + email)));
        AppFlow.clickButton(reminder.getString(R.string.general_close));
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void contactReminderOpensMyProfile() throws Exception {
        String email = AppFlow.newMember("Gia", "female");
        Activity main = AppFlow.startSignedIn(email, MainContentActivity.class);
        // What the daily popup of type 4 calls.
        GeneralHelper.showContactFillInPopUp(main);
        ContactFillInReminderActivity reminder = AppFlow.follow(main, ContactFillInReminderActivity.class);

        AppFlow.clickButton(reminder.getString(R.string.contact_fill_in_add));
        // Advancing 150 ms of main-looper time lets the delayed start run before follow looks for
        // the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));   // the profile opens after the popup closed

        SelfProfileActivity self = AppFlow.follow(reminder, SelfProfileActivity.class);
        // The profile is identified by its randomKey extra, compared with the server's record of
        // the member.
        assertEquals(Profiles.serverMember(email).randomKey, self.getIntent().getStringExtra("randomKey"));
    }
}
