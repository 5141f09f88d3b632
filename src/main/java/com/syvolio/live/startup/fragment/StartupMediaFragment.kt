/*
 * Shows a startup image ad with a countdown on a skip button, then tells a StartupMediaListener to
 * finish or to open the ad's link. The factory puts the ad model in the arguments and the listener
 * in a field. onViewCreated reads the model, sizes and loads the image, fires show trackers and
 * logs, and starts a ValueAnimator whose end listener calls onFinish. A skip, a pause or a click
 * on a linked image stops the animator.
 */
package com.syvolio.live.startup.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogStartup
import com.syvolio.live.startup.helper.StartupMediaHelper
import com.syvolio.live.startup.helper.requestADMonitorTrackers
import com.syvolio.live.startup.model.StartupAdHelperModel
import com.syvolio.live.startup.splashad.SplashAdType
import kotlinx.android.synthetic.main.fragment_aloha_startup_media.*

class StartupMediaFragment : FKBaseFragment() {

    companion object {
        fun newInstance(startupMediaConfig: StartupAdHelperModel, listener: StartupMediaListener?) =
                StartupMediaFragment().apply {
                    arguments = Bundle().apply {
                        putModel(startupMediaConfig)
                    }
                    this.listener = listener
                }
    }

    // Set only by newInstance; each callback is skipped when it is null.
    private var listener: StartupMediaListener? = null

    private var animator: ValueAnimator? = null

    // Read from the arguments on first use; when it is null, onViewCreated only sets the default
    // image height.
    private val startupConfig by lazy {
        arguments?.let { it.getModel(StartupAdHelperModel::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_aloha_startup_media, container, false)

    override fun onPause() {
        super.onPause()
        animator?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        StartupMediaHelper.isAdModelShowable(startupConfig)
        // Default of four fifths of the screen height, e.g. 1600 on a 2000-pixel screen; replaced
        // below when the model has image data.
        topImageView.layoutParams.height = context.getScreenHeight() * 4 / 5

        startupConfig?.let { startupConfig ->
            startupConfig.startupMediaModel?.imageStartup?.let {
                topImageView.layoutParams.height = it.getScaleHeightByWidth(context.getScreenWidth())
            }

            requestADMonitorTrackers(
                    startupConfig.startupMediaModel?.id,
                    startupConfig.startupMediaModel?.showTrackUrl,
                    SensorPosition.Splash
            )

            // The last argument is seconds since StartupAdFragment.launchTime, e.g. 1500 ms gives
            // 1.5.
            SensorsLogStartup.startupShow(
                    SplashAdType.Image.value,
                    startupConfig.startupMediaModel?.id,
                    true,
                    null,
                    (System.currentTimeMillis() - StartupAdFragment.launchTime).toFloat() / 1000
            )

            topImageView.loadImage(ImageLoaderOptions(
                    path = startupConfig.path
            ))

            val showTime = startupConfig.startupMediaModel?.showTime ?: 2000L
            // Whole seconds shown as a countdown on the skip button
            val count = (showTime / 1000).toInt()
            // With one value the animator runs from 0 up to count, so 5000 ms gives count 5 and a
            // label stepping from 5 down to 0. Below 1000 ms, count is 0.
            animator = ValueAnimator.ofInt(count).apply {
                duration = showTime
                interpolator = LinearInterpolator()
            }

            // Android also calls onAnimationEnd after cancel(), so a pause or a linked-image click
            // ends the ad like the timer does.
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    listener?.onFinish()
                }
            })

            animator?.addUpdateListener {
                val animCount = it.animatedValue as Int
                // The remaining count is zero only at the final value, which marks a full display.
                if (count - animCount == 0) {
                    SensorsLogStartup.startupCompleteDisplay(SplashAdType.Image.value, startupConfig.startupMediaModel?.id)
                }
                skipTextView.text = context?.getString(R.string.advertisement_skip_count, count - animCount)
            }
            animator?.start()
            skipTextView.onSingleClick {
                SensorsLogStartup.skipClick(SplashAdType.Image.value, startupConfig.startupMediaModel?.id)
                // Listeners go first so the cancel below does not also call onFinish through the
                // end listener.
                animator?.removeAllListeners()
                animator?.cancel()
                listener?.onFinish()
            }

            topImageView.onSingleClick {
                // Only a non-empty url stops the countdown, and that cancel calls onFinish before
                // onAdClick below.
                if (startupConfig.startupMediaModel?.url?.isNullOrEmpty() == false) animator?.cancel()
                requestADMonitorTrackers(
                        startupConfig.startupMediaModel?.id,
                        startupConfig.startupMediaModel?.clickTrackUrl,
                        SensorPosition.Splash
                )
                SensorsLogStartup.startupClick(SplashAdType.Image.value, startupConfig.startupMediaModel?.id)
                listener?.onAdClick(startupConfig.startupMediaModel?.url)
            }
        }
    }
}
