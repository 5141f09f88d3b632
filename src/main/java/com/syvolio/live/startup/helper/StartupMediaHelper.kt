/*
 * Decides whether the startup media screen shows on a launch and which configured item it shows,
 * using counters kept in LocalStore. refreshAndCheckMedia is the per-launch entry point: on a new
 * calendar day it resets the per-item counts, then it advances a cyclic daily counter and asks
 * shouldShowMedia. shouldShowMedia requires that counter to equal intervalTimes and at least one
 * item to be under its displayThreshold. pickRandomAd then draws a random item under its limit,
 * and tryConsumeDisplay records a showing by raising that item's count. The media model is read
 * lazily from constantsResult and kept until setCachedMediaModel replaces it.
 */
package com.syvolio.live.startup.helper

import com.syvolio.live.base.network.model.StartupMediaConfigModel
import com.syvolio.live.base.network.model.StartupMediaModel
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.startup.model.StartupAdHelperModel
import org.apache.commons.lang3.RandomUtils
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate

/**
 * 开屏媒体 展示次数统计相关的工具类
 */
object StartupMediaHelper {

    /**
     * getStartupMediaModel2 loads this from constantsResult when it is null and reuses it
     * afterwards.
     */
    private var cachedMediaModel: StartupMediaModel? = null
    private var intervalTimes = 0

    fun setCachedMediaModel(model: StartupMediaModel?) {
        cachedMediaModel = model
        intervalTimes = model?.intervalTimes ?: 0
    }

    /**
     * 获取当前广告/组够的曝光次数
     * @param id : String? : 广告位/广告组的 id
     */
    fun getShownCount(id: String?) : Int{
        // A null id and an id with no stored count both give 0.
        return if (id != null) {
            (LocalStore.startupMediaShownCount(id).get() as Int?) ?: 0
        } else {
            0
        }
    }

    fun shouldShowMedia(): Boolean {
        // The counter-equals-intervalTimes test is what spaces out showings;
        // increaseDailyShownCount defines the cycle.
        return (
          getStartupMediaModel2() != null &&
            getStartupMediaModel2()?.list.orEmpty().isNotEmpty() &&
            getDailyShownCount() == getIntervalTimes() &&
            hasEnabledMediaItem()
          )
    }

    /**
     * 检查是否有可用的媒体
     */
    fun hasEnabledMediaItem() : Boolean{
        val mediaList = getStartupMediaModel2()?.list ?: return false
        for (item in mediaList) {
            if (isWithinDisplayLimit(item.id)) return true
        }
        return false
    }

    /**
     * 当前是否应该显示媒体（检查间隙次数和更新）
     * 这个方法只应该在检测是否应该显示广告的地方才可以被调用
     */
    fun refreshAndCheckMedia() : Boolean {
        // 如果跨越了一天，更新上次展示时间，重置每个广告位的展示次数
        if (isNewDay()) {
            // Recording the time here makes later calls on the same day skip the reset. The stored
            // time defaults to 0, so the first call ever counts as a new day.
            recordShownTime()
            resetShownCounts()
        }
        // The counter is incremented before the check, so this launch itself is counted.
        increaseDailyShownCount()
        // 结合提前缓存的数据判断此次是否展示广告
        return shouldShowMedia()
    }

    /**
     * 展示次数间隙
     */
    fun getIntervalTimes() : Int {
        return getStartupMediaModel2()?.intervalTimes ?: 0
    }

    /**
     * 每日展示次数
     */
    fun getDailyShownCount() : Int {
        return (LocalStore.startupDailyShownCount.get() as Int?) ?: 0
    }

    /**
     * 上次展示时间
     */
    fun getLastShownTime() : Long {
        return (LocalStore.startupLastShownTime.get() as Long?) ?: 0L
    }

    /**
     * 选择一种可用的媒体
     */
    fun getAvailableMediaConfigs() : MutableList<StartupMediaConfigModel>? {
        // Reads the list from constantsResult directly rather than from the cached model, and
        // keeps only items whose count is below their threshold.
        val list = LocalStore.constantsResult.get()?.startupMedia?.list ?: return null
        return list
            .filter { isWithinDisplayLimit(it.id) }
            .toMutableList()
    }

    fun getStartupMediaModel2() : StartupMediaModel?{
        if (cachedMediaModel == null) {
            cachedMediaModel = LocalStore.constantsResult.get()?.startupMedia
        }
        return cachedMediaModel
    }

