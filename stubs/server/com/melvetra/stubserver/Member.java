package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A member as the server holds it. Profile choices are stored as option keys (see Options). */
public final class Member {
    /** Option types of the profile details, in the order of api.md 4.1 (location included). */
    public static final String[] PROFILE_TYPES = {"location", "occupation", "height", "religion", "educationLevel",
            "bodyType", "bloodType", "smoke", "race", "personality", "interest", "relationship"};
    /** Notification settings, sent and edited under these names. */
    public static final String[] NOTIFY_INTERVALS = {"receiveEmailNotifyInterval", "receiveYNNotifyInterval",
            "receiveBrowseNotifyInterval", "receiveBlogLikeNotifyInterval", "receivePhotoLikeNotifyInterval",
            "receiveNotifyMsgInterval"};

    public final int pkey;
    public final String randomKey;
    public String name = "";
    public String gender = "";          // "male" / "female" / "" (unknown, e.g. a fresh SMS sign-up)
    public LocalDate birthday;          // null = unset (sent as 1900-01-01)
    public String email = "";
    public String password;             // null for members who only use social/SMS sign-in
    public String info = "";            // self-introduction
    public final Map<String, String> profile = new HashMap<>();  // option type -> option key
    public final Map<String, Integer> notifyIntervals = new LinkedHashMap<>();
    public boolean subscribeEDM = true, enableNotificationVibrate = true, enableNotificationSound = true;
    public boolean accActive = true;
    public LocalDate vipUntil, photoVipUntil;   // null = never VIP
    public int remainingPoint;
    public String tempName = "";        // a name change waiting for approval
    public int mainPhotoId;             // 0 = no main photo
    public String phone = "";           // "+<countryCode><number>" once verified
    public boolean phoneVerified;
    public String deviceToken = "";
    public boolean enablePhoneNotification;
    public String promoCode = "";
    public final java.time.LocalDateTime createdAt = java.time.LocalDateTime.now();
    public java.time.LocalDateTime lastLoginAt;
    /** Members this one blocked or reported (ReportUser/Add), by pkey. */
    public final java.util.Set<Integer> blocked = new java.util.HashSet<>();

    Member(int pkey, String randomKey) {
        this.pkey = pkey;
        this.randomKey = randomKey;
        for (String k : NOTIFY_INTERVALS) notifyIntervals.put(k, 1);
    }

    /** Age in whole years, or -1 when the birthday is unset. */
    public int age() {
        return birthday == null ? -1 : Period.between(birthday, LocalDate.now()).getYears();
    }

    public boolean isVip() {
        return vipUntil != null && !vipUntil.isBefore(LocalDate.now());
    }

    public String profileKey(String type) {
        return profile.getOrDefault(type, "");
    }

    /** Kept in profile completion until gender and birthday are known (the sign-in asks for no name). */
    public boolean lockInEditProfile() {
        return gender.isBlank() || birthday == null;
    }
}
