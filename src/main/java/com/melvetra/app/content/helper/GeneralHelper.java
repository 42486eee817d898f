/*
 * Static helpers for unit conversion, forced re-login on token errors, guarded launches of app
 * popups, older PopupWindow reminders, the app-status alert gate, string checks, keyboard control
 * and placeholder drawables. Most popup launchers read MyApplication's current activity and return
 * without starting anything when that activity is one of the screens in their guard, so popups do
 * not stack over payment or other dialogs. canUseApp and isPassAppStatusChecking share the static
 * isAppStatusAlertShown flag and the optional-update skip deadline, so while one status alert is
 * up, later checks return early. The listener given to setListener hears only the Skip action.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.melvetra.app.R;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.activity.EnableNotificationActivity;
import com.melvetra.app.content.activity.Quota.PurchaseQuotaPopup;
import com.melvetra.app.content.activity.coupon.CouponActivity;
import com.melvetra.app.content.activity.freevip.FreeVipPopupActivity;
import com.melvetra.app.content.activity.freevip.ShareCommentActivity;
import com.melvetra.app.content.activity.linkupAcc.LinkUpAccountActivity;
import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.content.activity.managephoto.UploadPhotoActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.activity.photoVerification.PhotoVerificationActivity;
import com.melvetra.app.content.activity.rating.RatingPopupActivity;
import com.melvetra.app.content.activity.rating.ToPlayStoreRatingPopupActivity;
import com.melvetra.app.content.dialog.ContactFillInReminderActivity;
import com.melvetra.app.content.dialog.CouponDialog;
import com.melvetra.app.content.dialog.EmailConfirmationReminderActivity;
import com.melvetra.app.content.dialog.PaymentDialog;
import com.melvetra.app.content.dialog.PhotoVerificationDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.FreeVip;
import com.melvetra.app.content.module.Member;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class GeneralHelper {
    /**
     * Set once a status alert is shown, and makes later isPassAppStatusChecking calls return at
     * once. Within this class only the optional-update Skip handler clears it, so after any other
     * alert it stays true for the life of the process.
     */
    public static boolean isAppStatusAlertShown             = false;
    /**
     * Deadline before which optional updates (status 2) pass silently. It is null until the user
     * presses Skip, and as a static it is lost when the process ends.
     */
    private static Calendar forceUpdateIgroneTime           = null;
    /**
     * Skip window in seconds: 60 * 60 * 24 = 86400, added to the current time when Skip is
     * pressed.
     */
    private static final int Force_Update_Igrone_Second     = 60 * 60 * 24; //1 day

    /**
     * Callback fired only when the optional-update alert is dismissed with Skip, letting the
     * caller carry on with what the alert interrupted.
     */
    public static interface AppStatusAlertListener{
        void didAppStatusAlertCancel();
    }
    /**
     * Single listener slot: each setListener call replaces the previous one, and null means nobody
     * is told about Skip.
     */
    private static AppStatusAlertListener appStatusAlertListener;

    /**
     * Multiplies by screen density and adds 0.5 before the int cast, so positive values round to
     * the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int convertDp2Px(@NonNull Context context, double dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Multiplies by scaledDensity, so the result follows the user's font-size setting. Unlike
     * convertDp2Px it truncates: 14 sp at scaledDensity 2.75 gives 38.5, which becomes 38.
     */
    public static int convertSp2Px(float spValue, Context mContext)
    {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;

        return (int) (spValue * fontScale);
    }

    /**
     * The response code is not read. This overload delegates with forceReLogin false, so only the
     * error type decides whether the user is logged out.
     */
    public static boolean isForceReLogin(@NonNull Context context, ETConnection.ConnectionErrorType connectionErrorType, int connectionResponseCode) {
        return isForceReLogin(context, connectionErrorType, false);
    }

    /**
     * Returns false, with no side effects, unless forceReLogin is true or the error is
     * TokenMissing or TokenRefreshError; a null error type counts as neither. On a match it shows
     * a long toast, calls doLogout on the shared AccountHelper and returns true, so callers should
     * stop handling the response.
     */
    public static boolean isForceReLogin(@NonNull Context context, ETConnection.ConnectionErrorType connectionErrorType, boolean forceReLogin) {
        if((!forceReLogin) &&
                (connectionErrorType == null || !(connectionErrorType == ETConnection.ConnectionErrorType.TokenMissing || connectionErrorType == ETConnection.ConnectionErrorType.TokenRefreshError))){
            return false;
        }
        Toast.makeText(context, context.getResources().getString(R.string.Connection_Fail_Message_ReLogin), Toast.LENGTH_LONG).show();
        AccountHelper.SharedHelper(context).doLogout();
        return true;
    }

    /**
     * Starts the email-confirmation reminder unless it is already the current activity.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    public static void showEmailConfirmationPopIp(@NonNull Context context)
    {
        if (!(MyApplication.getApplication().mCurrentActivity instanceof EmailConfirmationReminderActivity))
        {
            final Intent changePasswordIntent = new Intent(context, EmailConfirmationReminderActivity.class);
            changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(changePasswordIntent);
            AnimationHelper.intentDialogAnimation(context);
        }


    }

    /**
     * The discount image URL travels under the extra key "ImageURL", which PaymentDialog must read
     * with the same key. The launch is skipped while PaymentDialog is already current.
     */
    public static void showDiscountNotification(@NonNull Context context,String mDiscountImage)
    {
            if (!(MyApplication.getApplication().mCurrentActivity instanceof PaymentDialog))
            {
                final Intent changePasswordIntent = new Intent(context, PaymentDialog.class);
                changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                changePasswordIntent.putExtra("ImageURL",mDiscountImage);
                context.startActivity(changePasswordIntent);
                AnimationHelper.intentDialogAnimation(context);
            }


    }

    /**
     * Same guard-then-launch pattern as the email reminder, for the contact fill-in reminder.
     */
    public static void showContactFillInPopUp (@NonNull Context context){
        if (!(MyApplication.getApplication().mCurrentActivity instanceof ContactFillInReminderActivity))
        {
            final Intent changePasswordIntent = new Intent(context, ContactFillInReminderActivity.class);
            changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(changePasswordIntent);
            AnimationHelper.intentDialogAnimation(context);
        }
    }


    /**
     * Skips the launch when the current activity's themeName attribute resolves to "dialogTheme",
     * meaning another dialog-styled screen is on top, or when CouponActivity is showing. Extra
     * keys, including "iconURLL", must match the keys CouponDialog reads.
     */
    public static void showGetCouponPopUp (@NonNull Context context, String title, String desc, String iconURL, String button)
    {
        Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;
        TypedValue themeValue = new TypedValue();
        mCurrentActivity.getTheme().resolveAttribute(R.attr.themeName, themeValue, true);
        // Skip when a dialog-themed activity is already on top
        if (!(themeValue.string != null && "dialogTheme".contentEquals(themeValue.string))
                && !(mCurrentActivity instanceof CouponActivity))
        {
            final Intent changePasswordIntent = new Intent(context, CouponDialog.class);
            changePasswordIntent.putExtra("title", title);
            changePasswordIntent.putExtra("desc", desc);
            changePasswordIntent.putExtra("iconURLL", iconURL);
            changePasswordIntent.putExtra("button", button);

            changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(changePasswordIntent);
            AnimationHelper.intentDialogAnimation(context);
        }
    }

    /**
     * Not shown over payment plans, coin payment, quota purchase or the coupon dialog. The lock
     * flag is passed as "lockPopup" for LinkUpAccountActivity to read, alongside the sign-in
     * method.
     */
    public static void showLinkupAcc(@NonNull Context context , String title, String desc,String signInMethod,boolean lock )
    {
        Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;
        if (!(mCurrentActivity instanceof PaymentPlanActivity) && !(mCurrentActivity instanceof PaymentCoinsActivity)  && !(mCurrentActivity instanceof PurchaseQuotaPopup) && !(mCurrentActivity instanceof CouponDialog)) {
            final Intent changePasswordIntent = new Intent(context, LinkUpAccountActivity.class);
            changePasswordIntent.putExtra("title", title);
            changePasswordIntent.putExtra("desc", desc);
            changePasswordIntent.putExtra("signInMethod",signInMethod);
            changePasswordIntent.putExtra("lockPopup",lock);
            changePasswordIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(changePasswordIntent);
            AnimationHelper.intentDialogAnimation(context);
        }
    }

  /**
   * Launches PhotoVerificationDialog unless that dialog, the verification screen itself or the
   * payment plan is current. Unlike the launchers above, no REORDER_TO_FRONT flag is added.
   */
  public static void showPhotoVerification(@NonNull Context context , String header, String image,String desc,String button)
    {
        Activity currentActivity = MyApplication.getApplication().mCurrentActivity;

         if (!(currentActivity instanceof PhotoVerificationActivity) && !(currentActivity instanceof PaymentPlanActivity) && !(currentActivity instanceof PhotoVerificationDialog)) {
            final Intent changePasswordIntent = new Intent(context, PhotoVerificationDialog.class);
            changePasswordIntent.putExtra("header", header);
            changePasswordIntent.putExtra("desc", desc);
            changePasswordIntent.putExtra("iconURLL",image);
            changePasswordIntent.putExtra("button",button);
            context.startActivity(changePasswordIntent);
            AnimationHelper.intentDialogAnimation(context);

        }

    }

    /**
     * isDevice is turned into a boolean extra: 1 gives true and any other value, such as 0 or 2,
     * gives false. The guard also skips the launch when this screen is already current.
     */
    public static void showEnableNotificationSetting(@NonNull Context context , int isDevice) {
        Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;

        if (!(mCurrentActivity instanceof PaymentPlanActivity) && !(mCurrentActivity instanceof PaymentCoinsActivity) && !(mCurrentActivity instanceof PurchaseQuotaPopup) && !(mCurrentActivity instanceof CouponDialog) && !(mCurrentActivity instanceof EnableNotificationActivity))
        {
            final Intent changePasswordIntent = new Intent(context, EnableNotificationActivity.class);
            changePasswordIntent.putExtra("IsDevice", isDevice == 1);
            context.startActivity(changePasswordIntent);
            AnimationHelper.intentDialogAnimation(context);
        }

    }

    /**
     * Returns early over payment, quota, coupon, notification or either rating screen. The
     * JSONArray is sent as its string form because an Intent extra cannot hold it directly, so
     * RatingPopupActivity must parse "actionArray" back into JSON.
     */
    public static void showRating(@NonNull Context context,String title,String content,String iconUrl, JSONArray actionArray){
        Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;
        if (mCurrentActivity instanceof PaymentPlanActivity || mCurrentActivity instanceof PaymentCoinsActivity || mCurrentActivity instanceof PurchaseQuotaPopup||mCurrentActivity instanceof CouponDialog || mCurrentActivity instanceof EnableNotificationActivity|| mCurrentActivity instanceof RatingPopupActivity|| mCurrentActivity instanceof ToPlayStoreRatingPopupActivity)
            return;

        final Intent changePasswordIntent = new Intent(context, RatingPopupActivity.class);
        changePasswordIntent.putExtra("title",title);
        changePasswordIntent.putExtra("content", content);
        changePasswordIntent.putExtra("iconUrl", iconUrl);
        changePasswordIntent.putExtra("actionArray", actionArray.toString());
        context.startActivity(changePasswordIntent);
        AnimationHelper.intentDialogAnimation(context);
    }

    /**
     * Adds ShareCommentActivity and FreeVipPopupActivity to the rating guard list. Passing the
     * FreeVip object through putExtra compiles only if FreeVip is Serializable or Parcelable, and
     * the receiver gets it back under "freeVip".
     */
    public static void showFreeVip(@NonNull Context context,FreeVip freeVip){
        Activity mCurrentActivity = MyApplication.getApplication().mCurrentActivity;
        if (mCurrentActivity instanceof PaymentPlanActivity || mCurrentActivity instanceof PaymentCoinsActivity || mCurrentActivity instanceof PurchaseQuotaPopup||mCurrentActivity instanceof CouponDialog || mCurrentActivity instanceof EnableNotificationActivity|| mCurrentActivity instanceof RatingPopupActivity||mCurrentActivity instanceof ShareCommentActivity||mCurrentActivity instanceof FreeVipPopupActivity)
            return;

        final Intent changePasswordIntent = new Intent(context, FreeVipPopupActivity.class);
        changePasswordIntent.putExtra("freeVip",freeVip);
        context.startActivity(changePasswordIntent);
        AnimationHelper.intentDialogAnimation(context);
    }

    /**
     * Full-screen, focusable PopupWindow inflated without a parent. It is shown at the centre of
     * the anchor's window, or of the popup view itself when no anchor is given.
     */
    @Deprecated
    public static void showUploadPhotoReminderPopUp(final @NonNull Context context,View anchorView)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_upload_photo_reminder_2date, null, false);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation((anchorView == null) ? popupView : anchorView, Gravity.CENTER, 0, 0);

        Button btnUploadPhoto = (Button) popupView.findViewById(R.id.btnUploadPhoto);
        btnUploadPhoto.setFocusable(true);
        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NEW_TASK lets startActivity succeed even when the view's context is not an
                // Activity. The popup is dismissed after the launch.
                Intent intent = new Intent(v.getContext(), UploadPhotoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
                pw.dismiss();
            }
        });

        // CLOSE BUTTON
        ImageButton btnClose = (ImageButton) popupView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // Tapping the dimmed backdrop (popup_bg) dismisses the popup.
        LinearLayout llOuterLayout = (LinearLayout) popupView.findViewById(R.id.popup_bg);
        llOuterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // setOnClickListener also marks the view clickable, so taps on the content panel are
        // consumed there instead of falling through to popup_bg and dismissing.
        LinearLayout llParent = (LinearLayout) popupView.findViewById(R.id.popup_parent);
        llParent.setOnClickListener(null);

        // VERY IMPORTANT, WITHOUT THIS, ONKEY METHOD WONT TRIGGERED
        pw.getContentView().setFocusableInTouchMode(true);
        // Returns true for every key, so the popup consumes all key events. Only Back dismisses
        // it.
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Same full-screen PopupWindow pattern as the upload reminder, listing up to four members with
     * pending chat messages.
     */
    @Deprecated
    public static void showPendingChatMsgReminderPopUp(final @NonNull Context context,View anchorView, ArrayList<Member> arrMemberData)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_pending_chat_message_reminder, null, false);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation((anchorView == null) ? popupView : anchorView, Gravity.CENTER, 0, 0);

        // Fills the content format with the "he" string when the signed-in member's gender trims
        // and lowercases to "female", and the "she" string otherwise, including when gender is
        // null.
        String strFormat = context.getResources().getString(R.string.pending_msg_popup_content1, ((AppGlobal.mMember().mGender !=null)&&(AppGlobal.mMember().mGender.trim().toLowerCase().equals("female")) ?context.getResources().getString(R.string.general_he):context.getResources().getString(R.string.general_she)));
        TextView tvContent = (TextView) popupView.findViewById(R.id.tvContent);
        tvContent.setText(strFormat);

        // Loads index 0 to 3 into avatar slots 1 to 4 as circle-cropped images, each made visible
        // once filled. The break after index 3 ignores further members, and slots without a member
        // keep their layout visibility; an empty list fills none.
        for (int i=0; i < arrMemberData.size(); i++) {
            if (i == 0) {
                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(arrMemberData.get(i).mPhoto))
                        .transform(new CircleCrop())
                        .placeholder(getEmptyCircleProfileResInv())
                        .error(getEmptyCircleProfileResInv())
                        .into((ImageView)popupView.findViewById(R.id.ivUserProfilePic1));
                (popupView.findViewById(R.id.ivUserProfilePic1)).setVisibility(View.VISIBLE);
            }
            else if (i == 1) {
                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(arrMemberData.get(i).mPhoto))
                        .transform(new CircleCrop())
                        .placeholder(getEmptyCircleProfileResInv())
                        .error(getEmptyCircleProfileResInv())
                        .into((ImageView)popupView.findViewById(R.id.ivUserProfilePic2));
                (popupView.findViewById(R.id.ivUserProfilePic2)).setVisibility(View.VISIBLE);
            }
            else if (i == 2) {
                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(arrMemberData.get(i).mPhoto))
                        .transform(new CircleCrop())
                        .placeholder(getEmptyCircleProfileResInv())
                        .error(getEmptyCircleProfileResInv())
                        .into((ImageView)popupView.findViewById(R.id.ivUserProfilePic3));
                (popupView.findViewById(R.id.ivUserProfilePic3)).setVisibility(View.VISIBLE);
            }
            else if (i == 3) {
                Glide.with(context)
                        .load(AppGlobal.getPhotoUrl(arrMemberData.get(i).mPhoto))
                        .transform(new CircleCrop())
                        .placeholder(getEmptyCircleProfileResInv())
                        .error(getEmptyCircleProfileResInv())
                        .into((ImageView)popupView.findViewById(R.id.ivUserProfilePic4));
                (popupView.findViewById(R.id.ivUserProfilePic4)).setVisibility(View.VISIBLE);
                break;
            }
        }

        Button btnBecomeVIP = (Button) popupView.findViewById(R.id.btnBecomeVIP);
        btnBecomeVIP.setFocusable(true);
        btnBecomeVIP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the payment plan screen as a new task, applies the dialog transition with
                // the view's context, then dismisses the popup.
                Intent intent = new Intent(v.getContext(), PaymentPlanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
                AnimationHelper.intentDialogAnimation(v.getContext());
                pw.dismiss();
            }
        });

        // CLOSE BUTTON
        ImageButton btnClose = (ImageButton) popupView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        LinearLayout llOuterLayout = (LinearLayout) popupView.findViewById(R.id.popup_bg);
        llOuterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // Makes the content panel consume taps so that only the backdrop dismisses, as in the
        // upload reminder.
        LinearLayout llParent = (LinearLayout) popupView.findViewById(R.id.popup_parent);
        llParent.setOnClickListener(null);

        // VERY IMPORTANT, WITHOUT THIS, ONKEY METHOD WONT TRIGGERED
        pw.getContentView().setFocusableInTouchMode(true);
        // Consumes every key and dismisses on Back, the same as the other PopupWindow helpers.
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * PopupWindow reminder that sends the user to edit their own profile.
     */
    @Deprecated
    public static void showFillinProfileReminderPopUp(final @NonNull Context context,View anchorView)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_fill_in_profile_reminder, null, false);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation((anchorView == null) ? popupView : anchorView, Gravity.CENTER, 0, 0);

        Button btnEnterInformation = (Button) popupView.findViewById(R.id.btnEnterInformation);
        btnEnterInformation.setFocusable(true);
        btnEnterInformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The signed-in member is stored as MemberProfileActivity's temporary data before
                // SelfProfileActivity starts, and its randomKey and userKey travel as extras.
                MemberProfileActivity.setTempMemberData(AppGlobal.mMember());
                Intent intent = new Intent(v.getContext(), SelfProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("randomKey", AppGlobal.mMember().mRandomKey);
                intent.putExtra("userKey", AppGlobal.mMember().mPkey);
                v.getContext().startActivity(intent);
                pw.dismiss();
            }
        });

        // CLOSE BUTTON
        ImageButton btnClose = (ImageButton) popupView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // Tapping the backdrop dismisses the popup, while the content panel below consumes its own
        // taps.
        LinearLayout llOuterLayout = (LinearLayout) popupView.findViewById(R.id.popup_bg);
        llOuterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        LinearLayout llParent = (LinearLayout) popupView.findViewById(R.id.popup_parent);
        llParent.setOnClickListener(null);

        // VERY IMPORTANT, WITHOUT THIS, ONKEY METHOD WONT TRIGGERED
        pw.getContentView().setFocusableInTouchMode(true);
        // Back dismisses and all keys are consumed, matching the other popups.
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Full-screen photo viewer. It has no close button; the backdrop tap and the Back key are the
     * only ways to dismiss it.
     */
    @Deprecated
    public static void showPhotoPopUp(final @NonNull Context context,View anchorView, String photoURL)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.photo_popup, null, false);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.showAtLocation((anchorView == null) ? popupView : anchorView, Gravity.CENTER, 0, 0);

        // The photo path is resolved through AppGlobal.getPhotoUrl, and empty_photo shows both
        // while loading and on failure.
        Glide.with(context)
                .load(AppGlobal.getPhotoUrl(photoURL))
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .into((ImageView)popupView.findViewById(R.id.ivImage));

        LinearLayout llOuterLayout = (LinearLayout) popupView.findViewById(R.id.popup_bg);
        llOuterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // VERY IMPORTANT, WITHOUT THIS, ONKEY METHOD WONT TRIGGERED
        pw.getContentView().setFocusableInTouchMode(true);
        pw.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    pw.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Replaces the single Skip listener held in appStatusAlertListener.
     */
    public static void setListener(AppStatusAlertListener listener) {
        appStatusAlertListener = listener;
    }

    /**
     * Blocks use while the stored block start time is less than ReConnectInterval seconds in the
     * past. With a start of 1,000,000 ms, an interval of "30" and a current time of 1,010,000 ms,
     * (−10000)/1000 = −10 > −30, so the busy alert (status 5) is shown and false is returned. At
     * 1,040,000 ms, −40 is not greater than −30, so the stored time is cleared and true is
     * returned. An empty interval counts as 0, and a non-numeric stored value makes the parse
     * throw NumberFormatException.
     */
    public static boolean canUseApp(final @NonNull Context context) {
        String strTemp = AppGlobal.getSharedAppStatus(context, AppGlobal.AppStatus_StartBlockUseTime);
        if (!strTemp.isEmpty()) {
            String strReconnectInterval = AppGlobal.getSharedAppStatus(context, AppGlobal.AppStatus_ReConnectInterval);
            if (((Long.parseLong(AppGlobal.getSharedAppStatus(context, AppGlobal.AppStatus_StartBlockUseTime)) - System.currentTimeMillis()) / 1000) > -(Integer.parseInt((strReconnectInterval.isEmpty()) ? "0" : strReconnectInterval))) {
                isPassAppStatusChecking(context, 5, "", ""); // Internet Busy
                return false;
            }
            else {
                AppGlobal.setSharedAppStatus(context, AppGlobal.AppStatus_StartBlockUseTime, "");
            }
        }
        return true;
    }

    /**
     * Status 0 returns true. Any other status returns false at once while an alert is already up,
     * and otherwise shows a non-cancelable alert and returns false. Status 2 returns true silently
     * while the Skip deadline lies in the future. Code comments mark 1 as force update, 2 as
     * optional update, 3 as maintenance and 5 as internet busy; other values get the generic
     * Confirm text and the description as the message.
     */
    public static boolean isPassAppStatusChecking(final @NonNull Context context, final int statusType, String statusDescription, String url) {
        if ((statusType == 0) || (isAppStatusAlertShown)) {
            return (statusType == 0);
        }

        // Prefers MyApplication's current activity. When it is null, the context is cast to
        // AppCompatActivity, so callers must then pass an activity context.
        final Activity mActivity = (MyApplication.getApplication().mCurrentActivity == null) ? (AppCompatActivity) context : MyApplication.getApplication().mCurrentActivity;
        if ((statusType == 2) && (forceUpdateIgroneTime != null) && (forceUpdateIgroneTime.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())) {
            return true;
        }

        String message = statusDescription;
        String strConfirm = context.getResources().getString(R.string.general_confirm);
        String strSkip = context.getResources().getString(R.string.general_skip);

        // Only the button label changes for updates; the message stays as given. For maintenance
        // and busy, an empty or null description is replaced by a stock message.
        if ((statusType == 1) || (statusType == 2)) { // Force update or option update
            strConfirm = context.getResources().getString(R.string.alert_update_confirm_now);
        }
        else if (statusType == 3) { // Maintenance
            strConfirm = context.getResources().getString(R.string.general_close);
            if ((message == null) || (message.length() == 0)) {
                message = mActivity.getResources().getString(R.string.Alert_Message_Maintenance, mActivity.getResources().getString(R.string.app_name));
            }
        }
        else if (statusType == 5) { // Internet Busy
            strConfirm = context.getResources().getString(R.string.general_close);
            if ((message == null) || (message.length() == 0)) {
                message = context.getResources().getString(R.string.DataLoader_Retry_Busy);
            }
        }

        final String forceUpdateURL = url;

        final AppAlertView alertView  = new AppAlertView(mActivity);
        alertView.setTitle(mActivity.getResources().getString(R.string.Activity_Msg_Alert_Title));
        alertView.addMessage(message);

        // Only optional updates get Skip. It clears the shown flag, sets the deadline to now plus
        // 86400 seconds and notifies the listener.
        if (statusType == 2) { // Option update
            alertView.addButton(strSkip, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isAppStatusAlertShown = false;
                    forceUpdateIgroneTime = Calendar.getInstance();
                    forceUpdateIgroneTime.add(Calendar.SECOND, Force_Update_Igrone_Second);
                    if (appStatusAlertListener != null) {
                        appStatusAlertListener.didAppStatusAlertCancel();
                    }
                }
            });
        }

        // For updates, the confirm button opens the given URL when it is non-blank, otherwise the
        // Play Store details page for this package. For every other status it calls
        // System.exit(1), and the lines after it pick a splash entry by the stored app_icon
        // preference (0 selects SplashActivity, otherwise a class set by name), clear the task and
        // pass isQuitApp.
        alertView.addButton(strConfirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((statusType == 1) || (statusType == 2)) { // Open Google Play
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    final String appPackageName = mActivity.getPackageName();
                    String strURL = "market://details?id="+appPackageName;
                    i.setData(Uri.parse((forceUpdateURL.trim().length() > 0) ? forceUpdateURL : strURL));
                    mActivity.startActivity(i);
                }
                else {
                    System.exit(1);
                    Intent intent = null;
                    SharedPreferences sp = mActivity.getSharedPreferences("MyApp", Context.MODE_PRIVATE);
                    int app_icon = sp.getInt("app_icon", 0);
                    if(app_icon==0){
                        intent = new Intent(mActivity,SplashActivity.class);
                    }
                    else{
                        intent = new Intent();
                        intent.setClassName("com.yuemeapp.android", "com.melvetra.app.content.activity.main.SplashActivitySecond");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isQuitApp","true");
                    mActivity.startActivity(intent);
                }
            }
        });

        // The alert cannot be dismissed without a button. The flag is set after show, so a later
        // call made while this alert is up returns early.
        alertView.setCancelable(false);
        alertView.show();

        isAppStatusAlertShown = true;
        return false;
    }

    /**
     * Rejects null, blank text and the exact string "null". The check is case-sensitive and
     * untrimmed, so "NULL" and " null" both pass.
     */
    public static boolean isValidString (String text){
        return (text != null) && (!text.trim().isEmpty()) && (!text.equals("null"));
    }
    /**
     * Accepts an optional minus sign, digits and an optional fraction with at least one digit:
     * "-12.5" and "7" match, while "12.", ".5", "+3" and "1e5" do not. The argument must be
     * non-null.
     */
    public static boolean isNumeric (String strNum) {
        return  strNum.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * toggleSoftInput toggles rather than shows, so calling this while the keyboard is already up
     * can hide it. A null service is ignored.
     */
    public static void showKeyboard(Context context)
    {  //SHOW KEYBOARD
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(null != keyboard){
            keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
    }

    /**
     * Hides the keyboard only while the input method is accepting text, using the window token of
     * the view that currently has focus.
     */
    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Drawable resource ids used as image placeholders; the circle variant below feeds the avatar
     * slots in the pending-chat popup.
     */
    public static int getEmptyCardProfileResInv() {
        return R.drawable.image_placeholder_card;
    }

    public static int getEmptyCircleProfileResInv() {
        return R.drawable.image_placeholder_circle;
    }

    public static int getEmptyProfileResInv() {
        return R.drawable.image_placeholder;
    }

    /**
     * Transparent drawable resource, returned for callers that need an invisible placeholder.
     */
    public static int getTransparentHolder() {return R.drawable.ic_transparent_holder;}
}
