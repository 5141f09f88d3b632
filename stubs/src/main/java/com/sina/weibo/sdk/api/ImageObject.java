/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.ImageObject (not served by any
 * registry): the picture of a Weibo share, kept as the Bitmap given to setImageObject.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
