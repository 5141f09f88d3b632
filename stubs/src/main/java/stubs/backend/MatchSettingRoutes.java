// Stand-in for the app's backend server: the match setting (MatchService.getMatchSetting, GET
// /user/setting/match/v4, and MatchService.updateMatchSetting, POST /user/setting/match/v4, as the
// app's MatchSettingResult). Keeps each user's setting in memory: the range filters (age, height,
// distance, weight: bounds in minValue/maxValue, the saved choice in defaultMin/defaultMax), the
// checkbox filter (education: labelMap, saved choice in valueList), the area (filterRegion, a city
// code from the regions list, or matching around the current city with useRecommend). A post
// carries the whole form the filter screen builds ("key[]" repeated per value) and gets the whole
// setting back. Narrowing a filter or roaming needs membership as in the app: age and roaming
// VIP or pro, the other filters VIP. accepts(me, candidate) tells whether a candidate fits me's
// saved setting.
package stubs.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class MatchSettingRoutes {
    static final String PATH = "/user/setting/match/v4";
    /** NearbyRoutes' answer for what members without VIP may not use. */
    static final int VIP_ONLY = 403;

    /** One range criterion: slider bounds and unit; the default choice is the whole range. */
    private record RangeSpec(String key, String name, String unit, int min, int max, boolean proAllowed) {
    }

    private record City(String code, String name, double latitude, double longitude) {
    }

    private record Province(String code, String name, List<City> cities) {
    }

    /** In this order on the filter screen; the Match tab reads 0, 1, 2 as age, height, distance. */
    private static final List<RangeSpec> RANGES = List.of(
            new RangeSpec("filterAge", "Age", "years", BackendServer.MIN_AGE, BackendServer.MAX_AGE, true),
            new RangeSpec("filterHeight", "Height", "cm", 140, 220, false),
            new RangeSpec("filterDistance", "Distance", "km", 0, 100, false),
            new RangeSpec("filterWeight", "Weight", "kg", 35, 120, false));

    private static final String EDUCATION_KEY = "filterEducation";
    private static final Map<String, String> EDUCATION_LABELS = new LinkedHashMap<>();

    static {
        EDUCATION_LABELS.put("highSchool", "High school");
        EDUCATION_LABELS.put("college", "College");
        EDUCATION_LABELS.put("bachelor", "Bachelor");
        EDUCATION_LABELS.put("master", "Master");
        EDUCATION_LABELS.put("doctor", "Doctor");
    }

    private static final List<Province> PROVINCES = List.of(
            new Province("110000", "Beijing", List.of(new City("110100", "Beijing", 39.90, 116.41))),
            new Province("310000", "Shanghai", List.of(new City("310100", "Shanghai", 31.23, 121.47))),
            new Province("440000", "Guangdong", List.of(
                    new City("440100", "Guangzhou", 23.13, 113.26),
                    new City("440300", "Shenzhen", 22.54, 114.06))),
            new Province("330000", "Zhejiang", List.of(
                    new City("330100", "Hangzhou", 30.27, 120.16),
                    new City("330200", "Ningbo", 29.87, 121.54))),
            new Province("510000", "Sichuan", List.of(new City("510100", "Chengdu", 30.57, 104.07))));

    /** A user's saved setting. */
    private static final class Setting {
        final Map<String, int[]> ranges = new LinkedHashMap<>();
        final LinkedHashSet<String> education = new LinkedHashSet<>();
        String filterRegion = "";
        /** The last location the user reported, or null. */
        double[] location;

        Setting() {
            for (RangeSpec spec : RANGES) {
                ranges.put(spec.key, new int[] {spec.min, spec.max});
            }
        }
    }

    /** Per user (by identity), for as long as the user exists. */
    private static final Map<User, Setting> SETTINGS = Collections.synchronizedMap(new WeakHashMap<>());

    private MatchSettingRoutes() {
    }

    static void install(Map<String, BackendServer.Route> routes, Store store) {
        routes.put("GET " + PATH, r -> {
            User me = store.userOfToken(r.token());
            synchronized (SETTINGS) {
                Setting setting = settingOf(me);
                noteLocation(setting, r);
                return answer(setting);
            }
        });
        routes.put("POST " + PATH, r -> {
            User me = store.userOfToken(r.token());
            synchronized (SETTINGS) {
                Setting setting = settingOf(me);
                Setting updated = parse(r, setting);
                checkMembership(me, setting, updated);
                setting.ranges.clear();
                setting.ranges.putAll(updated.ranges);
                setting.education.clear();
                setting.education.addAll(updated.education);
                setting.filterRegion = updated.filterRegion;
                noteLocation(setting, r);
                return answer(setting);
            }
        });
    }

    /**
     * Whether candidate fits me's saved setting: the candidate's age (from the birthday) lies in
     * me's age range. A candidate without a readable birthday fits only while the age range is
     * left whole. Without a saved setting everybody fits.
     */
    static boolean accepts(User me, User candidate) {
        int[] age;
        synchronized (SETTINGS) {
            Setting setting = SETTINGS.get(me);
            if (setting == null) {
                return true;
            }
            age = setting.ranges.get("filterAge").clone();
        }
        Integer years = candidate.age;
        if (years == null) {
            return age[0] == BackendServer.MIN_AGE && age[1] == BackendServer.MAX_AGE;
        }
        return years >= age[0] && years <= age[1];
    }

    private static Setting settingOf(User user) {
        return SETTINGS.computeIfAbsent(user, u -> new Setting());
    }

    /** Keeps the reported coordinates; 0,0 (the app's value before any fix) says nothing. */
    private static void noteLocation(Setting setting, BackendServer.Request r) {
        try {
            String lat = r.get("latitude");
            String lon = r.get("longitude");
            if (lat == null || lon == null) {
                return;
            }
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lon);
            if (latitude != 0 || longitude != 0) {
                setting.location = new double[] {latitude, longitude};
            }
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "Bad coordinates");
        }
    }

    /**
     * The setting the form asks for: a range missing from the form stays as saved, a checkbox
     * missing from it has nothing picked (the app sends no field then).
     */
    private static Setting parse(BackendServer.Request r, Setting saved) {
        Setting updated = new Setting();
        for (RangeSpec spec : RANGES) {
            List<String> values = values(r, spec.key + "[]");
            if (values.isEmpty()) {
                updated.ranges.put(spec.key, saved.ranges.get(spec.key).clone());
                continue;
            }
            if (values.size() != 2) {
                throw new ApiError(ApiError.PARAM_ERROR, spec.name + " needs a minimum and a maximum");
            }
            int min;
            int max;
            try {
                min = Integer.parseInt(values.get(0).trim());
                max = Integer.parseInt(values.get(1).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.PARAM_ERROR, spec.name + " must be whole numbers");
            }
            if (min > max) {
                throw new ApiError(ApiError.PARAM_ERROR, spec.name + ": minimum above maximum");
            }
            updated.ranges.put(spec.key, new int[] {
                    Math.max(spec.min, Math.min(spec.max, min)), Math.max(spec.min, Math.min(spec.max, max))});
        }
        for (String value : values(r, EDUCATION_KEY + "[]")) {
            if (!EDUCATION_LABELS.containsKey(value)) {
                throw new ApiError(ApiError.PARAM_ERROR, "Unknown education: " + value);
            }
            updated.education.add(value);
        }
        String region = r.get("filterRegion");
        region = region == null ? "" : region.trim();
        if (!region.isEmpty() && cityOf(region) == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Unknown area: " + region);
        }
        // Matching around the current city drops the chosen area.
        updated.filterRegion = Boolean.parseBoolean(r.get("useRecommend")) ? "" : region;
        return updated;
    }

    /** The values of a field the form repeats (BackendServer joins a "name[]" field's values by newlines). */
    private static List<String> values(BackendServer.Request r, String name) {
        String joined = r.get(name);
        List<String> values = new ArrayList<>();
        if (joined != null) {
            for (String value : joined.split("\n")) {
                if (!value.isEmpty()) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /** Changing a members-only criterion without the membership is refused; keeping it is fine. */
    private static void checkMembership(User me, Setting saved, Setting updated) {
        for (RangeSpec spec : RANGES) {
            boolean allowed = me.vip || (spec.proAllowed && me.pro);
            if (!allowed && !java.util.Arrays.equals(saved.ranges.get(spec.key), updated.ranges.get(spec.key))) {
                throw new ApiError(VIP_ONLY, "Join VIP to filter by " + spec.name.toLowerCase());
            }
        }
        if (!me.vip && !saved.education.equals(updated.education)) {
            throw new ApiError(VIP_ONLY, "Join VIP to filter by education");
        }
        if (!me.vip && !me.pro && !updated.filterRegion.isEmpty() && !updated.filterRegion.equals(saved.filterRegion)) {
            throw new ApiError(VIP_ONLY, "Join VIP to roam to other cities");
        }
    }

    private static City cityOf(String code) {
        for (Province province : PROVINCES) {
            for (City city : province.cities) {
                if (city.code.equals(code)) {
                    return city;
                }
            }
        }
        return null;
    }

    /** The city nearest to the location, or null without one. */
    private static City nearestCity(double[] location) {
        if (location == null) {
            return null;
        }
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (Province province : PROVINCES) {
            for (City city : province.cities) {
                double dLat = city.latitude - location[0];
                double dLon = (city.longitude - location[1]) * Math.cos(Math.toRadians(location[0]));
                double d = dLat * dLat + dLon * dLon;
                if (d < best) {
                    best = d;
                    nearest = city;
                }
            }
        }
        return nearest;
    }

    /** The whole setting as the app's MatchSettingResult. */
    private static Map<String, Object> answer(Setting setting) {
        boolean changed = !setting.filterRegion.isEmpty() || !setting.education.isEmpty();
        List<Map<String, Object>> filters = new ArrayList<>();
        for (RangeSpec spec : RANGES) {
            int[] chosen = setting.ranges.get(spec.key);
            changed |= chosen[0] != spec.min || chosen[1] != spec.max;
            Map<String, Object> filter = new LinkedHashMap<>();
            filter.put("key", spec.key);
            filter.put("name", spec.name);
            filter.put("type", "Range");
            filter.put("unit", spec.unit);
            filter.put("minValue", spec.min);
            filter.put("maxValue", spec.max);
            filter.put("defaultMin", chosen[0]);
            filter.put("defaultMax", chosen[1]);
            filter.put("labelMap", null);
            filter.put("valueList", null);
            filters.add(filter);
        }
        Map<String, Object> education = new LinkedHashMap<>();
        education.put("key", EDUCATION_KEY);
        education.put("name", "Education");
        education.put("type", "Checkbox");
        education.put("unit", "");
        education.put("labelMap", EDUCATION_LABELS);
        education.put("valueList", new ArrayList<>(setting.education));
        filters.add(education);

        List<Map<String, Object>> regions = new ArrayList<>();
        for (Province province : PROVINCES) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (City city : province.cities) {
                cities.add(region(city.code, city.name, null));
            }
            regions.add(region(province.code, province.name, cities));
        }

        City shown = setting.filterRegion.isEmpty() ? nearestCity(setting.location) : cityOf(setting.filterRegion);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("selectedRegion", shown == null ? List.of() : List.of(shown.name));
        result.put("filterRegion", setting.filterRegion);
        result.put("useRecommend", setting.filterRegion.isEmpty());
        result.put("filters", filters);
        result.put("regions", regions);
        result.put("filterSettingChange", changed);
        return result;
    }

    private static Map<String, Object> region(String code, String name, List<Map<String, Object>> regions) {
        Map<String, Object> region = new LinkedHashMap<>();
        region.put("code", code);
        region.put("name", name);
        region.put("regions", regions);
        return region;
    }
}
