/*
 * Loads a URI into an ImageView with Glide, center-cropped, showing a gray color resource while
 * loading and on error unless other resource ids are passed.
 */
package com.syvolio.live.base.glide

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syvolio.live.R

fun loadImage(
    imageView: ImageView,
    uri: Uri?,
    placeHolderId: Int = R.color.gray_DCDCDC,
    errId: Int = R.color.gray_DCDCDC
) {
    val options = RequestOptions()
        .placeholder(placeHolderId)
        .error(errId)

    // A null uri fails the load, so the error resource is shown.
    val request = Glide.with(imageView.context)
        .load(uri)
        .apply(options)
        .centerCrop()

    request.into(imageView)
}
