package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the server holds, in memory. Not thread-safe by itself: StubServer runs every API
 * handler under one lock.
 */
public final class Store {
    public final Tokens tokens = new Tokens();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new LinkedHashMap<>();
    /** "<loginType>:<provider account id>" -> member pkey, for social sign-in. */
    final Map<String, Integer> socialAccounts = new HashMap<>();
    /** Pending SMS codes by phone ("+<countryCode><number>"). */
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** One-time proofs of a verified phone, handed to the app as verificationCode. */
    final Map<String, PhoneProof> phoneProofs = new HashMap<>();

    private int nextMemberPkey = 1001, nextPhotoPkey = 5001;

    static final class SmsCode {
        final String code, function;
        final Integer memberPkey;       // who asked (VerifyPhone); null before login
        final long expiresAtMillis;
        int failedAttempts;
        SmsCode(String code, String function, Integer memberPkey, long expiresAtMillis) {
            this.code = code; this.function = function; this.memberPkey = memberPkey; this.expiresAtMillis = expiresAtMillis;
        }
    }

    record PhoneProof(String phone, long expiresAtMillis) {}

    Member newMember() {
        Member m = new Member(nextMemberPkey++, tokens.randomToken(12));
        members.put(m.pkey, m);
        return m;
    }

    Member member(int pkey) {
        return members.get(pkey);
    }

    Member memberByRandomKey(String randomKey) {
        for (Member m : members.values()) if (m.randomKey.equals(randomKey)) return m;
        return null;
    }

    Member memberByEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Member m : members.values()) if (m.email.equalsIgnoreCase(email.trim())) return m;
        return null;
    }

    Member memberByPhone(String phone) {
        for (Member m : members.values()) if (m.phoneVerified && m.phone.equals(phone)) return m;
        return null;
    }

    Photo addPhoto(int ownerPkey, byte[] bytes, String contentType, String ext) {
        Photo p = new Photo(nextPhotoPkey++, tokens.randomToken(12), ownerPkey, bytes, contentType, ext);
        photos.put(p.pkey, p);
        return p;
    }

    Photo photo(int pkey) {
        return photos.get(pkey);
    }

    /** Finds a photo by its served file name, "<fileId>_s1.<ext>" or "_s2". */
    Photo photoByFileName(String fileName) {
        for (Photo p : photos.values()) {
            if (p.fileName("s1").equals(fileName) || p.fileName("s2").equals(fileName)) return p;
        }
        return null;
    }

    /** The member's photos, main photo first, then oldest first. */
    List<Photo> photosOf(Member m) {
        List<Photo> list = new ArrayList<>();
        // Photos of posts (BlogApi) are not profile photos.
        for (Photo p : photos.values()) if (p.ownerPkey == m.pkey && !"blog".equals(p.photoType)) list.add(p);
        list.sort((a, b) -> Boolean.compare(b.pkey == m.mainPhotoId, a.pkey == m.mainPhotoId));
        return list;
    }

    // ---- seed ----

    /**
     * Loads members from tab-separated lines with a header. Required columns: email, password, name,
     * gender, age (or birthday), location. Optional: birthday (yyyy-MM-dd), info, and any profile
     * option type of Member.PROFILE_TYPES (key or display text).
     */
    void loadSeed(List<String> lines, Options options) {
        List<String> header = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = Arrays.asList(cells);
                for (String need : List.of("email", "password", "name", "gender", "location")) {
                    if (!header.contains(need)) throw new IllegalStateException("seed header lacks column " + need);
                }
                continue;
            }
            Map<String, String> row = new HashMap<>();
            for (int c = 0; c < header.size() && c < cells.length; c++) row.put(header.get(c), cells[c].trim());
            try {
                seedMember(row, options);
            } catch (RuntimeException e) {
                throw new IllegalStateException("seed line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    private void seedMember(Map<String, String> row, Options options) {
        if (memberByEmail(row.get("email")) != null) throw new IllegalStateException("duplicate email");
        Member m = newMember();
        m.email = row.get("email");
        m.password = row.get("password");
        m.name = row.get("name");
        m.gender = options.require("Gender", row.get("gender"), "gender");
        String birthday = row.getOrDefault("birthday", "");
        if (!birthday.isEmpty()) {
            try {
                m.birthday = LocalDate.parse(birthday);
            } catch (DateTimeParseException e) {
                throw new IllegalStateException("bad birthday " + birthday);
            }
        } else {
            // Only an age is given: pick a birthday about a month past that birthday.
            m.birthday = LocalDate.now().minusYears(Integer.parseInt(row.get("age"))).minusDays(30);
        }
        for (String type : Member.PROFILE_TYPES) {
            String v = row.getOrDefault(type, "");
            if (!v.isEmpty()) m.profile.put(type, options.require(type, v, type));
        }
        m.info = row.getOrDefault("info", "");
        if (m.email.isEmpty() || m.name.isEmpty()) throw new IllegalStateException("email and name are required");
        m.email = m.email.toLowerCase(Locale.ROOT);
    }
}
