/*
 * A Retrofit interface for the match endpoints: recommendations, reading and writing match
 * settings, paging nearby users, and fetching one nearby user. Each call returns an RxJava
 * Observable of a Result wrapper, so no request is sent until something subscribes.
 */
package com.syvolio.live.match.services

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.match.model.MatchResult
import com.syvolio.live.match.model.MatchSettingResult
import com.syvolio.live.match.model.NearbyResult
import com.syvolio.live.match.model.NearbyUserResult
import io.reactivex.Observable
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MatchService {

    @GET("/user/recommend")
    fun getRecommendMatch(): Observable<Result<MatchResult>>

    @GET("/user/setting/match/v4")
    fun getMatchSetting(
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): Observable<Result<MatchSettingResult>>

    /**
     * Sent as form fields. Kotlin callers that omit arguments post coordinates of 0.0, a page size
     * of 24 and no cursor, and Retrofit leaves a null field out of the body.
     */
    @FormUrlEncoded
    @POST("/nearby")
    fun nearby(
        @Field("latitude") latitude: Double? = 0.0,
        @Field("longitude") longitude: Double? = 0.0,
        @Field("count") count: Int = 24,
        @Field("cursor") cursor: String? = null
    ): Observable<Result<NearbyResult>>

    @GET("/nearby/user")
    fun getNearbyUser(
        @Query("userId") userId: String?,
        @Query("source") source: String?
    ): Observable<Result<NearbyUserResult>>

    /**
     * Uses the same path as the read, but the caller builds the whole form body.
     */
    @POST("/user/setting/match/v4")
    fun updateMatchSetting(
        @Body body: FormBody
    ): Observable<Result<MatchSettingResult>>
}
