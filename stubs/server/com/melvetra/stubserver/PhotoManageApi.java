/*
 * Part of the stand-in for the app's REST server (see StubServer). Managing one's own photos
 * (/api/Photo/Remove, SetMainPhoto, SetPrivatePhoto, GetCropData, Cropper), photo likes
 * (/api/PhotoLike/Add, /api/Photo/Get), and private photos: the upload right
 * (CheckUploadPrivatePhotoRight), everyone's private photos (PrivatePhotoListing), unlocking one
 * (UnlockPrivatePhoto, spending an unlock of RewardApi's quota) and the share link with its code
 * (GetPrivatePhotoLink, CheckPrivatePhotoCode). api.md 3.9.
 *
 * Private photos are a Photo-VIP feature: uploading, making a photo private and sharing the link
 * need VIP or Photo-VIP, decided from what the server holds. Others see a private photo locked
 * (isHide, a placeholder URL) until they unlock it or open its owner's share link.
 */
package com.melvetra.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

final class PhotoManageApi {
    static final String LOCKED_PREFIX = "locked_";
    static final int PRIVATE_PAGE_SIZE = 20;
    /** A 1x1 grey PNG, shown in place of a locked private photo. */
    private static final byte[] LOCKED_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private final StubServer server;
    private final Store store;
    /** Share code -> owner pkey, and owner pkey -> share code. */
    private final Map<String, Integer> shareCodes = new HashMap<>();
    private final Map<Integer, String> ownCodes = new HashMap<>();
    private static final Map<StubServer, PhotoManageApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    PhotoManageApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/Photo/Remove", StubServer.Auth.REQUIRED, this::remove);
        server.route("/api/Photo/SetMainPhoto", StubServer.Auth.REQUIRED, this::setMain);
        server.route("/api/Photo/SetPrivatePhoto", StubServer.Auth.REQUIRED, this::setPrivate);
        server.route("/api/Photo/GetCropData", StubServer.Auth.REQUIRED, this::getCropData);
        server.route("/api/Photo/Cropper", StubServer.Auth.REQUIRED, this::cropper);
        server.route("/api/Photo/Get", StubServer.Auth.REQUIRED, this::get);
        server.route("/api/PhotoLike/Add", StubServer.Auth.REQUIRED, this::like);
        server.route("/api/Photo/CheckUploadPrivatePhotoRight", StubServer.Auth.REQUIRED, this::checkPrivateRight);
        server.route("/api/Photo/PrivatePhotoListing", StubServer.Auth.REQUIRED, this::privateListing);
        server.route("/api/Photo/UnlockPrivatePhoto", StubServer.Auth.REQUIRED, this::unlock);
        server.route("/api/Photo/GetPrivatePhotoLink", StubServer.Auth.REQUIRED, this::privateLink);
        server.route("/api/Photo/CheckPrivatePhotoCode", StubServer.Auth.REQUIRED, this::checkCode);
    }

    static PhotoManageApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** A share code opens its owner's private photos to the member. */
    void useShareCode(Member me, String code) {
        Member owner = store.member(shareCodes.getOrDefault(code, 0));
        if (owner != null && owner != me) {
            for (Photo p : store.photosOf(owner)) if (p.isPrivate) p.unlockedBy.add(me.pkey);
        }
    }

    /** VIP or Photo-VIP: the right to keep private photos. */
    static boolean hasPrivateRight(Member m) {
        return m.isVip() || (m.photoVipUntil != null && !m.photoVipUntil.isBefore(LocalDate.now()));
    }

    /** The refusal of a private-photo action: the app sends the member to the VIP plans. */
    static Map<String, Object> noPrivateRight() {
        return fail("Private photos are a Photo-VIP feature.", "redirectActionType", 1, "showPopUpType", 0);
    }

    static String lockedUrl(StubServer server, Photo p) {
        return server.baseUrl() + "/photos/" + LOCKED_PREFIX + p.pkey + "_s1.png";
    }

    static void serveLocked(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "image/png");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : LOCKED_PNG.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(LOCKED_PNG);
        }
    }

    /** The photo named by the field (a pkey), or bad input. */
    private Photo photo(Call c, String field) {
        Photo p;
        try {
            p = store.photo(Integer.parseInt(c.str(field)));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) throw new ApiException("This photo does not exist.");
        return p;
    }

    private Photo ownPhoto(Call c, Member me) {
        Photo p = photo(c, "photoKey");
        if (p.ownerPkey != me.pkey) throw new ApiException("This is not your photo.");
        return p;
    }

    /** The first approved public photo, or 0. */
    private int firstPublic(Member m) {
        for (Photo p : store.photosOf(m)) if (!p.isPrivate && !p.isHide && p.approvalStatus == 1) return p.pkey;
        return 0;
    }

    private Map<String, Object> remove(Call c) {
        Member me = c.requireMember();
        Photo p = ownPhoto(c, me);
        store.photos.remove(p.pkey);
        if (me.mainPhotoId == p.pkey) me.mainPhotoId = firstPublic(me);
        server.log("Photo " + p.pkey + " removed by member " + me.pkey);
        return ok("message", "The photo has been deleted.");
    }

    private Map<String, Object> setMain(Call c) {
        Member me = c.requireMember();
        Photo p = ownPhoto(c, me);
        if (p.isPrivate) return fail("A private photo cannot be the main photo.");
        if (p.approvalStatus != 1) return fail("Only an approved photo can be the main photo.");
        me.mainPhotoId = p.pkey;
        return ok("message", "This is now your main photo.");
    }

    private Map<String, Object> setPrivate(Call c) {
        Member me = c.requireMember();
        Photo p = ownPhoto(c, me);
        boolean makePrivate = c.bool("isPrivate", true);
        if (makePrivate && !hasPrivateRight(me)) return noPrivateRight();
        if (makePrivate && me.mainPhotoId == p.pkey) return fail("The main photo cannot be private.");
        p.isPrivate = makePrivate;
        if (!makePrivate && me.mainPhotoId == 0) me.mainPhotoId = firstPublic(me);
        return ok("message", makePrivate ? "The photo is now private." : "The photo is now public.");
    }

    /** croppedPhotoData with the stored crop; without one the keys are left out (the app reads null). */
    private Map<String, Object> getCropData(Call c) {
        Member me = c.requireMember();
        Photo p = ownPhoto(c, me);
        Map<String, Object> crop = Json.obj();
        if (p.crop != null) crop = Json.obj("crop_x", p.crop[0], "crop_y", p.crop[1], "crop_w", p.crop[2], "crop_h", p.crop[3]);
        return ok("croppedPhotoData", crop);
    }

    /** crop_x/y/w/h in image pixels (whole or decimal), dataRotate in degrees. */
    private Map<String, Object> cropper(Call c) {
        Member me = c.requireMember();
        Photo p = ownPhoto(c, me);
        String[] crop = new String[5];
        String[] names = {"crop_x", "crop_y", "crop_w", "crop_h", "dataRotate"};
        for (int i = 0; i < names.length; i++) {
            String v = c.str(names[i]);
            double d;
            try {
                d = Double.parseDouble(v.isEmpty() && i == 4 ? "0" : v);
            } catch (NumberFormatException e) {
                return fail("The crop area is not valid.");
            }
            if (i < 4 && (d < 0 || ((i == 2 || i == 3) && d <= 0))) return fail("The crop area is not valid.");
            crop[i] = String.valueOf(Math.round(d));
        }
        p.crop = crop;
        server.log("Photo " + p.pkey + " cropped to " + String.join(",", crop));
        return ok("message", "The photo has been cropped.");
    }

    /** One photo the caller may see, with its likers. */
    private Map<String, Object> get(Call c) {
        Member me = c.requireMember();
        Photo p = photo(c, "photoKey");
        if (!server.views().canList(p, me)) return fail("This photo is not available.");
        List<Object> likers = new ArrayList<>();
        for (int pkey : p.likedBy) {
            Member m = store.member(pkey);
            if (m == null) continue;
            Map<String, Object> j = server.views().member(m, me);
            j.put("photoLikePkey", p.pkey + "-" + pkey);
            j.put("isRead", NoticeApi.of(server).isRead(NoticeApi.KIND_PHOTO, p.pkey + "-" + pkey));
            j.put("isBlur", false);
            likers.add(j);
        }
        return ok("photoData", Json.arr(server.views().photo(p, me)), "photoLikeData", likers);
    }

    /** Likes a photo the caller can see (a private one once unlocked); not one's own, not twice. */
    private Map<String, Object> like(Call c) {
        Member me = c.requireMember();
        Photo p = photo(c, "photoPkey");
        if (!server.views().canList(p, me) || server.views().isLocked(p, me)) return fail("Unlock this photo first.");
        if (p.ownerPkey == me.pkey) return fail("You cannot like your own photo.");
        if (!p.likedBy.add(me.pkey)) return fail("You already like this photo.");
        NoticeApi.of(server).add(p.ownerPkey, me.pkey, NoticeApi.KIND_PHOTO, p.pkey, p.pkey + "-" + me.pkey);
        server.log("Member " + me.pkey + " liked photo " + p.pkey);
        return ok();
    }

    private Map<String, Object> checkPrivateRight(Call c) {
        Member me = c.requireMember();
        return hasPrivateRight(me) ? ok() : noPrivateRight();
    }

    /**
     * Everyone else's approved private photos, newest first, PRIVATE_PAGE_SIZE a page (page 1 =
     * first). A share code opens its owner's private photos to the caller.
     */
    private Map<String, Object> privateListing(Call c) {
        Member me = c.requireMember();
        if (!c.str("code").isEmpty()) useShareCode(me, c.str("code"));
        List<Photo> all = new ArrayList<>();
        for (Photo p : store.photos.values()) {
            Member owner = store.member(p.ownerPkey);
            if (owner == null || owner == me || !owner.accActive || me.blocked.contains(owner.pkey)) continue;
            if (p.isPrivate && server.views().canList(p, me)) all.add(0, p);
        }
        int page = Math.max(1, c.integer("page", 1));
        int from = Math.min(all.size(), (page - 1) * PRIVATE_PAGE_SIZE), to = Math.min(all.size(), from + PRIVATE_PAGE_SIZE);
        List<Object> list = new ArrayList<>();
        for (Photo p : all.subList(from, to)) list.add(server.views().photo(p, me));
        String firstShowTime = c.str("firstShowTime").isEmpty() ? java.time.LocalDateTime.now().format(Views.DATE_TIME) : c.str("firstShowTime");
        return ok("photoDatas", list, "firstShowTime", firstShowTime, "lastPage", to >= all.size(), "keyList", "",
                "unlockQuotaLeft", RewardApi.of(server).unlockQuota(me.pkey));
    }

    /** Spends one unlock of the caller's quota; none left sends the caller to the VIP plans. */
    private Map<String, Object> unlock(Call c) {
        Member me = c.requireMember();
        Photo p = photo(c, "photoPkey");
        if (!p.isPrivate || !server.views().canList(p, me)) return fail("This photo is not available.");
        RewardApi rewards = RewardApi.of(server);
        if (server.views().isLocked(p, me)) {
            if (!rewards.useUnlock(me)) {
                return fail("You have no unlocks left.", "redirectActionType", 1, "unlockQuotaLeft", 0);
            }
            p.unlockedBy.add(me.pkey);
            server.log("Member " + me.pkey + " unlocked photo " + p.pkey);
        }
        return ok("unlockQuotaLeft", rewards.unlockQuota(me.pkey), "photo", server.views().photoUrl(p));
    }

    /** A link that opens the caller's private photos to whoever follows it. */
    private Map<String, Object> privateLink(Call c) {
        Member me = c.requireMember();
        if (!hasPrivateRight(me)) return noPrivateRight();
        String code = ownCodes.computeIfAbsent(me.pkey, k -> {
            String fresh = store.tokens.randomToken(10);
            shareCodes.put(fresh, me.pkey);
            return fresh;
        });
        return ok("privatePhotoLink", server.baseUrl() + "/photo/private?code=" + code);
    }

    private Map<String, Object> checkCode(Call c) {
        Member me = c.requireMember();
        Member owner = store.member(shareCodes.getOrDefault(c.str("code"), 0));
        if (owner == null || !owner.accActive) {
            return fail("This link is not valid.", "errorHeader", "Link not valid",
                    "errorContent", "This private-photo link has expired or does not exist.", "icon", "");
        }
        if (owner == me) {
            return fail("This is your own link.", "errorHeader", "Your own link",
                    "errorContent", "Send this link to others to show them your private photos.", "icon", "");
        }
        return ok("userPkey", String.valueOf(owner.pkey), "randomKey", owner.randomKey);
    }
}
