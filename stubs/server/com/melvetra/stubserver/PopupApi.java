/*
 * Part of the stand-in for the app's REST server (see StubServer). The daily popup of api.md 3.4
 * (/api/Member/ShowDailyPromote). Popups are what the operator scheduled for a member (schedule);
 * a member gets at most one a day. loginResult / UpdateLoginRecord say whether one is due
 * (showDailyPromote), and ShowDailyPromote hands it out with the fields its type needs.
 */
package com.melvetra.stubserver;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static com.melvetra.stubserver.StubServer.ok;

public final class PopupApi {
    /**
     * Types the app shows: 3 upload photo, 4 contact, 5 e-mail confirmation, 6 greeting set-up,
     * 23 discount, 24 photo verification (api.md 1.6), and the app's own numbers for the popups
     * MainContentActivity adds: 25 coupon, 26 rating, 27 free VIP, 28 notifications, 29 link account.
     */
    public static final Set<Integer> TYPES = Set.of(3, 4, 5, 6, 23, 24, 25, 26, 27, 28, 29);
    private static final Map<StubServer, PopupApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer server;
    private final Store store;
    private final Map<Integer, Deque<Integer>> scheduled = new HashMap<>();
    private final Map<Integer, LocalDate> lastShown = new HashMap<>();

    PopupApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/Member/ShowDailyPromote", StubServer.Auth.REQUIRED, this::showDailyPromote);
    }

    /** The popup area of a running server. */
    public static PopupApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** Queues a popup for the member (what an operator's campaign does). */
    public void schedule(String email, int type) {
        if (!TYPES.contains(type)) throw new IllegalArgumentException("no popup of type " + type);
        synchronized (this) {
            Member m = store.memberByEmail(email);
            if (m == null) throw new IllegalArgumentException("no member " + email);
            scheduled.computeIfAbsent(m.pkey, k -> new ArrayDeque<>()).add(type);
        }
    }

    /** Whether a popup waits for the member and none was shown today. */
    public synchronized boolean due(Member m) {
        Deque<Integer> queue = scheduled.get(m.pkey);
        return queue != null && !queue.isEmpty() && !LocalDate.now().equals(lastShown.get(m.pkey));
    }

    /** The due popup (showPopUpType 0 when none), its fields next to resultDict as the client reads them. */
    private synchronized Map<String, Object> showDailyPromote(Call c) {
        Member me = c.requireMember();
        int type = due(me) ? scheduled.get(me.pkey).poll() : 0;
        Map<String, Object> reply = ok("showPopUpType", type,
                "image", type == 23 ? server.baseUrl() + "/photos/discount_s1.png" : "", "memberDatas", Json.arr());
        Map<String, Object> top = Json.obj("header", "", "content", "", "button", "", "icon", "",
                "signInMethod", "", "enableSetting", 0, "lockPopup", false, "content1", "", "content2", "",
                "actions", Json.arr());
        switch (type) {
            case 24:
                top.putAll(Json.obj("header", "Verify your photo", "content", "Show others your photos are really you.",
                        "button", "Verify now"));
                break;
            case 25:
                top.putAll(Json.obj("header", "A coupon for you", "content", "Get a discount on your first VIP plan.",
                        "button", "Get the coupon"));
                break;
            case 26:
                top.putAll(Json.obj("header", "Do you enjoy the app?", "content", "Tell us how we are doing."));
                break;
            case 27:
                top.putAll(Json.obj("header", "Free VIP", "desc", "Share your opinion and get VIP days for free.",
                        "buttonList", Json.arr(Json.obj("title", "Become VIP", "redirectActionType", 1, "source", 16),
                                Json.obj("title", "Write a review", "redirectActionType", 5))));
                break;
            case 28:
                // 1: the phone's own setting is off, so the device settings are offered.
                top.put("enableSetting", me.enablePhoneNotification ? 0 : 1);
                break;
            case 29:
                Map<String, Object> link = server.signIn().linkUpAccount(me);
                top.putAll(Json.obj("header", link.get("header"), "content", link.get("content"),
                        "signInMethod", link.get("signInMethod")));
                break;
            default:
                break;
        }
        if (type != 0) {
            lastShown.put(me.pkey, LocalDate.now());
            server.log("Daily popup " + type + " shown to member " + me.pkey);
        }
        reply.putAll(top);
        return reply;
    }
}
