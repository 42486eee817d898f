package com.melvetra.app.content.activity.rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvetra.app.R;
import com.melvetra.app.databinding.ActivityToPlayStorePopupBinding;
import com.melvetra.app.framework.Pixel.AppPixel;

/**
 * Second step of a good rating: asks the member to rate the app in the Play Store and opens the
 * store page on confirm. Extras from RatingPopupActivity: title (may be empty) and star.
 */
public class ToPlayStoreRatingPopupActivity extends AppCompatActivity {

    private static final int STAR_COUNT = 5;

    private ActivityToPlayStorePopupBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityToPlayStorePopupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setFinishOnTouchOutside(false);
        binding.getRoot().setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));

        String title = getIntent().getStringExtra("title");
        int star = getIntent().getIntExtra("star", STAR_COUNT);
        binding.tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.g6_store_title) : title);

        binding.llStar.setOrientation(LinearLayout.HORIZONTAL);
        binding.llStar.setGravity(Gravity.CENTER);
        binding.llStar.removeAllViews();
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView tv = new TextView(this);
            tv.setText("\u2605");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ContextCompat.getColor(this, i < star ? R.color.photo_vip_dot_selected_color : R.color.photo_vip_dot_color));
            binding.llStar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        // rlButton is an empty container in the layout; it gets its caption here.
        if (binding.rlButton.getChildCount() == 0) {
            TextView caption = new TextView(this);
            caption.setText(R.string.g6_store_button);
            caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            caption.setTextColor(ContextCompat.getColor(this, R.color.white_color));
            caption.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            caption.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            binding.rlButton.addView(caption, params);
            binding.rlButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        binding.rlButton.setOnClickListener(v -> openStore());
        binding.btnClose.setText(R.string.g6_rating_close);
        binding.btnClose.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ToPlayStoreRatingPopupActivity");
    }

    /**
     * The Play Store app when present, else the store's web page.
     */
    private void openStore() {
        String packageName = getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // no browser either: nothing to open
            }
        }
        finish();
    }
}
