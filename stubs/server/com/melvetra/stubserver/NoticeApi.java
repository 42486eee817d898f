/*
 * Part of the stand-in for the app's REST server (see StubServer). The notice centre of api.md
 * 3.5: one notice per like on a member's post or photo, kept per member with a read flag;
 * /api/Blog/NoticeListing, /api/Blog/GetUnreadCount, /api/BlogLike/UpdateReadFlag and
 * /api/PhotoLike/UpdateReadFlag. Likes on posts (BlogApi) and on photos add notices through add().
 */
package com.melvetra.stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class NoticeApi {
    public static final String KIND_BLOG = "blog", KIND_PHOTO = "photo";
    static final int PAGE_SIZE = 20;
    private static final Map<StubServer, NoticeApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    /** One entry of the client's pseudo-JSON list [{'pkey':'a'},{'pkey':'b'}]. */
    private static final Pattern PKEY_ENTRY = Pattern.compile("\\{\\s*'pkey'\\s*:\\s*'([^']*)'\\s*}");

    /** A like on the owner's post (kind blog) or photo (kind photo); likeKey is the like record. */
    static final class Notice {
        final int pkey, ownerPkey, fromPkey, itemPkey;
        final String kind, likeKey;
        final LocalDateTime createdAt = LocalDateTime.now();
        boolean read;

        Notice(int pkey, int ownerPkey, int fromPkey, String kind, int itemPkey, String likeKey) {
            this.pkey = pkey;
            this.ownerPkey = ownerPkey;
            this.fromPkey = fromPkey;
            this.kind = kind;
            this.itemPkey = itemPkey;
            this.likeKey = likeKey;
        }
    }

    private final StubServer server;
    private final Store store;
    private final List<Notice> notices = new ArrayList<>();
    private int nextPkey = 90001;

    NoticeApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/Blog/NoticeListing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/Blog/GetUnreadCount", StubServer.Auth.REQUIRED, this::unreadCount);
        server.route("/api/BlogLike/UpdateReadFlag", StubServer.Auth.REQUIRED, c -> updateReadFlag(c, KIND_BLOG));
        server.route("/api/PhotoLike/UpdateReadFlag", StubServer.Auth.REQUIRED, c -> updateReadFlag(c, KIND_PHOTO));
    }

    /** The notice area of a running server. */
    public static NoticeApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** Records a like for the item's owner (no notice for liking one's own item). */
    public void add(int ownerPkey, int fromPkey, String kind, int itemPkey, String likeKey) {
        if (ownerPkey == fromPkey) return;
        notices.add(new Notice(nextPkey++, ownerPkey, fromPkey, kind, itemPkey, likeKey));
    }

    /** Drops the notices of a removed post or photo. */
    public void removeItem(String kind, int itemPkey) {
        notices.removeIf(n -> n.kind.equals(kind) && n.itemPkey == itemPkey);
    }

    /** Whether the owner has read the notice of this like (true when there is none). */
    public boolean isRead(String kind, String likeKey) {
        for (Notice n : notices) if (n.kind.equals(kind) && n.likeKey.equals(likeKey)) return n.read;
        return true;
    }

    public int unreadCount(int ownerPkey) {
        Member me = store.member(ownerPkey);
        int count = 0;
        for (Notice n : notices) if (shown(n, me) && !n.read) count++;
        return count;
    }

    /** Whether the notice is on the member's list: theirs, from an active member they have not blocked. */
    private boolean shown(Notice n, Member me) {
        Member from = store.member(n.fromPkey);
        return n.ownerPkey == me.pkey && from != null && from.accActive && !me.blocked.contains(from.pkey);
    }

    /** Newest first; page 2+ only holds notices made before firstShowTime of page 1. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        LocalDateTime until = BlogApi.parseTime(c.str("firstShowTime"), page);
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) if (shown(n, me) && !n.createdAt.isAfter(until)) mine.add(n);
        Collections.reverse(mine);
        int from = (page - 1) * PAGE_SIZE;
        List<Object> list = new ArrayList<>();
        for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) list.add(view(mine.get(i), me));
        return ok("blogNoticeDatas", list, "firstShowTime", until.format(Views.DATE_TIME),
                "lastPage", from + PAGE_SIZE >= mine.size());
    }

    private Map<String, Object> view(Notice n, Member me) {
        Member from = store.member(n.fromPkey);
        String image = "";
        if (n.kind.equals(KIND_PHOTO)) {
            Photo p = store.photo(n.itemPkey);
            if (p != null) image = server.views().photoUrl(p);
        } else {
            image = BlogApi.of(server).imageUrl(n.itemPkey);
        }
        String what = n.kind.equals(KIND_PHOTO) ? "photo" : "post";
        return Json.obj(
                "pkey", String.valueOf(n.pkey),
                "readflag", n.read,
                "description", from.name + " likes your " + what + ".",
                "createdDate", n.createdAt.format(Views.DATE_TIME),
                "userPkey", String.valueOf(from.pkey),
                "notice", "",
                "image", image,
                "type", n.kind,
                "blur", false,
                "photoPkey", n.kind.equals(KIND_PHOTO) ? String.valueOf(n.itemPkey) : "",
                "blogPkey", n.kind.equals(KIND_BLOG) ? String.valueOf(n.itemPkey) : "",
                "name", from.name,
                "gender", from.gender,
                "age", from.age() < 0 ? "" : String.valueOf(from.age()),
                "photo", server.views().mainPhotoUrl(from),
                "randomKey", from.randomKey);
    }

    private Map<String, Object> unreadCount(Call c) {
        return ok("totalUnreadNoticeCount", unreadCount(c.requireMember().pkey));
    }

    /** pkey: [{'pkey':'<like key>'},...]; marks the caller's notices of those likes read. */
    private Map<String, Object> updateReadFlag(Call c, String kind) {
        Member me = c.requireMember();
        String raw = c.required("pkey", "the likes to mark read");
        List<String> keys = new ArrayList<>();
        Matcher m = PKEY_ENTRY.matcher(raw);
        while (m.find()) keys.add(m.group(1).trim());
        if (keys.isEmpty()) return fail("pkey must be a list like [{'pkey':'1'}].");
        int marked = 0;
        for (Notice n : notices) {
            if (n.ownerPkey == me.pkey && n.kind.equals(kind) && keys.contains(n.likeKey) && !n.read) {
                n.read = true;
                marked++;
            }
        }
        server.log("Member " + me.pkey + " read " + marked + " " + kind + " like notice(s)");
        return ok();
    }
}
