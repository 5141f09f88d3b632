/*
 * Bottom sheet where the host picks one viewer from a paged list of connect requests and then
 * accepts, views the profile of, or toggles receiving of requests. onViewCreated registers for
 * EventBus, attaches the pager adapter, binds the buttons and loads the viewers of the live show
 * whose id newInstance stored in the arguments. The loaded result fills the pages, the switch
 * label and the connect button state. Picking a user arrives as a LiveConnectUserPickerEvent,
 * which stores requestModel, checks only that user and reveals the menu; the accept and profile
 * actions then read the stored requestModel.
 */
package com.syvolio.live.liveshow.view.remoteconnect

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.syvolio.live.R
import com.syvolio.live.base.eventbus.EventBusHelper
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.setDimAmount
import com.syvolio.live.base.fragment.BaseBottomSheetDialogFragment
import com.syvolio.live.base.network.DisposedErrorHandler
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.SensorsLogMatch
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.liveshow.adapter.FKLiveConnectUserPageViewModel
import com.syvolio.live.liveshow.adapter.FKLiveConnectUserViewPagerAdapter
import com.syvolio.live.liveshow.adapter.FKLiveRequestViewModel
import com.syvolio.live.liveshow.adapter.LiveConnectUserPickerEvent
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.constants.FKLiveType
import com.syvolio.live.liveshow.entity.FKLiveUtil
import com.syvolio.live.liveshow.model.LiveConnectAcceptResult
import com.syvolio.live.liveshow.model.LiveRequestModel
import com.syvolio.live.liveshow.model.LiveShowViewerResult
import com.syvolio.live.liveshow.view.miniprofile.ShowLiveMiniProfileViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_live_connect_user_picker.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 连麦请求选人页面
 */

class FKLiveConnectUserPickerFragment: BaseBottomSheetDialogFragment() {
    /**
     * Read lazily from the argument written by newInstance; null if the fragment was built without
     * it.
     */
    private val liveShowId: String? by lazy {
        arguments?.getString("LIVE_SHOW_ID")
    }
    /**
     * Set only through updateSwitchButton, from the loaded closeReceiveRequest flag or after a
     * successful toggle; showToggleDialog reads it to choose both the message and the value it
     * sends.
     */
    private var linking = false

    /**
     * Set only in onEvent, so until a user is picked acceptConnect sends null ids and
     * showMiniProfile posts nothing.
     */
    private var requestModel: LiveRequestModel? = null
    /**
     * Makes the menu reveal and its animation happen once per fragment instance.
     */
    var menuShown = false

    private fun bindClickEvents() {
        connectSwitchButton.onSingleClick {
            showToggleDialog()
        }

        visitProfileButton.onSingleClick {
            showMiniProfile()
        }

        connectUserButton.onSingleClick {
            acceptConnect()
        }
    }

    private fun showToggleDialog() {
        // The request sends !linking and, on success, the same negation is applied locally; for
        // example, with linking false the server gets true and linking becomes true.
        AlertDialogExtension.createBuilder(this@FKLiveConnectUserPickerFragment.context)
                .setMessage(if (linking) R.string.open_link_action else R.string.stop_link_action)
                .setPositiveButton(R.string.confirm, { dialogInterface, i ->
                    val disposable = NetworkClient.liveShowService.closeReceiveRequest(liveShowId, !linking)
                            .compose(ResultDataHandler<Boolean?>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe ({ updateSwitchButton(!linking) }, DisposedErrorHandler(requestDisposableCallback = this))
                    // Every request in this class is handed to addDisposable in the same way.
                    disposable?.let { addDisposable(it) }
                })
                .setNegativeButton(R.string.cancel, null)
                .createShow()
    }

    private fun showConnectMenu() {
        if (menuShown) return
        menuShown = true

        connectMenuAndStatusLayout.visibility = View.VISIBLE

        bottomMenuLayout.visibility = View.VISIBLE
        // Both heights are captured once, so each frame subtracts from the original height rather
        // than from the already shrunk one.
        val pagerIndicatorHeight = pagerIndicatorLayout.layoutParams.height
        val menuHeight = connectMenuAndStatusLayout.layoutParams.height
        // Animates from 0 up to menuHeight over 300 ms; with an indicator of 200 and a menu of 120
        // the indicator ends at 80.
        val animator = ValueAnimator.ofInt(menuHeight)
        animator.duration = 300
        animator.addUpdateListener {
            // Falls back to 0, leaving the original height, if the value is not an Int.
            val innerMenuHeight = it.animatedValue as? Int ?: 0
            pagerIndicatorLayout.layoutParams.height = pagerIndicatorHeight - innerMenuHeight
            pagerIndicatorLayout.requestLayout()
        }
        animator.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_connect_user_picker, container, false)
    }

