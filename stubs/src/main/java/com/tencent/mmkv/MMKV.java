/*
 * Stand-in for Tencent's MMKV key-value store, whose native library cannot load on this host.
 * Each store is an Android SharedPreferences file of the same id, with the calls the app makes;
 * the file is looked up on each call through the context given to initialize().
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    private static final String DEFAULT_ID = "mmkv.default";

    private static Context context;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /**
     * Must run before any store is opened; returns the folder the stores live in.
     */
    public static String initialize(Context context) {
        MMKV.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return MMKV.context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }

    public String decodeString(String key) {
        return preferences().getString(key, null);
    }

    public void removeValueForKey(String key) {
        preferences().edit().remove(key).commit();
    }

    /**
     * Unlike MMKV, whose getAll throws UnsupportedOperationException, this stub returns every
     * entry of the backing preferences file.
     */
    @Override public Map<String, ?> getAll() { return preferences().getAll(); }
    @Override public String getString(String key, String defValue) { return preferences().getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return preferences().getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return preferences().getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return preferences().getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return preferences().getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return preferences().getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return preferences().contains(key); }
    @Override public Editor edit() { return this; }
    /**
     * MMKV throws UnsupportedOperationException for registering and unregistering a change
     * listener; this stub, here and on the next line, hands the listener to the backing
     * preferences file instead.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { preferences().registerOnSharedPreferenceChangeListener(listener); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { preferences().unregisterOnSharedPreferenceChangeListener(listener); }

    @Override public Editor putString(String key, String value) { preferences().edit().putString(key, value).commit(); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { preferences().edit().putStringSet(key, values).commit(); return this; }
    @Override public Editor putInt(String key, int value) { preferences().edit().putInt(key, value).commit(); return this; }
    @Override public Editor putLong(String key, long value) { preferences().edit().putLong(key, value).commit(); return this; }
    @Override public Editor putFloat(String key, float value) { preferences().edit().putFloat(key, value).commit(); return this; }
    @Override public Editor putBoolean(String key, boolean value) { preferences().edit().putBoolean(key, value).commit(); return this; }
    @Override public Editor remove(String key) { preferences().edit().remove(key).commit(); return this; }
    @Override public Editor clear() { preferences().edit().clear().commit(); return this; }
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
