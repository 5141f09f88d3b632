/*
 * Stand-in for the Meishe effect SDK (com.meicam.effect.sdk), which no registry serves. Meishe
 * renders beauty effects onto camera textures: this stand-in renders nothing. Controls of the AR Scene
 * effect: which detection (face, body...) it runs.
 */
package com.meicam.effect.sdk;

public class NvsARSceneManipulate {
    private int detectionMode;

    public void setDetectionMode(int mode) {
        detectionMode = mode;
    }
}
