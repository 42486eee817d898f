/*
 * Part of the stand-in server (see StubServer). Browse records, "who viewed my profile" (api.md
 * 3.4): a record is kept when a member opens another's profile (/api/Member/GetProfile). Members
 * without VIP see the first FREE_RECORDS_SHOWN visitors; the rest are blurred and the list is
 * locked behind the VIP offer.
 */
package com.melvetra.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melvetra.stubserver.StubServer.ok;

public final class BrowseRecordApi {
    static final int PAGE_SIZE = 30;
    static final int FREE_RECORDS_SHOWN = 3;
    private static final Pattern PKEY = Pattern.compile("\\d+");

    private final StubServer server;
    private final Store store;
    /** Newest first; one record per viewer and profile. */
    private final List<Record> records = new ArrayList<>();

    private static final class Record {
        final int viewer, owner;
        boolean unread = true;
        Record(int viewer, int owner) {
            this.viewer = viewer;
            this.owner = owner;
        }
    }

    BrowseRecordApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/BrowseRecord/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/BrowseRecord/GetUnreadCount", StubServer.Auth.REQUIRED, this::unreadCount);
        server.route("/api/BrowseRecord/UpdateReadFlag", StubServer.Auth.REQUIRED, this::updateReadFlag);
        server.route("/api/Member/NoBrowseRecordListing", StubServer.Auth.REQUIRED, this::noBrowseRecordListing);
    }

    /** Called when viewer opens owner's profile. */
    void viewed(Member viewer, Member owner) {
        if (viewer == null || viewer == owner) return;
        records.removeIf(r -> r.viewer == viewer.pkey && r.owner == owner.pkey);
        records.add(0, new Record(viewer.pkey, owner.pkey));
    }

    /** Whether the owner's record of the viewer is still unread (null: no record). Test hook. */
    public Boolean isUnread(int ownerPkey, int viewerPkey) {
        for (Record r : records) if (r.owner == ownerPkey && r.viewer == viewerPkey) return r.unread;
        return null;
    }

    private List<Record> recordsOf(Member me) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            Member v = store.member(r.viewer);
            if (r.owner == me.pkey && v != null && v.accActive) list.add(r);
        }
        return list;
    }

    /** firstShowTime, page, actionType (0 the list, 1 the side menu's preview). */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        c.integer("actionType", 0);
        List<Record> mine = recordsOf(me);
        int from = Math.min(mine.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(mine.size(), from + PAGE_SIZE);
        List<Object> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Record r = mine.get(i);
            Map<String, Object> j = server.views().member(store.member(r.viewer), me);
            boolean blur = !me.isVip() && i >= FREE_RECORDS_SHOWN;
            j.put("isUnreadRecord", r.unread);
            j.put("isBlur", blur);
            j.put("redirectActionType", blur ? 1 : 0);
            list.add(j);
        }
        boolean restricted = !me.isVip() && mine.size() > FREE_RECORDS_SHOWN;
        Map<String, Object> reply = ok("memberDatas", list, "total", String.valueOf(mine.size()), "firstShowTime", "",
                "lastPage", to >= mine.size(), "isEmptyMemberList", mine.isEmpty(), "restrictedView", restricted,
                "message", mine.isEmpty() ? "Nobody has viewed your profile yet." : "");
        if (restricted) {
            StubServer.resultDict(reply).put("restrictedViewData", Json.obj("icon", "",
                    "text", "Become VIP to see everyone who viewed your profile.", "redirectActionType", 1));
        }
        return reply;
    }

    private Map<String, Object> unreadCount(Call c) {
        Member me = c.requireMember();
        int n = 0;
        for (Record r : recordsOf(me)) if (r.unread) n++;
        return ok("totalUnreadCount", n);
    }

    /** pkey: the visitors' keys, e.g. "{'pkey':'1001'},{'pkey':'1002'}" or "1001,1002". */
    private Map<String, Object> updateReadFlag(Call c) {
        Member me = c.requireMember();
        Matcher m = PKEY.matcher(c.required("pkey", "the records"));
        int n = 0;
        while (m.find()) {
            int viewer = Integer.parseInt(m.group());
            for (Record r : records) {
                if (r.owner == me.pkey && r.viewer == viewer && r.unread) {
                    r.unread = false;
                    n++;
                }
            }
        }
        return ok("message", n + " records read.");
    }

    /** The empty state of the list: a message and some members the member may visit. */
    private Map<String, Object> noBrowseRecordListing(Call c) {
        Member me = c.requireMember();
        List<Object> some = new ArrayList<>();
        for (Member m : store.members.values()) {
            if (some.size() < 6 && SearchApi.candidate(me, m)) some.add(server.views().member(m, me));
        }
        return ok("memberDatas", some, "message", "Nobody has viewed your profile yet. Visit others to be seen.",
                "total", String.valueOf(some.size()), "lastPage", true);
    }
}
