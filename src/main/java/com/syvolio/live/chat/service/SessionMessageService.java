/*
 * Holds the message list of one chat session and runs every request on it: loading pages of
 * history, sending text, snap text and image messages, unpacking and destroying snap messages,
 * cancelling, deleting and marking messages read. An outgoing message is built locally, put in
 * localMessages and appended to list in a Sending state before its request is enqueued. The
 * response then either swaps the server's copy in at the same index or marks the local copy as
 * failed. appendMessage inserts time-marker entries wherever two neighbouring messages are ten
 * minutes or more apart. Retrofit callbacks are posted to the main looper, so list edits made
 * inside them run on the main thread, and user must be set through loadForUser before any method
 * that reads user.userId().
 */
package com.syvolio.live.chat.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.syvolio.live.AppApplication;
import com.syvolio.live.R;
import com.syvolio.live.appdialog.layout.FKAppRatingLayout;
import com.syvolio.live.appdialog.model.AppDialogModel;
import com.syvolio.live.base.extension.BitmapExtensionKt;
import com.syvolio.live.base.extension.FileExtension;
import com.syvolio.live.base.extension.FileExtensionKt;
import com.syvolio.live.base.extension.ImageAttributeModel;
import com.syvolio.live.base.extension.Size;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.RequestBodyExtensionKt;
import com.syvolio.live.base.network.download.FKSnapFileDownloader;
import com.syvolio.live.base.network.gson.AppDialogJsonDeserializer;
import com.syvolio.live.base.sensorslog.FKSensorContext;
import com.syvolio.live.base.sensorslog.SensorsLogChat;
import com.syvolio.live.base.sensorslog.SensorsLogFeed;
import com.syvolio.live.base.utils.ImageUtil;
import com.syvolio.live.base.utils.crypt.CryptKt;
import com.syvolio.live.base.view.FKToastView;
import com.syvolio.live.chat.activity.ChatActivity;
import com.syvolio.live.chat.dto.InboxMessageSerializer;
import com.syvolio.live.chat.event.SendMessageSuccessEvent;
import com.syvolio.live.chat.model.ChatMessageViewType;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageImage;
import com.syvolio.live.chat.model.FKInboxMessageNotice;
import com.syvolio.live.chat.model.FKInboxMessagePostReferer;
import com.syvolio.live.chat.model.FKInboxMessageRich;
import com.syvolio.live.chat.model.FKInboxMessageSnapImage;
import com.syvolio.live.chat.model.FKInboxMessageSnapText;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.model.FKInboxMessageTimestamp;
import com.syvolio.live.chat.model.InboxMessageResult;
import com.syvolio.live.chat.model.MessageEmojiCodeKt;
import com.syvolio.live.chat.model.MessagePostModel;
import com.syvolio.live.chat.model.OldResultData;
import com.syvolio.live.chat.model.Result;
import com.syvolio.live.chat.model.SnapMessageInterface;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.login.model.UploadFileSensorModel;
import com.syvolio.live.profile.model.User;
import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * list is not declared here, so it comes from AbsBaseService; it holds the messages in display
 * order, time markers included, and nearly every method below reads or edits it.
 */
public class SessionMessageService extends AbsBaseService<FKInboxMessage> {
    /**
     * Built once in the constructor with the message serializer and main-thread callbacks; every
     * network call in this class goes through it.
     */
    public SessionAPI sessionAPI;
    /**
     * Set by loadForUser; its id goes into every session request, and each new local message takes
     * it as sender, so it must be set before any send, load or mark call.
     */
    public User user;
    /**
     * Application context, used for string resources, toasts, image attribute reads and the snap
     * file cache.
     */
    public Context context = AppApplication.instance.getApplicationContext();
    // 本地发送失败的消息和接口返回结果无区分，用于保存发送时候的初始消息
    public List<FKInboxMessage> localMessages = new ArrayList<>();
    // 阅后即焚图片的下载、读取和删除
    public FKSnapFileDownloader snapFileDownloader = new FKSnapFileDownloader();

    /**
     * Builds the Gson setup and the Retrofit client once, so every later request parses
     * polymorphic messages the same way.
     */
    public SessionMessageService() {
        super();

        // Maps each message type name to the model class the serializer should build. Two names,
        // the notice and the screen capture notice, both map to FKInboxMessageNotice, so both load
        // as plain notices.
        InboxMessageSerializer serializer = new InboxMessageSerializer();
        serializer.registerType("inboxMessagePostReferer", FKInboxMessagePostReferer.class);
        serializer.registerType("inboxMessageRich", FKInboxMessageRich.class);
        serializer.registerType("inboxMessageText", FKInboxMessageText.class);
        serializer.registerType("inboxMessageImage", FKInboxMessageImage.class);
        serializer.registerType("inboxMessageSnapImage", FKInboxMessageSnapImage.class);
        serializer.registerType("inboxMessageSnapText", FKInboxMessageSnapText.class);
        serializer.registerType("inboxMessageTimestamp", FKInboxMessageTimestamp.class);
        serializer.registerType("inboxMessageNotice", FKInboxMessageNotice.class);
        serializer.registerType("inboxMessageScreenCaptureNotice", FKInboxMessageNotice.class);

        GsonBuilder builder = new GsonBuilder();
        // Registered on the FKInboxMessage base type, so each message inside a response comes back
        // as one of the subclasses above; the casts in the send and unpack callbacks depend on
        // that.
        builder.registerTypeAdapter(FKInboxMessage.class, serializer);
        builder.registerTypeAdapter(AppDialogModel.class, new AppDialogJsonDeserializer());

        Retrofit.Builder retrofitBuilder = NetworkClient.INSTANCE.newRetrofitBuilder();
        // Lets SessionAPI methods return RxJava types that run on the io scheduler; the calls in
        // this class use enqueue with Retrofit callbacks instead.
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
        // Callbacks on the main thread, as Retrofit does on a device, also where the host is not Dalvik.
        retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(builder.create()));

