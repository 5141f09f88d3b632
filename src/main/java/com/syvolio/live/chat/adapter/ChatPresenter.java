/*
 * Connects a ChatView to a SessionMessageService for one chat session: user actions call into the
 * service, and the service's callbacks drive view updates such as hiding loading, showing the
 * empty state, clearing messages or updating a row. The presenter registers itself on the default
 * EventBus when constructed and keeps receiving events until unregister is called. loadMessages
 * sets sessionId, and the connector-message handlers drop any event whose session id differs from
 * it. Incoming new-message events are fed back through sendTextMessage with the message id, while
 * cancel and destroy events are reposted as InboxMessageCancelEvent.
 */
package com.syvolio.live.chat.adapter;

import android.text.TextUtils;

import com.syvolio.live.base.sensorslog.FKSensorContext;
import com.syvolio.live.chat.event.InboxMessageCancelEvent;
import com.syvolio.live.chat.event.InboxMessageReadEvent;
import com.syvolio.live.chat.event.SendMessageSuccessEvent;
import com.syvolio.live.chat.model.ChatConnectorMessage;
import com.syvolio.live.chat.model.ChatReadConnectorMessage;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageSnapImage;
import com.syvolio.live.chat.model.FKInboxMessageSnapText;
import com.syvolio.live.chat.service.BaseService;
import com.syvolio.live.chat.service.SessionMessageService;
import com.syvolio.live.chat.view.ChatView;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.profile.model.User;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPresenter {
    public ChatView view;
    /**
     * Each presenter owns its own service instance; its getList is the message list read by
     * loadMessages and refreshMessageById.
     */
    public SessionMessageService messageService = new SessionMessageService();
    /**
     * Null until loadMessages runs; TextUtils.equals treats two nulls as equal, so before then
     * only events with a null session id pass the filters.
     */
    public String sessionId;

    public ChatPresenter(ChatView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    /**
     * Static accessor used by the anonymous remove callbacks to reach the view of the enclosing
     * presenter.
     */
    public static ChatView getView(ChatPresenter presenter) {
        return presenter.view;
    }

    public void sendTextMessage(String text) {
        // Null or empty text is ignored. After checkNewMessages completes, the callback hides loading
        // and shows the empty state.
        if (!TextUtils.isEmpty(text))
            this.messageService.checkNewMessages(text, () -> {
                view.hideLoading();
                view.showEmptyState();
            });
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到关于阅读的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReadConnectorMessage message) {

        // Read receipts for other sessions are ignored; matching ones are reposted as an
        // InboxMessageReadEvent with the same session id and message ids.
        if (!TextUtils.equals(message.getSessionId(), sessionId)) {
            return;
        }
        EventBus.getDefault().post(new InboxMessageReadEvent(message.getSessionId(), message.getMessageIds()));

    }

    public void loadMessages(User user, String str, final boolean isNeedHideKeyboard) {
        // The user's id becomes the session id that the event handlers compare against.
        this.sessionId = user.userId();
        // The size is taken before loading so that the result can be compared with it. For
        // example, 10 messages before and 12 returned gives index 2 for removeMessageAt when the
        // keyboard is not hidden.
        final int dataSize = messageService.getList().size();
        messageService.loadForUser(new BaseService.ServiceListResultCallback<FKInboxMessage>() {
            @Override
            public void onResult(List<FKInboxMessage> list) {
                view.scrollToBottom();
                view.addMessages(list);
                if (isNeedHideKeyboard) {
                    view.hideKeyboard();
                } else {
                    view.removeMessageAt(list.size() - dataSize);
                }
            }

            // Both an empty result and an error only ask the view to refresh; onStart does
            // nothing.
            @Override
            public void onEmpty() {
                view.refreshMessages();
            }

            @Override
            public void onError() {
                view.refreshMessages();
            }

            @Override
            public void onStart() {

            }
        }, user, str);
    }

    public void refreshMessageById(String str) {
        // Linear scan by item id using the null-safe StringUtils.equals; only the first match is
        // updated in the view at its index, and an unknown id changes nothing.
        for (int i = 0; i < messageService.getList().size(); i++) {
            if (StringUtils.equals(str, ((FKInboxMessage) messageService.getList().get(i)).getItemId())) {
                view.updateMessageAt((FKInboxMessage) this.messageService.getList().get(i), i);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatConnectorMessage message) {
        if (TextUtils.equals(message.getSessionId(), sessionId)) {
            // Screen capture, new message, new snap text, notice and new snap photo all pass the
            // message id to sendTextMessage, which skips it when empty. Cancel and destroy both
            // become an InboxMessageCancelEvent, and any other type is ignored.
            switch (message.getType()) {
                case MessageScreenCapture:
                    sendTextMessage(message.getMessageId());
                    break;

                case InboxMessageNew:
                    sendTextMessage(message.getMessageId());
                    break;

                case MessageNewSnapText:
                    sendTextMessage(message.getMessageId());
                    break;

                case MessageCancel:
                    EventBus.getDefault().post(new InboxMessageCancelEvent(message.getSessionId(), message.getMessageId()));
                    break;

                case MessageDestory:
                    EventBus.getDefault().post(new InboxMessageCancelEvent(message.getSessionId(), message.getMessageId()));
                    break;

                case MessageNotice:
                    sendTextMessage(message.getMessageId());
                    break;

                case MessageNewSnapPhoto:
                    sendTextMessage(message.getMessageId());
                    break;
            }
        }
    }

    public void showSnapImage(FKInboxMessageSnapImage fkInboxMessageSnapImage) {
        // The unpacked bitmap and its paired data are passed straight to the view to save.
        this.messageService.unpackSnapImage(fkInboxMessageSnapImage, (bitmap, pair) -> {
            view.saveBitmap(bitmap, pair);
        });
    }

    public void shareFeed(FeedModel feedModel) {
        messageService.sendPostReferer(feedModel, new SessionMessageService.SendMessageCallback() {
            @Override
            public void onFailure() {
            }

            // The share is reported as sent at once: the view is cleared and shows the empty state.
            // Failure and start callbacks do nothing.
            @Override
            public void onSuccess() {
                view.clearMessages();
                view.hideLoading();
                view.showEmptyState();
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void resendMessage(FKInboxMessage fkInboxMessage) {
        // Delegates to markAsRead on the service; no view update follows.
        messageService.markAsRead(fkInboxMessage);
    }

    public void sendTextWithContext(String text, String from, String sessionKey, FKSensorContext fkSensorView, Long time, String type) {
        // The second argument is passed as null. The same three callbacks recur in the send
        // methods below: failure opens the camera, hides loading and shows the empty state;
        // success clears the view's messages; and start already hides loading and shows the empty
        // state.
        messageService.sendText(text, null, from, sessionKey, fkSensorView, time, type, new SessionMessageService.SendMessageCallback() {
            @Override
            public void onFailure() {
                view.openCamera();
                view.hideLoading();
                view.showEmptyState();
            }

            @Override
            public void onSuccess() {
                view.clearMessages();
                view.hideLoading();
            }

            @Override
            public void onStart() {
                view.hideLoading();
                view.showEmptyState();
            }
        });
    }

    public void processMessage(FKInboxMessage fkInboxMessageView) {
        // Snap messages are destroyed by id through deleteMessage. Other messages are removed when
        // flagged as deletions and cancelled otherwise, and loading is hidden on every path.
        if (fkInboxMessageView.isSnap()) {
            deleteMessage(fkInboxMessageView.getItemId());
        } else {
            if (fkInboxMessageView.isDeleteMessage()) {
                messageService.removeMessage(fkInboxMessageView);
            } else {
                messageService.cancelMessage(fkInboxMessageView);
            }
        }
        view.hideLoading();
    }

    public void sendQueuedMessages() {
        // Same callback handling as sendTextWithContext, here around the screen-capture request.
        messageService.requestScreenCapture(new SessionMessageService.SendMessageCallback() {
            @Override
            public void onFailure() {
                view.openCamera();
                view.hideLoading();
                view.showEmptyState();
            }

            @Override
            public void onSuccess() {
                view.clearMessages();
                view.hideLoading();
            }

            @Override
            public void onStart() {
                view.hideLoading();
                view.showEmptyState();
            }

        });
    }

    public void sendWithExtra(String str, String extra, String text) {
        // No callback is passed, so the view is not updated here.
        messageService.captureSnap(str, extra, text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendMessageSuccessEvent event) {
        // Messages from a successful send are added to the service's list without any session-id
        // check.
        messageService.addReceivedMessages(event.getMessageList());
    }

    public void sendRichMessage(String sessionKey, String text, int fromType, String from, String message, FKSensorContext fkSensorContext, Long parentId, String parentIdText) {
        // All eight arguments are forwarded in order; failure, success and start are handled as in
        // sendTextWithContext.
        messageService.sendSnapText(sessionKey, text, fromType, from, message, fkSensorContext, parentId, parentIdText, new SessionMessageService.SendMessageCallback() {
            @Override
            public void onFailure() {
                view.openCamera();
                view.hideLoading();
                view.showEmptyState();
            }

            @Override
            public void onSuccess() {
                view.clearMessages();
                view.hideLoading();
            }

            @Override
            public void onStart() {
                view.hideLoading();
                view.showEmptyState();
            }
        });
    }

    public void sendTypedMessage(String sessionKey, int text, String fromType, String from, FKSensorContext context, Long message, String parentId) {
        // The second argument is passed as null; the callbacks match those of sendTextWithContext.
        messageService.sendImageWithAttributes(sessionKey, null, text, fromType, from, context, message, parentId, new SessionMessageService.SendMessageCallback() {
            @Override
            public void onFailure() {
                view.openCamera();
                view.hideLoading();
                view.showEmptyState();
            }

            @Override
            public void onSuccess() {
                view.clearMessages();
                view.hideLoading();
            }

            @Override
            public void onStart() {
                view.hideLoading();
                view.showEmptyState();
            }
        });
    }

    public void readSnapText(FKInboxMessageSnapText fkInboxMessageSnapText) {
        // Once the snap text is unpacked, only loading is hidden.
        messageService.unpackSnapText(fkInboxMessageSnapText, () -> view.hideLoading());
    }

    public void downloadSnapImage(FKInboxMessageSnapImage fkInboxMessageSnapImage) {
        // On success the downloaded content string goes to the view's sendTextMessage; on error
        // the code and message go to showErrorMessage.
        messageService.downloadSnapImage(fkInboxMessageSnapImage, new SessionMessageService.DownloadImageMessageCallback() {
            @Override
            public void onSuccess(String content) {
                view.sendTextMessage(content);
            }

            @Override
            public void onError(int errorCode, String error) {
                view.showErrorMessage(errorCode, error);
            }
        });
    }

    public void removeMessage(final FKInboxMessage fkInboxMessage) {
        // The service reports the index of the removed message, and the view updates that row with
        // the same message object; failure does nothing.
        this.messageService.deleteRemoteMessage(fkInboxMessage, new SessionMessageService.RemoveItemCallback() {
            public void onFailure() {
            }

            public void onRemoved(int i) {
                ChatPresenter.getView(ChatPresenter.this).updateMessageAt(fkInboxMessage, i);
            }
        });
    }


    public void removeMessageItem(final FKInboxMessage fkInboxMessage, String messageId) {
        // Same flow as removeMessage, with messageId also passed to the service.
        this.messageService.deleteMessageWithReason(fkInboxMessage, messageId, new SessionMessageService.RemoveItemCallback() {
            public void onFailure() {
            }

            public void onRemoved(int i) {
                ChatPresenter.getView(ChatPresenter.this).updateMessageAt(fkInboxMessage, i);
            }
        });
    }

    public void deleteMessage(String messageId) {
        messageService.destroyMessage(messageId);
        view.hideLoading();
    }

    public void deleteMessages(List<String> messageIds) {
        // The ids go to markReceiver on the service, and then loading is hidden.
        messageService.markReceiver(messageIds);
        view.hideLoading();
    }

    public void sendReplyMessage(FKInboxMessage fkInboxMessage, String sessionKey, String parentIdText, FKSensorContext sensorContext, Long parentId, String text) {
        SessionMessageService sessionMessageService = messageService;
        // Unlike the other send methods, failure here does not show the empty state.
        sessionMessageService.resendMessage(fkInboxMessage, sessionKey, parentIdText, sensorContext, parentId, text, new SessionMessageService.SendMessageCallback() {
            public void onFailure() {
                view.openCamera();
                view.hideLoading();
            }

            public void onSuccess() {
                view.clearMessages();
                view.hideLoading();
            }

            public void onStart() {
                view.hideLoading();
                view.showEmptyState();
            }
        });
    }
}
