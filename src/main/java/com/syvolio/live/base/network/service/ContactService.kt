package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.chat.service.InboxSessionResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The conversation list on the contacts tab. sessionId is the inbox session's itemId.
 */
interface ContactService {

    /**
     * A page of the sessions, newest first (no cursor: the first page); unmatch lists the
     * sessions with unmatched users instead.
     */
    @GET("/inbox/session/list")
    fun getInboxSessionList(@Query("cursor") cursor: String? = null, @Query("unmatch") unmatch: Boolean): Observable<Result<InboxSessionResult>>

    /**
     * The session sessionId alone (its list holds that one session).
     */
    @GET("/inbox/session")
    fun getSession(@Query("sessionId") sessionId: String?): Observable<Result<InboxSessionResult>>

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
