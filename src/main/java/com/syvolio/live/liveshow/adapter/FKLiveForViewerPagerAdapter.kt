/*
 * Drives an effectively endless viewer pager in which every position creates the same viewer
 * fragment, and the stream shown is picked from the swipe direction. switchToPage compares the new
 * position with the last one and walks recommendedModels, the ordered history of shown streams. At
 * either end of the history it pulls from the pending queue through pollNextModel. The chosen
 * model is written into the FKLiveConstantsData singleton, and a low queue triggers a refill
 * through dataSource that a CountDownTimer re-arms.
 */
package com.syvolio.live.liveshow.adapter

import android.os.CountDownTimer
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.fragment.FKLiveForViewerFragment
import com.syvolio.live.liveshow.fragment.LiveInRoomSensorModel
import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.model.LiveShowResult

class FKLiveForViewerPagerAdapter(
    activity: FragmentActivity,
    private val list: List<LiveShowModel>,
    val dataSource: RecommendNextLiveDataSource,
    private var autoSwitch: Boolean = true,
    val sensorModel: LiveInRoomSensorModel?,
) : FragmentStateAdapter(activity) {

    var currentModel: LiveShowModel? = null
    /**
     * Starts in the middle of the Int.MAX_VALUE range so the user can swipe either way; only the
     * sign of the difference from the next position matters.
     */
    private var currentPosition = Int.MAX_VALUE / 2
    private val recommendedModels = arrayListOf<LiveShowModel>()
    /**
     * Streams queued but not yet shown, seeded from the constructor list on first access and
     * replaced wholesale on every successful refresh.
     */
    private val cachedLiveShowModels = lazy {
        // 当前的直播列表
        val currentList = mutableListOf<LiveShowModel>()
        currentList.addAll(list)
        currentList
    }
    private var refreshing = false
    private var pageToken: String? = null
    private var countDownTimer: CountDownTimer? = null

    private val currentModelList: MutableList<LiveShowModel>
        get() = cachedLiveShowModels.value

    val totalCount: Int get() = recommendedModels.size + currentModelList.size

    override fun getItemCount(): Int = Int.MAX_VALUE

    override fun createFragment(position: Int): Fragment = FKLiveForViewerFragment.newInstance(sensorModel)

    /**
     * Sends the leave-room event only when both the singleton model and its duration are set, then
     * always clears the duration so one viewing is never reported twice.
     */
    fun reportLiveShowView() {
        val liveShowModel = FKLiveConstantsData.liveShowModel
        if (liveShowModel != null && FKLiveConstantsData.liveShowViewDuration != null) {
            SensorsLogLiveShow.trackLeaveRoom(
                liveShowModel.itemId,
                liveShowModel.user.userId(),
                liveShowModel.user.name,
                liveShowModel.user.anchorLevel,
                liveShowModel.user.aloha,
                LocalStore.currentUser.get()?.viewerLevel,
                FKLiveConstantsData.liveShowViewDuration!!.toInt(),
                sensorModel?.scene,
            )
        }
        FKLiveConstantsData.liveShowViewDuration = null
    }

    fun switchToPage(position: Int) {
        // 判断是左滑还是右滑
        val nextModel = if (autoSwitch && position == currentPosition) {
            // The first call at the starting position moves the head of the queue to the history;
            // clearing the flag makes this happen only once.
            autoSwitch = false
            currentModelList.firstOrNull().apply {
                // 将新的Item从待展示列表里移除
                currentModelList.remove(this)
                // 新的Item添加到展示列表最后
                if (this != null) {
                    recommendedModels.add(this)
                }
            }
        } else {
            sensorModel?.let {
                it.enterSource = SensorsLogLiveShow.EnterLiveShowSource.LiveShowEnterSwitch.source
                it.listIndex = null
            }

            // A currentModel missing from the history falls back to index 0. Example: with history
            // [A, B, C] and B current, a larger position gives C and a smaller one gives A; with C
            // current, a larger position polls a new stream instead.
            val index = recommendedModels.indexOf(currentModel).takeIf { it != -1 } ?: 0
            val model = when {
                // 右滑加载前一个
                currentPosition > position -> {
                    if (index <= 0) {
                        pollNextModel(false)
                    } else {
                        recommendedModels[index - 1]
                    }
                }
                // 左滑加载下一个
                currentPosition < position -> {
                    if (index >= recommendedModels.lastIndex) {
                        pollNextModel(true)
                    } else {
                        recommendedModels[index + 1]
                    }
                }
                // 原地不动
                else -> null
            }
            // Only real swipes report the previous room; the first automatic switch does not.
            reportLiveShowView()
            model
        }
        // When the position is unchanged nextModel is null, so the singleton below is left
        // untouched.
        currentPosition = position
        currentModel = nextModel

        // Refills once fewer than three streams are queued; while nothing has been shown yet, no
        // refresh is requested.
        if (currentModelList.size < 3 && recommendedModels.size > 0) {
            refreshRecommendLiveShow()
        }

        nextModel?.let {
            // Global模型是个单例
            FKLiveConstantsData.resetLiveConstantsData()
            FKLiveConstantsData.fkLiveShowResult = LiveShowResult.fromLiveShowModel(it)
        }
    }

    private fun refreshRecommendLiveShow() {
        if (refreshing) {
            return
        }
        refreshing = true
        cancelCountDown()
        val itemIds = recommendedModels.map {
            it.itemId
        }
        // The ids of shown streams and the last page token are passed to the data source. On
        // success the queue is replaced, already-shown ids are dropped from it, and the next
        // refresh runs after ttl seconds; on failure it retries after five seconds.
        dataSource.requestNextLives(itemIds, pageToken, {
            // 成功后更新列表数据
            currentModelList.clear()
            currentModelList.addAll(it.list)
            pageToken = it.data
            val currentList = recommendedModels.map {
                it.itemId
            }
            val result = arrayListOf<LiveShowModel>()
            currentModelList.forEach {
                if (currentList.contains(it.itemId)) {
                    // 需要移除已经存在于recommendedModels中的Item
                    result.add(it)
                }
            }
            // 将已经存在的数据从待展示列表里移除
            currentModelList.removeAll(result)
            startCountDown(it.ttl)
            refreshing = false
        }, {
            // 五秒后重试
            startCountDown(5)
            refreshing = false
        })
    }

    /**
     * Takes the head of the queue and records it at the end of the history for forward swipes or
     * at the front for backward ones, so history neighbours keep swipe order.
     */
    fun pollNextModel(isLeftScroll: Boolean): LiveShowModel? {
        var nextModel = currentModelList.firstOrNull().apply {
            // 将新的Item从待展示列表里移除
            currentModelList.remove(this)
        }
        if (nextModel == null) {
            // 循环逻辑
            nextModel = recommendedModels.let {
                // With nothing queued, the history rotates: forward moves its first entry to the
                // end, backward moves its last entry to the front, and an empty history gives
                // null.
                val result = if (isLeftScroll) {
                    it.firstOrNull().apply {
                        it.remove(this)
                    }
                } else {
                    it.lastOrNull().apply {
                        it.remove(this)
                    }
                }
                result
            }
        } else {
            // 如果存在相同的Item，需要全部去除
            recommendedModels.let {
                val result = arrayListOf<LiveShowModel>()
                it.forEach { _model ->
                    if (_model.itemId == nextModel.itemId) {
                        result.add(_model)
                    }
                }
                it.removeAll(result)
            }
        }
        if (nextModel != null) {
            // 新的Item添加到展示列表最后 或 最前
            if (isLeftScroll) {
                recommendedModels.add(nextModel)
            } else {
                recommendedModels.add(0, nextModel)
            }
        }
        return nextModel
    }

    private fun startCountDown(time: Long) {
        cancelCountDown()
        // The interval equals the total duration, so only onFinish matters; it starts the next
        // refresh after the given seconds.
        countDownTimer = object : CountDownTimer(time * 1000, time * 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                refreshRecommendLiveShow()
            }
        }
        countDownTimer?.start()
    }

    /**
     * Both refreshRecommendLiveShow and startCountDown call this first, so at most one timer is
     * held at a time.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
