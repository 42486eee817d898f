package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

/** Sign-in and accounts: api.md 2.3/2.4 (/api/Login), 3.1 (CheckAutoLogin), 6.1 (SignUp), 6.2 (SocialLogin). */
final class AccountApi {
    static final int LOGIN_SMS = 5;
    private final StubServer server;
    private final Store store;

    AccountApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/Login", StubServer.Auth.NONE, this::login);
        server.route("/api/Account/SignUp", StubServer.Auth.NONE, this::signUp);
        server.route("/api/Account/CheckAutoLogin", StubServer.Auth.OPTIONAL, this::checkAutoLogin);
        server.route("/api/Account/SocialLogin", StubServer.Auth.NONE, this::socialLogin);
    }

    static Map<String, Object> tokenFields(Tokens.Issued t) {
        return Json.obj("access_token", t.accessToken(), "token_type", "bearer",
                "expires_in", t.expiresIn(), "refresh_token", t.refreshToken());
    }

    /** OAuth error at the top level; the text is also given as resultDict.message for the app's alert. */
    private static Map<String, Object> invalidGrant(String error, String description) {
        Map<String, Object> j = Json.obj("error", error, "error_description", description);
        j.putAll(fail(description));
        return j;
    }

    /** Token endpoint: grant_type=password (username, password) or refresh_token (refresh_token). */
    private Map<String, Object> login(Call c) {
        String grant = c.str("grant_type");
        Tokens.Issued issued;
        if (grant.equalsIgnoreCase("password")) {
            Member m = store.memberByEmail(c.str("username"));
            String password = c.raw("password");
            if (m == null || m.password == null || !m.password.equals(password)) {
                return invalidGrant("invalid_grant", "The e-mail or password is incorrect.");
            }
            m.lastLoginAt = LocalDateTime.now();
            issued = store.tokens.login(m.pkey);
            server.log("Password login of member " + m.pkey);
        } else if (grant.equalsIgnoreCase("refresh_token")) {
            issued = store.tokens.refresh(c.str("refresh_token"));
            if (issued == null) return invalidGrant("invalid_grant", "The refresh token is invalid or has been used.");
        } else {
            return invalidGrant("unsupported_grant_type", "grant_type must be password or refresh_token.");
        }
        return tokenFields(issued);
    }

    /** Creates an e-mail account. An empty message means success; the app then logs in with /api/Login. */
    private Map<String, Object> signUp(Call c) {
        String email = c.required("email", "your e-mail").toLowerCase(Locale.ROOT);
        String password = c.raw("password") == null ? "" : c.raw("password");
        String name = c.required("name", "your name");
        String gender = server.options().require("Gender", c.required("gender", "your gender"), "gender");
        LocalDate birthday = birthday(c.required("birthday", "your birthday"));
        checkEmail(email);
        if (password.length() < 6) throw new ApiException("The password must have at least 6 characters.");
        if (name.length() > 40) throw new ApiException("The name can have at most 40 characters.");
        if (store.memberByEmail(email) != null) throw new ApiException("This e-mail is already registered.");
        Member m = store.newMember();
        m.email = email;
        m.password = password;
        m.name = name;
        m.gender = gender;
        m.birthday = birthday;
        server.log("Sign-up: member " + m.pkey + " <" + email + ">");
        return ok();
    }

    /** checkHasLogin: the token fields when the bearer token is live, else hasLogin false. */
    private Map<String, Object> checkAutoLogin(Call c) {
        Member m = c.member();
        if (m == null) return ok("checkHasLogin", Json.obj("hasLogin", false));
        if (!c.str("deviceToken").isEmpty()) m.deviceToken = c.str("deviceToken");
        Tokens.Session s = store.tokens.session(c.accessToken);
        return ok("checkHasLogin", Json.obj("hasLogin", true, "access_token", c.accessToken, "token_type", "bearer",
                "expires_in", store.tokens.secondsLeft(c.accessToken), "refresh_token", s.refreshToken));
    }

    /**
     * Social / SMS sign-in. There is no real provider here: for Facebook (2), LINE (3), AccountKit (4),
     * Google (6) and Apple (7) the token is taken as an opaque id of that provider's account. SMS (5)
     * takes a one-time verificationCode issued by /api/PhoneVerification/VerifyCode. A member still
     * lacking gender or birthday, or a new non-phone member without an e-mail, gets errorType 1
     * (e-mail), 3 (gender and birthday) or 4 (all three), which the app asks for and sends again.
     */
    private Map<String, Object> socialLogin(Call c) {
        int loginType = c.integer("loginType", 0);
        String token = c.str("token");
        String email = c.str("email").toLowerCase(Locale.ROOT);
        if (token.isEmpty()) return socialFail(5, "The sign-in token is missing.");
        Member m;
        String identity;
        if (loginType == LOGIN_SMS) {
            Store.PhoneProof proof = store.phoneProofs.get(token);
            if (proof == null || proof.expiresAtMillis() < System.currentTimeMillis()) {
                return socialFail(5, "The phone verification has expired. Please verify your phone again.");
            }
            identity = proof.phone();
            m = store.memberByPhone(proof.phone());
        } else if (loginType >= 2 && loginType <= 7) {
            identity = loginType + ":" + token;
            Integer pkey = store.socialAccounts.get(identity);
            m = pkey == null ? null : store.member(pkey);
        } else {
            return socialFail(5, "Unsupported loginType " + c.str("loginType") + ".");
        }
        String gender = server.options().require("Gender", c.str("gender"), "gender");
        LocalDate birthday = c.str("birthday").isEmpty() ? null : birthday(c.str("birthday"));
        boolean needEmail = m == null && loginType != LOGIN_SMS && email.isEmpty();
        boolean needProfile = (m == null || m.lockInEditProfile()) && (gender.isEmpty() || birthday == null);
        if (needProfile) return socialFail(needEmail ? 4 : 3, "Please enter your birthday and gender to finish signing up.");
        if (needEmail) return socialFail(1, "Please enter your e-mail to finish signing up.");
        if (loginType == LOGIN_SMS) store.phoneProofs.remove(token);

        boolean isNew = m == null;
        if (isNew) {
            if (!email.isEmpty()) {
                checkEmail(email);
                // Linking an existing account needs its password first (LinkUpAccount after login).
                if (store.memberByEmail(email) != null) {
                    return socialFail(5, "This e-mail is already registered. Sign in with your password first.");
                }
            }
            String location = server.options().require("location", c.str("location"), "location");
            m = store.newMember();
            m.email = email;
            m.name = c.str("name");
            if (!location.isEmpty()) m.profile.put("location", location);
            m.promoCode = c.str("promoCode");
            if (loginType == LOGIN_SMS) {
                m.phone = identity;
                m.phoneVerified = true;
            } else {
                store.socialAccounts.put(identity, m.pkey);
            }
            server.log("Social sign-up (loginType " + loginType + "): member " + m.pkey);
        }
        if (m.lockInEditProfile()) {
            m.gender = gender;
            m.birthday = birthday;
        }
        m.lastLoginAt = LocalDateTime.now();
        Map<String, Object> reply = ok("isNewMember", isNew, "errorType", 0);
        StubServer.resultDict(reply).putAll(tokenFields(store.tokens.login(m.pkey)));
        return reply;
    }

    private static Map<String, Object> socialFail(int errorType, String message) {
        return fail(message, "isNewMember", false, "errorType", errorType);
    }

    private static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException("Please enter a valid e-mail.");
    }

    /** yyyy-MM-dd, 18 to 120 years ago. */
    static LocalDate birthday(String text) {
        LocalDate d;
        try {
            d = LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new ApiException("The birthday must be a date like 1995-04-30.");
        }
        int age = Period.between(d, LocalDate.now()).getYears();
        if (age < 18) throw new ApiException("You must be at least 18 years old.");
        if (age > 120) throw new ApiException("Please enter a valid birthday.");
        return d;
    }
}
