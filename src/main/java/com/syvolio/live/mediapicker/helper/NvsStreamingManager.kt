/*
 * Wraps one NvsStreamingContext and one timeline to preview, adjust and export a single picked
 * video or image. Callers run init, then loadVideo or loadImage, which builds a timeline sized to
 * the media and connects it to a live window. The apply methods attach effects to the first clip
 * of the first video track and cache each effect handle, so later calls tune that handle instead
 * of appending another effect. Playback, seeking, frame capture and export all act on the current
 * timeline, and their results arrive through callbacks registered on the context. clearTimeline
 * and release tear this state down, and the companion object hands out one shared manager.
 */
package com.syvolio.live.mediapicker.helper

import android.content.Context
import android.graphics.Point
import android.util.Log
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.FilterViewModel
import com.syvolio.live.mediapicker.model.MediaEditBeautyViewModel
import com.syvolio.live.mediapicker.model.NvsImageSpecialEffectModel
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsLiveWindowExt
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFrameRetriever
import com.meicam.sdk.NvsVideoFx
import com.meicam.sdk.NvsVideoResolution
import kotlin.math.min

class NvsStreamingManager {
    private var streamingContext: NvsStreamingContext? = null
    private var timeline: NvsTimeline? = null
    private var frameRetriever: NvsVideoFrameRetriever? = null

    /**
     * Effect handles on the current clip, kept so that repeated apply calls change an existing
     * effect; createTimeline clears them through resetEffects.
     */
    private var filterFx: NvsVideoFx? = null
    private var beautyFx: NvsVideoFx? = null
    private var colorFx: NvsVideoFx? = null
    private var sharpenFx: NvsVideoFx? = null

    /**
     * One buffer per installed package name, filled by installAssetPackage; applyFilter reads a
     * VideoFx filter's buffer text as the id it passes to appendPackagedFx.
     */
    private val assetBuffers = mutableMapOf<String, StringBuilder>()

    val duration: Long
        get() = timeline?.duration ?: 1

    val currentPosition: Long
        get() = streamingContext?.getTimelineCurrentPosition(timeline) ?: 0

    /**
     * The only clip that setVolume, removeFx and the apply methods act on; when it is null those
     * calls do nothing.
     */
    private val videoClip: NvsVideoClip?
        get() {
            val videoTrack = timeline?.getVideoTrackByIndex(0)
            return if (videoTrack != null && videoTrack.clipCount > 0) videoTrack.getClipByIndex(0) else null
        }

    /**
     * False when there is no context, because a null state never equals 0.
     */
    fun isEngineReady() = streamingContext?.streamingEngineState == 0

