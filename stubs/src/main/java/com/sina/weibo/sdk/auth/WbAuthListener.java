/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.WbAuthListener (not served by any
 * registry): the app's callback for the result of SsoHandler.authorize.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
