/*
 * Adds a referenced post model to the base message, with a getter and a setter.
 */
package com.syvolio.live.chat.model;

public class FKInboxMessagePostReferer extends FKInboxMessage {

    public MessagePostModel post;

    public MessagePostModel getPost() {
        return post;
    }

    public void setPost(MessagePostModel post) {
        this.post = post;
    }
}
