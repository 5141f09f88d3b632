/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.utils.Utility (not served by any registry):
 * only generateGUID, a fresh random id for each shared object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
