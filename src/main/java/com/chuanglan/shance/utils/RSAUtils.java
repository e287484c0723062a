/*
 * RSA with a public key only: it encrypts outgoing text and decrypts data encrypted with the
 * matching private key. Both paths go through doBlocks, which feeds the cipher fixed-size slices
 * and joins the results.
 */
package com.chuanglan.shance.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 工具类（RSA/ECB/PKCS1Padding，公钥为 Base64 的 X.509 编码）。数据长于一块时分块处理。
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 用公钥加密，返回 Base64 文本
     */
    public static String encryptedDataOnJava(String data, String publicKey) throws Exception {
        RSAPublicKey key = getPublicKey(publicKey);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 填充占 11 字节
        int blockSize = key.getModulus().bitLength() / 8 - 11;
        byte[] out = doBlocks(cipher, data.getBytes(StandardCharsets.UTF_8), blockSize);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * 用公钥解密私钥加密的 Base64 数据
     */
    public static String decryptPub(String data, String publicKey) throws Exception {
        RSAPublicKey key = getPublicKey(publicKey);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Ciphertext blocks are the full modulus length, 128 bytes for a 1024-bit key, so the
        // decoded input must be a multiple of that length.
        int blockSize = key.getModulus().bitLength() / 8;
        byte[] out = doBlocks(cipher, Base64.decode(data, Base64.DEFAULT), blockSize);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static RSAPublicKey getPublicKey(String publicKey) throws Exception {
        // Base64.DEFAULT accepts line breaks in the key text.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    private static byte[] doBlocks(Cipher cipher, byte[] input, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each doFinal completes one block and resets the cipher for the next one. Empty input
        // yields empty output.
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }
}
