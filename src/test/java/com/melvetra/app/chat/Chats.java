/*
 * Gathers the steps the chat tests repeat: acting as a member through the server's HTTP API,
 * starting the app signed in, opening the chat list and a conversation, and answering screens
 * started for a result. Server-side steps log in on each call. They throw AssertionError with the
 * server's reply when its result is not "1", so a refused setup fails at the step that caused it.
 * Screen steps poll for loaded views rather than sleeping, because the app fills its lists
 * asynchronously.
 */
package com.melvetra.app.chat;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatMemberListFragment;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.ChatApi;
import com.melvetra.stubserver.Member;

import org.json.JSONObject;

import java.util.List;

/** Steps the chat tests share: members acting through the server's API, the chat tab, popups. */
public final class Chats {
    private Chats() {
    }

    /** Drops what the app's singletons kept from an earlier test. */
    static void reset() {
        com.melvetra.app.request.DataLoader.clearListingType();
        // Nulling the shared sticker helper makes the next screen build a new one instead of
        // reusing stickers loaded for another test's members.
        com.melvetra.app.content.helper.StickerHelper.sSharedStickerHelper = null;
    }

    /** Runs what the main looper has due within the next ms (delayed posts). */
    static void later(long ms) {
        // Advances the main looper's clock by ms and runs every post due by then; for example,
        // later(500) runs a post delayed 300 ms but not one delayed 800 ms.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static ChatApi chat() {
        return StubServerRunner.server().chat();
    }

    static Member member(String email) {
        return chat().memberByEmail(email);
    }

    /** The resultDict of an API call made as the member. */
    static JSONObject api(String email, String path, String... nameValues) throws Exception {
        // Logs in on every call, so each request carries a fresh token for that member; only the
        // resultDict of the response is returned.
        String token = AppFlow.login(email).getString("access_token");
        return AppFlow.api(path, token, nameValues).getJSONObject("resultDict");
    }

    /** The member greets the other from an empty inbox (a first message, open to everybody). */
    static void greet(String fromEmail, String toEmail) throws Exception {
        // Addresses the other member by randomKey, using templateKey "1".
        JSONObject r = api(fromEmail, "/api/UserBCChat/SendNoRecordBCMsg", "randomKeys", member(toEmail).randomKey,
                "templateKey", "1");
        if (!"1".equals(r.optString("result"))) throw new AssertionError("greeting refused: " + r);
    }

    /** Starts the app signed in and shows the chat tab; returns its "all messages" page once loaded. */
    static ChatMemberListFragment openChatTab(MainContentActivity main) {
        // showChatView is static and is called before the fragment lookup, so page 0 of the chat
        // tab is the one shown.
        MainContentActivity.showChatView(0);
        ChatMemberListFragment list = AppFlow.fragment(main, ChatMemberListFragment.class, 0);
        // The list counts as loaded once its progress layout is gone.
        assertTrue("chat list never loaded", AppFlow.waitFor(() -> list.getView().findViewById(com.melvetra.app.R.id.progress_layout).getVisibility() == View.GONE));
        return list;
    }

    /** The other member greets the member, who starts the app and opens that conversation. */
    static com.melvetra.app.content.activity.chat.ChatDetailActivity chatWith(String me, String other, String otherName) throws Exception {
        // The greeting is sent before the app starts, so the conversation is already in the chat
        // list when it first loads.
        greet(other, me);
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(me, MainContentActivity.class);
        return openChat(main, openChatTab(main), otherName);
    }

    /** Verifies the member's phone through the server's SMS API. */
    static void verifyPhone(String email, String phoneNo) throws Exception {
        // Both calls use country code 886 and an empty provider; the code sent by the first call
        // is read back from the server log for the second.
        JSONObject r = api(email, "/api/PhoneVerification/SendSms", "phoneNo", phoneNo, "countryCode", "886", "function", "VerifyPhone", "provider", "");
        if (!"1".equals(r.optString("result"))) throw new AssertionError("SMS refused: " + r);
        JSONObject v = api(email, "/api/PhoneVerification/VerifyCode", "code", smsCode(), "phoneNo", phoneNo, "countryCode", "886",
                "function", "VerifyPhone", "provider", "");
        if (!"1".equals(v.optString("result"))) throw new AssertionError("code refused: " + v);
    }

