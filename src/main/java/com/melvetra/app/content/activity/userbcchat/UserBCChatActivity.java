/*
 * Shows and saves a member's greeting-message setting: two switches plus a template picked from a
 * server-supplied list. Loading is chained. initUserBCChat calls getSetting, its callback stores
 * the UserBCChat and calls getTemplates, and that callback fills the label, enables Save and hides
 * the progress layer. Saving calls updateDetail; when the intent carried randomKeys, the finish
 * callback first sends those members the greeting and then runs again to close the screen. Intent
 * extras also choose dialog or full-screen styling, whether Back may close it and a one-second tap
 * delay.
 */
package com.melvetra.app.content.activity.userbcchat;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.Component.edit.TypeSelectionActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.UserBCChat;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.SMSVerifyInfo;
import com.melvetra.app.request.UserBCChatRequest;

import java.util.Map;

public class UserBCChatActivity extends AppCompatActivity implements UserBCChatRequest.Delegate {

    /**
     * Caller tag from the intent. After a save completes, "-1" (the default when the extra is
     * absent) leads to a confirmation alert, and other values end with a toast and RESULT_OK. "0"
     * also makes Back send a dismissal update.
     */
    private String comeFrom = String.valueOf(-1);
    private String randomKeys;
    private boolean isPopup;
    /**
     * False blocks the Back key and hides the action bar's up arrow.
     */
    private boolean isAllowPopUpClose = true;
    /**
     * Set only by ignorePopup; while true, the update callback does nothing and the error callback
     * only hides the progress layer.
     */
    private boolean isIgnorePopup = false;
    /**
     * Stays false until onStart allows taps; the Save listener checks it before calling save().
     */
    private boolean mCanAction = false;

    private UserBCChat mUserBCChat;
    private UserBCChatRequest mUserBCChatRequest;

    SwitchCompat scUsedByBC, scUsedByYN;
    private RelativeLayout rlListing;
    private Button btnSave;

    /**
     * Static, so it can be read without an instance; set in onCreate and cleared in onDestroy.
     */
    public static boolean isActivityShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isActivityShown = true;
        super.onCreate(savedInstanceState);

        // Assigns and tests in one step. The theme is set before setContentView so the inflated
        // layout uses the dialog or app theme.
        if (isPopup = getIntent().getBooleanExtra("isPopup", false)) {
            setTheme(R.style.Theme_ActivityDialog);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_userbcchat);

