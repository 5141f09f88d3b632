/*
 * Stand-in for the GDT express 2.0 ad event listener (com.qq.e.ads.nativ.express2.AdEventListener).
 */
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
