// Stand-in for the app's backend server: the profile items a user fills in, and the region tree of
// the location item (ProfileService.modifyProfileSpec, POST /profile/spec/modify, and
// ProfileService.getRegionTree, GET /profile/region/tree, as the app's RegionNodeModel: a root
// without a name whose regions, by region key, are the countries > provinces > cities). Each
// user's items are User.profileSpecList, sent with the user as the app's ProfileSpecListModel
// list: height (a number of cm), birthday (a day; its bounds are ages) and hometown (a region of
// the tree without sub-regions, by key), at first without values (valueList and labelList null).
// A modify post names the item (itemId) and its values ("values[]", one field each); they are
// checked against the item and kept with their labels (a hometown's is its names from the country
// down, e.g. "China, Guangdong, Shenzhen"), and the answer is the user's items, as the app's
// ProfileSpecModifyResult. A new birthday is the user's birthday too.
package stubs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileSpecRoutes {
    private record Region(String key, String name, List<Region> regions) {
    }

    private static final List<Region> COUNTRIES = List.of(
            region("CN", "China",
                    region("CN-GD", "Guangdong", region("CN-GD-GZ", "Guangzhou"), region("CN-GD-SZ", "Shenzhen")),
                    region("CN-ZJ", "Zhejiang", region("CN-ZJ-HZ", "Hangzhou"), region("CN-ZJ-NB", "Ningbo"))),
            region("SG", "Singapore"),
            region("US", "United States",
                    region("US-CA", "California", region("US-CA-LA", "Los Angeles"), region("US-CA-SF", "San Francisco")),
                    region("US-NY", "New York", region("US-NY-BUF", "Buffalo"), region("US-NY-NYC", "New York City"))));

    /** The label of each region without sub-regions (the ones a hometown may be), by key. */
    private static final Map<String, String> PLACES = new HashMap<>();

    static {
        addPlaces(COUNTRIES, "");
    }

    private final Store store;

    private ProfileSpecRoutes(Store store) {
        this.store = store;
    }

    static ProfileSpecRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        ProfileSpecRoutes specs = new ProfileSpecRoutes(store);
        routes.put("POST /profile/spec/modify", specs::modify);
        routes.put("GET /profile/region/tree", r -> {
            store.userOfToken(r.token());
            return node("", COUNTRIES);
        });
        return specs;
    }

    /** A new user's items, without values. */
    static List<Map<String, Object>> newSpecList() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(spec("height", "Height", "number", "150", "200", "cm"));
        list.add(spec("birthday", "Birthday", "date", String.valueOf(BackendServer.MIN_AGE), String.valueOf(BackendServer.MAX_AGE), null));
        list.add(spec("hometown", "Hometown", "location", "", "", null));
        return list;
    }

    private synchronized Object modify(BackendServer.Request r) {
        User user = store.userOfToken(r.token());
        String itemId = r.require("itemId");
        Map<String, Object> item = user.profileSpecList.stream().filter(s -> itemId.equals(s.get("itemId"))).findFirst()
                .orElseThrow(() -> new ApiError(ApiError.PARAM_ERROR, "Unknown item: " + itemId));
        String[] values = r.require("values[]").split("\n");
        if (values.length != 1) {
            throw new ApiError(ApiError.PARAM_ERROR, item.get("name") + " takes one value");
        }
        String value = values[0];
        String label = switch ((String) item.get("type")) {
            case "number" -> checkNumber(item, value);
            case "date" -> checkBirthday(value);
            default -> PLACES.get(value);
        };
        if (label == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Unknown place: " + value);
        }
        item.put("valueList", List.of(value));
        item.put("labelList", List.of(label));
        if (itemId.equals("birthday")) {
            store.updateProfile(user, null, value, null);
        }
        return Map.of("list", user.profileSpecList);
    }

    private static String checkNumber(Map<String, Object> item, String value) {
        int number;
        try {
            number = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "Not a number: " + value);
        }
        if (number < Integer.parseInt((String) item.get("minValue")) || number > Integer.parseInt((String) item.get("maxValue"))) {
            throw new ApiError(ApiError.PARAM_ERROR, item.get("name") + " must be " + item.get("minValue") + " to " + item.get("maxValue"));
        }
        return value;
    }

    /** A day (yyyy-MM-dd) at an age of 18 to 80, as the profile completion takes it. */
    private static String checkBirthday(String value) {
        Integer age = User.ageOf(value);
        if (age == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Birthday must be yyyy-MM-dd");
        }
        if (age < BackendServer.MIN_AGE || age > BackendServer.MAX_AGE) {
            throw new ApiError(ApiError.PARAM_ERROR, "Age must be " + BackendServer.MIN_AGE + " to " + BackendServer.MAX_AGE);
        }
        return value;
    }

    private static Map<String, Object> spec(String itemId, String name, String type, String min, String max, String unit) {
        Map<String, Object> spec = new LinkedHashMap<>();
        spec.put("itemId", itemId);
        spec.put("name", name);
        spec.put("type", type);
        spec.put("primary", false);
        spec.put("minValue", min);
        spec.put("maxValue", max);
        spec.put("unit", unit);
        spec.put("valueList", null);
        spec.put("labelList", null);
        return spec;
    }

    private static Region region(String key, String name, Region... regions) {
        return new Region(key, name, List.of(regions));
    }

    private static void addPlaces(List<Region> regions, String path) {
        for (Region region : regions) {
            String label = path + region.name();
            if (region.regions().isEmpty()) {
                PLACES.put(region.key(), label);
            } else {
                addPlaces(region.regions(), label + ", ");
            }
        }
    }

    private static Map<String, Object> node(String name, List<Region> regions) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("name", name);
        if (!regions.isEmpty()) {
            Map<String, Object> children = new LinkedHashMap<>();
            for (Region region : regions) {
                children.put(region.key(), node(region.name(), region.regions()));
            }
            node.put("regions", children);
        }
        return node;
    }
}
