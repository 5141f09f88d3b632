package com.syvolio.live.liveshow.beauty.helper;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers of EffectRenderCore: the full-screen quad (a triangle strip: top-left, top-right,
 * bottom-left, bottom-right), the pass-through programs and framebuffer set-up.
 */
public class EGLHelper {

    private static final String TAG = "EGLHelper";

    public static final float[] vertexCoords = {
            -1f, 1f,
            1f, 1f,
            -1f, -1f,
            1f, -1f
    };

    public static final float[] textureCoords = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    };

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";

    private static final String TEXTURE_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * Logs every pending GL error, tagged with op.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /** Pass-through program for a GL_TEXTURE_2D input. */
    public static int createTextureProgram() {
        return createProgram(TEXTURE_FRAGMENT_SHADER);
    }

    /** Pass-through program for a camera (external OES) input. */
    public static int createOesProgram() {
        return createProgram(OES_FRAGMENT_SHADER);
    }

    private static int createProgram(String fragmentShader) {
        int vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShaderId = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        try {
            return ShaderHelper.createProgram(vertexShader, fragmentShaderId,
                    new String[]{"position", "inputTextureCoordinate"});
        } finally {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShaderId);
        }
    }

    /**
     * textureCoords turned clockwise by rotation (a multiple of 90), then flipped: flipVertical
     * mirrors top and bottom (a camera texture is upside down to an FBO), flipHorizontal left and right.
     */
    public static float[] getTextureCoords(int rotation, boolean flipVertical, boolean flipHorizontal) {
        int turns = ((rotation / 90) % 4 + 4) % 4;
        float[] coords = new float[textureCoords.length];
        for (int i = 0; i < coords.length; i += 2) {
            float x = textureCoords[i];
            float y = textureCoords[i + 1];
            for (int t = 0; t < turns; t++) {
                float oldX = x;
                x = y;
                y = 1f - oldX;
            }
            coords[i] = flipHorizontal ? 1f - x : x;
            coords[i + 1] = flipVertical ? 1f - y : y;
        }
        return coords;
    }

    /**
     * Sets linear filtering and edge clamping on the texture and attaches it as the colour buffer
     * of the framebuffer; leaves framebuffer 0 and no texture bound.
     */
    public static void bindFramebufferTexture(int textureId, int framebuffer, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
