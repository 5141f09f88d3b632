/*
 * Renders one live-show tag: an optional icon, a name, a translucent background, an optional
 * border, and a click that opens the tag's URL. configTagView compares each field with the model
 * applied last time, held in currentTagInfo, and redraws only what changed before storing the new
 * model. Repeated calls with the same data therefore skip image loads and layout changes. Tags
 * with one specific name use a plain text view and, until LocalStore records it, show a
 * LiveShowGuideBubbleView anchored to this tag; other tags use the marquee text view.
 */
package com.syvolio.live.liveshow.view.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.dpToPxFloat
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.utils.parseColorSafe
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.liveshow.activity.FKLiveOpenWebFragmentEvent
import com.syvolio.live.liveshow.model.LiveShowTagInfoModel
import kotlinx.android.synthetic.main.layout_live_show_single_tag_view.view.*
import org.greenrobot.eventbus.EventBus

class LiveShowSingleTagView : FrameLayout {

    /**
     * Last model applied by configTagView; null before the first call, so every non-null field is
     * applied on that call.
     */
    private var currentTagInfo: LiveShowTagInfoModel? = null

    /**
     * Kept so a tag click can close the guide bubble early; stays null unless the guide was
     * created.
     */
    private var guideBubbleView: LiveShowGuideBubbleView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun startTagNameMarquee() {
        tagNameTextView.stopScroll()
    }

    fun initView() {
        inflate(R.layout.layout_live_show_single_tag_view, true)

        with(tagContainerLayout) {
            radius = context.dpToPxFloat(4f)
        }
    }

    fun configTagView(tagInfo: LiveShowTagInfoModel) {
        val leftIconModel = tagInfo.leftIcon
        // The icon reloads only when it is non-null and differs from the last one; a null icon
        // leaves any previous image showing.
        if (leftIconModel != null && leftIconModel != currentTagInfo?.leftIcon) {
            tagIconImage.loadImage(tagInfo.leftIcon)
            with(tagIconImage) {
                val layoutParams = layoutParams
                // Height fixed at 12dp; width then follows from the icon model through
                // getScaleWidthByHeight.
                layoutParams.height = context.dpToPx(12)
                layoutParams.width = leftIconModel.getScaleWidthByHeight(layoutParams.height)
            }
        }

        val name = tagInfo.text
        // The change check uses text, but which of the two text views is shown depends on name.
        if (name != currentTagInfo?.text) {
            if (tagInfo.name == "本场营收") {
                tagNameText.visibility = View.VISIBLE
                tagNameTextView.visibility = View.GONE

                tagNameText.text = tagInfo.text
            } else {
                tagNameText.visibility = View.GONE
                tagNameTextView.visibility = View.VISIBLE
                tagNameTextView.setMarqueeText(tagInfo.text)
            }
        }

        val backgroundColor = tagInfo.backgroundColor
        if (backgroundColor != null && backgroundColor != currentTagInfo?.backgroundColor) {
            // Parsed background colour is drawn at 0.45 alpha; a null colour keeps whatever
            // background was set before.
            backgroundView.setBackgroundColor(backgroundColor.parseColorSafe().withAlpha(0.45f))
        }

        val borderColor = tagInfo.borderColor
        // Unlike the background, a null border actively clears the stroke to 0, even when the
        // previous tag had one.
        if (borderColor != null) {
            if (borderColor != currentTagInfo?.borderColor) {
                with(tagContainerLayout) {
                    stroke = context.dpToPxFloat(1.5f)
                    strokeColor = borderColor.parseColorSafe()
                }
            }
        } else {
            tagContainerLayout.stroke = 0f
        }

        // Show the contribution list guide only once
        if (tagInfo.name == "本场营收" && LocalStore.liveShowGuideForContributionList.get() != true) {
            // Posted to the view's queue, so the flag is set and the bubble shown after
            // configTagView returns, anchored to this view.
            post {
                LocalStore.liveShowGuideForContributionList.set(true)
                guideBubbleView = LiveShowGuideBubbleView(context).apply {
                    // Bubble sits 0 px horizontally and 5dp vertically from this tag.
                    showBubbleGuide(context.getString(R.string.contribution_list_guide), this@LiveShowSingleTagView, 0, context.dpToPx(5))
                }

            }
        }

        // The listener is registered on every call and captures this tagInfo, so the URL posted
        // and the name logged come from the configuration that registered it.
        clickView.onSingleClick {
            guideBubbleView?.dismiss()

            EventBus.getDefault().post(FKLiveOpenWebFragmentEvent(tagInfo.url))
            SensorsLogKeyButtonClick.stateTagClick(SensorPosition.LiveShowRoom.value, tagInfo.name)
        }

        // Stored last so the comparisons above always see the previously applied model.
        currentTagInfo = tagInfo
    }

    companion object {

    }
}
