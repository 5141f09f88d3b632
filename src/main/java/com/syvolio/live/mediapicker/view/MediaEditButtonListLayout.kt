package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.mediapicker.adapter.MediaEditButtonListAdapter
import com.syvolio.live.mediapicker.model.MediaEditButtonViewModel
import com.syvolio.live.mediapicker.model.MediaEditButtonViewModel.EditButtonEnum
import kotlinx.android.synthetic.main.layout_media_edit_buttons.view.*

/**
 * 编辑页底部的功能按钮列表 (filter, beauty, volume, trim, cover for a video; filter, beauty, frame
 * for an image). A tap fades the list out and hands the button to the listener, which opens its
 * panel; the panel's confirm or cancel shows the list again.
 */
class MediaEditButtonListLayout : CustomAnimationLayout {

    private val adapter = MediaEditButtonListAdapter()
    private var listener: MediaEditButtonListListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inflate(R.layout.layout_media_edit_buttons, true)
        mediaEditButtonRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mediaEditButtonRecyclerView.adapter = adapter
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is MediaEditButtonViewModel) {
                animateProperty(View.ALPHA)
                listener?.onButtonClick(it)
            }
        }
    }

    fun configureButtons(isImage: Boolean) {
        val resources = context.resources
        val buttons = mutableListOf<Any>(
            MediaEditButtonViewModel(EditButtonEnum.Filter, R.mipmap.icon_edit_filter, resources.getString(R.string.filter)),
            MediaEditButtonViewModel(EditButtonEnum.Beauty, R.mipmap.icon_edit_beauty, resources.getString(R.string.edit_beauty))
        )
        if (isImage) {
            buttons.add(MediaEditButtonViewModel(EditButtonEnum.Frame, R.mipmap.icon_edit_frame, resources.getString(R.string.edit_frame)))
        } else {
            buttons.add(MediaEditButtonViewModel(EditButtonEnum.Volume, R.mipmap.icon_volume, resources.getString(R.string.volume)))
            buttons.add(MediaEditButtonViewModel(EditButtonEnum.Trim, R.mipmap.icon_edit_trim, resources.getString(R.string.video_trim)))
            buttons.add(MediaEditButtonViewModel(EditButtonEnum.Cover, R.mipmap.icon_edit_cover, resources.getString(R.string.select_cover)))
        }
        adapter.setData(buttons)
        adapter.notifyDataSetChanged()
    }

    /**
     * Changes every button that matches and redraws the list.
     */
    fun updateButton(predicate: (MediaEditButtonViewModel) -> Boolean, update: (MediaEditButtonViewModel) -> Unit) {
        adapter.dataList.forEach {
            if (it is MediaEditButtonViewModel && predicate(it)) {
                update(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun setMediaEditButtonListListener(listener: MediaEditButtonListListener) {
        this.listener = listener
    }

    // The button list is not a panel: back and cancel leave it where it is.
    override fun onCancel() {
    }
}
