package com.syvolio.live.match.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syvolio.live.match.holder.FKMatchUserViewHolder
import com.syvolio.live.match.model.MatchUserViewModel

class MatchUserAdapter(private val recommendMode: Boolean = false) : BaseAdapter() {

    /**
     * Shared by every instance. recommendMode only picks which list is read: recommendUsers is the
     * main card stack that addModels fills (the default mode shows it), matchedUsers holds the last
     * noped card, which can still be undone (recommendMode true shows it).
     */
    companion object {
        val recommendUsers = mutableListOf<MatchUserViewModel>()
        val matchedUsers = mutableListOf<MatchUserViewModel>()
        private val excludedUserIds = mutableSetOf<String>()

        fun clearAll() {
            recommendUsers.clear()
            matchedUsers.clear()
            excludedUserIds.clear()
        }
    }

    var firstViewHolder: FKMatchUserViewHolder? = null
        private set

    override fun getCount(): Int {
        return if (recommendMode) matchedUsers.size else recommendUsers.size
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
            bindModel(if (recommendMode) matchedUsers[position] else recommendUsers[position])
            if (position == 0) {
                firstViewHolder = this
            }
        }.itemView
    }

    /**
     * Skips users already in recommendUsers or excluded. Notifies whenever the list is non-empty,
     * even if nothing was added.
     */
    fun addModels(models: List<MatchUserViewModel>) {
        val userIds = ArrayList<String>(10).apply {
            recommendUsers.forEach {
                add(it.recommendModel.user.userId())
            }
        }

        for (model in models) {
            val id = model.recommendModel.user.userId()
            if (!excludedUserIds.contains(id) && !userIds.contains(id)) {
                recommendUsers.add(model)
            }
        }

        if (recommendUsers.isNotEmpty()) {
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
