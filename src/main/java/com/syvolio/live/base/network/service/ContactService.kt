package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The conversation list on the contacts tab. sessionId is the inbox session's itemId.
 */
interface ContactService {

    @FormUrlEncoded
    @POST("/inbox/session/delete")
    fun deleteSession(@Field("sessionId") sessionId: String): Observable<Result<Any?>>

    /**
     * Marks every message of the session as read.
     */
    @FormUrlEncoded
    @POST("/inbox/session/unread/clear")
    fun clearUnread(@Field("sessionId") sessionId: String): Observable<Result<Any?>>
}
