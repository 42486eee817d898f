/*
 * Presents a list of paid plans, a pager of plan features and an optional discount countdown, then
 * runs a Google Play purchase or restore for the plan the user picks. onCreate asks PaymentRequest
 * for the plan list. The list callback fills mDataset, configures both adapters and, when a
 * remaining time is given, starts a one-second timer; when that timer runs out, the promotion ends
 * and the list is requested again. A plan tap goes straight to startPayment when only one payment
 * method is offered; otherwise it goes through PaymentMethodActivity and comes back via
 * onActivityResult. The billing helper reports outcomes through didETIabHelperResult, which turns
 * a status code into an alert with follow-up actions such as retry, restore, contacting support or
 * returning to MainContentActivity.
 */
package com.melvetra.app.content.activity.payment;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentCancelRecurring;
import com.melvetra.app.content.ViewModule.PaymentCouponButtonConfig;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.ViewModule.PaymentPlanConfig;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.coupon.CouponActivity;
import com.melvetra.app.content.activity.main.TermsActivity;
import com.melvetra.app.content.activity.payment.PaymentFeature.PaymentFeatureAdapter;
import com.melvetra.app.content.customView.WrapContentHeightViewPager;
import com.melvetra.app.content.global.AppBuildInType;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.CountryCode;
import com.melvetra.app.content.module.Payment;
import com.melvetra.app.framework.InAppNotification.InAppNotificationHelper;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.google.ETIabHelperV2;
import com.melvetra.app.framework.google.PurchaseVerifyResult;
import com.melvetra.app.framework.permission.FloatWindowManager;
import com.melvetra.app.request.DataLoader;
import com.melvetra.app.request.PaymentRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Registered as the plan request's delegate before the list is requested, and as the billing
 * helper's delegate in initIAB, so both kinds of result land in the callbacks below.
 */
