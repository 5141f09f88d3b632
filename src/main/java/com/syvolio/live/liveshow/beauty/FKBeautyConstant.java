/*
 * Static geometry for drawing a screen quad: four corner positions, the index order for two
 * triangles, and matching texture coordinates with four components per vertex.
 */
package com.syvolio.live.liveshow.beauty;

public class FKBeautyConstant {

    /**
     * vertexCoords copies this value once, when the class initializes, so changing quadExtent
     * later does not resize the quad.
     */
    public static float quadExtent = 1.0f;

    /**
     * 坐标系(屏幕中心为原点)
     * 四个点的顺序：左上，左下，右下，右上
     *   0__3
     *   | /|
     *   |/_|
     *   1   2
     */
    public static float[] vertexCoords = new float[]{
            -quadExtent,  quadExtent,
            -quadExtent, -quadExtent,
            quadExtent, -quadExtent,
            quadExtent,  quadExtent
    };

    // draw order
    public static short[] drawOrder = { 0, 1, 2, 0, 2, 3 };

    /**
     * 纹理坐标(四个点和 vertexCoords 一一对应，每个点四个分量)
     *   0__3
     *   | /|
     *   |/_|
     *   1   2
     */
    public static float[] textureCoords = new float[]{
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };
}
