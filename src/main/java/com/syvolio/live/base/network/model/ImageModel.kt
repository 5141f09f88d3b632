package com.syvolio.live.base.network.model

import com.syvolio.live.base.network.NetworkClient
import java.io.Serializable

/**
 * An image on the server: its id, its size in pixels and, when the server gives one, a URL
 * pattern whose first "%@" takes the wanted width and second "%@" the height for that width.
 *
 * Images are only ever requested at one of the ImageSizeConstants widths: a view gets the smallest
 * of them that covers it (or the largest), so cached images are shared between views.
 */
data class ImageModel(
    val imageId: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val urlPatternWidth: String? = null
) : Serializable {

    /**
     * The height this image has when shown at the given width, truncated; e.g. a 600x800 image at
     * width 300 gives 400. Without a known size the image counts as square.
     */
    fun getScaleHeightByWidth(width: Int): Int {
        if (this.width <= 0 || this.height <= 0) return width
        return (width.toLong() * this.height / this.width).toInt()
    }

    /**
     * The width this image has when shown at the given height, truncated; e.g. a 600x800 image at
     * height 400 gives 300. Without a known size the image counts as square.
     */
    fun getScaleWidthByHeight(height: Int): Int {
        if (this.width <= 0 || this.height <= 0) return height
        return (height.toLong() * this.width / this.height).toInt()
    }

    /**
     * The URL for a view of the given width, at the size that fits it ("" for an image with
     * neither a pattern nor an id).
     */
    fun getUrl(width: Int): String = urlForSize(fitSize(width)) ?: ""

    /**
     * The URLs to load for a view of the given width: the one at the fitting size, or none for an
     * image with neither a pattern nor an id.
     */
    fun getUrlList(width: Int): List<String> = listOfNotNull(urlForSize(fitSize(width)))

    /**
     * The URLs at the sizes smaller than the one fitting the width, the nearest first, to show from
     * the cache while the fitting one loads.
     */
    fun getSmallerSizeImageUrl(width: Int): List<String> {
        val fit = fitSize(width)
        return ImageSizeConstants.values()
            .filter { it.width < fit.width }
            .sortedByDescending { it.width }
            .mapNotNull { urlForSize(it) }
    }

    /**
     * The URLs at the sizes bigger than the one fitting the width, the nearest first; an image
     * already cached at one of them can stand for the fitting one.
     */
    fun getBiggerSizeImageUrl(width: Int): List<String> {
        val fit = fitSize(width)
        return ImageSizeConstants.values()
            .filter { it.width > fit.width }
            .sortedBy { it.width }
            .mapNotNull { urlForSize(it) }
    }

    /**
     * The pattern filled in for the size, or the id's URL when there is no pattern; null when
     * there is neither.
     */
    private fun urlForSize(size: ImageSizeConstants): String? {
        val pattern = urlPatternWidth
        if (!pattern.isNullOrEmpty()) {
            return fillPattern(pattern, size.width, getScaleHeightByWidth(size.width))
        }
        if (imageId.isEmpty()) return null
        return createUrl(imageId, size)
    }

    companion object {
        private const val PATTERN_SLOT = "%@"

        /**
         * The URL of the image with this id at the given size, for images that come without a URL
         * pattern: the API host's /image/{imageId}?width={width}.
         */
        fun createUrl(imageId: String?, size: ImageSizeConstants): String {
            return NetworkClient.baseUrl().trimEnd('/') + "/image/" + (imageId ?: "") +
                "?width=" + size.width
        }

        /**
         * The smallest size at least as wide as the width, or the largest size for a wider one.
         */
        private fun fitSize(width: Int): ImageSizeConstants {
            val sizes = ImageSizeConstants.values().sortedBy { it.width }
            return sizes.firstOrNull { it.width >= width } ?: sizes.last()
        }

        /**
         * Puts the width in the first "%@" of the pattern and the height in the second; any other
         * text, including other "%" signs, is kept as it is.
         */
        private fun fillPattern(pattern: String, width: Int, height: Int): String {
            val values = listOf(width.toString(), height.toString())
            val result = StringBuilder()
            var start = 0
            var slot = 0
            while (slot < values.size) {
                val index = pattern.indexOf(PATTERN_SLOT, start)
                if (index < 0) break
                result.append(pattern, start, index).append(values[slot])
                start = index + PATTERN_SLOT.length
                slot++
            }
            result.append(pattern, start, pattern.length)
            return result.toString()
        }
    }
}
