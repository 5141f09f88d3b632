// Stand-in for the app's backend server: a live show's connections (co-hosts) and its room messages.
// Viewers in the room ask to connect; the anchor lists the requests, accepts one (at most
// MAX_CONNECT connected at a time) or stops taking them. The test hooks have the room see viewers
// enter and leave, a PK with another show (both rooms get it, each from its own side) and shakes.
package stubs.backend;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LiveConnectRoutes {
    static final int MAX_CONNECT = 2;
    static final int CLOSED_ACCEPT_CONNECTION = 42001;
    static final int MAX_CONNECTION_LIMIT = 42004;

    /** A show's connect state: the requests waiting (by user), the users connected, the switch. */
    static final class Connect {
        final Map<User, String> requests = new LinkedHashMap<>();
        final List<User> connected = new ArrayList<>();
        boolean receiving = true;
    }

    /** A PK going on between two shows; score is the first show's. */
    record Pk(String id, LiveRoutes.Show show, LiveRoutes.Show other, int score, int otherScore) {}

    private final Store store;
    private final LiveRoutes live;
    private final Map<LiveRoutes.Show, Connect> connects = new LinkedHashMap<>();
    private final Map<LiveRoutes.Show, Pk> pks = new LinkedHashMap<>();
    private int lastId;

    private LiveConnectRoutes(Store store, LiveRoutes live) {
        this.store = store;
        this.live = live;
    }

    static LiveConnectRoutes install(Map<String, BackendServer.Route> routes, Store store, LiveRoutes live) {
        LiveConnectRoutes c = new LiveConnectRoutes(store, live);
        routes.put("GET /live/connect/request/check", r -> {
            User me = store.userOfToken(r.token());
            return Map.of("hasRequest", c.connect(live.show(r.require("liveShowId"))).requests.containsKey(me));
        });
        routes.put("POST /live/connect/request", r ->
                c.request(live.show(r.require("liveShowId")), store.userOfToken(r.token())));
        routes.put("POST /live/connect/request/cancel", r -> {
            User me = store.userOfToken(r.token());
            c.cancel(live.show(r.require("liveShowId")), me);
            return null;
        });
        routes.put("POST /live/connect/receive", r -> c.receive(c.anchorsShow(r), Boolean.parseBoolean(r.require("open"))));
        routes.put("GET /live/viewers", r -> c.viewers(c.anchorsShow(r)));
        routes.put("POST /live/connect/accept", r -> c.accept(c.anchorsShow(r), r.require("requestId")));
        return c;
    }

    private synchronized Connect connect(LiveRoutes.Show show) {
        return connects.computeIfAbsent(show, s -> new Connect());
    }

    /** The show of the request, which only its anchor may change. */
    private LiveRoutes.Show anchorsShow(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        LiveRoutes.Show show = live.show(r.require("liveShowId"));
        if (show.anchor != me) throw new ApiError(ApiError.PARAM_ERROR, "Not your live show");
        return show;
    }

    /** A viewer of the show asks to connect; the anchor's connector hears of it. */
    synchronized Object request(LiveRoutes.Show show, User user) {
        Connect connect = connect(show);
        if (!show.live || !show.viewers.contains(user)) throw new ApiError(ApiError.PARAM_ERROR, "Not in this live show");
        if (!connect.receiving) throw new ApiError(CLOSED_ACCEPT_CONNECTION, "The anchor takes no requests now");
        if (connect.connected.size() >= MAX_CONNECT) throw new ApiError(MAX_CONNECTION_LIMIT, "Too many connected already");
        connect.requests.putIfAbsent(user, "request" + (++lastId));
        store.queueConnectorMessage(show.anchor, Map.of("type", "newConnectRequest", "entity",
                Map.of("liveShowId", show.id, "entity", Map.of("waitingToConnectCount", connect.requests.size()))));
        return Map.of("waitingToConnectCount", connect.requests.size());
    }

    private synchronized void cancel(LiveRoutes.Show show, User user) {
        connect(show).requests.remove(user);
    }

    private synchronized Object receive(LiveRoutes.Show show, boolean open) {
        connect(show).receiving = open;
        return open;
    }

    /**
     * The requests for the anchor's picker. The picker reads closeReceiveRequest as its switch being
     * on (it then offers to stop), so it is true while the show takes requests.
     */
    private synchronized Object viewers(LiveRoutes.Show show) {
        Connect connect = connect(show);
        List<Map<String, Object>> list = new ArrayList<>();
        connect.requests.forEach((user, id) -> list.add(Map.of("id", id, "user", user)));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("waitingToConnectCount", list.size());
        result.put("maxConnectCount", MAX_CONNECT);
        result.put("closeReceiveRequest", connect.receiving);
        return result;
    }

    /** The anchor accepts a request: the viewer connects, and the room (the viewer too) hears of it. */
    private synchronized Object accept(LiveRoutes.Show show, String requestId) {
        Connect connect = connect(show);
        User user = connect.requests.entrySet().stream().filter(e -> e.getValue().equals(requestId))
                .map(Map.Entry::getKey).findFirst()
                .orElseThrow(() -> new ApiError(ApiError.PARAM_ERROR, "No such request: " + requestId));
        if (connect.connected.size() >= MAX_CONNECT) throw new ApiError(MAX_CONNECTION_LIMIT, "Too many connected already");
        connect.requests.remove(user);
        connect.connected.add(user);
        Map<String, Object> model = accompanyShow(show, user);
        live.toRoom(show, "connectAccept", Map.of("entity", model, "liveShowId", show.id));
        return Map.of("liveShow", model, "waitingToConnectCount", connect.requests.size());
    }

    /** The anchor accepts the request of user. */
    synchronized void accept(LiveRoutes.Show show, User user) {
        accept(show, connect(show).requests.get(user));
    }

    /** The connected viewer's own stream, as the app's LiveShowModel. */
    private Map<String, Object> accompanyShow(LiveRoutes.Show show, User user) {
        return Map.of("itemId", show.id + "-" + user.id, "user", user, "viewerCount", 0);
    }

    /** The connection of user ends; the room hears which stream went. */
    synchronized void endConnect(LiveRoutes.Show show, User user) {
        if (!connect(show).connected.remove(user)) return;
        live.toRoom(show, "connectEnd", Map.of("liveShowId", show.id,
                "entity", Map.of("accompanyLiveShowId", show.id + "-" + user.id)));
    }

    /** A viewer enters the show: the count, and the entry banner sliding in from direction (L2R, R2L). */
    synchronized void enter(LiveRoutes.Show show, User user, String direction) {
        live.join(show, user);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("user", new Gson().toJson(user));
        entry.put("direction", direction);
        live.toRoom(show, "userEntry", Map.of("entity", entry));
    }

    synchronized String pkStart(LiveRoutes.Show show, LiveRoutes.Show other, long seconds) {
        Pk pk = new Pk("pk" + (++lastId), show, other, 0, 0);
        pks.put(show, pk);
        pks.put(other, pk);
        toBoth(pk, "pkStart", (side, otherSide) ->
                Map.of("pkId", pk.id(), "otherLiveShow", live.json(otherSide), "duration", seconds));
        return pk.id();
    }

    /** The PK's scores now: score is the show's, otherScore the other show's. */
    synchronized void pkUpdate(LiveRoutes.Show show, int score, int otherScore) {
        Pk pk = pk(show);
        Pk now = pk.show() == show ? new Pk(pk.id(), show, pk.other(), score, otherScore)
                : new Pk(pk.id(), pk.show(), show, otherScore, score);
        pks.put(now.show(), now);
        pks.put(now.other(), now);
        toBoth(now, "pkUpdate", (side, otherSide) -> scores(now, side));
    }

    synchronized void pkEnd(LiveRoutes.Show show) {
        Pk pk = pk(show);
        pks.remove(pk.show());
        pks.remove(pk.other());
        toBoth(pk, "pkEnd", (side, otherSide) -> scores(pk, side));
    }

    synchronized void shake(LiveRoutes.Show show, String message) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("message", message);
        live.toRoom(show, "shake", Map.of("liveShowId", show.id, "entity", entity));
    }

    private Pk pk(LiveRoutes.Show show) {
        Pk pk = pks.get(show);
        if (pk == null) throw new ApiError(ApiError.PARAM_ERROR, "No PK in " + show.id);
        return pk;
    }

    private static Map<String, Object> scores(Pk pk, LiveRoutes.Show side) {
        boolean first = pk.show() == side;
        return Map.of("pkId", pk.id(), "score", first ? pk.score() : pk.otherScore(),
                "otherScore", first ? pk.otherScore() : pk.score());
    }

    private interface SideEntity {
        Map<String, Object> of(LiveRoutes.Show side, LiveRoutes.Show otherSide);
    }

    /** Each of the two rooms gets the message from its own side. */
    private void toBoth(Pk pk, String type, SideEntity entity) {
        live.toRoom(pk.show(), type, Map.of("entity", entity.of(pk.show(), pk.other()), "liveShowId", pk.show().id));
        live.toRoom(pk.other(), type, Map.of("entity", entity.of(pk.other(), pk.show()), "liveShowId", pk.other().id));
    }
}
