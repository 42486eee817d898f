/*
 * Shows a dialog-style screen with an optional icon, title and description taken from the
 * launching Intent, and closes with a slide-down exit animation. onCreate reads the extras, binds
 * the views, attaches the button listeners, and then fills the views. That order matters because
 * initView needs both the strings and the bound views. Both buttons lead to the same close path.
 */
package com.melvetra.app.content.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.helper.AnimationHelper;

public class ErrorMessageDialog extends AppCompatActivity {

    /**
     * Copied from the Intent extras in initVar; any of them is null when its extra was not
     * supplied.
     */
    private String iconUrl, title, desc;
    private TextView tvTitle, tvDesc;
    private ImageView ivIcon;
    private Button btnConfirm, btnClose;
    private FrameLayout progress_layout;
    private RelativeLayout container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_message_dialog);

        initVar();
        findViewById();
        setListener();
        initView();
    }

    private void initVar(){
        Intent intent = getIntent();
        // The extra is read under the key "iconURLL" exactly, so a sender must use that same key.
        iconUrl = intent.getStringExtra("iconURLL");
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
    }

    /**
     * This no-argument helper overloads Activity.findViewById(int); the calls inside it pass an
     * id, so they go to the framework method, not back to this helper.
     */
    private void findViewById(){
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnClose = (Button) findViewById(R.id.btnClose);
    }

    private void setListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAct();
            }
        });
    }

    /**
     * Each view is set to GONE, so it takes no layout space, when its string is null or empty, and
     * is shown otherwise.
     */
    private void initView(){
        if(TextUtils.isEmpty(iconUrl)){
            ivIcon.setVisibility(View.GONE);
        }else{
            ivIcon.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously, and the request is tied to this activity's
            // lifecycle.
            Glide.with(this).load(iconUrl).into(ivIcon);
        }

        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if(TextUtils.isEmpty(desc)){
            tvDesc.setVisibility(View.GONE);
        }else{
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(desc);
        }
    }

    /**
     * Both buttons end here, so the AnimationHelper exit transition is applied right after
     * finish() whichever button is pressed.
     */
    private void finishAct() {
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }
}
