package com.melvetra.app.content.activity.faq;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.databinding.ActivityUserCommentBinding;
import com.melvetra.app.framework.Global.DeviceInfo;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;

/**
 * Feedback form. No feedback endpoint exists, so the text goes to support as an e-mail draft,
 * tagged with the member key, the app version and where the form was opened (comeFrom, e.g.
 * "sms").
 */
public class UserCommentActivity extends AppCompatActivity {

    private ActivityUserCommentBinding binding;
    private String mComeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserCommentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mComeFrom = getIntent().getStringExtra("comeFrom");

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        binding.myToolbarTitle.setText(R.string.g6_comment_title);
        binding.tvTextDesc.setText(R.string.g6_comment_desc);
        binding.ivCommentIcon.setImageResource(R.drawable.ic_love_message);
        binding.txtContent.setHint(R.string.g6_comment_hint);
        binding.txtContent.setMinLines(5);
        binding.btnSubmit.setText(R.string.g6_comment_submit);
        binding.btnSubmit.setOnClickListener(this::submit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "UserCommentActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit(View v) {
        String content = binding.txtContent.getText() == null ? "" : binding.txtContent.getText().toString().trim();
        if (content.isEmpty()) {
            new AppAlertView(this)
                    .setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(R.string.g6_comment_empty)
                    .addButton(R.string.general_confirm, null)
                    .showV2(this);
            return;
        }

        String pkey = AppGlobal.LoginUserPkey == null ? "" : AppGlobal.LoginUserPkey;
        StringBuilder body = new StringBuilder(content);
        body.append("\n\n").append(getString(R.string.contact_us_email_body3, DeviceInfo.getVersionName(this)));
        if (!TextUtils.isEmpty(mComeFrom)) {
            body.append("\n(").append(mComeFrom).append(")");
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + supportEmail()));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.g6_comment_subject, getString(R.string.app_name), pkey));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.g6_no_email_app, Toast.LENGTH_LONG).show();
        }
    }

    private String supportEmail() {
        String fallback = TextUtils.isEmpty(AppGlobal.Support_Email_HK) ? getString(R.string.g6_support_email) : AppGlobal.Support_Email_HK;
        String email = AppBuildInType.SharedBuildType().getStringValue("support", fallback);
        return TextUtils.isEmpty(email) ? fallback : email;
    }
}
