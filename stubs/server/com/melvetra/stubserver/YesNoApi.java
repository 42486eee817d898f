/*
 * Part of the stand-in server (see StubServer). Yes/no matching (api.md 6.6 and 3.3): the card
 * listing, single and batched likes/passes, the daily like limit for members without VIP, the
 * photo-first rule, matches (a like both ways) and the matched-member list. A like sends the
 * liker's automatic greeting when it is set to (ChatApi.greetOnLike).
 */
package com.melvetra.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class YesNoApi {
    static final int PAGE_SIZE = 20;
    /** Matched members a member without VIP sees unblurred; the rest are blurred. */
    static final int FREE_MATCHES_SHOWN = 3;
    /** Popup types of api.md 1.6: 3 upload a photo first, 10 daily limit with a become-VIP button, 14 the quota popup of a dialog. */
    static final int POPUP_UPLOAD_PHOTO = 3, POPUP_DAILY_LIMIT = 10, POPUP_QUOTA = 14;

    private final StubServer server;
    private final Store store;
    /** Likes a member without VIP may give a day. */
    private int dailyYesLimit = 20;
    /** from pkey -> (to pkey -> yes?), in click order. */
    private final Map<Integer, Map<Integer, Boolean>> clicks = new HashMap<>();
    /** member pkey -> {epoch day, yes clicks that day}. */
    private final Map<Integer, long[]> yesToday = new HashMap<>();
    /** member pkey -> (matched pkey -> read by the member?), oldest match first. */
    private final Map<Integer, Map<Integer, Boolean>> matches = new HashMap<>();
    /** member pkey -> listing type (0 grid, 1 cards, as YesNoSelectFragment sends them). */
    private final Map<Integer, Integer> listingTypes = new HashMap<>();

    YesNoApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/YesNo/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/YesNo/Click", StubServer.Auth.REQUIRED, this::click);
        server.route("/api/YesNo/ClickList", StubServer.Auth.REQUIRED, this::clickList);
        server.route("/api/YesNo/CheckRight", StubServer.Auth.REQUIRED, this::checkRight);
        server.route("/api/YesNo/GetUnreadMatchedUserList", StubServer.Auth.REQUIRED, this::unreadMatched);
        server.route("/api/YesNo/GetUnreadCount", StubServer.Auth.REQUIRED, this::unreadCount);
        server.route("/api/YesNo/SaveListingType", StubServer.Auth.REQUIRED, this::saveListingType);
        server.route("/api/YesNo/GetMatchedUserList", StubServer.Auth.REQUIRED, this::matchedList);
    }

    // ---- test hooks ----

    public void setDailyYesLimit(int limit) {
        dailyYesLimit = limit;
    }

    /** Whether the member gave a like (true), a pass (false) or nothing (null) to the other. */
    public Boolean clickOf(int fromPkey, int toPkey) {
        return clicks.getOrDefault(fromPkey, Map.of()).get(toPkey);
    }

    public boolean isMatch(int a, int b) {
        return matches.getOrDefault(a, Map.of()).containsKey(b);
    }

    /** The saved listing type, or -1. */
    public int listingTypeOf(int pkey) {
        return listingTypes.getOrDefault(pkey, -1);
    }

    // ---- rules ----

    private int yesCountToday(Member m) {
        long[] v = yesToday.get(m.pkey);
        return v == null || v[0] != LocalDate.now().toEpochDay() ? 0 : (int) v[1];
    }

    private boolean hasPhoto(Member m) {
        return store.photo(m.mainPhotoId) != null;
    }

    private Member target(String key) {
        Member m;
        try {
            m = store.member(Integer.parseInt(key.trim()));
        } catch (NumberFormatException e) {
            m = null;
        }
        if (m == null) throw new ApiException("This member does not exist.");
        return m;
    }

    /**
     * Refuses the clicks (result "0") unless they may all be given: a photo first, and for members
     * without VIP no more likes today than the limit.
     */
    private Map<String, Object> refusal(Member me, List<Member> targets, List<Boolean> yes) {
        for (Member t : targets) {
            if (t == me) return fail("You cannot like or pass yourself.");
            if (!t.accActive) return fail("This member has suspended the account.");
        }
        if (!hasPhoto(me)) return fail("Please upload a photo first.", "showPopUpType", POPUP_UPLOAD_PHOTO);
        int likes = 0;
        for (Boolean b : yes) if (b) likes++;
        if (likes > 0 && !me.isVip() && yesCountToday(me) + likes > dailyYesLimit) {
            // The likes ran out since the app's last CheckRight: the quota popup (PurchaseQuotaPopup) offers VIP.
            String used = "You have used today's " + dailyYesLimit + " likes";
            return fail(used + ".", "showPopUpType", POPUP_QUOTA, "redirectActionType", 1, "dialog", Json.obj("title", used,
                    "desc", "Become VIP to like without a daily limit.",
                    "actions", Json.arr(Json.obj("title", "Become VIP", "desc", "Unlimited likes", "redirectActionType", 1))));
        }
        return null;
    }

    /** Records one click; a like answering the other's like makes a match, returned (else null). */
    private Member record(Member me, Member t, boolean yes) {
        clicks.computeIfAbsent(me.pkey, k -> new LinkedHashMap<>()).put(t.pkey, yes);
        if (!yes) return null;
        long day = LocalDate.now().toEpochDay();
        yesToday.put(me.pkey, new long[] {day, yesCountToday(me) + 1});
        server.chat().greetOnLike(me, t);
        if (!Boolean.TRUE.equals(clicks.getOrDefault(t.pkey, Map.of()).get(me.pkey))) return null;
        if (isMatch(me.pkey, t.pkey)) return null;
        matches.computeIfAbsent(me.pkey, k -> new LinkedHashMap<>()).put(t.pkey, false);
        matches.computeIfAbsent(t.pkey, k -> new LinkedHashMap<>()).put(me.pkey, false);
        server.log("Match: members " + me.pkey + " and " + t.pkey);
        return t;
    }

    private List<Member> unreadMatches(Member me) {
        List<Member> list = new ArrayList<>();
        matches.getOrDefault(me.pkey, Map.of()).forEach((pkey, read) -> {
            Member m = store.member(pkey);
            if (!read && m != null && m.accActive) list.add(m);
        });
        return list;
    }

    /** Whether the member may write to each of them, by the chat right of /api/Chat/Add. */
    private boolean mayWrite(Member me, List<Member> members) {
        return members.stream().allMatch(m -> server.chat().canChat(me, m));
    }

    private List<Object> views(List<Member> members, Member viewer) {
        List<Object> list = new ArrayList<>();
        for (Member m : members) list.add(server.views().member(m, viewer));
        return list;
    }

    /** The reply of a click: the matches this click made, with the member's unread matches. */
    private Map<String, Object> clickReply(Member me, List<Member> newMatches) {
        List<Member> unread = unreadMatches(me);
        return ok("isChat", false, "showPopUpType", 0,
                "unreadNumber", newMatches.isEmpty() ? 0 : unread.size(),
                "unreadUserList", views(newMatches, me),
                "isUnreadListMember", mayWrite(me, newMatches));
    }

    // ---- endpoints ----

    /** firstShowTime, page, search criteria: members not clicked yet, PAGE_SIZE a page. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        SearchApi.Criteria criteria = SearchApi.Criteria.of(c);
        Map<Integer, Boolean> mine = clicks.getOrDefault(me.pkey, Map.of());
        List<Member> all = new ArrayList<>();
        for (Member m : store.members.values()) {
            if (SearchApi.candidate(me, m) && !mine.containsKey(m.pkey) && criteria.matches(m)) all.add(m);
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        List<Object> list = new ArrayList<>();
        for (Member m : all.subList(from, to)) {
            Map<String, Object> j = server.views().member(m, me);
            j.put("yesNoLongText", m.info);
            j.put("isBlur", false);
            list.add(j);
        }
        String firstShowTime = c.str("firstShowTime").isEmpty()
                ? java.time.LocalDateTime.now().format(Views.DATE_TIME) : c.str("firstShowTime");
        return ok("memberDatas", list, "datingData", new ArrayList<>(), "yesnoSearchFrequency", 0, "listingTip", "",
                "showEditFilterButton", true, "firstShowTime", firstShowTime, "lastPage", to >= all.size());
    }

    /** userKey, isYes, isFrom. */
    private Map<String, Object> click(Call c) {
        Member me = c.requireMember();
        Member t = target(c.required("userKey", "a member"));
        boolean yes = c.bool("isYes", false);
        Map<String, Object> refused = refusal(me, List.of(t), List.of(yes));
        if (refused != null) return refused;
        List<Member> made = new ArrayList<>();
        Member m = record(me, t, yes);
        if (m != null) made.add(m);
        return clickReply(me, made);
    }

    /** userKeys "a,b,..." and results "true,false,..." pair up by position. */
    private Map<String, Object> clickList(Call c) {
        Member me = c.requireMember();
        String[] keys = c.required("userKeys", "the members").split(",");
        String[] results = c.required("results", "the results").split(",");
        if (keys.length != results.length) return fail("userKeys and results differ in length.");
        List<Member> targets = new ArrayList<>();
        List<Boolean> yes = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            targets.add(target(keys[i]));
            Boolean b = Call.parseBool(results[i].trim());
            if (b == null) return fail("results must be true or false.");
            yes.add(b);
        }
        Map<String, Object> refused = refusal(me, targets, yes);
        if (refused != null) return refused;
        List<Member> made = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            Member m = record(me, targets.get(i), yes.get(i));
            if (m != null) made.add(m);
        }
        server.log("Yes/no batch of " + targets.size() + " from member " + me.pkey);
        return clickReply(me, made);
    }

    private Map<String, Object> checkRight(Call c) {
        Member me = c.requireMember();
        boolean vip = me.isVip();
        int photoPopup = hasPhoto(me) ? 0 : POPUP_UPLOAD_PHOTO;
        return ok("numAlreadyClickToday", yesCountToday(me),
                "maxDailyLimitClickForNonVIP", vip ? -1 : dailyYesLimit,
                "becomeVIPToUseUnlimitedYesNo", vip ? "" : "Become VIP to like without a daily limit.",
                "showPopUpType", vip ? 0 : POPUP_DAILY_LIMIT,
                "clickYesPopUpType", photoPopup, "clickNoPopUpType", photoPopup);
    }

    private Map<String, Object> unreadMatched(Call c) {
        Member me = c.requireMember();
        List<Member> unread = unreadMatches(me);
        return ok("unreadNumber", unread.size(), "unreadUserList", views(unread, me), "isUnreadListMember", mayWrite(me, unread));
    }

    private Map<String, Object> unreadCount(Call c) {
        Member me = c.requireMember();
        int likeMe = 0;
        for (Map.Entry<Integer, Map<Integer, Boolean>> e : clicks.entrySet()) {
            if (Boolean.TRUE.equals(e.getValue().get(me.pkey))
                    && !clicks.getOrDefault(me.pkey, Map.of()).containsKey(e.getKey())) likeMe++;
        }
        int unread = unreadMatches(me).size();
        return ok("numNewInteractions", likeMe + unread, "numUnreadChats", 0, "numUnreadLikeMe", likeMe,
                "numUnreadMatched", unread);
    }

    /** listingType: 0 grid, 1 cards. */
    private Map<String, Object> saveListingType(Call c) {
        Member me = c.requireMember();
        int type = c.integer("listingType", -1);
        if (type != 0 && type != 1) return fail("listingType must be 0 or 1.");
        listingTypes.put(me.pkey, type);
        return ok();
    }

    /**
     * The member's matches, newest first, PAGE_SIZE a page; listing them marks them read. Without
     * VIP only the first FREE_MATCHES_SHOWN are unblurred.
     */
    private Map<String, Object> matchedList(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        Map<Integer, Boolean> mine = matches.getOrDefault(me.pkey, new LinkedHashMap<>());
        List<Integer> keys = new ArrayList<>(mine.keySet());
        java.util.Collections.reverse(keys);
        keys.removeIf(k -> store.member(k) == null || !store.member(k).accActive);
        int from = Math.min(keys.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(keys.size(), from + PAGE_SIZE);
        List<Object> list = new ArrayList<>();
        boolean blurred = false;
        for (int i = from; i < to; i++) {
            Member m = store.member(keys.get(i));
            Map<String, Object> j = server.views().member(m, me);
            boolean blur = !me.isVip() && i >= FREE_MATCHES_SHOWN;
            blurred |= blur;
            j.put("isBlur", blur);
            j.put("isRead", mine.get(m.pkey));
            list.add(j);
            if (!blur) mine.put(m.pkey, true);
        }
        return ok("memberDatas", list, "firstShowTime", "", "lastPage", to >= keys.size(),
                "isEmptyMemberList", keys.isEmpty(),
                "message", blurred ? "Become VIP to see all your matches." : "");
    }
}
