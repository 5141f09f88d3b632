/*
 * Pages a list of arbitrary items through a ViewPager, creating one ViewWrapper per page and
 * reusing wrappers by the item's runtime class. Creating a page takes a recycled wrapper of that
 * class or asks a subclass to create one, then records it as active, attaches it, binds the item
 * and returns the wrapper as the page key. Destroying a page detaches the view and moves its
 * wrapper from active to recycled. Subclasses fill items and must override createViewWrapper.
 */
package com.syvolio.live.base.view

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.syvolio.live.base.extension.onSingleClick

open class ViewStatePagerAdapter : PagerAdapter() {

    protected var viewClickListener: ((View) -> Unit)? = null

    protected val items: MutableList<Any> = mutableListOf()
    /**
     * Both maps are keyed by the item's runtime class, so only wrappers created for the same item
     * class are ever reused.
     */
    protected val activeViews: MutableMap<Class<*>, MutableList<ViewWrapper>> = mutableMapOf()
    protected val recycledViews: MutableMap<Class<*>, MutableList<ViewWrapper>> = mutableMapOf()

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the wrapper returned from instantiateItem, so a page matches when its
        // view is the wrapper's view.
        return view == (`object` as ViewWrapper).view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val itemType = item::class.java
        // Reuse a recycled wrapper of the same item type when available
        val viewWrapper = recycledViews[itemType]?.firstOrNull()?.also {
            recycledViews[itemType]?.remove(it)
        } ?: createViewWrapper(container, itemType)
        // getOrCreateList stores the list in the map, so the wrapper added here stays recorded as
        // active.
        activeViews.getOrCreateList(itemType) += viewWrapper
        container.addView(viewWrapper.view)
        // The listener is set only when viewClickListener is non-null, and each reuse of a wrapper
        // registers it again.
        viewClickListener?.let { listener ->
            viewWrapper.view.onSingleClick { it?.let(listener) }
        }
        viewWrapper.bind(items[position])
        // The position is written on every bind because a recycled wrapper still carries the
        // position of its previous page.
        viewWrapper.position = position
        return viewWrapper
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val viewWrapper = `object` as? ViewWrapper ?: return
        container.removeView(viewWrapper.view)
        // The key is read from items[position] at the time of destruction, so the wrapper is filed
        // under whatever class is at that index now.
        recycledViews.getOrCreateList(items[position]::class.java) += viewWrapper
        activeViews[items[position]::class.java]?.remove(viewWrapper)
    }

    /**
     * Reached only when no recycled wrapper of the class exists; subclasses must return a wrapper
     * whose view is already set.
     */
    protected open fun createViewWrapper(container: ViewGroup, clazz: Class<*>): ViewWrapper {
        throw UnsupportedOperationException("Required method instantiateItem was not overridden")
    }

    private fun MutableMap<Class<*>, MutableList<ViewWrapper>>.getOrCreateList(key: Class<*>): MutableList<ViewWrapper> {
        // getOrElse returns the existing list or a new one, and put stores it, so the same list
        // instance is always returned for a key.
        return getOrElse(key) { mutableListOf() }.also {
            put(key, it)
        }
    }
}
