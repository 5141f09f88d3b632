/*
 * A fragment that shows a titled, swipeable set of web pages. newInstance stores a
 * MultiWebTitleModel in the arguments. Once the view exists, initView reads that model back and
 * applies its title list, scroll setting and URL list to the pager. The left title image finishes
 * the host activity.
 */
package com.syvolio.live.liveshow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.liveshow.activity.FKLiveShowRankWebActivity
import kotlinx.android.synthetic.main.fragment_pager_container.*

class FKLiveShowRankWebFragment : FKBaseFragment() {

    companion object {
        /**
         * The model is kept in the arguments bundle so initView can read it back after the view is
         * inflated.
         */
        fun newInstance(multiWebTitleModel: MultiWebTitleModel): FKLiveShowRankWebFragment {
            val fragment = FKLiveShowRankWebFragment()
            val bundle = Bundle()
            bundle.putModel(multiWebTitleModel)
            fragment.arguments = bundle
            return fragment
        }

    }

    // This must run after onCreateView, because it uses the synthetic views of the inflated
    // layout. When no model is stored, only the back button is set up.
    fun initView() {
        containerTitleLayout.setLeftImageVisible(true)
        containerTitleLayout.setLeftImageClickEvent {
            activity?.finish()
        }
        arguments?.let {
            it.getModel(MultiWebTitleModel::class.java)?.let {
                containerViewPager.canScroll = it.viewpagerCanScroll
                // The title bar is bound to the same pager that receives the URL adapter on the
                // next line.
                containerTitleLayout.setupWithViewPager(TitleStyle(it.webTitles), containerViewPager)
                containerViewPager.adapter = FKLiveShowRankWebActivity.WebPagerAdapter(it.webUrls)
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pager_container,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
