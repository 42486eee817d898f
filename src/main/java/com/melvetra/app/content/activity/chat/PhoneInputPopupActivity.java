/*
 * Shows a popup where the user enters a phone number and, if the caller allows it, picks a country
 * code from a dialog, then returns both to the calling activity. The caller passes defCode,
 * option, position and canEditCountryCode as extras. onCreate reads these before building the
 * views and listeners, because both steps depend on them. Confirm returns RESULT_OK with the code
 * and the trimmed number, and sends option and position back unchanged so the caller can match the
 * result. Cancel and Back close the popup without setting a result.
 */
package com.melvetra.app.content.activity.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.Pixel.AppPixel;

import java.util.HashMap;

public class PhoneInputPopupActivity extends AppCompatActivity {

    private String[] mCountryCodeArr;
    private String defCode;
    private boolean canEditCountryCode;
    private int option;
    private int position;

    private LinearLayout popup_bg;
    private LinearLayout llCountryCode;
    private TextView tvCountryCode;
    private ImageView ivCountryCodeArrow;
    private EditText etInput;
    private Button btnCancel;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_input_popup);

        // This order matters: initView and setListener use the view fields found here and the
        // extras that initVar reads.
        findViewById();
        initVar();
        initView();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes through finishAct, so the same exit animation as Cancel plays, and the
        // caller gets no result data.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finishAct();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    // Keep the font scale fixed regardless of system settings
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        float ratio = 1.0f;
        // The configuration is only updated when the scale differs, so repeated getResources calls
        // do no extra work once it is 1.0.
        if(config.fontScale != ratio)
        {
            config.fontScale = ratio;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PhoneInputPopupActivity");
    }

    private void findViewById()
    {
        popup_bg = findViewById(R.id.popup_bg);
        llCountryCode = findViewById(R.id.llCountryCode);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        ivCountryCodeArrow = findViewById(R.id.ivCountryCodeArrow);
        etInput = findViewById(R.id.etInput);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);
    }

    private void initVar()
    {
        HashMap cc_map = AppBuildInType.SharedBuildType().getMapValue("countryCode", new HashMap<String, String>());
        // Only the map's values become dialog entries. A HashMap has no fixed order, so the list
        // order is not guaranteed. An empty map gives an empty dialog.
        mCountryCodeArr = (String[]) cc_map.values().toArray(new String[0]);

        Bundle bundle = getIntent().getExtras();
        // Without extras, every field keeps its Java default: defCode is null, option and position
        // are 0, and the code cannot be edited.
        if(bundle != null)
        {
            defCode = bundle.getString("defCode", "");
            option = bundle.getInt("option", 0);
            position = bundle.getInt("position", 0);
            canEditCountryCode = bundle.getBoolean("canEditCountryCode", false);
        }
    }

    private void initView()
    {
        tvCountryCode.setText(defCode);

        // INVISIBLE rather than GONE keeps the arrow's space, so the code row keeps the same
        // layout in both modes.
        if(canEditCountryCode)
            ivCountryCodeArrow.setVisibility(View.VISIBLE);
        else
            ivCountryCodeArrow.setVisibility(View.INVISIBLE);

        tvCountryCode.requestFocus();

        // The keyboard request is posted through a Handler to run 300 ms later, not called
        // directly during onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GeneralHelper.showKeyboard(PhoneInputPopupActivity.this);
            }
        }, 300);
    }

    private void setListener()
    {
        // The row gets a click listener only when editing is allowed; otherwise tapping it does
        // nothing.
        if(canEditCountryCode)
        {
            llCountryCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PhoneInputPopupActivity.this, R.style.CustomDialog);
                    builder.setTitle(getResources().getString(R.string.self_profile_country_code_title));
                    builder.setItems(mCountryCodeArr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // All non-digits are removed, so an entry like "Japan (+81)" becomes
                            // "81". Digits anywhere else in the label would be kept too.
                            String tmpPhoneCountryCode = mCountryCodeArr[which].replaceAll("\\D+", "");
                            tvCountryCode.setText(tmpPhoneCountryCode);
                        }
                    });
                    builder.show();
                }
            });
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = tvCountryCode.getText().toString();
                // Only the number is trimmed. Neither value is validated, so an empty field is
                // returned as an empty string.
                String phoneNumber = etInput.getText().toString().trim();

                Intent intent = new Intent();
                intent.putExtra("countryCode", code);
                intent.putExtra("phone", phoneNumber);
                intent.putExtra("option", option);
                intent.putExtra("position", position);
                setResult(Activity.RESULT_OK, intent);
                finishAct();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });
    }

    /**
     * Back, Cancel and Confirm all exit here, so the AnimationHelper exit runs right after
     * finish() on every path.
     */
    private void finishAct()
    {
        finish();
        AnimationHelper.finishExitSlideTop(this);
    }
}
