/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (not served by any
 * registry; the real one opens the Weibo client or a web page to sign in). No networking:
 * authorize answers the listener on the main thread, by default with onSuccess and a new token
 * (uid "weibo-uid-N", token "weibo-token-N", valid for 30 days). A test's own call to
 * setNextResult(Result.CANCEL or Result.FAIL) makes the next authorize cancel or fail instead.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class SsoHandler {

    /** What the next authorize answers. */
    public enum Result { SUCCESS, CANCEL, FAIL }

    private static final long VALID_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Result nextResult = Result.SUCCESS;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next authorize (only that one) answers with this result. */
    public static void setNextResult(Result result) {
        nextResult = result == null ? Result.SUCCESS : result;
    }

    public void authorize(final WbAuthListener listener) {
        final Result result = nextResult;
        nextResult = Result.SUCCESS;
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case CANCEL:
                        listener.cancel();
                        break;
                    case FAIL:
                        listener.onFailure(new WbConnectErrorMessage("21325", "authorization failed"));
                        break;
                    default:
                        int n = COUNTER.incrementAndGet();
                        listener.onSuccess(new Oauth2AccessToken("weibo-uid-" + n, "weibo-token-" + n,
                                System.currentTimeMillis() + VALID_MILLIS));
                }
            }
        });
    }

    /** The stand-in has already answered from authorize; nothing comes back through here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
