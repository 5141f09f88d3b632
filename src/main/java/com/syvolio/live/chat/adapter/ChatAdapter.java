/*
 * Builds the chat list's row views: ChatAdapter exposes a message list to an Android list view,
 * maps each message's type to a view type, and picks a layout class for each message subtype. Text
 * messages go through createTextLayout, which chooses between the plain and emoji layouts using
 * isEmojiFace and the emoji-code lookup. getView treats every row as an AbsMessageLayout and calls
 * updateView on it before returning it. The list, context, chat view and side flag are public
 * fields, and they are handed to the layouts it creates.
 */
package com.syvolio.live.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvolio.live.R;
import com.syvolio.live.base.extension.StringExtensionKt;
import com.syvolio.live.chat.model.ChatMessageViewType;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageImage;
import com.syvolio.live.chat.model.FKInboxMessageNotice;
import com.syvolio.live.chat.model.FKInboxMessagePostReferer;
import com.syvolio.live.chat.model.FKInboxMessageRich;
import com.syvolio.live.chat.model.FKInboxMessageSnapText;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.model.FKInboxMessageTimestamp;
import com.syvolio.live.chat.model.MessageEmojiCodeKt;
import com.syvolio.live.chat.view.AbsMessageLayout;
import com.syvolio.live.chat.view.ChatMessageLayout;
import com.syvolio.live.chat.view.ChatView;
import com.syvolio.live.chat.view.EmoJiMessageLayout;
import com.syvolio.live.chat.view.ImageMessageLayout;
import com.syvolio.live.chat.view.NoticeMessageLayout;
import com.syvolio.live.chat.view.PostRefererMessageLayout;
import com.syvolio.live.chat.view.RichMessageLayout;
import com.syvolio.live.chat.view.TimeStampMessageLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Held as given, not copied; a null list makes getCount report 0 rows.
     */
    public List<FKInboxMessage> items;
    public Context context;
    /**
     * Passed to the text, emoji and image layouts only; the notice, timestamp, rich and referer
     * layouts are built without it.
     */
    public boolean isSelfSide;
    public ChatView chatView;

    public ChatAdapter(Context context, ChatView chatView, List<FKInboxMessage> items, boolean isSelfSide) {
        this.items = items;
        this.context = context;
        this.chatView = chatView;
        this.isSelfSide = isSelfSide;
    }

    // Snap messages always use the plain text layout; emoji-only text gets the emoji layout
    public final View createTextLayout(FKInboxMessageText fkInboxMessageText) {
        if (!(fkInboxMessageText instanceof FKInboxMessageSnapText)
                && !fkInboxMessageText.isSnap()) {

            // The emoji layout is used when the text is a listed emoji face or when
            // emoJiCodeToIcon returns anything other than -1; the plain layout is used only when
            // both checks fail.
            if (!isEmojiFace(fkInboxMessageText.getText())
                    && MessageEmojiCodeKt.emoJiCodeToIcon(fkInboxMessageText.getText()) == -1) {
                return new ChatMessageLayout(context,
                        fkInboxMessageText, chatView, isSelfSide);
            }

            return new EmoJiMessageLayout(context,
                    fkInboxMessageText, chatView, isSelfSide);
        } else {
            return new ChatMessageLayout(context,
                    fkInboxMessageText, chatView, isSelfSide);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? "" : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to be at least 0 and below getViewTypeCount, which is the
        // number of ChatMessageViewType constants, so each message type's value must stay in that
        // range.
        return items.get(position).getMessageType().getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FKInboxMessage fkInboxMessage = (FKInboxMessage) getItem(position);
        // A new row is built for each message subtype. A recycled row is given the new message
        // through setData, except for text messages, which always get a new layout from
        // createTextLayout so the plain or emoji choice is made again.
        if (convertView == null) {

            if (fkInboxMessage instanceof FKInboxMessageText) {
                convertView = createTextLayout((FKInboxMessageText) fkInboxMessage);
            } else if (fkInboxMessage instanceof FKInboxMessageImage) {
                convertView = new ImageMessageLayout(context,
                        (FKInboxMessageImage) fkInboxMessage, chatView, isSelfSide);
            } else if (fkInboxMessage instanceof FKInboxMessageNotice) {
                convertView = new NoticeMessageLayout(context, (FKInboxMessageNotice) fkInboxMessage);
            } else if (fkInboxMessage instanceof FKInboxMessageTimestamp) {
                convertView = new TimeStampMessageLayout(context,
                        (FKInboxMessageTimestamp) fkInboxMessage);
            } else if (fkInboxMessage instanceof FKInboxMessageRich) {
                convertView = new RichMessageLayout(context,
                        (FKInboxMessageRich) fkInboxMessage, chatView);
            } else if (fkInboxMessage instanceof FKInboxMessagePostReferer) {
                convertView = new PostRefererMessageLayout(context,
                        (FKInboxMessagePostReferer) fkInboxMessage, chatView);
            } else {
                // Any message not matched by the checks above is cast to FKInboxMessageText and
                // shown in the plain text layout.
                convertView = new ChatMessageLayout(context,
                        (FKInboxMessageText) fkInboxMessage, chatView, isSelfSide);
            }
        } else if (fkInboxMessage instanceof FKInboxMessageText) {
            convertView = createTextLayout((FKInboxMessageText) fkInboxMessage);
        } else {
            ((AbsMessageLayout) convertView).setData(fkInboxMessage);
        }
        // Whether new or recycled, the row is treated as an AbsMessageLayout, and updateView draws
        // it from its current message before it is returned.
        AbsMessageLayout messageLayout = (AbsMessageLayout) convertView;
        messageLayout.updateView();
        return messageLayout;
    }
    @Override
    public int getViewTypeCount() {
        return ChatMessageViewType.values().length;
    }
    public final boolean isEmojiFace(String text) {
        // Only strings of one or two UTF-16 chars that contain an emoji are checked further, so a
        // single emoji stored as a surrogate pair (length 2) qualifies while any three-char string
        // does not. The face list is read from resources on each call and matched exactly.
        if (text != null && text.length() <= 2 && StringExtensionKt.containsEmoJi(text)) {
            ArrayList emojiCodeArray = new ArrayList(Arrays.asList(
                    context.getResources().getStringArray(R.array.emoji_face)));
            return emojiCodeArray.contains(text);
        }
        return false;
    }

}
