/*
 * Runs a six-digit app passcode screen in one of three modes chosen by the static type field: 0
 * takes a new code, 1 confirms it against the code passed in the "pass" extra, and 2 checks an
 * entry against the saved code. Digit and back taps edit a hidden EditText, whose text watcher
 * redraws the digit boxes and acts once six digits are in. Setting a code stacks two instances:
 * the entry instance flips type to 1 and starts itself for a result, and the confirm instance
 * saves the code under "app_pass" in the "MyApp" preferences. Because type is static, every
 * instance reads and changes the same mode, and onDestroy resets it.
 */
package com.melvetra.app.content.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.main.LandingActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;

import java.util.Objects;

public class EnableAppPasswordActivity extends AppCompatActivity {

    /**
     * Length of the passcode, and also the number of digit boxes tvArrs holds and the length at
     * which the watcher acts.
     */
    private static final int NUM_CODE = 6;
    /**
     * Request code for the confirm instance; onActivityResult uses it to clear this screen's entry
     * when that instance closes.
     */
    private static final int REQUEST_CODE_TO_CONFIRM = 201;
    private TextView tvNumPad_0;
    private TextView tvNumPad_1;
    private TextView tvNumPad_2;
    private TextView tvNumPad_3;
    private TextView tvNumPad_4;
    private TextView tvNumPad_5;
    private TextView tvNumPad_6;
    private TextView tvNumPad_7;
    private TextView tvNumPad_8;
    private TextView tvNumPad_9;
    private TextView tvNumPad_Back;
    private EditText etCodeInput;
    private LinearLayout codeTvContainer;

    private TextView tvSubTitle;
    private TextView tvTopTitle;

    /**
     * Names the caller in verify mode; a full entry in mode 2 is only checked when this is
     * non-empty, and the value "splash" sends a match to the main screen.
     */
    private String comeFrom;
    /**
     * Code from the first entry, carried to the confirm instance in the "pass" extra.
     */
    private String prevPass;
    private AppAlertView appAlertView;

