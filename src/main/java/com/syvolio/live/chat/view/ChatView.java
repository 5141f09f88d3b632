/*
 * Declares the callbacks a chat screen offers to its message rows: list updates, loading and empty
 * states, keyboard control, sending and resending, and opening images, posts and profiles. The
 * message layouts in this package call showImageMessage, sendPost, addMessage and
 * updateMessageState from their click and long-click listeners.
 */
package com.syvolio.live.chat.view;

import android.graphics.Bitmap;

import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageImage;
import com.syvolio.live.chat.model.MessagePostModel;
import com.syvolio.live.profile.model.User;

import java.util.List;

public interface ChatView extends BaseView {
    void showLoading();
    void loadMoreMessages();
    void addMessages(List<FKInboxMessage> messages);
    void addMessage(FKInboxMessage message);
    void hideLoading();
    void showEmptyState();
    void showTip(String tip);
    void clearMessages();
    void sendTextMessage(String text);
    void openCamera();
    void openAlbum();
    void resendMessage(FKInboxMessage message);
    void hideKeyboard();
    void showKeyboard();
    void refreshMessages();
    void scrollToBottom();
    void sendPost(MessagePostModel message);
    void showImageMessage(FKInboxMessageImage imageMessage);
    void showUserProfile(User user);
    void saveBitmap(Bitmap bitmap, String text);
    void showErrorMessage(int position, String error);
    void updateMessageAt(FKInboxMessage message, int position);
    void removeMessageAt(int position);
    /**
     * The emoji and image layouts pass their own isRight flag as the boolean, unchanged.
     */
    void updateMessageState(FKInboxMessage message, boolean resend);
    void deleteMessage(FKInboxMessage emoJiMessageText);
    FKInboxMessage getLastMessage();
}
