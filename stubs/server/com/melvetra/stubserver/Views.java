package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Builds the JSON objects of api.md section 4 (Member 4.1, Photo 4.3) from what the store holds. */
public final class Views {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** JSON display key -> option type, for the profile details of api.md 4.1. */
    private static final String[][] PROFILE_KEYS = {{"location", "location"}, {"industry", "occupation"},
            {"height", "height"}, {"religion", "religion"}, {"educationLevel", "educationLevel"},
            {"bodyType", "bodyType"}, {"bloodType", "bloodType"}, {"smoke", "smoke"}, {"race", "race"},
            {"personality", "personality"}, {"interest", "interest"}, {"relationship", "relationship"}};

    private final StubServer server;

    Views(StubServer server) {
        this.server = server;
    }

    public String photoUrl(Photo p) {
        return server.baseUrl() + "/photos/" + p.fileName("s1");
    }

    /** URL of the member's main photo, or "". */
    public String mainPhotoUrl(Member m) {
        Photo p = server.store().photo(m.mainPhotoId);
        return p == null ? "" : photoUrl(p);
    }

    /** Owners see all their photos; others see approved public photos only. */
    public boolean canSee(Photo p, Member viewer) {
        if (viewer != null && viewer.pkey == p.ownerPkey) return true;
        return !p.isPrivate && !p.isHide && p.approvalStatus == 1;
    }

    /** Photos listed to the viewer: those they can see, and others' approved private photos (locked until unlocked). */
    public boolean canList(Photo p, Member viewer) {
        return canSee(p, viewer) || (p.isPrivate && !p.isHide && p.approvalStatus == 1);
    }

    /** A private photo of another member that the viewer has not unlocked. */
    public boolean isLocked(Photo p, Member viewer) {
        return p.isPrivate && (viewer == null || (viewer.pkey != p.ownerPkey && !p.unlockedBy.contains(viewer.pkey)));
    }

    /**
     * A Member object. The key set is the same for everybody; private values (e-mail, points,
     * settings) are only filled in when the viewer is the member.
     */
    public Map<String, Object> member(Member m, Member viewer) {
        boolean self = viewer != null && viewer.pkey == m.pkey;
        Options o = server.options();
        Map<String, Object> j = Json.obj(
                "pkey", String.valueOf(m.pkey),
                "randomKey", m.randomKey,
                "name", m.name,
                "age", m.age() < 0 ? "" : String.valueOf(m.age()),
                "gender", m.gender,
                "photo", mainPhotoUrl(m),
                "email", self ? m.email : "",
                "birthday", m.birthday == null ? "1900-01-01" : m.birthday.toString());
        for (String[] pk : PROFILE_KEYS) {
            String key = m.profileKey(pk[1]);
            j.put(pk[0], o.text(pk[1], key));
            j.put(pk[0] + "Key", key);
        }
        j.put("displayLocation", o.text("location", m.profileKey("location")));
        j.put("star", star(m.birthday));
        j.put("info", m.info);
        j.put("isBlocked", viewer != null && viewer.blocked.contains(m.pkey));
        j.put("isLiked", false);
        j.put("isShowDatingNow", !self && viewer != null && seesPrivatePhoto(m, viewer));
        j.put("displayInfo", caption(m));
        j.put("isVip", m.isVip());
        j.put("vipExpireDate", m.vipUntil == null ? "" : m.vipUntil.toString());
        j.put("photoVipExpireDate", m.photoVipUntil == null ? "" : m.photoVipUntil.toString());
        j.put("remainingPoint", String.valueOf(self ? m.remainingPoint : 0));
        j.put("accActive", m.accActive);
        j.put("subscribeEDM", self && m.subscribeEDM);
        m.notifyIntervals.forEach((k, v) -> j.put(k, self ? v : 0));
        j.put("enableNotificationVibrate", self && m.enableNotificationVibrate);
        j.put("enableNotificationSound", self && m.enableNotificationSound);
        j.put("lockInEditProfile", self && m.lockInEditProfile());
        j.put("phoneVerified", self && m.phoneVerified);
        List<Object> urls = new ArrayList<>();
        for (Photo p : server.store().photosOf(m)) if (canSee(p, viewer) && !p.isPrivate) urls.add(photoUrl(p));
        j.put("photos", urls);
        j.put("tempName", self ? m.tempName : "");
        j.put("nameApproved", m.tempName.isEmpty() ? "True" : "");
        return j;
    }

    /** The viewer has unlocked one of the member's private photos (the app then offers "date now"). */
    private boolean seesPrivatePhoto(Member m, Member viewer) {
        for (Photo p : server.store().photosOf(m)) if (p.isPrivate && canList(p, viewer) && !isLocked(p, viewer)) return true;
        return false;
    }

    /** The caption the member grids show: "Name, 25", the name or the age alone when one is unknown. */
    static String caption(Member m) {
        String age = m.age() < 0 ? "" : String.valueOf(m.age());
        return m.name.isEmpty() || age.isEmpty() ? m.name + age : m.name + ", " + age;
    }

    /** A Photo object (api.md 4.3) with its owner's fields. */
    public Map<String, Object> photo(Photo p, Member viewer) {
        Member owner = server.store().member(p.ownerPkey);
        boolean own = viewer != null && viewer.pkey == p.ownerPkey;
        boolean main = owner != null && owner.mainPhotoId == p.pkey;
        boolean locked = isLocked(p, viewer);
        return Json.obj(
                "pkey", String.valueOf(p.pkey),
                "userPkey", String.valueOf(p.ownerPkey),
                "photo", locked ? PhotoManageApi.lockedUrl(server, p) : photoUrl(p),
                "approvalStatus", p.approvalStatus,
                "mainPhoto", main,
                "canCrop", own,
                "isPrivate", p.isPrivate,
                "isHide", p.isHide || locked,
                "canSetPrivate", own && !main && !p.isPrivate && owner != null && PhotoManageApi.hasPrivateRight(owner),
                "title", "",
                "description", p.description,
                "likeNum", p.likedBy.size(),
                "userLiked", viewer != null && p.likedBy.contains(viewer.pkey) ? 1 : 0,
                "createdDate", p.createdAt.format(DATE_TIME),
                "name", owner == null ? "" : owner.name,
                "gender", owner == null ? "" : owner.gender,
                "age", owner == null || owner.age() < 0 ? "" : String.valueOf(owner.age()),
                "userPhoto", owner == null ? "" : mainPhotoUrl(owner),
                "randomKey", owner == null ? "" : owner.randomKey);
    }

    /** Western zodiac sign of a birthday, "" if unset. */
    static String star(LocalDate d) {
        if (d == null) return "";
        int md = d.getMonthValue() * 100 + d.getDayOfMonth();
        String[] signs = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
                "Libra", "Scorpio", "Sagittarius", "Capricorn"};
        int[] starts = {101, 120, 219, 321, 420, 521, 621, 723, 823, 923, 1023, 1122, 1222};
        int i = 0;
        while (i + 1 < starts.length && md >= starts[i + 1]) i++;
        return signs[i];
    }
}
