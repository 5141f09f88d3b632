/*
 * Drives one legacy android.hardware.Camera at a time. openCamera releases any open camera, opens
 * the given id and reads its CameraInfo. It then fixes the display orientation at 90 degrees and
 * applies focus, flash, preview and picture sizes through configureParameters. startPreview later
 * attaches a SurfaceTexture and an optional frame callback. Call setMaxTextureSize before
 * openCamera, because getPictureSize reads maxTextureSize while parameters are being configured;
 * releaseCamera undoes everything and can be called repeatedly.
 */
package com.syvolio.live.liveshow.beauty;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * CameraProxy  相机成像处理代理
 */
public class CameraProxy {
    public Camera camera;
    /**
     * Filled in place by Camera.getCameraInfo in openCamera; isFrontFacing and
     * getCameraOrientation read it, so before the first open they see its default field values.
     */
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * -1 means no limit: getPictureSize applies the limit only when the value is positive.
     */
    public int maxTextureSize = -1;
    /**
     * choosePreviewSize searches for these two values swapped, as width 960 and height 540.
     */
    public final int previewWidth = 540;
    public final int previewHeight = 960;
    //相机id
    public int cameraId;

    public Camera getCamera() {
        return camera;
    }

    /**
     * 设置最大纹理尺寸
     */
    public void setMaxTextureSize(int maxTextureSize) {

        Log.i("CameraProxy", "GL_MAX_TEXTURE_SIZE --->  " + maxTextureSize);
        this.maxTextureSize = maxTextureSize;
    }

    public  int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public  int getCameraOrientation() {
        if (cameraInfo == null) return 0;
        return cameraInfo.orientation;
    }

    /**
     * 获取相机预览的尺寸信息
     */
    public Camera.Size getPreviewSize2() {
        if (camera != null) {
            return camera.getParameters().getPreviewSize();
        }
        return null;
    }

    /**
     * Returns 4608 x 3456 as soon as it appears among the supported sizes. Otherwise returns the
     * first size with the largest width, considering only sizes narrower than maxTextureSize when
     * a limit is set. Returns null without an open camera.
     */
    public final Point getPictureSize() {
        Point defaultUseSize = new Point(4608, 3456);
        if (camera != null) {
            Point bestSize = new Point(0, 0);
            Camera.Parameters mParameters = camera.getParameters();
            List<Camera.Size> sizes = mParameters.getSupportedPictureSizes();
            for (Camera.Size itemSize : sizes) {
                //支持时直接使用4608 x 3456
                if (itemSize.width == defaultUseSize.x && itemSize.height == defaultUseSize.y) {
                    return defaultUseSize;
                }
                // 获取一个默认宽度最大的图片尺寸
                if (bestSize.x < itemSize.width) {
                    // Only a size that would become the new widest is tested against the limit.
                    // With a limit of 4000, a 4000 x 3000 entry is skipped and 3264 x 2448 can
                    // win. If every size is skipped, (0, 0) is returned.
                    if (maxTextureSize > 0 && itemSize.width >= maxTextureSize) {
                        Log.i("CameraProxy", "----> Texture too large   next");
                        continue;
                    }
                    bestSize.x = itemSize.width;
                    bestSize.y = itemSize.height;
                }
            }
            return bestSize;
        }
        return null;
    }

