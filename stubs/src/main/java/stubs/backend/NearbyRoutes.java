// Stand-in for the app's backend server: the nearby page (MatchService.nearby, POST /nearby, and
// MatchService.getNearbyUser, GET /nearby/user). Keeps each user's last reported location (from
// the coordinates of their nearby requests, or BackendServer.setLocation) and lists the other
// located users by distance from it. The nearest FREE_COUNT users are open to everybody; the
// users beyond them are marked hide: for members without VIP they come without name or id and
// their profile is refused.
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NearbyRoutes {
    static final int FREE_COUNT = 9;
    static final double RADIUS_KM = 100;
    static final int MAX_COUNT = 50;
    static final int RECOMMEND_COUNT = 10;
    /** The app's RequestErrorCode.ErrorNoLocation. */
    static final int NO_LOCATION = 41001;
    static final int VIP_ONLY = 403;

    private final Store store;
    private final Map<User, double[]> locations = new LinkedHashMap<>();

    private NearbyRoutes(Store store) {
        this.store = store;
    }

    static NearbyRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        NearbyRoutes nearby = new NearbyRoutes(store);
        routes.put("POST /nearby", nearby::nearby);
        routes.put("GET /nearby/user", nearby::nearbyUser);
        return nearby;
    }

    synchronized void setLocation(User user, double latitude, double longitude) {
        locations.put(user, new double[] {latitude, longitude});
    }

    /** The user's last reported location (latitude, longitude), or null. */
    synchronized double[] locationOf(User user) {
        return locations.get(user);
    }

    /**
     * A page of the located users within RADIUS_KM of the requester, nearest first, as the app's
     * NearbyResult. The cursor is the index of the page's first user (none: 0); count is the page
     * size. An empty first page carries the nearest users beyond the radius as recommendList.
     */
    private Object nearby(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        double[] here = reportedLocation(r);
        synchronized (this) {
            if (here != null) {
                setLocation(me, here[0], here[1]);
            }
            here = locations.get(me);
        }
        if (here == null) {
            throw new ApiError(NO_LOCATION, "Location unavailable");
        }
        int count = Math.max(1, Math.min(MAX_COUNT, intParam(r, "count", 24)));
        List<Located> near = new ArrayList<>();
        List<Located> far = new ArrayList<>();
        for (Located located : othersByDistance(me, here)) {
            (located.km <= RADIUS_KM ? near : far).add(located);
        }
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < near.size(); i++) {
            rows.add(entry(near.get(i), i >= FREE_COUNT, me.vip));
        }
        List<Object> recommend = new ArrayList<>();
        if (near.isEmpty()) {
            for (Located located : far.subList(0, Math.min(RECOMMEND_COUNT, far.size()))) {
                recommend.add(entry(located, false, me.vip));
            }
        }
        Map<String, Object> result = BackendServer.page(rows, r.get("cursor"), count);
        result.put("recommendList", recommend);
        return result;
    }

    /**
     * The profile of a user on the requester's nearby list, as the app's NearbyUserResult: the
     * user and the distance. A hidden user's profile needs VIP.
     */
    private Object nearbyUser(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        User other = store.userById(r.require("userId"));
        if (other.removed) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such user: " + other.id);
        }
        String distance = null;
        double[] here;
        synchronized (this) {
            here = locations.get(me);
        }
        if (here != null) {
            List<Located> others = othersByDistance(me, here);
            for (int i = 0; i < others.size(); i++) {
                Located located = others.get(i);
                if (located.user == other) {
                    if (i >= FREE_COUNT && located.km <= RADIUS_KM && !me.vip) {
                        throw new ApiError(VIP_ONLY, "Become a VIP to see everybody nearby");
                    }
                    distance = formatDistance(located.km);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user", other);
        result.put("distance", distance);
        return result;
    }

    private record Located(User user, double km) {}

    /** The other located users (removed ones left out), nearest first, then by id. */
    private synchronized List<Located> othersByDistance(User me, double[] here) {
        List<Located> result = new ArrayList<>();
        for (Map.Entry<User, double[]> e : locations.entrySet()) {
            User user = e.getKey();
            if (user != me && !user.removed) {
                result.add(new Located(user, kmBetween(here, e.getValue())));
            }
        }
        result.sort(Comparator.comparingDouble(Located::km).thenComparing(l -> l.user.id));
        return result;
    }

    /** A user as the app's NearbyUserModel; a hidden one shows only avatar and distance to non-VIPs. */
    private static Map<String, Object> entry(Located located, boolean hide, boolean viewerVip) {
        User user = located.user;
        Map<String, Object> model = new LinkedHashMap<>();
        if (!hide || viewerVip) {
            model.put("id", user.id);
            model.put("name", user.name);
            model.put("vip", user.vip);
        }
        model.put("avatarImage", user.avatarImage);
        model.put("distance", formatDistance(located.km));
        model.put("hide", hide);
        return model;
    }

    /** The request's coordinates, or null when missing or 0,0 (the app's "no location"). */
    private static double[] reportedLocation(BackendServer.Request r) {
        String latitude = r.get("latitude");
        String longitude = r.get("longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            if (lat == 0.0 && lon == 0.0) {
                return null;
            }
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new ApiError(ApiError.PARAM_ERROR, "Bad location");
            }
            return new double[] {lat, lon};
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "Bad location");
        }
    }

    private static int intParam(BackendServer.Request r, String name, int fallback) {
        String value = r.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "Bad " + name + ": " + value);
        }
    }

    /** Great-circle distance in km (haversine, earth radius 6371 km). */
    static double kmBetween(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "<100m" under 100 m, whole metres (by 10) under 1 km, else km with one decimal. */
    static String formatDistance(double km) {
        if (km < 0.1) {
            return "<100m";
        }
        if (km < 1) {
            return Math.round(km * 100) * 10 + "m";
        }
        return String.format(Locale.ROOT, "%.1fkm", km);
    }
}
