package com.syvolio.live.liveshow.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewpager.widget.PagerAdapter
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.view.TitleStyle
import com.syvolio.live.liveshow.fragment.MultiWebTitleModel
import kotlinx.android.synthetic.main.activity_live_show_rank_web.*

/**
 * Web pages under tabs in the title bar (the model's titles), one page per URL.
 */
class FKLiveShowRankWebActivity : FKBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_show_rank_web)

        rankWebTitleLayout.setLeftImageVisible(true)
        rankWebTitleLayout.setLeftImageClickEvent { finish() }
        val model = intent.getModel(MultiWebTitleModel::class.java) ?: return
        rankWebViewPager.canScroll = model.viewpagerCanScroll
        rankWebViewPager.adapter = WebPagerAdapter(model.webUrls)
        rankWebTitleLayout.setupWithViewPager(TitleStyle(model.webTitles), rankWebViewPager)
    }

    class WebPagerAdapter(private val urls: List<String?>) : PagerAdapter() {

        override fun getCount(): Int = urls.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        @SuppressLint("SetJavaScriptEnabled")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val webView = WebView(container.context)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
            urls[position]?.takeIf { it.isNotEmpty() }?.let { webView.loadUrl(it) }
            container.addView(webView)
            return webView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
            (item as WebView).destroy()
        }
    }

    companion object {
        fun start(context: Context?, params: MultiWebTitleModel) {
            context ?: return
            context.startActivity(Intent(context, FKLiveShowRankWebActivity::class.java).putModel(params))
            FKBaseActivity.setActivityTransition(context)
        }
    }
}
