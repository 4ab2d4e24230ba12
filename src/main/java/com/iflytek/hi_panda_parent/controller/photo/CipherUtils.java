/*
 * Converts between hex text, binary-digit text and bytes, and encrypts or decrypts streams with
 * AES-128 in CFB or CBC mode, chosen by a method name. encrypt and decrypt check their arguments,
 * match the name ignoring case, and call a mode-specific helper that uses the key as both key and
 * IV. The CFB helpers read the whole input into memory and process it in one call. The CBC helpers
 * work chunk by chunk without padding: encryption zero-fills the last block, and decryption strips
 * trailing zero bytes from the last chunk. Failures are logged and reported as false instead of
 * thrown.
 */
package com.iflytek.hi_panda_parent.controller.photo;

import android.text.TextUtils;

import com.iflytek.hi_panda_parent.utility.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    private static final String TAG = "CipherUtils";
    /**
     * Method names accepted by encrypt and decrypt, compared ignoring case.
     */
    private static final String CFB_METHOD = "aes-128-cfb";
    private static final String CBC_METHOD = "aes-128-cbc";
    /**
     * A character's index in this string is its value. Only lowercase digits are present, so
     * callers lowercase their input first.
     */
    private static final String HEX_CHARS = "0123456789abcdef";

    /**
     * 获取16进制字符中对应的数值
     */
    private static int getHexValue(char hexChar) {
        // Returns -1 for any character that is not a lowercase hex digit.
        return HEX_CHARS.indexOf(hexChar);
    }

    /**
     * Each group of 4 binary characters becomes one hex digit, most significant bit first:
     * "10100001" gives "a1". Returns "" for null, for a length not divisible by 4, or for any
     * character other than 0 or 1.
     */
    public static String binaryStringToHex(String binaryString) {
        if (binaryString == null || (binaryString.length() % 4) != 0) {
            return "";
        }
        char[] hexChars = new char[binaryString.length() / 4];
        for (int i = 0; i < hexChars.length; i++) {
            int temp = 0;
            for (int j = 0; j < 4; j++) {
                int c = binaryString.charAt(i * 4 + j) - '0';
                if (c == 0 || c == 1) {
                    // Weights run 8, 4, 2, 1 for j = 0..3. The double from Math.pow is narrowed
                    // back to int by the compound assignment.
                    temp += c * Math.pow(2, 3 - j);
                } else {
                    return "";
                }
            }
            hexChars[i] = HEX_CHARS.charAt(temp);
        }
        return new String(hexChars);
    }

    /**
     * 将二进制数组转换为16进制字符串
     */
    public static String bytesToHex(byte[] src) {
        StringBuilder hex = new StringBuilder();
        for (byte b : src) {
            // The 0xff mask stops sign extension, so byte -1 gives "ff" rather than "ffffffff".
            // Single digits get a leading zero, so 10 becomes "0a".
            String hexString = Integer.toHexString(0xff & b);
            if (hexString.length() == 1) {
                hex.append('0');
            }
            hex.append(hexString);
        }
        return hex.toString();
    }

    /**
     * 将16进制字符串转换为字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Returns null for null, empty or odd-length input, since each byte needs exactly two
        // characters.
        if (TextUtils.isEmpty(hex)) {
            return null;
        }

        /* 16进制的字符串转换为二进制形式，不改变原始值*/
        int len = hex.length();
        if (len % 2 != 0) {
            return null;
        }
        byte[] result = new byte[len / 2];
        hex = hex.toLowerCase();
        for (int i = 0, j = 0; i < len; i += 2, j++) {
            // For "a1": high is 10 << 4 = 0xa0, low is 1, and the byte is 0xa1. A non-hex
            // character gives -1, which the masks turn into the nibble 0xf.
            int high = getHexValue(hex.charAt(i)) << 4 & 0xf0;
            int low = getHexValue(hex.charAt(i + 1)) & 0x0f;

            result[j] = (byte) (high | low);
        }
        return result;
    }

    /**
     * 解密文件
     */
    public static boolean decrypt(String method, InputStream input, byte[] key, OutputStream output) {
        // Returns false for an empty method, null streams, a null or empty key, or an unknown
        // method name.
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        if (input == null || output == null || key == null || key.length == 0) {
            return false;
        }
        if (CFB_METHOD.equalsIgnoreCase(method)) {
            // The key also serves as the IV, and an AES IV must be 16 bytes, so any other key
            // length makes cipher init throw. The helper then returns false.
            return decryptCfb(input, key, key, output);
        }
        if (CBC_METHOD.equalsIgnoreCase(method)) {
            return decryptCbc(input, key, key, output);
        }

        DebugLog.info(TAG, "not supported descrypt method: " + method);
        return false;
    }


    /**
     * CBC解密
     * 使用NoPadding, 末尾补的0需要自己去掉
     */
    private static boolean decryptCbc(InputStream input, byte[] key, byte[] iv, OutputStream output) {
        try
        {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            // 按照AES的块长度读取
            int blockLength = cipher.getBlockSize();

            // 预读下一块, 以便识别最后一块
            int len = 0;
            // buffer1 holds the current chunk and buffer2 holds the next one. Reading ahead shows
            // which chunk is last, and only that chunk has its trailing zeros stripped.
            byte[] buffer1 = new byte[1024];
            byte[] buffer2 = new byte[1024];
            byte[] buffer1Result = null;
            while (true) {
                // A fresh read is needed only at the start; after a swap, len already holds the
                // length of the read-ahead chunk.
                if (len <= 0) {
                    len = input.read(buffer1);
                }
                if (len == -1) {
                    break;
                }

                if (len % blockLength == 0) {
                    int len2 = input.read(buffer2);
                    // 不处理读取到0的情况
                    buffer1Result = cipher.update(buffer1, 0, len);
                    if (len2 == -1) {
                        // This removes the zero fill added by encryptCbc. For example, 20
                        // plaintext bytes were padded to 32, and 12 zeros come off here. Genuine
                        // trailing zero bytes of the plaintext are removed too.
                        while (len > 0 && buffer1Result[len - 1] == 0) {
                            len--;
                        }
                        output.write(buffer1Result, 0, len);
                        break;
                    } else {
                        // 交换buffer1与buffer2
                        output.write(buffer1Result, 0, len);
                        // A chunk that is not last is written whole, then the buffers swap roles
                        // so the read-ahead chunk becomes current.
                        byte[] bufferTemp = buffer1;
                        buffer1 = buffer2;
                        buffer2 = bufferTemp;
                        len = len2;
                    }
                } else {
                    // 不足整块时继续读取补齐
                    int more = input.read(buffer1, len, blockLength - len % blockLength);
                    if (more == -1) {
                        DebugLog.info(TAG, "cbc decrypt falied! incomplete block");
                        return false;
                    }
                    len += more;
                }
            }
            return true;
        } catch (Exception e)
        {
            DebugLog.info(TAG, "cbc decrypt falied! " + e.getMessage());
        }
        return false;
    }


    /**
     * CFB解密
     * Java CFB中, padding使用的是NoPadding
     */
    private static boolean decryptCfb(InputStream input, byte[] key, byte[] iv, OutputStream output) {
        try
        {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            // 读取全部输入
            int len = 0;
            // The whole input is buffered in memory and decrypted with one doFinal. CFB without
            // padding accepts any length, so there is no zero fill to strip.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            while ((len = input.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, len);
            }
            bytesOut.flush();
            byte[] content = cipher.doFinal(bytesOut.toByteArray());
            output.write(content);
            bytesOut.close();
            return true;
        } catch (Exception e)
        {
            DebugLog.info(TAG, "cfb decrypt falied! " + e.getMessage());
        }
        return false;
    }

    /**
     * 加密文件
     */
    public static boolean encrypt(String method, InputStream input, byte[] key, OutputStream output) {
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        // Unlike decrypt, the null-stream and empty-key cases are logged separately before
        // returning false.
        if (input == null || output == null) {
            DebugLog.info(TAG, "encrypt error, input/output is null!");
            return false;
        }
        if (key == null || key.length == 0) {
            DebugLog.info(TAG, "key is empty!");
            return false;
        }

        if (CFB_METHOD.equalsIgnoreCase(method)) {
            return encryptCfb(input, key, key, output);
        }
        if (CBC_METHOD.equalsIgnoreCase(method)) {
            return encryptCbc(input, key, key, output);
        }

        DebugLog.info(TAG, "not supported encrypt method: " + method);
        return false;
    }


    /**
     * CBC加密
     */
    private static boolean encryptCbc(InputStream input, byte[] key, byte[] iv, OutputStream output) {

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            // 分块AES加密
            int blockLength = cipher.getBlockSize();
            int len = 0;
            byte[] buffer1 = new byte[1024];
            byte[] buffer1Result = null;
            // Each pass handles up to 1024 bytes, and every update gets whole blocks, so CBC
            // chaining carries across calls without doFinal.
            while ((len = input.read(buffer1)) != -1) {
                // 不足整块时继续读取补齐, 只有末尾才填充
                int more;
                // Short reads are topped up until the block boundary or end of stream. If a read
                // returns 1000 bytes, 1000 % 16 = 8, so up to 8 more are read.
                while (len % blockLength != 0 && (more = input.read(buffer1, len, blockLength - len % blockLength)) != -1) {
                    len += more;
                }
                //主要对最后一块可能小于块大小的数据单独处理
                if (len % blockLength != 0) {
                    //末尾不够时填充0
                    int blockNumber = (len + blockLength - 1) / blockLength;
                    int padding = blockNumber * blockLength;
                    while (len < padding) {
                        //CBC模式会在每块开头xor前一块密文或iv，所以这里不需要plus iv
                        buffer1[len] = 0;
                        len += 1;
                    }
                }
                buffer1Result = cipher.update(buffer1, 0, len);
                output.write(buffer1Result);
            }
            return true;
        } catch (Exception e)
        {
            DebugLog.info(TAG, "cbc encrypt falied! " + e.getMessage());
        }
        return false;
    }


    /**
     * CFB加密
     * 1. 只需要加密一次
     * 2. Java CFB中, padding使用的是NoPadding
     */
    private static boolean encryptCfb(InputStream input, byte[] key, byte[] iv, OutputStream output) {
        try
        {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            // 读取全部输入
            int len = 0;
            byte[] buffer = new byte[1024];
            // The whole input is buffered and encrypted with one doFinal. CFB needs no padding, so
            // the output has the same length as the input.
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            while ((len = input.read(buffer)) != -1) {
                bytesOut.write(buffer, 0, len);
            }
            bytesOut.flush();
            byte[] content = cipher.doFinal(bytesOut.toByteArray());
            output.write(content);
            bytesOut.close();
            return true;
        } catch (Exception e)
        {
            DebugLog.info(TAG, "cfb encrypt falied! " + e.getMessage());
        }
        return false;
    }
}
