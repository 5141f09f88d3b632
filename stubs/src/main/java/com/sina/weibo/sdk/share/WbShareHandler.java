/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (not served by any
 * registry; the real one hands the message to the Weibo client, whose answer comes back to the
 * activity as an intent). No networking: shareMessage records the message (shared() lists every
 * one, in order) and leaves the share waiting; doResultIntent answers the waiting share once
 * through the app's WbShareCallback, by default with onWbShareSuccess. A test's own call to
 * setNextResult(Result.CANCEL or Result.FAIL) makes the next share cancel or fail instead.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {

    /** What the next share answers. */
    public enum Result { SUCCESS, CANCEL, FAIL }

    private static final List<WeiboMultiMessage> SHARED = Collections.synchronizedList(new ArrayList<>());
    private static volatile Result nextResult = Result.SUCCESS;

    private final Activity activity;
    /** The answer of the share sent through this handler, until doResultIntent gives it. */
    private Result pending;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next shareMessage (only that one) answers with this result. */
    public static void setNextResult(Result result) {
        nextResult = result == null ? Result.SUCCESS : result;
    }

    /** Every message shared so far, oldest first. */
    public static List<WeiboMultiMessage> shared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public static void clearShared() {
        SHARED.clear();
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        SHARED.add(message);
        pending = nextResult;
        nextResult = Result.SUCCESS;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        Result result = pending;
        pending = null;
        if (result == null || callback == null) {
            return;
        }
        switch (result) {
            case CANCEL:
                callback.onWbShareCancel();
                break;
            case FAIL:
                callback.onWbShareFail();
                break;
            default:
                callback.onWbShareSuccess();
        }
    }
}
