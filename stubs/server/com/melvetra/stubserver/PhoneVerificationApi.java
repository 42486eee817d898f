package com.melvetra.stubserver;

import java.security.SecureRandom;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

/**
 * SMS verification (api.md 6.10). No SMS is sent: the code is written to the server log as
 * "SMS to +<countryCode><phoneNo>: <code>". A right code yields a one-time verificationCode, which
 * /api/Account/SocialLogin accepts as the token of loginType 5. With the provider "Firebase" the
 * app's SendSms sends nothing: the Firebase Auth stand-in (stubs/sdk) asks for the code itself and
 * passes the verificationCode it gets as its ID token, which VerifyCodeFirebase checks.
 */
final class PhoneVerificationApi {
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    static final int MAX_ATTEMPTS = 5;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final StubServer server;
    private final Store store;

    PhoneVerificationApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        // Called before login (function Login) as well as after it (VerifyPhone).
        server.route("/api/PhoneVerification/SendSms", StubServer.Auth.OPTIONAL, this::sendSms);
        server.route("/api/PhoneVerification/VerifyCode", StubServer.Auth.OPTIONAL, this::verifyCode);
        server.route("/api/PhoneVerification/VerifyCodeFirebase", StubServer.Auth.OPTIONAL, this::verifyCodeFirebase);
    }

    /** Failures carry errorState 1, so the app shows a plain alert (0 would offer "contact us"). */
    private static Map<String, Object> smsFail(String message) {
        return fail(message, "errorState", 1);
    }

    /** "Login" or "VerifyPhone" (any case), normalized; null if unknown. */
    private static String function(Call c) {
        String f = c.str("function");
        if (f.equalsIgnoreCase("Login")) return "Login";
        if (f.equalsIgnoreCase("VerifyPhone")) return "VerifyPhone";
        return null;
    }

    /**
     * "+<countryCode><phoneNo>" with spaces and dashes removed; null if not a plausible number. A
     * phoneNo of "+<countryCode><number>" without countryCode (as the Firebase Auth stand-in sends
     * it) is taken whole.
     */
    private static String phone(Call c) {
        String cc = c.str("countryCode").replaceFirst("^\\+", "");
        String no = c.str("phoneNo").replaceAll("[\\s\\-()]", "");
        if (cc.isEmpty() && no.startsWith("+")) return no.matches("\\+\\d{6,18}") ? no : null;
        if (!cc.matches("\\d{1,4}") || !no.matches("\\d{4,15}")) return null;
        return "+" + cc + no;
    }

    private Map<String, Object> sendSms(Call c) {
        String function = function(c);
        if (function == null) return smsFail("Unknown function " + c.str("function") + ".");
        if (function.equals("VerifyPhone") && c.member() == null) return smsFail("Please sign in first.");
        Map<String, Object> reply = ok("errorState", 0, "smsProvider", "", "canResendSMSCode", true, "resendSMSCodeSec", 60);
        Map<String, Object> rd = StubServer.resultDict(reply);
        if (c.bool("haveCode", false)) {
            // "I already have a code": nothing is sent; the code sent earlier stays valid.
            rd.put("reminder", "Enter the code you received earlier.");
            rd.put("content", "Enter the 6-digit code from the SMS.");
            return reply;
        }
        if (c.str("phoneNo").isEmpty()) return smsFail("Please enter your phone number.");
        if (c.str("provider").equalsIgnoreCase("Firebase")) {
            // Firebase sends this SMS itself (through the Firebase Auth stand-in, which asks again without a provider).
            rd.put("smsProvider", "Firebase");
            return reply;
        }
        String phone = phone(c);
        if (phone == null) return smsFail("Please enter a valid phone number and country code.");
        Member owner = store.memberByPhone(phone);
        if (function.equals("VerifyPhone") && owner != null && owner != c.member()) {
            return smsFail("This phone number is already used by another account.");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        store.smsCodes.put(phone, new Store.SmsCode(code, function,
                c.member() == null ? null : c.member().pkey, System.currentTimeMillis() + CODE_LIFETIME_MS));
        server.log("SMS to " + phone + ": " + code);
        rd.put("reminder", "We sent a 6-digit code to " + phone + ".");
        rd.put("content", "Enter the 6-digit code from the SMS. It is valid for 10 minutes.");
        return reply;
    }

    private Map<String, Object> verifyCode(Call c) {
        String code = c.str("code");
        if (code.isEmpty()) return smsFail("Please enter the code.");
        String function = c.str("function").isEmpty() ? null : function(c);
        if (!c.str("function").isEmpty() && function == null) return smsFail("Unknown function " + c.str("function") + ".");

        // Find the pending code: by phone when given, else (the "I have a code" path) by the code itself.
        String phone = c.str("phoneNo").isEmpty() ? null : phone(c);
        if (phone == null && !c.str("phoneNo").isEmpty()) return smsFail("Please enter a valid phone number and country code.");
        if (phone == null) {
            for (Map.Entry<String, Store.SmsCode> e : store.smsCodes.entrySet()) {
                if (e.getValue().code.equals(code) && (function == null || e.getValue().function.equals(function))) {
                    phone = e.getKey();
                }
            }
        }
        Store.SmsCode pending = phone == null ? null : store.smsCodes.get(phone);
        if (pending == null || pending.expiresAtMillis < System.currentTimeMillis()) {
            if (phone != null) store.smsCodes.remove(phone);
            return smsFail(phone == null ? "The code is wrong." : "The code has expired or was already used. Please ask for a new one.");
        }
        if (function != null && !function.equals(pending.function)) return smsFail("This code was sent for another purpose.");
        if (!pending.code.equals(code)) {
            if (++pending.failedAttempts >= MAX_ATTEMPTS) {
                store.smsCodes.remove(phone);
                return smsFail("The code is wrong too many times. Please ask for a new one.");
            }
            return smsFail("The code is wrong.");
        }
        if (pending.function.equals("VerifyPhone")) {
            Member me = c.member();
            if (me == null || pending.memberPkey == null || me.pkey != pending.memberPkey) {
                return smsFail("Please verify the phone from the account that asked for the code.");
            }
            me.phone = phone;
            me.phoneVerified = true;
            server.log("Member " + me.pkey + " verified phone " + phone);
        }
        store.smsCodes.remove(phone);
        String proof = store.tokens.randomToken(18);
        store.phoneProofs.put(proof, new Store.PhoneProof(phone, System.currentTimeMillis() + CODE_LIFETIME_MS));
        return ok("errorState", 0, "verificationCode", proof);
    }

    /**
     * After Firebase accepted the code: firebaseToken is the ID token the Firebase Auth stand-in
     * got from VerifyCode (a one-time phone proof), for the same phone. A phone login gets it back
     * as verificationCode for SocialLogin; VerifyPhone marks the caller's phone as verified.
     */
    private Map<String, Object> verifyCodeFirebase(Call c) {
        String function = function(c);
        if (function == null) return smsFail("Unknown function " + c.str("function") + ".");
        String phone = phone(c);
        if (phone == null) return smsFail("Please enter a valid phone number and country code.");
        String token = c.str("firebaseToken");
        Store.PhoneProof proof = store.phoneProofs.get(token);
        if (proof == null || proof.expiresAtMillis() < System.currentTimeMillis() || !proof.phone().equals(phone)) {
            return smsFail("The phone verification has expired. Please verify your phone again.");
        }
        if (function.equals("Login")) return ok("errorState", 0, "verificationCode", token);
        Member me = c.member();
        if (me == null) return smsFail("Please sign in first.");
        Member owner = store.memberByPhone(phone);
        if (owner != null && owner != me) return smsFail("This phone number is already used by another account.");
        store.phoneProofs.remove(token);
        me.phone = phone;
        me.phoneVerified = true;
        server.log("Member " + me.pkey + " verified phone " + phone + " through Firebase");
        return ok("errorState", 0);
    }
}
