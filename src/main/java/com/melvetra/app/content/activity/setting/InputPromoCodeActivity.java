/*
 * Lets the user submit a promo code: the confirm button sends a non-empty entry through
 * MemberRequest and shows a progress overlay, and the request answers through the two
 * UpdatePromoCodeDelegate methods here. The last submitted code is kept in
 * AppGlobal.latestPromoCode and prefilled when the screen opens again. Alerts built by this class
 * are held in appAlertView, which each dismiss listener clears, so a non-null value marks one of
 * them as still open.
 */
package com.melvetra.app.content.activity.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.MemberRequest;

public class InputPromoCodeActivity extends AppCompatActivity implements MemberRequest.UpdatePromoCodeDelegate {

    private EditText etPromo;
    private ImageView ivClose;
    private Button btnConfirm;
    private LinearLayout progress_layout;
    private MemberRequest memberRequest;

    private AppAlertView appAlertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        memberRequest = new MemberRequest(this);
        // Registers this screen for the promo callbacks before any request can be sent.
        memberRequest.mUpdatePromoDelegate = this;

        findViewById();
        initVar();
        setListener();
    }

    private void findViewById(){
        etPromo = findViewById(R.id.etPromo);
        ivClose = findViewById(R.id.ivClose);
        btnConfirm = findViewById(R.id.btnConfirm);
        progress_layout = findViewById(R.id.progress_layout);
    }

    private void initVar(){
        // Prefills the last code sent from any instance, since latestPromoCode is static and
        // outlives this screen.
        if (!TextUtils.isEmpty(AppGlobal.latestPromoCode)){
            etPromo.setText(AppGlobal.latestPromoCode);
        }
    }

    private void setListener(){
        ivClose.setOnClickListener(view -> finish());
        btnConfirm.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(String.valueOf(etPromo.getText()))){
                // Stored before the request, so the code survives the field being emptied when the
                // answer arrives.
                AppGlobal.latestPromoCode = String.valueOf(etPromo.getText());
                // The overlay stays until either delegate method hides it.
                progress_layout.setVisibility(View.VISIBLE);
                memberRequest.updatePromoCode(String.valueOf(etPromo.getText()));
                GeneralHelper.hideKeyboard(this);
            }
            else{
                // The null check keeps repeated empty taps from stacking alerts; the dismiss
                // listener clears the field so a later empty tap can show one again.
                if (appAlertView == null) {
                    appAlertView = new AppAlertView(InputPromoCodeActivity.this);
                    appAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
                    appAlertView.addMessage(getResources().getString(R.string.promo_code_desc));
                    appAlertView.addButton(getResources().getString(R.string.general_confirm), null);
                    appAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            appAlertView = null;
                        }
                    });
                    appAlertView.show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "InputPromoCodeActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (appAlertView != null){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void didMemberRequest_UpdatePromoCodeFinished(String result, String msg) {
        // Runs for any server answer: the overlay goes and the field empties, while
        // latestPromoCode keeps the sent code for the next opening.
        progress_layout.setVisibility(View.GONE);
        etPromo.setText("");
        // An empty msg shows no alert, leaving the user on the emptied form.
        if (!TextUtils.isEmpty(msg)){
            appAlertView = new AppAlertView(InputPromoCodeActivity.this);
            appAlertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
            appAlertView.addMessage(msg);
            // Only result "1" (compared ignoring case) closes this screen from the alert; other
            // results keep it open for another try.
            if (result.equalsIgnoreCase("1")){
                appAlertView.addButton(getResources().getString(R.string.general_confirm),  v -> {
                    // An unlock-quota reward in the answer is shown next (PromoQuotaActivity).
                    if (AppGlobal.unlockPromoQuota != null && AppGlobal.unlockPromoQuota.showPopUpType != 0) {
                        Intent intent = new Intent(this, PromoQuotaActivity.class);
                        intent.putExtra("quota", AppGlobal.unlockPromoQuota.unlockQuota);
                        startActivity(intent);
                    }
                    // Runs whether or not the quota screen was started, so that screen opens in
                    // place of this one.
                    finish();
                });
            }
            else{
                appAlertView.addButton(getResources().getString(R.string.general_confirm), null);
            }
            appAlertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    appAlertView = null;
                }
            });
            // Not cancelable, so the alert closes only through its button.
            appAlertView.setCanFocusable(false);
            appAlertView.setCancelable(false);
            appAlertView.show();
        }
    }

    @Override
    public void didMemberRequest_UpdatePromoCodeFinished_Error(MemberRequest clzRequest, int requestType, String apiName, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
        progress_layout.setVisibility(View.GONE);
        // When isForceReLogin returns true for this error type and response code, no alert is
        // shown here.
        if (!GeneralHelper.isForceReLogin(this, connectionErrorType, connectionResponseCode)) {
            // Retrieve the error message and display in Alert Prompt
            AppGlobal.showAlertConfirmOnly(this, AppGlobal.showErrorMeesageWithType(this , apiName, connectionErrorType , InputPromoCodeActivity.this, clzRequest, requestType, connectionResponseCode), null);
        }
    }


    /**
     * Same font-scale pin as the password screen: resources always report fontScale 1, so this
     * layout keeps its designed text size.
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
