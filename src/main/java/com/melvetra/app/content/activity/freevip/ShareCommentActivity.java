/*
 * Guides the user through three steps whose texts come from the server: open a store link, submit
 * a name, and email support. onCreate starts AppStoreCommentRequest.getContent and keeps the
 * content area hidden behind a progress layout until didAppStoreCommentRequest_GetContentFinished
 * fills the views through setDatas. setDatas also stores the store URL and the email subject used
 * by the click handlers. Submitting a name calls add on the same request object, and the result or
 * any error comes back through the other delegate methods, each of which hides the progress layout
 * first. Taps outside the name field and editor actions hide the keyboard, and getResources keeps
 * the font scale at 1.
 */
package com.melvetra.app.content.activity.freevip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.AppStoreComment;
import com.melvetra.app.framework.Global.DeviceInfo;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.request.AppStoreCommentRequest;

public class ShareCommentActivity extends AppCompatActivity implements AppStoreCommentRequest.Delegate {

	// UI
	private TextView tvHeader1, tvHeader2, tvHeader3, tvStep1Header, tvStep1Button;
	private TextView tvStep2Header, tvStep2Button, tvStep3Header;
	private EditText etName;
	private CardView cvStep1Button, cvStep2Button;

	// Request
	private AppStoreCommentRequest mAppStoreCommentRequest;
	// Data
	private String mPlayStoreUrl;
	private String mEmailSubject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_comment);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// UI
		tvHeader1 = findViewById(R.id.tvHeader1);
		tvHeader2 = findViewById(R.id.tvHeader2);
		tvHeader3 = findViewById(R.id.tvHeader3);
		tvStep1Header = (TextView) findViewById(R.id.tvStep1Header);
		cvStep1Button = (CardView) findViewById(R.id.cvStep1Button);
		tvStep1Button = (TextView) findViewById(R.id.tvStep1Button);
		tvStep2Header = (TextView) findViewById(R.id.tvStep2Header);
		cvStep2Button = (CardView) findViewById(R.id.cvStep2Button);
		tvStep2Button = (TextView) findViewById(R.id.tvStep2Button);
		etName = (EditText) findViewById(R.id.etName);
		tvStep3Header = (TextView) findViewById(R.id.tvStep3Header);
		// Request
		mAppStoreCommentRequest = new AppStoreCommentRequest(this);
		mAppStoreCommentRequest.mDelegate = this;
		mAppStoreCommentRequest.getContent();
		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.rlContent).setVisibility(View.GONE);
		// Actions
		setupUI((findViewById(R.id.parentLayout)));

		// mPlayStoreUrl is set only when the content has a first row, so before loading finishes,
		// or without that row, the tap does nothing.
		cvStep1Button.setOnClickListener(view -> {
			if(!TextUtils.isEmpty(mPlayStoreUrl))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPlayStoreUrl)));
		});

		// The name is trimmed first, so input of only spaces counts as empty and shows the
		// missing-name alert instead of sending a request.
		cvStep2Button.setOnClickListener(view -> {
			String name = etName.getText().toString().trim();
			if(!TextUtils.isEmpty(name)) {
				// Valid
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				mAppStoreCommentRequest.add(name);
			} else {
				// Invalid
				AppAlertView alertView = new AppAlertView(this);
				alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
				alertView.addMessage(getResources().getString(R.string.share_comment_missing_name_message));
				alertView.addButton(getResources().getString(R.string.general_confirm), null);
				alertView.setCancelable(false);
				alertView.show(this);
			}
		});

		// The support address comes from the build settings key "support", with
		// AppGlobal.Support_Email_HK as the fallback. The body is five blank lines followed by the
		// member's email and name and then the app version, each filled into string resources. The
		// subject is mEmailSubject, which stays null until content has loaded.
		tvStep3Header.setOnClickListener(view -> {
			String supportEmail = AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK);
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("plain/text");
			Email.putExtra(Intent.EXTRA_EMAIL, new String[]{ AppBuildInType.SharedBuildType().getStringValue("support", supportEmail) });
			// Generate Email Body
			String appVersionName = DeviceInfo.getVersionName(this);
			StringBuilder sb = new StringBuilder(100)
					.append("\n\n\n\n\n")
					.append(String.format(getResources().getString(R.string.contact_us_email_body),
							AppGlobal.mMember().mEmail ,AppGlobal.mMember().mName)).append("\n")
					.append(String.format(getResources().getString(R.string.contact_us_email_body3), appVersionName));
			Email.putExtra(Intent.EXTRA_SUBJECT, mEmailSubject);
			Email.putExtra(Intent.EXTRA_TEXT, sb.toString());
			startActivity(Intent.createChooser(Email, ""));
		});

		// Any editor action on the name field hides the keyboard and returns true, which consumes
		// the action so no default handling runs.
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				hideKeyboard();
				return true;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppPixel.setScreenName(this, "ShareCommentActivity");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks the view tree recursively from the given root and adds a keyboard-hiding touch
	 * listener to every view that is not an EditText, so a touch on the name field itself keeps
	 * the keyboard open. The listener returns false, so the touch still reaches the view's own
	 * handlers, such as button clicks.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	/**
	 * Hides the soft keyboard only when some view has focus, then clears focus from the name field
	 * in either case.
	 */
	private void hideKeyboard() {
		if (this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this.
					getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		etName.clearFocus();
	}

	/**
	 * Rows are read by position: row 0 fills step 1 and supplies the store URL, row 1 fills step
	 * 2, and row 2 only sets the step 3 header. For example, a response with two rows leaves step
	 * 3 with its layout text, and its email tap still works.
	 */
	private void setDatas(AppStoreComment appStoreComment) {
		((TextView)findViewById(R.id.my_toolbar_title)).setText(appStoreComment.title);
		tvHeader1.setText(appStoreComment.header1);
		setHtmlText(tvHeader2, appStoreComment.header2);
		tvHeader3.setText(appStoreComment.header3);

		if(appStoreComment.rows.size() > 0) {
			AppStoreComment.AppStoreCommentRow row = appStoreComment.rows.get(0);
			setHtmlText(tvStep1Header, row.header);
			tvStep1Button.setText(row.buttonText);
			mPlayStoreUrl = row.url;
		}
		if(appStoreComment.rows.size() > 1) {
			AppStoreComment.AppStoreCommentRow row = appStoreComment.rows.get(1);
			setHtmlText(tvStep2Header, row.header);
			tvStep2Button.setText(row.buttonText);
		}
		if(appStoreComment.rows.size() > 2) {
			AppStoreComment.AppStoreCommentRow row = appStoreComment.rows.get(2);
			setHtmlText(tvStep3Header, row.header);
		}
		mEmailSubject = appStoreComment.emailSubject;
	}

	/**
	 * Renders server text as HTML, and the flag makes color names in the markup use CSS color
	 * values.
	 */
	private void setHtmlText(TextView tv, String html) {
		tv.setText(Html.fromHtml(html, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
	}

	@Override
	public void didAppStoreCommentRequest_GetContentFinished(AppStoreComment appStoreComment) {
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
		findViewById(R.id.rlContent).setVisibility(View.VISIBLE);
		setDatas(appStoreComment);
	}

	@Override
	public void didAppStoreCommentRequest_AddFinished(String confirm) {
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
		// The confirmation dialog appears only when the server returned non-empty text; otherwise
		// the request ends with only the progress layout hidden.
		if(!TextUtils.isEmpty(confirm)) {
			AppAlertView alertView = new AppAlertView(this);
			alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
			alertView.addMessage(confirm);
			alertView.addButton(getResources().getString(R.string.general_confirm), null);
			alertView.setCancelable(false);
			alertView.show(this);
		}
	}

	@Override
	public void didAppStoreCommentRequest_Error(AppStoreCommentRequest appStoreCommentRequest,
												ETUrlConnection eTUrlConnection,
												final int requestType,
												String error,
												int redirectActionType,
												int showPopUpType,
												ETConnection.ConnectionErrorType connectionErrorType,
												int connectionResponseCode) {

		// The content area is not made visible here, so a failed content load keeps it hidden.
		// With an empty error message, no dialog is shown at all.
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
		// Show error message dialog
		if(!TextUtils.isEmpty(error)) {
			AppAlertView alertView = new AppAlertView(this);
			alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
			alertView.addMessage(error);
			alertView.addButton(getResources().getString(R.string.general_confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a failure of request type 1 closes the screen when the dialog is
					// confirmed; other failures leave it open.
					if (requestType == 1)
						finish();
				}
			});
			alertView.setCancelable(false);
			alertView.show(this);
		}
	}
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Same font scale handling as the popup screen: a scale other than 1 is reset to 1 on the
		// shared configuration before the resources are returned.
		if (config.fontScale != 1) {
			config.fontScale = 1f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}
}
