/*
 * Gives the tiny variant of the VIP badge view by overriding its four resource accessors with
 * separate fields that default to tiny logo mipmaps. All icon choice, visibility and click
 * handling stay in the parent class, which reads the icons through these accessors.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import com.syvolio.live.R

class TinyVipImageView : VipImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var tinyVipResId = R.mipmap.aplus_tiny_logo

    private var tinyAnnualVipResId = R.mipmap.annual_aplus_tiny_logo

    /**
     * The parent's configUserVipIcon calls these overridable getters, so it shows the tiny images
     * without any other change.
     */
    override fun getVipResourceId(): Int = tinyVipResId

    override fun setVipResourceId(value: Int) {
        tinyVipResId = value
    }

    override fun getAnnualVipResourceId(): Int = tinyAnnualVipResId

    override fun setAnnualVipResourceId(value: Int) {
        tinyAnnualVipResId = value
    }
}
