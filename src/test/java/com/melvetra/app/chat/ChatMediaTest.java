/*
 * Drives the chat screen's photo, sticker and super message controls against the server the runner
 * starts, then checks the result in the server's stored conversation and on screen. Each test
 * creates two members and has the second greet the first through the API. It then opens that
 * conversation as the first member via Chats.chatWith. Photo tests verify the phone first, because
 * without that the camera button leads to phone verification instead. Coin balances and VIP dates
 * are set directly on the server's Member objects, so a test can change what the app may do
 * between two taps.
 */
package com.melvetra.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.chat.ChatDetailFragment;
import com.melvetra.app.content.helper.ChatDetailStorageHelper;
import com.melvetra.app.content.activity.payment.PaymentCoins.PaymentCoinsActivity;
import com.melvetra.app.content.activity.sms.SmsBasicActivity;
import com.melvetra.app.content.activity.sms.SmsCodeFragment;
import com.melvetra.app.content.activity.sms.SmsPhoneFragment;
import com.melvetra.stubserver.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Photo (a failed upload kept for resend or delete), stickers and their purchase (routing without coins), super message, phone verification. */
@RunWith(com.melvetra.start.StubServerRunner.class)
public class ChatMediaTest {

    @Before
    public void setUp() {
        // Runs before every test so that sticker and listing state cached in static fields by an
        // earlier test cannot leak into this one's screens.
        Chats.reset();
    }

    /**
     * Returns the newest entry of the server's conversation between the two members; entries read
     * as "from>to:kind:payload", as the assertions below show. The list is never empty here,
     * because chatWith always leaves the greeting in it.
     */
    private static String last(Member a, Member b) {
        List<String> conv = Chats.chat().conversation(a.pkey, b.pkey);
        return conv.get(conv.size() - 1);
    }

