/*
 * Test helpers for the blog tests that act on the stub server first and then check the app's
 * screens. Server-side steps log the member in afresh for every call and send the access token
 * with it, either through AppFlow.api or, for the image upload, with a hand-built multipart
 * request. Screen-side steps start the signed-in main activity, select the blog tab, wait until a
 * listing fragment has its view, and find rows by scrolling the RecyclerView and reading their
 * texts. For dialogs and popups they search every root window known to WindowManagerGlobal. The
 * helpers keep no state of their own; they reach the server only through
 * StubServerRunner.server().
 */
package com.melvetra.app.blog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.BlogListingFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.stubserver.BlogApi;
import com.melvetra.stubserver.PaymentApi;
import com.melvetra.start.StubServerRunner;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the post and notice tests share: members posting through the server's API, the blog tab, screens. */
public final class Posts {
    private Posts() {
    }

    public static BlogApi blogs() {
        return BlogApi.of(StubServerRunner.server());
    }

    /**
     * Every call performs a new login, so each api, upload or purchase step costs one extra login
     * round trip.
     */
    public static String token(String email) throws Exception {
        return AppFlow.login(email).getString("access_token");
    }

    /** The resultDict of an API call made as the member. */
    public static JSONObject api(String email, String path, String... nameValues) throws Exception {
        // The nameValues are alternating names and values, passed unchanged to AppFlow.api; only
        // the resultDict object of the reply is returned.
        return AppFlow.api(path, token(email), nameValues).getJSONObject("resultDict");
    }

    /** Posts a text through /api/Blog/Add and returns the post's pkey. */
    public static String post(String email, String text) throws Exception {
        JSONObject r = api(email, "/api/Blog/Add", "blogContent", text, "isPrivate", "False");
        // optString yields an empty string when result is absent, so a reply without a result
        // fails just like a refusal, and the message carries the whole resultDict.
        if (!"1".equals(r.optString("result"))) throw new AssertionError("post refused: " + r);
        return r.getJSONObject("blogData").getString("pkey");
    }

    /** A multipart upload of a small PNG with the fields; returns the resultDict. */
    public static JSONObject upload(String email, String path, String... fields) throws Exception {
        // The nanoTime suffix gives each request its own boundary string, which must not appear
        // inside any part.
        String boundary = "----posts" + System.nanoTime();
        // A fixed 12-byte body is sent as the content of the file part.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The fields are read as name/value pairs; the i + 1 < length guard drops an unpaired
        // trailing name. With three fields, i = 0 writes one part and i = 2 stops because 3 < 3 is
        // false.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part always follows the text fields and goes under the form name "type" with
        // filename p.png.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        // The boundary followed by a trailing "--" closes the multipart body; without it the body
        // would not be terminated.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(StubServerRunner.server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setRequestProperty("Authorization", "bearer " + token(email));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // HttpURLConnection throws on an error status when the input stream is opened, so a
        // rejected upload fails the test instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("resultDict");
        }
    }

    /** Makes the member VIP the way the app does: a paid Play purchase handed to /api/GooglePlay/Add. */
    public static void buyVip(String email) throws Exception {
        // The purchase is registered with the stub's PaymentApi first, so it already exists when
        // /api/GooglePlay/Add receives the same token, product and "GPA."-prefixed order id.
        String token = "vip-" + System.nanoTime();
        PaymentApi.of(StubServerRunner.server()).registerPaidPurchase(token, "vip_1m", "GPA." + token);
        JSONObject r = api(email, "/api/GooglePlay/Add", "PurchaseToken", token, "ProductID", "vip_1m", "OrderID", "GPA." + token);
        if (!"1".equals(r.optString("result"))) throw new AssertionError("purchase refused: " + r);
    }

    /** Starts the app signed in and opens the blog tab. */
    public static MainContentActivity openBlogTab(String email) throws Exception {
        MainContentActivity main = (MainContentActivity) AppFlow.startSignedIn(email, MainContentActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabMain);
        // Every tab whose text equals the blog title is selected and there is no break. If no tab
        // matches, nothing is selected and the activity is still returned.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.tab_blog).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        return main;
    }

    /** A blog listing page (0 everybody, 1 mine) once it has its view. */
    public static BlogListingFragment page(FragmentActivity activity, int index) {
        // A one-element array lets the lambda hand back the fragment, because captured locals must
        // be effectively final.
        Object[] found = new Object[1];
        assertTrue("blog page " + index + " never shown", AppFlow.waitFor(() -> {
            // The search covers the child fragments of each added top-level fragment. It matches a
            // BlogListingFragment whose view exists and whose "index" argument equals the page;
            // getArguments() is assumed to be set on every BlogListingFragment.
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                if (!tab.isAdded()) continue;
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof BlogListingFragment && f.getView() != null && f.getArguments().getInt("index") == index) {
                        found[0] = f;
                        return true;
                    }
                }
            }
            return false;
        }));
        // assertTrue fails first when nothing is found, so found[0] is set whenever this cast
        // runs.
        return (BlogListingFragment) found[0];
    }

    public static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.fragment_recycler_view);
    }

    /** The row of the post whose text contains the part, once the list shows it. */
    public static View rowWith(RecyclerView list, String part) {
        int[] found = {-1};
        // The assignment inside the lambda records the position on each poll, so the last
        // successful poll's index is the one used.
        assertTrue("no row shows " + part, AppFlow.waitFor(() -> (found[0] = indexOf(list, part)) >= 0));
        return AppFlow.row(list, found[0]);
    }

    /** The adapter position of the row whose texts contain the part, or -1 (scrolls through the list). */
    public static int indexOf(RecyclerView list, String part) {
        // Each position is scrolled to before AppFlow.row reads it, so rows outside the visible
        // area can still be reached. The first match in adapter order wins.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            if (textOf(AppFlow.row(list, i)).contains(part)) return i;
        }
        return -1;
    }

    /** The next activity the given one starts, checked for its type. */
    public static <T extends Activity> android.content.Intent next(Activity from, Class<T> type) {
        android.content.Intent intent = AppFlow.nextStarted(from);
        // A missing intent and one started for a different class fail the same assertion, and the
        // message shows the intent.
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Whether a shown window (activity or popup alert) has a text containing the part. */
    public static boolean shows(String part) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // The root views include dialog and popup windows as well as activities; find ignores any
        // view that is not shown.
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && find(root, part) != null) return true;
        }
        return false;
    }

    /** Clicks the topmost shown view whose text is exactly this (e.g. an alert's button). */
    public static void click(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // Roots are tried from the last name to the first, so the most recently added window wins.
        // find accepts a partial match, so the exact-text check here can reject a root whose first
        // hit only contains the text, even if an exact match also exists in it.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            TextView v = root == null ? null : find(root, text);
            if (v != null && v.getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Every TextView text under the view, joined. */
    public static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        // Texts are collected depth-first, each followed by a newline; unlike find, this also
        // reads hidden views.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(textOf(g.getChildAt(i)));
        }
        return sb.toString();
    }

    private static TextView find(View v, String part) {
        // A hidden view cuts off its whole subtree. Children are searched last to first, so the
        // later child in a group is found first.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                TextView f = find(g.getChildAt(i), part);
                if (f != null) return f;
            }
        }
        return null;
    }
}
