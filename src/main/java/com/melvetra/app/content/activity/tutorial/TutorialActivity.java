/*
 * Runs a tap-through tutorial overlay. Each tap on a full-screen dim layer advances a page
 * counter: first one of two first-page layouts, then a second page, then the screen closes with a
 * fade. A stored boolean preference picks the first-page variant, and the current member's gender
 * from AppGlobal picks the hint texts. A selector view is filled with two blank items for display.
 * Back is blocked only while the first page shows, and getResources pins the font scale.
 */
package com.melvetra.app.content.activity.tutorial;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.member.SelectorView.SelectorContentView;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.Pref;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Counts taps on the dim layer: 0 before any page, 1 and 2 for the two pages, and any higher
     * value ends the tutorial.
     */
    private int page = 0;
    private boolean ynShowMainPhotoOnly;

    private RelativeLayout rlPage_1, rlPage_1b, rlPage_2;
    private RelativeLayout rlDim;

    private SelectorContentView selectorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);


        // Chooses which first-page layout appears: true shows rlPage_1b, false shows rlPage_1.
        ynShowMainPhotoOnly = Pref.getBooleanPref(this, "ynShowMainPhotoOnly", false);

        rlPage_1 = (RelativeLayout) findViewById(R.id.rlTutorial_1);
        rlPage_1b = (RelativeLayout) findViewById(R.id.rlTutorial_1b);
        rlPage_2 = (RelativeLayout) findViewById(R.id.rlTutorial_2);

        rlDim = (RelativeLayout) findViewById(R.id.rlTutorialDim);
        rlPage_1.setVisibility(View.GONE);
        rlPage_2.setVisibility(View.GONE);
        rlDim.setOnClickListener(v -> {
            showNextPage();
        });


        // Fires the listener once by code, so page becomes 1 and the first page is visible as soon
        // as the screen opens, without a user tap.
        rlDim.callOnClick();

        selectorView = (SelectorContentView) findViewById(R.id.selectorView);
        selectorView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_selector_view_yesno));
        selectorView.viewSelected.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_selector_view_selected_yesno));

        selectorView.removeAllItem();
        selectorView.addItem("");
        selectorView.addItem("");

        selectorView.setVisibility(View.VISIBLE);
        selectorView.reloadView();

        if (AppGlobal.mMember().isMale()) {
            ((TextView) findViewById(R.id.tvTopHint)).setText(R.string.Tutorial_tips_ClickTop_Female);
            ((TextView) findViewById(R.id.tvCenterHint)).setText(R.string.Tutorial_tips_Click_Female);
            ((TextView) findViewById(R.id.tvBottomHint)).setText(R.string.Tutorial_tips_ClickProfile_Female);
            ((TextView) findViewById(R.id.tvBottomHint1b)).setText(R.string.Tutorial_tips_ClickProfile_Female);
        } else {
            ((TextView) findViewById(R.id.tvTopHint)).setText(R.string.Tutorial_tips_ClickTop_Male);
            ((TextView) findViewById(R.id.tvCenterHint)).setText(R.string.Tutorial_tips_Click_Male);
            ((TextView) findViewById(R.id.tvBottomHint)).setText(R.string.Tutorial_tips_ClickProfile_Male);
            ((TextView) findViewById(R.id.tvBottomHint1b)).setText(R.string.Tutorial_tips_ClickProfile_Male);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, so Back does
            // nothing while page 1 is shown; on page 2 Back goes through super as usual.
            if (page == 1) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showNextPage() {
        // Trace: the call from onCreate gives 1, the first user tap gives 2, and the second tap
        // gives 3, which reaches finish().
        page++;
        if (page == 1) {
            if (ynShowMainPhotoOnly) {
                rlPage_1b.setVisibility(View.VISIBLE);
            } else {
                rlPage_1.setVisibility(View.VISIBLE);
            }
            rlPage_2.setVisibility(View.GONE);

        } else if (page == 2) {
            rlPage_1.setVisibility(View.GONE);
            rlPage_1b.setVisibility(View.GONE);
            rlPage_2.setVisibility(View.VISIBLE);

        } else {
            finish();
            AnimationHelper.finishExitFadeOut(this);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Forces fontScale to 1 on the shared configuration whenever it differs (e.g. 1.3 becomes
        // 1), so resource lookups lay text out at the default size regardless of the system font
        // setting.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

}