    @Test
    public void sendsAPhoto() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.verifyPhone(ann, "912345601");
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        detail.findViewById(R.id.ivCameraBtn).performClick();
        AppFlow.clickButton(detail.getString(R.string.general_album));
        // The album choice must start a content picker for a result; the test takes that request
        // so it can answer it as if a file had been chosen.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat-photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a few fixed bytes into a .png file under the app cache; the server accepts
            // this upload, unlike the plain text used in the failure tests.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        // Answering with the same intent the screen started lets the screen match the result to
        // its picker request and upload the file's URI.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Member a = Chats.member(ann), b = Chats.member(bob);
        // The upload is asynchronous, so the test polls until the last server entry is an image
        // from Ann to Bob whose payload starts with http.
        assertTrue(AppFlow.waitFor(() -> last(a, b).startsWith(a.pkey + ">" + b.pkey + ":image:http")));
    }

    /**
     * Does the same steps as the pick in sendsAPhoto, for tests that choose the file contents; a
     * file with the same name from an earlier call is overwritten.
     */
    private static void pickPhoto(ChatDetailActivity detail, String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        detail.findViewById(R.id.ivCameraBtn).performClick();
        AppFlow.clickButton(detail.getString(R.string.general_album));
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void failedPhotoIsKeptForResendOrDelete() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.verifyPhone(ann, "912345604");
        Member a = Chats.member(ann), b = Chats.member(bob);
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        RecyclerView list = Chats.messages(detail);
        // Counted before the pick, so the photo's row is expected at index rows, the first
        // position after the rows already shown.
        int rows = list.getAdapter().getItemCount();
        pickPhoto(detail, "not-a-photo.png", "not an image".getBytes("UTF-8"));

        // The server refuses the upload: the row stays, kept on the device, with its error icon.
        android.view.View error = AppFlow.row(list, rows).findViewById(R.id.ivPhotoError);
        assertTrue(AppFlow.waitFor(() -> error.getVisibility() == android.view.View.VISIBLE));
        String memberKey = String.valueOf(b.pkey);
        // One entry is kept on the device under Bob's key, while the server still holds only the
        // greeting, so the refused photo never reached the conversation.
        assertEquals(1, ChatDetailStorageHelper.getChatsDetail(detail, memberKey).size());
        assertEquals(1, Chats.chat().conversation(a.pkey, b.pkey).size());

        // The error icon opens the resend or delete choice. Deleting must remove the row at once,
        // bringing the count back to rows, and clear the device copy afterwards, which is why only
        // the storage check waits.
        error.performClick();
        AppFlow.clickButton(detail.getString(R.string.chat_option_delete_msg));
        assertEquals(rows, list.getAdapter().getItemCount());
        assertTrue(AppFlow.waitFor(() -> ChatDetailStorageHelper.getChatsDetail(detail, memberKey).isEmpty()));
    }

    @Test
    public void failedPhotoAfterASentPhotoIsStillThereWhenTheChatReopens() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.verifyPhone(ann, "912345605");
        Member a = Chats.member(ann), b = Chats.member(bob);
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        // An accepted photo comes first, so the failed one that follows sits behind a message the
        // server holds and must be merged after it on reload.
        pickPhoto(detail, "chat-photo.png", new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        assertTrue(AppFlow.waitFor(() -> last(a, b).contains(":image:http")));
        // Taken once the accepted photo is shown, so index rows is where the failed photo appears,
        // both now and after reopening.
        int rows = Chats.messages(detail).getAdapter().getItemCount();
        pickPhoto(detail, "not-a-photo.png", "not an image".getBytes("UTF-8"));
        String memberKey = String.valueOf(b.pkey);
        assertTrue(AppFlow.waitFor(() -> ChatDetailStorageHelper.getChatsDetail(detail, memberKey).size() == 1
                && AppFlow.row(Chats.messages(detail), rows).findViewById(R.id.ivPhotoError).getVisibility() == View.VISIBLE));
        // Finishing the screen and restarting it from its own intent forces a fresh load instead
        // of reusing the rows already in the adapter.
        detail.finish();

        // Opened again, the conversation loads the sent photo from the server and the failed one from the device.
        ChatDetailActivity again = Chats.loaded(AppFlow.start(detail.getIntent()));
        RecyclerView list = Chats.messages(again);
        // Expects rows + 1 items: the rows the server returns plus the one failed photo read back
        // from the device, which must come last and still show its error icon.
        assertTrue(AppFlow.waitFor(() -> list.getAdapter().getItemCount() == rows + 1
                && AppFlow.row(list, rows).findViewById(R.id.ivPhotoError).getVisibility() == View.VISIBLE));
        assertEquals(1, ChatDetailStorageHelper.getChatsDetail(again, memberKey).size());
    }

    @Test
    public void phoneVerificationAskedBeforePhotos() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        // There is no verifyPhone call here, so Ann's phone is unverified when the camera button
        // is pressed.
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        detail.findViewById(R.id.ivCameraBtn).performClick();
        // Instead of offering the photo choices, the button must start SmsBasicActivity with
        // function "VerifyPhone".
        Intent next = AppFlow.nextStarted(detail);
        assertEquals(SmsBasicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VerifyPhone", next.getStringExtra("function"));
        SmsBasicActivity sms = (SmsBasicActivity) AppFlow.start(next);
        SmsPhoneFragment phone = AppFlow.fragment(sms, SmsPhoneFragment.class, -1);
        ((android.widget.EditText) phone.getView().findViewById(R.id.etPhone)).setText("912345602");
        // Tapping next sends the SMS, which puts the code in the server log that Chats.smsCode
        // reads; the code fragment exists only after this step.
        phone.getView().findViewById(R.id.btnNext).performClick();
        SmsCodeFragment code = AppFlow.fragment(sms, SmsCodeFragment.class, -1);
        ((android.widget.EditText) code.getView().findViewById(R.id.etCodeInput)).setText(Chats.smsCode());
        Member a = Chats.member(ann);
        // Typing the code is enough to submit it; the test waits on the server's member record
        // rather than on the screen.
        assertTrue(AppFlow.waitFor(() -> a.phoneVerified));
        String done = sms.getString(R.string.sms_code_verify_success_title);
        // The screen either closes straight away or first shows a success popup. Both are
        // accepted; the popup is confirmed before the final wait for the screen to finish.
        assertTrue(AppFlow.waitFor(() -> sms.isFinishing() || AppFlow.shownText(done) != null));
        if (!sms.isFinishing()) AppFlow.clickButton(sms.getString(R.string.general_confirm));
        assertTrue(AppFlow.waitFor(sms::isFinishing));
    }

    @Test
    public void sendsAStickerAndBuysAPack() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member a = Chats.member(ann), b = Chats.member(bob);
        a.remainingPoint = 50;   // coins bought earlier
        a.vipUntil = java.time.LocalDate.now().plusDays(30);   // VIP: a second message is allowed
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        AppFlow.tap(detail.findViewById(R.id.ivSticker));
        RecyclerView stickers = detail.findViewById(R.id.scrollview_sticker_value);
        ImageView first = AppFlow.row(stickers, 0).findViewById(R.id.ivSticker);
        // Waits until the first sticker row has its picture before tapping it.
        assertTrue("sticker picture not loaded", AppFlow.waitFor(() -> first.getDrawable() != null));
        AppFlow.tap(AppFlow.row(stickers, 0));
        assertTrue(AppFlow.waitFor(() -> last(a, b).startsWith(a.pkey + ">" + b.pkey + ":sticker:http")));
        RecyclerView messages = Chats.messages(detail);
        assertTrue("sent sticker not shown", AppFlow.waitFor(() -> ((ImageView) AppFlow.row(messages,
                messages.getAdapter().getItemCount() - 1).findViewById(R.id.ivStickerMsg)).getDrawable() != null));
        View sent = AppFlow.row(messages, messages.getAdapter().getItemCount() - 1).findViewById(R.id.ivStickerMsg);
        // The shown sticker must be shorter than a third of the window; with a 1920 pixel window
        // it has to stay under 640 pixels.
        assertTrue("a sticker fills the chat", sent.getHeight() * 3 < detail.getWindow().getDecorView().getHeight());

        detail.findViewById(R.id.ivSticker).performClick();
        AppFlow.row(detail.findViewById(R.id.scrollview_sticker_category), 2).performClick();   // "Cats", 30 coins
        // With 50 coins the purchase button asks for confirmation instead of routing to the coin
        // store; confirming spends 30, so 50 - 30 leaves the 20 asserted below.
        detail.findViewById(R.id.layout_PurchaseStickerButton).performClick();
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        AppFlow.waitForText("The Cats stickers are yours.");
        assertEquals(20, a.remainingPoint);
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        // The same sticker list view now holds the bought pack, so its second row (index 1) must
        // send sticker_302.png.
        AppFlow.row(stickers, 1).performClick();
        assertTrue(AppFlow.waitFor(() -> last(a, b).endsWith("sticker_302.png")));
    }

    @Test
    public void stickerPurchaseWithoutCoinsGoesToCoins() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        // Ann gets no coins here, so the same purchase path as in the previous test must open the
        // coin store instead of a confirmation.
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        detail.findViewById(R.id.ivSticker).performClick();
        AppFlow.row(detail.findViewById(R.id.scrollview_sticker_category), 2).performClick();
        detail.findViewById(R.id.layout_PurchaseStickerButton).performClick();
        Intent next = AppFlow.nextStarted(detail);
        assertEquals(PaymentCoinsActivity.class.getName(), next.getComponent().getClassName());
        // The store must be opened with POINT_SOURCE 5; because getIntExtra defaults to 0, a
        // missing extra fails the check.
        assertEquals(5, next.getIntExtra("POINT_SOURCE", 0));
        // The server refuses the same purchase made directly.
        org.json.JSONObject r = Chats.api(ann, "/api/Point/Purchase", "pointItemId", "1", "recordKey", "3");
        // The direct call is refused with result "0" and popup type 13, so the coin check is made
        // by the server and not only by the screen.
        assertEquals("0", r.getString("result"));
        assertEquals(13, r.getInt("showPopUpType"));
    }

    @Test
    public void sendsASuperMessage() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Member a = Chats.member(ann), b = Chats.member(bob);
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        // Ann has no coins yet, so the first tap must lead to the coin store.
        detail.findViewById(R.id.ivSuperMessage).performClick();
        Intent coins = AppFlow.nextStarted(detail);
        assertEquals(PaymentCoinsActivity.class.getName(), coins.getComponent().getClassName());

        a.remainingPoint = 15;   // coins bought meanwhile
        // With 15 coins the same tap turns super message on and shows its prompt, which must be
        // confirmed before typing.
        detail.findViewById(R.id.ivSuperMessage).performClick();
        AppFlow.waitForText("Super message on");
        AppFlow.clickButton(detail.getString(R.string.general_confirm));
        Chats.send(detail, "You stand out!");
        assertTrue(AppFlow.waitFor(() -> last(a, b).equals(a.pkey + ">" + b.pkey + ":text:You stand out!")));
        // Sending cost 10 coins: 15 - 10 leaves 5.
        assertEquals(5, a.remainingPoint);
    }

    /** A member who hid the super message prompts turns it on without one. */
    @Test
    public void hiddenSuperMessagePromptStaysHidden() throws Exception {
        String ann = AppFlow.newMember("Ann Lin", "female");
        String bob = AppFlow.newMember("Bob Wu", "male");
        Chats.member(ann).remainingPoint = 15;
        // Sets Ann's preference on the server before the app starts, so the screen loads with the
        // prompt already hidden.
        ChatDetailTest.JSONResult.ok(Chats.api(ann, "/api/Chat/hidesupermsgprompt"));
        ChatDetailActivity detail = Chats.chatWith(ann, bob, "Bob Wu");
        detail.findViewById(R.id.ivSuperMessage).performClick();
        ChatDetailFragment f = AppFlow.fragment(detail, ChatDetailFragment.class, -1);
        // mIsUseSuperMsg is private, so it is read by reflection; polling until it turns true
        // makes the following check for prompt text meaningful.
        assertTrue(AppFlow.waitFor(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(f, "mIsUseSuperMsg")));
        assertFalse(AppFlow.shows("Super message on"));
    }
}
