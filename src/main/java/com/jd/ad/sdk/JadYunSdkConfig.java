/*
 * Holds the app id and logging flag, filled from a Builder; builder fields left unset give a null
 * app id and logging disabled.
 */
package com.jd.ad.sdk;

public class JadYunSdkConfig {
  public String appId;
  public boolean enabled;

  public JadYunSdkConfig(Builder builder){
    this.appId = builder.appId;
    this.enabled = builder.enabled;
  }

  public String getAppId() {
    return this.appId;
  }

  public boolean getEnabled() {
    return this.enabled;
  }

  public static class Builder {
    public String appId;
    public boolean enabled;

    public Builder() {

    }

    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    /**
     * Copies the builder's current values, so later setter calls do not change a config that is
     * already built.
     */
    public JadYunSdkConfig build() {
      return new JadYunSdkConfig(this);
    }
  }
}
