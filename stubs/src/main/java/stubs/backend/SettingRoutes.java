// Stand-in for the app's backend server: the setting page and the avatars. GET /user/game/entrance
// (UserService.gameEntrance) answers the app's GameEntranceResult: the server's games (each with
// its icon, an uploaded image, and its page) and, for a user who is not VIP, the VIP banner
// (profilePasterAd) linking to the VIP page; a VIP gets none. POST /user/avatar/update
// (UserService.updateAvatarImages and updateAvatar) takes the user's whole avatar list in its new
// order (one avatarImageIds field per id; each an uploaded image, at most MAX_AVATARS, no repeats)
// and, with videoId and imageId, makes that avatar a video avatar; an avatar left out loses its
// video. The user then sends the avatars as avatarImage (the first) and avatarProfile.
package stubs.backend;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

final class SettingRoutes {
    static final int MAX_AVATARS = 6;

    private final Store store;
    private final Supplier<String> baseUrl;
    private final String gameIconId;
    private final String vipBannerId;

    private SettingRoutes(Store store, Supplier<String> baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        gameIconId = (String) store.saveImage(Store.png(96, 96, Color.ORANGE)).get("imageId");
        vipBannerId = (String) store.saveImage(Store.png(600, 150, new Color(0xFFD700))).get("imageId");
    }

    static SettingRoutes install(Map<String, BackendServer.Route> routes, Store store, Supplier<String> baseUrl) {
        SettingRoutes settings = new SettingRoutes(store, baseUrl);
        routes.put("GET /user/game/entrance", settings::gameEntrance);
        routes.put("POST /user/avatar/update", settings::updateAvatars);
        return settings;
    }

    private Object gameEntrance(BackendServer.Request r) {
        User user = store.userOfToken(r.token());
        WalletRoutes.expireVip(user);
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("title", "Lucky Wheel");
        game.put("description", "Spin once a day");
        game.put("icon", store.imageOf(gameIconId));
        game.put("url", baseUrl.get() + "/game/lucky-wheel");
        game.put("redDot", false);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("game", List.of(game));
        if (!user.vip) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("pasterImage", store.imageOf(vipBannerId));
            banner.put("url", baseUrl.get() + "/vip/center");
            result.put("profilePasterAd", banner);
        } else {
            result.put("profilePasterAd", null);
        }
        return result;
    }

    private Object updateAvatars(BackendServer.Request r) {
        User user = store.userOfToken(r.token());
        List<String> ids = List.of(r.require("avatarImageIds").split("\n"));
        if (ids.size() > MAX_AVATARS || new HashSet<>(ids).size() != ids.size()) {
            throw new ApiError(ApiError.PARAM_ERROR, "At most " + MAX_AVATARS + " different avatars");
        }
        for (String id : ids) {
            if (store.imageOf(id) == null) {
                throw new ApiError(ApiError.PARAM_ERROR, "No such image: " + id);
            }
        }
        String videoId = r.get("videoId");
        String imageId = r.get("imageId");
        synchronized (store) {
            user.avatarVideos.keySet().retainAll(ids);
            if (videoId != null && imageId != null) {
                if (!ids.contains(imageId)) {
                    throw new ApiError(ApiError.PARAM_ERROR, "The video's image is not an avatar: " + imageId);
                }
                Map<String, Object> video = new LinkedHashMap<>();
                video.put("videoId", videoId);
                video.put("width", 720);
                video.put("height", 720);
                video.put("url", baseUrl.get() + "/video/" + videoId);
                user.avatarVideos.put(imageId, video);
            }
            user.avatarImageIds = new ArrayList<>(ids);
            store.refreshAvatars(user);
        }
        return null;
    }
}
