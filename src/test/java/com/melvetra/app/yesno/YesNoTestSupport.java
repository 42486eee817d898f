/*
 * Helpers for Robolectric tests of the yes/no screen. member() signs a fresh member up and logs in
 * through the server's API (via AppFlow), and the other methods drive the app or read what it
 * shows. A test clears the static helpers with resetSingletons and sets the age filter in
 * preferences before startMain. Otherwise the app could reuse an earlier test's helpers or list
 * strangers. Sending is batched on a timer that checks both the main looper's delay and the wall
 * clock, so fireBatchTimer moves both. started() and captions() read the Intents the app starts
 * and the rows a list would show.
 */
package com.melvetra.app.yesno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.yesno.YesNoFragment;
import com.melvetra.app.content.helper.BadgeReloadHelper;
import com.melvetra.app.content.helper.YesNoHelper;
import com.melvetra.app.request.DataLoader;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Members with a chosen birthday (so a test's age filter finds only its own), and finders. */
public final class YesNoTestSupport {
    /**
     * Feeds the e-mail address together with System.nanoTime(), so two members made in the same
     * run, or in two runs, never share an address.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();

    private YesNoTestSupport() {
    }

    /** A member made through the server's API: e-mail, token and pkey. */
    public static final class Mem {
        public final String email, token, pkey, randomKey;

        Mem(String email, String token, JSONObject data) {
            this.email = email;
            this.token = token;
            // optString gives an empty string, not null, when the reply lacks the key.
            this.pkey = data.optString("pkey");
            this.randomKey = data.optString("randomKey");
        }
    }

    public static Mem member(String name, String gender, String birthday, boolean photo) throws Exception {
        // For example, the name "Ann" with serial 1 gives "ann1.<nanoTime>@example.com".
        String email = name.toLowerCase() + SERIAL.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        JSONObject reply = AppFlow.api("/api/Account/SignUp", null, "email", email, "password", AppFlow.PASSWORD,
                "name", name, "gender", gender, "birthday", birthday);
        // Sign-up must answer result 1 in resultDict; any other answer fails the test with the
        // whole reply as the message.
        if (reply.getJSONObject("resultDict").optInt("result") != 1) throw new AssertionError(reply.toString());
        String token = AppFlow.login(email).getString("access_token");
        if (photo) AppFlow.uploadPhoto(token);
        // The new token reads the member back; pkey and randomKey come from its memberData.
        JSONObject data = AppFlow.api("/api/Member/Get", token, "randomKey", "", "viewmode", "true")
                .getJSONObject("resultDict").getJSONObject("memberData");
        return new Mem(email, token, data);
    }

    /** Drops the shared helpers a previous test left behind. */
    public static void resetSingletons() throws Exception {
        // Each pair is a class and the name of its private static field, nulled by reflection. If
        // a field is renamed, getDeclaredField throws NoSuchFieldException and every test calling
        // this fails.
        for (Object[] f : new Object[][] {{YesNoHelper.class, "sYesNoHelper"}, {DataLoader.class, "sDataLoader"},
                {BadgeReloadHelper.class, "sBadgeReloadHelper"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Only members of this age range are listed (age and location are sent without VIP). */
    public static void filterAge(int from, int to) {
        // The range is stored as one string with "#//-//#" between the ends, so 25 to 30 becomes
        // "25#//-//#30". commit() writes at once, so an activity started next reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyApp", 0).edit()
                .putString("YesNoSearch_age", from + "#//-//#" + to).commit();
    }

    /** Starts the app signed in as the member and waits for the yes/no right check. */
    public static MainContentActivity startMain(Mem me) throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(me.email, MainContentActivity.class);
        YesNoHelper helper = YesNoHelper.getSharedHelper(main);
        // Fails the test if the right check is still in kCheckRightStatus_Requesting when waitFor
        // gives up.
        assertTrue(AppFlow.waitFor(() -> helper.getRightStatus() != YesNoHelper.kCheckRightStatus_Requesting));
        return main;
    }

    /** The card page's like button once the listing has a card. */
    public static View likeButton(MainContentActivity main) {
        View like = AppFlow.fragment(main, YesNoFragment.class, -1).getView().findViewById(R.id.btnYesNoLike);
        // The button is enabled only once a card is shown, so this fails the test if the listing
        // never gets one.
        assertTrue(AppFlow.waitFor(like::isEnabled));
        return like;
    }

    /** The next activity of the given type the activity (or the app) starts; others are skipped. */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        // The result of waitFor is not asserted, so this returns null when no matching Intent
        // turns up in time.
        AppFlow.waitFor(() -> {
            Intent next;
            // Reads the activity's queue first, then the application's, so activities started
            // through the application context are seen too. Each Intent read is taken off its
            // queue, so skipped Intents of other types are gone for later calls.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null
                    || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Lets the batch timer fire: it is a looper delay, but it compares wall-clock times
     * (yesNoSendInterval, 5 s), so both must pass.
     */
    public static void fireBatchTimer() {
        // Both steps use 5100 ms, 100 ms past the 5 s interval, so the wall-clock comparison sees
        // the interval elapsed. advance() then runs the looper message that was waiting.
        AppFlow.idle(5100);
        advance(5100);
    }

    /** The captions (R.id.tvName, where shown) of the list's rows, each row bound fresh from its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static java.util.List<String> captions(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A new holder is created and bound for every position, so rows off screen count too
            // and the list need not be laid out. Rows with no visible tvName are left out, so the
            // result can be shorter than getItemCount().
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            android.widget.TextView name = h.itemView.findViewById(com.melvetra.app.R.id.tvName);
            if (name != null && name.getVisibility() == android.view.View.VISIBLE) out.add(name.getText().toString());
        }
        return out;
    }

    /** Lets delayed work (batch timer, retries) run. */
    public static void advance(long ms) {
        // Moves the paused main looper's clock by ms and runs every task due by then, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
