package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.feed.model.CommentResult
import com.syvolio.live.feed.model.FeedLikeResult
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.HashTagFeedResult
import com.syvolio.live.feed.model.PostCommentModel
import com.syvolio.live.feed.model.StaggeredFeedModel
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

    /**
     * The trend feed: posts of the users followed and matched, and the user's own, newest first;
     * a null cursor is the first page.
     */
    @GET("/feed/list")
    fun getFeedList(@Query("cursor") cursor: String? = null): Observable<Result<ListResult<FeedModel>>>

    /** The posts recommended after the trend feed has ended. */
    @GET("/feed/recommend/list")
    fun getRecommendFeedList(@Query("cursor") cursor: String?): Observable<Result<ListResult<FeedModel>>>

    /** The recommend grid: each post with the context its recommendation came from. */
    @GET("/feed/staggered/list")
    fun staggeredFeeds(@Query("cursor") cursor: String?): Observable<Result<ListResult<StaggeredFeedModel>>>

    /** A hashtag with the posts that carry it. */
    @GET("/feed/hashtag/feed/list")
    fun getHashTagFeedList(
        @Query("hashtagId") hashTagId: String,
        @Query("cursor") cursor: String?
    ): Observable<Result<HashTagFeedResult>>

    /** A user's posts, newest first. */
    @GET("/feed/user/list")
    fun getUserFeedList(
        @Query("userId") userId: String,
        @Query("cursor") cursor: String?
    ): Observable<Result<ListResult<FeedModel>>>

    /** The posts the signed-in user liked, newest first. */
    @GET("/feed/praised/list")
    fun getPraisedFeedList(@Query("cursor") cursor: String?): Observable<Result<ListResult<FeedModel>>>

    /** One post, as a list of one (empty when it was deleted). */
    @GET("/feed/post")
    fun getPost(@Query("postId") postId: String): Observable<Result<ListResult<FeedModel>>>

    @FormUrlEncoded
    @POST("/feed/like")
    fun likeFeed(@Field("postId") postId: String): Observable<Result<FeedLikeResult>>

    @FormUrlEncoded
    @POST("/feed/unlike")
    fun unlikeFeed(@Field("postId") postId: String): Observable<Result<FeedLikeResult>>

    /** A post's comments, oldest first. */
    @GET("/feed/comment/list")
    fun getCommentList(
        @Query("postId") postId: String,
        @Query("cursor") cursor: String?
    ): Observable<Result<CommentResult>>

    /** Comments on a post; replyUserId, when given, is the commenter answered. */
    @FormUrlEncoded
    @POST("/feed/comment/send")
    fun sendComment(
        @Field("postId") postId: String,
        @Field("comment") comment: String,
        @Field("replyUserId") replyUserId: String?
    ): Observable<Result<PostCommentModel>>
}
