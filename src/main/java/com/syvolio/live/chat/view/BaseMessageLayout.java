/*
 * Shared base for message rows. It inflates one of two layouts into itself depending on whether
 * the message is the user's own, binds child views, then asks the subclass for avatar, state,
 * bubble and error views. updateView renders those common parts from the current message and
 * routes avatar and resend taps back to the ChatView supplied at construction. Subclasses call
 * super.updateView before drawing their own content, and setData swaps the message that the next
 * updateView shows.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.network.model.ImageModel;
import com.syvolio.live.chat.model.FKInboxMessage;

public abstract class BaseMessageLayout extends AbsMessageLayout {
    public ImageLoaderView avatarView;
    public TextView stateView;
    public View bubbleView;
    public TextView errorView;

    /**
     * Only the five-argument constructor sets context, message and chatView; the three view
     * constructors leave them null, so updateView relies on that constructor.
     */
    public Context context;
    public FKInboxMessage message;

    public BaseMessageLayout(Context context) {
        super(context);
    }

    public BaseMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatView chatView;

    public BaseMessageLayout(Context context, FKInboxMessage data, ChatView chatView, int myLayoutId, int otherLayoutId) {
        super(context);
        this.context = context;
        this.message = data;
        this.chatView = chatView;
        if (data.isMine()) {
            LayoutInflater.from(context).inflate(myLayoutId, this);
        } else {
            LayoutInflater.from(context).inflate(otherLayoutId, this);
        }
        // ButterKnife.bind runs after inflation so the bound fields refer to views in the layout
        // just inflated; the getters are called after it so they return those views.
        ButterKnife.bind(this);
        avatarView = getAvatarView();
        stateView = getStateView();
        bubbleView = getBubbleView();
        errorView = getErrorView();
    }

    public abstract ImageLoaderView getAvatarView();
    public abstract TextView getStateView();
    public abstract View getBubbleView();
    public abstract TextView getErrorView();

    @Override
    public void updateView() {
        // Incoming non-snap messages still marked unread are passed to chatView.deleteMessage each
        // time the row is drawn.
        if (!message.isMine() && message.isUnread() && !message.isSnap()) {
            chatView.deleteMessage(message);
        }
        if (avatarView != null) {
            final ImageModel imageModel = message.getSender().getAvatarImage();
            avatarView.loadImage(imageModel, null, null);
            avatarView.setOnClickListener(v -> {
                chatView.showUserProfile(message.getSender());
            });
        }

        Log.d("BaseMessageLayout","data.isReceiverUnread() "+ message.isReceiverUnread());
        Log.d("BaseMessageLayout","messageStateView "+ (stateView == null) + "  " + message.isMine());
        Log.d("BaseMessageLayout","getMessageState " + message.getMessageState());
        // The listener is cleared first, so only the Failure branch leaves the state text
        // clickable for resend.
        if (stateView != null && message.isMine()) {
            stateView.setOnClickListener(null);
            if (message.getMessageState() == FKInboxMessage.MessageState.Failure) {
                stateView.setTextColor(0xffff4040);
                stateView.setText(R.string.resend);
                stateView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.chat_resend, 0, 0, 0);
                stateView.setOnClickListener(v -> {
                    chatView.resendMessage(message);
                });
            } else if (message.getMessageState() == FKInboxMessage.MessageState.FromServer) {
                stateView.setTextColor(0xffc6c6c6);
                // 未读那么就发送成功，已读那么就显示已读
                stateView.setText(message.isReceiverUnread() ? R.string.send_message_success : R.string.have_read);
                stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (message.getMessageState() == FKInboxMessage.MessageState.Sending) {
                stateView.setTextColor(0xffc6c6c6);
                stateView.setText(R.string.sending_message);
                stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                stateView.setText(null);
            }
        }

        if (errorView != null) {
            // A null or empty error notice hides the error line entirely.
            if (TextUtils.isEmpty(message.getErrorNotice())) {
                errorView.setVisibility(GONE);
            } else {
                errorView.setVisibility(VISIBLE);
                errorView.setText(message.getErrorNotice());
            }
        }
    }

    @Override
    public void setData(FKInboxMessage data) {
        this.message = data;
    }
}
