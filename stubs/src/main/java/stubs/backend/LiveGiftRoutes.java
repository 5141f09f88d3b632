// Stand-in for the app's backend server: the live shows' gifts (LiveShowService): the catalogue of
// gifts (GET /live/gift/list) and sending one in a show (POST /live/gift/send), which takes its
// price from the sender's balance, counts it for the show and tells the room ("liveGift": the app's
// LiveGiftConnectorMessage with the sender and the gift).
package stubs.backend;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LiveGiftRoutes {
    /** A gift on sale: its price in coins and its animation key (null: no animation). */
    record Gift(String id, String name, int price, String animationKey, Color color) {}

    static final List<Gift> GIFTS = List.of(
            new Gift("gift1", "Rose", 1, null, Color.RED),
            new Gift("gift2", "Heart", 10, "heart.webp", Color.PINK),
            new Gift("gift3", "Car", 100, "car.apng", Color.BLUE),
            new Gift("gift4", "Rocket", 500, "rocket.svga", Color.ORANGE),
            new Gift("gift5", "Fireworks", 1000, "particle_fireworks", Color.MAGENTA));

    private final Store store;
    private final LiveRoutes live;
    /** The app's GiftModel of each gift, by id. */
    private final Map<String, Map<String, Object>> models = new LinkedHashMap<>();

    private LiveGiftRoutes(Store store, LiveRoutes live) {
        this.store = store;
        this.live = live;
        for (Gift gift : GIFTS) {
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("itemId", gift.id());
            model.put("price", gift.price());
            model.put("name", gift.name());
            model.put("image", store.saveImage(Store.png(64, 64, gift.color())));
            model.put("showInGiftBox", true);
            model.put("freeChance", 0);
            model.put("rushEnable", false);
            model.put("presetLargeImageKey", gift.animationKey());
            model.put("soundKey", null);
            model.put("showInCommentArea", true);
            models.put(gift.id(), model);
        }
    }

    static LiveGiftRoutes install(Map<String, BackendServer.Route> routes, Store store, LiveRoutes live) {
        LiveGiftRoutes gifts = new LiveGiftRoutes(store, live);
        routes.put("GET /live/gift/list", r -> {
            store.userOfToken(r.token());
            return Map.of("giftList", new ArrayList<>(gifts.models.values()));
        });
        routes.put("POST /live/gift/send", gifts::send);
        return gifts;
    }

    private Object send(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Map<String, Object> gift = models.get(r.require("giftId"));
        if (gift == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such gift");
        }
        synchronized (live) {
            LiveRoutes.Show show = live.show(r.require("liveShowId"));
            if (!show.live) {
                throw new ApiError(ApiError.PARAM_ERROR, "The live show has ended");
            }
            long balance = live.balanceOf(me);
            int price = (Integer) gift.get("price");
            if (balance < price) {
                throw new ApiError(ApiError.PARAM_ERROR, "Not enough balance");
            }
            live.setBalance(me, balance - price);
            show.giftCount++;
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("sender", me);
            entity.put("giftModel", gift);
            live.toRoom(show, "liveGift", Map.of("liveShowId", show.id, "entity", entity));
            return Map.of("balance", balance - price);
        }
    }
}
