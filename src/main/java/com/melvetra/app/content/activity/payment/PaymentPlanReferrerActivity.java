/*
 * Shows a referral promotion screen with three actions. The subtitle comes from AppGlobal's promo
 * popup message, the share row sends AppGlobal's promo share message as plain text through a
 * chooser, and the upgrade button opens PaymentPlanActivity as a popup. Close returns RESULT_OK.
 * getResources is overridden to pin the font scale to 1, so every resource lookup here ignores the
 * user's text-size setting.
 */
package com.melvetra.app.content.activity.payment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.module.PopupOrRedirectData;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.PhotoRequest;

import java.util.List;

public class PaymentPlanReferrerActivity extends AppCompatActivity implements PhotoRequest.Delegate {

    private RelativeLayout btnClose;
    private RelativeLayout btnVIP;

    private TextView tvUpgradeVIP;

    private TextView tvReferrerSubTitle;

    private boolean firstIntoApp;

    private PhotoRequest mPhotoRequest;

    private View mProgressView;

    private RelativeLayout rlShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_referrer_plan);

        // Order matters: setListener and initView dereference the fields that findViewById
        // assigns, so calling them first would throw NullPointerException.
        findViewById();
        setListener();
        initView();
        firstIntoApp = true;

        mPhotoRequest = new PhotoRequest(this);
        mPhotoRequest.mDelegate = this;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the progress overlay each time the activity resumes, including on return from the
        // share chooser or the plan screen.
        showProgress(false);
    }



    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set before the fade starts and set again when it ends; the fade itself
        // only moves the progress bar's alpha to 0 or 1.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

        findViewById(R.id.progressBar).animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }



    /**
     * Overloads the platform findViewById with no arguments and assigns every view field.
     * mProgressView must be assigned before the showProgress call at its end.
     */
    public void findViewById() {
        btnClose = findViewById(R.id.btnClose);
        btnVIP = findViewById(R.id.btn_upgrade_get);
        tvUpgradeVIP = findViewById(R.id.tv_upgrade_vip);
        tvReferrerSubTitle = findViewById(R.id.tvreferrer_subtitle);
        mProgressView = findViewById(R.id.progress_layout);
        rlShare = findViewById(R.id.rlShare);

        // Swallow clicks while the progress overlay is shown
        mProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        showProgress(false);
    }

    private void setListener() {


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });

        btnVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showVipPromptView();
            }
        });

        rlShare.setOnClickListener(view -> {
            Intent sendIntent  = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, AppGlobal.promoCodeShareMessage);
            // The chooser lets the user pick the target app each time, with share_title as its
            // title.
            startActivity(Intent.createChooser(sendIntent,
                                               getResources().getString(R.string.share_title)));
        });
    }

    private void showVipPromptView() {

        Intent intent = new Intent(this, PaymentPlanActivity.class);
        // These extras are passed for PaymentPlanActivity to read. The transition animation is
        // applied right after startActivity so that it applies to this launch.
        intent.putExtra("isPopup",true);
        intent.putExtra("comeFrom",13);
        startActivity(intent);
        AnimationHelper.intentDialogAnimation(this);

    }


    private void finishAct() {
        // The result is set before finish so that the caller receives RESULT_OK. The slide-down
        // exit animation is applied right after finish, for this closing.
        setResult(RESULT_OK);
        finish();

        AnimationHelper.finishExitSlideDown(this);
    }

    /**
     * Scans every installed application and returns true on the first one whose package name
     * equals the fixed name. It returns false when none match, including when the list is empty.
     */
    private boolean checkLineInstalled() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("jp.naver.line.android")) return true;
        }
        return false;
    }


    @Override
    public void didPhotoRequest_Error(PhotoRequest photoRequest,
                                      int errorStatusCode, String errorMessage,
                                      ETConnection.ConnectionErrorType errorType,
                                      int errorLocCode,
                                      PopupOrRedirectData popupOrRedirectData,
                                      int index,
                                      String photoKey) {

    }


    private void initView() {

        tvReferrerSubTitle.setText(AppGlobal.promoCodePopupMessage);

        String vipUp = getString(R.string.VIP_unlock_photo);

        SpannableString spannableString = new SpannableString(vipUp);

        // The first five characters get the highlight color and the rest black. The string must
        // have at least five characters, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.vip_referrer_subtitle)),
                0,
                5,
                0);

        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.black_color)),
                5,
                vipUp.length(),
                0);

        tvUpgradeVIP.setText(spannableString);
    }

    @Override
    public Resources getResources() {
        Resources r = super.getResources();
        Configuration configuration = r.getConfiguration();
        if (configuration.fontScale != 1) {//1 - default font size
            configuration.fontScale = (float) 1;
            DisplayMetrics metrics = r.getDisplayMetrics();
            r.updateConfiguration(configuration, metrics);
        }
        return r;
    }
 }
