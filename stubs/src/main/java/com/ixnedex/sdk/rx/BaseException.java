/*
 * Stand-in for the music SDK's error type (com.ixnedex.sdk.rx.BaseException), which no registry
 * serves: an exception with a code and a message.
 */
package com.ixnedex.sdk.rx;

public class BaseException extends RuntimeException {
    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
