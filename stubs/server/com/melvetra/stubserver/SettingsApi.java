/*
 * Part of the stand-in for the app's REST server (see StubServer). The member's own settings and
 * account state, and the app's background calls: /api/Manage/Edit (notification settings and
 * accActive), /api/Member/CheckChangeAppLogoRight, /api/Account/RemoveAccount,
 * /api/Account/UpdateLoginRecord, /api/Device/UpdateDeviceToken and /api/NotificationAccessLog/Add
 * (api.md 3.4, 3.6, 6.1, 6.3), and the feedback form's /api/UserComment/Add.
 */
package com.melvetra.stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class SettingsApi {
    /** One opened notification: who opened it (null before sign-in), its type, when. */
    public record NotificationOpen(Integer memberPkey, String notificationType, LocalDateTime at) {}
    /** One message of the feedback form (memberPkey null when sent before sign-in). */
    public record UserComment(Integer memberPkey, String content, String comeFrom, LocalDateTime at) {}

    private final StubServer server;
    private final Store store;
    private final List<NotificationOpen> notificationOpens = new ArrayList<>();
    private final List<UserComment> userComments = new ArrayList<>();
    /** Push tokens sent before anyone signed in on the device. */
    private final Set<String> anonymousDeviceTokens = new LinkedHashSet<>();

    SettingsApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/Manage/Edit", StubServer.Auth.REQUIRED, this::edit);
        server.route("/api/Member/CheckChangeAppLogoRight", StubServer.Auth.REQUIRED, this::checkChangeAppLogoRight);
        server.route("/api/Account/RemoveAccount", StubServer.Auth.REQUIRED, this::removeAccount);
        server.route("/api/Account/UpdateLoginRecord", StubServer.Auth.REQUIRED, this::updateLoginRecord);
        server.route("/api/Device/UpdateDeviceToken", StubServer.Auth.OPTIONAL, this::updateDeviceToken);
        server.route("/api/NotificationAccessLog/Add", StubServer.Auth.OPTIONAL, this::addNotificationAccessLog);
        server.route("/api/UserComment/Add", StubServer.Auth.OPTIONAL, this::addUserComment);
    }

    /**
     * One pair per edited field. Settings fields: subscribeEDM and accActive (true/false), the
     * notify intervals (a key of the "appnotifymsginterval" options); the profile fields are
     * ProfileApi.editProfile's. Nothing is changed unless every field is valid.
     */
    private Map<String, Object> edit(Call c) {
        Member me = c.requireMember();
        Boolean subscribeEDM = null, accActive = null;
        Map<String, Integer> intervals = new java.util.LinkedHashMap<>();
        boolean any = false;
        if (c.raw("subscribeEDM") != null) {
            subscribeEDM = bool(c, "subscribeEDM");
            any = true;
        }
        if (c.raw("accActive") != null) {
            accActive = bool(c, "accActive");
            any = true;
        }
        for (String field : Member.NOTIFY_INTERVALS) {
            if (c.raw(field) == null) continue;
            String key = server.options().resolve("appnotifymsginterval", c.str(field));
            if (key == null || key.isEmpty()) throw new ApiException("Please choose a valid notification interval.");
            intervals.put(field, Integer.parseInt(key));
            any = true;
        }
        if (ProfileApi.editProfile(server, c, me)) any = true;
        if (!any) return fail("Nothing to update.");
        if (subscribeEDM != null) me.subscribeEDM = subscribeEDM;
        if (accActive != null) me.accActive = accActive;
        me.notifyIntervals.putAll(intervals);
        server.log("Manage/Edit of member " + me.pkey);
        return ok();
    }

    private static boolean bool(Call c, String field) {
        Boolean b = Call.parseBool(c.str(field));
        if (b == null) throw new ApiException(field + " must be true or false.");
        return b;
    }

    /** Changing the launcher icon is a VIP right. */
    private Map<String, Object> checkChangeAppLogoRight(Call c) {
        Member me = c.requireMember();
        if (!me.isVip()) return fail("Changing the app icon is a VIP feature.");
        return ok();
    }

    /** Forgets the member: the account, its sign-in links, photos and tokens. */
    private Map<String, Object> removeAccount(Call c) {
        Member me = c.requireMember();
        store.members.remove(me.pkey);
        store.socialAccounts.values().removeIf(pkey -> pkey == me.pkey);
        store.photos.values().removeIf(p -> p.ownerPkey == me.pkey);
        store.tokens.revokeMember(me.pkey);
        server.log("Account removed: member " + me.pkey);
        return ok();
    }

    /** The signed-in member as after login (api.md 6.1), marking the visit. */
    private Map<String, Object> updateLoginRecord(Call c) {
        Member me = c.requireMember();
        me.lastLoginAt = LocalDateTime.now();
        return ok("memberData", server.views().member(me, me), "showDailyPromote", PopupApi.of(server).due(me), "showPopUpType", 0);
    }

    /** Ties the push token to the signed-in member, or keeps it until someone signs in. */
    private Map<String, Object> updateDeviceToken(Call c) {
        String token = c.required("deviceToken", "the device token");
        Member me = c.member();
        if (me == null) {
            anonymousDeviceTokens.add(token);
        } else {
            me.deviceToken = token;
            anonymousDeviceTokens.remove(token);
        }
        return ok();
    }

    private Map<String, Object> addNotificationAccessLog(Call c) {
        String type = c.required("notificationType", "the notification type");
        Member me = c.member();
        notificationOpens.add(new NotificationOpen(me == null ? null : me.pkey, type, LocalDateTime.now()));
        return ok();
    }

    private Map<String, Object> addUserComment(Call c) {
        String content = c.required("content", "your message");
        if (content.length() > 2000) throw new ApiException("The message can have at most 2000 characters.");
        Member me = c.member();
        userComments.add(new UserComment(me == null ? null : me.pkey, content, c.str("comeFrom"), LocalDateTime.now()));
        return ok("message", "Thank you. We will read your message soon.");
    }

    // ---- test hooks ----

    /** The feedback messages received so far, oldest first. */
    public List<UserComment> userComments() {
        return new ArrayList<>(userComments);
    }

    /** The notifications opened so far, oldest first. */
    public List<NotificationOpen> notificationOpens() {
        return new ArrayList<>(notificationOpens);
    }

    /** The member with this e-mail, or null (e.g. after the account was removed). */
    public Member member(String email) {
        return store.memberByEmail(email);
    }
}
