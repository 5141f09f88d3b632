/*
 * Lists the report choices as rows of text, one string per row, with the item id equal to the
 * position. Every row shows a bottom divider except the last.
 */
package com.syvolio.live.liveshow.view.liveinfo

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import kotlinx.android.synthetic.main.layout_live_show_report.view.*

class ReportAdapter(private val list: List<String>): BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // convertView is not reused, so a new row is inflated on every call. A null parent gives a
        // null view.
        val view = parent?.inflate(R.layout.layout_live_show_report)
        if (view != null) {
            view.reportText.text = list[position]
            // For example, with 3 items lastIndex is 2, so only row 2 hides its divider.
            view.bottomLine.visibility = if (position == list.lastIndex) View.GONE else View.VISIBLE
        }
        return view
    }
}
