/*
 * Registration step that lists the Register profile fields for the Member held by a
 * MemberInfoHandler, then moves on to the main screen. In onCreate, row clicks are routed to the
 * handler's showSelectionView with the row key. The handler calls back through its delegate to
 * reload the list or toggle the progress overlay, and activity results are forwarded to it.
 */
package com.melvetra.app.content.activity.member.infoManage;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.framework.Pixel.AppPixel;

public class RegistrationInfoActivity extends AppCompatActivity {

    private MemberInfoRecyclerView memberInfoRecyclerView;
    private MemberInfoHandler memberInfoHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistrationInfoActivity.this.setContentView(R.layout.activity_registration_info);

        RegistrationInfoActivity.this.memberInfoHandler = new MemberInfoHandler(RegistrationInfoActivity.this);
        RegistrationInfoActivity.this.memberInfoHandler.mIsProfileLoaded = true;
        RegistrationInfoActivity.this.memberInfoHandler.strNotDisclosed = RegistrationInfoActivity.this.getResources().getString(R.string.profile_not_enter);

        // reloadMemberInfo re-runs reloadData so the handler's changes to memberData reach the
        // adapter. showViewProgress shows or hides the rl_progress overlay.
        RegistrationInfoActivity.this.memberInfoHandler.delegate = new MemberInfoHandler.MemberInfoDelegate() {
            @Override
            public void reloadMemberInfo() {
                RegistrationInfoActivity.this.memberInfoRecyclerView.reloadData();
            }

            @Override
            public void showViewProgress(boolean state) {
                RegistrationInfoActivity.this.findViewById(R.id.rl_progress).setVisibility(state ? View.VISIBLE : View.GONE);
            }
        };

        RegistrationInfoActivity.this.memberInfoRecyclerView = RegistrationInfoActivity.this.findViewById(R.id.memberInfoRecyclerView);
        RegistrationInfoActivity.this.memberInfoRecyclerView.title = RegistrationInfoActivity.this.getResources().getString(R.string.profile_about_your);
        // Both fields get the same handler Member, so values the handler writes appear in the list
        // after a reload.
        RegistrationInfoActivity.this.memberInfoRecyclerView.editData = RegistrationInfoActivity.this.memberInfoHandler.memberData;
        RegistrationInfoActivity.this.memberInfoRecyclerView.displayData = RegistrationInfoActivity.this.memberInfoHandler.memberData;
        // All of these are set before reloadData because it copies them into the adapter at call
        // time.
        RegistrationInfoActivity.this.memberInfoRecyclerView.setListingType(MemberInfoRecyclerView.kProfileListingType_Register);
        RegistrationInfoActivity.this.memberInfoRecyclerView.onItemClickListener = (view, key) -> RegistrationInfoActivity.this.memberInfoHandler.showSelectionView(key);
        RegistrationInfoActivity.this.memberInfoRecyclerView.reloadData();

        findViewById(R.id.btnNext).setOnClickListener(view -> {
            Intent mainContentActivity = new Intent(RegistrationInfoActivity.this.getApplicationContext(), MainContentActivity.class);
            // Passes signup set to true to MainContentActivity, and this activity calls no finish
            // here.
            mainContentActivity.putExtra("signup", true);
            RegistrationInfoActivity.this.startActivity(mainContentActivity);
        });
    }


    @Override
    public void onBackPressed() {
        // Nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(RegistrationInfoActivity.this, "RegistrationInfoActivity");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RegistrationInfoActivity.this.memberInfoHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//1 is meaning of normal font-size. zoom rate 100%
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
