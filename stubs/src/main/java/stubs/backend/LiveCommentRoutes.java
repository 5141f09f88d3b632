// Stand-in for the app's backend server: the comments of a live show. POST /live/comment/send
// (LiveShowService.sendComment) takes a comment from someone in the room (a viewer or the anchor);
// a barrage comment costs BARRAGE_PRICE of the sender's balance and is refused when the balance is
// short. The room gets each comment over the connector as "liveComment" (LiveCommentConnectorMessage).
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class LiveCommentRoutes {
    static final long BARRAGE_PRICE = 1;

    private final LiveRoutes live;

    private LiveCommentRoutes(LiveRoutes live) {
        this.live = live;
    }

    static LiveCommentRoutes install(Map<String, BackendServer.Route> routes, Store store, LiveRoutes live) {
        LiveCommentRoutes comments = new LiveCommentRoutes(live);
        routes.put("POST /live/comment/send", r -> comments.send(store.userOfToken(r.token()),
                r.require("liveShowId"), r.get("content"), Boolean.parseBoolean(r.get("barrage"))));
        return comments;
    }

    /** user comments in the show; the app's SendCommentResult. */
    Map<String, Object> send(User user, String liveShowId, String content, boolean barrage) {
        synchronized (live) {
            LiveRoutes.Show show = live.show(liveShowId);
            if (!show.live || (!show.viewers.contains(user) && user != show.anchor)) {
                throw new ApiError(ApiError.PARAM_ERROR, "You are not in this live show");
            }
            if (content == null || content.isBlank()) {
                throw new ApiError(ApiError.PARAM_ERROR, "Empty comment");
            }
            long balance = live.balanceOf(user);
            if (barrage) {
                if (balance < BARRAGE_PRICE) {
                    throw new ApiError(ApiError.PARAM_ERROR, "Not enough balance for a barrage");
                }
                balance -= BARRAGE_PRICE;
                live.setBalance(user, balance);
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("user", user);
            comment.put("message", content.trim());
            comment.put("barrage", barrage);
            live.toRoom(show, "liveComment", Map.of("liveShowId", show.id, "entity", comment));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("comment", comment);
            result.put("balance", balance);
            result.put("barrageHintText", "Barrage: " + BARRAGE_PRICE + " per comment, " + balance + " left");
            return result;
        }
    }

    /** Test hook: user enters the show and comments in it. */
    void commentAs(User user, String liveShowId, String text) {
        live.join(live.show(liveShowId), user);
        send(user, liveShowId, text, false);
    }
}
