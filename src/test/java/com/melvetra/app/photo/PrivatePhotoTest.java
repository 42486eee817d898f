/*
 * Covers private photos end to end against the stub server. Owners are set up with the photo right
 * and one private photo; viewers open the main screen's private tab and act on its rows by calling
 * the feed adapter's delegate through reflection. An unlock spends quota the server grants (two
 * through the owner's promo code, none for a plain new member), and the server count and AppGlobal
 * are checked to stay in step. With no unlocks left, the lock opens the payment plans and the
 * server refuses too. Reporting removes only the reported row, and the owner's profile shares a
 * link that is copied and sent to the share sheet. PrivatePhotoLinkTest reuses the public helpers.
 */
package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.chat.Chats;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.PrivatePhotoListingFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.member.ViewProfile.MemberProfileActivity;
import com.melvetra.app.content.activity.member.ViewProfile.SelfProfileActivity;
import com.melvetra.app.content.activity.payment.PaymentPlanActivity;
import com.melvetra.app.content.dialog.SharePrivatePhotoDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.profile.Profiles;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.RewardApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

/** Share link, unlock (quota in force), the private-photo tab with likes and the owner's profile. */
@RunWith(StubServerRunner.class)
public class PrivatePhotoTest {

    @Before
    public void resetLoader() {
        // The shared list loader keeps the last member's feed.
        ReflectionHelpers.setStaticField(DataLoader.class, "sDataLoader", null);
    }

    /** A member with Photo-VIP and one private photo; returns the e-mail. */
    public static String ownerWithPrivatePhoto(String name) throws Exception {
        String email = AppFlow.newMember(name, "female");
        // The right is set on the server record before the upload, because the server refuses
        // private uploads without it (see PhotoUploadRulesTest).
        Profiles.serverMember(email).photoVipUntil = LocalDate.now().plusDays(30);
        // The true argument asks for a private upload, the same flag PhotoUploadRulesTest passes
        // to PhotoUpload.post.
        Profiles.upload(email, true);
        return email;
    }

