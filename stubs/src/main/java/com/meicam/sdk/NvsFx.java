/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. An effect: it keeps the parameter values set on it.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx {
    private final Map<String, Object> params = new HashMap<>();
    private float filterIntensity = 1f;

    public void setFloatVal(String name, double value) {
        params.put(name, value);
    }

    public double getFloatVal(String name) {
        Object value = params.get(name);
        return value instanceof Double ? (Double) value : 0;
    }

    public void setStringVal(String name, String value) {
        params.put(name, value);
    }

    public String getStringVal(String name) {
        Object value = params.get(name);
        return value instanceof String ? (String) value : null;
    }

    public void setBooleanVal(String name, boolean value) {
        params.put(name, value);
    }

    public boolean getBooleanVal(String name) {
        return Boolean.TRUE.equals(params.get(name));
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }
}
