/*
 * Lets the member edit one text value of their own profile in a single-line field and returns the
 * trimmed text to the caller. onCreate reads the extras into fields, sets this activity as the
 * request delegate and fills the field through initValue. The keyboard Done key and the confirm
 * menu item both go through submit. Without saveNow, submit returns the text at once. With saveNow
 * it sends the text through MemberRequest, and only the success callback finishes, using
 * mSubmittedValue, while mIsLoading blocks a second submit until either callback clears it.
 */
package com.melvetra.app.content.activity.member.Component.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.databinding.ActivityEditProfileTextBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.MemberRequest;

/**
 * Edits one text field of the own profile. Extras: valName (the field name sent to
 * /api/Manage/Edit, e.g. "name"), displayVal (the live value), tempVal (a change still waiting for
 * approval), valApproved ("True" or "" / other), typeTitle, saveNow. With saveNow the value is
 * saved here first; the result carries typeName (= valName), typeVal and typeKey, both the
 * trimmed text.
 */
public class ProfileTextEditActivity extends AppCompatActivity implements MemberRequest.UpdateMemberDetailDelegate {

    private ActivityEditProfileTextBinding mBinding;
    private MemberRequest mMemberRequest;

    private String mValName = "";
    private String mDisplayVal = "";
    private String mTempVal = "";
    private String mValApproved = "";
    private boolean mSaveNow = false;
    /**
     * Set while a save request is out; both delegate callbacks clear it, and submit does nothing
     * while it is true.
     */
    private boolean mIsLoading = false;
    /**
     * Holds the text sent with the pending request, because the success callback receives no value
     * and must still return what was saved.
     */
    private String mSubmittedValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityEditProfileTextBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        Intent intent = getIntent();
        // valueOrEmpty turns missing extras into "", so the later trim and isEmpty calls in
        // initValue never see null.
        mValName = valueOrEmpty(intent.getStringExtra("valName"));
        mDisplayVal = valueOrEmpty(intent.getStringExtra("displayVal"));
        mTempVal = valueOrEmpty(intent.getStringExtra("tempVal"));
        mValApproved = valueOrEmpty(intent.getStringExtra("valApproved"));
        mSaveNow = intent.getBooleanExtra("saveNow", false);

        mMemberRequest = new MemberRequest(this);
        // Must be set before any submit, since the save result arrives only through this
        // activity's delegate callbacks.
        mMemberRequest.mUpdateDelegate = this;

        setSupportActionBar(mBinding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        String title = intent.getStringExtra("typeTitle");
        // A default title is filled in only for the "name" field; any other field without
        // typeTitle gets an empty title.
        if (TextUtils.isEmpty(title) && "name".equals(mValName)) {
            title = getString(R.string.profile_name);
        }
        mBinding.myToolbarTitle.setText(title != null ? title : "");

        initValue();

        // Single line with Done as the action key, so pressing Done submits instead of inserting a
        // newline; other editor actions fall through with false.
        mBinding.txtEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBinding.txtEdit.setSingleLine(true);
        mBinding.txtEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });

        // Starts with both progress views hidden and the field enabled.
        showProgress(false);
    }

    /**
     * Same rule as the inline name editor: a pending value is shown unless it was approved; a
     * pending value with a non-empty, non-"true" approval flag was rejected and says so.
     */
    private void initValue() {
        String remind = "";
        if (mTempVal.trim().isEmpty()) {
            mBinding.txtEdit.setText(mDisplayVal);
            mBinding.rejectLayout.setVisibility(View.GONE);
        } else if (!mValApproved.trim().isEmpty() && Boolean.parseBoolean(mValApproved.trim())) {
            mBinding.txtEdit.setText(mDisplayVal);
            mBinding.rejectLayout.setVisibility(View.GONE);
        } else {
            // For example tempVal "Amy" with valApproved "False" shows "Amy" with the rejected
            // label, while valApproved "" shows "Amy" with the pending reminder instead.
            mBinding.txtEdit.setText(mTempVal);
            if (!mValApproved.trim().isEmpty()) {
                mBinding.lblReject.setText(R.string.profile_name_rejected);
                mBinding.rejectLayout.setVisibility(View.VISIBLE);
            } else {
                mBinding.rejectLayout.setVisibility(View.GONE);
                remind = getString(R.string.profile_text_edit_pending, mTempVal);
            }
        }
        // Puts the cursor after whichever text was set above.
        mBinding.txtEdit.setSelection(mBinding.txtEdit.getText().length());
        mBinding.lblRemind.setText(remind);
        mBinding.lblRemind.setVisibility(remind.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        if (mIsLoading) {
            return;
        }
        // Trimming means a field of only spaces counts as empty and is refused with an error on
        // the field.
        String value = String.valueOf(mBinding.txtEdit.getText()).trim();
        if (value.isEmpty()) {
            mBinding.txtEdit.setError(getString(R.string.error_field_required));
            mBinding.txtEdit.requestFocus();
            return;
        }

        GeneralHelper.hideKeyboard(this);
        mSubmittedValue = value;
        // With saveNow the screen stays open, with progress shown and the field disabled, until
        // one of the callbacks runs.
        if (mSaveNow) {
            mIsLoading = true;
            showProgress(true);
            mMemberRequest.updateMemberDetail(mValName, value);
        } else {
            finishWithValue(value);
        }
    }

    private void finishWithValue(String value) {
        Intent data = new Intent();
        data.putExtra("typeName", mValName);
        data.putExtra("typeVal", value);
        // typeVal and typeKey both carry the text, matching the extra names of
        // TypeSelectionActivity's result.
        data.putExtra("typeKey", value);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showProgress(boolean show) {
        mBinding.uploadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mBinding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mBinding.txtEdit.setEnabled(!show);
    }

    private static String valueOrEmpty(String s) {
        return s != null ? s : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ProfileTextEditActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up returns RESULT_CANCELED and saves nothing, even if the text was changed.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (itemId == R.id.action_confirm) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void didMemberRequest_UpdateMemberDetailFinished() {
        mIsLoading = false;
        showProgress(false);
        // Returns mSubmittedValue rather than the field's current text, so the result matches what
        // was sent.
        finishWithValue(mSubmittedValue);
    }

    @Override
    public void didMemberRequest_UpdateMemberDetail_Error(MemberRequest request, int type, String message, ETConnection.ConnectionErrorType errorType, int statusCode) {
        // The activity stays open with the typed text; clearing mIsLoading first lets submit send
        // again.
        mIsLoading = false;
        showProgress(false);
        // When the error forces a new login, that path takes over and no alert is shown here.
        if (GeneralHelper.isForceReLogin(this, errorType, statusCode)) {
            return;
        }
        String text = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, request, type, statusCode);
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }
}
