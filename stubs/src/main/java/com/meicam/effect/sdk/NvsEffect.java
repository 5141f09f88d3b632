/*
 * Stand-in for the Meishe effect SDK (com.meicam.effect.sdk), which no registry serves. Meishe
 * renders beauty effects onto camera textures: this stand-in renders nothing. An effect: it keeps the
 * parameter values set on it.
 */
package com.meicam.effect.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsEffect {
    private final Map<String, Object> params = new HashMap<>();
    private final NvsARSceneManipulate arSceneManipulate = new NvsARSceneManipulate();
    private float filterIntensity = 1f;

    public void setBooleanVal(String name, boolean value) {
        params.put(name, value);
    }

    public void setIntVal(String name, int value) {
        params.put(name, value);
    }

    public void setFloatVal(String name, double value) {
        params.put(name, value);
    }

    public void setStringVal(String name, String value) {
        params.put(name, value);
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public NvsARSceneManipulate getARSceneManipulate() {
        return arSceneManipulate;
    }
}
