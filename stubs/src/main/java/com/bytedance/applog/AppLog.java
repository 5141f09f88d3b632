/*
 * Stand-in for bytedance applog's AppLog (the DataFinder / DataRangers analytics and A/B SDK).
 * It sends nothing anywhere: events, header (super) properties and profile properties are kept in
 * memory, where a caller can read them, and each event is logged with android.util.Log.
 * A/B values come from abConfigs, empty until someone puts a value there.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppLog {

    private static final String TAG = "AppLog";

    /** One tracked event, in the order it was reported. */
    public static final class Event {
        public final String name;
        public final JSONObject params;
        public final String userUniqueId;

        Event(String name, JSONObject params, String userUniqueId) {
            this.name = name;
            this.params = params;
            this.userUniqueId = userUniqueId;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, Object> headerInfo = new ConcurrentHashMap<>();
    public static final Map<String, Object> profile = new ConcurrentHashMap<>();
    public static final Map<String, Object> abConfigs = new ConcurrentHashMap<>();

    private static volatile InitConfig config;
    private static volatile String userUniqueId;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.d(TAG, "init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void setHeaderInfo(HashMap<String, Object> custom) {
        if (custom == null) return;
        for (Map.Entry<String, Object> entry : custom.entrySet()) {
            // A null value clears the key, as the map cannot hold null.
            if (entry.getValue() == null) {
                headerInfo.remove(entry.getKey());
            } else {
                headerInfo.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void removeHeaderInfo(String key) {
        if (key != null) headerInfo.remove(key);
    }

    public static void profileSet(JSONObject properties) {
        if (properties == null) return;
        java.util.Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            profile.put(key, properties.opt(key));
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add(new Event(event, params, userUniqueId));
        Log.d(TAG, "onEventV3 " + event + " " + params);
    }

    /** The value of an A/B variable, or defaultValue when A/B is off or the key has no value. */
    @SuppressWarnings("unchecked")
    public static <T> T getAbConfig(String key, T defaultValue) {
        InitConfig current = config;
        if (current == null || !current.isAbEnable()) return defaultValue;
        Object value = abConfigs.get(key);
        return value != null ? (T) value : defaultValue;
    }
}
