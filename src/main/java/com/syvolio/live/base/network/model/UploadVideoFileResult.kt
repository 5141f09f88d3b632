/*
 * Carries the single non-null VideoModel returned for a video upload.
 */
package com.syvolio.live.base.network.model

data class UploadVideoFileResult(val video: VideoModel)
