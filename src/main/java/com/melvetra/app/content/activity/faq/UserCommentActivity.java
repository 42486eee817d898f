/*
 * Takes the trimmed, non-empty text and sends it through a UserCommentRequest that is made on
 * first use, together with the comeFrom extra read at creation. The activity is the request's
 * delegate, and mIsSending blocks repeat taps until one of the two callbacks clears it. On success
 * a toast appears and the screen closes. On error the form stays open with its text, so the user
 * can send again.
 */
package com.melvetra.app.content.activity.faq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.databinding.ActivityUserCommentBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.UserCommentRequest;

/**
 * Feedback form. The text goes to the server (/api/UserComment/Add) with where the form was opened
 * (comeFrom, e.g. "sms" or "rating_2"); the form closes once the server has it.
 */
public class UserCommentActivity extends AppCompatActivity implements UserCommentRequest.Delegate {

    private ActivityUserCommentBinding binding;
    private String mComeFrom;
    private UserCommentRequest mRequest;
    /**
     * True from the moment a send starts until the request reports back, whether with success or
     * with an error.
     */
    private boolean mIsSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserCommentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Null when the opener passes no extra; it is handed to the request as is.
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
        // Whitespace-only input trims to empty and gets the same alert as no input; this check
        // runs before the sending guard, so the alert shows even while a send is in progress.
        String content = binding.txtContent.getText() == null ? "" : binding.txtContent.getText().toString().trim();
        if (content.isEmpty()) {
            new AppAlertView(this)
                    .setTitle(R.string.Activity_Msg_Alert_Title)
                    .addMessage(R.string.g6_comment_empty)
                    .addButton(R.string.general_confirm, null)
                    .showV2(this);
            return;
        }

        if (mIsSending) {
            return;
        }
        mIsSending = true;
        // One request object is built on the first send and reused afterwards, always with this
        // activity as its delegate.
        if (mRequest == null) {
            mRequest = new UserCommentRequest(this);
            mRequest.mDelegate = this;
        }
        mRequest.add(content, mComeFrom);
    }

    @Override
    public void didUserCommentRequest_AddFinished(String message) {
        mIsSending = false;
        // An empty server message falls back to the app's own "sent" text.
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.comment_sent) : message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void didUserCommentRequest_Error(String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        mIsSending = false;
        // When GeneralHelper.isForceReLogin returns true, no alert is shown here.
        if (GeneralHelper.isForceReLogin(this, errorType, responseCode)) {
            return;
        }
        AppGlobal.showAlertConfirmOnly(this, message, null);
    }
}
