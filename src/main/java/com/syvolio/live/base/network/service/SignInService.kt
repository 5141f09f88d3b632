/*
 * Declares the Retrofit sign-in endpoints. A client first asks for a code to be sent to a number,
 * then authenticates with an account and either a password hash or that code. A third-party
 * account can be connected instead. Both authentication calls return an AuthResult.
 */
package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.login.model.AuthResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SignInService {

    @FormUrlEncoded
    @POST("/user/auth/v3/code")
    fun sendAuthCode(@Field("number") number: String?): Observable<Result<Any?>>


    /**
     * Null form fields are omitted, so a caller can send code without passwordMd5 or the reverse.
     */
    @FormUrlEncoded
    @POST("/user/auth/v3")
    fun userAuth(
        @Field("account") account: String?,
        @Field("passwordMd5") passwordMd5: String?,
        @Field("code") code: String?,
        @Field("token") token: String? = null,
    ): Observable<Result<AuthResult>>

    /**
     * code is nullable but has no default, so every caller must pass it explicitly, even as null.
     */
    @FormUrlEncoded
    @POST("/connect")
    fun connectThirdParty(
        @Field("type") type: String,
        @Field("uid") uid: String?,
        @Field("accessToken") accessToken: String?,
        @Field("identityToken") identityToken: String? = null,
        @Field("realUserStatus") realUserStatus: String? = null,
        @Field("code") code: String?
    ): Observable<Result<AuthResult>>

    @POST("/connect/check")
    fun checkConnect(): Observable<Result<Any?>>
}
