/*
 * Bottom sheet that shows a gift list in pages of eight, lets the viewer pick one gift and posts
 * it for sending. populatePages splits the FKLiveGiftListModel from the arguments into page view
 * models and opens on the page of the preselected gift. Item taps arrive as
 * FKLiveGiftPickerItemClickEvent through EventBus and go to selectGiftById, which rewrites every
 * item's isSelected flag and redraws. Settling on a new page selects that page's first gift, with
 * currentPage and appliedPage suppressing repeats. The send button posts FKLiveSendGiftEvent and
 * dismisses, and tearing down the view posts a sticky dismiss event.
 */
package com.syvolio.live.liveshow.view.giftpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.syvolio.live.R
import com.syvolio.live.base.eventbus.EventBusHelper
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.extension.setDimAmount
import com.syvolio.live.base.fragment.BaseBottomSheetDialogFragment
import com.syvolio.live.base.network.model.ConstantsResult
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorsLogPurchase
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.web.WebStyleEnum
import com.syvolio.live.base.web.WebStyleViewModel
import kotlinx.android.synthetic.main.fragment_live_gift_picker.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FKLiveGiftPickerFragment : BaseBottomSheetDialogFragment() {

    private val pageAdapter = FKLiveGiftPickerPageAdapter()

    /**
     * Read lazily from the arguments that show() fills; its selectGift is overwritten by
     * selectGiftById.
     */
    private val giftListModel: FKLiveGiftListModel? by lazy {
        arguments?.getModel(FKLiveGiftListModel::class.java)
    }

    /**
     * Last page reported by onPageSelected; appliedPage is the page whose first gift was last
     * auto-selected, and equality of the two means nothing to do.
     */
    private var currentPage = 0

    private var appliedPage = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_gift_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setDimAmount(0f)
        // Pairs with the unregister in onDestroyView so item-click events reach onEvent only while
        // the view exists.
        EventBusHelper.toggleRegister(this)
        populatePages()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()

        refreshBalance()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)

        // Sticky, so a subscriber that registers after the dismiss still receives it.
        EventBus.getDefault().postSticky(FKLiveGiftPickerDismissEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FKLiveGiftPickerItemClickEvent) {
        selectGiftById(event.itemId)
    }

    private fun populatePages() {
        sendGiftButton.setTextSize(12f)
        giftPickerViewPager.adapter = pageAdapter

        refreshBalance()

        giftListModel?.allGiftList?.let {
            var currentPageGift: ArrayList<FKLiveGiftPickerItemViewModel>? = null
            var currentSelected: Boolean

            // A new page list starts at every multiple of 8 and stays referenced by its page view
            // model, so later adds land in that page: 10 gifts give indices 0–7 on page 0 and 8–9
            // on page 1.
            it.forEachIndexed { index, model ->
                // Eight gifts per page
                if (index % 8 == 0) {
                    currentPageGift = ArrayList()
                    pageAdapter.addItem(FKLiveGiftPickerPageViewModel(currentPageGift!!))
                }

                // The first gift is selected when no selectGift was given, otherwise each gift
                // whose itemId matches it.
                currentSelected = index == 0 && giftListModel?.selectGift == null

                if (!currentSelected) {
                    currentSelected = model.itemId == giftListModel?.selectGift?.itemId
                }

                currentPageGift?.add(FKLiveGiftPickerItemViewModel(model, currentSelected))
            }
        }

        pageAdapter.notifyDataSetChanged()

        giftPickerIndicatorLayout.pagerCount = pageAdapter.itemCount

        // Page of the preselected gift by its index: index 13 gives 13 / 8 = 1. A gift not found
        // gives indexOf -1, and -1 / 8 truncates to 0.
        currentPage = (giftListModel?.selectGift?.let {giftListModel?.allGiftList?.indexOf(it) } ?: 0) / 8

        giftPickerIndicatorLayout.currentPager = currentPage
        // Anti repeated applied.
        appliedPage = currentPage
        giftPickerViewPager.setCurrentItem(currentPage, false)

    }

    private fun refreshBalance() {
        balanceTextView.text = LocalStore.balance.toString()
    }

    private fun selectGiftById(itemId: String?) {
        itemId?.let {
            // Single selection: every item is reset, so an itemId matching nothing clears all
            // flags while selectGift keeps its old value.
            pageAdapter.dataList.filterIsInstance<FKLiveGiftPickerPageViewModel>().forEach {
                it.onePageGiftList.forEach {
                    it.isSelected = it.gift.itemId == itemId
                    if (it.isSelected) {
                        giftListModel?.selectGift = it.gift
                    }
                }
            }

            pageAdapter.notifyDataSetChanged()
        }
    }

    private fun bindListeners() {
        giftPickerViewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Runs once a swipe settles; onPageSelected has already set currentPage by then.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Anti repeat select.
                    if (appliedPage == currentPage) return

                    appliedPage = currentPage

                    // Select the first gift in this page
                    (pageAdapter.dataList[currentPage] as? FKLiveGiftPickerPageViewModel)?.onePageGiftList?.first()?.gift?.itemId?.let {
                        selectGiftById(it)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                giftPickerIndicatorLayout.currentPager = position
                currentPage = position
            }
        })

        purchaseLayout.onSingleClick {
            SensorsLogPurchase.rechargeClick("直播间礼物墙")

            (LocalStore.constantsResult.get() as ConstantsResult?)?.urlModel?.urlPurchasePay?.let {
                UrlRouter.openUrl(context, it, WebStyleViewModel(
                        WebStyleEnum.BottomToTopStyle
                ))
            }
        }

        sendGiftButton.onSingleClick {
            // Sending reads the isSelected flags, not selectGift; with none selected nothing is
            // posted but the sheet still closes.
            val selectGift = pageAdapter.dataList.filterIsInstance<FKLiveGiftPickerPageViewModel>()
                    .flatMap { it.onePageGiftList }
                    .firstOrNull { it.isSelected }

            selectGift?.gift?.let {
                EventBus.getDefault().post(FKLiveSendGiftEvent(it))
            }

            dismiss()
        }
    }

    companion object {
        /**
         * A null manager shows nothing; the model travels in the arguments bundle and is read back
         * by giftListModel.
         */
        fun show(fragmentManager: FragmentManager?, giftListModel: FKLiveGiftListModel) {
            fragmentManager?.let { manager ->
                FKLiveGiftPickerFragment().let {
                    val bundle = Bundle()
                    bundle.putModel(giftListModel)
                    it.arguments = bundle
                    it.show(manager, FKLiveGiftPickerFragment::class.java.simpleName)
                }
            }
        }
    }
}
