package com.syvolio.live.notify.viewholder

import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.recyclerview.FKFooterViewHolder

/** The attention list's last row: the lists' footer (a spinner while more may come, else "no more"). */
object AttentionNotifyFooterViewHolder {
    fun create(parent: ViewGroup): FKBaseRecyclerViewHolder = FKFooterViewHolder.create(parent)
}
