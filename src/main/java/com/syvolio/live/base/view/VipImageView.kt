/*
 * Shows a VIP or annual VIP badge for a user, or hides itself when the user has neither. The badge
 * images come from overridable getters, so subclasses can swap the icon set. A click opens the VIP
 * URL from locally stored constants, tagged with the caller's position ref, and logs an analytics
 * event.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvolio.live.R
import com.syvolio.live.base.extension.joinUrl
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogVip
import com.syvolio.live.base.utils.storage.LocalStore

open class VipImageView : AppCompatImageView {
    /**
     * Each constant's value is the string sent as the ref parameter of the VIP link.
     */
    enum class VipIconPositionRef(val value: String) {
        Profile("profile"),
        Setting("setting"),
        Feed("feed"),
        PostStream("postStream"),
        Other("other")
    }


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Default full-size icons; subclasses keep their own values by overriding the accessors below.
     */
    private var vipResId = R.mipmap.aplus_logo

    private var annualVipResId = R.mipmap.annual_aplus_logo

    open fun getVipResourceId(): Int = vipResId

    open fun setVipResourceId(value: Int) {
        vipResId = value
    }

    open fun getAnnualVipResourceId(): Int = annualVipResId

    open fun setAnnualVipResourceId(value: Int) {
        annualVipResId = value
    }

    private fun init() {
        // Clearing the content description and setting FIT_CENTER is the same for all three
        // constructors.
        contentDescription = null
        scaleType = ScaleType.FIT_CENTER
    }

    fun configUserVipIcon(
        isVip: Boolean,
        isAnnualVip: Boolean,
        position: SensorPosition? = null,
        ref: VipIconPositionRef
    ) {
        // A user with neither flag set is hidden with GONE, so the badge takes no layout space,
        // and no click handler is set.
        if (!isVip && !isAnnualVip) {
            visibility = GONE
            return
        }

        // Annual VIP takes priority: when both flags are true, the annual icon is shown.
        if (isAnnualVip) {
            setImageResource(getAnnualVipResourceId())
        } else {
            setImageResource(getVipResourceId())
        }
        visibility = VISIBLE
        // Constants are read at click time, not at configure time, so the latest stored VIP URL is
        // used.
        onSingleClick {
            val constants =
                LocalStore.constantsResult.get()
            val vipUrl = constants?.urlModel?.urlVipMe
            // With a null or empty URL nothing is opened, but the click is still logged.
            if (!vipUrl.isNullOrEmpty()) {
                UrlRouter.openUrl(context, vipUrl
                    .joinUrl("ref", ref.value)
                )
            }
            // A missing position is logged as Unknown, so each visible badge click produces an
            // event.
            SensorsLogVip.trackVipIconClick(position ?: SensorPosition.Unknown)
        }
    }
}
