/*
 * Shows a popup image whose path arrives in the "ImageURL" extra. Tapping the image opens
 * PaymentPlanActivity with isPopup set to true and then closes this screen. The close button and a
 * back press only close it, using the slide-down exit animation. Clicks on popup_bg do nothing.
 */
package com.melvetra.app.content.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;

public class PaymentDialog extends AppCompatActivity {

    private Button btnClose;
    private ImageView bg_pop;
    private LinearLayout popup_bg;

    private MaterialCardView mc_main;
    private String popImageurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_dialog);
        // Read before findViewById because that helper starts the image load with this value.
        popImageurl = getIntent().getStringExtra("ImageURL");
        findViewById();
        setListener();
    }

    @Override
    public void onBackPressed() {
        // By default super finishes the activity; finishAct then applies the same slide-down exit
        // used by the close button.
        super.onBackPressed();
        finishAct();
    }

    private void setListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAct();
            }
        });

        // Registering any listener makes popup_bg clickable, so taps on it are consumed here and
        // have no effect.
        popup_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        bg_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), PaymentPlanActivity.class);
                intent.putExtra("isPopup", true);
                intent.putExtra("comeFrom", "");
                // The plan screen is started before this one finishes, so it opens in place of the
                // popup.
                PaymentDialog.this.startActivity(intent);
                finishAct();

            }
        });
    }

    private void findViewById() {
        btnClose = (Button) findViewById(R.id.btnClose);

        bg_pop = (ImageView) findViewById(R.id.pop_type_image);
        popup_bg = (LinearLayout) findViewById(R.id.popup_bg);

        mc_main = (MaterialCardView) findViewById(R.id.mc_main);
        // The extra is passed through AppGlobal.getPhotoUrl, and Glide loads the result
        // asynchronously into the image view.
        Glide.with(this).load(AppGlobal.getPhotoUrl(popImageurl)).into(bg_pop);
        mc_main.setVisibility(View.VISIBLE);
    }

    private void finishAct() {
        finish();
        AnimationHelper.finishExitSlideDown(PaymentDialog.this);
    }
}
