/*
 * Shows a panel with two horizontal pickers: one for filter entries and one for beauty-skin
 * levels, both backed by static lists in the companion. display writes each shared model's
 * itemSelected flag from the given indices, builds the view and attaches it to a parent through
 * FKAppDialog. A click clears every flag in that list, marks the clicked item, scrolls to it and
 * passes its index to the listener, which is the hosting activity. In single-tab mode no tab-click
 * callback is set, so switchTab is never called.
 */
package com.syvolio.live.mediapicker.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvolio.live.AppApplication
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.base.view.CustomLayoutManager
import com.syvolio.live.base.view.FKAppDialog
import com.syvolio.live.base.view.FKViewPagerTitleLayout
import com.syvolio.live.base.view.ScrollTo
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.mediapicker.adapter.BeautySkinListAdapter
import com.syvolio.live.mediapicker.adapter.FilterListAdapter
import com.syvolio.live.mediapicker.model.BeautySkinViewModel
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.FilterViewModel

import kotlinx.android.synthetic.main.layout_filter_tab.view.*

class FilterTabLayout : FrameLayout {

    // Holds the same model objects as filterModels (added at setup), so the flags set on click
    // here are the ones display later resets.
    private val filterAdapter = FilterListAdapter()

    private val beautySkinAdapter = BeautySkinListAdapter()

    // Only this constructor inflates and wires the content; the two attribute-set constructors
    // below only call super.
    constructor(
        context: Context,
        listener: FilterTabLayoutClickListener,
        singleTab: Boolean,
        filterIndex: Int,
        beautySkinIndex: Int
    ) : super(context) {
        this.initView(context, listener, singleTab, filterIndex, beautySkinIndex)
    }


    // 0: filter tab, 1: beauty skin tab
    private fun switchTab(index: Int) {
        // Any index other than 0 or 1 leaves both lists' visibility unchanged.
        when (index) {
            0 -> {
                filterRecyclerView.visibility = View.VISIBLE
                beautySkinRecyclerView.visibility = View.GONE
            }
            1 -> {
                filterRecyclerView.visibility = View.GONE
                beautySkinRecyclerView.visibility = View.VISIBLE
            }
        }
    }


    private fun initView(
        context: Context,
        listener: FilterTabLayoutClickListener,
        singleTab: Boolean,
        filterIndex: Int,
        beautySkinIndex: Int
    ) {
        // Must run before any synthetic view accessor below, since those look up children of the
        // inflated layout.
        inflate(R.layout.layout_filter_tab, true)
        // The same value is passed to the CustomLayoutManager of both lists.
        val centerScale = 0.5f

        // The single-tab style passes one title plus an extra false argument and sets no tab
        // callback.
        if (singleTab) {
            // 单tab
            filterViewPagerTitleLayout.setTitleStyle(TitleStyle(
                    listOf(context.getString(R.string.filter)),
                    12f,
                    Color.WHITE,
                    Color.WHITE.withAlpha(0.5f),
                    false
            ), null, 0)
        } else {
            // 默认双tab
            filterViewPagerTitleLayout.setTitleStyle(TitleStyle(
                    listOf(context.getString(R.string.filter), context.getString(R.string.beauty_skin)),
                    12f,
                    Color.WHITE,
                    Color.WHITE.withAlpha(0.5f)
            ), null, 0)
            // The tab index follows the title order above: 0 is filter, 1 is beauty skin.
            filterViewPagerTitleLayout.tabClickCallBack = {
                switchTab(it)
            }
        }

        // 滤镜
        filterAdapter.viewHolderConfig.setOnItemClickListener {
            // The click callback receives an untyped item, so anything that is not a
            // FilterViewModel is ignored.
            if (it is FilterViewModel) {
                // Clearing every flag before setting one keeps at most one filter selected.
                filterAdapter.dataList
                        .filterIsInstance<FilterViewModel>()
                        .forEach { model ->
                            model.itemSelected = false
                        }
                it.itemSelected = true
                // The position comes from the companion list, not the adapter, so the two match
                // only while the adapter holds exactly filterModels in the same order.
                val index = filterModels.indexOf(it)
                filterRecyclerView.smoothScrollToPosition(index)
                // Refreshes every row, since the old and new selected items both changed.
                filterAdapter.notifyDataSetChanged()

                // The listener gets the position in filterModels, e.g. 2 for the third entry.
                listener.onFilterSelected(index)
            }
        }
        // After setup the list is scrolled to filterIndex with an offset of (screen width − 96dp)
        // / 2; on a 1080px screen at 3× density that is (1080 − 288) / 2 = 396px.
        filterRecyclerView.apply {
            layoutManager = CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, ScrollTo.Center, centerScale)
            adapter = filterAdapter
            filterAdapter.addData(filterModels)
            filterAdapter.notifyDataSetChanged()
        }
        (filterRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(filterIndex, (context.getScreenWidth() - context.dpToPx(96)) / 2)


        // 美颜
        beautySkinAdapter.viewHolderConfig.setOnItemClickListener {
            // Same single-selection flow as the filter list, applied to beautySkinModels.
            if (it is BeautySkinViewModel) {
                beautySkinAdapter.dataList
                        .filterIsInstance<BeautySkinViewModel>()
                        .forEach { model ->
                            model.itemSelected = false
                        }
                it.itemSelected = true
                // The index is looked up in the companion list, so it is valid only while the
                // adapter holds beautySkinModels in order.
                val index = beautySkinModels.indexOf(it)
                beautySkinRecyclerView.smoothScrollToPosition(index)
                beautySkinAdapter.notifyDataSetChanged()

                listener.onBeautySkinSelected(index)
            }
        }
        // Scrolled after setup to beautySkinIndex with the same (screen width − 96dp) / 2 offset
        // as the filter list.
        beautySkinRecyclerView.apply {
            layoutManager = CustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, ScrollTo.Center, centerScale)
            adapter = beautySkinAdapter
            beautySkinAdapter.addData(beautySkinModels)
            beautySkinAdapter.notifyDataSetChanged()
        }
        (beautySkinRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(beautySkinIndex, (context.getScreenWidth() - context.dpToPx(96)) / 2)
    }

