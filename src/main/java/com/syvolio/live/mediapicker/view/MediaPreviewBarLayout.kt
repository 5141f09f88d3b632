/*
 * Shows a horizontal strip of picked media thumbnails with a complete button, and slides it in and
 * out from the bottom. The adapter's own list is what the strip shows and what the selection
 * methods edit. dataList holds the list last passed to setDataList and is only used to turn a
 * tapped item into an index for itemClick. setImageBarChecked adds, toggles off or replaces
 * entries depending on the multiple flag and renumbers checkedNum after each change, while
 * setCheckedByUri and setCheckedPosition move the highlight. initView runs from each constructor,
 * so the strip and its listeners exist before any setter is called.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.mediapicker.adapter.MediaPreviewBarAdapter
import com.syvolio.live.mediapicker.model.Album
import com.syvolio.live.mediapicker.model.MediaDetailModel
import kotlinx.android.synthetic.main.layout_preview_image_bar.view.*

/**
 * 预览图片选择条
 *
 * */
class MediaPreviewBarLayout : RelativeLayout {

    //点击完成
    var completeClick: (() -> Unit)? = null

    //点击图片
    var itemClick: ((Any?, Int?) -> Unit)? = null

    // Kept only for index lookups in the item click listener. setImageBarChecked edits the
    // adapter's list, not this one, so an item added there reports -1 here.
    private var dataList: List<MediaDetailModel>? = null

    var adapter = MediaPreviewBarAdapter()

    // When false, taps on the complete button are ignored, but the callback stays set.
    var completeClickable = true

    /**
     * 是不是多选
     */
    private var mutiple = true


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        initView()
    }

    constructor(context: Context, attributes: AttributeSet?, i: Int) : super(
        context,
        attributes,
        i
    ) {
        initView()
    }

    // Inflates the layout into this view first, because the synthetic view references used below
    // only resolve after the inflate call.
    fun initView() {
        this.inflate(
            R.layout.layout_preview_image_bar, true
        )

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        previewImageRecycler.layoutManager = layoutManager
        previewImageRecycler.adapter = adapter

        previewComplete.onSingleClick {
            if (completeClickable) {
                completeClick?.invoke()
            }
        }

        //空点击，拦截背景上的点击事件
        previewImageBarBg.onSingleClick {}


        // The index comes from dataList, not from the adapter's list: it is null when setDataList
        // has not run, and -1 when the item is not in that list.
        adapter.viewHolderConfig.setOnItemClickListener { data ->
            var i: Int? = dataList?.indexOf(data)

            itemClick?.invoke(data, i)

        }
    }

    //显示底部预览条
    fun show() {
        // Visibility is set before the slide-in so the animation can be seen. Input is disabled
        // while it runs and re-enabled at its end.
        visibility = View.VISIBLE
        val inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_activity_bottom_to_top)
        inAnim.duration = 200
        inAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                isEnabled = true
            }

            override fun onAnimationStart(animation: Animation) {
                isEnabled = false
            }
        })
        startAnimation(inAnim)
    }

    // 更新顺序
    fun updateCheckedNum() {
        // Gives each entry its zero-based position as checkedNum, so a list [a, b, c] gets 0, 1,
        // 2. indexOf returns the first equal entry, so equal entries share a number. Every entry
        // must be a MediaDetailModel, or the cast throws.
        for (item in adapter.dataList) {
            (item as MediaDetailModel).checkedNum = adapter.dataList.indexOf(item)
        }
    }

    //设置背景
    fun setBackGround(@ColorInt color: Int) {
        previewImageBarBg.setBackgroundColor(color)
    }

    //完成文字
    fun setCompleteText(text: String) {
        previewComplete.text = text
    }

    //图像被选择
    fun setImageBarChecked(data: MediaDetailModel?, albumModel: Album? = null, int: Int? = null) {
        data?.let {
            // Single mode keeps exactly one entry: the list is cleared and the new item becomes
            // number 0. The current highlight index is left as it is.
            if (!mutiple) {
                //单选模式，清空列表
                adapter.dataList.clear()
                it.checkedNum = 0
                adapter.dataList.add(it)
                adapter.notifyDataSetChanged()
            } else {
                //多选图片删除模式
                adapter.dataList.forEach { l ->
                    if (l is MediaDetailModel && l.contentUri == it.contentUri) {
                        //取消选择
                        adapter.selectedPosition = null
                        // Entries are matched by contentUri, so a second tap on a listed item
                        // removes it and clears the highlight. Returning right after the removal
                        // stops the forEach before it walks a changed list.
                        adapter.dataList.remove(l)
                        this.updateCheckedNum()
                        adapter.notifyDataSetChanged()
                        return
                    }
                }
                //多选图片添加模式
                it.album = albumModel
                // Album and showPosition are written onto the passed item itself, so the caller's
                // object changes.
                it.showPosition = int
                adapter.dataList.add(it)
                // The new item becomes the highlight. With two entries already present it lands at
                // index 2 and gets checkedNum 2.
                adapter.selectedPosition = adapter.dataList.size - 1
                updateCheckedNum()
                adapter.notifyDataSetChanged()
            }
        }
    }

    //设置是否是单选模式
    fun setIsMultiple(isMutiple: Boolean) {
        mutiple = isMutiple
        // Unlike setMultiple, this also hides the thumbnail row in single mode and shows it again
        // in multiple mode.
        if (isMutiple) {
            previewImageRecycler.visibility = View.VISIBLE
        } else {
            previewImageRecycler.visibility = View.GONE
        }
    }

    // Changes the mode only and leaves the row's visibility as it is.
    fun setMultiple(isMutiple: Boolean) {
        mutiple = isMutiple
    }

    fun setCheckedPosition(int: Int?) {
        // A null position is ignored rather than clearing the highlight. To clear it, pass
        // setCheckedByUri a Uri that is not in the list.
        int?.let {
            adapter.selectedPosition = int
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 根据Uri选择
     * */
    fun setCheckedByUri(uri: Uri?) {
        // Highlights the first entry whose contentUri equals uri, and clears the highlight when
        // none matches. A null uri changes nothing.
        uri?.let {
            adapter.dataList.forEach { l ->
                if (l is MediaDetailModel && l.contentUri == uri) {
                    adapter.selectedPosition = adapter.dataList.indexOf(l)
                    adapter.notifyDataSetChanged()
                    return
                }
            }
            //取消选择
            adapter.selectedPosition = null
            adapter.notifyDataSetChanged()
        }
    }

    fun setDataList(dataList: List<MediaDetailModel>?, position: Int? = null) {
        // A null list leaves everything unchanged. The adapter's list is emptied and refilled
        // rather than replaced, and position becomes the highlight, with null meaning none.
        dataList?.let {
            this.dataList = it
            if (adapter.dataList.size > 0) {
                adapter.dataList.clear()
            }
            adapter.selectedPosition = position
            adapter.dataList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    //隐藏底部预览条
    fun hide() {
        // Visibility becomes GONE only when the slide-out ends, so the strip stays on screen while
        // it runs. Input stays disabled until then.
        val outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_activity_top_to_bottom)
        outAnim.duration = 200
        outAnim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
                isEnabled = false
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                isEnabled = true
                visibility = View.GONE
            }
        })
        startAnimation(outAnim)
    }

}
