package com.syvolio.live.liveshow.adapter

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_user_avatar.view.*

/** The users of one picker page: avatar and name, the checked one marked. */
class FKLiveConnectUserAdapter : FKBaseRecyclerViewAdapter() {

    init {
        modelClassList.add(FKLiveRequestViewModel::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        return RequestUserViewHolder(parent.inflate(R.layout.view_holder_user_avatar)).also {
            it.bindViewClickEvent(viewHolderConfig)
        }
    }

    class RequestUserViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
        override fun bindData(data: Any?) {
            if (data !is FKLiveRequestViewModel) return
            itemView.userAvatarView.loadImage(data.requestModel.user?.avatarImage)
            itemView.userNameTextView.text = data.requestModel.user?.name
            itemView.isSelected = data.isChecked
        }
    }
}
