/*
 * Hosts a horizontal list of filter buttons with a confirm/cancel bar and an intensity seek bar
 * that replaces both while it is open. Tapping an unselected filter selects it in the adapter's
 * list and reports it to the listener as a preview. Tapping the already selected filter, unless it
 * is the original image, opens the seek bar on a working copy held in selectedModel. Confirming
 * the seek bar writes the value back to the list, while cancelling re-reports the list item to
 * restore the preview. The bar's confirm hands the listener a copy of the selected item, and the
 * bar's cancel calls onCancel.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.AppApplication
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.view.CustomLayoutManager
import com.syvolio.live.base.view.ScrollTo
import com.syvolio.live.base.recyclerview.decoration.ExtraSpacingDecoration
import com.syvolio.live.mediapicker.adapter.MediaEditButtonListAdapter
import com.syvolio.live.mediapicker.model.FilterTypeEnum
import com.syvolio.live.mediapicker.model.FilterViewModel
import kotlinx.android.synthetic.main.layout_media_edit_button_list.view.*

class MediaEditFilterListLayout : CustomAnimationLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Owns the filter items; selection and intensity live on these items, so the list is the
    // record of what is chosen.
    private val adapter = MediaEditButtonListAdapter()
    private var listener: MediaEditFilterListListener? = null
    // Working copy of the selected item while the seek bar is shown; it is null whenever the
    // button list is shown.
    private var selectedModel: FilterViewModel? = null

    // Builds twelve new unselected items on each call: one None entry with a null file name, two
    // VideoFx entries and nine Lut entries. updateSelection matches items by file name, so the
    // None entry is found only through its null name.
    private fun getFilterTypeModelList() =
        listOf(
            FilterViewModel(
                R.mipmap.icon_filter_type_original_image,
                AppApplication.shareInstance().resources.getString(R.string.original),
                false,
                null,
                FilterTypeEnum.None
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_jakarta,
                AppApplication.shareInstance().resources.getString(R.string.jakarta_to_bangkok),
                false,
                "Bangkok",
                FilterTypeEnum.VideoFx
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_olso,
                AppApplication.shareInstance().resources.getString(R.string.oslo_to_beijing),
                false,
                "olso.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_lagos,
                AppApplication.shareInstance().resources.getString(R.string.lagos_to_seattle),
                false,
                "Lagos.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_new_york,
                AppApplication.shareInstance().resources.getString(R.string.new_york_to_new_york),
                false,
                "New-york.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_jaipur,
                AppApplication.shareInstance().resources.getString(R.string.jaipur_to_shanghai),
                false,
                "Jaipur03.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_melbourne,
                AppApplication.shareInstance().resources.getString(R.string.melbourne_to_melbourne),
                false,
                "Melbourne.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_tokyo,
                AppApplication.shareInstance().resources.getString(R.string.tokyo_to_tokyo),
                false,
                "Tokyo.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_abu_dhabi,
                AppApplication.shareInstance().resources.getString(R.string.abu_dhabi_to_berlin),
                false,
                "abu-dhabi.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_burnos_aires,
                AppApplication.shareInstance().resources.getString(R.string.burnos_aires_to_london),
                false,
                "Burnos-aires.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_cairo,
                AppApplication.shareInstance().resources.getString(R.string.cairo_to_taipei),
                false,
                "Cairo03.mslut",
                FilterTypeEnum.Lut
            ),
            FilterViewModel(
                R.mipmap.icon_filter_type_rio_de_janeiro,
                AppApplication.shareInstance().resources.getString(R.string.rio_de_janeiro_to_hongkong),
                false,
                "HongKong",
                FilterTypeEnum.VideoFx
            )

        )

    init {
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is FilterViewModel) {
                // A second tap on the selected item opens the seek bar instead of reselecting it,
                // and the None entry opens nothing.
                if (it.itemSelected) {
                    if (it.checkFilterTypeIsNotOriginalImage()) {
                        showIntensityAdjust()
                    }
                } else {
                    // The item passed in is the adapter's own instance, so its current intensity
                    // is kept. The false argument leaves other items' intensities untouched and
                    // true scrolls smoothly.
                    updateSelection(it, false, true)
                    listener?.onFilterSelectionChanged(it, false)
                }
            }
        }

        initView()
    }

    private fun initView() {
        this.inflate(R.layout.layout_media_edit_button_list, true)

        buttonListRecyclerView.adapter = adapter
        buttonListRecyclerView.layoutManager = CustomLayoutManager(this.context, RecyclerView.HORIZONTAL, ScrollTo.Center, 0.5f)
        buttonListRecyclerView.addItemDecoration(
            ExtraSpacingDecoration(
                getContext().dpToPx(7.5f),
                0,
                getContext().dpToPx(7.5f),
                0,
                getContext().dpToPx(7.5f)
            )
        )

        adapter.dataList = getFilterTypeModelList().toMutableList()
        adapter.notifyDataSetChanged()

        buttonListSelectLayout.setConfirmButtonClickEvent {
            animateProperty(View.Y)
            forSelectedModel {
                // Sends a copy so the listener cannot change the adapter's item; if nothing is
                // selected, nothing is reported.
                listener?.onFilterSelected(FilterViewModel(it.filterImageRes, it.filterName, it.itemSelected, it.filterFileName, it.filterType, it.filterIntensity))
            }
        }

        buttonListSelectLayout.setCancelButtonClickEvent {
            onCancel()
        }

        filterIntensityAdjustLayout.setMediaEditSingleSeekBarListener(object : MediaEditSingleSeekBarListener {

            override fun onProgressChanged(progress: Int) {
                // Only the working copy changes while dragging, so the list item keeps its old
                // intensity until onConfirm.
                selectedModel?.run {
                    this.filterIntensity = progress
                    listener?.onFilterSelectionChanged(this, true)
                }
            }

            override fun onConfirm(progress: Int) {
                forSelectedModel { it.filterIntensity = progress }
                showButtonList()
            }

            override fun onCancel() {
                // Re-reports the list item, whose intensity is still the old value, so the preview
                // goes back to what it was before dragging.
                forSelectedModel { listener?.onFilterSelectionChanged(it, false) }
                showButtonList()
            }
        })
    }

    private fun showIntensityAdjust() {
        forSelectedModel {
            // Copies the item so seek bar changes can be thrown away on cancel; the seek bar
            // starts at the item's current intensity.
            selectedModel = FilterViewModel(it.filterImageRes, it.filterName, it.itemSelected, it.filterFileName, it.filterType, it.filterIntensity)
            filterIntensityAdjustLayout.setSeekBarProgress(it.filterIntensity)
        }
        // Hides the list and bar together; showButtonList reverses exactly these three
        // visibilities.
        buttonListRecyclerView.visibility = View.GONE
        buttonListSelectLayout.visibility = View.GONE
        filterIntensityAdjustLayout.visibility = View.VISIBLE
    }

    private fun showButtonList() {
        // Drops the working copy so later progress callbacks do nothing until the seek bar is
        // opened again.
        selectedModel = null
        buttonListRecyclerView.visibility = View.VISIBLE
        buttonListSelectLayout.visibility = View.VISIBLE
        filterIntensityAdjustLayout.visibility = View.GONE
    }

    // Marks the item whose file name matches model as the only selected one and copies model's
    // intensity onto it. A null model or a name not in the list changes nothing. With
    // resetOthersIntensity true, every other item goes back to 100. For example, selecting the
    // fourth item with intensity 60 sets index 3 to selected at 60 and all others to unselected at
    // 100.
    fun updateSelection(model: FilterViewModel?, resetOthersIntensity: Boolean = true, smooth: Boolean = false) {
        model ?: return
        // Takes the first match, so items with duplicate file names would leave later ones
        // unselectable.
        val index = adapter.dataList.indexOfFirst { it is FilterViewModel && it.filterFileName == model.filterFileName }
        if (index == -1) return
        adapter.dataList.forEachIndexed { i, any ->
            if (any is FilterViewModel) {
                any.itemSelected = i == index
                if (i == index) {
                    any.filterIntensity = model.filterIntensity
                } else if (resetOthersIntensity) {
                    any.filterIntensity = 100
                }
            }
        }
        // Redraws the whole list, because both the newly selected item and the old one change.
        adapter.notifyDataSetChanged()

        if (smooth) {
            buttonListRecyclerView.smoothScrollToPosition(index)
        } else {
            // Offset so that an 87dp wide item ends up centered on screen
            (buttonListRecyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                index,
                (context.getScreenWidth() - context.dpToPx(87)) / 2
            )
        }
    }

    // Also runs from the bar's cancel button and does not reset the selection in the list.
    override fun onCancel() {
        animateProperty(View.Y)
        listener?.onFilterCancel()
    }

    // Runs function on the first selected item only; if nothing is selected, it is not called.
    private fun forSelectedModel(function: (FilterViewModel) -> Unit) {
        adapter.dataList.find { it is FilterViewModel && it.itemSelected }?.let {
            if (it is FilterViewModel) {
                function(it)
            }
        }
    }

    fun setMediaEditFilterListListener(listener: MediaEditFilterListListener) {
        this.listener = listener
    }
}