        // The created API shares the Gson instance built above, so every response type parsed here
        // gets the message and dialog deserializers.
        this.sessionAPI = retrofitBuilder.build().create(SessionAPI.class);
    }

    /**
     * Stores the user before delegating to the base load, because loadPage reads user.userId() and
     * would fail on a null user.
     */
    public void loadForUser(final BaseService.ServiceListResultCallback<FKInboxMessage> callback, User user, Object... args) {
        this.user = user;
        super.load(callback, args);
    }

    /**
     * Requests one page of up to 21 messages for the current user, starting from secondCursor;
     * args[0], when not null, is sent as its string form. The page index and next cursor are
     * handed back through the first two overrides.
     */
    @Override
    public void loadPage(final BaseService.ServiceListResultCallback<FKInboxMessage> callback, final int page, String secondCursor, Object... args) {
        sessionAPI.getSessionMessages(user.userId(), secondCursor, args[0] == null ?  null : String.valueOf(args[0]), 21).enqueue(new ExpandRetrofitListResultCallback<Result<InboxMessageResult>>() {
            @Override
            public int getRequestPageIndex() {
                return page;
            }

            @Override
            public String parseNextCursor(Result<InboxMessageResult> inboxMessageResult) {
                // The next cursor comes from the response data, so paging continues from wherever
                // the server says the page ended.
                return inboxMessageResult.data.nextCursorId;
            }

            @Override
            public void onSuccess(Result<InboxMessageResult> inboxMessageResult, boolean isNoData) {
                // Windows in the response are shown before the messages are handled, and whether
                // or not the page has any messages.
                if (inboxMessageResult.data.windows != null && inboxMessageResult.data.windows.size() > 0) {
                    FKAppRatingLayout.Companion.showWindows(inboxMessageResult.data.windows);
                }
                Log.i("SESSION_MESSAGE_TAG", "GET SESSION LIST");
                if(!CollectionUtils.isEmpty(inboxMessageResult.data.list)) {
                    List<FKInboxMessage> tempArray = new ArrayList<>();
                    // Null entries are skipped. Each message is marked FromServer and appended
                    // into tempArray, so time markers are worked out between messages in the order
                    // the server returned them.
                    for (FKInboxMessage message : inboxMessageResult.data.list) {
                        if (message == null) continue;
                        message.setMessageState(FKInboxMessage.MessageState.FromServer);
                        appendMessage(false, message, tempArray);
                    }
                    // Sorts by creation time, oldest first. A marker carries the time of the
                    // message it was inserted before, and Collections.sort is stable, so the
                    // marker keeps its place. Example: messages at 0 and 700000 ms give [m0,
                    // marker@700000, m700000], and sorting leaves that order unchanged.
                    Collections.sort(tempArray, (o1, o2) -> {
                        return Long.compare(o1.getCreateTimeMillis(), o2.getCreateTimeMillis());
                    });
                    if(!CollectionUtils.isEmpty(tempArray)) {
                        // The page goes ahead of every message already in list, so each further
                        // page lands above the ones loaded earlier.
                        list.addAll(0, tempArray);
                    }
                }
                // The callback always receives the whole list, not just the new page, and it is
                // called even when the page was empty.
                callback.onResult(list);
            }

            @Override
            public void onError() {
                // Only the callback is told; list is left as it was.
                callback.onError();
            }
        });
    }

    // 接口调用，只显示文字
    public void sendSnapText(String text, final String tagId, int countdownSeconds, String recommendType, String recommendId,
                               final FKSensorContext sensorContext, Long compatScene, String scene, final SendMessageCallback callback) {
        // Sends a snap text that disappears after countdownSeconds. The local copy is shown at
        // once in a Sending state, then replaced by the server's copy on success or marked Failure
        // otherwise. tagId, recommendType and compatScene go to the server; recommendId and scene
        // are used only for tracking.
        final FKInboxMessageSnapText message = new FKInboxMessageSnapText();
        message.setMine(true);
        message.setMessageState(FKInboxMessage.MessageState.Sending);
        message.setReceiverUnread(true);
        message.setMessageType(ChatMessageViewType.InboxMessageTextRight);
        message.setSender(user);
        // The local key and the creation time both come from the clock at send time, and the
        // creation time decides whether appendMessage adds a time marker before this message.
        message.setLocalMessageKey(System.currentTimeMillis());
        message.setText(text);
        message.setCountdownSeconds(countdownSeconds);
        message.setCreateTimeMillis(System.currentTimeMillis());
        // The message stays in localMessages until a successful response removes it there, so a
        // failed message can still be found by resendMessage.
        localMessages.add(message);
        appendMessage(false, message, list);
        callback.onStart();

        sessionAPI.sendSnapText(text, user.userId(), countdownSeconds, tagId, recommendType, compatScene).enqueue(new ExpandRetrofitCallbackForSendMessage<Result<InboxMessageResult>>(message) {
            @Override
            public void failure() {
                // Only the state changes; the message keeps its place in list so it can be shown
                // as failed and resent. Its error notice was filled in by the callback class
                // before failure() ran.
                message.setMessageState(FKInboxMessage.MessageState.Failure);
                callback.onFailure();
                SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "阅后即焚文字", recommendId, sensorContext.getSource().getValue(), false, message.getErrorNotice(), null, sensorContext.getScene(), null);
            }

            @Override
            public void success(Result<InboxMessageResult> result) {
                if (!CollectionUtils.isEmpty(result.data.list)) {
                    // The first returned element must be a snap text; the cast depends on the
                    // serializer mapping the server's type name to FKInboxMessageSnapText.
                    FKInboxMessageSnapText r = (FKInboxMessageSnapText) result.data.list.get(0);
                    // Replaces the local copy at its own index, so markers around it stay valid.
                    // Example: list [A, marker, m] holds m at 2; m is removed and the server copy
                    // is inserted at 2. If m was already removed, list is left unchanged.
                    if (list.contains(message)) {
                        Integer replaceIdx = list.indexOf(message);
                        r.setMessageState(FKInboxMessage.MessageState.FromServer);
                        list.remove(message);
                        list.add(replaceIdx, r);
                    }

                    // Runs only when the server returned at least one message; an ok response with
                    // an empty list calls neither onSuccess nor onFailure and posts no event.
                    callback.onSuccess();
                    List<FKInboxMessage> resultCopy = copyMessages(result.data.list);
                    // The event gets its own list object, so later edits to the response list do
                    // not change it; the message objects inside are shared.
                    EventBus.getDefault().post(new SendMessageSuccessEvent(resultCopy));
                    SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "阅后即焚文字", recommendId, sensorContext.getSource().getValue(), true, null, result.data.recommendContext, sensorContext.getScene(), null);
                }
            }
        });
    }

    /**
     * Builds a message that points to a feed post, using the post's id, type, first image and
     * video. No request is made: the message is appended and onSuccess is called at once, onStart
     * is never called, and the message stays in localMessages in the Sending state.
     */
    public void sendPostReferer(FeedModel feedModel, final SendMessageCallback callback) {
        FKInboxMessagePostReferer message = new FKInboxMessagePostReferer();
        message.setSender(user);
        message.setPost(new MessagePostModel(feedModel.getPostId(), feedModel.getType(), feedModel.getImageListFirst(), feedModel.getVideo()));
        message.setMine(true);
        message.setReceiverUnread(true);
        message.setMessageState(FKInboxMessage.MessageState.Sending);
        message.setMessageType(ChatMessageViewType.InboxMessagePostRefererRight);
        message.setLocalMessageKey(System.currentTimeMillis());
        message.setCreateTimeMillis(System.currentTimeMillis());

        localMessages.add(message);
        appendMessage(false, message, list);

        callback.onSuccess();
    }

    /**
     * Sends a plain text message, with the same local Sending copy, swap on success and Failure
     * mark as sendSnapText but with no countdown.
     */
    public void sendText(String text, final String tagId, String recommendType, String recommendId, final FKSensorContext sensorContext, Long compatScene, String scene, final SendMessageCallback callback) {
        final FKInboxMessageText message = new FKInboxMessageText();
        message.setSender(user);
        message.setText(text);
        message.setMine(true);
        message.setReceiverUnread(true);
        message.setMessageState(FKInboxMessage.MessageState.Sending);
        message.setMessageType(ChatMessageViewType.InboxMessageTextRight);
        message.setLocalMessageKey(System.currentTimeMillis());
        message.setCreateTimeMillis(System.currentTimeMillis());

        localMessages.add(message);
        appendMessage(false, message, list);
        callback.onStart();

        // Set to the text only when the text contains an emoji code, otherwise null; it is passed
        // to tracking and never sent to the server.
        String emojiText = MessageEmojiCodeKt.indexOfEmojiCode(text) == -1 ? null : text;
        sessionAPI.sendText(text, user.userId(), tagId, recommendType, compatScene).enqueue(new ExpandRetrofitCallbackForSendMessage<Result<InboxMessageResult>>(message) {
            @Override
            public void failure() {
                message.setMessageState(FKInboxMessage.MessageState.Failure);
                callback.onFailure();
                SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "普通文字", recommendId, sensorContext.getSource().getValue(), false, message.getErrorNotice(), null, sensorContext.getScene(), emojiText);
            }

            @Override
            public void success(Result<InboxMessageResult> result) {
                if (!CollectionUtils.isEmpty(result.data.list)) {
                    // The first returned element must be a plain text message; its server copy
                    // takes the local copy's place in list.
                    FKInboxMessageText r = (FKInboxMessageText) result.data.list.get(0);
                    if (list.contains(message)) {
                        Integer replaceIdx = list.indexOf(message);
                        r.setMessageState(FKInboxMessage.MessageState.FromServer);
                        list.remove(message);
                        list.add(replaceIdx, r);
                    }

                    callback.onSuccess();
                    List<FKInboxMessage> resultCopy = copyMessages(result.data.list);
                    EventBus.getDefault().post(new SendMessageSuccessEvent(resultCopy));
                    SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "普通文字", recommendId, sensorContext.getSource().getValue(), true, null, result.data.recommendContext, sensorContext.getScene(), emojiText);
                }
            }
        });
    }

    // 接口调用，包含阅后即焚
    public final void sendSnapImageMessage(final String filePath, final String tagId, int countdownSeconds, final String recommendType, final String recommendId, final FKSensorContext sensorContext, final Long compatScene,
                                     final String scene, final UploadFileSensorModel sensorModel, final SendMessageCallback callback) {

        // Sends an image that disappears after countdownSeconds. The countdown's time left starts
        // equal to the full countdown, so the local copy shows the whole time while it is being
        // sent.
        final FKInboxMessageSnapImage message = new FKInboxMessageSnapImage();
        message.setImagePath(filePath);
        message.setSender(user);
        message.setCountdownSeconds(countdownSeconds);
        message.setCountdownLeftSeconds(countdownSeconds);
        message.setMine(true);
        message.setReceiverUnread(true);
        message.setMessageState(FKInboxMessage.MessageState.Sending);
        message.setMessageType(ChatMessageViewType.InboxMessageImageRight);
        message.setLocalMessageKey(System.currentTimeMillis());
        message.setCreateTimeMillis(System.currentTimeMillis());

        localMessages.add(message);
        appendMessage(false, message, list);
        callback.onStart();

        // The file at filePath is sent as multipart form field "image" under its own file name;
        // the same File object is reused later to read the size for upload tracking.
        final File imageFile = new File(filePath);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), RequestBodyExtensionKt.toRequestBody(imageFile));

        sessionAPI.sendSnapImage(imagePart, user.userId(), countdownSeconds, tagId, recommendType, compatScene).enqueue(new ExpandRetrofitCallbackForSendMessage<Result<InboxMessageResult>>(message) {
            @Override
            public void failure() {
                message.setMessageState(FKInboxMessage.MessageState.Failure);
                callback.onFailure();

                // The file size is read when the callback runs, not when the message was sent.
                reportUpload("聊天阅后即焚", sensorModel, FileExtensionKt.getFileSize(imageFile), false, message.getErrorNotice());
                SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "阅后即焚图片", recommendId, sensorContext.getSource().getValue(), false, message.getErrorNotice(), null,sensorContext.getScene(), null);
            }

            @Override
            public void success(Result<InboxMessageResult> result) {
                if (!CollectionUtils.isEmpty(result.data.list)) {
                    FKInboxMessageSnapImage r = (FKInboxMessageSnapImage) result.data.list.get(0);
                    // Unlike the other senders, the FromServer state is set after the swap, but
                    // still only when the local copy was found in list.
                    if (list.contains(message)) {
                        Integer replaceIdx = list.indexOf(message);
                        list.remove(message);
                        list.add(replaceIdx, r);

                        r.setMessageState(FKInboxMessage.MessageState.FromServer);
                    }

                    callback.onSuccess();
                    List<FKInboxMessage> resultCopy = copyMessages(result.data.list);
                    EventBus.getDefault().post(new SendMessageSuccessEvent(resultCopy));

                    reportUpload("聊天阅后即焚", sensorModel, FileExtensionKt.getFileSize(imageFile), true, null);
                    SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "阅后即焚图片", recommendId, sensorContext.getSource().getValue(), true, null, result.data.recommendContext, sensorContext.getScene(), null);
                }
            }
        });
    }

    public final void sendImageMessage(final String filePath, final String tagId, final String recommendType, final String recommendId, final FKSensorContext sensorContext, final Long compatScene,
                                 final String scene, final UploadFileSensorModel sensorModel, final SendMessageCallback callback) {

        // Sends an ordinary image with no countdown, otherwise following the same steps as
        // sendSnapImageMessage.
        final FKInboxMessageImage message = new FKInboxMessageImage();
        message.setSender(user);
        message.setImagePath(filePath);
        message.setMine(true);
        message.setMessageType(ChatMessageViewType.InboxMessageImageRight);
        message.setMessageState(FKInboxMessage.MessageState.Sending);
        message.setReceiverUnread(true);
        message.setLocalMessageKey(System.currentTimeMillis());
        message.setCreateTimeMillis(System.currentTimeMillis());

        localMessages.add(message);
        appendMessage(false, message, list);
        callback.onStart();

        final File imageFile = new File(filePath);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), RequestBodyExtensionKt.toRequestBody(imageFile));

        // The request takes no countdown argument, which is the only difference from the snap
        // image request.
        sessionAPI.sendImage(imagePart, user.userId(), tagId, recommendType, compatScene).enqueue(new ExpandRetrofitCallbackForSendMessage<Result<InboxMessageResult>>(message) {
            @Override
            public void failure() {
                message.setMessageState(FKInboxMessage.MessageState.Failure);
                callback.onFailure();
                reportUpload("聊天图片", sensorModel, FileExtensionKt.getFileSize(imageFile), false, message.getErrorNotice());
                SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "普通图片", recommendId, sensorContext.getSource().getValue(), false, message.getErrorNotice(), null,sensorContext.getScene(), null);
            }

            @Override
            public void success(Result<InboxMessageResult> result) {
                if (!CollectionUtils.isEmpty(result.data.list)) {
                    // The first returned element must be a plain image message; its server copy
                    // takes the local copy's place in list.
                    FKInboxMessageImage r = (FKInboxMessageImage) result.data.list.get(0);
                    if (list.contains(message)) {
                        Integer replaceIdx = list.indexOf(message);
                        r.setMessageState(FKInboxMessage.MessageState.FromServer);
                        list.remove(message);
                        list.add(replaceIdx, r);
                    }

                    callback.onSuccess();
                    List<FKInboxMessage> resultCopy = copyMessages(result.data.list);
                    EventBus.getDefault().post(new SendMessageSuccessEvent(resultCopy));

                    reportUpload("聊天图片", sensorModel, FileExtensionKt.getFileSize(imageFile), true, null);
                    SensorsLogChat.INSTANCE.trackSendMessage(user.userId(), scene, "普通图片", recommendId, sensorContext.getSource().getValue(), true, null, result.data.recommendContext, sensorContext.getScene(), null);
                }
            }
        });
    }

    /**
     * Fetches the newest page, with no cursor and up to 21 messages, to find the message with
     * itemId and append it to list. It does not touch the stored page index, cursor or any message
     * outside that one id.
     */
    public void checkNewMessages(final String itemId, final NewMessageCallback callback) {
        sessionAPI.getSessionMessages(user.userId(), null, null, 21).enqueue(new ExpandRetrofitListResultCallback<Result<InboxMessageResult>>() {
            @Override
            public int getRequestPageIndex() {
                // Reports the service's current pageIndex and cursor instead of values from this
                // response.
                return pageIndex;
            }

            @Override
            public String parseNextCursor(Result<InboxMessageResult> inboxMessageResult) {
                return cursor;
            }

            @Override
            public void onSuccess(Result<InboxMessageResult> inboxMessageResult, boolean isNoData) {
                if (inboxMessageResult.data.windows != null && inboxMessageResult.data.windows.size() > 0) {
                    FKAppRatingLayout.Companion.showWindows(inboxMessageResult.data.windows);
                }
                // An empty page returns at once without calling onComplete.
                if(CollectionUtils.isEmpty(inboxMessageResult.data.list)) {
                    return;
                }

                // If list already holds a message with this id, nothing is appended and the caller
                // is told right away, so repeated polls do not add duplicates.
                for (FKInboxMessage message : list) {
                    if(StringUtils.equals(itemId, message.getItemId())) {
                        callback.onComplete();
                        return;
                    }
                }

                // Appends only the first message with a matching id and a non-empty type;
                // onComplete is called whether or not one was found.
                for (FKInboxMessage message : inboxMessageResult.data.list) {
                    if (message != null && !TextUtils.isEmpty(message.getType()) && itemId.equals(message.getItemId())) {
                        appendMessage(false, message, list);
                        break;
                    }
                }
                callback.onComplete();
            }

            // Errors are swallowed, and the caller gets no callback at all.
            @Override
            public void onError() {

            }
        });
    }

    // 先读取图片信息用于上报，再按倒计时选择发送方式
    public void sendImageWithAttributes(String filePath, String tagId, int countdownSeconds, String recommendType, String recommendId, FKSensorContext sensorContext, Long compatScene, String scene, SendMessageCallback callback) {
        // File format, photo location and image size are all read on the calling thread before any
        // request starts; they feed only the upload tracking in reportUpload.
        String fileFormat = FileExtension.INSTANCE.getFileFormat(context, filePath, true);
        ArrayList<Double> photoLocation = FileExtension.INSTANCE.getPhotoLocation(context, filePath);
        ImageAttributeModel imageAttribute = BitmapExtensionKt.getImageAttributes(context, filePath);

        UploadFileSensorModel sensorModel = new UploadFileSensorModel(fileFormat, imageAttribute.getWidth(), imageAttribute.getHeight(), photoLocation);

        // A countdown above zero picks the snap path. Example: 5 sends a snap image that lasts
        // five seconds, while 0 or any negative value sends an ordinary image and drops the
        // countdown.
        if (countdownSeconds > 0) {
            sendSnapImageMessage(filePath, tagId, countdownSeconds, recommendType, recommendId, sensorContext, compatScene, scene, sensorModel, callback);
        } else {
            sendImageMessage(filePath, tagId, recommendType, recommendId, sensorContext, compatScene, scene, sensorModel, callback);
        }
    }

    /**
     * Downloads the encrypted snap image from the large image's snap URL into the downloader's
     * cache and hands back the local path. Errors are passed through with the downloader's code
     * and message.
     */
    public void downloadSnapImage(FKInboxMessageSnapImage message, final DownloadImageMessageCallback downloadMessageCallback) {
        String snapUrl = message.getImageLarge().getSnapUrl();

        // Both lambdas return null because their result is not used; the caller's callback gets
        // the data.
        snapFileDownloader.downloadFile(context, snapUrl, path -> {
            downloadMessageCallback.onSuccess(path);
            return null;
        }, (error, msg) -> {
            downloadMessageCallback.onError(error, msg);
            return null;
        });
    }

    // 解包
    public void unpackSnapImage(FKInboxMessageSnapImage message, final UnpackMessageCallback unpackMessageCallback) {
        // When the message already has a password, the cached file is decrypted and shown at once.
        // No request is sent and the countdown is not restarted on this path.
        if (!StringUtils.isEmpty(message.getPassword())) {
            byte[] bs = snapFileDownloader.readFileBytes(context, message.getImageLarge().getSnapUrl());
            Bitmap bitmap = ImageUtil.decodeSampledBitmap(CryptKt.decrypt(bs, message.getPassword(context)), Size.INSTANCE.getWidth(), Size.INSTANCE.getHeight());
            unpackMessageCallback.onUnpacked(bitmap, message.getItemId());
            return;
        }
        // Passes null, so a successful unpack removes nothing from localMessages. Any failure,
        // including an error code in the data, ends in the empty failure() below.
        sessionAPI.unpackSnapMessage(message.getItemId()).enqueue(new ExpandRetrofitCallbackForUnpackMessage<Result<InboxMessageResult>>(null) {
            @Override
            public void success(Result<InboxMessageResult> inboxMessageResultResult) {
                if (!CollectionUtils.isEmpty(inboxMessageResultResult.data.list)) {
                    FKInboxMessageSnapImage imageMessage = (FKInboxMessageSnapImage) inboxMessageResultResult.data.list.get(0);
                    // Copies the password and the time left from the server's copy into the shown
                    // message, so a later call takes the local path above.
                    message.setPassword(imageMessage.getPassword());
                    message.setCountdownLeftSeconds(imageMessage.getCountdownLeftSeconds());

                    byte[] fileBytes = snapFileDownloader.readFileBytes(context, message.getImageLarge().getSnapUrl());
                    // A missing or empty cached file shows a toast and deletes the cached entry,
                    // and the callback is not called.
                    if (fileBytes == null || fileBytes.length == 0) {
                        FKToastView.Companion.showToast(context, R.string.image_get_failed_try_later);
                        snapFileDownloader.deleteFile(context, message.getImageLarge().getSnapUrl());
                        return;
                    }

                    // The countdown starts only when decryption gives non-empty bytes. The bitmap
                    // is decoded down to the Size dimensions before it is handed to the caller
                    // with the item id.
                    byte[] result = CryptKt.decrypt(fileBytes, message.getPassword(context));
                    if (result != null && result.length != 0) {
                        message.startCountdownSeconds(imageMessage.getCountdownSeconds());
                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(result, Size.INSTANCE.getWidth(), Size.INSTANCE.getHeight());
                        unpackMessageCallback.onUnpacked(bitmap, message.getItemId());
                    } else {
                        FKToastView.Companion.showToast(context, R.string.image_get_failed_try_later);
                        snapFileDownloader.deleteFile(context, message.getImageLarge().getSnapUrl());
                    }
                }
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Unpacks a snap text through the server. On success the shown message is updated in place
     * with the countdown, time left, password and the plain text, and marked read, before
     * onUnpacked runs. Errors give no callback.
     */
    public void unpackSnapText(SnapMessageInterface message, final UnpackTextMessageCallback unpackTextMessageCallback) {
        sessionAPI.unpackSnapMessage(message.getItemId()).enqueue(new ExpandRetrofitCallbackForUnpackMessage<Result<InboxMessageResult>>(null) {
            @Override
            public void success(Result<InboxMessageResult> inboxMessageResultResult) {
                Log.i("UNPACK_TEXT_ESSAGE_TAG", "UNPACK MESSAGE suceess");
                if (!CollectionUtils.isEmpty(inboxMessageResultResult.data.list)) {
                    FKInboxMessageSnapText textMessage = (FKInboxMessageSnapText) inboxMessageResultResult.data.list.get(0);
                    // Starts the countdown with the full duration, then sets the time left the
                    // server reported.
                    message.startCountdownSeconds(textMessage.getCountdownSeconds());
                    message.setCountdownLeftSeconds(textMessage.getCountdownLeftSeconds());
                    message.setPassword(textMessage.getPassword());
                    message.setUnread(false);
                    message.setDecode(false);
                    ((FKInboxMessageSnapText) message).setText(textMessage.getText());
                    // Only runs after the message has been updated, so the caller can redraw the
                    // same object.
                    unpackTextMessageCallback.onUnpacked();
                }
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Tells the server a screen capture happened. On success the returned notice is appended to
     * list and the caller is told through onStart, never onSuccess. Null is passed, so no error
     * notice is stored and localMessages is left as it is.
     */
    public void requestScreenCapture(final SendMessageCallback callback) {
        sessionAPI.sendScreenCapture(user.userId()).enqueue(new ExpandRetrofitCallbackForSendMessage<Result<InboxMessageResult>>(null) {
            @Override
            public void failure() {
                callback.onFailure();
            }

            @Override
            public void success(Result<InboxMessageResult> result) {
                if(!CollectionUtils.isEmpty(result.data.list)) {
                    FKInboxMessageNotice message = (FKInboxMessageNotice) result.data.list.get(0);
                    // The cast needs the first returned element to be a notice; both notice type
                    // names map to that class.
                    appendMessage(false, message, list);

                    callback.onStart();
                    List<FKInboxMessage> resultCopy = copyMessages(result.data.list);
                    EventBus.getDefault().post(new SendMessageSuccessEvent(resultCopy));
                }
            }
        });
    }

    /**
     * Reports a snap capture to the server with the item id, bucket and object name. Both
     * callbacks are empty, so the result is not checked and the caller is never told.
     */
    public void captureSnap(String itemId, String bucket, String objectName) {
        sessionAPI.captureSnapMessage(itemId, bucket, objectName).enqueue(new Callback<Result<OldResultData>>() {
            @Override
            public void onResponse(@NotNull Call<Result<OldResultData>> call, @NotNull Response<Result<OldResultData>> response) {

            }

            @Override
            public void onFailure(@NotNull Call<Result<OldResultData>> call, @NotNull Throwable t) {

            }
        });
    }

    /**
     * Replaces a message in list with a notice saying it was cancelled. A null message or one not
     * in list is ignored. Only list changes here; no request is sent.
     */
    public void cancelMessage(FKInboxMessage message) {
        if (message == null || !list.contains(message)) return;

        String notice;
        // isMine is a Boolean, and BooleanUtils.isTrue treats null as false, so a message with no
        // owner flag gets the other-party text.
        if (BooleanUtils.isTrue(message.isMine())){
            notice = context.getString(R.string.you_cancel_the_message);
        } else {
            notice = context.getString(R.string.other_cancel_the_message);
        }

        FKInboxMessage noticeMessage = new FKInboxMessageNotice(notice);
        // The notice keeps the cancelled message's creation time and takes its exact index, so the
        // markers around it stay correct.
        noticeMessage.setCreateTimeMillis(message.getCreateTimeMillis());

        list.set(list.indexOf(message), noticeMessage);
    }

    /**
     * Removes the message from list only; localMessages and the server are left untouched.
     */
    public void removeMessage(FKInboxMessage message) {
        if (message == null) return;
        list.remove(message);
    }

    /**
     * Asks the server to cancel the message, then reports the message's index in list. This method
     * does not remove it; removing is up to the caller that receives onRemoved.
     */
    public void deleteRemoteMessage(FKInboxMessage message, RemoveItemCallback callback) {
        sessionAPI.cancelMessage(message.getItemId()).enqueue(new Callback<Result<OldResultData>>() {
            @Override
            public void onResponse(@NotNull Call<Result<OldResultData>> call, @NotNull Response<Result<OldResultData>> response) {
                // A null body returns without any callback.
                if (response.body() == null) {
                    return;
                } else if(response.body().status == 404) {
                    FKToastView.Companion.showToast(context, R.string.message_not_exits);
                } else if (response.body().data.error == 2000536) {
                    FKToastView.Companion.showToast(context, R.string.message_can_not_cancel);
                } else {
                    // Looked up after the response arrives, so the index matches list at that
                    // moment; a message no longer in list gives onFailure.
                    int removeIdx = list.indexOf(message);
                    if (removeIdx >= 0) {
                        callback.onRemoved(removeIdx);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Result<OldResultData>> call, @NotNull Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Resends a failed message as a new one with a fresh local key and creation time. It removes
     * the old copy from both lists first so it is not shown twice. tagId is always null on resend,
     * and messages of any other type are removed and not sent again.
     */
    public void resendMessage(FKInboxMessage message, String recommendType, String recommendId, FKSensorContext sensorContext, Long compatScene, String scene, SendMessageCallback callback) {
        localMessages.remove(message);
        list.remove(message);

        // The snap text check sits inside the text branch, so a snap text is resent as a snap only
        // as a text subtype; the same holds for snap images inside the image branch.
        if (message instanceof FKInboxMessageText) {
            if (message instanceof FKInboxMessageSnapText) {
                FKInboxMessageSnapText snapTextMessage = (FKInboxMessageSnapText) message;
                sendSnapText(snapTextMessage.getText(), null, snapTextMessage.getCountdownSeconds(), recommendType, recommendId, sensorContext, compatScene, scene, callback);
            } else {
                sendText(((FKInboxMessageText) message).getText(), null, recommendType, recommendId, sensorContext, compatScene, scene, callback);
            }
        } else if (message instanceof FKInboxMessageImage) {
            if (message instanceof FKInboxMessageSnapImage) {
                String filePath = ((FKInboxMessageSnapImage)message).getImagePath();
                int countdownSeconds = ((FKInboxMessageSnapImage)message).getCountdownSeconds();
                // Goes back through sendImageWithAttributes, so the file's attributes are read
                // again. A stored countdown above zero sends a snap image; a stored 0 would send
                // an ordinary one.
                sendImageWithAttributes(filePath, null, countdownSeconds, recommendType, recommendId, sensorContext, compatScene, scene, callback);
            } else {
                String filePath = ((FKInboxMessageImage)message).getImagePath();
                sendImageWithAttributes(filePath, null, 0, recommendType, recommendId, sensorContext, compatScene, scene, callback);
            }
        }
    }

    /**
     * Deletes the message on the server with a reason. A null message or empty item id returns
     * without any callback.
     */
    public void deleteMessageWithReason(FKInboxMessage message, String reason, final RemoveItemCallback callback) {
        if (message == null || StringUtils.isEmpty(message.getItemId())) {
            return;
        }

        sessionAPI.deleteMessage(message.getItemId(), reason).enqueue(new Callback<Result<OldResultData>>() {
            @Override
            public void onResponse(@NotNull Call<Result<OldResultData>> call, @NotNull Response<Result<OldResultData>> response) {
                if (response.body() == null || !response.body().isOk()) {
                    callback.onFailure();
                    return;
                }

                // On success the message is only flagged as deleted; it stays in list, and its
                // index is handed to the caller.
                message.setDeleteMessage(true);

                int removeIndex = list.indexOf(message);
                if (removeIndex >= 0) {
                    callback.onRemoved(removeIndex);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Result<OldResultData>> call, @NotNull Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Marks one message read on the server, sending its item id as a one-element array.
     */
    public void markAsRead(FKInboxMessage message) {
        sessionAPI.markRead(user.userId(), new String[]{message.getItemId()}, true).enqueue(new Callback<Result<OldResultData>>() {
            @Override
            public void onResponse(@NotNull Call<Result<OldResultData>> call, @NotNull Response<Result<OldResultData>> response) {
                // Clears the unread flag on any response, ok or not; only a network failure leaves
                // it set.
                message.setUnread(false);
            }

            @Override
            public void onFailure(@NotNull Call<Result<OldResultData>> call, @NotNull Throwable t) {
            }
        });
    }

    /**
     * Handles the end of one message by id. It clears its receiver-unread flag and, if it is a
     * snap, removes it together with the time marker right before it. The pipeline has no
     * scheduler, so it runs to the end on the calling thread.
     */
    public void destroyMessage(final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        final List<String> itemIds = Collections.singletonList(itemId);
        Observable.fromIterable(list)
                .filter((Predicate<FKInboxMessage>) message -> itemIds.contains(message.getItemId()))
                .map(message -> {
                    // Applies to every match, so a non-snap message with this id is only marked
                    // read by the receiver and stays in list.
                    if (message.isReceiverUnread()) {
                        message.setReceiverUnread(false);
                    }
                    return message;
                })
                .filter((Predicate<FKInboxMessage>) FKInboxMessage::isSnap)
                .map(message -> {
                    if (message instanceof FKInboxMessageSnapImage) {
                        // A snap image's cached encrypted file is deleted before the message
                        // leaves list.
                        snapFileDownloader.deleteFile(context, ((FKInboxMessageSnapImage) message).getImageLarge().getSnapUrl());
                    }
                    // The message at index 0 has no predecessor, so only later messages check the
                    // item before them. Example: in [A, marker, S], S at 2 is removed along with
                    // the marker at 1.
                    int categoryIdx = list.indexOf(message);
                    if (categoryIdx != 0) {
                        FKInboxMessage categoryMessage = list.get(categoryIdx - 1);
                        if (categoryMessage != null && categoryMessage instanceof FKInboxMessageTimestamp) {
                            return Lists.newArrayList(message, categoryMessage);
                        }
                    }
                    return Collections.singletonList(message);
                })
                .flatMap((Function<List<FKInboxMessage>, Observable<FKInboxMessage>>) Observable::fromIterable)
                .toList().subscribe(messages -> list.removeAll(messages), e -> Log.d("SessionMessageService", "destroyMessage failure"));
    }

    /**
     * Same steps as destroyMessage, for several ids at once and only for messages the current side
     * sent, so received snaps are never removed here.
     */
    public void markReceiver(final List<String> itemIds) {
        Observable.fromIterable(list)
                .filter((Predicate<FKInboxMessage>) message -> itemIds.contains(message.getItemId()))
                .filter((Predicate<FKInboxMessage>) message -> BooleanUtils.isTrue(message.isMine()))
                .map(message -> {
                    if (message.isReceiverUnread()) {
                        message.setReceiverUnread(false);
                    }
                    return message;
                })
                .filter((Predicate<FKInboxMessage>) FKInboxMessage::isSnap)
                .map(message -> {
                    if (message instanceof FKInboxMessageSnapImage) {
                        snapFileDownloader.deleteFile(context, ((FKInboxMessageSnapImage) message).getImageLarge().getSnapUrl());
                    }
                    int categoryIdx = list.indexOf(message);
                    if (categoryIdx != 0) {
                        FKInboxMessage categoryMessage = list.get(categoryIdx - 1);
                        if (categoryMessage != null && categoryMessage instanceof FKInboxMessageTimestamp) {
                            return Lists.newArrayList(message, categoryMessage);
                        }
                    }
                    return Collections.singletonList(message);
                })
                .flatMap((Function<List<FKInboxMessage>, Observable<FKInboxMessage>>) Observable::fromIterable)
                .toList().subscribe(messages -> list.removeAll(messages), e -> Log.d("SessionMessageService", "markReceiver failure"));
    }

    /**
     * Adds messages that arrived from outside, skipping any whose item id is already in list. Text
     * and image messages are appended at the end with no time marker; post references go in before
     * the last element; every other type is ignored.
     */
    public void addReceivedMessages(List<FKInboxMessage> newMessages) {

        for (FKInboxMessage newMessage : newMessages) {
            boolean isReceived = false;
            for (FKInboxMessage message : list) {
                // StringUtils.equals treats two null ids as equal, so a new message with no id is
                // skipped whenever list already holds a message with no id.
                if (StringUtils.equals(newMessage.getItemId(), message.getItemId())) {
                    isReceived = true;
                    break;
                }
            }
            if (isReceived) {
                // A message that is already in list is skipped; later messages in the same batch
                // are still checked.
                continue;
            }

            // Appended directly instead of through appendMessage, so no time marker is added even
            // after a long gap.
            if (newMessage instanceof FKInboxMessageSnapText ||
                    newMessage instanceof FKInboxMessageText ||
                    newMessage instanceof FKInboxMessageSnapImage ||
                    newMessage instanceof FKInboxMessageImage) {
                this.list.add(newMessage);
            } else if (newMessage instanceof FKInboxMessagePostReferer) {
                // Inserted one place before the end. Example: with five items the new message goes
                // to index 4 and the old last item moves to 5.
                int noticeMessageIdx = list.size();
                list.add(noticeMessageIdx - 1, newMessage);
            }
        }
    }

    /**
     * Puts message at the head of messages. A marker with message's time is added first when the
     * current head is ten or more minutes newer, so the result reads message, marker, old head. No
     * marker is added to an empty list.
     */
    public final void prependWithTimestamp(FKInboxMessage message, List<FKInboxMessage> messages) {
        if (!CollectionUtils.isEmpty(messages)) {
            // 10 * 60 * 1000 is 600000 ms. Example: head at 1700000 and message at 1000000 give a
            // gap of 700000, so a marker is added.
            if (messages.get(0).getCreateTimeMillis() - message.getCreateTimeMillis() >= 10 * 60 * 1000) {
                messages.add(0, new FKInboxMessageTimestamp(message.getCreateTimeMillis()));
            }
        }

        messages.add(0, message);
    }

    /**
     * Adds a marker with the new message's time when it is at least 600000 ms later than the last
     * item, then appends the message. Example: last at 1000000 and new at 1700000 give a gap of
     * 700000, so the marker goes just before it.
     */
    public final void appendWithTimestamp(FKInboxMessage message, List<FKInboxMessage> messages) {
        if (!CollectionUtils.isEmpty(messages)) {
            if (message.getCreateTimeMillis() - messages.get(messages.size() - 1).getCreateTimeMillis() >= 10 * 60 * 1000) {
                messages.add(new FKInboxMessageTimestamp(message.getCreateTimeMillis()));
            }
        }
        messages.add(message);
    }

    /**
     * Picks the end to add at; every call in this class passes false, so all insertions here go
     * through appendWithTimestamp.
     */
    public final void appendMessage(boolean isPrepend, FKInboxMessage message, List<FKInboxMessage> messages) {
        if (isPrepend) {
            prependWithTimestamp(message, messages);
        } else {
            appendWithTimestamp(message, messages);
        }
    }

    /**
     * Returns a new list holding the same message objects in the same order; a change to the list
     * does not reach the copy, but a change to a message does.
     */
    public final List<FKInboxMessage> copyMessages(List<FKInboxMessage> messages) {
        List<FKInboxMessage> tempArray = new ArrayList<>();
        for (FKInboxMessage message : messages) {
            tempArray.add(message);
        }
        return tempArray;
    }

    /**
     * Reports an image upload with its format, size, location, file size and result. The other
     * fields are left null, and the image media type is fixed.
     */
    public final void reportUpload(String scene, UploadFileSensorModel sensorModel, Long fileSize, boolean success, String errorMsg) {
        SensorsLogFeed.INSTANCE.reportUploadFiles(
                scene,
                "图片",
                sensorModel.getFileFormat(),
                sensorModel.getWidth(),
                sensorModel.getHeight(),
                null,
                null, sensorModel.getPhotoLocation(),
                fileSize, success, errorMsg, null, null, null);
    }

    // Callback

    public interface SendMessageCallback {
        /**
         * onStart runs after the local copy is added to list, and then either onSuccess or
         * onFailure runs once the response arrives. sendPostReferer and requestScreenCapture
         * depart from this order, as noted there.
         */
        void onFailure();
        void onSuccess();
        void onStart();
    }

    /**
     * Called after the snap text has been updated in place with its text and countdown.
     */
    public interface UnpackTextMessageCallback {
        void onUnpacked();
    }

    /**
     * Receives the decrypted, downsampled bitmap and the item id of the message it belongs to.
     */
    public interface UnpackMessageCallback {
        void onUnpacked(Bitmap bitmap, String itemId);
    }

    /**
     * Called when checkNewMessages finds the id in list or has finished looking through a
     * non-empty page; not called on an empty page or an error.
     */
    public interface NewMessageCallback {
        void onComplete();
    }

    /**
     * The code and message come straight from the snap file downloader.
     */
    public interface DownloadImageMessageCallback {
        void onError(int k, String errorMsg);
        void onSuccess(final String path);
    }

    /**
     * removeIdx is the message's index in list when the response arrived; the message has not been
     * removed from list yet.
     */
    public interface RemoveItemCallback {
        void onFailure();
        void onRemoved(int removeIdx);
    }

    // Callback

    public abstract class ExpandRetrofitCallbackForSendMessage<T extends Result> implements Callback<T> {
        /**
         * The local message whose error notice and localMessages entry this callback manages; may
         * be null, in which case only failure() and success() run.
         */
        public FKInboxMessage inboxMessage;

        public ExpandRetrofitCallbackForSendMessage(FKInboxMessage inboxMessage) {
            this.inboxMessage = inboxMessage;
        }


        public abstract void success(T data);

        public abstract void failure();

        /**
         * A network failure stores a fixed network error notice before failure() runs, so the
         * failed message can show why.
         */
        @Override
        public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
            if (inboxMessage != null) {
                inboxMessage.setErrorNotice(context.getString(R.string.send_failure_network_failure));
            }
            failure();
        }

        /**
         * A null body fails without changing the stored notice. A non-ok body stores a notice
         * picked by status code and then fails. An ok body clears the notice, drops the message
         * from localMessages and passes the body to success().
         */
        @Override
        public void onResponse(@NotNull Call<T> call, Response<T> response) {
            if (response.body() == null) {
                failure();
            } else if (!response.body().isOk()) {
                String errorNotice = null;
                // Two codes post a SendMessageErrorEvent for the chat screen and leave the notice
                // null. The next group passes on the server's own message, five codes use local
                // strings, and any other code stores null.
                switch (response.body().status) {
                    case 200666:
                    case 200706:
                        String message = response.body().message;
                        ChatActivity.SendMessageErrorEvent event = new ChatActivity.SendMessageErrorEvent();
                        event.error = response.body().status;
                        event.message = message;
                        EventBus.getDefault().post(event);
                        break;
                    case 200502:
                    case 200704:
                    case 200703:
                    case 200722:
                        errorNotice = response.body().message;
                        break;
                    case 200515:
                        errorNotice = context.getString(R.string.send_failure_200515);
                        break;
                    case 200514:
                        errorNotice = context.getString(R.string.send_failure_200514);
                        break;
                    case 200523:
                        errorNotice = context.getString(R.string.send_failure_200523);
                        break;
                    case 200540:
                        errorNotice = context.getString(R.string.send_failure_200540);
                        break;
                    case 200505:
                        errorNotice = context.getString(R.string.send_failure_200505);
                        break;

                }
                if (inboxMessage != null) {
                    inboxMessage.setErrorNotice(errorNotice);
                }
                failure();
            } else {
                // Removing from localMessages here, before success() runs, means only failed or
                // unanswered sends stay in that list.
                if (inboxMessage != null) {
                    inboxMessage.setErrorNotice(null);
                    localMessages.remove(inboxMessage);
                }
                success(response.body());
            }
        }

    }

    /**
     * Like the send callback but stores no error notice; it also treats a non-zero data.error in
     * an ok body as a failure.
     */
    public abstract class ExpandRetrofitCallbackForUnpackMessage<T extends Result> implements Callback<T> {
        public FKInboxMessage inboxMessage;

        public ExpandRetrofitCallbackForUnpackMessage(FKInboxMessage inboxMessage) {
            this.inboxMessage = inboxMessage;
        }


        public abstract void success(T data);

        public abstract void failure();

        @Override
        public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
            failure();
        }

        @Override
        public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
            if (response.body() == null) {
                failure();
            } else if(!response.body().isOk()) {
                failure();
            } else if(response.body().data.error != 0) {
                failure();
            } else {
                // Both unpack calls in this class pass null, so this removal does not run for
                // them.
                if (inboxMessage != null) {
                    localMessages.remove(inboxMessage);
                }
                success(response.body());
            }
        }

    }
}
