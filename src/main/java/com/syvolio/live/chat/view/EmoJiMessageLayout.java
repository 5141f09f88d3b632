/*
 * Shows one text message either as a bundled emoji image or as plain text, passing both a right
 * and a left layout resource to BaseMessageLayout. updateView maps the message text to an icon
 * resource and toggles the two views so one of them is visible. It then sets a long-click that
 * reports the message to the ChatView. setData swaps in another message so the row can be rebound,
 * and updateView must run again to show it.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.model.MessageEmojiCodeKt;

public class EmoJiMessageLayout extends BaseMessageLayout  {

    public LinearLayout messageContainerLayout;
    public ImageLoaderView userAvatarAHImageView;
    public TextView emoJiTextView;
    public ImageView emoJiImageView;
    public TextView errorNoticeView;
    public TextView messageStateTextView;

    /**
     * Holds the message as FKInboxMessageText so getText is reachable without a cast; setData
     * reassigns it.
     */
    public FKInboxMessageText message2;
    /**
     * Forwarded unchanged to ChatView.updateMessageState on long-click; the constructors without a
     * message leave it false.
     */
    public boolean isRight;

    public EmoJiMessageLayout(Context context, FKInboxMessageText message, ChatView chatView, boolean isRight) {
        super(context, message, chatView, R.layout.layout_emoji_message_right, R.layout.layout_emoji_message_left);
        this.message2 = message;
        this.isRight = isRight;
    }

    public EmoJiMessageLayout(Context context) {
        super(context);
    }

    public EmoJiMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoJiMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView() {
        super.updateView();
        // A null text skips both branches, so the two views keep whatever visibility they had,
        // which matters when a row is rebound.
        if (message2.getText() != null) {
            int res = MessageEmojiCodeKt.emoJiCodeToIcon(message2.getText());
            // A result of -1 is taken as no matching icon and sends the text down the plain-text
            // branch.
            if (res != -1) {
                emoJiImageView.setVisibility(VISIBLE);
                emoJiImageView.setImageResource(res);
                emoJiTextView.setVisibility(GONE);
            } else {
                emoJiTextView.setVisibility(VISIBLE);
                emoJiTextView.setText(message2.getText());
                emoJiImageView.setVisibility(GONE);
            }
        }
        // The lambda reads the message2 field at click time, so after setData it reports the new
        // message even before updateView runs again. Returning true consumes the long-click.
        messageContainerLayout.setOnLongClickListener(v -> {
            chatView.updateMessageState(message2, isRight);
            return true;
        });
    }

    @Override
    public TextView getErrorView() {
        return errorNoticeView;
    }

    @Override
    public TextView getStateView() {
        return messageStateTextView;
    }

    @Override
    public View getBubbleView() {
        return null;
    }

    @Override
    public ImageLoaderView getAvatarView() {
        return userAvatarAHImageView;
    }

    @Override
    public void setData(FKInboxMessage message) {
        super.setData(message);
        message2 = (FKInboxMessageText) message;
    }
}