    /** The private-photo tab of the main screen, once its list has loaded. */
    public static PrivatePhotoListingFragment privateTab(Activity main) {
        MainContentActivity.showPrivatePhoto();
        // A one-element array holds the result, because the lambda may capture only effectively
        // final locals.
        PrivatePhotoListingFragment[] found = new PrivatePhotoListingFragment[1];
        assertTrue("no private-photo list", AppFlow.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : ((MainContentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof PrivatePhotoListingFragment && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.fragment_recycler_view);
                    // A fragment counts only once its view exists and its adapter holds at least
                    // one row, so rows() never reads a feed that has not loaded; if several
                    // fragments match, the last one wins.
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) found[0] = (PrivatePhotoListingFragment) f;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The feed's rows (the adapter class is package-private). */
    public static List<Photo> rows(PrivatePhotoListingFragment tab) {
        // ReflectionHelpers returns the adapter's own mDataset list, not a copy, so later changes
        // to the feed show up in it; the report test depends on this.
        return ReflectionHelpers.getField(((RecyclerView) tab.getView().findViewById(R.id.fragment_recycler_view)).getAdapter(), "mDataset");
    }

    public static Photo photoOf(List<Photo> rows, String ownerEmail) {
        String pkey = String.valueOf(Profiles.serverMember(ownerEmail).pkey);
        // Skips null and header rows and compares mUserPKey with the owner's pkey as a string; the
        // first match is returned.
        for (Photo p : rows) if (p != null && !p.isHeader && pkey.equals(p.mUserPKey)) return p;
        throw new AssertionError("no photo of " + ownerEmail);
    }

    /** Calls what a row's view calls on the feed's delegate, e.g. press(tab, "onLockPressed", photo). */
    static void press(PrivatePhotoListingFragment tab, String what, Photo photo, Integer position) {
        Object delegate = ReflectionHelpers.getField(((RecyclerView) tab.getView().findViewById(R.id.fragment_recycler_view)).getAdapter(), "mDelegate");
        // A null position selects the one-argument delegate method, and any other value selects
        // the (Photo, int) method; reflection finds the method by name and parameter types, so
        // both have to match exactly.
        if (position == null) ReflectionHelpers.callInstanceMethod(delegate, what, ReflectionHelpers.ClassParameter.from(Photo.class, photo));
        else ReflectionHelpers.callInstanceMethod(delegate, what, ReflectionHelpers.ClassParameter.from(Photo.class, photo),
                ReflectionHelpers.ClassParameter.from(int.class, position));
    }

    @Test
    public void unlocksWithQuotaLikesAndOpensTheOwner() throws Exception {
        String her = ownerWithPrivatePhoto("Tia");
        String me = AppFlow.newMember("Uwe", "male");
        // The promo code is built from the owner's pkey; its reply is not checked here, and the
        // quota of 2 asserted below covers it.
        AppFlow.api("/api/Manage/UpdatePromoCode", Profiles.token(me), "promoCode", "MV" + Profiles.serverMember(her).pkey);   // 2 unlocks
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        PrivatePhotoListingFragment tab = privateTab(main);
        List<Photo> rows = rows(tab);
        Photo locked = photoOf(rows, her);
        assertTrue(locked.mIsHide);
        assertEquals(2, AppGlobal.unlockQuotaLeft);

        // Pressing the main photo of a locked row asks for confirmation of an unlock, which the
        // next click accepts.
        press(tab, "onMainPhotoPressed", locked, rows.indexOf(locked));
        AppFlow.click(main.getString(R.string.general_confirm));
        int mePkey = Profiles.serverMember(me).pkey;
        // Polls this same Photo object, so the test expects the app to update the row in place.
        assertTrue(AppFlow.waitFor(() -> !locked.mIsHide));
        // Two unlocks were granted and one has been spent, so the server's count and AppGlobal
        // both drop from 2 to 1.
        assertEquals(1, RewardApi.of(StubServerRunner.server()).unlockQuota(mePkey));
        assertEquals(1, AppGlobal.unlockQuotaLeft);
        assertTrue(locked.mPhotoURL.endsWith("_s1.jpg"));

        // From the feed: the unlocked photo's "dating now" caption takes the tap.
        RecyclerView list = tab.getView().findViewById(R.id.fragment_recycler_view);
        int at = rows.indexOf(locked);
        // The holder must be bound and its dating-now area shown, and that happens only after the
        // unlocked row has been redrawn.
        assertTrue(AppFlow.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null
                && list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.rlDatingNow).isShown()));
        AppFlow.scrollAndTap(list, list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tvDatingNow));
        // The invite is confirmed from the stub server's request log, which records the POST with
        // a 200 reply.
        assertTrue(AppFlow.waitFor(() -> StubServerRunner.server().log().contains("POST /api/dating/invite -> 200")));
        AppFlow.clickButton(main.getString(R.string.general_confirm));

        press(tab, "onLikePressed", locked, rows.indexOf(locked));
        // The like is read back from the server for this photo's key and must reach 1.
        assertTrue(AppFlow.waitFor(() -> Profiles.photoLikes(her, locked.mPkey) == 1));

