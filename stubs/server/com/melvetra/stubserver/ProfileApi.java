/*
 * Part of the stand-in for the app's REST server (see StubServer). The member's own profile and
 * account e-mail, and reports/blocks of other members: the profile fields of /api/Manage/Edit
 * (through editProfile, called by SettingsApi's edit), /api/Account/ChangeEmail,
 * /api/Account/ResendEmailConfirmation, /api/ReportUser/Add and /api/ReportUser/Remove
 * (api.md 3.4, 6.1, 6.9).
 */
package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class ProfileApi {
    /** The client's marker for a cleared field. */
    static final String EMPTY = "[EMPTY]";
    /** Report reasons outside the reason lists: a plain block (chat) and "not suitable" (profile). */
    static final String REASON_BLOCK = "0", REASON_NOT_SUITABLE = "999";
    private static final Map<StubServer, ProfileApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One report: who reported whom, and the reason key. */
    public record Report(int reporterPkey, int reportedPkey, String reason) {}

    private final StubServer server;
    private final Store store;
    private final List<Report> reports = new ArrayList<>();
    /** Confirmation mails sent, oldest first, as "<member pkey> <e-mail>". */
    private final List<String> confirmationMails = new ArrayList<>();

    ProfileApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        INSTANCES.put(server, this);
        server.route("/api/Account/ChangeEmail", StubServer.Auth.REQUIRED, this::changeEmail);
        server.route("/api/Account/ResendEmailConfirmation", StubServer.Auth.REQUIRED, this::resendEmailConfirmation);
        server.route("/api/ReportUser/Add", StubServer.Auth.REQUIRED, this::addReport);
        server.route("/api/ReportUser/Remove", StubServer.Auth.REQUIRED, this::removeReport);
    }

    /** The profile area of a running server (tests reach it through StubServerRunner.server()). */
    public static ProfileApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /**
     * The profile fields of /api/Manage/Edit: name, birthday (yyyy-MM-dd, age 18 to 70), gender,
     * and the option types of Member.PROFILE_TYPES (one option key each, "[EMPTY]" clears it).
     * Every field is checked before any is stored. Returns whether the call held a profile field.
     */
    static boolean editProfile(StubServer server, Call c, Member me) {
        Options o = server.options();
        String name = null, gender = null;
        LocalDate birthday = null;
        Map<String, String> keys = new LinkedHashMap<>();
        if (c.raw("name") != null) {
            name = value(c, "name");
            if (name.isEmpty()) throw new ApiException("Please enter your name.");
            if (name.length() > 40) throw new ApiException("The name can have at most 40 characters.");
        }
        if (c.raw("gender") != null) {
            gender = o.require("Gender", value(c, "gender"), "gender");
            if (gender.isEmpty()) throw new ApiException("Please choose your gender.");
        }
        if (c.raw("birthday") != null) {
            try {
                birthday = LocalDate.parse(value(c, "birthday"));
            } catch (DateTimeParseException e) {
                throw new ApiException("The birthday must be a date like 1995-04-30.");
            }
            int age = Period.between(birthday, LocalDate.now()).getYears();
            if (age < 18 || age > 70) throw new ApiException("The age must be between 18 and 70.");
        }
        for (String type : Member.PROFILE_TYPES) {
            if (c.raw(type) == null) continue;
            String key = o.require(type, value(c, type), type);
            if (type.equals("location") && key.isEmpty()) throw new ApiException("Please choose your location.");
            keys.put(type, key);
        }
        if (name == null && gender == null && birthday == null && keys.isEmpty()) return false;
        if (name != null) {
            me.name = name;
            me.tempName = "";
        }
        if (gender != null) me.gender = gender;
        if (birthday != null) me.birthday = birthday;
        keys.forEach((type, key) -> {
            if (key.isEmpty()) me.profile.remove(type);
            else me.profile.put(type, key);
        });
        server.log("Profile of member " + me.pkey + " edited");
        return true;
    }

    private static String value(Call c, String field) {
        String v = c.str(field);
        return v.equals(EMPTY) ? "" : v;
    }

    /** New e-mail and the current password; the e-mail must be valid and not taken. */
    private Map<String, Object> changeEmail(Call c) {
        Member me = c.requireMember();
        String email = c.required("email", "your new e-mail").toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail.");
        if (me.password == null || !me.password.equals(c.raw("password"))) return fail("The password is incorrect.");
        Member other = store.memberByEmail(email);
        if (other == me) return fail("This is already your e-mail.");
        if (other != null) return fail("This e-mail is already registered.");
        me.email = email;
        server.log("E-mail of member " + me.pkey + " changed to " + email);
        return ok("message", "Your e-mail is now " + email + ".");
    }

    private Map<String, Object> resendEmailConfirmation(Call c) {
        Member me = c.requireMember();
        if (me.email.isEmpty()) return fail("Your account has no e-mail yet.");
        confirmationMails.add(me.pkey + " " + me.email);
        server.log("Confirmation mail sent to " + me.email);
        return ok("message", "A confirmation mail has been sent to " + me.email + ".");
    }

    /** userKey = member pkey; reason "0" (block), "999" (not suitable) or a report reason key. */
    private Map<String, Object> addReport(Call c) {
        Member me = c.requireMember();
        Member other = memberByPkey(c.str("userKey"));
        if (other == null) return fail("This member does not exist.");
        if (other == me) return fail("You cannot report yourself.");
        String reason = c.str("reason");
        boolean known = reason.equals(REASON_BLOCK) || reason.equals(REASON_NOT_SUITABLE)
                || !server.options().text("reportuserreason", reason).isEmpty()
                || !server.options().text("reportblogreason", reason).isEmpty();
        if (!known) return fail("Please choose a reason.");
        reports.add(new Report(me.pkey, other.pkey, reason));
        me.blocked.add(other.pkey);
        server.log("Member " + me.pkey + " reported member " + other.pkey + " (reason " + reason + ")");
        String message = reason.equals(REASON_BLOCK) || reason.equals(REASON_NOT_SUITABLE) ? ""
                : "Thank you. We will look into this member.";
        return ok("message", message, "reason", reason);
    }

    private Map<String, Object> removeReport(Call c) {
        Member me = c.requireMember();
        Member other = memberByPkey(c.str("userKey"));
        if (other == null) return fail("This member does not exist.");
        if (!me.blocked.remove(other.pkey)) return fail("This member is not blocked.");
        server.log("Member " + me.pkey + " unblocked member " + other.pkey);
        return ok();
    }

    private Member memberByPkey(String key) {
        try {
            return store.member(Integer.parseInt(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- test hooks ----

    public List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public List<String> confirmationMails() {
        return new ArrayList<>(confirmationMails);
    }
}
