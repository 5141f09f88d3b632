/*
 * A VIP purchase sheet that pairs an auto-advancing guide carousel with a horizontal list of price
 * options, payment-method radio buttons, a clickable agreement text and close and purchase
 * buttons. Construction inflates the layout and wires the listeners, after which the host calls
 * bindVipOptions and setGuideType, the latter filling the carousel and starting a CountDownTimer
 * that advances it every few seconds. Touching the carousel stops the timer and releasing it
 * starts it again. Picking a price keeps one selected model in the price adapter, pushes its
 * annual flag into the carousel items and locks the payment method for subscriptions. Close and
 * purchase clicks go to the VipPurchaseClickListener.
 */
package com.syvolio.live.vip.layout

import android.content.Context
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorsLogVip
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.text.FKSpannableUtil
import com.syvolio.live.base.recyclerview.decoration.ExtraSpacingDecoration
import com.syvolio.live.vip.adapter.VipPurchaseGuideViewModel
import com.syvolio.live.vip.adapter.VipPurchaseGuideViewPagerAdapter
import com.syvolio.live.vip.adapter.VipPurchasePriceRecyclerAdapter
import com.syvolio.live.vip.adapter.VipPurchasePriceViewHolder
import com.syvolio.live.vip.model.VipOptionsModel
import com.syvolio.live.vip.model.VipPurchasePriceModel
import com.syvolio.live.vip.wrapper.VipPurchaseGuideType
import com.syvolio.live.vip.wrapper.VipPurchaseGuideWrapper

import kotlinx.android.synthetic.main.layout_vip_purchase_guide_page.view.*

class VipPurchaseGuidePageLayout : FrameLayout {

    // Created lazily but forced in initView, so it exists once construction ends.
    private val pagerAdapterLazy = lazy { VipPurchaseGuideViewPagerAdapter() }
    private val priceAdapter: VipPurchasePriceRecyclerAdapter
    private var clickListener: VipPurchaseClickListener? = null
    private var vipOptions: VipOptionsModel? = null
    // Total timer length in milliseconds; it only bounds how long auto-advance can run before
    // onFinish, which does nothing.
    private val totalDuration = 360000000L
    // Carousel advance period in milliseconds.
    private val tickInterval = 3000L
    private var countDownTimer: CountDownTimer? = null

    private var guideType: VipPurchaseGuideType = VipPurchaseGuideType.Filter
    private var payType: PayType = PayType.WeChatPay

