/*
 * Builds one comment row by inflating a layout into this frame and styling it for compact or
 * normal size. Assigning commentModel fills in the name, message, colours, background, level icon,
 * avatar and an optional image. It then caps the message width from the screen width minus the
 * space taken by the other row parts. Tapping the avatar posts a ShowLiveMiniProfileViewModel on
 * the default EventBus for the comment's user. The whole row does the same only after
 * bindRootClickEvent is called.
 */
package com.syvolio.live.liveshow.view.comment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.sensorslog.SensorsLogMatch
import com.syvolio.live.base.utils.createGradientDrawable
import com.syvolio.live.base.utils.parseColorSafe
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.base.view.RoundedFrameLayout
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.constants.FKLiveType
import com.syvolio.live.liveshow.model.CommentModel
import com.syvolio.live.liveshow.view.miniprofile.FKLiveUserRankView
import com.syvolio.live.liveshow.view.miniprofile.ShowLiveMiniProfileViewModel

import org.greenrobot.eventbus.EventBus

class FKLiveLiveCommentLayout : FrameLayout {
    /**
     * Set only in setup. It picks 14sp fonts, a 14dp rank view, three message lines, a 38dp image
     * and a fixed name colour. Otherwise these are 11sp, 12dp, two lines, 34dp and half-alpha
     * white.
     */
    private var compact = false
    /**
     * When true, 110dp is reserved in the width budget even if the global live type is not
     * Connection. The XML constructors leave it false.
     */
    private var connectionMode = false
    var isAnimation = true

    constructor(
        context: Context,
        compact: Boolean = false,
        connectionMode: Boolean = false,
    ) : super(context) {
        setup(compact, connectionMode)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        setup(false)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        setup(false)
    }

