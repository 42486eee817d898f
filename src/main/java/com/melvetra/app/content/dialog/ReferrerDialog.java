/*
 * Shows the member's own referral code, with ways to share it, and a field for the code of the
 * member who referred them. onCreate fills the screen from cached AppGlobal values and asks
 * MemberRequest for fresh ones, which didMemberRequest_GetLatestPromoCodeFinished writes back
 * before redrawing. submit checks the entered code, stores it in AppGlobal.latestPromoCode and
 * sends it. The update callbacks re-enable the button and show the server's message; only an
 * accepted code sets RESULT_OK once the alert is confirmed. mIsSubmitting blocks a second send
 * until one of those callbacks arrives.
 */
package com.melvetra.app.content.dialog;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetra.app.R;
import com.melvetra.app.content.activity.setting.ReferrerSpinnerAdapter;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.helper.AnimationHelper;
import com.melvetra.app.content.helper.GeneralHelper;
import com.melvetra.app.content.module.ReferrerShareItem;
import com.melvetra.app.databinding.ActivityReferrerDialogBinding;
import com.melvetra.app.framework.Pixel.AppPixel;
import com.melvetra.app.framework.alertview.AppAlertView;
import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.MemberRequest;

import java.util.ArrayList;

/**
 * Referral popup (NotificationInfoHandler action 208). It shows the member's own code to share
 * (copy, a messaging app or the system share sheet) and takes the code of the member who
 * referred them, sent as a promo code (/api/Manage/UpdatePromoCode). The server's answer decides
 * any reward; RESULT_OK is returned only after it accepted the code.
 */
public class ReferrerDialog extends AppCompatActivity implements MemberRequest.UpdatePromoCodeDelegate {

    /**
     * Share types offered in the share list and understood by share and packageOf; SHARE_COPY
     * copies to the clipboard instead of sending.
     */
    private static final String SHARE_COPY = "copy";
    private static final String SHARE_WHATSAPP = "WhatsApp";
    private static final String SHARE_LINE = "LINE";
    private static final String SHARE_TELEGRAM = "Telegram";

    private ActivityReferrerDialogBinding mBinding;
    private MemberRequest mMemberRequest;
    /**
     * True from submit until an update callback; together with the disabled button it ignores
     * repeat taps.
     */
    private boolean mIsSubmitting = false;
    /**
     * Kept so an open popup is dismissed before a new one is built and when the activity is
     * destroyed.
     */
    private ListPopupWindow mShareListPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityReferrerDialogBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mMemberRequest = new MemberRequest(this);
        // The delegate is assigned before any request is made so the callbacks reach this
        // activity.
        mMemberRequest.mUpdatePromoDelegate = this;

        mBinding.tvTitle.setText(R.string.referrer_title);
        mBinding.memberIdTitle.setText(R.string.referrer_member_id_title);
        mBinding.etMemberID.setHint(R.string.referrer_member_id_hint);
        mBinding.btnTxtReferrerGet.setText(R.string.general_confirm);
        // The last code sent from here or reported by the server is prefilled.
        if (!TextUtils.isEmpty(AppGlobal.latestPromoCode)) {
            mBinding.etMemberID.setText(AppGlobal.latestPromoCode);
        }
        showShareInfo();

        mBinding.btnClose.setOnClickListener(v -> finishAct());
        // The dimmed background closes the dialog, while the container's empty listener consumes
        // taps so touches on the card itself do not reach the background.
        mBinding.popupBg.setOnClickListener(v -> finishAct());
        mBinding.container.setOnClickListener(v -> { });
        mBinding.btnReferrerGet.setOnClickListener(v -> submit());
        // The share area opens the system share sheet, the list icon offers specific apps, and
        // tapping the own code copies it.
        mBinding.rlShare.setOnClickListener(v -> share(null));
        mBinding.ivShareList.setOnClickListener(v -> showShareList());
        mBinding.tvMemberOwnId.setOnClickListener(v -> share(SHARE_COPY));

