/*
 * Encodes and decodes by XORing each data byte with the key's bytes, repeated in a cycle. XOR
 * undoes itself, so decode on encode's output with the same key gives back the original bytes.
 */
package com.valsarex.limeAR.ComponentFiles;

/**
 * Побайтовый XOR данных с циклически повторяемым ключом
 */
public abstract class Encryption {
    public static String decode(byte[] dataBytes, String keyStr) {
        byte[] result = new byte[dataBytes.length];
        byte[] keyBytes = keyStr.getBytes();
        for (int i = 0; i < dataBytes.length; i++) {
            // The key index wraps, so a 3-byte key uses key byte 1 for data byte 4. An empty key
            // makes the modulo throw ArithmeticException.
            result[i] = (byte) (dataBytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(result);
    }

    public static byte[] encode(String data, String keyStr) {
        byte[] dataBytes = data.getBytes();
        byte[] keyBytes = keyStr.getBytes();
        byte[] result = new byte[dataBytes.length];
        for (int i = 0; i < dataBytes.length; i++) {
            result[i] = (byte) (dataBytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }
}
