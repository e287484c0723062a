/*
 * Decrypts hex-encoded AES/CBC/PKCS5Padding ciphertext using a 16-character key and an IV string,
 * and encrypts raw bytes in the same mode. decrypt returns null for null or empty data. It wraps
 * every other failure, including its own key checks, into one Exception with the cause attached.
 * aesEncrypt returns null on failure instead.
 */
package com.chuanglan.shance.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */

public class AESUtils {

    private static final String CHARSET = "UTF-8";

    public static String decrypt(String data, String key, String aesPrivateKey) throws Exception {

        try {
            if (data == null || data.length() == 0) {
                return null;
            }

            if (key == null) {

                throw new Exception("decrypt key is null");
            }

            // The length counts chars. Sixteen ASCII chars encode to 16 UTF-8 bytes, which makes
            // an AES-128 key.
            if (key.length() != 16) {

                throw new Exception("decrypt key length error");
            }

            byte[] raw = key.getBytes("UTF-8");

            byte[] hexBytes = hexToBytes(data);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // CBC needs a 16-byte IV. Any other length makes init throw, and the catch wraps that
            // exception.
            IvParameterSpec iv = new IvParameterSpec(aesPrivateKey.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(hexBytes);

            return new String(original, CHARSET);
        } catch (Exception ex) {

            throw new Exception("decrypt errot", ex);
        }
    }

    public static byte[] hexToBytes(String str) {

        if (str == null) {
            return null;
        }

        char[] strData = str.toCharArray();
        // An odd-length string loses its final char. For example, "abc" gives one byte.
        byte[] bb = new byte[strData.length / 2];

        for (int i = 0; i < bb.length; i++) {
            int a = Character.digit(strData[i * 2], 16);
            int b = Character.digit(strData[i * 2 + 1], 16);
            int l = ((a << 4) | b);
            // Example: "ff" gives a=15 and b=15, so l=255, which becomes -1 and is stored as byte
            // 0xFF. "7f" gives 127, which is kept unchanged.
            if (l > 127) {

                l -= 256;
            }
            bb[i] = (byte) l;
        }

        return bb;
    }
    public static byte[] aesEncrypt(byte[] src, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // getBytes() here uses the platform default charset, while decrypt names UTF-8
            // explicitly.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