        press(tab, "onMemberPhotoPressed", locked, null);
        Intent profile = AppFlow.nextStarted(main);
        assertEquals(MemberProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Profiles.serverMember(her).randomKey, profile.getStringExtra("randomKey"));
    }

    @Test
    public void reportingAPhotoTakesOnlyThatPhotoOffTheFeed() throws Exception {
        String tia = ownerWithPrivatePhoto("Tia");
        String uma = ownerWithPrivatePhoto("Uma");
        Activity main = AppFlow.startSignedIn(AppFlow.newMember("Vic", "male"), MainContentActivity.class);
        PrivatePhotoListingFragment tab = privateTab(main);
        List<Photo> rows = rows(tab);
        Photo a = photoOf(rows, tia), b = photoOf(rows, uma);
        // The photo higher in the feed, so that another row follows it.
        Photo reported = rows.indexOf(a) < rows.indexOf(b) ? a : b, next = reported == a ? b : a;
        int before = rows.size();

        press(tab, "onReportPressed", reported, null);
        Chats.pickReason(main, "Spam or advertising");
        // Polls the live list from rows(), which shrinks when the feed drops the row.
        assertTrue(AppFlow.waitFor(() -> !rows.contains(reported)));
        // Exactly one row is gone, so a feed of 6 rows before must now have 5.
        assertEquals(before - 1, rows.size());
        assertTrue(rows.contains(next));
    }

    @Test
    public void noUnlocksLeftOpensTheVipPlans() throws Exception {
        String her = ownerWithPrivatePhoto("Vea");
        String me = AppFlow.newMember("Wim", "male");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        PrivatePhotoListingFragment tab = privateTab(main);
        Photo locked = photoOf(rows(tab), her);
        // This viewer used no promo code and so has no unlocks.
        assertEquals(0, AppGlobal.unlockQuotaLeft);
        press(tab, "onLockPressed", locked, null);

        Intent plans = AppFlow.nextStarted(main);
        assertEquals(PaymentPlanActivity.class.getName(), plans.getComponent().getClassName());
        // The lock path sends comeFrom 13, while the share and private-upload paths send 17.
        assertEquals(13, plans.getIntExtra("comeFrom", 0));
        // The server keeps the quota too.
        JSONObject refused = AppFlow.api("/api/Photo/UnlockPrivatePhoto", Profiles.token(me), "photoPkey", locked.mPkey)
                .getJSONObject("resultDict");
        assertEquals("0", refused.getString("result"));
        assertEquals(1, refused.getInt("redirectActionType"));
        // The photo is still marked hidden for this viewer on the server.
        assertTrue(AppFlow.api("/api/Photo/Get", Profiles.token(me), "photoKey", locked.mPkey).getJSONObject("resultDict")
                .getJSONArray("photoData").getJSONObject(0).getBoolean("isHide"));
    }

    /** Taps "share" in the header of my profile's photo grid. */
    private static void tapShare(SelfProfileActivity self) {
        Profiles.showTab(self, 1);
        // Cell 0 is the grid's header, which holds the share button; tab 1 has to be shown first
        // for the cell to exist.
        Profiles.scrollAndTap(self, Profiles.photoCell(self, 0).findViewById(R.id.btnSharePrivatePhoto));
    }

    @Test
    public void sharesMyPrivatePhotoLink() throws Exception {
        String plain = AppFlow.newMember("Xia", "female");
        SelfProfileActivity self = Profiles.openSelfProfile(plain);
        tapShare(self);
        // A member who has neither the right nor a private photo is sent to the payment plans
        // instead of the share dialog.
        Intent plans = AppFlow.nextStarted(self);
        assertEquals(PaymentPlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(17, plans.getIntExtra("comeFrom", 0));

        String owner = ownerWithPrivatePhoto("Yui");
        SelfProfileActivity mine = Profiles.openSelfProfile(owner);
        tapShare(mine);
        Intent share = AppFlow.nextStarted(mine);
        assertEquals(SharePrivatePhotoDialog.class.getName(), share.getComponent().getClassName());
        String url = share.getStringExtra("url");
        // The URL is the failure message, so a wrong link shows up in the report.
        assertTrue(url, url.contains("/photo/private?code="));
        SharePrivatePhotoDialog dialog = (SharePrivatePhotoDialog) AppFlow.start(share);
        AppFlow.tap(dialog.findViewById(R.id.btnCopy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(url.isEmpty());
        // A tap on the link opens the share sheet with it; Close leaves.
        AppFlow.tap(dialog.findViewById(R.id.tvShareLink));
        Intent chooser = shadowOf(dialog).getNextStartedActivity();
        // The share sheet is a chooser intent that wraps the send intent in EXTRA_INTENT, and the
        // link travels as that inner intent's EXTRA_TEXT.
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        AppFlow.tap(dialog.findViewById(R.id.btnClose));
        assertTrue(dialog.isFinishing());
    }
}
