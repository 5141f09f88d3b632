/*
 * Runs a camera preview through OpenGL ES. Camera images land in a SurfaceTexture that wraps an
 * external OES texture; each frame can pass through the beauty render core held by
 * FKLiveBeautyEffectEntity, is drawn to a GLSurfaceView, and can be handed to the external capture
 * image for streaming. The GL callbacks are expected in the order onSurfaceCreated, then
 * onSurfaceChanged, then onDrawFrame for each render. onSurfaceCreated loads shaders, builds
 * buffers and the texture, then posts initCamera. The preview callback feeds raw bytes to the
 * render core, requests a render and sets running; drawing does nothing until running is true, and
 * release, onPauseRelease and switchCamera clear it again.
 */
package com.syvolio.live.liveshow.beauty.entity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import android.view.Surface
import android.view.WindowManager

import com.syvolio.live.R
import com.syvolio.live.liveshow.beauty.CameraProxy
import com.syvolio.live.liveshow.beauty.FKBeautyConstant
import com.syvolio.live.liveshow.beauty.helper.EGLHelper
import com.syvolio.live.liveshow.beauty.helper.RawResourceReader
import com.syvolio.live.liveshow.beauty.helper.ShaderHelper
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.entity.FKLiveUtil
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsVideoResolution
import com.zego.zegoavkit2.ZegoExternalVideoCapture

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * Listens for new camera images on the SurfaceTexture and keeps all camera, GL and capture state
 * for one preview in a single shared instance.
 */
class FKLiveBeautyEntity: SurfaceTexture.OnFrameAvailableListener {

