/*
 * Carries the single non-null ImageModel returned for an image upload.
 */
package com.syvolio.live.base.network.model

data class UploadImageFileResult(val image: ImageModel)
