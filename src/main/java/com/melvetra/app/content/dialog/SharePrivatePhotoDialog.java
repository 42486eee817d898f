/*
 * Shows the share link passed in the launching intent's "url" extra in a dialog-styled activity,
 * with buttons to copy it or to close the screen. onCreate trims the extra into mUrl, fills the
 * texts and sets the listeners. copyLink and shareLink both read mUrl and do nothing when it is
 * empty. Every way out (Close, a tap on the dimmed background and Back) goes through finishAct, so
 * the slide-down exit animation always plays.
 */
package com.melvetra.app.content.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.databinding.ActivitySharePrivatePhotoDialogBinding;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * Shows the member's private-photo share link (extra "url", from /api/Photo/GetPrivatePhotoLink).
 * Copy puts it on the clipboard; tapping the link opens the system share sheet.
 */
public class SharePrivatePhotoDialog extends AppCompatActivity {

    private ActivitySharePrivatePhotoDialogBinding mBinding;
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySharePrivatePhotoDialogBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        String url = getIntent().getStringExtra("url");
        // A missing extra becomes "" and surrounding spaces are trimmed, so a blank link counts as
        // no link for the checks below.
        mUrl = url != null ? url.trim() : "";

        mBinding.tvTitle.setText(R.string.share_private_photo_title);
        mBinding.tvDesc.setText(R.string.share_private_photo_desc);
        mBinding.tvShareLink.setText(mUrl);
        mBinding.btnCopy.setText(R.string.referrer_btn_copy);
        mBinding.btnClose.setText(R.string.general_close);
        mBinding.ivUploadIcon.setImageResource(R.drawable.ic_blog_private);

        boolean hasLink = !TextUtils.isEmpty(mUrl);
        // Only Copy is disabled when there is no link; the link text stays tappable, and the empty
        // check in shareLink makes that tap do nothing.
        mBinding.btnCopy.setEnabled(hasLink);

        mBinding.btnCopy.setOnClickListener(v -> copyLink());
        mBinding.tvShareLink.setOnClickListener(v -> shareLink());
        mBinding.btnClose.setOnClickListener(v -> finishAct());
        mBinding.popupBg.setOnClickListener(v -> finishAct());
        // Taps inside the dialog must not reach the background's close listener.
        mBinding.llInnerDialog.setOnClickListener(v -> { });
    }

    private void copyLink() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("private_photo_link", mUrl));
            // The confirmation toast appears only when the clipboard service was found and the
            // clip was set.
            Toast.makeText(this, R.string.share_private_photo_copied, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareLink() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
        // Wrapping the send intent in a chooser shows the share sheet with this title every time,
        // instead of letting a remembered default app take the link.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
    }

    private void finishAct() {
        finish();
        // Called right after finish so that this exit transition is used for the closing screen.
        AnimationHelper.finishExitSlideDown(this);
    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "SharePrivatePhotoDialog");
    }
}
