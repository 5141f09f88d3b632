/*
 * Shows the match-filter settings fetched from the server as a list, lets the user edit them and
 * posts them back. `loadFilterSettings` requests the settings for the current coordinate and
 * rebuilds the adapter rows. In order, these are an optional title and location row, a criteria
 * title, one row per Checkbox or Range filter, and a footer. Save in the title bar runs
 * `submitFilters`, which turns the rows and `locationModel` into form fields, stores the server's
 * answer, posts a sticky `MatchSettingChangeEvent` and finishes. EventBus handlers update the
 * location row, freeze the list during slider drags and reload after a purchase.
 */
package com.syvolio.live.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.model.ConstantsResult
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.router.PurchaseSuccessEvent
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKAlertLayout
import com.syvolio.live.match.adapter.FKMatchFilterAdapter
import com.syvolio.live.match.adapter.MatchUserAdapter
import com.syvolio.live.match.event.ChooseAreaResultEvent
import com.syvolio.live.match.event.MatchSettingChangeEvent
import com.syvolio.live.match.event.RangSliderTouchStartEvent
import com.syvolio.live.match.event.RangSliserTouchEndEvent
import com.syvolio.live.match.event.ShowVipPurchaseGuide
import com.syvolio.live.match.holder.LocationItemViewHolder
import com.syvolio.live.match.model.CheckBoxMatchFilterViewModel
import com.syvolio.live.match.model.LocationItemViewModel
import com.syvolio.live.match.model.MatchFilterModel
import com.syvolio.live.match.model.MatchSettingResult
import com.syvolio.live.match.model.RangeMatchFilterViewModel
import com.syvolio.live.match.model.TitleViewModel
import com.syvolio.live.match.model.VipGuideViewModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.vip.wrapper.VipPurchaseGuideType
import com.syvolio.live.vip.wrapper.VipPurchaseGuideWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_match_filter.*
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FKMatchFilterActivity : FKBaseActivity() {
    /**
     * Row index refreshed after an area choice; with the nearby flag unset, the search title sits
     * at 0 and the location row at 1.
     */
    private var regionPosition = 1
    private val adapter = FKMatchFilterAdapter()
    /**
     * Replaced on every load; `submitFilters` reads `filterRegion` and `useRecommend` from it even
     * when its row is not in the list.
     */
    private var locationModel = LocationItemViewModel()
    /**
     * Read once at construction and refreshed only by `PurchaseSuccessEvent`; `nonVip` depends on
     * it.
     */
    private var user: User? = LocalStore.currentUser.get()

    companion object {
        private var nearbyExtraKey = "IsNearby"
        // A null context does nothing; otherwise it opens with a bottom-to-top animation that
        // `setFinishTransition` in `onCreate` reverses on finish.
        fun start(context: Context?, isNearby: Boolean = false) {
            context?.run {
                val intent = Intent(this, FKMatchFilterActivity::class.java).apply {
                    putExtra(nearbyExtraKey, isNearby)
                }
                startActivity(intent)
                FKBaseActivity.setActivityTransition(this, R.anim.anim_activity_bottom_to_top, R.anim.anmi_stop)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishTransition(R.anim.anmi_stop, R.anim.anim_activity_top_to_bottom)

        setContentView(R.layout.activity_match_filter)

        // The first access here creates the lazy wrapper and ties it to this activity's lifecycle
        // before any dialog is shown.
        vipPurchaseWrapper.bindLifecycle(lifecycle)
        adapter.viewHolderConfig.childClickListeners.apply {
            put(R.id.clearView) {
                // Only a `VipGuideViewModel` click removes row 0 and stores false so the guide
                // preference is turned off.
                if (it is VipGuideViewModel) {
                    adapter.dataList.removeAt(0)
                    adapter.notifyItemRemoved(0)
                    LocalStore.filterVipGuidePreference.set(false)
                }
            }
            put(R.id.buyButton) {
                if (it is VipGuideViewModel) {
                    vipPurchaseWrapper.showVipPurchaseDialog(this@FKMatchFilterActivity, VipPurchaseGuideType.Filter)
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Rows are added asynchronously; until the request succeeds the adapter stays empty.
        loadFilterSettings()

        bindTitleBar()
    }

    private fun bindTitleBar() {
        matchFilterTitleLayout.apply {
            setLeftImageClickEvent { finish() }
            setSingleTitle(resources.getString(R.string.filter_setting))
            setLeftImageVisible(true)
            setRightText(resources.getString(R.string.save))
            setRightTextClickEvent {
                // The save is recorded before submitting, so it is counted even if the request
                // fails.
                LocalStore.recordFilterSave()
                submitFilters()
            }
        }
    }

    private fun loadFilterSettings() {
        // `doFinally` below dismisses this overlay on success, error or disposal.
        FKAlertLayout.attach(window).showLoading()

        val model = LocationUtils.currentCoordinate()

        val disposable: Disposable? = NetworkClient.run {
            matchService.getMatchSetting(model.latitude, model.longitude)
        }.observeOn(
            AndroidSchedulers.mainThread()
        ).compose(
            ResultDataHandler()
        ).doFinally(Action {
            FKAlertLayout.dismiss(window)
        })
            .subscribe(
                Consumer<MatchSettingResult> { result ->
                adapter.dataList.clear()
                locationModel = LocationItemViewModel(result, nonVip())
                // With the nearby flag set, neither the search title nor the location row is
                // added, and `submitFilters` then sends `locationModel` unchanged.
                if (!intent.getBooleanExtra(nearbyExtraKey, false)) {
                    adapter.addItem(TitleViewModel(resources.getString(R.string.filter_search)))
                    adapter.addItem(locationModel)
                }
                adapter.addItem(TitleViewModel(resources.getString(R.string.filter_criteria), nonVip()))
                // A null filter list yields no criteria rows; a type other than Checkbox or Range
                // adds nothing.
                result.filters?.forEach { model ->
                    when (model.type) {
                        MatchFilterModel.MatchFilterType.Checkbox -> {
                            adapter.addItem(CheckBoxMatchFilterViewModel(model))
                        }
                        MatchFilterModel.MatchFilterType.Range -> {
                            adapter.addItem(RangeMatchFilterViewModel(model))
                        }
                    }
                }
                adapter.addItem(FKFooterViewModel(false))
                // The whole list was rebuilt, so a full refresh is used instead of per-item
                // notifications.
                adapter.notifyDataSetChanged()
            }, Consumer<Throwable> { error ->
                    ResultErrorHandler.instance.handle(error, this)
            })
        disposable?.let { addDisposable(it) }
    }

    private fun nonVip(): Boolean {
        // A null user counts as VIP here: null gives false, a user with `vip` false gives true.
        return user?.let { !it.vip } ?: false
    }

    private fun submitFilters() {
        val formBuilder = FormBody.Builder()
        adapter.dataList.forEach {
            if (it is LocationItemViewModel) {
                if (!intent.getBooleanExtra(nearbyExtraKey, false)) {
                    // The index is used as a layout position; the row may be off screen, in which
                    // case the cast yields null.
                    val index = adapter.dataList.indexOf(it)
                    val holder = recyclerView?.findViewHolderForLayoutPosition(index) as? LocationItemViewHolder
                    // Without a bound holder the recommended area is used as well
                    if (holder?.isCurrentAreaSelected() ?: true) {
                        it.useRecommend = true
                        it.filterRegion = ""
                    }
                }

            }
            if (it is RangeMatchFilterViewModel) {
                // Keys get a `[]` suffix and repeat per value; a range keyed `k` with min 18 and
                // max 30 adds `k[]=18` then `k[]=30`.
                val itemKey = "${it.matchFilterModel.key}[]"
                formBuilder.add(itemKey, it.min.toString())
                formBuilder.add(itemKey, it.max.toString())
            }
            if (it is CheckBoxMatchFilterViewModel) {
                val itemKey = "${it.matchFilterModel.key}[]"
                // Each selected text becomes its own `k[]` entry; an empty selection sends no
                // field for that filter.
                it.selectedList.forEach { selectedText ->
                    formBuilder.add(itemKey, selectedText)
                }
            }
        }

        val model = LocationUtils.currentCoordinate()
                // Location fields follow the filter fields and come from `locationModel`, which
                // the loop above may have switched to the recommended area.
                formBuilder.add("filterRegion", locationModel.filterRegion)
                .add("latitude", model.latitude.toString())
                .add("longitude", model.longitude.toString())
                .add("useRecommend", locationModel.useRecommend.toString())

        val disposable: Disposable? = NetworkClient.matchService.updateMatchSetting(formBuilder.build()).observeOn(
                AndroidSchedulers.mainThread()
        ).compose(
                ResultDataHandler()
        ).subscribe(Consumer<MatchSettingResult> { result ->
            val constantsResult: ConstantsResult? = LocalStore.constantsResult.get()
            // The change flag is copied only onto an already stored constants result.
            constantsResult?.filterSettingChange = result.filterSettingChange
            LocalStore.constantsResult.set(constantsResult)
            // Sticky, so screens that register after this activity finishes still receive the new
            // settings.
            EventBus.getDefault().postSticky(MatchSettingChangeEvent(result))
            LocalStore.matchSettingPreference.set(result)
            // Cached match users are cleared before closing so later lists can reflect the new
            // filters.
            MatchUserAdapter.clearAll()
            finish()
        }, Consumer<Throwable> { error ->
                            ResultErrorHandler.instance.handle(error, this)
        })
        disposable?.let { addDisposable(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    @Suppress("unused")
    fun onEvent(event: ChooseAreaResultEvent) {
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event)
        val region = event.region
        // A null region gives an empty code, which the next line turns into `useRecommend` true.
        locationModel.filterRegion = region?.code ?: ""
        locationModel.selectedRegion = region?.name
        locationModel.useRecommend = locationModel.filterRegion.isEmpty()
        Log.i("locationItemViewModel", "==== ${locationModel.filterRegion.isEmpty()}")
        // Assumes the location row is at `regionPosition`; in nearby mode that index holds the
        // criteria title instead.
        adapter.notifyItemChanged(regionPosition)
    }

    override val sensorPosition: SensorPosition get() {
        return SensorPosition.MatchFilter
    }

    override fun onResume() {
        super.onResume()
        val sensorPosition = SensorPosition.MatchFilter
        // Sent on every resume, not only on first display.
        SensorsLogAppViewScreen.trackAppViewScreen(sensorPosition, sensorPosition.value)
    }

    /**
     * `lazy` defers creating the wrapper until first use and then reuses the same instance.
     */
    private val vipWrapperLazy = lazy {
        VipPurchaseGuideWrapper()
    }

    private val vipPurchaseWrapper: VipPurchaseGuideWrapper
        get() = vipWrapperLazy.value

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowVipPurchaseGuide) {
        // The guide type comes from the event, so a row can request a dialog other than the Filter
        // one used by `buyButton`.
        vipPurchaseWrapper.showVipPurchaseDialog(this, event.guideType)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: RangSliderTouchStartEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Freezing the list stops it from scrolling or relaying out while a range slider is being
        // dragged; the end event below unfreezes it.
        recyclerView.setLayoutFrozen(true)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: RangSliserTouchEndEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        recyclerView.setLayoutFrozen(false)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: PurchaseSuccessEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // The user is re-read first so the reload builds rows with the updated VIP state.
        user = LocalStore.currentUser.get()
        loadFilterSettings()
    }
}
