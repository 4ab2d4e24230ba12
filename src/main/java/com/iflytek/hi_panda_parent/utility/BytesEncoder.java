/*
 * Digest and cipher helpers that turn strings into UTF-8 bytes before hashing or encrypting. Hex
 * output goes through toHex and Base64 output through encode. Failures come back as null instead
 * of exceptions, so callers must check for null.
 */
package com.iflytek.hi_panda_parent.utility;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要与加密工具: sha1/md5摘要, 3DES加密, Base64编码. 失败时返回null.
 */
public class BytesEncoder {

    /**
     * A fixed charset keeps digests and ciphertexts independent of the device's default encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * sha1摘要, 小写十六进制
     */
    public static String sha1(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * md5摘要
     */
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64编码(不换行)
     */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 文本的md5摘要, Base64编码
     */
    public static String encode(String text) {
        // A null text or a digest failure yields null, because encode passes null through.
        return encode(digest(text));
    }

    /**
     * 3DES(ECB, PKCS5Padding)加密, 密钥为key的UTF-8字节(补足或截取为24字节), 结果Base64编码
     */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // toDesKey stretches or cuts the key bytes to 24, so a 16-byte key becomes its 16
            // bytes followed by its first 8.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toDesKey(key.getBytes(UTF_8)), "DESede"));
            return encode(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 3DES(CBC, PKCS5Padding)加密, 密钥取key前24字节(不足时循环补足), 向量取iv前8字节
     */
    public static byte[] encryptWithIv(String text, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toDesKey(key), "DESede"),
                    new IvParameterSpec(Arrays.copyOf(iv, 8)));
            // Returns the raw ciphertext bytes, not Base64, unlike encrypt.
            return cipher.doFinal(text.getBytes(UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 文件的md5摘要, 小写十六进制
     */
    public static String getFileMd5(String filePath) {
        // try-with-resources closes the file on every path; a missing file ends in null through
        // the catch.
        try (InputStream is = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so large files are hashed without loading them whole.
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] toDesKey(byte[] key) {
        byte[] desKey = new byte[24];
        for (int i = 0; i < desKey.length; i++) {
            // Repeats the key bytes cyclically; an empty key divides by zero here, which the
            // callers' catch turns into null.
            desKey[i] = key[i % key.length];
        }
        return desKey;
    }

    /**
     * CryptoUtil in the same package also calls this.
     */
    static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
            // exactly two lowercase hex digits; -1 gives ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
