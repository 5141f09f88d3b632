/*
 * Shows one album row per cursor row in a RecyclerView and passes taps on to the given listener.
 * Assigning cursor clears the album cache and refreshes the list. Binding moves the cursor to the
 * bound position, builds an Album from that row and caches albums in position order, so a tap can
 * find its album by position. The adapter also implements the click interface itself, sending
 * onItemClick straight to the listener.
 */
package com.syvolio.live.mediapicker.adapter

import android.database.Cursor
import android.provider.BaseColumns
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.mediapicker.holder.AlbumsListViewHolder
import com.syvolio.live.mediapicker.listener.OnAlbumsItemClickListener
import com.syvolio.live.mediapicker.model.Album
import com.syvolio.live.mediapicker.model.MediaActionType

class AlbumsCursorAdapter(private val listener: OnAlbumsItemClickListener, private val type: MediaActionType) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        OnAlbumsItemClickListener {

    /**
     * Setting the same cursor does nothing. A new cursor clears the cache and looks up the _ID
     * column, throwing if that column is missing. Null removes every row before it drops the
     * cursor and sets the index to -1.
     */
    var cursor: Cursor? = null
        set(value) {
            if (value == field) {
                return
            } else if (value != null) {
                albums.clear()
                field = value
                idColumnIndex = field!!.getColumnIndexOrThrow(BaseColumns._ID)
                notifyDataSetChanged()
            } else {
                // itemCount is read while field still holds the old cursor, so the removal covers
                // that cursor's rows.
                notifyItemRangeRemoved(0, itemCount)
                albums.clear()
                field = null
                idColumnIndex = -1
            }
        }

    private val albums: ArrayList<Album> = arrayListOf()
    /**
     * Index of the _ID column in the current cursor, read by getItemId; -1 while there is no
     * cursor.
     */
    private var idColumnIndex: Int = 0

    /**
     * A missing or closed cursor counts as zero rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (isCursorValid(cursor)) {
            cursor?.let {
                count = it.count
            }
        }

        return count
    }

    /**
     * Returns 0 when there is no cursor; otherwise it throws if the cursor is closed or cannot
     * reach the position.
     */
    override fun getItemId(position: Int): Long {
        var itemId: Long = 0
        cursor?.let {
            if (!isCursorValid(cursor)) {
                throw IllegalStateException("Cannot lookup item id when cursor is in invalid state.")
            }
            if (!it.moveToPosition(position)) {
                throw IllegalStateException("Could not move cursor to position $position when trying to get an item id")
            }
            itemId = it.getLong(idColumnIndex)
        }


        return itemId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        cursor?.let {
            if (!it.moveToPosition(position)) {
                throw IllegalStateException("Could not move cursor to position $position when trying to bind view holder")
            }
        }

        if (holder is AlbumsListViewHolder) {
            cursor?.let {
                val album = Album.fromCursor(it)
                // Rows before position are cached first, so albums[position] is the album at
                // position even when rows are first bound out of order.
                if (albums.size <= position) {
                    // album was built before this loop moves the cursor, so it stays the row at
                    // position. For example, binding position 3 first with an empty cache adds
                    // rows 0, 1 and 2 here and then the album itself, leaving size 4.
                    while (albums.size < position && it.moveToPosition(albums.size)) {
                        albums.add(Album.fromCursor(it))
                    }
                    // Cache the album only the first time its position is bound
                    albums.add(album)
                }
                holder.actionType = type
                holder.bindAlbum(album)
            }
        }

        // The click handler keeps the bound position and acts only once that position has an entry
        // in albums.
        holder.itemView.onSingleClick {
            if (position >= 0 && (albums.size > position)) {
                val album = albums[position]
                onItemClick(album, position)
                Log.d("onItemClick", "$position>>>>${albums.size}")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlbumsListViewHolder.create(parent)
    }

    override fun onItemClick(album: Album, position: Int) {
        listener.onItemClick(album, position)
    }

}
