/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (not served by any
 * registry): the app's callback for the result of a share, given to WbShareHandler.doResultIntent.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
