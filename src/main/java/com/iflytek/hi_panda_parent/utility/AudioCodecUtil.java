/*
 * Converts an audio file from one encoding to another by streaming it through an AudioCoder, with
 * one method that decodes and one that encodes. Both read the source in fixed chunks (50 bytes to
 * decode, 4096 to encode) and pass each chunk to the coder with a flag that marks the last input.
 * Whatever the coder returns is appended to the destination file. A read shorter than the buffer
 * counts as the last chunk; if no such read happens, an extra empty call with the flag set ends
 * the input. A nonzero coder error or any exception closes both streams, destroys the coder and
 * returns false.
 */
package com.iflytek.hi_panda_parent.utility;

import com.iflytek.msc.AudioCoder;
import com.iflytek.msc.AudioCoderImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 音频格式转换辅助类
 */

public class AudioCodecUtil {
    /**
     * Returns true only when every coder call reports error 0. The destination file is opened, and
     * so created or truncated, before any decoding, so it may hold partial output after a failure.
     */
    public static boolean decodeAudioFile(String srcFilePath, String destFilePath) {
        AudioCoder audioCoder = AudioCoderImpl.createCoder();
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        // This chunk size must match the constant in the short-read test below, because together
        // they decide which read is flagged as the last one.
        byte[] buffer = new byte[50];
        int size;
        AudioCoder.CoderResult coderResult;
        try {
            fileInputStream = new FileInputStream(srcFilePath);
            fileOutputStream = new FileOutputStream(destFilePath);
            boolean end = false;

            // Example: a 120-byte file reads as 50, 50, 20, and the 20-byte read sets end. A
            // 100-byte file reads 50, 50 and then -1, so end stays false.
            while ((size = fileInputStream.read(buffer)) != -1) {
                if (size < 50) {
                    end = true;
                }
                coderResult = audioCoder.decode(buffer, 0, size, end);
                // On a coder error, both streams and the coder are released before returning.
                // Output already written stays in the destination file.
                if (coderResult.error != 0) {
                    fileOutputStream.close();
                    fileInputStream.close();
                    audioCoder.destroy();
                    return false;
                }

                fileOutputStream.write(coderResult.buffer);
            }

            // Covers sources whose length is an exact multiple of the chunk size, including an
            // empty file. No short read set end, so a zero-length call with end=true tells the
            // coder the input is over and collects its last output.
            if (!end) {
                coderResult = audioCoder.decode(buffer, 0, 0, true);
                if (coderResult.error != 0) {
                    fileOutputStream.close();
                    fileInputStream.close();
                    audioCoder.destroy();
                    return false;
                }
                fileOutputStream.write(coderResult.buffer);
            }

            fileOutputStream.close();
            fileInputStream.close();
            audioCoder.destroy();
            return true;
        } catch (Exception e) {
            // After an exception the streams are closed, the coder is destroyed and the method returns false.
            FileCopyUtil.closeQuietly(fileOutputStream);
            FileCopyUtil.closeQuietly(fileInputStream);
            audioCoder.destroy();
        }
        return false;
    }

    /**
     * Follows decodeAudioFile but uses encode and 4096-byte chunks. Example: a 10000-byte source
     * reads 4096, 4096, 1808, and only the 1808-byte read is flagged as final.
     */
    public static boolean encodeAudioFile(String src, String dest) {
        AudioCoder audioCoder = AudioCoderImpl.createCoder();
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] buffer = new byte[4096];
        int size;
        AudioCoder.CoderResult coderResult;
        try {
            fileInputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(dest);
            boolean end = false;

            while ((size = fileInputStream.read(buffer)) != -1) {
                if (size < 4096) {
                    end = true;
                }
                coderResult = audioCoder.encode(buffer, 0, size, end);
                if (coderResult.error != 0) {
                    fileOutputStream.close();
                    fileInputStream.close();
                    audioCoder.destroy();
                    return false;
                }
                fileOutputStream.write(coderResult.buffer);
            }

            if (!end) {
                coderResult = audioCoder.encode(buffer, 0, 0, true);
                if (coderResult.error != 0) {
                    fileOutputStream.close();
                    fileInputStream.close();
                    audioCoder.destroy();
                    return false;
                }
                fileOutputStream.write(coderResult.buffer);
            }

            fileOutputStream.close();
            fileInputStream.close();
            audioCoder.destroy();
            return true;
        } catch (Exception e) {
            // The coder was created before the try block, so it has to be destroyed on this path
            // as well.
            FileCopyUtil.closeQuietly(fileOutputStream);
            FileCopyUtil.closeQuietly(fileInputStream);
            audioCoder.destroy();
        }
        return false;
    }
}
