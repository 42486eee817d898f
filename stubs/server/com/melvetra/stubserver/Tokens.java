package com.melvetra.stubserver;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * OAuth-style bearer tokens held in memory. A session links a member to its current refresh token;
 * every refresh issues a new access and refresh token and invalidates the old refresh token.
 * Older access tokens of the session stay valid until they expire, because the client keeps
 * sending requests with the old token while a background refresh runs.
 */
public final class Tokens {
    public static final long DEFAULT_LIFETIME_SECONDS = 1209600; // 14 days, well above the client's 3600 s window

    static final class Session {
        final int memberPkey;
        String refreshToken;
        Session(int memberPkey) { this.memberPkey = memberPkey; }
    }

    private static final class Access {
        final Session session;
        long expiresAtMillis;
        Access(Session session, long expiresAtMillis) { this.session = session; this.expiresAtMillis = expiresAtMillis; }
    }

    /** What /api/Login and SocialLogin hand out. */
    public record Issued(String accessToken, String refreshToken, long expiresIn) {}

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Access> access = new HashMap<>();
    private final Map<String, Session> refresh = new HashMap<>();
    private long lifetimeSeconds = DEFAULT_LIFETIME_SECONDS;

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    Issued login(int memberPkey) {
        return issue(new Session(memberPkey));
    }

    /** Exchanges a refresh token for a new pair; null if the refresh token is unknown or already used. */
    Issued refresh(String refreshToken) {
        Session s = refresh.remove(refreshToken);
        return s == null ? null : issue(s);
    }

    private Issued issue(Session s) {
        String a = randomToken(32), r = randomToken(32);
        access.put(a, new Access(s, System.currentTimeMillis() + lifetimeSeconds * 1000));
        if (s.refreshToken != null) refresh.remove(s.refreshToken);
        s.refreshToken = r;
        refresh.put(r, s);
        return new Issued(a, r, lifetimeSeconds);
    }

    /** The session of a live access token, or null (unknown or expired). */
    Session session(String accessToken) {
        Access a = accessToken == null ? null : access.get(accessToken);
        if (a == null) return null;
        if (a.expiresAtMillis <= System.currentTimeMillis()) {
            access.remove(accessToken);
            return null;
        }
        return a.session;
    }

    /** Seconds until the access token expires (0 if it is not live). */
    long secondsLeft(String accessToken) {
        Access a = access.get(accessToken);
        return a == null ? 0 : Math.max(0, (a.expiresAtMillis - System.currentTimeMillis()) / 1000);
    }

    void expireAllAccessTokens() {
        access.clear();
    }

    void revokeAllRefreshTokens() {
        refresh.values().forEach(s -> s.refreshToken = null);
        refresh.clear();
    }

    /** Drops every token of a member (e.g. when the account is removed). */
    void revokeMember(int memberPkey) {
        access.values().removeIf(a -> a.session.memberPkey == memberPkey);
        refresh.values().removeIf(s -> s.memberPkey == memberPkey);
    }

    void setLifetimeSeconds(long seconds) {
        if (seconds <= 0) throw new IllegalArgumentException("lifetime must be positive");
        lifetimeSeconds = seconds;
    }
}