        if (!isPopup) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        } else {
            // Popup mode skips the toolbar setup and only applies the rounded background.
            findViewById(R.id.llSubContent).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_global_main_bg_rd));
        }

        findViewById();
        initUserBCChat();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so Back neither closes the screen nor reaches
            // onBackPressed while closing is disallowed.
            if (!isAllowPopUpClose) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When a caller tag other than "-1" is present, Save taps are ignored for the first 1000
        // ms; otherwise they are allowed at once.
        if (getIntent().hasExtra("comeFrom") && !getIntent().getStringExtra("comeFrom").equals(String.valueOf(-1))) {
            new Handler().postDelayed(() -> mCanAction = true, 1000);
        } else {
            mCanAction = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "UserBCChatActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityShown = false;
    }

    private void findViewById() {
        rlListing = (RelativeLayout) findViewById(R.id.rlListing);
        scUsedByBC = (SwitchCompat) findViewById(R.id.scUsedByBC);
        scUsedByYN = (SwitchCompat) findViewById(R.id.scUsedByYN);
        btnSave = (Button) findViewById(R.id.btnSave);
    }

    private void initUserBCChat() {

        int mainMargin = 0;
        if (isPopup) {
            // In popup mode the content gets half of Value_32dp as padding on every side;
            // otherwise the padding is zero.
            mainMargin = (int) getResources().getDimension(R.dimen.Value_32dp) / 2;
        }
        findViewById(R.id.ivClose).setVisibility(isPopup ? View.VISIBLE : View.GONE);

        findViewById(R.id.mainContent).setPadding(mainMargin, mainMargin, mainMargin, mainMargin);

        mUserBCChat = new UserBCChat();

        mUserBCChatRequest = new UserBCChatRequest(this);
        // The activity receives every request result through the Delegate callbacks below.
        mUserBCChatRequest.mDelegate = this;

        Intent intent = getIntent();
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom");
        }
        randomKeys = intent.getStringExtra("randomKeys");
        isAllowPopUpClose = intent.getBooleanExtra("isAllowPopUpClose", true);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(isAllowPopUpClose);
        }

        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        // Starts the load chain; the progress layer stays up until templates arrive or an error is
        // reported.
        mUserBCChatRequest.getSetting();
        btnSave.setOnClickListener(view -> {
            if (!mCanAction) {
                return;
            }

            save();
        });
        rlListing.setOnClickListener(view -> {
            // Opens the picker only after both the setting and the templates have loaded; earlier
            // taps do nothing.
            if (mUserBCChat != null && mUserBCChat.mTemplateKey != null && mUserBCChat.templates != null) {

                // Hands the template list to the picker through a static field rather than the
                // intent.
                TypeSelectionActivity.templates = mUserBCChat.templates;

                Intent intent1 = new Intent(this, TypeSelectionActivity.class);
                intent1.putExtra("emptySelectionKey", "0");
                intent1.putExtra("emptySelectionVal", getResources().getString(R.string.fate_msg_option_none));
                intent1.putExtra("typeName", "userbcchat");
                // The string "null" means no template has been chosen yet, so the picker
                // preselects the first key; e.g. keys [a, b] preselect a.
                if (mUserBCChat.mTemplateKey.equals("null")) {
                    intent1.putExtra("typeKey", mUserBCChat.templates.keys.get(0));
                } else {
                    intent1.putExtra("typeKey", mUserBCChat.mTemplateKey);
                }
                intent1.putExtra("typeTitle", getResources().getString(R.string.fate_msg_option_title));
                intent1.putExtra("autoFinished", true);
                startActivityForResult(intent1, 1000);
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(v -> {
            finish();
        });
    }

    private void ignorePopup() {
        // Reports the dismissal with template "null" and all flags false, and sets isIgnorePopup
        // so the reply is ignored even though the screen closes right after.
        if (comeFrom.equals(String.valueOf(0))) {
            isIgnorePopup = true;
            mUserBCChatRequest.updateDetail(comeFrom, "", "null", false, false, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (comeFrom.equals(String.valueOf(0))) {
            ignorePopup();
        }
        // Finishes without waiting for the dismissal update to complete.
        finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // There is no requestCode check, so any RESULT_OK result is treated as a template
            // choice. A missing or empty key, or the picker's emptySelectionKey "0", records "no
            // greeting".
            String typeKey = data.hasExtra("typeKey") ? data.getStringExtra("typeKey") : "";

            if (typeKey.isEmpty() || typeKey.equals("0")) {
                mUserBCChat.mTemplateKey = "0";
            } else {
                mUserBCChat.mTemplateKey = typeKey;

                // Moves the chosen key to the front; e.g. keys [a, b, c] with choice c give [c, a,
                // b]. Later "null" fallbacks to index 0 therefore use the latest choice.
                mUserBCChat.templates.keys.remove(typeKey);
                mUserBCChat.templates.keys.add(0, typeKey);

            }
            updateVal();
        }
    }

    private void save() {

        if (mUserBCChat != null && mUserBCChat.mTemplateKey != null) {

            // Resolves "null" to the first template key so the request carries a concrete key; "0"
            // is sent as is.
            if (mUserBCChat.mTemplateKey.equals("null")) {
                mUserBCChat.mTemplateKey = mUserBCChat.templates.keys.get(0);
            }

            // The last flag is sent as the inverse of mNotShowSelectMessage.
            mUserBCChatRequest.updateDetail(comeFrom, "", mUserBCChat.mTemplateKey, mUserBCChat.mUsedByYesNo, mUserBCChat.mUsedByUserBCChat, !mUserBCChat.mNotShowSelectMessage);
        }

    }


    private void updateVal() {
        String val;

        // Picks the label: "0" shows the none text, "null" shows the first template's text, and
        // other keys show their own text. A key missing from datas leaves the label unchanged.
        if (mUserBCChat.mTemplateKey.equals("0")) {
            val = getResources().getString(R.string.fate_msg_option_none);
        } else if (mUserBCChat.mTemplateKey.equals("null")) {
            val = mUserBCChat.templates.datas.get(mUserBCChat.templates.keys.get(0));
        } else {
            val = mUserBCChat.templates.datas.get(mUserBCChat.mTemplateKey);
        }

        if (val != null) {
            ((TextView) findViewById(R.id.ivSelectedValue)).setText(val);
        }
    }

    class SwitchCompatListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes each switch state back into mUserBCChat so save() sends the current values.
            switch (buttonView.getId()) {
                case R.id.scUsedByBC:
                    mUserBCChat.mUsedByUserBCChat = isChecked;
                    break;
                case R.id.scUsedByYN:
                    mUserBCChat.mUsedByYesNo = isChecked;
                    break;
            }
        }

    }

    @Override
    public void didUserBCChatRequest_GetSettingFinished(UserBCChat userBCChat) {

        mUserBCChat = userBCChat;
        // Replaces the placeholder UserBCChat with the loaded one before requesting templates, so
        // the templates callback attaches its list to this object.
        mUserBCChatRequest.getTemplates();
        scUsedByBC.setChecked(userBCChat.mUsedByUserBCChat);
        scUsedByYN.setChecked(userBCChat.mUsedByYesNo);
        // The listener is attached after setChecked, so filling in the loaded values does not
        // trigger it.
        SwitchCompatListener listener = new SwitchCompatListener();
        scUsedByBC.setOnCheckedChangeListener(listener);
        scUsedByYN.setOnCheckedChangeListener(listener);

    }

    @Override
    public void didUserBCChatRequest_GetTemplatesFinished(UserBCChat.Templates templates) {
        mUserBCChat.templates = templates;
        // Save is enabled only once templates exist, since save() and updateVal read
        // templates.keys.
        btnSave.setEnabled(true);
        updateVal();
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public void didUserBCChatRequest_UpdateDetailFinished(String message) {

        // Members ticked in the empty inbox get the saved greeting before the screen closes.
        if (!isIgnorePopup && randomKeys != null) {
            // Clearing randomKeys makes the second pass of this method, reached through
            // SendNoRecordBCMsgFinished, take the closing branch instead of sending again.
            mUserBCChatRequest.sendNoRecordBCMsg(randomKeys, mUserBCChat.mTemplateKey);
            randomKeys = null;
        } else if (!isIgnorePopup) {

            // Without a caller tag, a non-cancelable alert waits for confirmation before
            // finishing; otherwise the caller gets RESULT_OK after a short toast.
            if (comeFrom.equals(String.valueOf(-1))) {
                AppAlertView appAlertView = new AppAlertView(this);
                appAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                appAlertView.addMessage(getResources().getString(R.string.DatingEvent_AlertMsg_Saved));
                appAlertView.addButton(getResources().getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                appAlertView.setCancelable(false);
                appAlertView.show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.fate_msg_save_success), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    @Override
    public void didUserBCChatRequest_SendNoRecordBCMsgFinished(String message) {
        // Reuses the update handler so both requests end in the same closing path.
        didUserBCChatRequest_UpdateDetailFinished(message);
    }

    @Override
    public void didUserBCChatRequest_Error(UserBCChatRequest UserBCChatRequest, int requestType, String errorMessage, int redirectActionType, int showPopUpType, ETConnection.ConnectionErrorType errorType, int responseCode, Map<String, Object> otherData, SMSVerifyInfo smsVerifyInfo) {

        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        if (!isIgnorePopup) {
            // A forced re-login is handled inside GeneralHelper; any other error shows a
            // single-button alert that closes the screen.
            if (!GeneralHelper.isForceReLogin(this, errorType, responseCode)) {
                AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, errorMessage, errorType, this, UserBCChatRequest, requestType, responseCode), view -> finish());
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Resets any system font scale to 1 on the shared configuration before returning
        // resources, so this screen's text keeps its default size.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }
}
