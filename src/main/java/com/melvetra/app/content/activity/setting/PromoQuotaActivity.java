/*
 * Shows a one-off promo popup whose content is taken from AppGlobal.unlockPromoQuota. It finishes
 * at once when no promo is available. initVar renders the promo, then moves it from the global
 * into the static sShownPromo and clears the global, so the global is consumed exactly once. When
 * the activity is recreated from saved state with the global already empty, onCreate puts the
 * stored promo back first. Both buttons call MainContentActivity.updatePromo before closing, and
 * the main button also opens the private photo view.
 */
package com.melvetra.app.content.activity.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.helper.GlideHelper;
import com.melvetra.app.content.module.DataObject;
import com.melvetra.app.content.module.UnlockPromoQuota;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.request.DataLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PromoQuotaActivity extends AppCompatActivity {

    private ImageView ivImage1;
    private ImageView ivImage2;
    private TextView tvDesc;
    private TextView tvTitle;
    private ImageView ivClose;
    private RelativeLayout rlButton;
    // The promo on show, so a popup recreated after initVar consumed the global shows it again.
    private static UnlockPromoQuota sShownPromo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The global is restored only on recreation, when savedInstanceState is non-null. A fresh
        // launch with an empty global still finishes.
        if (savedInstanceState != null && AppGlobal.unlockPromoQuota == null) {
            AppGlobal.unlockPromoQuota = sShownPromo;
        }
        if (AppGlobal.unlockPromoQuota == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_promo_quota);

        // Taps outside do not dismiss the popup, so it closes only through ivClose or rlButton.
        setFinishOnTouchOutside(false);

        // The order matters: views are looked up before initVar fills them, and initVar runs while
        // the global is still set.
        findViewById();
        initVar();
        setListener();
    }

    /**
     * This is a no-argument overload, so the calls inside it resolve to
     * Activity.findViewById(int).
     */
    private void findViewById() {
        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        tvDesc = findViewById(R.id.tvDesc);
        tvTitle = findViewById(R.id.tvTitle);
        ivClose = findViewById(R.id.ivClose);
        rlButton = findViewById(R.id.rlButton);
    }

    private void initVar() {
        String image1 = AppGlobal.unlockPromoQuota.unlockPopupPhoto1;
        String image2 = AppGlobal.unlockPromoQuota.unlockPopupPhoto2;

        List<Transformation<Bitmap>> transformationArrayList = new ArrayList<>();
        // MultiTransformation applies the list in order, so each photo is blurred before being
        // cropped to a circle.
        transformationArrayList.add(new BlurTransformation(20,1));
        transformationArrayList.add(new CircleCrop());
        MultiTransformation multiTransformation = new MultiTransformation(transformationArrayList);

        // Load the image
        GlideHelper.load(this, this, image1, ivImage1, GeneralHelper.getEmptyCircleProfileResInv(), GeneralHelper.getEmptyCircleProfileResInv(), multiTransformation);
        GlideHelper.load(this, this, image2, ivImage2, GeneralHelper.getEmptyCircleProfileResInv(), GeneralHelper.getEmptyCircleProfileResInv(), multiTransformation);

        tvDesc.setText(AppGlobal.unlockPromoQuota.description);
        // The title is parsed as HTML, while the description is shown as plain text.
        tvTitle.setText(Html.fromHtml(AppGlobal.unlockPromoQuota.title));

        // The quota extra defaults to 0 when absent. So the cached "PhotoListing_AllMemberPrivate"
        // data is flagged for reload only for a promo from settings that carries a positive quota.
        if (AppGlobal.unlockPromoQuota.comeFrom.equalsIgnoreCase("setting") && this.getIntent().getIntExtra("quota", 0) > 0) {
            // Reload all member private
            DataObject dataObject = DataLoader.SharedLoader(this).getDataWithKey("PhotoListing_AllMemberPrivate");
            if (dataObject != null)
                dataObject.mReloadNow = true;
        }

        // The promo is kept in the static before the global is cleared, so a recreated popup can
        // show it again.
        sShownPromo = AppGlobal.unlockPromoQuota;
        AppGlobal.unlockPromoQuota = null;
    }

    private void setListener() {
        ivClose.setOnClickListener(view -> {
            MainContentActivity.updatePromo();
            finish();
        });

        // Both updatePromo and showPrivatePhoto run before finish.
        rlButton.setOnClickListener(view -> {
            MainContentActivity.updatePromo();
            MainContentActivity.showPrivatePhoto();
            finish();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "PromoQuotaActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();

        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        return res;
    }
}
