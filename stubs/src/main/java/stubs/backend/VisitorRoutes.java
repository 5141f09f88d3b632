// Stand-in for the app's backend server: profile visits. A visit is recorded when a signed-in user
// reads another user's profile (GET /user/profile with that userId, unless visit=false) or by a
// test's BackendServer.visit. GET /user/visitor/list (UserService.getVisitorList) pages the
// signed-in user's visitors, newest visit first, one row per visitor: as the app's
// VisitorListResult. Only a VIP may see who they are (visitorEnable); for anybody else each
// visitor comes masked (nameMask, the name cut to its first letter, no location).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VisitorRoutes {
    /** From this many visits on, a visitor "visits often". */
    static final int OFTEN = 3;

    private record Visit(User from, User to, long time) {}

    private final Store store;
    private final Gson gson = new Gson();
    private final List<Visit> visits = new ArrayList<>();   // oldest first

    private VisitorRoutes(Store store) {
        this.store = store;
    }

    static VisitorRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        VisitorRoutes visitors = new VisitorRoutes(store);
        routes.put("GET /user/visitor/list", visitors::visitorList);
        return visitors;
    }

    /** Records that from viewed the profile of to; viewing one's own profile is no visit. */
    synchronized void visit(User from, User to) {
        if (from != to) {
            visits.add(new Visit(from, to, System.currentTimeMillis()));
        }
    }

    /** GET /user/profile: me read the profile of userId (null: my own), counted unless visit is "false". */
    void profileViewed(User me, String userId, String visit) {
        if (userId != null && !"false".equals(visit)) {
            visit(me, store.userById(userId));
        }
    }

    private Object visitorList(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        WalletRoutes.expireVip(me);
        boolean enabled = me.vip;
        Map<User, Visit> latest = new LinkedHashMap<>();
        Map<User, Integer> counts = new LinkedHashMap<>();
        synchronized (this) {
            for (int i = visits.size() - 1; i >= 0; i--) {
                Visit visit = visits.get(i);
                if (visit.to() == me && !visit.from().removed) {
                    latest.putIfAbsent(visit.from(), visit);
                    counts.merge(visit.from(), 1, Integer::sum);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Visit visit : latest.values()) {
            User visitor = visit.from();
            JsonObject user = gson.toJsonTree(visitor).getAsJsonObject();
            boolean aloha = store.follows(me, visitor);
            boolean alohaGet = store.follows(visitor, me);
            user.addProperty("match", aloha && alohaGet);
            user.addProperty("aloha", aloha);
            user.addProperty("alohaGet", alohaGet);
            user.addProperty("nameMask", !enabled);
            if (!enabled) {
                user.addProperty("name", visitor.name == null || visitor.name.isEmpty() ? null : visitor.name.charAt(0) + "...");
                user.remove("locationInfo");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user", user);
            row.put("visitorTimeMillis", visit.time());
            row.put("visitorTimeStr", java.time.Instant.ofEpochMilli(visit.time()).toString());
            row.put("useLocalTime", true);
            row.put("visitMeOften", counts.get(visitor) >= OFTEN);
            rows.add(row);
        }
        Map<String, Object> result = BackendServer.page(rows, r.get("cursor"));
        result.put("visitorEnable", enabled);
        result.put("vipValidDate", enabled && me.vipUntil > 0 ? me.vipUntil : null);
        return result;
    }
}
