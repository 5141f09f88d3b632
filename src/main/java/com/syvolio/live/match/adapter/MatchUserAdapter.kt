package com.syvolio.live.match.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syvolio.live.match.holder.FKMatchUserViewHolder
import com.syvolio.live.match.model.MatchUserViewModel

class MatchUserAdapter(private val recommendMode: Boolean = false) : BaseAdapter() {

    /**
     * Shared by every instance. recommendMode only picks which list is read.
     */
    companion object {
        val matchedUsers = mutableListOf<MatchUserViewModel>()
        val recommendUsers = mutableListOf<MatchUserViewModel>()
        private val excludedUserIds = mutableSetOf<String>()

        fun clearAll() {
            matchedUsers.clear()
            recommendUsers.clear()
            excludedUserIds.clear()
        }
    }

    var firstViewHolder: FKMatchUserViewHolder? = null
        private set

    override fun getCount(): Int {
        return if (recommendMode) recommendUsers.size else matchedUsers.size
    }

    override fun getItem(position: Int): Any {
        return Any()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is never reused: each call builds a new holder. firstViewHolder ends up as the
     * latest one built for position 0.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return FKMatchUserViewHolder.create(parent).apply {
            this.position = position
            bindModel(if (recommendMode) recommendUsers[position] else matchedUsers[position])
            if (position == 0) {
                firstViewHolder = this
            }
        }.itemView
    }

    /**
     * Skips users already in matchedUsers or excluded. Notifies whenever the list is non-empty,
     * even if nothing was added.
     */
    fun addModels(models: MutableList<MatchUserViewModel>) {
        val userIds = ArrayList<String>(10).apply {
            matchedUsers.forEach {
                add(it.recommendModel.user.userId())
            }
        }

        for (model in models) {
            val id = model.recommendModel.user.userId()
            if (!excludedUserIds.contains(id) && !userIds.contains(id)) {
                matchedUsers.add(model)
            }
        }

        if (matchedUsers.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Only blocks later addModels calls and leaves users already listed in place.
     */
    fun excludeUser(userId: String) {
        excludedUserIds.add(userId)
    }
}
