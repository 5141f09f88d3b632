package com.syvolio.live.main.service

import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.ProfileResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.UserMatchLikeResult
import com.syvolio.live.base.network.service.UserInfoService
import com.syvolio.live.chat.model.UserMatchListResult
import com.syvolio.live.notify.model.AttentionNotifyModel
import com.syvolio.live.notify.model.NotifyListResult
import com.syvolio.live.notify.model.PostNotifyModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.profile.model.UserListResult
import com.syvolio.live.setting.model.GameEntranceResult
import com.syvolio.live.visitors.model.VisitorListResult
import io.reactivex.Observable
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The signed-in user's own calls; the rank and constants calls come from UserInfoService.
 */
interface UserService : UserInfoService {

    @POST("/user/active")
    fun reportUserActive(): Observable<Result<Any?>>

    @POST("/user/unauth")
    fun unauth(): Observable<Result<Any?>>

    // Profiles. getUserProfile, getProfile, myProfile and profile all read the same endpoint.

    /**
     * visit and viewProfilePrefer default to null and Retrofit leaves out null query parameters,
     * so a call with only the user id sends neither. visit false reads the profile without
     * counting a visit; viewProfilePrefer is a ViewProfilePrefer value.
     */
    @GET("/user/profile")
    fun getUserProfile(
        @Query("userId") userId: String?,
        @Query("visit") visit: Boolean? = null,
        @Query("viewProfilePrefer") viewProfilePrefer: String? = null,
    ): Observable<Result<ProfileResult>>

    @GET("/user/profile")
    fun getProfile(@Query("userId") userId: String?): Observable<Result<ProfileResult>>

    @GET("/user/profile")
    fun myProfile(@Query("userId") userId: String?): Observable<Result<ProfileResult>>

    @GET("/user/profile")
    fun profile(@Query("userId") userId: String?): Observable<Result<ProfileResult>>

    /**
     * The caller builds the whole form body (name, avatarImageId, birthday...); the answer holds
     * the updated user.
     */
    @POST("/user/update")
    fun updateUserData(@Body body: FormBody): Observable<Result<ProfileResult>>

    /**
     * avatarImageIds is sent as one avatarImageIds field per id, in order; null sends none.
     */
    @FormUrlEncoded
    @POST("/user/avatar/update")
    fun updateAvatar(
        @Field("avatarImageIds") avatarImageIds: List<String>?,
        @Field("videoId") videoId: String,
        @Field("imageId") imageId: String,
    ): Observable<Result<Any?>>

    /**
     * The same path with the avatar images alone: the whole list in its new order (one added, or
     * reordered); the first is the main avatar.
     */
    @FormUrlEncoded
    @POST("/user/avatar/update")
    fun updateAvatarImages(@Field("avatarImageIds") avatarImageIds: List<String>): Observable<Result<Any?>>

    /**
     * The setting page's game entrances and its VIP banner.
     */
    @GET("/user/game/entrance")
    fun gameEntrance(): Observable<Result<GameEntranceResult>>

    // Follow (aloha) and match actions. followPrefer is a FollowPrefer value.

    /**
     * Null fields are left out of the form body, so a caller sends only what it has.
     */
    @FormUrlEncoded
    @POST("/user/aloha")
    fun alohaUser(
        @Field("userId") userId: String,
        @Field("recommendContext") recommendContext: String?,
        @Field("postId") postId: String?,
        @Field("liveShowId") liveShowId: String?,
        @Field("followPrefer") followPrefer: String?,
    ): Observable<Result<UserMatchLikeResult>>

    /** Stops following (alohaing) the user. */
    @FormUrlEncoded
    @POST("/user/aloha/cancel")
    fun cancelAlohaUser(@Field("userId") userId: String): Observable<Result<UserMatchLikeResult>>

    /**
     * recommendContext is the match card's recommend context as JSON.
     */
    @FormUrlEncoded
    @POST("/match/like")
    fun matchLike(
        @Field("userId") userId: String,
        @Field("recommendContext") recommendContext: String?,
        @Field("followPrefer") followPrefer: String?,
    ): Observable<Result<UserMatchLikeResult>>

