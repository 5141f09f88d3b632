package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.mediapicker.model.HashTag
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * Feed calls.
 */
interface FeedService {

    /**
     * The hashtags (topics) shown above the trend feed.
     */
    @GET("/feed/hashtag/list")
    fun getHashTagList(): Observable<Result<ListResult<HashTag>>>
}
