/*
 * Encrypts and decrypts whole streams with AES in CFB or CBC mode, and offers helpers that turn
 * hex or bit-string text into bytes or hex. The public encrypt and decrypt methods check their
 * arguments, pick a mode from a case-insensitive name and hand the streams to one private worker
 * per mode and direction. Each worker logs and returns false on any exception rather than
 * throwing. The same byte array is passed as both key and IV, so only a 16-byte key gets past AES
 * initialisation. No method here closes the streams it is given.
 */
package com.iflytek.hi_panda_parent.controller.cloud;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */

public class AesCipher {
    /**
     * Reads the whole input into memory, then encrypts it in one doFinal call; CFB without padding
     * gives output exactly as long as the input.
     */
    private static boolean encryptCfb(InputStream input, byte[] key, byte[] iv, OutputStream output) {

        boolean result = false;
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

            byte buffer[] = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                byteOutput.write(buffer, 0, len);
            }

            byteOutput.flush();
            byte[] data = byteOutput.toByteArray();
            output.write(cipher.doFinal(data));

            byteOutput.close();

            result = true;

        } catch (Exception e) {
            Log.e("CipherUtils", "cfb encrypt falied! " + e.getMessage());
        }

        return result;
    }

    /**
     * Encrypts chunk by chunk through update, zero-filling each chunk read to a whole number of
     * blocks, so the output is block-aligned and may end in zero bytes that decryptCbc trims from
     * the last chunk.
     */
    private static boolean encryptCbc(InputStream input, byte[] key, byte[] iv, OutputStream output) {

        boolean result = false;
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

            int blockSize = cipher.getBlockSize();

            byte buffer[] = new byte[1024];
            int len = 0;

            while ((len = input.read(buffer)) != -1) {
                if (len % blockSize != 0) {
                    // Rounds up to the next multiple of blockSize: a 1000-byte read with 16-byte
                    // blocks becomes (1000 + 15) / 16 * 16 = 1008, and since 1024 is a multiple of
                    // 16 the padded length stays within the buffer.
                    int newLen = (len + blockSize - 1) / blockSize * blockSize;
                    for (int i = len; i < newLen; i++) {
                        buffer[i] = 0;
                    }
                    len = newLen;
                }

                // With NoPadding and block-aligned input, update returns every block, so no
                // doFinal is needed to flush the cipher.
                byte[] encryptBytes = cipher.update(buffer, 0, len);
                output.write(encryptBytes);
            }

            result = true;

        } catch (Exception e) {
            Log.e("CipherUtils", "cbc encrypt falied! " + e.getMessage());
        }

        return result;
    }

    /**
     * Same shape as encryptCfb: the whole ciphertext is buffered, then decrypted in one doFinal
     * call.
     */
    private static boolean decryptCfb(InputStream input, byte[] key, byte[] iv, OutputStream output) {

        boolean result = false;
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

            byte buffer[] = new byte[1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                byteOutput.write(buffer, 0, len);
            }

            byteOutput.flush();
            byte[] data = byteOutput.toByteArray();
            output.write(cipher.doFinal(data));

            byteOutput.close();

            result = true;

        } catch (Exception e) {
            Log.e("CipherUtils", "cfb decrypt falied! " + e.getMessage());
        }

        return result;
    }

    /**
     * Keeps one read ahead in nextBuffer so it knows which chunk is last; only that chunk has its
     * trailing zero bytes removed, undoing the zero fill of encryptCbc.
     */
    private static boolean decryptCbc(InputStream input, byte[] key, byte[] iv, OutputStream output) {

        boolean result = false;
        try {

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

            int blockSize = cipher.getBlockSize();

            byte buffer[] = new byte[1024];
            byte nextBuffer[] = new byte[1024];
            int len = 0;
            int nextLen = 0;

            // 只有当缓冲区中没有已读数据时才读取新数据
            while ((len > 0) || (len = input.read(buffer)) != -1) {

                // A chunk that is not block-aligned ends the loop without being decrypted, and the
                // method still returns true.
                if (len % blockSize != 0) {
                    break;
                }

                nextLen = input.read(nextBuffer);
                byte[] decryptBytes = cipher.update(buffer, 0, len);
                // End of stream: trailing zeros are trimmed from this chunk only, so plaintext
                // that itself ends in zero bytes cannot be told apart from the fill.
                if (nextLen == -1) {

                    // 去掉末尾的补零
                    while (len > 0 && decryptBytes[len - 1] == 0) {
                        len--;
                    }

                    output.write(decryptBytes, 0, len);
                    break;
                } else {
                    output.write(decryptBytes, 0, len);
                    // Swaps buffers instead of copying and carries nextLen over as len; the len >
                    // 0 test in the loop condition then skips the read, since the data is already
                    // in buffer.
                    byte[] tempBuffer = buffer;
                    buffer = nextBuffer;
                    nextBuffer = tempBuffer;

                    len = nextLen;
                }
            }

            result = true;

        } catch (Exception e) {
            Log.e("CipherUtils", "cbc decrypt falied! " + e.getMessage());
        }

        return result;
    }

    /**
     * Gives the character's position among the lowercase hex digits, 0 to 15, or -1 for anything
     * else, including uppercase letters, which is why hexToBytes lowercases first.
     */
    private static int hexDigitValue(char value) {
        char numbers[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
        };
        String numberStr = new String(numbers);

        return numberStr.indexOf(value);
    }

    /**
     * Turns each pair of characters into one byte, high nibble first: "3f" gives (3 << 4) | 15 =
     * 0x3F, so 32 hex characters yield a 16-byte key. Returns null for null, empty or odd-length
     * text.
     */
    public static byte[] hexToBytes(String hex) {

        if (TextUtils.isEmpty(hex))
            return null;

        int len = hex.length();
        if (len % 2 != 0)
            return null;

        byte[] data = new byte[len / 2];
        hex = hex.toLowerCase();
        for (int i = 0, j = 0; i < len; i += 2, ++j) {
            data[j] = (byte) (((hexDigitValue(hex.charAt(i)) << 4) & 0xF0) | (hexDigitValue(hex.charAt(i + 1)) & 0x0F));
        }

        return data;
    }

    /**
     * Reads four characters per hex digit, the first weighted 8: "1010" gives 8 + 2 = 10, that is
     * 'a'. Returns an empty string for null, a length not divisible by 4, or any character other
     * than '0' or '1'.
     */
    public static String binaryToHex(String binary) {

        if (binary != null && binary.length() % 4 == 0) {

            char numbers[] = {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
            };

            char[] result = new char[binary.length() / 4];

            for (int i = 0; i < result.length; ++i) {

                int number = 0;
                for (int j = 0; j < 4; ++j) {
                    int digit = binary.charAt(i * 4 + j) - '0';
                    if (digit != 0 && digit != 1)
                        return "";

                    number += digit * Math.pow(2, 3 - j);
                }

                result[i] = numbers[number];
            }

            return new String(result);
        }

        return "";
    }


    public static boolean encrypt(String enc, InputStream input, byte[] key, OutputStream output) {

        if (TextUtils.isEmpty(enc))
            return false;

        if (input == null || output == null) {
            Log.e("CipherUtils", "encrypt error, input/output is null!");
            return false;
        }

        if (key == null || key.length == 0) {
            Log.e("CipherUtils", "key is empty!");
            return false;
        }

        // The key goes in as both key and IV; decrypt does the same, which is what lets data
        // encrypted here be decrypted there.
        if ("aes-128-cfb".equalsIgnoreCase(enc)) {
            return encryptCfb(input, key, key, output);
        } else if ("aes-128-cbc".equalsIgnoreCase(enc)) {
            return encryptCbc(input, key, key, output);
        } else {
            Log.e("CipherUtils", "not supported encrypt method: " + enc);
        }

        return false;
    }

    /**
     * Same checks and dispatch as encrypt, but failed argument checks return false without
     * logging.
     */
    public static boolean decrypt(String enc, InputStream input, byte[] key, OutputStream output) {


        if (TextUtils.isEmpty(enc)) {
            return false;
        }

        if (input == null || output == null) {
            return false;
        }

        if ((key == null) || (key.length == 0)) {
            return false;
        }

        if ("aes-128-cfb".equalsIgnoreCase(enc)) {
            return decryptCfb(input, key, key, output);
        } else if ("aes-128-cbc".equalsIgnoreCase(enc)) {
            return decryptCbc(input, key, key, output);
        } else {
            Log.e("CipherUtils", "not supported descrypt method: " + enc);
        }

        return false;
    }

}