    fun init(context: Context?) {
        // Reuses a context that already exists and initialises a new one with the bundled licence
        // asset only when none does; the packages are installed on every init call.
        streamingContext = NvsStreamingContext.getInstance()
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.init(
                context,
                "assets:/meicamlic/1899-84-943a83eb67fee91a708d53b3bb2d3156.lic",
                1
            )
        }
        installAssetPackages()
    }

    private fun installAssetPackages() {
        val packageList = mapOf(
            "Bangkok" to "assets:/filter/6E3A0E72-7490-4320-9291-E785EEFBF4F9.1.videofx",
            "HongKong" to "assets:/filter/D85032A7-882E-4B13-8949-2FEA222B6911.2.videofx"
        )
        val licList = mapOf(
            "Bangkok" to "assets:/filterlic/6E3A0E72-7490-4320-9291-E785EEFBF4F9.lic",
            "HongKong" to "assets:/filterlic/D85032A7-882E-4B13-8949-2FEA222B6911.lic"
        )

        packageList.forEach { (name, packagePath) ->
            assetBuffers[name] = StringBuilder()
            val resultCode = streamingContext?.assetPackageManager?.installAssetPackage(
                packagePath, licList[name], 0, true, assetBuffers[name]
            )
            // Result codes 0 and 2 are both accepted, and any other code is only logged, so a
            // failed package still leaves an entry in assetBuffers.
            if (resultCode != 0 && resultCode != 2) {
                Log.d("NvsStreamingManager", "Failed to install asset package!")
            }
        }
    }

    fun loadVideo(videoPath: String?, nvsLiveWindowExt: NvsLiveWindowExt) {
        if (videoPath != null) {
            // The media is probed before the timeline exists, because its display size decides the
            // timeline resolution.
            val size = getVideoSize(videoPath)
            createTimeline(size.x, size.y, nvsLiveWindowExt)
            // Any retriever for a previous file is released before it is replaced.
            frameRetriever?.release()
            frameRetriever = streamingContext?.createVideoFrameRetriever(videoPath)
            timeline?.appendVideoTrack()?.appendClip(videoPath)
            seekTo()
        }
    }

    fun loadImage(imagePath: String?, nvsLiveWindowExt: NvsLiveWindowExt) {
        if (imagePath != null) {
            val size = getVideoSize(imagePath)
            createTimeline(size.x, size.y, nvsLiveWindowExt)
            timeline?.appendVideoTrack()?.appendClip(imagePath)?.apply {
                setImageMotionMode(0)
                setImageMotionAnimationEnabled(false)
            }
        }
    }

    fun getVideoSize(path: String?): Point {
        // Null or empty paths, and any dimension the probe cannot read, fall back to 720.
        if (path.isNullOrEmpty()) return Point(720, 720)

        val avFileInfo = streamingContext?.getAVFileInfo(path)
        val width = avFileInfo?.getVideoStreamDimension(0)?.width ?: 720
        val height = avFileInfo?.getVideoStreamDimension(0)?.height ?: 720
        val rotation = avFileInfo?.getVideoStreamRotation(0) ?: 0
        // For rotation values 1 and 3 width and height are swapped, so 1920x1080 stored with
        // rotation 1 yields Point(1080, 1920).
        return if (rotation == 1 || rotation == 3) {
            Point(height, width)
        } else {
            Point(width, height)
        }
    }


    private fun createTimeline(videoWidth: Int, videoHeight: Int, liveWindow: NvsLiveWindowExt) {
        // The filter, beauty, colour and sharpen handles belong to the previous clip. Dropping them makes
        // the next apply call append fresh effects to the new clip.
        resetEffects()
        // Scale down to at most the pixel count of 3840x2160, keeping the aspect ratio
        val (width, height) = if (videoWidth * videoHeight > 3840 * 2160) {
            // Example: 7680x4320 has more pixels than 3840x2160, so the height becomes sqrt(3840 /
            // 7680 * 2160 * 4320) = 2160 and the width becomes 7680 / 4320 * 2160 = 3840.
            Math.sqrt(3840.0 / videoWidth * 2160 * videoHeight).toInt().let {
                (videoWidth.toFloat() / videoHeight * it).toInt() to it
            }
        } else {
            videoWidth to videoHeight
        }

        val videoEditRes = NvsVideoResolution().apply {
            // The width is rounded down to a multiple of 4 and the height to an even number; for
            // example, 1081x721 becomes 1080x720.
            imageWidth = width - width % 4
            imageHeight = height - height % 2
            imagePAR = NvsRational(1, 1)
        }

        val videoFPS = NvsRational(25, 1)
        val audioEditRes = NvsAudioResolution().apply {
            sampleRate = 44100
            channelCount = 2
        }

        timeline = streamingContext?.createTimeline(videoEditRes, videoFPS, audioEditRes)
        liveWindow.fillMode = 0
        streamingContext?.connectTimelineWithLiveWindowExt(timeline, liveWindow)
    }

    fun seekTo(timestamp: Long = 0) {
        streamingContext?.seekTimeline(timeline, timestamp, 0, 0)
    }

    /**
     * Returns false when there is no context; otherwise it returns the context's result for
     * playing from start to end.
     */
    fun playRange(start: Long, end: Long): Boolean =
        streamingContext?.playbackTimeline(
            timeline,
            start,
            end,
            0,
            false,
            0
        ) ?: false

    fun stopPlayback() {
        streamingContext?.stop()
    }

    fun setVolume(volume: Int) {
        videoClip?.apply {
            // 0 to 50 maps linearly to a gain of 0 to 1, and above 50 each step adds 0.1; for
            // example, 25 gives 0.5, 60 gives 2.0 and 100 gives 6.0. Both channels get the same
            // gain.
            val volumeGain = if (volume <= 50) volume / 50f else 1 + (volume - 50) / 10f
            setVolumeGain(volumeGain, volumeGain)
        }
    }

    private fun removeFx(fx: NvsVideoFx?) {
        if (fx == null) return
        videoClip?.apply {
            // Compares each effect on the clip with the cached handle and removes the one that
            // matches by its index.
            for (i in 0 until fxCount) {
                if (getFxByIndex(i) == fx) {
                    removeFx(i)
                }
            }
        }
    }

    fun applyFilter(filter: FilterViewModel?, justProgressUpdate: Boolean = false) {
        if (filter == null) return
        // When only the intensity slider changes and an effect already exists, the effect is
        // retuned without being rebuilt; an intensity of 80 becomes 0.8.
        if (filterFx != null && justProgressUpdate) {
            filterFx?.setFilterIntensity(filter.filterIntensity / 100f)
            return
        }

        videoClip?.apply {
            // The old filter is always removed first, so a filter type outside VideoFx and Lut
            // leaves the clip without a filter.
            removeFx(filterFx)
            filterFx = null
            when (filter.filterType) {
                FilterTypeEnum.VideoFx -> appendPackagedFx(assetBuffers[filter.filterFileName].toString())?.also { filterFx = it }
                FilterTypeEnum.Lut -> appendBuiltinFx("Lut")?.also {
                    it.setStringVal("Data File Path", "assets:/filter/${filter.filterFileName}")
                    filterFx = it
                }
                else -> {}
            }
            filterFx?.setFilterIntensity(filter.filterIntensity / 100f)
        }
    }

    fun applyBeauty(beauty: MediaEditBeautyViewModel?) {
        if (beauty == null) return
        videoClip?.apply {
            // The beauty effect is built and configured only once per clip; after that only the
            // three strengths change. Each one is divided by 100, so 100 gives 1.0.
            if (beautyFx == null) {
                appendBeautyFx().also {
                    it.setBooleanVal("Default Beauty Enabled", false)
                    it.setBooleanVal("Default Sharpen Enabled", false)
                    it.setStringVal("Default Beauty Lut File", "assets:/beauty/preset.mslut")
                    it.setStringVal("Whitening Lut File", "assets:/beauty/filter.png")
                    it.setBooleanVal("Whitening Lut Enabled", true)
                    beautyFx = it
                }
            }
            beautyFx?.setFloatVal("Strength", beauty.strengthValue.toDouble() / 100)
            beautyFx?.setFloatVal("Whitening", beauty.whiteningValue.toDouble() / 100)
            beautyFx?.setFloatVal("Reddening", beauty.reddeningValue.toDouble() / 100)
        }
    }

    fun applyColor(brightness: Int?, contrast: Int?) {
        videoClip?.apply {
            colorFx = colorFx ?: appendBuiltinFx("Color Property")
            // Each value is divided by 100 and offset by 0.5, so 0 gives 0.5 and 50 gives 1.0. A
            // null argument leaves that property unchanged.
            brightness?.let { colorFx?.setFloatVal("Brightness", it / 100F + 0.5) }
            contrast?.let { colorFx?.setFloatVal("Contrast", it / 100F + 0.5) }
        }
    }

    fun applySharpen(sharpen: Int?) {
        sharpen?.let {
            videoClip?.apply {
                sharpenFx = sharpenFx ?: appendBuiltinFx("Sharpen")
                // Divided by 40, so 40 gives 1.0 and 100 gives 2.5.
                sharpenFx?.setFloatVal("Amount", it.toDouble() / 40)
            }
        }
    }

    /**
     * Runs the filter, beauty, colour and sharpen steps in turn, then seeks to 0. A null model
     * skips each step whose input is null, although the colour effect is still appended when a
     * clip exists.
     */
    fun applyEffects(effects: NvsImageSpecialEffectModel?) {
        applyFilter(effects?.confirmedFilter, false)
        applyBeauty(effects?.beauty)
        applyColor(effects?.brightness, effects?.contrast)
        applySharpen(effects?.sharpen)
        seekTo()
    }

    fun setPlaybackCallback(onPlaybackEOF: () -> Unit) {
        streamingContext?.setPlaybackCallback(object : NvsStreamingContext.PlaybackCallback {
            override fun onPlaybackPreloadingCompletion(p0: NvsTimeline?) {}

            override fun onPlaybackStopped(p0: NvsTimeline?) {}

            // Only end-of-playback is forwarded; preloading and stop events are ignored.
            override fun onPlaybackEOF(p0: NvsTimeline?) = onPlaybackEOF()
        })
    }

    fun setPlaybackCallback2(action: (Long) -> Unit) {
        streamingContext?.setPlaybackCallback2(object : NvsStreamingContext.PlaybackCallback2 {
            override fun onPlaybackTimelinePosition(p0: NvsTimeline?, p1: Long) {
                action(p1)
            }
        })
    }

    /**
     * Returns the path even when no bitmap was grabbed; the path is null only when the file could
     * not be created.
     */
    fun captureFrame(context: Context?, position: Long = 0): String? {
        val file =
            FileExtension.createImageFile(context, System.currentTimeMillis().toString() + "_mei_camera.jpg")
        file?.apply {
            val bitmap = streamingContext?.grabImageFromTimeline(
                timeline,
                min(position, duration - 1),
                null
            )
            bitmap?.compressAndToFile(file)
        }
        return file?.absolutePath
    }

    fun exportVideo(context: Context?, start: Long, end: Long): String? {
        return FileExtension.createVideoFile(
            context,
            System.currentTimeMillis().toString() + "_after_edit.mp4"
        )?.apply {
            // The compile height must be set before compileTimeline starts, because it depends on
            // the timeline's resolution.
            updateCompileHeight()
            streamingContext?.compileTimeline(
                timeline,
                start,
                end,
                absolutePath,
                256,
                1,
                0
            )
        }?.absolutePath
    }

    fun setCompileCallback(progress: (Int) -> Unit, finished: () -> Unit, failed: () -> Unit) {
        streamingContext?.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            override fun onCompileProgress(p0: NvsTimeline?, p1: Int) {
                progress(p1)
            }

            override fun onCompileFinished(p0: NvsTimeline?) {
                finished();
            }
            override fun onCompileFailed(p0: NvsTimeline?) {
                failed()
            }
        })
    }

    private fun updateCompileHeight() {
        timeline?.let {
            val videoRes = it.videoRes
            if (videoRes.imageWidth > videoRes.imageHeight) {
                // Examples: 1440x1080 matches 4:3 and gives 480, while 1920x1080 gives 540. In
                // portrait, 1080x1440 gives 640 and 1080x1920 gives 960, and a square gives 640.
                if (videoRes.imageWidth.toFloat() / videoRes.imageHeight == 4f / 3) {
                    streamingContext?.setCustomCompileVideoHeight(480)
                } else {
                    streamingContext?.setCustomCompileVideoHeight(540)
                }
            } else if (videoRes.imageWidth < videoRes.imageHeight) {
                if (videoRes.imageWidth.toFloat() / videoRes.imageHeight == 3f / 4) {
                    streamingContext?.setCustomCompileVideoHeight(640)
                } else {
                    streamingContext?.setCustomCompileVideoHeight(960)
                }
            } else {
                streamingContext?.setCustomCompileVideoHeight(640)
            }
        }
    }

    fun clearTimeline() {
        frameRetriever?.release()
        frameRetriever = null
        timeline?.apply {
            for (i in 0 until this.videoTrackCount()) {
                removeVideoTrack(i)
            }
        }
        streamingContext?.removeTimeline(timeline)
        // The timeline is nulled after its removal, so later calls that take a timeline receive
        // null until a new load.
        timeline = null
        streamingContext?.clearCachedResources(true)
    }

    private fun resetEffects() {
        filterFx = null
        beautyFx = null
        colorFx = null
        sharpenFx = null
    }

    fun release() {
        clearTimeline()
        // Closes the shared context, so init must run again before any other call does anything.
        NvsStreamingContext.close()
        streamingContext = null
    }

    companion object {
        private var instance: NvsStreamingManager? = null

        /**
         * Creates the manager lazily on the first call and returns the same object after that.
         */
        fun getOrCreateInstance(): NvsStreamingManager? {
            if (instance == null) {
                instance = NvsStreamingManager()
            }
            return instance
        }

        fun requireInstance(): NvsStreamingManager {
            return getOrCreateInstance()!!
        }
    }
}
