/*
 * Shows one album row, with the album's name and a cover image loaded by Picasso.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.mediapicker.model.Album
import com.syvolio.live.mediapicker.model.MediaActionType
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.album_item_layout.view.*

class AlbumsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var album: Album?= null
    // Must be set before bindAlbum, because the shown name depends on it.
    var actionType = MediaActionType.ALL

    fun bindAlbum(newAlbum: Album?) {
        album = newAlbum
        // A null album clears the field but leaves the previous row's text and image on a recycled
        // view.
        if (newAlbum != null) {
            itemView.filter_name_view.text = album?.getAlbumName(itemView.context, actionType)
            // fit() waits until the view is measured, then centerCrop fills it.
            Picasso.get().load(album?.coverUri).fit().centerCrop().into(itemView.filterIconView)
        }
    }

    companion object {
        fun create(parent: ViewGroup): AlbumsListViewHolder {
            return AlbumsListViewHolder(parent.inflate(R.layout.album_item_layout))
        }
    }
}
