/*
 * Guides the user through leaving a store rating in exchange for an unlock, in one of two modes.
 * Code mode shows a personal code to copy. CM mode shows a different text and also submits the
 * user's Google Play name. onCreate shows a progress layout, sets up the toolbar, registers this
 * activity as the GiveScoreRequest delegate and calls getCodeOrCM. The success callback fills in
 * the texts, spans and click handlers for the chosen mode, then hides the progress layout. In CM
 * mode the complete button calls saveGoogleUserName; success shows a toast and closes the screen,
 * and an error re-enables the button and shows an alert.
 */
package com.melvetra.app.content.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.GiveScoreRequest;

public class GiveScoreActivity extends AppCompatActivity implements GiveScoreRequest.Delegate {

    /**
     * Stays true when the "isCode" extra is absent. When present, the string is parsed with
     * Boolean.valueOf, so only "true" (any case) keeps code mode, and any other text switches to
     * CM mode.
     */
    private boolean isCode = true;
    /**
     * Empty until the request callback runs. Only code mode fills promoCode, and only CM mode
     * fills promoCM and promoCMPkey, so saveGoogleUserName always receives "" for the other mode's
     * values.
     */
    private String promoCode = "";
    private String promoCM = "";
    private String promoCMPkey = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_android_campaign_give_score);
        ((LinearLayout) this.findViewById(R.id.progress_layout)).setVisibility(LinearLayout.VISIBLE);
        this.findViewById(R.id.btnCopy).setVisibility(View.GONE);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        Intent intent = this.getIntent();

        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // Its up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        mGiveScoreRequest = new GiveScoreRequest(this);
        // The delegate is assigned before the request starts, so its callbacks reach this
        // activity.
        mGiveScoreRequest.mDelegate = this;
        mGiveScoreRequest.getCodeOrCM();
        if (intent.hasExtra("isCode")) {
            isCode = Boolean.valueOf(intent.getStringExtra("isCode"));
        }
    }

    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "GiveScoreActivity");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private GiveScoreRequest mGiveScoreRequest;

    @Override
    public void didGiveScoreRequest_GetCodeOrCMFinished(String code, String cM, String pkey) {
        if (isCode) {
            // The displayed and copied code is the resource prefix followed by the server code.
            promoCode = getResources().getString(R.string.give_score_my_code) + code;
        } else {
            promoCM = cM;
            promoCMPkey = pkey;
        }

        ((TextView) this.findViewById(R.id.tvPromoCode)).setText(isCode ? promoCode : promoCM);

        if (isCode) {
            ((TextView) this.findViewById(R.id.my_toolbar_title)).setText(getResources().getString(R.string.give_score_code_unlock));
            SpannableString ss1 = new SpannableString(getResources().getString(R.string.give_score_give_star_code));
            // The span offsets are fixed: characters 21 to 23 and 34 to the end are coloured,
            // since the end index is exclusive. The resource text must be at least 34 characters
            // long for these setSpan calls to succeed.
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 21, 24, 0);
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 34, getResources().getString(R.string.give_score_give_star_code).length(), 0);
            ((TextView) this.findViewById(R.id.tvGiveStar)).setText(ss1);
            ((TextView) this.findViewById(R.id.tvTutorial)).setText(getResources().getString(R.string.give_score_code_unlock_tutorial));
            ((LinearLayout) this.findViewById(R.id.step3Layout)).setVisibility(LinearLayout.GONE);
            // Code mode hides step 3 and its divider, and shows the 24-hour approval note instead.
            this.findViewById(R.id.dividerStep3).setVisibility(View.GONE);
            ((TextView) this.findViewById(R.id.tv24HrApproval_Code)).setVisibility(TextView.VISIBLE);
        } else {
            ((TextView) this.findViewById(R.id.my_toolbar_title)).setText(getResources().getString(R.string.give_score_cm_unlock));
            SpannableString ss1 = new SpannableString(getResources().getString(R.string.give_score_give_star_cm));
            // Characters 39 to 47 are coloured. From 48 to the end, the text is drawn at 80% size
            // in the light accent colour, so the resource must be at least 48 characters long.
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 39, 48, 0);
            ss1.setSpan(new RelativeSizeSpan((float) 0.8), 48, getResources().getString(R.string.give_score_give_star_cm).length(), 0);
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccentLight)), 48, getResources().getString(R.string.give_score_give_star_cm).length(), 0);
            ((TextView) this.findViewById(R.id.tvGiveStar)).setText(ss1);
            ((TextView) this.findViewById(R.id.tvTutorial)).setText(getResources().getString(R.string.give_score_cm_unlock_tutorial));
            ((LinearLayout) this.findViewById(R.id.step3Layout)).setVisibility(LinearLayout.VISIBLE);
            this.findViewById(R.id.dividerStep3).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(R.id.tv24HrApproval_Code)).setVisibility(TextView.GONE);

            ((Button) this.findViewById(R.id.btnComplete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Button) GiveScoreActivity.this.findViewById(R.id.btnComplete)).setEnabled(false);
                    // The entered Play ID is trimmed, so "  abc " is sent as "abc".
                    mGiveScoreRequest.saveGoogleUserName(promoCode, promoCM, promoCMPkey, ((TextView) GiveScoreActivity.this.findViewById(R.id.txtGooglePlayID)).getText().toString().trim());
                }
            });
        }

        ((Button) this.findViewById(R.id.btnCopy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the same string tvPromoCode shows in the current mode.
                ClipData clip = ClipData.newPlainText("label", isCode ? promoCode : promoCM);
                clipboard.setPrimaryClip(clip);

                new AppAlertView(GiveScoreActivity.this).setTitle(R.string.Activity_Msg_Alert_Title)
                        .addMessage(R.string.finish_copy_go_to_step2)
                        .addButton(R.string.general_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming the alert closes the whole screen, not just the
                                // alert.
                                finish();
                            }
                        })
                        .show();
            }
        });

        ((Button) this.findViewById(R.id.btnGoGooglePlay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + GiveScoreActivity.this.getPackageName()));
                startActivity(intent);
            }
        });

        // The support address comes from the build type, with AppGlobal.Support_Email_HK as the
        // fallback. It is formatted into the contact-us string.
        SpannableString ss = new SpannableString(this.getResources().getString(R.string.give_score_contact_us, AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK)));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK)});
                GiveScoreActivity.this.startActivity(Intent.createChooser(emailIntent, ""));
            }
        };
        // The link assumes the address starts at character 34 of the formatted text. For example,
        // a 20-character address spans characters 34 to 53.
        ss.setSpan(clickableSpan, 34, AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK).length() + 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 34, AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK).length() + 34, 0);
        ((TextView) this.findViewById(R.id.tvContactUs)).setText(ss);
        ((TextView) this.findViewById(R.id.tvContactUs)).setMovementMethod(LinkMovementMethod.getInstance());

        ((LinearLayout) this.findViewById(R.id.progress_layout)).setVisibility(LinearLayout.GONE);
    }

    @Override
    public void didGiveScoreRequest_SaveGoogleUserNameFinished() {
        // Success shows a short toast and closes the screen.
        Toast.makeText(this, getResources().getString(R.string.give_score_complete), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void didGiveScoreRequest_Error(GiveScoreRequest request_give_score, int requestTypeWithDone, String object, ETConnection.ConnectionErrorType iConnectionErrorType, int errorCode) {
        ((Button) findViewById(R.id.btnComplete)).setEnabled(true);
        ((LinearLayout) this.findViewById(R.id.progress_layout)).setVisibility(LinearLayout.GONE);

        // A forced re-login is handled by GeneralHelper, and no error alert is shown in that case.
        if (GeneralHelper.isForceReLogin(this, iConnectionErrorType, errorCode)) return;
        String errorMsg = AppGlobal.showErrorMeesageWithType(this, object, iConnectionErrorType, this, request_give_score, requestTypeWithDone, errorCode);
        // The message built from the error type is shown in an alert with only a confirm button
        // and no listener.
        AppGlobal.showAlertConfirmOnly(this, errorMsg, null);
    }

}
