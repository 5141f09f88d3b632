/*
 * Applies a chain of effect-SDK video effects to a GL texture on each frame and returns the
 * texture that holds the result. addEffect and removeEffect only edit activeItems and removedItems
 * under itemLock, so they can run while frames render. processFrame runs on the GL thread and
 * works in this order: it clears resources of removed effects and copies the active list. It then
 * optionally redraws an external camera texture into a 2D texture with applyFilterPass, and
 * renders each effect in turn, alternating between frameTextureA and frameTextureB.
 * updatePixelData supplies the byte frame used by AR Scene effects, and release frees GL objects
 * and effect resources on the same GL thread.
 */
package com.syvolio.live.liveshow.beauty.helper;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsVideoEffect;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoFrameInfo;
import com.meicam.sdk.NvsVideoResolution;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 效果渲染器
 */
public class EffectRenderCore {

    /**
     * Pairs an effect with the time of its first AR Scene render.
     */
    public static class EffectRenderItem {

        public NvsEffect effect;
        /**
         * -1 until the first AR Scene frame renders this effect; that frame's timestamp becomes
         * the zero point of the effect's running time.
         */
        public long startTime; // 数据有效性标识
    }

    /**
     * Holds the result of renderCore.initialize; processFrame repeats that call on every frame
     * until it returns true.
     */
    public boolean initialized = false;

    public NvsEffectRenderCore renderCore;

    public NvsVideoResolution videoResolution;

    /**
     * 激活的特效数组
     */
    public ArrayList<EffectRenderItem> activeItems;

    /**
     * 被删除的特效数组
     */
    public ArrayList<EffectRenderItem> removedItems;

    /**
     * One framebuffer shared by every texture createTexture makes; it is generated on first use
     * and deleted in release.
     */
    public int[] framebuffers = null;

    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;

    public FloatBuffer vertexBufferFiltered;
    public FloatBuffer texCoordBufferFiltered;

    /**
     * -1 until applyFilterPass builds the external-texture program; release deletes it and resets
     * it to -1.
     */
    public int filterProgram = -1;

    /**
     * Target of applyFilterPass, recreated when the frame size changes.
     */
    public int outputTexture = -1;

    /**
     * Guards activeItems and removedItems between the threads that add or remove effects and the
     * rendering thread.
     */
    public final Object itemLock = new Object();

    /**
     * Alternating render targets for the effect chain; 0 means not created yet.
     */
    public int frameTextureA = 0;
    public int frameTextureB = 0;
    /**
     * Frame size of the previous processFrame call, compared with the new size to decide when
     * textures are recreated.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;

    /**
     * Latest copy made by updatePixelData, passed to AR Scene effects when body tracking is off;
     * guarded by pixelLock.
     */
    public byte[] pixelData;

    public final Object pixelLock = new Object();

    /**
     * Program used by drawTextureAspectFit, built on its first call.
     */
    public int passthroughProgram = -1;

    /**
     * 1 构造方法，构造缓存数据
     */
    public EffectRenderCore(NvsEffectSdkContext effectSdkContext) {
        // 1. 创建视频缓存实例
        renderCore = effectSdkContext.createEffectRenderCore();
        // 2. 创建视频显示信息
        videoResolution = new NvsVideoResolution();
        videoResolution.imagePAR = new NvsRational(1, 1);
        // 3. 创建激活特效和删除特效的数组
        activeItems = new ArrayList();
        removedItems = new ArrayList();
    }

    public void addEffect(NvsEffect effect) {
        // 1. 如果为空直接返回
        if (effect == null) {
            return;
        }
        // 2. 创建特效数组
        EffectRenderItem renderItem = new EffectRenderItem();
        renderItem.effect = effect;
        // -1 marks an effect whose running time has not started.
        renderItem.startTime = -1L;

        // 3. 锁定当前特效单元数组，添加当前特效
        synchronized (itemLock) {
            activeItems.add(renderItem);
        }
    }

