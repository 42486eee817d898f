package com.melvetra.stubserver;

import java.time.LocalDateTime;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.ok;

/** The grouped start-up payload of /api/Account/AfterLogin and /api/General/ReOpen (api.md 3.1 and 5). */
final class StartupApi {
    private final StubServer server;

    StartupApi(StubServer server) {
        this.server = server;
        server.route("/api/Account/AfterLogin", StubServer.Auth.REQUIRED, c -> startup(c, true));
        server.route("/api/General/ReOpen", StubServer.Auth.REQUIRED, c -> startup(c, false));
    }

    private Map<String, Object> startup(Call c, boolean afterLogin) {
        Member me = c.requireMember();
        String deviceToken = c.str("deviceToken");
        if (!deviceToken.isEmpty()) me.deviceToken = deviceToken;
        me.enablePhoneNotification = c.bool("enablePhoneNotification", me.enablePhoneNotification);
        if (afterLogin) me.lastLoginAt = LocalDateTime.now();

        return ok(
                "appStatus", server.signIn().appStatus(),
                "getCulture", Json.obj("result", "1", "message", "", "culture", "en"),
                "appTypeList", appTypeList(),
                "appLabelList", Json.obj(),
                "loginResult", Json.obj("result", "1", "message", "", "showPopUpType", 0,
                        "memberData", server.views().member(me, me), "showDailyPromote", PopupApi.of(server).due(me)),
                "showDailyPromote", Json.obj(),
                "linkUpAccount", server.signIn().linkUpAccount(me),
                "getUnreadCount", Json.obj("result", "1"),
                "updateUserDeviceToken", Json.obj("result", me.deviceToken.isEmpty() ? "0" : "1"),
                "stickers", server.chat().stickerRight(me),
                "defaultTab", -1,
                "showRace", false,
                "useGridView", server.yesNo().listingTypeOf(me.pkey) == 0, "hideSexyBlog", false, "canUsePhotoLike", true, "showPrivatePhoto", true,
                "ynShowMainPhotoOnly", false, "hideDatingMsg", false, "showSharePrivatePhoto", true,
                "privatePhotoABCTest", "A", "signupABTest", "A", "vipPopupABTest", "A", "unlockPrivatePhotoABTest", "A",
                "usePrivatePhotoVIP", false,
                // The review offer stays in the side menu until the member claims a review.
                "storeCommentInSideMenuTitle", RewardApi.of(server).reviewClaim(me.pkey) == null ? RewardApi.REVIEW_TITLE : "");
    }

    private Map<String, Object> appTypeList() {
        return Json.obj(
                "localizedSelection", server.options().localizedSelection(),
                "timerInterval", Json.obj("chatPage", "15", "updateLoginDetails", "1200"),
                "sendYesNoCondition", Json.obj("yesNoSendInterval", "5", "yesNoMaxInQueue", "5"),
                "contactEmails", Json.obj("support", "support@example.com"),
                "appPreLoadPage", "",
                "pointItem", Json.arr(Json.obj("id", "1", "name", "Stickers")));
    }
}
