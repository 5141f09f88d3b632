/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (not served by any
 * registry): the uid, access token and expiry time (milliseconds since the epoch) that a Weibo
 * sign-in hands the app. The stand-in SsoHandler makes them; AccessTokenKeeper stores them.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid == null ? "" : uid;
        this.token = token == null ? "" : token;
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** As in the SDK: valid while there is a token and its expiry time has not passed. */
    public boolean isSessionValid() {
        return !token.isEmpty() && expiresTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken{uid=" + uid + ", token=" + token + ", expiresTime=" + expiresTime + "}";
    }
}
