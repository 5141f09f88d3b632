package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import io.reactivex.Observable
import retrofit2.http.POST

/**
 * The user's location registration.
 */
interface LbsService {

    /**
     * Removes the signed-in user's location on the server; sent on logout.
     */
    @POST("/lbs/unregister")
    fun unRegisterLbs(): Observable<Result<Any?>>
}
