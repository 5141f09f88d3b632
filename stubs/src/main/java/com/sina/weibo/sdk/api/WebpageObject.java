/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (not served by any
 * registry): a shared web page card (fields in BaseMediaObject, plus defaultText).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
