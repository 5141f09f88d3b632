/*
 * Binds the renewal row of the visitors list: bindData ignores anything but a RenewViewModel and
 * fills the bold expiry line from its validDate, and create inflates the row layout into a new
 * holder for a parent.
 */
package com.syvolio.live.visitors.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.DateFormatPattern
import com.syvolio.live.base.extension.formatDate
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.visitors.model.RenewViewModel
import kotlinx.android.synthetic.main.view_holder_visitors_renew.view.*

class RenewViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        // Any other item type is skipped silently, so the row keeps whatever it showed before.
        if (data !is RenewViewModel) return
        itemView.expireDateTextView.paint.isFakeBoldText = true
        // expire_date is a format string that is filled with the date rendered in the YYYYMMDD
        // pattern.
        itemView.expireDateTextView.text = itemView.context.getString(
            R.string.expire_date, data.validDate.formatDate(DateFormatPattern.YYYYMMDD)
        )
        itemView.renewNowTextView.paint.isFakeBoldText = true
    }

    companion object {

        fun create(parent: ViewGroup): RenewViewHolder {
            val view = parent.inflate(
                R.layout.view_holder_visitors_renew
            )
            return RenewViewHolder(view)
        }
    }
}
