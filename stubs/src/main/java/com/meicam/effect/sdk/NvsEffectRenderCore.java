/*
 * Stand-in for the Meishe effect SDK (com.meicam.effect.sdk), which no registry serves. Meishe
 * renders beauty effects onto camera textures: this stand-in renders nothing. Renders effects from an
 * input texture to an output texture; here a render only checks its arguments and answers 0 (done)
 * or an error code, and the output texture is left as it was.
 */
package com.meicam.effect.sdk;

import com.meicam.sdk.NvsVideoFrameInfo;
import com.meicam.sdk.NvsVideoResolution;

public class NvsEffectRenderCore {
    public static final int RENDER_ERROR_NOT_INITIALIZED = 1;
    public static final int RENDER_ERROR_INVALID_ARGUMENT = 2;

    private boolean initialized;

    NvsEffectRenderCore() {
    }

    public boolean initialize(int flags) {
        initialized = true;
        return true;
    }

    public int renderEffect(NvsEffect effect, int inputTexId, byte[] inputBuffer, NvsVideoFrameInfo frameInfo, int rotation,
                            NvsVideoResolution resolution, int outputTexId, long timestampNs, int flags) {
        if (frameInfo == null) return RENDER_ERROR_INVALID_ARGUMENT;
        return renderEffect(effect, inputTexId, resolution, outputTexId, timestampNs, flags);
    }

    public int renderEffect(NvsEffect effect, int inputTexId, NvsVideoResolution resolution, int outputTexId, long timestampNs, int flags) {
        if (!initialized) return RENDER_ERROR_NOT_INITIALIZED;
        if (effect == null || resolution == null || inputTexId <= 0 || outputTexId <= 0) return RENDER_ERROR_INVALID_ARGUMENT;
        return 0;
    }

    public void clearEffectResources(NvsEffect effect) {
    }

    public void clearCacheResources() {
    }

    public void cleanUp() {
        initialized = false;
    }
}
