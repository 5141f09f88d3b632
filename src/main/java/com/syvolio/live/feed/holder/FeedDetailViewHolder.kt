/*
 * Reuses the base feed row layout as the header of a detail page. It differs from the base holder
 * only in making the bottom divider visible after each base bind. The factory wires the
 * praise-list listener, sensor context and params before returning, so callers need no further
 * setup.
 */
package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.sensorslog.FeedSensorContext
import kotlinx.android.synthetic.main.view_holder_feed.view.*

/**
 * Description:发现详情页上方ViewHolder
 */
class FeedDetailViewHolder(itemView: View) : BaseFeedViewHolder(itemView) {
    override fun bindData(item: Any?) {
        // The base bind runs first, so the divider visibility set next wins over anything that
        // bind sets.
        super.bindData(item)
        //初始化底部线条可见
        itemView.bottomLine.visibility = View.VISIBLE
    }

    companion object {
        fun createDetailViewHolder(parent: ViewGroup, feedPraiseListListener: FeedPraiseListListener, context: FeedSensorContext? = null, params: Map<String, Any>? = null): FeedDetailViewHolder {
            val holder = FeedDetailViewHolder(parent.inflate(R.layout.view_holder_feed))
            holder.setPraiseListListener(feedPraiseListListener)
            holder.setSensorContext(context)
            holder.setSensorParams(params)
            return holder
        }
    }
}
