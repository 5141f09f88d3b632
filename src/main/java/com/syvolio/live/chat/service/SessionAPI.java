/*
 * Declares Retrofit endpoints for inbox sessions. They cover paging a session's messages,
 * deleting, cancelling and marking messages read, and sending text, image, snap text, snap image
 * and screen-capture messages. Further endpoints unpack a snap message or report a capture of one.
 * Every call returns a Call wrapping Result, with InboxMessageResult for endpoints that return
 * messages and OldResultData for the rest.
 */
package com.syvolio.live.chat.service;

import com.syvolio.live.chat.model.InboxMessageResult;
import com.syvolio.live.chat.model.OldResultData;
import com.syvolio.live.chat.model.Result;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface SessionAPI {

    /**
     * Retrofit omits a query parameter whose value is null, so cursor, endCursor and count can be
     * passed as null.
     */
    @GET("/inbox/session/message/v3")
    Call<Result<InboxMessageResult>> getSessionMessages(@Query("sessionId") String sessionId, @Query("cursor") String cursor, @Query("endCursor") String endCursor, @Query("count") Integer count);

    @FormUrlEncoded
    @POST("/v1/inbox/message/delete")
    Call<Result<OldResultData>> deleteMessage(@Field("messageId") String messageId, @Field("sessionId") String sessionId);

    /**
     * The messageId array is sent as repeated messageId form fields, one per element.
     */
    @FormUrlEncoded
    @POST("/inbox/message/markRead/v2")
    Call<Result<OldResultData>> markRead(@Field("sessionId") String sessionId, @Field("messageId") String[] messageIds, @Field("clearUnreadCount") boolean clearUnreadCount);

    /**
     * Retrofit skips form fields with null values, so state, relatedPostId and popupMillis may be
     * passed as null.
     */
    @FormUrlEncoded
    @POST("/inbox/send/text/v3")
    Call<Result<InboxMessageResult>> sendText(@Field("text") String text, @Field("toUserId") String toUserId, @Field("state") String state, @Field("relatedPostId") String relatedPostId, @Field("popupMillis") Long popupMillis);

    /**
     * The file part carries its own name and headers from MultipartBody.Part; the other parts are
     * named by their annotations and converted by the configured converter.
     */
    @Multipart
    @POST("/inbox/send/image/v3")
    Call<Result<InboxMessageResult>> sendImage(@Part MultipartBody.Part file, @Part("toUserId") String toUserId, @Part("state") String state, @Part("relatedPostId") String relatedPostId, @Part("popupMillis") Long popupMillis);

    @FormUrlEncoded
    @POST("/inbox/message/cancel")
    Call<Result<OldResultData>> cancelMessage(@Field("messageId") String messageId);

    /**
     * Same fields as sendText, plus countdownSeconds.
     */
    @FormUrlEncoded
    @POST("/inbox/send/snapText/v3")
    Call<Result<InboxMessageResult>> sendSnapText(@Field("text") String text, @Field("toUserId") String toUserId, @Field("countdownSeconds") Integer countdownSeconds, @Field("state") String state, @Field("relatedPostId") String relatedPostId, @Field("popupMillis") Long popupMillis);

    @Multipart
    @POST("/inbox/send/snapImage/v3")
    Call<Result<InboxMessageResult>> sendSnapImage(@Part MultipartBody.Part file, @Part("toUserId") String toUserId, @Part("countdownSeconds") Integer countdownSeconds, @Part("state") String state, @Part("relatedPostId") String relatedPostId, @Part("popupMillis") Long popupMillis);

    @FormUrlEncoded
    @POST("/inbox/message/snap/unpack")
    Call<Result<InboxMessageResult>> unpackSnapMessage(@Field("messageId") String messageId);

    @FormUrlEncoded
    @POST("/inbox/send/screenCapture/v3")
    Call<Result<InboxMessageResult>> sendScreenCapture(@Field("toUserId") String toUserId);

    @FormUrlEncoded
    @POST("/inbox/message/snap/capture")
    Call<Result<OldResultData>> captureSnapMessage(@Field("ownerId") String ownerId, @Field("messageId") String messageId, @Field("sessionId") String sessionId);
}
