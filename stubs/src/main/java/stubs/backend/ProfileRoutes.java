// Stand-in for the app's backend server: the user profile page. GET /user/profile (registered in
// BackendServer) answers with profile(): the user with their relation to the requester (aloha,
// alohaGet, match, block, me) and post count, plus the page's prompts (high risk, abnormal) that a
// test set. POST /user/aloha and /user/aloha/cancel (UserService.alohaUser / cancelAlohaUser)
// follow and unfollow; GET /feed/user/list (FeedService.getUserFeedList) pages a user's posts and
// GET /feed/praised/list (FeedService.getPraisedFeedList) the posts the requester liked.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class ProfileRoutes {
    private final Store store;
    private final PostRoutes posts;
    private final Gson gson = new Gson();
    private final Map<User, Set<User>> blocked = new HashMap<>();     // each user's black list
    private final Map<User, String> highRiskNotices = new HashMap<>();
    private final Map<User, String> abNormalPrompts = new HashMap<>();

    private ProfileRoutes(Store store, PostRoutes posts) {
        this.store = store;
        this.posts = posts;
    }

    static ProfileRoutes install(Map<String, BackendServer.Route> routes, Store store, PostRoutes posts) {
        ProfileRoutes profiles = new ProfileRoutes(store, posts);
        routes.put("POST /user/aloha", r -> profiles.aloha(r, true));
        routes.put("POST /user/aloha/cancel", r -> profiles.aloha(r, false));
        routes.put("GET /feed/user/list", r -> posts.feedPageOf(store.userOfToken(r.token()),
                store.userById(r.require("userId")), null, r.get("cursor")));
        routes.put("GET /feed/praised/list", r -> {
            User me = store.userOfToken(r.token());
            return posts.feedPageOf(me, null, me, r.get("cursor"));
        });
        return profiles;
    }

    /** The app's ProfileResult of user as me sees it. */
    synchronized Map<String, Object> profile(User me, User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", userJson(me, user));
        result.put("highRisk", highRiskNotices.containsKey(user));
        result.put("highRiskNotice", highRiskNotices.get(user));
        result.put("abNormal", abNormalPrompts.containsKey(user));
        result.put("abNormalPrompt", abNormalPrompts.get(user));
        return result;
    }

    private JsonObject userJson(User me, User user) {
        JsonObject json = gson.toJsonTree(user).getAsJsonObject();
        boolean aloha = store.follows(me, user);
        boolean alohaGet = store.follows(user, me);
        json.addProperty("me", user == me);
        json.addProperty("aloha", aloha);
        json.addProperty("alohaGet", alohaGet);
        json.addProperty("match", aloha && alohaGet);
        json.addProperty("block", blocked.getOrDefault(me, Set.of()).contains(user));
        json.addProperty("postCount", posts.postsOf(user).size());
        int matches = 0, followers = 0, followed = 0;  // the relation lists' sizes
        for (User other : store.allUsers()) {
            if (other == user || other.removed) continue;
            boolean follower = store.follows(other, user), following = store.follows(user, other);
            matches += follower && following ? 1 : 0;
            followers += follower ? 1 : 0;
            followed += following ? 1 : 0;
        }
        json.addProperty("matchCount", matches);
        json.addProperty("alohaGetCount", followers);
        json.addProperty("alohaCount", followed);
        return json;
    }

    /** me follows (or stops following) userId; the app's UserMatchLikeResult. */
    private synchronized Object aloha(BackendServer.Request r, boolean follow) {
        User me = store.userOfToken(r.token());
        User other = store.userById(r.require("userId"));
        if (other == me || other.removed) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such user: " + other.id);
        }
        if (follow) {
            store.follow(me, other);
        } else {
            store.unfollow(me, other);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", userJson(me, other));
        result.put("window", null);
        return result;
    }

    synchronized void blackList(User from, User to) {
        blocked.computeIfAbsent(from, u -> new HashSet<>()).add(to);
    }

    /** notice null: no longer high risk. */
    synchronized void markHighRisk(User user, String notice) {
        if (notice == null) highRiskNotices.remove(user); else highRiskNotices.put(user, notice);
    }

    /** prompt null: no longer abnormal. */
    synchronized void markAbNormal(User user, String prompt) {
        if (prompt == null) abNormalPrompts.remove(user); else abNormalPrompts.put(user, prompt);
    }
}
