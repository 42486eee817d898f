/*
 * Shows the app icon, name and version and opens an e-mail draft addressed to support.
 * supportEmail picks the address once in onCreate, and both the address text and the button send
 * to that same value. sendEmail builds the draft with the account's reference key and the comeFrom
 * extra, so support can tell who wrote and from which screen.
 */
package com.melvetra.app.content.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.Global.DeviceInfo;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * "Contact us" screen: the app's version and an e-mail button to support. Opened from the chat
 * admin message (comeFrom "chat") and from the side menu.
 */
public class AboutUsActivity extends AppCompatActivity {

    private String mComeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        mComeFrom = getIntent().getStringExtra("comeFrom");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.g6_about_title);
        }

        ImageView ivIcon = findViewById(R.id.ivAboutIcon);
        // The icon comes from the installed application's info, so it matches the launcher icon
        // the build declares.
        ivIcon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        ((TextView) findViewById(R.id.tvAboutAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.g6_about_version, DeviceInfo.getVersionName(this)));

        final String supportEmail = supportEmail();
        TextView tvEmail = findViewById(R.id.tvAboutEmail);
        tvEmail.setText(supportEmail);
        tvEmail.setOnClickListener(v -> sendEmail(supportEmail));
        Button btnEmail = findViewById(R.id.btnAboutEmail);
        btnEmail.setOnClickListener(v -> sendEmail(supportEmail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "AboutUsActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The server's contactEmails.support (after-login app types), else the app's own addresses.
     */
    private String supportEmail() {
        // With Support_Email_HK empty, the string resource becomes the fallback; a non-empty
        // "support" value from AppBuildInType then wins, and an empty one drops back to the
        // fallback.
        String fallback = TextUtils.isEmpty(AppGlobal.Support_Email_HK) ? getString(R.string.g6_support_email) : AppGlobal.Support_Email_HK;
        String email = AppBuildInType.SharedBuildType().getStringValue("support", fallback);
        return TextUtils.isEmpty(email) ? fallback : email;
    }

    private void sendEmail(String address) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail, not general share
        // targets; a missing login key goes into the subject as an empty string rather than
        // "null".
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + address));
        // The reference key lets support match the mail to the account.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.g6_contact_subject, getString(R.string.app_name), AppGlobal.LoginUserPkey == null ? "" : AppGlobal.LoginUserPkey));
        String body = getString(R.string.contact_us_email_body3, DeviceInfo.getVersionName(this));
        // With comeFrom "chat" the body ends with the line "(chat)"; without the extra nothing is
        // added.
        if (!TextUtils.isEmpty(mComeFrom)) {
            body += "\n(" + mComeFrom + ")";
        }
        // Two trailing newlines leave a blank area below the prefilled lines for the user's own
        // message.
        intent.putExtra(Intent.EXTRA_TEXT, body + "\n\n");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.g6_no_email_app, Toast.LENGTH_LONG).show();
        }
    }
}
