/*
 * Hosts the startup splash ad inside a fragment and reports each ad event to analytics and to a
 * listener. onViewCreated sizes the ad container, builds an ad through StartUpAdHelper and shows
 * it, and the ad then calls back through the SplashAdDelegate methods here. A failed load asks
 * StartUpAdHelper for the next ad and shows it in the same container; when none is left, the
 * fragment closes. For a CSJSplash in the B group of the splash-skip test, a six-second skip
 * countdown with tappable skip views starts once the ad has loaded. Dismissal, skip, countdown end
 * and running out of fallback ads all lead to closeAd, which stops the timer and tells the
 * listener.
 */
package com.syvolio.live.startup.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.abtest.helper.AndroidSplashSkipAbHelper
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.sensorslog.SensorsLogStartup
import com.syvolio.live.base.utils.CountDownTimer
import com.syvolio.live.base.view.applyViewPadding
import com.syvolio.live.base.view.setViewPadding
import com.syvolio.live.startup.helper.StartUpAdHelper
import com.syvolio.live.startup.helper.StartupMediaHelper
import com.syvolio.live.startup.model.StartupAdHelperModel
import com.syvolio.live.startup.splashad.AbsSplashAd
import com.syvolio.live.startup.splashad.CSJSplash
import com.syvolio.live.startup.splashad.SplashAdDelegate

class StartupAdFragment : FKBaseFragment(), SplashAdDelegate {

    /**
     * Set only in newInstance and not stored in the arguments bundle, so closeAd calls onAdClosed
     * only on an instance created that way.
     */
    private var listener: StartupAdFragmentListener? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Assigned in onViewCreated and replaced on each failed load, so every delegate callback reads
     * whichever ad is current; callbacks must not arrive before onViewCreated runs.
     */
    lateinit var splashAd: AbsSplashAd
    private var adContainer: ViewGroup? = null
    /**
     * Read from the arguments on first use; with no arguments it is null and the analytics calls
     * send a null media id.
     */
    private val startupConfig: StartupAdHelperModel? by lazy {
        arguments?.let { it.getModel(StartupAdHelperModel::class.java) }
    }

    companion object {
        /**
         * 闪屏页展示的毫秒时间戳
         *      用于统计 闪屏页实际展示时间戳 到 广告展示的实际时间戳之间的时长
         */
        var launchTime: Long = 0L

        /**
         * Puts the config into the arguments and keeps the listener on the instance, which is why
         * callers should build the fragment through this method.
         */
        fun newInstance(startupMediaConfig: StartupAdHelperModel, listener: StartupAdFragmentListener): StartupAdFragment {
            val fragment = StartupAdFragment()
            val bundle = Bundle()
            bundle.putModel(startupMediaConfig)
            fragment.arguments = bundle
            fragment.listener = listener
            return fragment
        }

    }

    /**
     * 广告展示成功回调
     */
    override fun onAdShow() {
        // Duration is in seconds as a float, for example an ad shown 2500 ms after launchTime
        // reports 2.5.
        SensorsLogStartup.startupShow(
            splashAd.splashAdType.value,
            startupConfig?.startupMediaModel?.id,
            isSuccess = true,
            failReason = null,
            launchDuration = ((System.currentTimeMillis() - launchTime) / 1000f)
        )
        Log.d("SplashAdGenerator", "splashAdShow ${splashAd?.splashAdType?.value} launchTime $launchTime")
    }

    /**
     * 广告点击回调
     */
    override fun onAdClick() {
        SensorsLogStartup.startupClick(splashAd.splashAdType.value, startupConfig?.startupMediaModel?.id)
        Log.d("SplashAdGenerator", "splashClickAd ${splashAd.splashAdType.value}")
    }

    /**
     * 广告关闭回调
     */
    override fun onAdDismissed() {
        Log.d("SplashAdGenerator", "splashAdWillClose ${splashAd.splashAdType.value}")
        closeAd()
    }

    /**
     * 广告加载成功回调
     */
    override fun onAdLoaded() {
        Log.d("SplashAdGenerator", "splashAdLoad ${splashAd.splashAdType.value}")
        // The skip countdown is tied to a successful load, so an ad that never loads gets no skip
        // UI.
        startSkipCountdown()
    }

    /**
     * 广告展示结束
     */
    override fun onTimeOver() {
        SensorsLogStartup.startupCompleteDisplay(splashAd.splashAdType.value, startupConfig?.startupMediaModel?.id)
        Log.d("SplashAdGenerator", "splashAdCompleteDisplay 展示成功 ${splashAd.splashAdType.value}")
    }

