/*
 * Checks the two free-VIP offers. The review offer is reached from the scheduled popup: it opens
 * the store, records the reviewer name the member enters, and grants no VIP by itself. In the
 * referral dialog, the member's own code is shared or entered: sharing goes out through the
 * chooser or WhatsApp, entering it is refused, and entering a friend's code gives that friend
 * unlock quota rather than VIP. Pay.rewards() reads what the server recorded for each member.
 */
package com.melvetra.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.freevip.FreeVipPopupActivity;
import com.melvetra.app.content.activity.freevip.ShareCommentActivity;
import com.melvetra.app.content.dialog.ReferrerDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.signin.SideMenu;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.PopupApi;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** Free VIP for a store review (a claim the server checks) and the referral popup. */
@RunWith(StubServerRunner.class)
public class FreeVipTest {

    @Test
    public void reviewNameIsRecordedButGrantsNoVip() throws Exception {
        String email = AppFlow.newMember("Review Writer", "female");
        // Type 27 is the popup that eachPopupTypeReachesItsScreen maps to FreeVipPopupActivity.
        PopupApi.of(StubServerRunner.server()).schedule(email, 27);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        // The review is offered in the side menu and in the free-VIP popup: buy, or share an opinion.
        assertTrue(AppFlow.waitFor(() -> SideMenu.has(main, "Free VIP for your review")));
        FreeVipPopupActivity popup = Pay.next(main, FreeVipPopupActivity.class);
        AppFlow.click("Write a review");
        ShareCommentActivity share = Pay.next(popup, ShareCommentActivity.class);
        assertTrue("content never shown", AppFlow.waitFor(() -> share.findViewById(R.id.rlContent).getVisibility() == View.VISIBLE));
        assertEquals("Write a review and get 7 days of VIP", ((TextView) share.findViewById(R.id.tvHeader1)).getText().toString());
        // Step 1 starts a VIEW intent, which leaves the app for the store page.
        AppFlow.tap(share.findViewById(R.id.cvStep1Button));
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());

        // The step 2 button may be below the visible part of the screen, so it is scrolled into
        // view before the tap.
        tapInView(share.findViewById(R.id.cvStep2Button));
        AppFlow.waitForText(share.getString(R.string.share_comment_missing_name_message));
        AppFlow.clickButton(share.getString(R.string.general_confirm));
        // The refused submit left no claim on the server for this member.
        assertNull(Pay.rewards().reviewClaim(Pay.pkey(email)));

        ((EditText) share.findViewById(R.id.etName)).setText("Review Writer");
        tapInView(share.findViewById(R.id.cvStep2Button));
        AppFlow.waitForText("We will look for the review by Review Writer");
        assertEquals("Review Writer", Pay.rewards().reviewClaim(Pay.pkey(email)));
        // The recorded claim does not grant VIP: the flag stays false both on the server and in
        // the app's cached member.
        assertFalse(Pay.self(email).getBoolean("isVip"));
        assertFalse(AppGlobal.mMember().isVip());
    }

    /** Scrolls the screen until the view shows, as a user does, and taps it. */
    private static void tapInView(View v) {
        // The rectangle is given in the view's own coordinates, and passing true scrolls the
        // parents at once without animation, so the tap that follows lands on the view.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        AppFlow.tap(v);
    }

    @Test
    public void referrerDialogSendsTheFriendsCode() throws Exception {
        String friend = AppFlow.newMember("Referral Host", "male");
        String email = AppFlow.newMember("Referral Guest", "female");
        // A member's code is "MV" followed by the pkey, so a pkey of 42 gives "MV42".
        String ownCode = "MV" + Pay.pkey(email);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        ReferrerDialog dialog = (ReferrerDialog) AppFlow.start(new Intent(main, ReferrerDialog.class));
        TextView own = dialog.findViewById(R.id.tv_member_own_id);
        assertTrue("own code never shown", AppFlow.waitFor(() -> own.getText().toString().contains(ownCode)));

        // The code goes out through the share sheet, or through an app picked from the list.
        AppFlow.tap(dialog.findViewById(R.id.rlShare));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dialog).getNextStartedActivity().getAction());
        AppFlow.tap(dialog.findViewById(R.id.iv_share_list));
        AppFlow.tap(AppFlow.shownText("WhatsApp"));
        // The list clicks once the row's pressed state ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        Intent whatsApp = shadowOf(dialog).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The WhatsApp intent is aimed at that package and carries the member's own code in its
        // text.
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(ownCode));

        // The member's own code is refused on the spot.
        EditText code = dialog.findViewById(R.id.etMemberID);
        code.setText(ownCode);
        AppFlow.tap(dialog.findViewById(R.id.btn_referrer_get));
        // The error is set on the field before the tap returns, so it is read at once without
        // waiting.
        assertEquals(dialog.getString(R.string.referrer_own_code_entered), String.valueOf(code.getError()));

        code.setText("MV" + Pay.pkey(friend));
        AppFlow.tap(dialog.findViewById(R.id.btn_referrer_get));
        AppFlow.waitForText("Promo code accepted");
        AppFlow.clickButton(dialog.getString(R.string.general_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The friend whose code was used receives unlock quota of 2 and still no VIP.
        assertEquals(2, Pay.rewards().unlockQuota(Pay.pkey(friend)));
        assertFalse(Pay.self(friend).getBoolean("isVip"));

        // A second dialog checks the close button on its own, without anything entered.
        ReferrerDialog again = (ReferrerDialog) AppFlow.start(new Intent(main, ReferrerDialog.class));
        AppFlow.tap(again.findViewById(R.id.btnClose));
        assertTrue(again.isFinishing());
    }
}
