/*
 * Stand-in for bytedance applog's EncryptorUtil (a native payload cipher). Nothing is sent, so
 * nothing is enciphered: the first size bytes come back unchanged.
 */
package com.bytedance.applog.encryptor;

import java.util.Arrays;

public final class EncryptorUtil {

    private EncryptorUtil() {
    }

    public static byte[] encrypt(byte[] data, int size) {
        if (data == null) return null;
        return Arrays.copyOf(data, Math.max(0, Math.min(size, data.length)));
    }
}
