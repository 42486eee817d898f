/*
 * Lets the member pick a template message for a dating event, either as a popup that hands the
 * choice back to a caller or as a full-screen page that saves it through a server request. A
 * caller first stores a DatingTemplateMsgInfo in the static map under a dating key, then starts
 * the activity with "datingKey" and optionally "isPopup" and "tips". If onCreate finds stored info
 * it builds the list at once; otherwise it asks DatingEventRequest for the info and builds the
 * list in didGetTemplateMsg. The list adapter, the save button and the close button all read and
 * write mSelectedInfo, which is the shared state between these paths.
 */
package com.melvetra.app.content.activity.dating;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.Option;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.ActivityResultHelper;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.PopupOrRedirectHelper;
import com.melvetra.app.content.module.DatingEvent;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.DatingEventRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatingEditTemplateMsgActivity extends AppCompatActivity implements DatingEventRequest.Delegate {

    /**
     * Chosen once in onCreate from the "isPopup" extra; it decides the theme, which panel is
     * shown, what the close button and item taps do, and whether the back key is ignored.
     */
    private boolean mIsPopup = false;
    /**
     * The "" default is overwritten in onCreate by the "datingKey" extra, which is null when the
     * extra is absent; HashMap accepts a null key, so the lookup still works and simply finds
     * nothing.
     */
    private String mDatingKey = "";
    private ArrayList<Option> mOptions;
    private RelativeLayout viewFullScree, viewPopup, rlMsgContainer;
    private TextView tvSelectedMsg, tvTitle, tvDesc;
    private RecyclerView recyclerView;
    private DatingMsgOptionAdapter adapter;
    private ImageView ivClose;
    private Button btnSave;
    /**
     * Holds the options, the current template and an optional listener. It comes from the static
     * map or from the server reply, and popup taps write the chosen key and title back into it
     * before the listener is called.
     */
    private DatingEvent.DatingTemplateMsgInfo mSelectedInfo;
    private DatingEventRequest mDatingEventRequest;
    private ProgressBar progressBar;

    // this map is to contain the template msg info so that we can get them out when the screen is up
    public static Map<String, DatingEvent.DatingTemplateMsgInfo> sTemplateMsgInfo = new HashMap<>();
    public static void setTemplateData(String key, DatingEvent.DatingTemplateMsgInfo datingTemplateMsgInfo) {
        sTemplateMsgInfo.put(key, datingTemplateMsgInfo);
    }
    /**
     * Lets a caller drop its entry when the screen is never opened; a key that is not in the map
     * is ignored.
     */
    public static void removeTemplateData(String key) {
        if (sTemplateMsgInfo != null && sTemplateMsgInfo.containsKey(key)) {
            sTemplateMsgInfo.remove(key);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsPopup = getIntent().getBooleanExtra("isPopup", false);
        mDatingKey = getIntent().getStringExtra("datingKey");
        // take the info stored in the static map for this dating key, if any
        mSelectedInfo = sTemplateMsgInfo.get(mDatingKey);
        // Clears every key, not just mDatingKey, so stale entries from other events cannot leak
        // into a later launch.
        sTemplateMsgInfo.clear();

        mDatingEventRequest = new DatingEventRequest(this);
        mDatingEventRequest.mDelegate = this;

        // setTheme has to run before setContentView so the full-screen theme applies when the
        // layout inflates; popup mode keeps the theme the activity was launched with.
        if (!mIsPopup) {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_dating_edit_template_msg);

        // This is the class's own no-argument helper that caches the views, not the framework
        // lookup. It has to run before setListener, which attaches listeners to those cached
        // views.
        findViewById();
        setListener();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Clips the popup panel's children to its outline, so content cannot draw past the panel's
        // background shape.
        viewPopup.setClipToOutline(true);

        // Chooses the male or female wording of the tips from the logged-in member's profile.
        tvDesc.setText(getResources().getString(AppGlobal.mMember().isMale() ? R.string.DatingEvent_Setting_SecTips_male : R.string.DatingEvent_Setting_SecTips_female));

        if (mIsPopup) {
            showPopupView();

            // The optional "tips" extra becomes the popup title; without it the title is blank
            // rather than the layout's default text.
            if (getIntent().hasExtra("tips")) {
                tvTitle.setText(getIntent().getStringExtra("tips"));
            } else {
                tvTitle.setText("");
            }
        } else {
            showFullScreenView();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With cached info the list is built at once. Otherwise the progress overlay stays up
        // until didGetTemplateMsg or didDatingEventError hides it.
        if (mSelectedInfo != null) {
            reloadData();
        } else {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            mDatingEventRequest.requestGetTemplateMsg();
        }
    }

    private void findViewById() {
        viewFullScree = (RelativeLayout) findViewById(R.id.viewFullScreen);
        viewPopup = (RelativeLayout) findViewById(R.id.viewPopup);
        rlMsgContainer = (RelativeLayout) findViewById(R.id.rlMsgContainer);
        tvSelectedMsg = (TextView) findViewById(R.id.tvSelectedMsg);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        recyclerView = (RecyclerView) findViewById(R.id.type_recycler_view);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        btnSave = (Button) findViewById(R.id.btnSave);
    }

    private void showPopupView() {
        viewFullScree.setVisibility(View.GONE);
        viewPopup.setVisibility(View.VISIBLE);
    }

    private void showFullScreenView() {
        viewFullScree.setVisibility(View.VISIBLE);
        viewPopup.setVisibility(View.GONE);
    }

    private void setListener() {
        // In full-screen mode, tapping the current message opens the picker panel on top of the
        // page.
        rlMsgContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPopup.setVisibility(View.VISIBLE);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In popup mode the screen closes only when a listener exists to receive the
                // cancel; with no info or no listener, the tap does nothing. In full-screen mode
                // it just hides the picker.
                if (mIsPopup) {
                    if ( mSelectedInfo != null && mSelectedInfo.listener != null ) {
                        mSelectedInfo.listener.didCancelPressed(mSelectedInfo);

                        finish();
                        AnimationHelper.finishExitSlideDown(DatingEditTemplateMsgActivity.this);
                    }

                } else {
                    viewPopup.setVisibility(View.GONE);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter exists only after reloadData, so the button does nothing while the
                // template info is still loading.
                if (adapter != null) {
                    Option selectedOption = adapter.getSelectedOption();
                    // An option whose key is the text "null", in any letter case, is treated the
                    // same as having nothing selected. In that case the alert is shown and no
                    // request is sent.
                    if (selectedOption != null && !selectedOption.getKey().equalsIgnoreCase("null")) {
                        mDatingEventRequest.requestEditTemplateMsg(selectedOption.getKey(), selectedOption.getTitle());
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    } else {
                        AppAlertView av = new AppAlertView(DatingEditTemplateMsgActivity.this);
                        av.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                        av.addMessage(getResources().getString(R.string.DatingEvent_Alert_NilMessage));
                        av.addButton(getResources().getString(R.string.general_confirm), null);
                        av.setCancelable(false);
                        av.show();
                    }
                }
            }
        });
    }

    private void reloadData() {
        // Rebuilding the option list and adapter every time keeps the list in step with whichever
        // info object mSelectedInfo now points to.
        mOptions = mSelectedInfo.toOptions();
        adapter = new DatingMsgOptionAdapter(DatingEditTemplateMsgActivity.this, mOptions, new DatingMsgOptionAdapter.OnMsgItemClickListener() {

            @Override
            public void onClicked(int position) {
                Option selectedOption = adapter.getSelectedOption();

                // In popup mode a valid tap commits at once and hands the updated info to the
                // listener. In full-screen mode the tap only previews the title, and the server
                // save waits for btnSave.
                if (mIsPopup) {
                    if (selectedOption == null || selectedOption.getKey().equalsIgnoreCase("null")) {
                        AppAlertView av = new AppAlertView(DatingEditTemplateMsgActivity.this);
                        av.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                        av.addMessage(getResources().getString(R.string.DatingEvent_Alert_NilMessage));
                        av.addButton(getResources().getString(R.string.general_confirm), null);
                        av.setCancelable(false);
                        av.show();
                    } else {
                        mSelectedInfo.templateKey = selectedOption.getKey();
                        mSelectedInfo.messageTemplate = selectedOption.getTitle();

                        if ( mSelectedInfo.listener != null ) {
                            mSelectedInfo.listener.didSavePressed(mSelectedInfo);

                            // finish runs before the slide-down exit so the helper can replace the
                            // default close transition of this finishing activity.
                            finish();
                            AnimationHelper.finishExitSlideDown(DatingEditTemplateMsgActivity.this);
                        }
                    }
                } else {
                    tvSelectedMsg.setText(selectedOption.getTitle());

                    viewPopup.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // An empty or null saved template shows the generic "choose" prompt in its place.
        if (TextUtils.isEmpty(mSelectedInfo.messageTemplate)) {
            tvSelectedMsg.setText(getResources().getString(R.string.profile_choose));
        } else {
            tvSelectedMsg.setText(mSelectedInfo.messageTemplate);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items keeps the toolbar menu empty, leaving only the up arrow.
        return true;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning before super means the activity's default back handling is skipped, so
                // the popup can only be left by a selection or the close button. In full-screen
                // mode the case falls out of the switch to the normal handling.
                if (mIsPopup) {
                    // do not allow back pressed in popup mode
                    return false;
                }
        }

        return super .onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this class's simple name as the current screen each time the activity comes to
        // the front.
        AppPixel.setScreenName(this, DatingEditTemplateMsgActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The remaining empty callbacks exist only because DatingEventRequest.Delegate requires them;
     * this screen sends only the get and edit template requests.
     */
    @Override
    public void didCreateDatingEvent(DatingEventRequest request, String datingKey) {

    }

    @Override
    public void didEditDatingEvent(DatingEventRequest request) {

    }

    @Override
    public void didGetCreateOption(DatingEventRequest request, HashMap<String, Object> data) {

    }

    @Override
    public void didGetTemplateMsg(DatingEventRequest request, DatingEvent.DatingTemplateMsgInfo datingTemplateMsgInfo) {

        // Replaces any earlier info with the server's copy, then builds the list from it before
        // hiding the overlay.
        mSelectedInfo = datingTemplateMsgInfo;

        reloadData();

        findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }

    @Override
    public void didEditTemplateMsg(DatingEventRequest request, String message) {
        // The alert can't be dismissed by tapping outside it, so the screen closes only after the
        // member taps confirm.
        AppAlertView av = new AppAlertView(DatingEditTemplateMsgActivity.this);
        av.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
        av.addMessage(getResources().getString(R.string.DatingEvent_AlertMsg_Saved));
        av.addButton(getResources().getString(R.string.general_confirm), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        av.setCancelable(false);
        av.show();
    }

    @Override
    public void didDeleteDatingEvent(DatingEventRequest request, String datingPkey) {

    }

    @Override
    public void didJoinDatingEvent(DatingEventRequest request, String eventKey, boolean isSuccess) {

    }

    @Override
    public void didGetAllEventListing(DatingEventRequest request, HashMap<String, Object> data) {

    }

    @Override
    public void didGetSelfEventListing(DatingEventRequest request, HashMap<String, Object> data) {

    }

    @Override
    public void didDatingEventError(DatingEventRequest request, int requestActionType, String errorMessage, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode, PopupOrRedirectData popupOrRedirectData, int errorCode) {
        findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // The helper gets the first chance to show a popup or redirect from the error data. The
        // callback shows or hides the overlay while that flow runs, and the generic error alert
        // appears only when the helper returns false.
        if (!PopupOrRedirectHelper.show(this, popupOrRedirectData, new ActivityResultHelper.Callback() {

            @Override
            public void onActivityResult_Processing(boolean isShowProgress) {
                findViewById(R.id.progress_layout).setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {}
        })) {
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this, errorMessage, connectionErrorType, this, request, requestActionType, connectionResponseCode), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // close the screen when request type 10 failed
                    if (requestActionType == 10) {
                        finish();
                    }
                }
            });
        }
    }

    // this is to prevent the font scaling change of the phone from affecting the app layout
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, including those made by the framework. For example, a
        // device font scale of 1.3 is reset to 1.0, so a 14sp label is drawn at 14sp instead of
        // 18.2sp.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }
}
