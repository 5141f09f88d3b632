/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served by any
 * registry): the text, image and media object of one Weibo share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
