/*
 * Stand-in for the JD ad SDK's developer privacy controller (com.jd.ad.sdk.widget.JadCustomController),
 * which no registry serves. Subclasses may override what the SDK is allowed to read.
 */
package com.jd.ad.sdk.widget;

public abstract class JadCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }
}
