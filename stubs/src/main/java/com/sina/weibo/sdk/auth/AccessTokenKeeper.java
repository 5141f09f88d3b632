/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.AccessTokenKeeper (not served by any
 * registry): keeps the signed-in Weibo token in the SharedPreferences file "com_weibo_sdk_android"
 * (keys uid, access_token, expires_in), as the SDK did. Unlike the SDK, readAccessToken answers
 * null when no token is stored.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    private AccessTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences p = prefs(context);
        if (!p.contains(KEY_ACCESS_TOKEN)) {
            return null;
        }
        return new Oauth2AccessToken(p.getString(KEY_UID, ""), p.getString(KEY_ACCESS_TOKEN, ""),
                p.getLong(KEY_EXPIRES_IN, 0L));
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        prefs(context).edit().clear().apply();
    }
}
