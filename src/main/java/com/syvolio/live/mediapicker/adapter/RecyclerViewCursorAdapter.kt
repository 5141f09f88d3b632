/*
 * Binds rows of a media cursor into a picker grid. When hasCamera is set, it puts a camera tile at
 * position 0. swapCursor installs a cursor and refreshes the list. Each bind moves the cursor to
 * the row, builds a MediaDetailModel from it and adjusts the model's check state from the media
 * already chosen in MediaPickerActivity.
 */
package com.syvolio.live.mediapicker.adapter

import android.app.Activity
import android.database.Cursor
import android.provider.BaseColumns
import android.util.Log
import android.view.ViewGroup
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.activity.MediaPickerActivity
import com.syvolio.live.mediapicker.holder.CameraViewHolder
import com.syvolio.live.mediapicker.holder.MediaPickerViewHolder
import com.syvolio.live.mediapicker.model.MediaDetailModel

class RecyclerViewCursorAdapter(val activity: Activity?, val hasCamera: Boolean, var multiSelect: Boolean
) : FKBaseRecyclerViewAdapter() {

    var cursor: Cursor? = null
    var idColumnIndex: Int = 0
    /**
     * View type 0 is the camera tile and view type 1 is a media tile.
     */
    var cameraViewType: Int = 0
    val mediaViewType: Int = 1

    override fun onBindViewHolder(holder: FKBaseRecyclerViewHolder, position: Int) {
        Log.d("RecyclerViewCursor","onBindViewHolder" + cursor?.count + ",,," + (cursor == null))
        // A null or closed cursor leaves the holder unbound, with whatever content it showed
        // before.
        if (!isCursorValid(cursor)) {
            Log.d("CursorAdapter", "Cannot bind view holder when cursor is in invalid state.")
            return
        }
        // moveToPosition fails for an out-of-range position, and binding is then skipped.
        if (!cursor!!.moveToPosition(position)) {
            Log.d("CursorAdapter", "Could not move cursor to position $position when trying to bind view holder")
            return
        }

        if(holder is CameraViewHolder){
            // The camera tile is selected when nothing is chosen. For example, a null list or a
            // list of size 0 gives true, and a list of size 3 gives false.
            holder.selected = MediaPickerActivity.getChosenMedia(activity)?.size?.let { it <= 0 } ?: true
        }else if(holder is MediaPickerViewHolder){
            val mediaPickerModel = cursor?.let { MediaDetailModel.fromCursor(it) }
            mediaPickerModel?.let { prepareModel(it, position) }?.let { holder.bindMedia(it) }
        }
    }

    fun swapCursor(newCursor: Cursor?) {
        // Swapping in the same cursor is ignored. A replaced cursor is not closed here.
        if (newCursor == cursor) {
            return
        }

        if (newCursor != null) {
            cursor = newCursor
            // getColumnIndexOrThrow throws if the cursor has no _ID column.
            idColumnIndex = newCursor.getColumnIndexOrThrow(BaseColumns._ID)
        } else {
            cursor = null
            // -1 marks that there is no cursor to read ids from.
            idColumnIndex = -1
        }

        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return if (!isCursorValid(cursor)) {
            0
        } else {
            cursor!!.count
        }
    }

    /**
     * A null cursor gives id 0, but a closed cursor or a bad position throws.
     */
    override fun getItemId(position: Int): Long {
        if (cursor == null) {
            return 0L
        } else {
            if (!isCursorValid(cursor)) {
                throw IllegalStateException("Cannot lookup item id when cursor is in invalid state.")
            }
            if (!cursor!!.moveToPosition(position)) {
                throw IllegalStateException("Could not move cursor to position " + position + " when trying to get an item id")
            }
            return cursor!!.getLong(idColumnIndex)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasCamera) {
            if (position == 0) cameraViewType else mediaViewType
        } else {
            mediaViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
        // multiSelect is passed to the holder at creation, so changing it later affects only
        // holders created afterwards.
        val baseViewHolder =
            if (getItemViewType(viewType) == cameraViewType)  CameraViewHolder.create(parent) else MediaPickerViewHolder.create(parent,multiSelect)
        baseViewHolder.bindViewClickEvent(viewHolderConfig)
        return baseViewHolder
    }

    /**
     * This method runs only on models freshly read from the cursor. In multi-select mode with
     * something already chosen, videos become uncheckable and images copy checkedNum from the
     * chosen item with the same contentUri. For example, a chosen item with checkedNum 2 makes the
     * matching tile show 2. With nothing chosen, every model is checkable.
     */
    fun prepareModel(model: MediaDetailModel, position: Int) :MediaDetailModel{
        if(multiSelect) {
            val selectedMedia = MediaPickerActivity.getChosenMedia(activity)
            if (selectedMedia != null && selectedMedia.isNotEmpty()) {
                if(model.isVideo()){
                    model.canChecked = false
                }else{
                    selectedMedia.forEach { item ->
                        if (model.contentUri == item.contentUri) {
                            model.checkedNum = item.checkedNum
                        }
                    }
                }
            } else {
                model.canChecked = true
            }
        }
        // showPosition is set in every mode, including single-select.
        model.showPosition = position
        return model
    }

    /**
     * Valid means non-null and not closed. An open cursor with zero rows still counts as valid.
     */
    fun isCursorValid(cursor: Cursor?): Boolean {
        return cursor != null && !cursor.isClosed
    }
}
