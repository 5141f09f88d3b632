package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.liveshow.model.FeedTopLiveModel
import com.syvolio.live.liveshow.model.GiftListModel
import com.syvolio.live.liveshow.model.LiveBalanceResult
import com.syvolio.live.liveshow.model.LiveConnectAcceptResult
import com.syvolio.live.liveshow.model.LiveListResult
import com.syvolio.live.liveshow.model.LiveShowNextListResult
import com.syvolio.live.liveshow.model.LiveShowResult
import com.syvolio.live.liveshow.model.LiveShowViewerResult
import com.syvolio.live.liveshow.model.LiveSummaryResult
import com.syvolio.live.liveshow.model.SendCommentResult
import com.syvolio.live.liveshow.model.LiveConnectRequestCheckResult
import com.syvolio.live.liveshow.model.LiveConnectRequestResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Live show calls: the lists of shows, a show's room (viewers, comments, gifts, the summary), a
 * viewer's requests to connect (co-host) with the anchor, and the anchor's switch for receiving them.
 */
interface LiveShowService {

    /**
     * open true lets viewers request to connect, false stops it; the answer is the switch state.
     */
    @FormUrlEncoded
    @POST("/live/connect/receive")
    fun closeReceiveRequest(
        @Field("liveShowId") liveShowId: String?,
        @Field("open") open: Boolean,
    ): Observable<Result<Boolean?>>

    /**
     * Whether the signed-in viewer already has a pending request in this live show.
     */
    @GET("/live/connect/request/check")
    fun checkExistingRequest(@Query("liveShowId") liveShowId: String): Observable<Result<LiveConnectRequestCheckResult>>

    /**
     * The answer counts the viewers waiting to connect.
     */
    @FormUrlEncoded
    @POST("/live/connect/request")
    fun requestConnect(@Field("liveShowId") liveShowId: String?): Observable<Result<LiveConnectRequestResult>>

    @FormUrlEncoded
    @POST("/live/connect/request/cancel")
    fun cancelConnectRequest(@Field("liveShowId") liveShowId: String?): Observable<Result<Any?>>

    /** The lives recommended above the trend feed. */
    @GET("/live/recommend/top")
    fun getRecommendLive(): Observable<Result<FeedTopLiveModel>>

    /** The recommended shows; a null cursor asks for the first page (with the followed and the ads). */
    @GET("/live/recommend/list")
    fun getRecommendLiveList(@Query("cursorId") cursorId: String?): Observable<Result<LiveListResult>>

    /** The shows of the streamers near the signed-in user. */
    @GET("/live/nearby/list")
    fun getNearbyLiveList(@Query("cursorId") cursorId: String?): Observable<Result<LiveListResult>>

    /** Enters a show: the show as it is now, with its gifts; the viewer joins its viewers. */
    @GET("/live/show")
    fun getLiveShow(@Query("liveShowId") liveShowId: String): Observable<Result<LiveShowResult>>

    @FormUrlEncoded
    @POST("/live/show/leave")
    fun leaveLiveShow(@Field("liveShowId") liveShowId: String): Observable<Result<Any?>>

    /** The shows to swipe to next; liveShowIds (comma separated) are the ones already shown. */
    @FormUrlEncoded
    @POST("/live/recommend/next")
    fun getNextLiveList(
        @Field("liveShowIds") liveShowIds: String,
        @Field("lastId") lastId: String?,
    ): Observable<Result<LiveShowNextListResult>>

    @GET("/live/summary")
    fun getLiveSummary(@Query("liveShowId") liveShowId: String?): Observable<Result<LiveSummaryResult>>

    /** The viewers that asked to connect, for the anchor's picker. */
    @GET("/live/viewers")
    fun getLiveShowViewers(@Query("liveShowId") liveShowId: String?): Observable<Result<LiveShowViewerResult>>

    @FormUrlEncoded
    @POST("/live/connect/accept")
    fun acceptConnectRequest(
        @Field("liveShowId") liveShowId: String?,
        @Field("requestId") requestId: String?,
        @Field("userId") userId: String?,
    ): Observable<Result<LiveConnectAcceptResult>>

    /** A barrage comment costs balance; the answer has the balance after it. */
    @FormUrlEncoded
    @POST("/live/comment/send")
    fun sendComment(
        @Field("liveShowId") liveShowId: String,
        @Field("content") content: String,
        @Field("barrage") barrage: Boolean,
    ): Observable<Result<SendCommentResult>>

    @GET("/live/gift/list")
    fun getGiftList(@Query("liveShowId") liveShowId: String?): Observable<Result<GiftListModel>>

    /** The answer has the balance after the gift's price. */
    @FormUrlEncoded
    @POST("/live/gift/send")
    fun sendGift(
        @Field("liveShowId") liveShowId: String,
        @Field("giftId") giftId: String,
    ): Observable<Result<LiveBalanceResult>>

    @GET("/live/balance")
    fun getBalance(): Observable<Result<LiveBalanceResult>>
}