    /**
     * Delivered on the main thread while registered, that is, between onViewCreated and
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveConnectUserPickerEvent) {
        requestModel = event.requestViewModel.requestModel

        // Gathers users from every page; pages of another type, such as the empty item, are
        // skipped by the type check.
        val viewModels = ArrayList<FKLiveRequestViewModel>()
        connectUserAdapter.pages.forEach {
            if (it is FKLiveConnectUserPageViewModel) {
                viewModels.addAll(it.connectUsers)
            }
        }

        viewModels.forEach {
            // Clears every other check, so exactly the items equal to the event's view model end
            // up checked.
            it.isChecked = event.requestViewModel == it
        }

        connectUserAdapter.notifyDataSetChanged()
        // Only the first pick reveals the menu; later picks just move the check.
        showConnectMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setDimAmount(0f)
        EventBusHelper.toggleRegister(this)
        // The adapter must be attached before loadViewerInfo fills it.
        setupViewPager()
        bindClickEvents()
        loadViewerInfo()
    }

    /**
     * While a connection is pending the action buttons are hidden and only the linking status text
     * shows.
     */
    private fun showConnecting() {
        connectMenuAndStatusLayout.visibility = View.VISIBLE
        bottomMenuLayout.visibility = View.GONE
        connectStatusView.visibility = View.VISIBLE
        connectStatusView.text = getString(R.string.linking)
    }

    fun showConnectTimeout() {
        // Skipped unless resumed, so a caller outside the fragment cannot touch views while it is
        // paused or gone.
        if (!isResumed) return

        connectMenuAndStatusLayout.visibility = View.VISIBLE
        bottomMenuLayout.visibility = View.VISIBLE

        connectStatusView.visibility = View.GONE
        FKToastView.showBottomShortToast(context, R.string.liveshow_connect_timeout)
    }

