/*
 * Declares Retrofit endpoints that fetch the user's rank and post a constants request whose result
 * is left untyped.
 */
package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.profile.model.UserRankModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST

interface UserInfoService {

    @GET("/user/rank/get")
    fun getUserRank(): Observable<Result<UserRankModel>>

    @POST("/v1/constants")
    fun fetchConstants(): Observable<Result<Any?>>
}
