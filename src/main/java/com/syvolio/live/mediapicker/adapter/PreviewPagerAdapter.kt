/*
 * Pages one PreviewItemFragment per MediaDetailModel and passes showOriginal to each fragment. It
 * tracks which fragment the pager makes primary and reports each change to the optional listener.
 */
package com.syvolio.live.mediapicker.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.syvolio.live.base.view.viewpager.FKBaseFragmentStatePagerAdapter
import com.syvolio.live.mediapicker.fragment.PreviewItemFragment
import com.syvolio.live.mediapicker.model.MediaDetailModel

class PreviewPagerAdapter(val listener: PreviewFragmentChangedListener? = null, fm: FragmentManager, val showOriginal: Boolean = false) :
    FKBaseFragmentStatePagerAdapter(fm) {

    val mediaDetailModels = arrayListOf<MediaDetailModel>()
    var currentFragment: PreviewItemFragment? = null

    /**
     * This only appends models, so the caller must call notifyDataSetChanged for the pager to see
     * them.
     */
    fun addMediaDetailModels(modelList: List<MediaDetailModel>){
        mediaDetailModels.addAll(modelList)
    }


    override fun getCount(): Int {
        return mediaDetailModels.size
    }

    override fun getItem(position: Int): Fragment {
        return PreviewItemFragment.newInstance(mediaDetailModels[position],showOriginal)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // The pager calls setPrimaryItem repeatedly, and this check sends the callback only when
        // the primary object actually changes.
        if (currentFragment != obj) {
            // An object that is not a PreviewItemFragment sets currentFragment to null without a
            // callback.
            val fragment = obj as? PreviewItemFragment
            if (fragment != null) {
                listener?.onFragmentChanged(currentFragment, fragment)
            }
            currentFragment = fragment
        }
        super.setPrimaryItem(container, position, obj)
    }
}
