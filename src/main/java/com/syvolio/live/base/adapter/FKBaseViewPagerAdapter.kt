/*
 * Adapts a list of items to ViewPager pages through holders that subclasses make in createHolder.
 * instantiateItem takes the holder cached under the page position, binds the item and adds the
 * holder's view to the container. It returns that view as the page key, so isViewFromObject can
 * match pages by equality. destroyItem only detaches the view and leaves the holder cached for
 * reuse.
 */
package com.syvolio.live.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

public abstract class FKBaseViewPagerAdapter() : PagerAdapter() {

    abstract class BaseViewPagerHolder(){
        lateinit var view: View
        abstract public fun bind(item: Any?)
    }

    public var items: MutableList<Any> = mutableListOf()

    /**
     * Indexed by page position; this class never removes entries, so a position keeps the same
     * holder from then on.
     */
    val holders: MutableList<BaseViewPagerHolder> = mutableListOf()

    override fun getCount(): Int {
        return items.count()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder: BaseViewPagerHolder
        // Reuses the holder cached at this position and creates new ones, up to this position,
        // only when the cache is shorter than the position.
        if (holders.size <= position) {
            while (holders.size < position) {
                holders.add(this.createHolder(container))
            }
            holder = this.createHolder(container)
            holders.add(holder)
        } else {
            holder = holders[position]
        }
        holder.bind(items[position])
        container.addView(holder.view)
        return holder.view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = holders[position].view
        container.removeView(view)
    }

    abstract fun createHolder(container: ViewGroup): BaseViewPagerHolder
}