    /**
     * Static routing flags for a successful verify; this class only reads them and clears the one
     * it acts on.
     */
    public static boolean gotoMain;
    public static boolean gotoLadning;
    /**
     * Shared by all instances, so it must hold the wanted mode before an instance starts: initVar
     * reads it once in onCreate, while the watcher and back handling read it live.
     */
    public static int type; // 0 input 1 confirm type . 2 need input


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_app_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Order matters: initVar reads views bound here, and setListener relies on tvArrs built in
        // initVar.
        findViewById();
        initVar();
        setListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem items) {
        if (items.getItemId() == android.R.id.home) {
            // Flips 1 to 0 so the entry screen beneath is back in entry mode; from 0 it gives 1,
            // which the onDestroy reset then returns to 0.
            updateType();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(items);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "EnableAppPasswordActivity");
    }

    @SuppressLint("CutPasteId")
    private void findViewById() {
        etCodeInput = findViewById(R.id.etCodeInput);
        codeTvContainer = findViewById(R.id.codeTvContainer);
        tvNumPad_0 = findViewById(R.id.tvNumPad_0);
        tvNumPad_1 = findViewById(R.id.tvNumPad_1);
        tvNumPad_2 = findViewById(R.id.tvNumPad_2);
        tvNumPad_3 = findViewById(R.id.tvNumPad_3);
        tvNumPad_4 = findViewById(R.id.tvNumPad_4);
        tvNumPad_5 = findViewById(R.id.tvNumPad_5);
        tvNumPad_6 = findViewById(R.id.tvNumPad_6);
        tvNumPad_7 = findViewById(R.id.tvNumPad_7);
        tvNumPad_8 = findViewById(R.id.tvNumPad_8);
        tvNumPad_9 = findViewById(R.id.tvNumPad_9);
        tvNumPad_Back = findViewById(R.id.tvNumPad_back);
        tvTopTitle = findViewById(R.id.tvTopTitle);
        tvSubTitle = findViewById(R.id.tvSubTitle);
    }

    private TextView[] tvArrs;
    private void initVar() {

        // Expects codeTvContainer to hold NUM_CODE TextView children in display order, since more
        // would overflow the array and fewer would leave null slots that the watcher uses.
        tvArrs = new TextView[NUM_CODE];
        for (int i = 0 ; i < codeTvContainer.getChildCount() ; i++){
            tvArrs[i] = (TextView)codeTvContainer.getChildAt(i);
        }

        comeFrom = getIntent().getStringExtra("comeFrom");
        prevPass = getIntent().getStringExtra("pass");
        // The title follows the mode at creation time; later changes to type don't retitle this
        // instance.
        if (type == 0){
            tvTopTitle.setText(getResources().getString(R.string.enable_app_password_title));
        }
        else if(type == 1){
            tvTopTitle.setText(getResources().getString(R.string.enable_app_password_confirm_title));
        }
        else{
            // Verify mode hides the up arrow, so the toolbar offers no way out of the lock.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            tvTopTitle.setText(getResources().getString(R.string.input_app_password_title));
        }
    }

    private void appendString(String str){
        // Taps after the sixth digit are dropped and change no text, so the watcher's full-length
        // branch runs once per completed code.
        if (etCodeInput.length() < NUM_CODE) {
            etCodeInput.append(str);
        }
    }

    private void setListener() {


        tvNumPad_0.setOnClickListener(view -> appendString("0"));
        tvNumPad_1.setOnClickListener(view -> appendString("1"));
        tvNumPad_2.setOnClickListener(view -> appendString("2"));
        tvNumPad_3.setOnClickListener(view -> appendString("3"));
        tvNumPad_4.setOnClickListener(view -> appendString("4"));
        tvNumPad_5.setOnClickListener(view -> appendString("5"));
        tvNumPad_6.setOnClickListener(view -> appendString("6"));
        tvNumPad_7.setOnClickListener(view -> appendString("7"));
        tvNumPad_8.setOnClickListener(view -> appendString("8"));
        tvNumPad_9.setOnClickListener(view -> appendString("9"));
        tvNumPad_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = etCodeInput.getText().toString();
                // Clears any mismatch or wrong-code message as soon as the user starts correcting.
                tvSubTitle.setText("");
                if (str.length() > 0) {
                    // setText fires the watcher, which blanks the removed box and selects it as
                    // the next one to fill; on an empty entry nothing changes.
                    etCodeInput.setText(str.substring(0,str.length()-1));
                }
            }
        });

        etCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Redraws all six boxes from the text: filled indexes show their digit and only
                // the first empty box is selected as the cursor. For example, with "123" boxes 0-2
                // show digits and box 3 is selected, and with six digits none is selected.
                boolean hasSetSelected = false;
                for (int i = 0 ; i < NUM_CODE ; i++){
                    tvArrs[i].setSelected(false);
                    if (i < s.length()){
                        tvArrs[i].setText(""+s.charAt(i));
                    }
                    else{
                        if (!hasSetSelected){
                            tvArrs[i].setSelected(true);
                            hasSetSelected = true;
                        }
                        tvArrs[i].setText("");
                    }
                }
                if (s.length() == NUM_CODE){
                    // Mode 0 flips to confirm before starting the new instance, because that
                    // instance's initVar reads the static type to pick the confirm title.
                    if (type == 0){
                        updateType();
                        Intent intent = new Intent(EnableAppPasswordActivity.this , EnableAppPasswordActivity.class);
                        intent.putExtra("pass" , String.valueOf(s));
                        // onActivityResult clears this entry when the confirm instance closes.
                        startActivityForResult(intent, REQUEST_CODE_TO_CONFIRM);
                    }
                    else  if (type == 1){
                        if (!TextUtils.isEmpty(prevPass)){
                            // Digits have no case, so this works as a plain equality check.
                            if (prevPass.equalsIgnoreCase(String.valueOf(s))){
                                // Reset here so the next instance created starts in entry mode.
                                type = 0;
                                appAlertView = new AppAlertView(EnableAppPasswordActivity.this);
                                appAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                                appAlertView.addMessage(getResources().getString(R.string.enable_app_password_success));
                                appAlertView.addButton(getResources().getString(R.string.general_confirm), v -> {
                                    Intent intent = new Intent(EnableAppPasswordActivity.this, MainContentActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                });
                                // Not cancelable, so the alert is left only through its button or
                                // onBackPressed.
                                appAlertView.setCancelable(false);
                                appAlertView.setCanFocusable(false);
                                appAlertView.show();
                                // save
                                SharedPreferences.Editor editor = getSharedPreferences("MyApp", MODE_PRIVATE).edit();
                                editor.putString("app_pass", String.valueOf(s));
                                editor.commit();
                            }
                            else{
                                tvSubTitle.setText(getString(R.string.enable_app_password_not_same));
                            }
                        }
                        else{
                            // With no first code to compare against, the confirm screen just
                            // closes.
                            finish();
                        }
                    }
                    else{
                        // Verify mode reads the saved code afresh on each full entry.
                        String app_pass = getSharedPreferences("MyApp", MODE_PRIVATE).getString("app_pass", "");
                        if (!TextUtils.isEmpty(comeFrom)){
                            if (app_pass.equalsIgnoreCase(String.valueOf(s))){
                                // A "splash" caller or the gotoMain flag sends a match to the main
                                // screen; both routing paths clear isShowPassword on the
                                // application.
                                if (comeFrom.equalsIgnoreCase("splash") || gotoMain){
                                    gotoMain = false;
                                    type = 0;
                                    MyApplication.getApplication().isShowPassword = false;
                                    Intent intent = new Intent(EnableAppPasswordActivity.this , MainContentActivity.class);
                                    startActivity(intent);
                                }
                                else if (gotoLadning){
                                    gotoLadning = false;
                                    type = 0;
                                    MyApplication.getApplication().isShowPassword = false;
                                    AppGlobal.dismissAllGlobalDialog();
                                    SplashActivity.mShouldStop = true;
                                    
                                    Intent landingIntent = new Intent(EnableAppPasswordActivity.this, LandingActivity.class);
                                    startActivity(landingIntent);
                                }
                                else{
                                    // Any other caller simply returns to the screen below.
                                    finish();
                                }
                                // Repeated after the branches so the plain finish path also leaves
                                // entry mode.
                                type = 0;
                            }
                            else{
                                // The digits stay in place; the back key clears them and removes
                                // this message too.
                                tvSubTitle.setText(getString(R.string.input_app_password_wrong));
                            }
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With no alert, back behaves normally in modes 0 and 1 and is ignored in verify mode, so the
     * lock can't be dismissed with the back key.
     */
    @Override
    public void onBackPressed() {
        // Only the success alert sets appAlertView in this class, so back after saving leads to
        // the main screen, the same as the alert button; both return to the main screen below and
        // close the password screens above it.
        if (appAlertView != null){
            appAlertView.dismiss();
            Intent intent = new Intent(EnableAppPasswordActivity.this, MainContentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else if (type < 2) super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying an instance resets the shared mode and clears the application's
        // isShowPassword flag, unless another instance is showing in verify mode: that lock keeps
        // both.
        Activity current = MyApplication.getApplication().mCurrentActivity;
        if (type == 2 && current instanceof EnableAppPasswordActivity && current != this) {
            return;
        }
        type = 0;
        MyApplication.getApplication().isShowPassword = false;
    }

    /**
     * Toggles between entry (0) and confirm (1); any value other than 1, including 2, becomes 1.
     */
    private void updateType(){
        type = type == 1 ? 0 : 1 ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirm request is handled, and the result code is not checked, so the entry is
        // cleared however the confirm screen closed.
        if (requestCode == REQUEST_CODE_TO_CONFIRM){
            etCodeInput.setText("");
        }
    }


    /**
     * Pins fontScale to 1 on every resource lookup so the system font-size setting can't enlarge
     * this screen's text; the configuration is only updated when the scale differs.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != (float) 1) {
            conf.fontScale = 1;
            res.updateConfiguration(conf,res.getDisplayMetrics());
        }
        return res;
    }
}
