package com.syvolio.live.match.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.CoordinateModel
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.match.adapter.FKNearByAdapter
import com.syvolio.live.match.event.OpenNearbyUserProfileEvent
import com.syvolio.live.match.model.NearbyHideUserViewModel
import com.syvolio.live.match.model.NearbyLocationFailedViewModel
import com.syvolio.live.match.model.NearbyNoBodyViewModel
import com.syvolio.live.match.model.NearbyResult
import com.syvolio.live.match.model.NearbySameCityRecommendViewModel
import com.syvolio.live.match.model.NearbyUserModel
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.vip.wrapper.VipPurchaseGuideType
import com.syvolio.live.vip.wrapper.VipPurchaseGuideWrapper
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The nearby page of the Match tab: a three-column grid of the users near the device's last
 * located position, paged by cursor. Without a location it shows the location-failed row, which
 * asks for the permission. Users the server marks hide show blurred to members without VIP.
 */
class FKNearByFragment : FKBaseListFragment<Any>() {

    companion object {
        const val PAGE_COUNT = 24
        const val PROFILE_SOURCE = "nearby"
        private const val REQUEST_LOCATION_PERMISSION = 3101

        /** A list stays this long after the page was hidden before showing it again reloads it. */
        private const val STALE_MILLIS = 5 * 60 * 1000L

        /**
         * The rows of a page of nearby users: hidden users become blurred rows unless the current
         * user is VIP.
         */
        fun toRows(users: List<NearbyUserModel>): List<Any> {
            val notVip = VipPurchaseGuideWrapper.isNotVip()
            return users.map {
                if (it.hide && notVip) NearbyHideUserViewModel(it.avatarImage, it.distance) else it
            }
        }

        /**
         * Opens the profile of a nearby user: a hidden one needs VIP; the profile comes from
         * /nearby/user.
         */
        fun openUserProfile(context: Context?, callback: RequestDisposableCallback?, model: NearbyUserModel) {
            context ?: return
            if ((model.hide && VipPurchaseGuideWrapper.isNotVip()) || model.id.isEmpty()) {
                VipPurchaseGuideWrapper().showVipPurchaseDialog(context, VipPurchaseGuideType.Nearby)
                return
            }
            NetworkClient.matchService.getNearbyUser(model.id, PROFILE_SOURCE).handle(callback, { result ->
                UserProfileActivity.start(
                    context, result.user,
                    ProfileSensorContext(null, null, false, SensorPosition.Nearby, SensorPosition.Nearby, null)
                )
            })
        }
    }

    private val nearByAdapter: FKNearByAdapter by lazy {
        FKNearByAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                when (it) {
                    is NearbyUserModel -> openUserProfile(context, this@FKNearByFragment, it)
                    is NearbyHideUserViewModel -> context?.let {
                        VipPurchaseGuideWrapper().showVipPurchaseDialog(it, VipPurchaseGuideType.Nearby)
                    }
                    is NearbyLocationFailedViewModel -> requestLocationPermission()
                }
            }
        }
    }

    override val adapter: FKBaseRecyclerViewAdapter
        get() = nearByAdapter

    override val sensorPosition: SensorPosition
        get() = if (VipPurchaseGuideWrapper.isNotVip()) SensorPosition.NotVipNearby else SensorPosition.Nearby

    private var hiddenTime = 0L

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, nearByAdapter.getSpanCount()).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = nearByAdapter.getSpanSize(position)
            }
        }
        // 1dp at both edges and between the columns, as the holders size their cells.
        recyclerView.addItemDecoration(MutableColumnDecoration(nearByAdapter, context.dpToPx(1)))
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Without a location the list is just the location-failed row (requestList then asks for
     * nothing); with one the first page loads again.
     */
    override fun refresh() {
        LocationUtils.requestLocation(context)
        if (!hasLocation()) {
            nearByAdapter.setData(listOf(NearbyLocationFailedViewModel()))
            nearByAdapter.notifyDataSetChanged()
        }
        super.refresh()
    }

    override fun requestList(cursorId: String?): Observable<Result<ListResult<Any>>>? {
        if (!hasLocation()) return null
        val coordinate = LocationUtils.currentCoordinate()
        return NetworkClient.matchService.nearby(coordinate.latitude, coordinate.longitude, PAGE_COUNT, cursorId)
            .map { result ->
                Result(
                    data = result.data?.let { toListResult(cursorId, it) },
                    success = result.success,
                    status = result.status,
                    message = result.message,
                    style = result.style,
                    jumpUrl = result.jumpUrl,
                    testList = result.testList
                )
            }
    }

    /**
     * A page's rows; an empty first page is the "nobody nearby" row, followed by the server's
     * recommended users when it sent any.
     */
    private fun toListResult(cursorId: String?, result: NearbyResult): ListResult<Any> {
        val users = result.list.orEmpty()
        if (cursorId == null && users.isEmpty()) {
            val rows = mutableListOf<Any>(NearbyNoBodyViewModel(getString(R.string.nearby_no_body)))
            val recommend = result.recommendList.orEmpty()
            if (recommend.isNotEmpty()) {
                rows.add(NearbySameCityRecommendViewModel(listOf(recommend)))
            }
            return ListResult(rows, null)
        }
        return ListResult(toRows(users), result.nextCursorId)
    }

    private fun hasLocation(): Boolean = LocationUtils.currentCoordinate() != CoordinateModel()

    private fun requestLocationPermission() {
        val context = context ?: return
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        if (granted) {
            refresh()
        } else {
            @Suppress("DEPRECATION")
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSION
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            refresh()
        }
    }

    /** A user picked in the same-city recommendations (see FKNearbySameCityRecommendViewHolder). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenNearbyUserProfileEvent) {
        if (!isResumed || isHidden) return
        openUserProfile(context, this, event.model)
    }

    /** The container left the nearby page (or was hidden while on it). */
    fun onPageHidden() {
        hiddenTime = System.currentTimeMillis()
        view?.findViewById<SwipeRefreshLayout>(R.id.baseListRefreshLayout)?.isRefreshing = false
    }

    /** The container came back into view while on the nearby page: locate again. */
    fun onParentShown() {
        LocationUtils.requestLocation(context)
    }

    /**
     * Reloads the list when it shows no users (no location before, or nobody) or it was hidden
     * for a while.
     */
    fun refreshOnShown() {
        if (view == null) return
        val stale = hiddenTime > 0 && System.currentTimeMillis() - hiddenTime > STALE_MILLIS
        val noUsers = nearByAdapter.dataList.none { it is NearbyUserModel || it is NearbyHideUserViewModel }
        if (stale || noUsers) {
            refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showEmptyPrompt(false)
    }
}
