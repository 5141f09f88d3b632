/*
 * Lists the visitors a page at a time by cursor. The server's visitorEnable flag decides whether a
 * tap opens a profile or offers VIP. loadPage fetches a page, and onPageLoaded rebuilds the
 * adapter's list from it and stores nextCursorId, which the scroll listener uses to ask for the
 * next page. The loading flag and nextCursorId are the state shared by the scroll listener,
 * pull-to-refresh and the network callbacks. A PurchaseSuccessEvent reloads from the first page.
 */
package com.syvolio.live.visitors.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.router.PurchaseSuccessEvent
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogVisitors
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.visitors.adapter.VisitorsAdapter
import com.syvolio.live.visitors.model.RenewViewModel
import com.syvolio.live.visitors.model.VisitorListResult
import com.syvolio.live.visitors.model.VisitorsViewModel
import com.syvolio.live.vip.wrapper.VipPurchaseGuideType
import com.syvolio.live.vip.wrapper.VipPurchaseGuideWrapper
import kotlinx.android.synthetic.main.activity_visitors.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The signed-in user's visitors, newest visit first, a page at a time. A user who may see them (a
 * VIP) gets a row to renew the VIP above the list and opens a visitor's profile with a tap; for
 * anyone else the visitors are blurred and a tap, like the button below the list, offers VIP. A
 * purchase reloads the list.
 */
class VisitorsActivity : FKBaseActivity() {

    companion object {
        private const val EXTRA_SOURCE = "source"

        // source names where the screen was opened from, for analytics
        fun start(context: Context?, source: String?) {
            context ?: return
            val intent = Intent(context, VisitorsActivity::class.java).putExtra(EXTRA_SOURCE, source)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.MyVisitors

    private val adapter = VisitorsAdapter()
    private val vipPurchaseWrapper = VipPurchaseGuideWrapper()
    /**
     * Holds the cursor for the next page. It becomes null once the server sends none or an empty
     * one, which stops paging.
     */
    private var nextCursorId: String? = null
    /**
     * Taken from the latest loaded page. It shows or hides the purchase area and is reported with
     * the purchase events.
     */
    private var visitorEnable = false
    private var loading = false

    /**
     * Runs when the list reaches its end. With no next cursor there is nothing to fetch, so only
     * the listener's loading state is cleared.
     */
    private val loadMoreListener = FKLoadMoreListener {
        val cursor = nextCursorId
        if (cursor == null) {
            loadMoreDone()
        } else {
            loadPage(cursor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors)

        visitorsTitleBarLayout.setSingleTitle(getString(R.string.my_visitors))
        visitorsTitleBarLayout.setLeftImageClickEvent {
            finish()
        }

        // Renew rows always offer VIP, while visitor rows decide by their own visitorEnable.
        adapter.viewHolderConfig.setOnItemClickListener { item ->
            when (item) {
                is VisitorsViewModel -> onVisitorClick(item)
                is RenewViewModel -> showVipPurchaseGuide()
            }
        }
        visitorsRecyclerView.layoutManager = LinearLayoutManager(this)
        visitorsRecyclerView.adapter = adapter
        visitorsRecyclerView.addOnScrollListener(loadMoreListener)
        visitorsRefreshLayout.setOnRefreshListener {
            loadPage(null)
        }
        purchaseVisitorsButton.onSingleClick {
            SensorsLogVisitors.trackPurchaseVisitorClick(visitorEnable, getString(R.string.visitors_purchase_type))
            showVipPurchaseGuide()
        }

        loadPage(null)
    }

    private fun onVisitorClick(item: VisitorsViewModel) {
        val user = item.visitorModel.user ?: return
        SensorsLogVisitors.trackClickMyVisitorItem(item.visitorModel.visitMeOften == true, user.userId())
        // This flag was copied into the row when its page loaded.
        if (item.visitorEnable) {
            UserProfileActivity.start(
                this,
                user,
                ProfileSensorContext(null, null, false, SensorPosition.MyVisitors, SensorPosition.MyVisitors, null)
            )
        } else {
            showVipPurchaseGuide()
        }
    }

    private fun showVipPurchaseGuide() {
        SensorsLogVisitors.trackPurchaseVisitorPopup(visitorEnable, intent.getStringExtra(EXTRA_SOURCE))
        vipPurchaseWrapper.showVipPurchaseDialog(this, VipPurchaseGuideType.Nearby)
    }

    // A null cursor loads the first page, whose items replace the list's.
    private fun loadPage(cursor: String?) {
        // A load-more is dropped while another request runs, but a refresh (null cursor) always
        // goes through.
        if (loading && cursor != null) return
        loading = true
        // Both outcomes stop the refresh spinner and clear the listener's loading state. On
        // failure the list stays as it was.
        NetworkClient.userService.getVisitorList(cursor).handle(this, { result: VisitorListResult ->
            loading = false
            visitorsRefreshLayout.isRefreshing = false
            onPageLoaded(cursor, result)
            loadMoreDone()
        }, {
            loading = false
            visitorsRefreshLayout.isRefreshing = false
            loadMoreDone()
            false
        })
    }

    private fun loadMoreDone() {
        loadMoreListener.setLoading(false)
    }

    private fun onPageLoaded(cursor: String?, result: VisitorListResult) {
        visitorEnable = result.visitorEnable
        // An empty cursor is treated like none. Example: a first page of 20 visitors with
        // nextCursorId "abc" gives a renew row (if vipValidDate is set), 20 visitor rows and a
        // spinner footer. Reaching the end then loads "abc".
        nextCursorId = result.nextCursorId?.takeIf { it.isNotEmpty() }
        val data = adapter.dataList
        if (cursor == null) {
            data.clear()
            // The renew row is built only on a first page that has a vipValidDate.
            result.vipValidDate?.let { data.add(RenewViewModel(it)) }
        } else {
            // The old footer is removed before the new visitors are appended, and a new footer is
            // added below them.
            adapter.removeFooter()
        }
        result.list.orEmpty().forEach { data.add(VisitorsViewModel(it, visitorEnable)) }
        // Counts visitors across all loaded pages, so the empty row shows only when there are none
        // at all.
        val visitorCount = data.count { it is VisitorsViewModel }
        if (visitorCount == 0) {
            data.add(FKEmptyViewModel(emptyTextRes = R.string.visitors_empty))
        } else {
            // A spinner while more pages may come, the "no more" row after the last one.
            data.add(FKFooterViewModel(nextCursorId != null))
        }
        adapter.notifyDataSetChanged()
        // The purchase area below the list shows only for users who may not see their visitors.
        visitorsPurchaseContainerLayout.visibility = if (visitorEnable) View.GONE else View.VISIBLE
        if (cursor == null) {
            // Reported once per first page, refreshes included.
            SensorsLogVisitors.trackMyVisitorListView(visitorCount)
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PurchaseSuccessEvent) {
        // The stored user was refreshed; the server now answers with the new VIP state.
        loadPage(null)
    }
}
