/*
 * Error fields of a response body; error 0 means no error.
 */
package com.syvolio.live.chat.model;

public class OldResultData {

    public static final int ERROR_NO_ERROR = 0;

    public int error;
    public String errorMessage;
    public Integer warning;

}
