package com.syvolio.live.liveshow.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.liveshow.adapter.FKLiveForViewerPagerAdapter
import com.syvolio.live.liveshow.adapter.RecommendNextLiveDataSource
import com.syvolio.live.liveshow.fragment.LiveInRoomSensorModel
import com.syvolio.live.liveshow.miniwindow.FKLiveMiniWindowUtil
import com.syvolio.live.liveshow.model.LiveShowNextListResult
import kotlinx.android.synthetic.main.activity_live_for_viewer.*

/**
 * The viewer's live room: a vertical pager of shows that starts at the show of the view model; a
 * swipe goes to the next show the server recommends (or back to the previous one).
 */
class FKLiveForViewerActivity : FKBaseLiveActivity<FKLiveForViewerViewModel>(FKLiveForViewerViewModel::class.java),
    RecommendNextLiveDataSource {

    private var pagerAdapter: FKLiveForViewerPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_for_viewer)
        val viewModel = mViewModel() ?: return finish()
        val adapter = FKLiveForViewerPagerAdapter(this, listOf(viewModel.liveShowModel), this, true,
            LiveInRoomSensorModel(viewModel.enterSource, viewModel.listIndex, viewModel.scene))
        pagerAdapter = adapter
        // Registered before the adapter, so the page's show is set before the pager resumes the page.
        liveShowForViewerViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter.switchToPage(position)
            }
        })
        liveShowForViewerViewPager.adapter = adapter
        liveShowForViewerViewPager.setCurrentItem(Int.MAX_VALUE / 2, false)
    }

    override fun requestNextLives(
        userIds: List<String>,
        lastId: String?,
        onSuccess: (LiveShowNextListResult) -> Unit,
        onError: () -> Unit
    ) {
        NetworkClient.liveShowService.getNextLiveList(userIds.joinToString(","), lastId).handle(this, onSuccess, {
            onError()
            false
        })
    }

    /** Leaves the room; the show goes on in the mini window when the app may draw over others. */
    fun exitLive() {
        FKLiveMiniWindowUtil.showMiniWindow(this, "关闭按钮")
        finish()
    }

    override fun onDestroy() {
        pagerAdapter?.cancelCountDown()
        pagerAdapter?.reportLiveShowView()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context?, viewModel: FKLiveForViewerViewModel) {
            context ?: return
            val intent = Intent(context, FKLiveForViewerActivity::class.java).putModel(viewModel)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            FKBaseActivity.setActivityTransition(context)
        }
    }
}