    init {
        // Property initializers and this block run before the secondary constructor returns, so
        // the price adapter exists before initView attaches it; clicks on items that are not
        // VipPurchasePriceModel are ignored.
        priceAdapter = VipPurchasePriceRecyclerAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                if (it is VipPurchasePriceModel) {
                    selectPrice(it)
                }
            }
        }
        initView()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private fun getVipPurchaseViewPagerAdapter() = pagerAdapterLazy.value

    fun initView() {
        inflate(R.layout.layout_vip_purchase_guide_page, true)

        vipPurchaseTitle.paint.isFakeBoldText = true
        payTypeText.paint.isFakeBoldText = true

        weChatPayRadioButton.paint.isFakeBoldText = true
        aliPayRadioButton.paint.isFakeBoldText = true

        vipPurchaseGuideViewPager.adapter = getVipPurchaseViewPagerAdapter()
        with(vipPurchaseRecyclerView) {
            // Fixes the list height to the price item height from getItemSize plus 10dp of
            // headroom.
            layoutParams.height = VipPurchasePriceViewHolder.getItemSize(context).second + context.dpToPx(10)
            adapter = priceAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(ExtraSpacingDecoration(context.dpToPx(2.5f), 0, context.dpToPx(2.5f), 0, context.dpToPx(17.5f)))
        }

        // A missing user counts as not VIP and gets the open-VIP label.
        val buttonText = if (LocalStore.currentUser.get()?.isVip == true) {
            context.getString(R.string.renew_now)
        } else {
            context.getString(R.string.immediately_open_vip)
        }
        vipPurchaseButton.text = buttonText

        configPurchaseProtocol()

        bindClickEvent()
    }

    private fun startCountDown() {
        // Cancelling first means repeated starts, for example several ACTION_UP events, never
        // leave two timers advancing the pager.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(totalDuration, tickInterval) {
            override fun onFinish() {
            }
            override fun onTick(millisUntilFinished: Long) {
                // CountDownTimer fires onTick right after start with millisUntilFinished about
                // 360000000, above 360000000 - 3000, so that tick is skipped and the first page
                // change comes about 3 seconds after start instead of at once.
                if (millisUntilFinished > totalDuration - (tickInterval)) {
                    return
                }
                // The position only grows; the indicator maps it back through toRealPosition in
                // onPageSelected.
                vipPurchaseGuideViewPager.currentItem = vipPurchaseGuideViewPager.currentItem + 1
            }
        }
        countDownTimer?.start()
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun selectPrice(model: VipPurchasePriceModel) {
        // Read before selections are cleared so the annual and subscribe flags can be compared
        // with the new choice; null on the first pick runs both updates.
        val previousSelectedModel = priceAdapter.dataList.filterIsInstance<VipPurchasePriceModel>().firstOrNull { it.isSelected }
        //通知Vip月/年支付状态变化
        if (previousSelectedModel == null || previousSelectedModel.isAnnual != model.isAnnual) {
            updateAnnual(model.isAnnual)
        }
        if (previousSelectedModel == null || previousSelectedModel.isSubscribe != model.isSubscribe) {
            updatePayTypeButtons(model.isSubscribe)
        }
        // Only a change of selection is tracked, so tapping the already selected price logs
        // nothing.
        if (!model.isSelected) {
            SensorsLogVip.trackVipPriceClick(model.name)
        }

        // Clearing every flag before setting the new one keeps at most one selected model.
        priceAdapter.dataList.forEach {
            if (it is VipPurchasePriceModel) it.isSelected = false
        }
        model.isSelected = true
        priceAdapter.notifyDataSetChanged()

        val description = vipOptions?.description
        // Visibility is only toggled when the text exists; INVISIBLE keeps the space so the layout
        // does not jump between subscription and one-off prices, while bindVipOptions uses GONE
        // for empty text.
        if (description.isNullOrEmpty().not()) {
            if (model.isSubscribe && model.isSelected) {
                vipPriceTips.visibility = View.VISIBLE
            } else {
                vipPriceTips.visibility = View.INVISIBLE
            }
        }
        val discountDesc = vipOptions?.discountDesc
        if (discountDesc.isNullOrEmpty().not()) {
            if (model.isSubscribe && model.isSelected) {
                vipActivityTextView.visibility = View.VISIBLE
            } else {
                vipActivityTextView.visibility = View.INVISIBLE
            }
        }
    }

    fun configPurchaseProtocol() {
        val clickKeys = ArrayList<String>()
        val clickableSpans = ArrayList<ClickableSpan>()

        // If constants or billingVipTips are absent, the agreement text is left untouched.
        LocalStore.constantsResult.get()?.let { constants ->
            constants.billingVipTips?.let { billingVipTips ->
                if (billingVipTips.linkDict != null) {
                    // clickKeys and clickableSpans are filled in step, so the span at index i
                    // belongs to the key at index i.
                    var index = 0
                    billingVipTips.linkDict.forEach { entry ->
                        clickKeys.add(index, entry.key)
                        clickableSpans.add(index, object : ClickableSpan() {
                            override fun onClick(view: View) {
                                UrlRouter.openUrl(context, entry.value)
                            }
                        })
                        index++
                    }
                }

                val purchaseProtocolSpannable = FKSpannableUtil.applySpans(
                    billingVipTips.content,
                    clickKeys,
                    0xFFA9A9A9.toInt(),
                    null,
                    false,
                    clickableSpans
                )
                purchaseProtocol.text = purchaseProtocolSpannable
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                purchaseProtocol.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    fun bindClickEvent() {
        // Child 0 of ViewPager2 is its internal RecyclerView, which receives the raw touch events.
        val vipPurchaseGuideViewPagerTouchLayoutChild = vipPurchaseGuideViewPager.getChildAt(0)
        vipPurchaseGuideViewPagerTouchLayoutChild.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                // Calling performClick in the touch listener keeps the view's click handling and
                // accessibility behaviour.
                vipPurchaseGuideViewPagerTouchLayoutChild.performClick()
                // Down and move pause auto-advance while the user drags; up and cancel restart it
                // from a full period.
                when (motionEvent?.action) {
                    MotionEvent.ACTION_UP -> {
                        startCountDown()
                    }
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_MOVE -> {
                        cancelCountDown()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        startCountDown()
                    }
                }
                // Returning false lets the pager still process the gesture, so swiping keeps
                // working.
                return false
            }
        })

        vipPurchaseGuideViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pagerIndicatorLayout.currentPager = getVipPurchaseViewPagerAdapter().toRealPosition(position)
            }
        })
        closeDialog.onSingleClick {
            clickListener?.onCloseClick()
        }
        vipPaymentMethodRadioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup?, id: Int) {
                // Unknown ids fall back to WeChatPay.
                payType = when (id) {
                    weChatPayRadioButton.id -> PayType.WeChatPay
                    aliPayRadioButton.id -> PayType.AliPay
                    else -> PayType.WeChatPay
                }
            }
        })
        vipPurchaseButton.onSingleClick {
            // Nothing happens when no price is selected, which is only possible before
            // bindVipOptions has supplied options.
            priceAdapter.dataList.filterIsInstance<VipPurchasePriceModel>().firstOrNull { it.isSelected }?.let {
                clickListener?.onPurchaseClick(it, payType)
                SensorsLogVip.trackVipPurchaseTypeClick(
                    VipPurchaseGuideWrapper.toSensorPosition(guideType),
                    payType, it.month, it.isSubscribe
                )
            }
        }
    }

    fun updatePayTypeButtons(isSubscribe: Boolean) {
        // Subscriptions force WeChat and disable AliPay; checking the WeChat button also updates
        // payType through the group listener set in bindClickEvent. The non-subscription branch
        // re-enables AliPay but leaves the current check unchanged.
        if (isSubscribe) {
            aliPayRadioButton.isChecked = false
            weChatPayRadioButton.isChecked = true
            aliPayRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_unchecked_gray, 0, 0, 0)
            aliPayRadioButton.setTextColor(0xFF404040.toInt())
            aliPayRadioButton.isEnabled = false
        } else {
            aliPayRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_checked_pay_type, 0, 0, 0)
            aliPayRadioButton.setTextColor(0xFFFFFFFF.toInt())
            aliPayRadioButton.isEnabled = true
        }
    }

    fun setGuideType(guideType: VipPurchaseGuideType) {
        // Order matters: the pages must be reloaded before setCurrentItem can jump to the page for
        // guideType.type, and the indicator count reads the adapter after the reload.
        this.guideType = guideType
        reloadPurchaseGuides()
        // Jumps without animation so the sheet opens directly on the matching guide.
        vipPurchaseGuideViewPager.setCurrentItem(guideType.type, false)
        pagerIndicatorLayout.pagerCount = getVipPurchaseViewPagerAdapter().realItemCount
        // Restarting the timer here means each guide-type change resets auto-advance.
        startCountDown()
    }

    fun setVipPurchaseClickListener(listener: VipPurchaseClickListener) {
        clickListener = listener
    }

    // Sets the annual flag on every guide page and redraws them all, so the carousel matches the
    // selected price's billing period.
    fun updateAnnual(isAnnual: Boolean) {
        // 刷新 ViewPager 包月/包年状态
        getVipPurchaseViewPagerAdapter().dataList.forEach {
            if (it is VipPurchaseGuideViewModel) it.annual = isAnnual
        }
        getVipPurchaseViewPagerAdapter().notifyDataSetChanged()
    }

    fun bindVipOptions(vipOptionsModel: VipOptionsModel) {
        this.vipOptions = vipOptionsModel

        // Empty or null texts hide these views with GONE, and selectPrice then leaves their
        // visibility alone.
        if (vipOptionsModel.discountDesc.isNullOrEmpty()) {
            vipActivityTextView.visibility = View.GONE
        } else {
            vipActivityTextView.visibility = View.VISIBLE
            vipActivityTextView.text = vipOptionsModel.discountDesc
        }

        if (vipOptionsModel.description.isNullOrEmpty()) {
            vipPriceTips.visibility = View.GONE
        } else {
            vipPriceTips.visibility = View.VISIBLE
            vipPriceTips.text = vipOptionsModel.description
        }

        // The first option is preselected and its annual and subscribe flags are applied directly,
        // because this path does not go through selectPrice and logs no click.
        vipOptionsModel.vipOptions.forEachIndexed { index, model ->
            if (index == 0) {
                model.isSelected = true
                updateAnnual(model.isAnnual)
                updatePayTypeButtons(model.isSubscribe)
            }
            priceAdapter.addItem(model)
        }
        priceAdapter.notifyDataSetChanged()
    }

    // The pages are rebuilt from VipPurchaseGuideWrapper.createGuideItems each time, replacing the
    // earlier list rather than adding to it.
    fun reloadPurchaseGuides() {
        getVipPurchaseViewPagerAdapter().dataList.clear()
        getVipPurchaseViewPagerAdapter().addData(VipPurchaseGuideWrapper.createGuideItems(context))
        getVipPurchaseViewPagerAdapter().notifyDataSetChanged()
    }

    // Host callbacks; onPurchaseClick receives the selected price and the payment type chosen when
    // the button is tapped.
    interface VipPurchaseClickListener {

        fun onCloseClick()

        fun onPurchaseClick(priceModel: VipPurchasePriceModel, payType: PayType)
    }
}
