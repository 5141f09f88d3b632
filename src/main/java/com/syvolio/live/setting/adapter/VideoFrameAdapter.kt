package com.syvolio.live.setting.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The frame strip under a video: one thumbnail per added time (microseconds), each
 * [itemWidth] wide and [itemHeight] high (0: as high as the strip). The frames come from
 * [thumbnail].
 */
class VideoFrameAdapter(
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val thumbnail: GeneratThumbnail
) : RecyclerView.Adapter<VideoFrameAdapter.FrameViewHolder>() {

    private val times = mutableListOf<Float>()

    fun addItem(time: Float) {
        times.add(time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val imageView = ImageView(parent.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val height = if (itemHeight > 0) itemHeight else ViewGroup.LayoutParams.MATCH_PARENT
        imageView.layoutParams = RecyclerView.LayoutParams(itemWidth, height)
        return FrameViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        holder.imageView.setImageBitmap(thumbnail.getFrameAt(times[position].toLong()))
    }

    override fun getItemCount(): Int = times.size

    class FrameViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
