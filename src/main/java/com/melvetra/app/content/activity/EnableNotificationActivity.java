/*
 * Shows a prompt that sends the user either to the device's notification settings or to the app's
 * own notification setting, depending on a boolean intent extra, and then closes. Every exit path
 * (confirm, the close icon and the back key) goes through finishAct. finishAct asks the main
 * content screen, when one is alive, to show its unlock-photo popup, then finishes with a
 * slide-to-top exit animation. onCreate binds the views and reads the flag before setListener
 * runs, because the click handlers use both.
 */
package com.melvetra.app.content.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.global.AppNotificationSetting;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.notification.NotificationsUtils;

import java.util.Objects;

public class EnableNotificationActivity extends AppCompatActivity {

    private Button btnConfirm;
    private ImageView ivClose;
    /**
     * Read once in initVar; true routes the confirm button to the device settings and false to the
     * app setting screen.
     */
    private boolean isDevice;

    /**
     * Intent extra key; the caller puts a boolean under it, and a missing key reads as false.
     */
    public static final String Extra_IsDevice = "IsDevice";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_enable_notification);
        this.findViewById();
        // Objects.requireNonNull throws NullPointerException if the activity was started with no
        // extras bundle at all.
        this.initVar();
        this.initView();
        this.setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs finishAct first, then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAct();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "EnableNotificationActivity");
    }

    private void findViewById() {
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        ivClose = (ImageView) findViewById(R.id.ivClose);

    }

    private void initVar() {
        isDevice = Objects.requireNonNull(getIntent().getExtras()).getBoolean(Extra_IsDevice, false);
    }

    private void initView() {

    }

    private void setListener() {
        btnConfirm.setOnClickListener(view -> {

            if (isDevice) {
                // The settings screen is opened from the application's tracked current activity,
                // not from this instance.
                NotificationsUtils.pushToDeviceNotificationSetting(MyApplication.getApplication().mCurrentActivity);
            } else {
                AppNotificationSetting.pushToAppNotificationSetting(MyApplication.getApplication().mCurrentActivity);
            }

            finishAct();
        });

        ivClose.setOnClickListener(view -> {
            finishAct();
        });
    }

    private void finishAct(){
        // The static main-screen reference can be null when that screen isn't alive, so the popup
        // is only requested when it exists.
        if(MainContentActivity.sMainContentActivity != null) {
            MainContentActivity.sMainContentActivity.callShowUnlockPhotoPopup();
        }
        finish();
        AnimationHelper.finishExitSlideTop(this);
    }

    // Keeps the layout at the default font size regardless of the system font scale
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // With a system scale of 1.3, the scale is reset to 1 and pushed back through
        // updateConfiguration. When the scale is already 1, the update is skipped on these
        // frequent calls.
        if (configuration.fontScale != 1) {
            configuration.fontScale = (float) 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }

}
