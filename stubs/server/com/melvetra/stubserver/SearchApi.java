/*
 * Part of the stand-in server (see StubServer). Member search: /api/Member/Listing filters the
 * members by the criteria the app sends (api.md 3.4), and /api/General/UpdateListingViewType keeps
 * the member's listing view type. The same criteria filter serves the yes/no listing (YesNoApi).
 */
package com.melvetra.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.melvetra.stubserver.StubServer.ok;

final class SearchApi {
    /** Option-key criteria sent under their own name (Constant.SEARCH_MEMBER_KEY without the ranges). */
    static final String[] OPTION_KEYS = {"location", "educationLevel", "bodyType", "occupation", "religion", "smoke",
            "bloodType", "race", "relationship"};
    /** Most members one search answers with. */
    static final int MAX_RESULTS = 100;

    private final StubServer server;
    /** member pkey -> last viewType sent. */
    final Map<Integer, String> listingViewTypes = new HashMap<>();

    SearchApi(StubServer server) {
        this.server = server;
        server.route("/api/Member/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/General/UpdateListingViewType", StubServer.Auth.REQUIRED, this::updateListingViewType);
    }

    /** The criteria of a call: fromAge/toAge, fromHeight/toHeight and the option keys. Bad numbers are bad input. */
    record Criteria(int fromAge, int toAge, int fromHeight, int toHeight, Map<String, String> options) {
        static Criteria of(Call c) {
            Map<String, String> opts = new HashMap<>();
            for (String k : OPTION_KEYS) if (!c.str(k).isEmpty()) opts.put(k, c.str(k));
            return new Criteria(c.integer("fromAge", 0), c.integer("toAge", 0), c.integer("fromHeight", 0),
                    c.integer("toHeight", 0), opts);
        }

        /**
         * An age bound of 0 or less is open. The app sends an untouched height range as its
         * minimum and toHeight 0, so without a toHeight the height is no filter.
         */
        boolean matches(Member m) {
            int age = m.age();
            if (fromAge > 0 && (age < 0 || age < fromAge)) return false;
            if (toAge > 0 && (age < 0 || age > toAge)) return false;
            if (toHeight > 0) {
                int h;
                try {
                    h = Integer.parseInt(m.profileKey("height"));
                } catch (NumberFormatException e) {
                    return false;
                }
                if (fromHeight > 0 && h < fromHeight) return false;
                if (h > toHeight) return false;
            }
            for (Map.Entry<String, String> e : options.entrySet()) {
                if (!e.getValue().equalsIgnoreCase(m.profileKey(e.getKey()))) return false;
            }
            return true;
        }
    }

    /** Others the member may be shown: active, not the member, of the other gender when both are known. */
    static boolean candidate(Member me, Member m) {
        if (m == me || !m.accActive) return false;
        return me.gender.isEmpty() || m.gender.isEmpty() || !m.gender.equals(me.gender);
    }

    /** Type: the listing type (any); the rest: the search criteria. All matches in one page. */
    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        Criteria criteria = Criteria.of(c);
        List<Object> found = new ArrayList<>();
        int total = 0;
        for (Member m : server.store().members.values()) {
            if (!candidate(me, m) || !criteria.matches(m)) continue;
            total++;
            if (found.size() < MAX_RESULTS) found.add(server.views().member(m, me));
        }
        server.log("Member search by " + me.pkey + ": " + total + " found");
        return ok("memberDatas", found, "total", String.valueOf(total), "firstShowTime", "", "lastPage", true,
                "listingViewType", listingViewTypes.getOrDefault(me.pkey, ""), "isEmptyMemberList", found.isEmpty(),
                "message", found.isEmpty() ? "No member matches your search." : "");
    }

    private Map<String, Object> updateListingViewType(Call c) {
        Member me = c.requireMember();
        String type = c.required("viewType", "a view type");
        listingViewTypes.put(me.pkey, type);
        return ok();
    }
}
