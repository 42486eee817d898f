/*
 * Part of the stand-in server (see StubServer). Dating events (api.md 3.3): each member's own event
 * (type, time, place, content, privacy) with the members who joined it, the listings of all and of
 * joined events, the viewing right, joining with an intro message (the member's default template
 * or one picked for the join) under a daily join limit, invitations and the answers to them.
 * Joins, invitations and answers are delivered into the members' chats: deliver() keeps them in
 * chatPosts, which ChatApi takes into the conversations.
 */
package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class DatingApi {
    static final int PAGE_SIZE = 20;
    /** Events a member without the viewing right sees (blurred, one page, then the lock panel). */
    static final int RESTRICTED_COUNT = 6;
    /** Events a member may join a day, without and with VIP. */
    static final int FREE_JOINS_PER_DAY = 3, VIP_JOINS_PER_DAY = 10;
    static final int MAX_CONTENT = 200;
    /** showPopUpType 21: "create a dating event first" (api.md 1.6). */
    static final int POPUP_CREATE_DATING = 21;
    private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /** Intro messages a member can send when joining, by template key. */
    private static final Map<String, String> TEMPLATES = new LinkedHashMap<>();
    static {
        TEMPLATES.put("1", "Hi! Your date sounds great. I'd love to join you.");
        TEMPLATES.put("2", "Hello, I'm free then too. Shall we meet?");
        TEMPLATES.put("3", "That's my favourite thing to do. Count me in!");
        TEMPLATES.put("4", "Hi, I'd like to get to know you. Can I come along?");
    }
    /** Event type id -> {background colour, bigger icon}. The names are the option type DatingEvent. */
    private static final Map<String, String> EVENT_COLORS = Map.of(
            "1", "#8D6E63", "2", "#EF5350", "3", "#5C6BC0", "4", "#AB47BC", "5", "#66BB6A");

    private final StubServer server;
    private final Store store;

    static final class Event {
        final int pkey, ownerPkey;
        String eventId, timeId, locationId, content = "";
        int contentApproved = -1;
        boolean privateDating, systemInvite = true;
        final LocalDateTime createdAt = LocalDateTime.now();
        /** joiner pkey -> when they joined, in join order. */
        final Map<Integer, LocalDateTime> joiners = new LinkedHashMap<>();
        Event(int pkey, int ownerPkey) {
            this.pkey = pkey;
            this.ownerPkey = ownerPkey;
        }
    }

    /** An invitation sent into a chat, answered once with /api/Dating/Reply. */
    static final class Invite {
        final int eventPkey, fromPkey, toPkey;
        int answer;     // 0 = not yet; 1 yes, 2 no, 3 wait
        Invite(int eventPkey, int fromPkey, int toPkey) {
            this.eventPkey = eventPkey;
            this.fromPkey = fromPkey;
            this.toPkey = toPkey;
        }
    }

    /** A message this area delivered into a chat; ChatApi takes these into its conversations. */
    record ChatPost(String pkey, int fromPkey, int toPkey, String message, Map<String, Object> fields,
                    LocalDateTime date) {}

    private final Map<Integer, Event> events = new LinkedHashMap<>();
    /** member pkey -> default intro template key. */
    private final Map<Integer, String> defaultTemplates = new HashMap<>();
    /** member pkey -> times of their joins, for the daily limit. */
    private final Map<Integer, List<LocalDateTime>> joinTimes = new HashMap<>();
    /** member pkey -> events they said no to (left out of their listing). */
    private final Map<Integer, Set<Integer>> declined = new HashMap<>();
    /** chat message pkey -> invitation. */
    private final Map<String, Invite> invites = new HashMap<>();
    final List<ChatPost> chatPosts = new ArrayList<>();
    private int nextEventPkey = 30001, nextPostPkey = 1;

    DatingApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/Dating/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/Dating/GetMyDating", StubServer.Auth.REQUIRED, this::myDating);
        server.route("/api/Dating/GetDatingTypeList", StubServer.Auth.REQUIRED, this::typeList);
        server.route("/api/Dating/Create", StubServer.Auth.REQUIRED, this::create);
        server.route("/api/Dating/Edit", StubServer.Auth.REQUIRED, this::edit);
        server.route("/api/Dating/Delete", StubServer.Auth.REQUIRED, this::delete);
        server.route("/api/Dating/BeforeJoin", StubServer.Auth.REQUIRED, this::beforeJoin);
        server.route("/api/Dating/Join", StubServer.Auth.REQUIRED, this::join);
        server.route("/api/Dating/ClickNo", StubServer.Auth.REQUIRED, this::clickNo);
        server.route("/api/Dating/GetTemplateMsg", StubServer.Auth.REQUIRED, this::getTemplate);
        server.route("/api/Dating/EditTemplateMsg", StubServer.Auth.REQUIRED, this::editTemplate);
        server.route("/api/Dating/CheckHasRight", StubServer.Auth.REQUIRED, this::checkHasRight);
        server.route("/api/Dating/CheckViewDatingRight", StubServer.Auth.REQUIRED, this::checkViewRight);
        server.route("/api/Dating/Invite", StubServer.Auth.REQUIRED, this::invite);
        server.route("/api/Dating/Reply", StubServer.Auth.REQUIRED, this::reply);
    }

    // ---- rules ----

    /** Option type entries (key -> text) as sent in appTypeList.localizedSelection. */
    private Map<String, String> options(String type) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Object o : server.options().localizedSelection()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            if (type.equals(item.get("type"))) m.put((String) item.get("key"), (String) item.get("value"));
        }
        return m;
    }

    private Event ownEvent(Member m) {
        for (Event e : events.values()) if (e.ownerPkey == m.pkey) return e;
        return null;
    }

    /** Everybody may see all events with VIP or with a date of their own; others see a blurred few. */
    private boolean canViewAll(Member m) {
        return m.isVip() || ownEvent(m) != null;
    }

    private int joinLimit(Member m) {
        return m.isVip() ? VIP_JOINS_PER_DAY : FREE_JOINS_PER_DAY;
    }

    private int joinsToday(Member m) {
        int n = 0;
        LocalDate today = LocalDate.now();
        for (LocalDateTime t : joinTimes.getOrDefault(m.pkey, List.of())) if (t.toLocalDate().equals(today)) n++;
        return n;
    }

    /** The limit answer when the member has no join left today, else null. */
    private Map<String, Object> joinLimitReached(Member me) {
        if (joinsToday(me) < joinLimit(me)) return null;
        if (me.isVip()) {
            return fail("You have joined " + joinLimit(me) + " dates today. Please try again tomorrow.",
                    "exceedMaxJoinDatingChance", true);
        }
        return fail("You can join " + joinLimit(me) + " dates a day. Become VIP to join up to "
                + VIP_JOINS_PER_DAY + " a day.", "exceedMaxJoinDatingChance", true, "redirectActionType", 1);
    }

    private Event event(String datingPkey) {
        Event e;
        try {
            e = events.get(Integer.parseInt(datingPkey.trim()));
        } catch (NumberFormatException ex) {
            e = null;
        }
        if (e == null) throw new ApiException("This date no longer exists.");
        Member owner = store.member(e.ownerPkey);
        if (owner == null || !owner.accActive) throw new ApiException("This date no longer exists.");
        return e;
    }

    private Member memberByPkey(String pkey) {
        Member m;
        try {
            m = store.member(Integer.parseInt(pkey.trim()));
        } catch (NumberFormatException ex) {
            m = null;
        }
        if (m == null) throw new ApiException("This member does not exist.");
        if (!m.accActive) throw new ApiException("This member has suspended the account.");
        return m;
    }

    /** Checks type, time, place and content of a create/edit and stores them in the event. */
    private void fill(Event e, Call c) {
        String eventId = c.required("eventID", "the kind of date");
        String timeId = c.required("time", "the time");
        String locationId = c.required("location", "the place");
        if (!options("DatingEvent").containsKey(eventId)) throw new ApiException("Unknown kind of date: " + eventId);
        if (!options("DatingTime").containsKey(timeId)) throw new ApiException("Unknown time: " + timeId);
        if (!options("location").containsKey(locationId)) throw new ApiException("Unknown place: " + locationId);
        String content = c.str("content");
        if (content.length() > MAX_CONTENT) throw new ApiException("Please write at most " + MAX_CONTENT + " characters.");
        e.eventId = eventId;
        e.timeId = timeId;
        e.locationId = locationId;
        if (!content.equals(e.content)) {
            e.content = content;
            // The stand-in approves text at once, like photos.
            e.contentApproved = content.isEmpty() ? -1 : 1;
        }
    }

    /** A DatingEvent object (api.md 4.6) as the viewer sees it. */
    Map<String, Object> view(Event e, Member viewer, boolean blurred) {
        Member owner = store.member(e.ownerPkey);
        Map<String, String> kinds = options("DatingEvent");
        return Json.obj(
                "userPkey", String.valueOf(e.ownerPkey),
                "datingPkey", String.valueOf(e.pkey),
                "name", owner.name,
                "photo", server.views().mainPhotoUrl(owner),
                "age", owner.age() < 0 ? "" : String.valueOf(owner.age()),
                "location", server.options().text("location", e.locationId),
                "time", options("DatingTime").getOrDefault(e.timeId, ""),
                "content", blurred || e.contentApproved != 1 && viewer.pkey != e.ownerPkey ? "" : e.content,
                "contentApproved", e.contentApproved,
                "eventName", kinds.getOrDefault(e.eventId, ""),
                "eventIcon", server.baseUrl() + "/icons/dating_" + e.eventId + ".png",
                "eventBackgroundColor", EVENT_COLORS.getOrDefault(e.eventId, "#EF5350"),
                "isJoinedRecord", e.joiners.containsKey(viewer.pkey),
                "randomKey", owner.randomKey,
                "isBiggerEventIcon", false);
    }

    /** The profile's dating tab (latestDating of /api/Member/GetProfile): the member's public date, if any. */
    public Map<String, Object> latestDating(Member owner, Member viewer) {
        Event e = ownEvent(owner);
        boolean shown = e != null && (!e.privateDating || viewer == owner);
        return Json.obj("datingData", shown ? view(e, viewer, viewer != owner && !canViewAll(viewer)) : null);
    }

    private static String eventText(Event e, Map<String, Object> view) {
        return view.get("eventName") + " / " + view.get("location") + " / " + view.get("time");
    }

    /** Puts a message from one member into their conversation with another and returns its pkey. */
    String deliver(Member from, Member to, String message, Map<String, Object> fields) {
        String pkey = "D" + (nextPostPkey++);
        chatPosts.add(new ChatPost(pkey, from.pkey, to.pkey, message, fields, LocalDateTime.now()));
        server.log("Dating chat message " + pkey + " from member " + from.pkey + " to " + to.pkey + ": "
                + fields.getOrDefault("msgFunction", "") + " " + message);
        return pkey;
    }

    /** Checks a filter of comma-separated ids of the option type ("0" or blank = all). */
    private void checkIds(Call c, String name, String type) {
        Map<String, String> known = options(type);
        for (String id : c.str(name).split(",")) {
            String s = id.trim();
            if (!s.isEmpty() && !s.equals("0") && !known.containsKey(s)) throw new ApiException("Unknown " + name + ": " + s);
        }
    }

    private static boolean picked(Call c, String name, String id) {
        String v = c.str(name);
        if (v.isEmpty() || v.equals("0")) return true;
        for (String s : v.split(",")) if (s.trim().equals("0") || s.trim().equalsIgnoreCase(id)) return true;
        return false;
    }

    // ---- endpoints ----

    /** firstShowTime, page, actionType (0 all, 1 joined), filters time/location/datingEvent. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        String action = c.str("actionType").isEmpty() ? "0" : c.str("actionType");
        if (!action.equals("0") && !action.equals("1")) return fail("actionType must be 0 or 1.");
        boolean joined = action.equals("1");
        // Filters are checked even where they do not apply.
        checkIds(c, "time", "DatingTime");
        checkIds(c, "location", "location");
        checkIds(c, "datingEvent", "DatingEvent");
        LocalDateTime firstShow = LocalDateTime.now();
        String firstShowTime = c.str("firstShowTime");
        if (page > 1 && !firstShowTime.isEmpty()) {
            try {
                firstShow = LocalDateTime.parse(firstShowTime, SHOW_TIME);
            } catch (DateTimeParseException e) {
                return fail("firstShowTime is not a valid time.");
            }
        }
        boolean restricted = !joined && !canViewAll(me);
        Set<Integer> no = declined.getOrDefault(me.pkey, Set.of());
        List<Event> all = new ArrayList<>();
        for (Event e : events.values()) {
            Member owner = store.member(e.ownerPkey);
            if (owner == null || !owner.accActive || e.createdAt.isAfter(firstShow)) continue;
            if (joined) {
                if (e.joiners.containsKey(me.pkey)) all.add(e);
            } else if (e.ownerPkey != me.pkey && !e.privateDating && !no.contains(e.pkey)
                    && picked(c, "time", e.timeId) && picked(c, "location", e.locationId)
                    && picked(c, "datingEvent", e.eventId)) {
                all.add(e);
            }
        }
        all.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        int total = all.size();
        if (restricted && all.size() > RESTRICTED_COUNT) all = all.subList(0, RESTRICTED_COUNT);
        int from = restricted ? (page == 1 ? 0 : all.size()) : Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = restricted ? all.size() : Math.min(all.size(), from + PAGE_SIZE);
        List<Object> list = new ArrayList<>();
        for (Event e : all.subList(from, to)) list.add(view(e, me, restricted));
        boolean filtered = !picked(c, "time", "-") || !picked(c, "location", "-") || !picked(c, "datingEvent", "-");
        String emptyMsg = joined ? "You have not joined any dates yet."
                : filtered ? "No dates match your search." : "Nobody has posted a date yet.";
        return ok("datingData", list, "firstShowTime", firstShow.format(SHOW_TIME), "lastPage", to >= all.size(),
                "isEmptyMemberList", total == 0, "total", total, "emptyMsg", total == 0 ? emptyMsg : "",
                "showBtn", true, "restrictedView", restricted);
    }

    /** The member's own date (one at most). */
    private Map<String, Object> myDating(Call c) {
        Member me = c.requireMember();
        int page = Math.max(1, c.integer("page", 1));
        Event own = ownEvent(me);
        List<Object> list = new ArrayList<>();
        if (own != null && page == 1) list.add(view(own, me, false));
        return ok("datingData", list, "firstShowTime", LocalDateTime.now().format(SHOW_TIME), "lastPage", true,
                "isEmptyMemberList", own == null, "total", own == null ? 0 : 1);
    }

    /** action create / edit / invite: the choices, and the member's own date if there is one. */
    private Map<String, Object> typeList(Call c) {
        Member me = c.requireMember();
        String action = c.str("action");
        if (!action.equals("create") && !action.equals("edit") && !action.equals("invite")) {
            return fail("action must be create, edit or invite.");
        }
        Event own = ownEvent(me);
        if (action.equals("edit") && own == null) return fail("You have no date to edit.");
        List<Object> kinds = new ArrayList<>();
        options("DatingEvent").forEach((id, text) -> kinds.add(Json.obj("id", id, "description", text,
                "icon", server.baseUrl() + "/icons/dating_" + id + ".png",
                "iconSelected", server.baseUrl() + "/icons/dating_" + id + "_on.png", "isBiggerEventIcon", false)));
        List<Object> times = new ArrayList<>();
        options("DatingTime").forEach((id, text) -> times.add(Json.obj("id", id, "description", text)));
        List<Object> places = new ArrayList<>();
        int[] seq = {0};
        options("location").forEach((id, text) -> places.add(Json.obj("seq", String.valueOf(++seq[0]), "id", id,
                "description", text)));
        Map<String, Object> reply = ok("datingEventList", kinds, "datingTimeList", times, "datingLocationList", places,
                "alreadyHaveDating", own != null);
        if (own != null) {
            StubServer.resultDict(reply).putAll(Json.obj("datingPkey", String.valueOf(own.pkey), "eventID", own.eventId,
                    "location", own.locationId, "time", own.timeId, "privateDating", own.privateDating,
                    "systemInvite", own.systemInvite, "content", own.content, "contentApproved", own.contentApproved));
        }
        return reply;
    }

    /** location, eventID, time, isInvite, content. A new date replaces the member's old one. */
    private Map<String, Object> create(Call c) {
        Member me = c.requireMember();
        c.bool("isInvite", false);
        Event e = new Event(nextEventPkey, me.pkey);
        fill(e, c);
        nextEventPkey++;
        Event old = ownEvent(me);
        if (old != null) events.remove(old.pkey);
        events.put(e.pkey, e);
        server.log("Dating " + e.pkey + " created by member " + me.pkey + (old == null ? "" : ", replacing " + old.pkey));
        return ok("datingPkey", String.valueOf(e.pkey));
    }

    private Event ownEvent(Member me, Call c) {
        Event e = event(c.required("datingPkey", "the date"));
        if (e.ownerPkey != me.pkey) throw new ApiException("You can only change your own date.");
        return e;
    }

    /** datingPkey, location, eventID, time, content, PrivateDating, systemInvite. */
    private Map<String, Object> edit(Call c) {
        Member me = c.requireMember();
        Event e = ownEvent(me, c);
        boolean privateDating = c.bool("PrivateDating", e.privateDating);
        boolean systemInvite = c.bool("systemInvite", e.systemInvite);
        fill(e, c);
        e.privateDating = privateDating;
        // A private date is never offered by the system.
        e.systemInvite = systemInvite && !privateDating;
        return ok();
    }

    private Map<String, Object> delete(Call c) {
        Member me = c.requireMember();
        Event e = ownEvent(me, c);
        events.remove(e.pkey);
        server.log("Dating " + e.pkey + " deleted by member " + me.pkey);
        return ok("datingPkey", String.valueOf(e.pkey));
    }

    /** The template fields of a reply: the member's default (may be blank) and the choices. */
    private Map<String, Object> templateFields(Member me) {
        String key = defaultTemplates.getOrDefault(me.pkey, "");
        List<Object> datas = new ArrayList<>();
        TEMPLATES.forEach((k, v) -> datas.add(Json.obj("pkey", k, "message", v)));
        return Json.obj("templateKey", key, "messageTemplate", TEMPLATES.getOrDefault(key, ""), "templateDatas", datas);
    }

    /** A date the member may join, else the reason as bad input. */
    private Event joinable(Member me, Call c) {
        Event e = event(c.required("datingPkey", "the date"));
        String toUser = c.str("toUser");
        if (!toUser.isEmpty() && !toUser.equals(String.valueOf(e.ownerPkey))) {
            throw new ApiException("This date belongs to another member.");
        }
        if (e.ownerPkey == me.pkey) throw new ApiException("You cannot join your own date.");
        if (e.joiners.containsKey(me.pkey)) throw new ApiException("You have already joined this date.");
        return e;
    }

    /** datingPkey, toUser: may the member join, and with which message. */
    private Map<String, Object> beforeJoin(Call c) {
        Member me = c.requireMember();
        joinable(me, c);
        Map<String, Object> limit = joinLimitReached(me);
        if (limit != null) return limit;
        Map<String, Object> reply = ok("showConfirmPopUp", false, "exceedMaxJoinDatingChance", false);
        StubServer.resultDict(reply).putAll(templateFields(me));
        return reply;
    }

    /** datingPkey, toUser, TemplateKey, Message, RandomKey: joins and sends the intro to the owner. */
    private Map<String, Object> join(Call c) {
        Member me = c.requireMember();
        Event e = joinable(me, c);
        String randomKey = c.str("RandomKey");
        Member owner = store.member(e.ownerPkey);
        if (!randomKey.isEmpty() && !randomKey.equals(owner.randomKey)) {
            return fail("This date belongs to another member.");
        }
        String templateKey = c.str("TemplateKey");
        String message = c.str("Message");
        if (templateKey.isEmpty() || message.isEmpty()) return fail("Please choose a message to send.");
        if (!TEMPLATES.containsKey(templateKey)) return fail("Please choose one of the messages.");
        Map<String, Object> limit = joinLimitReached(me);
        if (limit != null) return limit;
        e.joiners.put(me.pkey, LocalDateTime.now());
        joinTimes.computeIfAbsent(me.pkey, k -> new ArrayList<>()).add(LocalDateTime.now());
        deliver(me, owner, TEMPLATES.get(templateKey), Json.obj("msgFunction", "JoinDating",
                "datingInfo", view(e, owner, false)));
        server.log("Member " + me.pkey + " joined dating " + e.pkey);
        return ok("exceedMaxJoinDatingChance", joinsToday(me) >= joinLimit(me));
    }

    /** datingPkey: the member is not interested in this date. */
    private Map<String, Object> clickNo(Call c) {
        Member me = c.requireMember();
        Event e = event(c.required("datingPkey", "the date"));
        if (e.ownerPkey == me.pkey) return fail("This is your own date.");
        declined.computeIfAbsent(me.pkey, k -> new HashSet<>()).add(e.pkey);
        return ok("exceedMaxJoinDatingChance", joinsToday(me) >= joinLimit(me));
    }

    private Map<String, Object> getTemplate(Call c) {
        Member me = c.requireMember();
        Map<String, Object> reply = ok();
        StubServer.resultDict(reply).putAll(templateFields(me));
        return reply;
    }

    /** TemplateKey, Message: the member's default intro message. */
    private Map<String, Object> editTemplate(Call c) {
        Member me = c.requireMember();
        String key = c.str("TemplateKey");
        if (key.isEmpty() || c.str("Message").isEmpty()) return fail("Please choose a message.");
        if (!TEMPLATES.containsKey(key)) return fail("Please choose one of the messages.");
        defaultTemplates.put(me.pkey, key);
        return ok();
    }

    /** The default message is for members who can join dates: a known gender and an active account. */
    private Map<String, Object> checkHasRight(Call c) {
        Member me = c.requireMember();
        return ok("hasRight", me.accActive && !me.gender.isEmpty());
    }

    private Map<String, Object> checkViewRight(Call c) {
        Member me = c.requireMember();
        String lock = "Post a date of your own or become VIP to see every date.";
        if (canViewAll(me)) return ok("viewAllDating", lock, "useSearch", "");
        return fail("Post a date of your own or become VIP to see every date and their details.",
                "redirectActionType", 1, "viewAllDating", lock,
                "useSearch", "Post a date of your own or become VIP to search the dates.");
    }

    /** userPkey, datingPkey (optional: the member's own date). */
    private Map<String, Object> invite(Call c) {
        Member me = c.requireMember();
        Member to = memberByPkey(c.required("userPkey", "the member"));
        if (to == me) return fail("You cannot invite yourself.");
        String datingPkey = c.str("datingPkey");
        Event e = datingPkey.isEmpty() ? ownEvent(me) : ownEvent(me, c);
        if (e == null) {
            return fail("Post your date first, then " + to.name + " gets your invitation.",
                    "showPopUpType", POPUP_CREATE_DATING);
        }
        for (Invite i : invites.values()) {
            if (i.eventPkey == e.pkey && i.toPkey == to.pkey) {
                return fail("You have already invited " + to.name + " to this date.");
            }
        }
        Map<String, Object> info = view(e, to, false);
        String pkey = deliver(me, to, me.name + " invites you to a date: " + eventText(e, info),
                Json.obj("msgFunction", "InviteDating", "needReply", true, "replyTitle", "Accept the invitation?",
                        "datingInfo", info));
        invites.put(pkey, new Invite(e.pkey, me.pkey, to.pkey));
        return ok("message", "Your invitation has been sent to " + to.name + ".");
    }

    /** Answer (1 yes, 2 no, 3 wait), ReplyPkey (the invitation message): answers an invitation. */
    private Map<String, Object> reply(Call c) {
        Member me = c.requireMember();
        int answer = c.integer("Answer", 0);
        if (answer < 1 || answer > 3) return fail("Answer must be 1, 2 or 3.");
        Invite i = invites.get(c.required("ReplyPkey", "the message"));
        if (i == null || i.toPkey != me.pkey) return fail("This message cannot be answered.");
        if (i.answer != 0) return fail("You have already answered.");
        Event e = events.get(i.eventPkey);
        Member from = store.member(i.fromPkey);
        if (e == null || from == null || !from.accActive) return fail("This date no longer exists.");
        i.answer = answer;
        if (answer == 1) e.joiners.put(me.pkey, LocalDateTime.now());
        String text = answer == 1 ? "Yes, I'd love to!" : answer == 2 ? "Sorry, I can't make it." : "Let me think about it.";
        deliver(me, from, text, Json.obj("msgFunction", "", "datingInfo", view(e, from, false)));
        return ok();
    }
}
