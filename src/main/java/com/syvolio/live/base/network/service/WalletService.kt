package com.syvolio.live.base.network.service

import com.syvolio.live.base.network.model.Result
import com.syvolio.live.vip.model.PurchaseOrderModel
import com.syvolio.live.vip.model.PurchaseOrderStateModel
import com.syvolio.live.vip.model.VipOptionsModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * VIP purchases: the prices on sale, the order for one of them and the order's state.
 */
interface WalletService {

    @GET("/wallet/vip/kinds")
    fun getIosPurchaseKinds(): Observable<Result<VipOptionsModel>>

    /**
     * Creates an unpaid order of the price kindId, to be paid with payType (a PayType.type);
     * skuCode is left out when null.
     */
    @FormUrlEncoded
    @POST("/wallet/vip/order/create")
    fun createIosPurchaseOrder(
        @Field("kindId") kindId: String,
        @Field("payType") payType: String,
        @Field("skuCode") skuCode: String?,
    ): Observable<Result<PurchaseOrderModel>>

    /**
     * Asked when the payment app returns: only the server knows whether the order was paid.
     */
    @GET("/wallet/vip/order/state")
    fun getPurchaseOrderState(@Query("orderId") orderId: String): Observable<Result<PurchaseOrderStateModel>>
}
