/*
 * Shows tag models as LiveShowSingleTagView children split over two rows. The first three go in
 * firstTagListLayout and the rest go in secondTagListLayout, both from the layout inflated at
 * construction. setTagList either reconfigures the existing views or rebuilds both rows, and
 * tagViews mirrors the children in list order so resetTagViews can restart each tag's marquee.
 */
package com.syvolio.live.liveshow.view.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.liveshow.model.LiveShowTagInfoModel
import kotlinx.android.synthetic.main.layout_live_show_tag_list.view.*

class LiveShowTagListLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    // Kept in list order and in step with the two rows, because the reuse path pairs tagViews[i]
    // with the i-th model.
    val tagViews = arrayListOf<LiveShowSingleTagView>()

    fun initView() {
        inflate(R.layout.layout_live_show_tag_list,true)
    }

    fun resetTagViews(){
        tagViews.forEach {
            it.startTagNameMarquee()
        }
    }

    fun setTagList(list: List<LiveShowTagInfoModel>?) {

        if (list == null || list.isEmpty()) {
            firstTagListLayout.removeAllViews()
            secondTagListLayout.removeAllViews()
            firstTagListLayout.visibility = View.GONE
            secondTagListLayout.visibility = View.GONE
            tagViews.clear()
            return
        } else {
            firstTagListLayout.visibility = View.VISIBLE
            // Only indices past 2 go in the second row, so 3 tags hide it and 5 tags show it.
            secondTagListLayout.visibility = if (list.size > 3) View.VISIBLE else View.GONE
        }

        // The same count gives the same row split, so the views are kept and only their content is
        // refreshed.
        if (list.size == tagViews.size){
            list.forEachIndexed { i, model ->
                tagViews[i].configTagView(model)
            }
        }else{
            firstTagListLayout.removeAllViews()
            secondTagListLayout.removeAllViews()
            tagViews.clear()
            list.forEachIndexed { i, model ->
                val tagView = LiveShowSingleTagView(context)
                tagView.configTagView(model)
                if (i < 3){
                    firstTagListLayout.addView(tagView)
                }else{
                    secondTagListLayout.addView(tagView)
                }
                tagViews.add(tagView)
            }
        }
    }


}
