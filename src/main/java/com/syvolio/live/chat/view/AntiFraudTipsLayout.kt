/*
 * Shows one TextView of anti-fraud tips inside a frame. configAntiFraudText fills it from a
 * LinkDictTipsModel: each key phrase of linkDict becomes a clickable span that routes to the URL
 * stored under that key. With a null or empty linkDict, only the plain content is shown.
 */
package com.syvolio.live.chat.view

import android.content.Context
import android.text.style.ClickableSpan
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.network.model.LinkDictTipsModel
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.utils.text.FKSpannableUtil

/**
 * The anti-fraud tips above a chat: the server's text, each phrase of its linkDict opening that
 * phrase's URL.
 */
class AntiFraudTipsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val tipsTextView = TextView(context).apply {
        val padding = context.dpToPx(12f)
        // Vertical padding is half the horizontal padding: 12dp on the sides, 6dp above and below.
        setPadding(padding, padding / 2, padding, padding / 2)
        textSize = 12f
    }

    init {
        addView(tipsTextView)
    }

    fun configAntiFraudText(tips: LinkDictTipsModel) {
        val links = tips.linkDict
        if (links.isNullOrEmpty()) {
            tipsTextView.text = tips.content
            return
        }
        // The spans follow the order of links.values, and the phrases follow links.keys. Both are
        // views of the same map, so they iterate in one entry order and the n-th span belongs to
        // the n-th phrase.
        val clickLinks = links.values.map { link ->
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    UrlRouter.openUrl(context, link)
                }
            }
        }
        // If applySpans returns null, the plain content is shown instead, without any links.
        tipsTextView.text = FKSpannableUtil.applySpans(tips.content, links.keys.toList(), 0xFF1A1A1A.toInt(), 0, false, clickLinks)
            ?: tips.content
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach onClick.
        tipsTextView.movementMethod = LinkMovementMethod.getInstance()
    }
}
