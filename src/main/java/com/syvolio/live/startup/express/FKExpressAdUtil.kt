/*
 * Helpers for express ads. One builds the TTVf SDK's native loader for an activity. Others record
 * and check per-placement show times in local storage to throttle ads. The last detects when list
 * positions become more than half visible in a RecyclerView.
 */
package com.syvolio.live.startup.express

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.startup.model.FKExpressAdLocalModel

fun Activity.createTTVfNative(): TTVfNative {
    // The SDK is initialised with this config on each call, before the loader is created for this
    // activity.
    val ttvfSDK = TTVfSdk.init(
        this,
        TTVfConfig.Builder()
            .appId("YOUR_CSJ_APP_ID")
            .useTextureView(true)
            .appName("示例应用")
            .titleBarTheme(0)
            .debug(true)
            .directDownloadNetworkType(4, 3, 5)
            .needClearTaskReset()
            .build()
    )

    return ttvfSDK.createVfNative(this)
}

fun updateShowTime(type: FKExpressAdType) {
    // When nothing is stored, a default model is stamped and saved.
    val localModel = LocalStore.expressAdLocalModelItem.get() ?: FKExpressAdLocalModel()
    val showTime = System.currentTimeMillis()
    when (type) {
        FKExpressAdType.Feed -> {
            localModel.feedTime = showTime
        }
        FKExpressAdType.PostStream -> {
            localModel.postStreamTime = showTime
        }
        FKExpressAdType.Banner -> {
            localModel.bannerTime = showTime
        }
        else -> {
        }
    }
    // Other placements leave all fields untouched but still write the model back.
    LocalStore.expressAdLocalModelItem.set(localModel)
}

fun isShowTimeExpired(type: FKExpressAdType): Boolean {
    // If nothing is stored yet, the show time counts as not expired.
    val localModel = LocalStore.expressAdLocalModelItem.get() ?: return false
    val now = System.currentTimeMillis()
    val showTime = when (type) {
        FKExpressAdType.Feed -> localModel.feedTime
        FKExpressAdType.PostStream -> localModel.postStreamTime
        FKExpressAdType.Banner -> localModel.bannerTime
        else -> 0L
    }

    // The comparison is strictly greater. With an interval of 60000 and a show time of 1000000, a
    // current time of 1060000 gives 60000, which is not expired, while 1070000 is expired.
    // Placements without a field compare against 0.
    return (now - showTime > DataTesterManager.getExpressAdShowInterval())
}

/**
 * 跟踪位置是否曝光
 * @param positionMap 位置与key的map
 * @param show 当某个位置的>50%出现在视图的范围内上，执行的逻辑, 参数：曝光的positionMap中的key
 */
fun RecyclerView.tracePositionShow(positionMap: Map<String, Int>, show: (String) -> Unit) {
    val firstVisibleItemIndex = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
    val lastVisibleItemIndex = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()

    // Only a LinearLayoutManager is tracked; any other layout returns without calling show.
    if (firstVisibleItemIndex == null || lastVisibleItemIndex == null) return

    val adPositionSet = mutableSetOf<String>()
    adPositionSet.addAll(positionMap.keys)

    for (i in firstVisibleItemIndex..lastVisibleItemIndex) {
        for (key in adPositionSet) {
            val adPosition = positionMap[key] ?: continue

            if (i == adPosition) {
                // The child index is taken as the offset from the first visible position.
                val childView = layoutManager?.getChildAt(i - firstVisibleItemIndex)

                //获取item在屏幕上的范围
                val rect = Rect()
                childView?.getLocalVisibleRect(rect)
                val visibleHeight = rect.bottom - rect.top

                // A 300 px child fires with 151 px visible but not with 150 px. Show fires again
                // on every call while this holds.
                if (childView != null && visibleHeight > childView.height / 2) {
                    show(key)
                }
            }
        }
    }
}
