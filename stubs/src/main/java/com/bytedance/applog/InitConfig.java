/*
 * Stand-in for bytedance applog's InitConfig: holds the settings AppLog.init is given.
 */
package com.bytedance.applog;

import com.bytedance.mpaas.IEncryptor;

public class InitConfig {

    private final String aid;
    private final String channel;
    private IEncryptor encryptor;
    private UriConfig uriConfig;
    private boolean abEnable;
    private boolean autoTrackEnabled;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setEncryptor(IEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    public InitConfig setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public boolean isAbEnable() {
        return abEnable;
    }

    /**
     * This stub only stores the flag; applog's automatic tracking of page views and clicks never
     * runs here.
     */
    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }
}
