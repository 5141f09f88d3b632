// Stand-in for the app's backend server: the match cards and the swipes on them
// (MatchService.getRecommendMatch, GET /user/recommend; UserService.matchLike and matchNope,
// POST /match/like and /match/nope). Keeps each user's liked and noped users. The cards are the
// other users with a complete profile, not removed, that the requester has not liked, noped or
// followed yet and that fit the requester's match setting (MatchSettingRoutes.accepts), oldest
// first, PAGE_SIZE at a time, each not again to the same sign-in for RESEND_AFTER_MILLIS (a saved
// match setting starts afresh); with none left the answer is the app's
// RequestErrorCode.MatchNoMoreData. A like also follows (alohas) the user; liking someone who
// liked or follows you back is a match: both get a connector message of type "match" with the
// other user and the push extra {"initiativeMatch": true for the one whose like made it}. A user
// the server cannot place (BackendServer.setMatchLocationUnavailable) gets ErrorNoLocation.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MatchRoutes {
    static final int PAGE_SIZE = 10;
    /** How long a card sent to a sign-in is not sent to it again. */
    static final long RESEND_AFTER_MILLIS = 5 * 60 * 1000L;

    private final Store store;
    private final Gson gson = new Gson();
    private final Map<User, Set<User>> liked = new HashMap<>();
    private final Map<User, Set<User>> noped = new HashMap<>();
    /** Users the server cannot place: their recommend answers RequestErrorCode.ErrorNoLocation. */
    private final Set<User> unlocated = new HashSet<>();
    /**
     * The cards sent to each sign-in (by token) and when: a card is not sent again while fresh, so
     * one swiped while its like or nope is still on the way does not come back with the next page
     * the app asks for meanwhile. A saved match setting starts the sign-in's cards afresh.
     */
    private final Map<String, Map<User, Long>> sent = new HashMap<>();

    private MatchRoutes(Store store) {
        this.store = store;
    }

    static MatchRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        MatchRoutes match = new MatchRoutes(store);
        routes.put("GET /user/recommend", match::recommend);
        routes.put("POST /match/like", r -> match.like(store.userOfToken(r.token()), store.userById(r.require("userId"))));
        routes.put("POST /match/nope", r -> match.nope(store.userOfToken(r.token()), store.userById(r.require("userId"))));
        BackendServer.Route saveSetting = routes.get("POST " + MatchSettingRoutes.PATH);
        if (saveSetting != null) {
            routes.put("POST " + MatchSettingRoutes.PATH, r -> {
                Object answer = saveSetting.handle(r);
                match.restartCards(r.token());
                return answer;
            });
        }
        return match;
    }

    private synchronized void restartCards(String token) {
        sent.remove(token);
    }

    synchronized void setLocationUnavailable(User user, boolean unavailable) {
        if (unavailable) {
            unlocated.add(user);
        } else {
            unlocated.remove(user);
        }
    }

    /** The next cards of the requester as the app's MatchResult: a list of MatchRecommendModel. */
    private Object recommend(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<Object> list = new ArrayList<>();
        synchronized (this) {
            if (unlocated.contains(me)) {
                throw new ApiError(ApiError.NO_LOCATION, "Unable to get your location");
            }
            Map<User, Long> sentHere = sent.computeIfAbsent(r.token(), t -> new HashMap<>());
            long now = System.currentTimeMillis();
            for (User other : store.allUsers()) {
                if (list.size() == PAGE_SIZE) {
                    break;
                }
                if (other == me || other.profileIncomplete || other.removed || seen(me, other)
                        || !MatchSettingRoutes.accepts(me, other)) {
                    continue;
                }
                Long sentAt = sentHere.get(other);
                if (sentAt != null && now - sentAt < RESEND_AFTER_MILLIS) {
                    continue;
                }
                sentHere.put(other, now);
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("recommendContext", Map.of("source", "match"));
                model.put("user", userJson(me, other));
                model.put("postAvatars", List.of());
                list.add(model);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(ApiError.MATCH_NO_MORE_DATA, "No more users for now");
        }
        return Map.of("list", list);
    }

    private boolean seen(User me, User other) {
        return liked.getOrDefault(me, Set.of()).contains(other)
                || noped.getOrDefault(me, Set.of()).contains(other)
                || store.follows(me, other);
    }

    /** How me last swiped other's card: "like", "nope", or null for neither. */
    synchronized String swipeOf(User me, User other) {
        if (liked.getOrDefault(me, Set.of()).contains(other)) {
            return "like";
        }
        return noped.getOrDefault(me, Set.of()).contains(other) ? "nope" : null;
    }

    /** me likes other (undoing a nope); the app's UserMatchLikeResult. */
    synchronized Object like(User me, User other) {
        if (other == me || other.removed) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such user: " + other.id);
        }
        boolean likedBefore = store.follows(me, other);
        Set<User> nopedByMe = noped.get(me);
        if (nopedByMe != null) {
            nopedByMe.remove(other);
        }
        liked.computeIfAbsent(me, u -> new HashSet<>()).add(other);
        store.follow(me, other);
        boolean likedBack = liked.getOrDefault(other, Set.of()).contains(me) || store.follows(other, me);
        if (likedBack && !likedBefore) {
            queueMatch(me, other, true);
            queueMatch(other, me, false);
        }
        return likeResult(me, other);
    }

    /** me nopes other: the card is not shown to me again. */
    private synchronized Object nope(User me, User other) {
        if (other == me || other.removed) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such user: " + other.id);
        }
        noped.computeIfAbsent(me, u -> new HashSet<>()).add(other);
        return likeResult(me, other);
    }

    private Map<String, Object> likeResult(User me, User other) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", userJson(me, other));
        result.put("window", null);
        return result;
    }

    private void queueMatch(User to, User other, boolean initiative) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("user", userJson(to, other));
        entity.put("extra", gson.toJson(Map.of("initiativeMatch", initiative)));
        store.queueConnectorMessage(to, Map.of("type", "match", "entity", entity));
    }

    /** other as the app's User, with its relation to me: aloha (me follows), alohaGet, match. */
    private JsonObject userJson(User me, User other) {
        JsonObject json = gson.toJsonTree(other).getAsJsonObject();
        boolean aloha = store.follows(me, other);
        boolean alohaGet = store.follows(other, me);
        json.addProperty("aloha", aloha);
        json.addProperty("alohaGet", alohaGet);
        json.addProperty("match", aloha && alohaGet);
        return json;
    }
}