        // Refreshes the own code and share text; the cached values are shown meanwhile.
        mMemberRequest.getLatestPromoCode();
    }

    private void showShareInfo() {
        mBinding.tvreferrerSubtitle.setText(AppGlobal.promoCodePopupMessage != null ? AppGlobal.promoCodePopupMessage : "");
        String ownCode = AppGlobal.codeToShare;
        // With no own code the whole share block is hidden.
        if (TextUtils.isEmpty(ownCode)) {
            mBinding.tvMemberOwnId.setText("");
            mBinding.lyRefereer.setVisibility(View.GONE);
        } else {
            mBinding.tvMemberOwnId.setText(getString(R.string.referrer_own_code, ownCode));
            mBinding.lyRefereer.setVisibility(View.VISIBLE);
        }
    }

    private String shareText() {
        // The server's share message is preferred and the bare code is the fallback; with neither,
        // share does nothing.
        if (!TextUtils.isEmpty(AppGlobal.promoCodeShareMessage)) {
            return AppGlobal.promoCodeShareMessage;
        }
        return AppGlobal.codeToShare != null ? AppGlobal.codeToShare : "";
    }

    private void showShareList() {
        ArrayList<ReferrerShareItem> items = new ArrayList<>();
        items.add(new ReferrerShareItem(SHARE_WHATSAPP));
        items.add(new ReferrerShareItem(SHARE_LINE));
        items.add(new ReferrerShareItem(SHARE_TELEGRAM));
        items.add(new ReferrerShareItem(SHARE_COPY));

        if (mShareListPopup != null) {
            mShareListPopup.dismiss();
        }
        mShareListPopup = new ListPopupWindow(this);
        mShareListPopup.setAdapter(new ReferrerSpinnerAdapter(this, items));
        mShareListPopup.setAnchorView(mBinding.ivShareList);
        mShareListPopup.setModal(true);
        // items is captured so the tapped position maps back to its share type.
        mShareListPopup.setOnItemClickListener((parent, view, position, id) -> {
            mShareListPopup.dismiss();
            share(items.get(position).getShareType());
        });
        mShareListPopup.show();
    }

    /**
     * shareType null opens the system share sheet; a messaging app that is missing falls back to
     * it too.
     */
    private void share(String shareType) {
        String text = shareText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Copy puts the text on the clipboard and shows a toast; without a clipboard service
        // nothing happens.
        if (SHARE_COPY.equals(shareType)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("referrer_code", text));
                Toast.makeText(this, R.string.referrer_copied, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // A named app is targeted by package; if it is not installed, ActivityNotFoundException
        // clears the package and the chooser opens instead.
        String targetPackage = packageOf(shareType);
        if (targetPackage != null) {
            sendIntent.setPackage(targetPackage);
            try {
                startActivity(sendIntent);
                return;
            } catch (ActivityNotFoundException e) {
                sendIntent.setPackage(null);
            }
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
    }

    /**
     * Maps a share type to its app's package; copy, null or any other value gives null, which
     * means the chooser.
     */
    private static String packageOf(String shareType) {
        if (SHARE_WHATSAPP.equals(shareType)) {
            return "com.whatsapp";
        } else if (SHARE_LINE.equals(shareType)) {
            return "jp.naver.line.android";
        } else if (SHARE_TELEGRAM.equals(shareType)) {
            return "org.telegram.messenger";
        }
        return null;
    }

    private void submit() {
        if (mIsSubmitting) {
            return;
        }
        // The entered code is trimmed, so surrounding spaces are neither sent nor counted as
        // input.
        String code = String.valueOf(mBinding.etMemberID.getText()).trim();
        if (code.isEmpty()) {
            mBinding.etMemberID.setError(getString(R.string.error_field_required));
            mBinding.etMemberID.requestFocus();
            return;
        }
        // The member's own code, compared ignoring case, is refused before any request is made.
        if (!TextUtils.isEmpty(AppGlobal.codeToShare) && code.equalsIgnoreCase(AppGlobal.codeToShare)) {
            mBinding.etMemberID.setError(getString(R.string.referrer_own_code_entered));
            mBinding.etMemberID.requestFocus();
            return;
        }
        GeneralHelper.hideKeyboard(this);
        mIsSubmitting = true;
        mBinding.btnReferrerGet.setEnabled(false);
        // Stored before the answer arrives and not cleared on a refusal, so the next onCreate
        // prefills it.
        AppGlobal.latestPromoCode = code;
        mMemberRequest.updatePromoCode(code);
    }

    private void finishAct() {
        finish();
        AnimationHelper.finishExitSlideDown(this);
    }

    @Override
    public void onBackPressed() {
        finishAct();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "ReferrerDialog");
    }

    @Override
    protected void onDestroy() {
        // The share list popup is dismissed along with the activity so its window does not outlive
        // it.
        super.onDestroy();
        if (mShareListPopup != null) {
            mShareListPopup.dismiss();
        }
    }

    @Override
    public void didMemberRequest_GetLatestPromoCodeFinished(String promoCode, String message, String codeToShare, String promoCodeShareMessage) {
        AppGlobal.latestPromoCode = promoCode;
        AppGlobal.promoCodePopupMessage = message;
        AppGlobal.codeToShare = codeToShare;
        AppGlobal.promoCodeShareMessage = promoCodeShareMessage;
        // Server values replace the cached ones; the field is filled only if the member has typed
        // nothing.
        if (TextUtils.isEmpty(mBinding.etMemberID.getText()) && !TextUtils.isEmpty(promoCode)) {
            mBinding.etMemberID.setText(promoCode);
        }
        showShareInfo();
    }

    @Override
    public void didMemberRequest_UpdatePromoCodeFinished(String result, String message) {
        mIsSubmitting = false;
        mBinding.btnReferrerGet.setEnabled(true);
        // The result string "1" means accepted; any other value, including null, is a refusal.
        boolean accepted = "1".equalsIgnoreCase(result);
        if (TextUtils.isEmpty(message)) {
            // An empty message is replaced by a local success text or the generic
            // connection-failure text.
            message = getString(accepted ? R.string.referrer_code_accepted : R.string.Connection_Fail_Message);
        }
        AppAlertView alert = new AppAlertView(this);
        alert.setTitle(R.string.Activity_Msg_Alert_Title);
        alert.addMessage(message);
        if (accepted) {
            // Only an accepted code confirmed by the member returns RESULT_OK, and the alert
            // cannot be dismissed any other way.
            alert.addButton(R.string.general_confirm, v -> {
                setResult(RESULT_OK);
                finishAct();
            });
            alert.setCancelable(false);
        } else {
            alert.addButton(R.string.general_confirm, null);
        }
        alert.show(this);
    }

    @Override
    public void didMemberRequest_UpdatePromoCodeFinished_Error(MemberRequest member, int type, String message, ETConnection.ConnectionErrorType connectionErrorType, int statusCode) {
        // The latest-code lookup also ends here after its success callback (MemberRequest falls
        // through); a failed lookup only leaves the cached values on screen.
        if (type == MemberRequest.MemberRequestType_GetLatestPromoCode) {
            return;
        }
        // Any other failure frees the button so the member can retry.
        mIsSubmitting = false;
        mBinding.btnReferrerGet.setEnabled(true);
        // When isForceReLogin returns true, no alert is shown here.
        if (GeneralHelper.isForceReLogin(this, connectionErrorType, statusCode)) {
            return;
        }
        // The error text is built from the message, connection error type and status code, then
        // shown with a single confirm button.
        String text = AppGlobal.showErrorMeesageWithType(this, message, connectionErrorType, this, member, type, statusCode);
        AppGlobal.showAlertConfirmOnly(this, text, null);
    }
}