    /**
     * 配置参数后预览的尺寸信息，注意并不是设置预览尺寸
     */
    public final Point choosePreviewSize() {
        // 一组预览尺寸
        Point bestPreview = new Point(this.previewHeight, this.previewWidth);
        if (camera != null) {
            Camera.Parameters mParameters = camera.getParameters();
            List<Camera.Size> sizes = mParameters.getSupportedPreviewSizes();
            //1.优先找到预览尺寸 960 x 540
            for (Camera.Size previewSize : sizes) {
                Log.d("CameraProxy", "size " + sizes.size() + " width" + previewSize.width + " height " + previewSize.height);
                if (previewSize.width == bestPreview.x && previewSize.height == bestPreview.y) {
                    return bestPreview;
                }
            }
            //2.没有找到的时候，找到一个宽度为960的预览尺寸先
            for (Camera.Size previewSize : sizes) {
                // A width-only match keeps the camera's own height for width 960, for example 960
                // x 720.
                if (previewSize.width == bestPreview.x) {
                    bestPreview.x = previewSize.width;
                    bestPreview.y = previewSize.height;
                    return bestPreview;
                }
            }
            //3. 继续找，找到一个宽度为640的预览尺寸
            for (Camera.Size previewSize : sizes) {
                if (previewSize.width == 640) {
                    bestPreview.x = previewSize.width;
                    bestPreview.y = previewSize.height;
                    return bestPreview;
                }
            }
            // 4. 再没有找到的时候，默认给一个预览尺寸
            return new Point(640, 480);
        }
        // Without an open camera the same 640 x 480 fallback is returned, so this method never
        // returns null.
        return new Point(640, 480);
    }

    public boolean isFrontFacing() {
        if (cameraInfo == null) return false;
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }


    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frames reach it after
            // release. Setting camera to null makes later calls do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 相机设置默认预览参数
     */
    public final void configureParameters() {
        // Needs an open camera: with camera null this throws NullPointerException, which
        // openCamera catches.
        Camera.Parameters parameters = camera.getParameters();
        Log.e("CameraProxy", "parameters: " + parameters.flatten());

        //1.设置是否动态对焦
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        //2.设置是否开启闪光灯
        List<String> flashModes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null on cameras without a flash, hence the null check.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        //3.设置预览的尺寸
        Point previewSize = choosePreviewSize();
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        //4.设置照片的尺寸
        Point pictureSize = getPictureSize();
        Log.i("CameraProxy", "--->previewSize Size : X=" + previewSize.x + "    Y=" + previewSize.y);
        Log.i("CameraProxy", "--->Picture Size : X=" + pictureSize.x + "    Y=" + pictureSize.y);
        parameters.setPictureSize(pictureSize.x, pictureSize.y);

        // None of the values above take effect until this single setParameters call. If the camera
        // rejects one, it throws and openCamera reports the open as failed.
        camera.setParameters(parameters);
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * 开启摄像头
     */
    public boolean openCamera(int id) {
        try {
            // 1 如果已经存在当前摄像的摄像机,尝试释放掉
            releaseCamera();
            // 2 利用系统相机打开指定相机
            camera = Camera.open(id);
            // 3. 获取当前摄像头的所有参数
            camera.getParameters();
            // cameraId is stored before getCameraInfo, so after a later failure it still names the
            // camera that was tried, while camera is null.
            cameraId = id;
            // 4. 获取当前摄像头的身份信息
            Camera.getCameraInfo(this.cameraId, cameraInfo);
            // 5. 设置角度
            camera.setDisplayOrientation(90);
            // 6. 设置默认预览参数
            configureParameters();
            return true;
        } catch (Exception e) {
            // Any failure, including Camera.open throwing because the camera is busy, releases
            // whatever was opened and returns false.
            releaseCamera();
            Log.i("CameraProxy", "openCamera fail msg=" + e.getMessage());
            return false;
        }
    }

    public int getCameraId() {
        return cameraId;
    }


    public void startPreview(SurfaceTexture mSTexture, Camera.PreviewCallback previewCallback) {
        try {
            // Does nothing until openCamera has succeeded.
            if (camera == null) {
                return;
            }
            camera.setPreviewTexture(mSTexture);
            if (previewCallback != null && camera != null) {
                camera.setPreviewCallback(previewCallback);
            }
            camera.startPreview();
        } catch (IOException e) {
            // If attaching the texture fails, the error is only printed and the preview is not
            // started.
            e.printStackTrace();
        }
    }
}
