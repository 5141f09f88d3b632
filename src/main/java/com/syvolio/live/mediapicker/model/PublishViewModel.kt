package com.syvolio.live.mediapicker.model

import android.content.Context
import android.net.Uri
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.toUploadRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable

/**
 * One post waiting in PublishManager: its text, hashtags, location and either images or a video
 * with its cover. Media already uploaded keep their server models, so a retry uploads only the
 * rest.
 */
class PublishViewModel(
    val text: String?,
    val hashTags: List<HashTag>,
    val location: Location?,
    val images: List<UploadImageModel>,
    val video: VideoContentModel?
) : Serializable {

    var state: UploadState = UploadState.Uploading

    /** 0..100: uploaded media count against media plus the publish itself. */
    var progress: Float = 0f

    var postId: String? = null

    /** The cover shown while uploading: the video cover or the first image, as a file uri. */
    fun uploadCoverImage(): String? {
        val path = video?.let { (it.coverImage ?: it.firstFrameImage)?.localPath }
            ?: images.firstOrNull()?.localPath
        return path?.let { Uri.fromFile(File(it)).toString() }
    }

    /**
     * Uploads what is not uploaded yet, one file after another, then publishes. progressChanged,
     * success and failure run on the main thread.
     */
    fun startPublish(
        context: Context,
        progressChanged: (PublishViewModel) -> Unit,
        success: (PublishViewModel) -> Unit,
        failure: (Throwable, PublishViewModel) -> Unit
    ) {
        state = UploadState.Uploading
        val cover = video?.let { it.coverImage ?: it.firstFrameImage }
        val steps = mutableListOf<Observable<out Any>>()
        images.filter { it.image == null }.forEach { steps.add(uploadImage(it)) }
        video?.uploadVideo?.takeIf { it.video == null }?.let { uploadVideo ->
            steps.add(NetworkClient.uploadService
                .uploadVideo(File(uploadVideo.localPath ?: "").toUploadRequestBody(), video.width, video.height)
                .compose(ResultDataHandler())
                .map { uploadVideo.video = it.video })
        }
        cover?.takeIf { it.image == null }?.let { steps.add(uploadImage(it)) }

        val total = steps.size + 1
        var done = 0
        progress = 0f
        // The uploads and then the publish run one after another on the io thread; each upload
        // emits Unit, the publish its result.
        Observable.concat(steps + Observable.defer { publishRequest(cover) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it is PublishFeedResult) {
                    postId = it.postId
                    progress = 100f
                    progressChanged(this)
                    success(this)
                } else {
                    done++
                    progress = done * 100f / total
                    progressChanged(this)
                }
            }, {
                failure(it, this)
            })
    }

    private fun uploadImage(model: UploadImageModel): Observable<Unit> {
        return NetworkClient.uploadService
            .uploadImage(File(model.localPath ?: "").toUploadRequestBody(), model.hasFace)
            .compose(ResultDataHandler())
            .map { model.image = it.image }
    }

    private fun publishRequest(cover: UploadImageModel?): Observable<PublishFeedResult> {
        return NetworkClient.feedService.publishFeed(
            text?.takeIf { it.isNotBlank() },
            hashTags.takeIf { it.isNotEmpty() }?.joinToString(",") { it.itemId },
            location?.name,
            location?.address,
            location?.latitude,
            location?.longitude,
            images.takeIf { it.isNotEmpty() }?.joinToString(",") { it.image?.imageId ?: "" },
            video?.uploadVideo?.video?.videoId,
            cover?.image?.imageId
        ).compose(ResultDataHandler())
    }
}
