/*
 * A bottom panel for tuning three beauty values (strength, whitening and reddening) with one
 * shared seek bar. setViewModel copies the incoming model and highlights the tab for its current
 * type. Tab clicks switch that type and load its value into the bar, and bar changes write into
 * the copy and are reported through the listener. Confirm and cancel both call animateProperty on
 * View.Y; confirm then hands the copy to onConfirm, while cancel notifies onCancel and drops the
 * copy. Child views are looked up through a lazily created id cache.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.mediapicker.model.BeautyType
import com.syvolio.live.mediapicker.model.MediaEditBeautyViewModel

class MediaEditBeautyAdjustLayout : CustomAnimationLayout {

    /**
     * Filled by findCachedView on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Working copy made by setViewModel. Seek bar moves edit it. Once onCancel clears it, slider
     * moves report nothing until a new model is set.
     */
    private var viewModel: MediaEditBeautyViewModel? = null
    private var listener: MediaEditBeautyAdjustListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Run by every constructor after the fields are initialised. It inflates the layout attached
     * to this view and then wires the tabs, the seek bar and the confirm and cancel bar.
     */
    fun initView() {
        inflate(R.layout.layout_media_edit_beauty_adjust, true)

        (findCachedView(R.id.strengthButton) as TextView)
            .paint
            .isFakeBoldText = true

        (findCachedView(R.id.whiteningButton) as TextView)
            .paint
            .isFakeBoldText = true

        (findCachedView(R.id.reddeningButton) as TextView)
            .paint
            .isFakeBoldText = true

        (findCachedView(R.id.beautyRangeSeekBar) as SeekBar)
            .setSplitTrack(false)

        (findCachedView(R.id.beautyRangeSeekBar) as SeekBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // fromUser is ignored, so a progress set by the select methods also writes the
                // value back and calls onValueChanged, but only when the progress actually
                // changes.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    viewModel?.let {
                        when (it.currentAdjustType) {
                            BeautyType.Strength -> it.strengthValue = progress
                            BeautyType.Whitening -> it.whiteningValue = progress
                            BeautyType.Reddening -> it.reddeningValue = progress
                        }

                        listener?.onValueChanged(it)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

        (findCachedView(R.id.strengthButton) as TextView).onSingleClick {
            // The type is set first so that later slider moves write into this field. With no
            // model, the bar is reset to 0.
            viewModel?.currentAdjustType = BeautyType.Strength
            selectStrength(viewModel?.strengthValue)
        }

        (findCachedView(R.id.whiteningButton) as TextView).onSingleClick {
            viewModel?.currentAdjustType = BeautyType.Whitening
            selectWhitening(viewModel?.whiteningValue)
        }

        (findCachedView(R.id.reddeningButton) as TextView).onSingleClick {
            viewModel?.currentAdjustType = BeautyType.Reddening
            selectReddening(viewModel?.reddeningValue)
        }

        (findCachedView(R.id.confirmAndCancelLayout) as BottomConfirmAndCancelLayout)
            .setConfirmButtonClickEvent {
                // With no model only the animation runs, and the listener is not told.
                animateProperty(View.Y)
                viewModel?.let { listener?.onConfirm(it) }
            }

        (findCachedView(R.id.confirmAndCancelLayout) as BottomConfirmAndCancelLayout)
            .setCancelButtonClickEvent {
                onCancel()
            }
    }

    /**
     * Shared with the cancel button. Clearing the copy discards unconfirmed edits.
     */
    override fun onCancel() {
        animateProperty(View.Y)
        listener?.onCancel()
        viewModel = null
    }

    fun setMediaEditBeautyAdjustListener(listener: MediaEditBeautyAdjustListener) {
        this.listener = listener
    }

    /**
     * Marks whitening with the selected colour and greys the other tabs, then moves the bar. A
     * null value becomes 0, so selectWhitening(null) shows progress 0.
     */
    fun selectWhitening(value: Int?) {
        (findCachedView(R.id.strengthButton) as TextView).setTextColor(0xFFC6C6C6.toInt())
        (findCachedView(R.id.whiteningButton) as TextView).setTextColor(0xFF1A1A1A.toInt())
        (findCachedView(R.id.reddeningButton) as TextView).setTextColor(0xFFC6C6C6.toInt())

        (findCachedView(R.id.beautyRangeSeekBar) as SeekBar)
            .progress = value ?: 0
    }

    /**
     * Same pattern as selectWhitening, with reddening highlighted.
     */
    fun selectReddening(value: Int?) {
        (findCachedView(R.id.strengthButton) as TextView).setTextColor(0xFFC6C6C6.toInt())
        (findCachedView(R.id.whiteningButton) as TextView).setTextColor(0xFFC6C6C6.toInt())
        (findCachedView(R.id.reddeningButton) as TextView).setTextColor(0xFF1A1A1A.toInt())

        (findCachedView(R.id.beautyRangeSeekBar) as SeekBar)
            .progress = value ?: 0
    }

    /**
     * Same pattern as selectWhitening, with strength highlighted.
     */
    fun selectStrength(value: Int?) {
        (findCachedView(R.id.strengthButton) as TextView).setTextColor(0xFF1A1A1A.toInt())
        (findCachedView(R.id.whiteningButton) as TextView).setTextColor(0xFFC6C6C6.toInt())
        (findCachedView(R.id.reddeningButton) as TextView).setTextColor(0xFFC6C6C6.toInt())

        (findCachedView(R.id.beautyRangeSeekBar) as SeekBar)
            .progress = value ?: 0
    }

    /**
     * Copying keeps slider edits off the caller's object until confirm hands the copy back. A null
     * argument is ignored and keeps any existing copy.
     */
    fun setViewModel(viewModel: MediaEditBeautyViewModel?) {
        viewModel?.let {
            this.viewModel = MediaEditBeautyViewModel(
                strengthValue = it.strengthValue,
                whiteningValue = it.whiteningValue,
                reddeningValue = it.reddeningValue,
                currentAdjustType = it.currentAdjustType,
            )

            // Restores the tab and bar for the saved type. For example, type Whitening with
            // whiteningValue 40 highlights whitening and sets progress 40.
            when (it.currentAdjustType) {
                BeautyType.Strength -> selectStrength(it.strengthValue)
                BeautyType.Whitening -> selectWhitening(it.whiteningValue)
                BeautyType.Reddening -> selectReddening(it.reddeningValue)
            }
        }
    }

    // Looks a child view up by id once and caches it.
    fun findCachedView(id: Int): View? {
        val viewCache =
            this.viewCache ?: HashMap<Int, View?>().also { this.viewCache = it }

        // findViewById runs only on a miss. A null result is stored but treated as a miss by
        // getOrPut, so a missing id is searched again on every call.
        return viewCache.getOrPut(id, defaultValue = { findViewById(id) })
    }
}
