package com.syvolio.live.main.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.service.UserInfoService
import io.reactivex.Observable
import retrofit2.http.POST

/**
 * The signed-in user's own calls; the rank and constants calls come from UserInfoService.
 */
interface UserService : UserInfoService {

    @POST("/user/active")
    fun reportUserActive(): Observable<Result<Any?>>

    @POST("/user/unauth")
    fun unauth(): Observable<Result<Any?>>
}
