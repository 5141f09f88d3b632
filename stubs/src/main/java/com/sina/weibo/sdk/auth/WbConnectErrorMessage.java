/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.WbConnectErrorMessage (not served by
 * any registry): the error code and message passed to WbAuthListener.onFailure.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
