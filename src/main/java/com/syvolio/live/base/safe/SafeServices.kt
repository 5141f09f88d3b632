/*
 * Retrofit endpoint that POSTs to the user entrance path and emits the wrapped Result.
 */
package com.syvolio.live.base.safe

import com.syvolio.live.base.network.model.Result

import io.reactivex.Observable

import retrofit2.http.POST

interface SafeServices {

    @POST("/user/entrance")
    fun postEntrance(): Observable<Result<Any>>

}
