package com.melvetra.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

/**
 * Member profiles: /api/Member/Get and /api/Member/GetProfile (api.md 3.1, 3.4). A profile carries
 * the member's posts (BlogApi), the caller's contact requests to the member (ChatApi), and opens
 * the member's private photos to a caller who brings a share code (PhotoManageApi).
 */
final class MemberApi {
    private final StubServer server;

    MemberApi(StubServer server) {
        this.server = server;
        server.route("/api/Member/Get", StubServer.Auth.REQUIRED, this::get);
        server.route("/api/Member/GetProfile", StubServer.Auth.REQUIRED, this::getProfile);
    }

    /** The member named by randomKey (blank = the caller); others' suspended accounts are not shown. */
    private Member target(Call c) {
        Member me = c.requireMember();
        String key = c.str("randomKey");
        Member m = key.isEmpty() ? me : server.store().memberByRandomKey(key);
        if (m == null) throw new ApiException("This member does not exist.");
        if (m != me && !m.accActive) throw new ApiException("This member has suspended the account.");
        return m;
    }

    /** viewmode=true: view; false: edit mode, only for the caller's own profile. */
    private Map<String, Object> get(Call c) {
        Member m = target(c);
        boolean view = c.bool("viewmode", true);
        if (!view && m != c.member()) return fail("You can only edit your own profile.");
        return ok("memberData", server.views().member(m, c.member()));
    }

    private Map<String, Object> getProfile(Call c) {
        Member me = c.member();
        Member m = target(c);
        if (!c.str("code").isEmpty()) PhotoManageApi.of(server).useShareCode(me, c.str("code"));
        server.browseRecords().viewed(me, m);
        Views v = server.views();
        List<Object> photos = new ArrayList<>();
        for (Photo p : server.store().photosOf(m)) if (v.canList(p, me)) photos.add(v.photo(p, me));
        Map<String, Object> reply = ok(
                "memberProfileView", Json.obj("memberData", v.member(m, me)),
                "photoListing", Json.obj("photoDatas", photos),
                "blogListing", Json.obj("blogDatas", BlogApi.of(server).postsOf(m, me)),
                "contactInfo", Json.obj("contactData", m == me ? Json.obj() : server.chat().contactData(me, m),
                        "arDisplayContact", new ArrayList<>()),
                "canUseBlock", m != me,
                "latestDating", server.dating().latestDating(m, me));
        if (m == me) {
            StubServer.resultDict(reply).put("memberProfileEdit", Json.obj("memberData", v.member(m, me)));
        }
        return reply;
    }
}
