/*
 * Shows a photo-verification prompt whose header, description, button label and icon come from the
 * launching Intent's extras. The verify button opens PhotoVerificationActivity and closes this
 * screen, and the close button only closes it. onCreate reads the extras before setContentView.
 * findViewById must run before initVar, because initVar writes into the views it binds.
 */
package com.melvetra.app.content.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;

public class PhotoVerificationDialog extends AppCompatActivity {

    private RelativeLayout btnClose;
    private RelativeLayout btnVerfication;
    private TextView tvHeader;
    private TextView tvSubReminder;
    private TextView tvReminder;
    private TextView btntext;
    private String header;
    private String desc;
    private String submitText;
    private String iconURL;

    private ImageView mImgPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With extras present, any missing key takes the "" default. With no extras at all, every
        // field stays null.
        if (getIntent().getExtras() != null) {
            header = getIntent().getExtras().getString("header", "");
            desc = getIntent().getExtras().getString("desc", "");
            iconURL = getIntent().getExtras().getString("iconURLL", "");
            submitText = getIntent().getExtras().getString("button", "");
        }
        setContentView(R.layout.activity_photo_verficiation_dialog);
        findViewById();
        initVar();
        setListener();
    }


    /**
     * Reads no extras itself; it copies the already-read fields into the bound views, so it needs
     * findViewById to have run first.
     */
    public void initVar(){
        tvHeader.setText(header);
        tvSubReminder.setText(desc);

        // This check skips loading only when the Intent had no extras. A missing "iconURLL" key
        // alone gives the "" default, which still passes through AppGlobal.getPhotoUrl.
        if(iconURL!=null){
            // The same GeneralHelper holder is shown while the image loads and again if loading
            // fails.
            Glide.with(this).load(AppGlobal.getPhotoUrl(iconURL))
                    .placeholder(GeneralHelper.getTransparentHolder()) // 可选占位符
                    .error(GeneralHelper.getTransparentHolder()) // 可选错误占位符
                    .into(mImgPhoto);
        }
        btntext.setText(submitText);
    }

    public void findViewById(){
        btnClose = (RelativeLayout) findViewById(R.id.btnClose);
        btnVerfication = (RelativeLayout) findViewById(R.id.btnVerfication);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvSubReminder = (TextView) findViewById(R.id.tvSubReminder);
        tvReminder = (TextView) findViewById(R.id.tvReminder);
        mImgPhoto = (ImageView) findViewById(R.id.img_bibi);
        btntext = (TextView) findViewById(R.id.btntext);

    }
    private void setListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });

        btnVerfication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PhotoVerificationActivity.class);
                // The verification screen is started before this one finishes, so it replaces the
                // prompt.
                PhotoVerificationDialog.this.startActivity(intent);
                finishAct();
            }
        });
    }

    /**
     * Each closing path ends here, so the AnimationHelper exit transition is applied right after
     * finish().
     */
    private void finishAct() {
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }
}