public class PaymentPlanActivity extends AppCompatActivity
        implements PaymentRequest.GetListDelegate, ETIabHelperV2.ETIabHelperDelegate {

    /**
     * Built and configured only on the first plan-list response; later responses refill mDataset
     * and just call notifyDataSetChanged on it.
     */
    private PaymentPlanAdapter mPaymentAdapter;
    private PaymentFeatureAdapter paymentFeatureAdapter;
    private ArrayList<PaymentFeature> paymentFeatures;
    /**
     * Plans in the order received, replaced on every list response; the adapter position passed to
     * onPlanClicked and startPayment indexes into this list.
     */
    private ArrayList<Payment> mDataset = new ArrayList<>();
    private String desc;
    private RecyclerView recyclerView;
    private WrapContentHeightViewPager viewPager;
    private ScrollingPagerIndicator indicator;
    private LinearLayout _viewProgress;
    private ImageView ivClose;
    private TextView tvPaymentTerms;
    private TextView tvTitle, tvClose;
    private RelativeLayout rlTitle, dialogContainer;
    private ProgressBar progressBar;
    private String amtArray = "";
    private String avgMthAmtArray = "";
    private String vipValidPeriodArray = "";
    private String promoMsgArray = "";
    private TextView tvRestore;
    private TextView tvGotoTerm1, tvGotoTerm2, tvGotoTerm3;
    private boolean isPopup = false;
    private int popupMargin = 10;
    /**
     * Origin code from the "comeFrom" extra, defaulting to 1. It is sent with every getPlantList
     * call, so the reload after a promotion ends asks for the same list.
     */
    private int flag_enter;
    public static int sAnimationInterval = 333;
    private boolean mIsAnimating = false;
    private Button btnGetCoupon;

    /**
     * Comma-separated payment methods from the list response; onPlanClicked counts the entries to
     * decide whether the user must choose one.
     */
    private String mAvailablePaymentMethod;
    /**
     * Passed to PaymentMethodActivity as the tips title and content when the user has to pick a
     * method.
     */
    private String mPopupTitle, mPopupMessage;
    private String mDiscountImage;
    /**
     * Remaining discount time as "HH:mm:ss" text from the response, parsed in the list callback.
     */
    private String mDiscountTimerValue;
    /**
     * Holds the moment the discount ends: the time of the response plus the parsed remaining time
     * plus 500 ms. It stays null until a remaining time has parsed, which keeps startTimer from
     * doing anything.
     */
    private Calendar mDiscountStartDate;
    private TimeZone mDiscountTimeZone;
    private LinearLayoutCompat mLlTimer;
    private CardView ryTimer;
    private TextSwitcher mTsHour, mTsMin, mTsSec;
    private ImageView IvDiscountImage;
    /**
     * Created by startTimer and cancelled and cleared by stopTimer; its task runs on the Timer's
     * own thread, so view updates go through runOnUiThread.
     */
    private Timer mDiscountTimer;
    private TimerTask mDiscountTimerTask;

    private boolean mShowSelectMethodPopup = false;

    private ETIabHelperV2 etIabHelperV2;
    /**
     * These three remember whether the last billing call was a purchase or a restore, and which
     * product it was for. The retry buttons in the result alert use them to repeat that call.
     */
    private boolean mHelperPurchase = false;
    private boolean mHelperRestore = false;
    private String mHelperSKU = "";

    /**
     * Read by the background tap handler, which finishes the screen only when this is true.
     */
    private boolean mCanBackgroundBack = false;

    private PaymentRequest mPaymentRequest;

    /**
     * Stays false until 500 ms after onStart; plan taps and background taps are ignored before
     * then.
     */
    private boolean mCanAction = false;

    private Menu menu;

    /**
     * Delay in milliseconds that onStart waits before setting mCanAction.
     */
    private int mDelayActionTime = 500;

    private Runnable runnable;
    private Handler handler;

    private MaterialCardView cvDialog;

    /**
     * Subscription type from the list response: 1 switches to the private-photo styling, and the
     * value is passed to both adapters.
     */
    private int mSubscriptionType;

    /**
     * Debounce timestamp shared by the restore link and plan taps: a tap within 1000 ms of the
     * last accepted one is dropped, whichever of the two it was.
     */
    private long mLastClickTime = 0;

    /**
     * Stored as list indexes after the list callback converts the count-from-the-end numbers in
     * the response.
     */
    public int bestPricePlanNum = 0;
    public int popularPlanNum = 0;
    public int groupNum = 1;
    public String currency = "";
    public boolean mIsTvMonthOK = false;
    public boolean mIsTvMainOK = false;

    @Override
    protected void onStart() {
        super.onStart();

        // Posted to the main thread's handler each time the activity starts; nothing in this class
        // sets the flag back to false.
        new Handler().postDelayed(() -> mCanAction = true, mDelayActionTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only fields are filled here and no view is touched, so reading the extras before
        // super.onCreate works.
        getIntentExtra();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_plan);
        // Forces the activity window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Initialize the views
        findViewById();
        // Views and listeners must exist before the request below, because its callbacks write
        // straight into these views.
        initView();

        mPaymentRequest = new PaymentRequest(this);
        mPaymentRequest.mGetListDelegate = this;
        // The answer arrives in didPaymentRequest_GetPlanListFinished on success or
        // didPaymentRequest_Error on failure.
        mPaymentRequest.getPlantList(flag_enter);

        // Sets etIabHelperV2 and this activity as its delegate; the restore and plan handlers call
        // the helper, so it must be set before a tap is accepted.
        initIAB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the setIgnoreAll call made in onResume.
        InAppNotificationHelper.removeIgnoreAll();
    }

    /**
     * With no extras at all, the fields fall back to isPopup false, origin 1 and an empty
     * description; when only some extras are present, the same defaults apply key by key.
     */
    private void getIntentExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isPopup = extras.getBoolean("isPopup", false);
            flag_enter = extras.getInt("comeFrom", 1);
            desc = extras.getString("desc", "");
        } else {
            isPopup = false;
            flag_enter = 1;
            desc = "";
        }
    }

    private LinearLayout popup_bg;
    private LinearLayout btnClose_layout;
    private RelativeLayout rlSpace, rlTvClose;

    /**
     * Looks up every view once; all later code uses these fields rather than searching the layout
     * again.
     */
    private void findViewById() {
        popup_bg = (LinearLayout) findViewById(R.id.popup_bg);
        recyclerView = (RecyclerView) findViewById(R.id.payment_plan_recycler_view);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewPager);
        indicator = (ScrollingPagerIndicator) findViewById(R.id.indicator);
        btnGetCoupon = (Button) findViewById(R.id.btnGetCoupon);

        tvRestore = (TextView) findViewById(R.id.tvRestore);

        tvGotoTerm1 = (TextView) findViewById(R.id.tvGotoTerm1);
        tvGotoTerm2 = (TextView) findViewById(R.id.tvGotoTerm2);
        tvGotoTerm3 = (TextView) findViewById(R.id.tvGotoTerm3);

        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlTvClose = (RelativeLayout) findViewById(R.id.rlTvClose);
        _viewProgress = (LinearLayout) findViewById(R.id.progress_layout);
        progressBar = (ProgressBar) findViewById(R.id.planProgressBar);
        tvPaymentTerms = (TextView) findViewById(R.id.tvPaymentTerms);

        rlSpace = (RelativeLayout) findViewById(R.id.rlSpace);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);

        IvDiscountImage = findViewById(R.id.IvDiscountImage);
        mLlTimer = (LinearLayoutCompat) findViewById(R.id.llTImer);
        ryTimer = (CardView) findViewById(R.id.ryTimer);

        mTsHour = (TextSwitcher) findViewById(R.id.tsHour);
        mTsMin = (TextSwitcher) findViewById(R.id.tsMin);
        mTsSec = (TextSwitcher) findViewById(R.id.tsSec);

        dialogContainer = findViewById(R.id.dialogContainer);
        tvTitle = findViewById(R.id.tvTitle);
        tvClose = findViewById(R.id.tvClose);
        cvDialog = findViewById(R.id.cvDialog);
    }

    /**
     * Shows the spinner until the list arrives and installs the click handlers. It reads no plan
     * data, so it can run before the response comes back.
     */
    private void initView() {
        progressBar.setVisibility(View.VISIBLE);

        getResources().getDimension(R.dimen.Value_10dp);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        tvTitle.setVisibility(View.GONE);
        recyclerView.setLayoutManager(linearLayoutManager);
        tvRestore.setPaintFlags(tvRestore.getPaintFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
        tvRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a tap that comes within one second of the last accepted restore or plan
                // tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // When the helper is not ready, the tap does nothing: the flags stay as they were
                // and no overlay appears.
                if (etIabHelperV2.isReady(PaymentPlanActivity.this)) {
                    // Marks the pending call as a restore, so the retry buttons in the result
                    // alert repeat a restore rather than a purchase.
                    mHelperPurchase = false;
                    mHelperRestore = true;

                    // restore button
                    _viewProgress.setVisibility(View.VISIBLE);

                    // The outcome comes back through didETIabHelperResult, whose alert paths hide
                    // the overlay again.
                    etIabHelperV2.doRestore();
                }
            }
        });

        // The two terms rows both open TermsActivity with this screen as the origin; they differ
        // only in the position extra, 0 or 1.
        findViewById(R.id.rlTerms1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                intent.putExtra("comeFrom", "PaymentPlanActivity");
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        }
        );
        findViewById(R.id.rlTerms3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                intent.putExtra("comeFrom", "PaymentPlanActivity");
                intent.putExtra("position", 1);
                startActivity(intent);
            }
        }
        );

        paymentFeatures = new ArrayList<>();

        // Puts the app name into the reminder text; setupPrivatePhotoLayout later replaces this
        // wording for subscription type 1.
        tvPaymentTerms.setText(getString(R.string.payment_reminder, getString(R.string.app_name)));


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });
        rlTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAct();
            }
        });
        // Tapping the backdrop closes the screen only after the start delay, and only when
        // mCanBackgroundBack is true.
        popup_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mCanAction) {
                    return;
                }

                if (mCanBackgroundBack) {
                    finishAct();
                }
            }
        });

        _viewProgress.setVisibility(View.GONE);
        // The empty listener makes the overlay consume taps, so nothing underneath reacts while it
        // is visible.
        _viewProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnGetCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays up until didPaymentRequest_GetCouponFinished or
                // didPaymentRequest_Error hides it.
                _viewProgress.setVisibility(View.VISIBLE);
                mPaymentRequest.getCoupon("");
            }
        });
    }

    /**
     * Ignored until mCanAction is set, and debounced with the shared one-second window; position
     * is an index into mDataset.
     */
    private void onPlanClicked(int position) {
        if (mCanAction) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // For example, "googleplay" splits into one entry and the purchase starts right away,
            // while "googleplay,creditcard" splits into two and the user picks in
            // PaymentMethodActivity.
            String[] arrPaymentMethod = mAvailablePaymentMethod.split(",");
            if (arrPaymentMethod.length == 1) {
                // Only 1 payment method
                _viewProgress.setVisibility(View.VISIBLE);
                startPayment(mAvailablePaymentMethod, position);
            } else {
                _viewProgress.setVisibility(View.VISIBLE);

                // More than 1 payment methods
                Intent intent = new Intent(this, PaymentMethodActivity.class);
                // The overlay stays visible until onActivityResult hides it or continues the payment.
                intent.putExtra("comeFrom", 7);
                intent.putExtra("paymentMethod", mAvailablePaymentMethod);
                // The discount and per-method extra periods come from the tapped plan, so the
                // picker shows values for that plan only.
                intent.putExtra("paymentMethodDiscount", mDataset.get(position).mDiscountRate);
                intent.putExtra("creditCardExtraPeriod", mDataset.get(position).mExtraPeriod);
                intent.putExtra("googlePlayExtraPeriod", mDataset.get(position).mGooglePlayExtraPeriod);
                intent.putExtra("position", position);

                intent.putExtra("tipsTitle", mPopupTitle);
                intent.putExtra("tipsContent", mPopupMessage);
                intent.putExtra("tipsIconUrl", mDiscountImage);
                // The chosen method and the same position come back in onActivityResult under
                // RequestCode_PaymentMethod.
                startActivityForResult(intent, RequestCode_PaymentMethod);
                AnimationHelper.intentDialogAnimation(this);
            }
        }
    }

    /**
     * Applied only when the list response reports subscription type 1. It recolors the background,
     * title, close text, pager dots and card stroke, and swaps in the photo reminder text.
     */
    private void setupPrivatePhotoLayout() {
        dialogContainer.setBackground(getResources().getDrawable(R.drawable.bg_vip_private_photo));
        tvTitle.setTextColor(getResources().getColor(R.color.white_color));
        tvTitle.setText(getResources().getString(R.string.payment_photo_plan_dialog_title));
        tvClose.setTextColor(getResources().getColor(R.color.white_color));
        indicator.setDotColor(getResources().getColor(R.color.photo_vip_dot_color));
        indicator.setSelectedDotColor(getResources().getColor(R.color.photo_vip_dot_selected_color));
        tvPaymentTerms.setText(getResources().getString(R.string.payment_photo_reminder, getString(R.string.app_name)));
        // The dimension is converted to whole pixels for the card's stroke width.
        int strokeWidth = (int) getResources().getDimension(R.dimen._2sdp);
        cvDialog.setStrokeWidth(strokeWidth);
        cvDialog.setStrokeColor(getResources().getColor(R.color.photo_vip_stroke));
    }

    /**
     * Only the "googleplay" method, in any letter case, starts a billing flow; any other method
     * just hides the overlay.
     */
    public void startPayment(String paymentMethod, int position) {
        if (paymentMethod.equalsIgnoreCase("googleplay")) {
            // Without a selected token, the user is sent to log in again and no purchase starts.
            if (TokenHelper.getSelected_TokenInfo(this) == null) {
                GeneralHelper.isForceReLogin(this, null, true);
                return;
            } else {
                if (etIabHelperV2.isReady(this)) {
                    // purchase in app item
                    mHelperPurchase = true;
                    mHelperRestore = false;
                    // The product ID is kept so the retry buttons in the result alert can buy the
                    // same plan again.
                    mHelperSKU = mDataset.get(position).mProductID;

                    etIabHelperV2.doPurchase(mHelperSKU);
                }
            }
        } else {
            // Only Google Play is handled here
            _viewProgress.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The countdown runs only while the screen is resumed. onResume restarts it from the
        // stored deadline, so the digits are correct again after a pause.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPixel.setScreenName(this, "PaymentPlanActivity");
        // Fetches the helper again on every resume.
        etIabHelperV2 = ETIabHelperV2.getInstance(this);

        // Paired with removeIgnoreAll in onDestroy.
        InAppNotificationHelper.setIgnoreAll();

        startTimer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finishAct();
    }

    /**
     * Every close path reports RESULT_CANCELED and plays the slide-down exit; a successful
     * purchase leaves through MainContentActivity instead.
     */
    private void finishAct() {
        setResult(RESULT_CANCELED);
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    /**
     * Request code that ties onActivityResult to the PaymentMethodActivity launch in
     * onPlanClicked.
     */
    private static final int RequestCode_PaymentMethod = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode_PaymentMethod) {
            // On RESULT_OK, the picked method is trimmed and the original plan position is read
            // back, then payment starts. Any other result clears the overlay that onPlanClicked
            // left visible.
            if (resultCode == RESULT_OK) {
                _viewProgress.setVisibility(View.VISIBLE);
                startPayment(data.getExtras().getString("method").trim(), data.getExtras().getInt("position"));
            } else {
                _viewProgress.setVisibility(View.GONE);
            }
        }

    }

    private void initIAB() {
        // Adding the helper as a lifecycle observer lets it receive this activity's lifecycle
        // events.
        etIabHelperV2 = ETIabHelperV2.getInstance(this);
        etIabHelperV2.mDelegate = this;
        getLifecycle().addObserver(etIabHelperV2);
    }

    // PaymentRequest.GetListDelegate
    @Override
    public void didPaymentRequest_GetPlanListFinished(final ArrayList<Payment> arrPayment, int default_plan_num, int bestPricePlanNum
            , int popularPlanNum, String etPaymentMethod_CreditCard, boolean hasResumePurchase, final boolean canUseBrowseRecord, final String currency
            , int groupNum, String popupTitle, String popupMessage, String discountImage, boolean showSelectMethodPopup
            , ArrayList<PaymentFeature> paymentFeatures, String planTipsIcon, boolean showExclusiveFunctionTag
            , PaymentCouponButtonConfig paymentCouponButtonConfig
            , PaymentPlanConfig paymentPlanConfig, String mRemainTime, int subscriptionType) {

        // Plan numbers are counted from the end of the list
        int defaultPlanNum = getIntent().getIntExtra("defaultPlanNum", default_plan_num);
        // The intent's "defaultPlanNum" extra, when present, overrides the server default. For
        // example, with four plans a number of 0 becomes index 3 and 1 becomes index 2. The
        // parameters are reassigned, so the fields and the adapter below get the converted
        // indexes.
        defaultPlanNum = arrPayment.size() - 1 - defaultPlanNum;
        bestPricePlanNum = arrPayment.size() - 1 - bestPricePlanNum;
        popularPlanNum = arrPayment.size() - 1 - popularPlanNum;


        this.groupNum = groupNum;

        this.currency = "$";

        // Kept as the comma-separated method list that onPlanClicked splits.
        mAvailablePaymentMethod = etPaymentMethod_CreditCard;

        mPopupMessage = popupMessage;
        mPopupTitle = popupTitle;

        mDiscountImage = discountImage;
        mDiscountTimerValue = mRemainTime;

        mShowSelectMethodPopup = showSelectMethodPopup;

        mSubscriptionType = subscriptionType;

        // The title was hidden in initView and appears once data has arrived.
        tvTitle.setVisibility(View.VISIBLE);
        if (mSubscriptionType == 1) {
            setupPrivatePhotoLayout();
        }

        // The timer card appears only when there is a discount image. The countdown row inside it
        // also needs a remaining time that parses.
        if (mDiscountImage != null && mDiscountImage.length() > 0) {
            Glide.with(this).load(AppGlobal.getPhotoUrl(mDiscountImage)).into(IvDiscountImage);
            ryTimer.setVisibility(View.VISIBLE);
            if (mDiscountTimerValue != null && mDiscountTimerValue.length() > 0) {
                try {
                    mDiscountTimeZone = Calendar.getInstance().getTimeZone();
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    simpleDateFormat.setTimeZone(timeZone);
                    Date now = new Date();
                    // Parsing in GMT makes the Date's epoch milliseconds equal to the duration
                    // itself; for example, "01:30:00" gives 5,400,000 ms.
                    Date remainDate = simpleDateFormat.parse(mDiscountTimerValue);
                    mDiscountStartDate = Calendar.getInstance(mDiscountTimeZone);
                    // Deadline = now + duration + 500 ms. With "01:30:00" the countdown ends
                    // 5,400,500 ms after the response is handled.
                    mDiscountStartDate.add(Calendar.MILLISECOND, (int) remainDate.getTime() + 500);
                    // Starts the countdown at once; onResume restarts it later from the same
                    // deadline.
                    startTimer();
                    mLlTimer.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    // An unparseable time hides only the countdown row; the discount image stays
                    // visible.
                    mLlTimer.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                mLlTimer.setVisibility(View.GONE);
            }
        } else {
            ryTimer.setVisibility(View.GONE);
        }

        // Colors arrive as strings for Color.parseColor. The background is recolored by its
        // drawable type, and a background of any other type keeps its color.
        if (paymentCouponButtonConfig.isShow()) {
            btnGetCoupon.setVisibility(View.VISIBLE);
            btnGetCoupon.setText(paymentCouponButtonConfig.getMessage());
            btnGetCoupon.setTextColor(Color.parseColor(paymentCouponButtonConfig.getTextColor()));
            Drawable background = btnGetCoupon.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background).getPaint().setColor(Color.parseColor(paymentCouponButtonConfig.getBgColor()));

            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(Color.parseColor(paymentCouponButtonConfig.getBgColor()));
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background).setColor(Color.parseColor(paymentCouponButtonConfig.getBgColor()));
            }
        } else {
            btnGetCoupon.setVisibility(View.GONE);
        }

        // Variant "A", in any letter case, shows the icon close button; any other value shows the
        // text close row instead.
        if (AppGlobal.paymentABTest.equalsIgnoreCase("A")) {
            ivClose.setVisibility(View.VISIBLE);
            rlTvClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.GONE);
            rlTvClose.setVisibility(View.VISIBLE);
        }

        // The restore link appears only when the response reports a purchase that can be resumed.
        if (hasResumePurchase) {
            tvRestore.setVisibility(View.VISIBLE);
        } else {
            tvRestore.setVisibility(View.GONE);
        }

        tvPaymentTerms.setVisibility(View.VISIBLE);

        // The list's contents are replaced while the list object stays the same, so the adapter
        // built on mDataset keeps using this instance.
        mDataset.clear();
        mDataset.addAll(arrPayment);
        // Select the default plan
        if (defaultPlanNum < 0 || defaultPlanNum >= mDataset.size()) {
            defaultPlanNum = 0;
        }

        // Only the default plan is marked selected here.
        mDataset.get(defaultPlanNum).setSelected(true);

        this.paymentFeatures.clear();
        this.paymentFeatures.addAll(paymentFeatures);

        // A new feature adapter is built on every response. Setting the offscreen limit to the
        // page count keeps every feature page created while swiping.
        paymentFeatureAdapter = new PaymentFeatureAdapter(getSupportFragmentManager(), paymentFeatures, mSubscriptionType);
        viewPager.setAdapter(paymentFeatureAdapter);
        indicator.attachToPager(viewPager);
        viewPager.setOffscreenPageLimit(paymentFeatures.size());
        // Only the first response sets tips icon, tag flag, currency and highlight indexes on the
        // plan adapter; later responses keep those settings.
        if (mPaymentAdapter == null) {
            mPaymentAdapter = new PaymentPlanAdapter(this, mDataset, paymentPlanConfig, mSubscriptionType);
            mPaymentAdapter.tipsIcon = planTipsIcon;
            mPaymentAdapter.showExclusiveFunctionTag = showExclusiveFunctionTag;
            mPaymentAdapter.currency = currency;
            mPaymentAdapter.bestPricePlanNum = bestPricePlanNum;
            mPaymentAdapter.popularPlanNum = popularPlanNum;
            this.bestPricePlanNum = bestPricePlanNum;
            this.popularPlanNum = popularPlanNum;
            mPaymentAdapter.discountImage = discountImage;

            mPaymentAdapter.setDelegateListener(new PaymentPlanAdapter.Delegate() {
                @Override
                public void onItemClick(final View view, final int position, PaymentPlanAdapter.ViewHolder holder) {
                    // The adapter marks the tapped plan before onPlanClicked runs, so the
                    // selection changes even when the tap is then ignored by the start delay or
                    // debounce.
                    mPaymentAdapter.selectPlan(position);
                    onPlanClicked(position);
                }
            });
            recyclerView.setAdapter(mPaymentAdapter);
        } else {
            mPaymentAdapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Posted so both heights are measured after layout. rlSpace is grown to the pager's height
        // below the title when it is shorter, and is never shrunk.
        viewPager.post(() -> {
            if (rlSpace.getHeight() < viewPager.getHeight()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, viewPager.getHeight());
                layoutParams.addRule(RelativeLayout.BELOW, R.id.rlTitle);
                rlSpace.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Runs on the UI thread when the countdown reaches zero. It shows a notice and asks for the
     * list again with the same origin; that response rebuilds the plans and the timer area.
     */
    public void endPromotion() {
        AppAlertView alertView = new AppAlertView(this);
        alertView.setTitle(getResources().getString(R.string.Activity_Msg_Alert_Title));
        alertView.addMessage(R.string.vip_prompt_end);
        alertView.addButton(getResources().getString(R.string.general_confirm), null);
        alertView.showV2(this);
        mPaymentRequest.getPlantList(flag_enter);
    }

    /**
     * Hides the overlay left by the coupon button and opens CouponActivity with the country codes,
     * discount, sending method and texts.
     */
    @Override
    public void didPaymentRequest_GetCouponFinished(ArrayList<CountryCode> arrCountryCode, String discount, String sendCouponMethod, String title, String content, String resultMessage) {
        _viewProgress.setVisibility(View.GONE);

        Intent intent = new Intent(this, CouponActivity.class);
        intent.putParcelableArrayListExtra("countryCodeArr", arrCountryCode);
        intent.putExtra("discount", discount);
        intent.putExtra("sendCouponMethod", sendCouponMethod);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    @Override
    public void didPaymentRequest_CancelRecurringFinished(String message) {

    }

    /**
     * Handles a failed plan or coupon request. When isForceReLogin reports that it took over,
     * nothing more happens; otherwise an error alert appears whose confirm button closes the
     * screen.
     */
    @Override
    public void didPaymentRequest_Error(PaymentRequest paymentRequest, int requestType, String message, ETConnection.ConnectionErrorType errorType, int responseCode) {
        _viewProgress.setVisibility(View.GONE);

        boolean isApiResult = GeneralHelper.isForceReLogin(this, errorType, responseCode);

        if (!isApiResult) {
            String sErrorMsg = AppGlobal.showErrorMeesageWithType(this, message, errorType, this, paymentRequest, requestType, responseCode);
            AppGlobal.showAlertConfirmOnly(this, sErrorMsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAct();
                }
            });
        }
    }

    /**
     * Unpacks the verify result with a null redirect, so a success from this path never appends a
     * reference number.
     */
    @Override
    public void didETIabHelperResult(int status, PurchaseVerifyResult purchaseVerifyResult) {
        didETIabHelperResult(status, purchaseVerifyResult.message, null, purchaseVerifyResult.purchase.getOriginalJson(),
                purchaseVerifyResult.showServerErrMsg, purchaseVerifyResult.showRestorePurchase);
    }

    /**
     * Forwards with no restore option, so status 23 from this path offers only the confirm button.
     */
    @Override
    public void didETIabHelperResult(int status, final String message, final String redirect, String originalJson, boolean showServerErrorMsg) {
        didETIabHelperResult(status, message, redirect, originalJson, showServerErrorMsg, false);
    }

    /**
     * Posts to the main looper so it can be called from any thread. The overlay stays visible
     * while the alert is up. The status picks the message, both button labels, and whether
     * confirming leaves the screen.
     */
    public void didETIabHelperResult(final int status, final String message, final String redirect, final String originalJson, final boolean showServerErrorMsg, final boolean showRestorePurchase) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _viewProgress.setVisibility(View.VISIBLE);

                boolean finishCurrentActivity = false;
                String returnMessage = "";
                String secondaryButton = null;
                String confirmButton = getResources().getString(R.string.general_confirm);
                switch (status) {
                    case 0: { // Successful
                        // Track Google Play - Purchase Pixel Log
                        AppPixel.LogGooglePlayPurchase(PaymentPlanActivity.this);
                        // The product ID passed here is the SKU stored when the purchase started.
                        AppPixel.LogProductByPeriod_GooglePay(PaymentPlanActivity.this, mHelperSKU);

                        returnMessage = getResources().getString(R.string.payment_status_PurchaseSuccess);
                        // The marker is found in the lowercased redirect, but the text after it is
                        // cut from the original. For example, a redirect ending
                        // "&InternalRefNum=A12" appends "A12" after the reference label.
                        if (redirect != null && !redirect.trim().isEmpty()) {
                            if (redirect.toLowerCase().indexOf("internalrefnum=") > -1) {
                                String sInternalRefNum = getResources().getString(R.string.payment_internal_ref_num);
                                returnMessage += "\n\n" + sInternalRefNum + redirect.substring(redirect.toLowerCase().indexOf("internalrefnum=") + "internalrefnum=".length());
                            }
                        }
                        finishCurrentActivity = true;
                    }
                    break;
                    case 1: { // HelperIsNull
                        returnMessage = getResources().getString(R.string.payment_status_HelperIsNull) + "\n(Error: 1001)";
                        confirmButton = getResources().getString(R.string.general_close);
                        secondaryButton = getResources().getString(R.string.general_retry);
                    }
                    break;
                    case 2: { // PurchaseFailure
                        returnMessage = getResources().getString(R.string.payment_status_PurchaseFailure, getString(R.string.app_name)) + "\n(Error: 1006)";
                        confirmButton = getResources().getString(R.string.general_close);
                        secondaryButton = getResources().getString(R.string.payment_status_PurchaseFailure_Contact);
                    }
                    break;
                    case 3: { // LoadInventoryFailure
                        returnMessage = getResources().getString(R.string.payment_status_LoadInventoryFailure) + "\n(Error: 1007)";
                    }
                    // Status 3 falls through into 6: the 6 message is used only when 3 has not set
                    // one, and both get close and retry buttons.
                    case 6: {
                        if (returnMessage.isEmpty()) {
                            returnMessage = getResources().getString(R.string.payment_status_LoadInventoryFailure) + "\n(Error: 1008)";
                        }
                        confirmButton = getResources().getString(R.string.general_close);
                        secondaryButton = getResources().getString(R.string.general_retry);
                    }
                    break;
                    case 4: { // PurchaseIsPurchased
                        returnMessage = getResources().getString(R.string.payment_status_PurchaseIsPurchased);
                    }
                    break;
                    case 5: { // RestoreSuccess
                        returnMessage = getResources().getString(R.string.payment_status_RestoreSuccess);
                        if (redirect != null && !redirect.trim().isEmpty()) {
                            if (redirect.toLowerCase().indexOf("internalrefnum=") > -1) {
                                String sInternalRefNum = getResources().getString(R.string.payment_internal_ref_num);
                                returnMessage += "\n\n" + sInternalRefNum + redirect.substring(redirect.toLowerCase().indexOf("internalrefnum=") + "internalrefnum=".length());
                            }
                        }
                        finishCurrentActivity = true;
                    }
                    break;
                    case 7: { // NoPurchasedItem
                        returnMessage = getResources().getString(R.string.payment_status_RestoreNoPurchasedItem);
                    }
                    break;
                    case 9: { // HelperPurchasing
                        returnMessage = getResources().getString(R.string.payment_status_HelperPurchasing) + "\n(Error: 1002)";
                    }
                    break;
                    case 10: { // HelperRestoring
                        returnMessage = getResources().getString(R.string.payment_status_HelperRestoring) + "\n(Error: 1003)";
                    }
                    break;
                    case 11: { // HelperVerifing
                        returnMessage = getResources().getString(R.string.payment_status_HelperVerifing) + "\n(Error: 1004)";
                    }
                    break;
                    case 8: { // RestorePurchaseUsed
                        returnMessage = getResources().getString(R.string.payment_status_RestorePurchaseUsed);
                    }
                    break;
                    case 14: { // HelperCheckouting
                        returnMessage = getResources().getString(R.string.payment_status_HelperCheckouting) + "\n(Error: 1011)";
                        confirmButton = getResources().getString(R.string.general_close);
                    }
                    break;
                    case 15: { // HelperCheckoutFailure
                        returnMessage = getResources().getString(R.string.payment_status_HelperCheckoutFailure, getString(R.string.app_name)) + "\n(Error: 1012)";
                        confirmButton = getResources().getString(R.string.general_close);
                        secondaryButton = getResources().getString(R.string.general_retry);
                    }
                    break;
                    case 19: { // GoogleNeedLogin
                        returnMessage = getResources().getString(R.string.payment_status_GoogleNeedLogin) + "\n(Error: 1009)";
                    }
                    break;
                    case 20: // Other Error
                    {
                        // Shows the bare number, so the alert text is "20".
                        returnMessage = status + "";
                    }
                    break;
                    case 100: { // SkuNotFound
                        returnMessage = getResources().getString(R.string.payment_status_SkuNotFound) + "\n(Error: 1016)";
                    }
                    break;
                    case 101: { // Other Error
                        returnMessage = getResources().getString(R.string.payment_status_Error) + "\n(Error: 1018)";
                    }
                    break;
                    case 102: { // UserCancelled
                        returnMessage = getResources().getString(R.string.payment_status_UserCancelled) + "\n(Error: 1005)";
                    }
                    break;
                    case 104: { // ReturnNullData
                        returnMessage = getResources().getString(R.string.payment_status_GoogleReturnNullData, getString(R.string.app_name)) + "\n(Error: 1010)";
                        confirmButton = getResources().getString(R.string.general_close);
                        secondaryButton = getResources().getString(R.string.payment_goto_setting);
                    }
                    break;
                    case 105: { // UserCancelled
                        returnMessage = getResources().getString(R.string.payment_status_UserCancelled) + "\n(Error: 1005)";
                    }
                    break;
                    case 109: { // PurchaseIsNull
                        returnMessage = getResources().getString(R.string.payment_status_PurchaseIsNull) + "\n(Error: 1017)";
                    }
                    break;
                    case 110: { // GoogleNeedLogin
                        returnMessage = getResources().getString(R.string.payment_status_GoogleNeedLogin) + "\n(Error: 1015)";
                    }
                    break;
                    case 22: {
                        returnMessage = getResources().getString(R.string.NoNetwork_Error) + "\n(Error: 1013)";
                        confirmButton = getResources().getString(R.string.general_close);
                        secondaryButton = getResources().getString(R.string.general_retry);
                    }
                    break;
                    case 23: {
                        // The server's message is shown only when it is a valid string and the
                        // result asks for it; otherwise the generic verify failure text is used.
                        if (GeneralHelper.isValidString(message) && showServerErrorMsg) {
                            returnMessage = message;
                        } else {
                            returnMessage = getResources().getString(R.string.payment_status_VerifyFailure) + "\n(Error: 1014)";
                        }
                        // Both branches use the same confirm label. The restore option adds a
                        // retry button, which the secondary handler turns into a restore.
                        if (showRestorePurchase) {
                            confirmButton = getResources().getString(R.string.general_confirm);
                            secondaryButton = getResources().getString(R.string.general_retry);
                        } else {
                            confirmButton = getResources().getString(R.string.general_confirm);
                        }
                        finishCurrentActivity = false;
                    }
                    break;
                    default: {
                        // Unlisted statuses show the message as given; a null or empty message
                        // leads to no alert, as handled below.
                        returnMessage = message;
                        finishCurrentActivity = false;
                    }
                    break;
                }

                // With no text, the overlay is hidden and no alert appears.
                if (returnMessage == null || returnMessage.length() == 0) {
                    _viewProgress.setVisibility(View.GONE);
                } else {
                    // Copied into a final local so the button listener can read it.
                    final boolean finalDoRedirect = finishCurrentActivity;

                    AppAlertView alertView = new AppAlertView(PaymentPlanActivity.this);
                    alertView.setTitle(R.string.payment_purchase_information);
                    alertView.addMessage(returnMessage);
                    alertView.addButton(confirmButton, new View.OnClickListener() {
                        public void onClick(View v) {
                            // Only statuses 0 and 5 set this. Confirming reloads preload data,
                            // brings MainContentActivity to the top with the finishedPayment
                            // extra, and sets the private-photo VIP flag; every other status just
                            // hides the overlay.
                            if (finalDoRedirect) {
                                DataLoader.SharedLoader(PaymentPlanActivity.this).clearAndReloadAllPreloadData();
                                // Finish Current Activity
                                Intent intent = new Intent(PaymentPlanActivity.this, MainContentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("finishedPayment", "true");
                                PaymentPlanActivity.this.startActivity(intent);
                                AppGlobal.usePrivatePhotoVIP = true;
                            } else {
                                _viewProgress.setVisibility(View.GONE);
                            }


                            // After confirming status 23 with the restore option, a second alert
                            // offers to contact support about the failed verification.
                            if (status == 23 && showRestorePurchase) {
                                AppAlertView alertView = new AppAlertView(PaymentPlanActivity.this);
                                alertView.setTitle(R.string.payment_purchase_information);
                                alertView.addMessage(getResources().getString(R.string.payment_status_VerifyFailure_2));
                                alertView.addButton(getResources().getString(R.string.general_confirm), null);
                                alertView.addButton(getResources().getString(R.string.payment_status_PurchaseFailure_Contact), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The email body wraps the reference message and, when
                                        // present, the raw purchase JSON between two marker lines;
                                        // the subject carries the logged-in user's key.
                                        String jsonResult = "";
                                        if (GeneralHelper.isValidString(originalJson)) {
                                            jsonResult = "\n" + originalJson;
                                        }

                                        String sMsg = "***" + getResources().getString(R.string.payment_wrong_information) + "***\n";
                                        sMsg += "Reference Message:" + message + jsonResult + "\n";
                                        sMsg += "***" + getResources().getString(R.string.payment_dun_del_above_information) + "***";

                                        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                                        // Addressed to the build type's "support" value, falling
                                        // back to AppGlobal.Support_Email_HK.
                                        sendEmail.setData(Uri.parse("mailto:" + AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK)));
                                        sendEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.payment_buy_vip_fail) + " (Reference Key: " + AppGlobal.LoginUserPkey + ")");
                                        sendEmail.putExtra(Intent.EXTRA_TEXT, sMsg);
                                        startActivity(sendEmail);
                                    }
                                });
                                alertView.setCancelable(false);
                                alertView.show(PaymentPlanActivity.this);
                            }
                        }
                    });

                    // Closing the alert in any way hides the overlay.
                    alertView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            _viewProgress.setVisibility(View.GONE);
                        }
                    });

                    // The second button appears only when the status above set a label for it.
                    if (secondaryButton != null) {
                        alertView.addButton(secondaryButton, new View.OnClickListener() {
                            public void onClick(View v) {
                                _viewProgress.setVisibility(View.GONE);

                                switch (status) {
                                    // For 2 and 15, the restore option triggers a restore;
                                    // otherwise this button composes a support email.
                                    case 2:
                                    case 15: {
                                        if (showRestorePurchase) {
                                            mHelperPurchase = false;
                                            mHelperRestore = true;
                                            etIabHelperV2.doRestore();
                                            return;
                                        }
                                        String jsonResult = "";
                                        if (GeneralHelper.isValidString(originalJson)) {
                                            jsonResult = "\n" + originalJson;
                                        }

                                        String sMsg = "***" + getResources().getString(R.string.payment_wrong_information) + "***\n";
                                        sMsg += "Reference Message:" + message + jsonResult + "\n";
                                        sMsg += "***" + getResources().getString(R.string.payment_dun_del_above_information) + "***";

                                        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                                        sendEmail.setData(Uri.parse("mailto:" + AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK)));
                                        sendEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.payment_buy_vip_fail) + " (Reference Key: " + AppGlobal.LoginUserPkey + ")");
                                        sendEmail.putExtra(Intent.EXTRA_TEXT, sMsg);
                                        startActivity(sendEmail);
                                    }
                                    break;
                                    case 3:
                                    case 6: {
                                        // Retries repeat the last billing call recorded in
                                        // mHelperPurchase or mHelperRestore; when neither is set,
                                        // or the helper is not ready, nothing happens.
                                        if (etIabHelperV2.isReady()) {
                                            if (mHelperPurchase) {
                                                _viewProgress.setVisibility(View.VISIBLE);
                                                etIabHelperV2.doPurchase(mHelperSKU);
                                            } else if (mHelperRestore) {
                                                _viewProgress.setVisibility(View.VISIBLE);
                                                etIabHelperV2.doRestore();
                                            }
                                        }
                                    }
                                    break;
                                    // Opens a settings screen through FloatWindowManager.
                                    case 104: { // Redirect Google Setting.
                                        _viewProgress.setVisibility(View.GONE);
                                        FloatWindowManager.getInstance().gotToSetting(PaymentPlanActivity.this);
                                    }
                                    break;
                                    case 14:
                                    case 1: {
                                        if (etIabHelperV2.isReady()) {
                                            if (mHelperPurchase) {
                                                _viewProgress.setVisibility(View.VISIBLE);
                                                etIabHelperV2.doPurchase(mHelperSKU);
                                            } else if (mHelperRestore) {
                                                _viewProgress.setVisibility(View.VISIBLE);
                                                etIabHelperV2.doRestore();
                                            }
                                        }
                                    }

                                    break;
                                    // Same choice as statuses 2 and 15: restore when offered,
                                    // otherwise a support email.
                                    case 23: {
                                        if (showRestorePurchase) {
                                            mHelperPurchase = false;
                                            mHelperRestore = true;
                                            etIabHelperV2.doRestore();
                                            return;
                                        }
                                        String jsonResult = "";
                                        if (GeneralHelper.isValidString(originalJson)) {
                                            jsonResult = "\n" + originalJson;
                                        }

                                        String sMsg = "***" + getResources().getString(R.string.payment_wrong_information) + "***\n";
                                        sMsg += "Reference Message:" + message + jsonResult + "\n";
                                        sMsg += "***" + getResources().getString(R.string.payment_dun_del_above_information) + "***";

                                        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                                        sendEmail.setData(Uri.parse("mailto:" + AppBuildInType.SharedBuildType().getStringValue("support", AppGlobal.Support_Email_HK)));
                                        sendEmail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.payment_buy_vip_fail) + " (Reference Key: " + AppGlobal.LoginUserPkey + ")");
                                        sendEmail.putExtra(Intent.EXTRA_TEXT, sMsg);
                                        startActivity(sendEmail);
                                    }
                                }

                            }
                        });
                    }

                    // Not cancelable, so the user must press one of the buttons to close it.
                    alertView.setCancelable(false);
                    alertView.show(PaymentPlanActivity.this);
                }
            }
        });
    }

    @Override
    public void didETIabHelperDoRestore() {

    }

    @Override
    public void didETIabHelperTokenError(boolean appError) {
        // Any token error from the helper sends the user to log in again.
        GeneralHelper.isForceReLogin(this, null, true);
    }

    @Override
    public Resources getResources() {

        Resources resources = super.getResources();

        Configuration configuration = resources.getConfiguration();

        if (configuration.fontScale != 1) {
            //重置fontScale
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;

    }

    /**
     * Does nothing until a deadline exists. It paints the current value without animation first,
     * then, if the deadline has not passed, schedules a tick every 1000 ms starting immediately.
     * When the deadline has already passed, that first paint alone posts endPromotion and no timer
     * is scheduled.
     */
    public void startTimer() {
        if (mDiscountStartDate != null) {
            updateTimerTextWithAnimation(false);
            Calendar calendar = Calendar.getInstance(mDiscountTimeZone);
            Calendar mEndDate = mDiscountStartDate;
            if (mEndDate.before(calendar)) {
                return;
            }
            // Each call creates a new Timer; stopTimer in onPause cancels it before the next
            // onResume creates another.
            mDiscountTimer = new Timer();
            mDiscountTimerTask = new TimerTask() {
                @Override
                public void run() {
                    updateTimerTextWithAnimation(true);
                    Calendar calendar = Calendar.getInstance(mDiscountTimeZone);
                    Calendar mEndDate = mDiscountStartDate;
                    // Stops after the tick that reaches the deadline; that tick's update has
                    // already posted endPromotion.
                    if (mEndDate.before(calendar)) {
                        stopTimer();
                    }
                }
            };
            mDiscountTimer.scheduleAtFixedRate(mDiscountTimerTask, 0, 1000);
        }
    }

    /**
     * Also works when nothing is running. Both fields are cleared so the next startTimer begins
     * from scratch.
     */
    public void stopTimer() {
        if (mDiscountTimer != null) {
            mDiscountTimer.cancel();
            mDiscountTimer = null;
        }
        if (mDiscountTimerTask != null) {
            mDiscountTimerTask.cancel();
            mDiscountTimerTask = null;
        }
    }

    /**
     * Puts the remaining milliseconds into a GMT calendar counted from the epoch and reads the
     * fields back, adding whole days to the hours. For example, 90,061,000 ms gives day-of-year 2
     * and hour 1, so the display is 25:01:01.
     */
    public void updateTimerTextWithAnimation(final boolean animation) {
        Calendar calendar = Calendar.getInstance(mDiscountTimeZone);
        Calendar calendarEndTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
        calendarEndTime.setTimeInMillis(mDiscountStartDate.getTimeInMillis() - calendar.getTimeInMillis());
        int hour = calendarEndTime.get(Calendar.HOUR_OF_DAY) + (calendarEndTime.get(Calendar.DAY_OF_YEAR) - 1) * 24;
        int min = calendarEndTime.get(Calendar.MINUTE);
        int sec = calendarEndTime.get(Calendar.SECOND);
        // Once the deadline has passed, endPromotion is posted and the display is forced to
        // 00:00:00.
        if (mDiscountStartDate.before(calendar)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endPromotion();
                }
            });
            hour = 0;
            min = 0;
            sec = 0;
        }
        // Pads each field to two digits, so 7 becomes "07"; hours of 100 or more keep all their
        // digits.
        final String hourString = (hour < 10 ? "0" : "") + hour;
        final String minString = (min < 10 ? "0" : "") + min;
        final String secString = (sec < 10 ? "0" : "") + sec;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On ticks, only changed fields get setText, so unchanged digits do not replay the
                // switch animation. The first paint uses setCurrentText, which shows the value
                // without animating.
                if (animation) {
                    TextView currentHour = (TextView) mTsHour.getCurrentView();
                    if (currentHour != null && !currentHour.getText().toString().equalsIgnoreCase(hourString)) {
                        mTsHour.setText(hourString);
                    }
                    TextView currentMin = (TextView) mTsMin.getCurrentView();
                    if (currentMin != null && !currentMin.getText().toString().equalsIgnoreCase(minString)) {
                        mTsMin.setText(minString);
                    }
                    TextView currentSec = (TextView) mTsSec.getCurrentView();
                    if (currentSec != null && !currentSec.getText().toString().equalsIgnoreCase(secString)) {
                        mTsSec.setText(secString);
                    }
                } else {
                    mTsHour.setCurrentText(hourString);
                    mTsMin.setCurrentText(minString);
                    mTsSec.setCurrentText(secString);
                }
            }
        });
    }

    @Override
    public void didPaymentRequest_GetListFinished(ArrayList<Payment> arrPayment, boolean isRecurring, boolean isiTunesrecurring, String date, ArrayList<PaymentCancelRecurring> arrCancelRecurring) {
    }
}
