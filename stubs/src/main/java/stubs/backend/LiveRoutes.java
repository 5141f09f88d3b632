// Stand-in for the app's backend server: the live shows (LiveShowService). Keeps the shows going on
// (started through BackendServer.startLive), their viewers, the users' balances and the heartbeats
// of the connector (POST /connector/send). The room's messages go to the connector of each viewer
// and of the anchor as {"type": type, "entity": the app's connector message}.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LiveRoutes {
    /** Seconds until the app asks for the next shows again. */
    static final long NEXT_TTL = 30;

    static final class Show {
        final String id;
        final User anchor;
        final String title;
        final long startedAt = System.currentTimeMillis();
        final Set<User> viewers = new LinkedHashSet<>();
        final Set<User> watched = new LinkedHashSet<>();
        int giftCount;
        boolean live = true;

        Show(String id, User anchor, String title) {
            this.id = id;
            this.anchor = anchor;
            this.title = title;
        }
    }

    private final Store store;
    private final Map<String, Show> shows = new LinkedHashMap<>();
    private final Map<User, Long> balances = new LinkedHashMap<>();
    private final Map<User, Integer> heartbeats = new LinkedHashMap<>();
    private int lastId;

    private LiveRoutes(Store store) {
        this.store = store;
    }

    static LiveRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        LiveRoutes live = new LiveRoutes(store);
        routes.put("GET /live/recommend/list", live::recommendList);
        routes.put("GET /live/recommend/top", r -> {
            store.userOfToken(r.token());
            return Map.of("list", live.liveShows());
        });
        routes.put("GET /live/show", live::enter);
        routes.put("POST /live/show/leave", r -> {
            live.leave(live.show(r.require("liveShowId")), store.userOfToken(r.token()));
            return null;
        });
        routes.put("POST /live/recommend/next", live::next);
        routes.put("GET /live/summary", live::summary);
        routes.put("GET /live/balance", r -> Map.of("balance", live.balanceOf(store.userOfToken(r.token()))));
        routes.put("POST /connector/send", live::connectorSend);
        return live;
    }

    synchronized String start(User anchor, String title) {
        Show show = new Show("live" + (++lastId), anchor, title);
        shows.put(show.id, show);
        return show.id;
    }

    /** Ends the show and tells its room (LiveEndConnectorMessage). */
    synchronized void end(String id) {
        Show show = show(id);
        show.live = false;
        toRoom(show, "liveEnd", Map.of("entity", Map.of("liveShowId", id, "reason", "ended")));
    }

    synchronized Show show(String id) {
        Show show = shows.get(id);
        if (show == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "No live show: " + id);
        }
        return show;
    }

    /** The shows going on, the most watched first. */
    synchronized List<Map<String, Object>> liveShows() {
        return shows.values().stream().filter(s -> s.live)
                .sorted(Comparator.comparingInt((Show s) -> -s.viewers.size()))
                .map(this::json).toList();
    }

    /** The app's LiveShowModel of the show. */
    synchronized Map<String, Object> json(Show show) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("itemId", show.id);
        model.put("user", show.anchor);
        model.put("title", show.title);
        model.put("coverImage", show.anchor.avatarImage);
        model.put("viewerCount", show.viewers.size());
        model.put("barrageEnabled", true);
        return model;
    }

    /** Queues a connector message to each viewer and to the anchor of the show. */
    synchronized void toRoom(Show show, String type, Object entity) {
        Set<User> room = new LinkedHashSet<>(show.viewers);
        room.add(show.anchor);
        for (User user : room) {
            store.queueConnectorMessage(user, Map.of("type", type, "entity", entity));
        }
    }

    synchronized long balanceOf(User user) {
        return balances.getOrDefault(user, 0L);
    }

    synchronized void setBalance(User user, long balance) {
        balances.put(user, balance);
    }

    synchronized void join(Show show, User user) {
        if (!show.live || user == show.anchor || !show.viewers.add(user)) return;
        show.watched.add(user);
        toRoom(show, "liveShow", Map.of("liveShowId", show.id, "viewerCount", String.valueOf(show.viewers.size())));
    }

    synchronized void leave(Show show, User user) {
        if (!show.viewers.remove(user)) return;
        toRoom(show, "viewerLeave", Map.of("entity", Map.of("userId", user.id, "viewerCount", show.viewers.size())));
    }

    private synchronized Object recommendList(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        String cursor = r.get("cursorId");
        Map<String, Object> page = BackendServer.page(liveShows(), cursor, BackendServer.PAGE_SIZE);
        if (cursor == null) {
            List<Map<String, Object>> followed = new ArrayList<>();
            for (Show show : shows.values()) {
                if (show.live && store.follows(me, show.anchor)) followed.add(json(show));
            }
            page.put("followList", followed.isEmpty() ? null : followed);
        }
        return page;
    }

    private synchronized Object enter(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Show show = show(r.require("liveShowId"));
        join(show, me);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("liveShowModel", json(show));
        return result;
    }

    private synchronized Object next(BackendServer.Request r) {
        store.userOfToken(r.token());
        String ids = r.get("liveShowIds");
        List<String> shown = ids == null ? List.of() : Arrays.asList(ids.split(","));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> model : liveShows()) {
            if (!shown.contains((String) model.get("itemId"))) list.add(model);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("data", String.valueOf(shown.size() + list.size()));
        result.put("ttl", NEXT_TTL);
        return result;
    }

    private synchronized Object summary(BackendServer.Request r) {
        store.userOfToken(r.token());
        Show show = show(r.require("liveShowId"));
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("duration", (System.currentTimeMillis() - show.startedAt) / 1000);
        summary.put("viewerCount", show.watched.size());
        summary.put("giftCount", show.giftCount);
        return Map.of("summary", summary);
    }

    /** A connector message from the app; a viewer's heartbeat keeps them in the show's viewers. */
    private synchronized Object connectorSend(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        JsonObject json = JsonParser.parseString(r.require("json")).getAsJsonObject();
        if ("Heartbeat".equals(json.get("messageType").getAsString())) {
            JsonObject message = json.getAsJsonObject("message");
            Show show = message.has("liveShowId") ? shows.get(message.get("liveShowId").getAsString()) : null;
            if (show != null && message.has("viewer") && message.get("viewer").getAsBoolean()) {
                join(show, me);
                heartbeats.merge(me, 1, Integer::sum);
            }
        }
        return null;
    }

    synchronized int heartbeatsOf(User user) {
        return heartbeats.getOrDefault(user, 0);
    }
}