    /** The last SMS code the server sent. */
    static String smsCode() {
        List<String> log = StubServerRunner.server().log();
        // Scans backwards so that the newest SMS wins; the code is the text after the line's last
        // space, so "SMS to 912345601 4821" gives "4821".
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to ")) return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
        }
        throw new AssertionError("no SMS sent");
    }

    /** Taps the member's row in the chat list and returns the conversation screen, loaded. */
    static com.melvetra.app.content.activity.chat.ChatDetailActivity openChat(MainContentActivity main, ChatMemberListFragment list, String name) {
        RecyclerView rows = list.getView().findViewById(com.melvetra.app.R.id.fragment_recycler_view);
        rowWithText(rows, name).performClick();
        // The row click starts the conversation through an intent on main; the test starts that
        // activity itself and waits for its first load.
        return loaded(AppFlow.start(AppFlow.nextStarted(main)));
    }

    /** The conversation screen once its first load has finished. */
    static com.melvetra.app.content.activity.chat.ChatDetailActivity loaded(android.app.Activity a) {
        com.melvetra.app.content.activity.chat.ChatDetailActivity detail = (com.melvetra.app.content.activity.chat.ChatDetailActivity) a;
        com.melvetra.app.content.activity.chat.ChatDetailFragment f = AppFlow.fragment(detail, com.melvetra.app.content.activity.chat.ChatDetailFragment.class, -1);
        // The message list getting an adapter is what this helper treats as a finished first load.
        assertTrue("conversation never loaded", AppFlow.waitFor(() ->
                ((RecyclerView) f.getView().findViewById(com.melvetra.app.R.id.fragment_recycler_view)).getAdapter() != null));
        return detail;
    }

    /** The conversation's message list. */
    static RecyclerView messages(FragmentActivity detail) {
        // Looks the fragment up on each call, so it also works on a screen restarted from its
        // intent.
        return AppFlow.fragment(detail, com.melvetra.app.content.activity.chat.ChatDetailFragment.class, -1).getView()
                .findViewById(com.melvetra.app.R.id.fragment_recycler_view);
    }

    /** Types the text and taps send. */
    static void send(FragmentActivity detail, String text) {
        ((android.widget.EditText) detail.findViewById(com.melvetra.app.R.id.etChatInput)).setText(text);
        detail.findViewById(com.melvetra.app.R.id.ivChatBtn).performClick();
    }

    static String input(FragmentActivity detail) {
        return ((android.widget.EditText) detail.findViewById(com.melvetra.app.R.id.etChatInput)).getText().toString();
    }

    /** The row (laid out) showing this text, waiting for it. */
    static View rowWithText(RecyclerView list, String text) {
        // A one-item array carries the found row out of the lambda, which cannot assign a local.
        View[] found = new View[1];
        boolean ok = AppFlow.waitFor(() -> {
            // Lays the list out on every poll, so rows bound since the previous try are seen.
            AppFlow.layout(list);
            if (list.getAdapter() == null) return false;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h == null) {
                    // Rows outside the laid-out area have no holder; scrolling to them and laying
                    // out a 1080 by 20000 pixel area binds them so their text can be searched.
                    list.scrollToPosition(i);
                    list.layout(0, 0, 1080, 20000);
                    h = list.findViewHolderForAdapterPosition(i);
                }
                if (h != null && AppFlow.find(h.itemView, text, false, false) != null) {
                    found[0] = h.itemView;
                    return true;
                }
            }
            return false;
        });
        // The texts of all list views are joined into the message only when the wait failed, to
        // show what the list held instead.
        assertTrue("no row with " + text + ": " + (ok ? "" : texts(list)), ok);
        return found[0];
    }

    private static String texts(View v) {
        // Collects text depth first, each TextView's text followed by "|"; a row holding "Bob"
        // then "Hi" gives "Bob|Hi|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Answers a TypeSelectionActivity the caller started: picks the options with these texts,
     * confirms when the picker needs it, and hands the picker's result back to the caller.
     */
    public static void pickReason(android.app.Activity caller, String... optionTexts) {
        Intent intent = AppFlow.nextStarted(caller);
        android.app.Activity picker = AppFlow.start(intent);
        RecyclerView list = picker.findViewById(com.melvetra.app.R.id.type_recycler_view);
        for (String text : optionTexts) rowWithText(list, text).performClick();
        View submit = picker.findViewById(com.melvetra.app.R.id.btnSubmit);
        // Some pickers finish on the option click, so submit is pressed only while the picker is
        // still open and shows the button.
        if (!picker.isFinishing() && submit != null && submit.getVisibility() == View.VISIBLE) submit.performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker);
        // Passes the picker's result code and data back with the intent the caller started, so the
        // caller matches the result to its request.
        org.robolectric.Shadows.shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

}
