/*
 * Shows a rich message in one of three embedded sub-layouts, chosen by the message's template
 * type. The chosen sub-layout is made visible and given the message through bindMessage. The class
 * passes a right and a left layout to BaseMessageLayout and returns null from each of the four
 * view accessors it overrides. setData only replaces richMessage, so updateView must run to show
 * the change.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageRich;

public class RichMessageLayout extends BaseMessageLayout {
    public BigImageRichMessageLayout bigImageRichMessage;
    public MiniImageRichMessageLayout miniImageRichMessage;
    public MiniTitleRichMessageLayout miniTitleRichMessage;

    public FKInboxMessageRich richMessage;

    public RichMessageLayout(Context context) {
        super(context);
    }

    public RichMessageLayout(Context context, FKInboxMessageRich message, ChatView chatView) {
        super(context, message, chatView, R.layout.url_message_layout_right, R.layout.url_message_layout_left);
        richMessage = message;
    }

    @Override
    public void updateView() {
        super.updateView();
        // Worked cases: 1 shows the big-image layout, 2 the mini-image layout, 3 the mini-title
        // layout. Any other value, such as 0 or 7, falls back to the mini-image layout, as 2 does.
        switch (richMessage.getTemplateType()) {
            case 1:
                // Each case hides the other two sub-layouts before showing its own, so a rebound
                // row does not keep a stale one visible.
                miniImageRichMessage.setVisibility(GONE);
                miniTitleRichMessage.setVisibility(GONE);
                bigImageRichMessage.setVisibility(VISIBLE);
                bigImageRichMessage.bindMessage(richMessage);
                break;
            case 2:
                miniTitleRichMessage.setVisibility(GONE);
                bigImageRichMessage.setVisibility(GONE);
                miniImageRichMessage.setVisibility(VISIBLE);
                miniImageRichMessage.bindMessage(richMessage);
                break;
            case 3:
                miniImageRichMessage.setVisibility(GONE);
                bigImageRichMessage.setVisibility(GONE);
                miniTitleRichMessage.setVisibility(VISIBLE);
                miniTitleRichMessage.bindMessage(richMessage);
                break;
            default:
                miniTitleRichMessage.setVisibility(GONE);
                bigImageRichMessage.setVisibility(GONE);
                miniImageRichMessage.setVisibility(VISIBLE);
                miniImageRichMessage.bindMessage(richMessage);
                break;
        }
    }

    @Override
    public TextView getErrorView() {
        return null;
    }

    @Override
    public TextView getStateView() {
        return null;
    }

    @Override
    public View getBubbleView() {
        return null;
    }

    @Override
    public ImageLoaderView getAvatarView() {
        return null;
    }

    @Override
    public void setData(FKInboxMessage message) {
        richMessage = (FKInboxMessageRich) message;
    }
}