    /**
     * 删除当前指定特效，激活数组删除，在删除数组中添加
     */
    public void removeEffect(String fxName) {
        // Finds the first active effect whose package id or built-in name equals fxName, ignoring
        // case. It moves that effect to removedItems so its SDK resources are cleared on the
        // rendering thread at the next processFrame. Every item is cast to NvsVideoEffect, so any
        // other NvsEffect type here throws ClassCastException.
        synchronized (itemLock) {
            for (EffectRenderItem effectRenderItem : activeItems) {
                NvsEffect effect = effectRenderItem.effect;
                NvsVideoEffect nvsVideoEffect = (NvsVideoEffect) effect;
                String fxPackageId = nvsVideoEffect.getVideoFxPackageId();
                String builtInVideoFxName = nvsVideoEffect.getBuiltinVideoFxName();
                if (fxPackageId.equalsIgnoreCase(fxName) || builtInVideoFxName.equalsIgnoreCase(fxName)) {
                    removedItems.add(effectRenderItem);
                    activeItems.remove(effectRenderItem);
                    // Stopping right after the removal is required: continuing the for-each over
                    // the list just changed would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * 更新照片数组信息
     */
    public void updatePixelData(byte[] photoData) {
        synchronized (pixelLock) {
            // The buffer is reallocated only when the byte length changes and is otherwise
            // overwritten in place; photoData must not be null.
            if (pixelData == null || pixelData.length != photoData.length) {
                pixelData = new byte[photoData.length];
            }
            System.arraycopy(photoData, 0, pixelData, 0, photoData.length);
        }
    }

    /**
     * 数据处理
     * @param inputTexture: 输入纹理id
     * @param rsBytes: 为摄像头提供的相机数据
     * @param needArBackground：是否需要先调整输入纹理
     * @param textureWidth：纹理宽度
     * @param textureHeight：纹理高度
     * @param timestampInMillisecond：当前时间
     * @param oriantation：旋转方向
     * @param newOriantation：重新设置的方向
     * @param mirrorHorizontally：是否需要水平镜像
     * @param deviceOrientation：设备旋转方向
     * @param needBodyTracking：是否需要身体跟踪
     */
    public int processFrame(int inputTexture, byte[] rsBytes, boolean needArBackground, int textureWidth, int textureHeight, long timestampInMillisecond, int oriantation, int newOriantation, boolean mirrorHorizontally, int deviceOrientation, boolean needBodyTracking) {
        // 1. 指定显示方式，如果为真，显示的为人体跟踪
        int faceMode = needBodyTracking ? 2 : 0;

        // 2. 释放所有相应的资源
        synchronized (itemLock) {
            // NvsEffectRenderCore类是所有特效相关处理的核心类, 主要作用是渲染视频
            if (renderCore != null && removedItems != null) {
                // Effects removed since the last frame have their resources cleared here, on the
                // rendering thread.
                for (EffectRenderItem effectRenderItem : removedItems) {
                    renderCore.clearEffectResources(effectRenderItem.effect);
                }
                removedItems.clear();
            }
        }

        // 3. 为空直接返回输入纹理
        if (renderCore == null) {
            return inputTexture;
        }

        // 4. 初始化特效数组
        ArrayList<EffectRenderItem> effectRenderItems;
        synchronized (itemLock) {
            // With no active effects the input is returned before applyFilterPass runs, so an
            // external camera texture comes back unconverted even when needArBackground is set.
            if (activeItems.size() < 1) {
                return inputTexture;
            }
            // Rendering works on a copy, so the lock is not held while effects draw. Adds and
            // removals from other threads take effect on the next frame.
            effectRenderItems = new ArrayList<>(activeItems);
        }

        // 5. 初始化视频相关纹理(只需一次)
        if (!initialized) {
            // Until this succeeds, each frame tries again, and effects are rendered whatever the
            // result.
            initialized = renderCore.initialize(8);
        }

        // 6. 调整相机视图
        if (needArBackground) {
            // The external camera texture is drawn, rotated and mirrored, into the 2D
            // outputTexture, which becomes the first input of the chain.
            inputTexture = applyFilterPass(inputTexture, textureWidth, textureHeight, oriantation, mirrorHorizontally);
        }

        // 7. 打印GLES20中预处理事件
        EGLHelper.checkGlError("preProcess");

        // 8. 获取视频纹理，如果当前纹理ID大于0，并且不等于当前宽高，先移除当前纹理，再重新创建
        if (frameTextureA <= 0) {
            // Both targets are sized to the frame. lastWidth and lastHeight change only at the end
            // of this method, so one size change is seen by applyFilterPass and by both checks in
            // the same frame.
            frameTextureA = createTexture(textureWidth, textureHeight);
        } else if (lastWidth != textureWidth || lastHeight != textureHeight) {
            deleteTexture(frameTextureA);
            frameTextureA = createTexture(textureWidth, textureHeight);
        }

        // 9. 打印GLES20中createGLTexture事件
        EGLHelper.checkGlError("createGLTexture");

        // The first effect always writes into frameTextureA.
        int outputTextureId = frameTextureA;

        // 10. 获取输出纹理ID号
        if (frameTextureB <= 0) {
            frameTextureB = createTexture(textureWidth, textureHeight);
        } else if (lastWidth != textureWidth || lastHeight != textureHeight) {
            deleteTexture(frameTextureB);
            frameTextureB = createTexture(textureWidth, textureHeight);
        }
        int[] origFbo = new int[1];
        // The framebuffer bound at this point is saved and bound again after the effect loop,
        // since effects render into their own targets.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, origFbo, 0);

        // 11. 打印GLES20中getIntegerv 事件
        EGLHelper.checkGlError("glGetIntegerv");

        // 12. 遍历激活的特效数组，作相应的处理
        try {
            Iterator iterator = effectRenderItems.iterator();

            // Counts effects processed so far; reaching effectRenderItems.size() marks the last
            // one.
            int itemIndex = 0;
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                // 1) 获取每一个特效单元
                EffectRenderItem effectRenderItem = (EffectRenderItem)iterator.next();
                // 2) 获取自定义视频特效名
                NvsVideoEffect videoEffect = (NvsVideoEffect) effectRenderItem.effect;
                // AR Scene effects use the SDK call that also takes a byte frame and frame info;
                // all other effects go through renderEffectItem.
                String builtInVideoFxName = videoEffect.getBuiltinVideoFxName();
                boolean isEffectRenderSucceed;
                // 3) 判断是否是AR Scene特效
                if (builtInVideoFxName.equalsIgnoreCase("AR Scene")) {

                    // 1> 设置纹理的宽高
                    videoResolution.imageWidth = textureWidth;
                    videoResolution.imageHeight = textureHeight;

                    // 2> 视频特效的起始时间
                    if (effectRenderItem.startTime < 0L) {
                        // Example: a first AR frame at 1000 ms sets startTime to 1000. A frame at
                        // 1040 ms then gives 40 ms, which is passed to the SDK as 40000
                        // microseconds.
                        effectRenderItem.startTime = timestampInMillisecond;
                    }

                    // 3> 当前处理时长，在startTime=0的基础上获得结果是特效运行的累计时间
                    long durationInMilliseconds = timestampInMillisecond - effectRenderItem.startTime;

                    // 4> 视频帧的信息
                    NvsVideoFrameInfo videoFrameInfo = new NvsVideoFrameInfo();
                    videoFrameInfo.displayRotation = newOriantation;
                    videoFrameInfo.flipHorizontally = mirrorHorizontally;
                    videoFrameInfo.isRec601 = true;
                    videoFrameInfo.isFullRangeYuv = true;
                    // pixelFormat receives the same 2 or 0 that was chosen from needBodyTracking.
                    videoFrameInfo.pixelFormat = faceMode;

                    // 5> 视频帧的宽高: 需要根据旋转方向修改宽高
                    videoFrameInfo.frameWidth = textureWidth;
                    videoFrameInfo.frameHeight = textureHeight;
                    // A quarter-turn rotation swaps width and height: a 720 x 1280 texture with
                    // newOriantation 90 is described as a 1280 x 720 frame.
                    if (newOriantation == 90 || newOriantation == 270) {
                        videoFrameInfo.frameWidth = textureHeight;
                        videoFrameInfo.frameHeight = textureWidth;
                    }

                    // 6> 参数表示顺时针旋转度数：调整之后的画面旋转角度
                    int rotation = adjustRotation(oriantation, mirrorHorizontally, deviceOrientation);

                    // 7> 人体跟踪时切换检测模式
                    if (faceMode == 2) {
                        // With body tracking, the detection mode is set to 16 for this render only
                        // and set to 8 right after it.
                        effectRenderItem.effect.getARSceneManipulate().setDetectionMode(16);
                    }

                    // 8> 渲染AR场景特效
                    if (faceMode == 2) {
                        // Body tracking passes the caller's rsBytes. Otherwise pixelData is used
                        // under pixelLock, so updatePixelData cannot replace it mid-render. The
                        // SDK's return value is not checked, so this path counts as a success.
                        renderCore.renderEffect(effectRenderItem.effect, inputTexture, rsBytes, videoFrameInfo, rotation, videoResolution, outputTextureId, durationInMilliseconds * 1000L, 0);
                    } else {
                        synchronized (pixelLock) {
                            renderCore.renderEffect(effectRenderItem.effect, inputTexture, pixelData, videoFrameInfo, rotation, videoResolution, outputTextureId, durationInMilliseconds * 1000L, 0);
                        }
                    }

                    // 9> 人体跟踪时恢复检测模式
                    if (faceMode == 2) {
                        effectRenderItem.effect.getARSceneManipulate().setDetectionMode(8);
                    }
                    isEffectRenderSucceed = true;
                } else {
                    // 4) 处理视频特效
                    isEffectRenderSucceed = renderEffectItem(effectRenderItem.effect, inputTexture, textureWidth, textureHeight, outputTextureId, timestampInMillisecond * 1000L);
                }
                itemIndex++;
                // 如果不成功，直接进入下次循环
                if (!isEffectRenderSucceed) {
                    // A failed effect leaves input and output unchanged, so the next effect
                    // renders from the same input into the same target. If the last effect fails,
                    // the result falls back to the current input. With three effects where only
                    // the third fails, the result is frameTextureB, the second effect's output.
                    if (itemIndex == effectRenderItems.size()) {
                        outputTextureId = inputTexture;
                    }
                    continue;
                }
                // 切换输入输出纹理
                if (itemIndex != effectRenderItems.size()) {
                    // After a success, the texture just written becomes the next input and the
                    // other texture the next output.
                    if (outputTextureId == frameTextureA) {
                        inputTexture = frameTextureA;
                        outputTextureId = frameTextureB;
                    } else {
                        inputTexture = frameTextureB;
                        outputTextureId = frameTextureA;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // An exception ends the chain, and the frame returns whatever outputTextureId holds at
            // that point.
            e.printStackTrace();
        }

        // 13. 再次打印GLES20中处理事件
        EGLHelper.checkGlError("ProcessSingleFilter");

        // 14. 绑定上一个帧缓存
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, origFbo[0]);

        int resultTexture = effectRenderItems.size() == 0 ? inputTexture : outputTextureId;

        // 15. 设置视频纹理的宽高信息，返回视频纹理流
        lastWidth = textureWidth;
        lastHeight = textureHeight;
        return resultTexture;
    }

    /**
     * 参数表示顺时针旋转度数：调整之后的画面旋转角度
     */
    public final int adjustRotation(int oriantation, boolean mirrorHorizontally, int deviceOrientation) {
        // Sorts deviceOrientation into a compensation angle. Values above 45 and below 135 give
        // 90; 135 to 225 inclusive give 180; above 225 and below 315 give 270. Anything else,
        // including 45, 315 and negatives, gives 0.
        int compenstationRotation = 0;
        if (deviceOrientation > 45 && deviceOrientation < 315) {
            if (deviceOrientation < 135) {
                compenstationRotation = 90;
            } else if (deviceOrientation <= 225) {
                compenstationRotation = 180;
            } else {
                compenstationRotation = 270;
            }
        }
        // Unmirrored frames add the compensation and mirrored frames subtract it. Example:
        // oriantation 270 with deviceOrientation 100 (compensation 90) gives 0 unmirrored and 180
        // mirrored.
        if (!mirrorHorizontally) {
            return (compenstationRotation + oriantation) % 360;
        }

        return (oriantation - compenstationRotation + 360) % 360;
    }

    /**
     * Draws a 2D texture as a quad into whatever framebuffer and viewport are current, scaling the
     * quad on each axis from the view and texture aspect ratios. It sets no viewport of its own.
     */
    public void drawTextureAspectFit(int textureId, int viewWidth, int viewHeight, int textureWidth, int textureHeight) {
        if (passthroughProgram < 0) {
            passthroughProgram = EGLHelper.createTextureProgram();
            this.vertexBuffer = ByteBuffer.allocateDirect(EGLHelper.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.put(EGLHelper.vertexCoords).position(0);
            this.texCoordBuffer = ByteBuffer.allocateDirect(EGLHelper.textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffer.clear();
            this.texCoordBuffer.put(EGLHelper.textureCoords).position(0);
        }

        // Example: a 1080 x 1080 view and a 720 x 1280 texture give ratios 1.0 and 0.5625, so
        // scaleX is about 1.78 and the quad spans ±1.78 in x and ±1 in y. Equal ratios leave both
        // scales at 1.
        float viewRatio = (float)viewWidth / (float)viewHeight;
        float textureRatio = (float)textureWidth / (float)textureHeight;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        if (viewRatio > textureRatio) {
            scaleX = viewRatio / textureRatio;
        } else {
            scaleY = textureRatio / viewRatio;
        }

        // The first eight values are overwritten in triangle-strip order: top-left, top-right,
        // bottom-left, bottom-right.
        this.vertexBuffer.put(0, -scaleX);
        this.vertexBuffer.put(1, scaleY);
        this.vertexBuffer.put(2, scaleX);
        this.vertexBuffer.put(3, scaleY);
        this.vertexBuffer.put(4, -scaleX);
        this.vertexBuffer.put(5, -scaleY);
        this.vertexBuffer.put(6, scaleX);
        this.vertexBuffer.put(7, -scaleY);

        this.vertexBuffer.position(0);
        GLES20.glUseProgram(this.passthroughProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        this.vertexBuffer.position(0);
        int positionIndex = GLES20.glGetAttribLocation(this.passthroughProgram, "position");
        GLES20.glVertexAttribPointer(positionIndex, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionIndex);
        this.texCoordBuffer.position(0);
        int textureIndex = GLES20.glGetAttribLocation(this.passthroughProgram, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(textureIndex, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureIndex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.passthroughProgram, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionIndex);
        GLES20.glDisableVertexAttribArray(textureIndex);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * 销毁方法，只需要在不使用时，销毁当前资源
     */
    public void release() {
        // 1. 销毁图片
        deleteTexture(frameTextureA);
        // Ids are reset to 0 so processFrame would create new textures; deleteTexture skips ids of
        // 0 or below.
        frameTextureA = 0;
        deleteTexture(frameTextureB);
        frameTextureB = 0;
        deleteTexture(outputTexture);
        outputTexture = 0;
        // 2. 销毁帧buffer缓存
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers = null;
        }

        // Under itemLock, resources of both pending-removal and active effects are cleared, and
        // both lists are emptied.
        synchronized (itemLock) {
            if (renderCore != null) {
                // 1> 销毁删除数组
                if (removedItems != null) {
                    for (EffectRenderItem effectRenderItem : removedItems) {
                        renderCore.clearEffectResources(effectRenderItem.effect);
                    }
                    removedItems.clear();
                }

                // 2> 销毁该激活数组
                if (activeItems != null) {
                    for (EffectRenderItem effectRenderItem : activeItems) {
                        renderCore.clearEffectResources(effectRenderItem.effect);
                    }
                    activeItems.clear();
                    if (removedItems != null) {
                        removedItems.clear();
                    }
                }
            }
        }

        // 3> 释放所有相应的资源
        if (renderCore != null) {
            renderCore.clearCacheResources();
            renderCore.cleanUp();
        }

        // 4> 销毁着色器程序
        if (passthroughProgram > 0) {
            // Programs are deleted only if they were built, then set back to -1 so the draw
            // methods would rebuild them.
            GLES20.glDeleteProgram(passthroughProgram);
        }
        passthroughProgram = -1;

        if (filterProgram > 0) {
            GLES20.glDeleteProgram(filterProgram);
        }
        filterProgram = -1;
    }

    /**
     * 创建纹理
     */
    public final int createTexture(int width, int height) {
        // Allocates an RGBA texture of width x height with no contents, since glTexImage2D
        // receives null data. It then passes the texture, the shared framebuffer and the size to
        // EGLHelper.bindFramebufferTexture. The new texture is left bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);
        EGLHelper.checkGlError("Texture generate");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId[0]);

        // The framebuffer is generated once and reused for every texture.
        if (framebuffers == null) {
            framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
        }

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        EGLHelper.bindFramebufferTexture(texId[0], framebuffers[0], width, height);

        return texId[0];
    }

    /**
     * Draws the external texture tex into outputTexture through the shared framebuffer and returns
     * outputTexture. Texture coordinates come from EGLHelper.getTextureCoords for the given
     * orientation and mirroring.
     */
    public final int applyFilterPass(int tex, int textureWidth, int textureHeight, int oriantation, boolean mirrorHorizontally) {
        if (this.filterProgram <= 0) {
            this.filterProgram = EGLHelper.createOesProgram();
            this.vertexBufferFiltered = ByteBuffer.allocateDirect(EGLHelper.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBufferFiltered.put(EGLHelper.vertexCoords).position(0);
            this.texCoordBufferFiltered = ByteBuffer.allocateDirect(EGLHelper.textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBufferFiltered.clear();
            this.texCoordBufferFiltered.put(EGLHelper.textureCoords).position(0);
        }

        if (this.filterProgram >= 0) {
            // Coordinates are recomputed on every call, so a change of orientation or mirroring
            // applies on the next frame.
            float[] texCoord = EGLHelper.getTextureCoords(oriantation, true, mirrorHorizontally);
            this.texCoordBufferFiltered.clear();
            this.texCoordBufferFiltered.put(texCoord).position(0);
            EGLHelper.checkGlError("preProcess");
            GLES20.glUseProgram(this.filterProgram);
            EGLHelper.checkGlError("glUseProgram");
            // Created at the size of the first call and recreated when the size changes.
            if (this.outputTexture <= 0 || lastWidth != textureWidth || lastHeight != textureHeight) {
                deleteTexture(this.outputTexture);
                this.outputTexture = this.createTexture(textureWidth, textureHeight);
                EGLHelper.bindFramebufferTexture(this.outputTexture, this.framebuffers[0], textureWidth, textureHeight);
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // outputTexture is attached explicitly on every call, because createTexture passes
            // other textures to this same framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.outputTexture, 0);
            this.vertexBufferFiltered.position(0);
            int positionIndex = GLES20.glGetAttribLocation(this.filterProgram, "position");
            GLES20.glVertexAttribPointer(positionIndex, 2, GLES20.GL_FLOAT, false, 0, this.vertexBufferFiltered);
            GLES20.glEnableVertexAttribArray(positionIndex);
            EGLHelper.checkGlError("glEnableVertexAttribArray");
            // clear() only resets the position to 0; the coordinates put above stay in the buffer.
            this.texCoordBufferFiltered.clear();
            int textureCoordIndex = GLES20.glGetAttribLocation(this.filterProgram, "inputTextureCoordinate");
            GLES20.glVertexAttribPointer(textureCoordIndex, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBufferFiltered);
            GLES20.glEnableVertexAttribArray(textureCoordIndex);
            EGLHelper.checkGlError("glEnableVertexAttribArray");
            // With tex equal to -1, no input texture is bound.
            if (tex != -1) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex);
                int inputImageIndex = GLES20.glGetUniformLocation(this.filterProgram, "inputImageTexture");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glUniform1i(inputImageIndex, 0);
                EGLHelper.checkGlError("glBindTexture");
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The viewport is set to the texture size and is not restored afterwards.
            GLES20.glViewport(0, 0, textureWidth, textureHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionIndex);
            GLES20.glDisableVertexAttribArray(textureCoordIndex);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            EGLHelper.checkGlError("glBindTexture");
            // Framebuffer 0 is bound on exit, not the caller's earlier binding.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glUseProgram(0);
            return this.outputTexture;
        } else {
            return -1;
        }
    }

    /**
     * Renders one non-AR effect from inputTexture into outputTexture at the given time in
     * microseconds. Returns true only when the SDK returns 0, and false when renderCore is null or
     * an exception is thrown.
     */
    public final boolean renderEffectItem(NvsEffect effect, int inputTexture, int textureWidth, int textureHeight, int outputTexture, long timestampInMicrosecond) {
        boolean bRet = false;

        try {
            // 1. 渲染核心是否存在
            if (renderCore == null) {
                return false;
            }

            // 2. 初始化纹理信息
            videoResolution.imageWidth = textureWidth;
            videoResolution.imageHeight = textureHeight;

            // 3. 渲染一帧，返回0表示成功
            if (renderCore.renderEffect(effect, inputTexture, videoResolution, outputTexture, timestampInMicrosecond, 0) == 0) {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    public final void deleteTexture(int textureId) {
        // Ids of 0 or below are ignored, so the 0 and -1 placeholders used by the fields can be
        // passed without a GL call.
        if (textureId <= 0) {
        } else {
            int[] textureIds = new int[1];
            textureIds[0] = textureId;
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
    }
}
