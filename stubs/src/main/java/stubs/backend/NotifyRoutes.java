// Stand-in for the app's backend server: the Notify tab's lists (UserService.getAttentionNotifyList,
// GET /notify/aloha/list: the users who follow the requester, latest follow first, from Store's
// follow state; getPostLikeNotifyList and getPostCommentNotifyList, GET /notify/post/like/list and
// /notify/post/comment/list: the likes and comments others gave the requester's posts, newest
// first, from PostRoutes). Pages of BackendServer.PAGE_SIZE as the app's NotifyListResult
// (cursor = index). unread marks what came since the requester last opened that list: opening
// its first page marks everything in it as seen for the next time.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NotifyRoutes {
    private final Store store;
    private final PostRoutes posts;
    private final Gson gson = new Gson();
    /** By "kind>userId": {the stamp seen before the last first page, the newest stamp seen}. */
    private final Map<String, long[]> seen = new HashMap<>();

    private NotifyRoutes(Store store, PostRoutes posts) {
        this.store = store;
        this.posts = posts;
    }

    static NotifyRoutes install(Map<String, BackendServer.Route> routes, Store store, PostRoutes posts) {
        NotifyRoutes notify = new NotifyRoutes(store, posts);
        routes.put("GET /notify/aloha/list", notify::attentionPage);
        routes.put("GET /notify/post/like/list", r -> notify.postPage(r, true));
        routes.put("GET /notify/post/comment/list", r -> notify.postPage(r, false));
        return notify;
    }

    private Object attentionPage(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<User> followers = new ArrayList<>();
        for (User other : store.allUsers()) {
            if (!other.removed && store.follows(other, me)) followers.add(other);
        }
        followers.sort((a, b) -> store.followOrder(b, me) - store.followOrder(a, me));
        List<Long> stamps = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (User follower : followers) {
            JsonObject user = gson.toJsonTree(follower).getAsJsonObject();
            user.addProperty("aloha", store.follows(me, follower));
            user.addProperty("alohaGet", true);
            Map<String, Object> item = new HashMap<>();
            item.put("fromUser", user);
            item.put("type", "aloha");
            list.add(item);
            stamps.add((long) store.followOrder(follower, me));
        }
        Map<String, Object> page = page(r, me, "aloha", list, stamps);
        page.put("alohaGetCount", followers.size());
        return page;
    }

    private Object postPage(BackendServer.Request r, boolean likes) {
        User me = store.userOfToken(r.token());
        List<Map<String, Object>> list = posts.notificationsOf(me, likes);
        List<Long> stamps = new ArrayList<>();
        list.forEach(item -> stamps.add((Long) item.get("createTime")));
        return page(r, me, likes ? "like" : "comment", list, stamps);
    }

    /** A page of list, each item unread when its stamp is newer than what was seen before this opening. */
    private synchronized Map<String, Object> page(BackendServer.Request r, User me, String kind,
                                                  List<Map<String, Object>> list, List<Long> stamps) {
        long[] marks = seen.computeIfAbsent(kind + ">" + me.id, k -> new long[] {-1, -1});
        if (r.get("cursor") == null) {
            marks[0] = marks[1];
            for (long stamp : stamps) marks[1] = Math.max(marks[1], stamp);
        }
        for (int i = 0; i < list.size(); i++) list.get(i).put("unread", stamps.get(i) > marks[0]);
        Map<String, Object> page = BackendServer.page(list, r.get("cursor"));
        page.put("type", kind);
        page.put("windows", null);
        return page;
    }
}
