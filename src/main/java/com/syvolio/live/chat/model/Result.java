/*
 * Wraps a response with an HTTP-style status, a message and a typed data body.
 */
package com.syvolio.live.chat.model;

import java.io.Serializable;

public class Result<T extends OldResultData> implements Serializable {
    public static final long serialVersionUID = 6540499880692897496L;

    public static final int STATUS_CODE_OK = 200;

    public int status;
    public String message;
    public T data;

    public boolean isOk() {
        // Ok only when status is 200 and data is null or has error 0; e.g. status 200 with
        // data.error 3 gives false.
        return (status != STATUS_CODE_OK || data != null && data.error != OldResultData.ERROR_NO_ERROR) ? false : true;
    }
}
