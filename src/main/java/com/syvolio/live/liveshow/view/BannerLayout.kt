/*
 * Wraps a ViewPager whose adapter builds one centre-cropped image view per ImageModel, and clips
 * all drawing to a rounded rectangle. A self-reposting runnable moves to the next page every
 * SCROLL_INTERVAL_MS while auto scroll is on. setImageModelList replaces both the list and the
 * adapter. Page selections, and the first image of a new list, go to the show listener; taps go to
 * the click listener with the page index. setAutoScroll and onAttachedToWindow start the scroll
 * loop, and onDetachedFromWindow stops it, so autoScroll keeps the wish across a detach and
 * reattach.
 */
package com.syvolio.live.liveshow.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.model.ImageModel

/**
 * A row of banner images the user swipes through; while auto scroll is on it moves to the next
 * image every few seconds (and from the last back to the first). Tells its listeners which image
 * was tapped and which one came into view.
 */
class BannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A view needs an id for Android to save its state, so this fixed id lets the pager's page be
     * saved and restored with the view hierarchy.
     */
    private val viewPager = ViewPager(context).apply { id = R.id.bannerContentViewPager }
    private var images: List<ImageModel> = emptyList()
    private var clickListener: ((Int) -> Unit)? = null
    private var showListener: ((Int) -> Unit)? = null
    private var autoScroll = false
    /**
     * Eight values, an x and a y radius per corner, going clockwise from top left as
     * Path.addRoundRect expects; all zero gives square corners until setBannerCorner is called.
     */
    private var radii = FloatArray(8)
    private val clipPath = Path()

    /**
     * The runnable reposts itself after each run, so one post keeps the loop going until
     * removeCallbacks; with zero or one image it only reposts. With 3 images, page 2 becomes (2 +
     * 1) % 3 = 0, back to the first.
     */
    private val scrollRunnable = object : Runnable {
        override fun run() {
            if (images.size > 1) {
                viewPager.currentItem = (viewPager.currentItem + 1) % images.size
            }
            postDelayed(this, SCROLL_INTERVAL_MS)
        }
    }

    /** The index of the image shown. */
    val currentItemPosition: Int
        get() = viewPager.currentItem

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // onPageSelected fires for swipes and auto scroll alike, so the show listener hears of
        // every later page that comes into view.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showListener?.invoke(position)
            }
        })
    }

    fun setListener(listener: (Int) -> Unit) {
        clickListener = listener
    }

    fun setLiveBannerShowLoggerListener(listener: (Int) -> Unit) {
        showListener = listener
    }

    /** Rounds the corners (in px) of the banner. */
    fun setBannerCorner(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        invalidate()
    }

    /** Shows the images from the first; the same list again keeps the one shown. */
    fun setImageModelList(list: List<ImageModel>) {
        // List equality compares the elements, so an equal new list keeps the current page. The
        // adapter check lets the first call go through even with an empty list, which equals the
        // initial emptyList.
        if (list == images && viewPager.adapter != null) return
        images = list
        // A new adapter rebuilds every page and puts the pager back on the first one.
        viewPager.adapter = BannerPagerAdapter()
        // A new list starts on its first image, so that one is reported here; an empty list
        // reports nothing.
        if (list.isNotEmpty()) {
            showListener?.invoke(0)
        }
    }

    fun setAutoScroll(canAutoScroll: Boolean) {
        autoScroll = canAutoScroll
        // Removing first leaves at most one pending runnable, so repeated calls never stack
        // several loops that would page faster.
        removeCallbacks(scrollRunnable)
        if (canAutoScroll) {
            postDelayed(scrollRunnable, SCROLL_INTERVAL_MS)
        }
    }

    /**
     * Restarts the loop that onDetachedFromWindow stopped, if auto scroll is still wanted.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAutoScroll(autoScroll)
    }

    override fun onDetachedFromWindow() {
        // Without this, a detached banner would keep paging and stay referenced by the pending
        // runnable.
        removeCallbacks(scrollRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Clipping in dispatchDraw rounds the child images, not only this layout's background. The
     * path is rebuilt each frame, so it follows the current size and radii.
     */
    override fun dispatchDraw(canvas: Canvas) {
        clipPath.reset()
        clipPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    /**
     * Reads images at call time; getCount must match the list, which is why setImageModelList
     * installs a new adapter instead of changing the list under this one.
     */
    private inner class BannerPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageLoaderView(container.context).apply {
                id = R.id.bannerImageView
                scaleType = ImageView.ScaleType.CENTER_CROP
                loadImage(images[position])
                // The position is captured when the page is created, so taps report the image's
                // index in images.
                onSingleClick { clickListener?.invoke(position) }
            }
            container.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    companion object {
        /**
         * Used both as the first delay after starting and as the gap between moves.
         */
        private const val SCROLL_INTERVAL_MS = 3000L
    }
}
