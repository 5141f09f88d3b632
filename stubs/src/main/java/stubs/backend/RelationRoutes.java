// Stand-in for the app's backend server: the relation lists of the signed-in user (UserService
// getMatchedListBy*, getFollowerListBy*, and the following list's get*UserList: GET
// /user/{match|follower|following}/list/{newest|active|location}) from the follow state in Store:
// "follower" are the users who follow me, "following" those I follow, "match" (friends) both.
// Pages of BackendServer.PAGE_SIZE as the app's UserListResult (cursor = index), removed users
// left out; hasBanUser tells whether removed users of the relation exist (the app then shows the
// entry to GET /user/{relation}/list/nonexistent). Orders: newest relation first (for "match" the
// later of the two follows); most recently active first (Store.activeAt; lastOnline says how long
// ago); nearest first from my last reported location (NearbyRoutes; location gives the distance,
// users without a location last). Ties go by the newest order.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class RelationRoutes {
    private final Store store;
    private final NearbyRoutes nearby;
    private final Gson gson = new Gson();

    private RelationRoutes(Store store, NearbyRoutes nearby) {
        this.store = store;
        this.nearby = nearby;
    }

    static RelationRoutes install(Map<String, BackendServer.Route> routes, Store store, NearbyRoutes nearby) {
        RelationRoutes relations = new RelationRoutes(store, nearby);
        for (String relation : new String[] {"match", "follower", "following"}) {
            for (String order : new String[] {"newest", "active", "location"}) {
                routes.put("GET /user/" + relation + "/list/" + order, r -> relations.list(r, relation, order));
            }
        }
        return relations;
    }

    private record Row(User user, int since, long activeAt, Double km) {}

    private Object list(BackendServer.Request r, String relation, String order) {
        User me = store.userOfToken(r.token());
        double[] here = nearby.locationOf(me);
        List<Row> rows = new ArrayList<>();
        for (User other : store.allUsers()) {
            int follower = store.followOrder(other, me);
            int followed = store.followOrder(me, other);
            int since = switch (relation) {
                case "follower" -> follower;
                case "following" -> followed;
                default -> follower < 0 || followed < 0 ? -1 : Math.max(follower, followed);
            };
            if (other != me && !other.removed && since >= 0) {
                double[] there = nearby.locationOf(other);
                Double km = here == null || there == null ? null : NearbyRoutes.kmBetween(here, there);
                rows.add(new Row(other, since, store.activeAt(other), km));
            }
        }
        Comparator<Row> newest = Comparator.comparingInt((Row row) -> row.since).reversed();
        rows.sort(switch (order) {
            case "active" -> Comparator.comparingLong((Row row) -> row.activeAt).reversed().thenComparing(newest);
            case "location" -> Comparator.comparing((Row row) -> row.km, Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(newest);
            default -> newest;
        });
        List<Object> users = new ArrayList<>();
        for (Row row : rows) {
            JsonObject json = gson.toJsonTree(row.user).getAsJsonObject();
            boolean aloha = store.follows(me, row.user);
            boolean alohaGet = store.follows(row.user, me);
            json.addProperty("match", aloha && alohaGet);
            json.addProperty("aloha", aloha);
            json.addProperty("alohaGet", alohaGet);
            json.addProperty("lastOnline", row.activeAt == 0 ? null : ago(System.currentTimeMillis() - row.activeAt));
            json.addProperty("location", row.km == null ? null : NearbyRoutes.formatDistance(row.km));
            users.add(json);
        }
        Map<String, Object> page = BackendServer.page(users, r.get("cursor"));
        page.put("hasBanUser", !store.removedUsers(me, relation).isEmpty());
        return page;
    }

    /** "Active just now", "Active 5 min ago", "Active 2 h ago", "Active 3 d ago". */
    static String ago(long millis) {
        long minutes = millis / 60_000;
        if (minutes < 1) {
            return "Active just now";
        }
        if (minutes < 60) {
            return "Active " + minutes + " min ago";
        }
        return minutes < 24 * 60 ? "Active " + minutes / 60 + " h ago" : "Active " + minutes / (24 * 60) + " d ago";
    }
}
