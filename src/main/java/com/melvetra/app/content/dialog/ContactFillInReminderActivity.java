/*
 * A reminder dialog asking the member to add contact details. Closing it, or pressing back, runs
 * finishAct, which asks the main screen to show its unlock-photo popup and then slides the dialog
 * away. Adding a contact closes the dialog the same way and then opens the member's own profile.
 */
package com.melvetra.app.content.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;

public class ContactFillInReminderActivity extends AppCompatActivity {

    private Button btnClose, btnAddContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_fill_in_reminder);

        findViewById();
        setListener();
    }

    /**
     * The default back handling finishes the activity, and finishAct then still runs, so back also
     * triggers the main screen's unlock-photo popup.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAct();
    }

    /**
     * Find view by id
     */
    private void findViewById() {
        btnClose = (Button) findViewById(R.id.btnClose);
        btnAddContact = (Button) findViewById(R.id.btnAddContact);
    }

    /**
     * Set listener
     */
    private void setListener() {
        btnClose.setOnClickListener(view -> finishAct());
        btnAddContact.setOnClickListener(view -> addContact());
    }

    /**
     * Finish current activity
     */
    private void finishAct() {
        // Reaches the main screen through its static field, so the popup request is made whichever
        // way the dialog closes.
        MainContentActivity.sMainContentActivity.callShowUnlockPhotoPopup();
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    private void addContact() {
        finishAct();

        // 延遲等待 diaog close ，再開啟 SelfProfileActivity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens the profile with the current member's random key and user key, read at the
                // moment the delayed task runs.
                Intent intent = new Intent(ContactFillInReminderActivity.this, SelfProfileActivity.class);
                intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                startActivity(intent);
            }
        }, 100);
    }
}
