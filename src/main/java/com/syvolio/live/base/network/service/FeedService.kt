package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.mediapicker.model.HashTag
import com.syvolio.live.mediapicker.model.Location
import com.syvolio.live.mediapicker.model.PublishFeedResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Feed calls.
 */
interface FeedService {

    /**
     * The hashtags (topics) shown above the trend feed.
     */
    @GET("/feed/hashtag/list")
    fun getHashTagList(): Observable<Result<ListResult<HashTag>>>

    /**
     * Publishes a post whose media are already uploaded: image ids, or a video id with its cover,
     * comma separated; hashtag ids comma separated. Retrofit leaves out null fields.
     */
    @FormUrlEncoded
    @POST("/feed/publish")
    fun publishFeed(
        @Field("text") text: String?,
        @Field("hashtagIds") hashTagIds: String?,
        @Field("locationName") locationName: String?,
        @Field("locationAddress") locationAddress: String?,
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?,
        @Field("imageIds") imageIds: String?,
        @Field("videoId") videoId: String?,
        @Field("coverImageId") coverImageId: String?
    ): Observable<Result<PublishFeedResult>>

    /**
     * Places to tag a post with, nearest the coordinate first; a keyword filters them by name or
     * address.
     */
    @GET("/feed/location/search")
    fun searchLocations(
        @Query("keyword") keyword: String?,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): Observable<Result<ListResult<Location>>>
}
