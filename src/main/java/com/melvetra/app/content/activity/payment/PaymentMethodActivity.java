/*
 * Shows a full-screen popup of payment methods and returns the key of the chosen one to the
 * caller. onCreate reads a title, tip texts, a tip icon URL, a comma-separated method list and a
 * matching comma-separated discount list from the intent extras. It hides any empty header view
 * and turns each method into a PaymentMethod row, but only "googleplay" entries get a name and so
 * a row. Tapping a row puts that method's string under "method" in the launching intent and
 * finishes with RESULT_OK. Background taps count only after 500 ms from onStart, and only while
 * mCanBackgroundBack is true.
 */
package com.melvetra.app.content.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentMethod;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;

import java.util.ArrayList;

public class PaymentMethodActivity extends AppCompatActivity {

    /**
     * Starts false, and nothing in this class sets it, so background taps do not close the popup;
     * the close button and back still do.
     */
    private boolean mCanBackgroundBack = false;
    private boolean mCanAction = false;
    /**
     * Delay in milliseconds before mCanAction becomes true, so a tap that lands while the popup is
     * opening is not taken as a dismiss.
     */
    private int mDelayActionTime = 500;


    private Button btnClose;
    private RecyclerView recyclerView;
    private RelativeLayout popup_bg;
    private TextView tvTitle, tvTipsTitle, tvTipsContent;
    private ImageView ivTipsIcon;

    public String title, tipsTitle, tipsContent, tipsIconUrl, paymentMethods, paymentMethodsDiscount, creditCardExtraPeriod, googlePlayExtraPeriod;

    private PaymentMethodAdapter paymentMethodAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts the runnable again, but it only ever sets the flag to true and never
        // resets it.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
               mCanAction = true;
            }
        }, mDelayActionTime);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        // Stretches the window to full size so the background view covers the whole screen and can
        // take taps.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        title = getIntent().getExtras().getString("title", null);

        tipsTitle = getIntent().getExtras().getString("tipsTitle", null);
        tipsContent = getIntent().getExtras().getString("tipsContent", null);
        tipsIconUrl = getIntent().getExtras().getString("tipsIconUrl", null);

        // An empty or missing title is replaced by the default resource string, so the title check
        // below normally finds text.
        if(title == null || title.length() == 0){
            title = getResources().getString(R.string.paymentmethod_title);
        }

        // Nulls become empty strings, so the length checks further down need no null test.
        if(tipsTitle == null) tipsTitle = "";
        if(tipsContent == null) tipsContent = "";
        if(tipsIconUrl == null) tipsIconUrl = "";

        paymentMethods = getIntent().getExtras().getString("paymentMethod", "");
        // The ",,," default splits to an empty array, because String.split drops trailing empty
        // strings. Every row then falls to the i < discounts.length check and gets "" as its
        // promo.
        paymentMethodsDiscount = getIntent().getExtras().getString("paymentMethodDiscount", ",,,");
        creditCardExtraPeriod = getIntent().getExtras().getString("creditCardExtraPeriod", "");
        googlePlayExtraPeriod = getIntent().getExtras().getString("googlePlayExtraPeriod", "");

        popup_bg = findViewById(R.id.popup_bg);
        recyclerView = findViewById(R.id.payment_method_recycler_view);
        btnClose = findViewById(R.id.btnClose);

        tvTitle = findViewById(R.id.tvTitle);
        tvTipsTitle = findViewById(R.id.tvTipsTitle);
        tvTipsContent = findViewById(R.id.tvTipsContent);
        ivTipsIcon = findViewById(R.id.ivTipsIcon);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });

        popup_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanAction) {
                    if (mCanBackgroundBack) {
                        finishAct();
                    }
                }
            }
        });

        if(title.length() > 0){
            tvTitle.setText(title);
        }else{
            tvTitle.setVisibility(View.GONE);
        }
        if(tipsTitle.length() > 0){
            tvTipsTitle.setText(tipsTitle);
        }else{
            tvTipsTitle.setVisibility(View.GONE);
        }
        if(tipsContent.length() > 0){
            tvTipsContent.setText(tipsContent);
        }else{
            tvTipsContent.setVisibility(View.GONE);
        }
        if(tipsIconUrl.length() > 0){
            Glide.with(this)
                    .load(tipsIconUrl)
                    .error(R.drawable.bag)
                    .into(ivTipsIcon);
        }else{
            ivTipsIcon.setVisibility(View.GONE);
        }

        final ArrayList<PaymentMethod> paymentMethodList = new ArrayList<PaymentMethod>();
        // method keys matching the shown list positions
        final ArrayList<String> paymentMethodKeys = new ArrayList<String>();
        // For example, "googleplay, card" with discounts "10% off" gives the methods
        // ["googleplay", " card"]. Row 0 is googleplay with promo "10% off", and " card" gets no
        // name and is skipped.
        final String[] methods = paymentMethods.split(",");
        final String[] discounts = paymentMethodsDiscount.split(",");

        for (int i = 0; i < methods.length; i++) {
            String m = methods[i].trim();
            PaymentMethod paymentMethod = new PaymentMethod();

            // Matched after trimming and ignoring case, so " GooglePlay" also matches; the key
            // stored below is the untrimmed string.
            if(m.equalsIgnoreCase("googleplay")){

                paymentMethod.name = getResources().getString(R.string.paymentmethod_googleplay);
                paymentMethod.nameTextColor = PaymentMethod.TextColor_NormalText;
                // Discounts are matched by the position in the method string, not by the position
                // in the shown list.
                if(i < discounts.length) {
                    paymentMethod.promoSentence = discounts[i];
                }else{
                    paymentMethod.promoSentence = "";
                }
                paymentMethod.promoTextColor = PaymentMethod.TextColor_NormalText;

                // Only the googleplay row gets an extra-period line, made by formatting
                // googlePlayExtraPeriod into the resource string.
                if(googlePlayExtraPeriod != null && !googlePlayExtraPeriod.isEmpty()){
                    paymentMethod.extraPeriod = getResources().getString(R.string.payment_method_extra_period,googlePlayExtraPeriod);
                }
            }

            // Rows without a name are dropped, and their keys are dropped with them, so
            // paymentMethodKeys.get(position) always matches the row that was tapped.
            if(paymentMethod.name != null && paymentMethod.name.length() > 0) {
                paymentMethodList.add(paymentMethod);
                paymentMethodKeys.add(methods[i]);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (paymentMethodAdapter == null) {
            paymentMethodAdapter = new PaymentMethodAdapter(this,paymentMethodList);
            paymentMethodAdapter.setDelegateListener(new PaymentMethodAdapter.Delegate() {
                @Override
                public void onItemClick(View view, int position, PaymentMethodAdapter.ViewHolder viewHolder) {
                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back with "method" added.
                    Intent intent = PaymentMethodActivity.this.getIntent();
                    intent.putExtra("method", paymentMethodKeys.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            recyclerView.setAdapter(paymentMethodAdapter);
        }else {
            paymentMethodAdapter.notifyDataSetChanged();
        }

        recyclerView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name to AppPixel on each resume, and rebinds the rows if the adapter
        // exists.
        AppPixel.setScreenName(this, "PaymentPlanActivity");

        if(paymentMethodAdapter != null) paymentMethodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finishAct();
    }

    /**
     * The slide-down exit animation is applied right after finish so it replaces the default close
     * transition.
     */
    private void finishAct(){
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }
}