    /**
     * One drawable per instance, re-coloured on each bind instead of being recreated.
     */
    private val bgShape: GradientDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius = context.dpToPx(8).toFloat()
        }
    }

    var commentModel: CommentModel? = null
        set(value) {
            field = value
            // A null model is stored but leaves the views showing the previous bind. The click
            // handlers then do nothing.
            value ?: return

            if (!value.nameColor.isNullOrEmpty()) {
                findViewById<TextView>(R.id.userNameView).setTextColor(value.nameColor.parseColorSafe())
            } else {
                findViewById<TextView>(R.id.userNameView)
                    .setTextColor(if (compact) 0xFFFFC746.toInt() else Color.WHITE.withAlpha(0.5f))
            }

            findViewById<TextView>(R.id.userNameView).text = value.user.name

            if (!value.commentColor.isNullOrEmpty()) {
                findViewById<TextView>(R.id.commentMessageView).setTextColor(value.commentColor.parseColorSafe())
            } else {
                findViewById<TextView>(R.id.commentMessageView).setTextColor(Color.WHITE)
            }
            findViewById<TextView>(R.id.commentMessageView).text = value.message

            if (!value.backgroundColor.isNullOrEmpty()) {
                bgShape.setColor(value.backgroundColor.parseColorSafe())
                findViewById<RoundedFrameLayout>(R.id.rootLayout).background = bgShape
            } else {
                findViewById<RoundedFrameLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.shape_comment_bg)
            }

            // This runs after the solid background is set, so a start/end pair overrides both
            // backgroundColor and the default shape.
            if (value.startColor != null && value.endColor != null) {
                findViewById<RoundedFrameLayout>(R.id.rootLayout).background =
                    createGradientDrawable(context.dpToPx(8).toFloat(), value.startColor, value.endColor)
            }

            findViewById<FKLiveUserRankView>(R.id.userRank).setLevelIcon(value.user.levelIcon)

            val imageModel = value.user.avatarImage
            findViewById<ImageLoaderView?>(R.id.avatarImageView)?.loadImage(imageModel)

            // Stays 0 without an image, so the width budget below gives nothing to it.
            var imageWidth = 0

            val image = value.image

            if (image != null) {
                findViewById<ImageLoaderView>(R.id.commentImageView).visibility = View.VISIBLE

                imageWidth = if (compact) context.dpToPx(38) else context.dpToPx(34)

                // Posted to run later on the UI thread so rootLayout's height has been measured by
                // a layout pass. The image takes the smaller of that height and imageWidth *
                // 1.4666667. For example, 38dp at density 3 is 114px wide and at most 167px tall.
                findViewById<LinearLayout>(R.id.commentMessageLayout).post {
                    var height = if (findViewById<RoundedFrameLayout>(R.id.rootLayout).height > (imageWidth * 1.4666667f.toDouble()).toInt()) {
                        (imageWidth * 1.4666667f.toDouble()).toInt()
                    } else {
                        findViewById<RoundedFrameLayout>(R.id.rootLayout).height
                    }

                    val params = findViewById<ImageLoaderView>(R.id.commentImageView).layoutParams
                    params.width = imageWidth
                    params.height = height
                    findViewById<ImageLoaderView>(R.id.commentImageView).layoutParams = params
                    findViewById<ImageLoaderView>(R.id.commentImageView).maxHeight = (imageWidth * 1.4666667f.toDouble()).toInt()
                    findViewById<ImageLoaderView>(R.id.commentImageView).loadImage(image)
                }
            } else {
                findViewById<ImageLoaderView>(R.id.commentImageView).visibility = View.GONE
            }

            val iconWidth = context.dpToPx(32)

            val containerWidth = let {
                // A null context falls back to a screen width of 0, giving a negative container
                // width.
                val offset = if ((FKLiveConstantsData.fkLiveType == FKLiveType.Connection || connectionMode) && context != null) context.dpToPx(110) else 0
                // 减去留给连麦view的宽度
                (context?.getScreenWidth() ?: 0) - offset
            }

            // 30dp is subtracted on top of the avatar and image. At 1080px and density 3 with no
            // image and no connection, the width is 1080 - 96 - 0 - 90 = 894px. In connection mode
            // with a compact image it is 1080 - 330 - 96 - 114 - 90 = 450px.
            val commentMaxWidth = containerWidth - iconWidth - imageWidth - context.dpToPx(30)

            findViewById<TextView>(R.id.commentMessageView).maxWidth = commentMaxWidth
        }

    /**
     * This overrides the 2 or 3 lines set by applyStyle. Calling it before a bind keeps it in
     * effect, since the setter never touches maxLines.
     */
    fun setMessageMaxLine(i: Int) {
        findViewById<TextView>(R.id.commentMessageView).maxLines = i
    }

    private fun setup(compact: Boolean, connectionMode: Boolean = false) {
        this.compact = compact
        this.connectionMode = connectionMode

        // Inflation must come first, because applyStyle and the click binding look up the inflated
        // views by id.
        inflate(R.layout.recycler_item_comment, true)

        applyStyle()
        bindAvatarClickEvent()
    }

    private fun bindAvatarClickEvent(){
        findViewById<ImageLoaderView>(R.id.avatarImageView).run {
            onSingleClick {
                commentModel?.let {
                    EventBus.getDefault().post(
                        ShowLiveMiniProfileViewModel(
                            it.user.userId(),
                            alohaGetPosition = SensorsLogMatch.AlohaGetPosition.Comment
                        )
                    )
                }
            }
        }
    }

    /**
     * This is not called from setup, so a row only reacts to taps outside the avatar when its
     * owner opts in. It posts the same event as an avatar tap.
     */
    fun bindRootClickEvent(){
        findViewById<RoundedFrameLayout>(R.id.rootLayout).run {
            onSingleClick {
                commentModel?.let {
                    EventBus.getDefault().post(
                        ShowLiveMiniProfileViewModel(
                            it.user.userId(),
                            alohaGetPosition = SensorsLogMatch.AlohaGetPosition.Comment
                        )
                    )
                }
            }
        }
    }

    private fun applyStyle() {
        findViewById<RoundedFrameLayout>(R.id.rootLayout)
            .setCornerRadius(context.dpToPx(8).toFloat())
        val fontSize = if (compact) 14 else 11
        findViewById<TextView>(R.id.userNameView).textSize = fontSize.toFloat()
        findViewById<TextView>(R.id.commentMessageView).textSize = fontSize.toFloat()
        findViewById<TextView>(R.id.commentMessageView).maxLines = if (compact) 3 else 2

        findViewById<FKLiveUserRankView>(R.id.userRank).also {
            val params = it.layoutParams
            // The rank view's height is set from code while its width is left as the layout gives
            // it.
            params.height = if (compact) context.dpToPx(14) else context.dpToPx(12)
            it.layoutParams = params
        }
    }
}