    /**
     * 广告加载失败回调
     */
    override fun onSplashAdFail(adNetwork: Int?, nextAd: Boolean, reqUUID: String?, ext: String?) {
        Log.d("SplashAdGenerator", "splashAdFail $adNetwork   ${splashAd.splashAdType.value}")

        // A failure is logged as an unsuccessful show, with the network code as the reason and the
        // request id and extra text as error details.
        SensorsLogStartup.startupShow(
            splashAd.splashAdType.value,
            startupConfig?.startupMediaModel?.id,
            isSuccess = false,
            failReason = adNetwork.toString(),
            launchDuration = ((System.currentTimeMillis() - launchTime) / 1000f),
            errorMessage = reqUUID, errorDetailCode = ext)

        // Walks the fallback chain one ad per failure; each new ad reports back to this same
        // delegate.
        val next = StartUpAdHelper.getNextSplashAd(activity, this)
        if (next != null) {
            splashAd = next
            splashAd.showAd(requireView().findViewById<FrameLayout>(R.id.startupTencentAdContainer))
        } else {
            closeAd()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_startup_tencent_ad)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            applyViewPadding(it, view.findViewById<FrameLayout>(R.id.startupTencentAdContainer))
        }

        activity?.let {
            applyViewPadding(it, view.findViewById<TextView>(R.id.transparentSkipView))
        }

        // Multiplies before dividing in integer math, so a 2400 px screen gives a 1920 px
        // container.
        view.findViewById<FrameLayout>(R.id.startupTencentAdContainer).layoutParams.height = context.getScreenHeight() * 4 / 5

        StartupMediaHelper.isAdModelShowable(startupConfig)

        // 没有 activity 时先关掉广告
        if (activity == null) {
            closeAd()
        }

        // The ad gets the container that applyViewPadding has just padded.
        splashAd = StartUpAdHelper.createSplashAd(activity!!, this)
        splashAd.showAd(view.findViewById<FrameLayout>(R.id.startupTencentAdContainer))
        adContainer = view.findViewById<FrameLayout>(R.id.startupTencentAdContainer)
    }

    /**
     * Cancelling first keeps the countdown from firing onTimeOver and closing a second time after
     * the listener has been told.
     */
    private fun closeAd() {
        Log.d("SplashAdGenerator", "结束广告  ")
        countDownTimer?.cancel()
        countDownTimer = null
        listener?.onAdClosed()
    }

    /**
     * Stops the timer so its callbacks do not touch a view that is gone.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * 点击 跳过按钮 或 透明蒙版区域
     */
    override fun onSkip() {

        SensorsLogStartup.skipClick(splashAd.splashAdType.value, startupConfig?.startupMediaModel?.id)
        Log.d("SplashAdGenerator", "splashClickSkip ${splashAd.splashAdType.value}")
    }

    /**
     * 绑定点击事件 点击 [skipTextView] or [transparentSkipView] 跳过当前广告
     */
    private fun bindSkipClicks() {
        // Each skip view logs the skip before dismissing, so analytics records the skip before the
        // close.
        view?.findViewById<TextView?>(R.id.transparentSkipView)?.onSingleClick {
            onSkip()
            onAdDismissed()
        }

        view?.findViewById<TextView?>(R.id.skipTextView)?.onSingleClick {
            onSkip()
            onAdDismissed()
        }
    }

    /**
     * 开始倒计时
     *      6 秒后结束广告，每秒更新跳过按钮上的倒计时
     */
    private fun startSkipCountdown() {
        // Only the B test group with a CSJSplash ad gets the custom skip UI; all other ads run
        // without it.
        if (!AndroidSplashSkipAbHelper.isSplashSkipGroupB()) {
            return
        }
        if (splashAd !is CSJSplash) {
            return
        }

        bindSkipClicks()
        // Clears the padding that onViewCreated applied, so the container and overlay use the full
        // area while the skip UI is shown.
        requireView().findViewById<FrameLayout>(R.id.startupTencentAdContainer).setViewPadding(0)

        requireView().findViewById<TextView>(R.id.transparentSkipView).setViewPadding(0)
        view?.findViewById<TextView?>(R.id.transparentSkipView)?.visibility = View.VISIBLE

        view?.findViewById<TextView?>(R.id.skipTextView)?.visibility = View.VISIBLE

        countDownTimer = CountDownTimer()
        // Counts down six seconds with one-second ticks; when it finishes, completion is logged
        // before the ad is dismissed.
        countDownTimer?.start2(6, 1, finishCallback = {
            onTimeOver()
            onAdDismissed()
        }, tickCallback = { count ->
            view?.findViewById<TextView?>(R.id.skipTextView)?.let {
                // Each tick writes the remaining count into the skip label's format string; a
                // detached fragment has no context and leaves the label as it was.
                it.text = context?.getString(R.string.advertisement_skip_count, count)
            }
        })
    }

    /*闪屏页广告回调接口*/
    interface StartupAdFragmentListener {
        /**
         * Called from closeAd whenever the ad ends: by dismissal, skip, countdown end or running
         * out of fallback ads.
         */
        fun onAdClosed()
    }
}