    fun pickRandomAd() : StartupAdHelperModel {
        if (!shouldShowMedia()) {
            // An empty string id with a null model means nothing is shown; hasPickableAd tests
            // that model for null.
            return StartupAdHelperModel("", null)
        }
        val configs = getAvailableMediaConfigs() ?: return StartupAdHelperModel("", null)

        var selected: StartupMediaConfigModel? = null
        var shouldPickRandomly = true
        // configs is already filtered, so the first draw normally passes. An entry that fails the
        // limit is removed, and another is drawn while entries remain.
        while (shouldPickRandomly && configs.isNotEmpty()) {
            val randomIndex = RandomUtils.nextInt(0, configs.size)
            val tempSelected = configs[randomIndex]
            selected = tempSelected
            if (!isWithinDisplayLimit(tempSelected.id)) {
                if (configs.isNotEmpty()) {
                    configs.removeAt(randomIndex)
                    continue
                }
                selected = null
            }
            shouldPickRandomly = false
        }
        // getCachedString gives "" when nothing was saved for the id, and null when no item was
        // selected.
        return StartupAdHelperModel(getCachedString(selected?.id), selected)
    }

    /**
     * 增加每日展示的次数
     */
    fun increaseDailyShownCount() {
        // The counter climbs from 1 to intervalTimes, then wraps to 0. With intervalTimes 2 it
        // runs 1, 2, 0, 1, and so on, so shouldShowMedia matches every third call. With
        // intervalTimes 0 it stays at 0 and matches every call.
        val currentCount = (getDailyShownCount() + 1).let { if (it > getIntervalTimes()) 0 else it }
        LocalStore.startupDailyShownCount.set(currentCount)
    }

    /**
     * 重置当前media下所有item的曝光次数
     */
    fun resetShownCounts() {
        // Only ids in the current model are reset; stored counts for items no longer listed stay
        // as they are.
        getStartupMediaModel2()?.list?.forEach { item ->
            LocalStore.startupMediaShownCount(item.id).set(0)
        }
    }

    fun recordShownTime() {
        LocalStore.startupLastShownTime.set(DateTimeUtils.currentTimeMillis())
    }

    fun hasPickableAd() : Boolean {
        return pickRandomAd().startupMediaModel != null
    }

    /**
     * 某个广告的展示次数是否超过阈值，如果没有超过则把展示次数自增
     */
    fun tryConsumeDisplay(adId: String?): Boolean {
        // Example with threshold 3: counts 0, 1 and 2 each pass and become 1, 2 and 3; at 3 the
        // check 3 + 1 > 3 refuses. An id missing from the model has threshold 0, so it always
        // returns false.
        if (adId == null) return false
        val currentCount = getShownCount(adId)
        val threshold = getDisplayThreshold(adId)

        if (currentCount + 1 > threshold) {
            return false
        }

        // 安全地增加计数
        val newCount = currentCount + 1
        LocalStore.startupMediaShownCount(adId).set(newCount)
        return true
    }

    fun isAdModelShowable(adModel: StartupAdHelperModel?): Boolean {
        // Consumes a display for the selected item's id. A null model or null id returns false and
        // leaves the counts untouched.
        return adModel?.startupMediaModel?.id?.let { tryConsumeDisplay(it) } ?: false
    }

    fun isWithinDisplayLimit(id: String?): Boolean {
        val currentCount = getShownCount(id)
        val threshold = getDisplayThreshold(id)
        return currentCount < threshold
    }

    fun saveMediaStringValue(id: String?, value: String?) {
        if (id != null && value != null) {
            LocalStore.startupMediaString(id).set(value)
        }
    }

    fun getCachedString(id: String?): String? {
        // A null id returns null; an id with nothing stored returns an empty string.
        return id?.let { LocalStore.startupMediaString(it).get() ?: "" }
    }

    // 判断当前时间跟上次记录时间是不是一天
    fun isNewDay(): Boolean = LocalDate(getLastShownTime()) != LocalDate()


    fun getDisplayThreshold(id: String?): Int {
        if (id == null) return 0
        val mediaList = getStartupMediaModel2()?.list ?: return 0
        val item = mediaList.firstOrNull { it.id == id } ?: return 0
        // A listed item without displayThreshold gets 10000. A null id, a missing model or an
        // unlisted id gets 0, which blocks that id.
        return item.displayThreshold ?: 10000
    }

}
