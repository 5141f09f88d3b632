package com.syvolio.live.chat.model;

import com.syvolio.live.base.network.model.ImageModel;

/**
 * Rich message ("inboxMessageRich"): a card with an image, a title and a text that opens url.
 * templateType picks the card: 1 big image, 2 mini image, 3 title only.
 */
public class FKInboxMessageRich extends FKInboxMessage {

    public int templateType;
    public String title;
    public String text;
    public ImageModel image;
    public String url;

    public int getTemplateType() {
        return templateType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public ImageModel getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
