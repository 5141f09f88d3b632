package com.syvolio.live.base.imageloader

import android.net.Uri

/**
 * What to load into an ImageLoaderView and how. The source is the first one set of url, path,
 * imageUri and localImageResId. Width and height of 0 load at the view's size.
 */
data class ImageLoaderOptions(
    val crossFade: Boolean = true,
    val url: String? = null,
    val path: String? = null,
    val imageUri: Uri? = null,
    val localImageResId: Int? = null,
    val placeHolderResId: Int? = null,
    val placeHolderColor: Int = 0,
    val errorResId: Int = 0,
    val transformationType: TransformationType = TransformationType.CenterCrop,
    val cornerRadius: RoundCornerModel? = null,
    val blurModel: BlurModel? = null,
    val width: Int = 0,
    val height: Int = 0,
    val skipMemoryCache: Boolean = false,
    val diskCacheType: DiskCacheType = DiskCacheType.AUTOMATIC,
    val priorityType: PriorityType = PriorityType.NORMAL
) {
    /** The source handed to the image library, or null when none is set. */
    fun source(): Any? = url?.takeIf { it.isNotEmpty() }
        ?: path?.takeIf { it.isNotEmpty() }?.let { if (it.contains("://")) Uri.parse(it) else java.io.File(it) }
        ?: imageUri
        ?: localImageResId
}
