/*
 * Stand-in for the Tencent klevin (game ads) SDK callback
 * (com.tencent.klevin.base.callback.KleinResponseCallback), which no registry serves.
 */
package com.tencent.klevin.base.callback;

public interface KleinResponseCallback {
    void onFail(int code);

    void onSuccess(int code);

    void onEvent(int code);
}
