/*
 * Declares the Retrofit endpoints for shared app calls, grouped as image and video uploads,
 * fetches of Android constants, AB tests and counts, and form posts that record a GUID, a privacy
 * confirmation, a shown window or a live report. Each method returns an RxJava Observable wrapping
 * a Result, and the methods share no state.
 */
package com.syvolio.live.base.network.service

import com.syvolio.live.appdialog.model.ChangeTabModelResult
import com.syvolio.live.base.abtest.AbTestModelListResult
import com.syvolio.live.base.network.model.ConstantsResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.UploadImageFileResult
import com.syvolio.live.base.network.model.UploadVideoFileResult
import com.syvolio.live.main.model.CountDataModel
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CommonService {

    /**
     * hasFace is nullable, and Retrofit leaves a null query parameter out of the URL, so passing
     * null sends no hasFace at all.
     */
    @POST("/file/upload/image/v2")
    fun uploadImage(
        @Body body: RequestBody,
        @Query("hasFace") hasFace: Boolean?,
    ): Observable<Result<UploadImageFileResult>>

    /**
     * Width and height are written into the path, so a 720 by 1280 video is posted to
     * /file/upload/video/w/720/h/1280.
     */
    @POST("/file/upload/video/w/{width}/h/{height}")
    fun uploadVideo(
        @Body body: RequestBody,
        @Path("width") width: Int,
        @Path("height") height: Int,
    ): Observable<Result<UploadVideoFileResult>>

    @GET("/constants/android")
    fun getConstants(): Observable<Result<ConstantsResult>>

    /**
     * The guid is sent as a form-encoded field in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/v1/user/guid/register")
    fun registerGuid(@Field("guid") guid: String): Observable<Result<Any?>>

    @GET("/ab")
    fun getAbTests(): Observable<Result<AbTestModelListResult>>

    @GET("/tab/change")
    fun changeTab(@Query("tab") tab: String): Observable<Result<ChangeTabModelResult>>

    @FormUrlEncoded
    @POST("/privacy/confirm")
    fun confirmPrivacy(@Field("version") version: Int): Observable<Result<Any?>>

    /**
     * appRateRuleId and webId default to null, and Retrofit omits null form fields, so callers can
     * send only scene and type.
     */
    @FormUrlEncoded
    @POST("/window/show")
    fun showWindowRecord(
        @Field("scene") scene: String,
        @Field("type") type: String,
        @Field("appRateRuleId") appRateRuleId: Long? = null,
        @Field("webId") webId: Long? = null,
    ): Observable<Result<Any?>>

    /**
     * summary defaults to null and is then left out of the form body.
     */
    @FormUrlEncoded
    @POST("/live/report")
    fun liveReport(
        @Field("liveShowId") liveShowId: String,
        @Field("type") type: String,
        @Field("summary") summary: String? = null,
    ): Observable<Result<Any?>>

    /**
     * Returns the same ConstantsResult type as getConstants, but from a separate path.
     */
    @GET("/constants/android/manual-update")
    fun getManualUpdateConstants(): Observable<Result<ConstantsResult>>

    @GET("/count/v3")
    fun count(): Observable<Result<CountDataModel>>
}
