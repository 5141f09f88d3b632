/*
 * Plays a splash video ad from a local file path under a skip label that counts down in seconds,
 * and calls the listener's onFinish when the countdown ends. The config comes from the arguments
 * bundle, which newInstance fills, and is read lazily when onViewCreated first uses it. One
 * ValueAnimator drives both the label and the finish, so anything that cancels it (pausing, the
 * skip label, or some video taps) also ends the splash through onAnimationEnd. Display,
 * completion, skip and click events go to the sensors log and ad monitor trackers.
 */
package com.syvolio.live.startup.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogStartup
import com.syvolio.live.base.video.VideoView
import com.syvolio.live.startup.helper.StartupMediaHelper
import com.syvolio.live.startup.helper.requestADMonitorTrackers
import com.syvolio.live.startup.model.StartupAdHelperModel
import com.syvolio.live.startup.splashad.SplashAdType
import kotlinx.android.synthetic.main.fragment_aloha_startup_video.*

class StartupVideoFragment : FKBaseFragment() {

    // Stays null until onViewCreated runs with a config. Cancelling it is how every early exit
    // reaches listener.onFinish.
    private var animator: Animator? = null

    // Set by newInstance as a plain field and not put into the arguments bundle, so only the
    // instance built there has it.
    var listener: StartupMediaListener? = null

    // Lazy so the bundle is read only after newInstance has set the arguments. If no arguments or
    // no model is found, startupConfig is null and onViewCreated skips all playback and logging.
    private val startupConfigLazy = lazy {
        arguments?.getModel(StartupAdHelperModel::class.java)
    }
    private val startupConfig: StartupAdHelperModel? by startupConfigLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no container this returns null, and the framework then never calls onViewCreated.
        return container?.inflate(R.layout.fragment_aloha_startup_video)
    }

    override fun onPause() {
        super.onPause()
        startupVideoView.pausePlayback()
        // Cancelling here still fires onAnimationEnd, so leaving the screen finishes the splash
        // instead of resuming the countdown later.
        animator?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StartupMediaHelper.isAdModelShowable(startupConfig)

        startupConfig?.let { config ->
            requestADMonitorTrackers(
                config.startupMediaModel?.id,
                config.startupMediaModel?.showTrackUrl,
                SensorPosition.Splash
            )
            // loadAdTime is the time since StartupAdFragment.launchTime in seconds, e.g. 2500 ms
            // gives 2.5.
            SensorsLogStartup.startupShow(
                startupType = SplashAdType.Video.value,
                startupId = startupConfig?.startupMediaModel?.id,
                isSuccess = true,
                failReason = null,
                launchDuration = (System.currentTimeMillis() - StartupAdFragment.launchTime).toFloat() / 1000.toLong()
            )

            // Dimensions are read once before playback. Missing or non-numeric metadata leaves
            // them null, and the crop is then skipped.
            val retrieverTemp = MediaMetadataRetriever()
            retrieverTemp.setDataSource(config.path)
            // 获取视频宽高
            val videoWidth = retrieverTemp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toFloatOrNull()
            val videoHeight = retrieverTemp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toFloatOrNull()
            retrieverTemp.release()

            startupVideoView.videoViewListener = object : VideoView.VideoViewListenerAdapter() {

                override fun onSurfaceTextureDestroyed2(surface: SurfaceTexture?) {
                    startupVideoView.pausePlayback()
                }

                override fun onSurfaceTextureAvailable2(
                    surface: SurfaceTexture?,
                    width: Int,
                    height: Int
                ) {
                    super.onSurfaceTextureAvailable2(surface, width, height)
                    if (videoWidth != null && videoHeight != null) {
                        // Passes height over width; for example, a 1080×1920 video gives 1920 /
                        // 1080 ≈ 1.78.
                        startupVideoView.setCenterCrop(videoHeight / videoWidth)
                    }
                }
            }

            startupVideoView.startVideo(config.path)
            startupVideoView.resumePlayback()

            // showTime is in milliseconds and defaults to 5000. timeCount truncates to whole
            // seconds, so 5500 gives 5.
            val showTime = config.startupMediaModel?.showTime ?: 5000.toLong()
            val timeCount = (showTime / 1000).toInt()
            // With a single value, the animator runs from 0 up to timeCount over showTime.
            animator = ValueAnimator.ofInt(timeCount).apply {
                duration = showTime
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        listener?.onFinish()
                    }
                })
                addUpdateListener {
                    val value = it.animatedValue as Int
                    // The evaluator truncates, so the value reaches timeCount only on the final
                    // frame. A skip or cancel stops the animator before that frame, so completion
                    // is logged only when the countdown runs out.
                    if (timeCount - value == 0) {
                        SensorsLogStartup.startupCompleteDisplay(
                            SplashAdType.Video.value,
                            startupConfig?.startupMediaModel?.id
                        )
                    }
                    // The label shows the seconds left; for 5000 ms it steps 5, 4, … 0.
                    startupVideoSkipTextView.text =
                        context?.getString(R.string.advertisement_skip_count, timeCount - value)
                }
            }

            animator?.start()

            startupVideoSkipTextView.onSingleClick {
                SensorsLogStartup.skipClick(
                    SplashAdType.Video.value,
                    startupConfig?.startupMediaModel?.id
                )
                // Cancelling fires onAnimationEnd, which calls listener.onFinish once.
                animator?.cancel()
            }

            // The countdown is cancelled, ending the splash, only when the ad has a non-empty URL.
            // Trackers, the click log and onAdClick still run for every tap, even when the URL is
            // null.
            startupVideoView.onSingleClick {
                if (!config.startupMediaModel?.url.isNullOrEmpty()) {
                    animator?.cancel()
                }
                requestADMonitorTrackers(config.startupMediaModel?.id, config.startupMediaModel?.clickTrackUrl, SensorPosition.Splash)
                SensorsLogStartup.startupClick(
                    SplashAdType.Video.value,
                    startupConfig?.startupMediaModel?.id
                )
                listener?.onAdClick(config.startupMediaModel?.url)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The config travels in the arguments bundle and is read back by startupConfig. The
         * listener is assigned directly to the new instance.
         */
        fun newInstance(
            startupMediaConfig: StartupAdHelperModel,
            listener: StartupMediaListener?
        ): StartupVideoFragment {
            val fragment = StartupVideoFragment()
            fragment.apply {
                arguments = Bundle().apply {
                    putModel(startupMediaConfig)
                }
            }
            fragment.listener = listener
            return fragment
        }
    }
}
