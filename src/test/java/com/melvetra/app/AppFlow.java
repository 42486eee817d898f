/*
 * Shared helpers for the app's tests. They set up members and photos by talking to
 * StubServerRunner's server over HttpURLConnection, store the token where the app reads it, and
 * then drive activities that Robolectric builds. Every wait goes through waitFor, which idles the
 * main looper every 50 ms until a condition holds or WAIT_MS runs out, so callbacks posted to the
 * main thread get to run. follow, nextStarted, fragment, row and the text and button helpers all
 * build on it. View lookups walk every root that WindowManagerGlobal knows, so popup windows are
 * searched as well as activities. A signed-in start needs saveLogin to run before SplashActivity
 * is built.
 */
package com.melvetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.content.activity.main.SplashActivity;
import com.melvetra.app.framework.connection.authorization.TokenHelper;
import com.melvetra.app.framework.connection.authorization.TokenInfo;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Steps the app's tests share: members made through the stand-in server's API, a signed-in start
 * from SplashActivity, and waiting for replies, which come back on the main looper.
 */
public final class AppFlow {
    /**
     * newMember signs up with it and login sends it, so the two always match.
     */
    public static final String PASSWORD = "secret12";
    /**
     * With the 50 ms step this allows at most 300 rounds of waitFor.
     */
    private static final long WAIT_MS = 15000;
    /**
     * Combined with System.nanoTime, it keeps generated e-mails unique across calls in one run.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger();

    private AppFlow() {
    }

    /** POSTs a form to the stand-in server (token may be null) and returns its JSON reply. */
    public static JSONObject api(String path, String accessToken, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Reads the arguments as name, value pairs; a trailing unpaired name is dropped, so
        // ("a","1","b") gives "a=1".
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StubServerRunner.server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (accessToken != null) c.setRequestProperty("Authorization", "bearer " + accessToken);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Statuses of 400 and above read the error stream, so a JSON error body is still returned;
        // a null stream or an empty body gives an empty object.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "{}" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(text.isEmpty() ? "{}" : text);
    }

    /** Signs a new member up through /api/Account/SignUp and returns the e-mail (password PASSWORD). */
    public static String newMember(String name, String gender) throws Exception {
        // For example, "Ann Lee" with serial 3 gives "ann.lee3.<nanoTime>@example.com"; only
        // spaces are replaced.
        String email = name.toLowerCase().replace(' ', '.') + SERIAL.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        JSONObject reply = api("/api/Account/SignUp", null, "email", email, "password", PASSWORD, "name", name,
                "gender", gender, "birthday", "1995-05-05");
        // A reply without resultDict throws a JSONException from getJSONObject here, not the
        // AssertionError.
        if (reply.getJSONObject("resultDict").optInt("result") != 1) throw new AssertionError("sign-up refused: " + reply);
        return email;
    }

    /** The token reply of /api/Login for the member (access_token, refresh_token, ...). */
    public static JSONObject login(String email) throws Exception {
        return api("/api/Login", null, "grant_type", "password", "username", email, "password", PASSWORD);
    }

    /** Saves the member's token where the app keeps it, as a finished sign-in does. */
    public static void saveLogin(String email) throws Exception {
        TokenInfo token = new TokenInfo(login(email));
        // The static must be set before SaveSelectedToken, which stores the selected token.
        TokenHelper.Selected_TokenInfo = token;
        TokenHelper.SaveSelectedToken(RuntimeEnvironment.getApplication());
    }

