/*
 * Encoding, MD5 and RSA helpers, several of them delegating to BytesEncoder; as there, failures
 * return null.
 */
package com.iflytek.hi_panda_parent.utility;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 编码与摘要工具: Base64编解码, md5摘要, RSA私钥加密. 失败时返回null.
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Base64编码(不换行)
     */
    public static String encode(byte[] data) {
        return BytesEncoder.encode(data);
    }

    /**
     * Base64解码
     */
    public static byte[] decode(String text) {
        try {
            // DEFAULT accepts line breaks in the input; malformed Base64 throws
            // IllegalArgumentException, which becomes null here.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * md5摘要, 小写十六进制
     */
    public static String hash(String text) {
        try {
            // Gives hex output, unlike BytesEncoder.encode(String), which Base64-encodes the same
            // MD5 digest.
            return BytesEncoder.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同hash
     */
    public static String hashString(String text) {
        return hash(text);
    }

    /**
     * 同hash
     */
    public static String digest(String text) {
        return hash(text);
    }

    public static String getFileMd5(String filePath) {
        return BytesEncoder.getFileMd5(filePath);
    }

    /**
     * RSA私钥(PKCS8, Base64)加密, 结果Base64编码
     */
    public static String encryptByPrivateKey(String text, String privateKey) {
        try {
            // The key text must be Base64 PKCS#8 DER; a key in any other format fails here and
            // yields null.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the input to the key size minus 11 bytes, at most 245 UTF-8
            // bytes for a 2048-bit key; longer text throws and returns null.
            return encode(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
