package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.liveshow.model.FeedTopLiveModel
import com.syvolio.live.liveshow.model.LiveConnectRequestCheckResult
import com.syvolio.live.liveshow.model.LiveConnectRequestResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Live show calls: a viewer's requests to connect (co-host) with the anchor, and the anchor's
 * switch for receiving them.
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
}