    /** Signs the member in and starts the app from its launcher screen; returns the screen reached. */
    public static Activity startSignedIn(String email, Class<? extends Activity> expected) throws Exception {
        saveLogin(email);
        // setup() runs create, start and resume, so the launcher's network calls are already under
        // way when follow starts waiting.
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), expected);
    }

    /** Follows the screens each activity starts until one of the expected type is created. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Activity current = from;
        // The current activity is checked before each start, so from may itself be the expected
        // type; the eighth started screen is never checked, so expected must be reached within
        // seven starts, and a longer chain fails instead of hanging.
        for (int hops = 0; hops < 8; hops++) {
            if (expected.isInstance(current)) return expected.cast(current);
            Intent next = nextStarted(current);
            // nextStarted returns null only after waitFor has run out.
            if (next == null) throw new AssertionError(current.getClass().getSimpleName() + " started nothing");
            current = start(next);
        }
        throw new AssertionError("never reached " + expected.getSimpleName());
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; getComponent() is dereferenced here
            // without a check.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one (or the application) starts, waiting for network replies. */
    public static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        // found is a one-slot array so that the lambda can hand its result back.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Checks the application too, for screens started from the application context rather
            // than the activity.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes what it returns, so an intent without a component is
            // skipped for good.
            if (next != null && next.getComponent() != null) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; false after the wait runs out. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Only the 50 ms sleeps are counted, not the time spent idling, so the real wait can run
        // past 15 s.
        for (long waited = 0; waited < WAIT_MS; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reporting false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets pending replies arrive for the given time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // waitFor's own limit still applies, so a request longer than WAIT_MS returns after about
        // WAIT_MS.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The fragment of the type (and pager index, or -1 for any) once it has its view. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, int index) {
        Object[] found = new Object[1];
        if (!waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Since && binds tighter than ||, a fragment without arguments matches only when
                // index is negative.
                if (type.isInstance(f) && f.getView() != null
                        && (index < 0 || f.getArguments() != null && f.getArguments().getInt("index", -1) == index)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        })) throw new AssertionError(type.getSimpleName() + " never shown");
        return type.cast(found[0]);
    }

    /** Measures and lays the list out 1080 x 20000 px, so that its rows are bound. */
    public static void layout(View list) {
        // EXACTLY specs force this size whatever the layout params say; the tall height lets many
        // rows bind in one pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Lays the list out and returns the view of the adapter position once it is there. */
    public static View row(RecyclerView list, int position) {
        View[] found = new View[1];
        if (!waitFor(() -> {
            // The steps are repeated each round because the adapter's data may arrive from a later
            // reply.
            list.scrollToPosition(position);
            list.requestLayout();
            layout(list);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            found[0] = h == null ? null : h.itemView;
            return found[0] != null;
        })) throw new AssertionError("row " + position + " never shown");
        return found[0];
    }

    /** Uploads a small PNG as the member's photo (/api/Photo/Upload); the first becomes the main photo. */
    public static JSONObject uploadPhoto(String accessToken) throws Exception {
        // The nanoTime suffix gives each request its own boundary.
        String boundary = "----appflow" + System.nanoTime();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // The file goes in the part named "type", the part WebViewRequest also sends the image in.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        // The closing boundary ends the only part.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(StubServerRunner.server().baseUrl() + "/api/Photo/Upload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setRequestProperty("Authorization", "bearer " + accessToken);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // getInputStream throws for an error status, so a refused upload fails the caller with an
        // IOException.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Every shown TextView's text in every window (activities, popup alerts, banners). */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // Each window root is walked whole; collect drops hidden subtrees.
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null) collect(root, out);
        }
        return out;
    }

    public static boolean shows(String part) {
        // A substring match against any shown text.
        for (String t : texts()) if (t.contains(part)) return true;
        return false;
    }

    /** Clicks the last shown view whose text is exactly this (e.g. an alert's button). */
    public static void click(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Goes from the last root back, so windows opened later, such as popups, are searched
        // first.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            View v = root == null ? null : find(root, text);
            // A row's caption passes the tap to the row that listens.
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts());
    }

    private static void collect(View v, List<String> out) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // Only exact text matches here, and children are tried last first, matching the later
        // roots first order above.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks an entry of the activity's toolbar (shown there or in its overflow), as a tap on it does. */
    public static void pickMenuItem(Activity activity, int id) {
        // Gives pending replies time to change the menu before it is read.
        idle(100);
        android.view.MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
        if (item == null || !item.isVisible()) throw new AssertionError("the toolbar offers no " + activity.getResources().getResourceEntryName(id));
        // Calls the activity's handler directly, so nothing is drawn or tapped.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** Every window's root view (activities, and shown AppAlertView popups). */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v != null) roots.add(v);
        }
        return roots;
    }

    /** A shown TextView (not a button) whose text contains the part, or null. */
    public static TextView shownText(String part) {
        for (View root : windows()) {
            // Matches a shown, non-Button view whose text contains the part; the first window with
            // a hit wins.
            TextView t = find(root, part, false, true);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits for a shown text (an alert's, say) containing the part. */
    public static void waitForText(String part) {
        if (!waitFor(() -> shownText(part) != null)) throw new AssertionError("no text \"" + part + "\" shown");
    }

    /** Waits for the shown button with this label (a popup's, say) and clicks it. */
    public static void clickButton(String label) {
        TextView[] b = new TextView[1];
        boolean shown = waitFor(() -> {
            for (View root : windows()) {
                // Buttons must match the label exactly, unlike shownText's substring match.
                b[0] = find(root, label, true, true);
                if (b[0] != null) return true;
            }
            return false;
        });
        if (!shown) throw new AssertionError("no button " + label);
        tap(b[0]);
        // Lets the effects of the click settle before the caller goes on.
        idle(100);
    }

    /** Scrolls the scrolling view until v stands at its top, as a user brings it into sight, and taps v. */
    public static void scrollAndTap(View scroller, View v) {
        idle(100);
        int[] at = new int[2], top = new int[2];
        v.getLocationInWindow(at);
        scroller.getLocationInWindow(top);
        // Scrolls by the difference of the window positions; for example, v at y 900 with the
        // scroller's top at 100 scrolls by 800.
        scroller.scrollBy(0, at[1] - top[1]);
        tap(v);
    }

    /**
     * Taps the view's centre as a finger does: the touch goes to its window's root, so a view of no
     * size, outside its window, or covered by another view that takes touches is not reached.
     */
    public static void tap(View v) {
        idle(100);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For example, a 40 x 20 view at (100, 200) is tapped at (120, 210).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        // Only being shown, having a size and lying inside the root are checked here; whether
        // another view takes the touch is left to dispatch.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(v + " cannot be tapped in its " + root.getWidth() + "x" + root.getHeight() + " window");
        }
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, are sent through the root so the normal
        // touch path decides who gets them.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A TextView under v that is (button) or is not a Button, whose text is the label or contains the part. */
    public static TextView find(View v, String text, boolean button, boolean shownOnly) {
        // The button flag must match exactly, so true finds only Buttons and false excludes them;
        // Buttons match the text exactly and other views by substring.
        if (v instanceof TextView && (v instanceof Button) == button && (!shownOnly || v.isShown())) {
            CharSequence s = ((TextView) v).getText();
            if (s != null && (button ? s.toString().equals(text) : s.toString().contains(text))) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are searched first to last here, unlike the private find, which goes last
            // to first.
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text, button, shownOnly);
                if (t != null) return t;
            }
        }
        return null;
    }
}
