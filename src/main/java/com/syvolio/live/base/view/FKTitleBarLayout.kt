package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syvolio.live.R
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.utils.storage.LocalStore

/**
 * The screens' title bar: a back image on the left (or the user's avatar), a single title or a
 * row of tabs in the middle, and on the right a text, an image, or a row of images.
 */
class FKTitleBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val leftImageView: ImageView
    private val avatarImageView: ImageLoaderView
    private val singleTitleTextView: TextView
    private val viewPagerTitleLayout: FKViewPagerTitleLayout
    private val rightImageLayout: LinearLayout
    private val rightImageView: ImageView
    private val rightTextView: TextView
    private val extraImageViews = mutableListOf<View>()
    private val density = resources.displayMetrics.density

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_fk_title_bar, this, true)
        leftImageView = findViewById(R.id.leftImageView)
        avatarImageView = findViewById(R.id.avatarImageView)
        singleTitleTextView = findViewById(R.id.singleTitleTextView)
        viewPagerTitleLayout = findViewById(R.id.viewPagerTitleLayout)
        rightImageLayout = findViewById(R.id.rightImageLayout)
        rightImageView = findViewById(R.id.rightImageView)
        rightTextView = findViewById(R.id.rightTextView)
        if (minimumHeight == 0) minimumHeight = (48 * density).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val spec = if (heightMode == MeasureSpec.EXACTLY) heightMeasureSpec
        else MeasureSpec.makeMeasureSpec((48 * density).toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, spec)
    }

    fun setLeftImageVisible(visible: Boolean) {
        leftImageView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftImageClickEvent(callback: () -> Unit) {
        leftImageView.setOnClickListener { callback() }
    }

    /** Shows title alone in the middle (hiding any tabs); null shows no text. */
    fun setSingleTitle(title: String?) {
        viewPagerTitleLayout.visibility = View.GONE
        singleTitleTextView.visibility = View.VISIBLE
        singleTitleTextView.text = title
    }

    fun setRightText(text: String?) {
        rightTextView.text = text
        rightTextView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setRightTextClickEvent(callback: () -> Unit) {
        rightTextView.setOnClickListener { callback() }
    }

    fun setRightImageVisible(visible: Boolean) {
        rightImageView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightImageRes(resId: Int) {
        rightImageView.setImageResource(resId)
        rightImageView.visibility = View.VISIBLE
    }

    /** Clicks on the right image; the image shows from here on (with a default icon if none). */
    fun setRightImageClickEvent(callback: () -> Unit) {
        if (rightImageView.drawable == null) rightImageView.setImageResource(R.drawable.icon_title_back)
        rightImageView.visibility = View.VISIBLE
        rightImageView.setOnClickListener { callback() }
    }

    /**
     * Puts the current user's avatar on the left, in place of the back image, and calls callback
     * when it is clicked.
     */
    fun setAvatarClickEvent(callback: () -> Unit) {
        leftImageView.visibility = View.GONE
        avatarImageView.visibility = View.VISIBLE
        refreshAvatar()
        avatarImageView.setOnClickListener { callback() }
    }

    /** Loads the stored current user's avatar into the avatar image. */
    fun refreshAvatar() {
        LocalStore.currentUser.get()?.avatarImage?.let {
            avatarImageView.loadImage(it)
        }
    }

    /**
     * Images (by resource id, in map order) left of the right image, each with its click; they
     * replace the extra images set before.
     */
    fun setExtraRightImages(images: Map<Int, () -> Unit>) {
        extraImageViews.forEach { rightImageLayout.removeView(it) }
        extraImageViews.clear()
        images.entries.forEachIndexed { index, (resId, callback) ->
            val imageView = createImage(resId, callback)
            rightImageLayout.addView(imageView, index)
            extraImageViews.add(imageView)
        }
    }

    /** Images (in map order) as the whole right side, each with its click; replaces the right image. */
    fun setRightImages(images: Map<Int, () -> Unit>) {
        rightImageView.visibility = View.GONE
        setExtraRightImages(images)
    }

    private fun createImage(resId: Int, callback: () -> Unit): ImageView {
        val size = (44 * density).toInt()
        return ImageView(context).apply {
            val padding = (10 * density).toInt()
            setPadding(padding, padding, padding, padding)
            setImageResource(resId)
            layoutParams = LinearLayout.LayoutParams(size, size)
            setOnClickListener { callback() }
        }
    }

    /** Shows tabs for the titles of titleStyle in the middle, calling callback with a clicked index. */
    fun configTitle(titleStyle: TitleStyle, callback: ((Int) -> Unit)?) {
        showTabs(titleStyle, null)
        viewPagerTitleLayout.tabClickCallBack = callback
    }

    /** Shows tabs that follow viewPager and select its pages. */
    fun setupWithViewPager(titleStyle: TitleStyle, viewPager: ViewPager) {
        showTabs(titleStyle, viewPager)
    }

    /** Tabs that follow viewPager; tabChangedListener gets each newly selected page. */
    fun setupTitleTabs(titleStyle: TitleStyle, viewPager: ViewPager, tabChangedListener: ((Int) -> Unit)?) {
        showTabs(titleStyle, viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabChangedListener?.invoke(position)
            }
        })
    }

    private fun showTabs(titleStyle: TitleStyle, viewPager: ViewPager?) {
        singleTitleTextView.visibility = View.GONE
        viewPagerTitleLayout.visibility = View.VISIBLE
        viewPagerTitleLayout.setTitleStyle(titleStyle, viewPager, viewPager?.currentItem ?: 0)
    }
}
