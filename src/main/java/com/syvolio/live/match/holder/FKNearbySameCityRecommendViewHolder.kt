/*
 * Binds a row that hosts a nested horizontal grid of same-city users. On the first bind, a lazily
 * built NearbyRecommendAdapter is attached to the inner RecyclerView. Each bind then clears the
 * adapter's list, installs a new GridLayoutManager, refills the list from the view model and
 * notifies a full change. Tapping a user posts an OpenNearbyUserProfileEvent on the default
 * EventBus.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.view.decoration.MediaGridInset
import com.syvolio.live.match.adapter.NearbyRecommendAdapter
import com.syvolio.live.match.event.OpenNearbyUserProfileEvent
import com.syvolio.live.match.model.NearbySameCityRecommendViewModel
import com.syvolio.live.match.model.NearbyUserModel
import kotlinx.android.synthetic.main.view_holder_nearby_same_city_recommend.view.*
import org.greenrobot.eventbus.EventBus

class FKNearbySameCityRecommendViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKNearbySameCityRecommendViewHolder {
            return FKNearbySameCityRecommendViewHolder(parent.inflate(R.layout.view_holder_nearby_same_city_recommend))
        }
    }

    /**
     * Built once per holder and reused across binds, so the click listener is wired only once; on
     * click, items other than NearbyUserModel are ignored.
     */
    private val nearbyRecommendAdapter: NearbyRecommendAdapter by lazy {
        NearbyRecommendAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                when (it) {
                    is NearbyUserModel -> EventBus.getDefault().post(OpenNearbyUserProfileEvent(it))
                }
            }
        }
    }

    /**
     * Added once at construction, because adding it in bindData would stack another 1dp inset
     * decoration on every rebind.
     */
    init {
        itemView.nearbyRecommendRecyclerView.addItemDecoration(
            MediaGridInset(itemView.context.dpToPx(1), false))
    }

    override fun bindData(item: Any?) {
        if (item is NearbySameCityRecommendViewModel) {
            itemView.sameCityRecommend.paint.isFakeBoldText = true

            nearbyRecommendAdapter.dataList.clear()
            // Set only once; later binds reuse the adapter instance that is already attached.
            if (itemView.nearbyRecommendRecyclerView.adapter == null) {
                itemView.nearbyRecommendRecyclerView.adapter = nearbyRecommendAdapter
            }

            // The span count below is sameCityUserList.size, kept at least 1 because
            // GridLayoutManager rejects 0.
            val viewModel = item

            // One grid row per user list, scrolling horizontally
            itemView.nearbyRecommendRecyclerView.layoutManager =
                    GridLayoutManager(itemView.context, viewModel.sameCityUserList.size.coerceAtLeast(1),
                        GridLayoutManager.HORIZONTAL, false)

            viewModel.sameCityUserList.forEach {
                nearbyRecommendAdapter.addData(it)
            }

            // A full refresh is needed because the list was cleared and refilled without
            // item-level notifications.
            nearbyRecommendAdapter.notifyDataSetChanged()
        }
    }
}
