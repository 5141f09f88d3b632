/*
 * Shows the regions carried in the launching intent as one list, each region as a title row
 * followed by its sub-regions. Tapping a sub-region posts a ChooseAreaResultEvent on the default
 * EventBus and closes the screen. The choice is delivered through that event rather than an
 * activity result, so the caller must be subscribed before the tap to receive it. Callers open the
 * screen with start(), which packs the MatchSettingResult into the intent.
 */
package com.syvolio.live.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.match.adapter.AreaListAdapter
import com.syvolio.live.match.event.ChooseAreaResultEvent
import com.syvolio.live.match.model.MatchSettingResult
import com.syvolio.live.match.model.RegionModel
import com.syvolio.live.match.model.TitleViewModel
import org.greenrobot.eventbus.EventBus

class AreaListActivity : FKBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_area_list)

        val adapter = AreaListAdapter()
        // Only RegionModel rows react to a tap. Title rows are TitleViewModel items, so tapping
        // them does nothing.
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is RegionModel) {
                EventBus.getDefault()
                    .post(ChooseAreaResultEvent(it))
                finish()
            }
        }

        // If the intent carries no model, nothing is added and the list stays empty.
        val matchSettingResult = intent.getModel(MatchSettingResult::class.java)

        // Each region gets a title row followed by its sub-regions
        matchSettingResult?.regions?.forEach {
            adapter.dataList.add(TitleViewModel(it.name))
            // A region with a null sub-region list still gets its title row. For example, regions
            // with 3 and with null sub-regions give 2 titles and 3 selectable rows, 5 in all.
            it.regions?.let { regions->adapter.dataList.addAll(regions) }
        }

        findViewById<FKTitleBarLayout>(R.id.titleBar).apply {
            setSingleTitle(resources.getString(R.string.choose_other_location))
            setLeftImageVisible(true)
            setLeftImageClickEvent { finish() }
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(this@AreaListActivity)
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapter
        }
    }

    companion object {
        fun start(context: Context, matchSettingResult: MatchSettingResult, selectedRegion: String) {
            Intent(context, AreaListActivity::class.java)
                .apply {
                    putModel(matchSettingResult)
                    putExtra("SelectedRegion", selectedRegion)
                }
                .run {
                    context.startActivity(this)
                    FKBaseActivity.setActivityTransition(
                        context
                    )
                }
        }
    }
}
