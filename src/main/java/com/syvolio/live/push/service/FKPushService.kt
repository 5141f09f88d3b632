/*
 * Declares Retrofit endpoints that report this device's vendor push registration and push events
 * to the server, each returning an Observable of Result<Any>. Huawei, Xiaomi, Oppo and vivo each
 * get a bind call, which sends the token together with the pushOpen flag, and an unbind call,
 * which sends only the token; both are form-encoded. The click and arrive logs post a push message
 * model as a JSON body. The switch report posts only the open flag.
 */
package com.syvolio.live.push.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.push.FKPushMessageModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface FKPushService {

    /**
     * 移除 HuaWei 推送 token
     */
    @FormUrlEncoded
    @POST("/v1/user/push/unbind/android/huawei/finka0a")
    fun unbindHuawei(
        @Field("token") token: String?
    ): Observable<Result<Any>>

    /**
     * 移除 XiaoMi 推送 token
     */
    @FormUrlEncoded
    @POST("/v1/user/push/unbind/android/xiaomi/finka0a")
    fun unbindXiaomi(
        @Field("token") token: String?
    ): Observable<Result<Any>>

    /**
     * 移除 OPPO 推送 token
     */
    @FormUrlEncoded
    @POST("/v1/user/push/unbind/android/oppo/finka0a")
    fun unbindOppo(
        @Field("token") token: String?
    ): Observable<Result<Any>>

    /**
     * 移除 VIVO 推送 token
     */
    @FormUrlEncoded
    @POST("/v1/user/push/unbind/android/vivo/finka0a")
    fun unbindVivo(
        @Field("token") token: String?
    ): Observable<Result<Any>>

    // 推送点击日志

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/push/log/click")
    fun logClick(
        @Body pushMessageModel: FKPushMessageModel?
    ): Observable<Result<Any>>

    // 推送到达日志

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/push/log/arrive")
    fun logArrive(
        @Body pushMessageModel: FKPushMessageModel?
    ): Observable<Result<Any>>

    // Push开关状态上报 开启 True, 关闭 False

    @FormUrlEncoded
    @POST("/client/setting/push-switch-status")
    fun updatePushSwitch(
        @Field("open") open: Boolean
    ): Observable<Result<Any>>

    // HuaWei 推送绑定

    @FormUrlEncoded
    @POST("/v1/user/push/bind/android/huawei/finka0a")
    fun bindHuawei(
        @Field("token") token: String,
        @Field("pushOpen") pushOpen: Boolean
    ): Observable<Result<Any>>

    // XiaoMi 推送绑定

    @FormUrlEncoded
    @POST("/v1/user/push/bind/android/xiaomi/finka0a")
    fun bindXiaomi(
        @Field("token") token: String,
        @Field("pushOpen") pushOpen: Boolean
    ): Observable<Result<Any>>

    // Oppo 推送绑定

    @FormUrlEncoded
    @POST("/v1/user/push/bind/android/oppo/finka0a")
    fun bindOppo(
        @Field("token") token: String,
        @Field("pushOpen") pushOpen: Boolean
    ): Observable<Result<Any>>

    // ViVO 推送绑定

    @FormUrlEncoded
    @POST("/v1/user/push/bind/android/vivo/finka0a")
    fun bindVivo(
        @Field("token") token: String,
        @Field("pushOpen") pushOpen: Boolean
    ): Observable<Result<Any>>
}
