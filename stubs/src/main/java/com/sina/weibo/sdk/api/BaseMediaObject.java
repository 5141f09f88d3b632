/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject (not served by any
 * registry): the common fields of a shared media object (the type of WeiboMultiMessage.mediaObject).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    /** The thumbnail given to setThumbImage, kept as is (the SDK kept compressed bytes). */
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
