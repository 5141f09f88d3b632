/*
 * Hosts an inflated GLSurfaceView and acts as its renderer, passing each surface-created,
 * size-change and draw-frame callback to the shared FKLiveBeautyEntity singleton. setSurface must
 * run after inflation: it selects GLES 2, attaches this view as renderer and sets
 * render-when-dirty mode, so frames draw only on request. startPk shrinks the view to the left
 * half of the screen at a given top, and endPk restores full size. The isPk flag makes repeated
 * calls do nothing. Child views are found through a lazy cache keyed by id.
 */
package com.syvolio.live.liveshow.beauty.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.liveshow.beauty.entity.FKLiveBeautyEntity
import java.util.HashMap
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class FKLiveBeautyGLSurfaceView : FrameLayout, GLSurfaceView.Renderer {

    /**
     * Created on first use in findCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var isPk: Boolean = false

    constructor(context: Context) : super(context) { this.inflateLayout() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { this.inflateLayout() }

    fun bindEntity() {
        FKLiveBeautyEntity.getInstance().switchCamera(findCachedView(R.id.glSurfaceView) as GLSurfaceView)
    }

    fun inflateLayout(){
        inflate(R.layout.layout_live_beauty_gl_surface_view, true)
    }

    fun release(){
        FKLiveBeautyEntity.getInstance().release()
    }

    fun unbindEntity() {
        FKLiveBeautyEntity.getInstance().onResume(findCachedView(R.id.glSurfaceView) as GLSurfaceView)
    }

    /**
     * Does nothing unless startPk ran first; otherwise fills the parent again and moves back to
     * the origin.
     */
    fun endPk(){
        Log.d("FKLiveBeautyEntity", "pkEnd isPk $isPk")
        if (!isPk) {
            return
        }
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        y = 0F
        x = 0F
        isPk = false
    }

    /**
     * Runs on the GL thread; with RENDERMODE_WHEN_DIRTY it runs only after a render request.
     */
    override fun onDrawFrame(gl: GL10?) {
        FKLiveBeautyEntity.getInstance().onDrawFrame()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        FKLiveBeautyEntity.getInstance().onSurfaceChanged(width, height)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        FKLiveBeautyEntity.getInstance().onSurfaceCreated(findCachedView(R.id.glSurfaceView) as GLSurfaceView)
    }

    /**
     * GLSurfaceView needs the client version set before setRenderer, and accepts setRenderer only
     * once.
     */
    fun setSurface(){
        (findCachedView(R.id.glSurfaceView) as GLSurfaceView).setEGLContextClientVersion(2)
        (findCachedView(R.id.glSurfaceView) as GLSurfaceView).setRenderer(this)
        (findCachedView(R.id.glSurfaceView) as GLSurfaceView).renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    /**
     *  开始Pk
     */
    fun startPk(top: Float, height: Int) {
        Log.d("FKLiveBeautyEntity", "pkStart isPk $isPk")
        if (isPk) {
            return
        }
        // Needs layoutParams, so the view must already sit in a parent; a 1080 px wide screen
        // gives a 540 px wide view.
        layoutParams.height = height
        layoutParams.width = context.getScreenWidth() / 2
        this.y = top
        this.x = 0F
        isPk = true
    }

    fun findCachedView(resId: Int): View {

        val cache = viewCache ?: HashMap<Int, View>().apply {
            viewCache = this
        }

        val view = cache[resId]
        // On a miss, the view is looked up once with findViewById and stored under its id.
        if (view == null) {
            val findView = findViewById<View>(resId)
            cache[resId] = findView

            return findView
        }

        return view
    }
}