    private fun acceptConnect() {
        // Uses the user stored by onEvent; on success the status switches to connecting and
        // FKLiveConnectAcceptEvent carries the server result and that user.
        val disposable = NetworkClient.liveShowService.acceptConnectRequest(liveShowId, requestModel?.id, requestModel?.user?.userId())
                .compose(ResultDataHandler<LiveConnectAcceptResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    showConnecting()
                    EventBus.getDefault().post(FKLiveConnectAcceptEvent(it, requestModel?.user))
                }, DisposedErrorHandler(requestDisposableCallback = this))
        disposable?.let { addDisposable(it) }
    }

    private fun loadViewerInfo() {
        val disposable = NetworkClient.liveShowService.getLiveShowViewers(liveShowId)
                .compose(ResultDataHandler<LiveShowViewerResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    populateConnectUsers(it)
                    // The connect button state depends on the server's maxConnectCount compared
                    // with the users already connected.
                    updateConnectButton(it.maxConnectCount)
                }, DisposedErrorHandler(requestDisposableCallback = this))
        disposable?.let { addDisposable(it) }
    }

    private fun setupViewPager() {
        connectUserPickerViewPager2.adapter = connectUserAdapter

        connectUserPickerViewPager2.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the indicator on the same page as the pager.
                connectUserPagerIndicator.currentPager = position
            }
        })
    }

    private fun showMiniProfile() {
        requestModel?.user?.let {
            // Asks for the mini profile through EventBus, tagged with the Connection position.
            EventBus.getDefault().post(ShowLiveMiniProfileViewModel(it.userId(), false, false, SensorsLogMatch.AlohaGetPosition.Connection))
        }
    }

    /**
     * Created on first use, which is in setupViewPager.
     */
    private val connectUserAdapter: FKLiveConnectUserViewPagerAdapter by lazy {
        FKLiveConnectUserViewPagerAdapter()
    }

    private fun populateConnectUsers(result: LiveShowViewerResult) {
        val userList = result.list
        if (userList.size > 0) {
            connectUserCountView.text = getString(R.string.wait_count_for_viewer, result.waitingToConnectCount)

            // Every page of the pager holds up to 8 users
            var pageUsers: MutableList<FKLiveRequestViewModel>? = null
            userList.forEachIndexed { index, liveRequestModel ->
                if (index % 8 == 0) {
                    val users = ArrayList<FKLiveRequestViewModel>()
                    // pageUsers points at the list already handed to the adapter, so the following
                    // adds fill that page in place.
                    pageUsers = users
                    connectUserAdapter.add(FKLiveConnectUserPageViewModel(users))
                }
                // Null entries still use up an index, so a page can hold fewer than 8 users.
                liveRequestModel?.let {
                    pageUsers?.add(FKLiveRequestViewModel(it))
                }
            }

            connectUserAdapter.notifyDataSetChanged()

            // The indicator count follows every page in the adapter, not only the ones just added.
            connectUserPagerIndicator.pagerCount = connectUserAdapter.pages.size
        } else {
            // With no users the count text is hidden and a single empty item is shown; the
            // indicator count is left unchanged.
            connectUserCountView.visibility = View.GONE

            connectUserAdapter.addItem(FKEmptyViewModel(
                    R.mipmap.icon_connect_live_user_empty,
                    R.string.no_one_link
            ))
            connectUserAdapter.notifyDataSetChanged()
        }

        // A missing flag is treated as false.
        updateSwitchButton(result.closeReceiveRequest ?: false)
    }

    private fun updateSwitchButton(isLinking: Boolean) {
        linking = isLinking
        connectSwitchButton.text = getString(if (isLinking) R.string.stop_link_action else R.string.open_link_action)
    }

    /**
     * A null maxCount leaves the button as it is.
     */
    private fun updateConnectButton(maxCount: Int?) {
        maxCount?.let {
            // Disabled only in Connection mode with a non-empty connected list at or above the
            // maximum; with a maximum of 2, two connected users disable it and one keeps it
            // enabled.
            if (FKLiveConstantsData.fkLiveType == FKLiveType.Connection &&
                    FKLiveUtil.getConnectedUserIds()?.isEmpty() == false && (FKLiveUtil.getConnectedUserIds()?.size ?: 0) >= it) {
                connectUserButton.run {
                    setBackgroundResource(R.drawable.shape_start_connect_button_disable_bg)
                    setTextColor(-5658199)
                    text = context.getString(R.string.max_connect)
                    isEnabled = false
                }
            } else {
                connectUserButton.run {
                    setBackgroundResource(R.drawable.shape_start_connect_button)
                    setTextColor(-1)
                    text = context.getString(R.string.link)
                    isEnabled = true
                }
            }
        }
    }

    override fun onDestroyView() {
        // Mirrors the registration in onViewCreated, done before the view is torn down.
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    fun showDialog(manager: FragmentManager) {
        // Shows the sheet under the class's simple name as its tag.
        show(manager, FKLiveConnectUserPickerFragment::class.java.simpleName)
    }

    companion object {
        /**
         * Stores the id under the key that liveShowId reads lazily later.
         */
        fun newInstance(liveShowId: String?): FKLiveConnectUserPickerFragment {
            val fragment = FKLiveConnectUserPickerFragment()
            val bundle = Bundle()
            bundle.putString("LIVE_SHOW_ID", liveShowId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
