/*
 * Binds an ad model into a banner carousel when the item view is a BannerLayout, forwarding banner
 * clicks and shows to the default EventBus as events. The banner height is scaled from the first
 * image to fit the screen width minus 20dp, the corners are rounded by 3dp, and the images are
 * handed to the banner. setAutoScroll and currentPosition let outside code drive and read the
 * carousel; they do nothing or return null when the item view is not a BannerLayout.
 */
package com.syvolio.live.liveshow.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.AdViewModel
import com.syvolio.live.liveshow.view.BannerLayout
import com.syvolio.live.liveshow.view.BannerViewClickEvent
import com.syvolio.live.liveshow.view.BannerViewShowEvent
import org.greenrobot.eventbus.EventBus

class FKLiveAdViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(model: Any?) {
        // Other model types are ignored and the previous banner stays.
        if (model !is AdViewModel) return
        (itemView as? BannerLayout)?.let { view ->
            view.setListener {
                // Handlers subscribe on the default bus, so this holder needs no reference to
                // them.
                EventBus.getDefault().post(BannerViewClickEvent(it))
            }
            view.setLiveBannerShowLoggerListener {
                EventBus.getDefault().post(BannerViewShowEvent(it))
            }
            val value = model.list
            // An empty list leaves the height unchanged, and the banner receives an empty image
            // list.
            if (value.isNotEmpty()) {
                // The existing params object is changed in place rather than replaced.
                val layoutParam = view.layoutParams
                val image = value.first().image
                // Only the first image sets the height for every page; at density 3 on a 1080px
                // screen, the target width is 1080 - 60 = 1020px.
                layoutParam.height = image.getScaleHeightByWidth(view.context.getScreenWidth() - view.context.dpToPx(20))
            }
            val cornerSize = itemView.context.dpToPx(3).toFloat()
            view.setBannerCorner(cornerSize, cornerSize, cornerSize, cornerSize)
            view.setImageModelList(value.map { it.image })
        }
    }

    fun setAutoScroll(canAutoScroll: Boolean) {
        (itemView as? BannerLayout)?.setAutoScroll(canAutoScroll)
    }

    fun currentPosition(): Int? {
        // Null when the item view is not a BannerLayout.
        return (itemView as? BannerLayout)?.currentItemPosition
    }

    companion object {
        fun create(parent: ViewGroup): FKLiveAdViewHolder {
            return FKLiveAdViewHolder(parent.inflate(R.layout.view_holder_ad, false))
        }
    }
}
