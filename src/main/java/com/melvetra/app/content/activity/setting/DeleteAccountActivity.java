/*
 * Confirmation screen for deleting the signed-in account, with the title and the first message
 * chosen by whether the member is VIP. Tapping confirm shows a progress overlay and sends a
 * removal request through AccountRequest, which reports back through the Delegate callbacks below;
 * isRequesting blocks repeat taps until a result arrives. On success the screen closes and the
 * member is logged out; on an error that does not force a re-login, an alert is shown, and
 * dismissing it hides the overlay and allows another try.
 */
package com.melvetra.app.content.activity.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AccountHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.AccountRequest;

public class DeleteAccountActivity extends AppCompatActivity implements AccountRequest.Delegate {

	private AccountRequest mAccountRequest;

	private boolean isRequesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

		mAccountRequest = new AccountRequest(this);
		// Routes the request's success and error callbacks to this activity.
		mAccountRequest.mDelegate = DeleteAccountActivity.this;

		TextView tvMsg = findViewById(R.id.tvMsg);
		SpannableString spannableString = new SpannableString(tvMsg.getText());
		// Colours characters 7 to 17 of the layout's text; setSpan throws if that text is shorter
		// than 18 characters, and the second message below has the same limit.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.delete_account_msg)),
				7, 18, 0);
		tvMsg.setText(spannableString);
		tvMsg.setVisibility(AppGlobal.mMember().isVip() ? View.VISIBLE : View.GONE);
		findViewById(R.id.rlClose).setOnClickListener(v -> finishAct());

		TextView tvMsg2 = findViewById(R.id.tvMsg2);
		SpannableString spannableString2 = new SpannableString(tvMsg2.getText());
		spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.delete_account_msg)),
				5, 18, 0);
		tvMsg2.setText(spannableString2);

		findViewById(R.id.tvConfirm).setOnClickListener(v -> {
		    if (!isRequesting) {
			    findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
			    isRequesting = true;
			    mAccountRequest.doRemoveAcc();
		    }
		});

		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(AppGlobal.mMember().isVip() ? R.string.delete_account_vip_title : R.string.delete_account_non_vip_title));
		findViewById(R.id.tvCancel).setOnClickListener(v -> finishAct());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppPixel.setScreenName(this, "DeleteAccountActivity");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAct();
	}

	/**
	 * Every close path here (close button, cancel, back and success) comes through this, so each
	 * one plays the slide-down exit transition.
	 */
	private void finishAct(){
		finish();
		AnimationHelper.finishExitSlideDown(DeleteAccountActivity.this);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Pins the font scale to 1.0 so the system text-size setting does not enlarge this
		// screen's text; updateConfiguration changes the Resources object in place, so later
		// lookups see the pinned scale.
		if (config.fontScale != 1.0f) {
			config.fontScale = 1.0f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void didAccountRequest_RemoveAccFinished(String message) {
		finishAct();

		// Closes the screen first and then logs out; the server message is not shown.
		AccountHelper.SharedHelper(this).doLogout(DeleteAccountActivity.this);
	}

	@Override
	public void didAccountRequest_Error(AccountRequest AccountRequest_Instance, int param1, String errorMsg, ETConnection.ConnectionErrorType errorType, int statusCode) {
		// When isForceReLogin returns true, no alert appears, and the overlay and isRequesting
		// stay set.
		if (!GeneralHelper.isForceReLogin(DeleteAccountActivity.this, errorType, statusCode)) {
			AppGlobal.showAlertConfirmOnly(DeleteAccountActivity.this,
					AppGlobal.showErrorMeesageWithType(DeleteAccountActivity.this, errorMsg, errorType, this, AccountRequest_Instance, param1, statusCode),
					(View.OnClickListener) v -> {
						findViewById(R.id.progress_layout).setVisibility(View.GONE);
						isRequesting = false;
					});
		}
	}

}