    companion object{
        private var instance: FKLiveBeautyEntity? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): FKLiveBeautyEntity {
            if (null == instance) {
                instance = FKLiveBeautyEntity()
            }
            return instance!!
        }
    }

    /**
     * Hosts the handler on which onFrameAvailable is delivered; it is created once and reused
     * across surface re-creations.
     */
    private var processThread: HandlerThread? = null
    private var cameraPreviewTexture: SurfaceTexture? = null
    private var cameraProxy: CameraProxy? = null
    private var startTime: Long = 0
    /**
     * Holds the value of cameraProxy.isFrontFacing taken in initCamera, and is passed to
     * processFrame as given.
     */
    private var previewing: Boolean = false
    /**
     * Guards running where the preview callback sets it and where drawFrameToGLView takes its
     * snapshot.
     */
    private val lock = Any()
    private var sendingFrames: Boolean = false
    /**
     * Never assigned in this class; it is passed unchanged to processFrame.
     */
    private var mode: Int = 0
    // OpenGL 需要的变量
    private val textureIds: IntArray = IntArray(1)
    private var textureUniform = 0
    private var texCoordAttrib = 0
    private var positionAttrib = 0
    private var transformUniform = 0
    private var indexBuffer: ShortBuffer? = null
    private var vertexBuffer: FloatBuffer? = null
    private var texCoordBuffer: FloatBuffer? = null
    /**
     * Switched to the back camera by configureCamera when the device has only one camera, and
     * toggled by switchCamera.
     */
    private var cameraFacing: Int = Camera.CameraInfo.CAMERA_FACING_FRONT // 摄像头朝向
    private var surfaceWidth: Int = 0
    private var surfaceHeight: Int = 0
    /**
     * Set on the frame-listener thread and cleared on the GL thread, so both sides synchronize on
     * this instance.
     */
    private var frameAvailable: Boolean = false
    private var program: Int = 0
    /**
     * Display-relative camera rotation in degrees from getCameraRotation, handed to processFrame.
     */
    private var cameraRotation: Int = 0
    private var running: Boolean = false
    /**
     * Filled by SurfaceTexture.getTransformMatrix as a 4x4 matrix and uploaded to the
     * textureTransform uniform on every draw.
     */
    private val transformMatrix: FloatArray = FloatArray(16)
    private var handler: Handler? = null

    // todo 优化
    fun createCamera() {
        cameraProxy = CameraProxy()
    }

    /**
     * Does nothing while frames are flowing. Otherwise it opens the camera, starts the preview and
     * records the preview size with width and height swapped, so a 1280x720 preview gives a
     * 720x1280 portrait image. cameraProxy must be set, because previewSize2 is dereferenced with
     * !!.
     */
    fun initCamera(gLSurfaceView: GLSurfaceView) {
        if (running) {
            return
        }
        configureCamera(gLSurfaceView.context)
        this.startPreview(gLSurfaceView)
        FKLiveBeautyEffectEntity.getInstance().resolution = NvsVideoResolution()
        val previewSize: Camera.Size? = cameraProxy?.previewSize2
        FKLiveBeautyEffectEntity.getInstance().resolution?.imageWidth = previewSize!!.height
        FKLiveBeautyEffectEntity.getInstance().resolution?.imageHeight = previewSize!!.width
        FKLiveBeautyEffectEntity.getInstance().resolution?.imagePAR = NvsRational(1, 1)

        previewing = cameraProxy?.isFrontFacing!!
        startTime = System.currentTimeMillis()
    }

    /**
     * Each preview callback pushes the raw frame bytes into the render core and asks the view to
     * render. It also marks running, and that flag is what lets drawFrameToGLView start drawing.
     */
    private fun  startPreview(gLSurfaceView: GLSurfaceView) {
        cameraProxy?.startPreview(cameraPreviewTexture, object : Camera.PreviewCallback{
            override fun onPreviewFrame(data: ByteArray, camera: Camera) {
                Log.d("VideoCaptureFromImage4", " startPreview  sendPreviewBuffer isPreviewing " + running + " gLSurfaceView " + gLSurfaceView.toString())
                FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper?.updatePixelData(data)
                gLSurfaceView.requestRender()
                synchronized(lock) {
                    running = true
                }
                Log.d("VideoCaptureFromImage4", " startPreview  sendPreviewBuffer isPreviewing2  " + running + " data " + data.size)
            }
        })
    }

    /**
     * Catches and logs exceptions so that a failed frame does not end the GL render loop.
     */
    fun onDrawFrame() {
        Log.d("VideoCaptureFromImage", " onDrawFrame  ")
        try {
            drawFrameToGLView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 暂停
    fun release() {
        // Keeps cameraProxy and the SurfaceTexture, so that onResume can reopen the camera through
        // initCamera.
        cameraProxy?.stopPreview()
        cameraProxy?.releaseCamera()
        FKLiveUtil.pause()
        Log.d("FKLiveBeautyEntity", "onPause releaseCamera")
        running = false

    }

    /**
     * Allocates direct buffers in native byte order so GL can read them: 2 bytes per short index
     * and 4 bytes per float vertex. The position is reset to 0 so that later reads start at the
     * first element.
     */
    fun initBuffers() {
        // 初始化索引buffer
        ByteBuffer.allocateDirect(FKBeautyConstant.drawOrder.size * 2).run {
            order(ByteOrder.nativeOrder())
            indexBuffer = this.asShortBuffer()
            indexBuffer?.put(FKBeautyConstant.drawOrder)
            indexBuffer?.position(0)
        }

        // Vertex buffer.
        ByteBuffer.allocateDirect(FKBeautyConstant.vertexCoords.size * 4).run {
            order(ByteOrder.nativeOrder())
            vertexBuffer = this.asFloatBuffer()
            vertexBuffer?.put(FKBeautyConstant.vertexCoords)
            vertexBuffer?.position(0)
        }
    }

    // 标记有新帧可用
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Only latches the flag; the image itself is pulled into the texture on the GL thread in
        // drawFrameToGLView.
        synchronized(this) { frameAvailable = true }
    }

    // 恢复初始化
    fun onResume(gLSurfaceView: GLSurfaceView) {
        Log.d("FKLiveBeautyEntity", " mCameraPreviewTexture onResume " + cameraPreviewTexture)
        // The texture exists only after onSurfaceCreated has run and before onPauseRelease clears
        // it, so the camera is reopened only in that window.
        if (null != cameraPreviewTexture) {
            this.initCamera(gLSurfaceView)
        }
        // Rebuilds the render core and reapplies the stored beauty settings every time, whether or
        // not the camera was reopened.
        FKLiveBeautyEffectEntity.getInstance().createRenderCore()
        FKLiveBeautyEffectEntity.getInstance().applyBeautyEffect(FKBeautyEffectEnum.LocalStoreValue)
        Log.d("FKLiveBeautyEntity", "onResume")
    }

    /**
     * Needs a current GL context, so it is called from onSurfaceChanged on the GL thread. Only the
     * first element of the array is read.
     */
    private fun updateMaxTextureSize() {
        val maxTextureSize = IntArray(2)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)
        val maxSize = maxTextureSize[0]
        cameraProxy?.setMaxTextureSize(maxSize)
    }

    /**
     * Builds the texture-coordinate buffer, generates the OES texture and wraps it in a fresh
     * SurfaceTexture, releasing the old one first. It then registers the listener, hands the
     * texture to the capture image and starts the preview into it.
     */
    private fun setupTexture(gLSurfaceView: GLSurfaceView) {
        this.apply {
            ByteBuffer.allocateDirect(FKBeautyConstant.textureCoords.size * 4).run {
                order(ByteOrder.nativeOrder())
                texCoordBuffer = this.asFloatBuffer()
                texCoordBuffer?.put(FKBeautyConstant.textureCoords)
                texCoordBuffer?.position(0)
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            //创建纹理
            GLES20.glGenTextures(1, textureIds, 0)
            EGLHelper.checkGlError("Texture generate")
            // The thread and handler are created only once, so repeated surface creation reuses
            // them.
            if (processThread == null) {
                processThread = HandlerThread("ProcessImageThread").apply {
                    start()
                }

                handler = @SuppressLint("HandlerLeak")
                object : Handler(processThread?.looper){
                    @SuppressLint("HandlerLeak")
                    override fun handleMessage(msg: Message) {
                    }
                }
            }

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0])
            cameraPreviewTexture?.release()
            cameraPreviewTexture = SurfaceTexture(textureIds[0])
            // Passing the handler routes onFrameAvailable to processThread, not to the GL thread;
            // this is why frameAvailable needs synchronization.
            cameraPreviewTexture?.setOnFrameAvailableListener(this@FKLiveBeautyEntity, handler)
            FKLiveConstantsData.fkLiveVideoCaptureImage?.setSurfaceTexture(cameraPreviewTexture)
            this@FKLiveBeautyEntity.startPreview(gLSurfaceView)
        }
    }


    /**
     * 释放视频采集相关对象
    */
    fun onPauseRelease() {
        // Drops the capture objects, unregisters the Zego capture factory and releases the
        // texture. Because cameraProxy becomes null, createCamera must run again before
        // initCamera, whose previewSize2!! would otherwise throw.
        FKLiveConstantsData.fkLiveFKLiveVideoCaptureFactory = null
        FKLiveConstantsData.fkLiveVideoCaptureImage = null
        FKLiveConstantsData.fkLiveVideoCaptureClient = null
        ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0)
        running = false
        cameraPreviewTexture?.release()
        cameraPreviewTexture = null
        cameraProxy = null
    }


    /**
     * 是否将特效后的视频帧发送给 SDK
     */
    fun setSendingFrames(enabled: Boolean) {
        sendingFrames = enabled
    }

    // 在 onSurfaceChanged 方法中设置 OpenGL 视口
    fun onSurfaceChanged(width: Int, height: Int) {
        Log.d("VideoCaptureFromImage3", "onSurfaceChanged width:$width  height:$height  ")
        surfaceWidth = width
        surfaceHeight = height
        // The viewport is also set again before each draw in drawFrameToGLView.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)
        updateMaxTextureSize()
    }

    // 在 onSurfaceCreated 方法中初始化 OpenGL
    fun onSurfaceCreated(gLSurfaceView: GLSurfaceView) {
        Log.d("VideoCaptureFromImage3", "onSurfaceCreated")
        // Order matters: setupTexture creates the SurfaceTexture that initCamera's preview renders
        // into. initCamera is posted to the view's UI thread, so it runs after this GL-thread
        // setup has finished.
        loadShaders(gLSurfaceView.context)
        initBuffers()
        setupTexture(gLSurfaceView)
        gLSurfaceView.post {
            initCamera(gLSurfaceView)
        }
    }

    // 加载和编译 OpenGL 着色器
    private fun loadShaders(context: Context) {
        //加载shader
        val textFileResource = RawResourceReader.readRawResource(context, R.raw.vetext_sharder)
        val fragFileResource = RawResourceReader.readRawResource(context, R.raw.fragment_sharder)
        val vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, textFileResource)
        val fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragFileResource)
        // The finally block deletes both shader objects even when linking throws.
        program = try {
            ShaderHelper.createProgram(
                vertexShader,
                fragmentShader,
                arrayOf(
                    "texture",
                    "vPosition",
                    "vTexCoordinate",
                    "textureTransform"
                )
            )
        } finally {
            // The linked program keeps what it needs; the shader objects are deleted as in EGLHelper.
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
        }
        GLES20.glUseProgram(program)
        // The locations looked up here are reused by every drawFrame call; they are only valid for
        // this program.
        textureUniform = GLES20.glGetUniformLocation(
            program,
            "texture"
        )
        texCoordAttrib = GLES20.glGetAttribLocation(
            program,
            "vTexCoordinate"
        )
        positionAttrib = GLES20.glGetAttribLocation(
            program,
            "vPosition"
        )
        transformUniform = GLES20.glGetUniformLocation(
            program,
            "textureTransform"
        )
    }

    // 在 drawFrame 方法中根据背景的宽高比对相机画面进行适配
    private fun drawFrame(textureId: Int, width: Int, height: Int) {
        GLES20.glUseProgram(program)

        // 计算背景和纹理图像的宽高比
        val backgroundAspectRatio = width.toFloat() / height
        val screenAspectRatio = surfaceWidth.toFloat() / surfaceHeight
        var xScale = 1f
        var yScale = 1f

        if (backgroundAspectRatio > screenAspectRatio) {
            xScale = backgroundAspectRatio / screenAspectRatio
        } else {
            yScale = screenAspectRatio / backgroundAspectRatio
        }

        // Overwrites the first eight floats as top-left, bottom-left, bottom-right, top-right. The
        // buffer from initBuffers must therefore hold at least eight floats.
        vertexBuffer?.put(0, -xScale)
        vertexBuffer?.put(1, yScale)
        vertexBuffer?.put(2, -xScale)
        vertexBuffer?.put(3, -yScale)
        vertexBuffer?.put(4, xScale)
        vertexBuffer?.put(5, -yScale)
        vertexBuffer?.put(6, xScale)
        vertexBuffer?.put(7, yScale)

        vertexBuffer?.position(0)

        //启用顶点位置属性
        GLES20.glEnableVertexAttribArray(positionAttrib)
        GLES20.glVertexAttribPointer(
            positionAttrib, 2, GLES20.GL_FLOAT, false, 0,
            vertexBuffer
        )
        EGLHelper.checkGlError("glEnableVertexAttribArray")
        //绑定纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glUniform1i(textureUniform, 0)
        GLES20.glEnableVertexAttribArray(texCoordAttrib)
        //加载纹理坐标数据
        GLES20.glVertexAttribPointer(
            texCoordAttrib, 4, GLES20.GL_FLOAT,
            false, 0, texCoordBuffer
        )
        GLES20.glUniformMatrix4fv(transformUniform, 1, false, transformMatrix, 0)
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLE_STRIP, FKBeautyConstant.drawOrder.size,
            GLES20.GL_UNSIGNED_SHORT, indexBuffer
        )
        // Disables the attributes and unbinds the texture and program, so that the render core's
        // later GL calls start from a neutral state.
        GLES20.glDisableVertexAttribArray(positionAttrib)
        GLES20.glDisableVertexAttribArray(texCoordAttrib)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        GLES20.glUseProgram(0)
    }

    fun isFrontCamera(): Boolean {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
    }

    // 在 onDrawFrame 方法中更新纹理并绘制相机画面
    fun drawFrameToGLView() {
        try {
            if (!running) {
                return
            }
            // updateTexImage must run on the GL thread. It is called only when a new image was
            // signalled, and the transform matrix is refreshed together with it.
            synchronized(this) {
                if (frameAvailable) {
                    cameraPreviewTexture?.updateTexImage()
                    cameraPreviewTexture?.getTransformMatrix(transformMatrix)
                    frameAvailable = false
                }
            }
            // Milliseconds since the last initCamera, used as the frame timestamp for both the
            // render core and the capture client.
            val timestamp: Long = System.currentTimeMillis() - startTime
            val run: Boolean
            synchronized(lock) { run = running }
            // These defaults apply when no render core is available: the raw camera texture is
            // drawn at the surface size.
            var texWidth = surfaceWidth
            var texHeight = surfaceHeight
            var displayTex: Int = textureIds[0]


            // With a render core and a resolution set, the camera texture is processed at the
            // preview resolution. The result goes to the SDK only while sendingFrames is enabled.
            if (run && FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper != null && FKLiveBeautyEffectEntity.getInstance().resolution != null) {
                texWidth = FKLiveBeautyEffectEntity.getInstance().resolution?.imageWidth!!
                texHeight = FKLiveBeautyEffectEntity.getInstance().resolution?.imageHeight!!
                displayTex = FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper!!.processFrame(
                    textureIds[0],
                    null,
                    true,
                    texWidth,
                    texHeight,
                    timestamp,
                    cameraProxy!!.getCameraOrientation(),
                    cameraRotation,
                    previewing,
                    mode,
                    false
                )
                Log.d("VideoCaptureFromImage4", " drawFrameToGLView   displayTex " + displayTex + " " + textureIds[0] + " texWidth " + texWidth + " ")

                if (sendingFrames) {
                    FKLiveConstantsData.fkLiveVideoCaptureImage?.onFrame(
                        displayTex,
                        texWidth,
                        texHeight,
                        timestamp
                    )
                }
            }

            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)
            Log.d("VideoCaptureFromImage4", " drawFrameToGLView " + FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper + " " + texWidth + " " + texHeight + " " + surfaceWidth + ", " + surfaceHeight)
            Log.d("VideoCaptureFromImage4", " drawFrameToGLView  " + (displayTex == textureIds[0]) + " " + (FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper != null) + ",  " )

            // When the core returns the camera texture itself, or no core ran, the local shader
            // draws it. Otherwise the core draws its own output texture, aspect-fitted to the
            // surface.
            if (displayTex == textureIds[0]) {
                drawFrame(displayTex, texWidth, texHeight)
            } else if (FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper != null) {
                FKLiveBeautyEffectEntity.getInstance().renderCoreWrapper!!.drawTextureAspectFit(
                    displayTex,
                    texWidth, texHeight,
                    surfaceWidth, surfaceHeight

                )
            }
            EGLHelper.checkGlError("drawTexture")
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }


    // 配置相机并计算相机旋转角度
    private fun configureCamera(context: Context) {
        //只有一个摄像头时使用后置摄像头
        if (cameraProxy?.camera == null && cameraProxy?.cameraCount == 1) {
            cameraFacing =
                Camera.CameraInfo.CAMERA_FACING_BACK
        }
        cameraProxy?.run {
            stopPreview()
            openCamera(cameraFacing)
            cameraRotation = getCameraRotation(context, this.cameraId)
        }
    }

    // 切换摄像头朝向并重新配置相机
    fun switchCamera(gLSurfaceView: GLSurfaceView) {
        FKLiveUtil.resume()
        running = false
        cameraFacing =
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_BACK else Camera.CameraInfo.CAMERA_FACING_FRONT
        this.initCamera(gLSurfaceView)
    }


    /**
     * Combines the camera mount angle with the display rotation, mirroring the result for the
     * front camera. Example: a front camera at 270° with ROTATION_0 gives (270+0)%360 = 270, then
     * (360−270)%360 = 90. A back camera at 90° with ROTATION_90 gives (90−90+360)%360 = 0.
     */
    private fun getCameraRotation(context: Context, cameraId: Int): Int {
        val cameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, cameraInfo)
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result =
                (cameraInfo.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (cameraInfo.orientation - degrees + 360) % 360
        }
        return result
    }
}