    @FormUrlEncoded
    @POST("/match/nope")
    fun matchNope(
        @Field("userId") userId: String,
        @Field("recommendContext") recommendContext: String?,
        @Field("followPrefer") followPrefer: String?,
    ): Observable<Result<UserMatchLikeResult>>

    // Relation lists. Every list takes the cursor of the page to read; null reads the first page.

    /**
     * The matched users shown above the conversations, with the count of new matches.
     */
    @GET("/user/match/list")
    fun getMatchUserList(): Observable<Result<UserMatchListResult>>

    /**
     * Tells the server the user is no longer a new match.
     */
    @FormUrlEncoded
    @POST("/user/match/new/clear")
    fun clearNewMatch(@Field("userId") userId: String): Observable<Result<Any?>>

    @GET("/user/match/list/active")
    fun getMatchedListByActive(@Query("cursor") pageId: String?): Observable<Result<UserListResult>>

    @GET("/user/match/list/location")
    fun getMatchedListByLocation(@Query("cursor") pageId: String?): Observable<Result<UserListResult>>

    @GET("/user/match/list/newest")
    fun getMatchedListByNewest(@Query("cursor") pageId: String?): Observable<Result<UserListResult>>

    /**
     * The users who follow (aloha) the signed-in user.
     */
    @GET("/user/follower/list/location")
    fun getFollowerListByLocation(@Query("cursor") pageId: String?): Observable<Result<UserListResult>>

    @GET("/user/follower/list/newest")
    fun getFollowerListByNewest(@Query("cursor") pageId: String?): Observable<Result<UserListResult>>

    @GET("/user/follower/list/active")
    fun getFollowerListByActive(@Query("cursor") pageId: String?): Observable<Result<UserListResult>>

    /**
     * The users the signed-in user follows (alohas).
     */
    @GET("/user/following/list/newest")
    fun getNewestUserList(@Query("cursor") cursor: String?): Observable<Result<UserListResult>>

    @GET("/user/following/list/active")
    fun getActiveUserList(@Query("cursor") cursor: String?): Observable<Result<UserListResult>>

    @GET("/user/following/list/location")
    fun getLocationUserList(@Query("cursor") cursor: String?): Observable<Result<UserListResult>>

    /**
     * The users of each relation whose accounts no longer exist (banned or deleted).
     */
    @GET("/user/match/list/nonexistent")
    fun getMatchedUsers(@Query("cursor") cursor: String?): Observable<Result<ListResult<User>>>

    @GET("/user/follower/list/nonexistent")
    fun getFollowYouUsers(@Query("cursor") cursor: String?): Observable<Result<ListResult<User>>>

    @GET("/user/following/list/nonexistent")
    fun getYouFollowedUsers(@Query("cursor") cursor: String?): Observable<Result<ListResult<User>>>

    /**
     * The users who viewed the signed-in user's profile, newest visit first.
     */
    @GET("/user/visitor/list")
    fun getVisitorList(@Query("cursor") cursor: String?): Observable<Result<VisitorListResult>>

    /**
     * The users who liked the post.
     */
    @GET("/feed/like/users")
    fun feedLikedUserList(
        @Query("postId") postId: String,
        @Query("cursor") cursorId: String?,
    ): Observable<Result<ListResult<User>>>

    // Notifications, newest first; unread marks those that came since the list was last opened.

    /** The users who followed the signed-in user. */
    @GET("/notify/aloha/list")
    fun getAttentionNotifyList(@Query("cursor") cursor: String?): Observable<Result<NotifyListResult<AttentionNotifyModel>>>

    /** The likes others gave the signed-in user's posts. */
    @GET("/notify/post/like/list")
    fun getPostLikeNotifyList(@Query("cursor") cursor: String?): Observable<Result<NotifyListResult<PostNotifyModel>>>

    /** The comments others left on the signed-in user's posts. */
    @GET("/notify/post/comment/list")
    fun getPostCommentNotifyList(@Query("cursor") cursor: String?): Observable<Result<NotifyListResult<PostNotifyModel>>>
}