    // Used when inflated from XML; no content or listeners are set up on this path.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    companion object {
        // Shared by every instance, so itemSelected changes persist between panels. Labels are
        // read from application resources once, when the companion is first used. Entry 0 has
        // FilterTypeEnum.None and a null resource name; the rest name either an .mslut file (Lut)
        // or a plain name (VideoFx).
        val filterModels = listOf(
                FilterViewModel(R.mipmap.icon_filter_type_original_image, AppApplication.shareInstance().resources.getString(R.string.original_image), true, null, FilterTypeEnum.None),
                FilterViewModel(R.mipmap.icon_filter_type_jakarta, AppApplication.shareInstance().resources.getString(R.string.jakarta_to_bangkok), false, "Bangkok", FilterTypeEnum.VideoFx),
                FilterViewModel(R.mipmap.icon_filter_type_olso, AppApplication.shareInstance().resources.getString(R.string.oslo_to_beijing), false, "olso.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_lagos, AppApplication.shareInstance().resources.getString(R.string.lagos_to_seattle), false, "Lagos.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_new_york, AppApplication.shareInstance().resources.getString(R.string.new_york_to_new_york), false, "New-york.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_jaipur, AppApplication.shareInstance().resources.getString(R.string.jaipur_to_shanghai), false, "Jaipur03.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_melbourne, AppApplication.shareInstance().resources.getString(R.string.melbourne_to_melbourne), false, "Melbourne.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_tokyo, AppApplication.shareInstance().resources.getString(R.string.tokyo_to_tokyo), false, "Tokyo.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_abu_dhabi, AppApplication.shareInstance().resources.getString(R.string.abu_dhabi_to_berlin), false, "abu-dhabi.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_burnos_aires, AppApplication.shareInstance().resources.getString(R.string.burnos_aires_to_london), false, "Burnos-aires.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_cairo, AppApplication.shareInstance().resources.getString(R.string.cairo_to_taipei), false, "Cairo03.mslut", FilterTypeEnum.Lut),
                FilterViewModel(R.mipmap.icon_filter_type_rio_de_janeiro, AppApplication.shareInstance().resources.getString(R.string.rio_de_janeiro_to_hongkong), false, "HongKong", FilterTypeEnum.VideoFx)
        )

        // Six levels with three numeric parameters each; level 0 starts selected.
        val beautySkinModels = listOf(
                BeautySkinViewModel(0, 0.1, 0.0, 0.0, true),
                BeautySkinViewModel(1, 0.4, 0.225, 0.0, false),
                BeautySkinViewModel(2, 0.5, 0.3, 0.0, false),
                BeautySkinViewModel(3, 0.6, 0.4, 0.0, false),
                BeautySkinViewModel(4, 0.7, 0.5, 0.0, false),
                BeautySkinViewModel(5, 0.8, 0.6, 0.0, false)
        )

        // The activity serves as both the Context and the listener, so T must be an Activity that
        // implements FilterTabLayoutClickListener.
        fun <T> display(activity: T, parentView: ViewGroup, singleTab: Boolean, filterIndex: Int, beautySkinIndex: Int = 0, hideLayout: (() -> Unit)? = null): FilterTabLayout where T : Activity, T : FilterTabLayoutClickListener {
            // Resets the shared flags before building the view, e.g. filterIndex 3 selects only
            // the fourth entry; an index outside the list leaves none selected.
            filterModels.forEachIndexed { index, model ->
                model.itemSelected = index == filterIndex
            }
            beautySkinModels.forEachIndexed { index, model ->
                model.itemSelected = index == beautySkinIndex
            }

            // The same indices set the initial scroll positions inside initView.
            val layout = FilterTabLayout(activity, activity, singleTab, filterIndex, beautySkinIndex)

            // The dialog is placed at position 0 of parentView with a transparent cover, and
            // clicks on backImageView run a lambda that does nothing.
            FKAppDialog.createFromViewGroup(parentView)
                    .setContent(layout, true)
                    .positionAt(0)
                    .setCoverColor(Color.TRANSPARENT)
                    .bindSubViewClickEvent(
                            mapOf(R.id.backImageView to { _: FKAppDialog -> })
                    )
                    .apply {
                        // With no hideLayout, back press is not set to hide the panel and the
                        // self-hide callback returns false; with one, the callback runs it and
                        // returns true.
                        val shouldHidden = hideLayout != null
                        hideByBackPress = shouldHidden
                        hideBySelfCallback = {
                            hideLayout?.invoke()
                            shouldHidden
                        }
                        // Runs last, after every dialog property above is set.
                        attachToParent()
                    }

            // Only the layout is returned; the FKAppDialog instance is not kept here.
            return layout
        }
    }

    // Both callbacks receive positions in the companion lists, not adapter-relative indices.
    interface FilterTabLayoutClickListener {
        fun onFilterSelected(position: Int)
        fun onBeautySkinSelected(position: Int)
    }
}
