package com.melvetra.app.content.activity.rating;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.faq.UserCommentActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.databinding.ActivityRatingPopupBinding;
import com.melvetra.app.framework.Pixel.AppPixel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rating popup from GeneralHelper.showRating (extras title, content, iconUrl and actionArray as a
 * JSON string). Tapping a star picks what follows: the actionArray entry for that star, else the
 * store popup for 4 or 5 stars and the feedback form for fewer.
 *
 * An actionArray entry is an object {"star": n, "type": "store" | "comment" | "close",
 * "title": text for the next popup}; the entry with the highest star not above the tapped one
 * applies.
 */
public class RatingPopupActivity extends AppCompatActivity {

    private static final int STAR_COUNT = 5;
    /** Lowest rating that leads to the store popup when no action says otherwise. */
    private static final int STORE_MIN_STAR = 4;

    static final String ACTION_STORE = "store";
    static final String ACTION_COMMENT = "comment";
    static final String ACTION_CLOSE = "close";

    private ActivityRatingPopupBinding binding;
    private JSONArray mActions = new JSONArray();
    private final TextView[] mStars = new TextView[STAR_COUNT];
    private boolean mHasRated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRatingPopupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setFinishOnTouchOutside(false);
        binding.getRoot().setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String iconUrl = intent.getStringExtra("iconUrl");
        String actionArray = intent.getStringExtra("actionArray");
        if (!TextUtils.isEmpty(actionArray)) {
            try {
                mActions = new JSONArray(actionArray);
            } catch (JSONException e) {
                mActions = new JSONArray();
            }
        }

        binding.tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.g6_rating_title, getString(R.string.app_name)) : title);
        binding.tvContent.setText(TextUtils.isEmpty(content) ? getString(R.string.g6_rating_content) : content);
        if (TextUtils.isEmpty(iconUrl)) {
            binding.ivIcon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        } else {
            Glide.with(this).load(AppGlobal.getPhotoUrl(iconUrl)).into(binding.ivIcon);
        }
        binding.btnClose.setText(R.string.g6_rating_close);
        binding.btnClose.setOnClickListener(v -> close());

        binding.llStar.setOrientation(LinearLayout.HORIZONTAL);
        binding.llStar.setGravity(Gravity.CENTER);
        binding.llStar.removeAllViews();
        for (int i = 0; i < STAR_COUNT; i++) {
            final int star = i + 1;
            TextView tv = new TextView(this);
            tv.setText("\u2605");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            tv.setGravity(Gravity.CENTER);
            tv.setContentDescription(String.valueOf(star));
            tv.setOnClickListener(v -> rate(star));
            mStars[i] = tv;
            binding.llStar.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        showStars(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "RatingPopupActivity");
    }

    private void showStars(int rating) {
        for (int i = 0; i < STAR_COUNT; i++) {
            mStars[i].setTextColor(ContextCompat.getColor(this, i < rating ? R.color.photo_vip_dot_selected_color : R.color.photo_vip_dot_color));
        }
    }

    private void rate(int star) {
        if (mHasRated) {
            return;
        }
        mHasRated = true;
        showStars(star);

        JSONObject action = actionFor(star);
        String type = action == null ? "" : action.optString("type", "");
        if (TextUtils.isEmpty(type)) {
            type = star >= STORE_MIN_STAR ? ACTION_STORE : ACTION_COMMENT;
        }
        String nextTitle = action == null ? "" : action.optString("title", "");

        if (ACTION_STORE.equalsIgnoreCase(type)) {
            Intent intent = new Intent(this, ToPlayStoreRatingPopupActivity.class);
            intent.putExtra("title", nextTitle);
            intent.putExtra("star", star);
            startActivity(intent);
        } else if (ACTION_COMMENT.equalsIgnoreCase(type)) {
            Intent intent = new Intent(this, UserCommentActivity.class);
            intent.putExtra("comeFrom", "rating_" + star);
            startActivity(intent);
        }
        close();
    }

    private JSONObject actionFor(int star) {
        JSONObject best = null;
        int bestStar = 0;
        for (int i = 0; i < mActions.length(); i++) {
            JSONObject item = mActions.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int itemStar = item.optInt("star", 0);
            if (itemStar <= star && itemStar > bestStar) {
                best = item;
                bestStar = itemStar;
            }
        }
        return best;
    }

    private void close() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
