package com.syvolio.live.base.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity

/**
 * The in-app web page: the page's title above a WebView, a back arrow that goes back in the
 * page's history before closing, and a close button unless the opening asked for none (a page
 * the user must not leave). The WebStyleViewModel sets how the screen opens and closes.
 */
open class FKBaseWebActivity : FKBaseActivity() {

    protected val webView: WebView
        get() = findViewById(R.id.webView)

    private val webStyle: WebStyleViewModel by lazy {
        (intent.getSerializableExtra(STYLE_EXTRA) as? WebStyleViewModel) ?: WebStyleViewModel()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_web)

        val root = findViewById<View>(R.id.webRootLayout)
        if (webStyle.style == WebStyleEnum.CardStyle) {
            // The card floats over a dimmed backdrop; tapping the backdrop closes it.
            root.setBackgroundColor(Color.parseColor("#99000000"))
            root.setOnClickListener { finish() }
            val padding = (24 * resources.displayMetrics.density).toInt()
            root.setPadding(padding, padding * 3, padding, padding * 3)
        }

        val titleView = findViewById<TextView>(R.id.webTitleView)
        val progressBar = findViewById<ProgressBar>(R.id.webProgressBar)
        val closeView = findViewById<ImageView>(R.id.webCloseView)
        closeView.visibility = if (webStyle.showCloseIcon) View.VISIBLE else View.GONE
        closeView.setOnClickListener { finish() }
        findViewById<ImageView>(R.id.webBackView).setOnClickListener { onBackPressed() }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val scheme = request.url.scheme
                // Web links stay in the page; other schemes are handed to the apps that open them.
                if (scheme == "http" || scheme == "https") return false
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } catch (e: Exception) {
                    // Nothing handles the link: it is ignored.
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                titleView.text = title.orEmpty()
            }
        }

        intent.getStringExtra(URL_EXTRA)?.takeIf { it.isNotEmpty() }?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (webStyle.showCloseIcon) {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        when (webStyle.style) {
            WebStyleEnum.BottomToTopStyle -> overridePendingTransition(R.anim.anim_activity_nothing, R.anim.anim_activity_top_to_bottom)
            WebStyleEnum.CardStyle -> overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            WebStyleEnum.NormalStyle -> Unit
        }
    }

    override fun onDestroy() {
        findViewById<WebView?>(R.id.webView)?.destroy()
        super.onDestroy()
    }

    companion object {

        private const val URL_EXTRA = "FKBaseWebActivity.url"
        private const val STYLE_EXTRA = "FKBaseWebActivity.style"

        private var webEnterpriseEnabled = true

        /**
         * Whether a web page that the user cannot close may still be opened; it is opened once,
         * then closed off with closeWebEnterpriseEnable(false).
         */
        fun webEnterpriseEnable(): Boolean = webEnterpriseEnabled

        fun closeWebEnterpriseEnable(enable: Boolean) {
            webEnterpriseEnabled = enable
        }

        fun createIntent(context: Context, url: String?, style: WebStyleViewModel = WebStyleViewModel()): Intent {
            return Intent(context, FKBaseWebActivity::class.java)
                .putExtra(URL_EXTRA, url)
                .putExtra(STYLE_EXTRA, style)
        }

        /** Opens [url] in the web screen, with the opening animation of its style. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, url: String?, style: WebStyleViewModel = WebStyleViewModel()) {
            context ?: return
            if (url.isNullOrEmpty()) return
            context.startActivity(createIntent(context, url, style))
            when (style.style) {
                WebStyleEnum.BottomToTopStyle -> FKBaseActivity.setActivityTransition(context, R.anim.anim_activity_bottom_to_top, R.anim.anim_activity_nothing)
                WebStyleEnum.CardStyle -> FKBaseActivity.setActivityTransition(context, R.anim.alpha_in, R.anim.alpha_out)
                WebStyleEnum.NormalStyle -> FKBaseActivity.setActivityTransition(context)
            }
        }
    }
}
