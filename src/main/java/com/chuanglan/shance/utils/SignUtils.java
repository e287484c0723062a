/*
 * Builds request signatures and hex digests. getSign sorts the parameter names, joins each name
 * with its value (skipping "sign"), and passes the string and key to hmacSHA256Encrypt, whose raw
 * bytes bytesToHexString turns into uppercase hex. md5 and encryptionMD5 give lowercase hex MD5 of
 * a string or a byte array. getPackageSign reads the app's first signing certificate and returns
 * its MD5 in uppercase. The only shared state is the UTF field, which names the charset used to
 * turn the HMAC key and text into bytes.
 */
package com.chuanglan.shance.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.chuanglan.shance.constant.ConfigConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * des:签名和MD5 相关加密工具类
 */

public class SignUtils {
    /**
     * Both the key and the joined parameter text are encoded with this charset before hashing, so
     * changing it changes every signature for non-ASCII input.
     */
    private static String UTF = "UTF-8";
    /**
     * 获取请求参数的签名
     * @param params 请求参数
     * @param puKey 签名密钥
     * @return 大写十六进制签名，失败时为 null
     */
    public static String getSign(Map<String, Object> params, String puKey) {
        // 先将参数以其参数名的字典序升序进行排序
        Set<String> set = new TreeSet<>(params.keySet());
        // TreeSet orders keys by String natural order, so insertion order in the map never affects
        // the result.
        Iterator<String> iterator = set.iterator();
        // 遍历排序后的字典，将除 sign 外的所有参数按 key 和 value 直接拼接在一起
        StringBuilder temp = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if(!"sign".equals(key)){
                // Values go through StringBuilder.append(Object), so a null value adds the text
                // "null". Example: {b=2, a=1, sign=x} joins to "a1b2".
                temp.append(key).append(params.get(key));
            }
        }
        // Returns null when the HMAC step fails, so callers must handle a missing signature.
        return hmacSHA256Encrypt(temp.toString(), puKey);
    }
    /**
     * 用HMacSHA256加密算法将ak和字符串加密，upper转大写,加密算法不可改 固定（"HmacSHA256"）
     */
    private static String hmacSHA256Encrypt(String encryptText, String encryptKey) {
        // Any exception, such as a null key or an empty key that SecretKeySpec rejects with
        // IllegalArgumentException, is printed and turned into a null result.
        byte[] data;
        try {
            data = encryptKey.getBytes(UTF);
            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(data, "HmacSHA256");
            // 生成一个指定 Mac 算法 的 Mac 对象
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            // 用给定密钥初始化 Mac 对象
            mac.init(secretKey);
            byte[] text = encryptText.getBytes(UTF);
            // 完成 Mac 操作
            byte[] bytes = mac.doFinal(text);
            // HmacSHA256 yields 32 bytes, so the signature is 64 uppercase hex characters.
            return bytesToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     *
     * 函数名称：bytesToHexString
     * 描述：将字节数组转为大写十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        // The capacity is only a starting size; the buffer grows to two characters per byte.
        StringBuffer md5str = new StringBuffer(bytes.length);
        int digital;

        for (int i = 0; i < bytes.length; i++) {
            byte bt = bytes[i];

            // Masking maps the signed byte to 0..255, so byte -1 becomes 255 and prints "FF"
            // rather than the sign-extended "ffffffff".
            digital = bt & 0xff;

            // Values below 16 have one hex digit, so a leading 0 keeps every byte at two
            // characters; for example, 10 becomes "0A".
            if (digital < 16) {
                md5str.append(0);
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }
        return md5str.toString();
    }
    /**
     * 计算md5值
     *
     * @param string 需要计算md5的字符串
     * @return 返回计算好的md5值
     */
    public static String md5(String string) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() with no argument uses the platform default charset, so non-ASCII text is
            // hashed in that encoding.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                // Builds 32 lowercase hex characters, padding each single-digit byte with "0".
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider exists.
        return "";
    }
    /**
     * 获取当前app 签名的大写MD5值，获取失败时返回 "-1"
     */
    public static String getPackageSign(Context context) {
        // A null context skips the lookup and ends at "-1".
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] signatures = null;
            try {
                // Above API 28 the signingInfo API is required; older releases use the signatures
                // field.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    signatures = packageManager.getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                } else {
                    signatures = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES).signatures;
                }
            } catch (Exception e) {
                // When the lookup fails, signatures stays null, so the method falls through to
                // "-1".
                e.printStackTrace();
                LogUtils.e(ConfigConstants.FLASH_TEST_TAG, "getPackageSign()==e=" + e.toString());
            }
            if (signatures != null && signatures.length > 0) {
                // Only the first signer is hashed; encryptionMD5 gives lowercase hex, which is
                // uppercased here.
                return encryptionMD5(signatures[0].toByteArray()).toUpperCase();
            }
        }
        return "-1";
    }



    /**
     * MD5 加密算法
     */
    private static String encryptionMD5(byte[] byteStr) {
        // On failure the buffer stays empty, so the result is "" rather than null.
        MessageDigest messageDigest;
        StringBuffer md5Buffer = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // A byte below 16 has a one-digit hex form and gets a leading "0" to keep the
                // digest 32 characters long.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5Buffer.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5Buffer.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return md5Buffer.toString();
    }
}
