/*
 * Part of the stand-in server (see StubServer). Chat (api.md 3.2 and 6.7-6.9): messages stored per
 * conversation with read flags and unread counts, the conversation lists (all / dating), the
 * system conversation (member key "0"), photos and stickers in chat, sticker packs bought with
 * coins (/api/Point/Purchase), super messages, removing a conversation, contact requests
 * (/api/ContactInfo/RequestContact) and the automatic greeting (/api/UserBCChat/*). Blocks are
 * the ones ProfileApi keeps (Member.blocked): a member never gets messages from those they blocked.
 *
 * Rights, decided from what the server holds: a member may write to another when they have VIP,
 * when the other has written to them first, or when the two matched in yes/no. Greeting suggested
 * members from an empty inbox (a first message into a conversation with no record) is open to
 * everybody, and so is the greeting a like sends (usedByYesNo). A message whose sender has lost
 * the right since shows as not sent to the sender and locked to the recipient. Photos in chat also
 * need a verified phone. A super message costs SUPER_MSG_COINS.
 * Messages that other areas deliver (DatingApi.chatPosts) are taken into the conversations.
 */
package com.melvetra.stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class ChatApi {
    static final int PAGE_SIZE = 20, MESSAGE_PAGE = 20, SUGGESTIONS = 9, MAX_TEXT = 1000;
    static final int SUPER_MSG_COINS = 10;
    /** The system conversation's member key and name. */
    static final int ADMIN = 0;
    static final String ADMIN_NAME = "Service Team";
    static final int POPUP_COINS = 13;
    static final String[] CONTACT_TYPES = {"Line", "WhatsApp", "Telegram"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    /** One stored message. date is unique and sortable (the client pages with it). */
    static final class Msg {
        final String pkey;
        final int from, to;
        final String type, message, date;
        final boolean superMsg, byUserBC;
        final Map<String, Object> fields;   // msgFunction, needReply, datingInfo, actionURL, ...
        boolean read;
        Msg(String pkey, int from, int to, String type, String message, String date, boolean superMsg,
            boolean byUserBC, Map<String, Object> fields) {
            this.pkey = pkey; this.from = from; this.to = to; this.type = type; this.message = message;
            this.date = date; this.superMsg = superMsg; this.byUserBC = byUserBC; this.fields = fields;
        }
    }

    /** Sticker packs the server serves, relative to the repository root. */
    static final String STICKER_PACKS = "stubs/server/sticker-packs.tsv";
    /** A sticker pack: type 1 free, 2 VIP only, 3 bought with coins (price), as StickerHelper reads them. */
    record Pack(String pkey, String title, int seq, int type, int price, List<String> stickers) {}

    private final StubServer server;
    private final Store store;
    /** Copy-on-write: the test hooks read it outside the server's lock. */
    private final List<Msg> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** "<member>:<other>" -> date before which the member removed the conversation. */
    private final Map<String, String> removedBefore = new HashMap<>();
    /** sender pkey + ":" + localKey -> message pkey, so a retried Chat/Add is stored once. */
    private final Map<String, String> byLocalKey = new HashMap<>();
    /** member pkey -> super message switched on for the next send. */
    private final Set<Integer> superMsgOn = new HashSet<>();
    /** Members who asked not to be shown the super message prompts (/api/Chat/hidesupermsgprompt). */
    private final Set<Integer> superMsgPromptHidden = new HashSet<>();
    /** member pkey -> packs bought. */
    private final Map<Integer, Set<String>> boughtPacks = new HashMap<>();
    /** Uploaded chat photos: file key -> {uploader pkey, photo pkey}. */
    private final Map<String, int[]> chatPhotos = new HashMap<>();
    /** "<asker>><asked>" -> contact types asked for. */
    private final Map<String, Set<String>> contactAsked = new HashMap<>();
    /** member pkey -> greeting setting {templateKey, usedByUserBCChat, usedByYesNo}. */
    private final Map<Integer, Object[]> greetings = new HashMap<>();
    private final Set<Integer> welcomed = new HashSet<>();
    private final Map<String, Pack> packs = new LinkedHashMap<>();
    private static final Map<String, String> TEMPLATES = new LinkedHashMap<>();
    static {
        TEMPLATES.put("1", "Hi! Your profile caught my eye. How is your day going?");
        TEMPLATES.put("2", "Hello! I'd love to get to know you. What do you like to do at weekends?");
        TEMPLATES.put("3", "Hey, nice to meet you here! Coffee or tea?");
    }
    private int nextMsg = 1, nextFile = 1, absorbedDatingPosts = 0;
    private LocalDateTime lastDate = LocalDateTime.MIN;

    ChatApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        loadPacks();
        server.route("/api/Chat/MemberListing", StubServer.Auth.REQUIRED, this::memberListing);
        server.route("/api/Chat/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/Chat/LoadPreviousMsg", StubServer.Auth.REQUIRED, this::previous);
        server.route("/api/Chat/Add", StubServer.Auth.REQUIRED, this::add);
        server.route("/api/Chat/UploadPhotoWithDegree", StubServer.Auth.REQUIRED, this::uploadPhoto);
        server.route("/api/Chat/RemoveMember", StubServer.Auth.REQUIRED, this::removeMember);
        server.route("/api/Chat/GetUnreadCount", StubServer.Auth.REQUIRED, this::unreadCount);
        server.route("/api/Chat/ReadAllMsg", StubServer.Auth.REQUIRED, this::readAll);
        server.route("/api/Chat/CheckUploadPhotoRight", StubServer.Auth.REQUIRED, this::checkUploadPhotoRight);
        server.route("/api/Chat/CheckRight", StubServer.Auth.REQUIRED, this::checkRight);
        server.route("/api/Chat/UseSuperMsg", StubServer.Auth.REQUIRED, this::useSuperMsg);
        server.route("/api/Chat/ReadSuperMsg", StubServer.Auth.REQUIRED, this::readSuperMsg);
        server.route("/api/Chat/hidesupermsgprompt", StubServer.Auth.REQUIRED, c -> {
            superMsgPromptHidden.add(c.requireMember().pkey);
            return ok();
        });
        server.route("/api/Point/Purchase", StubServer.Auth.REQUIRED, this::pointPurchase);
        server.route("/api/ContactInfo/RequestContact", StubServer.Auth.REQUIRED, this::requestContact);
        server.route("/api/UserBCChat/GetSetting", StubServer.Auth.REQUIRED, this::greetingSetting);
        server.route("/api/UserBCChat/GetTemplates", StubServer.Auth.REQUIRED, this::greetingTemplates);
        server.route("/api/UserBCChat/UpdateDetail", StubServer.Auth.REQUIRED, this::greetingUpdate);
        server.route("/api/UserBCChat/FillContentPopUp", StubServer.Auth.REQUIRED, this::greetingFillPopUp);
        server.route("/api/UserBCChat/CheckHasRight", StubServer.Auth.REQUIRED, this::greetingRight);
        server.route("/api/UserBCChat/SendNoRecordBCMsg", StubServer.Auth.REQUIRED, this::greetingSend);
    }

    /** The packs of STICKER_PACKS (pkey, title, type, price in coins), in the file's order. */
    private void loadPacks() {
        List<String> lines;
        try {
            lines = StubServer.dataLines(STICKER_PACKS);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        if (lines == null) return;
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#") || line.startsWith("pkey\t")) continue;
            String[] f = line.split("\t");
            addPack(f[0], f[1], packs.size() + 1, Integer.parseInt(f[2]), Integer.parseInt(f[3]));
        }
    }

    private void addPack(String pkey, String title, int seq, int type, int price) {
        List<String> stickers = new ArrayList<>();
        for (int i = 1; i <= 4; i++) stickers.add(pkey + "0" + i);
        packs.put(pkey, new Pack(pkey, title, seq, type, price, stickers));
    }

    // ---- test hooks and other areas ----

    /** The member signed up with this e-mail, or null. */
    public Member memberByEmail(String email) {
        return store.memberByEmail(email);
    }

    /** Puts a message from one member (pkey 0 = the system) into a conversation; returns its pkey. */
    public synchronized String post(int fromPkey, int toPkey, String type, String message, Map<String, Object> fields) {
        Msg m = new Msg("M" + (nextMsg++), fromPkey, toPkey, type, message, nextDate(), false, false,
                fields == null ? new LinkedHashMap<>() : new LinkedHashMap<>(fields));
        messages.add(m);
        return m.pkey;
    }

    /** Messages between two members, oldest first, as "<from>><to>:<type>:<message>". */
    public List<String> conversation(int a, int b) {
        absorb();
        List<String> out = new ArrayList<>();
        for (Msg m : messages) if (between(m, a, b)) out.add(m.from + ">" + m.to + ":" + m.type + ":" + m.message);
        return out;
    }

    /** Unread messages to the member. */
    public int unreadOf(int pkey) {
        absorb();
        int n = 0;
        for (Msg m : messages) if (m.to == pkey && !m.read && visibleTo(m, pkey)) n++;
        return n;
    }

    private boolean hasBlocked(int pkey, int other) {
        Member m = store.member(pkey);
        return m != null && m.blocked.contains(other);
    }

    // ---- rules ----

    private synchronized String nextDate() {
        LocalDateTime now = LocalDateTime.now();
        if (!now.isAfter(lastDate)) now = lastDate.plusNanos(1_000_000);
        lastDate = now;
        return now.format(DATE);
    }

    private static boolean between(Msg m, int a, int b) {
        return (m.from == a && m.to == b) || (m.from == b && m.to == a);
    }

    private static int other(Msg m, int me) {
        return m.from == me ? m.to : m.from;
    }

    private boolean visibleTo(Msg m, int me) {
        String cut = removedBefore.get(me + ":" + other(m, me));
        return cut == null || m.date.compareTo(cut) > 0;
    }

    /** Takes in the messages the dating area delivered since the last call. */
    private synchronized void absorb() {
        DatingApi dating = server.dating();
        if (dating == null) return;
        List<DatingApi.ChatPost> posts = dating.chatPosts;
        for (; absorbedDatingPosts < posts.size(); absorbedDatingPosts++) {
            DatingApi.ChatPost p = posts.get(absorbedDatingPosts);
            Msg m = new Msg(p.pkey(), p.fromPkey(), p.toPkey(), "text", p.message(), nextDate(), false, false,
                    new LinkedHashMap<>(p.fields()));
            messages.add(m);
        }
    }

    /** A welcome from the system, once per member, with links the app acts on. */
    private void welcome(Member me) {
        if (!welcomed.add(me.pkey)) return;
        post(ADMIN, me.pkey, "text", "Welcome! Set up a greeting that is sent for you when you like someone.",
                Json.obj("actionURL", "/userbcchat", "actionText", "Set up my greeting"));
        if (store.photo(me.mainPhotoId) == null) {
            post(ADMIN, me.pkey, "text", "Members with a photo get far more replies.",
                    Json.obj("actionURL", "/photo", "actionText", "Upload a photo"));
        }
    }

    private boolean wrote(int from, int to) {
        for (Msg m : messages) if (m.from == from && m.to == to) return true;
        return false;
    }

    private boolean hasRecord(int a, int b) {
        for (Msg m : messages) if (between(m, a, b)) return true;
        return false;
    }

    private boolean matched(Member me, Member other) {
        YesNoApi yesNo = server.yesNo();
        return yesNo != null && yesNo.isMatch(me.pkey, other.pkey);
    }

    /** Whether the member may write to the other (the VIP alert shows otherwise). */
    boolean canChat(Member me, Member other) {
        return me.isVip() || wrote(other.pkey, me.pkey) || matched(me, other);
    }

    /**
     * Whether a stored message reaches its recipient: its sender still has the right Chat/Add
     * applies. Greetings and the messages of the system and other areas always do.
     */
    private boolean delivered(Msg m) {
        Member from = store.member(m.from), to = store.member(m.to);
        return from == null || to == null || m.byUserBC || !m.fields.isEmpty() || canChat(from, to);
    }

    private Member memberByKey(String key, String what) {
        if (key.isEmpty()) throw new ApiException("Please choose " + what + ".");
        Member m = store.memberByRandomKey(key);
        if (m == null) {
            try {
                m = store.member(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                m = null;
            }
        }
        if (m == null) throw new ApiException("This member does not exist.");
        return m;
    }

    /** The other side of a conversation: randomKey or pkey; null for the system ("0"). */
    private Member partner(Call c, String name, Member me) {
        String key = c.str(name);
        if (key.equals("0")) return null;
        Member other = memberByKey(key, "a member");
        if (other == me) throw new ApiException("You cannot chat with yourself.");
        return other;
    }

    private List<Object> countryCodes() {
        List<Object> codes = new ArrayList<>();
        for (Object o : server.options().localizedSelection()) {
            @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) o;
            if (item.get("type").equals("countryCode")) {
                codes.add(Json.obj("id", item.get("key"), "country", item.get("value"), "description", item.get("key")));
            }
        }
        return codes;
    }

    /** The photo right: {result, message, redirectActionType, SMS block, defaultPlanNum}. */
    private Map<String, Object> photoRight(Member me, Member other) {
        if (other == null) return Json.obj("result", "0", "message", "The service team cannot receive photos.", "redirectActionType", 0);
        if (!canChat(me, other)) {
            return Json.obj("result", "0", "message", "Become VIP to send photos to " + other.name + ".",
                    "redirectActionType", 1, "defaultPlanNum", 1);
        }
        return phoneRight(me);
    }

    /** Photos need a verified phone: otherwise redirect 3 with the SMS block. */
    private Map<String, Object> phoneRight(Member me) {
        if (!me.phoneVerified) {
            return Json.obj("result", "0", "message", "Verify your phone number to send photos.",
                    "redirectActionType", 3, "userCountry", "Taiwan",
                    "content", "Verify your phone number to send photos. We will send you a 6-digit code.",
                    "smsProvider", "", "icon", "", "showHaveCodeBtn", false, "countryCodeList", countryCodes());
        }
        return Json.obj("result", "1", "message", "", "redirectActionType", 0);
    }

    private boolean canUsePack(Member me, Pack p) {
        return p.type == 1 || (p.type == 2 && me.isVip()) || boughtPacks.getOrDefault(me.pkey, Set.of()).contains(p.pkey);
    }

    private String stickerUrl(String stickerKey) {
        return server.baseUrl() + "/photos/sticker_" + stickerKey + ".png";
    }

    /** The sticker catalogue as the member may use it (usable packs come as type 1). */
    Map<String, Object> stickerRight(Member me) {
        List<Object> list = new ArrayList<>();
        for (Pack p : packs.values()) {
            List<Object> content = new ArrayList<>();
            for (int i = 0; i < p.stickers.size(); i++) {
                String s = p.stickers.get(i);
                content.add(Json.obj("pkey", s, "category", p.pkey, "seq", i + 1, "image", stickerUrl(s)));
            }
            list.add(Json.obj("pkey", p.pkey, "title", p.title, "seq", p.seq, "image", stickerUrl(p.stickers.get(0)),
                    "point", String.valueOf(p.price), "type", canUsePack(me, p) ? 1 : p.type, "content", content));
        }
        return Json.obj("message", "", "stickers", list, "isShowCategory", true);
    }

    private Map<String, Object> chatJson(Msg m, Member me) {
        LocalDateTime d = LocalDateTime.parse(m.date, DATE);
        Member sender = store.member(m.from);
        Map<String, Object> j = Json.obj("pkey", m.pkey, "message", m.message, "sender", m.from == me.pkey ? 1 : 2,
                "date", m.date, "canSent", m.from != me.pkey || delivered(m), "dateText", d.format(DAY), "timeText", d.format(TIME),
                "displayDate", m.date, "isHide", m.from != me.pkey && !delivered(m), "byUserBC", m.byUserBC, "type", m.type,
                "isSuperMsg", m.superMsg, "randomKey", sender == null ? "0" : sender.randomKey, "bubbleColor", "");
        j.putAll(m.fields);
        return j;
    }

    private Map<String, Object> adminMember() {
        return Json.obj("pkey", "0", "randomKey", "0", "name", ADMIN_NAME, "age", "", "gender", "", "photo", "",
                "isBlocked", false);
    }

    Map<String, Object> contactData(Member me, Member other) {
        Map<String, Object> data = new LinkedHashMap<>();
        Set<String> asked = contactAsked.getOrDefault(me.pkey + ">" + other.pkey, Set.of());
        for (String t : CONTACT_TYPES) data.put(t, asked.contains(t) ? "2" : "1");
        return data;
    }

    // ---- conversation list ----

    /** showType 3 all, 7 dating; page, recordPerPage. */
    private Map<String, Object> memberListing(Call c) {
        Member me = c.requireMember();
        absorb();
        welcome(me);
        String showType = c.str("showType");
        if (!showType.equals("3") && !showType.equals("5") && !showType.equals("7")) return fail("Unknown showType: " + showType);
        int page = Math.max(1, c.integer("page", 1));
        int perPage = c.integer("recordPerPage", PAGE_SIZE);
        if (perPage <= 0) perPage = PAGE_SIZE;
        // Latest message per conversation, newest conversation first.
        Map<Integer, Msg> latest = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        Set<Integer> dating = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.from != me.pkey && m.to != me.pkey) continue;
            int o = other(m, me.pkey);
            if (!visibleTo(m, me.pkey)) continue;
            latest.putIfAbsent(o, m);
            if (m.to == me.pkey && !m.read) unread.merge(o, 1, Integer::sum);
            if (m.fields.containsKey("datingInfo") || "JoinDating".equals(m.fields.get("msgFunction"))
                    || "InviteDating".equals(m.fields.get("msgFunction"))) dating.add(o);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, Msg> e : latest.entrySet()) {
            int o = e.getKey();
            if (showType.equals("7") && !dating.contains(o)) continue;
            if (showType.equals("5")) continue;   // no favourites kept
            Member other = o == ADMIN ? null : store.member(o);
            if (o != ADMIN && (other == null || !other.accActive)) continue;
            Msg m = e.getValue();
            Map<String, Object> row = other == null ? adminMember() : server.views().member(other, me);
            LocalDateTime d = LocalDateTime.parse(m.date, DATE);
            Msg superMsg = null;
            for (Msg x : messages) if (x.superMsg && x.to == me.pkey && x.from == o && !x.read) superMsg = x;
            row.put("latestMessage", m.message);
            row.put("chatMessageType", m.type);
            row.put("isHideLatestMessage", m.from != me.pkey && !delivered(m));
            row.put("msgDateTimeText", m.date);
            row.put("msgTimeText", d.format(TIME));
            row.put("unreadEmailNum", unread.getOrDefault(o, 0));
            row.put("isSuperMsg", superMsg != null);
            row.put("messageKey", superMsg == null ? "" : superMsg.pkey);
            row.put("hasReadSuperMsg", false);
            if (other != null) {
                row.put("isBlocked", hasBlocked(me.pkey, o));
                row.put("contactData", contactData(me, other));
            }
            rows.add(row);
        }
        int from = Math.min(rows.size(), (page - 1) * perPage), to = Math.min(rows.size(), from + perPage);
        // The system conversation alone does not make an inbox.
        boolean empty = rows.size() == (latest.containsKey(ADMIN) && showType.equals("3") ? 1 : 0);
        List<Object> random = new ArrayList<>();
        if (empty && page == 1 && showType.equals("3")) {
            List<Integer> keys = new ArrayList<>();
            List<Member> all = new ArrayList<>(store.members.values());
            for (int i = all.size() - 1; i >= 0 && keys.size() < SUGGESTIONS; i--) {
                Member m = all.get(i);
                if (m == me || !m.accActive || m.name.isBlank() || hasRecord(me.pkey, m.pkey)) continue;
                if (!me.gender.isEmpty() && m.gender.equals(me.gender)) continue;
                keys.add(m.pkey);
                random.add(server.views().member(m, me));
            }
        }
        return ok("memberDatas", rows.subList(from, to), "randomMemberDatas", random,
                "firstShowTime", LocalDateTime.now().format(DATE), "lastPage", to >= rows.size(),
                "isEmptyMemberList", empty, "tipsIcon", "",
                "tipsContent", me.isVip() ? "" : "Become VIP to write to anyone you like.");
    }

    private Map<String, Object> unreadCount(Call c) {
        Member me = c.requireMember();
        return ok("totalUnreadCount", unreadOf(me.pkey));
    }

    private Map<String, Object> readAll(Call c) {
        Member me = c.requireMember();
        absorb();
        for (Msg m : messages) if (m.to == me.pkey) m.read = true;
        return ok();
    }

    /** messageKey: an unread super message to the caller. */
    private Map<String, Object> readSuperMsg(Call c) {
        Member me = c.requireMember();
        String key = c.required("messageKey", "the message");
        for (Msg m : messages) {
            if (m.pkey.equals(key) && m.to == me.pkey && m.superMsg) {
                m.read = true;
                return ok();
            }
        }
        return fail("This message does not exist.");
    }

    /** userKey (member pkey, "0" = the system): hides the conversation up to now for the caller. */
    private Map<String, Object> removeMember(Call c) {
        Member me = c.requireMember();
        absorb();
        String key = c.required("userKey", "the member");
        int o;
        if (key.equals("0")) {
            o = ADMIN;
        } else {
            Member other = memberByKey(key, "the member");
            o = other.pkey;
        }
        String last = null;
        for (Msg m : messages) {
            if (between(m, me.pkey, o)) {
                last = m.date;
                if (m.to == me.pkey) m.read = true;
            }
        }
        if (last == null) return fail("There are no messages to remove.");
        removedBefore.put(me.pkey + ":" + o, last);
        return ok();
    }

    // ---- one conversation ----

    private List<Msg> visibleConversation(Member me, int o) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) if (between(m, me.pkey, o) && visibleTo(m, me.pkey)) list.add(m);
        return list;
    }

    /** randomKey, isGetLatest, date, fromYesNo. Marks the other side's messages read. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        absorb();
        welcome(me);
        Member other = partner(c, "randomKey", me);
        if (other != null && !other.accActive) return fail("This member has suspended the account.");
        int o = other == null ? ADMIN : other.pkey;
        boolean latestOnly = c.bool("isGetLatest", false);
        String after = c.str("date");
        List<Msg> all = visibleConversation(me, o);
        List<Object> out = new ArrayList<>();
        boolean lastPage;
        if (latestOnly && !after.isEmpty()) {
            for (Msg m : all) if (m.date.compareTo(after) > 0) out.add(chatJson(m, me));
            lastPage = false;
        } else {
            int from = Math.max(0, all.size() - MESSAGE_PAGE);
            for (Msg m : all.subList(from, all.size())) out.add(chatJson(m, me));
            lastPage = from == 0;
        }
        for (Msg m : all) if (m.to == me.pkey) m.read = true;
        boolean vipAlert = other != null && !canChat(me, other);
        boolean prompts = !superMsgPromptHidden.contains(me.pkey);
        Map<String, Object> profile = other == null ? adminMember() : server.views().member(other, me);
        if (other != null) {
            profile.put("isBlocked", hasBlocked(me.pkey, o));
            profile.put("contactData", contactData(me, other));
        }
        return ok("chatDatas", out, "lastPage", lastPage,
                "tips", vipAlert ? "Become VIP to write to " + other.name + "." : "",
                "canUseBlock", other != null, "showHeartSymbol", vipAlert, "showVIPAlert", vipAlert,
                "showSuperMsg", other != null, "showStickerIcon", other != null, "bottomTips", "",
                "memberProfile", profile,
                "checkUploadPhotoRight", photoRight(me, other), "checkStickerRight", stickerRight(me),
                "activateSuperMsgAlert", prompts ? "Super message on: your next message stands out (" + SUPER_MSG_COINS + " coins)." : "",
                "deactivateSuperMsgAlert", prompts ? "Super message off." : "");
    }

    /** randomKey, lastMsgTime: the page before the oldest message shown. */
    private Map<String, Object> previous(Call c) {
        Member me = c.requireMember();
        Member other = partner(c, "randomKey", me);
        String before = c.required("lastMsgTime", "the time of the oldest message");
        List<Msg> older = new ArrayList<>();
        for (Msg m : visibleConversation(me, other == null ? ADMIN : other.pkey)) if (m.date.compareTo(before) < 0) older.add(m);
        int from = Math.max(0, older.size() - MESSAGE_PAGE);
        List<Object> out = new ArrayList<>();
        for (Msg m : older.subList(from, older.size())) out.add(chatJson(m, me));
        return ok("chatDatas", out, "lastPage", from == 0);
    }

    /** randomKey, localKey, type (text/image/sticker/contact_reply), IsSuperMsg, message or SystemMsg. */
    private Map<String, Object> add(Call c) {
        Member me = c.requireMember();
        absorb();
        Member other = partner(c, "randomKey", me);
        if (other == null) return fail("The service team cannot be answered here. Please write to us from About us.");
        String localKey = c.str("localKey");
        String dedupe = me.pkey + ":" + localKey;
        if (!localKey.isEmpty() && byLocalKey.containsKey(dedupe)) return ok();
        String type = c.str("type").isEmpty() ? "text" : c.str("type").toLowerCase();
        String text = c.str("message");
        if (text.isEmpty()) text = c.str("SystemMsg");
        if (text.isEmpty()) return fail("Please enter a message.");
        if (text.length() > MAX_TEXT) return fail("A message can have at most " + MAX_TEXT + " characters.");
        if (!other.accActive) return fail("This member has suspended the account.");
        if (hasBlocked(other.pkey, me.pkey)) return fail(other.name + " does not accept your messages.");
        if (!canChat(me, other)) {
            return fail("Become VIP to write to " + other.name + ".", "redirectActionType", 1, "showVIPAlert", true);
        }
        switch (type) {
            case "text", "contact_reply" -> { }
            case "image" -> {
                int[] photo = chatPhotos.get(text);
                if (photo == null || photo[0] != me.pkey) return fail("Please upload the photo first.");
                Map<String, Object> right = photoRight(me, other);
                if (!"1".equals(right.get("result"))) {
                    Map<String, Object> reply = fail((String) right.get("message"));
                    StubServer.resultDict(reply).putAll(right);
                    StubServer.resultDict(reply).put("result", "0");
                    return reply;
                }
                text = server.views().photoUrl(store.photo(photo[1]));
            }
            case "sticker" -> {
                Pack pack = null;
                for (Pack p : packs.values()) for (String s : p.stickers) if (stickerUrl(s).equals(text) || s.equals(text)) pack = p;
                if (pack == null) return fail("Unknown sticker.");
                if (!canUsePack(me, pack)) {
                    return pack.type == 2 ? fail("Become VIP to send these stickers.", "redirectActionType", 1)
                            : fail("Buy the " + pack.title + " stickers first.");
                }
            }
            default -> {
                return fail("Unknown message type: " + type);
            }
        }
        boolean superMsg = c.bool("IsSuperMsg", false);
        if (superMsg) {
            if (!superMsgOn.contains(me.pkey)) return fail("Turn on the super message first.");
            if (me.remainingPoint < SUPER_MSG_COINS) {
                return fail("You need " + SUPER_MSG_COINS + " coins for a super message.", "showPopUpType", POPUP_COINS);
            }
            me.remainingPoint -= SUPER_MSG_COINS;
            superMsgOn.remove(me.pkey);
        }
        Msg m = new Msg("M" + (nextMsg++), me.pkey, other.pkey, type, text, nextDate(), superMsg, false, new LinkedHashMap<>());
        messages.add(m);
        if (!localKey.isEmpty()) byLocalKey.put(dedupe, m.pkey);
        server.log("Chat message " + m.pkey + " from member " + me.pkey + " to " + other.pkey + " (" + type + ")");
        return ok("showVIPAlert", false, "cannotSentExcessMax", false);
    }

    /** Multipart: part "type" = the image, localKey; query rotateDegree. Reply message = file key. */
    private Map<String, Object> uploadPhoto(Call c) {
        Member me = c.requireMember();
        FilePart file = c.file("type");
        if (file == null) return fail("Please choose a photo to send.");
        if (file.bytes().length == 0) return fail("The photo is empty.");
        if (file.bytes().length > PhotoApi.MAX_PHOTO_BYTES) return fail("The photo is more than 10 MB.");
        String[] type = PhotoApi.imageType(file.bytes());
        if (type == null) return fail("Only JPG, PNG or GIF images can be sent.");
        if (!me.phoneVerified) return fail("Verify your phone number to send photos.", "redirectActionType", 3);
        // Owner 0: the photo belongs to no member's album.
        Photo p = store.addPhoto(0, file.bytes(), type[0], type[1]);
        p.photoType = "chat";
        p.rotateDegree = ((c.integer("rotateDegree", 0) % 360) + 360) % 360;
        String key = "F" + (nextFile++);
        chatPhotos.put(key, new int[] {me.pkey, p.pkey});
        return ok("message", key);
    }

    private Map<String, Object> checkUploadPhotoRight(Call c) {
        Member me = c.requireMember();
        Member other = c.str("randomKey").isEmpty() ? null : partner(c, "randomKey", me);
        Map<String, Object> right = other == null ? phoneRight(me) : photoRight(me, other);
        Map<String, Object> reply = ok();
        StubServer.resultDict(reply).putAll(right);
        return reply;
    }

    /** randomKey: the photo and sticker rights. */
    private Map<String, Object> checkRight(Call c) {
        Member me = c.requireMember();
        Member other = partner(c, "randomKey", me);
        return ok("checkUploadPhotoRight", photoRight(me, other), "checkStickerRight", stickerRight(me));
    }

    /** Turns the super message on for the next send, if the member has the coins for it. */
    private Map<String, Object> useSuperMsg(Call c) {
        Member me = c.requireMember();
        if (me.remainingPoint < SUPER_MSG_COINS) {
            return fail("A super message costs " + SUPER_MSG_COINS + " coins. Buy coins to send one.",
                    "showPopUpType", POPUP_COINS, "redirectActionType", 0);
        }
        superMsgOn.add(me.pkey);
        return ok();
    }

    // ---- stickers bought with coins ----

    /** pointItemId (the "Stickers" item, 1), recordKey (pack pkey). */
    private Map<String, Object> pointPurchase(Call c) {
        Member me = c.requireMember();
        if (!c.str("pointItemId").equals("1")) return fail("Unknown item: " + c.str("pointItemId"));
        Pack p = packs.get(c.required("recordKey", "the stickers"));
        if (p == null) return fail("These stickers do not exist.");
        if (p.type != 3) return fail("These stickers cannot be bought with coins.");
        if (canUsePack(me, p)) return fail("You already have these stickers.");
        if (me.remainingPoint < p.price) {
            return fail("You need " + p.price + " coins for these stickers.", "showPopUpType", POPUP_COINS);
        }
        me.remainingPoint -= p.price;
        boughtPacks.computeIfAbsent(me.pkey, k -> new HashSet<>()).add(p.pkey);
        return ok("message", "The " + p.title + " stickers are yours.", "recordKey", p.pkey,
                "remainingPoint", String.valueOf(me.remainingPoint));
    }

    // ---- contact exchange ----

    /** contactType, randomKey, option: asks the member for a contact; a chat message tells them. */
    private Map<String, Object> requestContact(Call c) {
        Member me = c.requireMember();
        absorb();
        String type = null;
        for (String t : CONTACT_TYPES) if (t.equalsIgnoreCase(c.str("contactType"))) type = t;
        if (type == null) return fail("Unknown contact type: " + c.str("contactType"));
        Member other = partner(c, "randomKey", me);
        if (other == null) return fail("Please choose a member.");
        Set<String> asked = contactAsked.computeIfAbsent(me.pkey + ">" + other.pkey, k -> new HashSet<>());
        if (asked.contains(type)) return fail("You have already asked " + other.name + " for this.");
        if (hasBlocked(other.pkey, me.pkey)) return fail(other.name + " does not accept your messages.");
        if (!canChat(me, other)) return fail("Become VIP to ask " + other.name + " for contact details.", "redirectActionType", 1);
        if (!me.phoneVerified) {
            Map<String, Object> right = phoneRight(me);
            return fail("Verify your phone number before asking for contact details.", "redirectActionType", 3,
                    "userCountry", right.get("userCountry"), "content", right.get("content"), "smsProvider", "",
                    "countryCodeList", right.get("countryCodeList"), "showHaveCodeBtn", false);
        }
        asked.add(type);
        post(me.pkey, other.pkey, "text", me.name + " would like your " + type + ".", Json.obj("msgFunction", "GetContact" + type));
        return ok("position", c.integer("position", 0));
    }

    // ---- automatic greeting ----

    private Object[] greetingOf(Member me) {
        return greetings.computeIfAbsent(me.pkey, k -> new Object[] {"null", false, false});
    }

    private Map<String, Object> greetingFields(Member me) {
        Object[] g = greetingOf(me);
        return Json.obj("customMessage", "", "templateKey", g[0], "usedByUserBCChat", g[1], "usedByYesNo", g[2],
                "approvalStatus", 1, "autoSelectFirstMsg", false);
    }

    private Map<String, Object> greetingSetting(Call c) {
        return ok("userBCChat", greetingFields(c.requireMember()));
    }

    private Map<String, Object> greetingTemplates(Call c) {
        c.requireMember();
        List<Object> list = new ArrayList<>();
        TEMPLATES.forEach((k, v) -> list.add(Json.obj("pkey", k, "message", v)));
        return ok("templateDatas", list);
    }

    private Map<String, Object> greetingFillPopUp(Call c) {
        Member me = c.requireMember();
        Map<String, Object> reply = ok("userBCChat", greetingFields(me), "notShowSelectMessage", false,
                "showFillContentPopUp", "null".equals(greetingOf(me)[0]));
        return reply;
    }

    private Map<String, Object> greetingRight(Call c) {
        Member me = c.requireMember();
        return ok("hasRight", me.accActive);
    }

    /**
     * comeFrom (-1 settings, 0 empty inbox / yes-no, 2 daily promote), templateKey ("0" none, "null"
     * reset), usedByYesNo, usedByUserBCChat. The members ticked on the empty inbox are greeted by
     * SendNoRecordBCMsg, not here.
     */
    private Map<String, Object> greetingUpdate(Call c) {
        Member me = c.requireMember();
        String key = c.str("templateKey");
        if (key.isEmpty() && !"null".equals(c.raw("templateKey"))) return fail("Please choose a greeting.");
        if (key.isEmpty()) key = "null";
        if (!key.equals("0") && !key.equals("null") && !TEMPLATES.containsKey(key)) return fail("Unknown greeting: " + key);
        Object[] g = greetingOf(me);
        g[0] = key;
        g[1] = c.bool("usedByUserBCChat", false);
        g[2] = c.bool("usedByYesNo", false);
        return ok("message", "");
    }

    /** randomKeys (comma list), templateKey: a first message to members with no conversation yet. */
    private Map<String, Object> greetingSend(Call c) {
        Member me = c.requireMember();
        String key = c.required("templateKey", "a greeting");
        if (!TEMPLATES.containsKey(key)) return fail("Unknown greeting: " + key);
        List<Integer> to = new ArrayList<>();
        for (String k : c.required("randomKeys", "the members").split(",")) {
            if (!k.isBlank()) to.add(memberByKey(k.trim(), "the members").pkey);
        }
        int sent = greet(me, to, key);
        if (sent == 0) return fail("You have already written to these members.");
        return ok("message", "Your greeting was sent to " + sent + " members.");
    }

    /** A like sends the member's greeting to the liked member when it is set to go out with likes (usedByYesNo). */
    void greetOnLike(Member me, Member liked) {
        Object[] g = greetings.get(me.pkey);
        if (g != null && Boolean.TRUE.equals(g[2]) && TEMPLATES.containsKey((String) g[0])) greet(me, List.of(liked.pkey), (String) g[0]);
    }

    private int greet(Member me, List<Integer> to, String templateKey) {
        int sent = 0;
        for (int pkey : to) {
            Member other = store.member(pkey);
            if (other == null || other == me || !other.accActive || hasRecord(me.pkey, pkey) || hasBlocked(pkey, me.pkey)) continue;
            Msg m = new Msg("M" + (nextMsg++), me.pkey, pkey, "text", TEMPLATES.get(templateKey), nextDate(), false, true,
                    new LinkedHashMap<>());
            messages.add(m);
            sent++;
        }
        return sent;
    }
}
