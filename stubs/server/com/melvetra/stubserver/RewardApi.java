/*
 * Part of the stand-in server (see StubServer). Promo codes and rewards: entering a promo or
 * referral code (/api/Manage/UpdatePromoCode, GetLastPromoCode), the unlock-quota reward popup
 * (/api/Photo/ShowUnlockPhotoPopup), and the free-VIP claims for a store review
 * (/api/AppStoreComment/*, /api/GiveScore/*), proposed in api.md 6.12 and 6.13.
 *
 * Rewards are unlock quotas for private photos, decided here from what the server holds: another
 * member's share code ("MV" + member pkey). Using a friend's code rewards both members; the friend
 * learns of it in the unlock popup at the next start. A review claim (the name a review was
 * written under) is only recorded for checking: it grants nothing by itself.
 */
package com.melvetra.stubserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class RewardApi {
    static final String SHARE_CODE_PREFIX = "MV";
    static final int REFERRAL_UNLOCKS = 2;
    static final String REVIEW_TITLE = "Free VIP for your review";
    private static final Map<StubServer, RewardApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer server;
    private final Store store;
    /** Member pkey -> private-photo unlocks left. */
    private final Map<Integer, Integer> unlockQuota = new ConcurrentHashMap<>();
    /** Member pkey -> unlocks earned through referrals and not yet announced, and who brought the last one. */
    private final Map<Integer, Integer> unannouncedUnlocks = new HashMap<>();
    private final Map<Integer, Integer> lastReferred = new HashMap<>();
    /** Member pkey -> the name a store review was claimed under (waiting to be checked). */
    private final Map<Integer, String> reviewClaims = new ConcurrentHashMap<>();

    RewardApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/Manage/UpdatePromoCode", StubServer.Auth.REQUIRED, this::updatePromoCode);
        server.route("/api/Manage/GetLastPromoCode", StubServer.Auth.REQUIRED, this::lastPromoCode);
        server.route("/api/Photo/ShowUnlockPhotoPopup", StubServer.Auth.REQUIRED, this::showUnlockPhotoPopup);
        server.route("/api/AppStoreComment/GetContent", StubServer.Auth.REQUIRED, this::storeCommentContent);
        server.route("/api/AppStoreComment/Add", StubServer.Auth.REQUIRED, this::addStoreComment);
        server.route("/api/GiveScore/GetCodeOrCM", StubServer.Auth.REQUIRED, this::codeOrCm);
        server.route("/api/GiveScore/SaveGoogleUserName", StubServer.Auth.REQUIRED, this::saveGoogleUserName);
    }

    /** The reward area of a running server (tests reach it through StubServerRunner.server()). */
    public static RewardApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** Private-photo unlocks the member has left. */
    public int unlockQuota(int memberPkey) {
        return unlockQuota.getOrDefault(memberPkey, 0);
    }

    /** The name the member claimed a store review under, or null. */
    public String reviewClaim(int memberPkey) {
        return reviewClaims.get(memberPkey);
    }

    /** Spends one unlock; false when none is left (for the private-photo area). */
    boolean useUnlock(Member m) {
        int left = unlockQuota(m.pkey);
        if (left <= 0) return false;
        unlockQuota.put(m.pkey, left - 1);
        return true;
    }

    static String shareCode(Member m) {
        return SHARE_CODE_PREFIX + m.pkey;
    }

    private Member memberByShareCode(String code) {
        String c = code.toUpperCase(Locale.ROOT);
        if (!c.startsWith(SHARE_CODE_PREFIX)) return null;
        try {
            return store.member(Integer.parseInt(c.substring(SHARE_CODE_PREFIX.length())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- promo codes

    private Map<String, Object> updatePromoCode(Call c) {
        Member me = c.requireMember();
        String code = c.required("promoCode", "a promo code");
        if (!me.promoCode.isEmpty()) return fail("You have already used the promo code " + me.promoCode + ".");
        Member friend = memberByShareCode(code);
        if (friend == null || !friend.accActive) return fail("This promo code is not valid.");
        if (friend == me) return fail("This is your own code. Share it with your friends instead.");

        me.promoCode = code.toUpperCase(Locale.ROOT);
        unlockQuota.merge(me.pkey, REFERRAL_UNLOCKS, Integer::sum);
        unlockQuota.merge(friend.pkey, REFERRAL_UNLOCKS, Integer::sum);
        unannouncedUnlocks.merge(friend.pkey, REFERRAL_UNLOCKS, Integer::sum);
        lastReferred.put(friend.pkey, me.pkey);
        String photo2 = server.views().mainPhotoUrl(friend);
        server.log("Member " + me.pkey + " joined with the code of member " + friend.pkey);
        Map<String, Object> reply = ok("message", "Promo code accepted: you can unlock " + REFERRAL_UNLOCKS + " private photos for free.");
        StubServer.resultDict(reply).putAll(Json.obj(rewardPopup(unlockQuota(me.pkey), server.views().mainPhotoUrl(me), photo2,
                "You got <b>" + REFERRAL_UNLOCKS + "</b> free unlocks", "Use them on any member's private photos.")));
        return reply;
    }

    /** The UnlockPromoQuota keys (api.md 3.9) of a shown reward, as alternating key/value pairs. */
    private static Object[] rewardPopup(int quota, String photo1, String photo2, String title, String description) {
        return new Object[] {"showPopUpType", 1, "unlockQuota", quota, "unlockPopupPhoto1", photo1,
                "unlockPopupPhoto2", photo2, "title", title, "description", description};
    }

    private Map<String, Object> lastPromoCode(Call c) {
        Member me = c.requireMember();
        String own = shareCode(me);
        return ok("promoCode", me.promoCode,
                "promoCodePopupMessage", "Each friend who joins with your code gives you both "
                        + REFERRAL_UNLOCKS + " free private-photo unlocks.",
                "codeToShare", own,
                "promoCodeShareMessage", "Join me and enter my code " + own + " for free private-photo unlocks.");
    }

    /** Announces unlocks earned through referrals once; showPopUpType 0 when there is nothing new. */
    private Map<String, Object> showUnlockPhotoPopup(Call c) {
        Member me = c.requireMember();
        c.integer("comeFrom", 0);
        Integer earned = unannouncedUnlocks.remove(me.pkey);
        if (earned == null) return ok("showPopUpType", 0, "unlockQuota", unlockQuota(me.pkey));
        Member friend = store.member(lastReferred.getOrDefault(me.pkey, 0));
        return ok(rewardPopup(unlockQuota(me.pkey), server.views().mainPhotoUrl(me),
                friend == null ? "" : server.views().mainPhotoUrl(friend),
                "A friend joined with your code: <b>" + earned + "</b> free unlocks",
                "You can now unlock " + unlockQuota(me.pkey) + " private photos for free."));
    }

    // ---------------------------------------------------------------- store review claims

    private Map<String, Object> storeCommentContent(Call c) {
        c.requireMember();
        String storeUrl = "https://play.google.com/store/apps/details?id=com.yuemeapp.android";
        return ok("title", REVIEW_TITLE,
                "icon", "",
                "header1", "Write a review and get 7 days of VIP",
                "header2", "Follow the <b>three steps</b> below.",
                "header3", "We check every review by hand.",
                "emailSubject", "My store review",
                "rows", Json.arr(
                        Json.obj("header", "<b>Step 1</b>: rate us in the store", "title", "Step 1", "buttonText", "Open the store", "url", storeUrl),
                        Json.obj("header", "<b>Step 2</b>: tell us the name you wrote it under", "title", "Step 2", "buttonText", "Send", "url", ""),
                        Json.obj("header", "<b>Step 3</b>: questions? Write to us", "title", "Step 3", "buttonText", "", "url", "")));
    }

    /** Records the claim; VIP is only added once staff found the review, never from the name alone. */
    private Map<String, Object> addStoreComment(Call c) {
        Member me = c.requireMember();
        String name = c.required("name", "the name your review was written under");
        reviewClaims.put(me.pkey, name);
        server.log("Store review claimed by member " + me.pkey + " under the name " + name);
        return ok("message", "Thank you! We will look for the review by " + name
                + " and add your free VIP once we have found it.");
    }

    private Map<String, Object> codeOrCm(Call c) {
        Member me = c.requireMember();
        return ok("code", shareCode(me), "cm", "", "cmPkey", "");
    }

    private Map<String, Object> saveGoogleUserName(Call c) {
        Member me = c.requireMember();
        String name = c.required("googleUserName", "your Google Play name");
        reviewClaims.put(me.pkey, name);
        server.log("Store rating claimed by member " + me.pkey + " under the name " + name
                + " (code " + c.str("promoCode") + ")");
        return ok("message", "Thank you! We will check your rating.");
    }
}
