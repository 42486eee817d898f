/*
 * Part of the stand-in server (see StubServer). The start-up configuration the app reads before
 * anyone signs in (/api/General/GetAppConfig, api.md 6.4: sign-in methods, the SMS block, the
 * Apple sign-in URL), the app status sent with AfterLogin / ReOpen, and linking a social account
 * to the signed-in member (/api/Account/LinkUpAccount).
 */
package com.melvetra.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class SignInApi {
    private static final String[] LINK_METHODS = {"Facebook", "Google", "LINE", "Apple"};
    private final StubServer server;
    private final Store store;

    /** App status: true shows the maintenance alert. */
    private boolean maintenance;
    /** "1" force update, "2" optional update, "0" none. */
    private String forceUpdate = "0";
    private String statusMessage = "";
    /** "Server" (the server's own SMS, codes in the log) or "Firebase". */
    private String smsProvider = "Server";

    SignInApi(StubServer server) {
        this.server = server;
        this.store = server.store();
        server.route("/api/General/GetAppConfig", StubServer.Auth.OPTIONAL, this::appConfig);
        server.route("/api/Account/LinkUpAccount", StubServer.Auth.REQUIRED, this::linkUpAccount);
    }

    /** What the next AfterLogin / ReOpen reports: maintenance, forceUpdate "0"/"1"/"2", message. */
    public void setAppStatus(boolean maintenance, String forceUpdate, String message) {
        synchronized (this) {
            this.maintenance = maintenance;
            this.forceUpdate = forceUpdate;
            this.statusMessage = message;
        }
    }

    public void setSmsProvider(String provider) {
        synchronized (this) {
            smsProvider = provider;
        }
    }

    synchronized Map<String, Object> appStatus() {
        return Json.obj("result", "1", "message", statusMessage, "forceUpdate", forceUpdate,
                "forceUpdateURL", forceUpdate.equals("0") ? "" : "market://details?id=com.yuemeapp.android",
                "maintenance", maintenance,
                "useAppRights", Json.obj("canUseApp", true, "reConnectInterval", "0"));
    }

    /** The link-account entry of AfterLogin: shown while the member has no social account linked. */
    Map<String, Object> linkUpAccount(Member m) {
        boolean linked = store.socialAccounts.containsValue(m.pkey);
        return Json.obj("result", "1", "header", "Link an account",
                "content", "Link Facebook, Google, LINE or Apple to sign in with it next time.",
                "signInMethod", String.join(",", LINK_METHODS), "showInSideMenu", !linked);
    }

    private Map<String, Object> appConfig(Call c) {
        List<Object> countries = new ArrayList<>();
        for (Object o : server.options().localizedSelection()) {
            @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) o;
            if (item.get("type").equals("countryCode")) {
                countries.add(Json.obj("id", item.get("key"), "country", item.get("value"), "description", item.get("key")));
            }
        }
        String provider;
        synchronized (this) {
            provider = smsProvider;
        }
        Map<String, Object> sms = Json.obj("result", "1", "message", "", "userCountry", "Taiwan",
                "content", "Sign in with your phone number. We will send you a 6-digit code.",
                "smsProvider", provider, "countryCodeList", countries, "showHaveCodeBtn", false);
        Member m = c.member();
        Map<String, Object> autoLogin = m == null ? Json.obj("hasLogin", false)
                : Json.obj("hasLogin", true, "access_token", c.accessToken, "token_type", "bearer",
                "expires_in", store.tokens.secondsLeft(c.accessToken), "refresh_token", store.tokens.session(c.accessToken).refreshToken);
        return ok("culture", Json.obj("result", "1", "culture", "en"),
                "signInInfo", Json.obj("result", "1", "signInMethod", "Facebook,Google,LINE,Apple,SMS",
                        "smsInfo", Json.obj("resultDict", sms),
                        "signInWithAppleUrl", server.baseUrl() + "/auth/apple?client=melvetra"),
                "autoLogin", Json.obj("result", "1", "checkHasLogin", autoLogin),
                "showWebView", Json.obj("result", "1", "webViewTitle", "", "webViewURL", ""));
    }

    /** Attaches a Facebook (2), LINE (3), Google (6) or Apple (7) account, taken as an opaque id, to the caller. */
    private Map<String, Object> linkUpAccount(Call c) {
        Member me = c.requireMember();
        int loginType = c.integer("loginType", 0);
        if (loginType != 2 && loginType != 3 && loginType != 6 && loginType != 7) {
            return fail("Unsupported loginType " + c.str("loginType") + ".");
        }
        String token = c.required("token", "the sign-in token");
        String identity = loginType + ":" + token;
        Integer owner = store.socialAccounts.get(identity);
        if (owner != null && owner != me.pkey) return fail("This account is already linked to another member.");
        store.socialAccounts.put(identity, me.pkey);
        server.log("Member " + me.pkey + " linked loginType " + loginType);
        return ok();
    }
}
