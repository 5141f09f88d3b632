/*
 * Stand-in for bytedance mpaas's IEncryptor, the payload cipher hook of applog's InitConfig.
 */
package com.bytedance.mpaas;

public interface IEncryptor {
    byte[] encrypt(byte[] data, int size);
}
