/*
 * Shows a user's avatar images as swipeable full-size pages inside a rounded frame. bindUser sets
 * the corner radius and replaces the image list, and the pager's adapter reads that list for its
 * count and each page, so the list must be swapped before notifyDataSetChanged. Each page is a new
 * center-cropped image view loaded from its ImageModel.
 */
package com.syvolio.live.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.view.RoundedFrameLayout
import com.syvolio.live.profile.model.User

/**
 * The profile header's media: the user's avatars (a video avatar by its cover image) in a pager
 * with rounded corners.
 */
class ProfileMediaViewPagerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RoundedFrameLayout(context, attrs, 0) {

    private val viewPager = ViewPager(context)
    /**
     * Read by the adapter below; it stays empty until bindUser, so the pager starts with no pages.
     */
    private var images: List<ImageModel> = emptyList()

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            // Rebinding rebuilds the pages.
            override fun getItemPosition(item: Any) = POSITION_NONE

            // Each page's object is the view itself, which is why isViewFromObject compares by
            // identity and destroyItem removes the item as a View.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                ImageLoaderView(container.context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    container.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    loadImage(images[position])
                }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }

    /** Shows the avatars of user (else the main avatar) with corners of radius px. */
    fun bindUser(user: User, radius: Int) {
        setCornerRadius(radius)
        // An avatar without an image adds no page: two avatars where one has no image give one
        // page, and only when no avatar has an image does the main avatar, if set, become the
        // single page.
        images = user.avatarProfile.mapNotNull { it.avatarImage }.ifEmpty { listOfNotNull(user.avatarImage) }
        viewPager.adapter?.notifyDataSetChanged()
    }
}
