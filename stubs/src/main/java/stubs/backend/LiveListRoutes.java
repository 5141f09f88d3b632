// Stand-in for the app's backend server: the Live tab's nearby list (LiveShowService.getNearbyLiveList,
// GET /live/nearby/list). Lists the shows going on whose anchors last reported a location (NearbyRoutes)
// within NearbyRoutes.RADIUS_KM of the requester's, nearest first, each with its distance as
// locationInfo. A requester with no location gets an empty list. Banner ads (BackendServer.addLiveAd) come
// with the first page of the recommend list (GET /live/recommend/list, answered by LiveRoutes) as its ad.
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LiveListRoutes {
    private final Store store;
    private final LiveRoutes live;
    private final NearbyRoutes nearby;
    private final List<Map<String, Object>> ads = new ArrayList<>();

    private LiveListRoutes(Store store, LiveRoutes live, NearbyRoutes nearby) {
        this.store = store;
        this.live = live;
        this.nearby = nearby;
    }

    static LiveListRoutes install(Map<String, BackendServer.Route> routes, Store store, LiveRoutes live, NearbyRoutes nearby) {
        LiveListRoutes lists = new LiveListRoutes(store, live, nearby);
        routes.put("GET /live/nearby/list", lists::nearbyList);
        BackendServer.Route recommend = routes.get("GET /live/recommend/list");
        routes.put("GET /live/recommend/list", r -> lists.withAds(r, recommend.handle(r)));
        return lists;
    }

    /** A banner ad (a plain image) opening adUrl; its id. */
    synchronized String addAd(String adUrl) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("itemId", "ad" + (ads.size() + 1));
        ad.put("image", store.saveImage(Store.png(300, 100, java.awt.Color.BLACK)));
        ad.put("adUrl", adUrl);
        ads.add(ad);
        return (String) ad.get("itemId");
    }

    /** The recommend list's page, with the ads when it is the first page. */
    @SuppressWarnings("unchecked")
    private synchronized Object withAds(BackendServer.Request r, Object page) {
        if (r.get("cursorId") == null && !ads.isEmpty()) {
            ((Map<String, Object>) page).put("ad", new ArrayList<>(ads));
        }
        return page;
    }

    private record Near(Map<String, Object> model, double km) {}

    private Object nearbyList(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        double[] here = nearby.locationOf(me);
        List<Near> near = new ArrayList<>();
        if (here != null) {
            for (Map<String, Object> show : live.liveShows()) {
                User anchor = (User) show.get("user");
                double[] there = nearby.locationOf(anchor);
                if (anchor == me || anchor.removed || there == null) continue;
                double km = NearbyRoutes.kmBetween(here, there);
                if (km > NearbyRoutes.RADIUS_KM) continue;
                Map<String, Object> model = new LinkedHashMap<>(show);
                model.put("locationInfo", NearbyRoutes.formatDistance(km));
                near.add(new Near(model, km));
            }
        }
        near.sort(Comparator.comparingDouble(Near::km));
        return BackendServer.page(near.stream().map(Near::model).toList(), r.get("cursorId"), BackendServer.PAGE_SIZE);
    }
}
