package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.utils.RegionNodeModel
import com.syvolio.live.profile.model.ProfileComplementResult
import com.syvolio.live.profile.model.ProfileSpecModifyResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Completing a new user's profile after sign-up.
 */
interface ProfileService {

    /**
     * birthday is in the DateFormatPattern.YyyyMMdd pattern.
     */
    @FormUrlEncoded
    @POST("/profile/complete")
    fun completeUserData(
        @Field("name") nickName: String,
        @Field("birthday") birthday: String,
    ): Observable<Result<Any?>>

    /**
     * The profile specs the completion screen asks for; its first one bounds the birthday picker.
     */
    @GET("/profile/complement")
    fun getProfileComplement(): Observable<Result<ProfileComplementResult>>

    /**
     * Sets the values of the user's profile item itemId, one values[] field per value; the answer
     * holds the user's items as they are now.
     */
    @FormUrlEncoded
    @POST("/profile/spec/modify")
    fun modifyProfileSpec(
        @Field("itemId") itemId: String,
        @Field("values[]") values: List<String>,
    ): Observable<Result<ProfileSpecModifyResult>>

    /** The region tree the location item is picked from (see RegionNodeUtils). */
    @GET("/profile/region/tree")
    fun getRegionTree(): Observable<Result<RegionNodeModel>>
}
